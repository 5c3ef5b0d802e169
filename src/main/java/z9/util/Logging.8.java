package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.config.Z9DaemonConfig;
import z9.drivers.access.DataLayoutRef;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.ExternalSystem;
import z9.om.IntUnique;
import z9.om.LongUnique;
import z9.om.Node;
import z9.om.Partition;
import z9.om.api.LicenseContent;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.Priv;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Camera;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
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
import z9.om.evt.EvtIncidentRef;
import z9.om.incident.Incident;
import z9.om.loc.Loc;
import z9.om.policy.Policy;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.StringFormatter;
import z9.webapp.auth.SerializableAccountLicense;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.xml.AccountRef;
import z9.xml.ActuatorRef;
import z9.xml.CameraRef;
import z9.xml.ControlledAreaRef;
import z9.xml.ControllerRef;
import z9.xml.CredHolderRef;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;
import z9.xml.DataFormatRef;
import z9.xml.DevGroupRef;
import z9.xml.DevRef;
import z9.xml.DisplayRef;
import z9.xml.DoorRef;
import z9.xml.ElevatorFloorRef;
import z9.xml.ElevatorRef;
import z9.xml.ExternalOtherDevRef;
import z9.xml.ExternalSystemDevRef;
import z9.xml.ExternalSystemRef;
import z9.xml.HolCalRef;
import z9.xml.HolRef;
import z9.xml.HolTypeRef;
import z9.xml.KeypadRef;
import z9.xml.LocRef;
import z9.xml.NodeDevRef;
import z9.xml.NodeRef;
import z9.xml.PSMSRef;
import z9.xml.PartitionRef;
import z9.xml.PolicyRef;
import z9.xml.PrivRef;
import z9.xml.SchedRef;
import z9.xml.SensorRef;
import z9.xml.VMSRef;

/**
 * Helpers for application logging, especially for more consistent and standardized log entry content.
 *
 */
