/*
 * Persists a registered OAuth client as a cached JPA entity. The inherited name serves as the
 * client id, and alongside it the class stores a required redirect URI and the hash of the client
 * secret. Class-level validators check that the name and the redirect URI are unique. The hash is
 * kept out of XML and the lighter property filters and is censored as a password elsewhere. The
 * id, comments and redirect URI appear in XML as attributes.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueRedirectUri;

/**
 * Hibernate's nonstrict read-write second-level cache does not lock cached entries, so another
 * session can briefly read a stale registration after an update.
 */
@ApiDocumentation ("A registered OAuth client, with a client id and callback url, where the client id is the name.")
@SerializationConditional (exclude = "NO_DATA_UNUSED")
@UniqueName
@UniqueRedirectUri
@Entity
@Cache (usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement (namespace = "vendor.example", name = "OauthClientRegistration")
@XmlType (namespace = "vendor.example", name = "OauthClientRegistration", propOrder = { "unid", "comments", "redirectUri" })
public class OauthClientRegistration extends Named_Versioned_ChangeTracked_AccountLinked implements IntUnique, Named, Commented
{
    private Integer unid;
    private String  comments;
    private String  redirectUri;

    private String clientSecretHash;

    // Database-generated key; it stays null until the entity is persisted.
    @ApiDocumentation ("Unique ID.")
    @Id
    @GeneratedValue (strategy = GenerationType.AUTO)
    @Override
    @XmlAttribute
    public Integer getUnid ()
    {
        return unid;
    }

    @Override
    public void setUnid (Integer unid)
    {
        this.unid = unid;
    }

    @ApiDocumentation ("Comments.")
    @SafeHtml
    @Override
    @XmlAttribute
    @Size (min = 0, max = 500)
    @Column (length = 500)
    public String getComments ()
    {
        return comments;
    }

    @Override
    public void setComments (String comments)
    {
        this.comments = comments;
    }

    // Two layers guard this value. @NotBlank rejects null, empty or whitespace-only values at
    // validation time, and the non-null column rejects null at the database even if validation is
    // skipped.
    @ApiDocumentation ("Redirect URI.")
    @SafeHtml
    @NotBlank
    @Column (nullable = false)
    @XmlAttribute
    @Size (min = 0, max = 255)
    public String getRedirectUri ()
    {
        return redirectUri;
    }

    public void setRedirectUri (String redirectUri)
    {
        this.redirectUri = redirectUri;
    }

    // Excluded from the IDENTITY, MINIMAL, SUMMARY and HIERARCHY filters; fuller serializations
    // censor it as a password. The 64-character column bounds the stored hash length.
    @XmlTransient   /* never from XML  */
    @ExcludedByPropertyFilter (filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    @SerializationPassword
    @Size (min = 0, max = 64)
    @Column (length = 64)
    public String getClientSecretHash ()
    {
        return clientSecretHash;
    }

    // Stores the given string unchanged; nothing in this class computes the hash.
    public void setClientSecretHash (String clientSecretHash)
    {
        this.clientSecretHash = clientSecretHash;
    }
}
