/*
 * Holds per-controller settings for Mercury SCP controllers: downstream enable, encryption type,
 * two AES master key references with an index choosing between them, power supply type and a
 * certificate verification override. It is a JPA entity stored under discriminator
 * CONTROLLER_MERCURY_SCP and written to XML in the listed propOrder. Every field is a boxed or
 * reference type and starts null, and null means the driver default applies.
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
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation("DevModConfig for a Controller with model DevMod.IO_CONTROLLER_MERCURY_EP1501, IO_CONTROLLER_MERCURY_EP1502, IO_CONTROLLER_MERCURY_EP2500, IO_CONTROLLER_MERCURY_ICD, etc. All fields are nullable, where null means use the driver default.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_MERCURY_SCP")
@Entity
@XmlType
	(
	name="MercuryScpControllerDevModConfig",
	namespace="minotro.com",
	propOrder=
		{ "enableDownstream"
		, "encryptionType"
		, "aesMasterKey1Ref"
		, "aesMasterKey2Ref"
		, "aesMasterKeyIndex"
		, "powerSupplyType"
		, "verifyControllerCert"
		}
	)
public class MercuryScpControllerDevModConfig
	extends DevModConfig
{
	// Tri-state: true, false, or null for auto-detect from the hardware configuration.
	private Boolean enableDownstream;

	// The two key references matter only with AES_REQUIRED, and aesMasterKeyIndex picks the active
	// one, 1 for the first and 2 for the second. The setters accept any value, so callers must
	// keep the index and references consistent.
	private MercuryScpEncryptionType encryptionType;
	private EncryptionKeyRef aesMasterKey1Ref;
	private EncryptionKeyRef aesMasterKey2Ref;
	private Integer aesMasterKeyIndex;

	private MercuryAliroPowerSupplyType powerSupplyType;

	// When set, this overrides the driver-wide MercuryDriverConfig setting; null leaves that
	// setting in force.
	private Boolean verifyControllerCert;

	/**
	 * Default constructor
	 */
	public MercuryScpControllerDevModConfig()
	{
		// Creates an unlinked config; the other constructor also attaches it to a controller
		// through setDev.
		super(DevModConfigType.CONTROLLER_MERCURY_SCP);
	}

	/**
	 * Constructor that will link this devModConfig with the given controller.
	 * @param controller The controller
	 */
	public MercuryScpControllerDevModConfig(Controller controller)
	{
		super(DevModConfigType.CONTROLLER_MERCURY_SCP);
		this.setDev(controller);
	}

	@Override
	protected boolean validateDiscriminator(DevModConfigType type)
	{
		// Returns true only for CONTROLLER_MERCURY_SCP, the type both constructors pass to super
		// and the discriminator annotation names; any other type, null included, gives false.
		return type == DevModConfigType.CONTROLLER_MERCURY_SCP;
	}

	@ApiDocumentation("Whether the controller supports downstream 485 sub-controllers. Only relevant for EP-1501. Null interpreted as auto-detect from hardware configuration.")
	@XmlAttribute
	public Boolean getEnableDownstream()
	{
		return this.enableDownstream;
	}

	public void setEnableDownstream(Boolean enableDownstream)
	{
		this.enableDownstream = enableDownstream;
	}

	@ApiDocumentation("Encryption type.")
	@XmlAttribute
	public MercuryScpEncryptionType getEncryptionType()
	{
		return this.encryptionType;
	}

	public void setEncryptionType(MercuryScpEncryptionType encryptionType)
	{
		this.encryptionType = encryptionType;
	}

	// Lazy many-to-one association, so several configs may point at the same key and the key is
	// loaded only when first accessed. XML goes through EncryptionKeyRefRefAdapter.
	@ApiDocumentation("AES master key 1 reference. For MercuryScpEncryptionType.AES_REQUIRED only.")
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

	@ApiDocumentation("AES master key 2 reference. For MercuryScpEncryptionType.AES_REQUIRED only.")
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

	// No range check: the value is stored as given, including null or numbers other than 1 and 2.
	@ApiDocumentation("AES master key index. Set to 1 for aesMasterKey1Ref, 2 for aesMasterKey2Ref.")
	@XmlAttribute
	public Integer getAesMasterKeyIndex()
	{
		return this.aesMasterKeyIndex;
	}

	public void setAesMasterKeyIndex(Integer aesMasterKeyIndex)
	{
		this.aesMasterKeyIndex = aesMasterKeyIndex;
	}

	@ApiDocumentation("Power supply type.")
	@XmlAttribute
	public MercuryAliroPowerSupplyType getPowerSupplyType()
	{
		return this.powerSupplyType;
	}

	public void setPowerSupplyType(MercuryAliroPowerSupplyType powerSupplyType)
	{
		this.powerSupplyType = powerSupplyType;
	}

	@ApiDocumentation("Whether the server should verify the controller certificate. Overrides MercuryDriverConfig if set.")
	@XmlAttribute
	public Boolean getVerifyControllerCert()
	{
		return this.verifyControllerCert;
	}

	public void setVerifyControllerCert(Boolean verifyControllerCert)
	{
		this.verifyControllerCert = verifyControllerCert;
	}
}
