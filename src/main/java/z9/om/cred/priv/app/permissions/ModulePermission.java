/*
 * Models a stored permission that allows or denies opening one user-interface Module, or a whole
 * category of them. The nested Value enum arranges its constants as a tree. Category constants
 * carry no Module, leaf constants name one, and each constant links to a parent declared above it.
 * A ModulePermission is built either from a Value directly or from a Module, which Value.forModule
 * maps to the first constant naming it. Either way the constructor hands PermissionType.MODULE,
 * Value.class, the value and the allow flag to Permission, and each Value reports its declaration
 * position as its integer value.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.ui.Module;

/**
 * A Permission for opening a user-interface Module.
 * 
 */
@ApiDocumentation("A Permission for opening a user-interface Module.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@DiscriminatorValue("7")
@ExplicitDiscriminatorValue("MODULE")
@XmlType(namespace="minotro.com", name="ModulePermission")
public class ModulePermission
	extends Permission<ModulePermission.Value>
	implements Serializable
{
	/**
	 * Fixed serialization version for Serializable; changing it makes instances written under the
	 * old value fail Java deserialization.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Values for ModulePermission - A Permission for opening a user-interface Module.
	 * 
	 */
	@ApiDocumentation("Values for ModulePermission - A Permission for opening a user-interface Module.")
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	public enum Value
		implements PermissionEnum
	{
		/** Root category. */
		@ApiDocumentation("Root category.")
		MODULE(null, null),
		/** Category: core. */
		@ApiDocumentation("Category: core.")
		CORE(MODULE, null),
		/** Module.HOME. */
		@ApiDocumentation("Module.HOME.")
		HOME(CORE, Module.HOME),
		/** Module.HELP_DOC. */
		@ApiDocumentation("Module.HELP_DOC.")
		HELP_DOC(CORE, Module.HELP_DOC),
		/** Category: monitoring. */
		@ApiDocumentation("Category: monitoring.")
		MONITOR(MODULE, null),
		/** Module.EVT */
		@ApiDocumentation("Module.EVT")
		EVT(MONITOR, Module.EVT),
		/** Category: status monitoring. */
		@ApiDocumentation("Category: status monitoring.")
		STATUS(MONITOR, null),
		/** Module.CONTROLLER_STATUS */
		@ApiDocumentation("Module.CONTROLLER_STATUS")
		CONTROLLER_STATUS(STATUS, Module.CONTROLLER_STATUS),
		/** Module.DOOR_STATUS. */
		@ApiDocumentation("Module.DOOR_STATUS.")
		DOOR_STATUS(STATUS, Module.DOOR_STATUS),
		/** Module.SENSOR_STATUS. */
		@ApiDocumentation("Module.SENSOR_STATUS.")
		SENSOR_STATUS(STATUS, Module.SENSOR_STATUS),
		/** Module.ACTUATOR_STATUS. */
		@ApiDocumentation("Module.ACTUATOR_STATUS.")
		ACTUATOR_STATUS(STATUS, Module.ACTUATOR_STATUS),
		/** Module.REPORT. */
		@ApiDocumentation("Module.REPORT.")
		REPORT(MONITOR, Module.REPORT),
		/** Category: access control. */
		@ApiDocumentation("Category: access control.")
		ACCESS_CONTROL(MODULE, null),
		/** Module.CRED. */
		@ApiDocumentation("Module.CRED.")
		CRED(ACCESS_CONTROL, Module.CRED),
		/** Module.DOOR_ACCESS_PRIV. */
		@ApiDocumentation("Module.DOOR_ACCESS_PRIV.")
		DOOR_ACCESS_PRIV(ACCESS_CONTROL, Module.DOOR_ACCESS_PRIV),
		/** Module.SCHED. */
		@ApiDocumentation("Module.SCHED.")
		SCHED(ACCESS_CONTROL, Module.SCHED),
		/** Module.HOL. */
		@ApiDocumentation("Module.HOL.")
		HOL(ACCESS_CONTROL, Module.HOL),
		/** Category: hardware configuration. */
		@ApiDocumentation("Category: hardware configuration.")
		HW_CONFIG(MODULE, null),
		/** Module.DEV. */
		@ApiDocumentation("Module.DEV.")
		DEV(HW_CONFIG, Module.DEV),
		/** Module.POLICY. */
		@ApiDocumentation("Module.POLICY.")
		POLICY(HW_CONFIG, Module.POLICY),
		/** Category: Notifications configuration. */
		@ApiDocumentation("Category: Notifications configuration.")
		NOTIFICATION_CONFIG(MODULE, null),
		/** Module.NOTIFICATION. */
		@ApiDocumentation("Module.NOTIFICATION.")
		NOTIFICATION(NOTIFICATION_CONFIG, Module.NOTIFICATION),
		/** Module.DEPT. */
		@ApiDocumentation("Module.DEPT.")
		DEPT(ACCESS_CONTROL, Module.DEPT),
		/** Module.MAIL_DISTRIBUTION_LIST. */
		@ApiDocumentation("Module.MAIL_DISTRIBUTION_LIST.")
		MAIL_DISTRIBUTION_LIST(NOTIFICATION_CONFIG, Module.MAIL_DISTRIBUTION_LIST),
		/** Category: system administration. */
		@ApiDocumentation("Category: system administration.")
		ADMIN(MODULE, null),
		/** Module.APP_CRED. */
		@ApiDocumentation("Module.APP_CRED.")
		APP_CRED(ADMIN, Module.APP_CRED),
		/** Module.BACKUP. */
		@ApiDocumentation("Module.BACKUP.")
		BACKUP(ADMIN, Module.BACKUP),
		/** Module.ARCHIVE. */
		@ApiDocumentation("Module.ARCHIVE.")
		ARCHIVE(ADMIN, Module.ARCHIVE),
		/** Module.CONFIG. */
		@ApiDocumentation("Module.CONFIG.")
		CONFIG(ADMIN, Module.CONFIG),
		/** Module.MAIL. */
		@ApiDocumentation("Module.MAIL.")
		MAIL(ADMIN, Module.MAIL),
		/** Module.TIME. */
		@ApiDocumentation("Module.TIME.")
		TIME(ADMIN, Module.TIME),
		/** Module.NETWORK. */
		@ApiDocumentation("Module.NETWORK.")
		NETWORK(ADMIN, Module.NETWORK),
		/** Module.CRED_TEMPLATE. */
		@ApiDocumentation("Module.CRED_TEMPLATE.")
		CRED_TEMPLATE(ADMIN, Module.CRED_TEMPLATE),
		/** Module.DATA_LAYOUT. */
		@ApiDocumentation("Module.DATA_LAYOUT.")
		DATA_LAYOUT(ADMIN, Module.DATA_LAYOUT),
		/**
		 * From here on each constant carries only its ApiDocumentation text. A parent must be a
		 * constant declared earlier, because Java rejects a forward reference to a later enum
		 * constant in these arguments; the categories such as ADMIN and HW_CONFIG sit above, so
		 * new leaves can point at them.
		 */
		@ApiDocumentation("Module.DATA_FORMAT.")
		DATA_FORMAT(ADMIN, Module.DATA_FORMAT),
		/**
		 * CRED_HOLDER is the parent of the read-only, update-only, app and door constants declared
		 * further down, so it has to stay above all of them.
		 */
		@ApiDocumentation("Module.CRED_HOLDER.")
		CRED_HOLDER(ACCESS_CONTROL, Module.CRED_HOLDER),
		@ApiDocumentation("Module.CONTROLLED_AREA.")
		CONTROLLED_AREA(HW_CONFIG, Module.CONTROLLED_AREA),
		@ApiDocumentation("Module.DOOR.")
		DOOR(HW_CONFIG, Module.DOOR),
		@ApiDocumentation("Module.IO_CONTROLLER.")
		IO_CONTROLLER(HW_CONFIG, Module.IO_CONTROLLER),
		@ApiDocumentation("Module.IO_CONTROLLER_SUB.")
		IO_CONTROLLER_SUB(HW_CONFIG, Module.IO_CONTROLLER_SUB),
		@ApiDocumentation("Module.GROUP_CODE.")
		GROUP_CODE(ACCESS_CONTROL, Module.GROUP_CODE),
		@ApiDocumentation("Module.APP_PRIV.")
		APP_PRIV(ADMIN, Module.APP_PRIV),
		/**
		 * Parent is REPORT, which is itself a leaf with a Module, so a node in this tree can both
		 * name a module and have children.
		 */
		@ApiDocumentation("Module.CRED_HOLDER_MUSTER.")
		CRED_HOLDER_MUSTER(REPORT, Module.CRED_HOLDER_MUSTER),
		@ApiDocumentation("Module.CRED_DESIGN.")
		CRED_DESIGN(ACCESS_CONTROL, Module.CRED_DESIGN),
		@ApiDocumentation("Module.IO_CONTROLLER_DATA_TEMPLATE.")
		IO_CONTROLLER_DATA_TEMPLATE(HW_CONFIG, Module.IO_CONTROLLER_DATA_TEMPLATE),
		@ApiDocumentation("Module.IO_CONTROLLER_SUB_DATA_TEMPLATE.")
		IO_CONTROLLER_SUB_DATA_TEMPLATE(HW_CONFIG, Module.IO_CONTROLLER_SUB_DATA_TEMPLATE),
		@ApiDocumentation("Module.DOOR_DATA_TEMPLATE.")
		DOOR_DATA_TEMPLATE(HW_CONFIG, Module.DOOR_DATA_TEMPLATE),
		@ApiDocumentation("Module.DOOR_DISPLAY_DATA_TEMPLATE.")
		DOOR_DISPLAY_DATA_TEMPLATE(HW_CONFIG, Module.DOOR_DISPLAY_DATA_TEMPLATE),
		@ApiDocumentation("Module.CONTROLLED_AREA_EXTERNAL_INTRUSION.")
		CONTROLLED_AREA_EXTERNAL_INTRUSION(HW_CONFIG, Module.CONTROLLED_AREA_EXTERNAL_INTRUSION),
		@ApiDocumentation("Module.SCHED_DOOR_MODE.")
		SCHED_DOOR_MODE(HW_CONFIG, Module.SCHED_DOOR_MODE),
		@ApiDocumentation("Module.CRED_READER_OUTPUT.")
		CRED_READER_OUTPUT(HW_CONFIG, Module.CRED_READER_OUTPUT),
		@ApiDocumentation("Module.AUDIT.")
		AUDIT(REPORT, Module.AUDIT),
		// Module.STORAGE_MONITOR
		@ApiDocumentation("Module.STORAGE_MONITOR.")
		STORAGE_MONITOR(STATUS, Module.STORAGE_MONITOR),
		// Module.LOC_TYPE
		@ApiDocumentation("Module.LOC_TYPE.")
		LOC_TYPE(ADMIN, Module.LOC_TYPE),
		// Module.LOC
		@ApiDocumentation("Module.LOC.")
		LOC(ADMIN, Module.LOC),
		// Module.INCIDENT_WORKFLOW
		@ApiDocumentation("Module.INCIDENT_WORKFLOW.")
		INCIDENT_WORKFLOW(ADMIN, Module.INCIDENT_WORKFLOW),
		// Module.INCIDENT_POLICY
		@ApiDocumentation("Module.INCIDENT_POLICY.")
		INCIDENT_POLICY(ADMIN, Module.INCIDENT_POLICY),
		// Module.INCIDENT
		@ApiDocumentation("Module.INCIDENT.")
		INCIDENT(MONITOR, Module.INCIDENT),
		// Module.INCIDENT_LOG
		@ApiDocumentation("Module.INCIDENT_LOG.")
		INCIDENT_LOG(REPORT, Module.INCIDENT_LOG),
		// Module.THREAT_LVL_PRESENTATION
		@ApiDocumentation("Module.THREAT_LVL_PRESENTATION.")
		THREAT_LVL_PRESENTATION(ADMIN, Module.THREAT_LVL_PRESENTATION),
		// Module.INCIDENT_SUSPENDED
		@ApiDocumentation("Module.INCIDENT_SUSPENDED.")
		INCIDENT_SUSPENDED(MONITOR, Module.INCIDENT_SUSPENDED),
		// Module.AUTHENTICATION
		@ApiDocumentation("Module.AUTHENTICATION.")
		AUTHENTICATION(ADMIN, Module.AUTHENTICATION),
		// Module.CUSTOM_SCREEN_VIEW
		@ApiDocumentation("Module.CUSTOM_SCREEN_VIEW.")
		CUSTOM_SCREEN_VIEW(STATUS, Module.CUSTOM_SCREEN_VIEW),
		// Module.CUSTOM_SCREEN_EDIT
		@ApiDocumentation("Module.CUSTOM_SCREEN_EDIT.")
		CUSTOM_SCREEN_EDIT(ADMIN, Module.CUSTOM_SCREEN_EDIT),
		// Module.API_SESSION
		@ApiDocumentation("Module.API_SESSION.")
		API_SESSION(MONITOR, Module.API_SESSION),
		// Module.ACCOUNT_CONFIG
		@ApiDocumentation("Module.ACCOUNT_CONFIG.")
		ACCOUNT_CONFIG(ADMIN, Module.ACCOUNT_CONFIG),
		// Module.ACCOUNT
		@ApiDocumentation("Module.ACCOUNT.")
		ACCOUNT(ADMIN, Module.ACCOUNT),
		// Module.MAP_VIEW_VIEW
		@ApiDocumentation("Module.MAP_VIEW_VIEW.")
		MAP_VIEW_VIEW(STATUS, Module.MAP_VIEW_VIEW),
		// Module.MAP_VIEW_EDIT
		@ApiDocumentation("Module.MAP_VIEW_EDIT.")
		MAP_VIEW_EDIT(ADMIN, Module.MAP_VIEW_EDIT),
		// Module.EMERGENCY_CODE
		@ApiDocumentation("Module.EMERGENCY_CODE.")
		EMERGENCY_CODE(ACCESS_CONTROL, Module.EMERGENCY_CODE),
		// Module.VMS
		@ApiDocumentation("Module.VMS.")
		VMS(HW_CONFIG, Module.VMS),
		// Module.CAMERA
		@ApiDocumentation("Module.CAMERA.")
		CAMERA(HW_CONFIG, Module.CAMERA),
		//Module.CRED_HOLDER_TYPE
		@ApiDocumentation("Module.CRED_HOLDER_TYPE.")
		CRED_HOLDER_TYPE(ADMIN, Module.CRED_HOLDER_TYPE),
		@ApiDocumentation("Module.MULTI_CRED_DOOR_ACCESS_RESTRICTION.")
		MULTI_CRED_DOOR_ACCESS_RESTRICTION(ADMIN, Module.MULTI_CRED_DOOR_ACCESS_RESTRICTION),
		@ApiDocumentation("Module.DOOR_ACCESSIBLE_BY_CRED_HOLDER.")
		DOOR_ACCESSIBLE_BY_CRED_HOLDER(REPORT, Module.DOOR_ACCESSIBLE_BY_CRED_HOLDER),
		@ApiDocumentation("Module.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER.")
		DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(REPORT, Module.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER),
		@ApiDocumentation("Module.WEB_SERVER_SETTINGS.")
		WEB_SERVER_SETTINGS(ADMIN, Module.WEB_SERVER_SETTINGS),
		@ApiDocumentation("Module.SOFTWARE_UPDATE.")
		SOFTWARE_UPDATE(ADMIN, Module.SOFTWARE_UPDATE),
		@ApiDocumentation("Module.FACTORY_RESET.")
		FACTORY_RESET(ADMIN, Module.FACTORY_RESET),
		@ApiDocumentation("Module.STORAGE_LOCKER_OCCUPANCY.")
		STORAGE_LOCKER_OCCUPANCY(MONITOR, Module.STORAGE_LOCKER_OCCUPANCY),
		/**
		 * Shares Module.CRED_HOLDER with CRED_HOLDER and hangs under it with readOnly true.
		 * Value.forModule never returns this constant, because its scan reaches CRED_HOLDER,
		 * declared earlier, first.
		 */
		@ApiDocumentation("Module.CRED_HOLDER, read-only.")
		CRED_HOLDER__READ_ONLY(CRED_HOLDER, Module.CRED_HOLDER, true),
		@ApiDocumentation("Module.INCIDENT, read-only.")
		INCIDENT__READ_ONLY(INCIDENT, Module.INCIDENT, true),
		@ApiDocumentation("Module.EVT_LOG.")
		EVT_LOG(REPORT, Module.EVT_LOG),
		@ApiDocumentation("Module.APP_CLIENT.")
		APP_CLIENT(ADMIN, Module.APP_CLIENT),
		@ApiDocumentation("Module.STORAGE_LOCKER_DASHBOARD.")
		STORAGE_LOCKER_DASHBOARD(MONITOR, Module.STORAGE_LOCKER_DASHBOARD),
		@ApiDocumentation("Module.SUB_CONTROLLER_STATUS.")
		SUB_CONTROLLER_STATUS(STATUS, Module.SUB_CONTROLLER_STATUS),
		@ApiDocumentation("Module.REPORT_SCHED.")
		REPORT_SCHED(REPORT, Module.REPORT_SCHED),
		@ApiDocumentation("Module.REPORT_DOOR_ACCESS_PRIV.")
		REPORT_DOOR_ACCESS_PRIV(REPORT, Module.REPORT_DOOR_ACCESS_PRIV),
		@ApiDocumentation("Module.REPORT_DOOR.")
		REPORT_DOOR(REPORT, Module.REPORT_DOOR),
		@ApiDocumentation("Module.REPORT_CRED_HOLDER.")
		REPORT_CRED_HOLDER(REPORT, Module.REPORT_CRED_HOLDER),
		/**
		 * Parent CONFIG is an ADMIN leaf, so following parent from here runs CONFIG, ADMIN,
		 * MODULE, then null.
		 */
		@ApiDocumentation("Module.SPCORE_COMM.")
		SPCORE_COMM(CONFIG, Module.SPCORE_COMM),
		@ApiDocumentation("Module.SITE.")
		SITE(CONFIG, Module.SITE),
		@ApiDocumentation("Module.LICENSE.")
		LICENSE(ADMIN, Module.LICENSE),
		@ApiDocumentation("Module.REPORT_DEV_STATE.")
		REPORT_DEV_STATE(REPORT, Module.REPORT_DEV_STATE),
		@ApiDocumentation("Module.REPORT_DOOR_ERRORS.")
		REPORT_DOOR_ERRORS(REPORT, Module.REPORT_DOOR_ERRORS),
		@ApiDocumentation("Module.REPORT_DOOR_BATTERY_ISSUES.")
		REPORT_DOOR_BATTERY_ISSUES(REPORT, Module.REPORT_DOOR_BATTERY_ISSUES),
		@ApiDocumentation("Module.REPORT_CONTROLLER_NON_SUB_ERRORS.")
		REPORT_CONTROLLER_NON_SUB_ERRORS(REPORT, Module.REPORT_CONTROLLER_NON_SUB_ERRORS),
		@ApiDocumentation("Module.REPORT_CONTROLLER_SUB_ERRORS.")
		REPORT_CONTROLLER_SUB_ERRORS(REPORT, Module.REPORT_CONTROLLER_SUB_ERRORS),
		/**
		 * Like the other read-only variants, reachable only through its Value.
		 * Value.forModule(Module.API_SESSION) yields API_SESSION, which is declared earlier.
		 */
		@ApiDocumentation("Module.API_SESSION, read-only.")
		API_SESSION__READ_ONLY(API_SESSION, Module.API_SESSION, true),
		@ApiDocumentation("Module.CRED_READER_STATUS.")
		CRED_READER_STATUS(STATUS, Module.CRED_READER_STATUS),
		@ApiDocumentation("Module.CRED_HOLDER_WITH_ACCESS_TO_DOOR.")
		CRED_HOLDER_WITH_ACCESS_TO_DOOR(REPORT, Module.CRED_HOLDER_WITH_ACCESS_TO_DOOR),
		@ApiDocumentation("Module.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV.")
		CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(REPORT, Module.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV),
		@ApiDocumentation("Module.CLOUD_SETTINGS.")
		CLOUD_SETTINGS(ADMIN, Module.CLOUD_SETTINGS),
		@ApiDocumentation("Module.REPORT_ACCOUNT_STATUS.")
		REPORT_ACCOUNT_STATUS(REPORT, Module.REPORT_ACCOUNT_STATUS),
		@ApiDocumentation("Module.CRED_TEMPORARY.") CRED_TEMPORARY(ACCESS_CONTROL, Module.CRED_TEMPORARY),
		/**
		 * Uses the same Module and the same readOnly value true as CRED_HOLDER__READ_ONLY, so the
		 * two constants differ only in name, documentation and ordinal.
		 */
		@ApiDocumentation("Module.CRED_HOLDER, update-only.")
		CRED_HOLDER__UPDATE_ONLY(CRED_HOLDER, Module.CRED_HOLDER, true),
		@ApiDocumentation("Module.HOST_COMM_SETTINGS.")
		HOST_COMM_SETTINGS(ADMIN, Module.HOST_COMM_SETTINGS),
		@ApiDocumentation("Module.CRED_COMMAND.")
		CRED_COMMAND(ACCESS_CONTROL, Module.CRED_COMMAND),
		@ApiDocumentation("Module.PARTITION.")
		PARTITION(ADMIN, Module.PARTITION),
		@ApiDocumentation("Module.CRED_POOLED.")
		CRED_POOLED(ACCESS_CONTROL, Module.CRED_POOLED),
		@ApiDocumentation("Module.SOFTWARE_UPDATE_LIST.")
		SOFTWARE_UPDATE_LIST(ADMIN, Module.SOFTWARE_UPDATE_LIST),
		@ApiDocumentation("Module.ELEVATOR.")
		ELEVATOR(HW_CONFIG, Module.ELEVATOR),
		@ApiDocumentation("Module.ELEVATOR_FLOOR.")
		ELEVATOR_FLOOR(HW_CONFIG, Module.ELEVATOR_FLOOR),
		@ApiDocumentation("Module.ELEVATOR_FLOOR_GROUP.")
		ELEVATOR_FLOOR_GROUP(ACCESS_CONTROL, Module.ELEVATOR_FLOOR_GROUP),
		@ApiDocumentation("Module.IO_CONTROLLER_INTEGRATION.")
		IO_CONTROLLER_INTEGRATION(HW_CONFIG, Module.IO_CONTROLLER_INTEGRATION),
		@ApiDocumentation("Module.IO_CONTROLLER_INTEGRATION_STATUS.")
		IO_CONTROLLER_INTEGRATION_STATUS(STATUS, Module.IO_CONTROLLER_INTEGRATION_STATUS),
		@ApiDocumentation("Module.DEVICE_FILE.")
		DEVICE_FILE(ADMIN, Module.DEVICE_FILE),
		@ApiDocumentation("Module.PEER_COORDINATION_GROUP.")
		PEER_COORDINATION_GROUP(HW_CONFIG, Module.PEER_COORDINATION_GROUP),
		@ApiDocumentation("Module.SCRIPT.")
		SCRIPT(ACCESS_CONTROL, Module.SCRIPT),
		@ApiDocumentation("Module.OFFLINE_CODE.")
		OFFLINE_CODE(ACCESS_CONTROL, Module.OFFLINE_CODE),
		@ApiDocumentation("Module.CRED_HOLDER_APP.")
		CRED_HOLDER_APP(CRED_HOLDER, Module.CRED_HOLDER_APP),
		@ApiDocumentation("Module.CRED_HOLDER_DOOR.")
		CRED_HOLDER_DOOR(CRED_HOLDER, Module.CRED_HOLDER_DOOR),
		/**
		 * Following parent from here gives CRED_HOLDER_DOOR, CRED_HOLDER, ACCESS_CONTROL, MODULE,
		 * then null.
		 */
		@ApiDocumentation("Module.CRED_HOLDER_DOOR, read-only.")
		CRED_HOLDER_DOOR__READ_ONLY(CRED_HOLDER_DOOR, Module.CRED_HOLDER_DOOR, true),
		@ApiDocumentation("Module.VISIT.")
		VISIT(ACCESS_CONTROL, Module.VISIT),
		@ApiDocumentation("Module.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR.")
		DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(REPORT, Module.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR),
		@ApiDocumentation("Module.DOOR_GROUP.")
		DOOR_GROUP(HW_CONFIG, Module.DOOR_GROUP),
		@ApiDocumentation("Module.DOOR_GROUP_STATUS.")
		DOOR_GROUP_STATUS(STATUS, Module.DOOR_GROUP_STATUS),
		@ApiDocumentation("Module.CRED_COMMAND_CODE.")
		CRED_COMMAND_CODE(ACCESS_CONTROL, Module.CRED_COMMAND_CODE),
		/**
		 * Last constant. Because getIntValue returns the ordinal, appending new constants after
		 * this one leaves every existing integer value unchanged. Inserting, removing or
		 * reordering constants above it shifts the value of every constant that follows.
		 */
		@ApiDocumentation("Module.TUNNEL_GATEWAY.")
		TUNNEL_GATEWAY(HW_CONFIG, Module.TUNNEL_GATEWAY);


		// parent, or null if no parent
		public final Value parent;

		// module, or null if category
		public final Module module;

		// true for restricted variants of a module's permission
		public final boolean readOnly;


		/**
		 * Two-argument form used by constants that pass no flag; readOnly is set to false for
		 * them.
		 */
		Value(Value parent, Module module)
		{
			this.parent = parent;
			this.module = module;
			this.readOnly = false;
		}
		/**
		 * Three-argument form for the restricted variants; the constants that use it all pass
		 * true.
		 */
		Value(Value parent, Module module, boolean readOnly)
		{
			this.parent = parent;
			this.module = module;
			this.readOnly = readOnly;
		}


		/**
		 * Maps a Module to its Value by identity comparison in declaration order and returns the
		 * first match. For example, Module.CRED_HOLDER matches CRED_HOLDER before
		 * CRED_HOLDER__READ_ONLY or CRED_HOLDER__UPDATE_ONLY is reached. Each call scans the
		 * constant list linearly.
		 */
		public static Value forModule(Module module)
		{
			// The early return on null also means category constants, whose module is null, can
			// never be matched.
			if (module == null) return null;

			// values() returns a fresh array in declaration order, which decides which constant
			// wins when several share a Module.
			for (Value v: Value.values())
			{
				if (v.module == module) return v;
			}
			// A Module with no constant here fails with the module's string form as the message
			// rather than yielding null. Adding a Module without a matching Value therefore makes
			// ModulePermission(Module, Boolean) throw for it.
			throw new IllegalArgumentException("" + module);
		}


		/**
		 * The integer form is the ordinal, so MODULE is 0, CORE 1, HOME 2 and HELP_DOC 3; any
		 * change in declaration order changes these numbers.
		 */
		@Override
		public int getIntValue() { return ordinal(); }

	} // Value enum


	public ModulePermission()
	{
		super(PermissionType.MODULE, Value.class);
	}

	/**
	 * Builds a permission for a known Value; the fully qualified name refers to this class's own
	 * nested enum.
	 */
	public ModulePermission(z9.om.cred.priv.app.permissions.ModulePermission.Value pv, Boolean allow)
	{
		super(PermissionType.MODULE, Value.class, pv, allow);
	}

	/**
	 * Builds a permission from a Module by way of Value.forModule. It throws
	 * IllegalArgumentException for a Module that has no constant, and passes a null value when
	 * module is null.
	 */
	public ModulePermission(Module module, Boolean allow)
	{
		super(PermissionType.MODULE, Value.class, Value.forModule(module), allow);
	}


	/**
	 * Accepts only PermissionType.MODULE, the same type that all three constructors hand to
	 * Permission.
	 */
	@Override
	protected boolean validateDiscriminator(PermissionType pt)
	{
		return pt == PermissionType.MODULE;
	}

} // class ModulePermission
