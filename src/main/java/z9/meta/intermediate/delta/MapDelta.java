package z9.meta.intermediate.delta;

import java.util.HashMap;
import java.util.Map;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A delta of a map value.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class MapDelta extends Delta {
    /**
     * Serialized class; changing fields affects the stored form.
     */
    private static final long serialVersionUID = 1L;

    /** If set, all existing items have to be removed from destination map. */
    public boolean removeAll;

    /** Objects to remove from destination map. */
    public Map<Object, Object> remove = new HashMap<>();

    /** Objects to add to destination map. */
    public Map<Object, Object> add = new HashMap<>();

    /** Changes to existing objects in destination map. */
    public Map<Object, Delta> modify = new HashMap<>();

    /**
     * Keys and values both go through the intermediate XML rendering.
     */
    @Override
    public String toString(ObjectModel om) {
        StringBuilder b = new StringBuilder();
        b.append("MapDelta[");
        // As in the JSON rendering, removeAll hides individual removals.
        if (removeAll) {
            b.append("Remove: [ALL]\n");
        } else {
            for (Map.Entry<Object, Object> e : remove.entrySet())
                b.append(String.format("Remove [%s]: %s\n",
                        intermediateToString(om, e.getKey()),
                        intermediateToString(om, e.getValue())));
        }
        // Additions and modifications are printed even when removeAll is set.
        for (Map.Entry<Object, Object> e : add.entrySet()) {
            b.append(String.format("Add [%s]: %s\n", intermediateToString(om, e.getKey()),
                    intermediateToString(om, e.getValue())));
        }
        for (Map.Entry<Object, Delta> e : modify.entrySet())
            b.append(String.format("Modify [%s]: %s\n", intermediateToString(om, e.getKey()), e.getValue().toString(om)));
        b.append("]");
        return b.toString();
    }
}
