/*
 * Holds the one value returned when a signup starts: a token string, written as an XML attribute,
 * that later signup steps take back. The class is also a JPA entity in the second-level cache with
 * non-strict read-write use. Like its sibling signup results, it carries a
 * SerializationConditional tag excluding NO_WEB_APP_PUBLISHER.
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

@ApiDocumentation("Result of a /signup/begin call: the signup session token for the subsequent steps.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SignupBeginResult", namespace="minotro.com")
@XmlType(name="SignupBeginResult", namespace="minotro.com", propOrder="signupToken")
@SerializationOrder(propOrder = {"signupToken"})
public class SignupBeginResult {
    private String signupToken;

    @ApiDocumentation("The signup session token to pass to the subsequent /signup/* steps.")
    @XmlAttribute
    public String getSignupToken() { return signupToken; }
    public void setSignupToken(String signupToken) { this.signupToken = signupToken; }
}
