package z9.meta.intermediate.delta;

import java.util.HashSet;
import java.util.Set;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * The delta of a set of values. Can be used both for set and collection comparison.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SetDelta extends Delta {
    /**
     * Serialized class; changing fields affects the stored form.
     */
    private static final long serialVersionUID = 1L;

    /** If set, all existing items have to be removed from destination collection. */
    public boolean removeAll = false;

    /**
     * If set, items to remove hold only values that have IDs.
     * Otherwise, values are compared for equality
     * in order to determine whether the object has to be removed.
     */
    public boolean removeById = false;

    /** Values to remove from destination set. For Java POJO, IDs are being referenced. */
    public Set<Object> remove = new HashSet<>();

    /** Values to add to destination set. */
    public Set<Object> add = new HashSet<>();

    /** Changes to existing values in destination set. */
    public Set<Delta> modify = new HashSet<>();

    /**
     * removeById is not shown, so this text does not say whether removals are ids or values.
     */
    @Override
    public String toString(ObjectModel om) {
        StringBuilder b = new StringBuilder();
        b.append("SetDelta[");
        // When removeAll is set, the remove set is not listed, though it may still hold items.
        if (removeAll) {
            b.append("Remove: [ALL]\n");
        } else {
            for (Object e : remove)
                b.append(String.format("Remove: %s\n", intermediateToString(om, e)));
        }
        for (Object e : add)
            b.append(String.format("Add: %s\n", intermediateToString(om, e)));
        // Entries appear in HashSet order, so the output order is not stable between runs.
        for (Delta e : modify)
            b.append(String.format("Modify: %s\n", e.toString(om)));
        b.append("]");
        return b.toString();
    }
}
