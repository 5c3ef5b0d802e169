/*
 * Builds the default records that seed a fresh single node and returns them as one ordered list.
 * generateData runs in one pass and creates node-scoped objects first: the encryption key, app
 * privileges, the admin and public-monitor logins, and then supervision, key maps, controlled
 * areas, reports and the driver configs. Account-scoped objects are built once per entry of
 * accountsForDataCreation. That list holds a single null when there are no accounts, so those
 * objects get a null account. Referenced objects, such as the templates and privileges used by the
 * creds, are added to the list before the objects built from them.
 */
package z9.brand.galaxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.DbMaintenanceDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDataFormats;
import z9.db.commondata.CommonDataLayouts;
import z9.db.commondata.CommonDevs;
import z9.db.commondata.CommonDoorAccessPrivs;
import z9.db.commondata.CommonEncryptionKeys;
import z9.db.commondata.CommonHolCals;
import z9.db.commondata.CommonHolTypes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonLocTypes;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.drivers.mercury.MercurySupervisions;
import z9.license.LicenseFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.Color;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomizableType;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.KeyMap;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.loc.LocType;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;

/**
 * Subclass of SingleNodeDemoData whose generateData override supplies the install defaults. Its
 * constants are fixed when the class loads, and MULTI_ACCOUNT is read once from a system property.
 */
@NoObfuscate( reason = NoObfuscateReason.UNSPECIFIED )
public class GalaxyInstallData01 extends SingleNodeDemoData {
	/**
	 * Each card/PIN, group-code and unique-PIN template sets both its minimum and maximum PIN
	 * length to this value, so a 4-digit PIN is the only accepted length.
	 */
	private static final int DEFAULT_PIN_LENGTH = 4;
	/**
	 * The inverse of the validator's DISABLE flag, so this is true whenever unique-PIN validation
	 * is enabled.
	 */
	private static final boolean REQUIRE_UNIQUE_PIN = !UniquePin_CredHolder_Validator.DISABLE;
	@SuppressWarnings( "unused" )
	private static final boolean SUPPORT_2K_4K_SUPERVISION = false;
	/**
	 * Read once at class load. An absent property defaults to "false", so multi-account mode is on
	 * only when the property is explicitly set to "true".
	 */
	private static final boolean MULTI_ACCOUNT = NullSafe.equals( System.getProperty( "MULTI_ACCOUNT", "false" ), "true" );
	
	/**
	 * Gates the muster door access privilege added near the end of generateData.
	 */
	static final boolean USE_MUSTER = true;
	private static final String ADMIN_FIRST_NAME = "Admin";
	private static final String ADMIN_LAST_NAME = "Admin";
	
	static final boolean DB_MAINTENANCE_DRIVER_CONFIG_IN_DB = true;
	static final boolean POLICY_DRIVER_CONFIG_IN_DB = true;
	
	private static final Logger logger = LogManager.getLogger( GalaxyInstallData01.class );
	
	/**
	 * This class has no instance fields of its own, so the constructor only forwards the node id
	 * and name to SingleNodeDemoData.
	 */
	public GalaxyInstallData01( final Long nodeId, final String nodeName ) {
		super( nodeId, nodeName );
	}
	
