/*
 * Embeddable value object that holds the timing and retry settings for arming an external
 * intrusion system through the ControlledArea's arm, pre-arm and armed-sense points. It has no
 * behavior of its own. Each property is a boxed value with a plain getter and setter, mapped to
 * columns of whichever entity embeds it and written as an XML attribute in the listed order.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Every field starts null. When all of them are null in a stored row, Hibernate loads the whole
 * embedded value as null rather than as an empty object.
 */
@ApiDocumentation("External Intrusion component of ControlledAreaConfig for a ControlledArea.")

@SerializationConditional (exclude = "NO_INTRUSION")

@Embeddable

@XmlRootElement (name="ControlledAreaExternalIntrusionConfig", namespace="minotro.com")
@XmlType (name="ControlledAreaExternalIntrusionConfig", namespace="minotro.com", propOrder = {
  "armPulse", "armPulseMillis", "armingTimeout", "preArmTime", "extendPreArmTime", "armRetryCount", "armRetryDelay"
})

public class ControlledAreaExternalIntrusionConfig
{
  // JAXB omits an attribute whose value is null, so unset settings do not appear in the XML
  // output.
  @XmlAttribute
  @ApiDocumentation("Whether to use a pulse to the external intrusion system to arm (Actuator with DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM).")
  public Boolean getArmPulse() {return armPulse;}
  public void setArmPulse (Boolean armPulse) {this.armPulse=armPulse;}
  // Boolean rather than boolean, so null stays distinct from false and a new instance holds no
  // value.
  private Boolean armPulse;

  @XmlAttribute
  @ApiDocumentation("If armPulse is true, the number of milliseconds to pulse to arm (Actuator with DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM).")
  public Integer getArmPulseMillis() {return armPulseMillis;}
  public void setArmPulseMillis (Integer armPulseMillis) {this.armPulseMillis=armPulseMillis;}
  // The setters store any Integer as given, with no range check, so zero, negative values and null
  // are all kept.
  private Integer armPulseMillis;

  @XmlAttribute
  @ApiDocumentation("The time in seconds after arming the external intrusion system, to expect the Sensor with DevUse.SENSOR_EXTERNAL_INTRUSION_ARMED to go active indicating that the system has armed.")
  public Integer getArmingTimeout() {return armingTimeout;}
  public void setArmingTimeout (Integer armingTimeout) {this.armingTimeout=armingTimeout;}
  private Integer armingTimeout;

  @XmlAttribute
  @ApiDocumentation("The time in seconds before activating the arm output (Actuator with DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM), to activate the pre-arm output (Actuator with DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM).")
  public Integer getPreArmTime() {return preArmTime;}
  public void setPreArmTime (Integer preArmTime) {this.preArmTime=preArmTime;}
  private Integer preArmTime;

  @XmlAttribute
  @ApiDocumentation("The time in seconds to extend the pre-arm time, when the pre-arm extension input is activated.  (Sensor with DevUse.SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM).")
  public Integer getExtendPreArmTime() {return extendPreArmTime;}
  public void setExtendPreArmTime (Integer extendPreArmTime) {this.extendPreArmTime=extendPreArmTime;}
  private Integer extendPreArmTime;

  @XmlAttribute
  @ApiDocumentation("Number of times to retry arming the external intrusion system.")
  public Integer getArmRetryCount() {return armRetryCount;}
  public void setArmRetryCount (Integer armRetryCount) {this.armRetryCount=armRetryCount;}
  // armRetryCount and armRetryDelay are independent fields: nothing here requires a delay when the
  // count is zero, or a count when a delay is set.
  private Integer armRetryCount;

  @XmlAttribute
  @ApiDocumentation("Arm retry delay, in seconds.")
  public Integer getArmRetryDelay() {return armRetryDelay;}
  public void setArmRetryDelay (Integer armRetryDelay) {this.armRetryDelay=armRetryDelay;}
  private Integer armRetryDelay;
}
