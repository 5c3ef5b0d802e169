/*
 * Holds a single URL string returned from a billing portal request, as both a JAXB root element
 * and a cached JPA entity.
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
 * Both propOrder lists hold only portalUrl; a new property has to be added to each.
 */
@ApiDocumentation("Result of an /account/billingPortalUrl call: the Stripe Customer Portal URL to redirect the dealer to.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "BillingPortalUrlResult", namespace = "minotro.com")
@XmlType(name = "BillingPortalUrlResult", namespace = "minotro.com", propOrder = { "portalUrl" })
@SerializationOrder(propOrder = { "portalUrl" })
public class BillingPortalUrlResult
{
    @ApiDocumentation("The Stripe Customer Portal URL to redirect the dealer to.")
    @XmlAttribute
    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    // Null until setPortalUrl is called, since the class has only the implicit no-argument
    // constructor.
    private String portalUrl;
}
