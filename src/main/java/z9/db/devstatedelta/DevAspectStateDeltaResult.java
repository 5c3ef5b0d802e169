package z9.db.devstatedelta;

import z9.obfuscation.Obfuscate;

/**
 * Object returned by DevAspectState-related "delta" object's apply method.
 */
@Obfuscate
public class DevAspectStateDeltaResult {
    /** whether delta was "real" */
    public boolean changed;
    /** whether an event should be generated */
    public boolean evt;

    /**
     * Both flags false: nothing changed and no event is wanted.
     */
    public DevAspectStateDeltaResult() {
    }

    /**
     * Callers pass changed true with evt false when only a stale flag was cleared.
     */
    public DevAspectStateDeltaResult(boolean changed, boolean evt) {
        this.changed = changed;
        this.evt = evt;
    }

}
