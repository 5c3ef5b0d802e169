package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevLicense;
import z9.om.dev.DevType;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;

/**
 * Converts domain objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {

    /**
     * Builds a Lua table holding the common device template fields, the three lists and the single
     * config that matches devType. Returns null for null input, which lets nested fields convert
     * through the same call without a guard.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevDataTemplate o)
    {
        if (o == null) {
            return null;
        }
        LuaTable t = new LuaTable();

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
        set(t, "applyComments", o.getApplyComments());
        set(t, "inheritPartition", o.getInheritPartition());
        set(t, "applyInheritPartition", o.getApplyInheritPartition());
        set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
        set(t, "applyLoc", o.getApplyLoc());
        set(t, "address", o.getAddress());
        set(t, "applyAddress", o.getApplyAddress());
        set(t, "logicalAddress", o.getLogicalAddress());
        set(t, "applyLogicalAddress", o.getApplyLogicalAddress());
        set(t, "enabled", o.getEnabled());
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "port", o.getPort());
        set(t, "applyPort", o.getApplyPort());
        set(t, "speed", o.getSpeed());
        set(t, "applySpeed", o.getApplySpeed());
        set(t, "devType", o.getDevType());
        set(t, "devSubType", o.getDevSubType());
        set(t, "applyDevSubType", o.getApplyDevSubType());
        set(t, "devMod", o.getDevMod());
        set(t, "applyDevMod", o.getApplyDevMod());
        set(t, "devAddrSpace", o.getDevAddrSpace());
        set(t, "applyDevAddrSpace", o.getApplyDevAddrSpace());
        set(t, "commFamily", o.getCommFamily());
        set(t, "applyCommFamily", o.getApplyCommFamily());
        set(t, "devPlatform", o.getDevPlatform());
        set(t, "applyDevPlatform", o.getApplyDevPlatform());
        set(t, "devModConfig", toLuaTable(o.getDevModConfig()));
        set(t, "devUse", o.getDevUse());
        set(t, "applyDevUse", o.getApplyDevUse());
        set(t, "zoneType", o.getZoneType());
        set(t, "applyZoneType", o.getApplyZoneType());
        set(t, "physicalParent", toLuaTable_AsRef(o.getPhysicalParent(), "DevDataTemplate"));
        set(t, "logicalParent", toLuaTable_AsRef(o.getLogicalParent(), "DevDataTemplate"));
        set(t, "timeZone", o.getTimeZone());
        set(t, "applyTimeZone", o.getApplyTimeZone());
        set(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
        set(t, "applyIgnoreDaylightSavings", o.getApplyIgnoreDaylightSavings());
        set(t, "autoSetName", o.getAutoSetName());
        set(t, "applyAutoSetName", o.getApplyAutoSetName());
        set(t, "matchDevMod", o.getMatchDevMod());
        set(t, "matchDevSubType", o.getMatchDevSubType());
        set(t, "matchDevPlatform", o.getMatchDevPlatform());
        set(t, "matchAddress", o.getMatchAddress());
        // A null list leaves "templatedPolicies" absent, while an empty list gives an empty table,
        // so a script can tell "not set" from "none". Unlike the child lists, each policy is
        // converted in full rather than as a reference.
        if (o.getTemplatedPolicies() != null) {
            LuaTable a = new LuaTable();
            // Lua sequences start at index 1, so a list of three policies fills keys 1, 2 and 3
            // and the # operator counts them. Starting at 0 would hide the first element from
            // ipairs.
            int i = 1;
            for (TemplatedPolicyDataTemplate e : o.getTemplatedPolicies())
                set(a, i++, toLuaTable(e));
            set(t, "templatedPolicies", a);
        }
        set(t, "type", o.getType());
        set(t, "matchDevUse", o.getMatchDevUse());
        set(t, "applyTemplatedPolicies", o.getApplyTemplatedPolicies());
        set(t, "applyLogicalParent", o.getApplyLogicalParent());
        set(t, "internal", o.getInternal());
        set(t, "matchLogicalAddress", o.getMatchLogicalAddress());
        // Children are emitted as references, not full tables. A child that refers back through
        // its parent would otherwise recurse without end, and whole subtrees would be copied into
        // the script.
        if (o.getLogicalChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (DevDataTemplate e : o.getLogicalChildren())
                set(a, i++, toLuaTable_AsRef(e, "DevDataTemplate"));
            set(t, "logicalChildren", a);
        }
        if (o.getPhysicalChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (DevDataTemplate e : o.getPhysicalChildren())
                set(a, i++, toLuaTable_AsRef(e, "DevDataTemplate"));
            set(t, "physicalChildren", a);
        }

        // Only the branch matching devType adds a type-specific config key; a devType outside
        // these branches, including null, yields a table with the common fields only. The devType
        // check comes before the cast, so each cast targets the data template class paired with
        // that type.
        if (o.getDevType() == DevType.ACTUATOR) {
            ActuatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ActuatorDataTemplate.class);
            set(t, "actuatorConfig", toLuaTable(oCast.getActuatorConfig()));
        } else if (o.getDevType() == DevType.CAMERA) {
            CameraDataTemplate oCast = ObjectModel.proxySafeCast(o, CameraDataTemplate.class);
            set(t, "cameraConfig", toLuaTable(oCast.getCameraConfig()));
        } else if (o.getDevType() == DevType.CONTROLLED_AREA) {
            ControlledAreaDataTemplate oCast = ObjectModel.proxySafeCast(o, ControlledAreaDataTemplate.class);
            set(t, "controlledAreaConfig", toLuaTable(oCast.getControlledAreaConfig()));
        } else if (o.getDevType() == DevType.IO_CONTROLLER) {
            ControllerDataTemplate oCast = ObjectModel.proxySafeCast(o, ControllerDataTemplate.class);
            set(t, "controllerConfig", toLuaTable(oCast.getControllerConfig()));
        } else if (o.getDevType() == DevType.CRED_READER) {
            CredReaderDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderDataTemplate.class);
            set(t, "credReaderConfig", toLuaTable(oCast.getCredReaderConfig()));
        } else if (o.getDevType() == DevType.CRED_READER_OUTPUT) {
            CredReaderOutputDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderOutputDataTemplate.class);
            set(t, "credReaderOutputConfig", toLuaTable(oCast.getCredReaderOutputConfig()));
        } else if (o.getDevType() == DevType.DEV_GROUP) {
            DevGroupDataTemplate oCast = ObjectModel.proxySafeCast(o, DevGroupDataTemplate.class);
            set(t, "devGroupConfig", toLuaTable(oCast.getDevGroupConfig()));
        } else if (o.getDevType() == DevType.DISPLAY) {
            DisplayDataTemplate oCast = ObjectModel.proxySafeCast(o, DisplayDataTemplate.class);
            set(t, "displayConfig", toLuaTable(oCast.getDisplayConfig()));
        } else if (o.getDevType() == DevType.DOOR) {
            DoorDataTemplate oCast = ObjectModel.proxySafeCast(o, DoorDataTemplate.class);
            set(t, "doorConfig", toLuaTable(oCast.getDoorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR) {
            ElevatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorDataTemplate.class);
            set(t, "elevatorConfig", toLuaTable(oCast.getElevatorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR_FLOOR) {
            ElevatorFloorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorFloorDataTemplate.class);
            set(t, "elevatorFloorConfig", toLuaTable(oCast.getElevatorFloorConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_OTHER_DEV) {
            ExternalOtherDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalOtherDevDataTemplate.class);
            set(t, "externalOtherConfig", toLuaTable(oCast.getExternalOtherConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_SYSTEM_DEV) {
            ExternalSystemDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalSystemDevDataTemplate.class);
            set(t, "externalSystemConfig", toLuaTable(oCast.getExternalSystemConfig()));
        } else if (o.getDevType() == DevType.KEYPAD) {
            KeypadDataTemplate oCast = ObjectModel.proxySafeCast(o, KeypadDataTemplate.class);
            set(t, "keypadConfig", toLuaTable(oCast.getKeypadConfig()));
        } else if (o.getDevType() == DevType.NODE_DEV) {
            NodeDevDataTemplate oCast = ObjectModel.proxySafeCast(o, NodeDevDataTemplate.class);
            set(t, "nodeDevConfig", toLuaTable(oCast.getNodeDevConfig()));
        } else if (o.getDevType() == DevType.PSMS) {
            // The keys "PSMSConfig" and "VMSConfig" keep their uppercase prefix, unlike the other
            // camel-case config keys. Scripts must use exactly these names.
            PSMSDataTemplate oCast = ObjectModel.proxySafeCast(o, PSMSDataTemplate.class);
            set(t, "PSMSConfig", toLuaTable(oCast.getPSMSConfig()));
        } else if (o.getDevType() == DevType.SENSOR) {
            SensorDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorDataTemplate.class);
            set(t, "sensorConfig", toLuaTable(oCast.getSensorConfig()));
        } else if (o.getDevType() == DevType.VMS) {
            VMSDataTemplate oCast = ObjectModel.proxySafeCast(o, VMSDataTemplate.class);
            set(t, "VMSConfig", toLuaTable(oCast.getVMSConfig()));
        }

        return t;
    }

    /**
     * Converts a group restriction into a table holding a reference to the group and the invert
     * flag. Returns null for null input.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevGroupRestriction o)
    {
        if (o == null) {
            return null;
        }
        LuaTable t = new LuaTable();

        set(t, "devGroup", toLuaTable_AsRef(o.getDevGroup(), "DevGroup"));
        set(t, "invert", o.getInvert());

        return t;
    }

    /**
     * Converts a license into its unid, its raw bytes and a reference to the owning device.
     * Returns null for null input.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevLicense o)
    {
        if (o == null) {
            return null;
        }
        LuaTable t = new LuaTable();

        set(t, "unid", o.getUnid());
        set(t, "rawLicenseBytes", LuaString.valueOf(o.getRawLicenseBytes()));
        set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));

        return t;
    }

}
