/*
 * Builds, in memory, the starter records for a new Account and returns them in an
 * AccountCreationTemplateDataResult without saving them to the session. generateData first fills
 * in the Account from the template parameters, then creates its Node through createAccountNode and
 * its NodeDev through createAccountNodeDev, and appends each new object to result.toInsert in the
 * order it is made. It then adds a license, holiday data, location types, an optional admin login
 * Cred and CredHolder, and, for Customer Accounts, credential templates, keys, data formats and
 * layouts chosen by license checks, most of them made against the new Account's parent. A
 * generated admin password goes into result.generatedTemporaryPasswords, and a missing admin
 * username goes into result.constraintViolations rather than being thrown.
 * shouldCreateStandardCredTemplate_CARD_PIN decides from the parent's licensed device platforms
 * whether the plain Card+PIN template is included.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.brand.aliro.AliroCredTemplates;
import z9.brand.aliro.AliroDataFormats;
import z9.brand.any2any.Any2AnyCredTemplates;
import z9.brand.any2any.Any2AnyDataFormats;
import z9.brand.autec.xmp.AutecXmpCredTemplates;
import z9.brand.autec.xmp.AutecXmpDataFormats;
import z9.brand.doordeck.DoordeckCredTemplates;
import z9.brand.doordeck.DoordeckDataFormats;
import z9.brand.dormakaba.DormakabaDataFormats;
import z9.brand.dormakaba.DormakabaSwitchCredTemplates;
import z9.brand.korelock.KoreLockCredTemplates;
import z9.brand.pkoc.PkocBitLength;
import z9.brand.pkoc.PkocCredTemplates;
import z9.brand.pkoc.PkocDataFormats;
import z9.brand.minotro.Z9LockCredTemplates;
import z9.brand.minotro.Z9LockDataFormats;
import z9.db.DbFacade;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDataFormats;
import z9.db.commondata.CommonDataLayouts;
import z9.db.commondata.CommonEncryptionKeys;
import z9.db.commondata.CommonHolCals;
import z9.db.commondata.CommonHolTypes;
import z9.db.commondata.CommonLocTypes;
import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountType;
import z9.om.Color;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppPriv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomizableType;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.NodeDev;
import z9.om.loc.LocType;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.AccountParentValidator;
import z9.validation.BasicConstraintViolation;
import z9.validation.UniquePin_CredHolder_Validator;
import z9.xml.AccountRef;
import z9.xml.ControllerRef;
import z9.xml.CredTemplateRef;
import z9.xml.DataFormatRef;
import z9.xml.DataLayoutRef;
import z9.xml.NodeDevRef;
import z9.xml.NodeRef;

/**
 * Provides a default implementation for Account creation templates.
 *
 */
@Obfuscate
public class DefaultAccountCreationTemplateData extends AccountCreationTemplateData
{
    /** The Logger object. **/
    private static final Logger logger =
        UnobfuscatedLoggerFactory.getLogger(DefaultAccountCreationTemplateData.class,
                                            "z9.brand",
                                            "DefaultAccountCreationTemplateData");

    
    /** Requires that PINs be unique. **/
    public static final boolean REQUIRE_UNIQUE_PIN =
            ! UniquePin_CredHolder_Validator.DISABLE;
    
    /** The default Credential PIN length in digits. **/
    public static final int DEFAULT_PIN_LENGTH = 4;

    /**
     * Decides only whether the Z9 Lock placeholder Controller is added to result.toInsert. The
     * Controller is still built and configured whenever the license and account-type test passes,
     * whatever this flag holds.
     */
    private static final boolean INCLUDE_SINGLETON_Z9_LOCK_PARENT_CONTROLLER =
            true;

    /**
     * Gates the whole block of device-platform data formats, data layouts and Cred Templates near
     * the end of generateData. When it is false, none of those platform checks run, and the layout
     * priority counter is never used.
     */
    private static final boolean INCLUDE_DEV_PLATFORM_SPECIFIC_CRED_TEMPLATES =
            true;
    
    
    private static final boolean AUTO_EXPIRE_NON_GENERATED_PASSWORDS = false;
    
    
    private static final boolean REQUIRE_DEALER_ADMIN_EMAIL_ADDRESS = false;

    
    /**
     * The event retention in days seeded into the AccountLicense of new
     * Customer Accounts created with explicit quantities.
     **/
    public static final int SEEDED_EVENT_RETENTION_DAYS = 90;


    /**
     * One shared generator serves every call to createAccountNode, which draws each new Node ID
     * from it.
     */
    private static final SecureRandom secureRandom =
            new SecureRandom();
    
    /**
     * CONSTRUCTOR.
     *
     * @param loggedInNodeId
     *            The Node ID.
     * @param language
     *            The language.
     * @param accountCreationTemplateParams
     *            The Account Creation Template parameters.
     **/
    public DefaultAccountCreationTemplateData (
            final Long loggedInNodeId,
            final String language,
            final AccountCreationTemplateParams accountCreationTemplateParams)
    {
        // The superclass keeps these values. generateData later reads this.language and
        // accountCreationTemplateParams back from the inherited fields. The Node ID is not read
        // anywhere in this class.
        super(loggedInNodeId,
              language,
              accountCreationTemplateParams);
    }


