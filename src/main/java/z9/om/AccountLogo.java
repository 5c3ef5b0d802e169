/*
 * Persists an account's logo as a JPA entity that carries its image as an embedded component
 * alongside id, tag, UUID and version. It links back to its Account through a lazy one-to-one. It
 * implements several shared interfaces so generic code can reach each part, and the XML propOrder
 * lists properties in the order of those interfaces. Accessors read and write fields without
 * checks.
 */
package z9.om;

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
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("Logo (Image) associated with an Account.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AccountLogo", namespace = "minotro.com")
@XmlType(name = "AccountLogo", namespace = "minotro.com", propOrder = {
        "unid",
        "tag", // Taggable
        "uuid", // Uuidable
        "version", // Versioned
        "image", // ImageContainer
        "account",
})
public class AccountLogo implements IntUnique, Versioned, Taggable, Uuidable, ImageContainer, AccountLinked {

    private Integer unid;

    // tag and uuid are each capped at 36 characters by both the column length and @Size, so a
    // longer value fails @Size validation and would not fit the column.
    private String tag;
    private String uuid;
    // Maintained by Hibernate through @Version for optimistic locking, so an update from a stale
    // copy is rejected.
    private Integer version;

    // Starts as a new Image, so getImage is non-null until setImage passes null.
    private Image image = new Image();

    private Account account;

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("tag")
    @Column(length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(final String val) {
        tag = val;
    }

    @Override
    @ApiDocumentation("UUID")
    @Column(length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(final String val) {
        uuid = val;
    }

    @Override
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(final Integer val) {
        version = val;
    }

    @Override
    @ApiDocumentation("Image")
    @Embedded
    public Image getImage() {
        return image;
    }

    @Override
    public void setImage(final Image image) {
        this.image = image;
    }

    // The one-to-one is optional by JPA default, so a logo may be saved without an Account. The
    // Account is fetched lazily and converted by AccountRefAdapter in XML.
    @Override
    @ApiDocumentation("Account -- the owning Account; one logo per Account.")
    @OneToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value = AccountRefAdapter.class)
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount(final Account account) {
        this.account = account;
    }
}
