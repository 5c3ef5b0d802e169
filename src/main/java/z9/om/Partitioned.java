/*
 * Contract for objects that belong to a single Partition, via a getter and setter.
 */
package z9.om;

public interface Partitioned {

  Partition getPartition();

  void setPartition(Partition partition);

}
