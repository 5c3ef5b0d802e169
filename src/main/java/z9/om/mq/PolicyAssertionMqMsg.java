/*
 * Message body for one policy assertion change: a policy reference, a boolean state and the
 * assertion itself, plus a log prefix and an optional producer id, sequence number, priority,
 * temporary flag and key. Scalars map to XML attributes while policy and assertion are nested, and
 * JPA embeds both through @Embedded on the getters. PolicyAssertionSnapshot carries a list of
 * these.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.om.evt.EvtPolicyRef;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyPriority;

@XmlRootElement(name = "PolicyAssertionMqMsg", namespace = "minotro.com")
@XmlType(name = "PolicyAssertionMqMsg", namespace = "minotro.com"
        , propOrder = {"policy", "state", "assertion", "logPrefix", "producerId", "seq", "policyPriority", "temporary", "key"})
@Embeddable
public class PolicyAssertionMqMsg {

    private EvtPolicyRef policy;
    // Primitive, so it defaults to false and can never be null, unlike the boxed temporary flag.
    private boolean state;
    private PolicyAssertion assertion;
    private String logPrefix;
    private String producerId;
    private Long seq;
    private PolicyPriority policyPriority;
    // Boxed Boolean, so it has three values: true, false, or null when never set.
    private Boolean temporary;
    private String key;

    public PolicyAssertionMqMsg() {
    }

    // Fills only the four core fields. producerId, seq, policyPriority, temporary and key stay
    // null until their setters run, so code reading those getters must allow for null.
    public PolicyAssertionMqMsg(EvtPolicyRef policy, boolean state, PolicyAssertion assertion, String logPrefix) {
        this.policy = policy;
        this.state = state;
        this.assertion = assertion;
        this.logPrefix = logPrefix;
    }

    @Embedded
    public EvtPolicyRef getPolicy() {
        return policy;
    }

    public void setPolicy(EvtPolicyRef policy) {
        this.policy = policy;
    }

    @XmlAttribute
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Embedded
    public PolicyAssertion getAssertion() {
        return assertion;
    }

    public void setAssertion(PolicyAssertion assertion) {
        this.assertion = assertion;
    }

    @XmlAttribute
    public String getLogPrefix() {
        return logPrefix;
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    @XmlAttribute
    public String getProducerId() {
        return producerId;
    }

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    @XmlAttribute
    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    @XmlAttribute
    public PolicyPriority getPolicyPriority() {
        return policyPriority;
    }

    public void setPolicyPriority(PolicyPriority policyPriority) {
        this.policyPriority = policyPriority;
    }

    @XmlAttribute
    public Boolean getTemporary() {
        return temporary;
    }

    public void setTemporary(Boolean temporary) {
        this.temporary = temporary;
    }

    @XmlAttribute
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