@NoObfuscate (reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    private static final Logger logger = LogManager.getLogger(Logging.class);


    public static String accountLicenseToString (@CheckForNull AccountLicense a)
    {
        if (a == null) { return "null"; }
        StringBuilder b = new StringBuilder();
        b.append("AccountLicense[");
        // Optional fields are left out when null. The collection fields are always printed, even
        // when null.
        if (a.getUnid() != null) {
            b.append(" unid=" + a.getUnid());
        }
        if (a.getVersion () != null) {
            b.append (" version=" + a.getVersion ());
        }
        if (a.getComments() != null) {
            b.append(" comments=" + a.getComments());
        }
        if (a.getAccount () != null) {
            // The account is printed as its ref rather than in full.
            b.append (" account=" + new AccountRef (a.getAccount ()));
        }
        b.append (" bundles=" + a.getBundles ());
        b.append (" licensedQuantities=" + a.getLicensedQuantities ());
        b.append (" licensedBooleanQuantifiables=" + a.getLicensedBooleanQuantifiables ());
        b.append (" licensedDevPlatforms=" + a.getLicensedDevPlatforms ());
        if (a.getTrialExpirationDate () != null) {
            b.append (" trialExpirationDate=" + a.getTrialExpirationDate ());
        }
        b.append("]");
        return b.toString();
    }


    /** Serializable equivalent. (no behavioral differences) */
    public static String accountLicenseToString (@CheckForNull SerializableAccountLicense a)
    {
        if (a == null) { return "null"; }
        StringBuilder b = new StringBuilder();
        b.append("AccountLicense[");
        if (a.getUnid() != null) {
            b.append(" unid=" + a.getUnid());
        }
        if (a.getVersion () != null) {
            b.append (" version=" + a.getVersion ());
        }
        if (a.getComments() != null) {
            b.append(" comments=" + a.getComments());
        }
        if (a.getAccount () != null) {
            // Here the account is appended directly, unlike the AccountLicense overload, which
            // wraps it in an AccountRef.
            b.append (" account=" + a.getAccount ());
        }
        b.append (" bundles=" + a.getBundles ());
        b.append (" licensedQuantities=" + a.getLicensedQuantities ());
        b.append (" licensedBooleanQuantifiables=" + a.getLicensedBooleanQuantifiables ());
        b.append (" licensedDevPlatforms=" + a.getLicensedDevPlatforms ());
        if (a.getTrialExpirationDate () != null) {
            b.append (" trialExpirationDate=" + a.getTrialExpirationDate ());
        }
        b.append("]");
        return b.toString();
    }


    public static String licenseContentToString (@CheckForNull LicenseContent licenseContent)
    {
        if (licenseContent == null) { return "null"; }
        return "LicenseContent[licensedQuantities=" + licenseContent.getLicensedQuantities ()
                + " licensedQuantitiesConsumed=" + licenseContent.getLicensedQuantitiesConsumed ()
                + " licensedQuantitiesAvailable=" + licenseContent.getLicensedQuantitiesAvailable ()
                + " licensedBooleanQuantifiables=" + licenseContent.getLicensedBooleanQuantifiables ()
                + " licensedDevPlatforms=" + licenseContent.getLicensedDevPlatforms ()
                + " trialExpirationDate=" + licenseContent.getTrialExpirationDate ()
                + " systemFingerprint='" + licenseContent.getSystemFingerprint () + "'"
                + "]";
    }


    /**
     * This is useful for troubleshooting network connections.
     */
    public static void logNetworkInterfaces (Logger logger) throws SocketException
    {
        // This guard skips the interface enumeration, which can throw SocketException, when debug
        // output would be dropped anyway.
        if (logger.isDebugEnabled()) {
            logger.debug ("Available network interfaces:");
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface networkInterface : Collections.list (networkInterfaces)) {
                displayInterfaceInformation (logger, networkInterface);
            }
            logger.debug ("End available network interfaces.");
        }
    }


    public static void displayInterfaceInformation(Logger logger, NetworkInterface networkInterface) throws SocketException {
        if (logger.isDebugEnabled()) {
            StringBuilder b = new StringBuilder();
            b.append(String.format(" DisplayName=%s Name=%s HardwareAddress=%s: ",
                    networkInterface.getDisplayName (),
                    networkInterface.getName (),
                    networkInterface.getHardwareAddress() == null ? "" : Bytes.toHexString (networkInterface.getHardwareAddress())));
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            int i = 0;
            for (InetAddress inetAddress : Collections.list (inetAddresses)) {
                // separate multiple network interface addresses with space for readability
                if (i > 0) {
                    b.append(" ");
                }
                // The address class name (for example Inet4Address or Inet6Address) is added so
                // the IPv4 and IPv6 entries can be told apart.
                b.append(String.format("[%s: %s]", inetAddress.getClass ().getSimpleName (), inetAddress));
                i++;
            }
            logger.debug (b);
        }
    }


    public static String getHostname() throws UnknownHostException {
        InetAddress addr = InetAddress.getLocalHost();
        return addr.getHostName();
    }


    public static void logBasicSystemInfo (Logger logger)
    {
        // hostname
        try {
            logger.info(String.format("Hostname: %s", getHostname ()));
        }
        catch (Exception e) {
            logger.error(e, e);
        }

        // Default time zone
        final String tz = DateTimeZone.getDefault().getID();
        logger.info(String.format("Time zone: %s", tz));
        // Only Linux is checked for the native zone and date, since both come from the Linux
        // helper.
        if (Linux.isLinux()) {
            logNativeTimeZone (logger);
            logNativeDate (logger);
        }

        // maximum memory configuration / availability (this is where the java -Xmx setting is reflected)
        long max = Runtime.getRuntime ().maxMemory ();
        logger.info(String.format("Max memory: %s", StringFormatter.INSTANCE.toBytesWithUnitsStr (max)));

        // Default Java Locale
        logger.info(String.format("Default Java Locale: %s", Locale.getDefault()));
    }


    public static void logNodeInfo(Z9DaemonConfig config, Logger logger) {

        // Node id, name, uuid
        //
        StringBuilder b = new StringBuilder ();
        if (config.getNodeConfig().getNodeId() != null) {
            b.append(String.format ("id=%s ", config.getNodeConfig().getNodeId ()));
        }
        if (config.getNodeConfig().getNodeName() != null) {
            b.append(String.format ("name='%s' ", config.getNodeConfig().getNodeName ()));
        }
        if (config.getNodeConfig().getNodeUuid() != null) {
            b.append(String.format ("uuid=%s ", config.getNodeConfig().getNodeUuid ()));
        }
        // The service tag is checked for blank as well as null, so an empty tag is omitted. The
        // other fields are checked only for null.
        if (!NullSafe.isNullOrBlank(config.getNodeConfig ().getServiceTag ())) {
            b.append(String.format ("serviceTag=%s ", config.getNodeConfig ().getServiceTag ()));
        }
        // The "Node:" line is skipped entirely when none of the fields is set.
        if (b.length () > 0) {
            logger.info("Node: " + b);
        }

        // language / locale
        //
        String language = config.getNodeConfig().getDefaultLocaleId();
        // change null to non-null default
        if (language == null) { language = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage(); }
        logger.info(String.format("Language: %s", language));
    }


    /**
     * Log a banner message to stand out.
     */
    public static void banner (Logger logger, String message)
    {
        logger.info("");
        logger.info("--------------------------------------------------------------------------------------------------------------------");
        logger.info(message);
        logger.info("--------------------------------------------------------------------------------------------------------------------");
        logger.info("");
    }


    /**
     * Log a banner message to stand out.
     */
    public static void banner (Logger logger, String[] messages)
    {
        logger.info("");
        logger.info("--------------------------------------------------------------------------------------------------------------------");
        for (String message : messages) {
            logger.info(message);
        }

        logger.info("--------------------------------------------------------------------------------------------------------------------");
        logger.info("");
    }


    /**
     * Log a banner message to stand out. Debug level.
     */
    public static void bannerDebug (Logger logger, String message)
    {
        // The early return skips building the five lines when debug is off.
        if (!logger.isDebugEnabled ()) { return; }
        logger.debug("");
        logger.debug("--------------------------------------------------------------------------------------------------------------------");
        logger.debug(message);
        logger.debug("--------------------------------------------------------------------------------------------------------------------");
        logger.debug("");
    }


    /**
     * Log a banner message to stand out, without using the log.
     */
    public static void bannerToStandardOut (String[] messages)
    {
        System.out.println();
        System.out.println("--------------------------------------------------------------------------------------------------------------------");
        for (String message : messages) {
            System.out.println(message);
        }

        System.out.println("--------------------------------------------------------------------------------------------------------------------");
        System.out.println();
    }


    public static int validateAndLog(@CheckForNull Logger logger, @NonNull Object val)
    {
        // A new factory is built on each call.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        ValidationFacade validationFacade = new ValidationFacade(logger);
        // The second element of the pair is not used; only the violation set is read. Passing null
        // as the third argument is left to ValidationFacade to handle.
        Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> pair = validationFacade.validate(val, validator, null);
        Set<ConstraintViolation<Object>> violations = pair.getLeft();
        for (ConstraintViolation<Object> violation : violations) {
            // A null logger still counts violations. They are simply not logged.
            if (logger != null) {
                logger.warn(String.format("Validation error: %s: %s: %s%n", val.getClass().getSimpleName(), violation.getPropertyPath(), violation.getMessage()));
            }
        }
        // The count is 0 when val passes validation.
        return violations.size();
    }


    public static void logNativeTimeZone(Logger logger) {
        try {
            // A null result is logged as a warning rather than treated as an error. Exceptions are
            // also only logged, so startup logging continues.
            DateTimeZone nativeDateTimeZone = Linux.getNativeDateTimeZone_EtcLocaltime();
            if (nativeDateTimeZone == null) {
                logger.warn("Native time zone is null");
            }
            else {
                logger.info(String.format("Native time zone: %s", nativeDateTimeZone.getID()));
            }
        }
        catch (Exception e) {
            logger.warn(e, e);
        }
    }


    public static void logNativeDate(Logger logger)
    {
        try {
            logger.info("Native date: " + Linux.nativeDateStr());
        }
        catch (Exception e) {
            logger.warn(e, e);
        }
    }


    /**
     * millis + joda date time string of those millis
     */
    @NonNull
    public static String toMillisAndDateStr (@CheckForNull Long millis) {
        if (millis == null) { return "null"; }
        // For example, 0 prints as "0 (1970-01-01T00:00:00.000Z)" when the default zone is UTC.
        // The date part is in Joda's default time zone.
        return millis + " (" + new DateTime(millis) + ")";
    }


    /**
     * Often a given property should be redacted in log messages, to avoid including potentially
     * sensitive info that would otherwise persist into log files.
     */
    public static boolean censorProperty (String property) {
        // A null property name is never redacted. Any other name is redacted when, lowercased, it
        // contains one of the listed words, so "dbPassword" is redacted.
        if (property == null) { return false; }
        String propertyLowerCase = property.toLowerCase();
        if (propertyLowerCase.contains("password")
                || propertyLowerCase.contains("credentials")
                || propertyLowerCase.contains("secret")) {
            return true;
        }
        return false;
    }


    // This matches more loosely than censorProperty: it checks "pass" rather than "password" and
    // also checks "authtoken", so a flag such as "--passphrase" counts as sensitive here. Matching
    // is a case-insensitive substring test, and null is never sensitive.
    static boolean censorArg (String arg) {
    	if (arg == null) { return false; }
    	String argLowerCase = arg.toLowerCase();
	    if (argLowerCase.contains("pass")
                || argLowerCase.contains("credentials")
                || argLowerCase.contains("secret")
                || argLowerCase.contains("authtoken")) {
            return true;
        }
        return false;
	}


	/**
     * Similar to Strings.arrayToString(), but this detects certain known sensitive keywords, and masks out
     * the value (which is the next arg).
     */
	@NonNull
	public static String argsToLoggableString (@CheckForNull String[] args) {
	    // A null array yields the literal "null"; an empty array gives an empty copy, so nothing
	    // is masked.
	    if (args == null) { return "null"; }
		// The masking is done on a fresh array so the caller's args are left unchanged.
		String[] argsCopy = new String[args.length];
        for (int i = 0; i < args.length; i++) {
        	// A value is masked when the argument before it looks sensitive, so with
        	// {"--password", "x", "--user", "bob"} only "x" becomes asterisks. The first argument
        	// is never masked because it has no predecessor.
        	if (i > 0 && censorArg (args[i - 1])) {
        		argsCopy[i] = "********";
        	}
        	else {
        		argsCopy[i] = args[i];
        	}
        }
		return Strings.arrayToString(argsCopy);
	}


    public static String toRefString (@CheckForNull Object o) {
        if (o == null) { return "null"; }

        // This overload is chosen at compile time when the static type is Object. It re-dispatches
        // here to the typed overloads. An IntUnique match is checked before LongUnique.
        if (o instanceof IntUnique) {
            return toRefString ((IntUnique) o);
        }
        if (o instanceof LongUnique) {
            return toRefString ((LongUnique) o);
        }

        // If we really don't know the refString just give somewhat as useful as possible:
        return o.getClass ().getSimpleName () + "Ref [?]";
    }


    public static String toRefString (@CheckForNull IntUnique o) {
        if (o == null) { return "null"; }

        if (o instanceof Dev) {

            Dev dev = (Dev) o;
            DevType devType = dev.getDevType ();
            // Without a dev type the switch below cannot run, because switching on a null enum
            // throws. The generic DevRef is used instead and the gap is logged as a warning.
            if (devType == null) {
                String result = new DevRef ((Dev) o).toString ();
                logger.warn (logPrefix (o) + "toRefString: no devType for: " + result );
                return result;
            }
            switch (devType) {

                // The cast goes through proxySafeCast rather than a plain Java cast, since o is
                // only known to be a Dev here.
                case DOOR: return new DoorRef (ObjectModel.proxySafeCast (o, Door.class)).toString ();
                case IO_CONTROLLER: return new ControllerRef (ObjectModel.proxySafeCast (o, Controller.class)).toString ();
                case CRED_READER: return new CredReaderRef (ObjectModel.proxySafeCast (o, CredReader.class)).toString ();
                case CONTROLLED_AREA: return new ControlledAreaRef (ObjectModel.proxySafeCast (o, ControlledArea.class)).toString ();
                case EXTERNAL_SYSTEM_DEV: return new ExternalSystemDevRef (ObjectModel.proxySafeCast (o, ExternalSystemDev.class)).toString ();
                case EXTERNAL_OTHER_DEV: return new ExternalOtherDevRef (ObjectModel.proxySafeCast (o, ExternalOtherDev.class)).toString ();
                case VMS: return new VMSRef (ObjectModel.proxySafeCast (o, VMS.class)).toString ();
                case CAMERA: return new CameraRef (ObjectModel.proxySafeCast (o, Camera.class)).toString ();
                case SENSOR: return new SensorRef (ObjectModel.proxySafeCast (o, Sensor.class)).toString ();
                case ACTUATOR: return new ActuatorRef (ObjectModel.proxySafeCast (o, Actuator.class)).toString ();
                case NODE_DEV: return new NodeDevRef (ObjectModel.proxySafeCast (o, NodeDev.class)).toString ();
                case DEV_GROUP: return new DevGroupRef (ObjectModel.proxySafeCast (o, DevGroup.class)).toString ();
                case DISPLAY: return new DisplayRef (ObjectModel.proxySafeCast (o, Display.class)).toString ();
                case KEYPAD: return new KeypadRef (ObjectModel.proxySafeCast (o, Keypad.class)).toString ();
                case PSMS: return new PSMSRef (ObjectModel.proxySafeCast (o, PSMS.class)).toString ();
                case ELEVATOR: return new ElevatorRef (ObjectModel.proxySafeCast(o, Elevator.class)).toString ();
                case ELEVATOR_FLOOR: return new ElevatorFloorRef (ObjectModel.proxySafeCast(o, ElevatorFloor.class)).toString ();
                case CRED_READER_OUTPUT: return new CredReaderOutputRef (ObjectModel.proxySafeCast(o, CredReaderOutput.class)).toString();

                // Default: stick with intermediate class name and ref unid.
                default: return new DevRef ((Dev) o).toString ();
            }
        }

        if (o instanceof Cred) {
            // The identity hash is appended so that two distinct instances with the same ref can
            // be told apart in the log. Only Cred and CredHolder get this.
            return new CredRef ((Cred) o) + " " + System.identityHashCode (o);
        }

        if (o instanceof CredHolder) {
            return new CredHolderRef ((CredHolder) o) + " " + System.identityHashCode (o);
        }

        if (o instanceof Policy) {
            return new PolicyRef ((Policy) o).toString ();
        }

        if (o instanceof Sched) {
            return new SchedRef ((Sched) o).toString ();
        }

        if (o instanceof Account) {
            return new AccountRef ((Account) o).toString ();
        }

        if (o instanceof DataFormat) {
            return new DataFormatRef ((DataFormat) o).toString ();
        }

        if (o instanceof DataLayout) {
            return new DataLayoutRef ((DataLayout) o).toString ();
        }

        if (o instanceof CredTemplate) {
            return new CredTemplateRef ((CredTemplate) o).toString ();
        }

        if (o instanceof Hol) {
            return new HolRef ((Hol) o).toString ();
        }

        if (o instanceof HolType) {
            return new HolTypeRef ((HolType) o).toString ();
        }

        if (o instanceof HolCal) {
            return new HolCalRef ((HolCal) o).toString ();
        }

        if (o instanceof Priv) {
            return new PrivRef ((Priv) o).toString ();
        }

        if (o instanceof Partition) {
            return new PartitionRef ((Partition) o).toString ();
        }

        if (o instanceof Node) {
            return new NodeRef ((Node) o).toString ();
        }

        if (o instanceof Loc) {
            return new LocRef ((Loc) o).toString ();
        }

        if (o instanceof ExternalSystem) {
            return new ExternalSystemRef ((ExternalSystem) o).toString ();
        }

        // If we really don't know the refString just give somewhat as useful as possible:
        return new ObjRef<> (o).toString ();
    }


    public static String toRefString (@CheckForNull LongUnique o) {
        if (o == null) { return "null"; }

        if (o instanceof Incident) {
            return new EvtIncidentRef ((Incident) o).toString ();
        }

        // If we really don't know the refString just give somewhat as useful as possible:
        return o.getClass ().getSimpleName () + "Ref [unid=" + o.getUnid () + "]";
    }


    /**
     * Returns the object's string form with the capitalized ERROR keyword masked as ERR*R.
     */
    @CheckForNull
    public static String deEscalate (@CheckForNull Object obj) {
        // Null comes back as null, not as the string "null" that the other helpers return.
        if (obj == null) {
            return null;
        }
        // Only the exact uppercase "ERROR" is masked, so the output of a non-error entry cannot be
        // mistaken for an error entry by a case-sensitive filter on that keyword. A value of
        // "Error" or "error" passes through unchanged.
        return obj.toString().replace ("ERROR", "ERR*R");
    }
}
