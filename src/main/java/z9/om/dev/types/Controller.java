/*
 * Persistent device entity of type IO_CONTROLLER that links to one ControllerConfig and one
 * ControllerCapabilities. Each link is stored as a one-to-many set mapped by the child's
 * controller field. The single-value accessors read the first element of a set, or null when it is
 * empty. Their setters clear the set before adding, so it holds at most one element. getDevConfig,
 * setDevConfig and getDevCapabilities route the generic Dev API into these accessors. The
 * constructor seeds both sets, so a freshly built controller already has a linked config and
 * capabilities.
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

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.AperioHubAddressValid;
import z9.validation.ControllerMacAddressUnique;
import z9.validation.ControllerNameUnique;
import z9.validation.ControllerPortUnique;
import z9.validation.ControllerSpCoreTimeSyncConfigValid;
import z9.validation.MaxAperioHubsPerController;
import z9.validation.MaxCount_Controller;
import z9.validation.Singleton_Controller;

@ApiDocumentation("A controller - or I/O board.  This can be either an \"intelligent\" controller which makes access control decisions, or a \"sub\" controller which only performs I/O, leaving it to an upstream intelligent controller or driver to make the decisions.")
@Community
@Entity
@DiscriminatorValue("Controller")
@ExplicitDiscriminatorValue("IO_CONTROLLER")
@MaxCount_Controller
@ControllerNameUnique
@ControllerMacAddressUnique
@ControllerPortUnique
@MaxAperioHubsPerController
@AperioHubAddressValid
@ControllerSpCoreTimeSyncConfigValid
@Singleton_Controller
@XmlRootElement(name="Controller",namespace="minotro.com")
@XmlType(name="Controller",namespace="minotro.com",propOrder= {"controllerConfig","controllerCapabilities"})
public class Controller extends Dev
{
  // Cascade ALL with orphanRemoval means that dropping an element from either set deletes that
  // child row on flush, and persisting the controller persists the children. These sets also have
  // subselect fetching and a batch size of 64.
  private Set<ControllerConfig> configSet = new HashSet<>();
  private Set<ControllerCapabilities> capabilitiesSet = new HashSet<>();
  
  // super receives IO_CONTROLLER, the only type validateDiscriminator accepts. Each seeded child
  // is built through its package-private constructor, so its back-reference already points here,
  // which the mappedBy side needs.
  public Controller() {
    super(DevType.IO_CONTROLLER);
    configSet.add(new ControllerConfig(this));
    capabilitiesSet.add(new ControllerCapabilities(this));
  }
  
  @Override
  protected boolean validateDiscriminator(DevType type) {
    // Returns true only for IO_CONTROLLER; every other DevType returns false.
    return type == DevType.IO_CONTROLLER;
  }
  
  @XmlTransient
  @SerializationTransient
  @OneToMany(cascade=CascadeType.ALL,mappedBy="controller",orphanRemoval=true)
  @OptimisticLock(excluded=false)
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size=64)
  @LazyOneToOneBackingCollection
  public Set<ControllerConfig> getControllerConfigSet() {
    return configSet;
  }
  
  // Keeps the passed set by reference, so later changes to that set show through this controller.
  // The mapping annotations sit on the getter, so property access goes through this getter and
  // setter pair.
  public void setControllerConfigSet(Set<ControllerConfig> value) {
    this.configSet = value;
  }

  @ApiDocumentation("Controller configuration.")
  @Community
  @Transient
  @ExcludedByPropertyFilter(filters= {PropertyFilter.IDENTITY,PropertyFilter.MINIMAL})
  public ControllerConfig getControllerConfig() {
    // With more than one element, the result is whatever the set iterates first. Going through
    // setControllerConfig keeps the set at one element.
    return configSet.isEmpty() ? null : configSet.iterator().next();
  }
  
  // The owning side is the config's controller field, and this method does not set it. The value
  // must already point back to this controller. Passing null leaves the set empty, so
  // getControllerConfig then returns null, and orphan removal deletes the old config.
  public void setControllerConfig(ControllerConfig value) {
    if (!configSet.isEmpty()) {
      configSet.clear();
    }
    if (value != null) {
      configSet.add(value);
    }
  }
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfig getDevConfig() {
    // Excluded from XML and from serialization, so the config appears only once, under the
    // controllerConfig property.
    return getControllerConfig();
  }
  
  @Override
  public void setDevConfig(DevConfig devConfig) {
    // Narrows the generic DevConfig through ObjectModel.proxySafeCast, then applies the same
    // clear-then-add rule as setControllerConfig.
    setControllerConfig(ObjectModel.proxySafeCast(devConfig, ControllerConfig.class));
  }
  
  @XmlTransient
  @SerializationTransient
  @OneToMany(cascade=CascadeType.ALL,mappedBy="controller",orphanRemoval=true)
  @OptimisticLock(excluded=false)
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size=64)
  @LazyOneToOneBackingCollection
  public Set<ControllerCapabilities> getControllerCapabilitiesSet() {
    return capabilitiesSet;
  }
  
  public void setControllerCapabilitiesSet(Set<ControllerCapabilities> value) {
    this.capabilitiesSet = value;
  }

  // Excluded under the SUMMARY and HIERARCHY filters as well as the two filters on
  // getControllerConfig.
  @Transient
  @ExcludedByPropertyFilter(filters= {PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public ControllerCapabilities getControllerCapabilities() {
    return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
  }
  
  // Same rule as setControllerConfig: the set is cleared first, null leaves it empty, and the new
  // value must already reference this controller.
  public void setControllerCapabilities(ControllerCapabilities value) {
    if (!capabilitiesSet.isEmpty()) {
      capabilitiesSet.clear();
    }
    if (value != null) {
      capabilitiesSet.add(value);
    }
  }
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevCapabilities getDevCapabilities() {
    return getControllerCapabilities();
  }
}
