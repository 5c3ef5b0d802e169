/*
 * Records that the logged-in user accepted a EULA version. acceptEula takes the optional version
 * parameter, falls back to the core's current version, and rejects with a forbidden error when
 * both are null. It loads the user's AppCredPrefs by username, writes the accepted version only
 * when it differs from the stored one, then saves an EULA_ACCEPTED event for the user's credential
 * and holder and returns an empty JSON object.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.om.evt.EvtCode;
import z9.om.ui.prefs.AppCredPrefs;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;

public final class EulaHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(EulaHandler.class);

	public EulaHandler(@NonNull JsonServletCore core) {
		super(core);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eula/accept")
	Object acceptEula(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser, WebAppRestrictionEnforcer enforcer,
			Session openSession, List<Runnable> fs) throws Exception
	{
		Integer acceptedEulaVersion = HTTP.getOptionalIntegerParameter(request, "version", null);
				
		Integer eulaVersion = JsonServletCore.getEulaVersion();

		// An omitted version means accepting the current one reported by the core.
		if (acceptedEulaVersion == null) {
			acceptedEulaVersion = eulaVersion;
		}
		logger.info(JsonServletCore.logPrefix(loggedInUser) + "acceptEula: eulaVersion=" + eulaVersion
				+ " acceptedEulaVersion=" + acceptedEulaVersion + " username=" + loggedInUser.getEvtCredRef().getUsername());

		// Null here only when the request gave no version and the core reports none.
		if (acceptedEulaVersion == null) {
			throw new ForbiddenException("No EULA");
		}

		AppCredPrefs appCredPrefs = DbFacade.getAppCredPrefs(openSession, loggedInUser.getEvtCredRef().getUsername());
		// A missing prefs row is logged as a warning and raised as a plain Exception rather than a
		// client-error type.
		if (appCredPrefs == null) {
			logger.warn(JsonServletCore.logPrefix(loggedInUser) + "No AppCredPrefs for: " + loggedInUser.getEvtCredRef());
			throw new Exception("No AppCredPrefs for: " + loggedInUser.getEvtCredRef());
		}

		// The write, and the transaction it needs, happen only when the stored version differs
		// from the accepted one.
		if (!NullSafe.equals(appCredPrefs.getAcceptedEulaVersion(), acceptedEulaVersion)) {
			DbFacade.beginTransactionIfNotActive(openSession);
			appCredPrefs.setAcceptedEulaVersion(acceptedEulaVersion);
			openSession.update(appCredPrefs);
		}

		// The event is saved on every call that gets this far, even when the version was
		// unchanged, so repeated accepts record repeated events.
		EvtBuilder evtBuilder = new EvtBuilder(EvtCode.EULA_ACCEPTED);
		evtBuilder.evtCredRef(loggedInUser.getEvtCredRef());
		evtBuilder.evtCredHolderRef(loggedInUser.getEvtCredHolderRef());
		core.dbFacade.saveEvt(JsonServletCore.logPrefix(loggedInUser), openSession, evtBuilder);

		return new JSONObject();
	}

}
