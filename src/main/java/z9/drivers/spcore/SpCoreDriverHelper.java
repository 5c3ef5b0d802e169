/*
 * Static helpers for the SpCore family of controller drivers. They decide which device models and
 * platforms belong to the family, and whether a secondary controller is reached through an SpCore
 * parent panel. They also translate time zone ids for controllers and build a per-account backup
 * directory. Finally, they derive a per-controller embedded configuration and a repeatable admin
 * password. The only state is a set of platforms, a model restriction and a zone map, all built
 * once at class load and only read afterwards. getSpCoreEmbeddedConfig renames database files
 * through modifyDbFilename, and isReachedThroughParentPanel relies on isSpCoreDevMod and its
 * restriction list.
 */
package z9.drivers.spcore;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.SpCoreDriverConfig;
import z9.config.SpCoreEmbeddedConfig;
import z9.drivers.access.RestrictionEvaluator;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.PasswordStrengthValidator;
import z9.xml.AccountRef;
import z9.xml.ControllerRef;

/**
 * Helper methods for the SpCore-based controller drivers.
 */
@Obfuscate
public class SpCoreDriverHelper {

    /**
     * The logger name is a literal string equal to this class's package and simple name, not
     * derived from the class object.
     */
    private static final Logger logger = LogManager.getLogger("z9.drivers.spcore.SpCoreDriverHelper");

    /** The primary DevPlatform for the SpCore drivers. */
    public static final DevPlatform PRIMARY_PLATFORM = DevPlatform.Z9_SECURITY;

    /** The DevPlatforms for the SpCore drivers. */
    public static final Set<DevPlatform> PLATFORMS = buildDevPlatforms();

    /**
     * Runs during static initialisation, so PRIMARY_PLATFORM must be declared above PLATFORMS;
     * otherwise it would still be null here and the parent comparison would match platforms
     * without a parent. Only direct children of the primary platform are added; a platform whose
     * parent is itself a child is not included.
     */
    static Set<DevPlatform> buildDevPlatforms() {
        Set<DevPlatform> result = new HashSet<DevPlatform>();
        result.add(PRIMARY_PLATFORM);
        for (DevPlatform devPlatform : DevPlatform.values()) {
            // Identity comparison is enough because DevPlatform values are enum constants.
            if (devPlatform.parentDevPlatform == PRIMARY_PLATFORM)
                result.add(devPlatform);
        }
        // The returned set is a mutable HashSet, so nothing here stops a caller from changing the
        // public PLATFORMS set.
        return (result);
    }

    /** The DevMod restriction for the SpCore drivers. */
    public static final DevModRestriction DEV_MOD_RESTRICTION = new DevModRestriction(
            new DevMod[] {
            DevMod.IO_CONTROLLER_Z9_SPCORE,
            DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR,
            DevMod.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE,
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO,
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2,
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION,
            DevMod.IO_CONTROLLER_Z9_SPCORE_TRIDIUM,
            DevMod.IO_CONTROLLER_Z9_SPCORE_ASCEND,
            DevMod.IO_CONTROLLER_COMMUNITY,
            DevMod.IO_CONTROLLER_HIGHPOWER,
            DevMod.IO_CONTROLLER_Z9_SPCORE_NIAGARA,
            DevMod.IO_CONTROLLER_Z9_SPCORE_SMART_READER,
    });

    /**
     * Test for a DevMod intended for the SpCore platform.
     */
    public static boolean isSpCoreDevMod(@CheckForNull DevMod devMod) {
        // A null model is rejected here without consulting the restriction evaluator.
        if (devMod == null)
            return (false);
        else
            return (RestrictionEvaluator.passDevModRestriction(DEV_MOD_RESTRICTION, devMod));
    }

    /**
     * Test the specified Dev to see if it is reached through its parent panel.
     */
    public static boolean isReachedThroughParentPanel(@CheckForNull Dev dev) {
        // A null dev, or any use other than IO_CONTROLLER_SECONDARY, falls through to false.
        if (dev != null) {
            // Only secondary controllers can be reached through a parent panel, and only if that
            // parent exists, is an IO_CONTROLLER and has a model in the SpCore restriction list.
            if (dev.getDevUse() == DevUse.IO_CONTROLLER_SECONDARY) {
                Dev physicalParent = dev.getPhysicalParent();
                return (physicalParent != null
                        && physicalParent.getDevType() == DevType.IO_CONTROLLER
                        && isSpCoreDevMod(physicalParent.getDevMod()));
            }
        }
        // Reached for a null dev and for every dev that is not a secondary controller.
        return (false);
    }

