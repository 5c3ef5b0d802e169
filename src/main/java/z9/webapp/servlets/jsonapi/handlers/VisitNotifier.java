package z9.webapp.servlets.jsonapi.handlers;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.Z9DaemonConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.messaging.AsyncMailSender;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.visit.Visit;
import z9.presentation.SoftwareVersion;
import z9.util.NullSafe;

/**
 * Sends notifications relating to visits:
 * <ul>
 *   <li>to the visitor when an invitation is issued (token / pre-register link)</li>
 *   <li>to the host when the visitor pre-registers and is awaiting approval</li>
 *   <li>to the host (and inviter, if they opted in) and the visitor when the visitor checks in or out</li>
 * </ul>
 * <p>
 * Mail is queued on the async mail sender. Message bodies use friendly names where available.
 * When no {@link Z9DaemonGlobals} or {@link AsyncMailSender} is available, the notifier degrades to a
 * logged no-op rather than throwing.
 */
public final class VisitNotifier {

	private static final Logger logger = LogManager.getLogger(VisitNotifier.class);

	private VisitNotifier() {
		// static utility
	}

	/** Invitation created: tell the visitor how to pre-register (pre-register link or check-in token). */
	public static void notifyInvited(DbFacade dbFacade, Visit visit) {
		// Every public entry point returns silently on a missing facade, missing daemon globals or
		// null visit, so callers may invoke it unconditionally.
		Z9DaemonGlobals dg = daemonGlobalsOrNull(dbFacade);
		if (dg == null || visit == null)
			return;
		// Everything after the guard sits in the try so a failure in building or queueing the mail
		// is logged and never reaches the caller.
		try {
			String to = visitorEmail(visit);
			if (NullSafe.isNullOrBlank(to)) {
				logger.info("VisitNotifier.notifyInvited: visit " + visit.getUnid() + " has no visitor email; skipping invitation notification");
				return;
			}
			String product = SoftwareVersion.PRODUCT;
			String subject = product + " visit invitation" + visitNameSuffix(visit);
			StringBuilder body = new StringBuilder();
			body.append("You have been invited to a visit").append(hostClause(visit)).append(".\n");
			appendScheduledClause(body, visit);
			// The pre-register link takes precedence; the raw token is only shown when no public
			// URL is configured, and nothing is added when the visit has no token at all.
			String preRegLink = buildPreRegLink(dg, visit.getToken());
			if (!NullSafe.isNullOrBlank(preRegLink)) {
				body.append("\nPlease pre-register before you arrive:\n").append(preRegLink).append("\n");
			} else if (!NullSafe.isNullOrBlank(visit.getToken())) {
				body.append("\nYour check-in reference is: ").append(visit.getToken()).append("\n");
			}
			send(dg, List.of(to), subject, body.toString());
		} catch (Exception e) {
			// never let a mail error break the caller
			logger.warn("VisitNotifier.notifyInvited failed for visit " + visit.getUnid() + ": " + e);
		}
	}

	/** Visitor pre-registered and is awaiting host approval → notify the host. */
	public static void notifyAwaitingApproval(DbFacade dbFacade, Visit visit) {
		Z9DaemonGlobals dg = daemonGlobalsOrNull(dbFacade);
		if (dg == null || visit == null)
			return;
		try {
			String to = credHolderEmail(visit.getHost());
			if (NullSafe.isNullOrBlank(to)) {
				logger.info("VisitNotifier.notifyAwaitingApproval: visit " + visit.getUnid() + " host has no email; skipping approval notification");
				return;
			}
			String product = SoftwareVersion.PRODUCT;
			String subject = product + " visitor awaiting approval" + visitNameSuffix(visit);
			StringBuilder body = new StringBuilder();
			body.append(visitorDisplayName(visit)).append(" has pre-registered and is awaiting your approval.\n");
			appendScheduledClause(body, visit);
			send(dg, List.of(to), subject, body.toString());
		} catch (Exception e) {
			// Logged at warn and swallowed, matching notifyInvited, so a notification failure
			// cannot undo the approval flow that called it.
			logger.warn("VisitNotifier.notifyAwaitingApproval failed for visit " + visit.getUnid() + ": " + e);
		}
	}

