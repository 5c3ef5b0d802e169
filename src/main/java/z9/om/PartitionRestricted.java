/*
 * Contract for objects exposing a replaceable PartitionRestriction through a getter and setter.
 */
package z9.om;

public interface PartitionRestricted {

  public PartitionRestriction getPartitionRestriction();

  public void setPartitionRestriction(PartitionRestriction partitionRestriction);

}
