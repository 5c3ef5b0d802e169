/*
 * Holds the optional overrides a Policy may apply to an Evt when it is first created and saved. It
 * is embedded into the owning entity's table and written as XML in the fixed propOrder. Each field
 * is independent of the others, and a null field leaves that aspect of the Evt alone, so an
 * instance from the no-argument constructor changes nothing. isEmpty reports whether any override
 * is set. It treats zero-length texts and colors whose own isEmpty is true the same as null.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.xml.EvtGroupRefAdapter;

/**
 * Changes to an Evt which can be made by a Policy when the Evt is first created and saved.
 */
@ApiDocumentation("Changes to an Evt which can be made by a Policy when the Evt is first created and saved.")
@Embeddable
@XmlType(name = "EvtDelta", namespace = "minotro.com", propOrder = { "suppress", "priority",
	"severity", "evtGroup", "fgColor", "bgColor", "externalEvtCodeText", "externalSubCodeText" })
public class EvtDelta {
    /**
     * If true, the Evt is suppressed entirely.
     */
    private Boolean suppress;

    /**
     * If not null, changes the Evt priority.
     */
    private Integer priority;

    /**
     * If not null, changes the Severity.
     */
    private EvtSeverity severity;

    /**
     * If not null, changes the EvtGroup.
     */
    private EvtGroup evtGroup;

    /**
     * If not null, changes the fg (foreground) Color.
     */
    private Color fgColor;

    /**
     * If not null, changes the bg (background) Color.
     */
    private Color bgColor;

    /**
     * If not null, changes the Evt external code text.
     */
    private String externalEvtCodeText;

    /**
     * If not null, changes the Evt external sub-code text.
     */
    private String externalSubCodeText;

    /**
     * Constructor.
     */
    public EvtDelta() {
    }

    /**
     * Copy constructor.
     * 
     * @param src
     *            EvtDelta to copy.
     */
    public EvtDelta(@NonNull final EvtDelta src) {
	// Copies field by field, so the new delta points at the same EvtGroup and Color objects as src
	// rather than at clones. A null src throws NullPointerException here.
	suppress = src.suppress;
	priority = src.priority;
	severity = src.severity;
	evtGroup = src.evtGroup;
	fgColor = src.fgColor;
	bgColor = src.bgColor;
	externalEvtCodeText = src.externalEvtCodeText;
	externalSubCodeText = src.externalSubCodeText;
    }

    // Tri-state: null counts as unset in isEmpty, but an explicit Boolean.FALSE is a set value and
    // makes the delta non-empty.
    @ApiDocumentation("true to suppress the Evt entirely")
    @XmlAttribute
    public Boolean getSuppress() {
	return suppress;
    }

    public void setSuppress(final Boolean suppress) {
	this.suppress = suppress;
    }

    // Boxed so null can mean no change; a priority of 0 is a real override and makes isEmpty
    // return false.
    @ApiDocumentation("If not null, set the Evt priority to this value")
    @XmlAttribute
    public Integer getPriority() {
	return priority;
    }

    public void setPriority(final Integer priority) {
	this.priority = priority;
    }

    @ApiDocumentation("If not null, set the Evt severity to this value")
    @XmlAttribute
    public EvtSeverity getSeverity() {
	return severity;
    }

    public void setSeverity(final EvtSeverity severity) {
	this.severity = severity;
    }

    // Lazily fetched many-to-one link to the EvtGroup; JAXB marshals it through EvtGroupRefAdapter
    // instead of its default mapping of the EvtGroup type.
    @ApiDocumentation("If not null, set the EvtGroup to this value.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(EvtGroupRefAdapter.class)
    public EvtGroup getEvtGroup() {
	return evtGroup;
    }

    public void setEvtGroup(final EvtGroup evtGroup) {
	this.evtGroup = evtGroup;
    }

    // Both colors embed the same Color type, so each needs its own column names. Here the
    // components go to fgRed, fgGreen and fgBlue. Without these overrides the two embeddings would
    // map onto the same red, green and blue columns.
    @ApiDocumentation("If not null, set the Evt fgColor to this value")
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "red", column = @Column(name = "fgRed")),
	    @AttributeOverride(name = "green", column = @Column(name = "fgGreen")),
	    @AttributeOverride(name = "blue", column = @Column(name = "fgBlue"))})
    public Color getFgColor() {
	return fgColor;
    }

    public void setFgColor(final Color fgColor) {
	this.fgColor = fgColor;
    }

    // The bg prefix keeps these columns apart from the foreground ones above.
    @ApiDocumentation("If not null, set the Evt bgColor to this value")
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "red", column = @Column(name = "bgRed")),
	    @AttributeOverride(name = "green", column = @Column(name = "bgGreen")),
	    @AttributeOverride(name = "blue", column = @Column(name = "bgBlue"))})
    public Color getBgColor() {
	return bgColor;
    }

    public void setBgColor(final Color bgColor) {
	this.bgColor = bgColor;
    }

    // A zero-length text counts as unset in isEmpty, the same as null.
    @ApiDocumentation("If not null, set the Evt externalEvtCodeText to this value")
    @XmlAttribute
    public String getExternalEvtCodeText() {
	return externalEvtCodeText;
    }

    public void setExternalEvtCodeText(final String externalEvtCodeText) {
	this.externalEvtCodeText = externalEvtCodeText;
    }

    @ApiDocumentation("If not null, set the Evt externalSubCodeText to this value")
    @XmlAttribute
    public String getExternalSubCodeText() {
	return externalSubCodeText;
    }

    public void setExternalSubCodeText(final String externalSubCodeText) {
	this.externalSubCodeText = externalSubCodeText;
    }

    /**
     * Does the object have no meaningful values?
     * 
     * @return true if empty, otherwise false.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
	// True only when every override is absent: the four object fields must be null, each color
	// null or empty by its own isEmpty, and both texts null or zero-length. Example: a delta whose
	// only value is a zero-length externalEvtCodeText is empty, but one with priority = 0 is not.
	// The @Transient and @XmlTransient marks keep this derived flag out of the JPA and XML
	// mappings.
	return suppress == null && priority == null && severity == null && evtGroup == null
		&& (fgColor == null || fgColor.isEmpty()) && (bgColor == null || bgColor.isEmpty())
		&& (externalEvtCodeText == null || externalEvtCodeText.isEmpty())
		&& (externalSubCodeText == null || externalSubCodeText.isEmpty());
    }
}
