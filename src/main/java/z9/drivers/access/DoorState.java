/*
 * Mutable working state of one door. It holds per-side reader display and mode values, plus
 * activity and supervision states for strike, strike follower, door, held, forced, rex and
 * contact. It also holds optional Long times such as unlockedAt and relockAt, and four lists of
 * queued events and of cred, controlled area and door persistent state updates. Every field is
 * public and is read or written directly. The copy constructor creates a new side map with new
 * SideElement copies and new lists holding the same entries. Adding to or removing from a copy's
 * map or lists leaves the source unchanged, while all other object fields stay shared.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.dev.CredReaderDisplayStateType;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.evt.EvtCode;

@Obfuscate
public class DoorState {

    /**
     * Values kept per door side: mode, reader display state type with its sequence number,
     * language, and an optional idle time.
     */
    public static class SideElement {

        public DoorMode doorMode;

        public CredReaderDisplayStateType credReaderDisplayStateType;

        public String language;

        /**
         * Primitive, so a new element starts at 0. The copy constructor carries it over unchanged.
         */
        public long credReaderDisplayStateTypeSeqNo;

        /**
         * Nullable; starts null in a new element.
         */
        public Long idleAt;

        public SideElement() {

        }

        public SideElement(@NonNull SideElement src) {
            // The mode is rebuilt through DoorMode's copy constructor rather than shared. A null
            // source mode stays null. The remaining fields are assigned directly.
            this.doorMode = src.doorMode == null ? null : new DoorMode(src.doorMode);
            this.credReaderDisplayStateType = src.credReaderDisplayStateType;
            this.credReaderDisplayStateTypeSeqNo = src.credReaderDisplayStateTypeSeqNo;
            this.idleAt = src.idleAt;
            this.language = src.language;
        }
    }

    public Map<DoorStateSide, SideElement> sideElements;

    public ActivityState strikeState;

    public ActivityState strikeFollowerState;

    public ActivityState doorState;

    public ActivityState doorForcedState;

    public ActivityState doorHeldState;

    public ActivityState rexState;

    public SupervisionState rexSupervisionState;

    public ActivityState doorContactState;

    public SupervisionState doorContactSupervisionState;

    /**
     * The Long times below are nullable and start null in a new state.
     */
    public Long unlockedAt;

    public Long relockAt;

    public Long activateStrikeFollowerAt;

    public Long deactivateStrikeFollowerAt;

    public Long heldWarnAt;

    public Long heldAt;

    public boolean extendedHeldTime;

    public DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams;

    public EvtCode doorUnlockReason;

    public DoorStateSide doorUnlockSide;

    public DoorUseTracking doorUseTracking;

    public DoorAccessTransactionSequence transactionSequence;

    public List<DoorStateMachineEvt> doorStateMachineEvts;

    public List<DoorStateMachineCredStateUpdate> doorStateMachineCredStateUpdates;

    public List<DoorStateMachineControlledAreaStateUpdate> doorStateMachineControlledAreaStateUpdates;

    public List<DoorStateMachineDoorPersistentStateUpdate> doorStateMachineDoorPersistentStateUpdates;

    public DoorState() {
        this.sideElements = new HashMap<>();
        this.doorStateMachineEvts = new ArrayList<>();
        this.doorStateMachineCredStateUpdates = new ArrayList<>();
        this.doorStateMachineControlledAreaStateUpdates = new ArrayList<>();
        this.doorStateMachineDoorPersistentStateUpdates = new ArrayList<>();
        // A new state holds only the ENTRY side. Any other side is present only if a caller adds
        // it, so looking up another side can return null.
        sideElements.put(DoorStateSide.ENTRY, new SideElement());
    }

    public DoorState(@NonNull DoorState src) {
        sideElements = new HashMap<>();
        // Each side element is copied, so changing a copy's mode object or side values does not
        // reach the source.
        for (Map.Entry<DoorStateSide, SideElement> e : src.sideElements.entrySet()) {
            sideElements.put(e.getKey(), new SideElement(e.getValue()));
        }
        // These fields, including the transaction sequence and momentary unlock parameters, are
        // assigned by reference and stay shared with the source.
        this.strikeState = src.strikeState;
        this.strikeFollowerState = src.strikeFollowerState;
        this.doorState = src.doorState;
        this.doorForcedState = src.doorForcedState;
        this.doorHeldState = src.doorHeldState;
        this.rexState = src.rexState;
        this.rexSupervisionState = src.rexSupervisionState;
        this.doorContactState = src.doorContactState;
        this.doorContactSupervisionState = src.doorContactSupervisionState;
        this.unlockedAt = src.unlockedAt;
        this.relockAt = src.relockAt;
        this.activateStrikeFollowerAt = src.activateStrikeFollowerAt;
        this.deactivateStrikeFollowerAt = src.deactivateStrikeFollowerAt;
        this.heldWarnAt = src.heldWarnAt;
        this.heldAt = src.heldAt;
        this.extendedHeldTime = src.extendedHeldTime;
        this.doorMomentaryUnlockDevActionParams = src.doorMomentaryUnlockDevActionParams;
        this.doorUnlockReason = src.doorUnlockReason;
        this.doorUnlockSide = src.doorUnlockSide;
        this.doorUseTracking = src.doorUseTracking;
        this.transactionSequence = src.transactionSequence;
        // New lists with the same entries; the entry objects themselves are shared.
        this.doorStateMachineEvts = new ArrayList<DoorStateMachineEvt>();
        this.doorStateMachineEvts.addAll(src.doorStateMachineEvts);
        this.doorStateMachineCredStateUpdates = new ArrayList<DoorStateMachineCredStateUpdate>();
        this.doorStateMachineCredStateUpdates.addAll(src.doorStateMachineCredStateUpdates);
        this.doorStateMachineControlledAreaStateUpdates = new ArrayList<DoorStateMachineControlledAreaStateUpdate>();
        this.doorStateMachineControlledAreaStateUpdates.addAll(src.doorStateMachineControlledAreaStateUpdates);
        this.doorStateMachineDoorPersistentStateUpdates = new ArrayList<DoorStateMachineDoorPersistentStateUpdate>();
        this.doorStateMachineDoorPersistentStateUpdates.addAll(src.doorStateMachineDoorPersistentStateUpdates);
    }

    /**
     * Three-valued tamper flag: null when neither supervision state is set. Otherwise true if
     * DbFacade.isFault reports a fault for either state. When only one state is set, the other is
     * passed to isFault as null.
     */
    @CheckForNull
    public Boolean getDoorTamper() {

        if (rexSupervisionState == null && doorContactSupervisionState == null) {
            return null;
        }

        return (DbFacade.isFault(rexSupervisionState)
                || DbFacade.isFault(doorContactSupervisionState));
    }
}
