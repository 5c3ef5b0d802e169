/*
 * Persists and serializes a mobile device record: its name, operating system, 64-bit mobile ID,
 * phone number, confirmation state, language, push token and a lazy reference to its public key.
 * Each property is a plain field behind a getter and setter. The annotations on the getters, not
 * on the fields, drive JPA mapping, bean validation and XML output, and propOrder fixes the XML
 * order. The link to credential holder phones is kept for persistence only and is left out of XML
 * and other serialization.
 */
package z9.om.mobile;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.credholder.CredHolderPhone;
import z9.validation.SafeHtml;
import z9.validation.UniqueMobileId;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation("A mobile device which is potentially using a Z9-based mobile credential app.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@UniqueMobileId
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "MobileDevice", namespace = "minotro.com")
@XmlType(name = "MobileDevice", namespace = "minotro.com", propOrder = { "unid", "name", "enabled", "os", "mobileId", "phoneNumber", "confirmed", "lastConfirmationRequestSent", "confirmationDate", "publicKey", "language", "pushToken" })
public class MobileDevice extends Versioned_ChangeTracked implements IntUnique, Named, EnableDisable {

	// Variables
	private Integer unid;
	private String name;
	private boolean enabled;
	private MobileOS os;
	private Long mobileId;
	private String phoneNumber;
	private boolean confirmed;
	private Date lastConfirmationRequestSent;
	private Date confirmationDate;
	private EncryptionKeyRef publicKey;
	private String language;
	private String pushToken;
	// Starts as an empty set, so getCredHolderPhones returns null only after setCredHolderPhones
	// is given null.
	private Set<CredHolderPhone> credHolderPhones = new HashSet<CredHolderPhone>();

	/**
	 * Creates a new {@link MobileDevice} instance.
	 */
	public MobileDevice() {
		super();
	}

	// Built from phoneNumber alone, so a device without a number yields "[MobileDevice null] ".
	// The trailing space lets callers append a message directly.
	public String logPrefix() {
		return "[MobileDevice " + phoneNumber + "] ";
	}
	
	// Because @Id is on this getter, JPA uses property access and reads and writes every mapped
	// property through its getter and setter. The unid stays null until the provider assigns it on
	// persist.
	@Override()
	@ApiDocumentation("Unique ID.")
	@Id()
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute()
	public Integer getUnid() {
		return unid;
	}

	@Override()
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	// Validation needs at least one non-whitespace character and at most 255 characters, and
	// @SafeHtml adds its own markup check. The column is also NOT NULL.
	@Override()
	@ApiDocumentation("Name of the mobile device.")
	@SafeHtml()
	@NotBlank()
	@Column(nullable = false)
	@XmlAttribute()
	@Size(min = 0, max = 255)
	public String getName() {
		return name;
	}

	@Override()
	public void setName(String name) {
		this.name = name;
	}

	@Override()
	@ApiDocumentation("Whether this mobile device is enabled (active), or not.")
	@XmlAttribute()
	public boolean getEnabled() {
		return enabled;
	}

	@Override()
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@ApiDocumentation("The operating system of the mobile device.")
	@XmlAttribute()
	public MobileOS getOs() {
		return os;
	}

	public void setOs(MobileOS os) {
		this.os = os;
	}

	// The setter does not block a later change, so keeping the number fixed after creation, as the
	// documented confirmation needs, is left to callers.
	@ApiDocumentation("Actual phone number of the mobile device.  Must be unique.  Must be properly formatted in order to receive texts.  Not to be modified after creation, as the confirmation relies on this being unchanged. ")
	@PII()
	@XmlAttribute()
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@ApiDocumentation("Unique 64-bit mobile device identifier.")
	@XmlAttribute()
	public Long getMobileId() {
		return mobileId;
	}

	public void setMobileId(Long mobileId) {
		this.mobileId = mobileId;
	}

	// Loaded lazily as a many-to-one, so several devices may share one key row. Touching it
	// outside an open session can fail.
	@ApiDocumentation("(reference to) public key of mobile device.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(value = EncryptionKeyRefRefAdapter.class)
	public EncryptionKeyRef getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(EncryptionKeyRef publicKey) {
		this.publicKey = publicKey;
	}

	// confirmed, confirmationDate and lastConfirmationRequestSent are set independently, and
	// nothing here keeps them consistent.
	@ApiDocumentation("Whether the phone number has been confirmed by texting a code, or some other comparable method.")
	@XmlAttribute()
	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	@ApiDocumentation("The date of the last confirmation request (code) sent to the mobile device, if any.")
    @XmlAttribute()
	public Date getLastConfirmationRequestSent() {
		return lastConfirmationRequestSent;
	}

	public void setLastConfirmationRequestSent(Date lastConfirmationRequestSent) {
		this.lastConfirmationRequestSent = lastConfirmationRequestSent;
	}

	@ApiDocumentation("The date that the phone number was actually confirmed by texting a code, if any.")
    @XmlAttribute()
	public Date getConfirmationDate() {
		return confirmationDate;
	}

	public void setConfirmationDate(Date confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	@ApiDocumentation("The language code of the user of this mobile device.")
    @XmlAttribute()
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@ApiDocumentation("Native-push (FCM/APNs) registration token for this install, used to wake AccessFlex for an incoming intercom call.")
    @XmlAttribute()
	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	// This is the inverse side: mappedBy makes the mobileDevice property on CredHolderPhone own
	// the link, so adding to this set alone links no row. The cascade covers only persist.
	@OneToMany(mappedBy = "mobileDevice", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
	@XmlTransient()
	@SerializationTransient()
	public Set<CredHolderPhone> getCredHolderPhones() {
		return credHolderPhones;
	}

	// Replaces the set reference itself, so the passed set becomes the live collection.
	public void setCredHolderPhones(Set<CredHolderPhone> cameraSubjects) {
		this.credHolderPhones = cameraSubjects;
	}
}
