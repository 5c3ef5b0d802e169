/*
 * Builds the default records for a new single-node install and returns them as one ordered list of
 * objects. The list holds an encryption key, application privileges, admin and monitor
 * credentials, credential templates, data formats and layouts, supervisions, key maps, reports,
 * custom-data and general configs, driver configs, holiday and location types, threat-level
 * presentations and event-color policies. Everything is built inside generateData and appended to
 * a single result list, so later entries can rely on objects added before them. Some entries are
 * added once for the node, and others once per entry of an account list that here holds a single
 * null, meaning no account. A few items depend on system properties read at class load and on
 * license checks made during the call.
 */
package z9.brand.minotro;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.apollo.ApolloSupervisions;
import z9.brand.autec.xmp.AutecXmpCredTemplates;
import z9.brand.autec.xmp.AutecXmpDataFormats;
import z9.brand.doordeck.DoordeckCredTemplates;
import z9.brand.doordeck.DoordeckDataFormats;
import z9.brand.korelock.KoreLockCredTemplates;
import z9.config.AllegionEngageDriverConfig;
import z9.config.AuthenticationConfig;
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
import z9.db.commondata.CommonKeypadCommandPrivs;
import z9.db.commondata.CommonLocTypes;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.commondata.CommonSupervisions;
import z9.db.commondata.CommonThreatLvlPresentations;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.drivers.mercury.MercurySupervisions;
import z9.license.LicenseFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AllObjectModelClasses;
import z9.om.Color;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.ThreatLvl;
import z9.om.ThreatLvlPresentation;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.credholder.CredHolder;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomizableType;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.loc.LocType;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.platform.DevPlatformMgr;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.MaxCount_DataLayoutValidator;
import z9.validation.UniquePin_CredHolder_Validator;
import z9.xml.CredTemplateRef;

