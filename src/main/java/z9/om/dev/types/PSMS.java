/*
 * Models a power supply management system device that owns one PSMSConfig and one
 * PSMSCapabilities. Each is stored as a set mapped by the child's PSMS back reference, with
 * cascade, orphan removal and subselect fetching. A single-value getter and setter read or replace
 * each one, treating its set as holding zero or one element. The constructor fills both sets with
 * new children linked to this device, and the generic Dev accessors getDevConfig, setDevConfig and
 * getDevCapabilities delegate to the typed ones.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;

@ApiDocumentation("Any kind of power supply management system.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("PSMS")
@ExplicitDiscriminatorValue("PSMS")
@XmlRootElement(name = "PSMS", namespace = "minotro.com")
@XmlType(name = "PSMS", namespace = "minotro.com", propOrder = {"PSMSConfig", "PSMSCapabilities"})
public class PSMS extends Dev
  {
  private Set<PSMSConfig> configSet = new HashSet<>();
  private Set<PSMSCapabilities> capabilitiesSet = new HashSet<>();


  // Both children are created here with their back reference already set, which the non-optional,
  // @NotNull mapping on their side needs before they are persisted.
  public PSMS() {
    super( DevType.PSMS );
    configSet.add( new PSMSConfig( this ) );
    capabilitiesSet.add( new PSMSCapabilities( this ) );
    }


  @Override
  protected boolean validateDiscriminator(
                      final DevType value) {
    // Accepts only DevType.PSMS; any other value, including null, gives false.
    return ( value == DevType.PSMS );
    }


  @XmlTransient
  @SerializationTransient
  @OneToMany(mappedBy = "PSMS", cascade = CascadeType.ALL, orphanRemoval = true)
  @OptimisticLock( excluded = false )

  @Fetch(FetchMode.SUBSELECT)
  @BatchSize( size = 64 )
  @LazyOneToOneBackingCollection
  public Set<PSMSConfig> getPSMSConfigSet()
    {
    return configSet;
    }
  public void setPSMSConfigSet(
                      final Set<PSMSConfig> value)
    {
    configSet = value;
    }


  @ApiDocumentation("PSMS configuration.")
  @Transient
  @ExcludedByPropertyFilter( filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL } )
  public PSMSConfig getPSMSConfig()
    {
    return ( configSet.isEmpty() ? null : configSet.iterator().next() );
    }
  public void setPSMSConfig(
                      final PSMSConfig value)
    {
    // Changes the tracked set rather than replacing it, so orphan removal can delete a replaced
    // config. With {A}, setPSMSConfig(B) leaves {B}, and null leaves an empty set for which
    // getPSMSConfig returns null.
    if ( ! configSet.isEmpty() )
      configSet.clear();
    if ( value != null )
      configSet.add( value );
    }
  
  
  @Transient
  @XmlTransient
  @SerializationTransient
  @Override
  public DevConfig getDevConfig()
    {
    return getPSMSConfig();
    }
  @Override
  public void setDevConfig(
                      final DevConfig devConfig)
    {
    // Converts the generic DevConfig to PSMSConfig with ObjectModel.proxySafeCast, then replaces
    // the single config the same way setPSMSConfig does.
    setPSMSConfig( ObjectModel.proxySafeCast( devConfig, PSMSConfig.class ) );
    }


  @XmlTransient
  @SerializationTransient
  @OneToMany(mappedBy = "PSMS", cascade = CascadeType.ALL, orphanRemoval = true)
  @OptimisticLock( excluded = false )

  @Fetch(FetchMode.SUBSELECT)
  @BatchSize( size = 64 )
  @LazyOneToOneBackingCollection
  public Set<PSMSCapabilities> getPSMSCapabilitiesSet()
    {
    return capabilitiesSet;
    }
  public void setPSMSCapabilitiesSet(
                      final Set<PSMSCapabilities> value)
    {
    capabilitiesSet = value;
    }


  @ApiDocumentation("PSMS capabilities.")
  @Transient
  @ExcludedByPropertyFilter( filters = { PropertyFilter.IDENTITY,
                                         PropertyFilter.MINIMAL,
                                         PropertyFilter.SUMMARY,
                                         PropertyFilter.HIERARCHY } )
  public PSMSCapabilities getPSMSCapabilities()
    {
    return ( capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next() );
    }
  public void setPSMSCapabilities(
                      final PSMSCapabilities value)
    {
    // Follows the same in-place replace rule as the config setter: the old capabilities leave the
    // tracked set, so orphan removal can delete them.
    if ( ! capabilitiesSet.isEmpty() )
      capabilitiesSet.clear();
    if ( value != null )
      capabilitiesSet.add( value );
    }


  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevCapabilities getDevCapabilities()
    {
    return getPSMSCapabilities();
    }
  }
