/*
 * Returns the outcome of finishing a signup: the new account's numeric unid, its string account id
 * and name, and an optional checkout link. Each of the four values is an XML attribute. The same
 * order is given to both XmlType and SerializationOrder, so a change to one list should be made to
 * the other.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * Result of the {@code /signup/complete} call: the created account, plus the
 * Stripe Checkout URL to send the visitor to for card entry.
 */
@ApiDocumentation("Result of a /signup/complete call: the created account plus the Stripe Checkout URL to redirect to (null if no billing hand-off).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SignupCompleteResult", namespace="minotro.com")
@XmlType(name="SignupCompleteResult", namespace="minotro.com", propOrder={"accountUnid","accountId","name","checkoutUrl"})
@SerializationOrder(propOrder = {"accountUnid","accountId","name","checkoutUrl"})
public class SignupCompleteResult {
    // Integer rather than int, so the attribute can be absent: a null unid is left out of the XML
    // rather than written as zero.
    private Integer accountUnid;
    private String accountId;
    private String name;
    // Stored exactly as set; nothing in this class builds or checks the link.
    private String checkoutUrl;

    @ApiDocumentation("Unique id of the created account.")
    @XmlAttribute
    public Integer getAccountUnid() { return accountUnid; }
    public void setAccountUnid(Integer accountUnid) { this.accountUnid = accountUnid; }

    @ApiDocumentation("Account id of the created account.")
    @XmlAttribute
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }

    @ApiDocumentation("Name of the created account.")
    @XmlAttribute
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @ApiDocumentation("Stripe Checkout URL to redirect to in order to save a card.  Null if no billing hand-off is configured.")
    @XmlAttribute
    public String getCheckoutUrl() { return checkoutUrl; }
    public void setCheckoutUrl(String checkoutUrl) { this.checkoutUrl = checkoutUrl; }
}
