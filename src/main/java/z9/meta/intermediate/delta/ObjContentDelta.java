package z9.meta.intermediate.delta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;

/**
 * A delta of a object of class that maps to a table.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public final class ObjContentDelta extends Delta {
    /**
     * Serialized class; changing fields affects the stored form.
     */
    private static final long serialVersionUID = 1L;

    /** Destination object class. */
    public Class clazz;

    /** Id of the destination ObjContent. */
    public Serializable id;

    /** Changed properties of the destination values. */
    public Map<String, Delta> properties = new HashMap<>();

    @Override
    public String toString(ObjectModel om) {
        StringBuilder b = new StringBuilder();
        // A null class prints as "null" instead of throwing.
        b.append(String.format("ObjContentDelta[clazz=%s id=%s", (clazz == null ? null : clazz.getName()), id));
        // Masked properties print as asterisks, so this text is fit for logs.
        for (Map.Entry<String, Delta> e : properties.entrySet())
            b.append(String.format("\nModify [%s]: %s", e.getKey(),
                    Logging.censorProperty(e.getKey()) ? "********" : e.getValue().toString(om)));
        b.append("]");
        return b.toString();
    }
}
