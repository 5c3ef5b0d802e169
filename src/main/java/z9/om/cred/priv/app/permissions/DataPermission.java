/*
 * Defines a permission that grants or withholds create, read, update, delete and assign rights on
 * one category of persisted data objects. The category is a constant of the nested Value enum.
 * Each constant pairs a Java class with a parent category, so the constants form a tree rooted at
 * OBJECT. forExactDataClass and forClosestDataClass map a runtime class to such a constant, and
 * the Class-based constructor uses the closest match. The five rights live in nullable Boolean
 * fields, reached both through the Op-keyed getAllow and setAllow and through per-flag accessors
 * that the XML binding exposes as attributes. It is a JPA entity in the Permission hierarchy with
 * discriminator "0", and it accepts only PermissionType.DATA.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.config.AuthenticationConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.MercuryDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.SpCoreDriverConfig;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.Account;
import z9.om.AccountLogo;
import z9.om.AppClient;
import z9.om.ExternalAccount;
import z9.om.ExternalSystem;
import z9.om.GeneralConfig;
import z9.om.LocalStorage;
import z9.om.Node;
import z9.om.Partition;
import z9.om.PartitionLogo;
import z9.om.Site;
import z9.om.ThreatLvlPresentation;
import z9.om.VisitorConfig;
import z9.om.api.ApiSessionSummary;
import z9.om.audit.Audit;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBindings;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.Role;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.CredHolderType;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.om.customscreen.Screen;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevLicense;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.KeyMap;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.Supervision;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.Display;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.Intercom;
import z9.om.dev.types.IntercomDataTemplate;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.KioskDataTemplate;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.devicefile.DeviceFile;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveEvaluation;
import z9.om.directive.VersionedDirective;
import z9.om.evt.Evt;
import z9.om.evt.EvtGroup;
import z9.om.externalsync.CsvExternalSync;
import z9.om.externalsync.DbExternalSync;
import z9.om.externalsync.ExternalSync;
import z9.om.externalsync.LdapExternalSync;
import z9.om.incident.Incident;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.intercom.IntercomDirectory;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.map.MapView;
import z9.om.mobile.MobileDevice;
import z9.om.network.NetworkInterface;
import z9.om.notification.Notification;
import z9.om.policy.MailDistributionList;
import z9.om.policy.Policy;
import z9.om.report.Report;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredFavorite;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoGrid;
import z9.om.visit.Visit;
import z9.om.visit.VisitStagedPhoto;

/**
 * The JPA discriminator "0" marks rows of this subclass among Permission entities. propOrder fixes
 * the order of the five flags in the XML type and must name each of them by its bean property
 * name, so a renamed accessor must be renamed there as well.
 */
@ApiDocumentation("A Permission for controlling access to data objects.  Has properties for allow/deny: " +
	"Create, Read, Update, Delete, Assign.  Create, Read, Update, Delete follow the standard CRUD semantics. " +
	" Assign is the ability to assign an object/class to another one, such as the ability to assign a Node to a " +
	"NodeLinked.")
@SerializationConditional(
		exclude="NO_WEB_APP_PUBLISHER"
)
@Entity
@DiscriminatorValue("0")
@ExplicitDiscriminatorValue(value="DATA")
@XmlType(namespace="vendor.example", name="DataPermission", propOrder={"allowCreate", "allowRead", "allowUpdate", "allowDelete", "allowAssign"})
public class DataPermission extends Permission<DataPermission.Value> implements Serializable {
     // Fixed at 1, so Java serialization checks this value instead of a computed one; changing it
     // makes streams written with the old value fail to deserialize.
     private static final long serialVersionUID = 1L;
     
     /**
      * Operations
      */
     @ApiDocumentation("Operations.")
     @SerializationConditional(
    		 exclude="NO_WEB_APP_PUBLISHER"
    )
     public static enum Op {
    	 /**
    	  * Each Op constant selects exactly one of the five allow flags in getAllow and setAllow.
    	  * A constant added here without a matching case in both switches falls into their default
    	  * branches and throws IllegalArgumentException.
    	  */
    	 @ApiDocumentation("Create")
     	CREATE, 
    	 @ApiDocumentation("Read")
     	READ, 
    	 @ApiDocumentation("Update")
     	UPDATE, 
    	 @ApiDocumentation("Delete")
     	DELETE, 
    	 @ApiDocumentation("Assign")
     	ASSIGN 
     }
     
	// Returns the flag chosen by op. The result is null when that flag was never set, so a caller
	// that unboxes it straight to boolean gets a NullPointerException. A null op fails with
	// NullPointerException at the switch itself, before any case is tried.
	public Boolean getAllow(Op op) {
		switch (op) {
		case CREATE:
			return allowCreate;
		case READ:
			return allowRead;
		case UPDATE:
			return allowUpdate;
		case DELETE:
			return allowDelete;
		case ASSIGN:
			return allowAssign;
		// Reached only by an Op constant that has no case above.
		default:
			throw new IllegalArgumentException();
		}
	}     
    
