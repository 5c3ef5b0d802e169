/*
 * Turns a notification policy action into stored Notification records, one per recipient queue.
 * executePolicyAction checks the database-wide noNotifications flag.
 * executePolicyAction_CorrectThread then resolves each credential or username to its
 * NotificationQueue, creating the queue on first use and trimming it to the configured maximum,
 * and calls sendNotification. sendNotification picks a locale and builds the subject and body from
 * the triggering event via getAttachmentFile, buildSubject and buildBody. It copies event
 * references and documents onto a Notification and saves it in the caller's session without
 * committing. Temp files go into a shared cleanup list that is drained after all recipients. init
 * must run before start and before any execute call.
 */
package z9.drivers.policy.executors.notification;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;

import z9.config.DbMaintenanceDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.drivers.policy.executors.mail.DeleteFileRunnable;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.notification.Notification;
import z9.om.notification.NotificationAttachment;
import z9.om.notification.NotificationEvtRef;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.presentation.EvtStringFormat;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class NotificationPolicyActionExecutor implements PolicyActionExecutor<NotificationPolicyAction> {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(NotificationPolicyActionExecutor.class,
            "z9.drivers.policy.executors.notification", "NotificationPolicyActionExecutor");

    private static final boolean NOTIFY_ASYNC = false;

    /**
     * These fields are set by init. The execute paths read daemonGlobals and dbFacade, so init has
     * to have run first.
     */
    private Z9DaemonGlobals daemonGlobals;
    private DbFacade dbFacade;
    /**
     * Created by start and null until then; stop tolerates that by checking for null.
     */
    private ScheduledExecutorService executor;
    private ThreadGroup threadGroup;

    @Override
    public void init(@NonNull final Z9DaemonGlobals daemonGlobals,
                     @NonNull final DbFacade dbFacade,
                     @NonNull final PolicyDriverConfig policyDriverConfig,
                     @NonNull final ThreadGroup threadGroup
    ) throws Exception {
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = dbFacade;
        this.threadGroup = threadGroup;
        final Z9DaemonConfig daemonConfig = daemonGlobals.daemonConfig;
    }

    @Override
    public void start() {
        // A single worker thread in the given thread group, so tasks on this executor run one at a
        // time.
        this.executor = Threads.newScheduledExecutorService(threadGroup, "<NotificationPolicyActionExecutor>", 1);
    }

    @Override
    public void stop() {
        if (executor != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("shutting down scheduledExecutorService");
            }
            // shutdownNow interrupts a running task and drops queued ones rather than waiting for
            // them.
            executor.shutdownNow();
        }
    }

    /**
     * Runs one notification action on its own database session, for use off the caller's thread.
     * It opens a SessionHolder, delegates to executePolicyAction_CorrectThread, commits if a
     * transaction is active, and always closes the session. Unlike executePolicyAction, it does
     * not consult the noNotifications flag.
     */
    class NotificationRunnable implements Runnable {
        private final Policy policy;
        private final PolicyActionContext context;
        private final NotificationPolicyAction action;
        private final String logPrefix;

        NotificationRunnable(final Policy policy, final PolicyActionContext context,
                             final NotificationPolicyAction action, final String logPrefix) {
            this.policy = policy;
            this.context = context;
            this.action = action;
            this.logPrefix = logPrefix;
        }

        @Override
        public void run() {
            final SessionHolder sessionHolder = new SessionHolder(dbFacade, false);
            try {
                executePolicyAction_CorrectThread(policy, context, action, sessionHolder, logPrefix);
                // sendNotification is what begins the transaction. When no session was opened or
                // no transaction is active, there is nothing to commit, so committing is skipped.
                if ((sessionHolder.getSession() != null) && (DbFacade.transactionActive(sessionHolder.getSession()))) {
                    DbFacade.flushAndCommit(sessionHolder.getSession());
                }
            } catch (final Exception e) {
                // executePolicyAction_CorrectThread logs and swallows its own exceptions, so this
                // mainly catches commit failures. They are logged and rethrown unchecked because
                // run cannot throw checked exceptions.
                logger.warn(e, e);
                throw new RuntimeException(e);
            } finally {
                sessionHolder.closeSession();
            }
        }
    }

    @Override
    public void executePolicyAction(final Policy policy,
                                    final PolicyActionContext context,
                                    final NotificationPolicyAction action,
                                    final SessionHolder sessionHolder,
                                    final String logPrefix
    ) throws Exception {
        // Returns without doing anything when the database config's noNotifications flag compares
        // equal to true. Otherwise it runs on the caller's thread and session, leaving the commit
        // to the caller.
        if (NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoNotifications(), true)) {
            return;
        }
        executePolicyAction_CorrectThread(policy, context, action, sessionHolder, logPrefix);
    }

    public void executePolicyAction_CorrectThread(final Policy policy,
                                                  final PolicyActionContext context,
                                                  final NotificationPolicyAction action,
                                                  final SessionHolder sessionHolder,
                                                  final String logPrefix
    ) throws Exception {

        // Collects temp-file deletions that getAttachmentFile registers for every recipient. They
        // run in the finally block after all notifications are built, so each file outlives its
        // sendNotification call.
        final List<Runnable> cleanupRunnables = new ArrayList<Runnable>();

        // These are copies of the action's recipient lists. If both are empty, NoNotifyToException
        // is thrown and then only logged as a warning by the catch below.
        final List<Cred> toCreds = new ArrayList<Cred>();
        final List<String> toUsernames = new ArrayList<String>();
        try {
            toCreds.addAll(action.getNotifyTo());
            toUsernames.addAll(action.getNotifyToUsernames());
            if (toCreds.isEmpty() && toUsernames.isEmpty()) {
                throw new NoNotifyToException("No default to Cred(s)/Username(s) in policy, cannot notify");
            }

            final Session session = sessionHolder.getOrOpenSession();

            final DbMaintenanceDriverConfig config =
                        Z9DaemonConfigIO.getDriverConfig(daemonGlobals.daemonConfig, daemonGlobals.commandLine,
                                                         dbFacade.getDbMgr().getObjectModel(), session,
                                                         DbMaintenanceDriverConfig.class);
            // The queue size limit comes from the database-maintenance driver config and defaults
            // to 250 when unset. Each queue is truncated to it before a new notification is added.
            final int maxNotificationCount = (config.getMaxNotificationCount() == null) ? 250 : config.getMaxNotificationCount().intValue();

            for (Cred cred : toCreds) {

                // Reloads the credential in this session by unid, so a deleted credential comes
                // back null. Credentials without a user or with a blank username are skipped
                // without any log.
                cred = (Cred)(session.get(Cred.class, cred.getUnid()));
                if ((cred == null) || (cred.getUserWithEncryptedPass() == null) || (NullSafe.isNullOrBlank(cred.getUserWithEncryptedPass().getUsername()))) {
                    continue;
                }
                final String username = cred.getUserWithEncryptedPass().getUsername();

                // Queues are matched by owner username and ordered by ascending unid. When
                // duplicates exist, a warning is logged and the one with the lowest unid is used.
                final List<NotificationQueue> qList = DbFacade.orderByUnidAsc(session.createCriteria(NotificationQueue.class).add(Restrictions.eq("ownerCred.username", username))).list();

                NotificationQueue q;
                // A missing queue is created and saved on first use, owned by this credential.
                if (qList.isEmpty()) {
                    q = new NotificationQueue();
                    q.setOwnerCred(new NotificationQueueCredRef(cred));
                    session.save(q);
                } else {
                    if (qList.size() > 1) {
                        logger.warn(logPrefix + "multiple NotificationQueue for username=" + username);
                    }
                    q = qList.get(0);
                }
                DbMaintenanceDriver.truncateNotificationQueue(session, q, maxNotificationCount);

                // The credential's language wins. sendNotification falls back to the action's
                // language when this is null.
                final String language = DbFacade.getLanguage(cred);
                sendNotification(language, q, policy, context, action, sessionHolder, logPrefix, cleanupRunnables);

            }

            // Bare usernames follow the same queue lookup and truncation, but a new queue is owned
            // by the username alone and there is no per-user language.
            for (final String username : toUsernames) {
                final List<NotificationQueue> qList = DbFacade.orderByUnidAsc(session.createCriteria(NotificationQueue.class).add(Restrictions.eq("ownerCred.username", username))).list();

                NotificationQueue q;
                if (qList.isEmpty()) {
                    q = new NotificationQueue();
                    q.setOwnerCred(new NotificationQueueCredRef(username));
                    session.save(q);
                } else {
                    if (qList.size() > 1) {
                        logger.warn(logPrefix + "multiple NotificationQueue for username=" + username);
                    }
                    q = qList.get(0);
                }
                DbMaintenanceDriver.truncateNotificationQueue(session, q, maxNotificationCount);

                final String language = null;
                sendNotification(language, q, policy, context, action, sessionHolder, logPrefix, cleanupRunnables);

            }

        } catch(final Exception e) {

            // Any failure stops processing of all remaining recipients. The error is logged and
            // never rethrown, so the method returns normally.
            final String msg =
                    String.format(logPrefix + "executeNotificationPolicyAction: Error applying %s to %s: %s",
                                  Logging.policyToString(policy), context.toString(), e);
            // A missing recipient list is logged as a warning without a stack trace; other errors
            // are logged with the exception.
            if (e instanceof NoNotifyToException) {
                logger.warn(logPrefix + msg);
            } else {
                logger.error(logPrefix + msg, e);
            }
        } finally {
            // Each cleanup runs in its own try, so one failed deletion does not stop the others.
            for (final Runnable r: cleanupRunnables) {
                try {
                    r.run();
                } catch (final Exception e) {
                    logger.error(logPrefix + e, e);
                }
            }
        }
    }

    private void sendNotification(@CheckForNull String language,
                                  final NotificationQueue q,
                                  final Policy policy,
                                  final PolicyActionContext context,
                                  final NotificationPolicyAction action,
                                  final SessionHolder sessionHolder,
                                  final String logPrefix,
                                  final List<Runnable> cleanupRunnables) {

        final DateTime now = new DateTime();

        // The locale chain is recipient language, then action language, then the daemon's
        // formatter locale, then English. For example, a username recipient with action language
        // "fr" gets new Locale("fr").
        if (language == null) {
            language = action.getLanguage();
        }
        final Locale locale = (language != null) ?
                new Locale(language) :
                ((StringFormatter.locale(daemonGlobals) != null) ? StringFormatter.locale(daemonGlobals) : Locale.ENGLISH);
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(locale);

        // When the first context document was written to a temp file, the body omits the event
        // data. Only the file's presence matters here; the file itself is never stored on the
        // notification.
        final File attachmentFile = getAttachmentFile(context, action, stringFormatter, sessionHolder, logPrefix, cleanupRunnables);
        final boolean excludeData = attachmentFile != null;
        final String subject = buildSubject(context, stringFormatter, logPrefix);
        // Subject and body are null only when there is no triggering event, and then nothing is
        // saved for this recipient.
        if (subject == null) {
            logger.info(logPrefix + "null subject, not sending notification");
            return;
        }
        final String body = buildBody(context, stringFormatter, logPrefix, excludeData);
        if (body == null) {
            logger.info(logPrefix + "null body, not sending notification");
            return;
        }

        final Notification notification = new Notification();
        notification.setQueue(q);
        notification.setDbDateTime(now);
        notification.setSubject(subject);
        notification.setBody(body);
        // An explicit action priority is set here and takes precedence; the event priority is used
        // below only when the action has none.
        if (action.getNotificationPriority() != null) {
            notification.setPriority(action.getNotificationPriority());
        }
        // The daemon's own node reference is the default. An event node reference, when present,
        // replaces it below.
        notification.setEvtNodeRef((daemonGlobals.getEvtNodeRef() == null) ? null : new EvtNodeRef(daemonGlobals.getEvtNodeRef()));

        if ((context.triggeringSource != null) && (context.triggeringSource.evt != null)) {
            final Evt evt = context.triggeringSource.evt;
            // New reference objects are built from the event's own references, and temperatures
            // follow the node's Fahrenheit setting.
            notification.setEvtRef(new NotificationEvtRef(evt, locale, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
            notification.setEvtLocRef((evt.getEvtLocRef() == null) ? null : new EvtLocRef(evt.getEvtLocRef()));
            notification.setTimeZone(evt.getHwTimeZone());
            if (action.getNotificationPriority() == null) {
                notification.setPriority(evt.getPriority());
            }
            notification.setEvtPartitionRef((evt.getEvtPartitionRef() == null) ? null : new EvtPartitionRef(evt.getEvtPartitionRef()));
            notification.setEvtAccountRef((evt.getEvtAccountRef() == null) ? null : new EvtAccountRef(evt.getEvtAccountRef()));
            if (evt.getEvtNodeRef() != null) {
                notification.setEvtNodeRef((evt.getEvtNodeRef() == null) ? null : new EvtNodeRef(evt.getEvtNodeRef()));
            }
        }

        // Every context document becomes a NotificationAttachment, unlike getAttachmentFile, which
        // takes only the first. Each attachment is linked both ways with the notification.
        if (!context.documents.isEmpty()) {
            for (final PolicyActionContext.Document document : context.documents) {
                logger.info("Attaching document to incident: [" + notification.getSubject() + "]: " + document);
                final NotificationAttachment notificationAttachment = new NotificationAttachment();
                notificationAttachment.setName(document.name);
                notificationAttachment.setContentType(document.contentType);
                notificationAttachment.setBytesLen(document.content.length);
                notificationAttachment.setBytes(document.content);
                notificationAttachment.setNotification(notification);
                notification.getAttachments().add(notificationAttachment);
            }
        }

        // A transaction is begun if none is active, and the notification is saved but not
        // committed. The commit belongs to whoever owns sessionHolder, as NotificationRunnable.run
        // does.
        final Session session = sessionHolder.getOrOpenSession();
        DbFacade.beginTransactionIfNotActive(session);
        session.save(notification);
        logger.info("Saved notification: [" + notification.getSubject() + "]");
    }

    /**
     * Writes the first context document to a temp file so its presence can switch the body format.
     * Returns null when there is no triggering event, no document, or the write fails.
     */
    private File getAttachmentFile(final PolicyActionContext context,
                                   final NotificationPolicyAction action,
                                   final StringFormatter stringFormatter,
                                   final SessionHolder sessionHolder,
                                   final String logPrefix,
                                   final List<Runnable> cleanupRunnables) {

        final Evt evt = (context.triggeringSource == null) ? null : context.triggeringSource.evt;
        if (evt == null) {
            logger.info(logPrefix + "getAttachmentFile: No triggering event, returning null attachment file");
            return null;
        }

        if (!context.documents.isEmpty()) {
            if (context.documents.size() > 1) {
                logger.warn(logPrefix + "Max 1 attachment supported, skipping all but first out of " + context.documents.size());
            }
            final PolicyActionContext.Document document = context.documents.get(0);
            try {
                // The deletion is registered before writing, so the temp file is removed in the
                // caller's finally block even when the write fails. The name always ends in .jpg,
                // whatever the document's content type.
                final File f = File.createTempFile("image", ".jpg");
                cleanupRunnables.add(new DeleteFileRunnable(f));
                Streams.writeToFile(f, document.content);
                logger.info("getAttachmentFile: returning " + f.getAbsolutePath());
                return f;
            } catch (final Exception e) {
                logger.error(logPrefix + e, e);
                return null;
            }
        }

        // Video attachments are only reported as unsupported; the result is still null.
        if (action.getAttachVideo() != null && action.getAttachVideo()) {
            logger.warn("getAttachmentFile: attachVideo not supported");
        }
        return null;
    }

    /**
     * Formats the triggering event as an email subject using the node's Fahrenheit setting. It
     * returns null when there is no triggering event, which makes sendNotification skip the
     * recipient.
     */
    private String buildSubject(final PolicyActionContext context,
                                final StringFormatter stringFormatter,
                                final String logPrefix) {
        final Evt evt = (context.triggeringSource == null) ? null : context.triggeringSource.evt;
        if (evt == null) {
            logger.info(logPrefix + "No triggering event, returning null subject");
            return null;
        }
        return stringFormatter.evtToStr(evt, EvtStringFormat.EMAIL_SUBJECT, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit());
    }

    /**
     * Formats the event as the email body, using the no-data format when an attachment file
     * exists, and ends it with a newline.
     */
    private String buildBody(final PolicyActionContext context,
                             final StringFormatter stringFormatter,
                             final String logPrefix,
                             final boolean excludeData) {
        final Evt evt = (context.triggeringSource == null) ? null : context.triggeringSource.evt;
        if (evt == null) {
            logger.info(logPrefix + "No triggering event, returning null body");
            return null;
        }
        final StringBuilder body = new StringBuilder();
        body.append(stringFormatter.evtToStr(evt, (excludeData) ?
                                                          EvtStringFormat.EMAIL_BODY_NO_DATA :
                                                               EvtStringFormat.EMAIL_BODY, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
        body.append("\n");
        return body.toString();
    }
}
