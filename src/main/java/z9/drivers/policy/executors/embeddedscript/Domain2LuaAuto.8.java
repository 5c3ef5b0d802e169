package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Map;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.dev.types.CameraSubject;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Display;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.VMS;
import z9.om.policy.Policy;
import z9.om.policy.templated.TemplatedPolicy;

/**
 * Conversions that turn device-domain objects into Lua tables for the embedded script executor.
 */
 @Obfuscate
public class Domain2LuaAuto
{
//region Object: Dev
//region Object: AnalogSensorRange
public static final LuaTable toLuaTable(@CheckForNull AnalogSensorRange o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "version", o.getVersion());
set(t, "created", String.valueOf(o.getCreated()));
set(t, "createdBy", o.getCreatedBy());
set(t, "lastModified", String.valueOf(o.getLastModified()));
set(t, "lastModifiedBy", o.getLastModifiedBy());
set(t, "tag", o.getTag());
set(t, "uuid", o.getUuid());
set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
set(t, "name", o.getName());
set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
set(t, "unid", o.getUnid());
set(t, "criticalLo", o.getCriticalLo());
set(t, "warnLo", o.getWarnLo());
set(t, "warnHi", o.getWarnHi());
set(t, "criticalHi", o.getCriticalHi());
set(t, "comments", o.getComments());
// A null argument returns null, which leaves the field absent when a parent stores it. The created
// and lastModified timestamps pass through String.valueOf, so a null timestamp reaches Lua as the
// text "null", not as nil.
return (t); }
//endregion

//region Object: ApbConfig
public static final LuaTable toLuaTable(@CheckForNull ApbConfig o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "apbMethod", o.getApbMethod());
set(t, "apbMode", o.getApbMode());
set(t, "apbTimed", o.getApbTimed());
set(t, "apbTimedDuration", o.getApbTimedDuration());
// Null input returns null. Fields are copied as they are, with no defaults filled in.
return (t); }
//endregion

//region Object: ApbConfig_DataTemplateApplication
public static final LuaTable toLuaTable(@CheckForNull ApbConfig_DataTemplateApplication o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "applyApbMethod", o.getApplyApbMethod());
set(t, "applyApbMode", o.getApplyApbMode());
set(t, "applyApbTimed", o.getApplyApbTimed());
set(t, "applyApbTimedDuration", o.getApplyApbTimedDuration());
// Null input returns null. The apply* flags are copied one for one to same-named keys.
return (t); }
//endregion

//region Object: CredReaderCommTypeRestriction
public static final LuaTable toLuaTable(@CheckForNull CredReaderCommTypeRestriction o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
// A null list is left out of the table entirely, so scripts see nil for the field rather than an
// empty array; an empty list still yields an empty table. Elements are stored at Lua indices
// starting at 1, in the list's iteration order, so ipairs and # work on the result.
if (null!=o.getCredReaderCommTypes())
{LuaTable a=new LuaTable(); int i=1; for (CredReaderCommType e: o.getCredReaderCommTypes()) { set(a, i++, e);} set(t, "credReaderCommTypes", a); }
set(t, "invert", o.getInvert());
// Null input returns null. invert is written even when the list above was skipped.
return (t); }
//endregion

//region Object: CredReaderDisplayConfig
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayConfig o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "version", o.getVersion());
set(t, "created", String.valueOf(o.getCreated()));
set(t, "createdBy", o.getCreatedBy());
set(t, "lastModified", String.valueOf(o.getLastModified()));
set(t, "lastModifiedBy", o.getLastModifiedBy());
set(t, "tag", o.getTag());
set(t, "uuid", o.getUuid());
set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
set(t, "name", o.getName());
set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
set(t, "unid", o.getUnid());
set(t, "comments", o.getComments());
// Each element is converted in full by the CredReaderDisplayConfigElement overload, which also
// converts its nested pattern. A null element in the list gives a null slot.
if (null!=o.getElements())
{LuaTable a=new LuaTable(); int i=1; for (CredReaderDisplayConfigElement e: o.getElements()) { set(a, i++, toLuaTable(e));} set(t, "elements", a); }
set(t, "num", o.getNum());
// Null input returns null, and num is set after elements.
return (t); }
//endregion

//region Object: CredReaderDisplayConfigElement
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayConfigElement o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "unid", o.getUnid());
set(t, "doorModeType", o.getDoorModeType());
set(t, "state", o.getState());
set(t, "pattern", toLuaTable(o.getPattern()));
// Null input returns null. pattern is converted by the CredReaderDisplayPattern overload, so a
// null pattern leaves the key absent.
return (t); }
//endregion

