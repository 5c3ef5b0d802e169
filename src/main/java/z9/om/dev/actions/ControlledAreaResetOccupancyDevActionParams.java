/*
 * Holds the occupancy count that a controlled area reset-occupancy action sets. Constructors set
 * the CONTROLLED_AREA_RESET_OCCUPANCY type, the only value validateDiscriminator accepts, and the
 * count is exposed as an XML attribute.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("DevActionParams for controlled area reset occupancy (DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY).")
@SerializationConditional(exclude="NO_OCCUPANCY")
@Entity
@ExplicitDiscriminatorValue("CONTROLLED_AREA_RESET_OCCUPANCY")
@XmlType(namespace="minotro.com",name = "ControlledAreaResetOccupancyDevActionParams",
        propOrder=
        {
                "occupancy"
        })
public class ControlledAreaResetOccupancyDevActionParams extends DevActionParams
{
    // Target occupancy value. It is boxed and unconstrained, so null, zero and negative values all
    // pass through unchecked by this class.
    private Integer occupancy;

    public ControlledAreaResetOccupancyDevActionParams()
    {
        this.setType(DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY);
    }

    public ControlledAreaResetOccupancyDevActionParams(Integer occupancy)
    {
        this.setType(DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY);
        this.occupancy = occupancy;
    }

    @ApiDocumentation("Reset the occupancy to this value.")
    @XmlAttribute
    public Integer getOccupancy()
    {
        return occupancy;
    }

    public void setOccupancy(Integer occupancy)
    {
        this.occupancy = occupancy;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        // Enum constants compare exactly by identity, and a null type yields false.
        return(type == DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY);
    }
}
