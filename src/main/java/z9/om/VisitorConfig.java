/*
 * Entity holding visitor-management settings: a nullable approval flag and a set of default door
 * access privileges. Partition, account and node links and change tracking come from the
 * superclass chain. @SerializationOrder fixes the full output order across inherited and own
 * properties. The XML propOrder covers only the three properties this class declares.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.cred.priv.DoorAccessPriv;
import z9.xml.DoorAccessPrivRefAdapter;

/**
 * Visitor-Management Config Object, for a system or, in a multi-account system, for a specific account.
 */
@ApiDocumentation("Visitor-management configuration for a system, or, in a multi-account system, for a specific account.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "VisitorConfig", namespace = "minotro.com")
@XmlType(name = "VisitorConfig", namespace = "minotro.com", propOrder = {
  "unid",              // Int / Unique
  "approvalRequired",
  "defaultAccessPrivs",
})
@SerializationOrder(propOrder = {
  "version",
  "created",
  "createdBy",
  "lastModified",
  "lastModifiedBy",
  "tag",
  "uuid",
  "unid",
  "partition",
  "account",
  "node",
  "approvalRequired",
  "defaultAccessPrivs",
})
public class VisitorConfig extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique {

  // Stays null until the persistence provider generates the id on insert.
  private Integer unid;                                      // Int / Unique
  // Kept as a Boolean so the value can be absent, which the documentation treats the same as
  // false.
  private Boolean approvalRequired;
  // Starts as an empty set, so getDefaultAccessPrivs never returns null unless the setter is given
  // null.
  private Set<DoorAccessPriv> defaultAccessPrivs = new HashSet<DoorAccessPriv>();

  // Placing @Id on the getter makes JPA use property access for this entity.
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  @Override
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  @ApiDocumentation("Whether a visit must be approved before a visitor can check in. When null or false, an unapproved "
                  + "(pre-registered) visit may check in directly.")
  @XmlAttribute
  public Boolean isApprovalRequired() {
    return approvalRequired;
  }

  public void setApprovalRequired(Boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }

  // Without an explicit join mapping, the many-to-many uses a default join table.
  // DoorAccessPrivRefAdapter writes each privilege to XML as a reference. The set is left out
  // under the four summary-style property filters.
  @ApiDocumentation("Door access privileges pre-filled as the default requested access on a new visit.")
  @ManyToMany
  @XmlJavaTypeAdapter(DoorAccessPrivRefAdapter.class)
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
  public Set<DoorAccessPriv> getDefaultAccessPrivs() {
    return defaultAccessPrivs;
  }

  // Replaces the set instance rather than its contents, so callers holding the old set no longer
  // see the entity's privileges.
  public void setDefaultAccessPrivs(Set<DoorAccessPriv> defaultAccessPrivs) {
    this.defaultAccessPrivs = defaultAccessPrivs;
  }

}