//region Object: CredReaderDisplayPattern
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayPattern o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
// Each map entry becomes a {key=..., value=...} table in a 1-based array instead of a keyed Lua
// table, so the integer keys stay readable as values and the array order follows the map's
// entrySet iteration. With two entries, scripts see ledPatterns[1].key and ledPatterns[2].value.
if (null!=o.getLedPatterns())
{LuaTable a=new LuaTable(); int i=1; for (Map.Entry<Integer, CredReaderLedDisplayPattern> e: o.getLedPatterns().entrySet()) { LuaTable bEntry=new LuaTable(); set(bEntry, "key", e.getKey()); set(bEntry, "value", toLuaTable(e.getValue())); set(a, i++, bEntry);} set(t, "ledPatterns", a); }
set(t, "beeperActivityState", o.getBeeperActivityState());
set(t, "beeperPattern", toLuaTable(o.getBeeperPattern()));
set(t, "textLine0", toLuaTable(o.getTextLine0()));
set(t, "textLine1", toLuaTable(o.getTextLine1()));
set(t, "textDuration", o.getTextDuration());
// Null input returns null. Nested beeper and text values are converted by their own overloads and
// stay nil when null.
return (t); }
//endregion

//region Object: CredReaderLedDisplayPattern
public static final LuaTable toLuaTable(@CheckForNull CredReaderLedDisplayPattern o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "ledActivityState", o.getLedActivityState());
set(t, "ledPattern", toLuaTable(o.getLedPattern()));
set(t, "activeLedColor", o.getActiveLedColor());
set(t, "inactiveLedColor", o.getInactiveLedColor());
set(t, "followIndex", o.getFollowIndex());
set(t, "activeLedColorRgb", toLuaTable(o.getActiveLedColorRgb()));
set(t, "inactiveLedColorRgb", toLuaTable(o.getInactiveLedColorRgb()));
// Null input returns null. The RGB colour objects go through their own overloads, separate from
// the plain colour fields.
return (t); }
//endregion

