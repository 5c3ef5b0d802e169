/*
 * Reports which account a Stripe customer id was linked to, as two XML attributes set and read
 * through plain accessors. The class is marked both as a JPA entity with a Hibernate second-level
 * cache in non-strict read-write mode and as a JAXB root element, and it holds no logic.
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

@ApiDocumentation("Result of an /account/linkStripeCustomer call: the account the Stripe customer was linked to.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "LinkStripeCustomerResult", namespace = "minotro.com")
@XmlType(name = "LinkStripeCustomerResult", namespace = "minotro.com", propOrder = {
		"accountUnid",
		"stripeCustomerId"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"accountUnid",
		"stripeCustomerId"
})
public class LinkStripeCustomerResult {

	// Boxed so it can be null, in which case the attribute is left out of the XML.
	private Integer accountUnid;
	// Kept as an opaque string; nothing here checks its format.
	private String stripeCustomerId;

    /**
     * Gets the value of accountUnid.
     */
	@ApiDocumentation("Unique id of the account the Stripe customer was linked to.")
	@XmlAttribute
	public Integer getAccountUnid() {
		return accountUnid;
	}

	public void setAccountUnid(Integer value) {
		this.accountUnid = value;
	}

    /**
     * Gets the value of stripeCustomerId.
     */
	@ApiDocumentation("The Stripe customer id that was linked.")
	@XmlAttribute
	public String getStripeCustomerId() {
		return stripeCustomerId;
	}

	// Stores the value as given; null clears it.
	public void setStripeCustomerId(String value) {
		this.stripeCustomerId = value;
	}
	
}
