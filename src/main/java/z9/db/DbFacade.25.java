package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import org.hibernate.Session;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredClaimStatus;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.util.Strings;
import z9.validation.PasswordStrengthValidator;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class DbFacade {

    /*
     * opposite
     */

    @CheckForNull
    public static EvtCode evtCodeToOpposite(
            @CheckForNull EvtCode evtCode
            ) {
        // A null code maps to null. Codes without a paired state also map to null, so callers must
        // treat null as "no opposite".
        if (evtCode == null) {
            return null;
        }
        // Every entry is symmetric: if A maps to B, then B maps to A. When adding a new pair, both
        // directions need a case.
        switch (evtCode) {
            case NODE_ONLINE: return EvtCode.NODE_OFFLINE;
            case NODE_OFFLINE: return EvtCode.NODE_ONLINE;
            case NODE_MAINTENANCE: return EvtCode.NODE_NO_MAINTENANCE;
            case NODE_NO_MAINTENANCE: return EvtCode.NODE_MAINTENANCE;
            case CONTROLLER_ONLINE: return EvtCode.CONTROLLER_OFFLINE;
            case CONTROLLER_OFFLINE: return EvtCode.CONTROLLER_ONLINE;
            case PEER_ONLINE: return EvtCode.PEER_OFFLINE;
            case PEER_OFFLINE: return EvtCode.PEER_ONLINE;
            case CONTROLLER_MAINTENANCE: return EvtCode.CONTROLLER_NO_MAINTENANCE;
            case CONTROLLER_NO_MAINTENANCE: return EvtCode.CONTROLLER_MAINTENANCE;
            case CRED_READER_ONLINE: return EvtCode.CRED_READER_OFFLINE;
            case CRED_READER_OFFLINE: return EvtCode.CRED_READER_ONLINE;
            case ACTUATOR_ONLINE: return EvtCode.ACTUATOR_OFFLINE;
            case ACTUATOR_OFFLINE: return EvtCode.ACTUATOR_ONLINE;
            case ACTUATOR_DEACTIVATED: return EvtCode.ACTUATOR_ACTIVATED;
            case ACTUATOR_ACTIVATED: return EvtCode.ACTUATOR_DEACTIVATED;
            case DIGITAL_READ_HI: return EvtCode.DIGITAL_READ_LO;
            case DIGITAL_READ_LO: return EvtCode.DIGITAL_READ_HI;
            case SENSOR_ONLINE: return EvtCode.SENSOR_OFFLINE;
            case SENSOR_OFFLINE: return EvtCode.SENSOR_ONLINE;
            case SENSOR_INACTIVE: return EvtCode.SENSOR_ACTIVE;
            case SENSOR_ACTIVE: return EvtCode.SENSOR_INACTIVE;
            case SENSOR_UNMASKED: return EvtCode.SENSOR_MASKED;
            case SENSOR_MASKED: return EvtCode.SENSOR_UNMASKED;
            case SENSOR_ARMED: return EvtCode.SENSOR_DISARMED;
            case SENSOR_DISARMED: return EvtCode.SENSOR_ARMED;
            case SENSOR_BYPASSED: return EvtCode.SENSOR_UNBYPASSED;
            case SENSOR_UNBYPASSED: return EvtCode.SENSOR_BYPASSED;
            case SENSOR_MAINTENANCE: return EvtCode.SENSOR_NO_MAINTENANCE;
            case SENSOR_NO_MAINTENANCE: return EvtCode.SENSOR_MAINTENANCE;
            case SENSOR_ALARM: return EvtCode.SENSOR_SECURE;
            case SENSOR_SECURE: return EvtCode.SENSOR_ALARM;
            case SENSOR_TROUBLE: return EvtCode.SENSOR_NO_TROUBLE;
            case SENSOR_NO_TROUBLE: return EvtCode.SENSOR_TROUBLE;
            case SUPERVISION_NORMAL: return EvtCode.SUPERVISION_FAULT;
            case SUPERVISION_FAULT: return EvtCode.SUPERVISION_NORMAL;
            case DOOR_FORCED: return EvtCode.DOOR_NOT_FORCED;
            case DOOR_NOT_FORCED: return EvtCode.DOOR_FORCED;
            case DOOR_HELD: return EvtCode.DOOR_NOT_HELD;
            case DOOR_NOT_HELD: return EvtCode.DOOR_HELD;
            case DOOR_OPENED: return EvtCode.DOOR_CLOSED;
            case DOOR_CLOSED: return EvtCode.DOOR_OPENED;
            case DOOR_LOCKED: return EvtCode.DOOR_UNLOCKED;
            case DOOR_UNLOCKED: return EvtCode.DOOR_LOCKED;
            case DOOR_ONLINE: return EvtCode.DOOR_OFFLINE;
            case DOOR_OFFLINE: return EvtCode.DOOR_ONLINE;
            case DOOR_FORCED_UNMASKED: return EvtCode.DOOR_FORCED_MASKED;
            case DOOR_FORCED_MASKED: return EvtCode.DOOR_FORCED_UNMASKED;
            case DOOR_HELD_UNMASKED: return EvtCode.DOOR_HELD_MASKED;
            case DOOR_HELD_MASKED: return EvtCode.DOOR_HELD_UNMASKED;
            case DEADBOLT_ACTIVE: return EvtCode.DEADBOLT_INACTIVE;
            case DEADBOLT_INACTIVE: return EvtCode.DEADBOLT_ACTIVE;
            case VMS_ONLINE: return EvtCode.VMS_OFFLINE;
            case VMS_OFFLINE: return EvtCode.VMS_ONLINE;
            case CAMERA_ONLINE: return EvtCode.CAMERA_OFFLINE;
            case CAMERA_OFFLINE: return EvtCode.CAMERA_ONLINE;
            case CAMERA_VMD_ENABLED: return EvtCode.CAMERA_VMD_DISABLED;
            case CAMERA_VMD_DISABLED: return EvtCode.CAMERA_VMD_ENABLED;
            case VMD_ACTIVE: return EvtCode.VMD_INACTIVE;
            case VMD_INACTIVE: return EvtCode.VMD_ACTIVE;
            case VIDEO_MOVIE_START: return EvtCode.VIDEO_MOVIE_END;
            case VIDEO_MOVIE_END: return EvtCode.VIDEO_MOVIE_START;
            case PSMS_ONLINE: return EvtCode.PSMS_OFFLINE;
            case PSMS_OFFLINE: return EvtCode.PSMS_ONLINE;
            case POWER_PRIMARY: return EvtCode.POWER_OFF_PRIMARY;
            case POWER_OFF_PRIMARY: return EvtCode.POWER_PRIMARY;
            case BATTERY_LOW_ACTIVE: return EvtCode.BATTERY_LOW_INACTIVE;
            case BATTERY_LOW_INACTIVE: return EvtCode.BATTERY_LOW_ACTIVE;
            case BATTERY_REPLACE_ACTIVE: return EvtCode.BATTERY_REPLACE_INACTIVE;
            case BATTERY_REPLACE_INACTIVE: return EvtCode.BATTERY_REPLACE_ACTIVE;
            case BATTERY_CHARGING_ACTIVE: return EvtCode.BATTERY_CHARGING_INACTIVE;
            case BATTERY_CHARGING_INACTIVE: return EvtCode.BATTERY_CHARGING_ACTIVE;
            case TAMPER_NORMAL: return EvtCode.TAMPER;
            case TAMPER: return EvtCode.TAMPER_NORMAL;
            case SCHED_ACTIVE: return EvtCode.SCHED_INACTIVE;
            case SCHED_INACTIVE: return EvtCode.SCHED_ACTIVE;
            case HOL_ACTIVE: return EvtCode.HOL_INACTIVE;
            case HOL_INACTIVE: return EvtCode.HOL_ACTIVE;
            case EXTERNAL_SYSTEM_ONLINE: return EvtCode.EXTERNAL_SYSTEM_OFFLINE;
            case EXTERNAL_SYSTEM_OFFLINE: return EvtCode.EXTERNAL_SYSTEM_ONLINE;
            case CONTROLLED_AREA_ACCESS_CONTROL_ENABLED: return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_DISABLED;
            case CONTROLLED_AREA_ACCESS_CONTROL_DISABLED: return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_ENABLED;
            case CONTROLLED_AREA_ALARM: return EvtCode.CONTROLLED_AREA_SECURE;
            case CONTROLLED_AREA_SECURE: return EvtCode.CONTROLLED_AREA_ALARM;
            case CONTROLLED_AREA_TROUBLE: return EvtCode.CONTROLLED_AREA_NO_TROUBLE;
            case CONTROLLED_AREA_NO_TROUBLE: return EvtCode.CONTROLLED_AREA_TROUBLE;
            case DOOR_INTRUSION_UNMASKED: return EvtCode.DOOR_INTRUSION_MASKED;
            case DOOR_INTRUSION_MASKED: return EvtCode.DOOR_INTRUSION_UNMASKED;
            case DOOR_INTRUSION_BYPASSED: return EvtCode.DOOR_INTRUSION_UNBYPASSED;
            case DOOR_INTRUSION_UNBYPASSED: return EvtCode.DOOR_INTRUSION_BYPASSED;
            case DOOR_JAMMED: return EvtCode.DOOR_NOT_JAMMED;
            case DOOR_NOT_JAMMED: return EvtCode.DOOR_JAMMED;
            case STORAGE_LOCKER_OCCUPIED: return EvtCode.STORAGE_LOCKER_UNOCCUPIED;
            case STORAGE_LOCKER_UNOCCUPIED: return EvtCode.STORAGE_LOCKER_OCCUPIED;
            case DOOR_MONITORED_OPEN: return EvtCode.DOOR_NOT_MONITORED_OPEN;
            case DOOR_NOT_MONITORED_OPEN: return EvtCode.DOOR_MONITORED_OPEN;
            case DOOR_MONITORED_OPEN_UNMASKED: return EvtCode.DOOR_MONITORED_OPEN_MASKED;
            case DOOR_MONITORED_OPEN_MASKED: return EvtCode.DOOR_MONITORED_OPEN_UNMASKED;
            case CRED_ENROLLED: return EvtCode.CRED_UNENROLLED;
            case CRED_UNENROLLED: return EvtCode.CRED_ENROLLED;
            default: return null;
        }
    }

    @CheckForNull
    public static DevActionType devActionTypeToOpposite(
            @CheckForNull DevActionType devActionType
            ) {
        if (devActionType == null) {
            return null;
        }
        // Entries here are also symmetric. Actions without an inverse fall to the default and
        // return null.
        switch (devActionType) {
            case ACTUATOR_ACTIVATE: return DevActionType.ACTUATOR_DEACTIVATE;
            case ACTUATOR_DEACTIVATE: return DevActionType.ACTUATOR_ACTIVATE;
            case SENSOR_ACTIVATE: return DevActionType.SENSOR_DEACTIVATE;
            case SENSOR_DEACTIVATE: return DevActionType.SENSOR_ACTIVATE;
            case SENSOR_MASK: return DevActionType.SENSOR_UNMASK;
            case DOOR_FORCED_MASK: return DevActionType.DOOR_FORCED_UNMASK;
            case DOOR_HELD_MASK: return DevActionType.DOOR_HELD_UNMASK;
            case DOOR_INTRUSION_MASK: return DevActionType.DOOR_INTRUSION_UNMASK;
            case SENSOR_UNMASK: return DevActionType.SENSOR_MASK;
            case DOOR_FORCED_UNMASK: return DevActionType.DOOR_FORCED_MASK;
            case DOOR_HELD_UNMASK: return DevActionType.DOOR_HELD_MASK;
            case DOOR_INTRUSION_UNMASK: return DevActionType.DOOR_INTRUSION_MASK;
            case SENSOR_ARM: return DevActionType.SENSOR_DISARM;
            case SENSOR_DISARM: return DevActionType.SENSOR_ARM;
            case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE: return DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE;
            case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE: return DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE;
            case SENSOR_UNBYPASS: return DevActionType.SENSOR_BYPASS;
            case DOOR_INTRUSION_UNBYPASS: return DevActionType.DOOR_INTRUSION_BYPASS;
            case SENSOR_BYPASS: return DevActionType.SENSOR_UNBYPASS;
            case DOOR_INTRUSION_BYPASS: return DevActionType.DOOR_INTRUSION_UNBYPASS;
            case MAINTENANCE: return DevActionType.NO_MAINTENANCE;
            case NO_MAINTENANCE: return DevActionType.MAINTENANCE;
            default: return null;
        }
    }

    @CheckForNull
    public static CredClaimStatus evtCodeToCredClaimStatus(
            @CheckForNull EvtCode evtCode
            ) {
        if (evtCode == null) {
            return null;
        }
        // Only the CRED_CLAIM_STATUS_ event codes convert. Any other code, or null, yields null
        // rather than an error.
        switch (evtCode) {
            case CRED_CLAIM_STATUS_NONE: return CredClaimStatus.NONE;
            case CRED_CLAIM_STATUS_UNCLAIMED: return CredClaimStatus.UNCLAIMED;
            case CRED_CLAIM_STATUS_IN_PROGRESS: return CredClaimStatus.IN_PROGRESS;
            case CRED_CLAIM_STATUS_CLAIMED: return CredClaimStatus.CLAIMED;
            case CRED_CLAIM_STATUS_SUSPENDED: return CredClaimStatus.SUSPENDED;
            case CRED_CLAIM_STATUS_REMOVED: return CredClaimStatus.REMOVED;
            case CRED_CLAIM_STATUS_UNKNOWN: return CredClaimStatus.UNKNOWN;
            case CRED_CLAIM_STATUS_DELETED: return CredClaimStatus.DELETED;
            default: return null;
        }
    }

    // ************************************************************************
    // fields
    // ************************************************************************

    @CheckForNull
    private final Z9DaemonGlobals daemonGlobals;

    // ************************************************************************
    // public methods - language
    // ************************************************************************

    @NonNull
    public String getLanguage(
            @NonNull Session session
            ) {
        // The language is resolved in three steps: the node device's configured language, then the
        // node config's default locale id, then the JVM default locale. Each later step is used
        // only when the earlier one gives null.
        String language = null;
        NodeDev nodeDev = findNodeDevByEvtNodeRef(session, daemonGlobals.getEvtNodeRef());
        // No node device for the event node reference is not an error; it just moves on to the
        // next fallback.
        if (nodeDev != null) {
            language = nodeDev.getNodeDevConfig().getLanguage();
        }
        if (language == null) {
            language = daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
        }
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    // ************************************************************************
    // public methods - password generation
    // ************************************************************************

    public static String generateRandomPin(
            int length
            ) {
        // Each call creates its own SecureRandom. Digits are drawn uniformly from 0 to 9. A length
        // of 0 or less returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int r = random.nextInt(10);
            char c = (char)('0' + r);
            b.append(c);
        }
        return b.toString();
    }

    public static String generateRandomPassword(
            int length
            ) {
        SecureRandom random = new SecureRandom();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // the first four chars cover each char type once; the rest are never special
            int type;
            if (i < 4) {
                type = i;
            } else {
                // A draw of 0 (special) is remapped to 3 (lowercase). After the first four
                // characters, lowercase is therefore picked with probability 1/2, and digit and
                // uppercase with 1/4 each.
                type = random.nextInt(4);
                if (type == 0) {
                    type = 3;
                }
            }
            char c = generateRandomPasswordChar(random, type);
            b.append(c);
        }
        // The result is scrambled because the first four characters always come in the fixed order
        // special, digit, upper, lower. Without this step, each character type would sit at a
        // predictable position.
        return scramblePassword(random, b.toString());
    }

    static char generateRandomPasswordChar(
            @NonNull SecureRandom random,
            int type
            ) {
        // Type numbering is 0 special, 1 digit, 2 upper, 3 lower. Any other value falls through to
        // lowercase, and generateRandomPassword relies on this when it remaps type 0.
        switch (type) {
            case 0: return generateRandomSpecial(random);
            case 1: return generateRandomDigit(random);
            case 2: return generateRandomUpperAlpha(random);
            default: return generateRandomLowerAlpha(random);
        }
    }

    static char generateRandomDigit(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(10);
        return (char)('0' + r);
    }

    static char generateRandomLowerAlpha(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(26);
        return (char)('a' + r);
    }

    static char generateRandomUpperAlpha(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(26);
        return (char)('A' + r);
    }

    static char generateRandomSpecial(
            @NonNull SecureRandom random
            ) {
        // The special character is drawn uniformly from the PasswordStrengthValidator.SPECIAL set.
        // This keeps the generated character acceptable to that validator's special-character
        // check.
        int r = random.nextInt(PasswordStrengthValidator.SPECIAL.length);
        return PasswordStrengthValidator.SPECIAL[r];
    }

    /**
     * This is a random permutation built by repeatedly removing one character at a random index of
     * the remaining string and appending it to the output. For example, with "abcd", drawing i = 2
     * appends 'c' and leaves "abd". Each character is used exactly once, and an empty input yields
     * "".
     */
    static String scramblePassword(
            @NonNull SecureRandom random,
            @NonNull String password
            ) {
        String p = password;
        StringBuilder b = new StringBuilder();
        while (! p.isEmpty()) {
            int i = random.nextInt(p.length());
            b.append(p.charAt(i));
            // The character at i is dropped by joining the parts before and after it, which
            // shortens p by one each pass so the loop ends after length passes.
            p = (i == 0 ? "" : p.substring(0, i)) + p.substring(i + 1);
        }
        return b.toString();
    }

    // ************************************************************************
    // public methods - account generation
    // ************************************************************************

    public static String generateAccountId(
            @NonNull String accountName,
            int i
            ) {

        // parameter check
        if ((i < 0) || (i > 9999)) {
            // Only suffixes 0 to 9999 are allowed, so the numeric part of an id never needs more
            // than four digits.
            throw new IllegalArgumentException("i out of range");
        }
        // The name is trimmed first, so leading or trailing blanks cannot become the initials or
        // count toward the two-character minimum.
        accountName = accountName.trim();
        if (accountName.length() < 2) {
            throw new IllegalArgumentException("accountName too short");
        }

        // accountId = first char of first-name / last-name + i

        int iSpace = accountName.indexOf(' ');
        String accountId = accountName.substring(0, 1);
        if (iSpace >= 0) {
            accountId += accountName.substring(iSpace + 1, iSpace + 2);
        } else {
            accountId += accountName.substring(1, 2);
        }
        // A name with two spaces in a row, such as "Jane  Doe", puts a blank in the second
        // position. That case is rejected here rather than producing an id that contains
        // whitespace.
        if (Character.isWhitespace(accountId.charAt(0)) ||
            Character.isWhitespace(accountId.charAt(1))) {
            throw new IllegalArgumentException("Unexpected whitespace in accountName");
        }
        // Upper-casing happens before the number is appended, so only the two initials are
        // affected.
        accountId = accountId.toUpperCase();
        accountId += Strings.leftZeroPad(i, 4);
        return accountId;
    }

    public static boolean isAccountIdUnique(
            @NonNull Session session,
            @NonNull String accountId
            ) {
        // The id is unique exactly when the query returns no Account rows. The rows themselves are
        // not inspected.
        List list = accountByAccountIdQuery(session, accountId).list();
        if (list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static org.hibernate.Query accountByAccountIdQuery(
            @NonNull Session session,
            @NonNull String accountId
            ) {
        // The query uses a positional parameter, so the account id is bound as a value and is
        // never concatenated into the query text.
        return session.createQuery(
                "from Account as account " +
                "where account.accountId =?0")
                .setString(0, accountId);
    }

    public static String generateUniqueAccountId(
            @NonNull Session session,
            @NonNull String accountName
            ) {
        String accountId;
        // The suffixes are tried in ascending order and the first one with no matching Account is
        // returned. This costs one query per taken suffix, up to 10000 queries when every id for
        // these initials is already used.
        for (int i = 0; i <= 9999; i++) {
            accountId = generateAccountId(accountName, i);
            if (isAccountIdUnique(session, accountId)) {
                return accountId;
            }
        }
        // This is reached only when all 10000 suffixes for the initials are already taken.
        throw new RuntimeException("No unique accountId generated within 10000 iterations");
    }

    // ************************************************************************
    // public methods - jdbc/dialect methods
    // ************************************************************************

    @NonNull
    public static Dialect getDialect(
            @NonNull Session session
            ) {
        // Any failure while unwrapping the session factory or reading the JDBC environment is
        // rethrown unchecked, so callers never receive a null dialect.
        Dialect dialect;
        try {
            // The cast assumes the session factory implements SessionFactoryImplementor. If it
            // does not, the ClassCastException is wrapped by the catch below.
            SessionFactoryImplementor sessionFactory =
                    (SessionFactoryImplementor)session.getSessionFactory();
            JdbcEnvironment jdbcEnvironment = sessionFactory.getJdbcServices().getJdbcEnvironment();
            dialect = jdbcEnvironment.getDialect();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return dialect;
    }

    @NonNull
    public static String lengthFunction(
            @NonNull Dialect dialect
            ) {
        // The dialect is matched on its exact class name, so subclasses of either SQL Server
        // dialect get "length" rather than "len". All other dialects use "length".
        if (dialect.getClass().getName().equals("org.hibernate.dialect.SQLServerDialect") ||
            dialect.getClass().getName().equals("z9.db.hibernate.dialect.UnicodeSQLServerDialect")) {
            return "len";
        } else {
            return "length";
        }
    }

    @CheckForNull
    public static String collation(
            @NonNull Class clazz,
            @NonNull String propertyName,
            @NonNull Session session,
            @CheckForNull String language
            ) {
        // The session is used only to look up its dialect. The actual collation choice is made by
        // the overload that takes a Dialect.
        return collation(clazz, propertyName, getDialect(session), language);
    }

}