/**
 * Supplies the install data for one node through the superclass constructor arguments and the
 * single generateData override; all settings are static constants fixed when the class loads.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class Z9InstallData01 extends SingleNodeDemoData {

    /**
     * Used as both the minimum and the maximum PIN length on every PIN-bearing template, so each
     * PIN must be exactly four digits.
     */
    private static final int DEFAULT_PIN_LENGTH = 4;

    /**
     * True whenever the unique-PIN credential-holder validator is enabled; it is passed to
     * setPinUnique on the KoreLock, Doordeck and Autec XMP templates.
     */
    private static final boolean REQUIRE_UNIQUE_PIN = !UniquePin_CredHolder_Validator.DISABLE;
    private static final boolean SUPPORT_2K_4K_SUPERVISION = false;
    /**
     * Read once at class load; only the exact lowercase string "true" enables it, so "TRUE" or
     * "yes" leaves it false, and an absent property falls back to "false".
     */
    private static final boolean MULTI_ACCOUNT = NullSafe.equals( System.getProperty( "MULTI_ACCOUNT", "false" ), "true" );

    /**
     * When true, a muster controlled area and a muster door access privilege are created, and the
     * muster report is given that area instead of null.
     */
    static final boolean USE_MUSTER = true;

    private static final String ADMIN_FIRST_NAME = "Admin";
    private static final String ADMIN_LAST_NAME = "Admin";

    /**
     * Same exact-"true" rule as MULTI_ACCOUNT; it gates the Allegion Engage driver config at the
     * end of generateData.
     */
    static final boolean ALLEGION_ENGAGE_ENABLED = NullSafe.equals( System.getProperty( "ALLEGION_ENGAGE_ENABLED", "false" ), "true" );

    static final boolean GENERATE_DDC1_SUPERVISIONS = false;

    /**
     * These three flags decide whether the database maintenance, policy and authentication driver
     * configs go into the returned list.
     */
    static final boolean DB_MAINTENANCE_DRIVER_CONFIG_IN_DB = true;
    static final boolean POLICY_DRIVER_CONFIG_IN_DB = true;
    static final boolean AUTHENTICATION_CONFIG_IN_DB = true;

    private static final Logger logger = LogManager.getLogger( Z9InstallData01.class );

    /**
     * Passes the node id and name to the superclass; nodeId is later stamped onto the driver
     * configs.
     */
    public Z9InstallData01(Long nodeId, String nodeName) {
        super( nodeId, nodeName );
    }

    /**
     * Returns the objects in creation order, so a consumer that stores them in sequence meets
     * referenced objects such as the admin privilege before the credential that uses them.
     */
    @Override
    public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
        List<Object> result = new ArrayList<>();

        // Runs first, with the same language later given to the admin credential holder, before
        // any localized custom-data labels are looked up.
        StringFormatter.INSTANCE( language );

        // Starts empty and nothing here adds to it, so every account-driven loop below runs over
        // the fallback list instead.
        List<Account> accounts = new ArrayList<>();

        List<Account> accountsForDataCreation = new ArrayList<>();
        // An empty account list is replaced by a single null entry, so the per-account blocks
        // still run exactly once and attach their objects to no account.
        if ( accounts.isEmpty() ) {
            accountsForDataCreation.add( null );
        } else {
            accountsForDataCreation.addAll( accounts );
        }

        // The OSDP default key and a reference to it are both added, the reference built from the
        // key object itself.
        EncryptionKey defaultKey = CommonEncryptionKeys.OSDP_DEFAULT_SCBKD();
        result.add( defaultKey );

        EncryptionKeyRef defaultKeyRef = new EncryptionKeyRef( defaultKey );
        result.add( defaultKeyRef );

        // The four privilege levels are each bound to this node before being added; only the admin
        // level is later attached to a credential here.
        AppPriv minimalAppPriv = CommonAppPrivs.MINIMAL();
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

        final CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
        result.add( userPassCredTemplate );

        // The admin credential is built on the username/password template and given the admin
        // privilege, so it must follow both of those in the list.
        final Cred cred = CommonCreds.ADMIN( userPassCredTemplate, adminAppPriv, node );
        result.add( cred );

        // Wraps the admin credential in an application credential holder; setAutoSetName is turned
        // on after first and last names are both set to "Admin".
        final CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER( cred );
        credHolder.setFirst( ADMIN_FIRST_NAME );
        credHolder.setLast( ADMIN_LAST_NAME );
        credHolder.setAutoSetName( true );
        credHolder.setLanguage( language );
        // Also allows door privileges on this holder, on top of whatever the factory sets for an
        // application holder.
        credHolder.getAllowedPrivTypes().setDoor( true );
        result.add( credHolder );

        Cred adminCred = cred;

        // A second login credential on the same template, carrying the monitor privilege instead
        // of admin.
        Cred cred1 = CommonCreds.PUBLIC_MONITOR( userPassCredTemplate, monitorAppPriv, node );
        result.add( cred1 );

        // Null entries are skipped, so with only the fallback null in the list no AccountLicense
        // is created.
        for ( Account account : accountsForDataCreation ) {
            if ( account == null ) {
                continue;
            }

            AccountLicense accountLicense = new AccountLicense();
            accountLicense.setAccount( account );
            result.add( accountLicense );
        }

        // Unlike the license loop this one keeps null, so one empty holiday calendar with no
        // account is always produced.
        for ( Account account : accountsForDataCreation ) {
            HolCal holCal = CommonHolCals.EMPTY();
            holCal.setAccount( account );
            result.add( holCal );
        }

        // A placeholder Account used as the map key whenever the loop account is null, so the two
        // template maps below never hold a null key.
        Account NO_ACCOUNT = new Account();
        Map<Account, CredTemplate> credTemplateCardPinByAccount = new HashMap<>();
        Map<Account, CredTemplate> credTemplateGroupCodeByAccount = new HashMap<>();

        // With MULTI_ACCOUNT true this loops over the real accounts list; otherwise over
        // accountsForDataCreation, which here gives one pass with a null account.
        for ( Account account : MULTI_ACCOUNT ? accounts : accountsForDataCreation ) {
            CredTemplate credTemplateCardPin = CommonCredTemplates.CARD_PIN();
            // Minimum and maximum are both set to DEFAULT_PIN_LENGTH, so a 3- or 5-digit PIN falls
            // outside the allowed range.
            credTemplateCardPin.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
            credTemplateCardPin.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH  );
            credTemplateCardPin.setAccount( account );
            credTemplateCardPinByAccount.put( account == null ? NO_ACCOUNT : account, credTemplateCardPin );
            result.add( credTemplateCardPin );

            // When ANY2ANY_LOOP is licensed the raw 26-bit Wiegand format and its layout are
            // skipped; the log line records that a conflicting binary format would arise.
            if ( LicenseFacade.checkDevPlatform( DevPlatform.ANY2ANY_LOOP ) ) {
                logger.info( "Skipping _26_BIT_WIEGAND_RAW format, because ANY2ANY_LOOP is licensed, and DevCreationTemplateData_ANY2ANY_LOOP.AUTO_CREATE_CRED_TEMPLATE=true - BinaryFormat would conflict" );
            } else {
                DataFormat df = CommonDataFormats._26_BIT_WIEGAND_RAW();
                // The layout is derived from the format before either is given the account, and
                // both are added together so the pair always stays matched.
                DataLayout dl = CommonDataLayouts.forDataFormat( df );
                df.setAccount( account );
                dl.setAccount( account );
                result.add( df );
                result.add( dl );
            }

            // Same skip pattern for the raw 32-bit format, here driven by the ALLEGION_YONOMI
            // license.
            if ( LicenseFacade.checkDevPlatform( DevPlatform.ALLEGION_YONOMI ) ) {
                logger.info( "Skipping _32_BIT_RAW format, because ALLEGION_YONOMI - BinaryFormat would conflict" );
            } else {
                // Skips the 32-bit layout only if the layout-count validator is on and its limit
                // is 0 or 1; for example a limit of 1 skips it, while 2, a negative limit or a
                // disabled validator lets it through.
                if ( !MaxCount_DataLayoutValidator.DISABLE &&
                    MaxCount_DataLayoutValidator.MAX_COUNT >= 0 &&
                    MaxCount_DataLayoutValidator.MAX_COUNT < 2 ) {

                    logger.info( "Skipping _32_BIT_RAW format, because MaxCount_DataLayoutValidator.MAX_COUNT=" + MaxCount_DataLayoutValidator.MAX_COUNT + " < 2" );
                } else {
                    DataFormat df = CommonDataFormats._32_BIT_RAW();
                    DataLayout dl = CommonDataLayouts.forDataFormat( df );
                    df.setAccount( account );
                    dl.setAccount( account );
                    result.add( df );
                    result.add( dl );
                }
            }

            // Called after this pass's formats were appended, and is handed the whole result built
            // so far together with the account; whatever it returns is appended.
            result.addAll( CommonDataLayouts.typicalCreatedDisabled( account, result ) );
        }


        // Supervisions are added once per node, outside the account loops, so they carry no
        // account.
        BuiltInSupervision standard1K2KSupervision = MercurySupervisions.STANDARD_1K_2K_EOL();
        result.add( standard1K2KSupervision );

        Supervision supervision_1K = CommonSupervisions.Z9_MDI_DDC2_1K();
        result.add( supervision_1K );

        Supervision supervision_1K_3K = CommonSupervisions.Z9_MDI_DDC2_1K_3K();
        result.add( supervision_1K_3K );

        Supervision supervision_3K_7K = CommonSupervisions.Z9_MDI_DDC2_3K_7K();
        result.add( supervision_3K_7K );

        Supervision supervision_300_10K = ApolloSupervisions.STANDARD_300_10K();
        result.add( supervision_300_10K );

        Supervision supervision_3K_4_5K = ApolloSupervisions.STANDARD_3K_4_5K();
        result.add( supervision_3K_4_5K );

        Supervision supervision_1K_2K = ApolloSupervisions.STANDARD_1K_2K();
        result.add( supervision_1K_2K );

        // The four ZKC5 supervisions are added directly without being kept in locals, since
        // nothing later in the method refers to them.
        result.add( CommonSupervisions.Z9_ZKC5_1K_2K() );
        result.add( CommonSupervisions.Z9_ZKC5_2K_4K() );
        result.add( CommonSupervisions.Z9_ZKC5_5K_10K() );
        result.add( CommonSupervisions.Z9_ZKC5_10K_20K() );

        Supervision supervision = CommonSupervisions.Z9_AC1_1K_4STATE();
        result.add( supervision );

        // Add KeyMaps
        result.add( CommonKeyMaps.AUTO() );
        // AUTO, HID and INDALA key maps are added in that order once per node.
        KeyMap k = CommonKeyMaps.HID();
        result.add( k );
        KeyMap indalakey = CommonKeyMaps.INDALA();
        result.add( indalakey );

        // A second pass over the same account source as the card-PIN loop, creating the group-code
        // and unique-PIN templates plus the license-gated platform templates.
        for ( Account account : MULTI_ACCOUNT ? accounts : accountsForDataCreation ) {
            CredTemplate credTemplateGroupCode = CommonCredTemplates.GROUP_CODE();
            credTemplateGroupCode.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
            credTemplateGroupCode.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH );
            credTemplateGroupCode.setAccount( account );
            // Stored under NO_ACCOUNT for the null pass, mirroring the card-PIN map.
            credTemplateGroupCodeByAccount.put( account == null ? NO_ACCOUNT : account, credTemplateGroupCode );
            result.add( credTemplateGroupCode );

            // Gets the same fixed four-digit PIN length as the other templates but is not placed
            // in either map.
            CredTemplate credTemplateUniquePin = CommonCredTemplates.UNIQUE_PIN();
            credTemplateUniquePin.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
            credTemplateUniquePin.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH );
            credTemplateUniquePin.setAccount( account );
            result.add( credTemplateUniquePin );

            // Only a licensed KoreLock platform gets its template; it also takes its PIN
            // uniqueness from REQUIRE_UNIQUE_PIN.
            if ( LicenseFacade.checkDevPlatform( DevPlatform.KORELOCK ) ) {
                // CredTemplate for KORELOCK
                CredTemplate credTemplate = KoreLockCredTemplates.KORELOCK();
                credTemplate.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
                credTemplate.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH );
                credTemplate.getCardPinTemplate().setPinUnique( REQUIRE_UNIQUE_PIN );
                credTemplate.setAccount( account );
                // The log text shows the template by its reference form after the account has been
                // set.
                logger.info( "Creating for KoreLock: " + new CredTemplateRef( credTemplate ) );
                result.add( credTemplate );
            }


            // Doordeck needs a chain: format, then a layout built from it, then a template built
            // from that layout, each added in that order so each precedes whatever refers to it.
            if ( LicenseFacade.checkDevPlatform( DevPlatform.DOORDECK ) ) {
                // CredTemplate for DOORDECK
                DataFormat dataFormat = DoordeckDataFormats.DOORDECK();
                dataFormat.setAccount( account );
                result.add( dataFormat );

                DataLayout dataLayout = CommonDataLayouts.forDataFormat( dataFormat );
                dataLayout.setAccount( account );
                result.add( dataLayout );

                CredTemplate credTemplate = DoordeckCredTemplates.DOORDECK( dataLayout );
                credTemplate.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
                credTemplate.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH );
                credTemplate.getCardPinTemplate().setPinUnique( REQUIRE_UNIQUE_PIN );
                credTemplate.setAccount( account );
                logger.info( "Creating for DoorDeck: " + new CredTemplateRef( credTemplate ) );
                result.add( credTemplate );
            }

            // Autec XMP needs two conditions: the platform must be registered with the platform
            // manager and also licensed; either missing skips the whole block.
            if ( DevPlatformMgr.getDevPlatforms().contains( DevPlatform.AUTEC_XMP ) ) {
                // CredTemplates for AUTEC XMP
                if ( LicenseFacade.checkDevPlatform( DevPlatform.AUTEC_XMP ) ) {
                    List<DataFormat> dataFormats = AutecXmpDataFormats.ALL();
                    // Each Autec format yields its own layout and template, so N formats add 3N
                    // objects per account pass.
                    for ( DataFormat dataFormat : dataFormats ) {
                        dataFormat.setAccount( account );
                        result.add( dataFormat );

                        DataLayout dataLayout = CommonDataLayouts.forDataFormat( dataFormat );
                        dataLayout.setAccount( account );
                        result.add( dataLayout );

                        CredTemplate credTemplate = AutecXmpCredTemplates.AUTEC_XMP( dataLayout );
                        credTemplate.getCardPinTemplate().setMinPinLength( DEFAULT_PIN_LENGTH );
                        credTemplate.getCardPinTemplate().setMaxPinLength( DEFAULT_PIN_LENGTH );
                        credTemplate.getCardPinTemplate().setPinUnique( REQUIRE_UNIQUE_PIN );
                        credTemplate.setAccount( account );
                        logger.info( "Creating for Autec XMP: " + new CredTemplateRef( credTemplate ) );
                        result.add( credTemplate );
                    }
                }
            }
        }


        // The global-out area is created for every install and is passed to the muster report
        // below.
        final ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA( node, nodeDev );
        result.add( globalOutControlledArea );

        // Declared final and set on both branches so the report call below always has a defined
        // value, null when muster is off.
        final ControlledArea musterControlledArea;
        if ( Z9InstallData01.USE_MUSTER ) {
            musterControlledArea = CommonDevs.MUSTER_CONTROLLED_AREA( node, nodeDev );
            result.add( musterControlledArea );
        } else {
            musterControlledArea = null;
        }

        result.add( CommonReports.EVT() );
        result.add( CommonReports.APP_AUDIT() );
        // Takes both areas, so it must come after them; with muster off it receives null as the
        // second argument.
        result.add( CommonReports.CRED_HOLDER_MUSTER( globalOutControlledArea, musterControlledArea ) );
        result.add( CommonReports.SYSTEM_STATUS() );
        result.add( CommonReports.INCIDENT() );
        result.add( CommonReports.DOOR_ACCESSIBLE_BY_CRED_HOLDER() );
        result.add( CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR() );
        result.add( CommonReports.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR() );
        result.add( CommonReports.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER() );
        result.add( CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV() );

        // Door, privilege, schedule, holder and device-state reports follow, then the error and
        // status reports; all are node-wide and added once.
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

        // Runs once per entry including the null fallback, giving one custom-data config and one
        // default general config per account.
        for ( Account account : accountsForDataCreation ) {
            CustomDataConfig customDataConfig = new CustomDataConfig();
            customDataConfig.setCustomizableType( CustomizableType.CRED_HOLDER );
            // Four TEXT fields for credential holders are added with indexes 0 to 3, each label
            // read from the localized message bundle and each element holding a back-reference to
            // the config it joins.
            customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT,
                    0,
                    0,
                    true,
                    Messages.getString( "CustomDataConfig.default.customText0" ),
                    null,
                    customDataConfig ) );
            customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT,
                    1,
                    1,
                    true,
                    Messages.getString( "CustomDataConfig.default.customText1" ),
                    null,
                    customDataConfig ) );
            customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT,
                    2,
                    2,
                    true,
                    Messages.getString( "CustomDataConfig.default.customText2" ),
                    null,
                    customDataConfig ) );
            customDataConfig.getElements().add( new CustomDataConfigElement( CustomDataConfigElementType.TEXT,
                    3,
                    3,
                    true,
                    Messages.getString( "CustomDataConfig.default.customText3" ),
                    null,
                    customDataConfig ) );
            // The account is assigned only after all four elements are in place.
            customDataConfig.setAccount( account );
            result.add( customDataConfig );

            GeneralConfig generalConfig = GeneralConfig.createDefault();
            generalConfig.setAccount( account );
            result.add( generalConfig );
        }

        // Built and adjusted even when the flag is false; it is only added to the list when
        // DB_MAINTENANCE_DRIVER_CONFIG_IN_DB is true.
        final DbMaintenanceDriverConfig dbMaintenanceDriverConfig = new DbMaintenanceDriverConfig();
        dbMaintenanceDriverConfig.setNodeId( nodeId );
        // Cloud backup and backup encryption are both switched off for this default install.
        dbMaintenanceDriverConfig.getBackupConfig().setBackupToCloud( false );
        dbMaintenanceDriverConfig.getBackupConfig().setEncryptBackups( false );
        // Each folder is read back and replaced by its absolute form; a relative default such as
        // "backup" is resolved against the process's current working directory at install time, so
        // the stored path no longer depends on where the service later starts.
        dbMaintenanceDriverConfig.getBackupConfig().setBackupFolder( new File( dbMaintenanceDriverConfig.getBackupConfig().getBackupFolder() ).getAbsolutePath() );
        dbMaintenanceDriverConfig.getAuditArchiveConfig().setFolder( new File( dbMaintenanceDriverConfig.getAuditArchiveConfig().getFolder() ).getAbsolutePath() );
        dbMaintenanceDriverConfig.getEvtArchiveConfig().setFolder( new File( dbMaintenanceDriverConfig.getEvtArchiveConfig().getFolder() ).getAbsolutePath() );
        dbMaintenanceDriverConfig.getIncidentArchiveConfig().setFolder( new File( dbMaintenanceDriverConfig.getIncidentArchiveConfig().getFolder() ).getAbsolutePath() );
        if (DB_MAINTENANCE_DRIVER_CONFIG_IN_DB){
            result.add( dbMaintenanceDriverConfig );
        }

        if (POLICY_DRIVER_CONFIG_IN_DB) {
            // Copies the policy driver settings from the daemon config obtained from the
            // superclass, then ties the copy to this node.
            final PolicyDriverConfig policyDriverConfig = new PolicyDriverConfig( getDaemonConfig().getPolicyDriverConfig() );
            policyDriverConfig.setNodeId( nodeId );
            result.add( policyDriverConfig );
        }

        if (AUTHENTICATION_CONFIG_IN_DB) {
            // The authentication config is switched to run, and its keystore config is added ahead
            // of it so the keystore precedes the config that owns it.
            final AuthenticationConfig authenticationConfig = new AuthenticationConfig();
            authenticationConfig.setNodeId( nodeId );
            authenticationConfig.setRun( true );
            result.add( authenticationConfig.getKeystoreConfig() );
            result.add( authenticationConfig );
        }

        for ( Account account : accountsForDataCreation ) {
            // Eight holiday types, indexes 0 to 7, each with a fixed color: red, green, blue,
            // magenta, cyan, yellow, then mid gray (127,127,127) and an RGB purple (122,60,158).
            HolType[] holTypes = new HolType[8];
            for ( int i = 0; i < holTypes.length; i++ ) {
                HolType holType = CommonHolTypes.TYPE( i );
                if ( i == 0 ) {
                    holType.setColor( new Color( Color.RED ) );
                } else if ( i == 1 ) {
                    holType.setColor( new Color( Color.GREEN ) );
                } else if ( i == 2 ) {
                    holType.setColor( new Color( Color.BLUE ) );
                } else if ( i == 3 ) {
                    holType.setColor( new Color( Color.MAGENTA ) );
                } else if ( i == 4 ) {
                    holType.setColor( new Color( Color.CYAN ) );
                } else if ( i == 5 ) {
                    holType.setColor( new Color( Color.YELLOW ) );
                } else if ( i == 6 ) {
                    holType.setColor( new Color( 127, 127, 127 ) );
                } else if ( i == 7 ) {
                    holType.setColor( new Color( 122, 60, 158 ) );
                }
                // The array is filled alongside the list but is not read after the loop.
                holTypes[i] = holType;
                holType.setAccount( account );
                result.add( holType );
            }

            // Six location types, indexes 0 to 5, get the same account as the holiday types and no
            // color.
            LocType[] locTypes = new LocType[6];
            for ( int i = 0; i < locTypes.length; i++ ) {
                LocType locType = CommonLocTypes.TYPE( i );
                locTypes[i] = locType;
                locType.setAccount( account );
                result.add( locType );
            }
        }

        // A single keypad-command privilege for any command at any time, numbered 0.
        final KeypadCommandPriv keypadCommandPriv = CommonKeypadCommandPrivs.ANY_KEYPAD_COMMAND_ANY_TIME();
        keypadCommandPriv.setNum( 0 );
        result.add( keypadCommandPriv );

        // With muster on, the muster door access privilege is added after the muster controlled
        // area already in the list.
        if (USE_MUSTER) {
            final DoorAccessPriv musterDoorAccessPriv = CommonDoorAccessPrivs.MUSTER();
            result.add( musterDoorAccessPriv );
        }

        // One presentation per threat level; the five named levels map from blue (lowest) through
        // cyan, yellow and orange to red (highest), and any other level gets a null color.
        for ( ThreatLvl tl : ThreatLvl.values() ) {
            final Color color;
            switch ( tl ) {
            case LOWEST:
                color = new Color( Color.BLUE );
                break;
            case LOW:
                color = new Color( Color.CYAN );
                break;
            case MEDIUM:
                color = new Color( Color.YELLOW );
                break;
            case HIGH:
                color = new Color( Color.ORANGE );
                break;
            case HIGHEST:
                color = new Color( Color.RED );
                break;
            default:
                color = null;
                break;
            }

            // The second argument is true for every level.
            final ThreatLvlPresentation threatLvlPresentation = CommonThreatLvlPresentations.THREAT_LVL( tl, true, color );
            result.add( threatLvlPresentation );
        }

        // Colors the default set of yellow event codes, runs on this node's device, and gets eval
        // order -1.
        final Policy policy = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#FFEE58" ), null, CommonPolicies.DEFAULT_YELLOW_EVT_CODES() );
        policy.setNode( node );
        policy.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
        policy.setName( "Yellow Events" );
        policy.setEvalOrder( -1 );
        result.add( policy );

        // A separate yellow policy only for sensor-active events; it is narrowed to the armed case
        // after creation.
        final Policy policy1 = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#FFEE58" ), null, EvtCode.SENSOR_ACTIVE );
        // Takes the first start trigger and casts it, so it depends on the factory returning at
        // least one trigger of the event kind; an empty trigger set would throw
        // NoSuchElementException and a different trigger type a ClassCastException.
        EvtPolicyTrigger t = (EvtPolicyTrigger) policy1.getStartTriggers().iterator().next();
        t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed( true );
        policy1.setNode( node );
        policy1.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
        policy1.setName( "Yellow Events - Sensor Active (Armed)" );
        policy1.setEvalOrder( -1 );
        result.add( policy1 );

        // Green color for granted access, granted commands and momentary unlocks, with the same
        // node, device restriction and eval order as the yellow policies.
        final Policy policy2 = CommonPolicies.EVT_DELTA_COLOR( Color.parseHtmlColorString( "#81C784" ), null, EvtCode.DOOR_ACCESS_GRANTED, EvtCode.COMMAND_GRANTED, EvtCode.MOMENTARY_UNLOCK );
        policy2.setNode( node );
        policy2.setExecuteOnDevRestriction( new GeneralDevRestriction( nodeDev ) );
        policy2.setName( "Green Events" );
        policy2.setEvalOrder( -1 );
        result.add( policy2 );

        // Iterates accounts rather than accountsForDataCreation, so it runs once per real account
        // and never for the null placeholder.
        for ( Account account : accounts ) {
            List<EvtCode> incidentEvtCodes = new ArrayList<>();
            incidentEvtCodes.add( EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED );
            incidentEvtCodes.add( EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED );
            incidentEvtCodes.add( EvtCode.DURESS );
            incidentEvtCodes.add( EvtCode.EMERGENCY_CRED );

            for ( EvtCode evtCode : incidentEvtCodes ) {
                // One incident policy per event code, each in the same red color; four codes give
                // four policies per account.
                final Policy p = CommonPolicies.EVT_INCIDENT( 2, null, Color.parseHtmlColorString( "#E95D5D" ), null, evtCode );
                p.setAccount( account );
                result.add( p );
            }
        }

        // Only when the property is set does it check whether the Allegion Engage driver config is
        // one of the daemon-config classes; the loop is a plain membership test that stops at the
        // first match.
        if ( ALLEGION_ENGAGE_ENABLED ) {
            boolean driverConfigInDb = false;
            for ( Class clazz : AllObjectModelClasses.DAEMON_CONFIG ) {
                if ( clazz == AllegionEngageDriverConfig.class ) {
                    driverConfigInDb = true;
                    break;
                }
            }
            if ( driverConfigInDb ) {
                // Copies the daemon's Allegion Engage settings, ties the copy to the node's own
                // id, and turns it on to run.
                final AllegionEngageDriverConfig driverCfg = new AllegionEngageDriverConfig( getDaemonConfig().getAllegionEngageDriverConfig() );
                driverCfg.setNodeId( node.getNodeId() );
                driverCfg.setRun( true );
                result.add( driverCfg );
            }
        }

        // The list is returned as built; nothing is sorted or removed, so the order of additions
        // above is the order the caller receives.
        return result;
    }
}