	// Stores value, which may be null, in the flag chosen by op, using the same mapping as
	// getAllow, so setAllow(op, v) followed by getAllow(op) returns v. The Value and Class
	// constructors call this with true for each op they are given.
	public void setAllow(Op op, Boolean value) {
		switch (op) {
		case CREATE:
			allowCreate = value;
			break;
		case READ:
			allowRead = value;
			break;
		case UPDATE:
			allowUpdate = value;
			break;
		case DELETE:
			allowDelete = value;
			break;
		case ASSIGN:
			allowAssign = value;
			break;
		default:
			throw new IllegalArgumentException();
		}

	}     
     
     
     
     
     
     /**
     * Values for specifying a Data Permission.  Integer values correspond to their ordinal as an enum.
     */
    @ApiDocumentation("Values for DataPermission - A Permission for controlling access to data objects.")
    @SerializationConditional(
   		 exclude="NO_WEB_APP_PUBLISHER"
   )
     public static enum Value implements PermissionEnum {
    	 
    	 /**
    	  * Root of the category tree: it has no parent and Object as its class.
    	  * forClosestDataClass therefore counts it as a candidate for any class or interface, and
    	  * forExactDataClass maps Object.class to it. Being first, its ordinal, and so its
    	  * getIntValue, is 0.
    	  */
    	 @ApiDocumentation("General category for all data objects")
    	 OBJECT(null, Object.class),

    	 /**
    	  * A constant whose parent is OBJECT sits directly under the root. A parent argument must
    	  * name a constant declared above it, because an enum constant cannot refer to a later
    	  * constant in its own arguments.
    	  */
    	 @ApiDocumentation("Data objects of type: Cred")
    	 CRED(OBJECT, Cred.class),
    	 @ApiDocumentation("Data objects of type: CredTemplate")
    	 CRED_TEMPLATE(OBJECT, CredTemplate.class),

    	 @ApiDocumentation("Data objects of type: Sched")
    	 SCHED(OBJECT, Sched.class),
    	 @ApiDocumentation("Data objects of type: HolCal")
    	 HOL_CAL(OBJECT, HolCal.class),

    	 /**
    	  * Base category for devices. The constants below that pass DEV as parent are its
    	  * children, and so are later ones such as CRED_READER_OUTPUT, INTERCOM, KIOSK and
    	  * TUNNEL_GATEWAY.
    	  */
    	 @ApiDocumentation("Data objects of type (base class): Dev")
    	 DEV(OBJECT, Dev.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): NodeDev")
    	 NODE_DEV(DEV, NodeDev.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): Controller")
    	 IO_CONTROLLER(DEV, Controller.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): Sensor")
    	 SENSOR(DEV, Sensor.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): Actuator")
    	 ACTUATOR(DEV, Actuator.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): CredReader")
    	 CRED_READER(DEV, CredReader.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): Door")
    	 DOOR(DEV, Door.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): ControlledArea")
    	 CONTROLLED_AREA(DEV, ControlledArea.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): Camera")
    	 CAMERA(DEV, Camera.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): VMS")
    	 VMS(DEV, VMS.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): PSMS")
    	 PSMS(DEV, PSMS.class),   
    	 @ApiDocumentation("Data objects of type (Dev subclass): Display")
    	 DISPLAY(DEV, Display.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): Keypad")
    	 KEYPAD(DEV, Keypad.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): DevGroup")
    	 DEV_GROUP(DEV, DevGroup.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): ExternalSystemDev")
    	 EXTERNAL_SYSTEM_DEV(DEV, ExternalSystemDev.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): ExternalOtherDev")
    	 EXTERNAL_OTHER_DEV(DEV, ExternalOtherDev.class),
    	 @ApiDocumentation("Data objects of type (Dev subclass): Elevator")
    	 ELEVATOR(DEV, Elevator.class),    	 
    	 @ApiDocumentation("Data objects of type (Dev subclass): ElevatorFloor")
    	 ELEVATOR_FLOOR(DEV, ElevatorFloor.class),
    	 
    	 @ApiDocumentation("Data objects of type: DataFormat")
    	 DATA_FORMAT(OBJECT, DataFormat.class),
    	 @ApiDocumentation("Data objects of type: DataLayout")
    	 DATA_LAYOUT(OBJECT, DataLayout.class),
    	 @ApiDocumentation("Data objects of type: Loc")
    	 LOC(OBJECT, Loc.class),
    	 @ApiDocumentation("Data objects of type: LocType")
    	 LOC_TYPE(OBJECT, LocType.class),
    	 @ApiDocumentation("Data objects of type: Partition")
    	 PARTITION(OBJECT, Partition.class),
    	 
