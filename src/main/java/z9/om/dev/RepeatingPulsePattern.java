/*
 * Describes a pulse train as five optional integers and answers whether it is usable (isEmpty) and
 * whether two patterns mean the same thing (equivalent). isEmpty requires a pulse spacing, a
 * sub-pulse width and a sub-pulse count of at least 1. equivalent treats any two unusable patterns
 * as equal before it compares fields. Because it is embeddable, its fields become columns of the
 * owning entity.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.util.NullSafe;

@ApiDocumentation("a pattern and optional duration of pulses to be repeated, with optional sub-pulses.")
@Embeddable
@XmlRootElement(name = "RepeatingPulsePattern", namespace = "minotro.com")
@XmlType(name = "RepeatingPulsePattern", namespace = "minotro.com", propOrder = {
    "pulseSpacing", "subPulsesPerPulse", "subPulseWidth", "subPulseSpacing", "pulseLimit"
})
public class RepeatingPulsePattern
{
    private Integer pulseSpacing;
    private Integer subPulsesPerPulse;
    private Integer subPulseWidth;
    private Integer subPulseSpacing;
    // isEmpty does not check this field, so a pattern whose limit is null can still be usable.
    private Integer pulseLimit;

    public RepeatingPulsePattern()
    {
    }
    
    public RepeatingPulsePattern(Integer pulseSpacing, Integer subPulsesPerPulse, Integer subPulseWidth, Integer subPulseSpacing,
                                 Integer pulseLimit)
    {
        this.pulseSpacing = pulseSpacing;
        this.subPulsesPerPulse = subPulsesPerPulse;
        this.subPulseWidth = subPulseWidth;
        this.subPulseSpacing = subPulseSpacing;
        this.pulseLimit = pulseLimit;
    }
    
    // Shorthand for one sub-pulse per pulse: subPulsesPerPulse becomes 1 and subPulseSpacing null,
    // which isEmpty accepts. For example, (1000, 200, 10) yields spacing 1000, width 200, one
    // sub-pulse and limit 10, and isEmpty returns false.
    public RepeatingPulsePattern(Integer pulseSpacing, Integer subPulseWidth, Integer pulseLimit)
    {
        this.pulseSpacing = pulseSpacing;
        this.subPulsesPerPulse = 1;
        this.subPulseWidth = subPulseWidth;
        this.subPulseSpacing = null;
        this.pulseLimit = pulseLimit;
    }
    
    // Copies each field through its getter. The Integer values are immutable, so later setters on
    // either object do not affect the other. A null src throws NullPointerException.
    public RepeatingPulsePattern(@NonNull RepeatingPulsePattern src)
    {
        this.pulseSpacing = src.getPulseSpacing();
        this.subPulsesPerPulse = src.getSubPulsesPerPulse();
        this.subPulseWidth = src.getSubPulseWidth();
        this.subPulseSpacing = src.getSubPulseSpacing();
        this.pulseLimit = src.getPulseLimit();
    }

    @ApiDocumentation("Pulse spacing in millis, either between major pulses, or between groups of sub-pulses.")
    @XmlAttribute
    @NonNull
    public Integer getPulseSpacing() { return pulseSpacing; }
    public void setPulseSpacing(Integer pulseSpacing) { this.pulseSpacing = pulseSpacing; }

    @ApiDocumentation("Number of sub-pulses within a pulse.")
    @Min(1)
    @XmlAttribute
    public Integer getSubPulsesPerPulse() { return subPulsesPerPulse; }
    public void setSubPulsesPerPulse(Integer subPulsesPerPulse) { this.subPulsesPerPulse = subPulsesPerPulse; }

    // Bean validation rejects null here, even though the column allows null.
    @ApiDocumentation("Sub-pulse width in millis.")
    @NotNull
    @XmlAttribute
    @Column(nullable = true)
    public Integer getSubPulseWidth() { return subPulseWidth; }
    public void setSubPulseWidth(Integer subPulseWidth) { this.subPulseWidth = subPulseWidth; }

    @ApiDocumentation("Sub-pulse spacing in millis.  Required if subPulsesPerPulse is greater than 1.")
    @XmlAttribute
    public Integer getSubPulseSpacing() { return subPulseSpacing; }
    public void setSubPulseSpacing(Integer subPulseSpacing) { this.subPulseSpacing = subPulseSpacing; }

    @ApiDocumentation("Max number of pulses.")
    @XmlAttribute
    public Integer getPulseLimit() { return pulseLimit; }
    public void setPulseLimit(Integer pulseLimit) { this.pulseLimit = pulseLimit; }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        // A pattern is usable only with a spacing, a width and a sub-pulse count of at least 1;
        // subPulseSpacing and pulseLimit are not checked. For example, spacing 1000, width 200 and
        // subPulsesPerPulse 0 is empty, because 0 is below 1.
        return
            subPulseWidth==null ||
            pulseSpacing==null ||
            subPulsesPerPulse==null ||
            subPulsesPerPulse<1;
    }

    public boolean equivalent(@CheckForNull RepeatingPulsePattern p)
    {
        if (p==null) return false;
        // Two empty patterns match even when their other fields differ, such as pulseLimit 5
        // against null. An empty pattern never matches a usable one, because it is null or below 1
        // in a field where the usable one is not.
        if (this.isEmpty() && p.isEmpty()) return true;
        return
            NullSafe.equals(pulseSpacing, p.pulseSpacing) &&
            NullSafe.equals(subPulsesPerPulse, p.subPulsesPerPulse) &&
            NullSafe.equals(subPulseWidth, p.subPulseWidth) &&
            NullSafe.equals(subPulseSpacing, p.subPulseSpacing) &&
            NullSafe.equals(pulseLimit, p.pulseLimit);
    }
    
    // Null-tolerant form: two nulls are equivalent and a single null is not; otherwise the
    // instance method decides.
    public static boolean equivalent(@CheckForNull RepeatingPulsePattern a, @CheckForNull RepeatingPulsePattern b)
    {
        if (a==null && b==null) return true;
        if (a==null || b==null) return false;
        return a.equivalent(b);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("RepeatingPulsePattern [");
        // Only non-null fields are printed, and each one except pulseLimit is followed by ", ".
        // For example, spacing 1000 and limit 10 alone give "RepeatingPulsePattern
        // [pulseSpacing=1000, pulseLimit=10]".
        if (pulseSpacing != null)
            builder.append("pulseSpacing=").append(pulseSpacing).append(", ");
        if (subPulsesPerPulse != null)
            builder.append("subPulsesPerPulse=").append(subPulsesPerPulse).append(", ");
        if (subPulseWidth != null)
            builder.append("subPulseWidth=").append(subPulseWidth).append(", ");
        if (subPulseSpacing != null)
            builder.append("subPulseSpacing=").append(subPulseSpacing).append(", ");
        if (pulseLimit != null)
            builder.append("pulseLimit=").append(pulseLimit);
        builder.append("]");
        return builder.toString();
    }    
}
