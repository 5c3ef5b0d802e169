package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * The DevDataTemplateType is a classification for DevDataTemplate.
 * It is used to indicate which properties are being templated.
 * This is not intended to be used for subclassing of DevDataTemplate.
 */
@ApiDocumentation("A classification for DevDataTemplate, particularly of the same DevType.  Used to indicate which properties are being templated.  Not used for subclassing.")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@XmlType(name = "DevDataTemplateType", namespace = "minotro.com")
public enum DevDataTemplateType
{
  /**
   * Sole constant; adding constants changes the set of values the XML type accepts.
   */
  @ApiDocumentation("DOOR: the display properties.") DOOR_DISPLAY,
}
