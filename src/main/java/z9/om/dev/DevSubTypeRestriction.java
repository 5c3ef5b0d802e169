/*
 * Holds an embeddable, serializable filter over DevSubType values, built the same way as
 * DevPlatformRestriction: a set plus an invert flag. isEmpty is true only when there are no
 * entries and no inversion. Unlike that class, it has no constructor taking a Set, so every
 * constructor fills its own HashSet.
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
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by DevSubType.")
@Community
@Embeddable
@XmlType(name = "DevSubTypeRestriction", namespace = "minotro.com", propOrder = {"devSubTypes", "invert"})
public class DevSubTypeRestriction {
    // Only setDevSubTypes can swap in another set, including null, which getDevSubTypes then
    // returns as is.
    private Set<DevSubType> devSubTypes = new HashSet<>();
    private boolean invert = false;

    public DevSubTypeRestriction() {
    }

    public DevSubTypeRestriction(DevSubType... devSubTypes) {
        for (DevSubType t : devSubTypes) {
            this.devSubTypes.add(t);
        }
    }

    // Duplicate arguments collapse. Calling it as (true) with no sub-types gives an empty set that
    // isEmpty still reports as non-empty.
    public DevSubTypeRestriction(boolean invert, DevSubType... devSubTypes) {
        this.invert = invert;
        for (DevSubType t : devSubTypes) {
            this.devSubTypes.add(t);
        }
    }

    // Copies entries rather than sharing the source's set; a null source set leaves this one
    // empty.
    public DevSubTypeRestriction(@NonNull DevSubTypeRestriction src) {
        if (src.getDevSubTypes() != null) {
           this.devSubTypes.addAll(src.getDevSubTypes());
        }
        this.invert = src.getInvert();
    }

    @ApiDocumentation("Restrict to the given DevSubType values.")
    @Community
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<DevSubType> getDevSubTypes() {
        return devSubTypes;
    }
    public void setDevSubTypes(Set<DevSubType> devSubTypes) {
        this.devSubTypes = devSubTypes;
    }

    // The column name differs from DevPlatformRestriction's invertDevPlatforms, so both flags get
    // their own column if the two are embedded in one table.
    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name = "invertDevSubTypes")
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
        return (devSubTypes == null || devSubTypes.isEmpty()) &&
                !invert;
    }

}
