package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.state.DoorPersistentState;
import z9.om.evt.EvtCredRef;

/**
 * A data object representing an external form of the persistent state of a door.
 * It holds only the storage-locker and brute-force fields of a DoorPersistentState.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableDoorPersistentState
implements Serializable {

    /**
     * The holder's credential ref plus its raw credential number, id number and facility code; any
     * of them may be null.
     */
    public EvtCredRef storageLockerOccupiedBy;
    public BigInteger storageLockerOccupiedByCredNum;
    public String storageLockerOccupiedByIdNum;
    public Integer storageLockerOccupiedByFacilityCode;

    /**
     * date/time until which this door is locked due to too many invalid access attempts
     */
    public Date bruteForceLockedUntil;

    /**
     * Basic copy constructor to read the values from a DoorPersistentState instance
     * @param src source DoorPersistentState object
     */
    public SerializableDoorPersistentState(@NonNull final DoorPersistentState src) {
        super();

        // The credential ref is rebuilt from the source's value and left null when the source has
        // none.
        if (src.getStorageLockerOccupiedBy() != null) {
            this.storageLockerOccupiedBy = new EvtCredRef(src.getStorageLockerOccupiedBy());
        }
        // Assigned as-is; the Date is shared with the source, not cloned.
        this.storageLockerOccupiedByCredNum = src.getStorageLockerOccupiedByCredNum();
        this.storageLockerOccupiedByIdNum = src.getStorageLockerOccupiedByIdNum();
        this.storageLockerOccupiedByFacilityCode = src.getStorageLockerOccupiedByFacilityCode();
        this.bruteForceLockedUntil = src.getBruteForceLockedUntil();

    }

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableDoorPersistentState(
            @NonNull final SerializableDoorPersistentState src) {
        super();
        // bruteForceLockedUntil below is a mutable Date shared with src, not a new instance.
        if (src.storageLockerOccupiedBy != null) {
            this.storageLockerOccupiedBy = new EvtCredRef(src.storageLockerOccupiedBy);
        }
        this.storageLockerOccupiedByCredNum = src.storageLockerOccupiedByCredNum;
        this.storageLockerOccupiedByIdNum = src.storageLockerOccupiedByIdNum;
        this.storageLockerOccupiedByFacilityCode = src.storageLockerOccupiedByFacilityCode;
        this.bruteForceLockedUntil = src.bruteForceLockedUntil;
    }

    public SerializableDoorPersistentState() {
        super();
    }

}
