/*
 * Drives a credential reader's LEDs and beeper from door mode and display state type changes, and
 * reports the result as CredReaderDisplayState snapshots. The constructor picks a display config
 * (the door's, then the reader's, then a default), finds green LED, red LED and beeper actuators
 * on the reader or its door, and builds an ActuatorStateMachine only for the green LED and the
 * beeper when they are found. onDoorModeTypeAndDisplayStateTypeChange looks up a pattern, turns it
 * into pulse or steady-state commands for those machines, and returns a snapshot synchronously,
 * while actuator callbacks update the same shared state and send snapshots to the observer on the
 * executor. A per-instance sequence number orders every snapshot so the async path never delivers
 * one older than a snapshot already returned, and two queued pulse fields keep a one-shot pulse
 * from being lost between the two paths.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.ScheduledExecutorService;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.db.commondata.CommonCredReaderDisplayConfigs;
import z9.obfuscation.Obfuscate;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderDisplayStateType;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class CredReaderDisplayStateMachine
{
   private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(CredReaderDisplayStateMachine.class,
      "z9.drivers.access", "CredReaderDisplayStateMachine");

   /**
    * Runs ObserverNotificationRunnable tasks and is also handed to both actuator state machines.
    */
   @NonNull private final ScheduledExecutorService scheduledExecutorService;
   /**
    * Receives the async snapshots; synchronous callers get theirs as return values instead.
    */
   @NonNull private final CredReaderDisplayStateMachineObserver observer;

   /**
    * Replaced by onCredReaderConfigChange, together with evtDevRef, logPrefix and
    * credReaderDisplayConfig.
    */
   @NonNull private CredReader credReader;
   /**
    * Null when the lookup found nothing or when the reader's comm type makes it manage its own
    * LEDs and beeper; the same holds for redLed and beeper.
    */
   @CheckForNull private final Actuator greenLed;
   @CheckForNull private final Actuator redLed;
   @CheckForNull private final Actuator beeper;
   @NonNull private EvtDevRef evtDevRef;
   @NonNull private String logPrefix;
   /**
    * Source of patterns for getCredReaderDisplayPattern; every constructor branch and every config
    * change assigns it.
    */
   private CredReaderDisplayConfig credReaderDisplayConfig;
   private final boolean defaultIdleLedOff;  // Passed to the default display config and pattern.

   /**
    * Live aggregate state, written by both the synchronous change path and actuator callbacks, and
    * copied into every snapshot.
    */
   @GuardedBy("this")
   private final CredReaderDisplayState state = new CredReaderDisplayState();

   /**
    * Most recent snapshot taken by scheduleObserverNotification or returnObservedState.
    */
   @GuardedBy("this")
   private CredReaderDisplayState observedState;
   /**
    * Stamps each snapshot; it starts at 0 and is pre-incremented, so the first snapshot gets 1.
    */
   @GuardedBy("this")
   private long lastObservedSeqNo;
   /**
    * Sequence number of the latest snapshot returned to a synchronous caller; queued async
    * snapshots with a lower number are dropped.
    */
   @GuardedBy("this")
   private long lastReturnedSeqNo;
   // A requested LED/beeper pulse (non-null consumablePulseMillis) that has not been DELIVERED to an
   // async observer yet. The pulse can be cleared from the live state by either an async observer
   // snapshot (scheduleObserverNotification) or a sync return from onDoorModeTypeAndDisplayStateTypeChange;
   // the queue lets the next sync return still carry a pulse that the async side took first.
   @GuardedBy("this")
   private ActuatorState queuedLedPulse;
   /**
    * Beeper counterpart of queuedLedPulse, with the same queue and release rules.
    */
   @GuardedBy("this")
   private ActuatorState queuedBeeperPulse;

   /**
    * Last snapshot recorded as seen through setPrevObservedState; starts as an empty state rather
    * than null.
    */
   private CredReaderDisplayState prevObservedState = new CredReaderDisplayState();

   /**
    * Null when no green LED was found; it drives the green LED only, and the red LED has no state
    * machine.
    */
   private final ActuatorStateMachine ledActuatorStateMachine;
   private final ActuatorStateMachine beeperActuatorStateMachine;

   /**
    * logPrefix is set before the Door lookup and the actuator lookups because both log with it,
    * and defaultIdleLedOff is set before a default config may be chosen from it.
    */
   public CredReaderDisplayStateMachine(@NonNull final ScheduledExecutorService scheduledExecutorService,
                                        @NonNull final CredReaderDisplayStateMachineObserver observer,
                                        @NonNull final CredReader credReader)
   {
      this.scheduledExecutorService = scheduledExecutorService;
      this.observer = observer;

      this.credReader = credReader;
      this.evtDevRef = new EvtDevRef(credReader);
      this.logPrefix = String.format("[%s] ", credReader.getName());

      final Door door;
      // Any parent that is not a DOOR device is treated as having no door.
      if (credReader.getLogicalParent() != null && credReader.getLogicalParent().getDevType() == DevType.DOOR)
      {
         door = (Door) credReader.getLogicalParent();
      }
      else
      {
         // Without a Door parent, LEDs and a beeper are only looked up on the CredReader.
         logger.warn(logPrefix + "No Door for CredReader");
         door = null;
      }

      // True only when the physical parent's DevMod is IO_CONTROLLER_PDQ_OSDP_HUB; it selects the
      // variant of the default config and default pattern.
      defaultIdleLedOff = credReader.getPhysicalParent() != null &&
                          credReader.getPhysicalParent().getDevMod() == DevMod.IO_CONTROLLER_PDQ_OSDP_HUB;

      // The Door's display config takes precedence over the CredReader's
      final DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
      final CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();

      // A present but empty display config counts as absent, so a door with an empty config falls
      // through to the reader's.
      if (doorConfig != null && doorConfig.getDisplayConfig() != null && !doorConfig.getDisplayConfig().isEmpty())
      {
         credReaderDisplayConfig = doorConfig.getDisplayConfig();
      }
      else if (credReaderConfig != null && credReaderConfig.getDisplayConfig() != null && !credReaderConfig.getDisplayConfig().isEmpty())
      {
         credReaderDisplayConfig = credReaderConfig.getDisplayConfig();
      }
      else
      {
         // Reached when neither the door nor the reader holds a non-empty display config.
         credReaderDisplayConfig = CommonCredReaderDisplayConfigs.DEFAULT(defaultIdleLedOff);
      }

      Actuator greenLed = null;
      Actuator redLed = null;
      Actuator beeper = null;

      // A null config or comm type counts as self-managed, so no actuators are looked up and all
      // three stay null.
      final CredReaderCommType commType = credReader.getCredReaderConfig() == null ? null : credReader.getCredReaderConfig().getCommType();
      if (!credReaderManagesOwnLedsBeepers(commType))
      {
         // Look for each actuator by DevUse:
         // 1. As a logical child of CredReader
         // 2. As a logical child of Door
         final CredReaderLedType ledType = credReader.getCredReaderConfig() == null ? null : credReader.getCredReaderConfig().getLedType();

         // The green LED is looked up for 1-wire, 2-wire or unset LED types; any other LED type
         // leaves it null.
         if (ledType == null || ledType == CredReaderLedType._1_WIRE || ledType == CredReaderLedType._2_WIRE)
         {
            greenLed = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, credReader, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_GREEN);
         }

         // An actuator with a DevUse type of ACTUATOR_CRED_READER_LED_RED is only used if the LED type is 2-wire or null.
         if (ledType == null || ledType == CredReaderLedType._2_WIRE)
         {
            redLed = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, credReader, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_RED);
         }

         // An actuator with a DevUse type of ACTUATOR_CRED_READER_BEEPER is used as the beeper regardless of the LED type.
         beeper = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, credReader, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_BEEPER);

         // Actuators found on the CredReader win; the Door only fills the ones still missing.
         if (door != null)
         {
            // If any actuator has not yet been found, then look for it on the CredReader's parent Door.
            if (ledType == null || ledType == CredReaderLedType._1_WIRE || ledType == CredReaderLedType._2_WIRE)
            {
               if (greenLed == null)
               {
                  greenLed = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, door, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_GREEN);
               }
            }

            if (ledType == null || ledType == CredReaderLedType._2_WIRE)
            {
               if (redLed == null)
               {
                  redLed = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, door, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_LED_RED);
               }
            }

            if (beeper == null)
            {
               beeper = (Actuator) DbFacade.findLogicalChildWithDevUse(logPrefix, door, DevType.ACTUATOR, DevUse.ACTUATOR_CRED_READER_BEEPER);
            }
         }
      }

      // The final fields are assigned once, after both lookup passes, from the locals.
      this.greenLed = greenLed;
      this.redLed = redLed;
      this.beeper = beeper;

      if (this.greenLed == null && logger.isDebugEnabled())
         logger.debug(logPrefix + "No green LED for CredReader");
      if (this.redLed == null && logger.isDebugEnabled())
         logger.debug(logPrefix + "No red LED for CredReader");
      if (this.beeper == null && logger.isDebugEnabled())
         logger.debug(logPrefix + "No beeper for CredReader");

      // only ask for led/beeper observer notifications if the actuator was found.
      if (this.greenLed != null)
      {
         // Each machine gets its own observer instance; onActuatorStateChange tells them apart by
         // comparing the calling machine with these two fields.
         ledActuatorStateMachine = new ActuatorStateMachine(scheduledExecutorService, new ActuatorStateMachineObserverImpl(), greenLed, true);
      }
      else
      {
         ledActuatorStateMachine = null;
      }
      if (this.beeper != null)
      {
         beeperActuatorStateMachine = new ActuatorStateMachine(scheduledExecutorService, new ActuatorStateMachineObserverImpl(), beeper, true);
      }
      else
      {
         beeperActuatorStateMachine = null;
      }
   }

   /**
    * Returns false only for DATA01 and CLOCK_DATA, the comm types for which this class looks up
    * and drives separate LED and beeper actuators; null and every other type return true.
    */
   static boolean credReaderManagesOwnLedsBeepers(@CheckForNull final CredReaderCommType credReaderCommType)
   {
      if (credReaderCommType == null)
      {
         return true;
      }
      else
      {
         switch (credReaderCommType)
         {
            case DATA01:
            case CLOCK_DATA:
               return false;
            default:
               return true;
         }
      }
   }

   /**
    * Runs under the lock so the swap cannot interleave with a display change; only the reader's
    * config or the default is chosen, the actuators and their machines stay as built, and the
    * pattern already in state is not recomputed until the next change.
    */
   public synchronized void onCredReaderConfigChange(@NonNull final CredReader credReader)
   {
      this.credReader = credReader;
      this.evtDevRef = new EvtDevRef(credReader);
      this.logPrefix = String.format("[%s] ", credReader.getName());
      final CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
      this.credReaderDisplayConfig = credReaderConfig != null && credReaderConfig.getDisplayConfig() != null && !credReaderConfig.getDisplayConfig().isEmpty() ? credReaderConfig.getDisplayConfig() : CommonCredReaderDisplayConfigs.DEFAULT(defaultIdleLedOff);
   }

   /**
    * Null when no green LED was found; the beeper getter below is null when no beeper was found.
    */
   public ActuatorStateMachine getLedActuatorStateMachine()
   {
      return ledActuatorStateMachine;
   }

   public ActuatorStateMachine getBeeperActuatorStateMachine()
   {
      return beeperActuatorStateMachine;
   }

   @Obfuscate
   private class ActuatorStateMachineObserverImpl implements ActuatorStateMachineObserver
   {
      // the only time we need to worry about sending CredReaderDisplayState observer notifications
      // is when one of the led/beeper activityStates may have changed
      @Override
      public void onActuatorStateChange(@NonNull final ActuatorStateMachine actuatorStateMachine,
                                        @NonNull final ActuatorState newState,
                                        @NonNull final String logReason)
      {
         if (logger.isTraceEnabled())
            logger.trace(logPrefix + "onActuatorStateChange: " + newState);

         // Never let an older state overwrite the current one.
         boolean updateHappened = false;
         if (actuatorStateMachine == ledActuatorStateMachine)
         {
            synchronized (CredReaderDisplayStateMachine.this)
            {
               // Any state that is not older, including one equal in age, replaces the current
               // ledState.
               if (!ActuatorState.isOlderThan(newState, state.ledState))
               {
                  if (logger.isTraceEnabled())
                     logger.trace(logPrefix + "onActuatorStateChange: updating ledState: " + logReason);
                  state.ledState = newState;
                  updateHappened = true;
               }
               else
               {
                  if (logger.isDebugEnabled())
                     logger.debug(logPrefix + "onActuatorStateChange: ignoring ledState older than the current one: " + logReason + ": " + newState);
               }
            }
         }
         else if (actuatorStateMachine == beeperActuatorStateMachine)
         {
            synchronized (CredReaderDisplayStateMachine.this)
            {
               // Same acceptance rule as for the LED, applied to beeperState.
               if (!ActuatorState.isOlderThan(newState, state.beeperState))
               {
                  if (logger.isTraceEnabled())
                     logger.trace(logPrefix + "onActuatorStateChange: updating beeperState: " + logReason);
                  state.beeperState = newState;
                  updateHappened = true;
               }
               else
               {
                  if (logger.isDebugEnabled())
                     logger.debug(logPrefix + "onActuatorStateChange: ignoring beeperState older than the current one: " + logReason + ": " + newState);
               }
            }
         }
         else
         {
            logger.warn("onActuatorStateChange: Unknown ActuatorStateMachine");
         }
         // A rejected or unknown-source change schedules nothing, so the observer only hears about
         // accepted updates.
         if (updateHappened)
         {
            synchronized (CredReaderDisplayStateMachine.this)
            {
               // Scheduling under the lock stamps the snapshot and its sequence number from a
               // consistent state.
               scheduleObserverNotification(logReason);
            }
            // Runs after the lock is released and records a fresh ActuatorState built from
            // newState as the machine's last-observed value.
            actuatorStateMachine.setPrevObservedState(new ActuatorState(newState));
         }
      }
   }

   @NonNull
   public String getLogPrefix()
   {
      return logPrefix;
   }

   @NonNull
   public CredReader getCredReader()
   {
      return credReader;
   }

   public Actuator getGreenLed()
   {
      return greenLed;
   }

   public Actuator getRedLed()
   {
      return redLed;
   }

   public Actuator getBeeper()
   {
      return beeper;
   }

   public EvtDevRef getEvtDevRef()
   {
      return evtDevRef;
   }

   /**
    * Matching runs in three passes over the elements: exact door mode and state type, then any
    * element with a null door mode and a matching state type, then matching door mode with a null
    * state type; within a pass the first element in list order wins, and with no match
    * defaultResult is returned. For example, with mode M and state S, an element (null, S) listed
    * before (M, S) still loses, because (M, S) matches in the first pass. An element whose door
    * mode and state are both null never matches.
    */
   CredReaderDisplayPattern getCredReaderDisplayPattern(final DoorModeType doorModeType,
                                                        final CredReaderDisplayStateType stateType,
                                                        final CredReaderDisplayPattern defaultResult)
   {
      for (final CredReaderDisplayConfigElement element : credReaderDisplayConfig.getElements())
      {
         if (element.getDoorModeType() == doorModeType && element.getState() == stateType)
         {
            if (logger.isTraceEnabled())
               logger.trace(logPrefix + "getCredReaderDisplayPattern: matched DoorModeType=" + doorModeType + " CredReaderDisplayStateType=" + stateType);
            return element.getPattern();
         }
      }
      for (final CredReaderDisplayConfigElement element : credReaderDisplayConfig.getElements())
      {
         if (element.getDoorModeType() == null && element.getState() == stateType)
         {
            if (logger.isTraceEnabled())
               logger.trace(logPrefix + "getCredReaderDisplayPattern: matched CredReaderDisplayStateType=" + stateType);
            return element.getPattern();
         }
      }
      for (final CredReaderDisplayConfigElement element : credReaderDisplayConfig.getElements())
      {
         if (element.getDoorModeType() == doorModeType && element.getState() == null)
         {
            if (logger.isTraceEnabled())
               logger.trace(logPrefix + "getCredReaderDisplayPattern: matched DoorModeType=" + doorModeType);
            return element.getPattern();
         }
      }
      if (logger.isTraceEnabled())
         logger.trace(logPrefix + "getCredReaderDisplayPattern: no match, returning default");
      return defaultResult;
   }

   /**
    * Runs under the lock. An exact repeat of door mode, state type and sequence number returns
    * null; otherwise the state is updated, the pattern is applied to the actuators, and a copy of
    * a newly stamped snapshot is returned.
    */
   @CheckForNull
   public synchronized CredReaderDisplayState onDoorModeTypeAndDisplayStateTypeChange(@NonNull final DateTime now,
                                                                                      final DoorModeType doorModeType,
                                                                                      final CredReaderDisplayStateType stateType,
                                                                                      final long stateTypeSeqNo,
                                                                                      @CheckForNull final EvtCredRef evtCredRef,
                                                                                      @CheckForNull final EvtCredHolderRef evtCredHolderRef,
                                                                                      @CheckForNull final String language)
   {
      logger.info(logPrefix +
                  "onDoorModeTypeAndDisplayStateTypeChange: doorModeType=" + (state.doorModeType == doorModeType ?
                                                                              state.doorModeType :
                                                                              (state.doorModeType + "->" + doorModeType)) +
                  " stateType=" + state.stateType + "(" + state.stateTypeSeqNo + ")->" + stateType + "(" + stateTypeSeqNo + ")");
      // Drop duplicate calls.
      if (state.doorModeType == doorModeType && state.stateType == stateType && state.stateTypeSeqNo == stateTypeSeqNo)
      {
         return null;
      }
      // Decides whether one-shot pulses fire. Same type with seqNo 5 to 5 and only the mode
      // changed gives false; same type with 5 to 6 gives true; a lower seqNo with the same type
      // also gives false; a different type always gives true.
      final boolean stateTypeOrSeqNoChanged = state.stateType != stateType || stateTypeSeqNo > state.stateTypeSeqNo;
      state.doorModeType = doorModeType;
      state.stateType = stateType;
      state.stateTypeSeqNo = stateTypeSeqNo;
      state.evtCredRef = evtCredRef;
      state.evtCredHolderRef = evtCredHolderRef;
      state.language = language;
      // The default pattern stands in when no config element matches.
      state.credReaderDisplayPattern = getCredReaderDisplayPattern(doorModeType,
                                                                   stateType,
                                                                   CommonCredReaderDisplayConfigs.DEFAULT_PATTERN(defaultIdleLedOff));

      // Only the first LED pattern in the list is applied.
      final CredReaderLedDisplayPattern credReaderLedDisplayPattern = (CredReaderLedDisplayPattern) state.credReaderDisplayPattern.getLedPatterns().get(0);
      if (credReaderLedDisplayPattern != null)
      {
         final Integer ledSinglePulseMillis = getSinglePulseMillis(credReaderLedDisplayPattern.getLedPattern(),
                                                                   credReaderLedDisplayPattern.getLedActivityState());
         if (ledActuatorStateMachine != null)
         {
            // A single pulse fires only when the state type or sequence number changed, so a
            // mode-only change does not repeat it.
            if (ledSinglePulseMillis != null)
            {
               if (stateTypeOrSeqNoChanged)
               {
                  final ActuatorState newActuatorState = ledActuatorStateMachine.onActuatorPulse(now, ledSinglePulseMillis);
                  if (newActuatorState != null)
                  {
                     state.ledState = newActuatorState;
                  }
               }
            }
            else if (credReaderLedDisplayPattern.getLedActivityState() != null || credReaderLedDisplayPattern.getLedPattern() != null)
            {
               final ActuatorState newActuatorState = ledActuatorStateMachine.onEffectiveActivityStateChange(credReaderLedDisplayPattern.getLedActivityState(),
                                                                                                               credReaderLedDisplayPattern.getLedPattern());
               if (newActuatorState != null)
               {
                  state.ledState = newActuatorState;
               }
            }
         }
         else
         {
            // With no LED machine the pulse width is stored on ledState as a consumable value,
            // which the returned snapshot carries before the live state clears it.
            if (stateTypeOrSeqNoChanged)
            {
               state.ledState.consumablePulseMillis = ledSinglePulseMillis;
            }
         }
      }

      // The beeper follows the same rules as the LED, using the pattern's beeper fields directly.
      final Integer beeperSinglePulseMillis = getSinglePulseMillis(state.credReaderDisplayPattern.getBeeperPattern(),
                                                                   state.credReaderDisplayPattern.getBeeperActivityState());
      if (logger.isDebugEnabled())
      {
         logger.debug(logPrefix + "onDoorModeTypeAndDisplayStateTypeChange: stateTypeOrSeqNoChanged=" + stateTypeOrSeqNoChanged +
                      " beeperSinglePulseMillis=" + beeperSinglePulseMillis);
      }
      if (beeperActuatorStateMachine != null)
      {
         if (beeperSinglePulseMillis != null)
         {
            if (stateTypeOrSeqNoChanged)
            {
               final ActuatorState newActuatorState = beeperActuatorStateMachine.onActuatorPulse(now, beeperSinglePulseMillis);
               if (newActuatorState != null)
               {
                  state.beeperState = newActuatorState;
               }
            }
         }
         else if (state.credReaderDisplayPattern.getBeeperActivityState() != null || state.credReaderDisplayPattern.getBeeperPattern() != null)
         {
            final ActuatorState newActuatorState = beeperActuatorStateMachine.onEffectiveActivityStateChange(state.credReaderDisplayPattern.getBeeperActivityState(),
                                                                                                             state.credReaderDisplayPattern.getBeeperPattern());
            if (newActuatorState != null)
            {
               state.beeperState = newActuatorState;
            }
         }
      }
      else
      {
         if (stateTypeOrSeqNoChanged)
         {
            state.beeperState.consumablePulseMillis = beeperSinglePulseMillis;
         }
      }

      // The returned snapshot carries any fresh pulse and any still-queued one, and the live
      // state's pulses are cleared.
      return returnObservedState();
   }

   // Return the duration of the first sub-pulse (on-state)
   // if and only if the activity state is REPEATING_PULSE and the pattern only states one pulse.
   static Integer getSinglePulseMillis(@CheckForNull final RepeatingPulsePattern repeatingPulsePattern,
                                       final ActivityState activityState)
   {
      // Example: activity state REPEATING_PULSE, pulse limit 1 and sub-pulse width 200 give 200; a
      // pulse limit of 2, or any other activity state, gives null.
      if (activityState == ActivityState.REPEATING_PULSE &&
          repeatingPulsePattern != null &&
          NullSafe.equals(repeatingPulsePattern.getPulseLimit(), 1) &&
          repeatingPulsePattern.getSubPulseWidth() != null)
      {
         return repeatingPulsePattern.getSubPulseWidth();
      }
      else
      {
         return null;
      }
   }

   // ALWAYS call AFTER your changes to "state" have been made
   @GuardedBy("this")
   void scheduleObserverNotification(@NonNull final String logReason)
   {
      // Stamping comes before the copy so the snapshot carries its own sequence number.
      state.observedSeqNo = ++lastObservedSeqNo;
      observedState = new CredReaderDisplayState(state);
      // The pulse is queued before it is cleared from the live state, so a later synchronous
      // return can still carry it if this snapshot is dropped.
      if (hasPulse(state.ledState))
         queuedLedPulse = new ActuatorState(state.ledState);
      if (hasPulse(state.beeperState))
         queuedBeeperPulse = new ActuatorState(state.beeperState);
      // Clearing pulses and machine events keeps the next snapshot from reporting them a second
      // time.
      if (state.ledState != null)
      {
         state.ledState.consumablePulseMillis = null;
         if (state.ledState.actuatorStateMachineEvts != null)
            state.ledState.actuatorStateMachineEvts.clear();
      }
      if (state.beeperState != null)
      {
         state.beeperState.consumablePulseMillis = null;
         if (state.beeperState.actuatorStateMachineEvts != null)
            state.beeperState.actuatorStateMachineEvts.clear();
      }
      // The runnable makes its own copy and runs later on the executor, after this lock has been
      // released.
      scheduledExecutorService.submit(new ObserverNotificationRunnable(observedState, logReason));
   }

   // ALWAYS call AFTER your changes to "state" have been made
   @GuardedBy("this")
   CredReaderDisplayState returnObservedState()
   {
      state.observedSeqNo = ++lastObservedSeqNo;
      // Any async snapshot stamped lower than this one will be skipped in
      // ObserverNotificationRunnable.run. Example: a callback schedules snapshot 7 with a queued
      // LED pulse, then this call stamps 8; when runnable 7 runs, 7 < 8 so it is dropped, and the
      // pulse reaches the caller through carryQueuedPulse instead.
      lastReturnedSeqNo = state.observedSeqNo;
      observedState = new CredReaderDisplayState(state);
      // The caller just received this snapshot synchronously, so it steps in for any pulses
      // queued for the async observer; see onDelivered().
      carryQueuedPulse(queuedLedPulse, observedState.ledState);
      carryQueuedPulse(queuedBeeperPulse, observedState.beeperState);
      // Both queues are emptied even when the observedSeqNo check kept a pulse from being copied.
      queuedLedPulse = null;
      queuedBeeperPulse = null;
      // Safe to clear the pulse from live state because the snapshot above already
      // carries it; same semantics as scheduleObserverNotification.
      if (state.ledState != null)
      {
         state.ledState.consumablePulseMillis = null;
         if (state.ledState.actuatorStateMachineEvts != null)
            state.ledState.actuatorStateMachineEvts.clear();
      }
      if (state.beeperState != null)
      {
         state.beeperState.consumablePulseMillis = null;
         if (state.beeperState.actuatorStateMachineEvts != null)
            state.beeperState.actuatorStateMachineEvts.clear();
      }
      // A further copy is returned so the caller cannot alter observedState.
      return new CredReaderDisplayState(observedState);
   }

   private static boolean hasPulse(@CheckForNull final ActuatorState actuatorState)
   {
      // An actuator state with observedSeqNo 0 never counts as holding a pulse, whatever its
      // consumablePulseMillis.
      return actuatorState != null && actuatorState.consumablePulseMillis != null && actuatorState.observedSeqNo != 0;
   }

   // Copies a queued pulse onto the returned state if that state has no pulse of its own and
   // has the same observedSeqNo as the queued one.
   private static void carryQueuedPulse(@CheckForNull final ActuatorState queuedPulse, @CheckForNull final ActuatorState returned)
   {
      // The observedSeqNo check ties the queued pulse to the same actuator state that is being
      // returned, and a pulse already present is never overwritten.
      if (queuedPulse != null && returned != null && returned.consumablePulseMillis == null &&
          returned.observedSeqNo == queuedPulse.observedSeqNo)
      {
         returned.consumablePulseMillis = queuedPulse.consumablePulseMillis;
      }
   }

   // Called (under the intrinsic lock) from the async observer thread before "delivered" is passed to the
   // observer. Clears a queued pulse ONLY if "delivered" carries that same pulse; a different pulse stays queued.
   @GuardedBy("this")
   private void onDelivered(@NonNull final CredReaderDisplayState delivered)
   {
      // Matching on observedSeqNo lets a newer queued pulse survive delivery of a snapshot that
      // carried an older one.
      if (queuedLedPulse != null && hasPulse(delivered.ledState) && delivered.ledState.observedSeqNo == queuedLedPulse.observedSeqNo)
         queuedLedPulse = null;
      if (queuedBeeperPulse != null && hasPulse(delivered.beeperState) && delivered.beeperState.observedSeqNo == queuedBeeperPulse.observedSeqNo)
         queuedBeeperPulse = null;
   }

   /**
    * Delivers one snapshot to the observer on an executor thread, unless a newer one has already
    * gone back to a synchronous caller.
    */
   class ObserverNotificationRunnable implements Runnable
   {
      @NonNull private final CredReaderDisplayState state;
      @NonNull private final String logReason;

      public ObserverNotificationRunnable(@NonNull final CredReaderDisplayState state,
                                          @NonNull final String logReason)
      {
         // Copied again so later edits to the snapshot passed in cannot change what gets
         // delivered.
         this.state = new CredReaderDisplayState(state);
         this.logReason = logReason;
      }

      @Override
      public void run()
      {
         // Don't deliver a snapshot older than one already returned to a synchronous caller; otherwise a queued
         // notification could put the state back to the way it was.
         synchronized (CredReaderDisplayStateMachine.this)
         {
            // A snapshot with the same sequence number as the last returned one is still
            // delivered; only strictly older ones are dropped.
            if (state.observedSeqNo < lastReturnedSeqNo)
            {
               if (logger.isDebugEnabled())
                  logger.debug(logPrefix + "ObserverNotificationRunnable: not delivering a snapshot older than one already returned to a caller: " + logReason + ": " + state);
               return;
            }
            // Pulses carried by this snapshot are no longer queued.
            onDelivered(state);
         }
         // The observer is called after the lock is released, so it never runs while holding this
         // instance's lock.
         observer.onCredReaderDisplayStateChange(CredReaderDisplayStateMachine.this, state, logReason);
      }
   }

   /**
    * The red LED is off only while the entry side's door mode is statically unlocked and is on
    * otherwise; idleGreenLedState below is the inverse.
    */
   @NonNull static ActivityState idleRedLedState(@NonNull final DoorState state)
   {
      final DoorState.SideElement entrySideElement = state.sideElements.get(DoorStateSide.ENTRY);
      if (DoorMode.doorStaticallyUnlocked(entrySideElement.doorMode))
      {
         return ActivityState.INACTIVE;
      }
      else
      {
         return ActivityState.ACTIVE;
      }
   }

   @NonNull static ActivityState idleGreenLedState(@NonNull final DoorState state)
   {
      final DoorState.SideElement entrySideElement = state.sideElements.get(DoorStateSide.ENTRY);
      if (DoorMode.doorStaticallyUnlocked(entrySideElement.doorMode))
      {
         return ActivityState.ACTIVE;
      }
      else
      {
         return ActivityState.INACTIVE;
      }
   }

   public CredReaderDisplayState getPrevObservedState()
   {
      return prevObservedState;
   }

   /**
    * The argument must be non-null, because its ledState and beeperState are read whenever the
    * matching machine exists.
    */
   public void setPrevObservedState(final CredReaderDisplayState prevObservedState)
   {
      this.prevObservedState = prevObservedState;
      // Each ActuatorStateMachine keeps its own record of its part of the snapshot, not the aggregate one.
      if (ledActuatorStateMachine != null)
      {
         // Only the green LED and beeper have machines, so nothing records the red LED's part.
         ledActuatorStateMachine.setPrevObservedState(prevObservedState.ledState);
      }
      if (beeperActuatorStateMachine != null)
      {
         beeperActuatorStateMachine.setPrevObservedState(prevObservedState.beeperState);
      }
   }
}