    /**
     * Maps a standard Java zone id to the id the controller prefers; ids not in the map pass
     * through unchanged.
     */
    private static final Map<String, String> controllerPreferredTimeZoneMap = buildControllerPreferredTimeZoneMap();

    /**
     * Built once at class load and never written afterwards, since the map is private and only
     * read by mapTimeZoneIdToControllerPreferred.
     */
    private static Map<String, String> buildControllerPreferredTimeZoneMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Asia/Kolkata", "Asia/Calcutta");
        result.put("America/Indiana/Indianapolis", "America/New_York");
        return (result);
    }

    /** Map the standard Java zone id to the controller preference. */
    public static String mapTimeZoneIdToControllerPreferred(String id) {
        // A null id is returned as null, and an unknown id is returned as given. For example,
        // "Asia/Kolkata" yields "Asia/Calcutta", while "Europe/Paris" is returned unchanged.
        if (id == null)
            return (null);
        String preferred = controllerPreferredTimeZoneMap.get(id);
        if (preferred != null) {
            // Each substitution is logged at info level, so a controller whose zone is remapped
            // logs this on every call.
            logger.info("mapTimeZoneIdToControllerPreferred: mapping " + id + " -> " + preferred);
            return (preferred);
        } else {
            return (id);
        }
    }

    /** Get the upload directory for the controller's backups. */
    public static File getControllerBackupUploadDir(
            @NonNull Controller controller,
            @NonNull SpCoreDriverConfig driverConfig) {

        // The path is built as
        // base[/parentType/parentUuid][/accountType/accountUuid]/devType/controllerUuid. Null is
        // returned, after a warning, as soon as any uuid or account type that the path needs is
        // missing.
        if (NullSafe.isNullOrBlank(controller.getUuid())) {
            logger.warn("getControllerBackupUploadDir: no uuid: " + new ControllerRef(controller));
            return (null);
        }

        // A null or blank configured directory falls back to the relative directory
        // "backups_controller".
        String backupUploadDir = NullSafe.isNullOrBlank(driverConfig.getBackupUploadDir()) ? "backups_controller" : driverConfig.getBackupUploadDir();
        Account account = controller.getAccount();
        // Without an account the result is just base/devType/controllerUuid. The parent account is
        // examined only when an account exists.
        if (account != null) {
            if (NullSafe.isNullOrBlank(account.getUuid())) {
                logger.warn("getControllerBackupUploadDir: no uuid: " + new AccountRef(account));
                return (null);
            }
            if (account.getAccountType() == null) {
                logger.warn("getControllerBackupUploadDir: no accountType: " + new AccountRef(account));
                return (null);
            }
            Account parentAccount = account.getParent();
            if (parentAccount != null) {
                if (NullSafe.isNullOrBlank(parentAccount.getUuid())) {
                    logger.warn("getControllerBackupUploadDir: no uuid: " + new AccountRef(parentAccount));
                    return (null);
                }
                if (parentAccount.getAccountType() == null) {
                    logger.warn("getControllerBackupUploadDir: no accountType: " + new AccountRef(parentAccount));
                    return (null);
                }
                // The parent's segments go in before the account's, so a sub-account's controllers
                // nest under their parent account. For example, this yields
                // backups_controller/<parentType>/<parentUuid>/<type>/<uuid>/<devType>/<controllerUuid>.
                backupUploadDir = new File(backupUploadDir, parentAccount.getAccountType().toString()).getPath();
                backupUploadDir = new File(backupUploadDir, parentAccount.getUuid()).getPath();
            }
            backupUploadDir = new File(backupUploadDir, account.getAccountType().toString()).getPath();
            backupUploadDir = new File(backupUploadDir, account.getUuid()).getPath();
        }
        // The device type segment separates controllers of different types under the same account
        // directory.
        backupUploadDir = new File(backupUploadDir, controller.getDevType().toString()).getPath();
        return (new File(backupUploadDir, controller.getUuid()));
    }

    /** Get the SpCore embedded configuration for the controller. */
    public static SpCoreEmbeddedConfig getSpCoreEmbeddedConfig(
            @NonNull SpCoreEmbeddedConfig driverSpCoreEmbeddedConfig,
            @NonNull Controller controller,
            @CheckForNull String outgoingPasswordAlternate,
            String logPrefix,
            boolean deleteDbOnce) {

        // The per-controller changes below are applied to a new object built from the driver-wide
        // config, rather than to the config that was passed in.
        SpCoreEmbeddedConfig spCoreEmbeddedConfig = new SpCoreEmbeddedConfig(driverSpCoreEmbeddedConfig);
        // Allegion controllers get default database names only when none are configured. These
        // defaults contain "000", so a nonzero logical address later replaces that part.
        if (controller.getDevMod() == DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION) {
            if (spCoreEmbeddedConfig.getDbFilename() == null) {
                spCoreEmbeddedConfig.setDbFilename("z9.spcore.000.sqlite3");
            }
            if (spCoreEmbeddedConfig.getDbFilename_Evt() == null) {
                spCoreEmbeddedConfig.setDbFilename_Evt("z9.spcore.000.evt.sqlite3");
            }
        }
        // The controller's model and use are always copied in. The listen port and alternate
        // password are overridden only when supplied, so otherwise the copied driver values stay.
        spCoreEmbeddedConfig.setSpCoreDevMod(controller.getDevMod());
        spCoreEmbeddedConfig.setSpCoreDevUse(controller.getDevUse());
        if (controller.getPort() != null)
            spCoreEmbeddedConfig.setHostDriverListenPort(controller.getPort());
        if (outgoingPasswordAlternate != null)
            spCoreEmbeddedConfig.setHostDriverListenIncomingPasswordAlternate(outgoingPasswordAlternate);

        // A null logical address is treated as 0, which also skips every per-address port, file
        // and log adjustment below.
        int logicalAddress = 0;
        if (controller.getLogicalAddress() != null) {
            logicalAddress = controller.getLogicalAddress();
        }
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "getSpCoreEmbeddedConfig: logicalAddress=" + logicalAddress);
        }
        // The id is six colon-separated pairs taken from the first twelve characters of "0000"
        // followed by the address in hex. For example, if the hex form is "00000005", the id
        // becomes 00:00:00:00:00:05. The hex form must supply at least eight characters, or charAt
        // throws.
        String logicalAddressHex = Bytes.toHexString(logicalAddress);
        String idNoColons = "0000" + logicalAddressHex;
        String id = "";
        for (int i = 0, j = 0; i < 6; i++) {
            if (i > 0) id += ":";
            id += idNoColons.charAt(j++);
            id += idNoColons.charAt(j++);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + "getSpCoreEmbeddedConfig: id=" + id);
        }
        spCoreEmbeddedConfig.setId(id);

        // Only a positive address changes ports and names, so that several embedded instances can
        // run side by side without sharing ports, files or logs.
        if (logicalAddress > 0) {
            // A configured port is offset by the address. For example, 8000 with address 3 becomes
            // 8003, while a null or zero port is left alone.
            if (spCoreEmbeddedConfig.getWebAppPort() != null && spCoreEmbeddedConfig.getWebAppPort() != 0)
                spCoreEmbeddedConfig.setWebAppPort(spCoreEmbeddedConfig.getWebAppPort() + logicalAddress);
            if (spCoreEmbeddedConfig.getWebApp2Port() != null && spCoreEmbeddedConfig.getWebApp2Port() != 0)
                spCoreEmbeddedConfig.setWebApp2Port(spCoreEmbeddedConfig.getWebApp2Port() + logicalAddress);

            // Zero-pad the logical address to at least three digits
            String logicalAddressStr = "" + logicalAddress;
            // Pads to at least three digits: 7 becomes "007", and 1234 stays "1234".
            while (logicalAddressStr.length() < 3)
                logicalAddressStr = "0" + logicalAddressStr;

            // Give each db file a name specific to the logical address
            if (spCoreEmbeddedConfig.getDbFilename() != null) {
                spCoreEmbeddedConfig.setDbFilename(
                        modifyDbFilename(spCoreEmbeddedConfig.getDbFilename(), logicalAddressStr));
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "getSpCoreEmbeddedConfig: dbFilename: " + spCoreEmbeddedConfig.getDbFilename());
                }
            }
            if (spCoreEmbeddedConfig.getDbFilename_Evt() != null) {
                spCoreEmbeddedConfig.setDbFilename_Evt(
                        modifyDbFilename(spCoreEmbeddedConfig.getDbFilename_Evt(), logicalAddressStr));
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "getSpCoreEmbeddedConfig: dbFilename_Evt: " + spCoreEmbeddedConfig.getDbFilename_Evt());
                }
            }
            if (spCoreEmbeddedConfig.getDbFilename_Notification() != null) {
                spCoreEmbeddedConfig.setDbFilename_Notification(
                        modifyDbFilename(spCoreEmbeddedConfig.getDbFilename_Notification(), logicalAddressStr));
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "getSpCoreEmbeddedConfig: dbFilename_Notification: " + spCoreEmbeddedConfig.getDbFilename_Notification());
                }
            }
            if (spCoreEmbeddedConfig.getDbFilename_Incident() != null) {
                spCoreEmbeddedConfig.setDbFilename_Incident(
                        modifyDbFilename(spCoreEmbeddedConfig.getDbFilename_Incident(), logicalAddressStr));
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "getSpCoreEmbeddedConfig: dbFilename_Incident: " + spCoreEmbeddedConfig.getDbFilename_Incident());
                }
            }

            // Replace 000 in the log path with the logical address, or append it as a subdirectory
            String logFileDir = (spCoreEmbeddedConfig.getLogFileDir() != null) ?
                    spCoreEmbeddedConfig.getLogFileDir() : "log";
            // Every "000" in the directory is replaced. For example, "log000" becomes "log007",
            // while "log" becomes "log/007" and a null setting is treated as "log".
            if (logFileDir.contains("000")) {
                logFileDir = logFileDir.replace("000", logicalAddressStr);
            } else {
                logFileDir = logFileDir + "/" + logicalAddressStr;
            }
            spCoreEmbeddedConfig.setLogFileDir(logFileDir);
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "getSpCoreEmbeddedConfig: logFileDir: " + spCoreEmbeddedConfig.getLogFileDir());
            }
        }

        // Use the first additional license, if any
        try {
            // Only the first additional license is used, and the license file setting is cleared,
            // so only the inline license stays set. A LicenseException is logged and leaves the
            // copied license settings untouched.
            String[] additionalSerializedCompactLicenses = LicenseFacade.getAdditionalSerializedCompactLicenses();
            if (additionalSerializedCompactLicenses != null && additionalSerializedCompactLicenses.length > 0) {
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "getSpCoreEmbeddedConfig: additionalSerializedCompactLicenses: " +
                        additionalSerializedCompactLicenses.length);
                }
                String additionalSerializedCompactLicense = additionalSerializedCompactLicenses[0];
                spCoreEmbeddedConfig.setLicense(additionalSerializedCompactLicense);
                spCoreEmbeddedConfig.setLicenseFile(null);
            }
        } catch (LicenseException e) {
            logger.warn(e, e);
        }

        // See if we got the signal to delete the db
        if (deleteDbOnce) {
            // This can only turn deletion on. When false, whatever value was copied from the
            // driver config stays.
            spCoreEmbeddedConfig.setDeleteDb(true);
        }

        return (spCoreEmbeddedConfig);
    }

    /** Make the db filename specific to the logical address, replacing 000 or inserting it before .sqlite3. */
    static String modifyDbFilename(String dbFilename, String logicalAddressStr) {
        // "000" takes precedence and every occurrence is replaced, so "z9.spcore.000.sqlite3" with
        // "007" gives "z9.spcore.007.sqlite3". Otherwise the address is inserted before the
        // suffix, so "events.sqlite3" gives "events.007.sqlite3".
        if (dbFilename.contains("000")) {
            return (dbFilename.replace("000", logicalAddressStr));
        } else if (dbFilename.endsWith(".sqlite3")) {
            return (dbFilename.substring(0, dbFilename.length() - ".sqlite3".length()) + "." + logicalAddressStr + ".sqlite3");
        } else {
            throw new IllegalArgumentException("Does not end in .sqlite3: " + dbFilename);
        }
    }

    /** Generate a unique admin password for the controller. */
    public static String generateAdminPassword(@NonNull Controller controller) {
        // The password is deterministic: the same MAC address, device uuid and node uuid always
        // give the same result. Missing inputs only produce warnings and never stop generation.
        String macAddress = controller.getMacAddress();
        if (NullSafe.isNullOrBlank(macAddress))
            logger.warn(Logging.logPrefix(controller) + "generateAdminPassword: " + Logging.toRefString(controller) + " has no macAddress, using empty string");
        String uuid = controller.getUuid();
        if (NullSafe.isNullOrBlank(uuid))
            logger.warn(Logging.logPrefix(controller) + "generateAdminPassword: " + Logging.toRefString(controller) + " has no uuid, using empty string");

        // Include the node's UUID
        String nodeUuid = "";
        // A controller without a node keeps the empty node uuid set above.
        Node node = controller.getNode();
        if (node == null) {
            logger.warn(Logging.logPrefix(controller) + "generateAdminPassword: " + Logging.toRefString(controller) + " has no node");
        } else {
            nodeUuid = node.getUuid();
        }
        if (NullSafe.isNullOrBlank(nodeUuid))
            logger.warn(Logging.logPrefix(controller) + "generateAdminPassword: " + Logging.toRefString(controller) + " has no nodeUuid, using empty string");

        if (macAddress == null)
            macAddress = "";

        // Combine MAC address, device UUID, node UUID, and a secret nonce
        StringBuilder sb = new StringBuilder();
        sb.append(macAddress);
        sb.append(uuid);
        sb.append(nodeUuid);
        // A fixed string is appended last, so the hash input is never just the device identifiers.
        sb.append("<SECRET_PASSWORD_NONCE>");
        // Use SHA-256 to hash the combined string
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 yields 32 bytes, so the hex string below has 64 characters.
            byte[] hashBytes = digest.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // Convert bytes to a hex string
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two lowercase hex digits; a byte such as 0x0a gives "a", which is
            // padded to "0a".
            for (byte b : hashBytes) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0'); // pad to two digits
                hexString.append(hex);
            }
            // Start with the first 16 hex chars, then force one char of each class (ensures strength requirement)
            StringBuilder password = new StringBuilder(hexString.substring(0, 16));
            // Derive one int per character class from further hash bytes
            int intLower = ((hashBytes[8 + 0] & 0xFF) << 24) | ((hashBytes[8 + 1] & 0xFF) << 16) | ((hashBytes[8 + 2] & 0xFF) << 8) | ((hashBytes[8 + 3] & 0xFF));  // lower
            // The 16 hex characters cover only hash bytes 0 to 7. Bytes 8-11, 12-15, 16-19 and
            // 20-23 are each read big-endian into one int per character class.
            int intUpper = ((hashBytes[12 + 0] & 0xFF) << 24) | ((hashBytes[12 + 1] & 0xFF) << 16) | ((hashBytes[12 + 2] & 0xFF) << 8) | ((hashBytes[12 + 3] & 0xFF)); // upper
            int intDigit = ((hashBytes[16 + 0] & 0xFF) << 24) | ((hashBytes[16 + 1] & 0xFF) << 16) | ((hashBytes[16 + 2] & 0xFF) << 8) | ((hashBytes[16 + 3] & 0xFF)); //  digit
            int intSpecial = ((hashBytes[20 + 0] & 0xFF) << 24) | ((hashBytes[20 + 1] & 0xFF) << 16) | ((hashBytes[20 + 2] & 0xFF) << 8) | ((hashBytes[20 + 3] & 0xFF)); // special
            // For example, if bytes 8 to 11 are 00 00 00 1e, intLower is 30, 30 % 26 is 4, and the
            // character is 'e'.
            char lowerChar = (char) ('a' + (Math.abs(intLower) % 26)); // 0-25 -> a-z
            char upperChar = (char) ('A' + (Math.abs(intUpper) % 26)); // 0-25 -> A-Z
            char digitChar = (char) ('0' + (Math.abs(intDigit) % 10)); // 0-9 -> 0-9
            char specialChar = PasswordStrengthValidator.SPECIAL[Math.abs(intSpecial) % PasswordStrengthValidator.SPECIAL.length]; // set of special chars
            // Overwriting positions 0, 3, 6 and 9 puts one lowercase, one uppercase, one digit and
            // one special character into the 16-character result. The hex prefix alone could lack
            // uppercase and special characters.
            password.setCharAt(0, lowerChar);
            password.setCharAt(3, upperChar);
            password.setCharAt(6, digitChar);
            password.setCharAt(9, specialChar);
            return (password.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this is rethrown unchecked
            // instead of being declared.
            throw new RuntimeException("SHA-256 not available", e);
        }
    }

    /**
     * Returns null when the daemon-wide flag is TRUE, and TRUE when the flag is FALSE or null.
     */
    @CheckForNull
    public static Boolean defaultDownloadCredHolderName(@CheckForNull Boolean daemonWideNoDownloadPII) {
        return Boolean.TRUE.equals(daemonWideNoDownloadPII) ? null : Boolean.TRUE;
    }

} // class SpCoreDriverHelper
