/*
 * Lists eight colors, OFF included, that a credential reader LED pattern can name for its active
 * and inactive states; each maps to XML by its constant name.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Possible colors for an LED on a CredReader.")
@XmlType(name = "CredReaderLedColor", namespace = "minotro.com")
public enum CredReaderLedColor {
   @ApiDocumentation("Off/Black.")
   OFF,
   @ApiDocumentation("Red.")
   RED,
   @ApiDocumentation("Green.")
   GREEN,
   @ApiDocumentation("Amber.")
   AMBER,
   @ApiDocumentation("Blue.")
   BLUE,
   @ApiDocumentation("Magenta.")
   MAGENTA,
   @ApiDocumentation("Cyan.")
   CYAN,
   @ApiDocumentation("White.")
   WHITE
}
