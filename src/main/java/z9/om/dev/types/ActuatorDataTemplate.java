/*
 * Device data template of the ACTUATOR type that owns one ActuatorConfigDataTemplate. The config
 * is kept in a set used only for persistence, mapped as the inverse of the config's actuator link
 * with cascade and orphan removal, and exposed as a single value through getActuatorConfig,
 * setActuatorConfig and the generic getDevConfig.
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

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@SerializationConditional( exclude="NO_DATA_DEV_DATA_TEMPLATE" )
@Entity
@DiscriminatorValue( "ActuatorDataTemplate" )
@ExplicitDiscriminatorValue( "ACTUATOR" )
@XmlRootElement( name="ActuatorDataTemplate", namespace="minotro.com" )
@XmlType( name="ActuatorDataTemplate", namespace="minotro.com", propOrder="actuatorConfig" )
public class ActuatorDataTemplate extends DevDataTemplate
{
    public ActuatorDataTemplate()
    {
        super( DevType.ACTUATOR );
        // Seeding the set with a config already bound to this template means getActuatorConfig
        // returns a non-null value on a new instance.
        configSet.add( new ActuatorConfigDataTemplate( this ) );
    }
    
    @Override
    protected boolean validateDiscriminator( DevType devType )
    {
        // Accepts only ACTUATOR, the same type this class passes to the superclass constructor.
        return devType==DevType.ACTUATOR;
    }
    
    
    /** Gets the set of ActuatorConfig, at most one.
      * 
      * Used internally for persistence only.
      */
    @XmlTransient
    @SerializationTransient
    @OneToMany
    ( cascade=CascadeType.ALL, mappedBy="actuator", orphanRemoval=true )
    @OptimisticLock( excluded=false )
    @Fetch( value=FetchMode.SUBSELECT )
    @BatchSize( size=64 )
    @LazyOneToOneBackingCollection
    public Set<ActuatorConfigDataTemplate> getActuatorConfigSet()
    {
        return configSet;
    }
    public void setActuatorConfigSet( Set<ActuatorConfigDataTemplate> value )
    {
        configSet = value;
    }
    
    @Transient
    @ExcludedByPropertyFilter
    ( filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY } )
    public ActuatorConfigDataTemplate getActuatorConfig()
    {
        // setActuatorConfig keeps the set at zero or one element; if a larger set is assigned
        // through setActuatorConfigSet, the HashSet iterator decides which element is returned.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }
    public void setActuatorConfig( ActuatorConfigDataTemplate value )
    {
        // The set is cleared in place rather than replaced, so the mapped collection instance
        // stays the same and orphanRemoval can delete the previous config; the new value's
        // actuator is not set here, so it must already point to this template.
        if ( !configSet.isEmpty() ) configSet.clear();
        if ( value!=null ) 
            configSet.add( value );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevConfigDataTemplate getDevConfig()
    {
        return getActuatorConfig();
    }
    
    
    // Properties
    private Set<ActuatorConfigDataTemplate> configSet = new HashSet<>();
}
