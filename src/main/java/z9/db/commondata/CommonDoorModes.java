/*
 * Maps each DoorModeType to a DoorMode built from a static state and a bit set of twelve flags. It
 * also maps a DoorMode back by rebuilding every type's mode and comparing the two. forDoorModeType
 * and mode handle the forward direction. For the reverse, doorModeToDoorModeType normalizes both
 * sides with flags and staticState, so null Booleans and a null static state compare as defaults.
 * Message keys and the door, controlled-area and dev-group event codes all come from the type this
 * reverse lookup finds, so a mode that matches no type gets none of them. Adding a DoorMode
 * Boolean means adding a bit here, an argument in mode and a term in flags.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevUse;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeStaticState;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;

/**
 * The door mode of each DoorModeType, and the way back from a door mode to its type, message key
 * and event codes. Every method returns a new DoorMode, so callers may change the result.
 * <p>
 * The modes of the types set every Boolean (false where a type does not use it), since door
 * access reads them unboxed after layering a door's own mode over the default CARD_ONLY.
 */
@Obfuscate
public final class CommonDoorModes {

    // One bit per DoorMode Boolean.
    private static final int UNIQUE_PIN = 1;
    /**
     * Each constant must be a distinct power of two. Both mode and flags test bits with &, so a
     * shared bit would merge two Booleans into one.
     */
    private static final int CARD = 1 << 1;
    private static final int PIN_WITH_CARD = 1 << 2;
    private static final int FACILITY_CODE_ONLY = 1 << 3;
    private static final int BLOCKED = 1 << 4;
    private static final int EMERGENCY = 1 << 5;
    private static final int FIRST_CRED_UNLOCK = 1 << 6;
    private static final int BIO = 1 << 7;
    private static final int PIN_WITH_BIO = 1 << 8;
    private static final int CARD_WITH_BIO = 1 << 9;
    private static final int NO_REX = 1 << 10;
    /**
     * The highest bit is 1 << 11, so all twelve flags fit in an int with room to spare.
     */
    private static final int ID_NUM_WITH_BIO = 1 << 11;

    /** The only flags that distinguish one static (locked or unlocked) mode from another. */
    private static final int STATIC_STATE_FLAGS = EMERGENCY | NO_REX;

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private CommonDoorModes() {
    }

    /**
     * Arguments must follow the DoorMode constructor's parameter order exactly, because every flag
     * is a boolean and a swapped pair would still compile. Example: CARD | PIN_WITH_CARD is 6
     * (binary 110), giving false, true, true and false for every later flag.
     */
    @NonNull
    private static DoorMode mode(@NonNull DoorModeStaticState staticState, int flags) {
        return new DoorMode(
                staticState,
                (flags & UNIQUE_PIN) != 0,
                (flags & CARD) != 0,
                (flags & PIN_WITH_CARD) != 0,
                (flags & FACILITY_CODE_ONLY) != 0,
                (flags & BLOCKED) != 0,
                (flags & EMERGENCY) != 0,
                (flags & FIRST_CRED_UNLOCK) != 0,
                (flags & BIO) != 0,
                (flags & PIN_WITH_BIO) != 0,
                (flags & CARD_WITH_BIO) != 0,
                (flags & NO_REX) != 0,
                (flags & ID_NUM_WITH_BIO) != 0);
    }

    // A null Boolean counts as false.
    private static int flag(@CheckForNull Boolean value, int flag) {
        // Boolean.TRUE.equals avoids unboxing, so an unset field adds no bit instead of throwing a
        // NullPointerException.
        return Boolean.TRUE.equals(value) ? flag : 0;
    }

