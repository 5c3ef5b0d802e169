/*
 * Base type for serializable descriptions of a change to an intermediate value; each subclass
 * renders itself via toString(ObjectModel).
 */
package z9.meta.intermediate.delta;

import java.io.Serializable;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Represents change in some intermediate value.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public abstract class Delta implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract String toString(ObjectModel om);

    /**
     * Subclasses print keys and values as XML text through the object model.
     */
    protected String intermediateToString(ObjectModel om, Object o) {
        return om.xml().intermediateToXmlString(o, false, false, ObjectModel.NO_NAMESPACE_URI);
    }
}
