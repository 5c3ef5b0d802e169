/*
 * Persists one account's license grant as a JPA entity: the bundles it includes, counts per
 * Quantifiable, Quantifiables granted without a count, allowed DevPlatforms and an optional trial
 * end date. Each collection is stored in its own element-collection table and starts as an empty
 * set or map, so a new instance returns no null collection until a setter passes one. The account
 * link is required and its join column is unique, so each Account has at most one row. Entities
 * are cached in Hibernate's second-level cache with nonstrict read-write semantics and versioned
 * for optimistic locking.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.license.Bundle;
import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.DevPlatform;
import z9.validation.SafeHtml;
import z9.validation.UniqueAccountLicense;
import z9.xml.AccountRefAdapter;
import z9.xml.DateAdapter;

@ApiDocumentation("A sub-license for a specific account.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@UniqueAccountLicense
@XmlRootElement(name = "AccountLicense", namespace = "minotro.com")
@XmlType(name = "AccountLicense", namespace = "minotro.com", propOrder = {
        "unid",
        "version",
        "comments",
        "account",
        "bundles",
        "licensedQuantities",
        "licensedBooleanQuantifiables",
        "licensedDevPlatforms",
        "trialExpirationDate",
})
public class AccountLicense implements Versioned, IntUnique, Commented, AccountLinked {

    // persisted members:
    private Integer                             unid;
    // Managed by Hibernate through @Version: it is incremented on each update and checked so that
    // a stale write fails. Callers should not change it.
    private Integer                             version;
    private String                              comments;
    private Account                             account;
    // Set semantics drop duplicate bundles; what counts as a duplicate depends on Bundle's equals.
    private Set<Bundle>                         bundles                         = new HashSet<>();
    // Maps each counted Quantifiable to its licensed amount; for example, a key mapped to 25
    // grants a quantity of 25. Keys may not be null because the map key column is non-nullable.
    private Map<Quantifiable, Integer>          licensedQuantities              = new HashMap<>();
    // Holds Quantifiables licensed as on/off features: presence in this set grants them, with no
    // count.
    private Set<Quantifiable>                   licensedBooleanQuantifiables    = new HashSet<>();
    private Set<DevPlatform>                    licensedDevPlatforms            = new HashSet<>();
    // A java.sql.Date, so it holds a date without a meaningful time of day; null means no trial
    // expiry is recorded.
    private Date                                trialExpirationDate;

    // No-argument constructor that JPA and JAXB use to instantiate the entity before filling its
    // fields.
    public AccountLicense() {
    }

    @Override
    @ApiDocumentation("Unique ID")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid( final Integer unid ) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion( final Integer val ) {
        version = val;
    }

    @Override
    @ApiDocumentation("Comments")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments( final String comments ) {
        this.comments = comments;
    }

    // The lazy fetch loads the Account only when it is first accessed, which requires the
    // persistence session to still be open. In XML the account is converted by AccountRefAdapter.
    @Override
    @ApiDocumentation("the Account this AccountLicense is for -- an Account has at most one AccountLicense")
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(unique = true) // ensure one AccountLicense per account
    @XmlJavaTypeAdapter(value = AccountRefAdapter.class)
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount( final Account account ) {
        this.account = account;
    }

    @ApiDocumentation("License Bundle elements in this AccountLicense")
    @ElementCollection
    public Set<Bundle> getBundles() {
        return bundles;
    }

    // Replaces the set reference itself, so passing null makes getBundles return null. The same
    // holds for the other collection setters.
    public void setBundles( final Set<Bundle> bundles ) {
        this.bundles = bundles;
    }

    // this member is persisted
    @ApiDocumentation("Licensed quantities (map of Quantifiable to Integer)")
    @MapKeyColumn(nullable = false)
    @ElementCollection
    public Map<Quantifiable, Integer> getLicensedQuantities() {
        return licensedQuantities;
    }

    public void setLicensedQuantities( final Map<Quantifiable, Integer> licensedQuantities ) {
        this.licensedQuantities = licensedQuantities;
    }

    // this member is persisted
    @ApiDocumentation("Licensed boolean Quantifiable values")
    @ElementCollection
    public Set<Quantifiable> getLicensedBooleanQuantifiables() {
        return licensedBooleanQuantifiables;
    }

    public void setLicensedBooleanQuantifiables( final Set<Quantifiable> licensedBooleanQuantifiables ) {
        this.licensedBooleanQuantifiables = licensedBooleanQuantifiables;
    }

    // this member is persisted
    @ApiDocumentation("Licensed DevPlatform values")
    @ElementCollection
    public Set<DevPlatform> getLicensedDevPlatforms() {
        return licensedDevPlatforms;
    }

    public void setLicensedDevPlatforms( final Set<DevPlatform> licensedDevPlatforms ) {
        this.licensedDevPlatforms = licensedDevPlatforms;
    }

    // this member is persisted
    @ApiDocumentation("Trial expiration date")
    @XmlAttribute
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    public Date getTrialExpirationDate() {
        return trialExpirationDate;
    }

    public void setTrialExpirationDate( final Date trialExpirationDate ) {
        this.trialExpirationDate = trialExpirationDate;
    }
}
