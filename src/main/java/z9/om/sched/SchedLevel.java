/*
 * Maps a schedule level to the door mode it selects, as a single nullable value embedded in its
 * owner. The copy constructor and the null-tolerant equivalent check let SchedRestriction
 * duplicate and compare its level.
 */
package z9.om.sched;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.om.dev.types.DoorModeType;

@ApiDocumentation("A mapping from a Sched level to \"what it should do\".")
@Embeddable
@XmlType(name = "SchedLevel", namespace = "minotro.com", propOrder = "doorModeType")
@SerializationOrder(propOrder = "doorModeType")
public class SchedLevel {
    private DoorModeType doorModeType;

    public SchedLevel() {
    }

    public SchedLevel(DoorModeType doorModeType) {
        this.doorModeType = doorModeType;
    }

    /**
     * 'Copy constructor'
     * 
     * @param src Source data to copy
     */
    public SchedLevel(@NonNull SchedLevel src) {
        // The door mode value itself is shared, not duplicated.
        this.doorModeType = src.getDoorModeType();
    }

    @ApiDocumentation("For door mode schedules, the door mode type.")
    @XmlAttribute
    public DoorModeType getDoorModeType() {
        return doorModeType;
    }

    public void setDoorModeType(DoorModeType doorModeType) {
        this.doorModeType = doorModeType;
    }

    @Override
    public String toString() {
        // Produces "SchedLevel []" when no door mode is set; otherwise it produces "SchedLevel
        // [doorModeType=X]", with X being the value's own string form.
        StringBuilder builder = new StringBuilder();
        builder.append("SchedLevel [");
        if (doorModeType != null) {
            builder.append("doorModeType=");
            builder.append(doorModeType);
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Returns whether two {@link SchedLevel} values are equivalent.
     * 
     * @param a Value A.
     * @param b Value B.
     * @return Equivalence.
     */
    public static boolean equivalent(@CheckForNull SchedLevel a, @CheckForNull SchedLevel b) {
        // Two nulls match, and a null never matches a non-null level, even an empty one. Otherwise
        // door mode types are compared with ==, so two levels whose types are both null match.
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;
        else
            return a.getDoorModeType() == b.getDoorModeType();
    }
}
