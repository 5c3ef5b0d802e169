/*
 * Names the flags that can qualify an event, such as duress, a scheduled or triggered cause, or
 * the credential used. Each constant pairs its enum name with a camelCase property name. Five
 * constants carry a SerializationConditional exclusion that names a condition, and the rest carry
 * none.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * No XmlEnumValue annotations are given, so JAXB writes each constant by its enum name, such as
 * HOST_GRANT, not by its propertyName string.
 */
@ApiDocumentation("Convenience enumeration for the properties of EvtModifiers")
@XmlType(name="EvtModifier", namespace="minotro.com")
public enum EvtModifier {

  /**
   * Property names follow the constant names in camelCase; for example, APB gives apb and
   * INACCURATE_HW_TIME gives inaccurateHwTime.
   */
  @ApiDocumentation("APB violation. May apply to access granted or denied.")
  APB("apb"),

  @ApiDocumentation("Host grant processing used. Does not imply access granted, can apply to access denied as well.")
  HOST_GRANT("hostGrant"),

  /**
   * DURESS is one of the constants with a SerializationConditional exclusion, here naming
   * NO_DURESS; ARMED, USED_USERNAME, USED_PASSWORD and USED_BIO each name their own.
   */
  @ApiDocumentation("duress. May apply to access granted or denied.")
  @SerializationConditional(exclude="NO_DURESS")
  DURESS("duress"),

  @ApiDocumentation("Cred watch.")
  WATCH("watch"),

  @ApiDocumentation("events which occur at startup (or initial online) to indicate the state of"
      + " things, it does not mean that the state actually changed at that time.")
  STARTUP("startup"),

  @ApiDocumentation("state changes to the default value, typically on startup or end of a policy.")
  DEFAULT_VALUE("defaultValue"),

  @ApiDocumentation("schedule-driven events (from a Policy).")
  SCHEDULED("scheduled"),

  @ApiDocumentation("trigger- or assertion-driven events (from a Policy).")
  TRIGGERED("triggered"),

  @ApiDocumentation("manually driven events, such as a manual schedule override, or a"
      + " manual execution of a dev action.")
  OVERRIDE("override"),

  @ApiDocumentation("sensor/other activity involving an armed device.")
  @SerializationConditional(exclude="NO_INTRUSION")
  ARMED("armed"),

  @ApiDocumentation("the hwTime is not accurate.  Generally set to be same as dbTime if"
      + " hwTime not accurate.  Useful when the clock on a controller or door is known"
      + " to be off or not correctly set.")
  INACCURATE_HW_TIME("inaccurateHwTime"),

  @ApiDocumentation("the event is not considered a real-time event, for example a low priority event"
      + " that is pulled periodically.  Used to screen these events out of real-time event displays.")
  NON_REAL_TIME("nonRealTime"),

  @ApiDocumentation("For door access events: used: card.")
  USED_CARD("usedCard"),

  @ApiDocumentation("For door access events: used: PIN.")
  USED_PIN("usedPin"),

  @ApiDocumentation("For access events: used: username.")
  @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
  USED_USERNAME("usedUsername"),

  @ApiDocumentation("For access events: used: password.")
  @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
  USED_PASSWORD("usedPassword"),

  @ApiDocumentation("For door access events: used: biometric.")
  @SerializationConditional(exclude="NO_BIOMETRICS")
  USED_BIO("usedBio"),

  @ApiDocumentation("facility code-only access.")
  FACILITY_CODE_ONLY("facilityCodeOnly"),

  @ApiDocumentation("For door access events: used: idNum.")
  USED_ID_NUM("usedIdNum"),

  @ApiDocumentation("If true: this is an event flagged as emergency.")
  EMERGENCY("emergency"),

  @ApiDocumentation("If true: the event is something that happened using fall-back \"offline\""
  + " behavior, such as an input change on an offline subcontroller, or a facility-code-only"
  + " grant on an offline subcontroller")
  OFFLINE_BEHAVIOR("offlineBehavior");

  /**
   * Holds the camelCase name for the constant, for example hostGrant for HOST_GRANT; it is final
   * and set once in the constructor, so it never changes.
   */
  private final String propertyName;

  /**
   * Enum constructors are implicitly private, so only the constants declared above can supply a
   * propertyName.
   */
  EvtModifier(String propertyName) {
    this.propertyName = propertyName;
  }

}