	/** Recorded check-in/out: notify the host and/or the visitor. */
	public static void notifyCheckedIn(DbFacade dbFacade, Visit visit) {
		notifyCheckInOut(dbFacade, visit, true);
	}

	public static void notifyCheckedOut(DbFacade dbFacade, Visit visit) {
		notifyCheckInOut(dbFacade, visit, false);
	}

	/**
	 * Host-side and visitor-side mails are independent: either may be sent without the other,
	 * depending on which addresses exist.
	 */
	private static void notifyCheckInOut(DbFacade dbFacade, Visit visit, boolean checkedIn) {
		Z9DaemonGlobals dg = daemonGlobalsOrNull(dbFacade);
		if (dg == null || visit == null)
			return;
		try {
			String product = SoftwareVersion.PRODUCT;
			String action = checkedIn ? "checked in" : "checked out";
			// the host; the inviter is included only if they opted in via notifyInviter
			List<String> hostTo = new ArrayList<>();
			addEmail(hostTo, credHolderEmail(visit.getHost()));
			// Boolean.TRUE.equals treats a null opt-in flag as false.
			if (Boolean.TRUE.equals(visit.getNotifyInviter()))
				addEmail(hostTo, credHolderEmail(visit.getRequestedBy()));
			// When the host and the opted-in inviter resolve to nothing, the host-side mail is
			// skipped but the visitor confirmation below still goes out.
			if (!hostTo.isEmpty()) {
				String hSubject = product + " visitor " + action + visitNameSuffix(visit);
				StringBuilder hBody = new StringBuilder();
				hBody.append(visitorDisplayName(visit)).append(" has ").append(action).append(".\n");
				appendScheduledClause(hBody, visit);
				send(dg, hostTo, hSubject, hBody.toString());
			}
			// the visitor
			String visitorTo = visitorEmail(visit);
			if (!NullSafe.isNullOrBlank(visitorTo)) {
				String vSubject = product + " visit " + action + " confirmation" + visitNameSuffix(visit);
				StringBuilder vBody = new StringBuilder();
				vBody.append("You have ").append(action).append(hostClause(visit)).append(".\n");
				appendScheduledClause(vBody, visit);
				send(dg, List.of(visitorTo), vSubject, vBody.toString());
			}
		} catch (Exception e) {
			// The logged method name is rebuilt from the flag so the log names the public entry
			// point, not this shared helper.
			logger.warn("VisitNotifier.notify" + (checkedIn ? "CheckedIn" : "CheckedOut") + " failed for visit " + visit.getUnid() + ": " + e);
		}
	}

	/**
	 * Queue a message for delivery. A no-op when there are no recipients or no {@link AsyncMailSender}
	 * (the latter is absent outside the daemon).
	 */
	private static void send(Z9DaemonGlobals dg, List<String> to, String subject, String content) {
		// An empty recipient list is dropped here so callers need not check before calling.
		if (to == null || to.isEmpty())
			return;
		AsyncMailSender sender = dg.getAsyncMailSender();
		if (sender == null) {
			logger.info("VisitNotifier: no AsyncMailSender (not running in a daemon); skipping '" + subject + "' to " + to);
			return;
		}
		// The mail is only queued; delivery errors arise on the sender's side, not in this call.
		sender.send(to, subject, content, dg.getEvtNodeRef());
	}

	private static Z9DaemonGlobals daemonGlobalsOrNull(DbFacade dbFacade) {
		return dbFacade == null ? null : dbFacade.getDaemonGlobals();
	}

	/**
	 * Duplicates are dropped by exact string match, so a host who is also the opted-in inviter
	 * gets one copy; addresses differing only in case are both kept.
	 */
	private static void addEmail(List<String> to, String email) {
		if (!NullSafe.isNullOrBlank(email) && !to.contains(email))
			to.add(email);
	}