    	 @ApiDocumentation("Data objects of type: Node")
    	 NODE(OBJECT, Node.class),
    	 /**
    	  * Same two-level shape as DEV: EXPLICIT_SUPERVISION and BUILT_IN_SUPERVISION both name
    	  * SUPERVISION as their parent.
    	  */
    	 @ApiDocumentation("Data objects of type (base class): Supervision")
    	 SUPERVISION(OBJECT, Supervision.class),
    	 @ApiDocumentation("Data objects of type (Supervision subclass): ExplicitSupervision")
    	 EXPLICIT_SUPERVISION(SUPERVISION, ExplicitSupervision.class),
    	 @ApiDocumentation("Data objects of type (Supervision subclass): BuiltInSupervision")
    	 BUILT_IN_SUPERVISION(SUPERVISION, BuiltInSupervision.class),
    	 @ApiDocumentation("Data objects of type: KeyMap")
    	 KEY_MAP(OBJECT, KeyMap.class),
    	 
    	 /**
    	  * Parent of the four PRIV_ constants that follow, PRIV_ROLE included.
    	  */
    	 @ApiDocumentation("Data objects of type (base class): Priv")
    	 PRIV(OBJECT, Priv.class),
    	 @ApiDocumentation("Data objects of type (Priv subclass): DoorAccessPriv")
    	 PRIV_DOOR_ACCESS_PRIV(PRIV, DoorAccessPriv.class),
    	 @ApiDocumentation("Data objects of type (Priv subclass): AppPriv")
    	 PRIV_APP_PRIV(PRIV, AppPriv.class),
    	 PRIV_KEYPAD_COMMAND_PRIV(PRIV, KeypadCommandPriv.class),
    	 @ApiDocumentation("Data objects of type (Priv subclass): Role")
    	 PRIV_ROLE(PRIV, Role.class),

    	 @ApiDocumentation("Data objects of type: HolType")
    	 HOL_TYPE(OBJECT, HolType.class),

    	 @ApiDocumentation("Data objects of type: CredHolder")
    	 CRED_HOLDER(OBJECT, CredHolder.class),
    	 @ApiDocumentation("Data objects of type: CredHolderType")
    	 CRED_HOLDER_TYPE(OBJECT, CredHolderType.class),
    	 @ApiDocumentation("Data objects of type: Policy")
    	 POLICY(OBJECT, Policy.class),
    	 
