/*
 * Filters events by the set of Sched entities they reference and an invert flag. These are stored
 * as a many-to-many association and an invertScheds column of the embedding owner. isEmpty tells
 * whether the restriction imposes anything at all.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.sched.Sched;
import z9.util.NullSafe;
import z9.xml.SchedRefAdapter;

/**
 * Restriction by the Sched an Evt references.
 * <p>
 * Note that a restriction by schedule is different from a restriction by 
 * schedule time window.
 * </p>
 */
@Embeddable
@ApiDocumentation("Restriction by Sched, as referenced by the Evt's EvtSchedRef."
        + "  Restricts events by which schedule they reference "
        + "(e.g. SchedActive/SchedInactive), not by schedule time window.")
@XmlType(name= "EvtSchedRestriction", namespace="minotro.com", 
         propOrder= {
             "scheds", 
             "invert"
         })
public class EvtSchedRestriction {
    // Starts as an empty HashSet so getScheds is non-null by default; setScheds stores the given
    // set itself, possibly null, which isEmpty accepts.
    private Set<Sched> scheds = new HashSet<Sched>();
    private Boolean invert;
    
    public EvtSchedRestriction() { }

    // Copies the source's schedules into this object's own set, so later adds or removes on either
    // set leave the other alone, though the Sched elements are shared. The source and its set must
    // both be non-null.
    public EvtSchedRestriction(@NonNull EvtSchedRestriction src) { 
        scheds.addAll(src.getScheds());
        invert = src.getInvert();
    }

    // SUBSELECT fetch loads the schedule sets of many owners in one extra query once any one of
    // them is accessed.
    @ApiDocumentation("Permitted schedules.")
    @ManyToMany
    @Fetch(FetchMode.SUBSELECT) 
    @BatchSize(size = 64)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
    public Set<Sched> getScheds() {
        return scheds;
    }
    
    public void setScheds(Set<Sched> scheds) {
        this.scheds = scheds;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertScheds")
    @XmlAttribute
    public Boolean getInvert() {
        return invert;
    }
    
    public void setInvert(Boolean invert) {
        this.invert = invert;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() { 
        // Example: no scheds with invert true gives false, so an inverted empty set counts as a
        // real restriction; no scheds with invert null or false gives true.
        return (
                (scheds == null || scheds.isEmpty())
                && !NullSafe.equals(invert, true) 
        );
    }
}
