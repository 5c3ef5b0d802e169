/*
 * Embeddable, serializable value that marks which decision contexts a directive covers, holding
 * one nullable Boolean that is stored in its owner's row and exposed as an XML attribute. Callers
 * read it through appliesToDoorAccessTransaction, which treats an unset flag as not applicable.
 */
package z9.om.directive;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Which decision contexts a {@link Directive} applies to, as a flat list of
 * independent boolean flags.
 *
 * <p>Currently supports a single flag: {@link #getDoorAccessTransaction()}.
 */
@ApiDocumentation("Which decision contexts a Directive is applicable to.")
@Embeddable
@XmlType(
        name="DirectiveApplicability",
        namespace="minotro.com",
        propOrder = {"doorAccessTransaction"})
@SkunkWorks
@SerializationConditional(exclude = "NO_LLM")
public class DirectiveApplicability implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean doorAccessTransaction;

    public DirectiveApplicability() {
    }

    // Copy constructor. A null source leaves the flag null, the same as the no-arg constructor.
    public DirectiveApplicability(DirectiveApplicability src) {
        if (src != null) {
            this.doorAccessTransaction = src.doorAccessTransaction;
        }
    }

    // As an embeddable property, this maps to its own named column on the owning entity's table.
    @ApiDocumentation("True if this directive applies during door access transactions "
            + "(credential presented at a door).")
    @Column(name = "applicabilityDoorAccessTransaction")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public Boolean getDoorAccessTransaction() {
        return doorAccessTransaction;
    }

    public void setDoorAccessTransaction(Boolean v) {
        this.doorAccessTransaction = v;
    }

    public boolean appliesToDoorAccessTransaction() {
        // Calling TRUE.equals avoids unboxing a null, so both null and FALSE yield false.
        return Boolean.TRUE.equals(doorAccessTransaction);
    }
}
