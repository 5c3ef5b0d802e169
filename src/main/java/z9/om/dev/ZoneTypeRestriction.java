/*
 * Describes a restriction as a set of ZoneType values plus an invert flag, stored as an embedded
 * value whose set lives in a separate element-collection table. Constructors either adopt a given
 * set or start from an empty HashSet and add varargs values, and the copy constructor builds a
 * fresh set. isEmpty reports whether no zone types are listed and the restriction is not inverted.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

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
 * Restrict by {@link ZoneType}s.
 */
@ApiDocumentation("Restriction by ZoneType.")
@SerializationConditional(exclude = "NO_INTRUSION")
@Embeddable
@XmlType(name = "ZoneTypeRestriction", 
        namespace = "minotro.com", 
        propOrder = {"zoneTypes", "invert"}
)
public class ZoneTypeRestriction {
    private Set<ZoneType> zoneTypes;
    private boolean invert;

    public ZoneTypeRestriction() {
        zoneTypes = new HashSet<>();
        invert = false;
    }

    // Adopts the caller's set without copying, so both share later changes; the other constructors
    // each make their own HashSet.
    public ZoneTypeRestriction(Set<ZoneType> zoneTypes, boolean invert) {
        this.zoneTypes = zoneTypes;
        this.invert = invert;
    }

    // Calls this() first so zoneTypes is an empty HashSet before values are added, then overrides
    // invert. A value passed twice is stored once.
    public ZoneTypeRestriction(boolean invert, ZoneType... zoneTypes) {
        this();
        this.invert = invert;
        for (ZoneType u : zoneTypes) {
            this.zoneTypes.add(u);
        }
    }

    public ZoneTypeRestriction(ZoneType... zoneTypes) {
        this();
        for (ZoneType u : zoneTypes) {
            this.zoneTypes.add(u);
        }
    }

    // The new set is independent of src, and a null set in src gives an empty one.
    public ZoneTypeRestriction(@NonNull ZoneTypeRestriction src) {
        zoneTypes = new HashSet<>();
        if (src.getZoneTypes() != null) {
            zoneTypes.addAll(src.getZoneTypes());
        }
        invert = src.getInvert();
    }

    @ApiDocumentation("Restrict to these ZoneType values.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<ZoneType> getZoneTypes() {
        return zoneTypes;
    }

    public void setZoneTypes(Set<ZoneType> zoneTypes) {
        this.zoneTypes = zoneTypes;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Column(name = "invertZoneTypes")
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
        // For example, an empty set with invert false gives true, but with invert true gives
        // false. A null set is treated like an empty one.
        return (zoneTypes == null || zoneTypes.isEmpty())
                && !invert;
    }
}
