/*
 * Describes a restriction as a set of Dev objects plus an invert flag, persisted as an embedded
 * value with a many-to-many link to the devices. Constructors fill the set from Devs, from
 * EvtDevRefs or, via forDevUnids, from raw unids; the last two make new Dev objects that carry
 * only a unid. isEmpty reports whether the restriction holds no devices and is not inverted.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.EvtDevRef;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.DevRefAdapter;

/**
 * Restrict by specific {@link Dev Devs}.
 */
@ApiDocumentation("Restriction by specific Dev(s).")
@Community
@Embeddable
@XmlType(name = "SpecificDevRestriction", 
        namespace = "minotro.com", 
        propOrder = {"devs", "invert"}
)
public class SpecificDevRestriction {
    private Set<Dev> devs;
    private boolean invert;

    public SpecificDevRestriction() {
        devs = new HashSet<>();
        invert = false;
    }

    // Keeps the caller's set itself rather than a copy, so later changes through either reference
    // are seen by both, and a null set is stored as given.
    public SpecificDevRestriction(Set<Dev> devs) {
        this.devs = devs;
        invert = false;
    }

    public SpecificDevRestriction(Set<Dev> devs, boolean invert) {
        this.devs = devs;
        this.invert = invert;
    }

    public SpecificDevRestriction(boolean invert, Dev... devs) {
        this.devs = new HashSet<>();
        this.invert = invert;
        for (Dev d : devs) {
            this.devs.add(d);
        }
    }

    public SpecificDevRestriction(Dev... devs) {
        this();
        for (Dev d : devs) {
            this.devs.add(d);
        }
    }

    // Each EvtDevRef becomes a new Dev with only its unid set, so the set holds lightweight
    // references rather than loaded devices.
    public SpecificDevRestriction(boolean invert, EvtDevRef... devs) {
        this.devs = new HashSet<>();
        this.invert = invert;
        for (EvtDevRef r : devs) {
            Dev d = new Dev();
            d.setUnid(r.getUnid());
            this.devs.add(d);
        }
    }

    public SpecificDevRestriction(EvtDevRef... devs) {
        this(false, devs);
    }

    // Copies the elements into a new HashSet, so adding or removing devices on the copy leaves src
    // unchanged, though the Dev objects themselves are shared. A null set in src becomes an empty
    // one.
    public SpecificDevRestriction(@NonNull SpecificDevRestriction src) {
        devs = new HashSet<>();
        if (src.getDevs() != null) {
            devs.addAll(src.getDevs());
        }
        invert = src.getInvert();
    }

    // A null devUnids set makes the loop throw NullPointerException. An empty one yields an empty,
    // non-inverted restriction for which isEmpty returns true.
    public static SpecificDevRestriction forDevUnids(Set<Integer> devUnids) {
        SpecificDevRestriction result = new SpecificDevRestriction();
        result.invert = false;
        for (Integer i : devUnids) {
            Dev d = new Dev();
            d.setUnid(i);
            result.devs.add(d);
        }
        return result;
    }

    @ApiDocumentation("Restrict to these specific devices.")
    @Community
    @ManyToMany
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Set<Dev> getDevs() {
        return devs;
    }

    public void setDevs(Set<Dev> devs) {
        this.devs = devs;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name = "invertDevs")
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
        // Emptiness needs both conditions: no devices with invert false gives true, while no
        // devices with invert true gives false. A null set counts the same as an empty one.
        return (devs == null || devs.isEmpty())
                && !invert;
    }
}
