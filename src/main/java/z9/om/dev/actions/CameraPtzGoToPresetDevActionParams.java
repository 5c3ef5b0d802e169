/*
 * Names the camera preset a PTZ go-to-preset action should move to, by name and by an optional
 * external identifier. Constructors set the CAMERA_PTZ_GO_TO_PRESET type that
 * validateDiscriminator requires, and both values are written as XML attributes.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("DevActionParams for Camera PTZ go to preset (DevActionType.CAMERA_PTZ_GO_TO_PRESET).")
@SerializationConditional(exclude="NO_VIDEO")
@Entity
@ExplicitDiscriminatorValue("CAMERA_PTZ_GO_TO_PRESET")
@XmlType(namespace="minotro.com",name = "CameraPtzGoToPresetDevActionParams", 
        propOrder=
        {
                "presetName",
                "presetExternalId"
         })
public class CameraPtzGoToPresetDevActionParams extends DevActionParams
{
    // Required at three levels. @NotNull and @NotBlank on the getter fail validation for null,
    // empty or whitespace-only names, and the column is declared non-nullable in the database.
    private String presetName;
    // Has no constraints, so it may be null or blank; only presetName is mandatory.
    private String presetExternalId;

    
    // Leaves presetName null, so an instance built this way fails validation until setPresetName
    // supplies a non-blank name.
    public CameraPtzGoToPresetDevActionParams()
    {
        this.setType(DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET);
    }

    public CameraPtzGoToPresetDevActionParams(String presetName, String presetExternalId)
    {
        this.setType(DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET);
        this.presetName = presetName;
        this.presetExternalId = presetExternalId;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        return type == DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET;
    }

    @ApiDocumentation("The name of the preset to go to.")
    @NotNull
    @NotBlank
    @Column(nullable=false)
    @XmlAttribute
    public String getPresetName()
    {
        return presetName;
    }

    public void setPresetName(String presetName)
    {
        this.presetName = presetName;
    }

    @ApiDocumentation("The external ID of the preset to go to.")
    @XmlAttribute
    public String getPresetExternalId()
    {
        return presetExternalId;
    }

    public void setPresetExternalId(String presetExternalId)
    {
        this.presetExternalId = presetExternalId;
    }
}
