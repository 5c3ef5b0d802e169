/*
 * Lists the modules (screens) of the user interface and pairs each constant with the module name
 * the web application uses for it, given to the constructor and read through getWebAppModuleName.
 * Since JAXB writes an enum that has no XmlEnumValue by its constant name, the XML form is the
 * constant name and not the web name: renaming a constant changes the serialized value, while
 * changing its string argument does not.
 */
package z9.om.ui;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Corresponds to a module (screen) in the user interface.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "Module", namespace = "minotro.com")
public enum Module
{
    /**
     * Web names come from the constructor argument and are not derived from the constant: most are
     * the constant in lower camel case, such as DOOR_STATUS to doorStatus, but several below
     * differ, so look each one up here rather than computing it.
     */
    @ApiDocumentation("Home screen")
    HOME("home"),
    @ApiDocumentation("Help")
    HELP_DOC("helpDoc"),
    @ApiDocumentation("Events")
    EVT("evt"),
    @ApiDocumentation("Controller Status")
    CONTROLLER_STATUS("controllerStatus"),
    @ApiDocumentation("Door Status")
    DOOR_STATUS("doorStatus"),
    /**
     * The documented labels for this and the next constant use Input and Output, while the
     * constant and the web name use sensor and actuator, so a search by one wording misses the
     * other.
     */
    @ApiDocumentation("Input Status")
    SENSOR_STATUS("sensorStatus"),
    @ApiDocumentation("Output Status")
    ACTUATOR_STATUS("actuatorStatus"),
    @ApiDocumentation("Reports")
    REPORT("report"),
    @ApiDocumentation("Credentials")
    CRED("cred"),
    @ApiDocumentation("Access Levels")
    DOOR_ACCESS_PRIV("doorAccessPriv"),
    @ApiDocumentation("Schedules")
    SCHED("sched"),
    @ApiDocumentation("Special Days")
    HOL("hol"),
    @ApiDocumentation("Devices")
    DEV("dev"),
    @ApiDocumentation("Policies")
    POLICY("policy"),
    @ApiDocumentation("Notification Policies")
    NOTIFICATION("notification"),
    @ApiDocumentation("Departments")
    DEPT("dept"),
    @ApiDocumentation("Mail Distribution Lists")
    MAIL_DISTRIBUTION_LIST("mailDistributionList"),
    @ApiDocumentation("Application credentials")
    APP_CRED("appCred"),
    @ApiDocumentation("Backups")
    BACKUP("backup"),
    @ApiDocumentation("Archives")
    ARCHIVE("archive"),
    @ApiDocumentation("System configuration")
    CONFIG("config"),
    @ApiDocumentation("Mail configuration")
    MAIL("mail"),
    @ApiDocumentation("Date and time")
    TIME("time"),
    @ApiDocumentation("Network configuration")
    NETWORK("network"),
    @ApiDocumentation("Credential templates")
    CRED_TEMPLATE("credTemplate"),
    @ApiDocumentation("Data formats")
    DATA_FORMAT("dataFormat"),
    @ApiDocumentation("Data layouts")
    DATA_LAYOUT("dataLayout"),
    @ApiDocumentation("Credential holders")
    CRED_HOLDER("credHolder"),
    @ApiDocumentation("Controlled Areas")
    CONTROLLED_AREA("controlledArea"),
    @ApiDocumentation("Doors")
    DOOR("door"),
    @ApiDocumentation("Controllers")
    IO_CONTROLLER("ioController"),
    @ApiDocumentation("Sub-Controllers")
    IO_CONTROLLER_SUB("ioControllerSub"),
    @ApiDocumentation("Group Codes")
    GROUP_CODE("groupCode"),
    @ApiDocumentation("Application Privileges")
    APP_PRIV("appPriv"),
    /**
     * Report-backed modules named without a REPORT_ prefix, such as this one and AUDIT, keep the
     * plain lower camel case web name.
     */
    @ApiDocumentation("Module for the corresponding Report: CRED_HOLDER_MUSTER")
    CRED_HOLDER_MUSTER("credHolderMuster"),
    @ApiDocumentation("Credential Designs")
    CRED_DESIGN("credDesign"),
    @ApiDocumentation("Controller Templates")
    IO_CONTROLLER_DATA_TEMPLATE("ioControllerDataTemplate"),
    @ApiDocumentation("Sub-Controller Templates")
    IO_CONTROLLER_SUB_DATA_TEMPLATE("ioControllerSubDataTemplate"),
    @ApiDocumentation("Door Templates")
    DOOR_DATA_TEMPLATE("doorDataTemplate"),
    @ApiDocumentation("Door Display Templates")
    DOOR_DISPLAY_DATA_TEMPLATE("doorDisplayDataTemplate"),
    @ApiDocumentation("External Intrusion Controlled Areas")
    CONTROLLED_AREA_EXTERNAL_INTRUSION("controlledAreaExternalIntrusion"),
    @ApiDocumentation("Door Mode Schedules")
    SCHED_DOOR_MODE("schedDoorMode"),
    @ApiDocumentation("Credential Reader Outputs")
    CRED_READER_OUTPUT("credReaderOutput"),
    @ApiDocumentation("Module for the corresponding Report: AUDIT")
    AUDIT("audit"),
    @ApiDocumentation("Storage Locker Monitor")
    STORAGE_MONITOR("storageMonitor"),
    @ApiDocumentation("Location Types")
    LOC_TYPE("locType"),
    @ApiDocumentation("Locations")
    LOC("loc"),
    @ApiDocumentation("Alarm Workflows")
    INCIDENT_WORKFLOW("incidentWorkflow"),
    @ApiDocumentation("Alarm Triggers")
    INCIDENT_POLICY("incidentPolicy"),
    @ApiDocumentation("Alarms")
    INCIDENT("incident"),
    @ApiDocumentation("Alarm Reporting")
    INCIDENT_LOG("incidentLog"),
    @ApiDocumentation("Threat Level Presentations")
    THREAT_LVL_PRESENTATION("threatLvlPresentation"),
    @ApiDocumentation("Suspended Alarms")
    INCIDENT_SUSPENDED("incidentSuspended"),
    @ApiDocumentation("Authentication Configuration")
    AUTHENTICATION("authentication"),
    @ApiDocumentation("Custom Screens (View)")
    CUSTOM_SCREEN_VIEW("customScreenView"),
    @ApiDocumentation("Custom Screens (Edit)")
    CUSTOM_SCREEN_EDIT("customScreenEdit"),
    @ApiDocumentation("Active Clients")
    API_SESSION("apiSession"),
    @ApiDocumentation("Account Configuration")
    ACCOUNT_CONFIG("accountConfig"),
    @ApiDocumentation("Accounts")
    ACCOUNT("account"),
    /**
     * The view and edit variants are separate constants with separate web names, as with
     * CUSTOM_SCREEN_VIEW and CUSTOM_SCREEN_EDIT above.
     */
    @ApiDocumentation("Maps (View)")
    MAP_VIEW_VIEW("mapViewView"),
    @ApiDocumentation("Maps (Edit)")
    MAP_VIEW_EDIT("mapViewEdit"),
    @ApiDocumentation("Emergency Codes")
    EMERGENCY_CODE("emergencyCode"),
    @ApiDocumentation("Video Systems")
    VMS("vms"),
    @ApiDocumentation("Cameras")
    CAMERA("camera"),
    @ApiDocumentation("User Groups")
    CRED_HOLDER_TYPE("credHolderType"),
    @ApiDocumentation("Multi-Credential Door Access Restrictions")
    MULTI_CRED_DOOR_ACCESS_RESTRICTION("multiCredDoorAccessRestriction"),
    @ApiDocumentation("Module for the corresponding Report: DOOR_ACCESSIBLE_BY_CRED_HOLDER")
    DOOR_ACCESSIBLE_BY_CRED_HOLDER("doorAccessibleByCredHolder"),
    @ApiDocumentation("Module for the corresponding Report: DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER")
    DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER("doorAccessPrivAccessibleByCredHolder"),
    @ApiDocumentation("Web Server Settings")
    WEB_SERVER_SETTINGS("webServerSettings"),
    @ApiDocumentation("Software Update")
    SOFTWARE_UPDATE("softwareUpdate"),
    @ApiDocumentation("Factory Reset")
    FACTORY_RESET("factoryReset"),
    @ApiDocumentation("Storage Locker Occupancy")
    STORAGE_LOCKER_OCCUPANCY("storageLockerOccupancy"),
    @ApiDocumentation("Event Reporting")
    EVT_LOG("evtLog"),
    @ApiDocumentation("Authorized Mobile Devices")
    APP_CLIENT("appClient"),
    @ApiDocumentation("Storage Locker Dashboard")
    STORAGE_LOCKER_DASHBOARD("storageLockerDashboard"),
    @ApiDocumentation("Sub-Controller Status")
    SUB_CONTROLLER_STATUS("subControllerStatus"),
    /**
     * Constants with a REPORT_ prefix mostly move Report to the end of the web name, so
     * REPORT_SCHED maps to schedReport, not reportSched.
     */
    @ApiDocumentation("Module for the corresponding Report: SCHED")
    REPORT_SCHED("schedReport"),
    /**
     * The web name uses the access level wording of the label, not doorAccessPriv, and puts Report
     * last, so lower camel case of the constant would give the wrong name.
     */
    @ApiDocumentation("Module for the corresponding Report: DOOR_ACCESS_PRIV")
    REPORT_DOOR_ACCESS_PRIV("accessLevelReport"),
    @ApiDocumentation("Module for the corresponding Report: DOOR")
    REPORT_DOOR("doorReport"),
    @ApiDocumentation("Module for the corresponding Report: CRED_HOLDER")
    REPORT_CRED_HOLDER("credHolderReport"),
    @ApiDocumentation("Module for SP-Core (primary-secondary) communications")
    SPCORE_COMM("spcoreComm"),
    @ApiDocumentation("Module for sites")
    SITE("site"),
    @ApiDocumentation("Module for license management.  May not be displayed as an actual module, may be in the About screen")
    LICENSE("license"),
    @ApiDocumentation("Module for the corresponding Report: DEV_STATE")
    REPORT_DEV_STATE("devStateReport"),
    @ApiDocumentation("Module for the corresponding Report: DOOR_ERRORS")
    REPORT_DOOR_ERRORS("doorErrorsReport"),
    @ApiDocumentation("Module for the corresponding Report: DOOR_BATTERY_ISSUES")
    REPORT_DOOR_BATTERY_ISSUES("doorBatteryIssuesReport"),
    /**
     * Unlike the report modules above, the web name drops Report entirely, giving
     * controllerNonSubErrors; the next constant follows the same form.
     */
    @ApiDocumentation("Module for the corresponding Report: CONTROLLER_NON_SUB_ERRORS")
    REPORT_CONTROLLER_NON_SUB_ERRORS("controllerNonSubErrors"),
    @ApiDocumentation("Module for the corresponding Report: CONTROLLER_SUB_ERRORS")
    REPORT_CONTROLLER_SUB_ERRORS("controllerSubErrors"),
    @ApiDocumentation("Module for CredReader status.  Useful for OSDP")
    CRED_READER_STATUS("credReaderStatus"),
    @ApiDocumentation("Module for the corresponding Report: CRED_HOLDER_WITH_ACCESS_TO_DOOR")
    CRED_HOLDER_WITH_ACCESS_TO_DOOR("TBD"),
    @ApiDocumentation("Module for the corresponding ReportL CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV")
    CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV("TBD"),
    /**
     * The web name ends in Config though the constant ends in SETTINGS; HOST_COMM_SETTINGS below
     * maps the same way to hostCommConfig, while WEB_SERVER_SETTINGS keeps webServerSettings.
     */
    @ApiDocumentation("Module for configuring cloud settings")
    CLOUD_SETTINGS("cloudConfig"),
    @ApiDocumentation("Module for the corresponding Report: ACCOUNT_STATUS")
    REPORT_ACCOUNT_STATUS("TBD"),
    @ApiDocumentation("Module for managing temporary cards (credentials)")
    CRED_TEMPORARY("credTemporary"),
    @ApiDocumentation("module for configuring host communication settings")
    HOST_COMM_SETTINGS("hostCommConfig"),
    @ApiDocumentation("Module for managing command cards (credentials)")
    CRED_COMMAND("credCommand"),
    @ApiDocumentation("Module for managing Partitions")
    PARTITION("partition"),
    @ApiDocumentation("Module for managing pooled cards (credentials)")
    CRED_POOLED("credPooled"),
    @ApiDocumentation("Software Update (List) - for managing the list of software updates available to apply to devices")
    SOFTWARE_UPDATE_LIST("softwareUpdateList"),
    @ApiDocumentation("Module for managing Elevator objects")
    ELEVATOR("elevator"),
    @ApiDocumentation("Module for managing Elevator Floor objects")
    ELEVATOR_FLOOR("elevatorFloor"),
    @ApiDocumentation("Module for managing Elevator Floor Group objects")
    ELEVATOR_FLOOR_GROUP("elevatorFloorGroup"),
    @ApiDocumentation("Integrations")
    IO_CONTROLLER_INTEGRATION("ioControllerIntegration"),
    /**
     * The web name leaves out the ioController prefix that the previous constant keeps, so the two
     * names share only the integration part.
     */
    @ApiDocumentation("Integration Status")
    IO_CONTROLLER_INTEGRATION_STATUS("integrationStatus"),
    @ApiDocumentation("Device File (generic file pushed to a device; not a software update).")
    DEVICE_FILE("deviceFile"),
    @ApiDocumentation("Module for managing SP-Core peer-coordination groups.")
    PEER_COORDINATION_GROUP("peerCoordinationGroup"),
    @ApiDocumentation("Scripts")
    SCRIPT("script"),
    @ApiDocumentation("Offline Codes")
    OFFLINE_CODE("offlineCode"),
    @ApiDocumentation("Users -- CredHolders with an app (login) priv. Brandconfig alternative to CRED_HOLDER.")
    CRED_HOLDER_APP("credHolderApp"),
    @ApiDocumentation("Cardholders -- CredHolders without an app (login) priv. Brandconfig alternative to CRED_HOLDER.")
    CRED_HOLDER_DOOR("credHolderDoor"),
    @ApiDocumentation("Visitor Management")
    VISIT("visit"),
    /**
     * Like REPORT_DOOR_ACCESS_PRIV, the web name follows the access level wording instead of the
     * DOOR_ACCESS_PRIV wording of the constant.
     */
    @ApiDocumentation("Module for the corresponding Report: DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR")
    DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR("accessLevelDoorAccessReport"),
    @ApiDocumentation("Door Groups -- a DevGroup with DevSubType.DEV_GROUP_DOOR: a named set of doors that can be locked down (and cleared) in one action.")
    DOOR_GROUP("doorGroup"),
    @ApiDocumentation("Access Point Group Status -- monitoring screen showing each group's asserted access mode, and issuing manual commands against groups.")
    DOOR_GROUP_STATUS("doorGroupStatus"),
    @ApiDocumentation("Command Codes -- PIN-only command credentials (CredLifecycle.COMMAND_CODE).")
    CRED_COMMAND_CODE("credCommandCode"),
    /**
     * Java accepts the comma left before the semicolon, so the list compiles as is; any new
     * constant must go before the semicolon.
     */
    @ApiDocumentation("Tunnel Gateways -- z9-proxy-tunnel gateways, which let this system reach controllers on a private network without an inbound firewall rule.")
    TUNNEL_GATEWAY("tunnelGateway"),;

    /**
     * Final and set once by the constructor, so each constant's web name is fixed for the life of
     * the program.
     */
    private final String webAppModuleName;

    /**
     * Enum constructors are implicitly private, so the only web names are those passed in the
     * constant list above.
     */
    Module(String webAppModuleName)
    {
        this.webAppModuleName = webAppModuleName;
    }

    /**
     * Returns the constructor's string with no lookup; because the enum keeps no map, going from a
     * web name back to a constant means scanning values().
     */
    public String getWebAppModuleName()
    {
        return webAppModuleName;
    }

}
