/*
 * Groups three optional parts, a specific-cred set, a privilege-type restriction and a lookup
 * restriction, copied either from another instance or from a GeneralCredRestriction. isEmpty is
 * true only when every part is null or itself empty, so one non-empty part makes the whole
 * restriction non-empty.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.priv.PrivTypeRestriction;

/**
 * provides a restriction on specific, privilege-type, or lookup query.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableGeneralCredRestriction {

    /**
     * All three parts start as empty objects, so a default-constructed instance is empty and holds
     * no nulls until a copy constructor sets them.
     */
    public SerializableSpecificCredRestriction specificCredRestriction
            = new SerializableSpecificCredRestriction();
    public PrivTypeRestriction privTypeRestriction
            = new PrivTypeRestriction();
    public LookupCredRestriction lookupCredRestriction
            = new LookupCredRestriction();

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableGeneralCredRestriction(
            @NonNull final SerializableGeneralCredRestriction src) {
        super();
        // Each part is copied on its own; a null part stays null instead of being replaced by an
        // empty default.
        this.specificCredRestriction = (src.specificCredRestriction == null ?
                null : new SerializableSpecificCredRestriction(src.specificCredRestriction));
        this.privTypeRestriction = (src.privTypeRestriction == null ?
                null : new PrivTypeRestriction(src.privTypeRestriction));
        this.lookupCredRestriction = (src.lookupCredRestriction == null ?
                null : new LookupCredRestriction(src.lookupCredRestriction));
    }

    public SerializableGeneralCredRestriction(
            @NonNull final GeneralCredRestriction src) {
        super();
        // Converts the source's nested restrictions; the specific creds become EvtCredRef objects
        // built from the source's Cred objects.
        this.specificCredRestriction =
                (src.getSpecificCredRestriction() == null ?
                        null : new SerializableSpecificCredRestriction(
                        src.getSpecificCredRestriction()));
        this.privTypeRestriction =
                (src.getPrivTypeRestriction() == null ?
                        null : new PrivTypeRestriction(
                        src.getPrivTypeRestriction()));
        this.lookupCredRestriction =
                (src.getLookupCredRestriction() == null ?
                        null : new LookupCredRestriction(
                        src.getLookupCredRestriction()));
    }

    public SerializableGeneralCredRestriction() {
        super();
    }

    public boolean isEmpty() {
        // Example: a specificCredRestriction with no creds but invert true is not empty, so this
        // returns false even when the other two parts are null.
        return (specificCredRestriction == null || specificCredRestriction.isEmpty()) &&
                (privTypeRestriction == null || privTypeRestriction.isEmpty()) &&
                (lookupCredRestriction == null || lookupCredRestriction.isEmpty());
    }

}
