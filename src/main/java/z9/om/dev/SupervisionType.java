/*
 * Maps each supervision kind to its Supervision subclass and back: getSupervisionClass goes from
 * constant to class, and forSupervisionClass searches the constants for a given class.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Supervision subclass: identifies a subclass of {@link Supervision}
 * for a given instance.
 */

@ApiDocumentation("Type (subclass) of Supervision")
@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
@XmlType(name = "SupervisionType",
        namespace = "minotro.com"
)
public enum SupervisionType {

    @ApiDocumentation("Built-in to the firmware of the I/O controller - simply referenced by numbers.")
    BUILT_IN(BuiltInSupervision.class),

    @ApiDocumentation("Explicitly defined using analog or resistance levels.")
    EXPLICIT(ExplicitSupervision.class);

    private final Class<? extends Supervision> supervisionClass;

    private SupervisionType(Class<? extends Supervision> supervisionClass){
        this.supervisionClass = supervisionClass;
    }

    public Class<? extends Supervision> getSupervisionClass() {
        return supervisionClass;
    }

    @NonNull
    public static SupervisionType forSupervisionClass(@NonNull Class clazz) {
        for (SupervisionType t : values()) {
            // Matches by identity, so only the exact class counts; a subclass of
            // BuiltInSupervision or ExplicitSupervision finds no constant and falls through to the
            // exception.
            if (t.supervisionClass == clazz) {
                return t;
            }
        }
        // A null argument matches neither constant and also ends here, with the message "null".
        throw new IllegalArgumentException("" + clazz);
    }

}
