/*
 * Sends email for mail policy actions on a single background thread. executePolicyAction queues
 * each action as a MailRunnable, which opens its own database session, runs
 * executePolicyAction_CorrectThread and then commits any open transaction. That method gathers
 * recipients from the policy owner, the default list, the action and its distribution list, picks
 * a language and possibly a rebranded mailer, builds subject, body and an optional attachment from
 * the triggering event, sends with retries, and saves a SENT or FAILED MailAudit. init sets the
 * fields the actions read, and start must run before any action is submitted, since executor stays
 * null until then.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.MailServerConfig;
import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.drivers.policy.executors.mail.exceptions.MailException;
import z9.obfuscation.Obfuscate;
import z9.om.audit.MailAudit;
import z9.om.audit.MailAuditCode;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.evt.Evt;
import z9.om.evt.EvtNodeRef;
import z9.om.policy.MailDistributionList;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.Policy;
import z9.presentation.EvtStringFormat;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.InternetEmailValidator;
import z9.webserver.rebranding.MailRebrandingOverrides;

@Obfuscate
public class MailPolicyActionExecutor implements PolicyActionExecutor<MailPolicyAction> {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(MailPolicyActionExecutor.class, "z9.drivers.policy.executors.mail", "MailPolicyActionExecutor");

	/**
	 * Attempt count used when the configured retries value is 0.
	 */
	static final int DEFAULT_RETRIES = 9;
	/**
	 * Wait in milliseconds, passed to Thread.sleep, used when the configured delay is 0; 60 * 1000
	 * is one minute.
	 */
	static final int DEFAULT_DELAY_BETWEEN_RETRIES = 60 * 1000;


	private Z9DaemonGlobals daemonGlobals;  // not null after init is called once
	private DbFacade dbFacade;  // not null after init is called once
	private MailServerConfig mailServerConfig;  // not null after init is called once
	/**
	 * Null when MailerFactory finds mail disabled or no server set; actions then end in
	 * NoMailerException, because a rebranded mailer is built from the same config.
	 */
	private Mailer defaultMailer;  // nullable
	/**
	 * Single-thread scheduler created by start; while it is null, executePolicyAction cannot queue
	 * work.
	 */
	private ScheduledExecutorService executor;  // nullable
	private ThreadGroup threadGroup;


	/**
	 * Keeps the globals and database facade, builds the default mailer from the policy driver's
	 * mail config, and remembers the thread group that start uses for the executor thread.
	 */
	@Override
	public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) throws Exception {
		this.daemonGlobals = daemonGlobals;
		this.dbFacade = dbFacade;
		mailServerConfig = policyDriverConfig.getMailServerConfig();
		this.threadGroup = threadGroup;
		defaultMailer = MailerFactory.buildMailer(mailServerConfig, null);
	}

	@Override
	public void start() {
		// One thread, so actions run one at a time and a retry sleep holds back every action
		// queued behind it.
		executor = Threads.newScheduledExecutorService(threadGroup, "<MailPolicyActionExecutor>", 1);
	}

	@Override
	public void stop() {
		if (executor != null) {
			if (logger.isDebugEnabled())
				logger.debug("shutting down scheduledExecutorService");
			// shutdownNow interrupts the running action and discards queued ones that have not
			// started.
			executor.shutdownNow();
		}
	}

	/**
	 * Alternative setup that takes the mailer as given instead of building it, reads the mail
	 * config from the daemon config held in daemonGlobals, and sets no thread group.
	 */
	public void init(Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, Mailer mailer) {
		this.daemonGlobals = daemonGlobals;
		this.dbFacade = dbFacade;
		mailServerConfig = daemonGlobals.daemonConfig.getPolicyDriverConfig().getMailServerConfig();
		defaultMailer = mailer;
	}
	

	/**
	 * Task run on the executor thread; it holds the arguments of one executePolicyAction call.
	 */
	class MailRunnable implements Runnable {
		private final Policy policy;
		private final PolicyActionContext context;
		private final MailPolicyAction action;
		private final String logPrefix;

		MailRunnable(Policy policy, PolicyActionContext context, MailPolicyAction action, String logPrefix) {
			this.policy = policy;
			this.context = context;
			this.action = action;
			this.logPrefix = logPrefix;
		}

		@Override
		public void run() {
			// Each task gets its own holder because it runs on the executor thread rather than the
			// caller's.
			SessionHolder sessionHolder = new SessionHolder(dbFacade, false);
			try {
				executePolicyAction_CorrectThread(policy, context, action, sessionHolder, logPrefix);
				
				// Commits the audit saved by the action, which only begins a transaction; if no
				// session was opened, nothing is committed.
				if (sessionHolder.getSession() != null && DbFacade.transactionActive(sessionHolder.getSession())) {
					DbFacade.flushAndCommit(sessionHolder.getSession());
				}

			} catch (Exception e) {
				logger.warn(e, e);
				// Wrapped because run cannot throw checked exceptions; the session is still closed
				// in finally.
				throw new RuntimeException(e);
			} finally {
				sessionHolder.closeSession();
			}
		}
	}

	@Override
	public void executePolicyAction(Policy policy, PolicyActionContext context, MailPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
		// Returns as soon as the task is queued; the sessionHolder argument is not passed on,
		// since the task opens its own session.
		executor.submit(new MailRunnable(policy, context, action, logPrefix));
	}

	/**
	 * Does the whole action synchronously on the calling thread. Exceptions from the body are
	 * caught and logged rather than rethrown: a missing mailer or recipient is logged at debug
	 * level, other errors at error level. Temp files registered in cleanupRunnables are removed in
	 * finally whatever the outcome.
	 */
	public void executePolicyAction_CorrectThread(Policy policy, PolicyActionContext context, MailPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {

		List<Runnable> cleanupRunnables = new ArrayList<>();

		// Node the audit refers to: the policy's node, or else the daemon's own.
		EvtNodeRef evtNodeRef;
		if (policy.getNode() != null) {
			evtNodeRef = new EvtNodeRef(policy.getNode());
		} else {
			evtNodeRef = daemonGlobals.getEvtNodeRef();
		}


		// Declared outside try so the FAILED audit in the catch can list them; duplicate addresses
		// are kept.
		List<String> to = new ArrayList<>();
		String subject = null;


		// Only triedToMail with !sentMail writes a FAILED audit, so failures before the first send
		// attempt leave no audit.
		boolean triedToMail = false;
		boolean sentMail = false;
		try {
			Cred ownerCred = null;
			CredHolder ownerCredHolder = null;

			Integer rebrandingCode = null;

			// The owner is looked up only when the action asks to mail the owner; a null flag
			// counts as false.
			if (NullSafe.equals(action.getMailToPolicyOwner(), true)) {
				if (policy.getOwnerCred() != null) {
					// Loaded in the session opened here, which MailRunnable.run later commits and
					// closes.
					ownerCred = sessionHolder.getOrOpenSession().load(Cred.class, policy.getOwnerCred().getUnid());

					ownerCredHolder = ownerCred.getCredHolder();

					rebrandingCode = DbFacade.getRebrandingCode(ownerCred);
				}

				String ownerCredUsername = policy.getOwnerCredUsername();
				if (!NullSafe.isNullOrBlank(ownerCredUsername)) {
					// The owner's username is added only if it is a valid email address.
					if (new InternetEmailValidator().isValid(ownerCredUsername)) {
						to.add(ownerCredUsername);
					}
				}
			}

			// The owner's language wins over the action's; if both are blank, the formatter
			// follows the daemon's default.
			String language = action.getLanguage();
			if (ownerCredHolder != null && !NullSafe.isNullOrBlank(ownerCredHolder.getLanguage()))
				language = ownerCredHolder.getLanguage();

			StringFormatter stringFormatter = !NullSafe.isNullOrBlank(language)
											  ? StringFormatter.INSTANCE(new Locale(language))
											  : StringFormatter.INSTANCE(daemonGlobals);

			Mailer mailer = defaultMailer;  //nullable

			// A rebranding code exists only when an owner cred was loaded; a code with no
			// overrides keeps the default mailer.
			if (rebrandingCode != null) {
				MailRebrandingOverrides mailBrandingOverrides = daemonGlobals.rebrandingPackageMgr.getMailRebrandingOverrides(rebrandingCode);  //nullable

				if (mailBrandingOverrides != null) {
					mailer = MailerFactory.buildMailer(mailServerConfig, mailBrandingOverrides);
				}
			}

			if (mailer == null) {
				throw new NoMailerException(String.format("No mailer configured, cannot apply policy %s to %s", Logging.policyToString(policy), context.toString()));
			}

			if (action.isMailToDefaultRecipients()) {
				if (mailServerConfig.getDefaultTo() != null) {
					for (String emailAddress : mailServerConfig.getDefaultTo()) {
						if (!NullSafe.isNullOrBlank(emailAddress))
							to.add(emailAddress);
					}
				}
			}

			if (action.getMailTo() != null) {
				for (String emailAddress : action.getMailTo()) {
					if (!NullSafe.isNullOrBlank(emailAddress))
						to.add(emailAddress);
				}
			}

			MailDistributionList mailDistributionList = action.getMailDistributionList();  // nullable

			if (mailDistributionList != null) {
				if (mailDistributionList.getMailTo() != null) {
					for (String emailAddress : mailDistributionList.getMailTo()) {
						if (!NullSafe.isNullOrBlank(emailAddress))
							to.add(emailAddress);
					}
				}
			}

			if (ownerCredHolder != null) {
				boolean anyCredHolderEmail = false;
				// Every non-blank email of the owner is added; only if there is none does the
				// cred's username stand in, and only when it is a valid address.
				for (CredHolderEmail credHolderEmail : ownerCredHolder.getEmails()) {
					if (!NullSafe.isNullOrBlank(credHolderEmail.getEmailAddress())) {
						to.add(credHolderEmail.getEmailAddress());
						anyCredHolderEmail = true;
					}
				}
				if (!anyCredHolderEmail) {	// fall back to if username is an email address
					if (ownerCred.getUserWithEncryptedPass() != null) {
						if (!NullSafe.isNullOrBlank(ownerCred.getUserWithEncryptedPass().getUsername())) {
							String username = ownerCred.getUserWithEncryptedPass().getUsername();
							if (new InternetEmailValidator().isValid(username)) {
								logger.info(logPrefix + "owner CredHolder has no email addresses, but ownerCred username is a valid email address, using it: " + username);
								to.add(username);
							}
						}
					}
				}
			}

			// Thrown before any send attempt, so no audit is written and the catch logs it only at
			// debug level.
			if (to.isEmpty()) {
				throw new NoEmailToException("No to address(es) in configuration, policy, or owner; cannot mail");

			}

			// validate
			for (String sendTo : to) {
				// One invalid address fails the whole action before sending, and no audit is
				// written.
				if (!new InternetEmailValidator().isValid(sendTo))
					throw new Exception("Email address not valid: " + sendTo);
			}

			// Called before subject and body so that excludeData is known; any temp file it makes
			// is deleted in finally.
			File attachmentFile = getAttachmentFile(context, action, stringFormatter, sessionHolder, logPrefix, cleanupRunnables);

			boolean excludeData = attachmentFile != null;

			subject = buildSubject(context, stringFormatter, logPrefix);  // nullable
			// Subject and body are null only without a triggering event; that returns quietly,
			// with no mail and no audit.
			if (subject == null) {
				logger.info(logPrefix + "null subject, not sending email");
				return;
			}

			String body = buildBody(context, stringFormatter, logPrefix, excludeData);  // nullable
			if (body == null) {
				logger.info(logPrefix + "null body, not sending email");
				return;
			}

			// A configured 0 means use the default; for example, retries 0 gives 9 attempts and
			// delay 0 gives 60000 ms.
			int retries = mailServerConfig.getRetries() == 0 ? DEFAULT_RETRIES : mailServerConfig.getRetries();
			int delayBetweenRetries = mailServerConfig.getDelayBetweenRetries() == 0 ? DEFAULT_DELAY_BETWEEN_RETRIES : mailServerConfig.getDelayBetweenRetries();

			// Example with 3 attempts: attempt 1 fails and attempt 2 follows at once; attempt 2
			// fails and the loop sleeps delayBetweenRetries; attempt 3 failing rethrows to the
			// outer catch.
			for (int i=0; i<retries; i++) {
				try {

					triedToMail = true;
					mailer.mail(to, subject, body, attachmentFile);
					sentMail = true;

					if (i > 0) {
						logger.info(logPrefix + String.format("executeMailPolicyAction: attempt %d of %d: Successfully policy %s to %s", i + 1, retries, Logging.policyToString(policy), context.toString()));
					}

					break;

				} catch (Exception e) {
					String msg = String.format(logPrefix + "executeMailPolicyAction: attempt %d of %d: Error applying %s to %s: %s", i + 1, retries, Logging.policyToString(policy), context.toString(), e);

					// For a MailException, MailerFactory logs its cause and next-exception chain
					// instead of a stack trace.
					if (e instanceof MailException) {
						logger.warn(msg);
						MailerFactory.logMailException(logger, Level.WARN, (MailException) e);
					} else {
						logger.warn(msg, e);
					}

					if (i == retries - 1) {
						throw e;
					}

					if (i > 0 && delayBetweenRetries > 0)
						Thread.sleep(delayBetweenRetries);
				}
			}

			// The SENT audit is saved in a transaction begun here if needed, and MailRunnable.run
			// commits it; if buildMailAudit returns null, nothing is saved.
			if (sentMail) {
				DateTime now = DateTime.now();
				MailAudit audit = DbFacade.buildMailAudit(daemonGlobals.dbMgr.getObjectModel(), now, MailAuditCode.SENT, to, subject, null, evtNodeRef);
				if (audit != null) {
					if (audit.getEvtNodeRef() == null) {
						audit.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
					}
					logger.info("Audit: " + Logging.auditToString(audit));
					Session session = sessionHolder.getOrOpenSession();
					DbFacade.beginTransactionIfNotActive(session);
					session.save(audit);
				}
			}


		} catch (Exception e) {

			String msg = String.format(logPrefix+"executeMailPolicyAction: Error applying %s to %s: %s", Logging.policyToString(policy), context.toString(), e);
			if (e instanceof MailException) {
				logger.error(msg);
				MailerFactory.logMailException(logger, Level.ERROR, (MailException) e);
			} else if (e instanceof NoMailerException) {
				if (logger.isDebugEnabled())
					logger.debug(msg);
			} else if (e instanceof NoEmailToException) {
				if (logger.isDebugEnabled())
					logger.debug(msg);
			} else {
				logger.error(msg, e);
			}

			// The FAILED audit carries the last exception's message together with the recipients
			// and subject gathered so far.
			if (triedToMail && !sentMail) {
				String failureMessage = e.getMessage();
				DateTime now = DateTime.now();
				MailAudit audit = DbFacade.buildMailAudit(daemonGlobals.dbMgr.getObjectModel(), now, MailAuditCode.FAILED, to, subject, failureMessage, evtNodeRef);
				if (audit != null) {
					if (audit.getEvtNodeRef() == null) {
						audit.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
					}
					logger.info("Audit: " + Logging.auditToString(audit));
					Session session = sessionHolder.getOrOpenSession();
					DbFacade.beginTransactionIfNotActive(session);
					session.save(audit);
				}
			}

		} finally {
			// Each cleanup runs even if an earlier one throws; its errors are only logged.
			for (Runnable r : cleanupRunnables) {
				try {
					r.run();
				} catch (Exception e) {
					logger.error(logPrefix + e, e);
				}
			}
		}
	}

	// nullable return value
	private File getAttachmentFile(PolicyActionContext context, MailPolicyAction action, StringFormatter stringFormatter, SessionHolder sessionHolder, String logPrefix, List<Runnable> cleanupRunnables) {

		// Without a triggering event there is no attachment, and subject and body return null as
		// well, so no mail is sent.
		Evt evt = context.triggeringSource == null ? null : context.triggeringSource.evt;  // nullable
		if (evt == null) {
			logger.info(logPrefix + "getAttachmentFile: No triggering event, returning null attachment file");
			return null;
		}

		// Only the first document is attached, written to a temp file with a .jpg suffix whatever
		// its content.
		if (!context.documents.isEmpty()) {
			if (context.documents.size() > 1) {
				logger.warn(logPrefix + "Max 1 attachment supported, skipping all but first out of " + context.documents.size());
			}

			PolicyActionContext.Document document = context.documents.get(0);

			try {
				File f = File.createTempFile("image", ".jpg");
				// Deletion is registered before writing, so a file left by a failed write is still
				// removed; on failure this returns null and the mail goes out without an
				// attachment.
				cleanupRunnables.add(new DeleteFileRunnable(f));
				Streams.writeToFile(f, document.content);
				logger.info("getAttachmentFile: returning " + f.getAbsolutePath());
				return f;
			} catch (Exception e) {
				logger.error(logPrefix + e, e);
			}

		} else if (action.getAttachVideo() != null && action.getAttachVideo()) {

			// attachVideo only logs a warning; no attachment is produced.
			logger.warn("getAttachmentFile: attachVideo not supported, skipping");
		}

		return null;
	}
	
	// nullable return value
	private String buildSubject(PolicyActionContext context, StringFormatter stringFormatter, String logPrefix) {

		Evt evt = context.triggeringSource == null ? null : context.triggeringSource.evt;  // nullable
		if (evt == null) {
			logger.info(logPrefix + "No triggering event, returning null subject");
			return null;
		}

		// The node's Fahrenheit default is passed to the formatter.
		return stringFormatter.evtToStr(evt, EvtStringFormat.EMAIL_SUBJECT, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit());
	}

	// nullable return value
	private String buildBody(PolicyActionContext context, StringFormatter stringFormatter, String logPrefix, boolean excludeData) {

		Evt evt = context.triggeringSource == null ? null : context.triggeringSource.evt;  // nullable
		if (evt == null) {
			logger.info(logPrefix + "No triggering event, returning null body");
			return null;
		}

		String signature = mailServerConfig.getSignature();  // nullable

		StringBuilder body = new StringBuilder();
		// With an attachment, the NO_DATA format is used; the body ends with a newline, then the
		// signature and another newline if a signature is set.
		body.append(stringFormatter.evtToStr(evt, excludeData ? EvtStringFormat.EMAIL_BODY_NO_DATA : EvtStringFormat.EMAIL_BODY, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
		body.append("\n");
		if (!NullSafe.isNullOrBlank(signature)) {
			body.append(signature);
			body.append("\n");
		}

		return body.toString();
	}

}
