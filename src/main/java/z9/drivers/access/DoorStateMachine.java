/*
 * Drives one door's strike, strike follower, door lock state, held and forced alarms and
 * credential reader displays from incoming events: access granted or denied, REX, door contact
 * changes, momentary unlock commands and door mode changes. Each public event method is
 * synchronized, changes the one shared DoorState, queues events and updates in its lists, and
 * usually returns a snapshot from returnObservedState, which copies the state and empties those
 * lists. Deadlines such as relock, follower on/off, held warning and reader idle are stored as
 * millisecond timestamps, and scheduleEval queues an EvalRunnable on the executor to act on them.
 * When an EvalRunnable changes anything, it pushes a snapshot to the observer through the same
 * executor. Per-side hardware and the effective DoorConfig live in SideElement, keyed by
 * DoorStateSide; the entry side is always registered and the exit side only when the entry door
 * has an exit child, and start applies the initial modes of both.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.db.commondata.CommonDoorModes;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.CredReaderDisplayStateType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * DoorStateMachine
 *
 * @see DoorState
 */
@Obfuscate
public class DoorStateMachine {

    /**
     * Single logger for every instance; each message is prefixed with the relevant side's
     * logPrefix, so several doors can be told apart in one log.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            DoorStateMachine.class, "z9.drivers.access", "DoorStateMachine");

    /**
     * A null default means no minimum strike time: combineDoorConfigs passes this null through
     * unless the door sets a positive value, and the ON_OPEN branch of onDoorContact then skips
     * its minimum-time check.
     */
    public static final Integer DEFAULT_MIN_STRIKE_TIME = null;
    /**
     * Milliseconds, because scheduleEval schedules with TimeUnit.MILLISECONDS; with this default a
     * normal unlock at time T gets relockAt = T + 5000.
     */
    public static final int DEFAULT_STRIKE_TIME = 5000;
    /**
     * Used instead of the strike time when useExtDoorTime is true, for example when the
     * transaction sequence reports extended door time; an unlock at T then relocks at T + 10000.
     */
    public static final int DEFAULT_EXT_STRIKE_TIME = 10000;
    /**
     * How long the strike follower stays active once it has turned on; it is measured from
     * activateStrikeFollowerAt, not from the unlock itself.
     */
    public static final int DEFAULT_FOLLOWER_STRIKE_TIME = 5000;
    /**
     * Delay between the strike and the follower turning on: with both defaults an unlock at T
     * activates the follower at T + 250 and deactivates it at T + 5250.
     */
    public static final int DEFAULT_FOLLOWER_STRIKE_DELAY = 250;
    /**
     * Time from door open to the held alarm during a normal unlock: opened at T, doorHeldState
     * goes ACTIVE at T + 10000 if the door is still open.
     */
    public static final int DEFAULT_HELD_TIME = 10000;
    /**
     * Held time used when the unlock chose extended door time; it is remembered in
     * state.extendedHeldTime so the door-open handler applies the same choice.
     */
    public static final int DEFAULT_EXT_HELD_TIME = 20000;
    /**
     * A null default means no held pre-alarm warning, so getHeldWarnTime returns null and
     * onDoorContact leaves heldWarnAt null unless the door config or momentary unlock parameters
     * supply a value.
     */
    public static final Integer DEFAULT_HELD_PRE_ALARM_WARN_TIME = null;

    /**
     * When false, a REX still marks the door unlocked and schedules a relock, but
     * unlockAndScheduleRelock leaves the strike and follower states as they were.
     */
    public static final boolean DEFAULT_ACTIVATE_STRIKE_ON_REX = false;
    /**
     * With END_OF_STRIKE_TIME the strike is released only by EvalRunnable once relockAt passes,
     * not by the door opening or closing.
     */
    public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.END_OF_STRIKE_TIME;

    /**
     * Read from the entry side's effective config: when true, a REX queues no events or updates
     * and getDoorUseTracking reports NONE for it.
     */
    public static final boolean DEFAULT_SUPPRESS_REX_EVT = false;
    /**
     * When true, onDoorContact queues DOOR_OPENED and DOOR_CLOSED events on each contact
     * transition.
     */
    public static final boolean DEFAULT_DOOR_OPEN_CLOSED_EVTS = false;
    public static final boolean DEFAULT_DOOR_LOCKED_UNLOCKED_EVTS = false;

    /**
     * NONE means an unlock queues a single event with no sub-code, and no DOOR_USED or
     * DOOR_NOT_USED follows.
     */
    public static final DoorUseTracking DEFAULT_ACCESS_GRANTED_DOOR_USE_TRACKING = DoorUseTracking.NONE;
    public static final DoorUseTracking DEFAULT_REX_DOOR_USE_TRACKING = DoorUseTracking.NONE;
    public static final DoorUseTracking DEFAULT_MOMENTARY_UNLOCK_DOOR_USE_TRACKING = DoorUseTracking.NONE;

    /**
     * Default for allowCommands in DEFAULT_DOOR_CONFIG.
     */
    public static final boolean DEFAULT_COMMANDS_ALLOWED = true;
    public static final boolean DEFAULT_ALLOW_CRED_NUM_FROM_KEYPAD = false;

    /**
     * Default masking state for the door forced alarm in DEFAULT_DOOR_CONFIG.
     */
    public static final MaskingState DEFAULT_DOOR_FORCED_MASKING_STATE = MaskingState.UNMASKED;
    public static final MaskingState DEFAULT_DOOR_HELD_MASKING_STATE = MaskingState.UNMASKED;


    /**
     * Checked in onDoorContact together with doorLocalState before a door opened while locked sets
     * doorForcedState to ACTIVE.
     */
    public static final boolean ACCESS_GRANTED_ENDS_FORCED = true;
    public static final boolean SUPERVISION_FAULT_ON_DOOR_SENSORS_PROPAGATES_TO_DOOR_TAMPER_STATE = true;

    static final boolean IGNORE_REX_ON_ACTIVE_DOOR = false;

    static final boolean IGNORE_MOMENTARY_UNLOCK_ON_ACTIVE_DOOR = false;

    public static final short BEEP_TIME_GRANT = 150;

    public static final short BEEP_TIME_GRANT_PENDING_NEXT_CRED = 0;
    public static final short BEEP_SPACING_GRANT_PENDING_NEXT_CRED = 0;
    public static final short BEEP_COUNT_GRANT_PENDING_NEXT_CRED = 0;
    // long blink green for successful cred read, but not ready for unlock
    public static final short LED_TIME_GRANT_PENDING_NEXT_CRED = 150;
    public static final short LED_SPACING_GRANT_PENDING_NEXT_CRED = 0;
    public static final short LED_COUNT_GRANT_PENDING_NEXT_CRED = 1;

    /**
     * Used as a millisecond delay: onAccessDenied sets the side's idleAt to now + 600 and
     * schedules an evaluation for the same moment, so the DENY display returns to IDLE afterwards.
     */
    public static final short BEEP_TIME_DENY = 600;

    /**
     * Millisecond delay before a TIMEOUT or CANCEL display returns to IDLE, applied in
     * onCredReaderDisplayStateUpdate.
     */
    public static final int IDLE_AFTER = 600;


    /**
     * Builds a fresh DoorConfig on every call, so the instance handed to combineDoorConfigs or to
     * any other caller can be changed without affecting later callers.
     */
    public static final DoorConfig DEFAULT_DOOR_CONFIG() {
        final DoorConfig result = new DoorConfig();
        result.setMinStrikeTime(DEFAULT_MIN_STRIKE_TIME);
        result.setStrikeTime(DEFAULT_STRIKE_TIME);
        result.setExtendedStrikeTime(DEFAULT_EXT_STRIKE_TIME);
        result.setFollowerStrikeTime(DEFAULT_FOLLOWER_STRIKE_TIME);
        result.setFollowerStrikeDelay(DEFAULT_FOLLOWER_STRIKE_DELAY);
        result.setHeldTime(DEFAULT_HELD_TIME);
        result.setExtendedHeldTime(DEFAULT_EXT_HELD_TIME);
        result.setHeldPreAlarmWarnTime(DEFAULT_HELD_PRE_ALARM_WARN_TIME);
        result.setActivateStrikeOnRex(DEFAULT_ACTIVATE_STRIKE_ON_REX);
        result.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);

        result.setMinStrikeTime(DEFAULT_MIN_STRIKE_TIME);
        result.setSuppressRexEvt(DEFAULT_SUPPRESS_REX_EVT);

        result.setAccessGrantedDoorUseTracking(DEFAULT_ACCESS_GRANTED_DOOR_USE_TRACKING);
        result.setRexDoorUseTracking(DEFAULT_REX_DOOR_USE_TRACKING);
        result.setMomentaryUnlockDoorUseTracking(DEFAULT_MOMENTARY_UNLOCK_DOOR_USE_TRACKING);

        result.setAllowCommands(DEFAULT_COMMANDS_ALLOWED);
        result.setAllowCredNumFromKeypad(DEFAULT_ALLOW_CRED_NUM_FROM_KEYPAD);

        result.setDefaultDoorForcedMaskingState(DEFAULT_DOOR_FORCED_MASKING_STATE);
        result.setDefaultDoorHeldMaskingState(DEFAULT_DOOR_HELD_MASKING_STATE);

        result.setDoorOpenClosedEvts(DEFAULT_DOOR_OPEN_CLOSED_EVTS);
        result.setDoorLockedUnlockedEvts(DEFAULT_DOOR_LOCKED_UNLOCKED_EVTS);