	// -------------------------------------------------------------------------
	// Name / address helpers (friendly names only; no internal ids)
	// -------------------------------------------------------------------------

	/** The visitor's email: the visitor contact's, else the guest CredHolder's first email. */
	private static String visitorEmail(Visit visit) {
		// A blank contact email falls through to the guest CredHolder's address rather than
		// returning blank.
		if (visit.getVisitorContact() != null && !NullSafe.isNullOrBlank(visit.getVisitorContact().getEmail()))
			return visit.getVisitorContact().getEmail();
		return credHolderEmail(visit.getCredHolder());
	}

	/** The first email address of a CredHolder, or null. */
	private static String credHolderEmail(CredHolder ch) {
		if (ch == null || ch.getEmails() == null)
			return null;
		// Null entries and blank addresses are skipped, so the result is the first usable address
		// in list order.
		for (CredHolderEmail e : ch.getEmails()) {
			if (e != null && !NullSafe.isNullOrBlank(e.getEmailAddress()))
				return e.getEmailAddress();
		}
		return null;
	}

	/** A human name for the visitor, never an id. */
	private static String visitorDisplayName(Visit visit) {
		if (visit.getVisitorContact() != null) {
			String n = joinName(visit.getVisitorContact().getFirst(), visit.getVisitorContact().getLast());
			if (!NullSafe.isNullOrBlank(n))
				return n;
		}
		// The fallback is capitalised because it always opens a sentence in the message bodies.
		return "The visitor";
	}

	/** A host clause for message bodies — " with <host>", or empty if no host is known. */
	private static String hostClause(Visit visit) {
		String host = hostDisplayName(visit);
		return NullSafe.isNullOrBlank(host) ? "" : " with " + host;
	}

	/** The host's display name: explicit name if present, else first + last. */
	private static String hostDisplayName(Visit visit) {
		CredHolder host = visit.getHost();
		if (host == null)
			return null;
		if (!NullSafe.isNullOrBlank(host.getName()))
			return host.getName();
		// Either part may be missing; joinName returns "" when both are, which hostClause treats
		// as no host.
		return joinName(host.getFirst(), host.getLast());
	}

	private static String joinName(String first, String last) {
		String f = first == null ? "" : first.trim();
		String l = last == null ? "" : last.trim();
		// The outer trim drops the separating space when one part is empty, e.g. ("Ann", null)
		// gives "Ann", and (null, null) gives "".
		return (f + " " + l).trim();
	}

	/** ": <name>" suffix for subjects, or empty if the visit has no name. */
	private static String visitNameSuffix(Visit visit) {
		return NullSafe.isNullOrBlank(visit.getName()) ? "" : ": " + visit.getName();
	}

	private static void appendScheduledClause(StringBuilder sb, Visit visit) {
		// A departure without an arrival adds nothing; the clause needs at least an arrival.
		if (visit.getScheduledArrival() != null && visit.getScheduledDeparture() != null)
			sb.append("Scheduled: ").append(visit.getScheduledArrival()).append(" to ").append(visit.getScheduledDeparture()).append(".\n");
		else if (visit.getScheduledArrival() != null)
			sb.append("Scheduled arrival: ").append(visit.getScheduledArrival()).append(".\n");
	}

	/** "<server public url>/preRegister?token=<token>", or null if no public URL is configured. */
	private static String buildPreRegLink(Z9DaemonGlobals dg, String token) {
		if (NullSafe.isNullOrBlank(token))
			return null;
		Z9DaemonConfig dc = dg.daemonConfig;
		String publicUrl = dc.getWebAppConfig() == null ? null : dc.getWebAppConfig().getPublicUrl();
		if (NullSafe.isNullOrBlank(publicUrl))
			return null;
		publicUrl = publicUrl.replaceAll("/$", "");
		// The token is appended as is, without URL encoding.
		return publicUrl + "/preRegister?token=" + token;
	}
}
