/*
 * Reports whether a signup one-time code went out, as a single Boolean attribute. The class is a
 * cached JPA entity and carries the same NO_WEB_APP_PUBLISHER exclusion tag as the other signup
 * results.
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

@ApiDocumentation("Result of a /signup/sendPhoneOtp call: whether the one-time code was sent.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SignupOtpSendResult", namespace="minotro.com")
@XmlType(name="SignupOtpSendResult", namespace="minotro.com", propOrder="sent")
@SerializationOrder(propOrder = {"sent"})
public class SignupOtpSendResult {
    // Boxed, so there are three states: true, false, and null when never set. A null value writes
    // no attribute at all.
    private Boolean sent;

    @ApiDocumentation("True when the one-time code was sent.")
    @XmlAttribute
    public Boolean getSent() { return sent; }
    public void setSent(Boolean sent) { this.sent = sent; }
}
