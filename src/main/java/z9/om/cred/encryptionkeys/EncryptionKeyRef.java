/*
 * Points to a key held in some keystore by pairing a keystore identifier with a key identifier,
 * without storing key bytes. It also records the algorithm, bit size, which key type to encrypt
 * with, an optional embedded DiversificationSpec and the owning Account. It can be built from a
 * stored EncryptionKey, which fixes the keystore to KeystoreIds.DB, or from explicit values with
 * or without a diversification spec. Persistence, caching, validation and XML follow the same
 * getter-based pattern as EncryptionKey.
 */
package z9.om.cred.encryptionkeys;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Version;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationOrder;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("Reference to an encryption key in a keystore. Does not store the actual key.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EncryptionKeyRef", namespace = "minotro.com")
@XmlType(name = "EncryptionKeyRef", namespace = "minotro.com", propOrder = {"unid", "tag", "uuid", "version",
		"algorithm", "size", "keystoreIdentifier", "keyIdentifier", "encryptWithType", "diversificationSpec", "account"})
@SerializationOrder(propOrder = {"unid", "tag", "uuid", "version", "algorithm", "size", "keystoreIdentifier",
		"keyIdentifier", "encryptWithType", "diversificationSpec", "account"})
public class EncryptionKeyRef implements IntUnique, Versioned, Taggable, Uuidable, AccountLinked {
	public EncryptionKeyRef() {}
	// @NonNull is only an analysis hint, so a null key throws NullPointerException at the first
	// getter call. Algorithm, size, key identifier and account are copied across, but the identity
	// fields (unid, tag, uuid, version) are not, so persisting the result creates a separate row.
	// Size is copied as an Integer without unboxing, so a null size stays null.
	public EncryptionKeyRef(@NonNull EncryptionKey k) {
		this.algorithm = k.getAlgorithm();
		this.size = k.getSize();
		this.encryptWithType = null;
		// The source key is a database row, so the reference names the database keystore.
		this.keystoreIdentifier = KeystoreIds.DB;
		this.keyIdentifier = k.getKeyIdentifier();
		this.diversificationSpec = null;
		this.account = k.getAccount();
	}
	// Leaves account and the diversification spec null; the account has to be set separately.
	public EncryptionKeyRef(String algorithm, int size, EncryptionKeyType encryptWithType, String keystoreIdentifier,
			String keyIdentifier) {
		this.algorithm = algorithm;
		this.size = size;
		this.encryptWithType = encryptWithType;
		this.keystoreIdentifier = keystoreIdentifier;
		this.keyIdentifier = keyIdentifier;
		this.diversificationSpec = null;
	}
	// Stores the given spec object as is, sharing it with the caller.
	public EncryptionKeyRef(String algorithm, int size, EncryptionKeyType encryptWithType, String keystoreIdentifier,
			String keyIdentifier, DiversificationSpec diversificationSpec) {
		this.algorithm = algorithm;
		this.size = size;
		this.encryptWithType = encryptWithType;
		this.keystoreIdentifier = keystoreIdentifier;
		this.keyIdentifier = keyIdentifier;
		this.diversificationSpec = diversificationSpec;
	}

	private Integer unid;
	private String tag;
	private String uuid;
	private Integer version;
	private String algorithm;
	private Integer size;
	private String keystoreIdentifier;
	private String keyIdentifier;
	// No @Enumerated is given, so JPA's default ordinal mapping applies, and the stored number
	// depends on the declaration order of EncryptionKeyType's constants. XML output uses the
	// constant names.
	private EncryptionKeyType encryptWithType;
	// Null unless set. When present, its algorithm is stored in this entity's
	// diversificationAlgorithm column and its diversifiers in an element collection owned by this
	// entity.
	private DiversificationSpec diversificationSpec;
	private Account account;

	@ApiDocumentation("Unique ID.")
	@Community
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@ApiDocumentation("tag")
	@Community
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getTag() {
		return tag;
	}
	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@ApiDocumentation("UUID")
	@Community
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getUuid() {
		return uuid;
	}
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@ApiDocumentation("Version (for optimistic locking)")
	@Community
	@Version
	@XmlAttribute
	@Override
	public Integer getVersion() {
		return version;
	}
	@Override
	public void setVersion(Integer val) {
		version = val;
	}

	@ApiDocumentation("Algorithm name (Java security naming), e.g. \"RSA\".")
	@Community
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	public String getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	@ApiDocumentation("Size in bits.")
	@Community
	@Min(1)
	@XmlAttribute
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}

	// May be null, as the EncryptionKey-based constructor leaves it. EncryptionKeyType.invert maps
	// PUBLIC and PRIVATE onto each other.
	@ApiDocumentation("Which type (public, private, secret) to encrypt with."
			+ "  For asymmetric encryption, this should generally be "
			+ "PRIVATE.")
	@Community
	@XmlAttribute
	public EncryptionKeyType getEncryptWithType() {
		return encryptWithType;
	}
	public void setEncryptWithType(EncryptionKeyType encryptWithType) {
		this.encryptWithType = encryptWithType;
	}

	// Unlike the key identifier, this carries no blank check and no not-null column, so it may be
	// null.
	@ApiDocumentation("Identifier to indentify the key store in which this key is stored."
			+ "  May be defined in {@link KeystoreIds}, or may be a custom value.")
	@Community
	@XmlAttribute
	public String getKeystoreIdentifier() {
		return keystoreIdentifier;
	}
	public void setKeystoreIdentifier(String keystoreIdentifier) {
		this.keystoreIdentifier = keystoreIdentifier;
	}

	@ApiDocumentation("Identifier to look up key in a key store."
			+ "  May be defined in {@link KeyIds}, or may be a custom value.")
	@Community
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	public String getKeyIdentifier() {
		return keyIdentifier;
	}
	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}

	@ApiDocumentation("Diversification specification.")
	@Embedded
	public DiversificationSpec getDiversificationSpec() {
		return diversificationSpec;
	}
	public void setDiversificationSpec(DiversificationSpec diversificationSpec) {
		this.diversificationSpec = diversificationSpec;
	}

	// Lazy, so read it within an open session. XML marshalling goes through AccountRefAdapter.
	@ApiDocumentation("Account.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	@Override
	public Account getAccount() {
		return account;
	}
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}

}
