package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {
    private final static Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

    // Non-null while a confirming PIN is still expected.
    private String expectConfirmingPin;
    // Like expectConfirmingPin, for the duress confirming PIN.
    private String duressConfirmingPin;

    /**
     * Whether an escort is expected; carried along with the transaction.
     */
    private boolean expectEscort;
    private List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions = new ArrayList<>();
    private List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions = new ArrayList<>();

    /**
     * Minimum number of creds expected for multi-cred "min occupancy".
     */
    private Integer expectMinOccupancyCreds;

    /**
     * escortByCredRestriction: non-null if presentation of a special
     * "escort card" is required.
     */
    private SerializableGeneralCredRestriction escortByCredRestriction;
    private SerializableGeneralCredHolderRestriction escortByCredHolderRestriction;
    private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;

    // For forward looking multi-cred:
    private List<EvtCredRef> multiCredPresented_Cred = new ArrayList<>();
    private List<EvtCredHolderRef> multiCredPresented_CredHolder = new ArrayList<>();

    private StringBuilder keyBuffer = new StringBuilder();

    private EvtDevRef evtDevRef;
    private EvtDevRef evtControllerRef;
    private EvtDevRef evtControlledAreaRef;
    private EvtLocRef evtLocRef;
    private EvtDevRef evtElevatorFloorRef;
    private DoorMode doorMode;
    private SerializableDoorPersistentState doorPersistentState;
    private Boolean privacy;
    private ThreatLvl threatLvl;
    private ConfigState controlledAreaAccessControlConfigState;
    protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
    protected Boolean commandOnly;
    protected CommandCredTemplateType commandCredTemplateType;

    private State state;
    private Boolean softApbViolation;
    private DataLayoutRef dataLayoutRef;
    private EvtKeypadCommandRef evtKeypadCommandRef;
    private Boolean credIsKeypadCommand;

    private CredPresentation credPresentation;


    /**
     * Checks the keypad command on its own, apart from any cred. It does not return early, so
     * every failing check adds its own denial reason. The doorMode and controlled-area config
     * state parameters are not read here.
     */
    private void checkKeypadCommand(@NonNull KeypadCommand t,
                                    @NonNull Door door,
                                    @NonNull DoorMode doorMode,
                                    @NonNull ConfigState controlledAreaAccessControlConfigState,
                                    @NonNull DateTime dateTime,
                                    @CheckForNull HolCal holCal,
                                    @CheckForNull ThreatLvl threatLvl,
                                    @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator) {

        if (!t.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_INACTIVE);
        }
        if (!RestrictionEvaluator.passGeneralDevRestriction(t.getGeneralDevRestriction(), door)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_DISALLOWED_AT_DOOR);
        }
        if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, t.getEffective())) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NOT_EFFECTIVE);
        }
        if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, t.getExpires())) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_EXPIRED);
        }
        if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, t.getSchedRestriction(), holCal)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_OUTSIDE_SCHED);
        }
        if (!RestrictionEvaluator.passThreatLvlRestriction(t.getThreatLvlRestriction(), threatLvl)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_THREAT_LVL);
        }
    }


    // Checks whether the cred holds a KeypadCommandPriv that allows the given
    // KeypadCommand at this door, adding access denied reasons otherwise.
    private void checkCredForKeypadCommand(DbFacade dbFacade,
                                           Session session,
                                           @NonNull KeypadCommand t,
                                           @NonNull Cred cred,
                                           @NonNull Door door,
                                           @NonNull DoorMode doorMode,
                                           @NonNull ConfigState controlledAreaAccessControlConfigState,
                                           @NonNull DateTime dateTime,
                                           @CheckForNull HolCal holCal,
                                           @CheckForNull ThreatLvl threatLvl,
                                           @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator) {

        if (logger.isTraceEnabled()) {
            logger.trace("checkCredForKeypadCommand");
        }

        // credIsKeypadCommand is a Boolean and may be null. Null is treated like false, so the
        // priv check still runs and the value is never auto-unboxed.
        if (credIsKeypadCommand != null) {
            if (credIsKeypadCommand) {
                // The cred itself is the keypad command; no priv check needed.
                return;
            }
        }

        MatchType matchType = MatchType.NONE;

        // An exclusion always supersedes any positively granted access.
        boolean exclusionApplies = false;
        for (PrivExclusion pe : DbFacade.getPrivExclusions(cred)) {
            // One matching exclusion is enough, so the loop stops at the first hit. When an
            // exclusion applies, no binding is evaluated and matchType stays NONE, which ends in
            // NO_MATCHING_PRIV_BINDING.
            if (privExclusionApplies(pe, false, door, dateTime, null)) {
                exclusionApplies = true;
                break;
            }
        }

        if (!exclusionApplies) {
            // Evaluate the most restrictive of the implicit and explicit PrivBindings.
            for (PrivBinding pb : getMostRestrictiveOfImplicitAndExplicitPrivBindings(cred)) {

                MatchType matchType_PrivBinding = MatchType.NONE;

                MatchType matchType_PrivBinding_WithoutElements = checkPrivBinding(pb,
                        pb.getDevAsDoorAccessPriv() != null,
                        dateTime,
                        door.getNode(),
                        door.getPartition(),
                        door.getAccount(),
                        door.getLoc(),
                        PrivType.KEYPAD_COMMAND,
                        holCal, threatLvl, schedRestrictionEvaluator, null);

                // A binding that matches nothing for this door, time and priv type is skipped. Its
                // elements are never looked at, so an element alone cannot grant access through a
                // binding that failed.
                if (matchType_PrivBinding_WithoutElements == MatchType.NONE) {
                    continue;
                }

                // devAsPriv bindings are not supported for keypad commands.
                if (pb.getDevAsDoorAccessPriv() != null) {
                    logger.warn("Ignoring devAsPriv PrivBinding for PrivType: " + PrivType.KEYPAD_COMMAND);
                } else {
                    Priv priv = pb.getPriv();
                    KeypadCommandPriv keypadCommandPriv = ObjectModel.proxySafeCast(priv, KeypadCommandPriv.class);

                    MatchType matchType_Elements = MatchType.NONE;
                    // Each element gets a fresh scratch list. Its sched and priv refs are kept on
                    // the transaction only when that element matched FULL, so partial matches
                    // leave no trace in matchingSchedAndPrivs.
                    for (KeypadCommandPrivElement e : keypadCommandPriv.getElements()) {
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs = new ArrayList<>();
                        MatchType matchType_Element = checkKeypadCommandPrivElement(
                                e, schedRestrictionEvaluator, t, cred, door, dateTime, holCal, threatLvl, matchingSchedAndPrivs);
                        if (matchType_Element != MatchType.NONE) {
                            matchType_Elements = MatchType.max(matchType_Elements, matchType_Element);
                            if (matchType_Element == MatchType.FULL) {
                                this.matchingSchedAndPrivs.addAll(matchingSchedAndPrivs);
                            }
                        }
                    }

                    // The binding's result is the larger of the binding-level match and the best
                    // element match. A devAsPriv binding therefore always keeps NONE here and adds
                    // nothing to matchType.
                    matchType_PrivBinding = MatchType.max(matchType_PrivBinding_WithoutElements, matchType_Elements);
                }

                // Across bindings the strongest match wins, so a single FULL binding grants access
                // even when other bindings matched only partly.
                matchType = MatchType.max(matchType, matchType_PrivBinding);
            }
        }


        // Each partial match maps to one denial reason. UP_TO_THREAT_LVL returns early, while
        // UP_TO_SCHED and NONE fall through to the end; either way exactly one reason is added.
        if (matchType == MatchType.FULL) {
            return;
        } else if (matchType == MatchType.UP_TO_THREAT_LVL) {
            accessDeniedReasons.add(AccessDeniedReason.THREAT_LVL);
            return;
        } else if (matchType == MatchType.UP_TO_SCHED) {
            accessDeniedReasons.add(AccessDeniedReason.OUTSIDE_SCHED);
        } else {
            accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
        }
    }


    /**
     * Ranks how far an element matches, in a fixed order. Effective and expiry failures give NONE,
     * a command or door mismatch gives NONE, a failed schedule gives UP_TO_SCHED, a failed threat
     * level gives UP_TO_THREAT_LVL, and passing everything gives FULL. Because of this order the
     * schedule is checked before the threat level.
     */
    @NonNull
    private static MatchType checkKeypadCommandPrivElement(
            @NonNull KeypadCommandPrivElement e,
            SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull KeypadCommand keypadCommand,
            @NonNull Cred cred,
            @NonNull Door door,
            DateTime dateTime,
            @CheckForNull HolCal holCal,
            @CheckForNull ThreatLvl threatLvl,
            @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs) {

        if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, e.getEffective())) {
            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": not effective");
            }
            return MatchType.NONE;
        }

        if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, e.getExpires())) {
            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": expired");
            }
            return MatchType.NONE;
        }

        boolean matchKeypadCommand;
        KeypadCommandGroup keypadCommandGroup = e.getKeypadCommandGroup();
        // A command group takes precedence over a single command on the element. If the element
        // has neither, it matches every keypad command.
        if (keypadCommandGroup != null) {
            matchKeypadCommand = RestrictionEvaluator.inKeypadCommandGroup(keypadCommand, keypadCommandGroup);
        } else {
            KeypadCommand elementKeypadCommand = e.getKeypadCommand();
            if (elementKeypadCommand == null) {
                // Wildcard.
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadCommandPrivElement " + e.getUnid() + ": matched because keypadCommand is null and keypadCommandGroup is null");
                }
                matchKeypadCommand = true;
            } else {
                // Commands are compared by unid, not by object identity, so two loaded copies of
                // the same command still match.
                if (!NullSafe.equals(elementKeypadCommand.getUnid(), keypadCommand.getUnid())) {
                    matchKeypadCommand = false;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("KeypadCommandPrivElement " + e.getUnid() + ": matched KeypadCommand " + elementKeypadCommand.getName());
                    }
                    matchKeypadCommand = true;
                }
            }
        }

        boolean matchDoor = RestrictionEvaluator.passGeneralDevRestriction(e.getGeneralDevRestriction(), door);

        if (!matchDoor || !matchKeypadCommand) {
            return MatchType.NONE;
        } else {
            SchedRestriction schedRestriction = e.getSchedRestriction();
            Sched sched = (schedRestriction == null) ? null : schedRestriction.getSched();
            if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, schedRestriction, holCal)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Sched %s: dateTime does not pass sched restriction in%s sched %s: %s",
                            schedRestriction.getInvert() ? " INVERTED" : "",
                            (sched == null) ? "null" : sched.getUnid(),
                            (sched == null) ? "null" : sched.getName(),
                            dateTime));
                }
                return MatchType.UP_TO_SCHED;
            }

            if (!RestrictionEvaluator.passThreatLvlRestriction(e.getThreatLvlRestriction(), threatLvl)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Does not pass threat lvl restriction");
                }
                return MatchType.UP_TO_THREAT_LVL;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH");
            }

            // Refs are recorded only on a FULL match, and only when the caller passed a list.
            if (matchingSchedAndPrivs != null) {
                MatchingSchedAndPriv matchingSchedAndPriv = new MatchingSchedAndPriv();
                // A missing schedule is recorded as a null ref rather than being left out, so each
                // FULL match still adds one entry.
                matchingSchedAndPriv.evtSchedRef = (sched == null) ? null : new EvtSchedRef(sched, schedRestriction.getInvert());
                matchingSchedAndPriv.evtPrivRef = new EvtPrivRef(e.getKeypadCommandPriv());
                matchingSchedAndPrivs.add(matchingSchedAndPriv);
            }

            return MatchType.FULL;
        }
    }


    /**
     * Decides whether an anti-passback violation is ignored because the timed window since the
     * last granted access has run out. Returns true to suppress the violation.
     */
    private static boolean suppressApbViolation(@NonNull DateTime dateTime,
                                                @CheckForNull Date lastGrantedDate,
                                                @CheckForNull Integer apbTimedDuration) {

        // With no earlier grant there is nothing to time from, so the violation is never
        // suppressed.
        if (lastGrantedDate == null) {
            logger.info("suppressApbViolation: lastGrantedDate == null, returning false");
            return false;
        }

        // A null duration means one hour, given in seconds to match the "* 1000" conversion below.
        // The parameter is reassigned only locally, so the caller's value is unaffected.
        if (apbTimedDuration == null) {
            // Default to one hour.
            apbTimedDuration = 3600;
        }
        long millisElapsed = dateTime.getMillis() - lastGrantedDate.getTime();
        // Returns true only when strictly more time has passed than the window, so an elapsed time
        // exactly equal to it still counts as a violation. Example: with the default 3600 s the
        // threshold is 3,600,000 ms, and 3,600,001 ms elapsed returns true. The product is int
        // arithmetic, so a duration above about 2,147,483 seconds overflows before the comparison.
        boolean result = (millisElapsed > apbTimedDuration * 1000);
        logger.info(String.format("suppressApbViolation: millisElapsed=%d apbTimedDuration=%d, returning %b",
                millisElapsed, apbTimedDuration, result));
        return result;
    }

    /**
     * Replaces the whole transaction state with the serialized snapshot. When swapUnidAndTag is
     * set, every reference is passed through DbFacade.swapUnidAndTag before it is stored.
     */
    public void applySerializableDoorAccessTransaction(@NonNull SerializableDoorAccessTransaction t, boolean swapUnidAndTag) {

        logger.info("applySerializableDoorAccessTransaction: " + Logging.serializableDoorAccessTransactionToString(t));

        this.dateTime = t.dateTime;
        this.state = t.state;
        // Cleared first so the reasons match the snapshot exactly and are not added to earlier
        // ones.
        this.accessDeniedReasons.clear();
        this.accessDeniedReasons.addAll(t.accessDeniedReasons);
        this.dataLayoutRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.dataLayoutRef) : t.dataLayoutRef;
        this.evtCredRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtCredRef) : t.evtCredRef;
        this.evtAccountRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtAccountRef) : t.evtAccountRef;
        this.evtNodeRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtNodeRef) : t.evtNodeRef;
        this.evtNodeDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtNodeDevRef) : t.evtNodeDevRef;
        this.evtPartitionRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtPartitionRef) : t.evtPartitionRef;
        this.language = t.language;
        this.evtKeypadCommandRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtKeypadCommandRef) : t.evtKeypadCommandRef;
        this.evtCredHolderRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtCredHolderRef) : t.evtCredHolderRef;
        this.matchingSchedAndPrivs = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.matchingSchedAndPrivs) : t.matchingSchedAndPrivs;

        this.evtDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtDevRef) : t.evtDevRef;
        this.evtControllerRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtControllerRef) : t.evtControllerRef;
        this.evtControlledAreaRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtControlledAreaRef) : t.evtControlledAreaRef;
        this.evtLocRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtLocRef) : t.evtLocRef;
        this.evtElevatorFloorRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtElevatorFloorRef) : t.evtElevatorFloorRef;
        this.evtData = t.evtData;
        // A null in the snapshot becomes empty modifiers, so later code can rely on evtModifiers
        // being non-null.
        if (t.evtModifiers != null) {
            this.evtModifiers = t.evtModifiers;
        } else {
            this.evtModifiers = new EvtModifiers();
        }

        this.expectConfirmingPin = t.expectConfirmingPin;
        this.duressConfirmingPin = t.duressConfirmingPin;

        this.expectEscort = t.expectEscort;
        this.expectMinOccupancyCreds = t.expectMinOccupancyCreds;
        this.escortByCredRestriction = (t.escortByCredRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.escortByCredRestriction) : t.escortByCredRestriction);
        this.escortByCredHolderRestriction = (t.escortByCredHolderRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.escortByCredHolderRestriction) : t.escortByCredHolderRestriction);

        // Fresh lists are built so later changes here do not reach the snapshot's lists. A null
        // list in the snapshot becomes an empty one.
        this.expectEscort_escortByCredRestrictions = new ArrayList<>();
        if (t.expectEscort_escortByCredRestrictions != null) {
            for (SerializableGeneralCredRestriction r : t.expectEscort_escortByCredRestrictions) {
                this.expectEscort_escortByCredRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
            }
        }
        this.expectEscort_escortByCredHolderRestrictions = new ArrayList<>();
        if (t.expectEscort_escortByCredHolderRestrictions != null) {
            for (SerializableGeneralCredHolderRestriction r : t.expectEscort_escortByCredHolderRestrictions) {
                this.expectEscort_escortByCredHolderRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
            }
        }

        this.multiCredDoorAccessRestriction = (t.multiCredDoorAccessRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.multiCredDoorAccessRestriction) : t.multiCredDoorAccessRestriction);
        this.multiCredPresented_Cred.clear();
        // Unlike the escort lists, a null list here is not guarded and would throw. Each ref is
        // wrapped with new EvtCredRef(r) before any swap is applied.
        for (EvtCredRef r : t.multiCredPresented_Cred) {
            this.multiCredPresented_Cred.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredRef(r)) : new EvtCredRef(r));
        }
        this.multiCredPresented_CredHolder.clear();
        for (EvtCredHolderRef r : t.multiCredPresented_CredHolder) {
            this.multiCredPresented_CredHolder.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredHolderRef(r)) : new EvtCredHolderRef(r));
        }

        // A new buffer is created so that earlier keypad input is dropped even when the snapshot
        // has no buffer.
        this.keyBuffer = new StringBuilder();
        if (t.keyBuffer != null) {
            this.keyBuffer.append(t.keyBuffer);
        }
        this.doorMode = t.doorMode;
        this.doorPersistentState = (t.doorPersistentState == null) ? null : new SerializableDoorPersistentState(t.doorPersistentState);
        this.privacy = t.privacy;
        this.threatLvl = t.threatLvl;
        this.controlledAreaAccessControlConfigState = t.controlledAreaAccessControlConfigState;
        // A null in the snapshot becomes default modifiers; otherwise the snapshot's modifiers are
        // passed to the DoorAccessModifiers constructor.
        if (t.doorAccessModifiers != null) {
            this.doorAccessModifiers = new DoorAccessModifiers(t.doorAccessModifiers);
        } else {
            this.doorAccessModifiers = new DoorAccessModifiers();
        }
        this.commandOnly = t.commandOnly;
        this.commandCredTemplateType = t.commandCredTemplateType;

        this.softApbViolation = t.softApbViolation;
        this.credIsKeypadCommand = t.credIsKeypadCommand;
        this.credPresentation = t.credPresentation;
    }
}
