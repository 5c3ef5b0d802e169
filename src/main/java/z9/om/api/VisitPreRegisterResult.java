/*
 * Holds the outcome of a visitor pre-registration call as two XML attributes: a success flag and
 * the visit's resulting status. No party references are included. Callers set the values through
 * the setters, and JAXB or the persistence layer reads them back through the getters.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;
import z9.om.visit.VisitStatus;

/**
 * The property names in both propOrder lists must match the getter names. Renaming a getter means
 * updating both lists, keeping them in the same order.
 */
@z9.meta.annotations.ApiDocumentation(
    "Minimal confirmation returned by the public token-based visitor pre-registration endpoint: the resulting "
    + "lifecycle status only, never the host/approver/requestedBy internal party references on the Visit.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate
@XmlRootElement(name="VisitPreRegisterResult", namespace="minotro.com")
@XmlType(name="VisitPreRegisterResult", namespace="minotro.com", propOrder={
    "preRegistered",
    "status",
})
@SerializationOrder(propOrder={
    "preRegistered",
    "status",
})
@Embeddable
public class VisitPreRegisterResult
{
    // This is a boxed Boolean, so null means the outcome was never set, which is different from
    // false.
    private Boolean preRegistered;
    private VisitStatus status;

    // JAXB and JPA both need this public no-argument constructor to create instances.
    public VisitPreRegisterResult() {}

    @z9.meta.annotations.ApiDocumentation("Whether the visit was successfully pre-registered by this call.")
    @XmlAttribute
    public Boolean getPreRegistered()
    {
        return preRegistered;
    }
    public void setPreRegistered(Boolean preRegistered)
    {
        this.preRegistered = preRegistered;
    }

    @z9.meta.annotations.ApiDocumentation("Resulting lifecycle status of the visit after pre-registration.")
    @XmlAttribute
    public VisitStatus getStatus()
    {
        return status;
    }
    public void setStatus(VisitStatus status)
    {
        this.status = status;
    }
}
