/*
 * Holds an embeddable, XML-mapped filter on a device's enabled state: an optional Boolean to match
 * and a flag that turns the match into its negation. GeneralDevRestriction embeds one, copies it
 * with the clone constructor and treats it as inactive when isEmpty reports true.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

/**
 * A restriction by "enabled" value.
 */
@ApiDocumentation("Restriction by enabled/disabled.")
@Community
@Embeddable
@XmlType(name="EnabledRestriction", namespace="accessvendor.example"
    , propOrder={
        "enabledValue",
        "invert",
})
public class EnabledRestriction {
    // A null value means no enabled value has been chosen; isEmpty then depends only on invert.
    private Boolean enabledValue;
    // Primitive, so it can never be null in memory; it defaults to false, meaning the match is not
    // negated.
    private boolean invert = false;
    
    /**
     * Constructor.
     */
    public EnabledRestriction() {}
    /**
     * Constructor.
     * 
     * @param enabledValue
     * @param invert
     */
    public EnabledRestriction(Boolean enabledValue, boolean invert) {
        this.enabledValue = enabledValue;
        this.invert = invert;
    }
    /**
     * Clone Constructor
     * @param src
     */
    public EnabledRestriction(@NonNull EnabledRestriction src) {
        // The copy takes the Boolean reference as is and the primitive flag by value.
        this.enabledValue = src.getEnabledValue();
        this.invert = src.getInvert();
    }

    @ApiDocumentation("Restrict to this Boolean value.")
    @Community
    @XmlAttribute
    public Boolean getEnabledValue() {
        return enabledValue;
    }
    /**
     * Set the value for the Boolean restriction.
     * 
     * @param enabledValue
     */
    public void setEnabledValue(Boolean enabledValue) {
        this.enabledValue = enabledValue;
    }
    
    // Stored under the column name invertEnabledValue and passed through NullSafeBooleanConverter
    // on its way to and from the column.
    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name="invertEnabledValue")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }
    /**
     * Set the invert value (value of true yields a NOT restriction).
     * 
     * @param invert
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
    }
    
    // Marked transient for persistence, XML and serialization, so this "is" getter is not mapped
    // as a stored or serialized property.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // The restriction counts as empty only when both parts are at their defaults. For example,
        // enabledValue null with invert true is not empty.
        return (enabledValue == null && invert == false);
    }
}
