/*
 * Holds Onity door lock settings as a JPA entity and JAXB type under the DOOR_ONITY_OWL
 * discriminator. Seventeen nullable settings are each exposed only through a getter/setter pair
 * that stores the value as given. Construction fixes the discriminator, and validateDiscriminator
 * accepts only that value. JAXB takes property order from the class's propOrder list, not from the
 * order in which the getters are declared.
 */
package z9.drivers.onity.owl.om;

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
 * DevModConfig for a Door with model DevMod.DOOR_ONITY_OWL. Obsolete - kept only for data model backwards-compatibility.
 */
@ApiDocumentation(value = "DevModConfig for a Door with model DevMod.DOOR_ONITY_OWL. Obsolete - kept only for data model backwards-compatibility.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_ONITY_OWL")
@Entity
@XmlType(name = "OnityDoorDevModConfig", namespace = "minotro.com", propOrder = { "outputPower", "authorizationValue", "enableKeypad", "enableLockingBack", "enablePrivacy", "enableOfficeModeWithCard", "enableBlockedModeWithCard", "enableBuzzer", "enableLatchMonitoring", "enableDoorSensorSwitch", "enableAfcOnExit_AfcMode", "enableAfcOnEntry_AfcCard", "enableAfcRelockTimer", "afcRelockTimeInSecsNotMins", "afcRelockTime", "deadboltEndsAfcMode", "precedenceOfCardOrLockData"})
public class OnityDoorDevModConfig extends DevModConfig {

    // Short holds -32768 to 32767; no range check is made, so any value in that span is stored as
    // given.
    private Short   outputPower;
    private Integer authorizationValue;
    private Boolean enableKeypad;
    private Boolean enableLockingBack;
    private Boolean enablePrivacy;
    private Boolean enableOfficeModeWithCard;
    private Boolean enableBlockedModeWithCard;
    private Boolean enableBuzzer;
    private Boolean enableLatchMonitoring;
    private Boolean enableDoorSensorSwitch;
    // The underscore carries into the JAXB property name derived from the getter,
    // enableAfcOnExit_AfcMode, which is the spelling propOrder uses. Renaming the getter without
    // updating propOrder makes JAXB reject the type.
    private Boolean enableAfcOnExit_AfcMode;
    private Boolean enableAfcOnEntry_AfcCard;
    private Boolean enableAfcRelockTimer;
    // The relock time is split across two fields: afcRelockTime holds the number and, per its API
    // text, this flag picks the unit. So 30 with true reads as 30 seconds, and 30 with false as 30
    // minutes. The two are set independently and never checked together.
    private Boolean afcRelockTimeInSecsNotMins;
    private Integer afcRelockTime;
    private Boolean deadboltEndsAfcMode;
    private Boolean precedenceOfCardOrLockData;

    // No-argument form for JPA and JAXB; dev stays unset until setDev.
    public OnityDoorDevModConfig() { super(DevModConfigType.DOOR_ONITY_OWL); }

    // Ties the config to a Door, not a Controller, through the inherited setDev.
    public OnityDoorDevModConfig(Door dev) { super(DevModConfigType.DOOR_ONITY_OWL); setDev(dev); }

