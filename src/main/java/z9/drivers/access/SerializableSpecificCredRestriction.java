/*
 * Holds a set of credential references plus an invert flag, built from another instance or from a
 * SpecificCredRestriction by turning each Cred into an EvtCredRef.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.SpecificCredRestriction;
import z9.om.evt.EvtCredRef;

/**
 * provides a restriction on specific creds
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableSpecificCredRestriction {

    public Set<EvtCredRef> creds = new HashSet<EvtCredRef>();

    /**
     * If true, the user is restricted from having any of the listed creds
     */
    public boolean invert = false;

    public SerializableSpecificCredRestriction(
            @NonNull final SerializableSpecificCredRestriction src) {
        super();
        // Only the set is new; it holds the same EvtCredRef objects as the source.
        for (EvtCredRef cred : src.creds) {
            this.creds.add(cred);
        }
        this.invert = src.invert;
    }

    public SerializableSpecificCredRestriction(
            @NonNull final SpecificCredRestriction src) {
        super();
        for (Cred cred : src.getCreds()) {
            this.creds.add(new EvtCredRef(cred));
        }
        this.invert = src.getInvert();
    }

    public SerializableSpecificCredRestriction() {
        super();
    }

    public boolean isEmpty() {
        // With invert set the result is false even when creds is empty; a null set counts as
        // empty.
        return (creds == null || creds.isEmpty()) && !invert;
    }

}
