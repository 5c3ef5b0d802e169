/*
 * Turns domain objects such as events, audits, restrictions, device states, door access
 * transactions and licenses into compact one-line strings for log messages. It also holds helpers
 * that set up logging and write host, node and system details at startup. Most formatters return
 * the text "null" for a null argument, and many return "empty" when the object reports isEmpty.
 * Composite formatters call the smaller ones: an event restriction is rendered through its general
 * device restriction, which renders its device type restriction. The only shared state is the
 * class logger and a few constants, and redaction helpers mask sensitive command-line values
 * before they reach a log.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.slf4j.bridge.SLF4JBridgeHandler;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.DriverBase;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.MatchingSchedAndPriv;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.audit.Audit;
import z9.om.cred.LookupCredRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.dev.types.DoorMode;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtCredTypeRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtLocTypeRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtVideoClipRef;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredExpressionType;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.CredHolderExpressionType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.DevExpressionType;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.PolicyExpressionType;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.expression.SchedExpressionType;
import java.util.Set;
import z9.db.DbChange;
import z9.drivers.access.DataLayoutRef;
import z9.drivers.sync.SyncUpdateSpec;
import z9.om.AccountRestriction;
import z9.om.Node;
import z9.om.NodeRestriction;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevType;
import z9.om.dev.LookupDevRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.sync.SyncStateElement;
import z9.drivers.access.SerializableGeneralCredHolderRestriction;
import z9.drivers.access.SerializableGeneralCredRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement;
import z9.drivers.access.SerializableSpecificCredHolderRestriction;
import z9.drivers.access.SerializableSpecificCredRestriction;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.CredReaderCommType;
import z9.om.sched.SchedRestriction;
import z9.drivers.access.DoorAccessTransaction;
import z9.drivers.access.DoorAccessTransactionSequence;
import z9.drivers.access.SerializableDoorAccessTransaction;
import z9.drivers.access.SerializableDoorAccessTransactionSequence;
import z9.om.LocRestriction;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditType;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.CredState;
import z9.om.cred.state.DoorPersistentState;
import z9.om.dev.actions.DevActionType;
import z9.om.loc.Loc;
import z9.om.sched.Sched;
import z9.om.sync.SyncObjType;
import z9.xml.CredRef;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.presentation.StringFormatter;
import z9.xml.DevRef;
import java.math.BigDecimal;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtPolicyRef;
import z9.xml.ControlledAreaRef;
import z9.xml.CredHolderRef;
import z9.xml.DoorRef;
import z9.drivers.access.DerivedDoorAccessRestrictions;
import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.meta.ObjectModel;
import z9.om.api.DevDiscoveryResult;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DevActionAudit;
import z9.om.audit.MailAudit;
import z9.om.command.KeypadCommandParameterType;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.types.ControllerConfig;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.SendToExternalSystemPolicyAction;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import z9.config.Z9DaemonConfig;
import z9.meta.intermediate.ObjRef;
import z9.om.AccountLicense;
import z9.om.ExternalSystem;
import z9.om.IntUnique;
import z9.om.LongUnique;
import z9.om.api.LicenseContent;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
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
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.presentation.MultiLocaleMessages;
import z9.webapp.auth.SerializableAccountLicense;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.xml.AccountRef;
import z9.xml.ActuatorRef;
import z9.xml.CameraRef;
import z9.xml.ControllerRef;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;
import z9.xml.CredTemplateRef;
import z9.xml.DataFormatRef;
import z9.xml.DevGroupRef;
import z9.xml.DisplayRef;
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
 * Static-only holder. The class is final and its constructor private, so callers use the methods
 * directly, e.g. Logging.evtToString(evt), and there is no instance state to set up or share.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {
    /**
     * Class logger, used by getLogDir and by the Dev branch of toRefString. Several public methods
     * take their own Logger argument instead, and inside those the parameter named logger hides
     * this field.
     */
    private static final Logger logger = LogManager.getLogger(Logging.class);

    /**
     * Cap on the number of elements syncUpdateSpecsToString writes. With 13 specs the first 10 are
     * written and the other 3 are summarised as "[and 3 more SyncUpdateSpec]".
     */
    private static final int MAX_COLLECTION_ITEMS_LOGGED = 10;

    private static final String DOOR_ACCESS_TIME_RESTRICTIONS_NEWLINE = "\n";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Logging() {
    }

    /**
     * Routes java.util.logging output to SLF4J. It installs the bridge handler on the root JUL
     * logger and then removes the handlers that were there before. As a result each JUL record is
     * written once through SLF4J rather than also by the old JUL handlers.
     */
    public static void redirectJulLogging() {
        // redirect all JUL messages to SLF4J
        final java.util.logging.LogManager lm = java.util.logging.LogManager.getLogManager();
        final java.util.logging.Logger root = lm.getLogger("");
        // The handler array is taken before install(), so the removal loop below touches only the
        // handlers that existed beforehand. The bridge handler that install() adds stays in place;
        // swapping these two steps would also remove the bridge.
        Handler[] prevHandlers = root.getHandlers();
        SLF4JBridgeHandler.install();
        for (Handler h : prevHandlers) {
            root.removeHandler(h);
        }
    }

    /**
     * Reads the named file into a local Properties object and reports success through the supplied
     * logger, not the class logger. Any IOException from opening or loading is rethrown with the
     * file name in its message and the original exception as cause, so the caller can see which
     * file failed.
     */
    public static void loadLog4jPropertiesFile(final Logger logger, final String fileName) throws IOException {
        final Properties p = new Properties();
        // Starts as null so the finally block can tell whether the file was actually opened. If
        // the FileInputStream constructor throws, there is nothing to close.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            p.load(fis);
            logger.info("Loaded log4j properties from " + fileName);
        } catch (final IOException e) {
            throw new IOException("Failed to load log4j properties from " + fileName, e);
        } finally {
            // The stream is closed on success and on failure. An IOException from close() is not
            // wrapped and leaves the method as it is.
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * <p>
     * getLogDir.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    @CheckForNull
    public static String getLogDir() {

        // Get the context
        final Object context = LogManager.getContext(false);

        // getContext(false) returns whatever context the Log4j API is bound to. Only a log4j-core
        // LoggerContext exposes the configuration and appenders read below; any other binding, or
        // null, goes straight to the warning in the else branch, and the method returns null.
        if (context instanceof LoggerContext) {
            if (logger.isDebugEnabled()) {
                logger.debug("getLogDir: LoggerContext is Log4j2");
            }

            // Safe cast since we checked instanceof
            final LoggerContext loggerContext = (LoggerContext) context;

            // Access the configuration the LoggerContext is using
            final Configuration config = loggerContext.getConfiguration();

            // Iterate through all configured Appenders
            for (final String appenderName : config.getAppenders().keySet()) {

                // Appenders are visited in the configuration map's key order and looked up again
                // by name. The first appender that passes every check below decides the result, so
                // with two qualifying rolling appenders the earlier one in that order wins.
                final Appender appender = config.getAppenders().get(appenderName);

                // Only RollingFileAppender instances can supply the directory. Any other appender,
                // a plain FileAppender included, is only logged at debug level and skipped.
                if (appender instanceof RollingFileAppender) {

                    // getClass().getName() would return "org.apache.logging.log4j.core.appender.RollingFileAppender"
                    if (logger.isDebugEnabled()) {
                        // The isDebugEnabled guard avoids building the string when debug logging
                        // is off; the same guard is used for every debug line in this method.
                        logger.debug("getLogDir: RollingFileAppender: " + appenderName + " " + appender.getClass().getName());
                    }

                    // Cast to RollingFileAppender for direct access to getFileName()
                    final RollingFileAppender fileAppender = (RollingFileAppender) appender;

                    // Get the full path of the current log file
                    final String logFilePath = fileAppender.getFileName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("getLogDir: Log file path for RollingFileAppender " + appenderName + ": " + logFilePath);
                    }

                    // getFileName can be null for a rolling appender. That appender is then
                    // skipped with a warning, and the search goes on with the next one.
                    if (logFilePath != null) {
                        // Create a File object from the absolute path
                        final File logFile = new File(logFilePath);
                        // Get the parent File object (which represents the directory)
                        final File logDir = logFile.getParentFile();

                        // getParentFile is null for a bare name with no directory part, e.g.
                        // "app.log", and the directory must also exist on disk. If either check
                        // fails, the loop moves on to the next appender. For a configured
                        // "logs/app.log" with an existing logs folder the method returns "logs".
                        if (logDir != null && logDir.exists()) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getLogDir: Log directory found: " + logDir.getPath());
                            }
                            // The path is returned as built from the configured file name, so a
                            // relative file name yields a relative directory rather than an
                            // absolute one.
                            return logDir.getPath();
                        } else {
                            logger.warn("getLogDir: Log directory does not exist: " + logDir);
                        }
                    } else {
                        logger.warn("getLogDir: FileAppender " + appenderName + " has no file name.");
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getLogDir: Appender: " + appenderName + " " + appender.getClass().getName());
                    }
                }
            }
            // Reached when no rolling appender had a file name whose parent directory exists,
            // including when the configuration has no appenders at all.
            logger.warn("getLogDir: No RollingFileAppender with file name found in Log4j2 configuration.");
        } else {
            logger.warn("getLogDir: LoggerContext is not Log4j2: " + (context == null ? "null" : context.getClass().getName()));
        }

        // If we can't find the path, return null
        return null;
    }

    /**
     * <p>
     * formatElapsedTime.
     * </p>
     *
     * @param start a long.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String formatElapsedTime(final long start) {
        // start must be a System.currentTimeMillis() reading. The difference is wall-clock time,
        // so changing the system clock between the two readings shifts the result or even makes it
        // negative. For example, a start taken 2500 ms earlier gives "2.50 s".
        final long elapsed = System.currentTimeMillis() - start;
        return formatMillisDuration(elapsed);
    }

    /**
     * <p>
     * formatMillisDuration.
     * </p>
     *
     * @param elapsed a long.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String formatMillisDuration(final long elapsed) {
        // Only strictly more than 1000 ms switches to seconds with two decimals: 1000 gives "1000
        // ms", 1001 gives "1.00 s" and 2345 gives "2.35 s". Zero and negative values stay in
        // milliseconds. String.format uses the default locale, so the decimal separator can be a
        // comma.
        if (elapsed > 1000) {
            return String.format("%.2f s", elapsed / 1000.0);
        } else {
            return String.format("%d ms", elapsed);
        }
    }

    /**
     * <p>
     * logPrefix.
     * </p>
     *
     * @param accountLinked a {@link z9.om.AccountLinked} object.
     * @return a {@link java.lang.String} object.
     */
    public static String logPrefix(@CheckForNull final AccountLinked accountLinked) {
        // A null argument yields an empty prefix, so callers can concatenate the result without
        // checking. Otherwise the prefix is built from the linked account by DriverBase.logPrefix.
        if (accountLinked == null) {
            return "";
        }
        return DriverBase.logPrefix(accountLinked.getAccount());
    }

    /**
     * <p>
     * logPrefix.
     * </p>
     *
     * @param o a {@link java.lang.Object} object.
     * @return a {@link java.lang.String} object.
     */
    public static String logPrefix(@CheckForNull final Object o) {
        // Chosen for arguments whose static type is Object. It finds the prefix source by runtime
        // type, checking AccountLinked first, then Audit, Evt, Incident, Notification, Account and
        // EvtAccountRef; the first matching type wins. Any other type, like null, gets the empty
        // string.
        if (o == null) {
            return "";
        }

        if (o instanceof AccountLinked) {
            // The cast makes the compiler pick the AccountLinked overload, so this call does not
            // come back into this method.
            return logPrefix((AccountLinked) o);
        } else if (o instanceof Audit) {
            // Audits, events, incidents and notifications carry their account as an EvtAccountRef,
            // so their prefix comes from that ref rather than from an Account object.
            return DriverBase.logPrefix(((Audit) o).getEvtAccountRef());
        } else if (o instanceof Evt) {
            return DriverBase.logPrefix(((Evt) o).getEvtAccountRef());
        } else if (o instanceof Incident) {
            return DriverBase.logPrefix(((Incident) o).getEvtAccountRef());
        } else if (o instanceof Notification) {
            return DriverBase.logPrefix(((Notification) o).getEvtAccountRef());
        } else if (o instanceof Account) {
            return DriverBase.logPrefix((Account) o);
        } else if (o instanceof EvtAccountRef) {
            return DriverBase.logPrefix((EvtAccountRef) o);
        }
        // Other types get no prefix
        return "";
    }

    /**
     * <p>
     * doorModeToString.
     * </p>
     *
     * @param doorMode a {@link z9.om.dev.types.DoorMode} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String doorModeToString(@CheckForNull final DoorMode doorMode) {
        // Delegates with detailed set to false, so callers get the short message-key form.
        return doorModeToString(doorMode, false);
    }

    // When true, the current doorMode will be fully enumerated, otherwise we'll do a check against the list of 'CommonDoorModes'
    /**
     * <p>
     * doorModeToString.
     * </p>
     *
     * @param doorMode a {@link z9.om.dev.types.DoorMode} object.
     * @param detailed a boolean.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String doorModeToString(@CheckForNull final DoorMode doorMode, final boolean detailed) {
        // The text "null" is returned rather than a null reference, which keeps the @NonNull
        // promise and lets the result be embedded directly in other strings.
        if (doorMode == null) {
            return "null";
        }

        // The detailed form writes every flag of the mode in one fixed order. A flag that is unset
        // prints as "null" through %s.
        if(detailed){
            return String.format("DoorMode[staticState=%s allowUniquePin=%s allowCard=%s requireConfirmingPinWithCard=%s checkCardFacilityCodeOnly=%s blocked=%s emergency=%s " +
                            "firstCredUnlock=%s allowBio=%s requireConfirmingPinWithBio=%s requireIdNumWithBio=%s requireCardWithBio=%s disableRex=%s]",
                    doorMode.getStaticState(), doorMode.getAllowUniquePin(), doorMode.getAllowCard(), doorMode.getRequireConfirmingPinWithCard(),
                    doorMode.getCheckCardFacilityCodeOnly(), doorMode.getBlocked(), doorMode.getEmergency(),
                    doorMode.getFirstCredUnlock(), doorMode.getAllowBio(), doorMode.getRequireConfirmingPinWithBio(), doorMode.getRequireIdNumWithBio(),
                    doorMode.getRequireCardWithBio(), doorMode.getDisableRex());
        }else{

            // In the short form CommonDoorModes maps the mode to a message key. A mode that
            // matches none of its entries yields null here and is written as "null", the same text
            // as a null mode.
            final String messageKey = CommonDoorModes.doorModeToMessageKey(doorMode);
            if (messageKey == null) {
                return "null";
            } else {
                return messageKey;
            }
        }

    }

    /**
     * <p>
     * accessDeniedReasonsToString.
     * </p>
     *
     * @param accessDeniedReasons a {@link java.util.List} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String accessDeniedReasonsToString(@CheckForNull final List<AccessDeniedReason> accessDeniedReasons) {
        // A null list gives "null". Any list, including an empty one, is joined by
        // Strings.collectionToString.
        if (accessDeniedReasons == null) {
            return "null";
        }
        return Strings.collectionToString(accessDeniedReasons);
    }

    /**
     * <p>
     * matchingSchedAndPrivsToString.
     * </p>
     *
     * @param matchingSchedAndPrivs a {@link java.util.List} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String matchingSchedAndPrivsToString(@CheckForNull final List<MatchingSchedAndPriv> matchingSchedAndPrivs) {
        // Same contract as accessDeniedReasonsToString: "null" for null, otherwise the list as
        // joined by Strings.collectionToString.
        if (matchingSchedAndPrivs == null) {
            return "null";
        }
        return Strings.collectionToString(matchingSchedAndPrivs);
    }

    /**
     * <p>
     * policyToString.
     * </p>
     *
     * @param policy a {@link z9.om.policy.Policy} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String policyToString(@CheckForNull final Policy policy) {
        if (policy == null) {
            return "null";
        }

        // Only the policy name is written, e.g. "Policy[name=Lobby]"; no other field of the policy
        // appears.
        return String.format("Policy[name=%s]", policy.getName());
    }

    /**
     * <p>
     * devStateRecordDevUnidsToTagsToString.
     * </p>
     *
     * @param devStateRecordDevUnidsToTags a {@link java.util.Map} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String devStateRecordDevUnidsToTagsToString(@CheckForNull final Map<Integer, String> devStateRecordDevUnidsToTags) {
        // A null map gives "null" and an empty map gives "[]".
        if (devStateRecordDevUnidsToTags == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();
        // Only the keys, the device unids, are written; the tag values are ignored. The order is
        // the map's key iteration order, so keys 5 and 9 in that order give "[5, 9]".
        for (final Integer unid : devStateRecordDevUnidsToTags.keySet()) {
            // ", " goes before every key except the first, because the builder is still empty only
            // when the first key is appended.
            if (b.length() > 0) {
                b.append(", ");
            }

            b.append(unid);

        }

        return "[" + b + "]";
    }

    /**
     * <p>
     * policyExpressionToString.
     * </p>
     *
     * @param e a {@link z9.om.policy.expression.PolicyExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String policyExpressionToString(@CheckForNull final PolicyExpression e) {
        if (e == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("PolicyExpression [type=" + e.getType());
        // The referenced policy is written only for the SPECIFIC type, e.g. "PolicyExpression
        // [type=SPECIFIC policy=Policy[name=X]]"; every other type shows just the type.
        if (e.getType() == PolicyExpressionType.SPECIFIC) {
            b.append(" policy=" + policyToString(e.getPolicy()));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * <p>
     * schedExpressionToString.
     * </p>
     *
     * @param e a {@link z9.om.policy.expression.SchedExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String schedExpressionToString(@CheckForNull final SchedExpression e) {
        if (e == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("SchedExpression [type=" + e.getType());
        // Same shape as the policy expression. The schedule, rendered by schedToString as its name
        // only, is added only for SPECIFIC.
        if (e.getType() == SchedExpressionType.SPECIFIC) {
            b.append(" sched=" + schedToString(e.getSched()));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * <p>
     * devExpressionToString.
     * </p>
     *
     * @param e a {@link z9.om.policy.expression.DevExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String devExpressionToString(@CheckForNull final DevExpression e) {
        if (e == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        // The space after the type is appended for every type, so an expression that is not
        // SPECIFIC renders as "DevExpression [type=T ]" with a space before the closing bracket.
        b.append("DevExpression [type=" + e.getType() + " ");
        if (e.getType() == DevExpressionType.SPECIFIC) {
            // For SPECIFIC the whole device restriction is rendered through
            // generalDevRestrictionToString, so this line can become long.
            b.append("generalDevRestriction=");
            b.append(generalDevRestrictionToString(e.getGeneralDevRestriction()));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * <p>
     * credExpressionToString.
     * </p>
     *
     * @param e a {@link z9.om.policy.expression.CredExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String credExpressionToString(@CheckForNull final CredExpression e) {
        if (e == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("CredExpression [type=" + e.getType());
        if (e.getType() == CredExpressionType.SPECIFIC) {
            // For a SPECIFIC expression the credential restriction is wrapped in an extra pair of
            // brackets, e.g. " credRestriction=[GeneralCredRestriction[...]]". A missing
            // restriction is written as "null".
            b.append(" credRestriction=" + (e.getCredRestriction() == null ? "null" : String.format("[%s]", generalCredRestrictionToString(e.getCredRestriction()))));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * <p>
     * credHolderExpressionToString.
     * </p>
     *
     * @param e a {@link z9.om.policy.expression.CredHolderExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String credHolderExpressionToString(@CheckForNull final CredHolderExpression e) {
        if (e == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("CredHolderExpression [type=" + e.getType());
        // Mirrors credExpressionToString. The holder restriction is written only for SPECIFIC,
        // either in extra brackets or as "null".
        if (e.getType() == CredHolderExpressionType.SPECIFIC) {
            b.append(" credHolderRestriction=" +
                    (e.getCredHolderRestriction() == null ? "null" : String.format("[%s]", generalCredHolderRestrictionToString(e.getCredHolderRestriction()))));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * <p>
     * intExpressionToString.
     * </p>
     *
     * @param intExpression a {@link z9.om.policy.expression.IntExpression} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String intExpressionToString(@CheckForNull final IntExpression intExpression) {
        if (intExpression == null) {
            return "null";
        }

        // The empty check comes before the type switch, so an empty expression is written as
        // "empty" without its type being read.
        if (intExpression.isEmpty()) {
            return "empty";
        }

        final String s;
        // A CONSTANT expression shows its value next to the type, e.g. "CONSTANT[30]". Every other
        // type is written by its name alone, without any operands.
        switch (intExpression.getType()) {
            case CONSTANT:
                s = String.format("%s[%s]", intExpression.getType(), intExpression.getConstantValue());
                break;
            default:
                s = "" + intExpression.getType();
                break;
        }

        return s;
    }

    /**
     * <p>
     * devAspectStatePolicyAssertionToString.
     * </p>
     *
     * @param assertion a {@link z9.om.policy.DevAspectStatePolicyAssertion} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String devAspectStatePolicyAssertionToString(@CheckForNull final DevAspectStatePolicyAssertion assertion) {
        if (assertion == null) {
            return "null";
        }

        // Each state is written as "[Reset]" when the assertion resets it, otherwise as its value;
        // armingTypeState has no reset flag and is always written as is. The door mode is checked
        // in order: reset, then "[From SchedLevel]" when getDoorModeFromSchedLevel equals TRUE,
        // and only then the mode's short form. The device expression comes first and the aspect
        // last.
        return String.format("DevAspectStatePolicyAssertion[%s activityState=%s configState=%s maskingState=%s bypassState=%s armingState=%s armingTypeState=%s doorMode=%s threatLvl=%s devAspect=%s]",
                devExpressionToString(assertion.getDevExpression()),
                assertion.isActivityStateReset() ? "[Reset]" : assertion.getActivityState(),
                assertion.isConfigStateReset() ? "[Reset]" : assertion.getConfigState(),
                assertion.isMaskingStateReset() ? "[Reset]" : assertion.getMaskingState(),
                assertion.isBypassStateReset() ? "[Reset]" : assertion.getBypassState(),
                assertion.isArmingStateReset() ? "[Reset]" : assertion.getArmingState(),
                assertion.getArmingTypeState(),
                assertion.isDoorModeReset() ? "[Reset]" : (NullSafe.equals(assertion.getDoorModeFromSchedLevel(), Boolean.valueOf(true)) ? "[From SchedLevel]" : doorModeToString(assertion.getDoorMode())),
                assertion.isThreatLvlReset() ? "[Reset]" : assertion.getThreatLvl(),
                assertion.getDevAspect());
    }

    /**
     * <p>
     * evtDevRefToString.
     * </p>
     *
     * @param evtDevRef a {@link z9.om.evt.EvtDevRef} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String evtDevRefToString(@CheckForNull final EvtDevRef evtDevRef) {
        if (evtDevRef == null) {
            return "null";
        }

        // Writes every identifying field of the ref, and absent ones print as "null" through %s.
        // The same formatter renders device, controlled area and controller refs elsewhere in this
        // class.
        return String.format("EvtDevRef[devType=%s name=%s unid=%s tag=%s uuid=%s]",
                evtDevRef.getDevType(), evtDevRef.getName(), evtDevRef.getUnid(), evtDevRef.getTag(), evtDevRef.getUuid());
    }

    /**
     * <p>
     * evtVideoClipRefToString.
     * </p>
     *
     * @param evtVideoClipRef a {@link z9.om.evt.EvtVideoClipRef} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String evtVideoClipRefToString(@CheckForNull final EvtVideoClipRef evtVideoClipRef) {
        if (evtVideoClipRef == null) {
            return "null";
        }

        // Only the clip identifiers are written: unid, path and clip id.
        return String.format("EvtVideoClipRef[unid=%s path=%s clipId=%s]",
                evtVideoClipRef.getUnid(), evtVideoClipRef.getPath(), evtVideoClipRef.getClipId());
    }

    /**
     * <p>
     * evtLocRefToString.
     * </p>
     *
     * @param evtLocRef a {@link z9.om.evt.EvtLocRef} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String evtLocRefToString(@CheckForNull final EvtLocRef evtLocRef) {
        if (evtLocRef == null) {
            return "null";
        }

        // The name, unid, tag and uuid layout shared by most Evt*Ref formatters in this class.
        return String.format("EvtLocRef[name=%s unid=%s tag=%s uuid=%s]",
                evtLocRef.getName(), evtLocRef.getUnid(), evtLocRef.getTag(), evtLocRef.getUuid());
    }

    /**
     * <p>
     * evtNodeRefToString.
     * </p>
     *
     * @param evtNodeRef a {@link z9.om.evt.EvtNodeRef} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String evtNodeRefToString(@CheckForNull final EvtNodeRef evtNodeRef) {
        if (evtNodeRef == null) {
            return "null";
        }

        // Adds the node id in front of the usual name, unid, tag and uuid.
        return String.format("EvtNodeRef[nodeId=%s name=%s unid=%s tag=%s uuid=%s]",
                evtNodeRef.getNodeId(), evtNodeRef.getName(), evtNodeRef.getUnid(), evtNodeRef.getTag(), evtNodeRef.getUuid());
    }

    /**
     * <p>
     * evtExternalSystemRefToString.
     * </p>
     *
     * @param evtExternalSystemRef a {@link z9.om.evt.EvtExternalSystemRef} object.
     * @return a {@link java.lang.String} object.
     */
    @NonNull
    public static String evtExternalSystemRefToString(@CheckForNull final EvtExternalSystemRef evtExternalSystemRef) {
        if (evtExternalSystemRef == null) {
            return "null";
        }

        // Writes the external system's type, version and id before the common identifying fields.
        return String.format("EvtExternalSystemRef[type=%s version=%s externalSystemId=%s name=%s unid=%s tag=%s uuid=%s]",
                evtExternalSystemRef.getExternalSystemType(), evtExternalSystemRef.getExternalSystemVersion(),
                evtExternalSystemRef.getExternalSystemId(), evtExternalSystemRef.getName(),
                evtExternalSystemRef.getUnid(), evtExternalSystemRef.getTag(), evtExternalSystemRef.getUuid());
    }

    /**
     * <p>
     * evtCredTypeRefToString.
     * </p>
     *
     * @param value a {@link z9.om.evt.EvtCredTypeRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtCredTypeRefToString(@CheckForNull final EvtCredTypeRef value) {
        // Carries no @NonNull annotation, but like the annotated formatters it never returns a
        // null reference.
        if (value == null) {
            return "null";
        }

        return String.format("EvtCredTypeRef[name=%s unid=%s tag=%s uuid=%s]",
                value.getName(), value.getUnid(), value.getTag(), value.getUuid());
    }

    /**
     * <p>
     * evtCredTemplateRefToString.
     * </p>
     *
     * @param value a {@link z9.om.evt.EvtCredTemplateRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtCredTemplateRefToString(@CheckForNull final EvtCredTemplateRef value) {
        if (value == null) {
            return "null";
        }

        // Also writes the allowed privilege types, using the collection's own toString.
        return String.format("EvtCredTemplateRef[name=%s unid=%s tag=%s uuid=%s allowedPrivTypes=%s]",
                value.getName(), value.getUnid(), value.getTag(), value.getUuid(), value.getAllowedPrivTypes());
    }

    /**
     * <p>
     * evtCredHolderTypeRefToString.
     * </p>
     *
     * @param value a {@link z9.om.evt.EvtCredHolderTypeRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtCredHolderTypeRefToString(@CheckForNull final EvtCredHolderTypeRef value) {
        if (value == null) {
            return "null";
        }

        // Same four identifying fields as the other type refs.
        return String.format("EvtCredHolderTypeRef[name=%s unid=%s tag=%s uuid=%s]",
                value.getName(), value.getUnid(), value.getTag(), value.getUuid());
    }

    /**
     * <p>
     * evtLocTypeRefToString.
     * </p>
     *
     * @param value a {@link z9.om.evt.EvtLocTypeRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtLocTypeRefToString(@CheckForNull final EvtLocTypeRef value) {
        if (value == null) {
            return "null";
        }

        // Same four identifying fields as the other type refs.
        return String.format("EvtLocTypeRef[name=%s unid=%s tag=%s uuid=%s]",
                value.getName(), value.getUnid(), value.getTag(), value.getUuid());
    }

    /**
     * <p>
     * evtCredRefToString.
     * </p>
     *
     * @param evtCredRef a {@link z9.om.evt.EvtCredRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtCredRefToString(@CheckForNull final EvtCredRef evtCredRef) {
        if (evtCredRef == null) {
            return "null";
        }

        // The template and type refs are rendered through their own formatters inside this line. A
        // missing template therefore shows as "null" in place rather than stopping the whole line.
        return String.format("EvtCredRef[credTemplate=%s credType=%s lifecycle=%s name=%s idNum=%s credNum=%s facilityCode=%s issueCode=%s username=%s unid=%s tag=%s uuid=%s]",
                evtCredTemplateRefToString(evtCredRef.getCredTemplateRef()), evtCredTypeRefToString(evtCredRef.getCredTypeRef()), evtCredRef.getLifecycle(), evtCredRef.getName(), evtCredRef.getIdNum(), evtCredRef.getCredNum(),
                evtCredRef.getFacilityCode(), evtCredRef.getIssueCode(), evtCredRef.getUsername(), evtCredRef.getUnid(), evtCredRef.getTag(), evtCredRef.getUuid());
    }

    /**
     * <p>
     * evtAccountRefToString.
     * </p>
     *
     * @param evtAccountRef a {@link z9.om.evt.EvtAccountRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtAccountRefToString(@CheckForNull final EvtAccountRef evtAccountRef) {
        if (evtAccountRef == null) {
            return "null";
        }

        // Name, unid, tag and uuid of the account.
        return String.format("EvtAccountRef[name=%s unid=%s tag=%s uuid=%s]",
                evtAccountRef.getName(), evtAccountRef.getUnid(), evtAccountRef.getTag(), evtAccountRef.getUuid());
    }

    /**
     * <p>
     * evtPartitionRefToString.
     * </p>
     *
     * @param evtPartitionRef a {@link z9.om.evt.EvtPartitionRef} object.
     * @return a {@link java.lang.String} object.
     */
    public static String evtPartitionRefToString(@CheckForNull final EvtPartitionRef evtPartitionRef) {
        if (evtPartitionRef == null) {
            return "null";
        }

        // Name, unid, tag and uuid of the partition.
        return String.format("EvtPartitionRef[name=%s unid=%s tag=%s uuid=%s]",
                evtPartitionRef.getName(), evtPartitionRef.getUnid(), evtPartitionRef.getTag(), evtPartitionRef.getUuid());
    }

    /**
     * <p>
     * lookupCredRestrictionToString.
     * </p>
     *
     * @param r a {@link z9.om.cred.LookupCredRestriction} object.
     * @return a {@link java.lang.String} object.
     */
    public static String lookupCredRestrictionToString(@CheckForNull final LookupCredRestriction r) {
        if (r == null) {
            return "null";
        }

        // Writes every lookup field whether set or not, so unset criteria show as "null". It ends
        // with the nested template lookup rendered by lookupCredTemplateRestrictionToString.
        return String.format("LookupCredRestriction[unid=%s name=%s lastLike=%s last=%s firstLike=%s first=%s idNum=%s credNum=%s facilityCode=%s issueCode=%s " +
                        "username=%s tag=%s uuid=%s lookupCredTemplateRestriction=%s]",
                r.getUnid(), r.getName(), r.getLastLike(), r.getLast(), r.getFirstLike(), r.getFirst(), r.getIdNum(), r.getCredNum(), r.getFacilityCode(),
                r.getIssueCode(), r.getUsername(), r.getTag(), r.getUuid(), lookupCredTemplateRestrictionToString(r.getLookupCredTemplateRestriction()));
    }

    /**
     * <p>
     * lookupCredHolderRestrictionToString.
     * </p>
     *
     * @param r a {@link z9.om.credholder.LookupCredHolderRestriction} object.
     * @return a {@link java.lang.String} object.
     */
    public static String lookupCredHolderRestrictionToString(@CheckForNull final LookupCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }

        // The same full dump for holder lookups, with the middle name added and no nested part.
        return String.format("LookupCredHolderRestriction[unid=%s name=%s lastLike=%s last=%s firstLike=%s first=%s middle=%s idNum=%s tag=%s uuid=%s]",
                r.getUnid(), r.getName(), r.getLastLike(), r.getLast(), r.getFirstLike(), r.getFirst(), r.getMiddle(), r.getIdNum(), r.getTag(), r.getUuid());
    }


    public static String lookupCredTemplateRestrictionToString(@CheckForNull LookupCredTemplateRestriction r) {
        if (r == null) {
            return "null";
        }

        // Only the four identifying criteria of a template lookup.
        return String.format("LookupCredTemplateRestriction[unid=%s name=%s tag=%s uuid=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid());
    }

    public static String lookupDevRestrictionToString(@CheckForNull LookupDevRestriction r) {
        if (r == null) {
            return "null";
        }

        // Adds nameLike and externalId to the common identifiers; unset ones print "null".
        return String.format("LookupDevRestriction[unid=%s name=%s tag=%s uuid=%s nameLike=%s externalId=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid(),
                r.getNameLike(),
                r.getExternalId());
    }

    @NonNull
    public static String accountRestrictionToString(@CheckForNull AccountRestriction r) {
        // Accounts are written by unid only, comma-separated without spaces, followed by invert.
        // Together with the space after the opening bracket this gives "AccountRestriction[
        // accounts=[1,2] invert=false]".
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("AccountRestriction[");
        b.append(" accounts=[");
        // first suppresses the comma before the first unid; an empty account collection gives
        // "accounts=[]".
        boolean first = true;
        for (Account c : r.getAccounts()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        b.append(" invert=" + r.getInvert());
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String partitionRestrictionToString(@CheckForNull PartitionRestriction r) {
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("PartitionRestriction[");
        b.append(" partitions=[");
        boolean first = true;
        // Same as the account case but with no invert flag, e.g. "PartitionRestriction[
        // partitions=[3]]".
        for (Partition c : r.getPartitions()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String nodeRestrictionToString(@CheckForNull NodeRestriction r) {
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("NodeRestriction[");
        b.append(" nodes=[");
        boolean first = true;
        // Nodes by unid, e.g. "NodeRestriction[ nodes=[4,7]]".
        for (Node c : r.getNodes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    public static String evtCredHolderRefToString(@CheckForNull EvtCredHolderRef evtCredHolderRef) {
        if (evtCredHolderRef == null) {
            return "null";
        }

        // The holder type is rendered inline through evtCredHolderTypeRefToString; the names and
        // id number follow as plain values.
        return String.format("EvtCredHolderRef[credHolderType=%s lifecycle=%s last=%s first=%s middle=%s idNum=%s unid=%s tag=%s uuid=%s]",
                evtCredHolderTypeRefToString(evtCredHolderRef.getCredHolderTypeRef()),
                evtCredHolderRef.getLifecycle(),
                evtCredHolderRef.getLast(),
                evtCredHolderRef.getFirst(),
                evtCredHolderRef.getMiddle(),
                evtCredHolderRef.getIdNum(),
                evtCredHolderRef.getUnid(),
                evtCredHolderRef.getTag(),
                evtCredHolderRef.getUuid());
    }

    public static String evtKeypadCommandRefToString(@CheckForNull EvtKeypadCommandRef evtKeypadCommandRef) {
        if (evtKeypadCommandRef == null) {
            return "null";
        }

        // Name, unid, tag and uuid of the keypad command.
        return String.format("EvtKeypadCommandRef[name=%s unid=%s tag=%s uuid=%s]",
                evtKeypadCommandRef.getName(),
                evtKeypadCommandRef.getUnid(),
                evtKeypadCommandRef.getTag(),
                evtKeypadCommandRef.getUuid());
    }

    public static String evtPrivRefToString(@CheckForNull EvtPrivRef evtPrivRef) {
        if (evtPrivRef == null) {
            return "null";
        }

        // Includes the privilege type between the name and the identifiers.
        return String.format("EvtPrivRef[name=%s privType=%s unid=%s tag=%s uuid=%s]",
                evtPrivRef.getName(),
                evtPrivRef.getPrivType(),
                evtPrivRef.getUnid(),
                evtPrivRef.getTag(),
                evtPrivRef.getUuid());
    }

    public static String evtSchedRefToString(@CheckForNull EvtSchedRef evtSchedRef) {
        if (evtSchedRef == null) {
            return "null";
        }

        // The invert flag of the schedule ref is written next to its name.
        return String.format("EvtSchedRef[name=%s invert=%s unid=%s tag=%s uuid=%s]",
                evtSchedRef.getName(),
                evtSchedRef.getInvert(),
                evtSchedRef.getUnid(),
                evtSchedRef.getTag(),
                evtSchedRef.getUuid());
    }

    public static String evtHolRefToString(@CheckForNull EvtHolRef evtHolRef) {
        if (evtHolRef == null) {
            return "null";
        }

        // Name, unid, tag and uuid of the holiday.
        return String.format("EvtHolRef[name=%s unid=%s tag=%s uuid=%s]",
                evtHolRef.getName(),
                evtHolRef.getUnid(),
                evtHolRef.getTag(),
                evtHolRef.getUuid());
    }

    public static String dataLayoutRefToString(@CheckForNull DataLayoutRef dataLayoutRef) {
        if (dataLayoutRef == null) {
            return "null";
        }

        // Includes the layout type between the name and the identifiers.
        return String.format("DataLayoutRef[name=%s layoutType=%s unid=%s tag=%s uuid=%s]",
                dataLayoutRef.getName(),
                dataLayoutRef.getLayoutType(),
                dataLayoutRef.getUnid(),
                dataLayoutRef.getTag(),
                dataLayoutRef.getUuid());
    }

    public static String syncStateElementToString(@CheckForNull SyncStateElement s) {
        if (s == null) {
            return "null";
        }

        // The child entries are built first and passed as the last %s below. A leaf therefore gets
        // nothing after remoteExtra, and a parent gets " children=[...]" there.
        StringBuilder b = new StringBuilder();
        // A null or empty child list adds no children section at all.
        if (s.getChildren() != null && !s.getChildren().isEmpty()) {
            b.append(" children=[");
            boolean first = true;
            for (SyncStateElement child : s.getChildren()) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                // The recursion renders every descendant, so the text grows with the whole
                // subtree; the children are expected to form a tree.
                b.append(syncStateElementToString(child));
            }
            b.append("]");
        }

        // The owning sync state is shown only by its unid. A missing sync state is passed as a
        // null argument, which %s prints as "null".
        return String.format("[%s unid=%s syncState=%s objType=%s objUnid=%s objVersion=%s remoteTag=%s remoteExtra=%s%s]",
                SyncStateElement.class.getSimpleName(),
                s.getUnid(),
                s.getSyncState() == null ? null : s.getSyncState().getUnid(),
                s.getObjType(),
                s.getObjUnid(),
                s.getObjVersion(),
                s.getRemoteTag(),
                s.getRemoteExtra(),
                b);
    }

    public static String devTypesToString(@CheckForNull DevType[] devTypes) {
        if (devTypes == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (DevType t : devTypes) {
            // The separator is chosen by builder length, so an array holding DOOR and SENSOR gives
            // "[DOOR, SENSOR]" and an empty array gives "[]".
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(t);
        }

        return "[" + b + "]";
    }

    public static String dbChangesToString(@CheckForNull List<DbChange> changes) {
        if (changes == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        // Each change is written by its own toString, in list order.
        for (DbChange c : changes) {
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(c);
        }

        return "[" + b + "]";
    }

    public static String syncUpdateSpecsToString(@CheckForNull Set<SyncUpdateSpec> specs) {
        if (specs == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        // i counts the elements already written and drives both the cap and the separator.
        int i = 0;
        for (SyncUpdateSpec s : specs) {
            // At the cap the number of remaining specs is appended and the loop stops. The summary
            // follows the tenth element with no separator, e.g. "[s1, ..., s10[and 3 more
            // SyncUpdateSpec]]". A set of exactly 10 gets no summary.
            if (i >= MAX_COLLECTION_ITEMS_LOGGED) {
                b.append(String.format("[and %s more %s]", specs.size() - MAX_COLLECTION_ITEMS_LOGGED, SyncUpdateSpec.class.getSimpleName()));
                break;
            }
            
            if (i > 0) {
                b.append(", ");
            }

            b.append(s);
            i++;
        }

        return "[" + b + "]";
    }

    public static String appPrivRolesToString(@CheckForNull Set<AppPrivRole> roles) {
        if (roles == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        // Roles appear in the set's iteration order.
        for (AppPrivRole r : roles) {
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(r);
        }

        return "[" + b + "]";
    }

    @NonNull
    public static String evtRestrictionToString(@CheckForNull EvtRestriction r) {
        if (r == null) {
            return "null";
        }

        // An empty restriction short-circuits to "empty" before any section is examined.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtRestriction[");
        // space stays false until the first section is written. Sections are therefore separated
        // by one space, with none right after the opening bracket.
        boolean space = false;
        // Each section is written only when present and non-empty, in this fixed order: code,
        // sub-code, code-and-sub-code, category, severity, priority, group, modifiers, device,
        // credential, hardware time, location, account, partition.
        if (r.getEvtCodeRestriction() != null && !r.getEvtCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCodeRestriction=");
            b.append(evtCodeRestrictionToString(r.getEvtCodeRestriction()));
            space = true;
        }
        if (r.getEvtSubCodeRestriction() != null && !r.getEvtSubCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtSubCodeRestriction=");
            b.append(evtSubCodeRestrictionToString(r.getEvtSubCodeRestriction()));
            space = true;
        }
        if (r.getEvtCodeAndSubCodeRestriction() != null && !r.getEvtCodeAndSubCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCodeAndSubCodeRestriction=");
            b.append(evtCodeAndSubCodeRestrictionToString(r.getEvtCodeAndSubCodeRestriction()));
            space = true;
        }
        if (r.getEvtCategoryRestriction() != null && !r.getEvtCategoryRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCategoryRestriction=");
            b.append(evtCategoryRestrictionToString(r.getEvtCategoryRestriction()));
            space = true;
        }
        if (r.getEvtSeverityRestriction() != null && !r.getEvtSeverityRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtSeverityRestriction=");
            b.append(evtSeverityRestrictionToString(r.getEvtSeverityRestriction()));
            space = true;
        }
        if (r.getEvtPriorityRestriction() != null && !r.getEvtPriorityRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtPriorityRestriction=");
            // Priority is a ValueRestriction, so it shows an operator and a value rather than a
            // list.
            b.append(valueRestrictionToString(r.getEvtPriorityRestriction()));
            space = true;
        }
        if (r.getEvtGroupRestriction() != null && !r.getEvtGroupRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtGroupRestriction=");
            b.append(evtGroupRestrictionToString(r.getEvtGroupRestriction()));
            space = true;
        }
        if (r.getEvtModifiersRestriction() != null && !r.getEvtModifiersRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtModifiersRestriction=");
            b.append(evtModifiersRestrictionToString(r.getEvtModifiersRestriction()));
            space = true;
        }
        if (r.getGeneralDevRestriction() != null && !r.getGeneralDevRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalDevRestriction=");
            b.append(generalDevRestrictionToString(r.getGeneralDevRestriction()));
            space = true;
        }
        if (r.getGeneralCredRestriction() != null && !r.getGeneralCredRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalCredRestriction=");
            b.append(generalCredRestrictionToString(r.getGeneralCredRestriction()));
            space = true;
        }
        if (r.getHwTimeRestriction() != null && !r.getHwTimeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("hwTimeRestriction=");
            // The hardware time window is written with whichever of its after, before and
            // sliding-window bounds are set.
            b.append(dateTimeRestrictionToString(r.getHwTimeRestriction()));
            space = true;
        }
        if (r.getLocRestriction() != null && !r.getLocRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("locRestriction=");
            b.append(locRestrictionToString(r.getLocRestriction()));
            space = true;
        }
        if (r.getAccountRestriction() != null && !r.getAccountRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("accountRestriction=");
            b.append(accountRestrictionToString(r.getAccountRestriction()));
            space = true;
        }
        if (r.getPartitionRestriction() != null && !r.getPartitionRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("partitionRestriction=");
            b.append(partitionRestrictionToString(r.getPartitionRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtCodeRestrictionToString(@CheckForNull EvtCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        // An empty restriction gives "empty". Otherwise the result reads like
        // "EvtCodeRestriction[invert=false evtCodes=[A,B]]", with each code written by its own
        // toString.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtCodes=[");
        boolean first = true;
        // Codes appear in iteration order, comma-joined without spaces.
        for (EvtCode c : r.getEvtCodes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtSubCodeRestrictionToString(@CheckForNull EvtSubCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        // Same layout as the code restriction, with sub-codes.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtSubCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtSubCodes=[");
        boolean first = true;
        for (EvtSubCode c : r.getEvtSubCodes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtCodeAndSubCodeRestrictionToString(@CheckForNull EvtCodeAndSubCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        // Same layout, with each code-and-sub-code pair written by its own toString.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCodeAndSubCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtCodeAndSubCodes=[");
        boolean first = true;
        for (EvtCodeAndSubCode c : r.getEvtCodeAndSubCodes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtCategoryRestrictionToString(@CheckForNull EvtCategoryRestriction r) {
        if (r == null) {
            return "null";
        }

        // Same layout, listing categories.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCategoryRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtCategorys=[");
        boolean first = true;
        for (EvtCategory c : r.getEvtCategories()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtSeverityRestrictionToString(@CheckForNull EvtSeverityRestriction r) {
        if (r == null) {
            return "null";
        }

        // Same layout, listing severities.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtSeverityRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtSeverities=[");
        boolean first = true;
        for (EvtSeverity c : r.getEvtSeverities()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String dateTimeRestrictionToString(@CheckForNull DateTimeRestriction r) {
        if (r == null) {
            return "null";
        }

        // An empty window gives "empty". Otherwise only the bounds that are set appear, each with
        // a leading space, e.g. "DateTimeRestriction[ after=X before=Y]".
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("DateTimeRestriction[");
        if (r.getAfterDate() != null) {
            b.append(" after=" + r.getAfterDate());
        }
        if (r.getBeforeDate() != null) {
            b.append(" before=" + r.getBeforeDate());
        }
        // The sliding window is written by its own toString when set.
        if (r.getSlidingWindow() != null) {
            b.append(" slidingWindow=" + r.getSlidingWindow());
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtGroupRestrictionToString(@CheckForNull EvtGroupRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtGroupRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtGroups=[");
        boolean first = true;
        for (EvtGroup c : r.getEvtGroups()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            // Event groups are written by unid, not by name.
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtModifiersRestrictionToString(@CheckForNull EvtModifiersRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtModifiersRestriction[");
        // evtModifiersToString adds its own brackets, so the result reads
        // "EvtModifiersRestriction[[...]]".
        b.append(evtModifiersToString(r.getEvtModifiers()));
        b.append("]");
        return b.toString();
    }



    @NonNull
    public static String generalDevRestrictionToString(@CheckForNull GeneralDevRestriction r) {
        // Unlike evtRestrictionToString there is no isEmpty shortcut here. When every part is null
        // or empty the result is "GeneralDevRestriction[]".
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralDevRestriction[");
        {
            // space works as in evtRestrictionToString; the surrounding block only limits its
            // scope.
            boolean space = false;
            // Parts are written in this fixed order: mod, sub-type, type, use, zone type, specific
            // devices, group, ancestor, lookup, account, reader comm type, enabled, partition.
            // Each needs to be present and non-empty.
            if (r.getDevModRestriction() != null && !r.getDevModRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devModRestriction=");
                b.append(devModRestrictionToString(r.getDevModRestriction()));
                space = true;
            }
            if (r.getDevSubTypeRestriction() != null && !r.getDevSubTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devSubTypeRestriction=");
                b.append(devSubTypeRestrictionToString(r.getDevSubTypeRestriction()));
                space = true;
            }
            if (r.getDevTypeRestriction() != null && !r.getDevTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devTypeRestriction=");
                b.append(devTypeRestrictionToString(r.getDevTypeRestriction()));
                space = true;
            }
            if (r.getDevUseRestriction() != null && !r.getDevUseRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devUseRestriction=");
                b.append(devUseRestrictionToString(r.getDevUseRestriction()));
                space = true;
            }
            if (r.getZoneTypeRestriction() != null && !r.getZoneTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("zoneTypeRestriction=");
                b.append(zoneTypeRestrictionToString(r.getZoneTypeRestriction()));
                space = true;
            }
            if (r.getSpecificDevRestriction() != null && !r.getSpecificDevRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificDevRestriction=");
                // Specific devices are written by unid through specificDevRestrictionToString.
                b.append(specificDevRestrictionToString(r.getSpecificDevRestriction()));
                space = true;
            }
            if (r.getDevGroupRestriction() != null && !r.getDevGroupRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devGroupRestriction=");
                b.append(devGroupRestrictionToString(r.getDevGroupRestriction()));
                space = true;
            }
            if (r.getDevAncestorRestriction() != null && !r.getDevAncestorRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devAncestorRestriction=");
                b.append(devAncestorRestrictionToString(r.getDevAncestorRestriction()));
                space = true;
            }
            if (r.getLookupDevRestriction() != null && !r.getLookupDevRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupDevRestriction=");
                b.append(lookupDevRestrictionToString(r.getLookupDevRestriction()));
                space = true;
            }
            if (r.getAccountRestriction() != null && !r.getAccountRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("accountRestriction=");
                b.append(accountRestrictionToString(r.getAccountRestriction()));
                space = true;
            }
            if (r.getCredReaderCommTypeRestriction() != null && !r.getCredReaderCommTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("credReaderCommTypeRestriction=");
                b.append(credReaderCommTypeRestrictionToString(r.getCredReaderCommTypeRestriction()));
                space = true;
            }
            if (r.getEnabledRestriction() != null && !r.getEnabledRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("enabledRestriction=");
                b.append(enabledRestrictionToString(r.getEnabledRestriction()));
                space = true;
            }
            if (r.getPartitionRestriction() != null && !r.getPartitionRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("partitionRestriction=");
                b.append(partitionRestrictionToString(r.getPartitionRestriction()));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devModRestrictionToString(@CheckForNull DevModRestriction r) {
        // There is no empty check, so invert and the list are always written; an empty restriction
        // reads "DevModRestriction[invert=false devMods=[]]".
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevModRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devMods=[");
            {
                boolean first = true;
                // Iterates getDevMods() directly, so the collection must be non-null; entries are
                // comma-joined without spaces.
                for (DevMod c : r.getDevMods()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devSubTypeRestrictionToString(@CheckForNull DevSubTypeRestriction r) {
        // Same layout as devModRestrictionToString, listing sub-types.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevSubTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devSubTypes=[");
            {
                boolean first = true;
                for (DevSubType c : r.getDevSubTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devTypeRestrictionToString(@CheckForNull DevTypeRestriction r) {
        // Same layout, listing device types.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devTypes=[");
            {
                boolean first = true;
                for (DevType c : r.getDevTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devUseRestrictionToString(@CheckForNull DevUseRestriction r) {
        // Same layout, listing device uses.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevUseRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devUses=[");
            {
                boolean first = true;
                for (DevUse c : r.getDevUses()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String zoneTypeRestrictionToString(@CheckForNull ZoneTypeRestriction r) {
        // Same layout, listing zone types.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ZoneTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" zoneTypes=[");
            {
                boolean first = true;
                for (ZoneType c : r.getZoneTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    public static String credReaderCommTypeRestrictionToString(@CheckForNull CredReaderCommTypeRestriction r) {
        // Same layout, listing reader communication types.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("CredReaderCommTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" credReaderCommTypes=[");
            {
                boolean first = true;
                for (CredReaderCommType c : r.getCredReaderCommTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    public static String enabledRestrictionToString(@CheckForNull EnabledRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("EnabledRestriction[");
        {
            b.append("invert=" + r.getInvert());
            // enabledValue is written only when set, so a restriction without it reads
            // "EnabledRestriction[invert=false]".
            if (r.getEnabledValue() != null) {
                b.append(" enabledValue=" + r.getEnabledValue());
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificDevRestrictionToString(@CheckForNull SpecificDevRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificDevRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devs=[");
            {
                boolean first = true;
                for (Dev c : r.getDevs()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    // Devices are written by unid only.
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devGroupRestrictionToString(@CheckForNull DevGroupRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevGroupRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devGroup=");
            // With no group set, "devGroup=" is followed directly by the closing bracket.
            if (r.getDevGroup() != null) {
                b.append(r.getDevGroup().getUnid());
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devAncestorRestrictionToString(@CheckForNull DevAncestorRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevAncestorRestriction[");
        {
            // This restriction has no invert flag. Its single field has a leading space, and the
            // ancestor is written by unid when set.
            b.append(" devAncestor=");
            if (r.getDevAncestor() != null) {
                b.append(r.getDevAncestor().getUnid());
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String generalCredRestrictionToString(@CheckForNull GeneralCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralCredRestriction[");
        {
            boolean space = false;
            // Three parts in fixed order, specific credentials, privilege types and lookup, each
            // only when present and non-empty.
            if (r.getSpecificCredRestriction() != null && !r.getSpecificCredRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredRestriction=");
                b.append(specificCredRestrictionToString(r.getSpecificCredRestriction()));
                space = true;
            }
            if (r.getPrivTypeRestriction() != null && !r.getPrivTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("privTypeRestriction=");
                b.append(privTypeRestrictionToString(r.getPrivTypeRestriction()));
                space = true;
            }
            if (r.getLookupCredRestriction() != null && !r.getLookupCredRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupCredRestriction=");
                b.append(lookupCredRestrictionToString(r.getLookupCredRestriction()));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableGeneralCredRestrictionsToString(@CheckForNull List<SerializableGeneralCredRestriction> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        {
            boolean first = true;
            // Entries are joined by ", ". A null element is written as "null" by the
            // single-restriction formatter.
            for (SerializableGeneralCredRestriction r : list) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                b.append(serializableGeneralCredRestrictionToString(r));
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableGeneralCredRestrictionToString(@CheckForNull SerializableGeneralCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableGeneralCredRestriction[");
        {
            boolean space = false;
            // Reads the public fields directly. Only the specific-credential and privilege-type
            // parts exist in this serialized form.
            if (r.specificCredRestriction != null && !r.specificCredRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredRestriction=");
                b.append(serializableSpecificCredRestrictionToString(r.specificCredRestriction));
                space = true;
            }
            if (r.privTypeRestriction != null && !r.privTypeRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("privTypeRestriction=");
                b.append(privTypeRestrictionToString(r.privTypeRestriction));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificCredRestrictionToString(@CheckForNull SpecificCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificCredRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" creds=[");
            {
                boolean first = true;
                // Credentials are written by unid only.
                for (Cred c : r.getCreds()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableSpecificCredRestrictionToString(@CheckForNull SerializableSpecificCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableSpecificCredRestriction[");
        {
            b.append("invert=" + r.invert);
            b.append(" creds=[");
            {
                boolean first = true;
                // Each credential is written in full by evtCredRefToString, so this is much longer
                // than specificCredRestrictionToString, which writes unids.
                for (EvtCredRef c : r.creds) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(evtCredRefToString(c));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String generalCredHolderRestrictionToString(@CheckForNull GeneralCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralCredHolderRestriction[");
        {
            boolean space = false;
            // Two parts, specific holders then holder lookup, each only when present and
            // non-empty.
            if (r.getSpecificCredHolderRestriction() != null && !r.getSpecificCredHolderRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredHolderRestriction=");
                b.append(specificCredHolderRestrictionToString(r.getSpecificCredHolderRestriction()));
                space = true;
            }
            if (r.getLookupCredHolderRestriction() != null && !r.getLookupCredHolderRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupCredHolderRestriction=");
                b.append(lookupCredHolderRestrictionToString(r.getLookupCredHolderRestriction()));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableGeneralCredHolderRestrictionsToString(@CheckForNull List<SerializableGeneralCredHolderRestriction> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        {
            boolean first = true;
            // Entries are joined by ", ", with null elements written as "null".
            for (SerializableGeneralCredHolderRestriction r : list) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                b.append(serializableGeneralCredHolderRestrictionToString(r));
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableGeneralCredHolderRestrictionToString(@CheckForNull SerializableGeneralCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableGeneralCredHolderRestriction[");
        {
            boolean space = false;
            // Only the specific-holder part exists in the serialized form.
            if (r.specificCredHolderRestriction != null && !r.specificCredHolderRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredHolderRestriction=");
                b.append(serializableSpecificCredHolderRestrictionToString(r.specificCredHolderRestriction));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificCredHolderRestrictionToString(@CheckForNull SpecificCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificCredHolderRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" credHolders=[");
            {
                boolean first = true;
                // Holders are written by unid only.
                for (CredHolder c : r.getCredHolders()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableSpecificCredHolderRestrictionToString(@CheckForNull SerializableSpecificCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableSpecificCredHolderRestriction[");
        {
            b.append("invert=" + r.invert);
            b.append(" credHolders=[");
            {
                boolean first = true;
                // Each holder is written in full by evtCredHolderRefToString, unlike the unid-only
                // non-serialized form.
                for (EvtCredHolderRef c : r.credHolders) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(evtCredHolderRefToString(c));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    //z9.drivers.access.SerializableMultiCredDoorAccessRestriction

    @NonNull
    public static String serializableMultiCredDoorAccessRestrictionToString(@CheckForNull SerializableMultiCredDoorAccessRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableMultiCredDoorAccessRestriction[");
        {
            b.append("elements=[");
            {
                boolean first = true;
                // Elements are comma-joined without spaces inside "elements=[...]".
                for (SerializableMultiCredDoorAccessRestrictionElement e : r.elements) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(serializableMultiCredDoorAccessRestrictionElementToString(e));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    //z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement

    @NonNull
    public static String serializableMultiCredDoorAccessRestrictionElementToString(@CheckForNull SerializableMultiCredDoorAccessRestrictionElement e) {
        if (e == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableMultiCredDoorAccessRestrictionElement[");
        {
            // The credential type and holder type appear only when set, while credCount is always
            // written. A bare element therefore reads
            // "SerializableMultiCredDoorAccessRestrictionElement[ credCount=2]".
            if (e.credType != null) {
                b.append(" credType=" + evtCredTypeRefToString(e.credType));
            }
            if (e.credHolderType != null) {
                b.append(" credHolderType=" + evtCredHolderTypeRefToString(e.credHolderType));
            }
            b.append(" credCount=" + e.credCount);
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String schedRestrictionToString(@CheckForNull SchedRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SchedRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" sched=");
            // The schedule is written by unid, or as "null" when missing.
            if (r.getSched() != null) {
                b.append(r.getSched().getUnid());
            } else {
                b.append("null");
            }
            // The level is added only when set.
            if (r.getLevel() != null) {
                b.append(" level=" + r.getLevel());
            }
        }
        b.append("]");
        return b.toString();
    }


    // AuditRestriction

    @NonNull
    public static String auditRestrictionToString(@CheckForNull AuditRestriction r) {
        if (r == null) {
            return "null";
        }
        // An empty restriction short-circuits to "empty", as in evtRestrictionToString.
        if (r.isEmpty()) {
            return "empty";
        }
        StringBuilder b = new StringBuilder();
        b.append("AuditRestriction");
        b.append("[");
        boolean space = false; // in between space
        // Sections are written in this fixed order: audit type, change type, device action type,
        // device, sync object, credential, hardware time, account. Each must be present and
        // non-empty.
        if (r.getAuditTypeRestriction() != null && !r.getAuditTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("auditTypeRestriction=");
            b.append(Logging.auditTypeRestrictionToString(r.getAuditTypeRestriction()));
            space = true;
        }
        if (r.getAuditChangeTypeRestriction() != null && !r.getAuditChangeTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("auditChangeTypeRestriction=");
            b.append(Logging.auditChangeTypeRestrictionToString(r.getAuditChangeTypeRestriction()));
            space = true;
        }
        if (r.getDevActionTypeRestriction() != null && !r.getDevActionTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("devActionTypeRestriction=");
            b.append(Logging.devActionTypeRestrictionToString(r.getDevActionTypeRestriction()));
            space = true;
        }
        if (r.getDevActionDevRestriction() != null && !r.getDevActionDevRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("devActionDevRestriction=");
            // The device restriction for device actions reuses the general device formatter.
            b.append(generalDevRestrictionToString(r.getDevActionDevRestriction()));
            space = true;
        }
        if (r.getGeneralSyncObjRestriction() != null && !r.getGeneralSyncObjRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalSyncObjRestriction=");
            b.append(generalSyncObjRestrictionToString(r.getGeneralSyncObjRestriction()));
            space = true;
        }
        if (r.getGeneralCredRestriction() != null && !r.getGeneralCredRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalCredRestriction=");
            b.append(generalCredRestrictionToString(r.getGeneralCredRestriction()));
            space = true;
        }
        if (r.getHwTimeRestriction() != null && !r.getHwTimeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("hwTimeRestriction=");
            b.append(dateTimeRestrictionToString(r.getHwTimeRestriction()));
            space = true;
        }
        if (r.getAccountRestriction() != null && !r.getAccountRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("accountRestriction=");
            b.append(accountRestrictionToString(r.getAccountRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }

    // GeneralSyncObjRestriction

    @NonNull
    public static String generalSyncObjRestrictionToString(@CheckForNull GeneralSyncObjRestriction r) {
        // There is no empty shortcut; when both parts are absent or empty the result is
        // "GeneralSyncObjRestriction[]".
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralSyncObjRestriction");
        b.append("[");
        boolean space = false; // in between space
        if (r.getSyncObjTypeRestriction() != null && !r.getSyncObjTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("syncObjTypeRestriction=");
            b.append(syncObjTypeRestrictionToString(r.getSyncObjTypeRestriction()));
            space = true;
        }
        if (r.getSpecificSyncObjRestriction() != null && !r.getSpecificSyncObjRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("specificSyncObjRestriction=");
            b.append(specificSyncObjRestrictionToString(r.getSpecificSyncObjRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }

    // SpecificSyncObjRestriction

    @NonNull
    public static String specificSyncObjRestrictionToString(@CheckForNull SpecificSyncObjRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificSyncObjRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" unids=[");
        boolean first = true;
        // Object unids are written as plain integers, comma-joined without spaces.
        for (Integer c : r.getUnids()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // AuditTypeRestriction

    @NonNull
    public static String auditTypeRestrictionToString(@CheckForNull AuditTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AuditTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" auditTypes=[");
        boolean first = true;
        // Audit types are written by their own toString after the invert flag.
        for (AuditType c : r.getAuditTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // AuditChangeTypeRestriction

    @NonNull
    public static String auditChangeTypeRestrictionToString(@CheckForNull AuditChangeTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AuditChangeTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" auditChangeTypes=[");
        boolean first = true;
        // Change types are written by their own toString after the invert flag.
        for (AuditChangeType c : r.getAuditChangeTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // DevActionTypeRestriction

    @NonNull
    public static String devActionTypeRestrictionToString(@CheckForNull DevActionTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevActionTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" devActionTypes=[");
        boolean first = true;
        // Device action types are written by their own toString after the invert flag.
        for (DevActionType c : r.getDevActionTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // SyncObjTypeRestriction

    @NonNull
    public static String syncObjTypeRestrictionToString(@CheckForNull SyncObjTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SyncObjTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" objTypes=[");
        boolean first = true;
        // Sync object types are written by their own toString after the invert flag.
        for (SyncObjType c : r.getObjTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // PrivTypeRestriction

    @NonNull
    public static String privTypeRestrictionToString(@CheckForNull PrivTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("PrivTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" privTypes=[");
        boolean first = true;
        // Privilege types are written by their own toString after the invert flag.
        for (PrivType c : r.getPrivTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // SpecificPrivRestriction

    @NonNull
    public static String specificPrivRestrictionToString(@CheckForNull SpecificPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificPrivRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" privs=[");
        boolean first = true;
        // Privileges are written by unid only.
        for (Priv priv : r.getPrivs()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(priv.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // LookupPrivRestriction

    @NonNull
    public static String lookupPrivRestrictionToString(@CheckForNull LookupPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        // Every lookup criterion is written, and unset ones print "null".
        return String.format("LookupPrivRestriction[unid=%s name=%s tag=%s uuid=%s nameLike=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid(),
                r.getNameLike()
        );
    }

    // LocRestriction

    @NonNull
    public static String locRestrictionToString(@CheckForNull LocRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("LocRestriction");
        b.append("[");
        b.append(" locs=[");
        boolean first = true;
        // Locations are written by unid only.
        for (Loc c : r.getLocs()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        // nonRecursive is added only when set, so a default restriction reads "LocRestriction[
        // locs=[..]]".
        if (r.getNonRecursive() != null) {
            b.append(" nonRecursive=" + r.getNonRecursive());
        }
        b.append("]");
        return b.toString();
    }

    // DoorAccessTransaction

    @NonNull
    public static String doorAccessTransactionToString(@CheckForNull DoorAccessTransaction t) {
        if (t == null) {
            return "null";
        }
        // The credential is written by EvtCredRef's own toString, not through evtCredRefToString.
        return String.format("%s[state=%s credNum=%s cred=%s]",
                DoorAccessTransaction.class.getSimpleName(),
                t.getState(),
                t.getCredNum(),
                t.getEvtCredRef()
        );
    }

    // DoorAccessTransactionSequence

    @NonNull
    public static String doorAccessTransactionSequenceToString(@CheckForNull DoorAccessTransactionSequence s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        boolean first = true;
        // Transactions appear in the order getList_RecentLast returns them, joined by ", ".
        for (DoorAccessTransaction t : s.getList_RecentLast()) {
            if (first) {
                first = false;
            } else {
                b.append(", ");
            }
            b.append(Logging.doorAccessTransactionToString(t));
        }
        b.append("]");
        return b.toString();
    }

    // SerializableDoorAccessTransaction

    @NonNull
    public static String serializableDoorAccessTransactionToString(@CheckForNull SerializableDoorAccessTransaction t) {
        if (t == null) {
            return "null";
        }
        // Dumps every field of the transaction on one line. References go through their
        // formatters, while plain values are written as they are. The format holds one %s per
        // argument after the class name, so a new field must be added to both the format text and
        // the argument list. The controlled area and controller are EvtDevRefs and use
        // evtDevRefToString.
        return String.format("%s[dateTime=%s state=%s dataLayoutRef=%s evtCredRef=%s evtAccountRef=%s evtPartitionRef=%s language=%s evtData=%s evtCredHolderRef=%s matchingSchedAndPrivs=%s evtModifiers=%s expectConfirmingPin=%s duressConfirmingPin=%s expectEscort=%s escortByCredRestriction=%s expectEscort_escortByCredRestriction=%s escortByCredHolderRestriction=%s expectEscort_escortByCredHolderRestriction=%s multiCredDoorAccessRestriction=%s keyBuffer=%s evtDevRef=%s evtControlledAreaRef=%s evtControllerRef=%s doorMode=%s threatLvl=%s controlledAreaAccessControlConfigState=%s softApbViolation=%s doorAccessModifiers=%s commandOnly=%s commandCredTemplateType=%s accessDeniedReasons=%s]",
                SerializableDoorAccessTransaction.class.getSimpleName(),
                t.dateTime,
                t.state,
                Logging.dataLayoutRefToString(t.dataLayoutRef),
                Logging.evtCredRefToString(t.evtCredRef),
                Logging.evtAccountRefToString(t.evtAccountRef),
                Logging.evtPartitionRefToString(t.evtPartitionRef),
                t.language,
                t.evtData,
                Logging.evtCredHolderRefToString(t.evtCredHolderRef),
                Logging.matchingSchedAndPrivsToString(t.matchingSchedAndPrivs),
                Logging.evtModifiersToString(t.evtModifiers),
                t.expectConfirmingPin,
                t.duressConfirmingPin,
                t.expectEscort,
                Logging.serializableGeneralCredRestrictionToString(t.escortByCredRestriction),
                Logging.serializableGeneralCredRestrictionsToString(t.expectEscort_escortByCredRestrictions),
                Logging.serializableGeneralCredHolderRestrictionToString(t.escortByCredHolderRestriction),
                Logging.serializableGeneralCredHolderRestrictionsToString(t.expectEscort_escortByCredHolderRestrictions),
                Logging.serializableMultiCredDoorAccessRestrictionToString(t.multiCredDoorAccessRestriction),
                t.keyBuffer,
                Logging.evtDevRefToString(t.evtDevRef),
                Logging.evtDevRefToString(t.evtControlledAreaRef),
                Logging.evtDevRefToString(t.evtControllerRef),
                Logging.doorModeToString(t.doorMode),
                t.threatLvl,
                t.controlledAreaAccessControlConfigState,
                t.softApbViolation,
                Logging.doorAccessModifiersToString(t.doorAccessModifiers),
                t.commandOnly,
                t.commandCredTemplateType,
                Logging.accessDeniedReasonsToString(t.accessDeniedReasons)
        );
    }

    // SerializableDoorAccessTransactionSequence

    @NonNull
    public static String serializableDoorAccessTransactionSequenceToString(@CheckForNull SerializableDoorAccessTransactionSequence s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        boolean first = true;
        // Reads the public list field directly and renders each transaction in full, joined by ",
        // ".
        for (SerializableDoorAccessTransaction t : s.list) {
            if (first) {
                first = false;
            } else {
                b.append(", ");
            }
            b.append(Logging.serializableDoorAccessTransactionToString(t));
        }
        b.append("]");
        return b.toString();
    }

    // DoorAccessModifiers

    @NonNull
    public static String doorAccessModifiersToString(@CheckForNull DoorAccessModifiers m) {
        if (m == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DoorAccessModifiers");
        b.append("[");
        // Only flags that are set appear. watch has no leading space while every later flag does,
        // so when watch is unset the text starts "DoorAccessModifiers[ duress=...".
        if (m.getWatch() != null) {
            b.append("watch=" + m.getWatch());
        }
        if (m.getDuress() != null) {
            b.append(" duress=" + m.getDuress());
        }
        if (m.getExtDoorTime() != null) {
            b.append(" extDoorTime=" + m.getExtDoorTime());
        }
        if (m.getUseLimit() != null) {
            b.append(" useLimit=" + m.getUseLimit());
        }
        if (m.getApbExempt() != null) {
            b.append(" apbExempt=" + m.getApbExempt());
        }
        if (m.getBlockedExempt() != null) {
            b.append(" blockedExempt=" + m.getBlockedExempt());
        }
        if (m.getConfirmingPinExempt() != null) {
            b.append(" confirmingPinExempt=" + m.getConfirmingPinExempt());
        }
        if (m.getOwner() != null) {
            b.append(" owner=" + m.getOwner());
        }
        if (m.getEscort() != null) {
            b.append(" escort=" + m.getEscort());
        }
        if (m.getEmergency() != null) {
            b.append(" emergency=" + m.getEmergency());
        }
        if (m.getOverrideDoorMode() != null) {
            b.append(" overrideDoorMode=" + m.getOverrideDoorMode());
        }
        if (m.getPrivacyExempt() != null) {
            b.append(" privacyExempt=" + m.getPrivacyExempt());
        }
        if (m.getStorageLockerAdmin() != null) {
            b.append(" storageLockerAdmin=" + m.getStorageLockerAdmin());
        }
        if (m.getMultiCredExempt() != null) {
            b.append(" multiCredExempt=" + m.getMultiCredExempt());
        }
        if (m.getStaticStateLockedExempt() != null) {
            b.append(" staticStateLockedExempt=" + m.getStaticStateLockedExempt());
        }
        if (m.getStaticStateLockedOverrideDoorMode() != null) {
            b.append(" staticStateLockedOverrideDoorMode=" + m.getStaticStateLockedOverrideDoorMode());
        }
        if (m.getEmergencyStaticStateLockedExempt() != null) {
            b.append(" emergencyStaticStateLockedExempt=" + m.getEmergencyStaticStateLockedExempt());
        }
        if (m.getEmergencyStaticStateLockedOverrideDoorMode() != null) {
            b.append(" emergencyStaticStateLockedOverrideDoorMode=" + m.getEmergencyStaticStateLockedOverrideDoorMode());
        }
        if (m.getFirstCredUnlock() != null) {
            b.append(" firstCredUnlock=" + m.getFirstCredUnlock());
        }
        if (m.getAdministrator() != null) {
            b.append(" administrator=" + m.getAdministrator());
        }
        b.append("]");
        return b.toString();
    }

    // AppAccessModifiers

    @NonNull
    public static String appAccessModifiersToString(@CheckForNull AppAccessModifiers m) {
        if (m == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AppAccessModifiers");
        b.append("[");
        // Same scheme as the door modifiers: timeoutExempt without a leading space, the later flag
        // with one.
        if (m.getTimeoutExempt() != null) {
            b.append("timeoutExempt=" + m.getTimeoutExempt());
        }
        if (m.getTwoFactorRequired() != null) {
            b.append(" twoFactorRequired=" + m.getTwoFactorRequired());
        }
        b.append("]");
        return b.toString();
    }

    // Sched

    @NonNull
    public static String schedToString(@CheckForNull Sched sched) {
        if (sched == null) {
            return "null";
        }
        // Only the schedule name is written, e.g. "Sched[name=Weekdays]".
        return String.format("%s[name=%s]",
                Sched.class.getSimpleName(),
                sched.getName()
        );
    }

    // CredState

    @NonNull
    public static String credStateToString(@CheckForNull CredState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("CredState");
        b.append("[");
        // Counters and dates are always written, including null dates. Related objects are written
        // by unid only.
        b.append("lastModified=" + s.getLastModified());
        b.append(" consecutivePinErrors=" + s.getConsecutivePinErrors());
        b.append(" consecutiveAccessDenieds=" + s.getConsecutiveAccessDenieds());
        b.append(" useCount=" + s.getUseCount());
        b.append(" controlledArea=");
        // A missing controlled area leaves "controlledArea=" with nothing after it; the grant door
        // and grant device below work the same way.
        if (s.getControlledArea() != null) {
            b.append("" + s.getControlledArea().getUnid());
        }
        b.append(" accessGrantedDate=" + s.getAccessGrantedDate());
        b.append(" accessGrantedDoor=");
        if (s.getAccessGrantedDoor() != null) {
            b.append("" + s.getAccessGrantedDoor().getUnid());
        }
        b.append(" commandGrantedDate=" + s.getCommandGrantedDate());
        b.append(" commandGrantedDev=");
        if (s.getCommandGrantedDev() != null) {
            b.append("" + s.getCommandGrantedDev().getUnid());
        }
        b.append(" freeApbPass=" + s.getFreeApbPass());
        b.append(" inControlledArea=" + s.getInControlledArea());
        b.append("]");
        return b.toString();
    }

    // ControlledAreaState

    @NonNull
    public static String controlledAreaStateToString(@CheckForNull ControlledAreaState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ControlledAreaState");
        b.append("[");
        b.append("lastModified=" + s.getLastModified());
        // Writes only the modification time and occupancy.
        b.append(" occupancy=" + s.getOccupancy());
        b.append("]");
        return b.toString();
    }

    // DoorPersistentState

    @NonNull
    public static String doorPersistentStateToString(@CheckForNull DoorPersistentState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DoorPersistentState");
        b.append("[");
        b.append("lastModified=" + s.getLastModified());
        if (s.getStorageLockerOccupiedBy() != null) {
            // The occupying credential is wrapped in a CredRef so it is written in ref form; the
            // other occupant details are added only when set.
            b.append(" storageLockerOccupiedBy=" + new CredRef(s.getStorageLockerOccupiedBy()));
        }
        if (s.getStorageLockerOccupiedByCredNum() != null) {
            b.append(" storageLockerOccupiedByCredNum=" + s.getStorageLockerOccupiedByCredNum());
        }
        if (s.getStorageLockerOccupiedByFacilityCode() != null) {
            b.append(" storageLockerOccupiedByFacilityCode=" + s.getStorageLockerOccupiedByFacilityCode());
        }
        if (s.getStorageLockerOccupiedByIdNum() != null) {
            b.append(" storageLockerOccupiedByIdNum=" + s.getStorageLockerOccupiedByIdNum());
        }
        b.append("]");
        return b.toString();
    }


    /**
     * Returns the given {@link DevStateRecord} as a string.
     *
     * @param devStateRecord The {@link DevStateRecord} to get a string representation for; maybe
     * null
     *
     * @return The request {@link DevStateRecord} as a string; never null
     */
    @NonNull
    public static String devStateRecordToString(final @CheckForNull DevStateRecord devStateRecord) {
        if (devStateRecord == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevStateRecord[");
        b.append("dev=");
        // The device is wrapped in a DevRef for a short reference, and its state is rendered in
        // full by devStateToString.
        b.append(new DevRef(devStateRecord.getDev()));
        b.append(" devState=");
        b.append(devStateToString(devStateRecord.getDevState()));
        b.append("]");
        return b.toString();
    }

    /**
     * Returns the given {@link DevState} as a string.
     *
     * @param devState The {@link DevState} to get a string representation for; maybe null
     *
     * @return The request {@link DevState} as a string; never null
     */
    public static String devStateToString(final @CheckForNull DevState devState) {
        if (devState == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();
        b.append("DevState[");
        boolean first = true;
        // Walks DevAspect.values() rather than the map, so aspects appear in enum declaration
        // order whatever the map type. Aspects that have no state are skipped.
        for (DevAspect devAspect : DevAspect.values()) {
            // getDevAspectStates() is read once per aspect and must be non-null.
            DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
            if (devAspectState == null) {
                continue;
            }
            // Aspects are separated by a single space, with none before the first.
            if (first) {
                first = false;
            } else {
                b.append(" ");
            }
            b.append(devAspectStateToString(devAspectState));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * Returns the given {@link DevAspectState} as a string.
     *
     * @param devAspectState The {@link DevAspectState} to get a string representation for; maybe
     * null
     *
     * @return The request {@link DevAspectState} as a string; never null
     */
    public static String devAspectStateToString(final @CheckForNull DevAspectState devAspectState) {
        if (devAspectState == null) {
            return "null";
        }

        // The shared formatter is used only for the hardware time written at the end.
        final z9.presentation.StringFormatter stringFormatter = z9.presentation.StringFormatter.INSTANCE;

        final StringBuilder b = new StringBuilder();
        b.append("[");
        b.append(devAspectState.getDevAspect());
        b.append(":");
        // This pattern repeats for each field below. The field is written only when non-null, as "
        // name=value", and "<STALE>" is placed between the name and "=" when its stale flag equals
        // true, e.g. " activityState<STALE>=X". A stale flag of false leaves the marker out.
        if (devAspectState.getActivityState() != null) {
            b.append(" activityState");
            if (NullSafe.equals(devAspectState.getActivityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getActivityState());
        }
        if (devAspectState.getMaskingState() != null) {
            b.append(" maskingState");
            if (NullSafe.equals(devAspectState.getMaskingStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getMaskingState());
        }
        if (devAspectState.getBypassState() != null) {
            b.append(" bypassState");
            if (NullSafe.equals(devAspectState.getBypassStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getBypassState());
        }
        if (devAspectState.getArmingState() != null) {
            b.append(" armingState");
            if (NullSafe.equals(devAspectState.getArmingStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingState());
        }
        if (devAspectState.getArmingTypeState() != null) {
            b.append(" armingTypeState");
            if (NullSafe.equals(devAspectState.getArmingTypeStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingTypeState());
        }
        if (devAspectState.getArmingReadyState() != null) {
            b.append(" armingReadyState");
            if (NullSafe.equals(devAspectState.getArmingReadyStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingReadyState());
        }
        if (devAspectState.getCommState() != null) {
            b.append(" commState");
            if (NullSafe.equals(devAspectState.getCommStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommState());
        }
        if (devAspectState.getCommActivityState() != null) {
            b.append(" commActivityState");
            if (NullSafe.equals(devAspectState.getCommActivityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommActivityState());
        }
        if (devAspectState.getCommOfflineReason() != null) {
            b.append(" commOfflineReason");
            if (NullSafe.equals(devAspectState.getCommOfflineReason(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommOfflineReason());
        }
        if (devAspectState.getSupervisionState() != null) {
            b.append(" supervisionState");
            if (NullSafe.equals(devAspectState.getSupervisionStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getSupervisionState());
        }
        if (devAspectState.getConfigState() != null) {
            b.append(" configState");
            if (NullSafe.equals(devAspectState.getConfigStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getConfigState());
        }
        if (devAspectState.getDelayState() != null) {
            b.append(" delayState");
            if (NullSafe.equals(devAspectState.getDelayStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getDelayState());
        }
        if (devAspectState.getPowerState() != null) {
            b.append(" powerState");
            if (NullSafe.equals(devAspectState.getPowerStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getPowerState());
        }
        if (devAspectState.getBatteryState() != null) {
            b.append(" batteryState");
            if (NullSafe.equals(devAspectState.getBatteryStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getBatteryState());
        }
        if (devAspectState.getTamperState() != null) {
            b.append(" tamperState");
            if (NullSafe.equals(devAspectState.getTamperStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getTamperState());
        }
        if (devAspectState.getSecurityState() != null) {
            b.append(" securityState");
            if (NullSafe.equals(devAspectState.getSecurityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getSecurityState());
        }
        if (devAspectState.getTroubleState() != null) {
            b.append(" troubleState");
            if (NullSafe.equals(devAspectState.getTroubleStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getTroubleState());
        }
        if (devAspectState.getRawValue() != null) {
            b.append(" rawValue");
            if (NullSafe.equals(devAspectState.getRawValueStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getRawValue());
        }
        if (devAspectState.getCookedValue() != null) {
            b.append(" cookedValue");
            if (NullSafe.equals(devAspectState.getCookedValueStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCookedValue());
        }
        if (devAspectState.getData() != null) {
            b.append(" data");
            if (NullSafe.equals(devAspectState.getDataStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getData());
        }
        // The door mode must also be non-empty, and it is written in its short message-key form.
        if ((devAspectState.getDoorMode() != null) && (!devAspectState.getDoorMode().isEmpty())) {
            b.append(" doorMode");
            if (NullSafe.equals(devAspectState.getDoorModeStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(doorModeToString(devAspectState.getDoorMode()));
        }
        if (devAspectState.getExternalState() != null) {
            b.append(" externalState");
            if (NullSafe.equals(devAspectState.getExternalStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getExternalState());
        }
        // The hardware time is written last, in brackets, through the shared formatter.
        b.append(" [" + stringFormatter.formatDateTime(devAspectState.getHwDateTime()) + "]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String compoundDevStateRestrictionToString(final @CheckForNull CompoundDevStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("CompoundDevStateRestriction [");
        // Each present part is followed by ", ", so the text ends in ", ]", e.g.
        // "CompoundDevStateRestriction [unid=5, invert=false, ]".
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        builder.append("invert=");
        // invert is always written; unid and op only when set.
        builder.append(r.isInvert());
        builder.append(", ");
        if (r.getOp() != null) {
            builder.append("op=");
            builder.append(r.getOp());
            builder.append(", ");
        }
        // Nested compound restrictions are rendered recursively, comma-joined inside brackets, to
        // any depth. A null or empty nested list is left out.
        if (!((r.getCompoundDevStateRestrictions() == null) || (r.getCompoundDevStateRestrictions().isEmpty()))) {
            builder.append("compoundDevStateRestrictions=");
            builder.append("[");
            boolean first = true;
            for (final CompoundDevStateRestriction e : r.getCompoundDevStateRestrictions()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(Logging.compoundDevStateRestrictionToString(e));
            }
            builder.append("]");
            builder.append(", ");
        }
        // Aspect restrictions follow the nested compounds, also comma-joined inside brackets.
        if (!((r.getDevAspectStateRestrictions() == null) || (r.getDevAspectStateRestrictions().isEmpty()))) {
            builder.append("devAspectStateRestrictions=");
            builder.append("[");
            boolean first = true;
            for (final DevAspectStateRestriction e : r.getDevAspectStateRestrictions()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(Logging.devAspectStateRestrictionToString(e));
            }
            builder.append("]");
            builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String devAspectStateRestrictionToString(final @CheckForNull DevAspectStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("DevAspectStateRestriction [");
        // Same ", " trailer style. Each part is written only when present and non-empty, in a
        // fixed order from activity to threat level.
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        if (r.getDevAspect() != null) {
            builder.append("devAspect=");
            builder.append(r.getDevAspect());
            builder.append(", ");
        }
        if (!((r.getActivityStateRestriction() == null) || (r.getActivityStateRestriction().isEmpty()))) {
            builder.append("activityStateRestriction=");
            builder.append(Logging.activityStateRestrictionToString(r.getActivityStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingStateRestriction() == null) || (r.getArmingStateRestriction().isEmpty()))) {
            builder.append("armingStateRestriction=");
            builder.append(Logging.armingStateRestrictionToString(r.getArmingStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingTypeStateRestriction() == null) || (r.getArmingTypeStateRestriction().isEmpty()))) {
            builder.append("armingTypeStateRestriction=");
            builder.append(Logging.armingTypeStateRestrictionToString(r.getArmingTypeStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getBypassStateRestriction() == null) || (r.getBypassStateRestriction().isEmpty()))) {
            builder.append("bypassStateRestriction=");
            builder.append(Logging.bypassStateRestrictionToString(r.getBypassStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingReadyStateRestriction() == null) || (r.getArmingReadyStateRestriction().isEmpty()))) {
            builder.append("armingReadyStateRestriction=");
            builder.append(Logging.armingReadyStateRestrictionToString(r.getArmingReadyStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getCommStateRestriction() == null) || (r.getCommStateRestriction().isEmpty()))) {
            builder.append("commStateRestriction=");
            builder.append(Logging.commStateRestrictionToString(r.getCommStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getConfigStateRestriction() == null) || (r.getConfigStateRestriction().isEmpty()))) {
            builder.append("configStateRestriction=");
            builder.append(Logging.configStateRestrictionToString(r.getConfigStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getMaintenanceStateRestriction() == null) || (r.getMaintenanceStateRestriction().isEmpty()))) {
            builder.append("maintenanceStateRestriction=");
            builder.append(Logging.maintenanceStateRestrictionToString(r.getMaintenanceStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getLicenseStateRestriction() == null) || (r.getLicenseStateRestriction().isEmpty()))) {
            builder.append("licenseStateRestriction=");
            builder.append(Logging.licenseStateRestrictionToString(r.getLicenseStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getDelayStateRestriction() == null) || (r.getDelayStateRestriction().isEmpty()))) {
            builder.append("delayStateRestriction=");
            builder.append(Logging.delayStateRestrictionToString(r.getDelayStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getMaskingStateRestriction() == null) || (r.getMaskingStateRestriction().isEmpty()))) {
            builder.append("maskingStateRestriction=");
            builder.append(Logging.maskingStateRestrictionToString(r.getMaskingStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getPowerStateRestriction() == null) || (r.getPowerStateRestriction().isEmpty()))) {
            builder.append("powerStateRestriction=");
            builder.append(Logging.powerStateRestrictionToString(r.getPowerStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getBatteryStateRestriction() == null) || (r.getBatteryStateRestriction().isEmpty()))) {
            builder.append("batteryStateRestriction=");
            builder.append(Logging.batteryStateRestrictionToString(r.getBatteryStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getSecurityStateRestriction() == null) || (r.getSecurityStateRestriction().isEmpty()))) {
            builder.append("securityStateRestriction=");
            builder.append(Logging.securityStateRestrictionToString(r.getSecurityStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getTroubleStateRestriction() == null) || (r.getTroubleStateRestriction().isEmpty()))) {
            builder.append("troubleStateRestriction=");
            builder.append(Logging.troubleStateRestrictionToString(r.getTroubleStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getSupervisionStateRestriction() == null) || (r.getSupervisionStateRestriction().isEmpty()))) {
            builder.append("supervisionStateRestriction=");
            builder.append(Logging.supervisionStateRestrictionToString(r.getSupervisionStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getTamperStateRestriction() == null) || (r.getTamperStateRestriction().isEmpty()))) {
            builder.append("tamperStateRestriction=");
            builder.append(Logging.tamperStateRestrictionToString(r.getTamperStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getDoorModeTypeRestriction() == null) || (r.getDoorModeTypeRestriction().isEmpty()))) {
            builder.append("doorModeTypeRestriction=");
            builder.append(Logging.doorModeTypeRestrictionToString(r.getDoorModeTypeRestriction()));
            builder.append(", ");
        }
        if (!((r.getRawValueRestriction() == null) || (r.getRawValueRestriction().isEmpty()))) {
            builder.append("rawValueRestriction=");
            // Raw and cooked value restrictions both use valueRestrictionToString, so they show an
            // operator and a value.
            builder.append(Logging.valueRestrictionToString(r.getRawValueRestriction()));
            builder.append(", ");
        }
        if (!((r.getCookedValueRestriction() == null) || (r.getCookedValueRestriction().isEmpty()))) {
            builder.append("cookedValueRestriction=");
            builder.append(Logging.valueRestrictionToString(r.getCookedValueRestriction()));
            builder.append(", ");
        }
        if (!((r.getThreatLvlRestriction() == null) || (r.getThreatLvlRestriction().isEmpty()))) {
            builder.append("threatLvlRestriction=");
            builder.append(Logging.threatLvlRestrictionToString(r.getThreatLvlRestriction()));
            builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String activityStateRestrictionToString(final @CheckForNull ActivityStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ActivityStateRestriction [");
        // For an empty restriction only "ActivityStateRestriction []" is written. Otherwise the
        // states come first, through the collection's toString, then invert, e.g.
        // "ActivityStateRestriction [activityStates=[X], invert=false]".
        if (!r.isEmpty()) {
            if (r.getActivityStates() != null) {
                builder.append("activityStates=");
                builder.append(r.getActivityStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String armingStateRestrictionToString(final @CheckForNull ArmingStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingStateRestriction [");
        // Same layout as the activity state restriction, with arming states.
        if (!r.isEmpty()) {
            if (r.getArmingStates() != null) {
                builder.append("armingStates=");
                builder.append(r.getArmingStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String armingTypeStateRestrictionToString(final @CheckForNull ArmingTypeStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingTypeStateRestriction [");
        // Same layout, with arming type states.
        if (!r.isEmpty()) {
            if (r.getArmingTypeStates() != null) {
                builder.append("armingTypeStates=");
                builder.append(r.getArmingTypeStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String bypassStateRestrictionToString(final @CheckForNull BypassStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("BypassStateRestriction [");
        // Same layout, with bypass states.
        if (!r.isEmpty()) {
            if (r.getBypassStates() != null) {
                builder.append("bypassStates=");
                builder.append(r.getBypassStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String armingReadyStateRestrictionToString(final @CheckForNull ArmingReadyStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingReadyStateRestriction [");
        // Same layout, with arming-ready states.
        if (!r.isEmpty()) {
            if (r.getArmingReadyStates() != null) {
                builder.append("armingReadyStates=");
                builder.append(r.getArmingReadyStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String commStateRestrictionToString(final @CheckForNull CommStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("CommStateRestriction [");
        // Same layout, with communication states.
        if (!r.isEmpty()) {
            if (r.getCommStates() != null) {
                builder.append("commStates=");
                builder.append(r.getCommStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String configStateRestrictionToString(final @CheckForNull ConfigStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ConfigStateRestriction [");
        // Same layout, with configuration states.
        if (!r.isEmpty()) {
            if (r.getConfigStates() != null) {
                builder.append("configStates=");
                builder.append(r.getConfigStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }


    // DEBUG METHODS

    // Restriction Classes

    /*
        MaintenanceStateRestriction
    */

    @NonNull
    public static String maintenanceStateRestrictionToString (@CheckForNull MaintenanceStateRestriction maintenanceStateRestriction) {

        if (maintenanceStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("MaintenanceStateRestriction [");

        // Same layout, with maintenance states; an empty restriction leaves only the label and
        // brackets.
        if (!maintenanceStateRestriction.isEmpty()) {

            if (maintenanceStateRestriction.getMaintenanceStates() != null) {
                b.append("maintenanceStates=");
                b.append(maintenanceStateRestriction.getMaintenanceStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(maintenanceStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        LicenseStateRestriction
    */

    @NonNull
    public static String licenseStateRestrictionToString (@CheckForNull LicenseStateRestriction licenseStateRestriction) {

        if (licenseStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("LicenseStateRestriction [");

        // Same layout, with license states.
        if (!licenseStateRestriction.isEmpty()) {

            if (licenseStateRestriction.getLicenseStates() != null) {
                b.append("licenseStates=");
                b.append(licenseStateRestriction.getLicenseStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(licenseStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        DelayStateRestriction
    */

    @NonNull
    public static String delayStateRestrictionToString (@CheckForNull DelayStateRestriction delayStateRestriction) {

        if (delayStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("DelayStateRestriction [");

        // Same layout, with delay states.
        if (!delayStateRestriction.isEmpty()) {

            if (delayStateRestriction.getDelayStates() != null) {
                b.append("delayStates=");
                b.append(delayStateRestriction.getDelayStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(delayStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        MaskingStateRestriction
    */

    @NonNull
    public static String maskingStateRestrictionToString (@CheckForNull MaskingStateRestriction maskingStateRestriction) {

        if (maskingStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("MaskingStateRestriction [");

        // Same layout, with masking states.
        if (!maskingStateRestriction.isEmpty()) {

            if (maskingStateRestriction.getMaskingStates() != null) {
                b.append("maskingStates=");
                b.append(maskingStateRestriction.getMaskingStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(maskingStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        PowerStateRestriction
    */

    @NonNull
    public static String powerStateRestrictionToString (@CheckForNull PowerStateRestriction powerStateRestriction) {

        if (powerStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("PowerStateRestriction [");

        // Same layout, with power states.
        if (!powerStateRestriction.isEmpty()) {

            if (powerStateRestriction.getPowerStates() != null) {
                b.append("powerStates=");
                b.append(powerStateRestriction.getPowerStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(powerStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        BatteryStateRestriction
    */

    @NonNull
    public static String batteryStateRestrictionToString (@CheckForNull BatteryStateRestriction batteryStateRestriction) {

        if (batteryStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("BatteryStateRestriction [");

        // Same layout, with battery states.
        if (!batteryStateRestriction.isEmpty()) {

            if (batteryStateRestriction.getBatteryStates() != null) {
                b.append("batteryStates=");
                b.append(batteryStateRestriction.getBatteryStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(batteryStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        SecurityStateRestriction
    */

    @NonNull
    public static String securityStateRestrictionToString (@CheckForNull SecurityStateRestriction securityStateRestriction) {

        if (securityStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("SecurityStateRestriction [");

        // Same layout, with security states.
        if (!securityStateRestriction.isEmpty()) {

            if (securityStateRestriction.getSecurityStates() != null) {
                b.append("securityStates=");
                b.append(securityStateRestriction.getSecurityStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(securityStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        (Device) TroubleStateRestriction
    */

    @NonNull
    public static String troubleStateRestrictionToString (@CheckForNull TroubleStateRestriction troubleStateRestriction) {

        if (troubleStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("TroubleStateRestriction [");

        // Same layout, with trouble states.
        if (!troubleStateRestriction.isEmpty()) {

            if (troubleStateRestriction.getTroubleStates() != null) {
                b.append("troubleStates=");
                b.append(troubleStateRestriction.getTroubleStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(troubleStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        SupervisionStateRestriction
    */

    @NonNull
    public static String supervisionStateRestrictionToString (@CheckForNull SupervisionStateRestriction supervisionStateRestriction) {

        if (supervisionStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("SupervisionStateRestriction [");

        // Same layout, with supervision states.
        if (!supervisionStateRestriction.isEmpty()) {

            if (supervisionStateRestriction.getSupervisionStates() != null) {
                b.append("supervisionStates=");
                b.append(supervisionStateRestriction.getSupervisionStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(supervisionStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        TamperStateRestriction
    */

    @NonNull
    public static String tamperStateRestrictionToString (@CheckForNull TamperStateRestriction tamperStateRestriction) {

        if (tamperStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("TamperStateRestriction [");

        // Same layout, with tamper states.
        if (!tamperStateRestriction.isEmpty()) {

            if (tamperStateRestriction.getTamperStates() != null) {
                b.append("tamperStates=");
                b.append(tamperStateRestriction.getTamperStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(tamperStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        DoorModeTypeRestriction
    */

    @NonNull
    public static String doorModeTypeRestrictionToString (@CheckForNull DoorModeTypeRestriction doorModeTypeRestriction) {

        if (doorModeTypeRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("DoorModeTypeRestriction [");

        // Same layout, with door mode types.
        if (!doorModeTypeRestriction.isEmpty()) {

            if (doorModeTypeRestriction.getDoorModeTypes() != null) {
                b.append("doorModeTypes=");
                b.append(doorModeTypeRestriction.getDoorModeTypes());
                b.append(", ");
            }

            b.append("invert=");
            b.append(doorModeTypeRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        ValueRestriction
    */

    @NonNull
    public static String valueRestrictionToString (@CheckForNull ValueRestriction valueRestriction) {

        if (valueRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("ValueRestriction [");

        if (!valueRestriction.isEmpty()) {

            // The operator and the value are each written only when set. A value without an
            // operator gives "ValueRestriction [value=5]", and an operator without a value leaves
            // a trailing ", ".
            if (valueRestriction.getOp() != null) {
                b.append("op=");
                b.append(valueRestriction.getOp());
                b.append(", ");
            }

            if (valueRestriction.getValue() != null) {
                b.append("value=");
                b.append(valueRestriction.getValue());
            }
        }

        b.append("]");

        return b.toString();
    }

    /*
        ThreatLvlRestriction
    */

    @NonNull
    public static String threatLvlRestrictionToString (@CheckForNull ThreatLvlRestriction threatLvlRestriction) {

        if (threatLvlRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("ThreatLvlRestriction [");

        if (!threatLvlRestriction.isEmpty()) {

            // Same layout as the state restrictions, with threat levels.
            if (threatLvlRestriction.getThreatLvls() != null) {
                b.append("threatLvls=");
                b.append(threatLvlRestriction.getThreatLvls());
                b.append(", ");
            }

            b.append("invert=");
            b.append(threatLvlRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    // State Record Classes

    /*
        CredStateRecord
    */

    @NonNull
    public static String credStateRecordToString (@CheckForNull CredStateRecord credStateRecord) {

        if (credStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("CredStateRecord[");

            b.append("unid=" + credStateRecord.getUnid());
            b.append(" version=" + credStateRecord.getVersion());

            b.append(" cred=");

            // The credential is written in CredRef form. "cred=" stays empty when none is set, and
            // the state is rendered by credStateToString.
            if (credStateRecord.getCred() != null) {
                b.append("" + new CredRef(credStateRecord.getCred()));
            }

            b.append(" credState=");

            if (credStateRecord.getCredState() != null) {
                b.append(Logging.credStateToString(credStateRecord.getCredState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        CredHolderStateRecord
    */

    @NonNull
    public static String credHolderStateRecordToString (@CheckForNull CredHolderStateRecord credHolderStateRecord) {

        if (credHolderStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("CredHolderStateRecord[");

            b.append("unid=" + credHolderStateRecord.getUnid());
            b.append(" version=" + credHolderStateRecord.getVersion());

            b.append(" credHolder=");

            if (credHolderStateRecord.getCredHolder() != null) {
                b.append("" + new CredHolderRef(credHolderStateRecord.getCredHolder()));
            }

            b.append(" credHolderState=");

            if (credHolderStateRecord.getCredHolderState() != null) {
                // The holder state is rendered through credStateToString, so its inner label reads
                // "CredState[...]".
                b.append(Logging.credStateToString(credHolderStateRecord.getCredHolderState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        ControlledAreaStateRecord
    */

    @NonNull
    public static String controlledAreaStateRecordToString (@CheckForNull ControlledAreaStateRecord controlledAreaStateRecord) {

        if (controlledAreaStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("ControlledAreaStateRecord[");

            b.append("unid=" + controlledAreaStateRecord.getUnid());
            b.append(" version=" + controlledAreaStateRecord.getVersion());

            b.append(" controlledArea=");

            if (controlledAreaStateRecord.getControlledArea() != null) {
                // The controlled area is written in ControlledAreaRef form; the occupancy state is
                // written by controlledAreaStateToString.
                b.append("" + new ControlledAreaRef(controlledAreaStateRecord.getControlledArea()));
            }

            b.append(" controlledAreaState=");

            if (controlledAreaStateRecord.getControlledAreaState() != null) {
                b.append(Logging.controlledAreaStateToString(controlledAreaStateRecord.getControlledAreaState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        DoorStateRecord
    */

    @NonNull
    public static String doorStateRecordToString (@CheckForNull DoorStateRecord doorStateRecord) {

        if (doorStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("DoorStateRecord[");

            b.append("unid=" + doorStateRecord.getUnid());
            b.append(" version=" + doorStateRecord.getVersion());

            b.append(" door=");

            if (doorStateRecord.getDoor() != null) {
                // The door is written in DoorRef form; its persistent state is written by
                // doorPersistentStateToString.
                b.append("" + new DoorRef(doorStateRecord.getDoor()));
            }

            b.append(" doorState=");

            if (doorStateRecord.getDoorState() != null) {
                b.append(Logging.doorPersistentStateToString(doorStateRecord.getDoorState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    // EVT CLASSES

    /*
        EvtModifiers
    */

    public static String evtModifiersToString (@CheckForNull EvtModifiers evtModifiers) {

        //-----
        // Check entry conditions.
        //-----

        if (evtModifiers == null) {
            return "null";
        }

        //-----
        // Add modifier flags.
        //-----

        final StringBuilder b = new StringBuilder();

        // getModifierSet() must be non-null; its contents decide which flags appear.
        final Set<EvtModifier> evtModifierSet = evtModifiers.getModifierSet();

        b.append("[");

        if (!evtModifierSet.isEmpty()) {

            boolean first = true;

            // Walks EvtModifier.values() and keeps the members of the set. Flags therefore appear
            // in enum order, joined by single spaces, whatever order the set has.
            for (EvtModifier evtModifier : EvtModifier.values()) {
                if (evtModifierSet.contains(evtModifier)) {
                    if (first) {
                        first = false;
                    } else {
                        b.append(" ");
                    }
                    b.append(evtModifier);
                }
            }
        }

        //-----
        // Add escort.
        //-----

        if (evtModifiers.getEscort() != null) {
            // The escort is appended after the flags with a leading space, so with no flags the
            // result reads "[ escort=...]".
            b.append(" escort=" + evtModifiers.getEscort());
        }

        //-----
        // Add credPresentation.
        //-----

        if (evtModifiers.getCredPresentation() != null) {
            // The credential presentation is appended last, in the same way.
            b.append(" credPresentation=" + evtModifiers.getCredPresentation());
        }

        //-----
        // Done.
        //-----

        b.append("]");

        return b.toString();
    }

    /*
        Color
    */

    public static String colorToString (@CheckForNull Color color) {

        // null gives "null" and an empty color gives "empty". Otherwise the HTML color string is
        // returned.
        if (color == null) {
            return "null";
        } else if (color.isEmpty()) {
            return "empty";
        } else {
            return color.toHtmlColorString();
        }
    }

    /*
        Evt
    */

    @NonNull
    public static String evtToString (@CheckForNull Evt evt) {

        //-----
        // Check entry conditions.
        //-----

        if (evt == null) {
            return "null";
        }

        //-----
        // Fetch associations.
        //-----

        final EvtCredRef evtCredRef = evt.getEvtCredRef();
        // All associations are read once up front; each becomes a piece that starts with a space,
        // or "" when absent.
        final EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
        final EvtKeypadCommandRef evtKeypadCommandRef = evt.getEvtKeypadCommandRef();
        final EvtPrivRef evtPrivRef = evt.getEvtPrivRef();
        final EvtSchedRef evtSchedRef = evt.getEvtSchedRef();
        final EvtHolRef evtHolRef = evt.getEvtHolRef();
        final EvtDevRef evtDevRef = evt.getEvtDevRef();
        final EvtDevRef evtControlledAreaRef = evt.getEvtControlledAreaRef();
        final EvtDevRef evtControllerRef = evt.getEvtControllerRef();
        final EvtDevRef evtElevatorFloorRef = evt.getEvtElevatorFloorRef();
        final EvtNodeRef evtNodeRef = evt.getEvtNodeRef();
        final EvtExternalSystemRef evtExternalSystemRef = evt.getEvtExternalSystemRef();
        final EvtPartitionRef evtPartitionRef = evt.getEvtPartitionRef();
        final EvtAccountRef evtAccountRef = evt.getEvtAccountRef();
        final EvtLocRef evtLocRef = evt.getEvtLocRef();

        final BigDecimal rawValue = evt.getRawValue();
        final BigDecimal cookedValue = evt.getCookedValue();
        final DoorModeType doorModeType = evt.getDoorModeType();
        final ThreatLvl threatLvl = evt.getThreatLvl();
        final EvtVideoClipRef evtVideoClipRef = evt.getEvtVideoClipRef();
        final EvtPolicyRef evtPolicyRef = evt.getEvtPolicyRef();

        //-----
        // Generate <event code> string.
        //-----

        String evtCodeStr = "";

        // The event code is always written, and sub-code and texts are added behind it.
        evtCodeStr = String.format(" code=%s", evt.getEvtCode());

        if (evt.getExternalEvtCodeText() != null) {
            // External code text, when present, follows the code in brackets.
            evtCodeStr = evtCodeStr + " [" + evt.getExternalEvtCodeText() + "]";
        }

        if (evt.getEvtSubCode() != null) {
            // The sub-code goes through deEscalate, so a sub-code whose name contains the
            // upper-case word ERROR is written as ERR*R.
            evtCodeStr = evtCodeStr + String.format(" subCode=%s", deEscalate(evt.getEvtSubCode()));
        }

        if (evt.getExternalSubCodeText() != null) {
            evtCodeStr = evtCodeStr + " [" + evt.getExternalSubCodeText() + "]";
        }

        // Modifiers are written only when their set is non-empty.
        if ((evt.getEvtModifiers() != null) && (!evt.getEvtModifiers().getModifierSet().isEmpty())) {
            evtCodeStr = evtCodeStr + " modifiers=" + Logging.evtModifiersToString(evt.getEvtModifiers());
        }

        //-----
        // Generate <event credential> string.
        //-----

        String evtCredRefStr = "";

        if (evtCredRef == null) {
            evtCredRefStr = "";
        } else {
            // The credential is shown by getNameOrDetails, not through evtCredRefToString.
            evtCredRefStr = String.format(" cred=[%s]", evtCredRef.getNameOrDetails());
        }

        //-----
        // Generate <event credential holder> string.
        //-----

        String evtCredHolderRefStr = "";

        if (evtCredHolderRef == null) {
            evtCredHolderRefStr = "";
        } else {
            // Last, first and middle names and the id number are separated by spaces inside one
            // bracket, and missing parts print "null".
            evtCredHolderRefStr =
                String.format(
                        " credHolder=[%s %s %s %s]",
                        evtCredHolderRef.getLast(),
                        evtCredHolderRef.getFirst(),
                        evtCredHolderRef.getMiddle(),
                        evtCredHolderRef.getIdNum());
        }

        //-----
        // Generate <event keypad command> string.
        //-----

        String evtKeypadCommandRefStr = "";

        if (evtKeypadCommandRef == null) {
            evtKeypadCommandRefStr = "";
        } else {
            evtKeypadCommandRefStr = String.format(" keypadCommand=[%s]", evtKeypadCommandRef.getName());
        }

        //-----
        // Generate <event priv> string.
        //-----

        String evtPrivRefStr = "";

        if (evtPrivRef == null) {
            evtPrivRefStr = "";
        } else {
            evtPrivRefStr = String.format(" priv=[%s]", evtPrivRef.getName());
        }

        //-----
        // Generate <event sched> string.
        //-----

        String evtSchedRefStr = "";

        if (evtSchedRef == null) {
            evtSchedRefStr = "";
        } else {
            evtSchedRefStr = String.format(" sched=[%s]", evtSchedRef.getName());
        }

        //-----
        // Generate <event hol> string.
        //-----

        String evtHolRefStr = "";

        if (evtHolRef == null) {
            evtHolRefStr = "";
        } else {
            evtHolRefStr = String.format(" hol=[%s]", evtHolRef.getName());
        }

        //-----
        // Generate <event dev> string.
        //-----

        String evtDevRefStr = "";

        if (evtDevRef == null) {
            evtDevRefStr = "";
        } else {
            // The device is written by EvtDevRef's own toString; the controller, controlled area
            // and elevator floor below are written the same way.
            evtDevRefStr = String.format(" dev=%s", evtDevRef);
        }

        //-----
        // Generate <event controller> string.
        //-----

        String evtControllerRefStr = "";

        if (evtControllerRef == null) {
            evtControllerRefStr = "";
        } else {
            evtControllerRefStr = String.format(" controller=%s", evtControllerRef);
        }

        //-----
        // Generate <event controlled area> string.
        //-----

        String evtControlledAreaRefStr = "";

        if (evtControlledAreaRef == null) {
            evtControlledAreaRefStr = "";
        } else {
            evtControlledAreaRefStr = String.format(" controlledArea=%s", evtControlledAreaRef);
        }

        //-----
        // Generate <event elevator floor> string.
        //-----

        String evtElevatorFloorRefStr = "";

        if (evtElevatorFloorRef == null) {
            evtElevatorFloorRefStr = "";
        } else {
            evtElevatorFloorRefStr = String.format(" elevatorFloor=%s", evtElevatorFloorRef);
        }

        //-----
        // Generate <event node> string.
        //-----

        String evtNodeRefStr = "";

        if (evtNodeRef == null) {
            evtNodeRefStr = "";
        } else {
            // Node, external system, partition, account, location and policy are each shown by
            // name only.
            evtNodeRefStr = String.format(" node=[%s]", evtNodeRef.getName());
        }

        //-----
        // Generate <event external system> string.
        //-----

        String evtExternalSystemRefStr = "";

        if (evtExternalSystemRef == null) {
            evtExternalSystemRefStr = "";
        } else {
            evtExternalSystemRefStr = String.format(" externalSystem=[%s]", evtExternalSystemRef.getName());
        }

        //-----
        // Generate <event partition> string.
        //-----

        String evtPartitionRefStr = "";

        if (evtPartitionRef == null) {
            evtPartitionRefStr = "";
        } else {
            evtPartitionRefStr = String.format(" partition=[%s]", evtPartitionRef.getName());
        }

        //-----
        // Generate <event account> string.
        //-----

        String evtAccountRefStr = "";

        if (evtAccountRef == null) {
            evtAccountRefStr = "";
        } else {
            evtAccountRefStr = String.format(" account=[%s]", evtAccountRef.getName());
        }

        //-----
        // Generate <location> string.
        //-----

        String evtLocRefStr = "";

        if (evtLocRef == null) {
            evtLocRefStr = "";
        } else {
            evtLocRefStr = String.format(" loc=[%s]", evtLocRef.getName());
        }

        //-----
        // Generate <event policy> string.
        //-----

        String evtPolicyRefStr = "";

        if (evtPolicyRef == null) {
            evtPolicyRefStr = "";
        } else {
            evtPolicyRefStr = String.format(" policy=[%s]", evtPolicyRef.getName());
        }

        //-----
        // Generate <hw/dbTime> string.
        //-----

        String timeStr = "";

        final StringFormatter stringFormatter = StringFormatter.INSTANCE;

        // A single " hw/dbTime=[t]" is written when both times are null or compare equal.
        // Otherwise both are written, e.g. " hwTime=[t1] dbTime=[t2]" when the database time
        // differs.
        if (((evt.getHwTime() == null) &&
            (evt.getDbTime() == null)) ||
            (((evt.getHwTime() != null) &&
                (evt.getDbTime() != null)) &&
                (evt.getHwTime().compareTo(evt.getDbTime()) == 0))) {
            timeStr = String.format(
                    " hw/dbTime=[%s]",
                    stringFormatter.formatDateTime(evt.getHwDateTime()));
        } else {
            timeStr = String.format(
                    " hwTime=[%s] dbTime=[%s]",
                    stringFormatter.formatDateTime(evt.getHwDateTime()),
                    stringFormatter.formatDateTime(evt.getDbDateTime()));
        }

        //-----
        // Generate <data> string.
        //-----

        String dataStr = "";

        if (evt.getData() == null) {
            dataStr = "";
        } else {
            dataStr = String.format(" data=[%s]", evt.getData());
        }

        //-----
        // Generate <seqNo> string.
        //-----

        String seqNoStr = "";

        if (evt.getSeqNo() == null) {
            seqNoStr = "";
        } else {
            // The sequence number is left out when null.
            seqNoStr = String.format(" seqNo=%d", evt.getSeqNo());
        }

        //-----
        // Generate <rawValue> string.
        //-----

        String rawValueStr = "";

        if (rawValue == null) {
            rawValueStr = "";
        } else {
            rawValueStr = String.format(" rawValue=%s", rawValue.toString());
        }

        //-----
        // Generate <cookedValue> string.
        //-----

        String cookedValueStr = "";

        if (cookedValue == null) {
            cookedValueStr = "";
        } else {
            cookedValueStr = String.format(" cookedValue=%s", cookedValue.toString());
        }

        //-----
        // Generate <doorModeType> string.
        //-----

        String doorModeTypeStr = "";

        if (doorModeType == null) {
            doorModeTypeStr = "";
        } else {
            doorModeTypeStr = String.format(" doorModeType=%s", doorModeType);
        }

        //-----
        // Generate <threatLvl> string.
        //-----

        String threatLvlStr = "";

        if (threatLvl == null) {
            threatLvlStr = "";
        } else {
            threatLvlStr = String.format(" threatLvl=%s", threatLvl);
        }

        //-----
        // Generate <videoClip> string.
        //-----

        String evtVideoClipRefStr = "";

        if (evtVideoClipRef == null) {
            evtVideoClipRefStr = "";
        } else {
            evtVideoClipRefStr =
                String.format(
                        " videoClipUnid=[%s] videoClipPath=[%s] videoClipClipId=[%s]",
                        evtVideoClipRef.getUnid(),
                        evtVideoClipRef.getPath(),
                        evtVideoClipRef.getClipId());
        }

        //-----
        // Generate <priority> string.
        //-----

        String priorityStr = "";

        // A priority of 0 is left out, so only non-zero priorities appear.
        if (evt.getPriority() == 0) {
            priorityStr = "";
        } else {
            priorityStr = String.format(" priority=%d", evt.getPriority());
        }

        //-----
        // Generate <severity> string.
        //-----

        String severityStr = "";

        if (evt.getSeverity() == null) {
            severityStr = "";
        } else {
            severityStr = String.format(" severity=%s", evt.getSeverity());
        }

        //-----
        // Generate <evtGroup> string.
        //-----

        String evtGroupStr = "";

        if (evt.getEvtGroupRef() == null) {
            evtGroupStr = "";
        } else {
            evtGroupStr = String.format(" evtGroup=[%s]", evt.getEvtGroupRef().getName());
        }

        //-----
        // Generate <fgColor> string.
        //-----

        String fgColorStr = "";

        // Null or empty colors are left out, so the "empty" text of colorToString never appears in
        // an event line.
        if ((evt.getFgColor() == null) || (evt.getFgColor().isEmpty())) {
            fgColorStr = "";
        } else {
            fgColorStr = String.format(" fgColor=%s", Logging.colorToString(evt.getFgColor()));
        }

        //-----
        // Generate <bgColor> string.
        //-----

        String bgColorStr = "";

        if ((evt.getBgColor() == null) || (evt.getBgColor().isEmpty())) {
            bgColorStr = "";
        } else {
            bgColorStr = String.format(" bgColor=%s", Logging.colorToString(evt.getBgColor()));
        }

        //-----
        // Generate <externalId> string.
        //-----

        String externalIdStr = "";

        // This is the last piece. The return below joins all pieces in a fixed order, priority and
        // severity first and externalId last, after "Evt [unid=N"; the format needs one
        // placeholder per piece.
        if (evt.getExternalId() == null) {
            externalIdStr = "";
        } else {
            externalIdStr = String.format(" externalId=%s", evt.getExternalId());
        }

        //-----
        // Return result.
        //-----

        return String.format(
                "%s [unid=%d%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s]",
                "Evt",
                evt.getUnid(),
                priorityStr,
                severityStr,
                evtGroupStr,
                fgColorStr,
                bgColorStr,
                evtCodeStr,
                evtDevRefStr,
                evtControllerRefStr,
                evtControlledAreaRefStr,
                evtElevatorFloorRefStr,
                evtNodeRefStr,
                evtExternalSystemRefStr,
                evtPartitionRefStr,
                evtAccountRefStr,
                evtLocRefStr,
                evtCredRefStr,
                evtCredHolderRefStr,
                evtKeypadCommandRefStr,
                evtPrivRefStr,
                evtSchedRefStr,
                evtHolRefStr,
                evtPolicyRefStr,
                timeStr,
                dataStr,
                seqNoStr,
                rawValueStr,
                cookedValueStr,
                doorModeTypeStr,
                threatLvlStr,
                evtVideoClipRefStr,
                externalIdStr);
    }


    @NonNull
    public static String auditToString(@CheckForNull Audit audit) {
        if (audit == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        EvtCredRef evtCredRef = audit.getEvtCredRef();
        EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
        EvtNodeRef evtNodeRef = audit.getEvtNodeRef();
        EvtPartitionRef evtPartitionRef = audit.getEvtPartitionRef();
        EvtAccountRef evtAccountRef = audit.getEvtAccountRef();

        // The description starts with the audit type.
        String descriptionStr = " " + audit.getType();

        // Three audit types add details after a cast through ObjectModel.proxySafeCast: change
        // type and object ref, action type and device, or mail code and subject. Other types keep
        // only the type.
        switch (audit.getType()) {
        case DB_CHANGE:
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(audit, DbChangeAudit.class);
            descriptionStr += " " + dbChangeAudit.getChangeType() + " " + dbChangeAudit.getObjRef();
            break;
        case DEV_ACTION:
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(audit, DevActionAudit.class);
            descriptionStr += " " + devActionAudit.getDevActionType() + " " + devActionAudit.getEvtDevRef();
            break;
        case MAIL:
            MailAudit mailAudit = ObjectModel.proxySafeCast(audit, MailAudit.class);
            descriptionStr += " " + mailAudit.getMailAuditCode() + " " + mailAudit.getSubject();
            break;
        default:
            break;
        }
        // Each optional piece starts with a space or is empty when absent, the same convention as
        // evtToString.
        String evtCredRefStr = evtCredRef == null ? "" : String.format(" cred=[%s]", evtCredRef.getNameOrDetails());
        String evtCredHolderRefStr = evtCredHolderRef == null ? "" : String.format(" credHolder=[%s %s %s %s]",
            evtCredHolderRef.getLast(), evtCredHolderRef.getFirst(), evtCredHolderRef.getMiddle(),
            evtCredHolderRef.getIdNum());
        String evtNodeRefStr = evtNodeRef == null ? "" : String.format(" node=[%s]", evtNodeRef.getName());
        String evtPartitionRefStr = evtPartitionRef == null ? "" :
            String.format(" partition=[%s]", evtPartitionRef.getName());
        String evtAccountRefStr = evtAccountRef == null ? "" : String.format(" account=[%s]", evtAccountRef.getName());
        StringFormatter stringFormatter = StringFormatter.INSTANCE;
        String timeStr = String.format(" dbTime=[%s]", stringFormatter.formatDateTime(audit.getHwDateTime()));

        // The pieces are appended in fixed order: unid, description, node, partition, account,
        // credential, holder, time.
        b.append("Audit [unid=" + audit.getUnid());
        b.append(descriptionStr);
        b.append(evtNodeRefStr);
        b.append(evtPartitionRefStr);
        b.append(evtAccountRefStr);
        b.append(evtCredRefStr);
        b.append(evtCredHolderRefStr);
        b.append(timeStr);
        return b.toString();
    }

    @NonNull
    public static String hostGrantConfigToString(@CheckForNull HostGrantConfig c) {
        if (c == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("HostGrantConfig [");
        builder.append("enabled=");
        builder.append(c.isEnabled());
        builder.append(", ");
        // Timeout, LDAP configuration and fallback mode appear only when set; each of the first
        // two is followed by ", ".
        if (c.getTimeout() != null) {
            builder.append("timeout=");
            builder.append(c.getTimeout());
            builder.append(", ");
        }
        if (c.getLdapHostGrantConfig() != null) {
            builder.append("ldapHostGrantConfig=");
            builder.append(c.getLdapHostGrantConfig());
            builder.append(", ");
        }
        if (c.getFallbackMode() != null) {
            builder.append("fallbackMode=");
            builder.append(c.getFallbackMode());
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String controllerConfigToString(@CheckForNull ControllerConfig c) {
        if (c == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ControllerConfig[");
        b.append("unid=" + c.getUnid());
        b.append(" hostGrantConfig=");
        // The host grant settings are rendered in full inside the controller line.
        b.append(hostGrantConfigToString(c.getHostGrantConfig()));
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devActionAssertionConditionsToString(@CheckForNull DevActionAssertionConditions c) {
        if (c == null) {
            return "null";
        }
        // An empty condition set gives "empty".
        if (c.isEmpty()) {
            return "empty";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevActionAssertionConditions[");
        if (c.getDurationSecsExpression() != null) {
            // The duration is rendered through intExpressionToString, e.g.
            // "durationSecs=CONSTANT[30]"; the policy priority follows with a leading space.
            b.append("durationSecs=" + intExpressionToString(c.getDurationSecsExpression()));
        }
        if (c.getPolicyPriority() != null) {
            b.append(" policyPriority=" + c.getPolicyPriority());
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String actuatorPulseDevActionParamsToString(@CheckForNull ActuatorPulseDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Only the pulse length in milliseconds is written.
        return "ActuatorPulseDevActionParams[pulseMillis=" + p.getPulseMillis() + "]";
    }

    @NonNull
    public static String assertionConditionsDevActionParamsToString(@CheckForNull AssertionConditionsDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Wraps the assertion conditions formatter, so empty conditions show as "empty".
        return "AssertionConditionsDevActionParams[assertionConditions="
                + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String credStateResetDevActionParamsToString(@CheckForNull CredStateResetDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // The credential expression comes first, followed by each reset flag.
        return "CredStateResetDevActionParams[credExpression=" + credExpressionToString(p.getCredExpression())
                + " resetDevsAndDates=" + p.isResetDevsAndDates() + " resetUseCount=" + p.isResetUseCount()
                + " freeApbPass=" + p.getFreeApbPass() + " resetConsecutivePinErrors="
                + p.isResetConsecutivePinErrors() + " resetConsecutiveAccessDenieds="
                + p.isResetConsecutiveAccessDenieds() + "]";
    }

    @NonNull
    public static String credHolderStateResetDevActionParamsToString(@CheckForNull CredHolderStateResetDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Same as the credential reset, but for holders.
        return "CredHolderStateResetDevActionParams[credHolderExpression="
                + credHolderExpressionToString(p.getCredHolderExpression()) + " resetDevsAndDates="
                + p.isResetDevsAndDates() + " resetUseCount=" + p.isResetUseCount() + " freeApbPass="
                + p.getFreeApbPass() + " resetConsecutivePinErrors=" + p.isResetConsecutivePinErrors()
                + " resetConsecutiveAccessDenieds=" + p.isResetConsecutiveAccessDenieds() + "]";
    }

    @NonNull
    public static String doorModeDevActionParamsToString(@CheckForNull DoorModeDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // The door mode is written in short form, together with the default-reset flag and the
        // conditions.
        return "DoorModeDevActionParams[resetToDefault=" + p.isResetToDefault() + " doorMode="
                + doorModeToString(p.getDoorMode()) + " assertionConditions="
                + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String threatLvlDevActionParamsToString(@CheckForNull ThreatLvlDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Threat level, default-reset flag and assertion conditions.
        return "ThreatLvlDevActionParams[resetToDefault=" + p.isResetToDefault() + " threatLvl=" + p.getThreatLvl()
                + " assertionConditions=" + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String schedOverrideDevActionParamsToString(@CheckForNull SchedOverrideDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // The schedule expression and the indefinite flag.
        return "SchedOverrideDevActionParams[schedExpression=" + schedExpressionToString(p.getSchedExpression())
                + " indefinite=" + p.isIndefinite() + "]";
    }

    @NonNull
    public static String policyTriggerDevActionParamsToString(@CheckForNull PolicyTriggerDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Only the policy expression is written.
        return "PolicyTriggerDevActionParams[policyExpression=" + policyExpressionToString(p.getPolicyExpression())
                + "]";
    }

    @NonNull
    public static String setPolicyVariableDevActionParamsToString(@CheckForNull SetPolicyVariableDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // The variable name and value, as they are.
        return "SetPolicyVariableDevActionParams[variableName=" + p.getVariableName() + " variableValue="
                + p.getVariableValue() + "]";
    }

    @NonNull
    public static String devActionParamsToString(@CheckForNull DevActionParams p) {
        if (p == null) {
            return "null";
        }
        // Dispatches on getType() and casts to the matching concrete class. For example, DOOR_MODE
        // is cast to DoorModeDevActionParams and rendered by doorModeDevActionParamsToString.
        // Types without a case fall to the default and show only the type.
        switch (p.getType()) {
        case ACTUATOR_PULSE:
            return actuatorPulseDevActionParamsToString(ObjectModel
                .proxySafeCast(p, ActuatorPulseDevActionParams.class));
        case DOOR_MODE:
            return doorModeDevActionParamsToString(ObjectModel.proxySafeCast(p, DoorModeDevActionParams.class));
        case THREAT_LVL:
            return threatLvlDevActionParamsToString(ObjectModel.proxySafeCast(p, ThreatLvlDevActionParams.class));
        case SCHED_OVERRIDE:
            return schedOverrideDevActionParamsToString(ObjectModel.proxySafeCast(p,
                SchedOverrideDevActionParams.class));
        case CRED_STATE_RESET:
            return credStateResetDevActionParamsToString(ObjectModel
                .proxySafeCast(p, CredStateResetDevActionParams.class));
        case CRED_HOLDER_STATE_RESET:
            return credHolderStateResetDevActionParamsToString(ObjectModel.proxySafeCast(p,
                CredHolderStateResetDevActionParams.class));
        case POLICY_TRIGGER:
            return policyTriggerDevActionParamsToString(ObjectModel.proxySafeCast(p,
                PolicyTriggerDevActionParams.class));
        case SET_POLICY_VARIABLE:
            return setPolicyVariableDevActionParamsToString(ObjectModel.proxySafeCast(p,
                SetPolicyVariableDevActionParams.class));
        case ASSERTION_CONDITIONS:
            return assertionConditionsDevActionParamsToString(ObjectModel.proxySafeCast(p,
                AssertionConditionsDevActionParams.class));
        default:
            return "DevActionParams[type=" + p.getType() + "]";
        }
    }

    @NonNull
    public static String devActionPolicyActionToString(@CheckForNull DevActionPolicyAction a) {
        if (a == null) {
            return "null";
        }
        // Action type, parameters through the dispatcher above, and the target device expression.
        return "DevActionPolicyAction[devActionType=" + a.getDevActionType() + " devActionParams="
                + devActionParamsToString(a.getDevActionParams()) + " devExpression="
                + devExpressionToString(a.getDevExpression()) + "]";
    }

    @NonNull
    public static String evtPolicyActionToString(@CheckForNull EvtPolicyAction a) {
        if (a == null) {
            return "null";
        }
        // The device expression, then every code, sub-code, text and data field, with unset ones
        // printed as "null".
        return "EvtPolicyAction[devExpression=" + devExpressionToString(a.getDevExpression()) + " evtCode="
                + a.getEvtCode() + " externalEvtCodeId=" + a.getExternalEvtCodeId() + " externalEvtCodeText="
                + a.getExternalEvtCodeText() + " evtSubCode=" + a.getEvtSubCode() + " externalSubCodeId="
                + a.getExternalSubCodeId() + " externalSubCodeText=" + a.getExternalSubCodeText() + " data="
                + a.getData() + "]";
    }

    @NonNull
    public static String boundKeypadCommandParameterToString(@CheckForNull BoundKeypadCommandParameter p) {
        if (p == null) {
            return "null";
        }
        // Reads the public fields directly and prints every one, null or not.
        return "BoundKeypadCommandParameter[type=" + p.type + " units=" + p.units + " devType=" + p.devType
                + " keyString=" + p.keyString + " numericValue=" + p.numericValue + " variableBindingByRef="
                + p.variableBindingByRef + "]";
    }

    @NonNull
    public static String boundKeypadCommandParametersToString(@CheckForNull BoundKeypadCommandParameters p) {
        if (p == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("BoundKeypadCommandParameters[");
        // Each entry is written as "[key->param]" in the map's iteration order, with no separator
        // between entries.
        for (Map.Entry<KeypadCommandParameterType, BoundKeypadCommandParameter> e : p.map.entrySet()) {
            b.append("[" + String.valueOf(e.getKey()) + "->" + boundKeypadCommandParameterToString(e.getValue()) + "]");
        }
        b.append("]");
        return b.toString();
    }

    public static String derivedDoorAccessRestrictionsToString(@CheckForNull DerivedDoorAccessRestrictions r) {
        // The top level is indented by a single space.
        return derivedDoorAccessRestrictionsToString(r, " ");
    }

    @NonNull
    public static String derivedDoorAccessRestrictionsToString(@CheckForNull DerivedDoorAccessRestrictions r,
            String indent) {
        // Every result, including null and empty, starts with a newline plus the indent, so each
        // nested restriction begins on its own line.
        if (r == null) {
            return "\n" + indent + "null";
        }
        if (r.isEmpty()) {
            return "\n" + indent + "empty";
        }
        StringBuilder b = new StringBuilder();
        b.append("\n");
        b.append(indent);
        b.append("DerivedDoorAccessRestrictions[");
        // The schedule restriction is written only when present and non-empty; effective and
        // expiry dates follow only when set.
        if (r.schedRestriction != null && !r.schedRestriction.isEmpty()) {
            b.append("schedRestriction=" + schedRestrictionToString(r.schedRestriction));
        }
        if (r.effective != null) {
            b.append(" effective=" + r.effective);
        }
        if (r.expires != null) {
            b.append(" expires=" + r.expires);
        }
        if (r.exclusionEffective != null) {
            b.append(" exclusionEffective=" + r.exclusionEffective);
        }
        if (r.exclusionExpires != null) {
            b.append(" exclusionExpires=" + r.exclusionExpires);
        }
        if (r.doorAccessModifiers != null && !r.doorAccessModifiers.isEmpty()) {
            b.append(" doorAccessModifiers=" + doorAccessModifiersToString(r.doorAccessModifiers));
        }
        // orSubRestrictions is always written, because it says how the sub-restrictions combine.
        b.append(" orSubRestrictions=" + r.orSubRestrictions);
        if (r.subRestrictions != null && !r.subRestrictions.isEmpty()) {
            b.append(" subRestrictions=[");
            for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
                // The recursion adds one space of indent per level: top " ", children "  ",
                // grandchildren "   ". Each sub-restriction is followed by a space.
                b.append(derivedDoorAccessRestrictionsToString(sub, indent + " "));
                b.append(" ");
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String repeatingPulsePatternToString(@CheckForNull RepeatingPulsePattern p) {
        if (p == null) {
            return "null";
        }
        // An empty pattern is written as "[Empty]", unlike the plain "empty" used elsewhere.
        if (p.isEmpty()) {
            return "[Empty]";
        }
        // All four timing fields are always written.
        return "RepeatingPulsePattern [pulseSpacing=" + p.getPulseSpacing() + ", subPulsesPerPulse="
                + p.getSubPulsesPerPulse() + ", subPulseWidth=" + p.getSubPulseWidth() + ", subPulseSpacing="
                + p.getSubPulseSpacing() + "]";
    }

    @NonNull
    public static String sendToExternalSystemPolicyActionToString(@CheckForNull SendToExternalSystemPolicyAction a) {
        if (a == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SendToExternalSystemPolicyAction [");
        // The destination device is written in DevRef form. Content specifier, format and message
        // appear only when set.
        if (a.getDestinationDev() != null) {
            b.append(" destinationDev=" + new DevRef(a.getDestinationDev()));
        }
        if (a.getContentSpecifier() != null) {
            b.append(" contentSpecifier=" + a.getContentSpecifier());
        }
        if (a.getEvtFormat() != null) {
            b.append(" evtFormat=" + a.getEvtFormat());
        }
        if (a.getMessage() != null) {
            b.append(" message=" + a.getMessage());
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devDiscoveryResultToString(@CheckForNull DevDiscoveryResult r) {
        if (r == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("DevDiscoveryResult [");
        // Each present field is followed by ", ", except the device written last.
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        if (r.getName() != null) {
            builder.append("name=");
            builder.append(r.getName());
            builder.append(", ");
        }
        if (r.getDevType() != null) {
            builder.append("devType=");
            builder.append(r.getDevType());
            builder.append(", ");
        }
        if (r.getDevSubType() != null) {
            builder.append("devSubType=");
            builder.append(r.getDevSubType());
            builder.append(", ");
        }
        if (r.getDevMod() != null) {
            builder.append("devMod=");
            builder.append(r.getDevMod());
            builder.append(", ");
        }
        if (r.getDevPlatform() != null) {
            builder.append("devPlatform=");
            builder.append(r.getDevPlatform());
            builder.append(", ");
        }
        if (r.getDevUse() != null) {
            builder.append("devUse=");
            builder.append(r.getDevUse());
            builder.append(", ");
        }
        if (r.getHostAddresses() != null) {
            builder.append("hostAddresses=");
            builder.append(r.getHostAddresses());
            builder.append(", ");
        }
        if (r.getDev() != null) {
            builder.append("dev=");
            builder.append(evtDevRefToString(r.getDev()));
        }
        builder.append("]");
        return builder.toString();
    }

    @NonNull
    public static String generalPrivRestrictionToString(@CheckForNull GeneralPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralPrivRestriction[");
        boolean space = false;
        // Three parts, privilege types, specific privileges and lookup, each only when present and
        // non-empty.
        if (r.getPrivTypeRestriction() != null && !r.getPrivTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("privTypeRestriction=");
            b.append(privTypeRestrictionToString(r.getPrivTypeRestriction()));
            space = true;
        }
        if (r.getSpecificPrivRestriction() != null && !r.getSpecificPrivRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("specificPrivRestriction=");
            b.append(specificPrivRestrictionToString(r.getSpecificPrivRestriction()));
            space = true;
        }
        if (r.getLookupPrivRestriction() != null && !r.getLookupPrivRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("lookupPrivRestriction=");
            b.append(lookupPrivRestrictionToString(r.getLookupPrivRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }


    public static String accountLicenseToString (@CheckForNull AccountLicense a)
    {
        // Unid, version, comments, account and trial date appear only when set. Bundles and
        // licensed quantities are always written.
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
            // The account is written in AccountRef form.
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
        // Same layout as the other overload.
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
            // The account is written by its own toString, not wrapped in an AccountRef.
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
        // Every field is written, including the system fingerprint in single quotes.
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
        // The whole walk is skipped unless debug logging is on, so the interfaces are not
        // enumerated otherwise.
        if (logger.isDebugEnabled()) {
            logger.debug ("Available network interfaces:");
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // One debug line per interface, written by displayInterfaceInformation.
            for (NetworkInterface networkInterface : Collections.list (networkInterfaces)) {
                displayInterfaceInformation (logger, networkInterface);
            }
            logger.debug ("End available network interfaces.");
        }
    }


    public static void displayInterfaceInformation(Logger logger, NetworkInterface networkInterface) throws SocketException {
        if (logger.isDebugEnabled()) {
            StringBuilder b = new StringBuilder();
            // The hardware address is shown as hex, or left blank when the interface reports none.
            b.append(String.format(" DisplayName=%s Name=%s HardwareAddress=%s: ",
                    networkInterface.getDisplayName (),
                    networkInterface.getName (),
                    networkInterface.getHardwareAddress() == null ? "" : Bytes.toHexString (networkInterface.getHardwareAddress())));
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            int i = 0;
            // Addresses follow as "[ClassName: address]", separated by single spaces.
            for (InetAddress inetAddress : Collections.list (inetAddresses)) {
                // separate multiple network interface addresses with space for readability
                if (i > 0) {
                    b.append(" ");
                }
                b.append(String.format("[%s: %s]", inetAddress.getClass ().getSimpleName (), inetAddress));
                i++;
            }
            // The builder is passed as the message object, and the logger turns it into text.
            logger.debug (b);
        }
    }


    public static String getHostname() throws UnknownHostException {
        // Resolves the local host name; an UnknownHostException reaches the caller.
        InetAddress addr = InetAddress.getLocalHost();
        return addr.getHostName();
    }


    public static void logBasicSystemInfo (Logger logger)
    {
        // hostname
        try {
            // A hostname failure is logged as an error, and the remaining information is still
            // written.
            logger.info(String.format("Hostname: %s", getHostname ()));
        }
        catch (Exception e) {
            logger.error(e, e);
        }

        // Default time zone
        final String tz = DateTimeZone.getDefault().getID();
        // Joda's default zone, normally the JVM default.
        logger.info(String.format("Time zone: %s", tz));
        // The native time zone and date are logged only on Linux.
        if (Linux.isLinux()) {
            logNativeTimeZone (logger);
            logNativeDate (logger);
        }

        // maximum memory configuration / availability (this is where the java -Xmx setting is reflected)
        long max = Runtime.getRuntime ().maxMemory ();
        // maxMemory reflects the -Xmx limit and is written with byte units.
        logger.info(String.format("Max memory: %s", StringFormatter.INSTANCE.toBytesWithUnitsStr (max)));

        // Default Java Locale
        logger.info(String.format("Default Java Locale: %s", Locale.getDefault()));
    }


    public static void logNodeInfo(Z9DaemonConfig config, Logger logger) {

        // Node id, name, uuid
        //
        StringBuilder b = new StringBuilder ();
        // Each known part is followed by a space. The Node line is logged only when at least one
        // part exists.
        if (config.getNodeConfig().getNodeId() != null) {
            b.append(String.format ("id=%s ", config.getNodeConfig().getNodeId ()));
        }
        if (config.getNodeConfig().getNodeName() != null) {
            b.append(String.format ("name='%s' ", config.getNodeConfig().getNodeName ()));
        }
        if (config.getNodeConfig().getNodeUuid() != null) {
            b.append(String.format ("uuid=%s ", config.getNodeConfig().getNodeUuid ()));
        }
        // A blank service tag is treated like a missing one.
        if (!NullSafe.isNullOrBlank(config.getNodeConfig ().getServiceTag ())) {
            b.append(String.format ("serviceTag=%s ", config.getNodeConfig ().getServiceTag ()));
        }
        if (b.length () > 0) {
            logger.info("Node: " + b);
        }

        // language / locale
        //
        String language = config.getNodeConfig().getDefaultLocaleId();
        // change null to non-null default
        if (language == null) { language = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage(); }
        // Without a configured locale id, the default locale's language is logged.
        logger.info(String.format("Language: %s", language));
    }


    /**
     * Log a banner message to stand out.
     */
    public static void banner (Logger logger, String message)
    {
        // A blank line, a rule, the message, a rule and a blank line, all at info level.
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
        // Same frame, with one info line per message.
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
        // Returns early when debug is off, so none of the five lines is built.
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
        // Writes the same frame to standard output, bypassing the logging system.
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
        // Each call builds a new default validator factory.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        // The facade gets the possibly null logger; the third argument to validate is null.
        ValidationFacade validationFacade = new ValidationFacade(logger);
        Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> pair = validationFacade.validate(val, validator, null);
        Set<ConstraintViolation<Object>> violations = pair.getLeft();
        // Each violation is logged as a warning with class, property path and message when a
        // logger is present.
        for (ConstraintViolation<Object> violation : violations) {
            if (logger != null) {
                logger.warn(String.format("Validation error: %s: %s: %s%n", val.getClass().getSimpleName(), violation.getPropertyPath(), violation.getMessage()));
            }
        }
        // The violation count is returned even when logger is null and nothing was logged; 0 means
        // the object passed.
        return violations.size();
    }


    public static void logNativeTimeZone(Logger logger) {
        try {
            // Reads the native zone. A null zone is logged as a warning, and any exception is
            // logged as a warning without being rethrown.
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
            // Logs the native date string; any exception is logged as a warning and not rethrown.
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
        // The Joda DateTime uses the default zone. With a UTC default, 0 gives "0
        // (1970-01-01T00:00:00.000Z)".
        return millis + " (" + new DateTime(millis) + ")";
    }


    /**
     * Often a given property should be redacted in log messages, to avoid including potentially
     * sensitive info that would otherwise persist into log files.
     */
    public static boolean censorProperty (String property) {
        if (property == null) { return false; }
        // The match is a case-insensitive substring match: "dbPassword" and "clientSecret" return
        // true, "username" returns false, and null returns false.
        String propertyLowerCase = property.toLowerCase();
        if (propertyLowerCase.contains("password")
                || propertyLowerCase.contains("credentials")
                || propertyLowerCase.contains("secret")) {
            return true;
        }
        return false;
    }


    static boolean censorArg (String arg) {
    	if (arg == null) { return false; }
    	String argLowerCase = arg.toLowerCase();
	    // A broader match than censorProperty. "pass" also matches "passphrase", and "authtoken"
	    // is checked as well; "--AuthToken" returns true.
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
	    if (args == null) { return "null"; }
		// Works on a copy, so the caller's array is left unchanged.
		String[] argsCopy = new String[args.length];
        for (int i = 0; i < args.length; i++) {
        	// Only the element after a matching one is masked, and the matching element is copied
        	// as it is. ["--password","x","--port","80"] becomes
        	// ["--password","********","--port","80"].
        	if (i > 0 && censorArg (args[i - 1])) {
        		argsCopy[i] = "********";
        	}
        	else {
        		argsCopy[i] = args[i];
        	}
        }
		// The copy is joined by Strings.arrayToString.
		return Strings.arrayToString(argsCopy);
	}


    public static String toRefString (@CheckForNull Object o) {
        if (o == null) { return "null"; }

        // Dispatches by runtime type; the casts make the compiler pick the IntUnique or LongUnique
        // overload. Other types give "SimpleNameRef [?]".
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

        // Devices pick a ref class by device type.
        if (o instanceof Dev) {

            Dev dev = (Dev) o;
            DevType devType = dev.getDevType ();
            // A device without a type falls back to the generic DevRef and logs a warning.
            if (devType == null) {
                String result = new DevRef ((Dev) o).toString ();
                logger.warn (logPrefix (o) + "toRefString: no devType for: " + result );
                return result;
            }
            // Each case casts through ObjectModel.proxySafeCast to the concrete class, e.g. DOOR
            // gives a DoorRef. Types without a case use DevRef.
            switch (devType) {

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
            // The identity hash is appended, which tells apart separate in-memory instances whose
            // ref text is the same.
            return new CredRef ((Cred) o) + " " + System.identityHashCode (o);
        }

        if (o instanceof CredHolder) {
            return new CredHolderRef ((CredHolder) o) + " " + System.identityHashCode (o);
        }

        // The remaining types are checked in order, and the first match chooses its ref class.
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

        // Types not matched above fall back to a generic ObjRef.
        if (o instanceof ExternalSystem) {
            return new ExternalSystemRef ((ExternalSystem) o).toString ();
        }

        // If we really don't know the refString just give somewhat as useful as possible:
        return new ObjRef<> (o).toString ();
    }


    public static String toRefString (@CheckForNull LongUnique o) {
        if (o == null) { return "null"; }

        // An incident gives an EvtIncidentRef. Other types give "SimpleNameRef [unid=N]".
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
        // Returns a null reference, not "null", for null.
        if (obj == null) {
            return null;
        }
        // The replacement covers every occurrence and is case-sensitive: "ERROR_X" becomes
        // "ERR*R_X", while "error" is left unchanged.
        return obj.toString().replace ("ERROR", "ERR*R");
    }
}