        return result;
    }


    /**
     * Combines the specified DoorConfig with the given defaults: any value set (and valid) in the DoorConfig is used,
     * otherwise the value from the defaults.
     */
    public static DoorConfig combineDoorConfigs(@NonNull final DoorConfig doorConfig,
                                                @NonNull final DoorConfig defaults) {
        // Builds a new config instead of changing either argument. Numeric times count as set only
        // when non-null and greater than zero, so a door strikeTime of 0 or null yields the
        // default 5000 while 3000 is kept. The pre-alarm warn time also accepts zero. Boolean and
        // enum fields count as set whenever they are non-null, so an explicit false overrides a
        // true default.
        final DoorConfig result = new DoorConfig();

        result.setMinStrikeTime(doorConfig.getMinStrikeTime() != null && doorConfig.getMinStrikeTime() > 0 ?
                doorConfig.getMinStrikeTime() :
                defaults.getMinStrikeTime());
        result.setStrikeTime(doorConfig.getStrikeTime() != null && doorConfig.getStrikeTime() > 0 ?
                doorConfig.getStrikeTime() :
                defaults.getStrikeTime());
        result.setExtendedStrikeTime(doorConfig.getExtendedStrikeTime() != null &&
                doorConfig.getExtendedStrikeTime() > 0 ?
                doorConfig.getExtendedStrikeTime() :
                defaults.getExtendedStrikeTime());
        result.setFollowerStrikeTime(doorConfig.getFollowerStrikeTime() != null &&
                doorConfig.getFollowerStrikeTime() > 0 ?
                doorConfig.getFollowerStrikeTime() :
                defaults.getFollowerStrikeTime());
        result.setFollowerStrikeDelay(doorConfig.getFollowerStrikeDelay() != null &&
                doorConfig.getFollowerStrikeDelay() > 0 ?
                doorConfig.getFollowerStrikeDelay() :
                defaults.getFollowerStrikeDelay());

        result.setHeldTime(doorConfig.getHeldTime() != null && doorConfig.getHeldTime() > 0 ?
                doorConfig.getHeldTime() :
                defaults.getHeldTime());
        result.setExtendedHeldTime(doorConfig.getExtendedHeldTime() != null &&
                doorConfig.getExtendedHeldTime() > 0 ?
                doorConfig.getExtendedHeldTime() :
                defaults.getExtendedHeldTime());
        // Uses >= 0 rather than > 0, so a door heldPreAlarmWarnTime of 0 is kept instead of
        // falling back to the default; getHeldWarnTime then computes a warn offset equal to the
        // full held time, which onDoorContact drops because it is not below heldTime.
        result.setHeldPreAlarmWarnTime(doorConfig.getHeldPreAlarmWarnTime() != null &&
                doorConfig.getHeldPreAlarmWarnTime() >= 0 ?
                doorConfig.getHeldPreAlarmWarnTime() :
                defaults.getHeldPreAlarmWarnTime());

        // A null here means the door did not specify the flag; any non-null value, false included,
        // wins over the default.
        result.setActivateStrikeOnRex(doorConfig.getActivateStrikeOnRex() == null ?
                defaults.getActivateStrikeOnRex() :
                doorConfig.getActivateStrikeOnRex());
        result.setStrikeReleaseMode(doorConfig.getStrikeReleaseMode() == null ?
                defaults.getStrikeReleaseMode() :
                doorConfig.getStrikeReleaseMode());
        result.setSuppressRexEvt(doorConfig.getSuppressRexEvt() == null ?
                defaults.getSuppressRexEvt() :
                doorConfig.getSuppressRexEvt());

        result.setDoorOpenClosedEvts(doorConfig.getDoorOpenClosedEvts() == null ?
                defaults.getDoorOpenClosedEvts() :
                doorConfig.getDoorOpenClosedEvts());
        result.setDoorLockedUnlockedEvts(doorConfig.getDoorLockedUnlockedEvts() == null ?
                defaults.getDoorLockedUnlockedEvts() :
                doorConfig.getDoorLockedUnlockedEvts());

        result.setAccessGrantedDoorUseTracking(doorConfig.getAccessGrantedDoorUseTracking() == null ?
                defaults.getAccessGrantedDoorUseTracking() :
                doorConfig.getAccessGrantedDoorUseTracking());
        result.setRexDoorUseTracking(doorConfig.getRexDoorUseTracking() == null ?
                defaults.getRexDoorUseTracking() :
                doorConfig.getRexDoorUseTracking());
        result.setMomentaryUnlockDoorUseTracking(doorConfig.getMomentaryUnlockDoorUseTracking() == null ?
                defaults.getMomentaryUnlockDoorUseTracking() :
                doorConfig.getMomentaryUnlockDoorUseTracking());

        return result;
    }


    /**
     * Maps an unlock reason to the tracking mode configured for it in the given config; the caller
     * passes the effective config of the side that unlocked. Only DOOR_ACCESS_GRANTED,
     * EXIT_REQUESTED and MOMENTARY_UNLOCK are accepted, and any other code throws
     * IllegalArgumentException.
     */
    @NonNull
    static DoorUseTracking getDoorUseTracking(@NonNull final DoorConfig doorConfig,
                                              @NonNull final EvtCode doorUnlockReason) {
        final DoorUseTracking result;
        switch (doorUnlockReason) {
            case DOOR_ACCESS_GRANTED:
                result = doorConfig.getAccessGrantedDoorUseTracking();
                break;
            case EXIT_REQUESTED:
                // Unboxes getSuppressRexEvt, which relies on an effective config from
                // combineDoorConfigs where the default fills in false. A suppressed REX reports
                // NONE, so no transaction or door-only use is marked as pending.
                if (doorConfig.getSuppressRexEvt()) {
                    result = DoorUseTracking.NONE;
                } else {
                    result = doorConfig.getRexDoorUseTracking();
                }
                break;
            case MOMENTARY_UNLOCK:
                result = doorConfig.getMomentaryUnlockDoorUseTracking();
                break;
            default:
                // Concatenating with the empty string puts the enum's name into the exception
                // message.
                throw new IllegalArgumentException("" + doorUnlockReason);
        }
        return result;
    }

    //
    // Fields
    //

    @NonNull
    private final ScheduledExecutorService scheduledExecutorService;

    /**
     * Receives every snapshot pushed by an EvalRunnable; ObserverNotificationRunnable calls it on
     * an executor thread without holding this machine's monitor.
     */
    @NonNull
    private final DoorStateMachineObserver observer;

    /**
     * Per-side hardware and configuration for the entry or exit door. Every device is found once,
     * at construction, as a logical child of the side's door with the matching DevUse, so later
     * door updates do not look the devices up again.
     */
    private static class SideElement {

        /**
         * Not final: onDoorConfigChange replaces it with the updated Door, while evtDevRef and
         * logPrefix keep the values taken from the door passed at construction.
         */
        @NonNull
        public Door door;
        @NonNull
        public final EvtDevRef evtDevRef;
        @NonNull
        public final String logPrefix;

        // we might have optional LEDs
        @CheckForNull
        public final Actuator greenLed;
        @CheckForNull
        public final Actuator redLed;
        // we might have optional beeper
        @CheckForNull
        public final Actuator beeper;
        @CheckForNull
        public final CredReader credReader;
        @CheckForNull
        public final CredReaderOutput credReaderOutput;

        // the door's own DoorConfig combined with the static defaults
        public DoorConfig effectiveDoorConfig;

        public SideElement(@NonNull final Door door) {
            this.door = door;
            this.evtDevRef = new EvtDevRef(door);
            // Built from the door name at construction, for example a door named Lobby gives the
            // prefix "[Lobby] ".
            this.logPrefix = String.format("[%s] ", door.getName());
            // find them by containment
            this.greenLed = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, door,
                    DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_GREEN), Actuator.class);
            this.redLed = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, door,
                    DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_RED), Actuator.class);
            this.beeper = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, door,
                    DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_BEEPER), Actuator.class);
            this.credReader = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, door,
                    DevType.CRED_READER, DevUse.CRED_READER_DOOR), CredReader.class);
            this.credReaderOutput = ObjectModel.proxySafeCast(
                    DbFacade.findLogicalChildWithDevUse(logPrefix, door,
                            DevType.CRED_READER_OUTPUT, DevUse.CRED_READER_OUTPUT_DOOR), CredReaderOutput.class);
            // Computed here and recomputed only in onDoorConfigChange; each timing getter reads
            // the entry side's copy, whichever side unlocked.
            this.effectiveDoorConfig = combineDoorConfigs(door.getDoorConfig(), DEFAULT_DOOR_CONFIG());
        }
    }

    // NOTE: exit side may be missing, the entry side is always there
    private final Map<DoorStateSide, SideElement> sideElements = new HashMap<>();

    /**
     * Strike, follower, contact and REX belong to the whole door: they are looked up from the
     * entry door only and shared by both sides.
     */
    @CheckForNull
    private final Actuator strike;
    @CheckForNull
    private final Actuator strikeFollower;
    @CheckForNull
    private final Sensor doorContact;
    @CheckForNull
    private final Sensor rex;

    /**
     * The single mutable door state, changed only while this machine's monitor is held. Its four
     * queued lists (events, credential, controlled area and persistent updates) keep growing until
     * a snapshot is taken by returnObservedState or scheduleObserverNotification, and each
     * snapshot empties them.
     */
    @GuardedBy("this")
    private final DoorState state = new DoorState();
    /**
     * Copy of {@link #state} taken each time a snapshot is handed out or an observer notification is scheduled.
     */
    @GuardedBy("this")
    private DoorState observedState;
    /**
     * Held only for callers through getPrevObservedState and setPrevObservedState; it starts as an
     * empty DoorState and is accessed outside the monitor.
     */
    private DoorState prevObservedState = new DoorState();

    static final boolean STRIKE_FOLLOWER_STAYS_ACTIVE_WHEN_STATICALLY_UNLOCKED = false;

    /**
     * @see #sideElements
     * @see #observer
     * @see #scheduledExecutorService
     */
    public DoorStateMachine(@NonNull final ScheduledExecutorService scheduledExecutorService,
                            @NonNull final DoorStateMachineObserver observer, @NonNull final Door door) {
        // The entry SideElement is created first because its logPrefix labels every later lookup
        // and warning.
        this.scheduledExecutorService = scheduledExecutorService;
        this.observer = observer;
        final SideElement entrySideElement = new SideElement(door);
        sideElements.put(DoorStateSide.ENTRY, entrySideElement);

        // A missing strike only logs a warning; the state machine still tracks strike state even
        // with no actuator to drive.
        this.strike = DbFacade.findDoorStrike(entrySideElement.logPrefix, door);
        if (strike == null) {
            logger.warn(entrySideElement.logPrefix + "no strike");
        }

        this.strikeFollower = DbFacade.findDoorStrikeFollower(entrySideElement.logPrefix, door);

        this.doorContact = DbFacade.findDoorContact(entrySideElement.logPrefix, door);
        if (doorContact == null) {
            logger.info(entrySideElement.logPrefix + "no door contact");
        }

        // REX may be null; onRex does not consult this field, so it works on whatever REX state
        // the caller reports.
        this.rex = DbFacade.findRex(entrySideElement.logPrefix, door);

        // find the exit side Door (if any) and register a SideElement for it
        if (door.getDevUse() == DevUse.DOOR_EXIT) {
            // Exit doors are reached only as logical children of an entry door, so building a
            // machine around one is rejected. The device lookups above have already run at this
            // point.
            throw new IllegalArgumentException("Do not construct DoorStateMachine with an exit Door");
        }
        // Looks for a DOOR child with DevUse.DOOR_EXIT; a missing exit door leaves the machine
        // with the entry side only.
        final Door exitDoor = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(entrySideElement.logPrefix,
                door, DevType.DOOR, DevUse.DOOR_EXIT), Door.class);
        if (exitDoor != null) {
            // Registers the exit side in both maps; no other method adds a side, so an exit door
            // added later is not picked up by this instance.
            sideElements.put(DoorStateSide.EXIT, new SideElement(exitDoor));
            // the exit side is only registered here, at construction
            state.sideElements.put(DoorStateSide.EXIT, new DoorState.SideElement());
        }
    }

    /**
     * Applies a changed door configuration and door mode to the door's side.
     *
     * @return NULL if the door mode did not change
     */
    public synchronized DoorState onDoorConfigChange(@NonNull final Door door,
                                                     final DoorMode doorMode) {
        // The side is picked from the door's DevUse, so the door must belong to a registered side;
        // an exit door passed to a machine without an exit side gives a null SideElement and fails
        // when the log line reads its prefix.
        final SideElement sideElement = sideElements.get(DoorStateSide.forDevUse(door.getDevUse()));
        logger.info(sideElement.logPrefix + "onDoorConfigChange: " + Logging.doorModeToString(doorMode));
        // The config is replaced before the mode check, so new timings take effect on the next
        // unlock even when the mode is equivalent and the method returns null.
        sideElement.effectiveDoorConfig = combineDoorConfigs(door.getDoorConfig(), DEFAULT_DOOR_CONFIG());
        sideElement.door = door;
        // A null return means no snapshot was taken, so anything already queued in state stays
        // there until the next snapshot.
        if (!onModeChange_SingleSide(door, doorMode)) {
            return null;
        }
        return returnObservedState();
    }

    /**
     * Applies the initial door modes of the entry side and (if present) the exit side.
     *
     * @return NULL IF NOTHING CHANGED
     */
    public synchronized DoorState start(final DoorMode doorMode, final DoorMode exitDoorMode) {
        // Only the entry side must exist; exitDoorMode is ignored when there is no exit side.
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        boolean anyChange = false;
        // Both sides are evaluated without short-circuiting, so the exit mode is applied even when
        // the entry mode is unchanged, and a single snapshot covers both.
        if (onModeChange_SingleSide(entrySideElement.door, doorMode)) {
            anyChange = true;
        }
        final SideElement exitSideElement = sideElements.get(DoorStateSide.EXIT);
        if (exitSideElement != null) {
            if (onModeChange_SingleSide(exitSideElement.door, exitDoorMode)) {
                anyChange = true;
            }
        }
        if (anyChange) {
            return returnObservedState();
        }
        return null;
    }

    //
    // <EXTERNAL UTILITY METHODS>
    //

    @NonNull
    public String getLogPrefix(@NonNull final DoorStateSide doorStateSide) {
        // Falls back to the entry prefix for a side that is not registered, such as EXIT on a
        // single-sided door; "?" is returned only if no entry side exists either.
        SideElement sideElement = sideElements.get(doorStateSide);
        if (sideElement == null) {
            sideElement = sideElements.get(DoorStateSide.ENTRY);// should always sensibly fall back
        }
        if (sideElement == null) {
            return "?";
        }
        return sideElement.logPrefix;
    }

    @CheckForNull
    public Door getDoor(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        // allow fail if not found
        return sideElement.door;
    }


    @CheckForNull
    public EvtDevRef getEvtDevRef(@NonNull final DoorStateSide doorStateSide) {
        // Throws with the side in the message instead of returning null, so an unregistered side
        // fails right away.
        final SideElement sideElement = sideElements.get(doorStateSide);
        if (sideElement == null) { // should only happen with an invalid doorStateSide
            throw new NullPointerException("No SideElement for DoorStateSide: " + doorStateSide);
        }
        return sideElement.evtDevRef;
    }

    @CheckForNull
    public Actuator getStrike() {
        return strike;
    }

    /**
     * @return MAY BE NULL
     * @see #strike
     */
    @CheckForNull
    public Actuator getStrikeFollower() {
        return strikeFollower;
    }

    @CheckForNull
    public Sensor getDoorContact() {
        return doorContact;
    }

    @CheckForNull
    public Sensor getRex() {
        return rex;
    }

    /**
     * Like getDoor, these per-side getters assume the side is registered: asking for EXIT on a
     * door without an exit side throws NullPointerException, while a registered side that lacks
     * the device returns null.
     */
    @CheckForNull
    public Actuator getGreenLed(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        return sideElement.greenLed;
    }

    @CheckForNull
    public Actuator getRedLed(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        return sideElement.redLed;
    }

    @CheckForNull
    public Actuator getBeeper(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        return sideElement.beeper;
    }

    public CredReader getCredReader(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        return sideElement.credReader;
    }

    public CredReaderOutput getCredReaderOutput(@NonNull final DoorStateSide doorStateSide) {
        final SideElement sideElement = sideElements.get(doorStateSide);
        return sideElement.credReaderOutput;
    }

    //
    // </EXTERNAL UTILITY METHODS>
    //

    /**
     * Update, returning the external-facing {@link DoorState} snapshot.
     * <p>
     * NOTE: this is the gateway for {@link DoorStateMachineCredStateUpdate credential state updates}, not just
     * {@link DoorState}
     */
    @NonNull
    public synchronized DoorState onAccessGranted(@NonNull final DateTime now,
                                                  @NonNull final DoorAccessTransactionSequence s) {

        // The side comes from the DevUse of the sequence's event device, so a grant read at the
        // exit reader unlocks on the EXIT side, which must be registered.
        final DoorStateSide doorStateSide = DoorStateSide.forDevUse(s.getEvtDevRef().getDevUse());
        final SideElement sideElement = sideElements.get(doorStateSide);

        logger.info(sideElement.logPrefix + "onAccessGranted");

        // set user-facing display
        final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
        // A repeated GRANT only increments the sequence number so consumers can tell a new grant
        // from the old display: GRANT with seqNo 3 becomes seqNo 4. Switching from any other type,
        // such as DENY, leaves seqNo unchanged.
        if (stateSideElement.credReaderDisplayStateType == CredReaderDisplayStateType.GRANT) {
            ++stateSideElement.credReaderDisplayStateTypeSeqNo;
        } else {
            stateSideElement.credReaderDisplayStateType = CredReaderDisplayStateType.GRANT;
        }
        stateSideElement.language = s.getLanguage(); // propagate through
        // With idleAt null, EvalRunnable will not return this reader to IDLE by timeout; the
        // relock evaluation or the door-close handler resets it instead.
        stateSideElement.idleAt = null; // will be set when we eventually return to idle, but not yet

        // Checks for one-time override of door mode.
        if (stateSideElement.doorMode != null &&
                NullSafe.equals(stateSideElement.doorMode.getFirstCredUnlock(), true)) {
            // First-credential unlock needs both the side's current mode to request it and the
            // sequence to allow it. The mode change runs before unlockAndScheduleRelock, so the
            // unlock's later strike and door assignments replace the idle states that
            // onModeChange_SingleSide computes.
            if (s.isFirstCredUnlock_Allowed()) {
                logger.info(sideElement.logPrefix + "onAccessGranted: firstCredUnlock");
                final DoorMode unlockedDoorMode = CommonDoorModes.STATIC_STATE_UNLOCKED();
                // Guards the mode change only; the unlock below still runs when the door is
                // missing.
                if (sideElement.door == null) {
                    logger.error(sideElement.logPrefix + "onAccessGranted: firstCredUnlock: no door");
                } else {
                    onModeChange_SingleSide(sideElement.door, unlockedDoorMode);
                }
            }
        }

        // override any pending REX or momentary unlock
        unlockAndScheduleRelock(now, EvtCode.DOOR_ACCESS_GRANTED, doorStateSide, s, null);

        // The returned snapshot carries the events queued by the unlock, and the state's lists are
        // emptied so they are not reported twice.
        return returnObservedState();
    }

    /**
     * MUST BE CALLED INSIDE SYNCHRONIZED BLOCK!
     *
     * @param s           ONLY FOR {@link EvtCode#DOOR_ACCESS_GRANTED}
     * @param doorUnlockReason causes us to determine DoorUseTracking behavior
     */
    @GuardedBy("this")
    private void unlockAndScheduleRelock(@NonNull final DateTime now, @NonNull final EvtCode doorUnlockReason,
                                         @NonNull final DoorStateSide doorStateSide,
                                         @CheckForNull final DoorAccessTransactionSequence s,
                                         @CheckForNull final DoorMomentaryUnlockDevActionParams
                                                 doorMomentaryUnlockDevActionParams) {

        // Shared by access granted, REX and momentary unlock. It picks strike and held timings,
        // queues events according to the door-use tracking mode, records the unlock context that
        // onDoorContact and EvalRunnable use later to report DOOR_USED or DOOR_NOT_USED, activates
        // the strike and follower, and schedules the evaluations. Each call replaces the previous
        // unlock context.
        final SideElement sideElement = sideElements.get(doorStateSide);

        // Precedence: an explicit extDoorTime in the momentary unlock parameters wins, then REX
        // and momentary unlocks without it use normal times, and an access grant uses the
        // sequence's own flag.
        boolean useExtDoorTime;
        if (doorMomentaryUnlockDevActionParams != null && doorMomentaryUnlockDevActionParams.getExtDoorTime() != null) {
            useExtDoorTime = doorMomentaryUnlockDevActionParams.getExtDoorTime();
        } else if (s == null) { // REX or momentary unlock
            useExtDoorTime = false;
        } else {
            useExtDoorTime = s.isExtDoorTime();
        }

        // Tracking comes from the unlocking side's effective config, while strike activation and
        // REX suppression below come from the entry side.
        final DoorUseTracking doorUseTracking =
                getDoorUseTracking(sideElement.effectiveDoorConfig, doorUnlockReason);

        // If the contact already reads open, the opening cannot be observed, so events carry
        // DOOR_ALREADY_OPEN and state.doorUseTracking becomes NONE further down.
        final boolean doorAlreadyOpen = state.doorContactState == ActivityState.ACTIVE;

        boolean activateStrike = true;
        boolean suppressEvt = false;
        // use the top-level DoorConfig for the following values ONLY
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);

        // allow data to specify whether to activate strike on exit requested
        if (doorUnlockReason == EvtCode.EXIT_REQUESTED) {
            // For REX the strike may stay untouched; the door state is still set to unlocked and a
            // relock is still scheduled.
            activateStrike = entrySideElement.effectiveDoorConfig.getActivateStrikeOnRex();
            if (entrySideElement.effectiveDoorConfig.getSuppressRexEvt()) {
                suppressEvt = true;
            }
        }

        final DoorStateMachineUpdateSource source = DoorStateMachineUpdateSource.DOOR_UNLOCK;

        // When a REX is suppressed nothing is queued, and the transactions' doorUsePending values
        // are left as they were.
        if (!suppressEvt) {
            // Only transactions whose doorUsePending is still null, meaning not yet decided by an
            // earlier unlock, get the unlock events; ones already marked true or false are skipped
            // to avoid reporting the same transaction twice.
            if (s != null) {
                // mark each transaction in the sequence as pending door use or not
                for (final DoorAccessTransaction t : s.getList_RecentLast()) {
                    // A grant waiting for elevator floor selection queues only an event and a
                    // credential update, with no controlled area or persistent update, and is
                    // checked ahead of the door-use pending value.
                    if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION) {
                        state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason,
                                EvtSubCode.ELEVATOR_FLOOR_SELECTION_PENDING, doorStateSide, t, now));
                        state.doorStateMachineCredStateUpdates.add(new DoorStateMachineCredStateUpdate(
                                source, doorUnlockReason, EvtSubCode.ELEVATOR_FLOOR_SELECTION_PENDING,
                                doorStateSide, t, now));
                    } else if (t.getDoorUsePending() == null) {
                        // Already open: all four kinds of update are queued with
                        // DOOR_ALREADY_OPEN, and the transaction is resolved to false below.
                        if (doorAlreadyOpen) {
                            state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason,
                                    EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, t, now));
                            state.doorStateMachineCredStateUpdates.add(new DoorStateMachineCredStateUpdate(
                                    source, doorUnlockReason, EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, t, now));
                            state.doorStateMachineControlledAreaStateUpdates.add(
                                    new DoorStateMachineControlledAreaStateUpdate(source, doorUnlockReason,
                                            EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, t, sideElement.door, now));
                            state.doorStateMachineDoorPersistentStateUpdates.add(
                                    new DoorStateMachineDoorPersistentStateUpdate(source, doorUnlockReason,
                                            EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, t, now));
                        } else if (doorUseTracking == DoorUseTracking.NONE) {
                            // NONE: all four kinds of update are queued at once with no sub-code,
                            // because no later use report will follow.
                            state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason, null,
                                    doorStateSide, t, now));
                            state.doorStateMachineCredStateUpdates.add(new DoorStateMachineCredStateUpdate(
                                    source, doorUnlockReason, null, doorStateSide, t, now));
                            state.doorStateMachineControlledAreaStateUpdates.add(
                                    new DoorStateMachineControlledAreaStateUpdate(source, doorUnlockReason, null,
                                            doorStateSide, t, sideElement.door, now));
                            state.doorStateMachineDoorPersistentStateUpdates.add(
                                    new DoorStateMachineDoorPersistentStateUpdate(source, doorUnlockReason, null,
                                            doorStateSide, t, now));
                        } else if (doorUseTracking == DoorUseTracking.USED_NOT_USED_WITH_PENDING) {
                            // USED_NOT_USED_WITH_PENDING queues only an event and a credential
                            // update now; the area and persistent updates come with DOOR_USED when
                            // the door opens.
                            state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason,
                                    EvtSubCode.DOOR_USE_PENDING, doorStateSide, t, now));
                            state.doorStateMachineCredStateUpdates.add(new DoorStateMachineCredStateUpdate(
                                    source, doorUnlockReason, EvtSubCode.DOOR_USE_PENDING, doorStateSide, t, now));
                        }
                        // with USED_NOT_USED, events are only emitted once the door opens or relocks
                    }
                    // Example: tracking USED_NOT_USED, door closed, doorUsePending null; no event
                    // is queued above, the transaction becomes pending true here, and later the
                    // door opening emits DOOR_USED or the relock emits DOOR_NOT_USED.
                    if (!doorAlreadyOpen &&
                            (doorUseTracking == DoorUseTracking.USED_NOT_USED ||
                                    doorUseTracking == DoorUseTracking.USED_NOT_USED_WITH_PENDING)) {
                        if (t.getDoorUsePending() == null) { // preserve any use already determined earlier
                            t.setDoorUsePending(true);
                        }
                    }
                    // Any transaction still undecided, for example with tracking NONE or the door
                    // already open, gets a definite false so later handlers skip it.
                    if (t.getDoorUsePending() == null) {
                        // you have an explicit answer, not indeterminate
                        t.setDoorUsePending(false);
                    }
                }
            } else { // no sequence: REX or momentary unlock
                // Without a sequence there is no transaction, so no credential or persistent
                // updates are queued; with USED_NOT_USED nothing is queued until the door opens or
                // relocks.
                if (doorAlreadyOpen) {
                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason,
                            EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, null, now));
                    state.doorStateMachineControlledAreaStateUpdates.add(
                            new DoorStateMachineControlledAreaStateUpdate(source, doorUnlockReason,
                                    EvtSubCode.DOOR_ALREADY_OPEN, doorStateSide, null, sideElement.door, now));
                } else if (doorUseTracking == DoorUseTracking.NONE) {
                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason, null,
                            doorStateSide, null, now));
                    state.doorStateMachineControlledAreaStateUpdates.add(
                            new DoorStateMachineControlledAreaStateUpdate(source, doorUnlockReason, null,
                                    doorStateSide, null, sideElement.door, now));
                } else if (doorUseTracking == DoorUseTracking.USED_NOT_USED_WITH_PENDING) {
                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, doorUnlockReason,
                            EvtSubCode.DOOR_USE_PENDING, doorStateSide, null, now));
                    state.doorStateMachineControlledAreaStateUpdates.add(
                            new DoorStateMachineControlledAreaStateUpdate(source, doorUnlockReason,
                                    EvtSubCode.DOOR_USE_PENDING, doorStateSide, null, sideElement.door, now));
                }
            }
        }

        // now we can set unlock reason and things linked to it
        state.doorUnlockReason = doorUnlockReason;
        // Recorded for the later DOOR_USED and DOOR_NOT_USED events, which report the side that
        // unlocked rather than the entry side.
        state.doorUnlockSide = doorStateSide;
        state.transactionSequence = s;
        // NONE when the door was already open, so neither the open handler nor the relock
        // evaluation emits use events for this unlock.
        state.doorUseTracking = doorAlreadyOpen ? DoorUseTracking.NONE : doorUseTracking;

        final long nowMillis = now.getMillis();

        // the strike activates immediately, the strike follower (if any) after its delay
        if (activateStrike) {
            // When activateStrike is false, the strike and follower fields below keep their
            // earlier values.
            state.strikeState = ActivityState.ACTIVE;
            if (strikeFollower != null) {
                // Example with defaults: delay 250 and time 5000 at time T give
                // activateStrikeFollowerAt = T + 250 and deactivateStrikeFollowerAt = T + 5250,
                // with evaluations scheduled 250 ms and 5250 ms from now.
                final int followerStrikeDelay = getFollowerStrikeDelay(useExtDoorTime,
                        doorMomentaryUnlockDevActionParams);
                final int followerStrikeTime = getFollowerStrikeTime(useExtDoorTime,
                        doorMomentaryUnlockDevActionParams);
                if (followerStrikeDelay > 0) {
                    state.activateStrikeFollowerAt = nowMillis + followerStrikeDelay;
                    state.deactivateStrikeFollowerAt = state.activateStrikeFollowerAt + followerStrikeTime;
                    state.strikeFollowerState = ActivityState.INACTIVE;
                    scheduleEval(followerStrikeDelay);
                    scheduleEval(followerStrikeDelay + followerStrikeTime);
                } else {
                    // zero or negative delay: activate the strike follower immediately
                    state.activateStrikeFollowerAt = null;
                    // With no delay the follower turns on now and one evaluation at T +
                    // followerStrikeTime turns it off.
                    state.deactivateStrikeFollowerAt = nowMillis + followerStrikeTime;
                    state.strikeFollowerState = ActivityState.ACTIVE;
                    scheduleEval(followerStrikeTime);
                }
            } else { // no strike follower defined
                // Clearing the follower fields keeps EvalRunnable from toggling a follower that is
                // not configured.
                state.activateStrikeFollowerAt = null;
                state.deactivateStrikeFollowerAt = null;
                state.strikeFollowerState = null;
            } // if strikeFollower exists and delayed or not
        } // if activateStrike

        // always unlocking the door when we get here
        state.doorState = ActivityState.ACTIVE;
        // if false (or doorMomentaryUnlockDevActionParams has one not-null) uses .strikeTime, if true, .extendedStrikeTime
        final int strikeTime = getStrikeTime(useExtDoorTime, doorMomentaryUnlockDevActionParams);

        // unlockedAt is kept for the ON_OPEN minimum strike time check in onDoorContact.
        state.unlockedAt = nowMillis;
        // Example: with a default config relockAt = T + 5000, or T + 10000 with extended time; a
        // strikeTime in the momentary unlock parameters overrides both.
        state.relockAt = nowMillis + strikeTime;

        // keep these for the held time computation when the door opens
        state.extendedHeldTime = useExtDoorTime;
        // Kept so the held and held-warning times computed when the door opens use the same
        // extended choice and parameter overrides as this unlock.
        state.doorMomentaryUnlockDevActionParams = doorMomentaryUnlockDevActionParams;

        // Any forced or held alarm in progress is cleared by a new unlock.
        state.doorForcedState = ActivityState.INACTIVE;
        state.doorHeldState = ActivityState.INACTIVE;

        if (logger.isDebugEnabled()) {
            logger.debug("unlockAndScheduleRelock: " +
                    "doorUnlockReason=" + doorUnlockReason + " doorStateSide=" + doorStateSide +
                    " doorUseTracking=" + doorUseTracking + " strikeTime=" + strikeTime);
        }
        // The relock evaluation fires when relockAt is reached, and EvalRunnable compares
        // nowMillis >= relockAt.
        scheduleEval(strikeTime);
    }

    @NonNull
    public synchronized DoorState onAccessDenied(@NonNull final DateTime now,
                                                 @NonNull final DoorAccessTransactionSequence s) {

        // The side comes from the sequence's device, as in onAccessGranted.
        final DoorStateSide doorStateSide = DoorStateSide.forDevUse(s.getEvtDevRef().getDevUse());
        final SideElement sideElement = sideElements.get(doorStateSide);

        logger.info(sideElement.logPrefix + "onAccessDenied");

        // Strike, follower and door return to the idle values for the entry mode, and the unlock
        // context is cleared, so a door opening after a denial is reported as forced unless the
        // mode keeps the door unlocked. unlockedAt and relockAt are left as they were.
        state.strikeState = idleStrikeState(state);
        state.strikeFollowerState = idleStrikeFollowerState(state);
        state.doorState = idleDoorState(state);
        state.doorUnlockReason = null;
        state.doorUnlockSide = null;
        state.doorUseTracking = null;
        // The denied sequence is stored, but with doorUnlockReason null the open and relock
        // handlers do not report use for it.
        state.transactionSequence = s;

        // set user-facing display
        final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
        // Same sequence-number rule as for GRANT: a second denial while DENY is shown only
        // increments credReaderDisplayStateTypeSeqNo.
        if (stateSideElement.credReaderDisplayStateType == CredReaderDisplayStateType.DENY) {
            ++stateSideElement.credReaderDisplayStateTypeSeqNo;
        } else {
            stateSideElement.credReaderDisplayStateType = CredReaderDisplayStateType.DENY;
        }
        stateSideElement.language = s.getLanguage(); // propagate through
        // Example: denied at T, idleAt = T + 600, and the evaluation scheduled below returns the
        // display to IDLE.
        stateSideElement.idleAt = now.getMillis() + BEEP_TIME_DENY;

        final DoorStateMachineUpdateSource source = DoorStateMachineUpdateSource.ACCESS_DENIED;

        for (final DoorAccessTransaction t : s.getList_RecentLast()) {
            EvtSubCode evtSubCode;
            // Only the first denied reason is turned into a sub-code; an empty reason list gives a
            // null sub-code.
            if (!t.getAccessDeniedReasons().isEmpty()) {
                evtSubCode = AccessDeniedReason.toEvtSubCode(t.getAccessDeniedReasons().get(0));
            } else { // should not be possible
                evtSubCode = null;
            }
            state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, EvtCode.DOOR_ACCESS_DENIED,
                    evtSubCode, doorStateSide, t, now));
            state.doorStateMachineCredStateUpdates.add(new DoorStateMachineCredStateUpdate(source,
                    EvtCode.DOOR_ACCESS_DENIED, evtSubCode, // may be null
                    doorStateSide, t, now));
            final AccessDeniedReason firstAccessDeniedReason =
                    t.getAccessDeniedReasons().isEmpty() ? null : t.getAccessDeniedReasons().get(0);
            // The persistent update is queued only for first reasons that count toward door
            // brute-force lockout, so other denials do not reach the lockout counters.
            if (AccessDeniedReason.isCountedTowardDoorBruteForceLockout(firstAccessDeniedReason)) {
                state.doorStateMachineDoorPersistentStateUpdates.add(new DoorStateMachineDoorPersistentStateUpdate(
                        source, EvtCode.DOOR_ACCESS_DENIED, evtSubCode, // may be null
                        doorStateSide, t, now));
            }
        }

        scheduleEval(BEEP_TIME_DENY);
        return returnObservedState();
    }


    /**
     * Updates the cred reader display state of the side from the state of the sequence's current transaction.
     *
     * @return NULL if the sequence has no current transaction
     */
    @NonNull
    public synchronized DoorState onCredReaderDisplayStateUpdate(@NonNull final DateTime now,
                                                                 @NonNull final DoorAccessTransactionSequence s) {

        // Maps the current transaction's state onto the side's reader display;
        // DoorAccessTransactionSequence supplies both the transaction and the language.
        final DoorStateSide doorStateSide = DoorStateSide.forDevUse(s.getEvtDevRef().getDevUse());
        final SideElement sideElement = sideElements.get(doorStateSide);

        logger.info(sideElement.logPrefix + "onCredReaderDisplayStateUpdate");

        final DoorAccessTransaction t = s.getDoorAccessTransaction();
        // Returns before touching the state, so nothing is queued or emptied when there is no
        // current transaction.
        if (t == null) { // efficiency check
            return null;
        }

        // set user-facing display
        final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
        final CredReaderDisplayStateType credReaderDisplayStateType =
                toCredReaderDisplayStateType(t.getState());

        // Same sequence-number rule as the grant and deny displays: an unchanged type only
        // increments the counter.
        if (stateSideElement.credReaderDisplayStateType == credReaderDisplayStateType) {
            ++stateSideElement.credReaderDisplayStateTypeSeqNo;
        } else {
            stateSideElement.credReaderDisplayStateType = credReaderDisplayStateType;
        }
        stateSideElement.language = s.getLanguage(); // propagate through

        final boolean returnToIdle;
        // Only TIMEOUT and CANCEL arm the return to idle; other states leave idleAt as it was, so
        // an earlier deadline still applies.
        switch (stateSideElement.credReaderDisplayStateType) {
            case TIMEOUT:
            case CANCEL:
                returnToIdle = true;
                break;
            default:
                returnToIdle = false;
                break;
        }

        if (returnToIdle) {
            // Example: a TIMEOUT at T gives idleAt = T + 600 and an evaluation 600 ms later.
            stateSideElement.idleAt = now.getMillis() + DoorStateMachine.IDLE_AFTER;
            scheduleEval(DoorStateMachine.IDLE_AFTER);
        }

        return returnObservedState();
    }

    /**
     * Maps each transaction state to the display type of the same name; a null state counts as
     * IDLE, and any state not listed throws IllegalArgumentException.
     */
    @NonNull
    public static CredReaderDisplayStateType toCredReaderDisplayStateType(
            @CheckForNull final DoorAccessTransaction.State s) {
        if (s == null) {
            return CredReaderDisplayStateType.IDLE;
        } else {
            switch (s) {
                case IDLE:
                    return CredReaderDisplayStateType.IDLE;
                case CARD_READ:
                    return CredReaderDisplayStateType.CARD_READ;
                case CONFIRMING_PIN_READ:
                    return CredReaderDisplayStateType.CONFIRMING_PIN_READ;
                case KEY_READ:
                    return CredReaderDisplayStateType.KEY_READ;
                case COMMAND_KEY_READ:
                    return CredReaderDisplayStateType.COMMAND_KEY_READ;
                case COMMAND_KEY_CRED_AUTH:
                    return CredReaderDisplayStateType.COMMAND_KEY_CRED_AUTH;
                case GRANT_PENDING_ESCORT:
                    return CredReaderDisplayStateType.GRANT_PENDING_ESCORT;
                case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
                    return CredReaderDisplayStateType.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION;
                case GRANT:
                    return CredReaderDisplayStateType.GRANT;
                case DENY:
                    return CredReaderDisplayStateType.DENY;
                case TIMEOUT:
                    return CredReaderDisplayStateType.TIMEOUT;
                case GRANT_PENDING_MIN_OCCUPANCY:
                    return CredReaderDisplayStateType.GRANT_PENDING_MIN_OCCUPANCY;
                case CANCEL:
                    return CredReaderDisplayStateType.CANCEL;
                case BIO_VERIFIED:
                    return CredReaderDisplayStateType.BIO_VERIFIED;
                case BIO_READ:
                    return CredReaderDisplayStateType.BIO_READ;
                case CONFIRMING_BIO_READ:
                    return CredReaderDisplayStateType.CONFIRMING_BIO_READ;
                case CONFIRMING_CARD_READ:
                    return CredReaderDisplayStateType.CONFIRMING_CARD_READ;
                case ID_NUM_READ:
                    return CredReaderDisplayStateType.ID_NUM_READ;
                case GRANT_PENDING_MULTI_CRED:
                    return CredReaderDisplayStateType.GRANT_PENDING_MULTI_CRED;
                default:
                    throw new IllegalArgumentException("" + s);
            }
        }
    }

    /**
     * NOTE that this does NOT return a {@link DoorState} instance at all times, to avoid excessive external
     * notification
     */
    @CheckForNull
    public synchronized DoorState onRex(@NonNull final DateTime now, @NonNull final ActivityState activityState,
                                        @CheckForNull final SupervisionState supervisionState) {

        // REX is handled on the entry side only: any unlock and tamper event it causes are
        // attributed to DoorStateSide.ENTRY.
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        if (logger.isDebugEnabled()) {
            logger.debug(entrySideElement.logPrefix + "onRex: " +
                    "activityState=" + activityState + " supervisionState=" + supervisionState);
        }

        // A report equal to the stored activity and supervision states is dropped and returns
        // null, so repeated sensor reports do not create snapshots.
        if (NullSafe.equals(activityState, state.rexState) &&
                NullSafe.equals(supervisionState, state.rexSupervisionState)) {
            logger.info(entrySideElement.logPrefix + "Ignoring non-change to REX");
            return null;
        }

        // on a supervision change, recompute door tamper and emit an event if it changed
        if (!NullSafe.equals(supervisionState, state.rexSupervisionState)) {
            // Tamper is read before and after the supervision update; a previous null counts as
            // false. Example: null to true queues TAMPER, true to false queues TAMPER_NORMAL, and
            // null to false queues nothing.
            final Boolean prevDoorTamper = state.getDoorTamper();
            state.rexSupervisionState = supervisionState;
            final Boolean doorTamper = state.getDoorTamper();
            if (doorTamper != null &&
                    !NullSafe.equals(doorTamper, prevDoorTamper == null ? false : prevDoorTamper)) {
                state.doorStateMachineEvts.add(new DoorStateMachineEvt(doorTamper ?
                        DoorStateMachineUpdateSource.DOOR_TAMPER :
                        DoorStateMachineUpdateSource.DOOR_TAMPER_NORMAL,
                        doorTamper ? EvtCode.TAMPER : EvtCode.TAMPER_NORMAL,
                        null, DoorStateSide.ENTRY, null, now));
            }
        }

        if (!NullSafe.equals(activityState, state.rexState)) {

            state.rexState = activityState;

            // Only the transition to ACTIVE unlocks; a REX release is just recorded in rexState.
            if (NullSafe.equals(activityState, ActivityState.ACTIVE)) {

                final DoorState.SideElement entryStateSideElement =
                        state.sideElements.get(DoorStateSide.ENTRY);
                // When the entry mode disables REX, null is returned even though rexState and any
                // tamper event were already changed; that event stays queued for the next
                // snapshot.
                if (entryStateSideElement != null && entryStateSideElement.doorMode != null &&
                        NullSafe.equals(entryStateSideElement.doorMode.getDisableRex(), true)) {
                    logger.info(entrySideElement.logPrefix + "Ignoring REX, REX is disabled by DoorMode");
                    return null;
                }
                // No sequence and no parameters: REX uses normal times, and its tracking comes
                // from the entry side's REX settings.
                unlockAndScheduleRelock(now, EvtCode.EXIT_REQUESTED, DoorStateSide.ENTRY, null, null);
            }
        }
        return returnObservedState();
    }

    /**
     * Momentarily unlocks the door, unless the strike is already active.
     *
     * @return NULL if ignored
     */
    @CheckForNull
    public synchronized DoorState onMomentaryUnlock(@NonNull final Door door, @NonNull final DateTime now,
                                                    @CheckForNull final DoorMomentaryUnlockDevActionParams
                                                            doorMomentaryUnlockDevActionParams) {

        // The side follows the commanded door's DevUse, so the door must belong to a registered
        // side.
        final DoorStateSide doorStateSide = DoorStateSide.forDevUse(door.getDevUse());
        final SideElement sideElement = sideElements.get(doorStateSide);

        logger.info(sideElement.logPrefix + "onMomentaryUnlock");

        // Ignored while the strike is ACTIVE, whether from an earlier unlock or from a statically
        // unlocked mode, where idleStrikeState keeps the strike active.
        if (NullSafe.equals(state.strikeState, ActivityState.ACTIVE)) {
            logger.info(sideElement.logPrefix + "onMomentaryUnlock: Ignoring, strike is active");
            return null;
        }

        // Every side's reader shows GRANT, not only the commanded side, and their idle deadlines
        // are cleared until the relock or door close resets them.
        for (final DoorState.SideElement stateSideElement : state.sideElements.values()) {
            if (stateSideElement.credReaderDisplayStateType == CredReaderDisplayStateType.GRANT) {
                ++stateSideElement.credReaderDisplayStateTypeSeqNo;
            } else {
                stateSideElement.credReaderDisplayStateType = CredReaderDisplayStateType.GRANT;
            }
            stateSideElement.language = null;
            stateSideElement.idleAt = null;
        }

        unlockAndScheduleRelock(now, EvtCode.MOMENTARY_UNLOCK, doorStateSide, null,
                doorMomentaryUnlockDevActionParams);
        return returnObservedState();
    }

    /**
     * NOTE that this does NOT return a {@link DoorState} instance at all times, to avoid excessive external
     * notification
     *
     * @param activityState MAY BE NULL
     */
    @CheckForNull
    public synchronized DoorState onDoorContact(@NonNull final DateTime now,
                                                final ActivityState activityState,
                                                @CheckForNull final SupervisionState supervisionState,
                                                @CheckForNull final DoorLocalState doorLocalState) {

        // The door contact belongs to the entry side, so tamper and open/closed events are
        // attributed to ENTRY, while use events carry the recorded unlock side.
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        if (logger.isDebugEnabled()) {
            logger.debug(entrySideElement.logPrefix + "onDoorContact: " +
                    "activityState=" + activityState + " supervisionState=" + supervisionState);
        }

        final long nowMillis = now.getMillis();

        // Same filter as onRex: an unchanged activity and supervision report returns null with no
        // snapshot.
        if (NullSafe.equals(activityState, state.doorContactState) &&
                NullSafe.equals(supervisionState, state.doorContactSupervisionState)) {
            logger.info(entrySideElement.logPrefix + "Ignoring non-change to door contact");
            return null;
        }

        // on a supervision change, recompute door tamper and emit an event if it changed
        if (!NullSafe.equals(supervisionState, state.doorContactSupervisionState)) {
            // Same tamper rule as onRex: a previous null counts as false, and an event is queued
            // only when tamper becomes known and differs.
            final Boolean prevDoorTamper = state.getDoorTamper();
            state.doorContactSupervisionState = supervisionState;
            final Boolean doorTamper = state.getDoorTamper();
            if (doorTamper != null &&
                    !NullSafe.equals(doorTamper, prevDoorTamper == null ? false : prevDoorTamper)) {
                state.doorStateMachineEvts.add(new DoorStateMachineEvt(doorTamper ?
                        DoorStateMachineUpdateSource.DOOR_TAMPER :
                        DoorStateMachineUpdateSource.DOOR_TAMPER_NORMAL,
                        doorTamper ? EvtCode.TAMPER : EvtCode.TAMPER_NORMAL,
                        null, DoorStateSide.ENTRY, null, now));
            }
        }

        if (!NullSafe.equals(activityState, state.doorContactState)) {

            // True only for the very first contact report after construction, when
            // doorContactState is still null; closing uses it to decide whether an unlock cycle
            // ends.
            final boolean initialDoorContactReport = state.doorContactState == null;

            // very important - we are starting a lot of other processing below that is dependent
            // on the state having been updated, so update it FIRST
            state.doorContactState = activityState;

            // The release mode comes from the entry side's effective config whichever side
            // unlocked.
            final DoorStrikeReleaseMode strikeReleaseMode = entrySideElement.effectiveDoorConfig.getStrikeReleaseMode();

            if (NullSafe.equals(activityState, ActivityState.ACTIVE)) {
                final DoorStateMachineUpdateSource source = DoorStateMachineUpdateSource.DOOR_OPEN;

                if (logger.isTraceEnabled()) {
                    logger.trace(entrySideElement.logPrefix + "onDoorContact: " +
                            ActivityState.ACTIVE + " " +
                            "effectiveDoorConfig.getDoorOpenClosedEvts()=" +
                            entrySideElement.effectiveDoorConfig.getDoorOpenClosedEvts() +
                            " state.doorUnlockReason=" + state.doorUnlockReason +
                            " doorUnlockSide=" + state.doorUnlockSide +
                            " strikeReleaseMode=" + strikeReleaseMode +
                            " state.doorState=" + state.doorState +
                            " state.doorUseTracking=" + state.doorUseTracking);
                }

                // The event carries the sequence's current transaction when an unlock recorded
                // one, otherwise null.
                if (NullSafe.equals(entrySideElement.effectiveDoorConfig.getDoorOpenClosedEvts(), true)) {
                    // emit event - door is open now
                    DoorAccessTransaction t = state.transactionSequence == null ?
                            null : state.transactionSequence.getDoorAccessTransaction();
                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, EvtCode.DOOR_OPENED,
                            null, DoorStateSide.ENTRY, t, now));
                }

                // the door was used after an unlock
                if (state.doorUnlockReason != null) {
                    // Tracking NONE means the unlock already reported everything; the unlock
                    // context is still cleared below.
                    if (state.doorUseTracking != DoorUseTracking.NONE) {
                        if (state.transactionSequence != null) {
                            for (DoorAccessTransaction t : state.transactionSequence.getList_RecentLast()) {
                                // Only transactions still pending get DOOR_USED and then become
                                // false, so the relock evaluation does not add DOOR_NOT_USED for
                                // them.
                                if (NullSafe.equals(t.getDoorUsePending(), true)) {
                                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source,
                                            state.doorUnlockReason, EvtSubCode.DOOR_USED, state.doorUnlockSide,
                                            t, now));
                                    state.doorStateMachineCredStateUpdates.add(
                                            new DoorStateMachineCredStateUpdate(source, state.doorUnlockReason,
                                                    EvtSubCode.DOOR_USED, state.doorUnlockSide, t, now));
                                    state.doorStateMachineControlledAreaStateUpdates.add(
                                            new DoorStateMachineControlledAreaStateUpdate(source, state.doorUnlockReason,
                                                    EvtSubCode.DOOR_USED, state.doorUnlockSide, t,
                                                    sideElements.get(state.doorUnlockSide).door, now));
                                    state.doorStateMachineDoorPersistentStateUpdates.add(
                                            new DoorStateMachineDoorPersistentStateUpdate(source, state.doorUnlockReason,
                                                    EvtSubCode.DOOR_USED, state.doorUnlockSide, t, now));
                                    t.setDoorUsePending(false);
                                } // if already determined, leave alone
                            }
                        } else { // no transaction sequence, Door-only
                            // Door-only unlocks (REX, momentary) emit DOOR_USED for either
                            // tracking mode other than NONE, with event and area updates only.
                            state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, state.doorUnlockReason,
                                    EvtSubCode.DOOR_USED, state.doorUnlockSide, null, now));
                            state.doorStateMachineControlledAreaStateUpdates.add(
                                    new DoorStateMachineControlledAreaStateUpdate(source, state.doorUnlockReason,
                                            EvtSubCode.DOOR_USED, state.doorUnlockSide, null,
                                            sideElements.get(state.doorUnlockSide).door, now));
                        }
                    } // if doorUseTracking relevant
                    // Clearing the unlock context on the first opening means later openings before
                    // relock report no use, and the relock evaluation emits no DOOR_NOT_USED.
                    state.doorUnlockReason = null;
                    state.doorUnlockSide = null;
                    state.doorUseTracking = null;
                    state.transactionSequence = null;
                } // if door was unlocked by something

                // set state according to strikeReleaseMode
                if (strikeReleaseMode == DoorStrikeReleaseMode.ON_OPEN) {
                    // checking for a minimum door unlock time
                    final Integer minStrikeTime = entrySideElement.effectiveDoorConfig.getMinStrikeTime();
                    if (minStrikeTime != null &&
                            state.unlockedAt != null &&
                            nowMillis < state.unlockedAt + minStrikeTime) {
                        // we're within the minimum strike time, so relock at its end instead of now
                        state.relockAt = state.unlockedAt + minStrikeTime;
                        // Clearing unlockedAt means a later opening in the same unlock skips the
                        // minimum-time check and releases the strike at once.
                        state.unlockedAt = null;
                        // reschedule eval for the new re-lock time
                        scheduleEval(state.relockAt - nowMillis);
                    } else {
                        state.strikeState = idleStrikeState(state);
                    }
                }

                // doorState not ACTIVE means the door opened while locked; the held timers below
                // are started only for an opening while unlocked.
                if (!NullSafe.equals(state.doorState, ActivityState.ACTIVE)) {
                    // opened while locked: forced, unless locally in escape and return or unlocked
                    if (ACCESS_GRANTED_ENDS_FORCED &&
                            !(doorLocalState != null &&
                                    (NullSafe.equals(doorLocalState, DoorLocalState.ESCAPE_AND_RETURN) ||
                                            NullSafe.equals(doorLocalState, DoorLocalState.UNLOCKED)))) {
                        state.doorForcedState = ActivityState.ACTIVE;
                    }
                } else { // opened while unlocked: start the held timers
                    // Example with default config: opened at T, heldAt = T + 10000. With
                    // heldPreAlarmWarnTime 3000, getHeldWarnTime returns 7000, so heldWarnAt = T +
                    // 7000 and evaluations are scheduled for 7000 and 10000 ms.
                    final int heldTime = getHeldTime(state.extendedHeldTime, state.doorMomentaryUnlockDevActionParams);
                    state.heldAt = nowMillis + heldTime; // set here, if goes back closed anyway, rectified by else
                    final Integer heldWarnTime = getHeldWarnTime(state.extendedHeldTime,
                            state.doorMomentaryUnlockDevActionParams);
                    // A warn offset equal to or beyond heldTime is dropped so the warning cannot
                    // fire at or after the held alarm itself.
                    if (heldWarnTime != null && heldWarnTime >= 0 && heldWarnTime < heldTime) {
                        state.heldWarnAt = nowMillis + heldWarnTime;
                        scheduleEval(heldWarnTime);
                    } else {
                        state.heldWarnAt = null;
                    }
                    scheduleEval(heldTime);
                }

            } else { // !activityState.isActive()

                final DoorStateMachineUpdateSource source = DoorStateMachineUpdateSource.DOOR_CLOSED;

                if (NullSafe.equals(entrySideElement.effectiveDoorConfig.getDoorOpenClosedEvts(), true)) {
                    // emit event - door is closed again
                    final DoorAccessTransaction t = state.transactionSequence == null ?
                            null : state.transactionSequence.getDoorAccessTransaction();
                    state.doorStateMachineEvts.add(new DoorStateMachineEvt(source, EvtCode.DOOR_CLOSED,
                            null, DoorStateSide.ENTRY, t, now));
                }

                // Closing disarms held and forced; evaluations already scheduled still run but
                // find heldAt and heldWarnAt null.
                state.heldAt = null;
                state.heldWarnAt = null;
                state.doorForcedState = ActivityState.INACTIVE;
                state.doorHeldState = ActivityState.INACTIVE;

                // False only when the first contact report arrives during an unlock, so reporting
                // an initially closed door neither releases the strike nor ends that unlock.
                final boolean endsUnlockCycle = !initialDoorContactReport || state.doorUnlockReason == null;

                // set state according to strikeReleaseMode
                if (endsUnlockCycle &&
                        (strikeReleaseMode == DoorStrikeReleaseMode.ON_CLOSE ||
                                strikeReleaseMode == DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME)) {
                    // ON_CLOSE and ON_CLOSE_OR_END_OF_STRIKE_TIME release the strike on close; for
                    // END_OF_STRIKE_TIME and ON_OPEN it stays as it is here and EvalRunnable
                    // releases it at relockAt.
                    state.strikeState = idleStrikeState(state);
                }

                // back to idle once both the door and the strike are done
                if (endsUnlockCycle && state.strikeState == ActivityState.INACTIVE) {
                    // Runs only when the strike is inactive; a statically unlocked mode keeps the
                    // strike ACTIVE, so this reset is skipped there.
                    state.doorState = idleDoorState(state);
                    state.doorUnlockReason = null;
                    state.doorUnlockSide = null;
                    state.doorUseTracking = null;
                    state.transactionSequence = null;
                    state.unlockedAt = null;
                    // Clearing relockAt means the evaluation already scheduled for the old relock
                    // time finds nothing due.
                    state.relockAt = null;
                    // IMPORTANT: when modifying these state, review the corresponding block in EvalRunnable!
                    for (final DoorState.SideElement sideElement : state.sideElements.values()) {
                        // Every reader returns to IDLE at once because the whole unlock cycle has
                        // ended, not just the side that unlocked.
                        sideElement.credReaderDisplayStateType = CredReaderDisplayStateType.IDLE;
                        sideElement.language = null;
                        sideElement.idleAt = null;
                    } // for all side elements
                }
            } // if activityState is ACTIVE or not
        } // if activityState changes

        // Returned even when only supervision changed, so tamper events reach the caller.
        return returnObservedState();
    }

    /**
     * Applies a new {@link DoorMode doorMode} to the door's side.
     *
     * @return NULL if the door mode did not change
     */
    @CheckForNull
    public synchronized DoorState onModeChange(@NonNull final Door door, final DoorMode doorMode) {
        // Public entry point: runs the single-side change and takes a snapshot only when the mode
        // actually changed.
        if (!onModeChange_SingleSide(door, doorMode)) {
            return null;
        }
        return returnObservedState();
    }


    /**
     * MUST BE CONTAINED INSIDE SYNCHRONIZED BLOCK!
     *
     * @return successfully changed
     */
    @GuardedBy("this")
    private boolean onModeChange_SingleSide(@NonNull final Door door, final DoorMode doorMode) {

        // Callers must already hold the monitor, because the door's side and the shared state are
        // both read and written without further locking.
        final DoorStateSide doorStateSide = DoorStateSide.forDevUse(door.getDevUse());

        final SideElement sideElement = sideElements.get(doorStateSide);
        if (sideElement == null) { // should only happen by programming error
            throw new NullPointerException("No SideElement for: " + doorStateSide);
        }
        logger.info(sideElement.logPrefix + "onModeChange: " + Logging.doorModeToString(doorMode));

        final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
        if (stateSideElement == null) {
            throw new NullPointerException("No DoorState.SideElement for: " + doorStateSide);
        }

        // Equivalence is decided by DoorMode.equivalent; when no mode is stored yet, any mode,
        // null included, is applied and counts as a change.
        if (stateSideElement.doorMode != null &&
                stateSideElement.doorMode.equivalent(doorMode)) {
            return false; // no change
        }

        stateSideElement.doorMode = doorMode;

        // must now reset the cred reader display
        stateSideElement.credReaderDisplayStateType = CredReaderDisplayStateType.IDLE;
        stateSideElement.language = null;
        stateSideElement.idleAt = null;

        // The idle values always follow the entry side's mode even when the exit side's mode
        // changed, and they replace an unlock in progress; relockAt and the unlock context are
        // left for the relock evaluation.
        state.strikeState = idleStrikeState(state);
        state.strikeFollowerState = idleStrikeFollowerState(state);
        state.doorState = idleDoorState(state);

        return true;
    }

    // IMPORTANT: CALL ONLY IN SYNCHRONIZED BLOCK!!!
    @GuardedBy("this")
    void scheduleEval(final long delayMillis) {
        // Callers must hold the monitor; the log line reads the sideElements map.
        if (logger.isTraceEnabled()) {
            logger.trace(getLogPrefix(DoorStateSide.ENTRY) + "scheduleEval: " +
                    "delayMillis=" + delayMillis);
        }
        // Each call queues a separate EvalRunnable and none is ever cancelled; because each run
        // compares timestamps, a run whose deadline was moved or cleared finds nothing due and
        // changes nothing.
        scheduledExecutorService.schedule(new EvalRunnable(), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * One evaluation pass: it applies every deadline that has passed, in a fixed order (reader
     * idle, follower on, follower off, relock, held), and notifies the observer once if anything
     * changed.
     */
    class EvalRunnable implements Runnable {
        @Override
        public void run() {
            // Takes the same monitor as the synchronized event methods, so an evaluation never
            // runs between the steps of an event.
            synchronized (DoorStateMachine.this) {

                final DoorStateMachine.SideElement entrySideElement =
                        sideElements.get(DoorStateSide.ENTRY);

                boolean anyChange = false;
                // Deadlines were computed from the now passed to the event methods and are
                // compared here against the current system time.
                final DateTime now = new DateTime();
                final long nowMillis = now.getMillis();
                final StringBuilder logReason = new StringBuilder(); // used by scheduleObserverNotification()
                logReason.append("Eval");

                if (logger.isTraceEnabled()) {
                    logger.trace(entrySideElement.logPrefix + "EvalRunnable.run: " +
                            "(nowMillis >= state.relockAt)=" +
                            (state.relockAt != null && nowMillis >= state.relockAt) +
                            " strikeState=" + state.strikeState +
                            " doorUnlockReason=" + state.doorUnlockReason +
                            " doorUseTracking=" + state.doorUseTracking +
                            " doorUnlockSide=" + state.doorUnlockSide);
                }

                // check for idle-enabling for credential readers
                boolean anyChangeToIdle = false;
                // A display reaches IDLE only when the time is strictly past idleAt; idleAt itself
                // is left in place.
                for (final DoorState.SideElement sideElement : state.sideElements.values()) {
                    if (sideElement.idleAt != null &&
                            nowMillis > sideElement.idleAt) {
                        if (sideElement.credReaderDisplayStateType != CredReaderDisplayStateType.IDLE) {
                            sideElement.credReaderDisplayStateType = CredReaderDisplayStateType.IDLE;
                            sideElement.language = null;
                            anyChangeToIdle = true;
                        } // else already idle, skip
                    } // else no change, skip
                }
                if (anyChangeToIdle) {
                    anyChange = true;
                    logReason.append(" idle");
                }

                // Example: activateStrikeFollowerAt = T + 250 turns the follower on in the
                // evaluation scheduled for 250 ms, and the field is cleared so a later run does
                // not repeat it.
                if (state.activateStrikeFollowerAt != null && nowMillis >= state.activateStrikeFollowerAt) {
                    state.activateStrikeFollowerAt = null;
                    state.strikeFollowerState = ActivityState.ACTIVE;
                    anyChange = true;
                    logReason.append(" activate strike follower");
                }

                // Checked after activation, so if both deadlines have passed in one run, the
                // follower ends INACTIVE.
                if (state.deactivateStrikeFollowerAt != null && nowMillis >= state.deactivateStrikeFollowerAt) {
                    state.deactivateStrikeFollowerAt = null;
                    state.strikeFollowerState = ActivityState.INACTIVE;
                    anyChange = true;
                    logReason.append(" deactivate strike follower");
                }

                // relock at the end of the strike time
                if (state.relockAt != null && nowMillis >= state.relockAt) {

                    // Both timestamps are cleared first, so an ON_OPEN minimum-time check in
                    // onDoorContact no longer applies after relock.
                    state.unlockedAt = null;
                    state.relockAt = null;

                    // ON_CLOSE with the door still open keeps the strike active; onDoorContact
                    // releases it when the door closes. The other three modes release it at
                    // relockAt, and idleStrikeState keeps it active when the mode is static
                    // unlock.
                    if (NullSafe.equals(state.strikeState, ActivityState.ACTIVE)) {
                        final DoorStrikeReleaseMode strikeReleaseMode = entrySideElement.effectiveDoorConfig.getStrikeReleaseMode();
                        if (strikeReleaseMode == DoorStrikeReleaseMode.ON_OPEN ||
                                strikeReleaseMode == DoorStrikeReleaseMode.END_OF_STRIKE_TIME ||
                                strikeReleaseMode == DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME ||
                                (strikeReleaseMode == DoorStrikeReleaseMode.ON_CLOSE &&
                                        !NullSafe.equals(state.doorContactState, ActivityState.ACTIVE))) {
                            state.strikeState = idleStrikeState(state);
                        }
                    } // if previous strike state active

                    // IMPORTANT: when modifying these state, review the corresponding block in onDoorContact!
                    for (final DoorState.SideElement sideElement : state.sideElements.values()) {
                        // At relock each reader returns to IDLE; the grant display set at unlock
                        // ends here unless the door was closed earlier.
                        sideElement.credReaderDisplayStateType = CredReaderDisplayStateType.IDLE;
                        sideElement.language = null;
                    } // for all side elements

                    // While the contact is open, doorState stays ACTIVE; closing later runs the
                    // idle reset in onDoorContact.
                    if (!NullSafe.equals(state.doorContactState, ActivityState.ACTIVE)) {
                        state.doorState = idleDoorState(state);
                    }

                    anyChange = true;
                    final DoorStateMachineUpdateSource source = DoorStateMachineUpdateSource.DOOR_RELOCK;

                    // A recorded unlock context at relock means the door never opened, since
                    // opening clears it; pending transactions then get DOOR_NOT_USED.
                    if (state.doorUnlockReason != null) {
                        if (state.doorUseTracking != null &&
                                state.doorUseTracking != DoorUseTracking.NONE) {
                            if (state.transactionSequence != null) {
                                for (final DoorAccessTransaction t : state.transactionSequence.getList_RecentLast()) {
                                    if (NullSafe.equals(t.getDoorUsePending(), true)) {
                                        if (logger.isTraceEnabled()) {
                                            logger.trace(entrySideElement.logPrefix + "EvalRunnable.run: " +
                                                    "creating DoorStateMachineEvt: " + EvtSubCode.DOOR_NOT_USED);
                                        }
                                        // emit event - door was not used
                                        state.doorStateMachineEvts.add(new DoorStateMachineEvt(source,
                                                state.doorUnlockReason, EvtSubCode.DOOR_NOT_USED,
                                                state.doorUnlockSide, t, now));
                                        state.doorStateMachineCredStateUpdates.add(
                                                new DoorStateMachineCredStateUpdate(source, state.doorUnlockReason,
                                                        EvtSubCode.DOOR_NOT_USED, state.doorUnlockSide, t, now));
                                        // Set to false so a later relock or open does not report
                                        // the same transaction again.
                                        t.setDoorUsePending(false); // transition to determined negative result
                                    }
                                } // for each transaction in sequence
                            } else { // no transaction sequence, Door-only
                                if (logger.isTraceEnabled()) {
                                    logger.trace(entrySideElement.logPrefix + "EvalRunnable.run: " +
                                            "creating DoorStateMachineEvt: " + EvtSubCode.DOOR_NOT_USED);
                                }
                                // emit event - door was not used
                                state.doorStateMachineEvts.add(new DoorStateMachineEvt(source,
                                        state.doorUnlockReason, EvtSubCode.DOOR_NOT_USED,
                                        state.doorUnlockSide, null, now));
                            } // if the door unlock operation had a transaction sequence or not
                        } // if doorUseTracking relevant
                        // Clearing the context ends this unlock's use tracking whether or not any
                        // event was queued.
                        state.doorUnlockReason = null;
                        state.doorUnlockSide = null;
                        state.doorUseTracking = null;
                        state.transactionSequence = null;
                    }

                    logReason.append(" relock");
                }

                // held only applies while the door contact is active
                if (NullSafe.equals(state.doorContactState, ActivityState.ACTIVE)) {
                    // The held alarm takes precedence over the warning: when both deadlines have
                    // passed, heldWarnAt is cleared and WARNING is skipped.
                    if (state.heldAt != null && nowMillis >= state.heldAt) {
                        state.heldAt = null;
                        state.heldWarnAt = null;
                        state.doorHeldState = ActivityState.ACTIVE;

                        // Readers return to IDLE when the held alarm starts.
                        for (final DoorState.SideElement sideElement : state.sideElements.values()) {
                            sideElement.credReaderDisplayStateType = CredReaderDisplayStateType.IDLE;
                            sideElement.language = null;
                        }

                        anyChange = true;
                        logReason.append(" held");
                    } else if (state.heldWarnAt != null && nowMillis >= state.heldWarnAt) {
                        state.heldWarnAt = null;
                        state.doorHeldState = ActivityState.WARNING;
                        anyChange = true;
                        logReason.append(" held warning");
                    }
                }

                // Observer notification happens only on a change, whereas event methods return
                // their snapshots directly to the caller.
                if (anyChange) {
                    scheduleObserverNotification(logReason.toString());
                }
            }
        }
    }

    /**
     * Takes a snapshot of the state, clears the pending updates from the state and notifies the observer
     * asynchronously with the snapshot.
     */
    @GuardedBy("this")
    void scheduleObserverNotification(@NonNull final String logReason) {
        // Each queued event and update leaves through exactly one snapshot, either returned to a
        // caller or sent to the observer, because every snapshot empties the lists right after
        // copying them.
        observedState = new DoorState(state);
        state.doorStateMachineEvts.clear();
        state.doorStateMachineCredStateUpdates.clear();
        state.doorStateMachineControlledAreaStateUpdates.clear();
        state.doorStateMachineDoorPersistentStateUpdates.clear();

        // submit runs the notification as soon as the executor is free; the runnable copies the
        // snapshot again, so later writes to observedState do not reach it.
        scheduledExecutorService.submit(new ObserverNotificationRunnable(observedState, logReason));
    }

    /**
     * Takes a snapshot of the state, clears the pending updates from the state and returns a copy of the snapshot.
     *
     * @see #scheduleObserverNotification(String)
     */
    @GuardedBy("this")
    @NonNull
    DoorState returnObservedState() {
        // Same snapshot and emptying of the lists as scheduleObserverNotification, without
        // involving the observer.
        observedState = new DoorState(state);
        state.doorStateMachineEvts.clear();
        state.doorStateMachineCredStateUpdates.clear();
        state.doorStateMachineControlledAreaStateUpdates.clear();
        state.doorStateMachineDoorPersistentStateUpdates.clear();
        // A second copy is returned so the caller cannot change observedState.
        return new DoorState(observedState);
    }

    /**
     * Carries one snapshot to the observer; run does not take the machine's monitor, so the
     * observer may call back into the machine without deadlock from this thread.
     */
    class ObserverNotificationRunnable implements Runnable {

        @NonNull
        private final DoorState state;
        @NonNull
        private final String logReason;

        public ObserverNotificationRunnable(@NonNull final DoorState state,
                                            @NonNull final String logReason) {
            // defensive copy
            this.state = new DoorState(state);
            this.logReason = logReason;
        }

        @Override
        public void run() {
            // Passes the machine itself so one observer can serve several doors.
            observer.onDoorStateChange(DoorStateMachine.this, state, logReason);
        }
    }

    //
    // <INTERNAL UTILITY METHODS>
    //

    /**
     * Uses entry-side data
     */
    private int getStrikeTime(final boolean useExtDoorTime,
                              @CheckForNull final DoorMomentaryUnlockDevActionParams
                                      doorMomentaryUnlockDevActionParams) {
        // Precedence: a strikeTime in the momentary unlock parameters, then the entry side's
        // extended strike time when useExtDoorTime, else its strike time. Example: params null and
        // useExtDoorTime true give 10000 with a default config.
        if (doorMomentaryUnlockDevActionParams != null &&
                doorMomentaryUnlockDevActionParams.getStrikeTime() != null) {
            return doorMomentaryUnlockDevActionParams.getStrikeTime();
        }
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        return useExtDoorTime ? entrySideElement.effectiveDoorConfig.getExtendedStrikeTime() :
                entrySideElement.effectiveDoorConfig.getStrikeTime();
    }

    /**
     * Uses entry-side data
     */
    private int getFollowerStrikeTime(final boolean useExtDoorTime,
                                      @CheckForNull final DoorMomentaryUnlockDevActionParams
                                              doorMomentaryUnlockDevActionParams) {
        // Returns the entry side's effective follower strike time.
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        return entrySideElement.effectiveDoorConfig.getFollowerStrikeTime();
    }

    /**
     * Uses entry-side data
     */
    private int getFollowerStrikeDelay(final boolean useExtDoorTime,
                                       @CheckForNull final DoorMomentaryUnlockDevActionParams
                                               doorMomentaryUnlockDevActionParams) {
        // Returns the entry side's effective follower strike delay; unlockAndScheduleRelock treats
        // zero or less as immediate.
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        return entrySideElement.effectiveDoorConfig.getFollowerStrikeDelay();
    }

    /**
     * Uses entry-side data
     */
    private int getHeldTime(final boolean useExtDoorTime,
                            @CheckForNull final DoorMomentaryUnlockDevActionParams
                                    doorMomentaryUnlockDevActionParams) {
        // Same precedence as getStrikeTime: a heldTime in the parameters, then the extended or
        // normal held time from the entry config.
        if (doorMomentaryUnlockDevActionParams != null &&
                doorMomentaryUnlockDevActionParams.getHeldTime() != null) {
            return doorMomentaryUnlockDevActionParams.getHeldTime();
        }
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        return useExtDoorTime ? entrySideElement.effectiveDoorConfig.getExtendedHeldTime() :
                entrySideElement.effectiveDoorConfig.getHeldTime();
    }

    /**
     * Uses entry-side data
     *
     * @return NULL if MISSING
     */
    @CheckForNull
    private Integer getHeldWarnTime(final boolean useExtDoorTime,
                                    @CheckForNull final DoorMomentaryUnlockDevActionParams
                                            doorMomentaryUnlockDevActionParams) {
        // A parameter value is returned as is and used as the offset from door open, while a
        // config value is a lead time subtracted from the held time.
        if (doorMomentaryUnlockDevActionParams != null &&
                doorMomentaryUnlockDevActionParams.getHeldPreAlarmWarnTime() != null) {
            return doorMomentaryUnlockDevActionParams.getHeldPreAlarmWarnTime();
        }
        final SideElement entrySideElement = sideElements.get(DoorStateSide.ENTRY);
        if (entrySideElement.effectiveDoorConfig.getHeldPreAlarmWarnTime() == null) {
            return null;
        }
        // Example: held time 10000 and pre-alarm 3000 give 7000; a pre-alarm of 12000 gives -2000,
        // which becomes 0 below, so heldWarnAt equals the open time.
        int result =
                getHeldTime(useExtDoorTime, doorMomentaryUnlockDevActionParams) -
                        entrySideElement.effectiveDoorConfig.getHeldPreAlarmWarnTime();
        if (result < 0) {
            result = 0; // warn immediately on open
        }
        return result;
    }

    /**
     * Returns whatever the last setPrevObservedState stored, or the empty DoorState created with
     * the machine.
     */
    public DoorState getPrevObservedState() {
        return prevObservedState;
    }

    public void setPrevObservedState(DoorState prevObservedState) {
        this.prevObservedState = prevObservedState;
    }

    /**
     * Returns what the strike state SHOULD be while idle, based on the entry side's {@link DoorMode}
     */
    @NonNull
    static ActivityState idleStrikeState(@NonNull final DoorState state) {
        // Only the entry side's mode decides, so a statically unlocked exit mode alone leaves the
        // idle strike INACTIVE.
        final DoorState.SideElement entrySideElement = state.sideElements.get(DoorStateSide.ENTRY);
        if (DoorMode.doorStaticallyUnlocked(entrySideElement.doorMode)) {
            return ActivityState.ACTIVE;
        } else {
            return ActivityState.INACTIVE;
        }
    }

    @NonNull
    static ActivityState idleStrikeFollowerState(@NonNull final DoorState state) {
        // The follower is idle in every mode; it is driven only by unlockAndScheduleRelock and
        // EvalRunnable.
        return ActivityState.INACTIVE;
    }

    /**
     * Same notes as {@link #idleStrikeState(DoorState)}
     *
     * @see #idleStrikeState(DoorState)
     */
    @NonNull
    static ActivityState idleDoorState(@NonNull final DoorState state) {
        // The door counts as unlocked while idle only when the entry side's mode is statically
        // unlocked, which is what lets an opening in that mode avoid being reported as forced.
        final DoorState.SideElement entrySideElement = state.sideElements.get(DoorStateSide.ENTRY);
        if (DoorMode.doorStaticallyUnlocked(entrySideElement.doorMode)) {
            return ActivityState.ACTIVE;
        } else {
            return ActivityState.INACTIVE;
        }
    }

    //
    // </INTERNAL UTILITY METHODS>
    //

}
