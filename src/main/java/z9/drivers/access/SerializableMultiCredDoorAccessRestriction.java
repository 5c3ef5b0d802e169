package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;

/**
 * Holds the elements of a multi-credential door access restriction, each capturing
 * the credential type, credholder type and count.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableMultiCredDoorAccessRestriction {

    /**
     * A HashSet, so elements that are equal to each other are stored once, and iteration order is
     * not fixed.
     */
    public Set<SerializableMultiCredDoorAccessRestrictionElement> elements
            = new HashSet<SerializableMultiCredDoorAccessRestrictionElement>();

    /**
     * Copies the elements of a MultiCredDoorAccessRestriction
     *
     * @param src the object instance to be copied
     */
    public SerializableMultiCredDoorAccessRestriction(
            @NonNull final MultiCredDoorAccessRestriction src) {
        super();
        // A null elements collection from src.getElements() would throw here.
        for (MultiCredDoorAccessRestrictionElement e : src.getElements()) {
            this.elements.add(new SerializableMultiCredDoorAccessRestrictionElement(e));
        }
    }

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableMultiCredDoorAccessRestriction(
            @NonNull final SerializableMultiCredDoorAccessRestriction src) {
        super();
        for (SerializableMultiCredDoorAccessRestrictionElement e : src.elements) {
            this.elements.add(new SerializableMultiCredDoorAccessRestrictionElement(e));
        }
    }

    public SerializableMultiCredDoorAccessRestriction() {
        super();
    }

    /**
     * A null set counts as empty as well as a set with no elements.
     */
    public boolean isEmpty() {
        return (elements == null || elements.isEmpty());
    }

}
