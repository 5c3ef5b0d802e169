/*
 * Holds optional per-door settings for the DOOR_ASSA_DSR device model as a persisted entity that
 * JAXB writes as XML attributes. Each setting is a boxed Boolean or Integer with a plain getter
 * and setter. The constructors fix the config type that validateDiscriminator later accepts.
 */
package z9.drivers.assa.dsr.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

/**
 * propOrder must list exactly the mapped properties, so a new getter and setter pair has to be
 * added to it as well, or JAXB rejects the class when building its context.
 */
@ApiDocumentation( "DevModConfig for a Door with model DevMod.DOOR_ASSA_DSR, or sub-models. " +
        "All fields are nullable, where null means use the driver default." )
@SerializationConditional( exclude = "NO_DATA_UNUSED" )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@ExplicitDiscriminatorValue( value = "DOOR_ASSA_DSR" )
@Entity
@XmlType( name = "AssaDsrDoorDevModConfig", 
        namespace = "minotro.com",
        propOrder = { "visibleFeedback", "audibleFeedback", "visibleIndicators", "audibleIndicators",
        "lockoutAttempts", "lockoutDuration", "panicMode", "schedulerPeriodMinutes", "lowVoltage",
        "failOpenSecure", "rexHeldTime", "audibleAccess" } )
public class AssaDsrDoorDevModConfig extends DevModConfig {

    // Boxed types keep null distinct from false or zero; no value is range-checked here, so any
    // Integer, including a negative one, is stored as given.
    private Boolean visibleFeedback;
    private Boolean audibleFeedback;
    private Boolean visibleIndicators;
    private Boolean audibleIndicators;
    private Integer lockoutAttempts;
    private Integer lockoutDuration;
    private Boolean panicMode;
    private Integer schedulerPeriodMinutes;
    private Integer lowVoltage;
    private Boolean failOpenSecure;
    private Integer rexHeldTime;
    private Boolean audibleAccess;

    // JPA and JAXB build instances through this constructor, which still sets DOOR_ASSA_DSR.
    public AssaDsrDoorDevModConfig() {
        super( DevModConfigType.DOOR_ASSA_DSR );
    }

    // Sets the type first, then attaches the door with the inherited setDev.
    public AssaDsrDoorDevModConfig( Door door ) {
        super( DevModConfigType.DOOR_ASSA_DSR );
        setDev( door );
    }

    // True only for DOOR_ASSA_DSR; null or any other type yields false.
    @Override
    protected boolean validateDiscriminator( DevModConfigType type ) {
        return type == DevModConfigType.DOOR_ASSA_DSR;
    }

    // The getters carry the XML mapping; when a value is null, JAXB leaves that attribute out of
    // the output.
    @ApiDocumentation( "Enable visible feedback." )
    @XmlAttribute
    public Boolean getVisibleFeedback() {
        return visibleFeedback;
    }

    // Each setter accepts null, which clears the setting back to unset.
    public void setVisibleFeedback( Boolean visibleFeedback ) {
        this.visibleFeedback = visibleFeedback;
    }

    @ApiDocumentation( "Enable audible feedback." )
    @XmlAttribute
    public Boolean getAudibleFeedback() {
        return audibleFeedback;
    }

    public void setAudibleFeedback( Boolean audibleFeedback ) {
        this.audibleFeedback = audibleFeedback;
    }

    @ApiDocumentation( "Enable visible indicators." )
    @XmlAttribute
    public Boolean getVisibleIndicators() {
        return visibleIndicators;
    }

    public void setVisibleIndicators( Boolean visibleIndicators ) {
        this.visibleIndicators = visibleIndicators;
    }

    @ApiDocumentation( "Enable audible indicators." )
    @XmlAttribute
    public Boolean getAudibleIndicators() {
        return audibleIndicators;
    }

    public void setAudibleIndicators( Boolean audibleIndicators ) {
        this.audibleIndicators = audibleIndicators;
    }

    // Stored independently of lockoutDuration; nothing here requires the two to be set together.
    @ApiDocumentation( "Number of attempts before lockout." )
    @XmlAttribute
    public Integer getLockoutAttempts() {
        return lockoutAttempts;
    }

    public void setLockoutAttempts( Integer lockoutAttempts ) {
        this.lockoutAttempts = lockoutAttempts;
    }

    @ApiDocumentation( "Lockout duration." )
    @XmlAttribute
    public Integer getLockoutDuration() {
        return lockoutDuration;
    }

    public void setLockoutDuration( Integer lockoutDuration ) {
        this.lockoutDuration = lockoutDuration;
    }

    @ApiDocumentation( "Enable panic mode." )
    @XmlAttribute
    public Boolean getPanicMode() {
        return panicMode;
    }

    public void setPanicMode( Boolean panicMode ) {
        this.panicMode = panicMode;
    }

    @ApiDocumentation( "Scheduler period in minutes." )
    @XmlAttribute
    public Integer getSchedulerPeriodMinutes() {
        return schedulerPeriodMinutes;
    }

    public void setSchedulerPeriodMinutes( Integer schedulerPeriodMinutes ) {
        this.schedulerPeriodMinutes = schedulerPeriodMinutes;
    }

    // Like every setting here, the value reaches the XML attribute unchanged, with no scaling or
    // unit conversion.
    @ApiDocumentation("Low voltage threshold.")
    @XmlAttribute
    public Integer getLowVoltage() {
        return lowVoltage;
    }

    public void setLowVoltage( Integer lowVoltage ) {
        this.lowVoltage = lowVoltage;
    }

    @ApiDocumentation("Fail open secure mode.")
    @XmlAttribute
    public Boolean getFailOpenSecure() {
        return failOpenSecure;
    }

    public void setFailOpenSecure( Boolean failOpenSecure ) {
        this.failOpenSecure = failOpenSecure;
    }

    @ApiDocumentation("REX held time.")
    @XmlAttribute
    public Integer getRexHeldTime() {
        return rexHeldTime;
    }

    public void setRexHeldTime( Integer rexHeldTime ) {
        this.rexHeldTime = rexHeldTime;
    }

    @ApiDocumentation("Enable audible access.")
    @XmlAttribute
    public Boolean getAudibleAccess() {
        return audibleAccess;
    }

    public void setAudibleAccess( Boolean audibleAccess ) {
        this.audibleAccess = audibleAccess;
    }

}
