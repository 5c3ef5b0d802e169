package z9.om.sched;

/**
 * Interface applied to objects which have a schedule restriction.
 */
public interface SchedRestricted {
    /**
     * May return null; SchedRestriction.equivalent treats null like an empty restriction.
     */
    SchedRestriction getSchedRestriction();

    void setSchedRestriction(SchedRestriction schedRestriction);
}
