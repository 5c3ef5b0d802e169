/*
 * Lists the kinds of incident history entries and links each constant to its IncidentElement
 * subclass. getCorrespondingClass maps a constant to its class, and forCorrespondingClass maps a
 * class back to its constant.
 */
package z9.om.incident;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of {@link IncidentElement}, or more specifically, a summary of which
 * fields are present, and the semantics of the {@link IncidentAttachmentRef}
 * if present.
 *
 */
@ApiDocumentation("Type of IncidentElement, or more specifically, a "
        + "summary of which fields are present, and the semantics of "
        + "the IncidentAttachmentRef, if present.")
@SerializationConditional(exclude="NO_INCIDENT")
@XmlType(namespace="minotro.com",name="IncidentElementType")
public enum IncidentElementType {
    
    @ApiDocumentation("An event.")
    EVT(EvtIncidentElement.class),
    @ApiDocumentation("A comment.")
    COMMENT(CommentIncidentElement.class),
    @ApiDocumentation("Change to state, "
                        + "resolution, or priority.")
    CHANGE(ChangeIncidentElement.class),
    @ApiDocumentation("Add/update/remove attachment.")
    ATTACHMENT(AttachmentIncidentElement.class),
    @ApiDocumentation("Workflow.")
    WORKFLOW(WorkflowIncidentElement.class);
    
    /**
     * Each of the five constants names a different subclass, so the reverse lookup finds at most
     * one match.
     */
    private final Class<? extends IncidentElement> correspondingClass;
    
    IncidentElementType(Class<? extends IncidentElement> correspondingClass) {
        this.correspondingClass=correspondingClass;
    }

    public Class<? extends IncidentElement> getCorrespondingClass() {
        return correspondingClass;
    }
    
    /**
     * Scans values() in declaration order and compares classes by identity, so only an exact class
     * matches. A further subclass of one of these classes, or IncidentElement itself, finds no
     * match.
     */
    @NonNull
    public static IncidentElementType forCorrespondingClass(
            @NonNull Class clazz) {
        for (IncidentElementType t:values()) {
            if (t.correspondingClass==clazz) {
                return t;
            }
        }
        // Reached when no constant matches, including for a null argument, which gives the message
        // "null"; the message is the class's string form.
        throw new IllegalArgumentException(""+clazz);
    }
    
}
