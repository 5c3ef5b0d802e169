/*
 * Holds the persisted, XML-mapped matching settings for a biometric reader whose DevModConfigType
 * is CRED_READER_ZK: a fingerprint version plus verification and matching thresholds for
 * fingerprint, face and finger vein. The constructor and validateDiscriminator both use that one
 * type. Each value is a nullable Integer. Its allowed range is enforced only by the @Min and @Max
 * annotations on its getter, and only when a validator runs.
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

@ApiDocumentation("DevModConfig for a CredReader which is an sp-core-connected biometric credential reader for ZK. All fields are nullable, where null means use the driver default.")
@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CRED_READER_ZK")
@Entity
// Bean property names from getVThreshold/getMThreshold keep their leading capital.
@XmlType(name = "ZkCredReaderDevModConfig", namespace = "minotro.com", propOrder = {
	"zkFpVersion",
	"VThreshold",
	"MThreshold",
	"faceVThreshold",
	"faceMThreshold",
	"fvVThreshold",
	"fvMThreshold"
})
public class ZkCredReaderDevModConfig extends DevModConfig
{
	private Integer zkFpVersion;
	// The field keeps a lowercase v while the getter and setter define the property, so JAXB and
	// validation see VThreshold, not this field name.
	private Integer vThreshold;
	private Integer mThreshold;
	private Integer faceVThreshold;
	private Integer faceMThreshold;
	private Integer fvVThreshold;
	private Integer fvMThreshold;
	
	public ZkCredReaderDevModConfig()
	{
		super(DevModConfigType.CRED_READER_ZK);
	}
	
	@Override
	protected boolean validateDiscriminator(DevModConfigType discriminator)
	{
		return discriminator==DevModConfigType.CRED_READER_ZK;
	}

	// Only 9 and 10 are accepted; null also passes because @Min and @Max ignore null.
	@ApiDocumentation("ZK fingerprint version (9-10).")
	@Min(9)
	@Max(10)
	@XmlAttribute
	public Integer getZkFpVersion()
	{
		return zkFpVersion;
	}

	public void setZkFpVersion(Integer zkFpVersion)
	{
		this.zkFpVersion=zkFpVersion;
	}

	@ApiDocumentation("Fingerprint verification threshold (10-35).")
	@Min(10)
	@Max(35)
	@XmlAttribute
	public Integer getVThreshold()
	{
		return vThreshold;
	}

	public void setVThreshold(Integer vThreshold)
	{
		this.vThreshold=vThreshold;
	}

	@ApiDocumentation("Fingerprint matching threshold (25-50).")
	@Min(25)
	@Max(50)
	@XmlAttribute
	public Integer getMThreshold()
	{
		return mThreshold;
	}

	public void setMThreshold(Integer mThreshold)
	{
		this.mThreshold=mThreshold;
	}

	// Each modality has its own pair, and nothing here requires the matching threshold to relate
	// to the verification threshold; for face, V=120 with M=65 passes both checks.
	@ApiDocumentation("Face verification threshold (55-120).")
	@Min(55)
	@Max(120)
	@XmlAttribute
	public Integer getFaceVThreshold()
	{
		return faceVThreshold;
	}

	public void setFaceVThreshold(Integer faceVThreshold)
	{
		this.faceVThreshold=faceVThreshold;
	}

	@ApiDocumentation("Face matching threshold (65-120).")
	@Min(65)
	@Max(120)
	@XmlAttribute
	public Integer getFaceMThreshold()
	{
		return faceMThreshold;
	}

	public void setFaceMThreshold(Integer faceMThreshold)
	{
		this.faceMThreshold=faceMThreshold;
	}

	// Example: 54 fails the @Min of 55, and 75 passes since the bounds are inclusive.
	@ApiDocumentation("Finger vein verification threshold (55-75).")
	@Min(55)
	@Max(75)
	@XmlAttribute
	public Integer getFvVThreshold()
	{
		return fvVThreshold;
	}

	public void setFvVThreshold(Integer fvVThreshold)
	{
		this.fvVThreshold=fvVThreshold;
	}

	@ApiDocumentation("Finger vein matching threshold (65-85).")
	@Min(65)
	@Max(85)
	@XmlAttribute
	public Integer getFvMThreshold()
	{
		return fvMThreshold;
	}

	public void setFvMThreshold(Integer fvMThreshold)
	{
		this.fvMThreshold=fvMThreshold;
	}
}
