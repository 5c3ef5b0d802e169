/*
 * Parameters for actions whose only input is an optional set of assertion conditions, embedded
 * into this entity's row. Constructors set the ASSERTION_CONDITIONS type for validateDiscriminator
 * to match. isEmpty reports whether there is anything to apply, and its three annotations keep it
 * out of serializations and the database.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("DevActionParams for actions which only take (optional) DevActionAssertionConditions.")
@Entity
@ExplicitDiscriminatorValue("ASSERTION_CONDITIONS")
@XmlType(namespace="minotro.com",name = "AssertionConditionsDevActionParams", 
        propOrder=
        {
                "assertionConditions"
        })
public class AssertionConditionsDevActionParams extends DevActionParams
{
    // Defaults to an empty conditions object. The durationSecs constructor builds one from a
    // seconds value instead.
    private DevActionAssertionConditions assertionConditions = new DevActionAssertionConditions();

    public AssertionConditionsDevActionParams()
    {
        this.setType(DevActionParamsType.ASSERTION_CONDITIONS);
    }

    public AssertionConditionsDevActionParams(DevActionAssertionConditions assertionConditions)
    {
        this.setType(DevActionParamsType.ASSERTION_CONDITIONS);
        this.assertionConditions = assertionConditions;
    }

    public AssertionConditionsDevActionParams(Integer durationSecs)
    {
        this.setType(DevActionParamsType.ASSERTION_CONDITIONS);
        this.assertionConditions = new DevActionAssertionConditions(durationSecs);
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        return type == DevActionParamsType.ASSERTION_CONDITIONS;
    }

    @ApiDocumentation("Assertion conditions (generally used to specify duration) for the action.")
    @Embedded
    public DevActionAssertionConditions getAssertionConditions()
    {
        return assertionConditions;
    }

    public void setAssertionConditions(DevActionAssertionConditions assertionConditions)
    {
        this.assertionConditions = assertionConditions;
    }
    
    @SerializationTransient // Don't include in serializations
    @XmlTransient   // Don't include in JAXB or JSON
    @Transient      // Don't include in DB
    public boolean isEmpty()
    {
        // Treats a null conditions object the same as an empty one, so callers get true rather
        // than a NullPointerException. For example, after setAssertionConditions(null) this
        // returns true without calling into the conditions.
        return (this.assertionConditions == null) || this.assertionConditions.isEmpty();
    }
}
