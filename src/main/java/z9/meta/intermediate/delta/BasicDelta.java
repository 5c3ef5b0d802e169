package z9.meta.intermediate.delta;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A delta of a basic value, which is a simple replace operation from before to after.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public final class BasicDelta extends Delta {
    /**
     * Objects of this class are serialized, so changing fields needs this id reviewed.
     */
    private static final long serialVersionUID = 1L;

    /** If true, before value does not matter. */
    public boolean anyBefore;

    /** Value before change (intermediate). */
    public Object before;

    /** Value after change (intermediate). */
    public Object after;

    /**
     * Left for serialization; it leaves anyBefore false and both values null.
     */
    public BasicDelta() {
    }

    public BasicDelta(Object before, Object after) {
        this.anyBefore = false;
        this.before = before;
        this.after = after;
    }

    /**
     * Use this constructor when the change must apply whatever the current value is.
     */
    public BasicDelta(Object after) {
        this.anyBefore = true;
        this.before = null;
        this.after = after;
    }

    @Override
    public String toString(ObjectModel om) {
        StringBuilder b = new StringBuilder();
        b.append("BasicDelta[");
        // With anyBefore set, any stored before value is ignored and [ANY] is shown.
        if (anyBefore)
            b.append("[ANY]");
        else
            b.append(intermediateToString(om, before));
        b.append("-->");
        b.append(intermediateToString(om, after));
        b.append("]");
        return b.toString();
    }
}
