package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.ApbMode;
import z9.om.dev.Dev;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.ElevatorFloor;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;
import z9.util.NullSafe;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {
    private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

    /**
     * A null default means no limit is enforced.
     */
    static final Integer DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS = null;
    static final Integer DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS = null;


    // DoorAccess Restrictions
    private DecodedReadFields_Tuple fieldsTuple;
    protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();

    private Boolean softApbViolation;

    /**
     * Determine how far a DoorAccessPrivElement matches a door (or elevator floor)
     */
    private static MatchType checkDoorAccessPrivElement(
            @NonNull PrivBinding pb,
            @NonNull DoorAccessPrivElement e,
            SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull Cred cred,
            @NonNull Door door, @CheckForNull ElevatorFloor floor,
            @CheckForNull DateTime dateTime,
            @CheckForNull HolCal holCal,
            @CheckForNull ThreatLvl threatLvl,
            @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs,
            @CheckForNull DerivedDoorAccessRestrictions timeRst_PrivElements
    ) {
        DoorAccessPriv priv = e.getDoorAccessPriv();

        //
        // Compute effective restrictions of parent(s)
        //
        DerivedDoorAccessRestrictions timeRst_PrivElement = null;
        // A non-null accumulator selects restriction-derivation mode: effective, expiry, schedule
        // and threat checks are skipped, and only location decides the match. In the other mode
        // dateTime must be set.
        if (timeRst_PrivElements != null) {
            // Derive the PrivElement's restrictions
            timeRst_PrivElement = new DerivedDoorAccessRestrictions(e, e, getDoorAccessModifiers(pb));
        } else {
            assert (dateTime != null);
            if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, e.getEffective())) {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": not effective");
                return MatchType.NONE;
            }
            if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, e.getExpires())) {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": expired");
                return MatchType.NONE;
            }
        }

        //
        // Check location
        //  - Check door/controlledArea/devGroup on PrivElement
        //
        {
            boolean matchDoor_privElement;
            ControlledArea controlledArea = e.getControlledArea();
            DevGroup devGroup = e.getDevGroup();
            ElevatorFloor elevatorFloor = e.getElevatorFloor();
            // For an elevator floor, a controlled area on the element is matched against the
            // floor's area, not the door's entry area.
            if (floor != null) {
                // Check floor of any doors
                if (controlledArea != null) {
                    matchDoor_privElement = (floor.getControlledArea() != null && NullSafe.equals(floor.getControlledArea().getUnid(), controlledArea.getUnid()));
                } else if (devGroup != null) {
                    matchDoor_privElement = RestrictionEvaluator.inDevGroup(floor, devGroup);
                } else {
                    matchDoor_privElement = false;
                }
                // Also, still check specific door
                if (!matchDoor_privElement && controlledArea == null) {
                    Door entryDoor = e.getDoor();
                    if (entryDoor != null) {
                        // Specific door matcher
                        matchDoor_privElement = NullSafe.equals(entryDoor.getUnid(), door.getUnid());
                    } else if (devGroup != null) {
                        // DevGroup matcher already attempted above, ignore
                    } else {
                        matchDoor_privElement = false;
                    }
                }
                // Restrict to the element's elevator floor, if one is set
                if (matchDoor_privElement && elevatorFloor != null) {
                    matchDoor_privElement = (NullSafe.equals(elevatorFloor.getUnid(), floor.getUnid()));
                }
            } else {
                // Not a floor: check the door's entry area, the dev group or the specific door on the PrivElement
                if (controlledArea != null) {
                    matchDoor_privElement = (door.getEntryArea() != null && NullSafe.equals(door.getEntryArea().getUnid(), controlledArea.getUnid()));
                } else if (devGroup != null) {
                    matchDoor_privElement = RestrictionEvaluator.inDevGroup(door, devGroup);
                } else {
                    Door elementDoor = e.getDoor();
                    if (elementDoor == null) {
                        if (logger.isDebugEnabled())
                            logger.debug("DoorAccessPrivElement " + e.getUnid() + ": matched=false because dev is null and devGroup is null");
                        matchDoor_privElement = false;
                    } else {
                        // Specific door matcher
                        if (NullSafe.equals(elementDoor.getUnid(), door.getUnid())) {
                            if (logger.isDebugEnabled())
                                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": matched Dev " + elementDoor.getName());
                            matchDoor_privElement = true;
                        } else {
                            matchDoor_privElement = false;
                        }
                    }
                }
            } // else: not a floor

            // Check for location matchers
            if (!matchDoor_privElement) {
                return MatchType.NONE;
            }
        }

        //
        // Handle full matches at Priv and PrivElement level
        //
        if (timeRst_PrivElements != null) {
            // Note full match
            if (!timeRst_PrivElement.isEmpty()) {
                // Accumulate PrivElement's schedRest
                timeRst_PrivElements.subRestrictions.add(timeRst_PrivElement);
            }
            return MatchType.FULL;
        } else {
            assert (dateTime != null);
            assert (schedRestrictionEvaluator != null);
            SchedRestriction schedRestriction = e.getSchedRestriction();
            Sched sched = schedRestriction == null ? null : schedRestriction.getSched();

            //
            //  Check PrivElement's sched restriction
            //   (aka timeset)
            //
            if (!schedRestrictionEvaluator.passesSchedRestriction(
                    dateTime,
                    schedRestriction,
                    holCal)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            String.format("Sched %s: dateTime does not pass sched restriction in%s sched %s: %s",
                                    schedRestriction.getInvert() ? " INVERTED" : "",
                                    sched == null ? "null" : sched.getUnid(),
                                    sched == null ? "null" : sched.getName(),
                                    dateTime
                            )
                    );
                }
                return MatchType.UP_TO_SCHED;
            }

            //
            //  Check ThreatLvl restriction
            //
            if (!RestrictionEvaluator.passThreatLvlRestriction(e.getThreatLvlRestriction(), threatLvl)) {
                if (logger.isDebugEnabled())
                    logger.debug("Does not pass threat lvl restriction");
                return MatchType.UP_TO_THREAT_LVL;
            }

            // Full match
            if (matchingSchedAndPrivs != null) {
                MatchingSchedAndPriv matchingSchedAndPriv = new MatchingSchedAndPriv(getDoorAccessModifiers(pb));

                // The event schedule reference is left null when the element has no schedule.
                matchingSchedAndPriv.evtSchedRef = sched == null ? null : new EvtSchedRef(sched, schedRestriction.getInvert());
                matchingSchedAndPriv.evtPrivRef = new EvtPrivRef(priv);

                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH: " + matchingSchedAndPriv);
                matchingSchedAndPrivs.add(matchingSchedAndPriv);
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH");
            }
            return MatchType.FULL;
        }

    }

    /**
     * Merges APB settings field by field, with the door winning over the controlled area. If only
     * one side has a config, that object is returned as is, not a merged copy.
     */
    private static ApbConfig getApbConfig(@NonNull Door door, @CheckForNull ControlledArea controlledArea) {
        ApbConfig fromControlledArea = controlledArea != null
                && controlledArea.getControlledAreaConfig() != null
                && controlledArea.getControlledAreaConfig().getAccessControlConfig() != null
                ? controlledArea.getControlledAreaConfig().getAccessControlConfig().getApbConfig()
                : null;
        DoorConfig doorConfig = door.getDoorConfig();
        ApbConfig fromDoor = doorConfig == null ? null : doorConfig.getApbConfig();

        if (fromControlledArea == null) {
            return fromDoor;
        }
        if (fromDoor == null) {
            return fromControlledArea;
        }

        // A fresh object is built so neither source config is changed. Each null field on the door
        // falls back to the area's value.
        ApbConfig result = new ApbConfig();
        result.setApbMethod(fromDoor.getApbMethod() != null ? fromDoor.getApbMethod() : fromControlledArea.getApbMethod());
        result.setApbMode(fromDoor.getApbMode() != null ? fromDoor.getApbMode() : fromControlledArea.getApbMode());
        result.setApbTimed(fromDoor.getApbTimed() != null ? fromDoor.getApbTimed() : fromControlledArea.getApbTimed());
        result.setApbTimedDuration(fromDoor.getApbTimedDuration() != null ? fromDoor.getApbTimedDuration() : fromControlledArea.getApbTimedDuration());
        return result;
    }

    private void checkCredState(
            DbFacade dbFacade,
            Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull Cred cred,
            @NonNull DoorAccessModifiers doorAccessModifiers,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime
    ) {
        // Load the cred state
        CredStateRecord credStateRecord = dbFacade.getCredStateRecord(session, cred);
        CredState credState = (credStateRecord == null) ? null : credStateRecord.getCredState();
        // A state record without a state is logged and treated the same as having no state.
        if (credStateRecord != null && credState == null)
            logger.warn("checkCredState: Null CredState for Cred: " + new CredRef(cred));

        //
        // Fetch max consec access denieds and PIN errors
        //
        Integer maxConsecutiveAccessDenieds = DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS;
        // The cred template's card PIN limits override the defaults. Since both defaults are null,
        // a cred without template values gets no consecutive-denial or PIN-error check.
        if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && cred.getCredTemplate().getCardPinTemplate().getMaxConsecutiveAccessDenieds() != null) {
            maxConsecutiveAccessDenieds = cred.getCredTemplate().getCardPinTemplate().getMaxConsecutiveAccessDenieds();
        }

        Integer maxConsecutivePinErrors = DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS;
        if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && cred.getCredTemplate().getCardPinTemplate().getMaxConsecutivePinErrors() != null) {
            maxConsecutivePinErrors = cred.getCredTemplate().getCardPinTemplate().getMaxConsecutivePinErrors();
        }

        checkCredState (
                credState, door,
                maxConsecutiveAccessDenieds,
                maxConsecutivePinErrors,
                false,
                new CredRef(cred).toString()
        );
    }


    private void checkCredHolderState(
            DbFacade dbFacade,
            Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull CredHolder credHolder,
            @NonNull DoorAccessModifiers doorAccessModifiers,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime
    ) {
        // Load the cred holder state
        CredHolderStateRecord credHolderStateRecord = dbFacade.getCredHolderStateRecord(session, credHolder);
        CredState credHolderState = (credHolderStateRecord == null) ? null : credHolderStateRecord.getCredHolderState();
        if (credHolderStateRecord != null && credHolderState == null)
            logger.warn("checkCredHolderState: Null CredState for CredHolder: " + new CredHolderRef(credHolder));


        //
        // Fetch max consec access denieds and PIN errors
        //
        Integer maxConsecutiveAccessDenieds = DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS;
        Integer maxConsecutivePinErrors = DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS;

        checkCredState (
                credHolderState,
                door,
                maxConsecutiveAccessDenieds,
                maxConsecutivePinErrors,
                true,
                new CredHolderRef(credHolder).toString()
        );
    }


    private void checkCredState(
            CredState credState, @NonNull Door door,
            Integer maxConsecutiveAccessDenieds,
            Integer maxConsecutivePinErrors,
            boolean forCredHolder,
            String credOrCredHolderString
    ) {
        // With no state record, use limit, consecutive counts, dynamic code and APB are all
        // skipped, so nothing is added to the denied reasons.
        if (credState != null) {
            Integer useLimit = doorAccessModifiers.getUseLimit();
            if (useLimit != null) {
                logger.info("Checking use limit: " + useLimit);

                Integer useCount = credState.getUseCount();
                logger.info("Use count: " + useCount);
                // The limit is reached when the count equals it, so with a limit of 3 the fourth
                // use is denied (count 3 >= 3). A null count never trips the limit.
                if (useCount != null && useCount >= useLimit) {
                    accessDeniedReasons.add(AccessDeniedReason.USE_LIMIT_EXCEEDED);
                }
            }

            // Next, check consecutive access denieds and PIN errors
            if (maxConsecutiveAccessDenieds != null) {
                Integer consecutiveAccessDenieds = credState.getConsecutiveAccessDenieds();
                // The comparison is >=, so a maximum of 5 denies on the read after the fifth
                // consecutive denial. A null maximum disables the check entirely.
                if (consecutiveAccessDenieds != null && consecutiveAccessDenieds >= maxConsecutiveAccessDenieds) {
                    accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS);
                }
            }
            if (maxConsecutivePinErrors != null) {
                Integer consecutivePinErrors = credState.getConsecutivePinErrors();
                if (consecutivePinErrors != null && consecutivePinErrors >= maxConsecutivePinErrors) {
                    accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_PIN_ERRORS);
                }
            }

            // Check dynamic code magic
            if (!forCredHolder && fieldsTuple != null) {
                if (logger.isDebugEnabled())
                    logger.debug("checkCredState: fieldsTuple=" + fieldsTuple);

                Integer credStateMonotonicCounter = credState.getMonotonicCounter();
                Integer credStateDeviceIdHash = credState.getDeviceIdHash();

                if (logger.isDebugEnabled())
                    logger.debug("checkCredState: credStateMonotonicCounter=" + credStateMonotonicCounter + " credStateDeviceIdHash=" + credStateDeviceIdHash);

                // The device hash is only compared once the state holds one; a null stored hash
                // skips the check, so any reader device passes.
                if (credStateDeviceIdHash != null && !NullSafe.equals(fieldsTuple.deviceIdHash, credStateDeviceIdHash)) {
                    accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
                }
                if (credStateMonotonicCounter != null) {
                    // A missing counter in the read, or one lower than the stored counter, is a
                    // mismatch; an equal counter is a replay, so the read counter must be strictly
                    // greater than the stored one. For example, stored 41: a read of 42 passes, 41
                    // is a replay and 40 is a mismatch.
                    if (fieldsTuple.monotonicCounter == null || fieldsTuple.monotonicCounter < credStateMonotonicCounter) {
                        accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
                    } else if (NullSafe.equals(fieldsTuple.monotonicCounter, credStateMonotonicCounter)) {
                        // Disallow replays, ensure the monotonic counter increments
                        accessDeniedReasons.add(AccessDeniedReason.MONOTONIC_COUNTER_UNCHANGED);
                    }
                }
            }
        }

        //
        // Check APB
        //  - Note, we do not check APB for command only swipes (or keypad commands)
        //
        if (!getCommandOnlyOrKeypadCommand()
                && credState != null
                && (doorAccessModifiers.getApbExempt() == null || !doorAccessModifiers.getApbExempt())
        ) {
            // Get the door's entry and exit areas
            ControlledArea entryArea = door.getEntryArea();
            ControlledArea exitArea = door.getExitArea();

            // Compute APB method
            ApbConfig abbConfig = getApbConfig(door, entryArea);
            ApbMethod apbMethod = abbConfig != null ? abbConfig.getApbMethod() : null;
            ApbMode apbMode = abbConfig != null ? abbConfig.getApbMode() : null;

            // APB is checked only when both a method other than NONE and a mode are configured. A
            // free APB pass skips the whole check.
            if (apbMethod != null && apbMethod != ApbMethod.NONE
                    && apbMode != null
                    && !NullSafe.equals(credState.getFreeApbPass(), true)       // free APB pass skips the check
            ) {
                // Do we need to check for APB violations?
                boolean apbViolation = false;
                Date lastGrantedDate = credState.getAccessGrantedDate();

                logger.info("apbMethod: " + apbMethod);
                if (apbMethod == ApbMethod.DOOR) {
                    Dev lastAccessGrantedDoor = credState.getAccessGrantedDoor();
                    // Under DOOR, only a repeat grant at the very same door is a violation, unless
                    // the timed window has passed.
                    if (lastAccessGrantedDoor != null && NullSafe.equals(lastAccessGrantedDoor.getUnid(), door.getUnid())) {

                        // Ensure past timed APB timeout
                        if (!suppressApbViolation(
                                dateTime,
                                lastGrantedDate,
                                NullSafe.equals(abbConfig.getApbTimed(), true)
                                        ? abbConfig.getApbTimedDuration()
                                        : null)) {
                            apbViolation = true;
                        }
                    }
                } else if (apbMethod == ApbMethod.CONTROLLED_AREA) {
                    ControlledArea lastControlledArea = credState.getControlledArea();
                    if (lastControlledArea != null) {
                        // With an exit area, the last recorded area must be that exit area; being
                        // anywhere else is a violation. Without one, only being already inside the
                        // entry area is a violation.
                        if (exitArea != null) {
                            // Violation if the last area is not this door's exit area
                            if (!NullSafe.equals(lastControlledArea.getUnid(), exitArea.getUnid())) {
                                // Ensure past timed APB timeout
                                if (!suppressApbViolation(
                                        dateTime,
                                        lastGrantedDate,
                                        NullSafe.equals(abbConfig.getApbTimed(), true)
                                                ? abbConfig.getApbTimedDuration() : null)) {
                                    apbViolation = true;
                                }
                            }
                        } else {
                            // No exit area: violation if the last area is already the entry area
                            if (entryArea != null && NullSafe.equals(lastControlledArea.getUnid(), entryArea.getUnid())) {

                                // Ensure past timed APB timeout
                                if (!suppressApbViolation(
                                        dateTime,
                                        lastGrantedDate,
                                        NullSafe.equals(abbConfig.getApbTimed(), true)
                                                ? abbConfig.getApbTimedDuration()
                                                : null)) {
                                    apbViolation = true;
                                }
                            }
                        }
                    }
                }

                logger.info("apbViolation: " + apbViolation + ": " + credOrCredHolderString);
                if (apbViolation) {
                    // Set APB evt modifier
                    evtModifiers.setApb(true);

                    logger.info("apbMode: " + apbMode);
                    // HARD denies access. SOFT only flags the violation, and any other mode value
                    // still sets the APB event modifier without denying.
                    if (apbMode == ApbMode.HARD) {
                        // Set APB access denied reason
                        accessDeniedReasons.add(AccessDeniedReason.APB);
                    } else if (apbMode == ApbMode.SOFT) {
                        // Set soft APB violation
                        softApbViolation = true;
                        logger.warn("Soft APB violation: " + credOrCredHolderString);
                    }
                }
            }
        }
    }

    private static class MinOccupancyInfo {
        public Integer minOccupancy;
        public Integer occupancy;
        public boolean belowMinOccupancy;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("MinOccupancyInfo [");
            if (minOccupancy != null) {
                builder.append("minOccupancy=");
                builder.append(minOccupancy);
                builder.append(", ");
            }
            if (occupancy != null) {
                builder.append("occupancy=");
                builder.append(occupancy);
                builder.append(", ");
            }
            builder.append("belowMinOccupancy=");
            builder.append(belowMinOccupancy);
            builder.append("]");
            return builder.toString();
        }
    }

}
