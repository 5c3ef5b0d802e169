/*
 * Policy action entity with discriminator DELAY holding one wait length in milliseconds.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/**
 * PolicyAction delays.
 */
@ApiDocumentation("PolicyAction delays.")
@Entity
@ExplicitDiscriminatorValue("DELAY")
@XmlType(name = "DelayPolicyAction", namespace = "minotro.com", propOrder = {
        "delayMillis"
})
public class DelayPolicyAction extends PolicyAction {

    // Primitive int, so it is 0 when unset. As milliseconds it reaches at most Integer.MAX_VALUE,
    // about 24.8 days. Nothing here checks its sign.
    private int delayMillis;

    public DelayPolicyAction() {
        setType(PolicyActionType.DELAY);
    }

    public DelayPolicyAction(int delayMillis) {
        setType(PolicyActionType.DELAY);
        this.delayMillis = delayMillis;
    }

    @ApiDocumentation("Delay in milliseconds.")
    @XmlAttribute
    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    // Accepts only DELAY, the type both constructors set.
    @Override
    protected boolean validateDiscriminator(PolicyActionType type) {
        return type == PolicyActionType.DELAY
                ;
    }

}
