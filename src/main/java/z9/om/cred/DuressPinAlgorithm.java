/*
 * Names the ways a duress PIN can be derived from a credential's PIN; the enum itself only lists
 * and documents the choices.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Method used to determine duress PIN.")
@SerializationConditional(exclude = "NO_DURESS")
@XmlType(name = "DuressPinAlgorithm", namespace = "minotro.com")
public enum DuressPinAlgorithm
{
   @ApiDocumentation("Explicitly specified, constant.")
   EXPLICIT,
   @ApiDocumentation("Add a constant to the original PIN to produce duress PIN.")
   ADD_CONSTANT,
   /**
    * As documented, the last-digit rules wrap around: with ADD_ONE_TO_LAST_DIGIT, a last digit of
    * 9 becomes (9 + 1) mod 10 = 0.
    */
   @ApiDocumentation("Add one to the last digit, then mod 10.")
   ADD_ONE_TO_LAST_DIGIT,
   /**
    * The declaration order is not numeric, since NONE sits between ONE and FIVE, and any use of
    * ordinal() or values() sees this order, so new constants belong at the end.
    */
   @ApiDocumentation("None.")
   NONE,
   @ApiDocumentation("Add five to the last digit, then mod 10.")
   ADD_FIVE_TO_LAST_DIGIT,
   @ApiDocumentation("Add 2 to the last digit, then mod 10.")
   ADD_TWO_TO_LAST_DIGIT,
   @ApiDocumentation("Add 3 to the last digit, then mod 10.")
   ADD_THREE_TO_LAST_DIGIT,
   @ApiDocumentation("Add 4 to the last digit, then mod 10.")
   ADD_FOUR_TO_LAST_DIGIT,
   @ApiDocumentation("Add 6 to the last digit, then mod 10.")
   ADD_SIX_TO_LAST_DIGIT,
   @ApiDocumentation("Add 7 to the last digit, then mod 10.")
   ADD_SEVEN_TO_LAST_DIGIT,
   @ApiDocumentation("Add 8 to the last digit, then mod 10.")
   ADD_EIGHT_TO_LAST_DIGIT,
   @ApiDocumentation("Add 9 to the last digit, then mod 10.")
   ADD_NINE_TO_LAST_DIGIT;
}