    // The flags of a mode as its type sees them: a null static state counts as ACCESS_CONTROLLED,
    // and for LOCKED and UNLOCKED only the emergency and REX flags count.
    private static int flags(@NonNull DoorMode m) {
        // Folds every Boolean into one int, so two modes can be compared with a single == once
        // they are normalized.
        int result = flag(m.getAllowUniquePin(), UNIQUE_PIN)
                | flag(m.getAllowCard(), CARD)
                | flag(m.getRequireConfirmingPinWithCard(), PIN_WITH_CARD)
                | flag(m.getCheckCardFacilityCodeOnly(), FACILITY_CODE_ONLY)
                | flag(m.getBlocked(), BLOCKED)
                | flag(m.getEmergency(), EMERGENCY)
                | flag(m.getFirstCredUnlock(), FIRST_CRED_UNLOCK)
                | flag(m.getAllowBio(), BIO)
                | flag(m.getRequireConfirmingPinWithBio(), PIN_WITH_BIO)
                | flag(m.getRequireCardWithBio(), CARD_WITH_BIO)
                | flag(m.getDisableRex(), NO_REX)
                | flag(m.getRequireIdNumWithBio(), ID_NUM_WITH_BIO);
        // Example: an UNLOCKED mode with both emergency and disableRex set has EMERGENCY | NO_REX
        // (32 | 1024) before this mask but only EMERGENCY (32) after it. It therefore matches
        // EMERGENCY_STATIC_STATE_UNLOCKED.
        if (m.getStaticState() == DoorModeStaticState.UNLOCKED) {
            // There is no unlocked mode without REX, so the REX flag does not count either.
            return result & EMERGENCY;
        }
        // Keeping EMERGENCY and NO_REX separates the four locked types: 0, EMERGENCY, NO_REX and
        // both. Any card, PIN or bio bit on a locked mode is dropped.
        if (m.getStaticState() == DoorModeStaticState.LOCKED) {
            return result & STATIC_STATE_FLAGS;
        }
        // ACCESS_CONTROLLED and null static states keep all bits, because those types differ only
        // in their credential flags.
        return result;
    }

    @NonNull
    private static DoorModeStaticState staticState(@NonNull DoorMode m) {
        // Null is read as ACCESS_CONTROLLED, as in flags, so a mode without a static state can
        // still match a credential type.
        return m.getStaticState() == null ? DoorModeStaticState.ACCESS_CONTROLLED : m.getStaticState();
    }

    /** A mode with nothing set; layered over another mode it changes nothing. */
    @NonNull
    public static DoorMode EMPTY() {
        // Built with the no-argument constructor, unlike the typed modes, which all go through
        // mode and pass every flag.
        return new DoorMode();
    }

    /**
     * Each named factory below delegates to forDoorModeType, so the flag sets are defined only in
     * its switch.
     */
    @NonNull
    public static DoorMode STATIC_STATE_UNLOCKED() {
        return forDoorModeType(DoorModeType.STATIC_STATE_UNLOCKED);
    }

    @NonNull
    public static DoorMode STATIC_STATE_LOCKED() {
        return forDoorModeType(DoorModeType.STATIC_STATE_LOCKED);
    }

    @NonNull
    public static DoorMode EMERGENCY_STATIC_STATE_UNLOCKED() {
        return forDoorModeType(DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED);
    }

    @NonNull
    public static DoorMode EMERGENCY_STATIC_STATE_LOCKED() {
        return forDoorModeType(DoorModeType.EMERGENCY_STATIC_STATE_LOCKED);
    }

    @NonNull
    public static DoorMode CARD_ONLY() {
        return forDoorModeType(DoorModeType.CARD_ONLY);
    }

    @NonNull
    public static DoorMode UNIQUE_PIN_ONLY() {
        return forDoorModeType(DoorModeType.UNIQUE_PIN_ONLY);
    }

    @NonNull
    public static DoorMode CARD_ONLY_OR_UNIQUE_PIN() {
        return forDoorModeType(DoorModeType.CARD_ONLY_OR_UNIQUE_PIN);
    }

    @NonNull
    public static DoorMode BLOCKED_CARD_ONLY() {
        return forDoorModeType(DoorModeType.BLOCKED_CARD_ONLY);
    }

    @NonNull
    public static DoorMode BIO_ONLY_OR_CARD_ONLY() {
        return forDoorModeType(DoorModeType.BIO_ONLY_OR_CARD_ONLY);
    }

    @NonNull
    public static DoorMode BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN() {
        return forDoorModeType(DoorModeType.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN);
    }

