/*
 * Restricts something to a schedule through a Sched reference, an invert flag and an optional
 * level, embedded in the owner and exposed through the SchedRestricted interface. It has two
 * derived states: empty, with no sched and no inversion, meaning no restriction; and never, with
 * no sched but inverted. equivalent builds on those states to compare restrictions, treating null
 * and empty alike.
 */
package z9.om.sched;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;
import z9.xml.SchedRefAdapter;

@ApiDocumentation("Restriction by Sched.")
@Community
@Embeddable
@XmlType(name = "SchedRestriction", namespace = "minotro.com",
    propOrder = {"sched", "invert", "level"})
public class SchedRestriction {
    private Sched sched;
    private boolean invert;
    private SchedLevel level;

    public SchedRestriction() {
    }

    public SchedRestriction(Sched sched, boolean invert) {
        this.sched = sched;
        this.invert = invert;
    }

    public SchedRestriction(Sched sched) {
        this.sched = sched;
        this.invert = false;
    }

    /**
     * 'Copy constructor'
     * 
     * @param src Source data to copy
     */
    public SchedRestriction(@NonNull SchedRestriction src) {
        // The Sched entity is shared by reference, while the level is duplicated, so edits to the
        // copy's level leave src's alone.
        this.sched = src.getSched();
        this.invert = src.getInvert();
        if (src.getLevel() != null)
            this.level = new SchedLevel(src.getLevel());
    }

    @ApiDocumentation("The schedule to restrict to.  If sched is null, there is no sched restriction, unless invert is true.")
    @Community
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value = SchedRefAdapter.class)
    public Sched getSched() {
        return sched;
    }

    public void setSched(Sched sched) {
        this.sched = sched;
    }

    @ApiDocumentation("If true, invert the schedule.")
    @Community
    @Column(name = "invertSched")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @ApiDocumentation("Restrict to this level for multi-level schedules.")
    @Column(name = "schedLevel")
    @Embedded
    public SchedLevel getLevel() {
        return level;
    }

    public void setLevel(SchedLevel level) {
        this.level = level;
    }

    // Marked transient for persistence and XML, so this derived flag is not stored or written as a
    // property.
    @Transient
    @SerializationTransient
    @XmlTransient
    public boolean isEmpty() {
        return sched == null && !invert;
    }

    @Transient
    @XmlTransient @SerializationTransient
    public boolean isNever() {
        return sched == null && invert;
    }

    /**
     * Return true if the two {@link SchedRestriction} values represent equivalent restrictions.
     * 
     * @param a Value A.
     * @param b Value B.
     * @return Equivalent
     */
    public static boolean equivalent(@CheckForNull SchedRestriction a, @CheckForNull SchedRestriction b) {
        // Null and empty count the same, so null and a restriction with no sched and invert false
        // are equivalent, even if the latter carries a level.
        if ((a == null || a.isEmpty()) && (b == null || b.isEmpty()))
            return true;
        if ((a == null || a.isEmpty()) || (b == null || b.isEmpty()))
            return false;

        // Past the empty checks, each side either holds a sched or is inverted.
        if (a.getInvert() != b.getInvert())
            return false;

        // Both sides are never-restrictions with the same invert flag, so they match without
        // comparing levels.
        if (a.sched == null && b.sched == null)
            return true;
        if (a.sched == null || b.sched == null)
            return false;

        // Levels are compared only once both scheds are set.
        if (!SchedLevel.equivalent(a.level, b.level))
            return false;

        // The same Sched instance matches outright. Distinct instances match only by equal
        // non-null unid, so two unsaved copies of one schedule compare as different.
        if (a.sched == b.sched)
            return true;

        if (a.sched.getUnid() == null || b.sched.getUnid() == null)
            // Different instances without an id can't be matched.
            return false;
        return NullSafe.equals(a.sched.getUnid(), b.sched.getUnid());
    }
}
