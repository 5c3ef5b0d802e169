package z9.meta.intermediate.delta;

import java.util.HashMap;
import java.util.Map;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * List delta.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class ListDelta extends Delta {
    /**
     * Serialized class; changing fields affects the stored form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * If set, all items above given index have to be removed
     * from destination list.
     */
    public Integer removeAbove;

    /** Objects to remove from destination list. */
    public Map<Integer, Object> remove = new HashMap<>();

    /** Objects to add to destination list. */
    public Map<Integer, Object> add = new HashMap<>();

    /** Changes to existing objects in destination list. */
    public Map<Integer, Delta> modify = new HashMap<>();

    /**
     * The order of entries follows HashMap iteration, not list index order.
     */
    @Override
    public String toString(ObjectModel om) {
        StringBuilder b = new StringBuilder();
        b.append("ListDelta[");
        // Printed first because it sets a cutoff that the index entries refer to.
        if (removeAbove != null)
            b.append("Remove above: " + removeAbove + "\n");
        for (Map.Entry<Integer, Object> e : remove.entrySet())
            b.append(String.format("Remove [index %d]: %s\n", e.getKey(), intermediateToString(om, e.getValue())));
        for (Map.Entry<Integer, Object> e : add.entrySet())
            b.append(String.format("Add [index %d]: %s\n", e.getKey(), intermediateToString(om, e.getValue())));
        for (Map.Entry<Integer, Delta> e : modify.entrySet())
            b.append(String.format("Modify [index %d]: %s\n", e.getKey(), e.getValue().toString(om)));
        b.append("]");
        return b.toString();
    }
}
