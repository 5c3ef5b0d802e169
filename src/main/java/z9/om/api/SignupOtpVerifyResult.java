/*
 * Reports whether a signup one-time code matched, as one Boolean XML attribute. It is mapped as a
 * cached JPA entity like the other signup results.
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

@ApiDocumentation("Result of a signup OTP verification: whether the supplied one-time code matched.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SignupOtpVerifyResult", namespace="minotro.com")
@XmlType(name="SignupOtpVerifyResult", namespace="minotro.com", propOrder="verified")
@SerializationOrder(propOrder = {"verified"})
public class SignupOtpVerifyResult {
    // Boxed Boolean, so an unset result stays null rather than false and its XML attribute is left
    // out. Only an explicit setVerified(false) yields a written false.
    private Boolean verified;

    @ApiDocumentation("True when the supplied one-time code matched.")
    @XmlAttribute
    public Boolean getVerified() { return verified; }
    public void setVerified(Boolean verified) { this.verified = verified; }
}
