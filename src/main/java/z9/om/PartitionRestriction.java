/*
 * Embeddable value holding the set of partitions an owner is permitted. It is persisted as a
 * many-to-many link and written to XML through PartitionRefAdapter. It can be copied, and the
 * derived isEmpty check is kept out of persistence and serialization.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.xml.PartitionRefAdapter;

@ApiDocumentation("Restriction by Partition.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "PartitionRestriction", namespace = "ns.example",
    propOrder = { "partitions" })
public class PartitionRestriction {

  // Starts empty, but setPartitions may store null, so isEmpty and the copy constructor both check
  // for null.
  private Set<Partition> partitions = new HashSet<>();

  public PartitionRestriction() {}

  // Shallow copy: the new set holds the same Partition references as the source. A null source set
  // yields an empty set. src itself must be non-null.
  public PartitionRestriction(@NonNull PartitionRestriction src) {
    if (src.getPartitions() != null) {
      partitions.addAll(src.getPartitions());
    }
  }

  // SUBSELECT fetching loads these sets for all owners loaded by the same query in one extra
  // query, instead of one query per owner.
  @ApiDocumentation("Permitted partitions.")
  @ManyToMany
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size = 64)
  @XmlJavaTypeAdapter(PartitionRefAdapter.class)
  public Set<Partition> getPartitions() {
    return partitions;
  }

  public void setPartitions(Set<Partition> partitions) {
    this.partitions = partitions;
  }

  @Transient
  @XmlTransient
  @SerializationTransient
  public boolean isEmpty() {
    // True for both a null and an empty set.
    return partitions == null || partitions.isEmpty();
  }

}
