/*
 * Defines the door-mode permission. It is a Permission subclass whose value comes from a nested
 * enum. The enum has a root DOOR_MODE entry, a RESET entry, and one entry for each supported
 * DoorModeType. Callers build it either from an enum entry or from a DoorModeType, which
 * forDoorModeType turns into the matching entry. The base class stores the entry and exposes it as
 * an integer through getIntValue, which here is the entry's ordinal, so stored and serialized data
 * depend on the enum's declaration order. The discriminator check override pins every instance to
 * PermissionType.DOOR_MODE.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.types.DoorModeType;

/**
 * Rows of the single-table hierarchy whose integer permission_type column holds 5 load as this
 * class; 5 is the ordinal of PermissionType.DOOR_MODE, counting DATA as 0.
 */
@ApiDocumentation("A Permission for using a DoorModeType in a door mode changing dev action.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@DiscriminatorValue("5")
@ExplicitDiscriminatorValue("DOOR_MODE")
@XmlType(name="DoorModePermission", namespace="minotro.com")
public class DoorModePermission extends Permission<DoorModePermission.Value> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Entries form a two-level tree through parent: DOOR_MODE is the root with no parent, and
     * every other entry points to it. DOOR_MODE and RESET carry a null DoorModeType; every other
     * entry carries the DoorModeType of the same name.
     */
    @ApiDocumentation("Values for DoorModePermission - A Permission for using a DoorModeType in a door mode changing dev action.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    public static enum Value implements PermissionEnum {
        /**
         * Root entry: both fields are null, and at ordinal 0 it is stored as intValue 0.
         */
        @ApiDocumentation("root category.")                                                         DOOR_MODE                                       ( null, null ),
        /**
         * Ordinal 1. It carries no DoorModeType, so forDoorModeType never returns it; only the
         * Value-based constructor, setValue or setIntValue(1) can select it.
         */
        @ApiDocumentation("reset door mode.")                                                       RESET                                           ( DOOR_MODE, null ),
        /**
         * From here to the end, each entry maps to the same-named DoorModeType:
         * STATIC_STATE_UNLOCKED sits at ordinal 2, STATIC_STATE_LOCKED at 3, CARD_ONLY at 4, and
         * so on in declaration order.
         */
        @ApiDocumentation("DoorModeType.STATIC_STATE_UNLOCKED.")                                    STATIC_STATE_UNLOCKED                           ( DOOR_MODE, DoorModeType.STATIC_STATE_UNLOCKED ),
        @ApiDocumentation("DoorModeType.STATIC_STATE_LOCKED.")                                      STATIC_STATE_LOCKED                             ( DOOR_MODE, DoorModeType.STATIC_STATE_LOCKED ),
        @ApiDocumentation("DoorModeType.CARD_ONLY.")                                                CARD_ONLY                                       ( DOOR_MODE, DoorModeType.CARD_ONLY ),
        @ApiDocumentation("DoorModeType.CARD_AND_CONFIRMING_PIN.")                                  CARD_AND_CONFIRMING_PIN                         ( DOOR_MODE, DoorModeType.CARD_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.UNIQUE_PIN_ONLY.")                                          UNIQUE_PIN_ONLY                                 ( DOOR_MODE, DoorModeType.UNIQUE_PIN_ONLY ),
        @ApiDocumentation("DoorModeType.CARD_ONLY_OR_UNIQUE_PIN.")                                  CARD_ONLY_OR_UNIQUE_PIN                         ( DOOR_MODE, DoorModeType.CARD_ONLY_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.FACILITY_CODE_ONLY.")                                       FACILITY_CODE_ONLY                              ( DOOR_MODE, DoorModeType.FACILITY_CODE_ONLY ),
        @ApiDocumentation("DoorModeType.CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN.")                   CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN          ( DOOR_MODE, DoorModeType.CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED.")                          EMERGENCY_STATIC_STATE_UNLOCKED                 ( DOOR_MODE, DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED ),
        @ApiDocumentation("DoorModeType.EMERGENCY_STATIC_STATE_LOCKED.")                            EMERGENCY_STATIC_STATE_LOCKED                   ( DOOR_MODE, DoorModeType.EMERGENCY_STATIC_STATE_LOCKED ),
        @ApiDocumentation("DoorModeType.BLOCKED_CARD_ONLY.")                                        BLOCKED_CARD_ONLY                               ( DOOR_MODE, DoorModeType.BLOCKED_CARD_ONLY ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY.")                              FIRST_CRED_UNLOCK_CARD_ONLY                     ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY ),
        @ApiDocumentation("DoorModeType.CARD_AND_BIO.")                                             CARD_AND_BIO                                    ( DOOR_MODE, DoorModeType.CARD_AND_BIO ),
        @ApiDocumentation("DoorModeType.CARD_AND_BIO_AND_CONFIRMING_PIN.")                          CARD_AND_BIO_AND_CONFIRMING_PIN                 ( DOOR_MODE, DoorModeType.CARD_AND_BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.BIO_ONLY.")                                                 BIO_ONLY                                        ( DOOR_MODE, DoorModeType.BIO_ONLY ),
        @ApiDocumentation("DoorModeType.BIO_AND_CONFIRMING_PIN.")                                   BIO_AND_CONFIRMING_PIN                          ( DOOR_MODE, DoorModeType.BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN.")                   BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN          ( DOOR_MODE, DoorModeType.BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.BIO_ONLY_OR_UNIQUE_PIN.")                                   BIO_ONLY_OR_UNIQUE_PIN                          ( DOOR_MODE, DoorModeType.BIO_ONLY_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.BIO_ONLY_OR_CARD_ONLY.")                                    BIO_ONLY_OR_CARD_ONLY                           ( DOOR_MODE, DoorModeType.BIO_ONLY_OR_CARD_ONLY ),
        @ApiDocumentation("DoorModeType.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN.")                      BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN             ( DOOR_MODE, DoorModeType.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN.")      CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN         ( DOOR_MODE, DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN.")    CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN  ( DOOR_MODE, DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY.")                    CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY                       ( DOOR_MODE, DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY ),
        @ApiDocumentation("DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN.")    CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN       ( DOOR_MODE, DoorModeType.CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN.")                    CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN                       ( DOOR_MODE, DoorModeType.CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN.")   CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN      ( DOOR_MODE, DoorModeType.CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.STATIC_STATE_LOCKED_NO_REX.")                               STATIC_STATE_LOCKED_NO_REX                      ( DOOR_MODE, DoorModeType.STATIC_STATE_LOCKED_NO_REX ),
        @ApiDocumentation("DoorModeType.EMERGENCY_STATIC_STATE_LOCKED_NO_REX.")                     EMERGENCY_STATIC_STATE_LOCKED_NO_REX            ( DOOR_MODE, DoorModeType.EMERGENCY_STATIC_STATE_LOCKED_NO_REX ),
        @ApiDocumentation("DoorModeType.ID_NUM_AND_BIO.")                                           ID_NUM_AND_BIO                                  ( DOOR_MODE, DoorModeType.ID_NUM_AND_BIO ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN.")                FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN                         ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY.")                        FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY                                 ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN.")                FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN                         ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_BIO.")                           FIRST_CRED_UNLOCK_CARD_AND_BIO                                    ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_BIO ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN.")        FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN                 ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY.")                               FIRST_CRED_UNLOCK_BIO_ONLY                                        ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN.")                 FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN                          ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN.")                 FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN                          ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY.")                  FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY                           ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN.")    FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN             ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN ),
        /**
         * The annotation sits on its own line only for width; it still applies to the constant on
         * the next line.
         */
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN.")
                                                                                                    FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN    ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY.") FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY            ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY ),
        @ApiDocumentation("DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN.") FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN               ( DOOR_MODE, DoorModeType.FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN ),
        /**
         * Because getIntValue returns the ordinal, new entries go directly before this semicolon.
         * Inserting or reordering earlier entries shifts the integer of every later entry, so an
         * intValue read back through setIntValue would resolve to a different entry.
         */
        ;
        /**
         * DOOR_MODE for every entry except DOOR_MODE itself, where it is null.
         */
        public final Value parent;
        /**
         * Null on DOOR_MODE and RESET; otherwise the DoorModeType this entry stands for.
         */
        public final DoorModeType doorModeType;
        private Value( Value parent, DoorModeType doorModeType ) { this.parent = parent; this.doorModeType = doorModeType; }

        /**
         * Reverse lookup from a DoorModeType to its entry, done by scanning values() in
         * declaration order and comparing by identity, which is exact for enum constants. For
         * example, DoorModeType.CARD_ONLY stops the scan at ordinal 4 and returns CARD_ONLY.
         */
        public static Value forDoorModeType( DoorModeType t ) {
            // Null maps to null rather than to DOOR_MODE or RESET, whose doorModeType is also
            // null; this early return is why those two entries are never the result.
            if ( t == null ) {
                return null;
            }
            for ( Value v : Value.values() ) {
                // The first match wins, but each DoorModeType appears on at most one entry above,
                // so the scan order affects only how long the search takes.
                if ( v.doorModeType == t ) {
                    return v;
                }
            }
            // A DoorModeType that has no entry here ends in IllegalArgumentException, whose
            // message is the type's string form.
            throw new IllegalArgumentException( "" + t );
        }

        /**
         * This is the integer the base class writes as its intValue attribute and that
         * Permission.setIntValue matches when reading one back; it is the declaration position, so
         * RESET gives 1.
         */
        @Override
        public int getIntValue() {
            return ordinal();
        }
    }

    /**
     * Wraps an existing entry; value and allow are stored as given, null included.
     */
    public DoorModePermission( Value value, Boolean allow ) {
        super( PermissionType.DOOR_MODE, Value.class, value, allow );
    }
    /**
     * Converts the DoorModeType before calling the base constructor. A null type therefore yields
     * a null value, and a type with no entry throws IllegalArgumentException before any field is
     * set.
     */
    public DoorModePermission( DoorModeType doorModeType, Boolean allow ) {
        super( PermissionType.DOOR_MODE, Value.class, Value.forDoorModeType( doorModeType ), allow );
    }

    /**
     * Fixes the type to DOOR_MODE and the enum class to Value but leaves value and allow null. A
     * later setIntValue can then resolve integers against this enum. Value must be set before
     * getIntValue is read, because the base casts it.
     */
    public DoorModePermission() {
        super( PermissionType.DOOR_MODE, Value.class );
    }

    /**
     * The base setPermissionType calls this for non-null input. Any type other than DOOR_MODE
     * makes that setter throw DiscriminatorMismatchException, so this object cannot be relabelled
     * as another kind; null skips the check.
     */
    @Override
    protected boolean validateDiscriminator(PermissionType permissionType) {
        return permissionType == PermissionType.DOOR_MODE;
    }
}
