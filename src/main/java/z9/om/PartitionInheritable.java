/*
 * Contract for objects with a nullable flag about inheriting their partition.
 */
package z9.om;

public interface PartitionInheritable
{
    Boolean getInheritPartition ();

    void setInheritPartition (Boolean inheritPartition);
}