    	 @ApiDocumentation("Data objects of type: AnalogSensorRange")
    	 ANALOG_SENSOR_RANGE(OBJECT, AnalogSensorRange.class),
    	 @ApiDocumentation("Data objects of type: CredPhoto")
    	 CRED_PHOTO(OBJECT, CredPhoto.class),
    	 @ApiDocumentation("Data objects of type: CredHolderPhoto")
    	 CRED_HOLDER_PHOTO(OBJECT, CredHolderPhoto.class),    	 
    	 @ApiDocumentation("Data objects of type: EncryptionKeyRef")
    	 ENCRYPTION_KEY_REF(OBJECT, z9.om.cred.encryptionkeys.EncryptionKeyRef.class),    	     
    	 @ApiDocumentation("Data objects of type: VideoGrid")
    	 VIDEO_GRID(OBJECT, VideoGrid.class),
    	 @ApiDocumentation("Data objects of type: ExternalSystem")
    	 EXTERNAL_SYSTEM(OBJECT, ExternalSystem.class),    	 
    	 @ApiDocumentation("Data objects of type: EvtGroup")
    	 EVT_GROUP(OBJECT, EvtGroup.class),    	 
    	 @ApiDocumentation("Data objects of type: KeypadCommand")
    	 KEYPAD_COMMAND(OBJECT, KeypadCommand.class),    	 
    	 @ApiDocumentation("Data objects of type: KeypadCommandGroup")
    	 KEYPAD_COMMAND_GROUP(OBJECT, KeypadCommandGroup.class),    	 
    	 @ApiDocumentation("Data objects of type: KeypadSequence")
    	 KEYPAD_SEQUENCE(OBJECT, KeypadSequence.class),    	 
    	 @ApiDocumentation("Data objects of type: VariableBindings")
    	 VARIABLE_BINDINGS(OBJECT, VariableBindings.class),
    	 @ApiDocumentation("Data objects of type: CredType")
    	 CRED_TYPE(OBJECT, CredType.class),    	 
    	 @ApiDocumentation("Data objects of type: Org")
    	 ORG(OBJECT, Org.class),   
    	 @ApiDocumentation("Data objects of type: Dept")
    	 DEPT(OBJECT, Dept.class),  
    	 /**
    	  * CUSTOM_TYPE0 through CUSTOM_TYPE7 are eight separate categories, each with its own
    	  * class and OBJECT as parent; none is the parent of another.
    	  */
    	 @ApiDocumentation("Data objects of type: CustomType0")
    	 CUSTOM_TYPE0(OBJECT, CustomType0.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType1")
    	 CUSTOM_TYPE1(OBJECT, CustomType1.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType2")
    	 CUSTOM_TYPE2(OBJECT, CustomType2.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType3")
    	 CUSTOM_TYPE3(OBJECT, CustomType3.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType4")
    	 CUSTOM_TYPE4(OBJECT, CustomType4.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType5")
    	 CUSTOM_TYPE5(OBJECT, CustomType5.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType6")
    	 CUSTOM_TYPE6(OBJECT, CustomType6.class),   	 
    	 @ApiDocumentation("Data objects of type: CustomType7")
    	 CUSTOM_TYPE7(OBJECT, CustomType7.class),    	 
    	 @ApiDocumentation("Data objects of type: CustomDataConfig")
    	 CUSTOM_DATA_CONFIG(OBJECT, CustomDataConfig.class),      	 
    	 @ApiDocumentation("Data objects of type: CredDataTemplate")
    	 CRED_DATA_TEMPLATE(OBJECT, CredDataTemplate.class),     
        	 
    	 @ApiDocumentation("Data objects of type: CredDesign")
    	 CRED_DESIGN(OBJECT, CredDesign.class),  
    	 @ApiDocumentation("Data objects of type: CredDesignStaticImage")
    	 CRED_DESIGN_STATIC_IMAGE(OBJECT, CredDesignStaticImage.class),    	 
    	 @ApiDocumentation("Data objects of type: CredSignature")
    	 CRED_SIGNATURE(OBJECT, CredSignature.class),      	 
    	 @ApiDocumentation("Data objects of type: CredHolderSignature")
    	 CRED_HOLDER_SIGNATURE(OBJECT, CredHolderSignature.class),    	 

    	 @ApiDocumentation("Data objects of type: Evt")
    	 EVT(OBJECT, Evt.class),
    	 @ApiDocumentation("Data objects of type: Audit")
    	 AUDIT(OBJECT, Audit.class),
    	 @ApiDocumentation("Data objects of type: Incident")
    	 INCIDENT(OBJECT, Incident.class),   	 
    	 @ApiDocumentation("Data objects of type: DevStateRecord")
    	 DEV_STATE_RECORD(OBJECT, DevStateRecord.class),    	 
    	 @ApiDocumentation("Data objects of type: CredStateRecord")
    	 CRED_STATE_RECORD(OBJECT, CredStateRecord.class),    	 
    	 @ApiDocumentation("Data objects of type: ControlledAreaStateRecord")
    	 CONTROLLED_AREA_STATE_RECORD(OBJECT, ControlledAreaStateRecord.class),    	 
    	 @ApiDocumentation("Data objects of type: RepeatingPulseConfig")
    	 REPEATING_PULSE_CONFIG(OBJECT, RepeatingPulseConfig.class),        	 

    	 @ApiDocumentation("Data objects of type: Account")
    	 ACCOUNT(OBJECT, Account.class),
    	 
    	 /**
    	  * Parent of the database, CSV and LDAP sync categories below.
    	  */
    	 @ApiDocumentation("Data objects of type (base class): ExternalSync")
    	 EXTERNAL_SYNC(OBJECT, ExternalSync.class),
    	 @ApiDocumentation("Data objects of type (ExternalSync subclass): DbExternalSync")
    	 DB_EXTERNAL_SYNC(EXTERNAL_SYNC, DbExternalSync.class),
    	 @ApiDocumentation("Data objects of type (ExternalSync subclass): CsvExternalSync")
    	 CSV_EXTERNAL_SYNC(EXTERNAL_SYNC, CsvExternalSync.class),
    	 @ApiDocumentation("Data objects of type (ExternalSync subclass): LdapExternalSync")
    	 LDAP_EXTERNAL_SYNC(EXTERNAL_SYNC, LdapExternalSync.class), 
    	 
    	 @ApiDocumentation("Data objects of type: MapView")
    	 MAP_VIEW(OBJECT, MapView.class),     	 
    	 @ApiDocumentation("Data objects of type: BioSampleData")
    	 BIO_SAMPLE_DATA(OBJECT, BioSampleData.class),   
  	 
    	 @ApiDocumentation("Data objects of type: Hol")
    	 HOL(OBJECT, Hol.class),  
    	 
    	 @ApiDocumentation("Data objects of type: NetworkInterface")
    	 NETWORK_INTERFACE(OBJECT, NetworkInterface.class),
    	 
    	 @ApiDocumentation("Data objects of type: Report")
    	 REPORT(OBJECT, Report.class),
    	 
    	 @ApiDocumentation("Data objects of type: MailDistributionList")
    	 MAIL_DISTRIBUTION_LIST(OBJECT, MailDistributionList.class),
    	 
    	 @ApiDocumentation("Data objects of type: SoftwareUpdate")
    	 SOFTWARE_UPDATE(OBJECT, SoftwareUpdate.class),

    	 @ApiDocumentation("Data objects of type: CredReaderDisplayConfig")
    	 CRED_READER_DISPLAY_CONFIG(OBJECT, CredReaderDisplayConfig.class),

    	 /**
    	  * Declared far below DEV but still names DEV as parent. Its position in the list decides
    	  * only its ordinal, not its place in the tree.
    	  */
    	 @ApiDocumentation("Data objects of type (Dev subclass): CredReaderOutput")
    	 CRED_READER_OUTPUT(DEV, CredReaderOutput.class),
    	 
    	 /**
    	  * Parent of every _DATA_TEMPLATE constant that follows, including INTERCOM_DATA_TEMPLATE,
    	  * KIOSK_DATA_TEMPLATE and TUNNEL_GATEWAY_DATA_TEMPLATE near the end.
    	  */
    	 @ApiDocumentation("Data objects of type (base class): DevDataTemplate")
    	 DEV_DATA_TEMPLATE(OBJECT, DevDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): NodeDevDataTemplate")
    	 NODE_DEV_DATA_TEMPLATE(DEV_DATA_TEMPLATE, NodeDevDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ControllerDataTemplate")
    	 IO_CONTROLLER_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ControllerDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): SensorDataTemplate")
    	 SENSOR_DATA_TEMPLATE(DEV_DATA_TEMPLATE, SensorDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ActuatorDataTemplate")
    	 ACTUATOR_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ActuatorDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): CredReaderDataTemplate")
    	 CRED_READER_DATA_TEMPLATE(DEV_DATA_TEMPLATE, CredReaderDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): DoorDataTemplate")
    	 DOOR_DATA_TEMPLATE(DEV_DATA_TEMPLATE, DoorDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ControlledAreaDataTemplate")
    	 CONTROLLED_AREA_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ControlledAreaDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): CameraDataTemplate")
    	 CAMERA_DATA_TEMPLATE(DEV_DATA_TEMPLATE, CameraDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): VMSDataTemplate")
    	 VMS_DATA_TEMPLATE(DEV_DATA_TEMPLATE, VMSDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): PSMSDataTemplate")
    	 PSMS_DATA_TEMPLATE(DEV_DATA_TEMPLATE, PSMSDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): DisplayDataTemplate")
    	 DISPLAY_DATA_TEMPLATE(DEV_DATA_TEMPLATE, DisplayDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): KeypadDataTemplate")
    	 KEYPAD_DATA_TEMPLATE(DEV_DATA_TEMPLATE, KeypadDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): DevGroupDataTemplate")
    	 DEV_GROUP_DATA_TEMPLATE(DEV_DATA_TEMPLATE, DevGroupDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ExternalSystemDevDataTemplate")
    	 EXTERNAL_SYSTEM_DEV_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ExternalSystemDevDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ExternalOtherDevDataTemplate")
    	 EXTERNAL_OTHER_DEV_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ExternalOtherDevDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ElevatorDataTemplate")
    	 ELEVATOR_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ElevatorDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): ElevatorFloorDataTemplate")
    	 ELEVATOR_FLOOR_DATA_TEMPLATE(DEV_DATA_TEMPLATE, ElevatorFloorDataTemplate.class),
    	 @ApiDocumentation("Data objects of type (DevDataTemplate subclass): CredReaderOutputDataTemplate")
    	 CRED_READER_OUTPUT_DATA_TEMPLATE(DEV_DATA_TEMPLATE, CredReaderOutputDataTemplate.class),

    	 @ApiDocumentation("Data objects of type: AppCredPrefs")
    	 APP_CRED_PREFS(OBJECT, AppCredPrefs.class),
    	 @ApiDocumentation("Data objects of type: ThreatLvlPresentation")
    	 THREAT_LVL_PRESENTATION(OBJECT, ThreatLvlPresentation.class),

    	 @ApiDocumentation("Data objects of type: LocalStorage")
    	 LOCAL_STORAGE(OBJECT, LocalStorage.class),

    	 @ApiDocumentation("Data objects of type: IncidentWorkflow")
    	 INCIDENT_WORKFLOW(OBJECT, IncidentWorkflow.class),

    	 @ApiDocumentation("Data objects of type: Screen")
    	 SCREEN(OBJECT, Screen.class),
    	 
    	 @ApiDocumentation("Data objects of type: MultiCredDoorAccessRestriction")
    	 MULTI_CRED_DOOR_ACCESS_RESTRICTION(OBJECT, MultiCredDoorAccessRestriction.class),
    	 	 
    	 @ApiDocumentation("Data objects of type: CredHolderStateRecord")
    	 CRED_HOLDER_STATE_RECORD(OBJECT, CredHolderStateRecord.class),
    	 
    	 @ApiDocumentation("Data objects of type: DbMaintenanceDriverConfig")
    	 DB_MAINTENANCE_DRIVER_CONFIG(OBJECT, DbMaintenanceDriverConfig.class),
    	 
    	 @ApiDocumentation("Data objects of type: SpCoreDriverConfig")
    	 SP_CORE_DRIVER_CONFIG(OBJECT, SpCoreDriverConfig.class),
    	 
    	 @ApiDocumentation("Data objects of type: PolicyDriverConfig")
    	 POLICY_DRIVER_CONFIG(OBJECT, PolicyDriverConfig.class),    	 

    	 @ApiDocumentation("Data objects of type: MercuryDriverConfig")
    	 MERCURY_DRIVER_CONFIG(OBJECT, MercuryDriverConfig.class),    	 
    	 
    	 @ApiDocumentation("Data objects of type: ApiSessionSummary")
    	 API_SESSION_SUMMARY(OBJECT, ApiSessionSummary.class),   
    	 
    	 @ApiDocumentation("Data objects of type: AppClient")
    	 APP_CLIENT(OBJECT, AppClient.class),  
    	 
    	 @ApiDocumentation("Data objects of type: Site")
    	 SITE(OBJECT, Site.class), 
    	 
    	 @ApiDocumentation("Data objects of type: ExternalAccount")
    	 EXTERNAL_ACCOUNT(OBJECT, ExternalAccount.class), 
    	 
    	 @ApiDocumentation("Data objects of type: EncryptionKey")
    	 ENCRYPTION_KEY(OBJECT, EncryptionKey.class), 
    	 
    	 @ApiDocumentation("Data objects of type: Notification")
    	 NOTIFICATION(OBJECT, Notification.class), 
    	 
    	 @ApiDocumentation("Data objects of type: AuthenticationConfig")
    	 AUTHENTICATION_CONFIG(OBJECT, AuthenticationConfig.class), 
    	 
    	 @ApiDocumentation("Data objects of type: MobileDevice")
    	 MOBILE_DEVICE(OBJECT, MobileDevice.class), 
    	 
    	 @ApiDocumentation("Data objects of type: DevClaim")
    	 DEV_CLAIM(OBJECT, DevClaim.class), 

    	 @ApiDocumentation("Data objects of type: DevLicense")
    	 DEV_LICENSE(OBJECT, DevLicense.class), 

    	@ApiDocumentation("Data objects of type: GeneralConfig")
    	GENERAL_CONFIG(OBJECT, GeneralConfig.class), 
    	
    	 @ApiDocumentation("Data objects of type: AccountLogo")
    	 ACCOUNT_LOGO(OBJECT, AccountLogo.class), 

    	 @ApiDocumentation("Data objects of type: PartitionLogo")
    	 PARTITION_LOGO(OBJECT, PartitionLogo.class), 
    	
    	/**
    	 * The lookup methods iterate over values() and take these annotated constants into account
    	 * like any other.
    	 */
    	@ApiDocumentation("Data objects of type: Script")
    	@SkunkWorks
    	SCRIPT(OBJECT, Script.class),

    	@ApiDocumentation("Data objects of type: Directive")
    	@SkunkWorks
    	DIRECTIVE(OBJECT, Directive.class),

    	@ApiDocumentation("Data objects of type: VersionedDirective (immutable snapshot of a Directive, audit-only).")
    	@SkunkWorks
    	VERSIONED_DIRECTIVE(OBJECT, VersionedDirective.class),

    	@ApiDocumentation(
    			"Data objects of type: DirectiveEvaluation (audit record of the evaluator considering a " +
    			"directive, whether the directive materially influenced the decision or not).")
    	@SkunkWorks
    	DIRECTIVE_EVALUATION(OBJECT, DirectiveEvaluation.class),

    	@ApiDocumentation(
    			"Data objects of type: AppCredFavorite (per-operator favorite pointer at an " +
    			"arbitrary persisted object).")
    	APP_CRED_FAVORITE(OBJECT, AppCredFavorite.class),

    	@ApiDocumentation(
    			"Data objects of type: DeviceFile")
    	DEVICE_FILE(OBJECT, DeviceFile.class),

    	@ApiDocumentation(
    			"Data objects of type: Visit (visitor visit workflow record).")
    	VISIT(OBJECT, Visit.class),

    	@ApiDocumentation(
    			"Data objects of type: VisitStagedPhoto (visitor pre-registration staged photo).")
    	VISIT_STAGED_PHOTO(OBJECT, VisitStagedPhoto.class),

    	@ApiDocumentation(
    			"Data objects of type: VisitorConfig (account-scoped visitor-management " +
    			"configuration).")
    	VISITOR_CONFIG(OBJECT, VisitorConfig.class),

    	/**
    	 * The last three device kinds follow the split used above: the device constant names DEV
    	 * as parent and its template names DEV_DATA_TEMPLATE. INTERCOM_DIRECTORY stays directly
    	 * under OBJECT.
    	 */
    	@ApiDocumentation("Data objects of type (Dev subclass): Intercom")
    	INTERCOM(DEV, Intercom.class),
    	@ApiDocumentation("Data objects of type (DevDataTemplate subclass): IntercomDataTemplate")
    	INTERCOM_DATA_TEMPLATE(DEV_DATA_TEMPLATE, IntercomDataTemplate.class),
    	@ApiDocumentation("Data objects of type: IntercomDirectory")
    	INTERCOM_DIRECTORY(OBJECT, IntercomDirectory.class),

    	@ApiDocumentation("Data objects of type (Dev subclass): Kiosk")
    	KIOSK(DEV, Kiosk.class),
    	@ApiDocumentation("Data objects of type (DevDataTemplate subclass): KioskDataTemplate")
    	KIOSK_DATA_TEMPLATE(DEV_DATA_TEMPLATE, KioskDataTemplate.class),

    	@ApiDocumentation("Data objects of type (Dev subclass): TunnelGateway")
    	TUNNEL_GATEWAY(DEV, TunnelGateway.class),
    	/**
    	 * The list ends here. A new category goes after this constant, with the semicolon moved
    	 * onto it, so the ordinals, and thus getIntValue, of all existing constants stay
    	 * unchanged.
    	 */
    	@ApiDocumentation("Data objects of type (DevDataTemplate subclass): TunnelGatewayDataTemplate")
    	TUNNEL_GATEWAY_DATA_TEMPLATE(DEV_DATA_TEMPLATE, TunnelGatewayDataTemplate.class);

    	 /**
    	  * Link to the enclosing category; it is null only for OBJECT. The two lookup methods
    	  * below ignore it and work from dataClass and the real Java class hierarchy alone.
    	  */
    	 public final Value parent;
    	 /**
    	  * forExactDataClass compares this field by identity and forClosestDataClass by
    	  * isAssignableFrom. If two constants carried the same class, the exact lookup would
    	  * return the earlier one and the closest lookup would throw.
    	  */
    	 public final Class dataClass;
    	 Value(Value parent, Class dataClass) {
    		 this.parent = parent;
    		 this.dataClass = dataClass;
    	 }

    	 /**
    	  * Scans the constants in declaration order and returns the one whose dataClass is the
    	  * very same Class object; null gives null. A subclass of a mapped type does not match.
    	  * For example, a class extending Door that has no constant of its own throws
    	  * IllegalArgumentException, with the class's string form as the message.
    	  */
    	 public static Value forExactDataClass(Class clazz) {
    		 if (clazz == null) return null;
    		 for (Value v : values()) {
    			 if (v.dataClass == clazz) {
    				 return v;
    			 }
    		 }
    		 throw new IllegalArgumentException(clazz + "");
    	 }

    	 /**
    	  * Returns the most specific category whose class is clazz or one of its supertypes; null
    	  * gives null. For a class extending Door, where Door extends Dev, the first pass collects
    	  * OBJECT, DEV and DOOR. OBJECT is assignable from Dev and DEV from Door, so both are
    	  * dropped and DOOR is returned. A class that has its own constant always resolves to that
    	  * constant, because every other candidate is a supertype of it.
    	  */
    	 public static Value forClosestDataClass(Class clazz) {
    		 if (clazz == null) return null;
    		 Set<Value> candidates = new HashSet();
    		 for (final Value v : values()) {
    			 // OBJECT passes this test for every class or interface, so for such inputs the
    			 // set is never empty.
    			 if (v.dataClass.isAssignableFrom(clazz)) {
        			 candidates.add(v);
        			 continue;
    			 }
    		 }
    		 // Reached only when not even OBJECT matched, as with a primitive class such as
    		 // int.class.
    		 if (candidates.isEmpty()) {
    			 throw new IllegalArgumentException("" + clazz);
    		 }
    		 //if candidates A, B, C then take all the ones that are assignable-from one of the others,
    		 //get the difference between (the candidates collection + the eliminated collection) and the eliminated collection
    		 Set<Value> eliminatedCandidates = new HashSet();
    		 // Each ordered pair of distinct candidates is checked against the full candidate set,
    		 // not a shrinking one. a is eliminated when it is a supertype of some other candidate
    		 // b, so only the most derived matches survive, and the result does not depend on
    		 // HashSet iteration order.
    		 for (Value a : candidates) {
    			 for (Value b : candidates) {
    				 if ((a == b) || (!a.dataClass.isAssignableFrom(b.dataClass))) {
    					 continue;
    				 }
    				 eliminatedCandidates.add(a);
    			 }
    		 }
    		 candidates.removeAll(eliminatedCandidates);
    		 // More than one survivor means clazz reaches two mapped types, neither of which is
    		 // assignable from the other. Zero survivors can happen when two constants share one
    		 // dataClass, since each then eliminates the other. This is a RuntimeException, not
    		 // the IllegalArgumentException thrown for unmatched classes, so callers that catch
    		 // only the latter will not catch it.
    		 if (candidates.size() != 1) {
    			 //if there are no classes or multiple, something went wrong
    			 throw new RuntimeException("All candidates eliminated or multiple candidates: " + candidates.size() + " for " + clazz.getName());
    		 }
    		 // Exactly one element remains at this point, so next() cannot fail.
    		 return candidates.iterator().next(); //the matching one
    	 }    	 
    	 
		/**
		 * The integer form of a category is its position in the declaration list, starting at 0
		 * with OBJECT. Inserting, removing or reordering constants shifts the number of every
		 * constant after the change, so any integer already held for those constants would then
		 * name a different category.
		 */
		@Override
		public int getIntValue() {
			return ordinal();
		}
     }
     
     // JPA and JAXB both need a no-argument constructor. This one passes only the permission type
     // and the enum class, and leaves all five flags null.
     public DataPermission() {
    	 super(PermissionType.DATA, Value.class);
     }
     
     // Sets each listed op to true and leaves the others null rather than false. Repeating an op
     // is harmless, and passing no ops gives a permission whose flags are all null. The value is
     // passed to the superclass as given.
     public DataPermission(Value value, Op... ops) {
    	 super(PermissionType.DATA, Value.class, value);
    	 for (Op op : ops) {
    		 setAllow(op, true);
    	 }
     }
     
     // Resolves clazz to its closest category before the superclass sees it, so both exceptions of
     // forClosestDataClass propagate from here, and a null clazz hands a null value upward. For
     // example, new DataPermission(Door.class, Op.READ) gets value DOOR with only allowRead set to
     // true.
     public DataPermission(Class clazz, Op... ops) {
    	 super(PermissionType.DATA, Value.class, Value.forClosestDataClass(clazz));
    	 for (Op op : ops) {
    		 setAllow(op, true);
    	 }         	 
     }

	// Each flag has three states: true, false, or null when never set. These five fields are the
	// single storage behind both the Op-keyed accessors above and the per-flag accessors below, so
	// a write through one path is seen by the other.
	private Boolean allowCreate;
	private Boolean allowRead;
	private Boolean allowUpdate;
	private Boolean allowDelete;
	private Boolean allowAssign;

	// @XmlAttribute on each getter maps the flag to an XML attribute, and an attribute whose value
	// is null is left out of the output.
	@XmlAttribute
	public Boolean getAllowCreate() {
		return allowCreate;
	}

	// Writes the same field as setAllow(Op.CREATE, value).
	public void setAllowCreate(Boolean allowCreate) {
		this.allowCreate = allowCreate;
	}

	@XmlAttribute
	public Boolean getAllowRead() {
		return allowRead;
	}

	public void setAllowRead(Boolean allowRead) {
		this.allowRead = allowRead;
	}

	@XmlAttribute
	public Boolean getAllowUpdate() {
		return allowUpdate;
	}

	public void setAllowUpdate(Boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	@XmlAttribute
	public Boolean getAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(Boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	@XmlAttribute
	public Boolean getAllowAssign() {
		return allowAssign;
	}

	// Writes the same field as setAllow(Op.ASSIGN, value), the flag covering assignment of one
	// object to another.
	public void setAllowAssign(Boolean allowAssign) {
		this.allowAssign = allowAssign;
	}

	// Includes the category from the superclass's getValue() and prints unset flags as "null", so
	// in logs an unset flag is distinguishable from one set to false.
	@Override
	public String toString() {
		return "DataPermission [value=" + getValue() + " allowCreate="
				+ allowCreate + " allowRead=" + allowRead + " allowUpdate="
				+ allowUpdate + " allowDelete=" + allowDelete + " allowAssign="
				+ allowAssign + "]";
	}

	// Accepts only PermissionType.DATA, the same type every constructor in this class passes to
	// the superclass.
	@Override
	protected boolean validateDiscriminator(PermissionType permissionType) {
		return permissionType == PermissionType.DATA;
	}
}
