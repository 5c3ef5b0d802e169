/*
 * Enumerates the stages of a credential reader display during an access attempt: idle, then card,
 * PIN, keypad, ID number and biometric reads, through to grant, deny and the pending-grant states.
 * A display configuration chooses a pattern for each value. Several values carry a
 * SerializationConditional exclude key such as NO_BIOMETRICS. As an XML enum type each constant is
 * written by its name, so renaming one changes the serialized form.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Similar to DoorAccessTransaction.State.  The state of the cred reader display which determines which LED/beeper pattern to use.")
@XmlType(name = "CredReaderDisplayStateType", namespace = "minotro.com")
public enum CredReaderDisplayStateType {
   @ApiDocumentation("Idle (awaiting card, pin if not in a static state).")
   IDLE,
   @ApiDocumentation("Card has been read.")
   CARD_READ,
   @ApiDocumentation("Confirming PIN is (awaiting to be, or in the process of being) read.")
   CONFIRMING_PIN_READ,
   @ApiDocumentation("Keys (from a keypad) is/are being read.  For Unique PIN.")
   KEY_READ,
   @ApiDocumentation("Command keys (from a keypad) is/are being read.")
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   COMMAND_KEY_READ,
   @ApiDocumentation("Credential to authorize a command is/are being read.")
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   COMMAND_KEY_CRED_AUTH,
   @ApiDocumentation("Access granted pending escort (true granted/denied will depend on escort).")
   @SerializationConditional(exclude = "NO_ESCORT")
   GRANT_PENDING_ESCORT,
   @ApiDocumentation("Access granted, but awaiting elevator floor selection.")
   @SerializationConditional(exclude = "NO_ELEVATOR")
   GRANT_PENDING_ELEVATOR_FLOOR_SELECTION,
   @ApiDocumentation("Access granted, or command granted.")
   GRANT,
   @ApiDocumentation("Access denied.")
   DENY,
   @ApiDocumentation("Timeout - a form of DENY that generates no events.")
   TIMEOUT,
   @ApiDocumentation("Access granted pending minimum occupancy (true granted/denied will depend on minimum number of valid credentials being presented).")
   @SerializationConditional(exclude = "NO_OCCUPANCY")
   GRANT_PENDING_MIN_OCCUPANCY,
   @ApiDocumentation("Awaiting host grant processing.")
   AWAITING_HOST,
   @ApiDocumentation("Next Cred: Idle (awaiting card, pin).")
   NEXT_CRED_IDLE,
   @ApiDocumentation("Next Cred: Confirming PIN is (awaiting to be, or in the process of being) read.")
   NEXT_CRED_CONFIRMING_PIN_READ,
   @ApiDocumentation("Biometric has been read and verified.")
   @SerializationConditional(exclude = "NO_BIOMETRICS")
   BIO_VERIFIED,
   @ApiDocumentation("Confirming biometric is awaiting to be read.")
   @SerializationConditional(exclude = "NO_BIOMETRICS")
   CONFIRMING_BIO_READ,
   /**
    * CANCEL and TIMEOUT are both forms of DENY that produce no events, but they are separate
    * values, so a configuration can give each its own pattern.
    */
   @ApiDocumentation("Cancel - a form of DENY that generates no events.")
   CANCEL,
   @ApiDocumentation("Confirming card is awaiting to be read.")
   CONFIRMING_CARD_READ,
   @ApiDocumentation("ID number has been read.")
   ID_NUM_READ,
   @ApiDocumentation("Biometric has been read (and has not yet been verified, or is in the process of being verified).")
   @SerializationConditional(exclude = "NO_BIOMETRICS")
   BIO_READ,
   /**
    * This is the last constant; adding new values after it leaves the positions of the existing
    * ones unchanged, which matters to any code that depends on ordinal order.
    */
   @ApiDocumentation("Access granted pending multi-cred (true granted/denied will depend on presentation of all required cred according to the multi-cred restriction).")
   @SerializationConditional(exclude = "NO_MULTI_CRED")
   GRANT_PENDING_MULTI_CRED
}
