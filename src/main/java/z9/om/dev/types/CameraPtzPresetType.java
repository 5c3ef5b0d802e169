/*
 * Two kinds of PTZ preset. CameraPtzPreset stores this type by ordinal, since it declares no
 * @Enumerated, so the order of these constants must stay fixed.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@XmlType(name = "CameraPtzPresetType", namespace = "minotro.com")
@ApiDocumentation("Type of CameraPtzPreset.")
@SerializationConditional(exclude = "NO_VIDEO")
public enum CameraPtzPresetType {
    @ApiDocumentation("Externally defined by the downstream VMS or camera.")
    EXTERNAL,

    @ApiDocumentation("Explicitly defined using absolute PTZ values.")
    EXPLICIT
}
