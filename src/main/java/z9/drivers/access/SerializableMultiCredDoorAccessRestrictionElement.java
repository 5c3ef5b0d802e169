package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredTypeRef;

/**
 * One element of a multi-credential door access restriction: the number of
 * credentials needed, optionally broken down by credential type and credHolderType.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableMultiCredDoorAccessRestrictionElement {

    /**
     * Either type ref may be null; noTypeRestriction tells whether the type fields apply.
     */
    public EvtCredTypeRef credType;
    public EvtCredHolderTypeRef credHolderType;
    /**
     * A primitive int, so it defaults to 0 when nothing is set.
     */
    public int credCount;

    /**
     * if true, no type restriction
     */
    public Boolean noTypeRestriction;

    /**
     * Copies a MultiCredDoorAccessRestrictionElement
     *
     * @param src the object instance to be copied
     */
    public SerializableMultiCredDoorAccessRestrictionElement(
            @NonNull final MultiCredDoorAccessRestrictionElement src) {
        super();
        this.credType =
                (src.getCredType() == null ? null : new EvtCredTypeRef(
                        src.getCredType()));
        this.credHolderType =
                (src.getCredHolderType() == null ?
                        null : new EvtCredHolderTypeRef(src.getCredHolderType()));
        // A null from getNoTypeRestriction() is kept as null, not turned into false.
        this.credCount = src.getCredCount();
        this.noTypeRestriction = src.getNoTypeRestriction();
    }

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableMultiCredDoorAccessRestrictionElement(
            @NonNull final SerializableMultiCredDoorAccessRestrictionElement src) {
        super();
        this.credType =
                (src.credType == null ? null : new EvtCredTypeRef(
                        src.credType));
        this.credHolderType =
                (src.credHolderType == null ?
                        null : new EvtCredHolderTypeRef(src.credHolderType));
        this.credCount = src.credCount;
        this.noTypeRestriction = src.noTypeRestriction;
    }

    public SerializableMultiCredDoorAccessRestrictionElement() {
        super();
    }

}
