/*
 * Maps each workflow step type to its live element class and its versioned element class, letting
 * code go from a type to either class or back. The two static lookups scan every constant and
 * compare classes by identity, so only the exact registered class matches. A subclass or the base
 * class raises IllegalArgumentException. A new step kind needs a constant naming both of its
 * classes.
 */
package z9.om.incident.workflow;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;

/**
 * Enum for subclasses of {@link IncidentWorkflowElement}.
 *
 */
@ApiDocumentation("Type (subclass) of IncidentWorkflowElement.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "IncidentWorkflowElementType", namespace = "minotro.com")
public enum IncidentWorkflowElementType {

    @ApiDocumentation("Basic workflow element.")
    BASIC(BasicIncidentWorkflowElement.class, VersionedBasicIncidentWorkflowElement.class);

    private final Class<? extends IncidentWorkflowElement> correspondingClass;
    private final Class<? extends VersionedIncidentWorkflowElement> versionedIncidentWorkflowElementClass;

    IncidentWorkflowElementType(final Class<? extends IncidentWorkflowElement> correspondingClass,
            final Class<? extends VersionedIncidentWorkflowElement> versionedIncidentWorkflowElementClass) {
        this.correspondingClass = correspondingClass;
        this.versionedIncidentWorkflowElementClass = versionedIncidentWorkflowElementClass;
    }

    public Class<? extends IncidentWorkflowElement> getIncidentWorkflowElementClass() {
        return this.correspondingClass;
    }

    @NonNull
    public static IncidentWorkflowElementType forIncidentWorkflowElementClass(@NonNull final Class clazz) {
        for (IncidentWorkflowElementType t : IncidentWorkflowElementType.values()) {
            // For example, BasicIncidentWorkflowElement.class returns BASIC, while
            // IncidentWorkflowElement.class matches no constant and falls through to the
            // exception.
            if (t.correspondingClass == clazz) return t;
        }
        // The message is the argument's string form, and a null argument yields the text "null"
        // rather than a NullPointerException.
        throw new IllegalArgumentException("" + clazz);
    }

    public Class<? extends VersionedIncidentWorkflowElement> getVersionedIncidentWorkflowElementClass() {
        return this.versionedIncidentWorkflowElementClass;
    }

    @NonNull
    public static IncidentWorkflowElementType forVersionedIncidentWorkflowElementClass(@NonNull final Class clazz) {
        for (IncidentWorkflowElementType t : IncidentWorkflowElementType.values()) {
            if (t.versionedIncidentWorkflowElementClass == clazz) return t;
        }
        throw new IllegalArgumentException("" + clazz);
    }

}
