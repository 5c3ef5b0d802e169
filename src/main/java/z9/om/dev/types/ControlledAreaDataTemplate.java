/*
 * Device data template for a ControlledArea, stored under its own discriminator value in the
 * DevDataTemplate inheritance hierarchy. Its single config template lives in a one-to-many set
 * that backs a logical one-to-one. The constructor seeds that set with one config linked back to
 * this object. getControlledAreaConfig exposes the first element, and setControlledAreaConfig
 * replaces the contents. getDevConfig passes that config to the generic DevDataTemplate code.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@ApiDocumentation("DevDataTemplate for ControlledArea.")

@SerializationConditional (exclude = "NO_DATA_UNUSED")

@Entity
@DiscriminatorValue("ControlledAreaDataTemplate") 
@ExplicitDiscriminatorValue ("CONTROLLED_AREA")

@XmlRootElement (name="ControlledAreaDataTemplate", namespace="minotro.com")
@XmlType (name="ControlledAreaDataTemplate", namespace="minotro.com", propOrder = {
  "controlledAreaConfig"
})

public class ControlledAreaDataTemplate extends DevDataTemplate
{
  // A freshly built template reports a non-null config until its set is cleared or replaced.
  public ControlledAreaDataTemplate ()
  {
    // validateDiscriminator accepts only the DevType passed here.
    super (DevType.CONTROLLED_AREA);
    // Passing this sets the new config's owning-side link, which the mappedBy mapping needs to
    // write the foreign key.
    configSet.add (new ControlledAreaConfigDataTemplate (this));
  }

  /** Validate the discriminator of this object in the inheritance hierarchy.
   * @param type The type against which to check the inheritance hierarchy discriminator.
   * @return true If the discriminator matches the type.
   */
  @Override protected boolean validateDiscriminator (DevType type) {return type==DevType.CONTROLLED_AREA;}

  // ControlledArea

  @XmlTransient
  @SerializationTransient

  @OneToMany (cascade=CascadeType.ALL, mappedBy="controlledArea", orphanRemoval=true)
  @OptimisticLock (excluded=false)

  @Fetch (FetchMode.SUBSELECT)
  @BatchSize (size=64)
  @LazyOneToOneBackingCollection

  public Set <ControlledAreaConfigDataTemplate> getControlledAreaConfigSet() {return configSet;}
  // Stores the given set as it is. If that set holds more than one config, getControlledAreaConfig
  // returns whichever element its iterator yields first.
  public void setControlledAreaConfigSet (Set <ControlledAreaConfigDataTemplate> configSet) {this.configSet=configSet;}
  // Cascade ALL with orphanRemoval persists and deletes configs together with this template, and a
  // config removed from the set is deleted on flush.
  private Set <ControlledAreaConfigDataTemplate> configSet = new HashSet <ControlledAreaConfigDataTemplate>();

  /** ControlledArea config associated with this DevDataTemplate. */
  @Transient
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  @ApiDocumentation ("ControlledArea property: controlledAreaConfig")

  public ControlledAreaConfigDataTemplate getControlledAreaConfig() {return configSet.isEmpty() ? null : configSet.iterator().next();}
  // Passing null leaves the set empty, after which getControlledAreaConfig and getDevConfig return
  // null. The value's own controlledArea is not set here, so it must already point at this
  // template before a flush.
  public void setControlledAreaConfig (ControlledAreaConfigDataTemplate value)
  {
    // Clearing first keeps at most one element, so the getter's first element is the only one. Any
    // dropped config becomes an orphan and is deleted on flush.
    if (!configSet.isEmpty()) configSet.clear();
    if (value != null) configSet.add (value);
  }

  // DevDataTemplate interface

  @Override @Transient @XmlTransient @SerializationTransient public DevConfigDataTemplate getDevConfig() {return getControlledAreaConfig();}
}