    /**
     * The door mode of the given type, or null for a null type. Every DoorModeType value needs a
     * case here; doorModeToDoorModeType calls this for each value.
     */
    @CheckForNull
    public static DoorMode forDoorModeType(@CheckForNull DoorModeType t) {
        // A null type yields null; only a non-null value with no case below reaches the default
        // and throws.
        if (t == null) {
            return null;
        }
        // Each case fixes the complete flag set. Example: CARD_ONLY_OR_UNIQUE_PIN is
        // ACCESS_CONTROLLED with CARD | UNIQUE_PIN, which is 2 | 1 = 3.
        switch (t) {
            // The two plain static modes carry no flags, so only their static state tells them
            // apart.
            case STATIC_STATE_UNLOCKED: return mode(DoorModeStaticState.UNLOCKED, 0);
            case STATIC_STATE_LOCKED: return mode(DoorModeStaticState.LOCKED, 0);
            case CARD_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD);
            case CARD_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD);
            case UNIQUE_PIN_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, UNIQUE_PIN);
            case CARD_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | UNIQUE_PIN);
            // CARD is set here as well, so allowsCardOnly is true for a facility-code-only mode.
            case FACILITY_CODE_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | FACILITY_CODE_ONLY);
            case CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | UNIQUE_PIN);
            // The emergency variants reuse the plain static states and add only EMERGENCY, which
            // flags keeps for both LOCKED and UNLOCKED.
            case EMERGENCY_STATIC_STATE_UNLOCKED: return mode(DoorModeStaticState.UNLOCKED, EMERGENCY);
            case EMERGENCY_STATIC_STATE_LOCKED: return mode(DoorModeStaticState.LOCKED, EMERGENCY);
            // This is CARD_ONLY plus BLOCKED; access-controlled modes keep all their bits, so the
            // two types stay distinct.
            case BLOCKED_CARD_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | BLOCKED);
            case FIRST_CRED_UNLOCK_CARD_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD);
            // CARD_WITH_BIO is what separates this type from BIO_ONLY_OR_CARD_ONLY, which has the
            // same CARD | BIO bits without it.
            case CARD_AND_BIO: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | BIO | CARD_WITH_BIO);
            case CARD_AND_BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | BIO | PIN_WITH_BIO | CARD_WITH_BIO);
            case BIO_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO);
            case BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | PIN_WITH_BIO);
            case BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | PIN_WITH_BIO | UNIQUE_PIN);
            case BIO_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | UNIQUE_PIN);
            case BIO_ONLY_OR_CARD_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | CARD);
            case BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | CARD | UNIQUE_PIN);
            case CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | BIO | PIN_WITH_BIO);
            case CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | BIO | PIN_WITH_BIO | UNIQUE_PIN);
            case CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | BIO);
            case CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | PIN_WITH_CARD | BIO | UNIQUE_PIN);
            case CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | BIO | PIN_WITH_BIO);
            case CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, CARD | BIO | PIN_WITH_BIO | UNIQUE_PIN);
            // The NO_REX types exist only for LOCKED. An UNLOCKED mode loses its NO_REX bit in
            // flags, so it can never match one of these.
            case STATIC_STATE_LOCKED_NO_REX: return mode(DoorModeStaticState.LOCKED, NO_REX);
            case EMERGENCY_STATIC_STATE_LOCKED_NO_REX: return mode(DoorModeStaticState.LOCKED, EMERGENCY | NO_REX);
            // The only type that uses ID_NUM_WITH_BIO, and it does not set CARD.
            case ID_NUM_AND_BIO: return mode(DoorModeStaticState.ACCESS_CONTROLLED, BIO | ID_NUM_WITH_BIO);
            // Each FIRST_CRED_UNLOCK type adds that one bit to the flag set of a type listed
            // above, so the pairs differ by a single bit.
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | PIN_WITH_CARD);
            case FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | UNIQUE_PIN);
            case FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | UNIQUE_PIN);
            case FIRST_CRED_UNLOCK_CARD_AND_BIO: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | BIO | CARD_WITH_BIO);
            case FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | PIN_WITH_CARD | BIO | PIN_WITH_BIO | CARD_WITH_BIO);
            case FIRST_CRED_UNLOCK_BIO_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | BIO);
            case FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | BIO | PIN_WITH_BIO);
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | BIO | UNIQUE_PIN);
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | BIO | CARD);
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | BIO | CARD | UNIQUE_PIN);
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | PIN_WITH_CARD | BIO | PIN_WITH_BIO);
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | PIN_WITH_CARD | BIO);
            case FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN: return mode(DoorModeStaticState.ACCESS_CONTROLLED, FIRST_CRED_UNLOCK | CARD | BIO | PIN_WITH_BIO);
            // Reached by a DoorModeType value that has no case. doorModeToDoorModeType calls this
            // for every value in turn, so any reverse lookup that gets as far as such a value
            // throws.
            default: throw new IllegalArgumentException("" + t);
        }
    }

    /**
     * The type whose mode matches the given one, or null if the mode is null, empty, or matches no
     * type. Modes match when they agree on every flag the type uses, with null taken as false.
     */
    @CheckForNull
    public static DoorModeType doorModeToDoorModeType(@CheckForNull DoorMode doorMode) {
        // Checked before the loop, so an empty mode never gets a type, whatever its normalized
        // flags would be.
        if (doorMode == null || doorMode.isEmpty()) {
            return null;
        }
        // The target is normalized exactly as each candidate is below, so fields a type ignores
        // cannot prevent a match.
        final DoorModeStaticState staticState = staticState(doorMode);
        final int flags = flags(doorMode);
        // Linear scan that builds a fresh mode for every type on each call; the first match in
        // declaration order wins. Example: ACCESS_CONTROLLED with allowCard and allowUniquePin
        // true and every other Boolean null gives flags 3, which matches CARD_ONLY_OR_UNIQUE_PIN.
        for (DoorModeType t : DoorModeType.values()) {
            final DoorMode m = forDoorModeType(t);
            // staticState is applied to m too, which keeps the comparison symmetric even though
            // forDoorModeType always passes a static state to mode.
            if (staticState(m) == staticState && flags(m) == flags) {
                return t;
            }
        }
        return null;
    }

    /**
     * The message key suffix (after "DoorModeType.") of the given mode's type, or null when the
     * mode has no type.
     */
    @CheckForNull
    public static String doorModeToMessageKey(@CheckForNull DoorMode doorMode) {
        // Uses the enum constant's name, so forMessageKey can map the result back with an exact,
        // case-sensitive match.
        final DoorModeType t = doorModeToDoorModeType(doorMode);
        return t == null ? null : t.name();
    }

    /**
     * The door mode for a message key suffix as made by doorModeToMessageKey, or null for a null
     * or unknown key.
     */
    @CheckForNull
    public static DoorMode forMessageKey(@CheckForNull String messageKey) {
        if (messageKey == null) {
            return null;
        }
        // Matches against the constant names instead of calling valueOf, so an unknown key returns
        // null rather than throwing.
        for (DoorModeType t : DoorModeType.values()) {
            if (t.name().equals(messageKey)) {
                return forDoorModeType(t);
            }
        }
        return null;
    }

    /**
     * Whether a card alone is enough at a door in the given mode: access-controlled, card allowed,
     * and neither a confirming PIN nor a biometric required with the card.
     */
    public static boolean allowsCardOnly(@CheckForNull DoorMode doorMode) {
        // A null static state counts as ACCESS_CONTROLLED here; LOCKED and UNLOCKED modes return
        // false whatever their flags.
        if (doorMode == null || staticState(doorMode) != DoorModeStaticState.ACCESS_CONTROLLED) {
            return false;
        }
        final int flags = flags(doorMode);
        // Works on the raw flags rather than a matched type, so it also answers for modes that
        // match no DoorModeType. Example: CARD | BLOCKED passes; CARD | PIN_WITH_CARD does not.
        return (flags & CARD) != 0 && (flags & (PIN_WITH_CARD | CARD_WITH_BIO)) == 0;
    }

    /** Door event code for the given mode; null (no event) when the mode has no type. */
    @CheckForNull
    public static EvtCode doorModeToEvtCode(@CheckForNull DoorMode doorMode) {
        // A null, empty or unmatched mode all end here with no event.
        final DoorModeType t = doorModeToDoorModeType(doorMode);
        if (t == null) {
            return null;
        }
        // Each type maps to the EvtCode of the same name with a DOOR_MODE_ prefix. A type with no
        // case here falls to the default and gets null.
        switch (t) {
            case STATIC_STATE_UNLOCKED: return EvtCode.DOOR_MODE_STATIC_STATE_UNLOCKED;
            case STATIC_STATE_LOCKED: return EvtCode.DOOR_MODE_STATIC_STATE_LOCKED;
            case CARD_ONLY: return EvtCode.DOOR_MODE_CARD_ONLY;
            case CARD_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_CARD_AND_CONFIRMING_PIN;
            case UNIQUE_PIN_ONLY: return EvtCode.DOOR_MODE_UNIQUE_PIN_ONLY;
            case CARD_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_CARD_ONLY_OR_UNIQUE_PIN;
            case FACILITY_CODE_ONLY: return EvtCode.DOOR_MODE_FACILITY_CODE_ONLY;
            case CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN;
            case EMERGENCY_STATIC_STATE_UNLOCKED: return EvtCode.DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED;
            case EMERGENCY_STATIC_STATE_LOCKED: return EvtCode.DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED;
            case BLOCKED_CARD_ONLY: return EvtCode.DOOR_MODE_BLOCKED_CARD_ONLY;
            case FIRST_CRED_UNLOCK_CARD_ONLY: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY;
            case CARD_AND_BIO: return EvtCode.DOOR_MODE_CARD_AND_BIO;
            case CARD_AND_BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_CARD_AND_BIO_AND_CONFIRMING_PIN;
            case BIO_ONLY: return EvtCode.DOOR_MODE_BIO_ONLY;
            case BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_BIO_AND_CONFIRMING_PIN;
            case BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return EvtCode.DOOR_MODE_BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN;
            case BIO_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_BIO_ONLY_OR_UNIQUE_PIN;
            case BIO_ONLY_OR_CARD_ONLY: return EvtCode.DOOR_MODE_BIO_ONLY_OR_CARD_ONLY;
            case BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN;
            case CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN;
            case CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return EvtCode.DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN;
            case CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY: return EvtCode.DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY;
            case CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN: return EvtCode.DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN;
            case CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN;
            case CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN: return EvtCode.DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN;
            case STATIC_STATE_LOCKED_NO_REX: return EvtCode.DOOR_MODE_STATIC_STATE_LOCKED_NO_REX;
            case EMERGENCY_STATIC_STATE_LOCKED_NO_REX: return EvtCode.DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_NO_REX;
            case ID_NUM_AND_BIO: return EvtCode.DOOR_MODE_ID_NUM_AND_BIO;
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN;
            case FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY;
            case FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN;
            case FIRST_CRED_UNLOCK_CARD_AND_BIO: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO;
            case FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN;
            case FIRST_CRED_UNLOCK_BIO_ONLY: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY;
            case FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN;
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN;
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY;
            case FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN;
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN;
            case FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY;
            case FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN: return EvtCode.DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN;
            default: return null;
        }
    }

    // Only the emergency modes have controller, node dev and global event codes; any other type,
    // or none, is reported as NONE.
    @NonNull
    public static EvtCode doorModeTypeToEvtCode_Controller(@CheckForNull DoorModeType t) {
        // Compared by identity, so a null type falls through to NONE without an exception.
        if (t == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
            return EvtCode.CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED;
        }
        // The locked emergency types share one controller code, whether or not REX is disabled.
        if (t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED || t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED_NO_REX) {
            return EvtCode.CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED;
        }
        return EvtCode.CONTROLLER_DOOR_MODE_NONE;
    }

    /**
     * A secondary NodeDev stands for an account, whose emergency modes are reported with the
     * GLOBAL codes; any other NodeDev uses the NODE_DEV codes.
     */
    @NonNull
    public static EvtCode doorModeTypeToEvtCode_NodeDev_Or_Global(@CheckForNull DoorModeType t, @CheckForNull DevUse devUse) {
        // A null devUse is not NODE_DEV_SECONDARY, so it gets the NODE_DEV codes.
        final boolean global = devUse == DevUse.NODE_DEV_SECONDARY;
        if (t == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
            return global ? EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED : EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED;
        }
        if (t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED || t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED_NO_REX) {
            return global ? EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED : EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED;
        }
        return global ? EvtCode.GLOBAL_DOOR_MODE_NONE : EvtCode.NODE_DEV_DOOR_MODE_NONE;
    }

    // Controlled areas and dev groups only have a lockdown code; anything else is NONE.
    @NonNull
    public static EvtCode doorModeToEvtCode_ControlledArea(@CheckForNull DoorMode doorMode) {
        // Only the locked emergency types count; EMERGENCY_STATIC_STATE_UNLOCKED gives NONE here.
        return isEmergencyLocked(doorMode)
                ? EvtCode.CONTROLLED_AREA_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED
                : EvtCode.CONTROLLED_AREA_DOOR_MODE_NONE;
    }

    /**
     * Same rule as the controlled-area version; only the event codes returned differ.
     */
    @NonNull
    public static EvtCode doorModeToEvtCode_DevGroup(@CheckForNull DoorMode doorMode) {
        return isEmergencyLocked(doorMode)
                ? EvtCode.DEV_GROUP_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED
                : EvtCode.DEV_GROUP_DOOR_MODE_NONE;
    }

    private static boolean isEmergencyLocked(@CheckForNull DoorMode doorMode) {
        // Goes through the full type lookup. A LOCKED mode with EMERGENCY still qualifies when it
        // also carries stray credential flags, because flags drops them for LOCKED.
        final DoorModeType t = doorModeToDoorModeType(doorMode);
        return t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED || t == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED_NO_REX;
    }
}
