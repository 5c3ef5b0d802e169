package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Represents a restriction by DelayState.
 */
@ApiDocumentation("Restriction by DelayState.")
@SerializationConditional(exclude = "NO_INTRUSION")
@Embeddable
@XmlType(name="DelayStateRestriction",
         namespace="minotro.com",
         propOrder={"delayStates",
                    "invert"})
public class DelayStateRestriction {


    // Starts empty, so a new instance reports isEmpty as true until states are added.
    private Set<DelayState> delayStates = new HashSet<>();
    private boolean invert = false;


    /**
     * Returns the set of DelayState values to restrict by.
     *
     * @return
     */
    @ApiDocumentation("The set of DelayState values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<DelayState> getDelayStates() {
        // Returns the live set; changes made through it alter this restriction and what gets
        // persisted.
        return delayStates;
    }


    /**
     * Sets the set of DelayState values to restrict by.
     *
     * @param delayStates
     */
    public void setDelayStates(final Set<DelayState> delayStates) {
        // Null is allowed and counts as empty in isEmpty; the set is stored as given, not copied.
        this.delayStates = delayStates;
    }


    /**
     * Returns whether to invert the restriction or not.
     *
     * @return
     */
    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertDelayStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }


    /**
     * Sets whether to invert the restriction or not.
     *
     * @param invert
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
    }


    /**
     * Returns whether this restriction contains any criteria.
     *
     * @return
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // Null and empty both mean no criteria, however invert is set.
        return (delayStates == null) || delayStates.isEmpty();
    }


}
