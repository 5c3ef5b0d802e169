/*
 * Snapshot counterpart of the basic workflow step, stored under a versioned workflow so that an
 * incident keeps the step settings it was created with. It repeats the message and three flags of
 * BasicIncidentWorkflowElement with the same 500-character limit and the same XML property order.
 * Its constructor fixes the inherited type to BASIC, the same constant the live class uses. The
 * class has no copying logic of its own; values arrive through its setters.
 */
package z9.om.incident.workflow.versioned;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.incident.workflow.IncidentWorkflowElementType;

/**
 * Versioned version of {@link z9.om.incident.workflow.BasicIncidentWorkflowElement}.
 * 
 * Properties copied directly from non-versioned equivalent:
 * 
 * * message =
 * {@link z9.om.incident.workflow.BasicIncidentWorkflowElement#getMessage() }
 * 
 * * requireConfirm =
 * {@link z9.om.incident.workflow.BasicIncidentWorkflowElement#getRequireConfirm() }
 * 
 * * allowComments =
 * {@link z9.om.incident.workflow.BasicIncidentWorkflowElement#getAllowComments() }
 * 
 * * requireComments =
 * {@link z9.om.incident.workflow.BasicIncidentWorkflowElement#getRequireComments() }
 *
 */
@ApiDocumentation("A basic IncidentWorkflowElement which allows for a text message provided by the system, a checkbox or similar confirmation, and comments to be entered.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity @ExplicitDiscriminatorValue(value = "BASIC")
@XmlRootElement(name = "VersionedBasicIncidentWorkflowElement", namespace = "minotro.com")
@XmlType(name = "VersionedBasicIncidentWorkflowElement", namespace = "minotro.com", propOrder
        = {"message", "requireConfirm", "allowComments", "requireComments"})
public class VersionedBasicIncidentWorkflowElement extends VersionedIncidentWorkflowElement implements IntUnique {

    // It shares the live class's 500-character limit, so any live message that passed validation
    // also fits when copied here.
    private String message;
    // These stay nullable as in the live class, so a copied unset flag remains null rather than
    // turning into false.
    private Boolean requireConfirm;
    private Boolean allowComments;
    private Boolean requireComments;

    /**
     * default constructor
     */
    public VersionedBasicIncidentWorkflowElement() {
        // Passing BASIC keeps the type field in line with the enum, since
        // forVersionedIncidentWorkflowElementClass on this class also returns BASIC.
        super(IncidentWorkflowElementType.BASIC);
    }

    @Size(min = 0, max = 500)
    @Column(length = 500)
    @XmlAttribute
    @ApiDocumentation("Copied from same property on BasicIncidentWorkflowElement: message.")
    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    // Each flag is an XML attribute, so a null value is left out of the serialized element rather
    // than written as false.
    @XmlAttribute
    @ApiDocumentation("Copied from same property on BasicIncidentWorkflowElement: requireConfirm.")
    public Boolean getRequireConfirm() {
        return requireConfirm;
    }

    public void setRequireConfirm(final Boolean requireConfirm) {
        this.requireConfirm = requireConfirm;
    }

    @XmlAttribute
    @ApiDocumentation("Copied from same property on BasicIncidentWorkflowElement: allowComments.")
    public Boolean getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(final Boolean allowComments) {
        this.allowComments = allowComments;
    }

    @XmlAttribute
    @ApiDocumentation("Copied from same property on BasicIncidentWorkflowElement: requireComments.")
    public Boolean getRequireComments() {
        return requireComments;
    }

    public void setRequireComments(final Boolean requireComments) {
        this.requireComments = requireComments;
    }

}
