/*
 * Carries the optional device use to apply when a controller is factory reset. Constructors set
 * the CONTROLLER_FACTORY_RESET type that validateDiscriminator matches.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.dev.DevUse;

@ApiDocumentation("DevActionParams for performing a factory reset on a Controller (DevActionType.CONTROLLER_FACTORY_RESET).")
@Entity
@ExplicitDiscriminatorValue("CONTROLLER_FACTORY_RESET")
@XmlType(namespace="minotro.com",name = "ControllerFactoryResetDevActionParams",
        propOrder=
        {
                "devUse"
        })
public class ControllerFactoryResetDevActionParams extends DevActionParams
{
    // Left null by the no-arg constructor, which the getter's documentation defines as leaving the
    // use unchanged. It is written as an XML attribute, so a null value is simply omitted from
    // JAXB output.
    private DevUse devUse;

    public ControllerFactoryResetDevActionParams()
    {
        this.setType(DevActionParamsType.CONTROLLER_FACTORY_RESET);
    }

    public ControllerFactoryResetDevActionParams(DevUse devUse)
    {
        this.setType(DevActionParamsType.CONTROLLER_FACTORY_RESET);
        this.devUse = devUse;
    }

    @ApiDocumentation("The DevUse to factory reset to, null to leave unchanged.  Used for factory resetting controllers between primary and secondary.")
    @XmlAttribute
    public DevUse getDevUse()
    {
        return devUse;
    }

    public void setDevUse(DevUse devUse)
    {
        this.devUse = devUse;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        // Returns false for a null type as well as for any other constant.
        return(type == DevActionParamsType.CONTROLLER_FACTORY_RESET);
    }
}
