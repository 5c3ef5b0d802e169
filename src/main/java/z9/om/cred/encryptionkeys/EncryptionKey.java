/*
 * Stores an actual key as a database row: the raw key bytes with their algorithm name, size in
 * bits, lookup identifier and owning Account. EncryptionKeyRef's constructor can point at such a
 * row by using the DB keystore identifier. Mapping, validation and XML annotations sit on the
 * getters, so JPA uses property access and reads and writes through these accessors; moving the
 * annotations to fields would change that. Validation requires a non-blank algorithm and key
 * identifier, non-null bytes and a size of at least 1, and the class-level constraints are checked
 * alongside these.
 */
package z9.om.cred.encryptionkeys;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Version;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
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
import z9.validation.EncryptionKeyValid;
import z9.validation.UniqueKeyIdentifier;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("The collection of EncryptionKey serves as a db-based keystore."
		+ "  Note that this is only one possible way of storing the encryption keys referenced by EncryptionKeyRef.")
@Community
@UniqueKeyIdentifier
@EncryptionKeyValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EncryptionKey", namespace = "minotro.com")
@XmlType(name = "EncryptionKey", namespace = "minotro.com", propOrder = {"unid", "tag", "uuid", "version", "algorithm", "size", "keyIdentifier", "bytes", "account"})
@SerializationOrder(propOrder = {"unid", "tag", "uuid", "version", "algorithm", "size", "keyIdentifier", "bytes", "account"})
public class EncryptionKey implements IntUnique, Versioned, Taggable, Uuidable, AccountLinked {
	public EncryptionKey() {}
	// Sets only the key data. Unid and version stay null for the persistence provider to fill, and
	// tag, uuid and account stay null. The byte array is kept by reference, not copied.
	public EncryptionKey(String algorithm, int size, String keyIdentifier, byte[] bytes) {
		this.algorithm = algorithm;
		this.size = size;
		this.keyIdentifier = keyIdentifier;
		this.bytes = bytes;
	}

	private Integer unid;
	private String tag;
	private String uuid;
	private Integer version;
	private String algorithm;
	private Integer size;
	private String keyIdentifier;
	private byte[] bytes;
	private Account account;

	// Null until the entity is persisted, when the generator assigns it.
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

	@ApiDocumentation("tag.")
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

	@ApiDocumentation("UUID.")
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

	// Managed by the persistence provider, which bumps it on each update and rejects a write whose
	// version no longer matches the row.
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

	// Bean Validation treats a null Integer as passing @Min, so only a set value below 1 fails.
	// The int constructor always sets a value; the no-arg constructor leaves it null.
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

	@ApiDocumentation("Identifier to be looked up by.  May be defined in KeyIds, or may be a custom value.")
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

	// The column is declared not null with length 25000. An empty array still passes @NotNull,
	// while key material longer than that length may not fit the mapped column.
	@ApiDocumentation("The binary bytes of the key.")
	@Community
	@Column(length = 25000, nullable = false)
	@NotNull
	@XmlElement
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	// Loaded lazily, so reading it after the session closes may fail. XML marshalling goes through
	// AccountRefAdapter.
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
