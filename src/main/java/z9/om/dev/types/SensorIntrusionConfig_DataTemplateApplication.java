/*
 * Holds the flags that decide, property by property, whether the values in a
 * SensorConfigDataTemplate's embedded SensorIntrusionConfig are applied, matched by name:
 * applyFollower to follower, and likewise for the rest. It is embedded beside that config, so its
 * columns share the template's table. Each flag is a boxed Boolean marshalled as an XML attribute.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * propOrder lists the four flags and must be extended whenever a flag is added.
 */
@ApiDocumentation("Data template for SensorIntrusionConfig")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(name="SensorIntrusionConfig_DataTemplateApplication",namespace="minotro.com")
@XmlType(name="SensorIntrusionConfig_DataTemplateApplication",namespace="minotro.com",
	propOrder={
		"applyFollower",
		"applyEntryExit",
		"applyAllowBypass",
		"applyAllowForceArm"
	}
)
public class SensorIntrusionConfig_DataTemplateApplication {
	
	/*
	 * Whether to apply the template's follower setting
	 */
	private Boolean applyFollower;

	@ApiDocumentation("Whether to apply the property from the template to the SendsorIntrusionConfig: follower.")
	@XmlAttribute
	public Boolean
	getApplyFollower()
	{
		return this.applyFollower;
	}

	// Setters store the value as given, null included, and no method here reads the flags.
	public void
	setApplyFollower(Boolean val)
	{
		this.applyFollower=val;
	}
	
	/*
	 * Whether to apply the template's entry/exit setting
	 */
	private Boolean applyEntryExit;
	
	@ApiDocumentation("Whether to apply the property from the template to the SendsorIntrusionConfig: entryExit.")
	@XmlAttribute
	public Boolean
	getApplyEntryExit()
	{
		return this.applyEntryExit;
	}

	public void
	setApplyEntryExit(Boolean val)
	{
		this.applyEntryExit=val;
	}

	/*
	 * Whether to apply the template's allow-bypass setting
	 */
	private Boolean applyAllowBypass;
	
	@ApiDocumentation("Whether to apply the property from the template to the SendsorIntrusionConfig: allowBypass.")
	@XmlAttribute
	public Boolean
	getApplyAllowBypass()
	{
		return this.applyAllowBypass;
	}

	public void
	setApplyAllowBypass(Boolean val)
	{
		this.applyAllowBypass=val;
	}
	
	/*
	 * Whether to apply the template's allow-force-arm setting
	 */
	private Boolean applyAllowForceArm;
	
	@ApiDocumentation("Whether to apply the property from the template to the SendsorIntrusionConfig: allowForceArm.")
	@XmlAttribute
	public Boolean
	getApplyAllowForceArm()
	{
		return this.applyAllowForceArm;
	}

	public void
	setApplyAllowForceArm(Boolean val)
	{
		this.applyAllowForceArm=val;
	}
}
