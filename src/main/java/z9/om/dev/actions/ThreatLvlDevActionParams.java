/*
 * Parameters for a device action that changes the threat level or resets it to the default,
 * optionally with assertion conditions such as a duration. Stored as a JPA entity and mapped to
 * XML in the order resetToDefault, threatLvl, assertionConditions. Every constructor sets the type
 * to THREAT_LVL. The boolean constructor leaves threatLvl null, and the documentation of
 * resetToDefault says the level is ignored when the flag is true.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.ThreatLvl;

@Entity
@ExplicitDiscriminatorValue("THREAT_LVL")
@XmlType(namespace="acme.example", name="ThreatLvlDevActionParams", propOrder={"resetToDefault", "threatLvl", "assertionConditions"})
@ApiDocumentation("DevActionParams for ThreatLvl change action.")
@SerializationConditional(exclude = "NO_THREAT_LVL")
public class ThreatLvlDevActionParams extends DevActionParams {

    private boolean resetToDefault;
    private ThreatLvl threatLvl;
    // Starts as an empty instance, so the getter does not return null for objects built without
    // conditions. The two-argument constructor and the setter replace it and can set it to null.
    private DevActionAssertionConditions assertionConditions = new DevActionAssertionConditions();

    public ThreatLvlDevActionParams() {
        setType(DevActionParamsType.THREAT_LVL);
    }

    public ThreatLvlDevActionParams(ThreatLvl threatLvl) {
        setType(DevActionParamsType.THREAT_LVL);
        this.threatLvl = threatLvl;
    }

    public ThreatLvlDevActionParams(ThreatLvl threatLvl, DevActionAssertionConditions assertionConditions) {
        setType(DevActionParamsType.THREAT_LVL);
        this.threatLvl = threatLvl;
        this.assertionConditions = assertionConditions;
    }

    // Leaves threatLvl null, which fits reset mode, where the level is ignored. Passing false
    // yields params with neither a level nor reset set.
    public ThreatLvlDevActionParams(boolean resetToDefault) {
        setType(DevActionParamsType.THREAT_LVL);
        this.resetToDefault = resetToDefault;
    }


    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        return type == DevActionParamsType.THREAT_LVL;
    }

    @XmlAttribute
    @ApiDocumentation("If true, ThreatLvl is ignored, and reset to default ThreatLvl.")
    public boolean isResetToDefault() {
        return resetToDefault;
    }

    public void setResetToDefault(boolean resetToDefault) {
        this.resetToDefault = resetToDefault;
    }

    @XmlAttribute
    @ApiDocumentation("New ThreatLvl.")
    public ThreatLvl getThreatLvl() {
        return threatLvl;
    }

    public void setThreatLvl(ThreatLvl threatLvl) {
        this.threatLvl = threatLvl;
    }

    @Embedded
    @ApiDocumentation("Assertion conditions (generally used to specify duration) for the action.")
    public DevActionAssertionConditions getAssertionConditions() {
        return assertionConditions;
    }

    public void setAssertionConditions(DevActionAssertionConditions assertionConditions) {
        this.assertionConditions = assertionConditions;
    }

}
