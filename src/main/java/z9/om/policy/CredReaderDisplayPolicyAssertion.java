/*
 * Policy assertion entity with discriminator CRED_READER_DISPLAY that pairs an embedded
 * DevExpression, selecting the target devices, with an optional reset flag and an embedded display
 * pattern. The JAXB order and the custom serialization order both list devExpression,
 * patternReset, pattern, so a new property must be added to both. Every constructor fixes the
 * type, the only value validateDiscriminator accepts.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.policy.expression.DevExpression;

/**
 * PolicyAssertion that asserts the CredReaderDisplayPattern of a Dev (Door or
 * CredReader).
 */
@ApiDocumentation("PolicyAssertion that asserts the CredReaderDisplayPattern of a Dev (Door or CredReader).")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("CRED_READER_DISPLAY")
@XmlType(name = "CredReaderDisplayPolicyAssertion", namespace = "minotro.com", propOrder = {
        "devExpression", "patternReset", "pattern"
})
@SerializationOrder(propOrder = {
        "devExpression", "patternReset", "pattern"
})
public class CredReaderDisplayPolicyAssertion extends PolicyAssertion {

    // Starts as an empty expression. The one-argument constructor replaces it through the setter
    // and the two-argument one assigns it directly, with the same result.
    private DevExpression devExpression = new DevExpression();

    // Boxed so it can hold three states: null when never set, or an explicit true or false.
    private Boolean patternReset;

    // No default: it stays null unless the two-argument constructor or the setter supplies one.
    // Hibernate stores a null embedded value as all-null columns.
    private CredReaderDisplayPattern pattern;

    public CredReaderDisplayPolicyAssertion() {
        setType(PolicyAssertionType.CRED_READER_DISPLAY);
    }

    public CredReaderDisplayPolicyAssertion(final DevExpression devExpression) {
        setType(PolicyAssertionType.CRED_READER_DISPLAY);
        setDevExpression(devExpression);
    }

    // Leaves patternReset unset, so it stays null.
    public CredReaderDisplayPolicyAssertion(final DevExpression devExpression,
            final CredReaderDisplayPattern pattern) {
        setType(PolicyAssertionType.CRED_READER_DISPLAY);
        this.devExpression = devExpression;
        this.pattern = pattern;
    }

    @ApiDocumentation("The expression that selects the CredReader devices to apply this assertion to.")
    @Embedded
    public DevExpression getDevExpression() {
        return devExpression;
    }

    public void setDevExpression(DevExpression devExpression) {
        this.devExpression = devExpression;
    }

    // Nullable!
    @ApiDocumentation("True to reset the pattern.")
    @XmlAttribute
    public Boolean getPatternReset() {
        return patternReset;
    }

    public void setPatternReset(Boolean patternReset) {
        this.patternReset = patternReset;
    }

    @ApiDocumentation("The pattern to apply (display).")
    @Embedded
    public CredReaderDisplayPattern getPattern() {
        return pattern;
    }

    public void setPattern(CredReaderDisplayPattern pattern) {
        this.pattern = pattern;
    }

    @Override
    protected boolean validateDiscriminator(final PolicyAssertionType type) {
        return type == PolicyAssertionType.CRED_READER_DISPLAY;
    }

}
