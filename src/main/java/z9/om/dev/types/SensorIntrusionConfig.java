/*
 * Groups six boxed Boolean intrusion settings for a sensor into an embeddable that
 * SensorConfigDataTemplate embeds, so its columns live in that entity's table. Each setting is
 * marshalled as an XML attribute. Any of them can be null as well as true or false, and nothing
 * here sets defaults.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * propOrder names all six properties; renaming or adding a getter requires updating it, or JAXB
 * rejects the class.
 */
@ApiDocumentation("Intrusion component of SensorConfig for a Sensor.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlRootElement(name="SensorIntrusionConfig",namespace="minotro.com")
@XmlType(name="SensorIntrusionConfig",namespace="minotro.com",
	propOrder={
		"follower",
		"entryExit",
		"allowBypass",
		"allowForceArm",
		"chimeEnabled",
		"nightZone"
	}
)
public class SensorIntrusionConfig {
	
	/*
	 * Is this sensor a follower?  Followers can be active during entry delay
	 */
	private Boolean follower;
	
	@XmlAttribute
	@ApiDocumentation("Whether this sensor is a follower.  A follower can be active during entry/exit delay.  ")
	public Boolean
	getFollower()
	{
		return this.follower;
	}
	
	public void
	setFollower(Boolean follower)
	{
		this.follower=follower;
	}
	
	/*
	 * Is this an entry/exit sensor?  
	 */
	private Boolean entryExit;
	
	@XmlAttribute
	@ApiDocumentation("Whether this sensor is an entry/exit sensor.  If it is, "
			+ "activating this point when armed will start the entry delay timer.")
	public Boolean
	getEntryExit()
	{
		return this.entryExit;
	}
	
	public void
	setEntryExit(Boolean entryExit)
	{
		this.entryExit=entryExit;
	}
	
	/*
	 * Can the sensor be bypassed?
	 */
	private Boolean allowBypass;
	
	// Only stores the permission; no method in this class checks it.
	@XmlAttribute
	@ApiDocumentation("Allow bypass.")
	public Boolean
	getAllowBypass()
	{
		return this.allowBypass;
	}
	
	public void
	setAllowBypass(Boolean allowBypass)
	{
		this.allowBypass=allowBypass;
	}
	
	/*
	 * Can the sensor be force armed?
	 */
	private Boolean allowForceArm;
	
	@XmlAttribute
	@ApiDocumentation("Allow force arm.")
	public Boolean
	getAllowForceArm()
	{
		return this.allowForceArm;
	}
	
	public void
	setAllowForceArm(Boolean allowForceArm)
	{
		this.allowForceArm=allowForceArm;
	}
	
	/*
	 * Does the sensor play a chime upon disarmed activation?
	 */
	private Boolean chimeEnabled;
	
	@XmlAttribute
	@ApiDocumentation("Whether this sensor produces a chime notification when activated while the system is disarmed.")
	public Boolean
	getChimeEnabled()
	{
		return this.chimeEnabled;
	}
	
	public void
	setChimeEnabled(Boolean chimeEnabled)
	{
		this.chimeEnabled=chimeEnabled;
	}
	
	/*
	 * Is the sensor part of the interior zone, used for night arm mode?
	 */
	private Boolean nightZone;
	
	// The interior, perimeter and 24-hour distinctions in the documentation are not stored here;
	// this flag records only participation.
	@XmlAttribute
	@ApiDocumentation("Whether this (generally interior) sensor participates in Night arming.  "
			+ "Interior night zones are armed in Night mode; interior non-night zones are not.  "
			+ "Has no effect for perimeter or 24-hour zones.")
	public Boolean
	getNightZone()
	{
		return this.nightZone;
	}
	
	public void
	setNightZone(Boolean nightZone)
	{
		this.nightZone=nightZone;
	}
}
