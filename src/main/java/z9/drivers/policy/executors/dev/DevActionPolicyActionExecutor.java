/*
 * Runs device actions that policies fire. The public entry logs the action and switches on its
 * action type to one private handler for each family of actions. Each handler evaluates the
 * action's device expression twice through ExpressionEvaluator. The first pass gets one DevType,
 * which the handler checks against the types it accepts; the second gets the set of target devs.
 * The handler then passes the action type, the devs and, for families that use them, the params to
 * daemonGlobals.driverCoordinator.executeDevAction. Params go through checkAndGetParams and
 * applyContext, which validate them, clone them, resolve expressions against the policy context
 * and turn a keypad-supplied duration into a constant.
 */
package z9.drivers.policy.executors.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.meta.ObjectModel;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.SessionHolder_ObjRefResolver;
import z9.obfuscation.Obfuscate;
import z9.om.command.KeypadCommandParameterType;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CameraPtzGoToPresetDevActionParams;
import z9.om.dev.actions.ControlledAreaResetOccupancyDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredReaderDisplayDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SensorSetValueDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredExpressionType;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.CredHolderExpressionType;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.IntExpressionType;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.PolicyExpressionType;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.expression.SchedExpressionType;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Executor for DevActionPolicyAction that keeps no state for any one action. Each call works only
 * on its arguments, the static logger and the two references that init stores. Any rule a handler
 * enforces raises an exception out of executePolicyAction before that handler calls
 * driverCoordinator. These rules cover the action type, the DevType of the target, missing or
 * mismatched params and a keypad duration that cannot be found.
 */
