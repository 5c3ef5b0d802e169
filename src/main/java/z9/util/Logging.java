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

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {
    private static final Logger logger = LogManager.getLogger(Logging.class);

    private static final int MAX_COLLECTION_ITEMS_LOGGED = 10;

    private static final String DOOR_ACCESS_TIME_RESTRICTIONS_NEWLINE = "\n";

    private Logging() {
    }

    public static void redirectJulLogging() {
        // redirect all JUL messages to SLF4J
        final java.util.logging.LogManager lm = java.util.logging.LogManager.getLogManager();
        // The empty name selects the JUL root logger, which every other JUL logger forwards to by
        // default.
        final java.util.logging.Logger root = lm.getLogger("");
        // The root logger's handlers are captured before the bridge is installed. This lets the
        // loop below remove only the earlier handlers and keep the newly added bridge handler, so
        // each JUL record is emitted once, through SLF4J only.
        Handler[] prevHandlers = root.getHandlers();
        SLF4JBridgeHandler.install();
        for (Handler h : prevHandlers) {
            root.removeHandler(h);
        }
    }

    /**
     * Reads the file into a local Properties object and logs success, but the loaded properties
     * are not applied to any logger configuration here, so calling this has no effect on Log4j
     * settings. The logger parameter shadows the class's own static logger, so the success message
     * goes to the caller's logger.
     */
    public static void loadLog4jPropertiesFile(final Logger logger, final String fileName) throws IOException {
        final Properties p = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            p.load(fis);
            logger.info("Loaded log4j properties from " + fileName);
        } catch (final IOException e) {
            // Wraps the failure so the message carries the file name; the original exception stays
            // attached as the cause. A missing file fails here too, because FileInputStream throws
            // FileNotFoundException, which is an IOException.
            throw new IOException("Failed to load log4j properties from " + fileName, e);
        } finally {
            // fis stays null when the constructor throws, so this guard skips close in that case.
            // If close itself throws, that IOException propagates and replaces any exception
            // thrown in the try block.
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

        // LogManager.getContext(false) may return a context from a different Log4j implementation.
        // Only the Log4j2 core LoggerContext exposes the appender configuration read below; any
        // other type falls through to the warning and a null result.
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

                final Appender appender = config.getAppenders().get(appenderName);

                // Only RollingFileAppender is inspected, so a plain FileAppender is never used to
                // find a directory. Appenders are checked in the iteration order of the
                // configuration's appender map, and the first match with an existing parent
                // directory wins.
                if (appender instanceof RollingFileAppender) {

                    // getClass().getName() would return "org.apache.logging.log4j.core.appender.RollingFileAppender"
                    if (logger.isDebugEnabled()) {
                        logger.debug("getLogDir: RollingFileAppender: " + appenderName + " " + appender.getClass().getName());
                    }

                    // Cast to RollingFileAppender for direct access to getFileName()
                    final RollingFileAppender fileAppender = (RollingFileAppender) appender;

                    // Get the full path of the current log file
                    final String logFilePath = fileAppender.getFileName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("getLogDir: Log file path for RollingFileAppender " + appenderName + ": " + logFilePath);
                    }

                    // getFileName can be null for a rolling appender configured without a current
                    // file name; such an appender is skipped with a warning rather than ending the
                    // search.
                    if (logFilePath != null) {
                        // Create a File object from the absolute path
                        final File logFile = new File(logFilePath);
                        // Get the parent File object (which represents the directory)
                        final File logDir = logFile.getParentFile();

                        // getParentFile is null for a bare file name with no directory part, such
                        // as "app.log". Both that case and a directory missing on disk are skipped
                        // with a warning, and the loop continues to later appenders.
                        if (logDir != null && logDir.exists()) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getLogDir: Log directory found: " + logDir.getPath());
                            }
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
            // Reached only when no appender produced an existing directory; the caller then
            // receives null, as declared by @CheckForNull.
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
        // Uses wall-clock time, so a system clock change between start and now can make the
        // elapsed value negative or too large.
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
        // The threshold is strictly greater than, so exactly 1000 prints "1000 ms" while 1001
        // prints "1.00 s". Negative values always take the millisecond branch. String.format uses
        // the default locale, so the decimal separator can be a comma.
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
        // A null input gives an empty prefix, so callers can concatenate the result directly
        // without their own null check.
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
        if (o == null) {
            return "";
        }

        // The order of checks matters for objects that match more than one type: AccountLinked is
        // tested first, so such an object takes its prefix from getAccount() rather than from an
        // event account reference. Any unmatched type gives an empty prefix.
        if (o instanceof AccountLinked) {
            return logPrefix((AccountLinked) o);
        } else if (o instanceof Audit) {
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
        // The literal "null" is returned instead of a null reference, which keeps the @NonNull
        // contract and makes absent values visible in log lines.
        if (doorMode == null) {
            return "null";
        }

        // The detailed form lists every flag. The short form uses the message key for a matching
        // common door mode.
        if(detailed){
            return String.format("DoorMode[staticState=%s allowUniquePin=%s allowCard=%s requireConfirmingPinWithCard=%s checkCardFacilityCodeOnly=%s blocked=%s emergency=%s " +
                            "firstCredUnlock=%s allowBio=%s requireConfirmingPinWithBio=%s requireIdNumWithBio=%s requireCardWithBio=%s disableRex=%s]",
                    doorMode.getStaticState(), doorMode.getAllowUniquePin(), doorMode.getAllowCard(), doorMode.getRequireConfirmingPinWithCard(),
                    doorMode.getCheckCardFacilityCodeOnly(), doorMode.getBlocked(), doorMode.getEmergency(),
                    doorMode.getFirstCredUnlock(), doorMode.getAllowBio(), doorMode.getRequireConfirmingPinWithBio(), doorMode.getRequireIdNumWithBio(),
                    doorMode.getRequireCardWithBio(), doorMode.getDisableRex());
        }else{

            final String messageKey = CommonDoorModes.doorModeToMessageKey(doorMode);
            // A door mode that matches none of the common modes also prints "null" in the short
            // form. The output is then the same as for a null doorMode, so pass detailed=true to
            // tell the two apart.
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
        if (devStateRecordDevUnidsToTags == null) {
            return "null";
        }

        // Only the unid keys are printed; the tag values are ignored. Keys appear in the map's own
        // iteration order, so the order is not defined for a HashMap. An empty map prints "[]".
        final StringBuilder b = new StringBuilder();
        for (final Integer unid : devStateRecordDevUnidsToTags.keySet()) {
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
        // The referenced object is printed only for SPECIFIC expressions; every other type prints
        // just the type.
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

        // The space after the type is always appended, so a non-SPECIFIC expression prints with a
        // trailing space before "]", for example "DevExpression [type=X ]".
        b.append("DevExpression [type=" + e.getType() + " ");
        if (e.getType() == DevExpressionType.SPECIFIC) {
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
            // The restriction is wrapped in extra square brackets only when it is present; a
            // missing restriction prints as bare "null".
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

        // The emptiness check runs before getType(), so an empty expression is never asked for its
        // type or its constant.
        if (intExpression.isEmpty()) {
            return "empty";
        }

        final String s;
        // Only CONSTANT shows its value, for example "CONSTANT[5]". All other types print just the
        // type name.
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

        // A field whose reset flag is set prints "[Reset]" in place of its value. For doorMode,
        // reset takes precedence over "[From SchedLevel]". NullSafe.equals makes a null
        // getDoorModeFromSchedLevel count as false, so the stored door mode is printed in that
        // case. armingTypeState and devAspect have no reset flag, so they always print raw.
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

        // The nested template and type references are printed through their own helpers, so a null
        // reference appears as "null" rather than causing an exception.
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

        // A null nested template restriction is passed on to lookupCredTemplateRestrictionToString
        // unchanged.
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

        return String.format("LookupCredHolderRestriction[unid=%s name=%s lastLike=%s last=%s firstLike=%s first=%s middle=%s idNum=%s tag=%s uuid=%s]",
                r.getUnid(), r.getName(), r.getLastLike(), r.getLast(), r.getFirstLike(), r.getFirst(), r.getMiddle(), r.getIdNum(), r.getTag(), r.getUuid());
    }
}
