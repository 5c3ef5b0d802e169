/*
 * Gives embedded policy scripts a set of host operations: device actions, object and state
 * lookups, schedule checks, policy variables and a blocking sleep. Each device-action method
 * builds the parameter object for its action type, logs the call, and passes it to
 * executeDevAction. That method loads the target device, checks its type against the action's
 * allowed device types, and hands it to the daemon's driver coordinator. Lookup methods resolve a
 * simple class name through the object model and read through the session held by the
 * SessionHolder. Every method that touches the database gets that session through getOrOpenSession
 * and never closes it, so all calls from one script share it.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyDriver;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.DoorMode;
import z9.om.policy.Policy;
import z9.om.policy.expression.IntExpression;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;
import z9.util.Logging;
import z9.util.Strings;

@Obfuscate
public class ScriptHostApi
{
   private final Logger logger;
   private final Z9DaemonGlobals daemonGlobals;
   private final DbFacade dbFacade;
   @SuppressWarnings("unused")
   private final Policy policy;
   /**
    * Supplies the triggering source that getEvt and the keypad getters read, and is returned as-is
    * by getContext.
    */
   private final PolicyActionContext context;
   /**
    * Shared across all calls from one script: every database read and executeDevAction obtain
    * their session here, and the holder itself is passed on to the driver coordinator.
    */
   private final SessionHolder sessionHolder;
   /**
    * Prepended to the error log line whenever executeDevAction fails.
    */
   private final String logPrefix;

   /**
    * Only stores the collaborators; nothing is loaded or checked until a script calls one of the
    * methods below.
    */
   public ScriptHostApi(@NonNull Logger logger, @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull Policy policy,
      @NonNull PolicyActionContext context, @NonNull SessionHolder sessionHolder, @NonNull String logPrefix)
   {
      this.logger = logger;
      this.daemonGlobals = daemonGlobals;
      this.dbFacade = dbFacade;
      this.policy = policy;
      this.context = context;
      this.sessionHolder = sessionHolder;
      this.logPrefix = logPrefix;
   }

   // Methods callable from user scripts begin below this comment.

   @CheckForNull
   public PolicyActionContext getContext()
   {
      return context;
   }

   /**
    * Yields null when the context has no triggering source, so scripts must handle a missing
    * event. The two keypad getters below follow the same rule.
    */
   @CheckForNull
   public Object getEvt()
   {
      return context.triggeringSource != null ? context.triggeringSource.evt : null;
   }

   @CheckForNull
   public Object getEvtKeypadCommandRef()
   {
      return context.triggeringSource != null ? context.triggeringSource.evtKeypadCommandRef : null;
   }

   @CheckForNull
   public Object getBoundKeypadCommandParameters()
   {
      return context.triggeringSource != null ? context.triggeringSource.boundKeypadCommandParameters : null;
   }

   /**
    * Only a positive duration becomes an expression. For example, 30 yields a 30-second duration,
    * while null, 0 or -5 all yield empty conditions with no time limit.
    */
   @NonNull
   private DevActionAssertionConditions getDevActionAssertionConditions(@CheckForNull Integer durationSecs)
   {
      DevActionAssertionConditions result = new DevActionAssertionConditions();

      if (durationSecs != null && durationSecs > 0)
         result.setDurationSecsExpression(new IntExpression(durationSecs));

      return result;
   }

   public void zeroParamDevAction(@NonNull DevActionType devActionType, int devUnid)
   {
      logger.info(String.format("%s(%d)", devActionType, devUnid));

      // Zero-parameter actions always pass null params, so the driver sees no parameter object at
      // all.
      executeDevAction(devUnid, devActionType, null);
   }

   public void assertionDevAction(@NonNull DevActionType devActionType, int devUnid, @CheckForNull Integer durationSecs)
   {
      DevActionAssertionConditions devActionAssertionConditions = getDevActionAssertionConditions(durationSecs);

      logger.info(String.format("%s(%d, %s)", devActionType, devUnid, Logging.devActionAssertionConditionsToString(devActionAssertionConditions)));

      // Empty conditions are sent as null params rather than an empty wrapper. For example, a
      // durationSecs of null or 0 results in null.
      executeDevAction(devUnid, devActionType, devActionAssertionConditions.isEmpty() ? null : new AssertionConditionsDevActionParams(devActionAssertionConditions));
   }

   public void doorModeChange(int devUnid, @NonNull String doorModeStr, @CheckForNull Integer durationSecs)
   {
      DevActionAssertionConditions devActionAssertionConditions = getDevActionAssertionConditions(durationSecs);

      logger.info(String.format("doorModeChange(%d, %s, %s)", devUnid, doorModeStr, Logging.devActionAssertionConditionsToString(devActionAssertionConditions)));

      DoorModeDevActionParams doorModeDevActionParams;

      // The match is exact and case-sensitive. The reset constructor ignores durationSecs, so a
      // reset never carries a time limit.
      if (doorModeStr.equals("RESET"))
         doorModeDevActionParams = new DoorModeDevActionParams(true);
      else
      {
         // An unknown key or an empty mode is rejected here, before any device is loaded.
         DoorMode doorMode = CommonDoorModes.forMessageKey(doorModeStr);
         if (doorMode == null || doorMode.isEmpty())
            throw new RuntimeException("Null/empty DoorMode");

         doorModeDevActionParams = new DoorModeDevActionParams(doorMode, devActionAssertionConditions);
      }

      executeDevAction(devUnid, DevActionType.DOOR_MODE_CHANGE, doorModeDevActionParams);
   }

   public void threatLvlChange(int devUnid, @NonNull String threatLvlStr, @CheckForNull Integer durationSecs)
   {
      DevActionAssertionConditions devActionAssertionConditions = getDevActionAssertionConditions(durationSecs);

      logger.info(String.format("threatLvlChange(%d, %s, %s)", devUnid, threatLvlStr, Logging.devActionAssertionConditionsToString(devActionAssertionConditions)));

      ThreatLvlDevActionParams threatLvlDevActionParams;

      if (threatLvlStr.equals("RESET"))
         threatLvlDevActionParams = new ThreatLvlDevActionParams(true);
      else
      {
         // Any string other than the exact RESET is resolved through ThreatLvl.valueOf. Only this
         // branch uses the duration conditions.
         ThreatLvl threatLvl = ThreatLvl.valueOf(threatLvlStr);

         threatLvlDevActionParams = new ThreatLvlDevActionParams(threatLvl, devActionAssertionConditions);
      }

      executeDevAction(devUnid, DevActionType.THREAT_LVL_CHANGE, threatLvlDevActionParams);
   }

   public void actuatorPulse(int devUnid, @CheckForNull Integer pulseMillisOrNull)
   {
      // Null is mapped to -1, which steers it to the no-argument params below. For example, 500
      // sends an explicit 500 ms and 0 sends an explicit 0, while null or -5 fall back to the
      // device's default pulse.
      int pulseMillis = pulseMillisOrNull == null ? -1 : pulseMillisOrNull;

      logger.info(String.format("actuatorPulse(%d, %d)", devUnid, pulseMillis));

      ActuatorPulseDevActionParams params;

      if (pulseMillis >= 0)
         params = new ActuatorPulseDevActionParams(Integer.valueOf(pulseMillis));
      else
         params = new ActuatorPulseDevActionParams();

      executeDevAction(devUnid, DevActionType.ACTUATOR_PULSE, params);
   }

   public void actuatorRepeatingPulse(int devUnid, @CheckForNull Integer durationSecs, @CheckForNull Integer repeatingPulseConfigUnid)
   {
      DevActionAssertionConditions devActionAssertionConditions = getDevActionAssertionConditions(durationSecs);

      logger.info(String.format("actuatorRepeatingPulse(%d, %s, %s)", devUnid, Logging.devActionAssertionConditionsToString(devActionAssertionConditions), repeatingPulseConfigUnid));

      Session session = sessionHolder.getOrOpenSession();

      RepeatingPulseConfig repeatingPulseConfig = null;

      // Hibernate's load returns a proxy without querying, so a nonexistent config unid only
      // surfaces when the proxy is first used.
      if (repeatingPulseConfigUnid != null)
         repeatingPulseConfig = session.load(RepeatingPulseConfig.class, repeatingPulseConfigUnid);

      ActuatorRepeatingPulseDevActionParams params = new ActuatorRepeatingPulseDevActionParams();
      // Unlike assertionDevAction, the conditions are attached even when empty.
      params.setAssertionConditions(devActionAssertionConditions);

      // With no config unid the params carry no repeating pulse config.
      if (repeatingPulseConfig != null)
         params.setRepeatingPulseConfig(repeatingPulseConfig);

      executeDevAction(devUnid, DevActionType.ACTUATOR_REPEATING_PULSE, params);
   }

   public void schedOverrideActivate(int devUnid, int schedUnid, boolean indefinite)
   {
      logger.info(String.format("schedOverrideActivate(%d, %d, %b)", devUnid, schedUnid, indefinite));

      Session session = sessionHolder.getOrOpenSession();

      // The schedule is loaded as a proxy and passed through unchanged; the indefinite flag is
      // forwarded as given.
      Sched sched = session.load(Sched.class, schedUnid);

      executeDevAction(devUnid, DevActionType.SCHED_OVERRIDE_ACTIVATE, new SchedOverrideDevActionParams(sched, indefinite));
   }

   public void schedOverrideDeactivate(int devUnid, int schedUnid, boolean indefinite)
   {
      logger.info(String.format("schedOverrideDeactivate(%d, %d, %b)", devUnid, schedUnid, indefinite));

      Session session = sessionHolder.getOrOpenSession();

      Sched sched = session.load(Sched.class, schedUnid);

      executeDevAction(devUnid, DevActionType.SCHED_OVERRIDE_DEACTIVATE, new SchedOverrideDevActionParams(sched, indefinite));
   }

   public void schedOverrideReset(int devUnid, int schedUnid)
   {
      logger.info(String.format("schedOverrideReset(%d, %d)", devUnid, schedUnid));

      Session session = sessionHolder.getOrOpenSession();

      Sched sched = session.load(Sched.class, schedUnid);

      // A reset uses the single-argument constructor, so no indefinite flag applies.
      executeDevAction(devUnid, DevActionType.SCHED_OVERRIDE_RESET, new SchedOverrideDevActionParams(sched));
   }

   public void credStateReset(int devUnid,
                              int credUnid,
                              boolean resetDevsAndDates,
                              boolean resetUseCount,
                              @CheckForNull Boolean freeApbPass,
                              boolean resetConsecutivePinErrors,
                              boolean resetConsecutiveAccessDenieds,
                              @CheckForNull Boolean resetConsecutiveLoginPasswordErrors,
                              @CheckForNull Boolean resetConsecutiveLoginDenieds)
   {
      logger.info(String.format("credStateReset(%d, %d, resetDevsAndDates=%s, resetUseCount=%s, freeApbPass=%s, resetConsecutivePinErrors=%s, resetConsecutiveAccessDenieds=%s, resetConsecutiveLoginPasswordErrors=%s, resetConsecutiveLoginDenieds=%s)",
         devUnid,
         credUnid,
         resetDevsAndDates,
         resetUseCount,
         freeApbPass,
         resetConsecutivePinErrors,
         resetConsecutiveAccessDenieds,
         resetConsecutiveLoginPasswordErrors,
         resetConsecutiveLoginDenieds));

      Session session = sessionHolder.getOrOpenSession();

      // The nullable Boolean flags are forwarded unchanged, so null reaches the params object as
      // null rather than false.
      Cred cred = session.load(Cred.class, credUnid);

      executeDevAction(devUnid,
         DevActionType.CRED_STATE_RESET,
         new CredStateResetDevActionParams(cred,
            resetDevsAndDates,
            resetUseCount,
            freeApbPass,
            resetConsecutivePinErrors,
            resetConsecutiveAccessDenieds,
            resetConsecutiveLoginPasswordErrors,
            resetConsecutiveLoginDenieds));
   }

   public void policyTrigger(int devUnid, int policyUnid)
   {
      logger.info(String.format("policyTrigger(%d, %d)", devUnid, policyUnid));

      Session session = sessionHolder.getOrOpenSession();

      // The policy to trigger is loaded by unid and delivered as an action on the given device.
      Policy triggered = session.load(Policy.class, policyUnid);

      executeDevAction(devUnid, DevActionType.POLICY_TRIGGER, new PolicyTriggerDevActionParams(triggered));
   }

   public void setPolicyVariable(int devUnid, @NonNull String variableName, double value)
   {
      logger.info(String.format("setPolicyVariable(%d, %s, %s)", devUnid, variableName, value));

      // BigDecimal.valueOf goes through Double.toString, so a script value of 0.1 is stored as 0.1
      // rather than its full binary expansion.
      executeDevAction(devUnid, DevActionType.SET_POLICY_VARIABLE, new SetPolicyVariableDevActionParams(variableName, BigDecimal.valueOf(value)));
   }

   public void setVariable(@NonNull String variableName, double value)
   {
      // The target device comes from the daemon's event device reference instead of a script
      // argument. Otherwise this behaves like setPolicyVariable.
      int devUnid = daemonGlobals.getEvtDevRef().getUnid();

      logger.info(String.format("setVariable(%s, %s)", variableName, value));

      executeDevAction(devUnid, DevActionType.SET_POLICY_VARIABLE, new SetPolicyVariableDevActionParams(variableName, BigDecimal.valueOf(value)));
   }

   @CheckForNull
   public Double getVariable(@NonNull String variableName)
   {
      logger.info(String.format("getVariable(%s)", variableName));

      try {
         // Any failure, including a missing driver container, is wrapped in a RuntimeException by
         // the catch below.
         @SuppressWarnings("null")
         PolicyDriver policyDriver = (PolicyDriver) daemonGlobals.driverContainers.get(PolicyDriver.class).getDriver();

         BigDecimal result = policyDriver.getPolicyVariable(variableName);
         logger.info(String.format("getVariable(%s): %s", variableName, result));
         // An absent variable returns null. A value with more digits than a double holds loses
         // precision in the conversion.
         return result == null ? null : result.doubleValue();
      }
      catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @CheckForNull
   public Object get(@NonNull String type, @CheckForNull Object id)
   {
      // The type is matched against the simple POJO class name, e.g. "Dev", not a fully qualified
      // name.
      @SuppressWarnings("rawtypes")
      ClassMeta cm = daemonGlobals.dbMgr.getObjectModel().findByPojoClassSimpleName(type);
      if (cm == null)
         throw new IllegalArgumentException("Illegal type parameter: " + type);

      @SuppressWarnings("rawtypes")
      Class idClass = cm.getIdProperty().getReturnType();
      // The script's id is coerced to the entity's id type. Numbers are truncated by toInt or
      // toLong, strings are parsed, and String ids use String.valueOf, so a null id becomes
      // "null". Other id types are rejected.
      Serializable idObj;
      if (idClass == Integer.class)
         idObj = toInt(id);
      else if (idClass == Long.class)
         idObj = toLong(id);
      else if (idClass == String.class)
         idObj = String.valueOf(id);
      else
         throw new IllegalArgumentException(String.format("Unknown or unsupported ID type: %s", idClass));

      logger.info(String.format("get(%s, %s)", type, idObj));

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      // session.get queries immediately and returns null when no row matches, unlike the proxies
      // from load.
      return session.get(cm.getPojoClass(), idObj);
   }

   @CheckForNull
   public Object getByTag(@NonNull String type, @NonNull String tag)
   {
      @SuppressWarnings("rawtypes")
      ClassMeta cm = daemonGlobals.dbMgr.getObjectModel().findByPojoClassSimpleName(type);
      if (cm == null)
         throw new IllegalArgumentException("Illegal type parameter: " + type);

      logger.info(String.format("getByTag(%s, %s)", type, tag));

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      // Shares the type resolution with get, but selects by tag instead of by id.
      return DbFacade.findByTag(session, cm.getPojoClass(), tag);
   }

   @NonNull
   public List<Object> list(@NonNull String type)
   {
      @SuppressWarnings({ "rawtypes", "null" })
      ClassMeta cm = daemonGlobals.dbMgr.getObjectModel().findByPojoClassSimpleName(type);
      if (cm == null)
         throw new IllegalArgumentException("Illegal type parameter: " + type);

      logger.info(String.format("list(%s)", type));

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      // An unfiltered Criteria query, so it returns every row of that class.
      @SuppressWarnings({ "rawtypes", "unchecked" })
      List<Object> list = session.createCriteria(cm.getPojoClass()).list();
      // Copying gives the script its own mutable list, separate from the one Hibernate returned.
      return new ArrayList<Object>(list);
   }

   @CheckForNull
   public Object getDevStateRecord(int devUnid)
   {
      logger.info(String.format("getDevStateRecord(%s)", devUnid));

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      DevStateRecord devStateRecord = dbFacade.getDevStateRecord(session, devUnid);
      if (devStateRecord == null)
         return null;

      // Refreshing re-reads the row, so the script sees current device state instead of an
      // instance cached earlier in the shared session.
      session.refresh(devStateRecord);
      return devStateRecord;
   }

   @CheckForNull
   public Object getDevAspectState(int devUnid, @NonNull String devAspectStr)
   {
      logger.info(String.format("getDevAspectState(%s, %s)", devUnid, devAspectStr));

      // The aspect name is converted before any database access, so a bad name fails without
      // touching the session.
      DevAspect devAspect = DevAspect.valueOf(devAspectStr);

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      DevStateRecord devStateRecord = dbFacade.getDevStateRecord(session, devUnid);
      if (devStateRecord == null)
         return null;

      // Same refresh as getDevStateRecord, done before extracting one aspect so the value is
      // current.
      session.refresh(devStateRecord);
      return DbFacade.getDevAspectState(devStateRecord, devAspect);
   }

   @CheckForNull
   public Object getCredStateRecord(int credUnid)
   {
      logger.info(String.format("getCredStateRecord(%s)", credUnid));

      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      // Unlike the device state lookups, this record is returned without a refresh, so it may
      // reflect an instance already cached in the shared session.
      return dbFacade.getCredStateRecord(session, credUnid);
   }

   public boolean schedActive(int schedUnid)
   {
      logger.info(String.format("schedActive(%s)", schedUnid));

      // The time is captured once, before the lookups, and the schedule is judged at that instant.
      DateTime now = new DateTime();
      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      Sched sched = session.load(Sched.class, schedUnid);
      // A single holiday calendar, fetched without an account, is applied to every schedule
      // checked here.
      HolCal holCal = DbFacade.getSingletonHolCalNoAccount(session);
      // Wrapping the schedule as a restriction lets the same evaluator used for access decisions
      // answer the question.
      SchedRestriction schedRestriction = new SchedRestriction(sched);

      SchedRestrictionEvaluator schedRestrictionEvaluator = daemonGlobals.driverCoordinator.getSchedRestrictionEvaluator();

      return schedRestrictionEvaluator.passesSchedRestriction(now, schedRestriction, holCal);
   }

   public void sleep(int millis)
   {
      logger.info(String.format("sleep(%s)", millis));

      try {
         // Blocks the script's thread for the whole interval; no other work happens in this call
         // meanwhile.
         Thread.sleep(millis);
      }
      catch (InterruptedException e) {
         logger.warn(e, e);
         // Restores the interrupt flag so code up the stack can still see it. The sleep may end
         // early, but the completion message is logged either way.
         Thread.currentThread().interrupt();
      }

      logger.info(String.format("sleep(%s) complete.", millis));
   }

   // Methods callable from user scripts end above this comment.

   private void executeDevAction(int devUnid, @NonNull DevActionType devActionType, @CheckForNull DevActionParams devActionParams)
   {
      // Session is obtained here and not closed via try-with-resources because it is owned by a
      // common horizontal container across scripting interactions.
      @SuppressWarnings("null")
      Session session = sessionHolder.getOrOpenSession();

      try {
         // Loads the device and unwraps the Hibernate proxy, so dev.getDevType reads the real
         // entity.
         Dev dev = ObjectModel.deProxy(session.load(Dev.class, devUnid));

         if (dev == null)
            throw new RuntimeException("No device found for unid: " + devUnid);

         // The action is allowed if the device type is in the action's list or the device is a
         // group. For example, a group passes this check for any action type.
         if (!devActionType.getDevTypes().contains(dev.getDevType()) && dev.getDevType() != DevType.DEV_GROUP)
            throw new RuntimeException("Expected DevType " + Strings.collectionToString(devActionType.getDevTypes()) + " or " + DevType.DEV_GROUP + ": " + dev.getDevType() + " for unid " + devUnid);

         daemonGlobals.driverCoordinator.executeDevAction(sessionHolder, devActionType, dev, devActionParams);
      }
      catch (RuntimeException e) {
         logger.error(logPrefix + e, e);
         throw e;
      }
      catch (Exception e) {
         logger.error(logPrefix + e, e);
         throw new RuntimeException(e);
      }
   }

   /**
    * Numbers are truncated by intValue, so 3.9 becomes 3. Anything else is parsed from its string
    * form, so "42" gives 42 and null gives "null", which fails with NumberFormatException.
    */
   private static int toInt(@CheckForNull Object o)
   {
      if (o instanceof Number)
         return ((Number)o).intValue();

      return Integer.parseInt(String.valueOf(o));
   }

   /**
    * Same rules as toInt, widened to long, so ids beyond the int range survive.
    */
   private static long toLong(@CheckForNull Object o)
   {
      if (o instanceof Number)
         return ((Number)o).longValue();

      return Long.parseLong(String.valueOf(o));
   }
}