@Obfuscate
public class DevActionPolicyActionExecutor
implements PolicyActionExecutor<DevActionPolicyAction>
{
  /**
   * Shared by all instances. It has to be static because getDurationSeconds, a static method, logs
   * through it. Every debug line in this class is wrapped in isDebugEnabled, so its string is
   * built only when debug output is on; the info lines trace each dispatched action.
   */
  private final static Logger logger =
          UnobfuscatedLoggerFactory.getLogger(DevActionPolicyActionExecutor.class,
                                              "z9.drivers.policy.executors.dev",
                                              "EvtPolicyActionExecutor");

  /**
   * Handlers reach driverCoordinator only through this field, and every dev action goes to that
   * one object. The field is null until init runs, so init must come first. If executePolicyAction
   * runs earlier, it evaluates the expressions and then throws a NullPointerException when it
   * reaches executeDevAction.
   */
  private Z9DaemonGlobals daemonGlobals;
  /**
   * Read only by cloneDevActionParams, which uses it to reach the object model that copies params.
   * Like daemonGlobals it is set by init and is null before then, so any action whose params get
   * cloned needs init to have run.
   */
  private DbFacade dbFacade;

  // CONSTRUCTORS

  /** Default constructor */
  public DevActionPolicyActionExecutor() {
    // ... empty ...
  }

  // PUBLIC METHODS

  // interface PolicyActionExecutor

  @Override
  public void init(@NonNull Z9DaemonGlobals daemonGlobals,
                   @NonNull DbFacade dbFacade,
                   @NonNull PolicyDriverConfig policyDriverConfig,
                   @NonNull ThreadGroup threadGroup) {
    // Only the globals and the db facade are kept. The driver config and thread group are accepted
    // because the interface requires them, but nothing here reads them again, and this executor
    // creates no threads of its own.
    this.daemonGlobals = daemonGlobals;
    this.dbFacade = dbFacade;
  }

  /**
   * Nothing to start: no thread, timer or connection is opened here, and every action's own work
   * runs on the caller's thread inside executePolicyAction.
   */
  @Override
  public void start() {
    // ... empty ...
  }

  /**
   * Nothing to release, because init stores only references and no handler keeps anything from one
   * call to the next.
   */
  @Override
  public void stop() {
    // ... empty ...
  }

  // Dispatches the dev action to the handler for its DevActionType
  @Override
  public void executePolicyAction(Policy policy,
                                  PolicyActionContext context,
                                  DevActionPolicyAction action,
                                  SessionHolder sessionHolder,
                                  String logPrefix)
  throws Exception
  {
    // The whole action is logged at info before dispatch. A trace of it therefore exists even when
    // a handler later rejects its DevType or params, or the coordinator call fails.
    logger.info(logPrefix + "executePolicyAction: " + Logging.devActionPolicyActionToString(action));

    // Action types that differ only in the command the coordinator gets share a handler, which
    // passes the original type through unchanged. For example, ACTUATOR_ACTIVATE,
    // ACTUATOR_DEACTIVATE and ACTUATOR_RESET all go to executePolicyAction_ActuatorControl. A new
    // action type needs a case here and a case in the target handler's own switch; otherwise it
    // throws IllegalArgumentException.
    switch (action.getDevActionType()) {
      case ACTUATOR_ACTIVATE:
      case ACTUATOR_DEACTIVATE:
      case ACTUATOR_RESET:
        executePolicyAction_ActuatorControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case ACTUATOR_PULSE:
        executePolicyAction_ActuatorControl_Pulse(policy, context, action, sessionHolder, logPrefix);
        break;
      case ACTUATOR_REPEATING_PULSE:
        executePolicyAction_ActuatorControl_RepeatingPulse(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_MOMENTARY_UNLOCK:
        executePolicyAction_DoorMomentaryUnlock(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_MODE_CHANGE:
        executePolicyAction_DoorModeChange(policy, context, action, sessionHolder, logPrefix);
        break;
      case THREAT_LVL_CHANGE:
        executePolicyAction_ThreatLvlChange(policy, context, action, sessionHolder, logPrefix);
        break;
      case SENSOR_MASK:
      case SENSOR_UNMASK:
      case SENSOR_MASKING_RESET:
        executePolicyAction_SensorMaskingControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case SENSOR_BYPASS:
      case SENSOR_UNBYPASS:
      case SENSOR_BYPASS_RESET:
        executePolicyAction_SensorBypassControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_INTRUSION_BYPASS:
      case DOOR_INTRUSION_UNBYPASS:
      case DOOR_INTRUSION_BYPASS_RESET:
        executePolicyAction_DoorIntrusionBypassControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case SENSOR_ARM:
      case SENSOR_DISARM:
      case SENSOR_ARMING_RESET:
        executePolicyAction_SensorArmingControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLED_AREA_ARM:
      case CONTROLLED_AREA_ARM_AWAY:
      case CONTROLLED_AREA_ARM_STAY:
      case CONTROLLED_AREA_ARM_INSTANT:
      case CONTROLLED_AREA_ARM_NIGHT:
      case CONTROLLED_AREA_DISARM:
        executePolicyAction_ControlledAreaArmingControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLED_AREA_ALARM_RESET:
        executePolicyAction_ControlledAreaAlarmReset(policy, context, action, sessionHolder, logPrefix);
        break;
      // The three maintenance types share one handler. It accepts sensors, controllers, node devs
      // and groups, so a maintenance action on a door or a controlled area is rejected there.
      case MAINTENANCE:
      case NO_MAINTENANCE:
      case MAINTENANCE_RESET:
        executePolicyAction_MaintenanceControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_RESYNC:
        executePolicyAction_DoorResync(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_RESYNC:
        executePolicyAction_ControllerResync(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_DATA_IMPORT:
        executePolicyAction_ControllerDataImport(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_DATA_EXPORT:
        executePolicyAction_ControllerDataExport(policy, context, action, sessionHolder, logPrefix);
        break;
      case VMS_RESYNC:
        executePolicyAction_VmsResync(policy, context, action, sessionHolder, logPrefix);
        break;
      case EXTERNAL_SYSTEM_DEV_RESYNC:
        executePolicyAction_ExternalSystemDevResync(policy, context, action, sessionHolder, logPrefix);
        break;
      case EXTERNAL_SYSTEM_DEV_DATA_IMPORT:
        executePolicyAction_ExternalSystemDevDataImport(policy, context, action, sessionHolder, logPrefix);
        break;
      case EXTERNAL_SYSTEM_DEV_DATA_EXPORT:
        executePolicyAction_ExternalSystemDevDataExport(policy, context, action, sessionHolder, logPrefix);
        break;
      case NODE_DEV_RESYNC:
        executePolicyAction_NodeDevResync(policy, context, action, sessionHolder, logPrefix);
        break;
      // All nine door masking types, covering the forced, held and intrusion conditions, go to a
      // single handler. The coordinator tells them apart only by the action type that is passed
      // through.
      case DOOR_FORCED_MASK:
      case DOOR_FORCED_UNMASK:
      case DOOR_FORCED_MASKING_RESET:
      case DOOR_HELD_MASK:
      case DOOR_HELD_UNMASK:
      case DOOR_HELD_MASKING_RESET:
      case DOOR_INTRUSION_MASK:
      case DOOR_INTRUSION_UNMASK:
      case DOOR_INTRUSION_MASKING_RESET:
        executePolicyAction_DoorMaskingControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case SCHED_OVERRIDE_ACTIVATE:
      case SCHED_OVERRIDE_DEACTIVATE:
      case SCHED_OVERRIDE_RESET:
        executePolicyAction_SchedOverride(policy, context, action, sessionHolder, logPrefix);
        break;
      case CRED_STATE_RESET:
        executePolicyAction_CredStateReset(policy, context, action, sessionHolder, logPrefix);
        break;
      case CRED_HOLDER_STATE_RESET:
        executePolicyAction_CredHolderStateReset(policy, context, action, sessionHolder, logPrefix);
        break;
      case POLICY_TRIGGER:
        executePolicyAction_PolicyTrigger(policy, context, action, sessionHolder, logPrefix);
        break;
      case SENSOR_ACTIVATE:
      case SENSOR_DEACTIVATE:
      case SENSOR_RESET:
        executePolicyAction_SensorControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case SENSOR_SET_VALUE:
        executePolicyAction_SensorSetValue(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_LOCAL_PRIVACY:
      case DOOR_LOCAL_ESCAPE_AND_RETURN:
      case DOOR_LOCAL_RESET:
        executePolicyAction_DoorLocalControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case SET_POLICY_VARIABLE:
        executePolicyAction_SetPolicyVariable(policy, context, action, sessionHolder, logPrefix);
        break;
      case CAMERA_PTZ_GO_TO_PRESET:
        executePolicyAction_CameraPtzGoToPreset(policy, context, action, sessionHolder, logPrefix);
        break;
      case CAMERA_START_RECORDING:
        executePolicyAction_CameraStartRecording(policy, context, action, sessionHolder, logPrefix);
        break;

      // Controller, door and node-dev lifecycle commands. Each of these handlers sends only the
      // action type and the devs, so it never reads or checks any params set on the action.
      case CONTROLLER_REBOOT:
        executePolicyAction_ControllerReboot(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_BACKUP:
        executePolicyAction_ControllerBackup(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_FACTORY_RESET:
        executePolicyAction_ControllerFactoryReset(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_FORGET:
        executePolicyAction_ControllerForget(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_FORGET:
        executePolicyAction_DoorForget(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_REBOOT:
        executePolicyAction_DoorReboot(policy, context, action, sessionHolder, logPrefix);
        break;
      case NODE_DEV_REBOOT:
        executePolicyAction_NodeDevReboot(policy, context, action, sessionHolder, logPrefix);
        break;
      case NODE_DEV_FACTORY_RESET:
        executePolicyAction_NodeDevFactoryReset(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE:
      case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE:
      case CONTROLLED_AREA_ACCESS_CONTROL_RESET:
        executePolicyAction_ControlledAreaAccessControlControl(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLED_AREA_RESET_OCCUPANCY:
        executePolicyAction_ControlledAreaResetOccupancy(policy, context, action, sessionHolder, logPrefix);
        break;
      case DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY:
        executePolicyAction_DoorResetStorageLockerOccupiedBy(policy, context, action, sessionHolder, logPrefix);
        break;

      // The three credential actions below call checkAndGetParams without a null check first. A
      // credential action with no params therefore throws "Missing params" before the coordinator
      // is called.
      case CRED_READER_DISPLAY:
        executePolicyAction_CredReaderDisplay(policy, context, action, sessionHolder, logPrefix);
        break;
      case PRESENT_CRED:
        executePolicyAction_PresentCred(policy, context, action, sessionHolder, logPrefix);
        break;
      case OUTPUT_CRED:
        executePolicyAction_OutputCred(policy, context, action, sessionHolder, logPrefix);
        break;
      case CONTROLLER_SET_TIME:
        executePolicyAction_ControllerSetTime(policy, context, action, sessionHolder, logPrefix);
        break;
      // Any action type without a case above is rejected here instead of being ignored silently,
      // so the caller running the policy gets an exception that names the type.
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  // PRIVATE METHODS

  void executePolicyAction_ActuatorControl(Policy policy,
                                           @NonNull PolicyActionContext context,
                                           DevActionPolicyAction action,
                                           SessionHolder sessionHolder,
                                           String logPrefix)
  throws Exception
  {
    // The inner switch repeats the dispatcher's grouping, so this handler throws for any other
    // action type even if it is called directly. Unlike the other handlers this method is not
    // private, which gives other code in the same package access to it.
    switch (action.getDevActionType()) {
      case ACTUATOR_ACTIVATE:
      case ACTUATOR_DEACTIVATE:
      case ACTUATOR_RESET:
        // The DevType check runs before the devs are resolved. An expression that names a door
        // therefore fails here, before any devs are fetched or any command is sent. DEV_GROUP is
        // accepted alongside ACTUATOR so that a group can be the target, and getDevs then supplies
        // the concrete devs.
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.ACTUATOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        // Params are optional in this family. With none set, the coordinator receives null; a
        // params object that is present must pass checkAndGetParams, so a present but mismatched
        // params type throws instead of being dropped.
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        // The original action type goes through unchanged. That is how activate, deactivate and
        // reset stay distinct after sharing this path.
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Same ACTUATOR-or-DEV_GROUP rule as the activate family, but the optional params are read as
   * ActuatorPulseDevActionParams. applyContext has no branch for that params type, so it only
   * clones the object. The keypad-duration rewrite never applies here, because no assertion
   * conditions are taken from these params.
   */
  private void executePolicyAction_ActuatorControl_Pulse(Policy policy,
                                                         @NonNull PolicyActionContext context,
                                                         DevActionPolicyAction action,
                                                         SessionHolder sessionHolder,
                                                         String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case ACTUATOR_PULSE:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.ACTUATOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        // Stays null when the action has no params, and then the coordinator receives a null pulse
        // params object for ACTUATOR_PULSE.
        ActuatorPulseDevActionParams actuatorPulseDevActionParams = null;
        if (action.getDevActionParams() != null) {
          actuatorPulseDevActionParams =
            checkAndGetParams(context, action, ActuatorPulseDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         actuatorPulseDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Repeating pulse follows the single-pulse rules: ACTUATOR or DEV_GROUP targets, and optional
   * params of their own class. Those params are cloned by applyContext and passed on with their
   * fields as the action holds them, since no expression in them is resolved here.
   */
  private void executePolicyAction_ActuatorControl_RepeatingPulse(Policy policy,
                                                                  @NonNull PolicyActionContext context,
                                                                  DevActionPolicyAction action,
                                                                  SessionHolder sessionHolder,
                                                                  String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case ACTUATOR_REPEATING_PULSE:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.ACTUATOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        ActuatorRepeatingPulseDevActionParams actuatorRepeatingPulseDevActionParams = null;
        if (action.getDevActionParams() != null) {
          actuatorRepeatingPulseDevActionParams =
            checkAndGetParams(context, action, ActuatorRepeatingPulseDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         actuatorRepeatingPulseDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Sensor counterpart of the actuator activate, deactivate and reset handler: it takes only
   * SENSOR or DEV_GROUP targets, with optional assertion-condition params. If those params carry a
   * duration expression of type KEYPAD_COMMAND_TRIGGER_PARAMETER, applyContext replaces it with
   * seconds taken from the triggering keypad command.
   */
  private void executePolicyAction_SensorControl(Policy policy,
                                                 @NonNull PolicyActionContext context,
                                                 DevActionPolicyAction action,
                                                 SessionHolder sessionHolder,
                                                 String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case SENSOR_ACTIVATE:
      case SENSOR_DEACTIVATE:
      case SENSOR_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.SENSOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * This handler has no inner switch on the action type, unlike the other sensor handlers, and it
   * calls checkAndGetParams with no null check. SENSOR_SET_VALUE with no params therefore throws
   * "Missing params". The params are cloned but not otherwise changed, because applyContext has no
   * branch for their type.
   */
  private void executePolicyAction_SensorSetValue(Policy policy,
                                                  @NonNull PolicyActionContext context,
                                                  DevActionPolicyAction action,
                                                  SessionHolder sessionHolder,
                                                  String logPrefix)
  throws Exception
  {
    DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
    if ( (devType != DevType.SENSOR) && (devType != DevType.DEV_GROUP) ) {
      throw new IllegalArgumentException("Unsupported DevType: " + devType);
    }
    // Note: this may return devs for multiple groups
    Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
    // Runs after getDevs and before the coordinator call. A params error therefore still stops the
    // action before anything reaches a device.
    SensorSetValueDevActionParams params = checkAndGetParams(context, action, SensorSetValueDevActionParams.class, sessionHolder);
    daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                     action.getDevActionType(),
                                                     devs,
                                                     params);
  }

  /**
   * Door-local privacy, escape-and-return and reset. Targets must be DOOR or DEV_GROUP, and
   * params, when present, must be assertion conditions, whose keypad-sourced duration applyContext
   * can resolve to a number of seconds.
   */
  private void executePolicyAction_DoorLocalControl(Policy policy,
                                                    @NonNull PolicyActionContext context,
                                                    DevActionPolicyAction action,
                                                    SessionHolder sessionHolder,
                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_LOCAL_PRIVACY:
      case DOOR_LOCAL_ESCAPE_AND_RETURN:
      case DOOR_LOCAL_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Momentary unlock has its own optional params type. applyContext clones it without resolving
   * anything, so its fields reach the coordinator as the action holds them, only copied into a new
   * object.
   */
  private void executePolicyAction_DoorMomentaryUnlock(Policy policy,
                                                       @NonNull PolicyActionContext context,
                                                       DevActionPolicyAction action,
                                                       SessionHolder sessionHolder,
                                                       String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_MOMENTARY_UNLOCK:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams = null;
        if (action.getDevActionParams() != null) {
          doorMomentaryUnlockDevActionParams =
            checkAndGetParams(context, action, DoorMomentaryUnlockDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         doorMomentaryUnlockDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Resync uses the three-argument executeDevAction, so DOOR_RESYNC never reads or validates any
   * params set on the action. A params object of any type is ignored here rather than rejected.
   */
  private void executePolicyAction_DoorResync(Policy policy,
                                              @NonNull PolicyActionContext context,
                                              DevActionPolicyAction action,
                                              SessionHolder sessionHolder,
                                              String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_RESYNC:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Controller resync accepts IO_CONTROLLER or DEV_GROUP. Like the door resync it ignores action
   * params entirely, so the coordinator sees only the action type and the resolved controllers.
   */
  private void executePolicyAction_ControllerResync(Policy policy,
                                                    @NonNull PolicyActionContext context,
                                                    DevActionPolicyAction action,
                                                    SessionHolder sessionHolder,
                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_RESYNC:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Data import for IO_CONTROLLER or DEV_GROUP targets. No params are read, so nothing in the
   * action besides its type and its device expression shapes the call.
   */
  private void executePolicyAction_ControllerDataImport(Policy policy,
                                                        @NonNull PolicyActionContext context,
                                                        DevActionPolicyAction action,
                                                        SessionHolder sessionHolder,
                                                        String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_DATA_IMPORT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * The export mirrors the import: the same target types, no params, and the same three-argument
   * coordinator call. Only the action type passed through differs.
   */
  private void executePolicyAction_ControllerDataExport(Policy policy,
                                                        @NonNull PolicyActionContext context,
                                                        DevActionPolicyAction action,
                                                        SessionHolder sessionHolder,
                                                        String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_DATA_EXPORT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * VMS resync is the only action here that accepts DevType.VMS. A DEV_GROUP is also allowed, and
   * any params on the action are left unread.
   */
  private void executePolicyAction_VmsResync(Policy policy,
                                             @NonNull PolicyActionContext context,
                                             DevActionPolicyAction action,
                                             SessionHolder sessionHolder,
                                             String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case VMS_RESYNC:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.VMS) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Resync for external-system devs. It accepts EXTERNAL_SYSTEM_DEV or DEV_GROUP and sends no
   * params, matching the controller and door resync handlers.
   */
  private void executePolicyAction_ExternalSystemDevResync(Policy policy,
                                                           @NonNull PolicyActionContext context,
                                                           DevActionPolicyAction action,
                                                           SessionHolder sessionHolder,
                                                           String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case EXTERNAL_SYSTEM_DEV_RESYNC:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.EXTERNAL_SYSTEM_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Import for external-system devs takes the same targets as their resync and also sends no
   * params, so the coordinator gets only the type and the devs.
   */
  private void executePolicyAction_ExternalSystemDevDataImport(Policy policy,
                                                               @NonNull PolicyActionContext context,
                                                               DevActionPolicyAction action,
                                                               SessionHolder sessionHolder,
                                                               String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case EXTERNAL_SYSTEM_DEV_DATA_IMPORT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.EXTERNAL_SYSTEM_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Export for external-system devs, the third handler with the same target check and the same
   * params-free call. It differs from import only in the action type passed through.
   */
  private void executePolicyAction_ExternalSystemDevDataExport(Policy policy,
                                                               @NonNull PolicyActionContext context,
                                                               DevActionPolicyAction action,
                                                               SessionHolder sessionHolder,
                                                               String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case EXTERNAL_SYSTEM_DEV_DATA_EXPORT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.EXTERNAL_SYSTEM_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Node-dev resync accepts NODE_DEV or DEV_GROUP and, like every resync handler here, passes no
   * params.
   */
  private void executePolicyAction_NodeDevResync(Policy policy,
                                                 @NonNull PolicyActionContext context,
                                                 DevActionPolicyAction action,
                                                 SessionHolder sessionHolder,
                                                 String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case NODE_DEV_RESYNC:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.NODE_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Door mode change has the widest target list: DOOR, DEV_GROUP, NODE_DEV, IO_CONTROLLER and
   * CONTROLLED_AREA. It also requires params. DOOR_MODE params supply assertion conditions to
   * applyContext, so a keypad-supplied duration is resolved to seconds for this action too.
   */
  private void executePolicyAction_DoorModeChange(Policy policy,
                                                  @NonNull PolicyActionContext context,
                                                  DevActionPolicyAction action,
                                                  SessionHolder sessionHolder,
                                                  String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_MODE_CHANGE:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR)
            && (devType != DevType.DEV_GROUP)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.CONTROLLED_AREA)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        // checkAndGetParams is called inside the argument list. It still runs after getDevs and
        // before executeDevAction starts, so a missing or mismatched DoorMode params object throws
        // before any command is sent.
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, DoorModeDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Threat-level change targets controlled areas, controllers, node devs or groups, but not single
   * doors, and it requires ThreatLvl params. As with door mode, the assertion conditions in those
   * params go through the keypad-duration rewrite in applyContext.
   */
  private void executePolicyAction_ThreatLvlChange(Policy policy,
                                                   @NonNull PolicyActionContext context,
                                                   DevActionPolicyAction action,
                                                   SessionHolder sessionHolder,
                                                   String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case THREAT_LVL_CHANGE:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CONTROLLED_AREA)
            && (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, ThreatLvlDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Sensor masking, unmasking and masking reset share this path. Targets must be SENSOR or
   * DEV_GROUP, and optional params must be assertion conditions.
   */
  private void executePolicyAction_SensorMaskingControl(Policy policy,
                                                        @NonNull PolicyActionContext context,
                                                        DevActionPolicyAction action,
                                                        SessionHolder sessionHolder,
                                                        String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case SENSOR_MASK:
      case SENSOR_UNMASK:
      case SENSOR_MASKING_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.SENSOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Bypass control follows the masking handler's rules exactly: SENSOR or DEV_GROUP targets and
   * optional assertion-condition params. The coordinator tells bypass from masking only by the
   * action type.
   */
  private void executePolicyAction_SensorBypassControl(Policy policy,
                                                       @NonNull PolicyActionContext context,
                                                       DevActionPolicyAction action,
                                                       SessionHolder sessionHolder,
                                                       String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case SENSOR_BYPASS:
      case SENSOR_UNBYPASS:
      case SENSOR_BYPASS_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.SENSOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Intrusion bypass applies to doors rather than sensors, so DOOR or DEV_GROUP is required. Its
   * optional params are assertion conditions, and any keypad duration in them is turned into
   * seconds by applyContext.
   */
  private void executePolicyAction_DoorIntrusionBypassControl(Policy policy,
                                                              @NonNull PolicyActionContext context,
                                                              DevActionPolicyAction action,
                                                              SessionHolder sessionHolder,
                                                              String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_INTRUSION_BYPASS:
      case DOOR_INTRUSION_UNBYPASS:
      case DOOR_INTRUSION_BYPASS_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Sensor arming, disarming and arming reset. These are the same sensor-or-group checks and
   * optional assertion-condition params used by the sensor masking and bypass handlers.
   */
  private void executePolicyAction_SensorArmingControl(Policy policy,
                                                       @NonNull PolicyActionContext context,
                                                       DevActionPolicyAction action,
                                                       SessionHolder sessionHolder,
                                                       String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case SENSOR_ARM:
      case SENSOR_DISARM:
      case SENSOR_ARMING_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.SENSOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Controlled-area arming accepts only CONTROLLED_AREA, not DEV_GROUP, so a group expression
   * throws "Unsupported DevType" here even though most other handlers take groups. Six arming
   * variants share this path. No params are passed, so the arm mode travels only in the action
   * type.
   */
  private void executePolicyAction_ControlledAreaArmingControl(Policy policy,
                                                               @NonNull PolicyActionContext context,
                                                               DevActionPolicyAction action,
                                                               SessionHolder sessionHolder,
                                                               String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLED_AREA_ARM:
      case CONTROLLED_AREA_ARM_AWAY:
      case CONTROLLED_AREA_ARM_STAY:
      case CONTROLLED_AREA_ARM_INSTANT:
      case CONTROLLED_AREA_ARM_NIGHT:
      case CONTROLLED_AREA_DISARM:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CONTROLLED_AREA) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Alarm reset keeps the CONTROLLED_AREA-only rule used by arming, so a DEV_GROUP target is
   * rejected, and it passes no params.
   */
  private void executePolicyAction_ControlledAreaAlarmReset(Policy policy,
                                                            @NonNull PolicyActionContext context,
                                                            DevActionPolicyAction action,
                                                            SessionHolder sessionHolder,
                                                            String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLED_AREA_ALARM_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CONTROLLED_AREA) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Unlike arming, the access-control enable, disable and reset actions accept DEV_GROUP as well
   * as CONTROLLED_AREA. Their optional params are assertion conditions.
   */
  private void executePolicyAction_ControlledAreaAccessControlControl(Policy policy,
                                                                      @NonNull PolicyActionContext context,
                                                                      DevActionPolicyAction action,
                                                                      SessionHolder sessionHolder,
                                                                      String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE:
      case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE:
      case CONTROLLED_AREA_ACCESS_CONTROL_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CONTROLLED_AREA) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Occupancy reset takes CONTROLLED_AREA or DEV_GROUP and optional params of its own class.
   * applyContext clones those params but resolves nothing in them.
   */
  private void executePolicyAction_ControlledAreaResetOccupancy(Policy policy,
                                                                @NonNull PolicyActionContext context,
                                                                DevActionPolicyAction action,
                                                                SessionHolder sessionHolder,
                                                                String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLED_AREA_RESET_OCCUPANCY:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CONTROLLED_AREA) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        ControlledAreaResetOccupancyDevActionParams controlledAreaResetOccupancyDevActionParams = null;
        if (action.getDevActionParams() != null) {
          controlledAreaResetOccupancyDevActionParams =
            checkAndGetParams(context, action, ControlledAreaResetOccupancyDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         controlledAreaResetOccupancyDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * This handler calls the four-argument executeDevAction with an explicit null params object. Any
   * params set on the action are never read, which gives the coordinator the same arguments as an
   * optional-params handler whose action has none.
   */
  private void executePolicyAction_DoorResetStorageLockerOccupiedBy(Policy policy,
                                                                    @NonNull PolicyActionContext context,
                                                                    DevActionPolicyAction action,
                                                                    SessionHolder sessionHolder,
                                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         null);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Maintenance mode can be set on sensors, controllers, node devs or groups, but not on doors or
   * controlled areas. Params are optional assertion conditions.
   */
  private void executePolicyAction_MaintenanceControl(Policy policy,
                                                      @NonNull PolicyActionContext context,
                                                      DevActionPolicyAction action,
                                                      SessionHolder sessionHolder,
                                                      String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case MAINTENANCE:
      case NO_MAINTENANCE:
      case MAINTENANCE_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.SENSOR)
            && (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * One handler covers the nine forced, held and intrusion masking actions. Every one of them
   * requires DOOR or DEV_GROUP targets and treats assertion-condition params as optional.
   */
  private void executePolicyAction_DoorMaskingControl(Policy policy,
                                                      @NonNull PolicyActionContext context,
                                                      DevActionPolicyAction action,
                                                      SessionHolder sessionHolder,
                                                      String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_FORCED_MASK:
      case DOOR_FORCED_UNMASK:
      case DOOR_FORCED_MASKING_RESET:
      case DOOR_HELD_MASK:
      case DOOR_HELD_UNMASK:
      case DOOR_HELD_MASKING_RESET:
      case DOOR_INTRUSION_MASK:
      case DOOR_INTRUSION_UNMASK:
      case DOOR_INTRUSION_MASKING_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Schedule override targets controllers, node devs or groups and requires params. In
   * applyContext, a sched expression other than SPECIFIC is evaluated against the policy context
   * and replaced on the clone with a SchedExpression built from the resolved sched. The
   * coordinator therefore receives either the original SPECIFIC expression or the resolved one.
   */
  private void executePolicyAction_SchedOverride(Policy policy,
                                                 @NonNull PolicyActionContext context,
                                                 DevActionPolicyAction action,
                                                 SessionHolder sessionHolder,
                                                 String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case SCHED_OVERRIDE_ACTIVATE:
      case SCHED_OVERRIDE_DEACTIVATE:
      case SCHED_OVERRIDE_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, SchedOverrideDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Cred state reset requires params. If their cred expression is not SPECIFIC, applyContext
   * replaces it on the clone with the result of ExpressionEvaluator.resolveCredExpression, so the
   * resolution is computed again on each run.
   */
  private void executePolicyAction_CredStateReset(Policy policy,
                                                  @NonNull PolicyActionContext context,
                                                  DevActionPolicyAction action,
                                                  SessionHolder sessionHolder,
                                                  String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CRED_STATE_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, CredStateResetDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Cred holder state reset follows the same rules as cred state reset: the same three target
   * types, required params, and a cred holder expression that is resolved on the clone whenever it
   * is not SPECIFIC.
   */
  private void executePolicyAction_CredHolderStateReset(Policy policy,
                                                        @NonNull PolicyActionContext context,
                                                        DevActionPolicyAction action,
                                                        SessionHolder sessionHolder,
                                                        String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CRED_HOLDER_STATE_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, CredHolderStateResetDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Policy trigger logs its own entry at info on top of the dispatcher's line, then requires
   * PolicyTrigger params. In applyContext a policy expression other than SPECIFIC is resolved
   * against the context and wrapped in a new PolicyExpression before the coordinator sees it.
   */
  private void executePolicyAction_PolicyTrigger(Policy policy,
                                                 @NonNull PolicyActionContext context,
                                                 DevActionPolicyAction action,
                                                 SessionHolder sessionHolder,
                                                 String logPrefix)
  throws Exception
  {
    logger.info(logPrefix + "executePolicyAction_PolicyTrigger");
    switch (action.getDevActionType()) {
      case POLICY_TRIGGER:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, PolicyTriggerDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Also logs on entry. It targets controllers, node devs or groups and requires params whose type
   * lists SET_POLICY_VARIABLE. applyContext has no branch for these params, so they are cloned and
   * passed on unresolved.
   */
  private void executePolicyAction_SetPolicyVariable(Policy policy,
                                                     @NonNull PolicyActionContext context,
                                                     DevActionPolicyAction action,
                                                     SessionHolder sessionHolder,
                                                     String logPrefix)
  throws Exception
  {
    logger.info(logPrefix + "executePolicyAction_SetPolicyVariable");
    switch (action.getDevActionType()) {
      case SET_POLICY_VARIABLE:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER)
            && (devType != DevType.NODE_DEV)
            && (devType != DevType.DEV_GROUP)
           ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         checkAndGetParams(context, action, SetPolicyVariableDevActionParams.class, sessionHolder));
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * PTZ go-to-preset accepts CAMERA or DEV_GROUP and requires its params. They are cloned by
   * applyContext without any expression being resolved.
   */
  private void executePolicyAction_CameraPtzGoToPreset(Policy policy,
                                                       @NonNull PolicyActionContext context,
                                                       DevActionPolicyAction action,
                                                       SessionHolder sessionHolder,
                                                       String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CAMERA_PTZ_GO_TO_PRESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CAMERA) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        CameraPtzGoToPresetDevActionParams params =
          checkAndGetParams(context, action, CameraPtzGoToPresetDevActionParams.class, sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         params);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Start recording is the one camera action whose params are optional. They are assertion
   * conditions, so a keypad-supplied duration becomes a constant number of seconds in
   * applyContext.
   */
  private void executePolicyAction_CameraStartRecording(Policy policy,
                                                        @NonNull PolicyActionContext context,
                                                        DevActionPolicyAction action,
                                                        SessionHolder sessionHolder,
                                                        String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CAMERA_START_RECORDING:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.CAMERA) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        AssertionConditionsDevActionParams assertionConditionsDevActionParams = null;
        if (action.getDevActionParams() != null) {
          assertionConditionsDevActionParams =
            checkAndGetParams(context, action, AssertionConditionsDevActionParams.class, sessionHolder);
        }
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         assertionConditionsDevActionParams);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Controller reboot takes IO_CONTROLLER or DEV_GROUP and sends nothing besides the action type
   * and the devs.
   */
  private void executePolicyAction_ControllerReboot(Policy policy,
                                                    @NonNull PolicyActionContext context,
                                                    DevActionPolicyAction action,
                                                    SessionHolder sessionHolder,
                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_REBOOT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Backup uses the same controller-or-group check as reboot, and no params are read from the
   * action.
   */
  private void executePolicyAction_ControllerBackup(Policy policy,
                                                    @NonNull PolicyActionContext context,
                                                    DevActionPolicyAction action,
                                                    SessionHolder sessionHolder,
                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_BACKUP:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Factory reset is handled exactly like reboot and backup apart from the action type passed to
   * the coordinator. There is no extra guard here beyond the DevType check.
   */
  private void executePolicyAction_ControllerFactoryReset(Policy policy,
                                                          @NonNull PolicyActionContext context,
                                                          DevActionPolicyAction action,
                                                          SessionHolder sessionHolder,
                                                          String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_FACTORY_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Forget uses the same controller-or-group check and the same params-free call as the other
   * controller lifecycle commands.
   */
  private void executePolicyAction_ControllerForget(Policy policy,
                                                    @NonNull PolicyActionContext context,
                                                    DevActionPolicyAction action,
                                                    SessionHolder sessionHolder,
                                                    String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_FORGET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.IO_CONTROLLER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Door forget takes DOOR or DEV_GROUP, the door counterpart of the controller forget handler,
   * and passes no params.
   */
  private void executePolicyAction_DoorForget(Policy policy,
                                              @NonNull PolicyActionContext context,
                                              DevActionPolicyAction action,
                                              SessionHolder sessionHolder,
                                              String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_FORGET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Door reboot uses the same door-or-group rule and a params-free call.
   */
  private void executePolicyAction_DoorReboot(Policy policy,
                                              @NonNull PolicyActionContext context,
                                              DevActionPolicyAction action,
                                              SessionHolder sessionHolder,
                                              String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case DOOR_REBOOT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Node-dev reboot accepts NODE_DEV or DEV_GROUP and sends only the action type and the devs.
   */
  private void executePolicyAction_NodeDevReboot(Policy policy,
                                                 @NonNull PolicyActionContext context,
                                                 DevActionPolicyAction action,
                                                 SessionHolder sessionHolder,
                                                 String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case NODE_DEV_REBOOT:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.NODE_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Node-dev factory reset uses the same target check and the same call shape as node-dev reboot.
   */
  private void executePolicyAction_NodeDevFactoryReset(Policy policy,
                                                       @NonNull PolicyActionContext context,
                                                       DevActionPolicyAction action,
                                                       SessionHolder sessionHolder,
                                                       String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case NODE_DEV_FACTORY_RESET:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.NODE_DEV) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * applyContext has no branch for the display params, so they are cloned and passed on with the
   * content set on the action.
   */
  private void executePolicyAction_CredReaderDisplay(Policy policy,
                                                     @NonNull PolicyActionContext context,
                                                     DevActionPolicyAction action,
                                                     SessionHolder sessionHolder,
                                                     String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CRED_READER_DISPLAY:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        // Reader display accepts CRED_READER or DEV_GROUP targets, and its params are required.
        if ( (devType != DevType.CRED_READER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        CredReaderDisplayDevActionParams params =
                checkAndGetParams(context,
                                  action,
                                  CredReaderDisplayDevActionParams.class,
                                  sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         params);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Presenting a credential can target a door or a cred reader directly, or a group. PresentCred
   * params are required, and applyContext only clones them.
   */
  private void executePolicyAction_PresentCred(Policy policy,
                                               @NonNull PolicyActionContext context,
                                               DevActionPolicyAction action,
                                               SessionHolder sessionHolder,
                                               String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case PRESENT_CRED:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( (devType != DevType.DOOR) && (devType != DevType.CRED_READER) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        PresentCredDevActionParams params =
                checkAndGetParams(context, action, PresentCredDevActionParams.class, sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         params);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Output reuses the PresentCred params class. checkAndGetParams tests the params' own type
   * against OUTPUT_CRED rather than against this class, so the action passes only if its params
   * type lists OUTPUT_CRED among its action types.
   */
  private void executePolicyAction_OutputCred(Policy policy,
                                              @NonNull PolicyActionContext context,
                                              DevActionPolicyAction action,
                                              SessionHolder sessionHolder,
                                              String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case OUTPUT_CRED:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        // The accepted targets are DOOR, CRED_READER_OUTPUT and DEV_GROUP. A plain CRED_READER is
        // accepted by PresentCred but rejected here.
        if ( (devType != DevType.DOOR) && (devType != DevType.CRED_READER_OUTPUT) && (devType != DevType.DEV_GROUP) ) {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        PresentCredDevActionParams params =
                checkAndGetParams(context, action, PresentCredDevActionParams.class, sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs,
                                                         params);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  /**
   * Setting the time is limited to IO_CONTROLLER targets. DEV_GROUP is rejected, unlike the other
   * controller commands, and no params are sent, so no time value is taken from the action.
   */
  private void executePolicyAction_ControllerSetTime(Policy policy,
                                                     @NonNull PolicyActionContext context,
                                                     DevActionPolicyAction action,
                                                     SessionHolder sessionHolder,
                                                     String logPrefix)
  throws Exception
  {
    switch (action.getDevActionType()) {
      case CONTROLLER_SET_TIME:
        DevType devType = ExpressionEvaluator.getDevType(context, action.getDevExpression(), sessionHolder);
        if ( devType != DevType.IO_CONTROLLER )  {
          throw new IllegalArgumentException("Unsupported DevType: " + devType);
        }
        // Note: this may return devs for multiple groups
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        daemonGlobals.driverCoordinator.executeDevAction(sessionHolder,
                                                         action.getDevActionType(),
                                                         devs);
        break;
      default:
        throw new IllegalArgumentException("Unknown type: " + action.getDevActionType());
    }
  }

  <T extends DevActionParams> T checkAndGetParams(PolicyActionContext context,
                                                  DevActionPolicyAction action,
                                                  Class<T> clazz,
                                                  SessionHolder sessionHolder)
  {
    // Every path that uses params goes through two checks: the params must exist, and the params'
    // type must list the action's type among the action types it supports. For example,
    // DOOR_MODE_CHANGE carrying assertion-condition params passes only if ASSERTION_CONDITIONS
    // lists DOOR_MODE_CHANGE; otherwise the "Unknown params type" message names both.
    if (action.getDevActionParams() == null) {
      throw new IllegalArgumentException("Missing params for " + action.getDevActionType());
    }
    if (!action.getDevActionParams().getType().getDevActionTypes().contains(action.getDevActionType())) {
      throw new IllegalArgumentException("Unknown params type for " + action.getDevActionType() + ": " + action.getDevActionParams().getType());
    }
    // The cast to T is an unchecked generic cast. The value returned is the clone made in
    // applyContext, not the object the action holds.
    return (T) applyContext(context, action.getDevActionParams(), sessionHolder);
  }

  /**
   * Works in three steps. First it clones the params, then it resolves the type-specific
   * expression or picks out the assertion conditions, and last it rewrites a keypad-sourced
   * duration. Only ASSERTION_CONDITIONS, DOOR_MODE and THREAT_LVL params supply assertion
   * conditions. SCHED_OVERRIDE, CRED_STATE_RESET, CRED_HOLDER_STATE_RESET and POLICY_TRIGGER get
   * expression resolution, and every other params type comes back as a plain clone.
   */
  DevActionParams applyContext(PolicyActionContext context, DevActionParams params, SessionHolder sessionHolder)
  {
    // DevActionParams properties may be modified by this method if they contain expressions
    // to calculate their values, so the modifications are made on a clone of the
    // passed-in DevActionParams object.
    params = cloneDevActionParams(params, sessionHolder);

    // Stays null for every params type outside the first three branches, which skips the duration
    // block below for them.
    DevActionAssertionConditions assertionConditions = null;
    DevActionParamsType devActionParamsType = params.getType();

    // The guard avoids building the debug string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug("applyContext devActionParamsType=" + devActionParamsType);
    }

    // Each branch casts to the class that matches the params type it just tested. Assertion
    // conditions are read from the clone, so the duration rewrite further down writes to objects
    // reached through the clone.
    if (devActionParamsType == DevActionParamsType.ASSERTION_CONDITIONS) {
      assertionConditions = ObjectModel.proxySafeCast(params, AssertionConditionsDevActionParams.class).getAssertionConditions();
    } else if (devActionParamsType == DevActionParamsType.DOOR_MODE) {
      assertionConditions = ObjectModel.proxySafeCast(params, DoorModeDevActionParams.class).getAssertionConditions();
    } else if (devActionParamsType == DevActionParamsType.THREAT_LVL) {
      assertionConditions = ObjectModel.proxySafeCast(params, ThreatLvlDevActionParams.class).getAssertionConditions();
    } else if (devActionParamsType == DevActionParamsType.SCHED_OVERRIDE) {
      SchedExpression expression = ObjectModel.proxySafeCast(params, SchedOverrideDevActionParams.class).getSchedExpression();
      // A SPECIFIC expression is left as it is. Any other type is evaluated with getSched and
      // wrapped in a new SchedExpression set on the clone.
      if (expression.getType() != SchedExpressionType.SPECIFIC) {
        ObjectModel.proxySafeCast(params, SchedOverrideDevActionParams.class).setSchedExpression(new SchedExpression(ExpressionEvaluator.getSched(context, expression, sessionHolder)));
      }
    } else if (devActionParamsType == DevActionParamsType.CRED_STATE_RESET) {
      CredExpression expression = ObjectModel.proxySafeCast(params, CredStateResetDevActionParams.class).getCredExpression();
      if (expression.getType() != CredExpressionType.SPECIFIC) {
        // resolveCredExpression already returns an expression, so no wrapping constructor is
        // needed here, unlike the sched and policy branches.
        ObjectModel.proxySafeCast(params, CredStateResetDevActionParams.class).setCredExpression(ExpressionEvaluator.resolveCredExpression(context, expression, sessionHolder));
      }
    } else if (devActionParamsType == DevActionParamsType.CRED_HOLDER_STATE_RESET) {
      CredHolderExpression expression = ObjectModel.proxySafeCast(params, CredHolderStateResetDevActionParams.class).getCredHolderExpression();
      if (expression.getType() != CredHolderExpressionType.SPECIFIC) {
        // Same pattern for cred holders: only the non-SPECIFIC case is resolved, and the result
        // replaces the expression on the clone.
        ObjectModel.proxySafeCast(params, CredHolderStateResetDevActionParams.class).setCredHolderExpression(ExpressionEvaluator.resolveCredHolderExpression(context, expression, sessionHolder));
      }
    } else if (devActionParamsType == DevActionParamsType.POLICY_TRIGGER) {
      PolicyExpression expression = ObjectModel.proxySafeCast(params, PolicyTriggerDevActionParams.class).getPolicyExpression();
      if (expression.getType() != PolicyExpressionType.SPECIFIC) {
        // getPolicy returns the resolved policy, which is wrapped in a new PolicyExpression so the
        // params field keeps its expression type.
        ObjectModel.proxySafeCast(params, PolicyTriggerDevActionParams.class).setPolicyExpression(new PolicyExpression(ExpressionEvaluator.getPolicy(context, expression, sessionHolder)));
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("applyContext assertionConditions=" + Logging.devActionAssertionConditionsToString(assertionConditions));
    }

    // check duration type and time
    if (assertionConditions != null && !assertionConditions.isEmpty()) {
      if (logger.isDebugEnabled()) {
        logger.debug("applyContext assertionConditions.getDurationSecsExpression().getType()=" + assertionConditions.getDurationSecsExpression().getType());
      }

      // Only a duration taken from keypad command parameters is rewritten. Durations of any other
      // expression type pass on unchanged, as do empty or absent assertion conditions.
      if (assertionConditions.getDurationSecsExpression().getType() == IntExpressionType.KEYPAD_COMMAND_TRIGGER_PARAMETER) {
        // Get the duration from the BoundKeypadCommandParameters in the triggering event if specified
        if (context.triggeringSource == null) {
          // A keypad-sourced duration needs the triggering source that carried the keypad
          // parameters. Without that source the action fails with a RuntimeException instead of
          // running with no duration.
          throw new RuntimeException("No triggering source for DevActionParamsType: " + DevActionParamsType.ASSERTION_CONDITIONS);
        }
        // getDurationSeconds converts the keypad value to seconds. It returns null when the
        // DURATION parameter is absent or has no numeric value, and that leads to the exception
        // below.
        Integer durationSecs = getDurationSeconds(context.triggeringSource.boundKeypadCommandParameters);
        if (durationSecs == null) {
          throw new RuntimeException("No DURATION_SECONDS, DURATION_MINUTES, or DURATION_HOURS in BoundKeypadCommandParameters");
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("Turning BoundKeypadCommandParameter (DURATION_SECONDS, DURATION_MINUTES, or DURATION_HOURS) into constant IntExpression: "
                         + durationSecs);
          }
          // Replaces the expression with a constant, so the coordinator sees a plain number. For
          // example, a keypad DURATION of 5 with MINUTES becomes new IntExpression(300).
          assertionConditions.setDurationSecsExpression(new IntExpression(durationSecs));
        }
      }
    }

    // Returns the clone made at the top, not the params object passed in.
    return params;
  }

  /**
   * Copies params through the database's object model, resolving object references through the
   * caller's session and passing ObjectModelRestrictionEnforcer.NULL. A new empty HashMap goes in
   * on each call. dbFacade must already be set by init.
   */
  @NonNull
  private DevActionParams cloneDevActionParams(@NonNull DevActionParams p,
                                               @NonNull SessionHolder sessionHolder)
  {
    DevActionParams result
            = (DevActionParams) dbFacade.getDbMgr().getObjectModel().clone(p,
                                                                            new HashMap<>(),
                                                                            new SessionHolder_ObjRefResolver(sessionHolder),
                                                                            ObjectModelRestrictionEnforcer.NULL
                                                                      );
    return result;
  }

  /**
   * Reads only the DURATION keypad parameter and converts it to seconds by its units: 5 MINUTES
   * gives 300, 2 HOURS gives 7200 and 45 SECONDS gives 45. With no units, or units outside these
   * three, it logs a warning and takes the number as seconds, so 5 with no units gives 5. Returns
   * null when DURATION is missing or has no numeric value.
   */
  @CheckForNull
  private static final Integer getDurationSeconds(@NonNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
    BoundKeypadCommandParameter p = boundKeypadCommandParameters.map.get(KeypadCommandParameterType.DURATION);
    if (logger.isDebugEnabled()) {
      logger.debug("getDurationSeconds: got " + KeypadCommandParameterType.DURATION + ": " + Logging.boundKeypadCommandParameterToString(p));
    }
    if ((p != null) && (p.numericValue != null)) {
      // numericValue is unboxed only after the null check above. The arithmetic below is int, so
      // HOURS above 596523 exceed Integer.MAX_VALUE seconds and wrap.
      int result = p.numericValue;
      if (p.units != null) {
        switch (p.units) {
          case MINUTES:
            return result * 60;
          case HOURS:
            return result * 60 * 60;
          case SECONDS:
            return result;
          default:
            // An unknown unit breaks out of the switch to the shared return below, which yields
            // the raw value as seconds.
            logger.warn("Unknown units for duration, using SECONDS: " + p.units);
            break;
        }
      } else {
        // Missing units take the same path as unknown ones: a warning is logged and the number is
        // returned as seconds.
        logger.warn("Missing units for duration, using SECONDS");
      }
      return result;
    }
    // Reached when DURATION is absent or has no numeric value; applyContext treats this null as an
    // error.
    return null;
  }

}