	/**
	 * Returns a new list on each call. node and nodeDev are attached to node-scoped objects, while
	 * the loops set the account on account-scoped ones. Any exception from the factories or from
	 * the daemon configuration lookup propagates to the caller.
	 */
	@SuppressWarnings( "deprecation" )
	@Override
	public List<Object> generateData( final Node node, final NodeDev nodeDev ) throws Exception {
		final List<Object> result = new ArrayList<Object>();
		
		// Called only for its side effect with the superclass's language, since the returned
		// instance is discarded.
		StringFormatter.INSTANCE( this.language );
		
		// Starts empty and nothing in this method adds to it. Every loop over it therefore runs
		// zero times, and every loop over accountsForDataCreation sees just the null entry.
		final List<Account> accounts = new ArrayList<>();

		//if no accounts, create entities with null account by adding the null account into accountsForDataCreation
		final List<Account> accountsForDataCreation = new ArrayList<>();
		// For example, with accounts empty, accountsForDataCreation becomes [null], so each
		// per-account loop runs once and creates objects whose account is null.
		if( accounts.isEmpty() ) {
			accountsForDataCreation.add( null );
		} else {
			accountsForDataCreation.addAll( accounts );
		}
		
		//Encryption Keys
		EncryptionKey defaultKey = CommonEncryptionKeys.OSDP_DEFAULT_SCBKD();
		// The key is added before the EncryptionKeyRef built from it.
		result.add( defaultKey );
		EncryptionKeyRef defaultKeyRef = new EncryptionKeyRef( defaultKey );
		result.add( defaultKeyRef );
		
		//App Privs
		AppPriv minimalAppPriv = CommonAppPrivs.MINIMAL();
		// Each of the four privileges is bound to this node. MINIMAL and MANAGEMENT are only added
		// to the list, while MONITOR and ADMIN are also passed into the creds below.
		minimalAppPriv.setNode( node );
		result.add( minimalAppPriv );
		
		AppPriv monitorAppPriv = CommonAppPrivs.MONITOR();
		monitorAppPriv.setNode( node );
		result.add( monitorAppPriv );
		
		AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
		managementAppPriv.setNode( node );
		result.add( managementAppPriv );
		
		AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
		adminAppPriv.setNode( node );
		result.add( adminAppPriv );
		
		//Private App Cred Template
		CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
		result.add( userPassCredTemplate );
		
		//The Default Admin Cred
		Cred cred = CommonCreds.ADMIN( userPassCredTemplate, adminAppPriv, node );
		// A login credential built from the user/password template and the admin privilege. It is
		// both added to the list and handed to the holder below.
		result.add( cred );
		
		CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER( cred );
		credHolder.setFirst( ADMIN_FIRST_NAME );
		credHolder.setLast( ADMIN_LAST_NAME );
		// With first and last name both set to "Admin", the holder's name is left to be set
		// automatically.
		credHolder.setAutoSetName( true );
		credHolder.setLanguage( this.language );
		// Besides the app privilege carried by its credential, the admin holder may also be given
		// door privileges.
		credHolder.getAllowedPrivTypes().setDoor( true );
		result.add( credHolder );
		
		//PublicMonitor Cred
		Cred cred1 = CommonCreds.PUBLIC_MONITOR( userPassCredTemplate, monitorAppPriv, node );
		// The public monitor credential gets no holder in this method; it only carries the monitor
		// privilege.
		result.add( cred1 );
		
		//create AccountLicenses if accounts are accessible
		for( Account account : accountsForDataCreation ) {
			// A null entry stands for "no account" and gets no license, so when accounts is empty
			// this loop adds nothing.
			if( account == null ) 
				continue;
			AccountLicense al = new AccountLicense();
			al.setAccount( account );
			result.add( al );
		}
		
		//create HolCals if accounts are accessible
		for( Account account : accountsForDataCreation ) {

			// Unlike licenses, an empty holiday calendar is created for the null entry too.
			HolCal holCal = CommonHolCals.EMPTY();
			holCal.setAccount( account );
			
			result.add( holCal );
		}
		
		Account NO_ACCOUNT = new Account(); //stands in for the null account as map key
		
		Map<Account,CredTemplate> credTemplateCardPinByAccount = new HashMap<>();
		
		Map<Account, CredTemplate> credTemplateGroupCodeByAccount = new HashMap<>();
				
		// With MULTI_ACCOUNT true, only real accounts are iterated and the null entry is skipped.
		// Otherwise the loop runs once per entry of accountsForDataCreation.
		for( Account account : MULTI_ACCOUNT ? accounts : accountsForDataCreation ) {
		
			//Card/Pin Cred Template
			CredTemplate credTemplateCardPin = CommonCredTemplates.CARD_PIN();
			credTemplateCardPin.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
			credTemplateCardPin.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
			credTemplateCardPin.setAccount( account );
			// A null account is keyed under NO_ACCOUNT, so each account maps to at most one
			// template and a repeat put for the same key would replace it.
			credTemplateCardPinByAccount.put( account == null ? NO_ACCOUNT : account, credTemplateCardPin );
			result.add( credTemplateCardPin );
			
			// The raw 26-bit format is left out when the ANY2ANY_LOOP platform is licensed, for
			// the reason logged. The license check is repeated on each iteration.
			if( LicenseFacade.checkDevPlatform( DevPlatform.ANY2ANY_LOOP ) ) {
				logger.info( "Skipping _26_BIT_WIEGAND_RAW format, because ANY2ANY_LOOP is licensed, and DevCreationTemplateData_ANY2ANY_LOOP.AUTO_CREATE_CRED_TEMPLATE=true - BinaryFormat would conflict" );
			} else {
				//DataFormat
				DataFormat df = CommonDataFormats._26_BIT_WIEGAND_RAW();
				
				//DataLayout
				DataLayout dl = CommonDataLayouts.forDataFormat( df );
				
				// Format and layout receive the same account and are added as a pair, format
				// first.
				df.setAccount( account );
				dl.setAccount( account );

				result.add( df );
				result.add( dl );
			}
			

			// Same pattern for the 32-bit raw format, which is skipped under ALLEGION_YONOMI. The
			// two checks are independent, so zero, one or both raw formats may be added per
			// account.
			if( LicenseFacade.checkDevPlatform( DevPlatform.ALLEGION_YONOMI ) ) {
				logger.info( "Skipping _32_BIT_RAW format, because ALLEGION_YONOMI - BinaryFormat would conflict" );
			} else {
				//DataFormat
				DataFormat df = CommonDataFormats._32_BIT_RAW();
				
				//DataLayout
				DataLayout dl = CommonDataLayouts.forDataFormat( df );
				
				df.setAccount( account );
				dl.setAccount( account );

				result.add( df );
				result.add( dl );
				
			}
			
		}
		
		// One supervision, added once outside every account loop.
		BuiltInSupervision standard1K2KSupervision = MercurySupervisions.STANDARD_1K_2K_EOL();
		result.add( standard1K2KSupervision );
		
		//Building Key Map
		KeyMap k;
		// k is reused, but each key map is added before k is reassigned, so both AUTO and HID end
		// up in the list.
		k = CommonKeyMaps.AUTO();
		result.add( k );
		
		k = CommonKeyMaps.HID();
		result.add( k );
		
		KeyMap indalakey = CommonKeyMaps.INDALA();
		result.add(indalakey);
		
		// Uses the same account selection as the card/PIN loop. Group-code and unique-PIN
		// templates get the same 4-digit minimum and maximum.
		for( Account account : MULTI_ACCOUNT ? accounts : accountsForDataCreation ) {
		
			//Group Code Cred Template
			CredTemplate credTemplateGroupCode = CommonCredTemplates.GROUP_CODE();
			credTemplateGroupCode.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
			credTemplateGroupCode.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
			credTemplateGroupCode.setAccount( account );
			// Only the group-code template is recorded in a map, keyed by NO_ACCOUNT for null. The
			// unique-PIN template goes into the list only.
			credTemplateGroupCodeByAccount.put( account == null ? NO_ACCOUNT : account, credTemplateGroupCode );
			result.add( credTemplateGroupCode );
			
			//Unique Pin Cred Template
			CredTemplate credTemplateUniquePin = CommonCredTemplates.UNIQUE_PIN();
			credTemplateUniquePin.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
			credTemplateUniquePin.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
			credTemplateUniquePin.setAccount( account );
			result.add( credTemplateUniquePin );
			
		}
		
		// Both controlled areas must exist before the reports block, because the muster report is
		// built from them.
		ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA( node, nodeDev );
		result.add( globalOutControlledArea );
		
		ControlledArea musterControlledArea = CommonDevs.MUSTER_CONTROLLED_AREA( node, nodeDev );
		result.add( musterControlledArea );
		
		//Reports
		{
			// Reports carry no account or node here; each factory result goes straight into the
			// list.
			result.add( CommonReports.EVT() );
			result.add( CommonReports.APP_AUDIT() );
			result.add( CommonReports.CRED_HOLDER_MUSTER( globalOutControlledArea, musterControlledArea ) );
			result.add( CommonReports.SYSTEM_STATUS() );
			result.add( CommonReports.INCIDENT() );
			result.add( CommonReports.DOOR_ACCESSIBLE_BY_CRED_HOLDER() );
			result.add( CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR() );
			result.add( CommonReports.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR() );
			result.add( CommonReports.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER() );
			result.add( CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV() );
			
			result.add( CommonReports.DOOR() );
			result.add( CommonReports.DOOR_ACCESS_PRIV() );
			result.add( CommonReports.SCHED() );
			result.add( CommonReports.CRED_HOLDER() );
			
			result.add( CommonReports.DEV_STATE() );
			result.add( CommonReports.DOOR_ERRORS() );
			result.add( CommonReports.CONTROLLER_NON_SUB_ERRORS() );
			result.add( CommonReports.CONTROLLER_SUB_ERRORS() );
		
			result.add( CommonReports.DOOR_BATTERY_ISSUES() );		
		
			result.add( CommonReports.ACCOUNT_STATUS() );
		}
		
		//Default Settings: create CustomDataConfig and GeneralConfig per account
		for( Account account : accountsForDataCreation ) {
			CustomDataConfig customDataConfig = new CustomDataConfig();
			customDataConfig.setCustomizableType( CustomizableType.CRED_HOLDER ); 
			// Four text elements whose two numeric arguments both equal their position, 0 to 3.
			// Each is labelled from the message bundle key customText0 to customText3 and linked
			// back to customDataConfig.
			customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT, 0, 0, 
					true, Messages.getString( "CustomDataConfig.default.customText0" ), null, customDataConfig ) ); //begin cred holder custom text labels
			customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT, 1, 1, 
					true, Messages.getString( "CustomDataConfig.default.customText1" ), null, customDataConfig ) );
			customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT, 2, 2, 
					true, Messages.getString( "CustomDataConfig.default.customText2" ), null, customDataConfig ) );
			customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT, 3, 3, 
					true, Messages.getString( "CustomDataConfig.default.customText3" ), null, customDataConfig ) ); //end cred holder custom label
			customDataConfig.setAccount( account );
			result.add( customDataConfig );
			
			// GeneralConfig.createDefault supplies the settings, and only the account is set here.
			GeneralConfig generalConfig = GeneralConfig.createDefault();
			generalConfig.setAccount( account );
			result.add( generalConfig );
		}
		
		{ //DbMaintenanceDriverConfig
			// Node-level driver config, in which cloud backup and backup encryption are switched
			// off.
			DbMaintenanceDriverConfig dbMaintenanceDriverConfig = new DbMaintenanceDriverConfig();
			dbMaintenanceDriverConfig.setNodeId( nodeId );
			
			dbMaintenanceDriverConfig.getBackupConfig().setBackupToCloud( false );
			dbMaintenanceDriverConfig.getBackupConfig().setEncryptBackups( false );
			
			//convert relative folders to absolute paths
			dbMaintenanceDriverConfig.getBackupConfig().setBackupFolder( 
					new File( dbMaintenanceDriverConfig.getBackupConfig().getBackupFolder() ).getAbsolutePath() );
			// getAbsolutePath resolves a relative folder against the JVM working directory at
			// generation time. For example, a folder "archive" becomes D/archive when the JVM runs
			// from directory D, while an already absolute path is returned unchanged.
			dbMaintenanceDriverConfig.getAuditArchiveConfig().setFolder( 
					new File( dbMaintenanceDriverConfig.getAuditArchiveConfig().getFolder() ).getAbsolutePath() );
			dbMaintenanceDriverConfig.getEvtArchiveConfig().setFolder( 
					new File( dbMaintenanceDriverConfig.getEvtArchiveConfig().getFolder() ).getAbsolutePath() );
			dbMaintenanceDriverConfig.getIncidentArchiveConfig().setFolder( 
					new File( dbMaintenanceDriverConfig.getIncidentArchiveConfig().getFolder() ).getAbsolutePath() );
			
			result.add( dbMaintenanceDriverConfig );
		}
		
		{ //PolicyDriverConfig
			// Built from the daemon configuration's policy driver config through the constructor,
			// then given this node's id.
			PolicyDriverConfig policyDriverConfig = new PolicyDriverConfig( this.getDaemonConfig().getPolicyDriverConfig() );
			policyDriverConfig.setNodeId( nodeId );
			result.add( policyDriverConfig );
		}
		
		//Default per-account data
		for( Account account : accountsForDataCreation ) {

			//one HolType per color
			HolType[] holTypes = new HolType[8];
			// Eight types, indices 0 to 7, and i picks the colour: red, green, blue, magenta,
			// cyan, yellow, grey (127,127,127), then RGB (122,60,158).
			for( int i = 0; i < holTypes.length; ++i ) {
				HolType holType = CommonHolTypes.TYPE( i );
				if( i == 0 ) {
					holType.setColor( new Color( Color.RED ) );
				} else if( i == 1 ) {
					holType.setColor( new Color( Color.GREEN ) );
				} else if( i == 2 ) {
					holType.setColor( new Color( Color.BLUE ) );
				} else if( i == 3 ) {
					holType.setColor( new Color( Color.MAGENTA ) );
				} else if( i == 4 ) {
					holType.setColor( new Color( Color.CYAN ) );
				} else if( i == 5 ) {
					holType.setColor( new Color( Color.YELLOW ) );
				} else if( i == 6 ) {
					holType.setColor( new Color( 127, 127, 127 ) );
				} else if( i == 7 ) {
					holType.setColor( new Color( 122, 60, 158 ) );
				}
				holTypes[i] = holType;
				holType.setAccount( account );
				result.add( holType );
			}

			// Six location types, indices 0 to 5, taken from CommonLocTypes with only the account
			// set.
			LocType[] locTypes = new LocType[6];
			for( int i = 0; i < locTypes.length; ++i ) {
				LocType locType = CommonLocTypes.TYPE( i );
				locTypes[i] = locType;
				locType.setAccount( account );
				result.add( locType );
			}
		}
		
		// USE_MUSTER is a compile-time true, so the muster privilege is always added; no node or
		// account is set on it here.
		if( USE_MUSTER ) {
			DoorAccessPriv musterDoorAccessPriv = CommonDoorAccessPrivs.MUSTER();
			result.add( musterDoorAccessPriv );
		}
		
		//Yellow Events
		Policy policy = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#FFEE58" ), null, 
				CommonPolicies.DEFAULT_YELLOW_EVT_CODES() );
		// All three colour policies share the same setup: bound to this node, limited to executing
		// on nodeDev, and given eval order -1.
		policy.setNode( node );
		policy.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
		policy.setName( "Yellow Events" );
		policy.setEvalOrder( -1 );
		result.add( policy );

		//Yellow Sensor Events - Sensor Active (armed)
		policy = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#FFEE58" ), null,
				EvtCode.SENSOR_ACTIVE );
		// The cast requires the first start trigger to be an EvtPolicyTrigger. Setting its armed
		// modifier limits this policy to sensor-active events that are armed.
		EvtPolicyTrigger t = (EvtPolicyTrigger)policy.getStartTriggers().iterator().next();
		t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed( true );
		policy.setNode( node );
		policy.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
		policy.setName( "Yellow Events - Sensor Active (Armed)" );
		policy.setEvalOrder( -1 );
		result.add( policy );
			
		//Green Access Events
		policy = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#81C784" ), null, 
				EvtCode.DOOR_ACCESS_GRANTED, 
				EvtCode.COMMAND_GRANTED, 
				EvtCode.MOMENTARY_UNLOCK );
		// Three access-success event codes share one green colour policy.
		policy.setNode( node );
		policy.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
		policy.setName( "Green Events" );
		policy.setEvalOrder( -1 );
		result.add( policy );
		
		//Red Incident Policies
		for( Account account : accounts ) { //only for real accounts (do not create with account=null)
			// Loops over accounts rather than accountsForDataCreation, so null never gets incident
			// policies, and with accounts empty none are made.
			List<EvtCode> incidentEvtCodes = new ArrayList<>();
			
			incidentEvtCodes.add( EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED );
			incidentEvtCodes.add( EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED );
			incidentEvtCodes.add( EvtCode.DURESS );
			incidentEvtCodes.add( EvtCode.EMERGENCY_CRED );
			
			for( EvtCode evtCode : incidentEvtCodes ) {
				Policy p;
				// One incident policy per event code, giving four per account, all with the same
				// red colour and leading argument 2.
				p = CommonPolicies.EVT_INCIDENT( 2, null, Color.parseHtmlColorString("#E95D5D"), null, evtCode );
				p.setAccount( account );
				result.add( p );
			}
			
		}

		return result;
	}
	
}
