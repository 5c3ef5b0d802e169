package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.HashSet;
import java.util.Set;
import z9.drivers.access.DataLayoutRef;
import z9.drivers.access.SerializableGeneralCredHolderRestriction;
import z9.drivers.access.SerializableGeneralCredRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement;
import z9.drivers.access.SerializableSpecificCredHolderRestriction;
import z9.drivers.access.SerializableSpecificCredRestriction;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TroubleState;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;

/**
 * These static converters translate in both directions between boolean flags, device action types
 * and device state enums. Every converter returns null for null input and for any value it does
 * not map.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade
{
  public static ActivityState toActivityState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ActivityState.ACTIVE : ActivityState.INACTIVE;
  }
  
  public static ConfigState toConfigState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ConfigState.ENABLED : ConfigState.DISABLED;
  }

  public static MaintenanceState toMaintenanceState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? MaintenanceState.MAINTENANCE : MaintenanceState.NO_MAINTENANCE;
  }

  @SuppressWarnings("boxing")
  public static CommState toCommState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? CommState.ONLINE : CommState.OFFLINE;
  }
  
  @SuppressWarnings("boxing")
  public static SecurityState toSecurityState(Boolean state)
  {
    if (null == state)
      return null;
    // Here true means alarm, so a true flag is the abnormal state. The same holds for trouble,
    // supervision fault and bypass below.
    return state ? SecurityState.ALARM : SecurityState.SECURE;
  }
 
  @SuppressWarnings("boxing")
  public static TroubleState toTroubleState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? TroubleState.TROUBLE : TroubleState.NO_TROUBLE;
  }
  
  @SuppressWarnings("boxing")
  public static SupervisionState toSupervisionState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? SupervisionState.FAULT : SupervisionState.NORMAL;
  }
  
  @SuppressWarnings("boxing")
  public static ArmingReadyState toArmingReadyState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ArmingReadyState.READY : ArmingReadyState.NOT_READY;
  }
  
  @SuppressWarnings("boxing")
  public static BypassState toBypassState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? BypassState.BYPASS : BypassState.NO_BYPASS;
  }
  
  /**
   * The actuator mapping includes REPEATING_PULSE, while the sensor variant maps only activate and
   * deactivate.
   */
  @CheckForNull
  public static ActivityState toActivityState_Actuator(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case ACTUATOR_ACTIVATE:
        return ActivityState.ACTIVE;
      case ACTUATOR_DEACTIVATE:
        return ActivityState.INACTIVE;
      case ACTUATOR_REPEATING_PULSE:
        return ActivityState.REPEATING_PULSE;
      default:
        return null;
    }
  }
  
  /**
   * This is the reverse of toActivityState_Actuator. Activity states other than these three, such
   * as WARNING, give null.
   */
  public static DevActionType activityStateToActuatorDevActionType(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case INACTIVE:
        return DevActionType.ACTUATOR_DEACTIVATE;
      case ACTIVE:
        return DevActionType.ACTUATOR_ACTIVATE;
      case REPEATING_PULSE:
        return DevActionType.ACTUATOR_REPEATING_PULSE;
      default:
        return null;
    }
  }
 
  @CheckForNull
  public static ActivityState toActivityState_Sensor(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case SENSOR_ACTIVATE:
        return ActivityState.ACTIVE;
      case SENSOR_DEACTIVATE:
        return ActivityState.INACTIVE;
      default:
        return null;
    }
  }
 
  @CheckForNull
  public static DoorLocalState toDoorLocalState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case DOOR_LOCAL_PRIVACY:
        return DoorLocalState.PRIVACY;
      case DOOR_LOCAL_ESCAPE_AND_RETURN:
        return DoorLocalState.ESCAPE_AND_RETURN;
      // A reset carries no local state, so it maps to null just like an unknown action. Callers
      // cannot tell the two cases apart by the result alone.
      case DOOR_LOCAL_RESET:
        return null;
      default:
        return null;
    }
  }
  
  public static DevActionType doorLocalStateToDevActionType(@CheckForNull DoorLocalState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case PRIVACY:
        return DevActionType.DOOR_LOCAL_PRIVACY;
      case ESCAPE_AND_RETURN:
        return DevActionType.DOOR_LOCAL_ESCAPE_AND_RETURN;
      default:
        return null;
    }
  }

  /**
   * The sensor and all three door aspects fold into one masking state. Use toDevAspect to recover
   * which door aspect the action belonged to.
   */
  @CheckForNull
  public static MaskingState toMaskingState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case SENSOR_MASK:
      case DOOR_FORCED_MASK:
      case DOOR_HELD_MASK:
      case DOOR_INTRUSION_MASK:
        return MaskingState.MASKED;
      case SENSOR_UNMASK:
      case DOOR_FORCED_UNMASK:
      case DOOR_HELD_UNMASK:
      case DOOR_INTRUSION_UNMASK:
        return MaskingState.UNMASKED;
      default:
        return null;
    }
  }
  
  public static DevActionType maskingStateToSensorDevActionType(@CheckForNull MaskingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case UNMASKED:
        return DevActionType.SENSOR_UNMASK;
      case MASKED:
        return DevActionType.SENSOR_MASK;
      default:
        return null;
    }    
  }
  
  public static DevActionType maskingStateToDoorIntrusionDevActionType(@CheckForNull MaskingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case UNMASKED:
        return DevActionType.DOOR_INTRUSION_UNMASK;
      case MASKED:
        return DevActionType.DOOR_INTRUSION_MASK;
      default:
        return null;
    }
  }
  
  /**
   * The aspect selects which door action family is used. Aspects other than DOOR_FORCED, DOOR_HELD
   * and INTRUSION give null.
   */
  public static DevActionType maskingStateToDoorDevActionType(@CheckForNull MaskingState state, DevAspect devAspect)
  {
    if (null == state)
      return null;
    if (null == devAspect)
      return null;
    switch (devAspect)
    {
      case DOOR_FORCED:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_FORCED_UNMASK;
          case MASKED:
            return DevActionType.DOOR_FORCED_MASK;
          default:
            return null;
        }
      case DOOR_HELD:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_HELD_UNMASK;
          case MASKED:
            return DevActionType.DOOR_HELD_MASK;
          default:
            return null;
        }
      case INTRUSION:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_INTRUSION_UNMASK;
          case MASKED:
            return DevActionType.DOOR_INTRUSION_MASK;
          default:
            return null;
        }
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static ArmingState toArmingState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      // Every arm variant maps to ARMED. The variant itself is kept only by toArmingTypeState.
      case CONTROLLED_AREA_ARM:
      case CONTROLLED_AREA_ARM_AWAY:
      case CONTROLLED_AREA_ARM_STAY:
      case CONTROLLED_AREA_ARM_INSTANT:
      case CONTROLLED_AREA_ARM_NIGHT:
      case SENSOR_ARM:
        return ArmingState.ARMED;
      case CONTROLLED_AREA_DISARM:
      case SENSOR_DISARM:
        return ArmingState.DISARMED;
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static ArmingTypeState toArmingTypeState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case CONTROLLED_AREA_ARM_AWAY:
        return ArmingTypeState.AWAY;
      case CONTROLLED_AREA_ARM_STAY:
        return ArmingTypeState.STAY;
      case CONTROLLED_AREA_ARM_INSTANT:
        return ArmingTypeState.INSTANT;
      case CONTROLLED_AREA_ARM_NIGHT:
        return ArmingTypeState.NIGHT;
      default:
        return null;
    }
  }
  
  public static DevActionType armingStateToSensorDevActionType(@CheckForNull ArmingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case ARMED:
        return DevActionType.SENSOR_ARM;
      case DISARMED:
        return DevActionType.SENSOR_DISARM;
      default:
        return null;
    }    
  }
  
  /**
   * With ARMED, a null arming type gives the plain CONTROLLED_AREA_ARM. An ArmingTypeState value
   * not listed below throws instead of returning null.
   */
  public static DevActionType armingStateToControlledAreaDevActionType(@CheckForNull ArmingState state, @CheckForNull ArmingTypeState armingTypeState)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case ARMED:
        {
          if (null == armingTypeState)
            return DevActionType.CONTROLLED_AREA_ARM;
          else
          switch (armingTypeState)
          {
            case AWAY:
              return DevActionType.CONTROLLED_AREA_ARM_AWAY;
            case STAY:
              return DevActionType.CONTROLLED_AREA_ARM_STAY;
            case INSTANT:
              return DevActionType.CONTROLLED_AREA_ARM_INSTANT;
            case NIGHT:
              return DevActionType.CONTROLLED_AREA_ARM_NIGHT;
            default:
              // This is the only converter that throws; all the other unmapped inputs return null.
              throw new IllegalArgumentException("Unknown ArmingTypeState for ARMED: " + armingTypeState);
          }
        }
      case DISARMED:
            // DISARMED ignores armingTypeState, so a type passed along with DISARMED is dropped.
            return DevActionType.CONTROLLED_AREA_DISARM;
      default:
        return null;
    }    
  }
  
  @CheckForNull
  public static ConfigState toConfigState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE:
        return ConfigState.ENABLED;
      case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE:
        return ConfigState.DISABLED;
      default:
        return null;
    }
  }

  @CheckForNull
  public static BypassState toBypassState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      // Both the sensor actions and the door intrusion actions fold into one bypass state. The
      // reverse converters choose the family.
      case SENSOR_UNBYPASS:
      case DOOR_INTRUSION_UNBYPASS:
        return BypassState.NO_BYPASS;
      case SENSOR_BYPASS:
      case DOOR_INTRUSION_BYPASS:
        return BypassState.BYPASS;
      default:
        return null;
    }
  }

  public static DevActionType bypassStateToSensorDevActionType(@CheckForNull BypassState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case NO_BYPASS:
        return DevActionType.SENSOR_UNBYPASS;
      case BYPASS:
        return DevActionType.SENSOR_BYPASS;
      default:
        return null;
    }    
  }
  
  public static DevActionType bypassStateToDoorIntrusionDevActionType(@CheckForNull BypassState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case NO_BYPASS:
        return DevActionType.DOOR_INTRUSION_UNBYPASS;
      case BYPASS:
        return DevActionType.DOOR_INTRUSION_BYPASS;
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static MaintenanceState toMaintenanceState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case MAINTENANCE:
        return MaintenanceState.MAINTENANCE;
      case NO_MAINTENANCE:
        return MaintenanceState.NO_MAINTENANCE;
      default:
        return null;
    }
  }

  public static DevActionType maintenanceStateToDevActionType(@CheckForNull MaintenanceState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case MAINTENANCE:
        return DevActionType.MAINTENANCE;
      case NO_MAINTENANCE:
        return DevActionType.NO_MAINTENANCE;
      default:
        return null;
    }
  }
  
  /**
   * Only door masking actions carry an aspect. Every other action gives null.
   */
  @CheckForNull
  public static DevAspect toDevAspect(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case DOOR_FORCED_MASK:
      case DOOR_FORCED_UNMASK:
      // The masking reset actions have no masking state in toMaskingState, but they still report
      // their aspect here.
      case DOOR_FORCED_MASKING_RESET:
        return DevAspect.DOOR_FORCED;
      case DOOR_HELD_MASK:
      case DOOR_HELD_UNMASK:
      case DOOR_HELD_MASKING_RESET:
        return DevAspect.DOOR_HELD;
      case DOOR_INTRUSION_MASK:
      case DOOR_INTRUSION_UNMASK:
      case DOOR_INTRUSION_MASKING_RESET:
        return DevAspect.INTRUSION;
      default:
        return null;
    }
  }
 
  @CheckForNull
  @SuppressWarnings("boxing")
  public static MaskingState toMaskingState(@CheckForNull Boolean state)
  {
    if (null == state)
      return null;
    return state ? MaskingState.MASKED : MaskingState.UNMASKED;
  }
  
  @CheckForNull
  @SuppressWarnings("boxing")
  public static ArmingState toArmingState(@CheckForNull Boolean state)
  {
    if (null == state)
      return null;
    return state ? ArmingState.ARMED : ArmingState.DISARMED;
  }
  
  /**
   * Here the activity is read as an "off primary" condition: ACTIVE means off primary power, not
   * powered.
   */
  @CheckForNull
  public static PowerState toPowerState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case INACTIVE:
        return PowerState.PRIMARY_POWER;
      case ACTIVE:
        return PowerState.OFF_PRIMARY_POWER;
      default:
        return null;
    }
  }

  @CheckForNull
  public static BatteryState toBatteryState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    // WARNING is mapped only for battery. The power and tamper converters return null for it.
    switch (state)
    {
      case INACTIVE:
        return BatteryState.BATTERY_OK;
      case ACTIVE:
        return BatteryState.BATTERY_FAIL;
      case WARNING:
        return BatteryState.BATTERY_LOW;
      default:
        return null;
    }
  }

  @CheckForNull
  public static TamperState toTamperState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
    case INACTIVE:
      return TamperState.NORMAL;
    case ACTIVE:
      return TamperState.TAMPER;
    default:
      return null;
    }
  }
  
  /**
   * Null stays null through both steps. true becomes ACTIVE, which becomes TAMPER.
   */
  @CheckForNull
  public static TamperState toTamperState(@CheckForNull Boolean state)
  {
    return toTamperState(toActivityState(state));
  }
  
  /**
   * Returns a new copy with the numeric unid and the string tag exchanged; the argument is never
   * modified. Example: unid 42 and tag "7" give unid 7 and tag "42". A null argument gives null.
   */
  public static DataLayoutRef swapUnidAndTag(@CheckForNull DataLayoutRef r)
  {
    if (null==r)
      return null;
    // Both values are read before the copy is changed, so each setter writes the original value of
    // the other field.
    Integer   unid  = r.getUnid();
    String    tag   = r.getTag();
    DataLayoutRef result = new DataLayoutRef(r);
    // Integer.valueOf throws NumberFormatException when the tag is not a decimal integer, such as
    // "A1" or "", so a tag must hold a number before it is swapped.
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    // The copy keeps the other field as it was when one side is null. With tag null and unid 42,
    // the result has tag "42" and still unid 42.
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtDevRef swapUnidAndTag(@CheckForNull EvtDevRef r)
  {
    if (null==r)
      return null;
    Integer   unid  = r.getUnid();
    String    tag   = r.getTag();
    EvtDevRef result = new EvtDevRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtCredRef swapUnidAndTag(@CheckForNull EvtCredRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtCredRef result = new EvtCredRef(r);
    // The nested template and type refs are swapped as well, so the whole cred reference comes out
    // in the same form. Each nested ref goes through its own null check.
    result.setCredTemplateRef(swapUnidAndTag(r.getCredTemplateRef()));
    result.setCredTypeRef(swapUnidAndTag(r.getCredTypeRef()));
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
 
  public static EvtAccountRef swapUnidAndTag(@CheckForNull EvtAccountRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtAccountRef result = new EvtAccountRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtNodeRef swapUnidAndTag(@CheckForNull EvtNodeRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtNodeRef result = new EvtNodeRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtPartitionRef swapUnidAndTag(@CheckForNull EvtPartitionRef r)
  {
    if (null==r)
      return null;
    Integer         unid   = r.getUnid();
    String          tag    = r.getTag();
    EvtPartitionRef result = new EvtPartitionRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static SerializableGeneralCredRestriction swapUnidAndTag(@CheckForNull SerializableGeneralCredRestriction r)
  {
    if (null==r)
      return null;
    SerializableGeneralCredRestriction result = new SerializableGeneralCredRestriction(r);
    // The nested specific restriction is swapped on the copy, so the argument's field still points
    // to the original object.
    result.specificCredRestriction = swapUnidAndTag(result.specificCredRestriction);
    return result;
  }  
  
  public static SerializableSpecificCredRestriction swapUnidAndTag(@CheckForNull SerializableSpecificCredRestriction r)
  {
    if (null==r)
      return null;
    SerializableSpecificCredRestriction result = new SerializableSpecificCredRestriction(r);
    // A new set is built instead of changing the copied one in place. A HashSet places members by
    // their current hash, and changing an element's unid or tag inside the set could leave it
    // where lookups no longer find it.
    Set<EvtCredRef> creds = new HashSet<EvtCredRef>();
    for(EvtCredRef cred: result.creds)
      creds.add(swapUnidAndTag(cred));
    result.creds = creds;
    return result;
  }  
  
  public static SerializableGeneralCredHolderRestriction swapUnidAndTag(@CheckForNull SerializableGeneralCredHolderRestriction r)
  {
    if (null==r)
      return null;
    SerializableGeneralCredHolderRestriction result = new SerializableGeneralCredHolderRestriction(r);
    // The nested specific holder restriction is swapped on the copy. A null nested restriction
    // stays null.
    result.specificCredHolderRestriction = swapUnidAndTag(result.specificCredHolderRestriction);
    return result;
  }  
  
  public static SerializableSpecificCredHolderRestriction swapUnidAndTag(@CheckForNull SerializableSpecificCredHolderRestriction r)
  {
    if (null==r)
      return null;
    SerializableSpecificCredHolderRestriction result = new SerializableSpecificCredHolderRestriction(r);
    // A fresh set is used here for the same reason as the cred set: swapped elements are hashed
    // again. Entries that are equal after the swap merge into one.
    Set<EvtCredHolderRef> credHolders = new HashSet<EvtCredHolderRef>();
    for(EvtCredHolderRef credHolder: result.credHolders)
      credHolders.add(swapUnidAndTag(credHolder));
    result.credHolders = credHolders;
    return result;
  }  
  
  public static SerializableMultiCredDoorAccessRestriction swapUnidAndTag(@CheckForNull SerializableMultiCredDoorAccessRestriction r)
  {
    if (null==r)
      return null;
    // The result starts empty and is filled only with swapped elements. Any field of the
    // restriction other than elements is not carried over.
    SerializableMultiCredDoorAccessRestriction result = new SerializableMultiCredDoorAccessRestriction();
    for(SerializableMultiCredDoorAccessRestrictionElement e: r.elements)
    {
      // Each element is copied before the swap and then copied again inside the element overload,
      // so the input list is never altered.
      result.elements.add(swapUnidAndTag(new SerializableMultiCredDoorAccessRestrictionElement(e)));
    }
    return result;
  }  
  
  public static SerializableMultiCredDoorAccessRestrictionElement swapUnidAndTag(@CheckForNull SerializableMultiCredDoorAccessRestrictionElement e)
  {
    if (null==e)
      return null;
    SerializableMultiCredDoorAccessRestrictionElement result = new SerializableMultiCredDoorAccessRestrictionElement(e);
    // Both type refs are swapped in place on the copy. A null ref stays null.
    result.credType        = swapUnidAndTag(result.credType);
    result.credHolderType  = swapUnidAndTag(result.credHolderType);
    return result;
  }
  
  public static EvtCredTemplateRef swapUnidAndTag(@CheckForNull EvtCredTemplateRef r)
  {
    if (null==r)
      return null;
    Integer        unid  = r.getUnid();
    String         tag   = r.getTag();
    EvtCredTemplateRef result = new EvtCredTemplateRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
}