//region Object: Dev
public static final LuaTable toLuaTable(@CheckForNull Dev o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "version", o.getVersion());
set(t, "created", String.valueOf(o.getCreated()));
set(t, "createdBy", o.getCreatedBy());
set(t, "lastModified", String.valueOf(o.getLastModified()));
set(t, "lastModifiedBy", o.getLastModifiedBy());
set(t, "tag", o.getTag());
set(t, "uuid", o.getUuid());
set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
set(t, "name", o.getName());
set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
set(t, "externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
set(t, "externalId", o.getExternalId());
set(t, "unid", o.getUnid());
set(t, "comments", o.getComments());
set(t, "inheritPartition", o.getInheritPartition());
set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
set(t, "GPSLoc", toLuaTable(o.getGPSLoc()));
set(t, "GPSExtent", toLuaTable(o.getGPSExtent()));
set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
set(t, "address", o.getAddress());
set(t, "logicalAddress", o.getLogicalAddress());
set(t, "macAddress", o.getMacAddress());
set(t, "serialNum", o.getSerialNum());
set(t, "enabled", o.getEnabled());
set(t, "port", o.getPort());
set(t, "speed", o.getSpeed());
set(t, "devType", o.getDevType());
set(t, "externalDevTypeText", o.getExternalDevTypeText());
set(t, "externalDevTypeId", o.getExternalDevTypeId());
set(t, "devSubType", o.getDevSubType());
set(t, "devMod", o.getDevMod());
set(t, "devAddrSpace", o.getDevAddrSpace());
set(t, "commFamily", o.getCommFamily());
set(t, "devPlatform", o.getDevPlatform());
set(t, "externalDevModText", o.getExternalDevModText());
set(t, "externalDevModId", o.getExternalDevModId());
set(t, "devModConfig", toLuaTable(o.getDevModConfig()));
set(t, "devUse", o.getDevUse());
set(t, "zoneType", o.getZoneType());
set(t, "physicalParent", toLuaTable_AsRef(o.getPhysicalParent(), "Dev"));
set(t, "logicalParent", toLuaTable_AsRef(o.getLogicalParent(), "Dev"));
set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
set(t, "inheritanceType_Loc", o.getInheritanceType_Loc());
set(t, "inheritanceType_Partition", o.getInheritanceType_Partition());
set(t, "inheritanceType_GPS", o.getInheritanceType_GPS());
set(t, "inheritanceType_StreetAddr", o.getInheritanceType_StreetAddr());
set(t, "inheritanceType_TimeZone", o.getInheritanceType_TimeZone());
set(t, "timeZone", o.getTimeZone());
set(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
set(t, "autoSetName", o.getAutoSetName());
set(t, "devDataTemplate", toLuaTable_AsRef(o.getDevDataTemplate(), "DevDataTemplate"));
set(t, "secondaryDevDataTemplate", toLuaTable_AsRef(o.getSecondaryDevDataTemplate(), "DevDataTemplate"));
// Templated policies are converted in full, while the child device and policy lists below go
// through toLuaTable_AsRef. Mixing the two keeps the Dev table from pulling in whole related
// devices, which could otherwise recurse through parent and child links.
if (null!=o.getTemplatedPolicies())
{LuaTable a=new LuaTable(); int i=1; for (TemplatedPolicy e: o.getTemplatedPolicies()) { set(a, i++, toLuaTable(e));} set(t, "templatedPolicies", a); }
set(t, "applyDevDataTemplate", o.getApplyDevDataTemplate());
set(t, "applySecondaryDevDataTemplate", o.getApplySecondaryDevDataTemplate());
set(t, "site", toLuaTable_AsRef(o.getSite(), "Site"));
if (null!=o.getLogicalChildren())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: o.getLogicalChildren()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "logicalChildren", a); }
if (null!=o.getPhysicalChildren())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: o.getPhysicalChildren()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "physicalChildren", a); }
if (null!=o.getPolicies())
{LuaTable a=new LuaTable(); int i=1; for (Policy e: o.getPolicies()) { set(a, i++, toLuaTable_AsRef(e, "Policy"));} set(t, "policies", a); }
/*Abstract Type: DevType*/
if ((DevType.ACTUATOR==o.getDevType()))
{
// proxySafeCast is used instead of a plain Java cast because the Dev passed in may be a proxy
// rather than an Actuator instance. The getDevType check above is what decides which subtype to
// cast to.
Actuator oCast=ObjectModel.proxySafeCast(o, Actuator.class);
set(t, "actuatorConfig", toLuaTable(oCast.getActuatorConfig()));
set(t, "actuatorCapabilities", toLuaTable(oCast.getActuatorCapabilities()));
}
else if ((DevType.CAMERA==o.getDevType()))
{
Camera oCast=ObjectModel.proxySafeCast(o, Camera.class);
set(t, "cameraConfig", toLuaTable(oCast.getCameraConfig()));
set(t, "cameraCapabilities", toLuaTable(oCast.getCameraCapabilities()));
// As with other lists, a null subjects or ptzPresets list leaves the key unset instead of storing
// an empty table.
if (null!=oCast.getSubjects())
{LuaTable a=new LuaTable(); int i=1; for (CameraSubject e: oCast.getSubjects()) { set(a, i++, toLuaTable(e));} set(t, "subjects", a); }
if (null!=oCast.getPtzPresets())
{LuaTable a=new LuaTable(); int i=1; for (CameraPtzPreset e: oCast.getPtzPresets()) { set(a, i++, toLuaTable(e));} set(t, "ptzPresets", a); }
}
else if ((DevType.CONTROLLED_AREA==o.getDevType()))
{
ControlledArea oCast=ObjectModel.proxySafeCast(o, ControlledArea.class);
set(t, "controlledAreaConfig", toLuaTable(oCast.getControlledAreaConfig()));
set(t, "controlledAreaCapabilities", toLuaTable(oCast.getControlledAreaCapabilities()));
}
else if ((DevType.IO_CONTROLLER==o.getDevType()))
{
Controller oCast=ObjectModel.proxySafeCast(o, Controller.class);
set(t, "controllerConfig", toLuaTable(oCast.getControllerConfig()));
set(t, "controllerCapabilities", toLuaTable(oCast.getControllerCapabilities()));
}
else if ((DevType.CRED_READER==o.getDevType()))
{
CredReader oCast=ObjectModel.proxySafeCast(o, CredReader.class);
set(t, "credReaderConfig", toLuaTable(oCast.getCredReaderConfig()));
set(t, "credReaderCapabilities", toLuaTable(oCast.getCredReaderCapabilities()));
}
else if ((DevType.CRED_READER_OUTPUT==o.getDevType()))
{
CredReaderOutput oCast=ObjectModel.proxySafeCast(o, CredReaderOutput.class);
set(t, "credReaderOutputConfig", toLuaTable(oCast.getCredReaderOutputConfig()));
set(t, "credReaderOutputCapabilities", toLuaTable(oCast.getCredReaderOutputCapabilities()));
}
else if ((DevType.DEV_GROUP==o.getDevType()))
{
DevGroup oCast=ObjectModel.proxySafeCast(o, DevGroup.class);
set(t, "devGroupConfig", toLuaTable(oCast.getDevGroupConfig()));
set(t, "devGroupCapabilities", toLuaTable(oCast.getDevGroupCapabilities()));
// Group members are stored as references, not full tables, in the same way as logicalChildren and
// physicalChildren.
if (null!=oCast.getMembers())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: oCast.getMembers()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "members", a); }
}
else if ((DevType.DISPLAY==o.getDevType()))
{
Display oCast=ObjectModel.proxySafeCast(o, Display.class);
set(t, "displayConfig", toLuaTable(oCast.getDisplayConfig()));
set(t, "displayCapabilities", toLuaTable(oCast.getDisplayCapabilities()));
}
else if ((DevType.DOOR==o.getDevType()))
{
// exitArea and entryArea are stored as ControlledArea references, so scripts receive a reference
// table and not the full area.
Door oCast=ObjectModel.proxySafeCast(o, Door.class);
set(t, "doorConfig", toLuaTable(oCast.getDoorConfig()));
set(t, "doorCapabilities", toLuaTable(oCast.getDoorCapabilities()));
set(t, "exitArea", toLuaTable_AsRef(oCast.getExitArea(), "ControlledArea"));
set(t, "entryArea", toLuaTable_AsRef(oCast.getEntryArea(), "ControlledArea"));
}
else if ((DevType.ELEVATOR==o.getDevType()))
{
Elevator oCast=ObjectModel.proxySafeCast(o, Elevator.class);
set(t, "elevatorConfig", toLuaTable(oCast.getElevatorConfig()));
set(t, "elevatorCapabilities", toLuaTable(oCast.getElevatorCapabilities()));
}
else if ((DevType.ELEVATOR_FLOOR==o.getDevType()))
{
ElevatorFloor oCast=ObjectModel.proxySafeCast(o, ElevatorFloor.class);
set(t, "elevatorFloorConfig", toLuaTable(oCast.getElevatorFloorConfig()));
set(t, "elevatorFloorCapabilities", toLuaTable(oCast.getElevatorFloorCapabilities()));
}
else if ((DevType.EXTERNAL_OTHER_DEV==o.getDevType()))
{
ExternalOtherDev oCast=ObjectModel.proxySafeCast(o, ExternalOtherDev.class);
set(t, "externalOtherConfig", toLuaTable(oCast.getExternalOtherConfig()));
set(t, "externalOtherCapabilities", toLuaTable(oCast.getExternalOtherCapabilities()));
}
else if ((DevType.EXTERNAL_SYSTEM_DEV==o.getDevType()))
{
ExternalSystemDev oCast=ObjectModel.proxySafeCast(o, ExternalSystemDev.class);
set(t, "externalSystemConfig", toLuaTable(oCast.getExternalSystemConfig()));
set(t, "externalSystemCapabilities", toLuaTable(oCast.getExternalSystemCapabilities()));
}
else if ((DevType.KEYPAD==o.getDevType()))
{
Keypad oCast=ObjectModel.proxySafeCast(o, Keypad.class);
set(t, "keypadConfig", toLuaTable(oCast.getKeypadConfig()));
set(t, "keypadCapabilities", toLuaTable(oCast.getKeypadCapabilities()));
}
else if ((DevType.NODE_DEV==o.getDevType()))
{
NodeDev oCast=ObjectModel.proxySafeCast(o, NodeDev.class);
set(t, "nodeDevConfig", toLuaTable(oCast.getNodeDevConfig()));
set(t, "nodeDevCapabilities", toLuaTable(oCast.getNodeDevCapabilities()));
}
else if ((DevType.PSMS==o.getDevType()))
{
PSMS oCast=ObjectModel.proxySafeCast(o, PSMS.class);
set(t, "PSMSConfig", toLuaTable(oCast.getPSMSConfig()));
set(t, "PSMSCapabilities", toLuaTable(oCast.getPSMSCapabilities()));
}
else if ((DevType.SENSOR==o.getDevType()))
{
Sensor oCast=ObjectModel.proxySafeCast(o, Sensor.class);
set(t, "sensorConfig", toLuaTable(oCast.getSensorConfig()));
set(t, "sensorCapabilities", toLuaTable(oCast.getSensorCapabilities()));
}
else if ((DevType.VMS==o.getDevType()))
{
VMS oCast=ObjectModel.proxySafeCast(o, VMS.class);
set(t, "VMSConfig", toLuaTable(oCast.getVMSConfig()));
set(t, "VMSCapabilities", toLuaTable(oCast.getVMSCapabilities()));
}
// The Dev table is returned whether or not a subtype branch ran.
return (t); }
//endregion

//region Object: DevAncestorRestriction
public static final LuaTable toLuaTable(@CheckForNull DevAncestorRestriction o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "devAncestor", toLuaTable_AsRef(o.getDevAncestor(), "Dev"));
// Null input returns null. devAncestor is stored only as a Dev reference.
return (t); }
//endregion

//endregion

}
