/*
 * Carries credential-reader capability values for a device platform in five public final fields,
 * set once in a constructor and never changed. The long constructor accepts thirteen values but
 * keeps only five of them. The no-argument constructor leaves all five null, and both platform
 * holders in this package use that form.
 */
package z9.platform;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;

/**
 * Capabilities specific to credential reader devices.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class CredCapabilities {

    /**
     * Boxed types let each capability hold null, which the no-argument constructor sets for all
     * five fields.
     */
    public final Boolean supportsDoorAccessPrivNonUniqueDoors;
    public final Boolean supportsDoorOwner;

    public final Integer schedMax;

    /**
     * Holds a class name as plain text; nothing here loads or checks it.
     */
    public final String derivedDoorAccessRestrictionsOversimplifierClassName;

    public final Integer doorAccessPrivElementMax;

    /**
     * Only some of the given capabilities are kept; the others are accepted and ignored.
     */
    public CredCapabilities(CredReaderCommType[] credReaderCommTypes
            , CredReaderTamperType[] credReaderTamperTypes
            , CredReaderLedType[] credReaderLedTypes
            , Boolean supportsPin
            , Boolean supportsSchedOnPrivBinding
            , Boolean supportsSchedOnPrivElements
            , Boolean supportsMultipleDoorAccessPriv
            , Boolean supportsDoorAccessPrivNonUniqueDoors
            , Boolean supportsDoorOwner
            , Integer privBindingPerCred
            , Integer schedMax
            , String derivedDoorAccessRestrictionsOversimplifierClassName
            , Integer doorAccessPrivElementMax
            ) {
        // Only these five arguments are stored. The comm, tamper and LED type arrays, the PIN
        // flag, both schedule-on-privilege flags, the multiple-privilege flag and
        // privBindingPerCred are dropped.
        this.supportsDoorAccessPrivNonUniqueDoors = supportsDoorAccessPrivNonUniqueDoors;
        this.supportsDoorOwner = supportsDoorOwner;
        this.schedMax = schedMax;
        this.derivedDoorAccessRestrictionsOversimplifierClassName = derivedDoorAccessRestrictionsOversimplifierClassName;
        this.doorAccessPrivElementMax = doorAccessPrivElementMax;
    }

    /**
     * Default all null
     */
    public CredCapabilities() {
        this.supportsDoorAccessPrivNonUniqueDoors = null;
        this.supportsDoorOwner = null;
        this.schedMax = null;
        this.derivedDoorAccessRestrictionsOversimplifierClassName = null;
        this.doorAccessPrivElementMax = null;
    }
}
