/*
 * Flat, serializable form of a temporary policy: a name, an evaluation order, a priority and an
 * expiry, the account and device unids, a DevAspect with a property name string, the assertion to
 * apply, and a log prefix. Every scalar is an XML attribute in the propOrder sequence, while the
 * assertion is nested and JPA embeds it. The full constructor and the setters are the two ways to
 * fill it. The no-argument constructor leaves every field null.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.om.dev.state.DevAspect;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.PolicyPriority;

@XmlRootElement(name = "SerializableTemporaryPolicy", namespace = "minotro.com")
@XmlType(name = "SerializableTemporaryPolicy", namespace = "minotro.com", propOrder = {
        "name"
        , "evalOrder"
        , "policyPriority"
        , "expires"
        , "accountUnid"
        , "devUnid"
        , "devAspect"
        , "devAspectStateProperty"
        , "assertion"
        , "logPrefix"
})
// serialized for MQ
@Embeddable
public class SerializableTemporaryPolicy {

    private String name;
    // Boxed Integer, so it is null when unset rather than defaulting to 0 as a primitive would.
    private Integer evalOrder;
    private PolicyPriority policyPriority;
    // A java.util.Date written as an XML attribute, which JAXB renders in its default date-time
    // form. When the value is null, the attribute is left out.
    private Date expires;
    private Integer accountUnid;
    private Integer devUnid;
    private DevAspect devAspect;
    private String devAspectStateProperty;
    // Holds a DevAspectStatePolicyAssertion rather than the PolicyAssertion type that
    // PolicyAssertionMqMsg uses. The @Embedded annotation on its getter makes JPA store its fields
    // inline with this object.
    private DevAspectStatePolicyAssertion assertion;
    private String logPrefix;

    public SerializableTemporaryPolicy() {
    }

    // Assigns all ten fields by position. Several of them share a type: evalOrder, accountUnid and
    // devUnid are all Integer, and name, devAspectStateProperty and logPrefix are all String.
    // Swapped arguments therefore still compile.
    public SerializableTemporaryPolicy(String name, Integer evalOrder, PolicyPriority policyPriority, Date expires, Integer accountUnid, Integer devUnid, DevAspect devAspect, String devAspectStateProperty, DevAspectStatePolicyAssertion assertion, String logPrefix) {
        this.name = name;
        this.evalOrder = evalOrder;
        this.policyPriority = policyPriority;
        this.expires = expires;
        this.accountUnid = accountUnid;
        this.devUnid = devUnid;
        this.devAspect = devAspect;
        this.devAspectStateProperty = devAspectStateProperty;
        this.assertion = assertion;
        this.logPrefix = logPrefix;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public Integer getEvalOrder() {
        return evalOrder;
    }

    public void setEvalOrder(Integer evalOrder) {
        this.evalOrder = evalOrder;
    }

    @XmlAttribute
    public PolicyPriority getPolicyPriority() {
        return policyPriority;
    }

    public void setPolicyPriority(PolicyPriority policyPriority) {
        this.policyPriority = policyPriority;
    }

    @XmlAttribute
    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    @XmlAttribute
    public Integer getAccountUnid() {
        return accountUnid;
    }

    public void setAccountUnid(Integer accountUnid) {
        this.accountUnid = accountUnid;
    }

    @XmlAttribute
    public Integer getDevUnid() {
        return devUnid;
    }

    public void setDevUnid(Integer devUnid) {
        this.devUnid = devUnid;
    }

    @XmlAttribute
    public DevAspect getDevAspect() {
        return devAspect;
    }

    public void setDevAspect(DevAspect devAspect) {
        this.devAspect = devAspect;
    }

    @XmlAttribute
    public String getDevAspectStateProperty() {
        return devAspectStateProperty;
    }

    public void setDevAspectStateProperty(String devAspectStateProperty) {
        this.devAspectStateProperty = devAspectStateProperty;
    }

    @Embedded
    public DevAspectStatePolicyAssertion getAssertion() {
        return assertion;
    }

    public void setAssertion(DevAspectStatePolicyAssertion assertion) {
        this.assertion = assertion;
    }

    @XmlAttribute
    public String getLogPrefix() {
        return logPrefix;
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
    }
}