    /** As per the interface. **/
    @Override
    public AccountCreationTemplateDataResult generateData (
            final Session session,
            final Node parentNode,
            final Account parentOrTargetAccount) throws Exception
    {
        // The prefix describes the Account passed in, which is the parent or target.
        // logPrefixAccount below extends it with the new Account so that later log lines name
        // both.
        final String logPrefix = Logging.logPrefix(parentOrTargetAccount);

        // Logged at info level, so every generation records which template type drove it.
        logger.info(logPrefix +
                "generateData: type=" +
                this.accountCreationTemplateParams.getType());
        
        // The formatter uses the request's language. It builds the contact display names and the
        // Z9 Lock Controller name further down.
        final StringFormatter stringFormatter =
                StringFormatter.INSTANCE(this.language);

        // Collects three outputs: the ordered toInsert list, the generated plain-text passwords
        // keyed by their Cred, and any constraint violations found along the way.
        final AccountCreationTemplateDataResult result =
                new AccountCreationTemplateDataResult();
        
        final Account account =
                new Account();
        
        // Set before applyTo runs. If the parameters carry their own enabled value, that value is
        // the one kept.
        account.setEnabled(true);
        
        // The checks that follow fill in a UUID and an account type only where the parameters left
        // them null.
        accountCreationTemplateParams.applyTo(account);
        
        // A UUID supplied by the caller is kept. A random one is assigned only when the parameters
        // left it null.
        if (null == account.getUuid()) {
            account.setUuid(UUID.randomUUID().toString());
        }
        
        // Both the parent reference and its unid must be present. session.load may return an
        // uninitialized Hibernate proxy, so a missing row shows up only when the parent is first
        // used, for example by getAccountType below.
        if ((null != accountCreationTemplateParams.getParent()) &&
            (null != accountCreationTemplateParams.getParent().getUnid())) {
            final Account parentAccount =
                    session.load(
                            Account.class,
                            accountCreationTemplateParams.getParent().getUnid());
            // From here on, every license check that takes account.getParent() is judged against
            // this parent. With no parent, those checks receive null.
            account.setParent(parentAccount);
        }
        
        // Only fills a gap. The validator picks the default type from the parent's type, and null
        // is passed when the Account has no parent.
        if (null == account.getAccountType()) {
            account.setAccountType(
                    AccountParentValidator.defaultAccountType(
                            (null == account.getParent()) ?
                                    null : account.getParent().getAccountType()));
        }
        
        // The Account is the first object in toInsert. Every other object created below points
        // back to it through setAccount.
        result.toInsert.add(account);

        // Add the new Account to the prefix.
        final String logPrefixAccount =
                logPrefix +
                Logging.logPrefix(account);
        
        // createAccountNode throws a RuntimeException when parentNode is null. In that case
        // generation stops before any NodeDev lookup and no result is returned.
        final Node accountNode =
                createAccountNode(
                        parentNode,
                        account);
        
        result.toInsert.add(accountNode);
        
        
        // The parent's NodeDev is needed because the new Account NodeDev, and any Z9 Lock
        // Controller placed beneath it, hang from it physically.
        final NodeDev parentNodeDev =
                DbFacade.findNodeDevByNode(
                        session,
                        parentNode);
        // Fails the whole generation. The objects gathered so far live only in the local result
        // and are dropped with it.
        if (null == parentNodeDev)
            throw new RuntimeException("parentNodeDev corresponding to " +
                    new NodeRef(parentNode) +
                    " is null, cannot create Account-specific NodeDev without parent NodeDev");

        final NodeDev accountNodeDev =
                createAccountNodeDev(
                        parentNodeDev,
                        accountNode,
                        account);
        
        result.toInsert.add(accountNodeDev);
        
        
        // We always want an AccountLicense
        final AccountLicense accountLicense =
                new AccountLicense();
        
        // An AccountLicense is created for every account type. Only its starting quantities differ
        // by the condition below.
        accountLicense.setAccount(account);
        
        // Start Customers with explicit quantities: Doors and Event Retention only
        if ((accountCreationTemplateParams.getType() == AccountCreationTemplateType.EXPLICIT_QUANTITIES) &&
            (account.getAccountType() == AccountType.CUSTOMER)) {
            // Only the EXPLICIT_QUANTITIES template on a CUSTOMER Account seeds DOOR=0 and
            // EVENT_RETENTION_DAYS=90. For any other type or template, the quantities map is left
            // as the new AccountLicense holds it.
            accountLicense.getLicensedQuantities().put(
                    Quantifiable.DOOR,
                    0);
            accountLicense.getLicensedQuantities().put(
                    Quantifiable.EVENT_RETENTION_DAYS,
                    SEEDED_EVENT_RETENTION_DAYS);
            // The isDebugEnabled guard skips building the message and the AccountRef when debug
            // logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefixAccount +
                        "Creating AccountLicense with DOOR=0, EVENT_RETENTION_DAYS=" + SEEDED_EVENT_RETENTION_DAYS +
                        " for " + new AccountRef(account));
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefixAccount +
                        "Creating AccountLicense for " + new AccountRef(account));
            }
        }
        
        result.toInsert.add(accountLicense);
        
        
        // Each Account gets its own empty holiday calendar, linked to it before being queued.
        final HolCal holCal =
                CommonHolCals.EMPTY();
        
        holCal.setAccount(account);
        
        result.toInsert.add(holCal);

        
        // Only the OSDP default key block is limited by account type alone. The reference object
        // is queued right after the key it wraps.
        if (account.getAccountType() == AccountType.CUSTOMER) {
            // We only include the default OSDP Secure Channel Base Key
            // for Customer Accounts.
            
            final EncryptionKey defaultKey =
                    CommonEncryptionKeys.OSDP_DEFAULT_SCBKD();
            defaultKey.setAccount(account);
            result.toInsert.add(defaultKey);
            
            final EncryptionKeyRef defaultKeyRef =
                    new EncryptionKeyRef(defaultKey);
            result.toInsert.add(defaultKeyRef);
        }
        
        // The && short-circuits, so the device-platform license checks in
        // shouldCreateStandardCredTemplate_CARD_PIN run only for Customer Accounts.
        if ((account.getAccountType() == AccountType.CUSTOMER) &&
            shouldCreateStandardCredTemplate_CARD_PIN(account.getParent())) {
            // This is a Customer Account, and it makes sense to
            // include the default Card+PIN Cred Template.
            
            // Card + PIN Mode Cred Template
            final CredTemplate credTemplateCardPin =
                    CommonCredTemplates.CARD_PIN();
            
            // Setting the minimum and the maximum to DEFAULT_PIN_LENGTH forces PINs of exactly 4
            // digits, the same pattern every PIN-bearing template below follows.
            credTemplateCardPin.getCardPinTemplate().setMinPinLength(
                    DEFAULT_PIN_LENGTH);
            credTemplateCardPin.getCardPinTemplate().setMaxPinLength(
                    DEFAULT_PIN_LENGTH);
            
            credTemplateCardPin.setAccount(account);
            
            result.toInsert.add(credTemplateCardPin);
        }
        
        
        // Included only when the parent Account holds the CRED_LIFECYCLE_GROUP_CODE license
        // quantity.
        if ((account.getAccountType() == AccountType.CUSTOMER) &&
            LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_GROUP_CODE,
                                account.getParent())) {
            // Group Code Cred Template
            final CredTemplate credTemplateGroupCode =
                    CommonCredTemplates.GROUP_CODE();
            
            credTemplateGroupCode.getCardPinTemplate().setMinPinLength(
                    DEFAULT_PIN_LENGTH);
            credTemplateGroupCode.getCardPinTemplate().setMaxPinLength(
                    DEFAULT_PIN_LENGTH);
            
            credTemplateGroupCode.setAccount(account);
            
            result.toInsert.add(credTemplateGroupCode);
        }

        // Same shape as the Group Code block, gated by the CRED_LIFECYCLE_EMERGENCY license on the
        // parent.
        if ((account.getAccountType() == AccountType.CUSTOMER) &&
                LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_EMERGENCY,
                                    account.getParent())) {
            // Emergency PIN Cred Template
            final CredTemplate credTemplateEmergencyCode =
                    CommonCredTemplates.EMERGENCY_CODE();
            
            credTemplateEmergencyCode.getCardPinTemplate().setMinPinLength(
                    DEFAULT_PIN_LENGTH);
            credTemplateEmergencyCode.getCardPinTemplate().setMaxPinLength(
                    DEFAULT_PIN_LENGTH);
            
            credTemplateEmergencyCode.setAccount(account);
            
            result.toInsert.add(credTemplateEmergencyCode);
        }
        
        
        // Unlike the three templates above, the Unique PIN template needs no license. Every
        // Customer Account receives it.
        if (account.getAccountType() == AccountType.CUSTOMER) {
            // Unique PIN Cred Template
            final CredTemplate credTemplateUniquePin =
                    CommonCredTemplates.UNIQUE_PIN();
            
            credTemplateUniquePin.getCardPinTemplate().setMinPinLength(
                    DEFAULT_PIN_LENGTH);
            credTemplateUniquePin.getCardPinTemplate().setMaxPinLength(
                    DEFAULT_PIN_LENGTH);
            
            credTemplateUniquePin.setAccount(account);
            
            result.toInsert.add(credTemplateUniquePin);
        }
        
        
        // Account creation templates: Custom fields
        if (LicenseFacade.check(Quantifiable.CUSTOM_FIELDS,
                                account.getParent())) {
            // Create default CustomDataConfig to display conditional
            // text.
            
            final CustomDataConfig customDataConfig =
                    new CustomDataConfig();
            
            // This block is not limited to Customer Accounts; only the CUSTOM_FIELDS license on
            // the parent decides it. The config applies to CredHolders and gets four TEXT
            // elements. They are numbered 0 through 3 in both integer arguments, take their text
            // from the matching customText message key, and hold a back-reference to this config.
            customDataConfig.setCustomizableType(CustomizableType.CRED_HOLDER);
            
            customDataConfig.getElements().add(
                    new CustomDataConfigElement(
                            CustomDataConfigElementType.TEXT,
                            0, 0,
                            true,
                            Messages.getString(
                                    "CustomDataConfig.default.customText0"),
                            null,
                            customDataConfig));
            
            customDataConfig.getElements().add(
                    new CustomDataConfigElement(
                            CustomDataConfigElementType.TEXT,
                            1, 1,
                            true,
                            Messages.getString(
                                    "CustomDataConfig.default.customText1"),
                            null,
                            customDataConfig));
            
            customDataConfig.getElements().add(
                    new CustomDataConfigElement(
                            CustomDataConfigElementType.TEXT,
                            2, 2,
                            true,
                            Messages.getString(
                                    "CustomDataConfig.default.customText2"),
                            null,
                            customDataConfig));
            
            customDataConfig.getElements().add(
                    new CustomDataConfigElement(
                            CustomDataConfigElementType.TEXT,
                            3, 3,
                            true,
                            Messages.getString(
                                    "CustomDataConfig.default.customText3"),
                            null,
                            customDataConfig));
            
            // The config is linked to the Account only after all four elements are attached, then
            // queued as one object.
            customDataConfig.setAccount(account);
            
            result.toInsert.add(customDataConfig);
            
            
            // The default GeneralConfig is created only inside the CUSTOM_FIELDS branch. An
            // Account whose parent lacks that license gets none here.
            final GeneralConfig generalConfig =
                    GeneralConfig.createDefault();
            
            generalConfig.setAccount(account);
            
            result.toInsert.add(generalConfig);
        }
        
        
        // Eight holiday types, indexes 0 to 7, each colored by its index. Index 6 uses RGB
        // 127,127,127 and index 7 uses 122,60,158. Any index outside 0 to 7 would be left without
        // a color, but the loop bound keeps i within that range.
        final HolType [] holTypes =
                new HolType [8];
        for (int i = 0; i < holTypes.length; ++ i) {
            final HolType holType =
                    CommonHolTypes.TYPE(i);
            
            if (i == 0) {      holType.setColor(new Color(Color.RED));
            } else if (i == 1) { holType.setColor(new Color(Color.GREEN));
            } else if (i == 2) { holType.setColor(new Color(Color.BLUE));
            } else if (i == 3) { holType.setColor(new Color(Color.MAGENTA));
            } else if (i == 4) { holType.setColor(new Color(Color.CYAN));
            } else if (i == 5) { holType.setColor(new Color(Color.YELLOW));
            } else if (i == 6) { holType.setColor(new Color(127, 127, 127)); // Gray
            } else if (i == 7) { holType.setColor(new Color(122, 60, 158)); // Purple
            }
            
            holTypes[i] = holType;
            
            // Each holiday type is linked to the new Account and queued as soon as it is colored.
            holType.setAccount(account);
            
            result.toInsert.add(holType);
        }
        
        
        // Six location types from CommonLocTypes, indexes 0 to 5. Each is linked to the Account
        // and queued without further setup.
        final LocType [] locTypes =
                new LocType [6];
        for (int i = 0; i < locTypes.length; ++ i) {
            final LocType locType =
                    CommonLocTypes.TYPE(i);
            
            locTypes[i] = locType;
            
            locType.setAccount(account);
            
            result.toInsert.add(locType);
        }
        
        
        // These five values are read once. They drive the admin Cred and CredHolder and are also
        // copied onto the Account's contacts even when null.
        final String adminUsername =
                accountCreationTemplateParams.getAdminUsername();
        final String adminFirst =
                accountCreationTemplateParams.getAdminFirst();
        final String adminLast =
                accountCreationTemplateParams.getAdminLast();
        final String adminEmailAddress =
                accountCreationTemplateParams.getAdminEmailAddress();
        final String adminPhoneNumber =
                accountCreationTemplateParams.getAdminPhoneNumber();
        
        // Runs when any of username, first or last name is non-blank. Email and phone alone do not
        // trigger it. For example, a request with only an email address creates no CredHolder,
        // though the email still reaches the contacts below.
        if ((false == NullSafe.isNullOrBlank(adminUsername)) ||
            (false == NullSafe.isNullOrBlank(adminFirst)) ||
            (false == NullSafe.isNullOrBlank(adminLast))) {
            
            final Cred appCred;
            
            // A username is required for a login Cred. Without one, the else branch records a
            // violation but still lets the CredHolder be created.
            if (false == NullSafe.isNullOrBlank(adminUsername)) {
                final String adminEncryptedPasswordHex =
                        accountCreationTemplateParams.getAdminEncryptedPasswordHex();
                // Stays empty when the caller supplies an encrypted password. It is still passed
                // to APP_CRED, and the encrypted hex is set on the Cred afterwards.
                String adminPassword =
                        "";
                
                // A null or blank encrypted password means no password was supplied, so a random
                // temporary one is made instead.
                final boolean generatePassword =
                        NullSafe.isNullOrBlank(adminEncryptedPasswordHex);
                
                // Logs identity and contact fields only. Neither the generated password nor the
                // encrypted hex is logged here.
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefixAccount +
                            "username=" + adminUsername +
                            " first=" + adminFirst +
                            " last=" + adminLast +
                            " emailAddress=" + adminEmailAddress +
                            " phoneNumber=" + adminPhoneNumber);
                }
                
                if (generatePassword) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "No encryptedPasswordHex for username=" + adminUsername +
                                ", generating");
                    }
                    
                    // Produces a 9-character random password. Its plain text is kept here so it
                    // can be returned in the result.
                    adminPassword =
                            DbFacade.generateRandomPassword(9);
                }
                
                // The login template is looked up by its APP tag in the existing database. If it
                // is absent, the whole generation aborts with a RuntimeException.
                final CredTemplate userPassCredTemplate =
                        DbFacade.findByTag(session,
                                           CredTemplate.class,
                                           "APP");
                if (null == userPassCredTemplate)
                    throw new RuntimeException("CredTemplate not found with tag APP");
                
                // The ADMIN privilege must already exist as well. A missing one aborts generation
                // the same way.
                final AppPriv adminAppPriv =
                        DbFacade.findByTag(session,
                                           AppPriv.class,
                                           "ADMIN");
                if (null == adminAppPriv)
                    throw new RuntimeException("AppPriv not found with tag ADMIN");
            
                // The login Cred is tied to the new Account's Node and carries the ADMIN
                // privilege, the username and either the generated password or the empty string.
                final Cred loginCred =
                        CommonCreds.APP_CRED(
                                userPassCredTemplate,
                                adminAppPriv,
                                accountNode,
                                adminUsername,
                                adminPassword);
    
                // The ACCOUNT_ADMIN tag marks this Cred as the Account's administrator login.
                loginCred.setTag("ACCOUNT_ADMIN");
                loginCred.setAccount(account);
                
                if (generatePassword) {
                    // Set passwordIsTemporary (always) and passwordExpires (iff)
                    // we generated a random, temporary password.
                    
                    loginCred.getUserWithEncryptedPass().setPasswordIsTemporary(true);
                    // Expiry is 24 hours after generation. For example, a password made at 09:00
                    // expires at 09:00 the next day.
                    loginCred.getUserWithEncryptedPass().setPasswordExpires(
                            new DateTime().plusHours(24).toDate());
    
                    // This map is the only way the plain text leaves the method. It is keyed by
                    // the Cred so the caller can pair each password with its login.
                    result.generatedTemporaryPasswords.put(loginCred,
                                                           adminPassword);
                } else {
                    // The user-provided password comes encrypted, not plain-text.  Just set it.
                    loginCred.getUserWithEncryptedPass().setEncryptedPasswordHex(
                            adminEncryptedPasswordHex);
                }
                
                // The Cred is queued before its CredHolder. The link between them is set
                // afterwards through appCred.setCredHolder.
                result.toInsert.add(loginCred);
                appCred = loginCred;
            } else {
                // Without a username there is no login Cred. The violation names the adminUsername
                // field with the required-username message key, so the caller learns why no login
                // exists.
                appCred = null;
                
                result.constraintViolations.add(
                        BasicConstraintViolation.build(
                                "{z9.validation.CredValid_Username.required.message}",
                                "adminUsername"));
            }
            

            // The CredHolder is created whenever the outer condition holds, so a request with only
            // a first name yields a CredHolder with no login Cred plus a violation.
            final CredHolder credHolder =
                    new CredHolder();
            
            // Door privileges are allowed on the admin's CredHolder.
            credHolder.getAllowedPrivTypes().setDoor(true);
            
            credHolder.setFirst(adminFirst);
            credHolder.setLast(adminLast);
            // autoSetName is switched on, and the effective date is the moment of generation.
            credHolder.setAutoSetName(true);
            credHolder.setEnabled(true);
            credHolder.setEffective(new Date());

            // appCred is null only on the missing-username path, so the link is made just when a
            // login Cred exists.
            if (null != appCred) {
                appCred.setCredHolder(credHolder);
            }
            
            // The holder takes the Account's language, which applyTo may have set from the
            // parameters.
            credHolder.setLanguage(account.getLanguage());
            
            credHolder.setAccount(account);
            
            // Only a null address is skipped. An empty but non-null address still adds a HOME
            // email entry.
            if (null != adminEmailAddress) {
                final CredHolderEmail email =
                        new CredHolderEmail();
                email.setType(CredHolderEmailType.HOME);
                email.setEmailAddress(adminEmailAddress);
                credHolder.getEmails().add(email);
            }
            
            // A non-null phone number becomes a MOBILE entry, and the entry is given a
            // back-reference to its holder.
            if (null != adminPhoneNumber) {
                final CredHolderPhone phone =
                        new CredHolderPhone();
                phone.setType(CredHolderPhoneType.MOBILE);
                phone.setPhoneNumber(adminPhoneNumber);
                phone.setCredHolder(credHolder);
                credHolder.getPhones().add(phone);
            }
            
            result.toInsert.add(credHolder);
        } else {
            // Reached when username, first and last are all blank. No admin objects are made, but
            // the contact copies below still run.
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefixAccount +
                        "No username/first/last, not creating admin Cred/CredHolder");
            }
        }
        
        
        // Copy the admin contact details onto the Account's primary
        // and billing contacts.
        
        account.getPrimaryContact().setEmail(adminEmailAddress);
        // These copies run whether or not the admin block ran, so null request values are written
        // onto the primary contact as null.
        account.getPrimaryContact().setPhone(adminPhoneNumber);
        account.getPrimaryContact().setFirst(adminFirst);
        account.getPrimaryContact().setLast(adminLast);
        // The display name is formatted only when first or last is non-empty. The test is
        // isNullOrEmpty, not isNullOrBlank, so a first name of spaces still triggers formatting.
        if ((false == NullSafe.isNullOrEmpty(adminFirst)) ||
            (false == NullSafe.isNullOrEmpty(adminLast)))
            account.getPrimaryContact().setName(
                    stringFormatter.formatName(
                            account.getPrimaryContact()));
        // The billing contact mirrors the primary contact field for field, with the same rule for
        // its formatted name.
        account.getBillingContact().setEmail(adminEmailAddress);
        account.getBillingContact().setPhone(adminPhoneNumber);
        account.getBillingContact().setFirst(adminFirst);
        account.getBillingContact().setLast(adminLast);
        if ((false == NullSafe.isNullOrEmpty(adminFirst)) ||
            (false == NullSafe.isNullOrEmpty(adminLast)))
            account.getBillingContact().setName(
                    stringFormatter.formatName(
                            account.getBillingContact()));
        
        
        // Needs both the Z9_LOCK platform license on the parent and a CUSTOMER Account. Otherwise
        // the else branch only logs why no placeholder was made.
        if ((LicenseFacade.checkDevPlatform(DevPlatform.Z9_LOCK,
                                            account.getParent())) &&
            (account.getAccountType() == AccountType.CUSTOMER)) {
            final Controller c1 =
                    new Controller();

            c1.setEnabled(true);
            
            // The placeholder has an empty address and is typed as a secondary,
            // integration-subtype IO Controller on the Z9_LOCK platform.
            c1.setAddress("");
            c1.setDevMod(DevMod.IO_CONTROLLER_Z9_LOCK_PLACEHOLDER);
            c1.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
            c1.setDevSubType(DevSubType.IO_CONTROLLER_INTEGRATION);
            c1.setDevPlatform(DevPlatform.Z9_LOCK);
            // The creation template type matches the placeholder DevMod set above.
            c1.getDevConfig().setDevCreationTemplateType(
                    DevCreationTemplateType.IO_CONTROLLER_Z9_LOCK_PLACEHOLDER);
            
            // The server's default time zone ID is mapped to the form the controller prefers, so
            // the placeholder starts in the server's zone.
            c1.setTimeZone(
                    SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(
                            DateTimeZone.getDefault().getID()));
            
            c1.getControllerConfig().setLanguage("en");
            c1.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
            
            // The name comes from the DevMod, rendered through the formatter in the request
            // language.
            c1.setName(stringFormatter.devModToStr(c1.getDevMod()));
            // The controller does not open connections itself.
            c1.getControllerConfig().setDevInitiatesConnection(
                    false);
            // Parenting to the new Account NodeDev places the placeholder beneath the Account
            // created above, not beneath the parent's NodeDev.
            c1.setPhysicalParent(accountNodeDev);
            c1.setAccount(account);
            
            // The flag is read only after the Controller is fully configured. Only the queueing
            // depends on it.
            if (INCLUDE_SINGLETON_Z9_LOCK_PARENT_CONTROLLER) {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefixAccount +
                            "Creating singleton Z9 Lock parent controller " +
                            new ControllerRef(c1) +
                            " for " +
                            new AccountRef(account));
                }
                
                result.toInsert.add(c1);
            }
        } else {
            // The message reruns the Z9_LOCK license check and prints the parent and account type,
            // so the log shows which condition failed.
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefixAccount +
                        "Not creating singleton Z9 Lock parent controller for " +
                        new AccountRef(account) +
                        ", INCLUDE_SINGLETON_Z9_LOCK_PARENT_CONTROLLER=true" +
                        ", parent " +
                        ((null == account.getParent()) ?
                                "null" :
                                new AccountRef(account.getParent())) +
                        " checkDevPlatform=" +
                        LicenseFacade.checkDevPlatform(DevPlatform.Z9_LOCK,
                                                       account.getParent()) +
                        " accountType=" +
                        account.getAccountType());
            }
        }
        
        
        if (INCLUDE_DEV_PLATFORM_SPECIFIC_CRED_TEMPLATES) {
            // Every platform block below applies only to CUSTOMER Accounts. Dealer or other
            // account types get none of these formats or templates.
            if (account.getAccountType() == AccountType.CUSTOMER) {
                // One counter serves every platform block below. Each new layout takes the next
                // value in block order. For example, with dormakaba Switch, ANY2ANY_LOOP and
                // Z9_LOCK all licensed, the dormakaba layout gets 0, the two ANY2ANY layouts get 1
                // and 2, and the Z9 Lock layout gets 3.
                int nextDataLayoutPriority = 0;
                
                // Each block follows the same chain: the data format, then a layout derived from
                // it, then a Cred Template built on that layout. Each object is linked to the
                // Account and queued in that order.
                if (LicenseFacade.checkDevPlatform(DevPlatform.DORMAKABA_SWITCH_API,
                                                   account.getParent())) {
                    final BinaryFormat dataFormat =
                            DormakabaDataFormats.DORMAKABA_SWITCH();
                    dataFormat.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for dormakaba Switch: " +
                                new DataFormatRef(dataFormat));
                    }
                    result.toInsert.add(dataFormat);
                    
                    // The layout is derived from the format just created, so the format must be
                    // queued before it.
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    // The post-increment hands this layout the current value and advances the
                    // counter for the next platform.
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for dormakaba Switch: " +
                                new DataLayoutRef(dataLayout));
                    }
                    result.toInsert.add(dataLayout);
                    
                    final CredTemplate credTemplate =
                            DormakabaSwitchCredTemplates.DORMAKABA_SWITCH(dataLayout);
                    credTemplate.getCardPinTemplate().setMinPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setMaxPinLength(
                            DEFAULT_PIN_LENGTH);
                    // REQUIRE_UNIQUE_PIN is the inverse of UniquePin_CredHolder_Validator.DISABLE,
                    // so this template enforces unique PINs unless that validator is disabled.
                    credTemplate.getCardPinTemplate().setPinUnique(
                            REQUIRE_UNIQUE_PIN);

                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for dormakaba Switch: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
                
                
                                
                // Two formats are licensed together here. Each gets its own layout, with
                // consecutive priorities, and its own Cred Template.
                if (LicenseFacade.checkDevPlatform(DevPlatform.ANY2ANY_LOOP,
                                                   account.getParent())) {

                    final DevPlatform devPlatform =
                            DevPlatform.ANY2ANY_LOOP;
                    
                    final List<BinaryFormat> dataFormats = new ArrayList<>();
                    
                    dataFormats.add(Any2AnyDataFormats.ANY2ANY_LOOP_WIEGAND_SENSOR());
                    dataFormats.add(Any2AnyDataFormats.ANY2ANY_LOOP_32BIT_UID());
                    
                    for (final BinaryFormat dataFormat : dataFormats) {
                        dataFormat.setAccount(account);
                        if (logger.isDebugEnabled()) {
                            logger.debug(logPrefixAccount +
                                    "Creating for " + devPlatform + ": " +
                                    new DataFormatRef(dataFormat));
                        }
                        result.toInsert.add(dataFormat);
                        
                        final DataLayout dataLayout =
                                CommonDataLayouts.forDataFormat(dataFormat);
                        dataLayout.setPriority(nextDataLayoutPriority++);
                        dataLayout.setAccount(account);
                        if (logger.isDebugEnabled()) {
                            logger.debug(logPrefixAccount +
                                    "Creating for " + devPlatform + ": " +
                                    new DataLayoutRef(dataLayout));
                        }
                        result.toInsert.add(dataLayout);
                        
                        final CredTemplate credTemplate =
                                Any2AnyCredTemplates.ANY2ANY_LOOP(dataLayout);
                        credTemplate.getCardPinTemplate().setMinPinLength(
                                DEFAULT_PIN_LENGTH);
                        credTemplate.getCardPinTemplate().setMaxPinLength(
                                DEFAULT_PIN_LENGTH);
                        credTemplate.getCardPinTemplate().setPinUnique(
                                REQUIRE_UNIQUE_PIN);
    
                        credTemplate.setAccount(account);
                        if (logger.isDebugEnabled()) {
                            logger.debug(logPrefixAccount +
                                    "Creating for " + devPlatform + ": " +
                                    new CredTemplateRef(credTemplate));
                        }
                        result.toInsert.add(credTemplate);
                    }
                }
                
                
                // The same format, layout and template chain, for the Z9 Lock platform.
                if (LicenseFacade.checkDevPlatform(DevPlatform.Z9_LOCK,
                                                   account.getParent())) {
                    final BinaryFormat dataFormat =
                            Z9LockDataFormats.Z9_LOCK();
                    dataFormat.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Z9 Lock: " +
                                new DataFormatRef(dataFormat));
                    }
                    result.toInsert.add(dataFormat);
                    
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Z9 Lock: " +
                                new DataLayoutRef(dataLayout));
                    }
                    result.toInsert.add(dataLayout);
                    
                    final CredTemplate credTemplate =
                            Z9LockCredTemplates.Z9_LOCK(dataLayout);
                    credTemplate.getCardPinTemplate().setMinPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setMaxPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setPinUnique(
                            REQUIRE_UNIQUE_PIN);

                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Z9 Lock: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
                
                
                // KoreLock adds only a Cred Template, with no data format or layout, so it takes
                // no layout priority.
                if (LicenseFacade.checkDevPlatform(DevPlatform.KORELOCK,
                                                   account.getParent())) {
                    final CredTemplate credTemplate =
                            KoreLockCredTemplates.KORELOCK();
                    
                    credTemplate.getCardPinTemplate().setMinPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setMaxPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setPinUnique(
                            REQUIRE_UNIQUE_PIN);

                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for KoreLock: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
                
                
                // DoorDeck Mobile Solution Driver
                if (LicenseFacade.checkDevPlatform(DevPlatform.DOORDECK)) {
                    // Unlike most checks here, the DoorDeck license check is called without the
                    // parent Account. This block also logs its template at info level rather than
                    // debug.
                    final DataFormat dataFormat =
                            DoordeckDataFormats.DOORDECK();
                    dataFormat.setAccount(account);
                    result.toInsert.add(dataFormat);
                    
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    result.toInsert.add(dataLayout);
                    
                    final CredTemplate credTemplate =
                            DoordeckCredTemplates.DOORDECK(dataLayout);
                    credTemplate.getCardPinTemplate().setMinPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setMaxPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setPinUnique(
                            REQUIRE_UNIQUE_PIN);

                    credTemplate.setAccount(account);
                    logger.info(logPrefixAccount +
                            "Creating for DoorDeck: " +
                            new CredTemplateRef(credTemplate));
                    result.toInsert.add(credTemplate);
                }
                
                
                // Allegion Yonomi Driver
                if (LicenseFacade.checkDevPlatform(DevPlatform.ALLEGION_YONOMI)) {
                    // Also checked without the parent Account. A generic 32-bit raw format, given
                    // a MIFARE Classic template, serves this platform.
                    final DataFormat dataFormat =
                            CommonDataFormats._32_BIT_RAW();
                    // The tag is set explicitly on the format before it is linked to the Account.
                    dataFormat.setTag("_32_BIT_RAW");

                    dataFormat.setAccount(account);
                    result.toInsert.add(dataFormat);
                    
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    result.toInsert.add(dataLayout);
                    
                    final CredTemplate credTemplate =
                            CommonCredTemplates.MIFARE_CLASSIC(dataLayout);
                    credTemplate.getCardPinTemplate().setMinPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setMaxPinLength(
                            DEFAULT_PIN_LENGTH);
                    credTemplate.getCardPinTemplate().setPinUnique(
                            REQUIRE_UNIQUE_PIN);

                    credTemplate.setAccount(account);
                    logger.info(logPrefixAccount +
                            "Creating for Allegion Yonomi: " +
                            new CredTemplateRef(credTemplate));
                    result.toInsert.add(credTemplate);
                }
                
                
                if (LicenseFacade.checkDevPlatform(DevPlatform.PKOC,
                                                   account.getParent())) {
                    // The 64-bit length is passed both to the format and to the template, so the
                    // two agree.
                    final BinaryFormat dataFormat =
                            PkocDataFormats.PKOC(PkocBitLength.BITS_64);
                    dataFormat.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for PKOC: " +
                                new DataFormatRef(dataFormat));
                    }
                    result.toInsert.add(dataFormat);
                    
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for PKOC: " +
                                new DataLayoutRef(dataLayout));
                    }
                    result.toInsert.add(dataLayout);
                    
                    // No PIN lengths or PIN uniqueness are set on the PKOC template here.
                    final CredTemplate credTemplate =
                            PkocCredTemplates.PKOC(dataLayout,
                                                   PkocBitLength.BITS_64);
                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for PKOC: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
                
                
                if (LicenseFacade.checkDevPlatform(DevPlatform.ALIRO,
                                                   account.getParent())) {
                    // Aliro follows the format, layout and template chain, and like PKOC sets no
                    // PIN rules on its template.
                    final BinaryFormat dataFormat =
                            AliroDataFormats.BLE_ALIRO();
                    dataFormat.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Aliro: " +
                                new DataFormatRef(dataFormat));
                    }
                    result.toInsert.add(dataFormat);
                    
                    final DataLayout dataLayout =
                            CommonDataLayouts.forDataFormat(dataFormat);
                    dataLayout.setPriority(nextDataLayoutPriority++);
                    dataLayout.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Aliro: " +
                                new DataLayoutRef(dataLayout));
                    }
                    result.toInsert.add(dataLayout);
                    
                    final CredTemplate credTemplate =
                            AliroCredTemplates.BLE_ALIRO(dataLayout);
                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Aliro: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
                
                
                // Autec XMP Driver
                if (LicenseFacade.checkDevPlatform(DevPlatform.AUTEC_XMP)) {
                    // Checked without the parent Account. Every format from ALL() gets its own
                    // layout, consuming one priority each, and its own 4-digit-PIN template.
                    final List<DataFormat> dataFormats =
                            AutecXmpDataFormats.ALL();
                    
                    for (final DataFormat dataFormat : dataFormats) {
                        dataFormat.setAccount(account);
                        result.toInsert.add(dataFormat);
                        
                        final DataLayout dataLayout =
                                CommonDataLayouts.forDataFormat(dataFormat);
                        dataLayout.setPriority(nextDataLayoutPriority++);
                        dataLayout.setAccount(account);
                        result.toInsert.add(dataLayout);
                        
                        final CredTemplate credTemplate =
                                AutecXmpCredTemplates.AUTEC_XMP(dataLayout);
                        credTemplate.getCardPinTemplate().setMinPinLength(
                                DEFAULT_PIN_LENGTH);
                        credTemplate.getCardPinTemplate().setMaxPinLength(
                                DEFAULT_PIN_LENGTH);
                        credTemplate.getCardPinTemplate().setPinUnique(
                                REQUIRE_UNIQUE_PIN);

                        credTemplate.setAccount(account);
                        logger.info(logPrefixAccount +
                                "Creating for Autec XMP: " +
                                new CredTemplateRef(credTemplate));
                        result.toInsert.add(credTemplate);
                    }
                }

                
                // ZK Access Omni Driver
                if (LicenseFacade.checkDevPlatform(DevPlatform.ZK_OMNI,
                                                   account.getParent())) {
                    // ZK Omni adds two biometric templates, face and palm, each pairing a device
                    // format with a JPEG format. Neither uses a layout or a priority.
                    final CredTemplate credTemplate =
                            CommonCredTemplates.BIO(
                                    BioFormat.FACE_ZK_ACCESS,
                                    BioFormat.FACE_JPEG);
                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for ZK Omni: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);

                    final CredTemplate credTemplate1 =
                            CommonCredTemplates.BIO(
                                    BioFormat.PALM_ZK_ACCESS,
                                    BioFormat.PALM_JPEG);
                    credTemplate1.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for ZK Omni: " +
                                new CredTemplateRef(credTemplate1));
                    }
                    result.toInsert.add(credTemplate1);
                }
                
                
                // Suprema Driver
                if (LicenseFacade.checkDevPlatform(DevPlatform.SUPREMA,
                                                   account.getParent())) {
                    // Suprema adds a single face biometric template, paired with JPEG.
                    final CredTemplate credTemplate =
                            CommonCredTemplates.BIO(
                                    BioFormat.FACE_SUPREMA,
                                    BioFormat.FACE_JPEG);
                    credTemplate.setAccount(account);
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefixAccount +
                                "Creating for Suprema: " +
                                new CredTemplateRef(credTemplate));
                    }
                    result.toInsert.add(credTemplate);
                }
            }
        }
        
        
        // The result carries everything queued above, plus any generated passwords and violations.
        // Nothing here has been saved to the session.
        return result;
    }


    /**
     * Returns whether the standard Card+PIN Cred Template should be created,
     * based on the DevPlatform licenses of the given Account.
     **/
    protected static boolean shouldCreateStandardCredTemplate_CARD_PIN (
            final Account parent)
    {
        // The first list wins over the blocking list. For example, a parent licensed for both
        // MERCURY and Z9_LOCK gets the template, one licensed only for Z9_LOCK does not, and one
        // licensed for neither list gets it by default. A null parent is passed through to every
        // check unchanged.
        if (LicenseFacade.checkDevPlatform(DevPlatform.Z9_ZKC5,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.Z9_APOLLO,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.Z9_MDI,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.MERCURY,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.HID_AERO,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.AXIS_PACS,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.ASSA_DSR,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.ALLEGION_ENGAGE,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.DORMAKABA_EVO,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN,
                                           parent)) {
            // Any one of these DevPlatform Licenses includes the Cred Template.
            return true;
        }
        
        
        // Otherwise, these lock DevPlatform Licenses block inclusion of the CARD_PIN Cred Template.
        if (LicenseFacade.checkDevPlatform(DevPlatform.Z9_LOCK,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.KORELOCK,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.DORMAKABA_SWITCH_API,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.ANY2ANY_LOOP,
                                           parent) ||
            LicenseFacade.checkDevPlatform(DevPlatform.ALLEGION_YONOMI,
                                           parent)) {
            // Reached only when no platform in the first list is licensed and at least one of
            // these lock platforms is.
            return false;
        }
        
        
        // With no licensed platform from either list, the template is included.
        return true;
    }


    /**
     * The NonNull annotations are static-analysis hints only, so the explicit null check below is
     * what rejects a missing parent Node.
     */
    @NonNull
    public static Node createAccountNode (
            @NonNull final Node parentNode,
            @NonNull final Account account)
    {
        if (null == parentNode)
            throw new RuntimeException("parentNode is null, cannot create Account without parent Node");
        
        // The Node ID is random, not sequential, drawn from the shared generator.
        long accountNodeId = secureRandom.nextLong();
        
        // A negative draw has its sign flipped. For example, -42 becomes 42.
        if (accountNodeId < 0)
            accountNodeId = -accountNodeId;
        
        final Node accountNode =
                new Node();
        
        // The Node takes the Account's name, so applyTo must already have set the name for the
        // Node to carry it.
        accountNode.setName(account.getName());
        accountNode.setNodeId(accountNodeId);
        accountNode.setUuid(UUID.randomUUID().toString());
        accountNode.setParent(parentNode);
        accountNode.setAccount(account);
        
        // The registration records the creation moment as its install date and the Account's
        // language.
        accountNode.getRegistration().setInstallDate(new Date());
        accountNode.getRegistration().setLanguage(account.getLanguage());
        
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(account) +
                    "Creating Node for " + new AccountRef(account) + ": " +
                    new NodeRef(accountNode));
        }
        
        return accountNode;
    }


    /**
     * The NodeDev mirrors the Node's name, UUID and ID. The Node passed in should therefore
     * already be filled, as createAccountNode leaves it.
     */
    @NonNull
    public static NodeDev createAccountNodeDev (
            @NonNull final NodeDev parentNodeDev,
            @NonNull final Node accountNode,
            @NonNull final Account account)
    {
        final NodeDev accountNodeDev =
                new NodeDev();
        
        // Marked as a secondary node device, enabled from the start.
        accountNodeDev.setDevUse(DevUse.NODE_DEV_SECONDARY);
        
        accountNodeDev.setEnabled(true);

        // Use the Node name.
        accountNodeDev.setName(accountNode.getName());
        
        accountNodeDev.setUuid(accountNode.getUuid()); // we'll just re-use :)
        // The address is the Node ID in decimal. For example, Node ID 123456789 gives the address
        // "123456789".
        accountNodeDev.setAddress("" + accountNode.getNodeId());
        
        accountNodeDev.setNode(accountNode);
        // The physical parent is the parent Node's NodeDev, which generateData looks up and checks
        // for null before calling this method.
        accountNodeDev.setPhysicalParent(parentNodeDev);
        accountNodeDev.setAccount(account);
        
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(account) +
                    "Creating NodeDev for " + new AccountRef(account) +
                    ": " +
                    new NodeDevRef(accountNodeDev));
        }
        
        return accountNodeDev;
    }
}
