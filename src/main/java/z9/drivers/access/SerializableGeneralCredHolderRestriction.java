/*
 * Wraps one specific-credholder restriction, built either from another instance or from a
 * GeneralCredHolderRestriction, and reports through isEmpty whether it restricts anything.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.GeneralCredHolderRestriction;

/**
 * provides a restriction on specific credholders.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableGeneralCredHolderRestriction {

    /**
     * Starts as an empty restriction, so a default-constructed object reports isEmpty() true; the
     * copy constructors may set it to null.
     */
    public SerializableSpecificCredHolderRestriction specificCredHolderRestriction
            = new SerializableSpecificCredHolderRestriction();

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableGeneralCredHolderRestriction(
            @NonNull final SerializableGeneralCredHolderRestriction src) {
        super();
        // Null stays null; otherwise the nested restriction is copied through its own copy
        // constructor so the two objects don't share it.
        this.specificCredHolderRestriction
                = (src.specificCredHolderRestriction == null ?
                null : new SerializableSpecificCredHolderRestriction(
                src.specificCredHolderRestriction));
    }

    public SerializableGeneralCredHolderRestriction(
            @NonNull final GeneralCredHolderRestriction src) {
        super();
        // Same null-preserving conversion, reading the nested restriction through the source's
        // getter.
        this.specificCredHolderRestriction =
                (src.getSpecificCredHolderRestriction() == null ?
                        null : new SerializableSpecificCredHolderRestriction(
                        src.getSpecificCredHolderRestriction()));
    }

    public SerializableGeneralCredHolderRestriction() {
        super();
    }

    public boolean isEmpty() {
        // A null field counts as empty, so both null and a nested restriction with no credholders
        // and invert false give true.
        return (specificCredHolderRestriction == null || specificCredHolderRestriction.isEmpty());
    }

}
