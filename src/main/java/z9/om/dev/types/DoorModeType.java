/*
 * Lists the door modes a device can be set to, from static locked or unlocked states through card,
 * PIN, facility-code and biometric credential combinations, each with a short ApiDocumentation
 * text. Under JAXB each constant maps to its own name, so renaming one changes the XML value, and
 * inserting or reordering constants shifts ordinal(). Names join required credentials with AND and
 * separate alternatives with double underscores around OR, matching the parenthesised groups in
 * the texts.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Common values for a door mode.")
@Community
@XmlType(name = "DoorModeType", namespace = "minotro.com")
public enum DoorModeType {
    @ApiDocumentation("Unlocked - free access.")
    @Community
    STATIC_STATE_UNLOCKED,
    @ApiDocumentation("No access.")
    @Community
    STATIC_STATE_LOCKED,
    @ApiDocumentation("Card only.")
    @Community
    CARD_ONLY,
    @ApiDocumentation("Card and PIN.")
    @Community
    CARD_AND_CONFIRMING_PIN,
    @ApiDocumentation("PIN only.")
    @Community
    UNIQUE_PIN_ONLY,
    @ApiDocumentation("Card or PIN.")
    @Community
    CARD_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("Facility code only.")
    FACILITY_CODE_ONLY,
    /**
     * Differs from CARD_ONLY_OR_UNIQUE_PIN in that the card path also needs a confirming PIN,
     * while a unique PIN alone still opens.
     */
    @ApiDocumentation("(Card and PIN) or PIN - Very uncommon and not supported by most hardware.")
    CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN,
    @ApiDocumentation("Emergency Unlocked - free access.")
    EMERGENCY_STATIC_STATE_UNLOCKED,
    @ApiDocumentation("Emergency No access (lockdown).")
    EMERGENCY_STATIC_STATE_LOCKED,
    @ApiDocumentation("Blocked: Card only.")
    BLOCKED_CARD_ONLY,
    /**
     * The only FIRST_CRED_UNLOCK_ constant placed among the base modes; its siblings start much
     * further down.
     */
    @ApiDocumentation("First Cred Unlock: Card only.")
    FIRST_CRED_UNLOCK_CARD_ONLY,
    @ApiDocumentation("Card and Bio.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_BIO,
    @ApiDocumentation("Card and Bio and PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("Bio only.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_ONLY,
    @ApiDocumentation("Bio and PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_AND_CONFIRMING_PIN,
    /**
     * Three-part alternatives are split by __OR__, so this reads (Bio and PIN) or PIN; a single
     * underscore stays inside one credential group.
     */
    @ApiDocumentation("(Bio and PIN) or PIN - Very uncommon and not supported by most hardware.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN,
    @ApiDocumentation("Bio or PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("Bio or Card.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_ONLY_OR_CARD_ONLY,
    @ApiDocumentation("Bio or Card or PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("(Card and PIN) or (Bio and PIN).")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("(Card and PIN) or (Bio and PIN) or PIN - Very uncommon and not supported by most hardware.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN,
    @ApiDocumentation("(Card and PIN) or (Bio only).")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY,
    @ApiDocumentation("(Card and PIN) or (Bio only) or PIN - Very uncommon and not supported by most hardware.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN,
    @ApiDocumentation("Card or (Bio and PIN)")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("Card or (Bio and PIN) or PIN - Very uncommon and not supported by most hardware.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN,
    /**
     * The NO_REX variants follow the biometric block rather than sitting beside
     * STATIC_STATE_LOCKED, so their ordinals come after all earlier modes; appending new constants
     * at the end keeps existing ordinals unchanged.
     */
    @ApiDocumentation("No access - also no REX.")
    STATIC_STATE_LOCKED_NO_REX,
    @ApiDocumentation("Emergency No access (lockdown) - also no REX.")
    EMERGENCY_STATIC_STATE_LOCKED_NO_REX,
    @ApiDocumentation("ID number (on keypad) and biometric.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    ID_NUM_AND_BIO,
    /**
     * The FIRST_CRED_UNLOCK_ family repeats base modes under a prefix, but only some of them:
     * facility code, the very uncommon modes, ID_NUM_AND_BIO and the static states have no
     * counterpart, so adding one means a new constant.
     */
    @ApiDocumentation("First Cred Unlock: Card and PIN.")
    FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN,
    @ApiDocumentation("First Cred Unlock: PIN only.")
    FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY,
    @ApiDocumentation("First Cred Unlock: Card or PIN.")
    FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("First Cred Unlock: Card and Bio.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_CARD_AND_BIO,
    @ApiDocumentation("First Cred Unlock: Card and Bio and PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("First Cred Unlock: Bio only.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_BIO_ONLY,
    @ApiDocumentation("First Cred Unlock: Bio and PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("First Cred Unlock: Bio or PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("First Cred Unlock: Bio or Card.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY,
    @ApiDocumentation("First Cred Unlock: Bio or Card or PIN.")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN,
    @ApiDocumentation("First Cred Unlock: (Card and PIN) or (Bio and PIN).")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN,
    @ApiDocumentation("First Cred Unlock: (Card and PIN) or (Bio only).")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY,
    /**
     * Last constant, so no trailing comma or semicolon is needed; anything added after it needs a
     * comma first.
     */
    @ApiDocumentation("First Cred Unlock: Card or (Bio and PIN)")
    @SerializationConditional(exclude="NO_BIOMETRICS")    
    FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN
}