    /* (non-Javadoc)
     * @see z9.om.dev.DevModConfig#validateDiscriminator(z9.om.dev.DevModConfigType) */
    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        // Only DOOR_ONITY_OWL passes; null or any other type returns false.
        return discriminator == DevModConfigType.DOOR_ONITY_OWL;
    }


    @ApiDocumentation(value = "Output power.")
    @XmlAttribute
    public Short getOutputPower() { return outputPower; }
    public void setOutputPower(Short outputPower) { this.outputPower = outputPower; }

    @ApiDocumentation(value = "Authorization value.")
    @XmlAttribute
    public Integer getAuthorizationValue() { return authorizationValue; }
    public void setAuthorizationValue(Integer authorizationValue) { this.authorizationValue = authorizationValue; }

    @ApiDocumentation(value = "Enable keypad.")
    @XmlAttribute
    public Boolean getEnableKeypad() { return enableKeypad; }
    public void setEnableKeypad(Boolean enableKeypad) { this.enableKeypad = enableKeypad; }

    @ApiDocumentation(value = "Enable locking back.")
    @XmlAttribute
    public Boolean getEnableLockingBack() { return enableLockingBack; }
    public void setEnableLockingBack(Boolean enableLockingBack) { this.enableLockingBack = enableLockingBack; }

    @ApiDocumentation(value = "Enable privacy.")
    @XmlAttribute
    public Boolean getEnablePrivacy() { return enablePrivacy; }
    public void setEnablePrivacy(Boolean enablePrivacy) { this.enablePrivacy = enablePrivacy; }

    @ApiDocumentation(value = "Enable office mode with card.")
    @XmlAttribute
    public Boolean getEnableOfficeModeWithCard() { return enableOfficeModeWithCard; }
    public void setEnableOfficeModeWithCard(Boolean enableOfficeModeWithCard) { this.enableOfficeModeWithCard = enableOfficeModeWithCard; }

    @ApiDocumentation(value = "Enable blocked mode with card.")
    @XmlAttribute
    public Boolean getEnableBlockedModeWithCard() { return enableBlockedModeWithCard; }
    public void setEnableBlockedModeWithCard(Boolean enableBlockedModeWithCard) { this.enableBlockedModeWithCard = enableBlockedModeWithCard; }

    @ApiDocumentation(value = "Enable buzzer.")
    @XmlAttribute
    public Boolean getEnableBuzzer() { return enableBuzzer; }
    public void setEnableBuzzer(Boolean enableBuzzer) { this.enableBuzzer = enableBuzzer; }

    @ApiDocumentation(value = "Enable latch monitoring.")
    @XmlAttribute
    public Boolean getEnableLatchMonitoring() { return enableLatchMonitoring; }
    public void setEnableLatchMonitoring(Boolean enableLatchMonitoring) { this.enableLatchMonitoring = enableLatchMonitoring; }

    @ApiDocumentation(value = "Enable door sensor switch.")
    @XmlAttribute
    public Boolean getEnableDoorSensorSwitch() { return enableDoorSensorSwitch; }
    public void setEnableDoorSensorSwitch(Boolean enableDoorSensorSwitch) { this.enableDoorSensorSwitch = enableDoorSensorSwitch; }

    @ApiDocumentation(value = "Enable AFC on exit (AFC mode).")
    @XmlAttribute
    public Boolean getEnableAfcOnExit_AfcMode() { return enableAfcOnExit_AfcMode; }
    public void setEnableAfcOnExit_AfcMode(Boolean enableAfcOnExit_AfcMode) { this.enableAfcOnExit_AfcMode = enableAfcOnExit_AfcMode; }

    @ApiDocumentation(value = "Enable AFC on entry (AFC card).")
    @XmlAttribute
    public Boolean getEnableAfcOnEntry_AfcCard() { return enableAfcOnEntry_AfcCard; }
    public void setEnableAfcOnEntry_AfcCard(Boolean enableAfcOnEntry_AfcCard) { this.enableAfcOnEntry_AfcCard = enableAfcOnEntry_AfcCard; }

    @ApiDocumentation(value = "Enable AFC relock timer.")
    @XmlAttribute
    public Boolean getEnableAfcRelockTimer() { return enableAfcRelockTimer; }
    public void setEnableAfcRelockTimer(Boolean enableAfcRelockTimer) { this.enableAfcRelockTimer = enableAfcRelockTimer; }

    // Declared here before the relock-time pair, but propOrder lists afcRelockTimeInSecsNotMins
    // and afcRelockTime ahead of deadboltEndsAfcMode. JAXB consults that list, not this
    // declaration order.
    @ApiDocumentation(value = "Deadbolt ends AFC mode.")
    @XmlAttribute
    public Boolean getDeadboltEndsAfcMode() { return deadboltEndsAfcMode; }
    public void setDeadboltEndsAfcMode(Boolean deadboltEndsAfcMode) { this.deadboltEndsAfcMode = deadboltEndsAfcMode; }

    @ApiDocumentation(value = "AFC relock time in seconds (not minutes).")
    @XmlAttribute
    public Boolean getAfcRelockTimeInSecsNotMins() { return afcRelockTimeInSecsNotMins; }
    public void setAfcRelockTimeInSecsNotMins(Boolean afcRelockTimeInSecsNotMins) { this.afcRelockTimeInSecsNotMins = afcRelockTimeInSecsNotMins; }

    // No sign or range check: zero or negative values are stored as given, and their unit depends
    // on afcRelockTimeInSecsNotMins.
    @ApiDocumentation(value = "AFC relock time.")
    @XmlAttribute
    public Integer getAfcRelockTime() { return afcRelockTime; }
    public void setAfcRelockTime(Integer afcRelockTime) { this.afcRelockTime = afcRelockTime; }

    // Being a boxed Boolean, the value can be true, false or null, and the setter stores each
    // unchanged.
    @ApiDocumentation(value = "Precedence of card or lock data.")
    @XmlAttribute
    public Boolean getPrecedenceOfCardOrLockData() { return precedenceOfCardOrLockData; }
    public void setPrecedenceOfCardOrLockData(Boolean precedenceOfCardOrLockData) { this.precedenceOfCardOrLockData = precedenceOfCardOrLockData; }

}
