/*
 * Holds the display settings for one credential-reader LED as an embeddable value: an activity
 * state, a pulse pattern, named active and inactive colors, optional RGB colors and an optional
 * index of another LED to follow. The owning entity stores these as its own columns. JAXB writes
 * the four attribute-annotated properties as XML attributes and the pattern and RGB colors as
 * nested elements. Instances are built by the no-argument constructor plus setters, by the
 * four-argument constructor, or by the copy constructor. No method checks how the properties
 * relate to each other.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.om.Color;
import z9.om.dev.state.ActivityState;

@ApiDocumentation("A pattern of LEDs for CredReaderDisplayPattern.")
@Embeddable
@XmlRootElement(namespace = "minotro.com", name = "CredReaderLedDisplayPattern")
@XmlType(namespace = "minotro.com", name = "CredReaderLedDisplayPattern", propOrder = { "ledActivityState",
                "ledPattern", "activeLedColor", "inactiveLedColor", "followIndex", "activeLedColorRgb",
                "inactiveLedColorRgb" })
public class CredReaderLedDisplayPattern {
    // None of the fields carries an annotation; every persistence and XML mapping is declared on
    // the matching getter.
    private ActivityState ledActivityState;
    private RepeatingPulsePattern ledPattern;
    private CredReaderLedColor activeLedColor;
    private CredReaderLedColor inactiveLedColor;
    private Color activeLedColorRgb;
    private Color inactiveLedColorRgb;
    private Integer followIndex;

    // Leaves every property null; JPA and JAXB both need a no-argument constructor so they can
    // create an instance before filling it through the setters.
    public CredReaderLedDisplayPattern() {
    }

    // Leaves both RGB colors null, so only the named colors are set, and leaves follow mode off.
    public CredReaderLedDisplayPattern(ActivityState ledActivityState, RepeatingPulsePattern ledPattern,
                    CredReaderLedColor activeLedColor, CredReaderLedColor inactiveLedColor) {
        this.ledActivityState = ledActivityState;
        this.ledPattern = ledPattern;
        this.activeLedColor = activeLedColor;
        this.inactiveLedColor = inactiveLedColor;
        this.followIndex = null;
    }

    /**
     * Copy constructor.
     */
    public CredReaderLedDisplayPattern(@NonNull CredReaderLedDisplayPattern src) {
        ledActivityState = src.getLedActivityState();
        // The pattern and both Color values are rebuilt from the source's through their
        // constructors, so the copy holds its own instances of them rather than the source's. The
        // state and the named colors are assigned by reference. A null in the source stays null,
        // which is why each rebuild is guarded.
        ledPattern = (src.getLedPattern() == null ? null : new RepeatingPulsePattern(src.getLedPattern()));
        activeLedColor = src.getActiveLedColor();
        inactiveLedColor = src.getInactiveLedColor();
        followIndex = src.getFollowIndex();
        activeLedColorRgb = (src.getActiveLedColorRgb() == null ? null : new Color(src.getActiveLedColorRgb()));
        inactiveLedColorRgb =
                        (src.getInactiveLedColorRgb() == null ? null : new Color(src.getInactiveLedColorRgb()));
    }

    @ApiDocumentation("LED pattern.")
    @Embedded
    @AttributeOverrides({
                    // Prefixes each embedded pattern column with led, for example pulseSpacing
                    // becomes ledPulseSpacing, so these columns get their own names in the owning
                    // entity's table.
                    @AttributeOverride(name = "pulseSpacing", column = @Column(name = "ledPulseSpacing")),
                    @AttributeOverride(name = "subPulsesPerPulse", column = @Column(name = "ledSubPulsesPerPulse")),
                    @AttributeOverride(name = "subPulseWidth", column = @Column(name = "ledSubPulseWidth")),
                    @AttributeOverride(name = "subPulseSpacing", column = @Column(name = "ledSubPulseSpacing")),
                    @AttributeOverride(name = "pulseLimit", column = @Column(name = "ledPulseLimit"))
    })
    public RepeatingPulsePattern getLedPattern() {
        return ledPattern;
    }

    public void setLedPattern(RepeatingPulsePattern ledPattern) {
        this.ledPattern = ledPattern;
    }

    @ApiDocumentation("Active LED color.")
    @XmlAttribute
    public CredReaderLedColor getActiveLedColor() {
        return activeLedColor;
    }

    public void setActiveLedColor(CredReaderLedColor activeLedColor) {
        this.activeLedColor = activeLedColor;
    }

    @ApiDocumentation("Inactive LED color.")
    @XmlAttribute
    public CredReaderLedColor getInactiveLedColor() {
        return inactiveLedColor;
    }

    public void setInactiveLedColor(CredReaderLedColor inactiveLedColor) {
        this.inactiveLedColor = inactiveLedColor;
    }

    @ApiDocumentation("LED activity state.")
    @XmlAttribute
    public ActivityState getLedActivityState() {
        return ledActivityState;
    }

    public void setLedActivityState(ActivityState ledActivityState) {
        this.ledActivityState = ledActivityState;
    }

    @ApiDocumentation("if not null, follow the LED with the specified index.  In this case, other properties ignored.")
    @XmlAttribute
    public Integer getFollowIndex() {
        return followIndex;
    }

    // Setting a non-null index does not clear the pattern or the colors; they stay stored, are
    // returned by their getters and are serialized as before.
    public void setFollowIndex(Integer followIndex) {
        this.followIndex = followIndex;
    }

    @ApiDocumentation("RGB value to be used instead of activeLedColor, if supported by hardware.")
    @AttributeOverrides({
                    // Color is embedded twice in the same owner, so its red, green and blue
                    // columns are renamed here and below to activeRed, inactiveRed and so on.
                    // Without distinct names both embeddings would map to the same columns.
                    @AttributeOverride(name = "red", column = @Column(name = "activeRed")),
                    @AttributeOverride(name = "green", column = @Column(name = "activeGreen")),
                    @AttributeOverride(name = "blue", column = @Column(name = "activeBlue"))
    })
    @Embedded
    public Color getActiveLedColorRgb() {
        return activeLedColorRgb;
    }

    public void setActiveLedColorRgb(Color activeLedColorRgb) {
        this.activeLedColorRgb = activeLedColorRgb;
    }

    @ApiDocumentation("RGB value to be used instead of inactiveLedColor, if supported by hardware.")
    @AttributeOverrides({
                    @AttributeOverride(name = "red", column = @Column(name = "inactiveRed")),
                    @AttributeOverride(name = "green", column = @Column(name = "inactiveGreen")),
                    @AttributeOverride(name = "blue", column = @Column(name = "inactiveBlue"))
    })
    @Embedded
    public Color getInactiveLedColorRgb() {
        return inactiveLedColorRgb;
    }

    public void setInactiveLedColorRgb(Color inactiveLedColorRgb) {
        this.inactiveLedColorRgb = inactiveLedColorRgb;
    }

    @Override
    public String toString() {
        // Appends only non-null properties, each followed by a comma and a space, so the result
        // keeps that separator before the bracket. With only followIndex set to 2 it reads
        // CredReaderDisplayPattern [followIndex=2, ], and with nothing set it reads
        // CredReaderDisplayPattern [].
        StringBuilder builder = new StringBuilder();
        builder.append("CredReaderDisplayPattern [");
        if (ledActivityState != null) {
            builder.append("ledActivityState=");
            builder.append(ledActivityState);
            builder.append(", ");
        }
        if (ledPattern != null) {
            builder.append("ledPattern=");
            builder.append(ledPattern);
            builder.append(", ");
        }
        if (activeLedColor != null) {
            builder.append("activeLedColor=");
            builder.append(activeLedColor);
            builder.append(", ");
        }
        if (inactiveLedColor != null) {
            builder.append("inactiveLedColor=");
            builder.append(inactiveLedColor);
            builder.append(", ");
        }
        if (activeLedColorRgb != null) {
            builder.append("activeLedColorRgb=");
            builder.append(activeLedColorRgb);
            builder.append(", ");
        }
        if (inactiveLedColorRgb != null) {
            builder.append("inactiveLedColorRgb=");
            builder.append(inactiveLedColorRgb);
            builder.append(", ");
        }
        // followIndex is printed last, after the RGB colors, which is a different order from the
        // XML propOrder.
        if (followIndex != null) {
            builder.append("followIndex=");
            builder.append(followIndex);
            builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }
}
