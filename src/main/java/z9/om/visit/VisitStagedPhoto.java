/*
 * Persists one staged photo as its own JPA entity, pairing an embedded Image with a one-to-one
 * link to its Visit and a lazy link to an Account. With @Id on a getter, JPA uses property access,
 * so mapping annotations belong on getters. The nonstrict read-write second-level cache may
 * briefly serve stale state after another transaction's update.
 */
package z9.om.visit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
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
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.xml.AccountRefAdapter;

/**
 * The visitor's staged photo for a {@link Visit}, held as an {@link Image} during
 * pre-registration. At check-in the image is copied into the materialized CredHolder's
 * {@code CredHolderPhoto}.
 *
 * <p>Classified {@code @PII} (carries the {@link Image}).</p>
 */

@ApiDocumentation("A visitor's staged photo (Image) held on a Visit during pre-registration; copied to the CredHolderPhoto at check-in.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "VisitStagedPhoto", namespace = "minotro.com")
@XmlType(name = "VisitStagedPhoto", namespace = "minotro.com", propOrder = {"unid", "tag", "uuid", "version", "image", "account"})
public class VisitStagedPhoto implements IntUnique, Versioned, Taggable, Uuidable, ImageContainer, AccountLinked {
	private Integer unid;
	private String tag;
	private String uuid;
	private Integer version;
	private Visit visit;
	// Starts as an empty Image so getImage is non-null on a new instance, but setImage accepts and
	// stores null.
	private Image image = new Image();
	private Account account;

	// unid is null until the entity is persisted; AUTO lets the provider pick how it is generated.
	@ApiDocumentation(value = "Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public @Override Integer getUnid() {
		return unid;
	}

	public @Override void setUnid(Integer unid) {
		this.unid = unid;
	}

	// Tag and uuid are capped at 36 characters as both column length and validation, which fits a
	// hyphenated UUID string: 32 hex digits plus 4 hyphens.
	@ApiDocumentation(value = "tag.")
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public @Override String getTag() {
		return tag;
	}

	public @Override void setTag(String tag) {
		this.tag = tag;
	}

	@ApiDocumentation(value = "UUID.")
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public @Override String getUuid() {
		return uuid;
	}

	public @Override void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// The provider increments this on each update and rejects an update whose version no longer
	// matches the row, so callers should not set it by hand.
	@ApiDocumentation(value = "Version (for optimistic locking)")
	@Version
	@XmlAttribute
	public @Override Integer getVersion() {
		return version;
	}

	public @Override void setVersion(Integer val) {
		version = val;
	}

	// Without mappedBy this side owns the relation, so this entity's table holds the reference to
	// Visit; since XML and serialization skip it, it must be set in code.
	@XmlTransient
	@SerializationTransient
	@OneToOne
	public Visit getVisit() {
		return visit;
	}

	public void setVisit(Visit visit) {
		this.visit = visit;
	}

	@ApiDocumentation(value = "Image.")
	@PII
	@Embedded
	public @Override Image getImage() {
		return image;
	}

	public @Override void setImage(Image image) {
		this.image = image;
	}

	// Lazy fetch means getAccount may return an uninitialized proxy that needs an open persistence
	// context when first touched.
	@ApiDocumentation(value = "Account.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	public @Override Account getAccount() {
		return account;
	}

	public @Override void setAccount(Account account) {
		this.account = account;
	}
}
