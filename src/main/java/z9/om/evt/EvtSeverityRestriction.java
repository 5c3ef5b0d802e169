/*
 * Holds a persistable, XML-bindable filter on EvtSeverity values, made of a set of chosen
 * severities, an invert flag, and an emptyIsNone flag that decides what an empty set means. The
 * set and flags are mapped as an element collection and embedded columns. isEmpty and isNone
 * derive read-only states from them and are kept out of persistence and serialization.
 */
package z9.om.evt;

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
import z9.util.NullSafe;

@ApiDocumentation("Restriction by EvtSeverity.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "EvtSeverityRestriction", namespace = "evt-vendor.example", propOrder = {"evtSeverities", "invert", "emptyIsNone"})
public class EvtSeverityRestriction {
    // Starts as an empty HashSet, but the setter can replace it with null or a caller-owned set,
    // so readers must handle both.
    private Set<EvtSeverity> evtSeverities = new HashSet<EvtSeverity>();
    private boolean invert = false;
    private Boolean emptyIsNone;

    // Returns the live set, not a copy, so adding to it changes this restriction; SUBSELECT
    // fetching loads the sets of all owners from the same query once one of them is first touched.
    @ApiDocumentation("Restrict to the specified EvtSeverity values.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
    public Set<EvtSeverity> getEvtSeverities() {
        return evtSeverities;
    }

    public void setEvtSeverities(Set<EvtSeverity> evtSeverities) {
        this.evtSeverities = evtSeverities;
    }

    @ApiDocumentation("If true, restrict to all values except those specified.")
    @Column(name = "invertEvtSeverities")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
    @Column(name = "emptyIsNoneEvtSeverities")
    @XmlAttribute
    public Boolean getEmptyIsNone() {
        return emptyIsNone;
    }

    public void setEmptyIsNone(Boolean emptyIsNone) {
        this.emptyIsNone = emptyIsNone;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // True only for a null or empty set when emptyIsNone does not equal true, for example an
        // empty set with emptyIsNone false. A non-empty set always gives false here and in isNone,
        // and the two can never both be true.
        return (evtSeverities == null || evtSeverities.isEmpty()) && !NullSafe.equals(emptyIsNone, true);
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone() {
        return (evtSeverities == null || evtSeverities.isEmpty()) && NullSafe.equals(emptyIsNone, true);
    }
}
