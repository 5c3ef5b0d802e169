/*
 * Holds the persisted, XML-mapped settings for a controller whose DevModConfigType is
 * CONTROLLER_ZK: fake-finger and face anti-fake settings, finger and video tuning, and maximum
 * counts. The constructor passes that type to DevModConfig and validateDiscriminator accepts only
 * it, so both must change together. Every field is a boxed type left null until a setter runs.
 * Range checks exist only as Bean Validation annotations on the getters, which take effect only
 * when a validator is run over the object.
 */
package z9.drivers.zkaccess;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;

@ApiDocumentation("DevModConfig for a Controller which is an sp-core controller for ZK. All fields are nullable, where null means use the driver default.")
@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_ZK")
@Entity
@XmlType(name = "ZkControllerDevModConfig", namespace = "minotro.com", propOrder = {
	"fakeFingerFunOn",
	"enableFakeFinger",
	"fingerSensitivity",
	"faceAntiFake",
	"videoGain",
	"videoQuality",
	"maxUserCount",
	"maxFingerCount",
	"maxFaceCount",
	"maxVeinCount",
	"maxLogCount"
})
public class ZkControllerDevModConfig extends DevModConfig
{
	// Two separate Boolean flags; nothing here ties one to the other, so each can be null, true or
	// false on its own.
	private Boolean fakeFingerFunOn;
	private Boolean enableFakeFinger;
	private Integer fingerSensitivity;
	private Integer faceAntiFake;
	private Integer videoGain;
	private Integer videoQuality;
	private Integer maxUserCount;
	private Integer maxFingerCount;
	private Integer maxFaceCount;
	private Integer maxVeinCount;
	private Integer maxLogCount;
	
	// Unlike the door config, no constructor takes a device, so any device must be set afterwards
	// through the inherited setter.
	public ZkControllerDevModConfig()
	{
		super(DevModConfigType.CONTROLLER_ZK);
	}
	
	@Override
	protected boolean validateDiscriminator(DevModConfigType discriminator)
	{
		return discriminator==DevModConfigType.CONTROLLER_ZK;
	}

	@ApiDocumentation("Fake finger function on.")
	@XmlAttribute
	public Boolean getFakeFingerFunOn()
	{
		return fakeFingerFunOn;
	}

	public void setFakeFingerFunOn(Boolean fakeFingerFunOn)
	{
		this.fakeFingerFunOn=fakeFingerFunOn;
	}

	@ApiDocumentation("Enable fake finger detection.")
	@XmlAttribute
	public Boolean getEnableFakeFinger()
	{
		return enableFakeFinger;
	}

	public void setEnableFakeFinger(Boolean enableFakeFinger)
	{
		this.enableFakeFinger=enableFakeFinger;
	}

	// Bean Validation treats null as valid for @Min and @Max, so null passes while 3 fails the
	// upper bound of 2.
	@ApiDocumentation("Finger sensitivity (0-2).")
	@Min(0)
	@Max(2)
	@XmlAttribute
	public Integer getFingerSensitivity()
	{
		return fingerSensitivity;
	}

	public void setFingerSensitivity(Integer fingerSensitivity)
	{
		this.fingerSensitivity=fingerSensitivity;
	}

	@ApiDocumentation("Face anti-fake level (0-80).")
	@Min(0)
	@Max(80)
	@XmlAttribute
	public Integer getFaceAntiFake()
	{
		return faceAntiFake;
	}

	public void setFaceAntiFake(Integer faceAntiFake)
	{
		this.faceAntiFake=faceAntiFake;
	}

	// Example: 40 and 1000 both pass because the bounds are inclusive, while 39 fails.
	@ApiDocumentation("Video gain (40-1000).")
	@Min(40)
	@Max(1000)
	@XmlAttribute
	public Integer getVideoGain()
	{
		return videoGain;
	}

	public void setVideoGain(Integer videoGain)
	{
		this.videoGain=videoGain;
	}

	@ApiDocumentation("Video quality (50-150).")
	@Min(50)
	@Max(150)
	@XmlAttribute
	public Integer getVideoQuality()
	{
		return videoQuality;
	}

	public void setVideoQuality(Integer videoQuality)
	{
		this.videoQuality=videoQuality;
	}

	// The max count properties carry no @Min or @Max, so any Integer, including negative values,
	// passes validation here.
	@ApiDocumentation("Maximum user count.")
	@XmlAttribute
	public Integer getMaxUserCount()
	{
		return maxUserCount;
	}

	public void setMaxUserCount(Integer maxUserCount)
	{
		this.maxUserCount=maxUserCount;
	}

	@ApiDocumentation("Maximum finger count.")
	@XmlAttribute
	public Integer getMaxFingerCount()
	{
		return maxFingerCount;
	}

	public void setMaxFingerCount(Integer maxFingerCount)
	{
		this.maxFingerCount=maxFingerCount;
	}

	@ApiDocumentation("Maximum face count.")
	@XmlAttribute
	public Integer getMaxFaceCount()
	{
		return maxFaceCount;
	}

	public void setMaxFaceCount(Integer maxFaceCount)
	{
		this.maxFaceCount=maxFaceCount;
	}

	@ApiDocumentation("Maximum vein count.")
	@XmlAttribute
	public Integer getMaxVeinCount()
	{
		return maxVeinCount;
	}

	public void setMaxVeinCount(Integer maxVeinCount)
	{
		this.maxVeinCount=maxVeinCount;
	}

	@ApiDocumentation("Maximum log count.")
	@XmlAttribute
	public Integer getMaxLogCount()
	{
		return maxLogCount;
	}

	public void setMaxLogCount(Integer maxLogCount)
	{
		this.maxLogCount=maxLogCount;
	}
}
