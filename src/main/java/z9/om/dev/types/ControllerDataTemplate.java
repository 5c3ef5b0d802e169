/*
 * A data template for the IO_CONTROLLER device type. Its single configuration is stored as a
 * one-to-many set mapped by the config's controller property, and exposed as the single-valued
 * controllerConfig property. The constructor seeds the set with one config already linked back to
 * this template, so a new template always starts with a config present.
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

@ApiDocumentation ("DevDataTemplate for Controller.")
@SerializationConditional (exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@DiscriminatorValue ("ControllerDataTemplate")
@ExplicitDiscriminatorValue ("IO_CONTROLLER")
@XmlRootElement (name="ControllerDataTemplate", namespace="schema.example")
@XmlType (name="ControllerDataTemplate", namespace="schema.example",
  propOrder={"controllerConfig"})
public class ControllerDataTemplate extends DevDataTemplate {
  // Treated as holding at most one element. getControllerConfig and setControllerConfig read and
  // write it as a single value.
  private Set< ControllerConfigDataTemplate > configSet = new HashSet<>();

  public ControllerDataTemplate () {
    // The type is fixed by the superclass constructor call, and validateDiscriminator accepts only
    // this value.
    super (DevType.IO_CONTROLLER);
    configSet.add (new ControllerConfigDataTemplate (this));
  }

  @Override
  protected boolean validateDiscriminator (DevType value) {
    return value == DevType.IO_CONTROLLER;
  }

  // cascade=ALL persists and deletes the config along with this template. orphanRemoval deletes a
  // config once it leaves the set. SUBSELECT fetching loads the sets of many templates in one
  // query, in batches of 64.
  @XmlTransient
  @SerializationTransient
  @OneToMany (cascade=CascadeType.ALL,mappedBy="controller",orphanRemoval=true)
  @OptimisticLock (excluded=false)
  @Fetch (FetchMode.SUBSELECT)
  @BatchSize (size=64)
  @LazyOneToOneBackingCollection
  public Set< ControllerConfigDataTemplate > getControllerConfigSet () { return configSet; }
  public void setControllerConfigSet (Set< ControllerConfigDataTemplate > value) { configSet = value; }

  @ApiDocumentation ("Controller property: controllerConfig")
  @Transient
  @ExcludedByPropertyFilter (filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public ControllerConfigDataTemplate getControllerConfig () { return configSet.isEmpty () ? null : configSet.iterator().next(); }
  // Clearing first keeps the set at one element. Under orphanRemoval, the replaced config is
  // deleted on flush. Passing null leaves the set empty. The value's controller link is not set
  // here.
  public void setControllerConfig (ControllerConfigDataTemplate value) {
    if (!configSet.isEmpty()) configSet.clear();
    if (value != null) configSet.add (value);
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfigDataTemplate getDevConfig () { return getControllerConfig(); }
}
