/*
 * Template counterpart of MercuryScpControllerDevModConfig: each setting is paired with an apply
 * flag that says whether the template's value should be applied. It links to a
 * ControllerDataTemplate rather than a Controller and is stored as a JPA entity under
 * discriminator CONTROLLER_MERCURY_SCP. It covers downstream enable, encryption type, both AES
 * master key references and the key index. It does not cover powerSupplyType or
 * verifyControllerCert, so a template cannot carry those.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.ControllerDataTemplate;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation("DevModConfigDataTemplate for MercuryScpControllerDevModConfig. Properties mirror those on MercuryScpControllerDevModConfig; apply* properties control whether to apply the corresponding value.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_MERCURY_SCP")
@Entity
@XmlType
	(
	name="MercuryScpControllerDevModConfigDataTemplate",
	namespace="minotro.com",
	propOrder=
		{ "enableDownstream"
		, "applyEnableDownstream"
		, "encryptionType"
		, "applyEncryptionType"
		, "aesMasterKey1Ref"
		, "applyAesMasterKey1Ref"
		, "aesMasterKey2Ref"
		, "applyAesMasterKey2Ref"
		, "aesMasterKeyIndex"
		, "applyAesMasterKeyIndex"
		}
	)
public class MercuryScpControllerDevModConfigDataTemplate
	extends DevModConfigDataTemplate
{
	// Each value and its apply flag are independent fields: setting a value does not set its flag,
	// so callers set both.
	private Boolean enableDownstream;
	private Boolean applyEnableDownstream;

	private MercuryScpEncryptionType encryptionType;
	// Apply flags are Boolean, so each can be true, false or null; this class stores them as given
	// and does not interpret them.
	private Boolean applyEncryptionType;
	private EncryptionKeyRef aesMasterKey1Ref;
	private Boolean applyAesMasterKey1Ref;
	private EncryptionKeyRef aesMasterKey2Ref;
	private Boolean applyAesMasterKey2Ref;
	private Integer aesMasterKeyIndex;
	private Boolean applyAesMasterKeyIndex;

	/**
	 * Default constructor
	 */
	public MercuryScpControllerDevModConfigDataTemplate()
	{
		// Creates an unlinked template; the other constructor attaches it to a
		// ControllerDataTemplate through setDev.
		super(DevModConfigType.CONTROLLER_MERCURY_SCP);
	}

	/**
	 * Constructor that will link this devModConfig with the given controller.
	 * @param controller The controller
	 */
	public MercuryScpControllerDevModConfigDataTemplate(ControllerDataTemplate controller)
	{
		super(DevModConfigType.CONTROLLER_MERCURY_SCP);
		this.setDev(controller);
	}

	@Override
	protected boolean validateDiscriminator(DevModConfigType type)
	{
		// Returns true only for CONTROLLER_MERCURY_SCP, matching the type passed to super and the
		// class's discriminator annotation.
		return type == DevModConfigType.CONTROLLER_MERCURY_SCP;
	}

	// Has no API documentation of its own; it mirrors
	// MercuryScpControllerDevModConfig.enableDownstream, where null means auto-detect.
	@XmlAttribute
	public Boolean getEnableDownstream()
	{
		return this.enableDownstream;
	}

	public void setEnableDownstream(Boolean enableDownstream)
	{
		this.enableDownstream = enableDownstream;
	}

	@ApiDocumentation("See MercuryScpControllerDevModConfig.encryptionType.")
	@XmlAttribute
	public MercuryScpEncryptionType getEncryptionType()
	{
		return this.encryptionType;
	}

	public void setEncryptionType(MercuryScpEncryptionType encryptionType)
	{
		this.encryptionType = encryptionType;
	}

	// Lazy many-to-one like the config's key references, so a template can point at the same key
	// rows as live configs; XML uses EncryptionKeyRefRefAdapter.
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
	public EncryptionKeyRef getAesMasterKey1Ref()
	{
		return this.aesMasterKey1Ref;
	}

	public void setAesMasterKey1Ref(EncryptionKeyRef aesMasterKey1Ref)
	{
		this.aesMasterKey1Ref = aesMasterKey1Ref;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
	public EncryptionKeyRef getAesMasterKey2Ref()
	{
		return this.aesMasterKey2Ref;
	}

	public void setAesMasterKey2Ref(EncryptionKeyRef aesMasterKey2Ref)
	{
		this.aesMasterKey2Ref = aesMasterKey2Ref;
	}

	// Stored without a range check; 1 selects aesMasterKey1Ref and 2 selects aesMasterKey2Ref, as
	// on the config.
	@XmlAttribute
	public Integer getAesMasterKeyIndex()
	{
		return this.aesMasterKeyIndex;
	}

	public void setAesMasterKeyIndex(Integer aesMasterKeyIndex)
	{
		this.aesMasterKeyIndex = aesMasterKeyIndex;
	}

	// Paired with enableDownstream: the value field alone does not say whether it is to be
	// applied.
	@ApiDocumentation("Whether to apply enableDownstream.")
	@XmlAttribute
	public Boolean getApplyEnableDownstream()
	{
		return this.applyEnableDownstream;
	}

	public void setApplyEnableDownstream(Boolean applyEnableDownstream)
	{
		this.applyEnableDownstream = applyEnableDownstream;
	}

	@ApiDocumentation("Whether to apply encryptionType.")
	@XmlAttribute
	public Boolean getApplyEncryptionType()
	{
		return this.applyEncryptionType;
	}

	public void setApplyEncryptionType(Boolean applyEncryptionType)
	{
		this.applyEncryptionType = applyEncryptionType;
	}

	@ApiDocumentation("Whether to apply aesMasterKey1Ref.")
	@XmlAttribute
	public Boolean getApplyAesMasterKey1Ref()
	{
		return this.applyAesMasterKey1Ref;
	}

	public void setApplyAesMasterKey1Ref(Boolean applyAesMasterKey1Ref)
	{
		this.applyAesMasterKey1Ref = applyAesMasterKey1Ref;
	}

	@ApiDocumentation("Whether to apply aesMasterKey2Ref.")
	@XmlAttribute
	public Boolean getApplyAesMasterKey2Ref()
	{
		return this.applyAesMasterKey2Ref;
	}

	public void setApplyAesMasterKey2Ref(Boolean applyAesMasterKey2Ref)
	{
		this.applyAesMasterKey2Ref = applyAesMasterKey2Ref;
	}

	@ApiDocumentation("Whether to apply aesMasterKeyIndex.")
	@XmlAttribute
	public Boolean getApplyAesMasterKeyIndex()
	{
		return this.applyAesMasterKeyIndex;
	}

	public void setApplyAesMasterKeyIndex(Boolean applyAesMasterKeyIndex)
	{
		this.applyAesMasterKeyIndex = applyAesMasterKeyIndex;
	}
}
