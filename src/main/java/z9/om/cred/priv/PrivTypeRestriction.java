/*
 * Holds an embeddable filter over privilege types: a set of PrivType values plus an invert flag,
 * stored as an element collection and written to XML with the set before the flag. Constructors
 * either adopt a given set or fill the field's own HashSet, and isEmpty looks only at the set,
 * whatever the flag says.
 */
package z9.om.cred.priv;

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

/**
 * Restriction on PrivType.
 */
@ApiDocumentation("Restriction by PrivType.")
@Embeddable
@XmlType(name = "PrivTypeRestriction", namespace = "minotro.com", propOrder = {"privTypes", "invert"})
public class PrivTypeRestriction {
    public PrivTypeRestriction() {
    }

    // Adopts the caller's set rather than copying it, so later changes to that set show here; a
    // null set is kept, and isEmpty then returns true.
    public PrivTypeRestriction(Set<PrivType> privTypes, boolean invert) {
        this.privTypes = privTypes;
        this.invert = invert;
    }

    public PrivTypeRestriction(boolean invert, PrivType... privTypes) {
        this.invert = invert;
        // Field initializers run before this body, so the HashSet already exists; passing no types
        // leaves it empty.
        for (PrivType t : privTypes) {
            this.privTypes.add(t);
        }
    }

    public PrivTypeRestriction(PrivType... privTypes) {
        for (PrivType t : privTypes) {
            this.privTypes.add(t);
        }
    }

    /**
     * Copy Constructor.
     *
     * @param src Source restriction.
     */
    public PrivTypeRestriction(PrivTypeRestriction src) {
        // Copies the elements into this object's own set, so the two restrictions can change
        // independently; src and its set must not be null.
        invert = src.invert;
        for (PrivType t : src.privTypes) {
            privTypes.add(t);
        }
    }

    private Set<PrivType> privTypes = new HashSet<>();
    private boolean invert = false;

    /**
     * @return Restricted PrivTypes
     */
    @ApiDocumentation("Restrict to this set of PrivType.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<PrivType> getPrivTypes() {
        return privTypes;
    }

    public void setPrivTypes(Set<PrivType> privTypes) {
        this.privTypes = privTypes;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Column(name = "invertPrivTypes")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // With invert true and no types this still returns true.
        return privTypes == null || privTypes.isEmpty();
    }
}
