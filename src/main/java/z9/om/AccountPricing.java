/*
 * Persists per-account monthly prices as a JPA entity, mapping each billable Quantifiable to an
 * integer price in USD cents stored in an element-collection table. The account link is a lazy
 * many-to-one that, unlike AccountLicense's, is neither required nor unique. The mapping alone
 * therefore allows several pricing rows per Account, or a row with no account. The price map
 * starts empty and setters swap references directly; the entity is version-checked and held in
 * Hibernate's second-level cache.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.validation.SafeHtml;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("Per-account usage pricing (monthly USD cents per billable Quantifiable) for self-signup / Stripe billing.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AccountPricing", namespace = "minotro.com")
@XmlType(name = "AccountPricing", namespace = "minotro.com", propOrder = {
        "unid",
        "version",
        "comments",
        "account",
        "monthlyPrice",
})
public class AccountPricing implements Versioned, IntUnique, Commented, AccountLinked {

    // persisted members:
    private Integer                             unid;
    // Incremented by Hibernate via @Version, so a write from a stale copy fails with an
    // optimistic-lock error.
    private Integer                             version;
    private String                              comments;
    private Account                             account;
    // Values are whole USD cents: 1999 means 19.99 USD per month for that Quantifiable. An int
    // caps a price at 2147483647 cents, and keys must be non-null.
    private Map<Quantifiable, Integer>          monthlyPrice = new HashMap<>();

    // Public no-argument constructor that JPA and JAXB need to create instances.
    public AccountPricing() {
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

    @Override
    @ApiDocumentation("the Account this AccountPricing is set at")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value = AccountRefAdapter.class)
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount( final Account account ) {
        this.account = account;
    }

    // this member is persisted
    @ApiDocumentation("Monthly price per billable Quantifiable (value in USD cents), set at this account level.")
    @MapKeyColumn(nullable = false)
    @ElementCollection
    public Map<Quantifiable, Integer> getMonthlyPrice() {
        return monthlyPrice;
    }

    // Replaces the map reference, so passing null makes getMonthlyPrice return null.
    public void setMonthlyPrice( final Map<Quantifiable, Integer> monthlyPrice ) {
        this.monthlyPrice = monthlyPrice;
    }
}
