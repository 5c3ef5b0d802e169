/*
 * Describes the PSMS device template and owns its single configuration template. The one-to-one
 * relation is stored as a set with cascade, orphan removal and subselect fetching. getPSMSConfig
 * and setPSMSConfig expose it as zero or one element, and getDevConfig returns it to callers of
 * the generic DevDataTemplate API. The constructor registers DevType.PSMS with the base class and
 * seeds the set with a new config template linked back to this object.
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

@ApiDocumentation("DevDataTemplate for PSMS.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("PSMSDataTemplate")
@ExplicitDiscriminatorValue("PSMS")
@XmlRootElement(name = "PSMSDataTemplate", namespace = "minotro.com")
@XmlType(name = "PSMSDataTemplate", namespace = "minotro.com", propOrder = "PSMSConfig")
public class PSMSDataTemplate extends DevDataTemplate
  {
  private Set<PSMSConfigDataTemplate> configSet = new HashSet<>();
  

  public PSMSDataTemplate() {
    super( DevType.PSMS );
    configSet.add( new PSMSConfigDataTemplate( this ) );
    }
  
  
  @Override
  protected boolean validateDiscriminator(
                      final DevType value) {
    // Only DevType.PSMS passes. The explicit discriminator value of this class is also PSMS, while
    // its @DiscriminatorValue is PSMSDataTemplate.
    return ( value == DevType.PSMS );
    }
  
  
  @XmlTransient
  @SerializationTransient
  @OneToMany(mappedBy = "PSMS", cascade = CascadeType.ALL, orphanRemoval = true)
  @OptimisticLock( excluded = false )

  @Fetch(FetchMode.SUBSELECT)
  @BatchSize( size = 64 )
  @LazyOneToOneBackingCollection
  public Set<PSMSConfigDataTemplate> getPSMSConfigSet() 
    {
    return configSet;
    }
  public void setPSMSConfigSet(Set<PSMSConfigDataTemplate> value) 
    {
    this.configSet = value;
    }
  
  
  @ApiDocumentation("Template for corresponding property on PSMS: PSMSConfig")
  @ExcludedByPropertyFilter( filters = { PropertyFilter.IDENTITY,
                                         PropertyFilter.MINIMAL,
                                         PropertyFilter.SUMMARY,
                                         PropertyFilter.HIERARCHY } )
  @Transient
  public PSMSConfigDataTemplate getPSMSConfig() 
    {
    // Returns the first element the HashSet yields, which is the only one while the set keeps to
    // one element; an empty set gives null.
    return ( configSet.isEmpty() ? null : configSet.iterator().next() );
    }
  
  
  public void setPSMSConfig(PSMSConfigDataTemplate value) 
    {
    // Replaces in place: with {A}, setPSMSConfig(B) leaves {B} and lets orphan removal delete A,
    // while null leaves the set empty. This setter does not set the value's own psms reference.
    if ( ! configSet.isEmpty() ) configSet.clear();
    if ( value != null ) configSet.add( value );
    }
  
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfigDataTemplate getDevConfig() 
    {
    return getPSMSConfig();
    }
  }
