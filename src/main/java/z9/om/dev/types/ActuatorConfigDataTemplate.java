/*
 * Holds template values for an actuator's configuration (invert, default active state, default
 * pulse and default repeating pulse config), each paired with a Boolean flag for whether that
 * value is applied from the template to the object. It is persisted as an entity whose
 * non-optional one-to-one link points back to the owning ActuatorDataTemplate, and it is written
 * to XML as attributes in the declared property order. The owner link is kept out of XML and other
 * serialization, and getDev/setDev expose that same link through the generic DevConfigDataTemplate
 * contract.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.RepeatingPulseConfig;
import z9.xml.RepeatingPulseConfigRefAdapter;

@ApiDocumentation( "DevConfigDataTemplate for an ActuatorConfig." )
@SerializationConditional( exclude="NO_DATA_DEV_DATA_TEMPLATE" )
@Entity
@Cache( usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlRootElement( name="ActuatorConfigDataTemplate", namespace="minotro.com" )
@XmlType( name="ActuatorConfigDataTemplate", namespace="minotro.com",
          propOrder={
            "unid",
            "invert",
            "applyInvert",
            "defaultActive",
            "applyDefaultActive",
            "defaultPulse",
            "applyDefaultPulse",
            "defaultRepeatingPulseConfig",
            "applyDefaultRepeatingPulseConfig"
          } )
public class ActuatorConfigDataTemplate extends DevConfigDataTemplate< ActuatorDataTemplate >
{
    public ActuatorConfigDataTemplate()
    {
    }
    
    // ActuatorDataTemplate's constructor calls this with itself, so the back reference required by
    // getActuator's @NotNull mapping is set from the start; the public no-arg constructor leaves
    // it null until setActuator or setDev is called.
    ActuatorConfigDataTemplate( ActuatorDataTemplate actuator )
    {
        this.actuator = actuator;
    }
    
    
    // The persistence provider generates unid on insert, so it is null on a new instance until it
    // is saved.
    @ApiDocumentation( "Unique ID." )
    @Id
    @GeneratedValue( strategy=GenerationType.AUTO )
    @XmlAttribute
    @Override
    public Integer getUnid()
    {
        return unid;
    }
    @Override
    public void setUnid( Integer unid )
    {
        this.unid = unid;
    }
    
    @ApiDocumentation( "Actuator property: invert." )
    @XmlAttribute
    public Boolean getInvert()
    {
        return invert;
    }
    public void setInvert( Boolean invert )
    {
        this.invert = invert;
    }
    
    @ApiDocumentation( "Actuator property: defaultActive." )
    @XmlAttribute
    public Boolean getDefaultActive()
    {
        return defaultActive;
    }
    public void setDefaultActive( Boolean defaultActive )
    {
        this.defaultActive = defaultActive;
    }
    
    // @Min(1) rejects zero and negative values, but a null defaultPulse passes Bean Validation, so
    // the property can also be left unset.
    @ApiDocumentation( "Actuator property: defaultPulse." )
    @Min( 1 )
    @XmlAttribute
    public Integer getDefaultPulse()
    {
        return defaultPulse;
    }
    public void setDefaultPulse( Integer defaultPulse )
    {
        this.defaultPulse = defaultPulse;
    }
    
    // The link is many-to-one and lazy, so several templates may share one RepeatingPulseConfig
    // and it may load only on first access; in XML it goes through RepeatingPulseConfigRefAdapter
    // instead of being embedded as a full element.
    @ApiDocumentation( "Actuator property: defaultRepeatingPulseConfig." )
    @ManyToOne( fetch=FetchType.LAZY )
    @XmlJavaTypeAdapter( RepeatingPulseConfigRefAdapter.class )
    public RepeatingPulseConfig getDefaultRepeatingPulseConfig()
    {
        return defaultRepeatingPulseConfig;
    }
    public void setDefaultRepeatingPulseConfig( RepeatingPulseConfig defaultRepeatingPulseConfig )
    {
        this.defaultRepeatingPulseConfig = defaultRepeatingPulseConfig;
    }
    
    // Each apply flag is a Boolean rather than a boolean, so it can be true, false or null, and
    // the code that applies the template decides what null means.
    @ApiDocumentation( "Whether to apply the corresponding property from the template to the object: invert." )
    @XmlAttribute
    public Boolean getApplyInvert()
    {
        return applyInvert;
    }
    public void setApplyInvert( Boolean applyInvert )
    {
        this.applyInvert = applyInvert;
    }
    
    @ApiDocumentation( "Whether to apply the corresponding property from the template to the object: defaultActive." )
    @XmlAttribute
    public Boolean getApplyDefaultActive()
    {
        return applyDefaultActive;
    }
    public void setApplyDefaultActive( Boolean applyDefaultActive )
    {
        this.applyDefaultActive = applyDefaultActive;
    }
    
    @ApiDocumentation( "Whether to apply the corresponding property from the template to the object: defaultPulse." )
    @XmlAttribute
    public Boolean getApplyDefaultPulse()
    {
        return applyDefaultPulse;
    }
    public void setApplyDefaultPulse( Boolean applyDefaultPulse )
    {
        this.applyDefaultPulse = applyDefaultPulse;
    }
    
    @ApiDocumentation( "Whether to apply the corresponding property from the template to the object: defaultRepeatingPulseConfig." )
    @XmlAttribute
    public Boolean getApplyDefaultRepeatingPulseConfig()
    {
        return applyDefaultRepeatingPulseConfig;
    }
    public void setApplyDefaultRepeatingPulseConfig( Boolean applyDefaultRepeatingPulseConfig )
    {
        this.applyDefaultRepeatingPulseConfig = applyDefaultRepeatingPulseConfig;
    }
    
    
    /** Gets the actuator in which this is the template config. */
    @OneToOne
    ( optional=false )
    @NotNull
    @XmlTransient
    @SerializationTransient
    public ActuatorDataTemplate getActuator()
    {
        return actuator;
    }
    public void setActuator( ActuatorDataTemplate actuator )
    {
        this.actuator = actuator;
    }
    
    // Marked @Transient so no second column is mapped; it only delegates to getActuator, so the
    // generic and typed accessors read the same field.
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public ActuatorDataTemplate getDev()
    {
        return getActuator();
    }
    
    // Delegates to setActuator so generic callers and typed callers update the same back
    // reference.
    @Override
    public void setDev( ActuatorDataTemplate value )
    {
        setActuator( value );
    }
    
    
    // Properties
    private Integer unid;
    private Boolean invert;
    private Boolean applyInvert;
    private Boolean defaultActive;
    private Boolean applyDefaultActive;
    private Integer defaultPulse;
    private Boolean applyDefaultPulse;
    private RepeatingPulseConfig defaultRepeatingPulseConfig;
    private Boolean applyDefaultRepeatingPulseConfig;
    // This field is the owning side of the link: ActuatorDataTemplate maps its config set with
    // mappedBy "actuator", so the foreign key is written from here and not from the owner's set.
    private ActuatorDataTemplate actuator;
}
