package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolder;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.evt.EvtCredHolderRef;

/**
 * provides a restriction on specific credHolders.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableSpecificCredHolderRestriction {

    public Set<EvtCredHolderRef> credHolders = new HashSet<EvtCredHolderRef>();

    /**
     * If true, the user is restricted from having any of the listed credHolders
     */
    public boolean invert = false;

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableSpecificCredHolderRestriction(
            @NonNull final SerializableSpecificCredHolderRestriction src) {
        super();
        // The credholder refs themselves are shared with src; only the set is new.
        for (EvtCredHolderRef credHolder : src.credHolders) {
            this.credHolders.add(credHolder);
        }
        this.invert = src.invert;
    }

    public SerializableSpecificCredHolderRestriction(
            @NonNull final SpecificCredHolderRestriction src) {
        super();
        // Each CredHolder is turned into an EvtCredHolderRef, and refs that are equal to each
        // other are stored once.
        for (CredHolder credHolder : src.getCredHolders()) {
            this.credHolders.add(new EvtCredHolderRef(credHolder));
        }
        this.invert = src.getInvert();
    }

    public SerializableSpecificCredHolderRestriction() {
        super();
    }

    /**
     * An inverted restriction with no credholders is still not empty, because invert alone changes
     * the result.
     */
    public boolean isEmpty() {
        return (credHolders == null || credHolders.isEmpty()) && !invert;
    }

}
