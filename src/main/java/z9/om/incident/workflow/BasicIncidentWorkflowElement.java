/*
 * Defines a workflow step kind that carries a system message of up to 500 characters and three
 * optional flags for confirmation and comments. The no-argument constructor fixes the inherited
 * type to BASIC, the same value named in the discriminator annotation, so an instance built in
 * code and one read back carry matching type data. The subclass stores only its own four fields,
 * while id, name, number and type live in the base IncidentWorkflowElement.
 */
package z9.om.incident.workflow;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("A basic IncidentWorkflowElement which allows for a text message provided by the system, a checkbox or similar confirmation, and comments to be entered.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity @ExplicitDiscriminatorValue(value = "BASIC")
@XmlRootElement(name = "BasicIncidentWorkflowElement", namespace = "minotro.com")
@XmlType(name = "BasicIncidentWorkflowElement", namespace = "minotro.com", propOrder
        = {"message", "requireConfirm", "allowComments", "requireComments"})
public class BasicIncidentWorkflowElement extends IncidentWorkflowElement {

    // The getter's annotations limit this to 500 characters, so a 501-character message fails the
    // size check and would not fit the column.
    private String message;
    // The three flags are Boolean objects, so each can be null as well as true or false, and a
    // freshly built element has all three null.
    private Boolean requireConfirm;
    private Boolean allowComments;
    private Boolean requireComments;

    /**
     * default constructor
     */
    public BasicIncidentWorkflowElement() {
        // Passing BASIC here is what sets the type; the base class's public no-argument
        // constructor would leave it null.
        super(IncidentWorkflowElementType.BASIC);
    }

    @Size(min = 0, max = 500)
    @Column(length = 500)
    @XmlAttribute
    @ApiDocumentation("The message displayed to the user.")
    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    @XmlAttribute
    @ApiDocumentation("Whether the user is required to confirm this step (e.g. by checking a checkbox).")
    public Boolean getRequireConfirm() {
        return requireConfirm;
    }

    public void setRequireConfirm(final Boolean requireConfirm) {
        this.requireConfirm = requireConfirm;
    }

    @XmlAttribute
    @ApiDocumentation("Whether a box to enter comments is to be provided.")
    public Boolean getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(final Boolean allowComments) {
        this.allowComments = allowComments;
    }

    @XmlAttribute
    @ApiDocumentation("if allowComments is true, whether the comments are required to be entered by the user.")
    public Boolean getRequireComments() {
        return requireComments;
    }

    // The setters do not cross-check the flags, so any combination of allowComments and
    // requireComments can be stored.
    public void setRequireComments(final Boolean requireComments) {
        this.requireComments = requireComments;
    }

}
