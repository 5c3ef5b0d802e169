/*
 * Holds the rolled-up billing snapshot for a payer account: the account's identity and billing
 * fields, one AccountBillingSnapshotLine per billable Quantifiable, and the combined monthly
 * total. It is a JPA entity with second-level caching whose lines are stored as an element
 * collection. JAXB marshals the scalar fields as attributes and the lines as child elements.
 * Nothing here computes counts or totals; the code that builds the snapshot supplies every value
 * through the setters.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.AccountBillingStatus;

/**
 * The two property lists must stay identical and name every serialized property. A new property
 * has to be added to both, and JAXB rejects a mapped property that is missing from propOrder.
 */
@ApiDocumentation("Result of an /account/billingSnapshot call: rolled-up billable usage x resolved monthly price"
    + " (monetary values in USD cents).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AccountBillingSnapshotResult", namespace = "minotro.com")
@XmlType(name = "AccountBillingSnapshotResult", namespace = "minotro.com", propOrder =
    {
        "accountUnid",
        "accountId",
        "name",
        "subtreeAccountCount",
        "billingStatus",
        "stripeCustomerId",
        "billingCycleAnchor",
        "lines",
        "totalMonthly",
        "cancelEffectiveDate",
    })
@SerializationOrder(propOrder =
    {
        "accountUnid",
        "accountId",
        "name",
        "subtreeAccountCount",
        "billingStatus",
        "stripeCustomerId",
        "billingCycleAnchor",
        "lines",
        "totalMonthly",
        "cancelEffectiveDate",
    })
public class AccountBillingSnapshotResult
{
    private Integer                             accountUnid;
    private String                              accountId;
    private String                              name;
    private Integer                             subtreeAccountCount;
    private AccountBillingStatus                billingStatus;
    private String                              stripeCustomerId;
    private Date                                billingCycleAnchor;
    // Starts as an empty list, so a new snapshot reports no lines rather than null.
    private List<AccountBillingSnapshotLine>    lines = new ArrayList<>();
    // Described as the total across all lines but stored independently, so changing the lines does
    // not update it.
    private Long                                totalMonthly;
    private Date                                cancelEffectiveDate;

    // No-argument constructor that JPA and JAXB need in order to instantiate the result before the
    // setters run.
    public AccountBillingSnapshotResult()
    {
    }

    @ApiDocumentation("The payer account's unique id.")
    @XmlAttribute
    public Integer getAccountUnid()
    {
        return accountUnid;
    }

    public void setAccountUnid(Integer accountUnid)
    {
        this.accountUnid = accountUnid;
    }

    @ApiDocumentation("The payer account's account id.")
    @XmlAttribute
    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    @ApiDocumentation("The payer account's name.")
    @XmlAttribute
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @ApiDocumentation("Number of accounts rolled up (the payer account plus its descendants).")
    @XmlAttribute
    public Integer getSubtreeAccountCount()
    {
        return subtreeAccountCount;
    }

    public void setSubtreeAccountCount(Integer subtreeAccountCount)
    {
        this.subtreeAccountCount = subtreeAccountCount;
    }

    @ApiDocumentation("The payer account's coarse billing status.")
    @XmlAttribute
    public AccountBillingStatus getBillingStatus()
    {
        return billingStatus;
    }

    public void setBillingStatus(AccountBillingStatus billingStatus)
    {
        this.billingStatus = billingStatus;
    }

    @ApiDocumentation("The payer account's Stripe customer id, if linked.  Null if not linked.")
    @XmlAttribute
    public String getStripeCustomerId()
    {
        return stripeCustomerId;
    }

    public void setStripeCustomerId(String stripeCustomerId)
    {
        this.stripeCustomerId = stripeCustomerId;
    }

    @ApiDocumentation("The payer account's billing cycle anchor (signup date).  Null if not billing-managed.")
    @XmlAttribute
    public Date getBillingCycleAnchor()
    {
        return billingCycleAnchor;
    }

    public void setBillingCycleAnchor(Date billingCycleAnchor)
    {
        this.billingCycleAnchor = billingCycleAnchor;
    }

    // Returns the live list, so callers can add lines to it directly. @ElementCollection persists
    // each line's embedded fields in a separate collection table tied to this result.
    @ApiDocumentation("One line per billable Quantifiable.")
    @ElementCollection
    public List<AccountBillingSnapshotLine> getLines()
    {
        return lines;
    }

    // Stores the given list itself, not a copy, so later changes to the caller's list show up
    // here. A null argument replaces the empty default with null.
    public void setLines(List<AccountBillingSnapshotLine> lines)
    {
        this.lines = lines;
    }

    @ApiDocumentation("The combined monthly total across all lines (USD cents).")
    @XmlAttribute
    public Long getTotalMonthly()
    {
        return totalMonthly;
    }

    public void setTotalMonthly(Long totalMonthly)
    {
        this.totalMonthly = totalMonthly;
    }

    // Null means no cancellation is pending; a non-null date is the day service ends and the
    // account is suspended.
    @ApiDocumentation("When a cancellation is pending, the date service ends and the account is suspended."
        + "  Null = no pending cancellation.")
    @XmlAttribute
    public Date getCancelEffectiveDate()
    {
        return cancelEffectiveDate;
    }

    public void setCancelEffectiveDate(Date cancelEffectiveDate)
    {
        this.cancelEffectiveDate = cancelEffectiveDate;
    }

}
