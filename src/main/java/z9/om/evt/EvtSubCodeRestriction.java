/*
 * Holds a persistable, XML-bindable filter on EvtSubCode values, built from a set of chosen
 * sub-codes, an invert flag, and an emptyIsNone flag that decides what an empty set means.
 * Constructors let callers either supply an existing set or list codes directly. isEmpty and
 * isNone derive read-only states from the stored set and flag without being persisted or
 * serialized.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by EvtSubCode.")
@Embeddable
@XmlType(name = "EvtSubCodeRestriction", namespace = "evt-vendor.example", propOrder = {"evtSubCodes", "invert", "emptyIsNone"})
public class EvtSubCodeRestriction {
    private Set<EvtSubCode> evtSubCodes = new HashSet<EvtSubCode>();
    private boolean invert = false;
    private Boolean emptyIsNone;

    public EvtSubCodeRestriction() {
        super();
    }

    public EvtSubCodeRestriction(final Set<EvtSubCode> evtSubCodes, final boolean invert) {
        super();
        // Keeps the caller's set itself, so later changes by the caller show up here; a null set
        // is allowed and counts as empty in isEmpty and isNone.
        this.evtSubCodes = evtSubCodes;
        this.invert = invert;
    }


    public EvtSubCodeRestriction(final boolean invert, final EvtSubCode... evtSubCodes) {
        super();
        this.invert = invert;
        // Adds into the field's default HashSet, so duplicates collapse: (true, A, A, B) gives
        // invert true and the set {A, B}.
        for (EvtSubCode c : evtSubCodes) {
            this.evtSubCodes.add(c);
        }
    }

    public EvtSubCodeRestriction(final EvtSubCode... evtSubCodes) {
        super();
        // With no arguments the set stays empty and invert stays false.
        for (EvtSubCode c : evtSubCodes) {
            this.evtSubCodes.add(c);
        }
    }


    @ApiDocumentation("Restrict to the specified EvtSubCode values.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
    public Set<EvtSubCode> getEvtSubCodes() {
        return evtSubCodes;
    }

    public void setEvtSubCodes(Set<EvtSubCode> evtSubCodes) {
        this.evtSubCodes = evtSubCodes;
    }

    @ApiDocumentation("If true, restrict to all values except those specified.")
    @Column(name = "invertEvtSubCodes")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
    @Column(name = "emptyIsNoneEvtSubCodes")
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
        // This check and isNone share the empty-set test and differ only in the emptyIsNone
        // comparison, so at most one is true; with a non-empty set both are false.
        return (evtSubCodes == null || evtSubCodes.isEmpty()) && !NullSafe.equals(emptyIsNone, true);
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone() {
        return (evtSubCodes == null || evtSubCodes.isEmpty()) && NullSafe.equals(emptyIsNone, true);
    }
}
