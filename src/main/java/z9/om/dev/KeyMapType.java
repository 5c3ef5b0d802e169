/*
 * Four-value enum mapped to a named XML schema type in the minotro.com namespace. Its constants
 * are written by name.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Corresponds to common values of KeyMap")
@XmlType(namespace = "minotro.com", name = "KeyMapType")
public enum KeyMapType {
  @ApiDocumentation("Auto-detect.") AUTO,
  @ApiDocumentation("HID.") HID,
  @ApiDocumentation("Mercury.") MERCURY,
  @ApiDocumentation("Indala.") INDALA
}
