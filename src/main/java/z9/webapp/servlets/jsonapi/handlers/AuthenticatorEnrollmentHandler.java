/*
 * Exposes four JSON endpoints that let a signed-in user start, confirm or turn off TOTP
 * authenticator enrollment on their own Cred, and let a caller holding a reset role clear another
 * Cred's enrollment. Each endpoint first passes the license gate. The self-service endpoints then
 * resolve the caller's Cred, and confirm and disable also demand the current password before any
 * change. Enrollment state is changed by the TwoFactorAuthenticationMgr from the daemon globals.
 * On a change, the Cred's version is bumped, the Cred is updated in the request's Hibernate
 * session, and an audit event is saved in that same session.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.TwoFactorAuthenticationMgr;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.CredRef;

/**
 * Self-service authenticator-application (TOTP) enrollment under
 * <code>/authenticatorEnrollment/*</code>.
 *
 * <p>An already-signed-in user enrolls, confirms, or disables their own
 * authenticator app; an admin with the Cred-management role can reset another
 * user's enrollment.</p>
 */
public final class AuthenticatorEnrollmentHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(AuthenticatorEnrollmentHandler.class);

    /** Roles allowed to reset another user's authenticator (admin / cred management). */
    private static final Set<AppPrivRole> RESET_ROLES = new HashSet<>();
    static {
        // The set is passed whole to the enforcer's verifyAuthorization in reset. The other
        // endpoints act only on the caller's own Cred and do not consult it.
        RESET_ROLES.add(AppPrivRole.ADMIN);
        RESET_ROLES.add(AppPrivRole.CRED_MANAGEMENT);
    }

    public AuthenticatorEnrollmentHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    /** The TwoFactorAuthenticationMgr, or an error if missing. */
    private TwoFactorAuthenticationMgr mgr() {
        // The manager is looked up on every call rather than cached, so each endpoint sees
        // whatever manager the daemon globals hold at that moment. A null manager becomes a
        // RuntimeException instead of a 4xx.
        final TwoFactorAuthenticationMgr mgr = core.daemonGlobals.getTwoFactorAuthenticationMgr();
        if (mgr == null) {
            throw new RuntimeException("no TwoFactorAuthenticationMgr");
        }
        return mgr;
    }

    /**
     * License gate: the authenticator feature must be licensed, fail closed.
     *
     * @throws ForbiddenException if the feature is not licensed
     */
    private void verifyAuthenticatorLicensed(final WebAppAuthenticatedUser u) throws ForbiddenException {
        // A null user is not rejected here. It passes a null account license to the check, and the
        // endpoint proceeds only when the check returns true.
        final boolean licensed = LicenseFacade.check(Quantifiable.TWO_FACTOR_AUTHENTICATOR,
                u != null ? u.getAccountLicense() : null);
        if (!licensed) {
            logger.info("authenticatorEnrollment: TWO_FACTOR_AUTHENTICATOR not licensed");
            throw new ForbiddenException();
        }
    }

    /**
     * Resolve the already-signed-in user's Cred.
     *
     * @throws ForbiddenException if there is no user
     * @throws BadRequestException if the user is not resolvable to a single Cred
     */
    private Cred currentUserCred(final WebAppAuthenticatedUser u, final Session s) throws Exception {
        if (u == null) {
            throw new ForbiddenException();
        }
        // First tries the event cred reference's unid as a direct primary-key load, which is the
        // cheap path when the session user carries one.
        EvtCredRef ref = u.getEvtCredRef();
        if ((ref != null) && (ref.getUnid() != null)) {
            Cred cred = s.get(Cred.class, ref.getUnid());
            if (cred != null) {
                return cred;
            }
        }
        // This is the fallback when there is no unid or the row is gone: match by username. Zero
        // matches or an ambiguous result, e.g. two Creds sharing "jsmith", both fall through to
        // the 400 below rather than picking one.
        List<Cred> creds = DbFacade.listCredsMatchingUsername(s, u.getUsername());
        if (creds.size() == 1) {
            return creds.get(0);
        }
        throw new BadRequestException("could not resolve current user credential");
    }

    /** Begin a transaction if needed, bump the version and update the Cred. */
    private void persist(final Cred cred, final Session s) {
        DbFacade.beginTransactionIfNotActive(s);
        // A null version is treated as never versioned and starts at 1; otherwise it increments,
        // e.g. 4 becomes 5.
        cred.setVersion(cred.getVersion() == null ? 1 : cred.getVersion() + 1);
        // Only the update is issued here; no commit is made in this class.
        s.update(cred);
    }

    /** Minimal audit of the enrollment-state change. */
    private void auditEvt(final WebAppAuthenticatedUser u, final Cred cred, final Session s, final EvtCode code) {
        EvtBuilder b = new EvtBuilder(code);
        b.cred(cred);
        // The holder is attached only when present, so Creds without a holder are still audited.
        if (cred.getCredHolder() != null) {
            b.credHolder(cred.getCredHolder());
        }
        // The event is written through the same session as the Cred update, so it shares the
        // transaction that persist begins.
        core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);
    }

    /** Begin enrollment: return the new TOTP secret and its otpauth URI. */
    @JsonMethod("/authenticatorEnrollment/begin")
    @Operation(
        summary = "Begin authenticator-app (TOTP) enrollment for the current user",
        method = "POST",
        tags = { "Authentication" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object begin(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
            List<Runnable> c) throws Exception {
        verifyAuthenticatorLicensed(u);
        Cred cred = currentUserCred(u, s);
        // Nothing is persisted or audited on this path. The returned secret and URI are what the
        // caller loads into their app before calling confirm.
        TwoFactorAuthenticationMgr.AuthenticatorEnrollment enrollment = mgr().beginAuthenticatorEnrollment(cred);
        logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment/begin for " + new CredRef(cred));
        JSONObject result = new JSONObject();
        result.put("secret", enrollment.secret);
        result.put("otpauthUri", enrollment.otpauthUri);
        return result;
    }

    /** Confirm enrollment with a code from the app (step-up gated). */
    @JsonMethod("/authenticatorEnrollment/confirm")
    @Operation(
        summary = "Confirm authenticator-app (TOTP) enrollment for the current user",
        method = "POST",
        tags = { "Authentication" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object confirm(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
            List<Runnable> c) throws Exception {
        verifyAuthenticatorLicensed(u);
        Map<String, Object> p = parseRequestParams(request);
        // The code is parsed before the Cred lookup, so a request missing "code" fails with 400
        // before any database access.
        String code = required(p, "code");
        Cred cred = currentUserCred(u, s);
        // The password step-up runs before the code is checked, so a wrong password yields 403
        // without testing the TOTP code.
        verifyCurrentPassword(u, cred, p);
        // A false result leaves the Cred untouched: no version bump, no update and no audit, only
        // a log line. The response carries enrolled=false.
        boolean enrolled = mgr().confirmAuthenticatorEnrollment(cred, code);
        if (enrolled) {
            persist(cred, s);
            auditEvt(u, cred, s, EvtCode.TWO_FACTOR_AUTHENTICATOR_ENROLLED);
        } else {
            logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment/confirm rejected for "
                    + new CredRef(cred));
        }
        JSONObject result = new JSONObject();
        result.put("enrolled", enrolled);
        return result;
    }

    /** Disable the current user's authenticator (step-up gated). */
    @JsonMethod("/authenticatorEnrollment/disable")
    @Operation(
        summary = "Disable the current user's authenticator-app (TOTP) enrollment",
        method = "POST",
        tags = { "Authentication" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object disable(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
            List<Runnable> c) throws Exception {
        verifyAuthenticatorLicensed(u);
        Map<String, Object> p = parseRequestParams(request);
        Cred cred = currentUserCred(u, s);
        verifyCurrentPassword(u, cred, p);
        // Unlike confirm, there is no success flag here. Disabling is persisted and audited
        // whenever the password passes, whether or not an authenticator was enrolled.
        mgr().disableAuthenticator(cred);
        persist(cred, s);
        auditEvt(u, cred, s, EvtCode.TWO_FACTOR_AUTHENTICATOR_DISABLED);
        logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment/disable for " + new CredRef(cred));
        JSONObject result = new JSONObject();
        result.put("enrolled", false);
        return result;
    }

    /** Admin/cred-mgmt reset of ANOTHER user's authenticator. */
    @JsonMethod("/authenticatorEnrollment/reset")
    @Operation(
        summary = "Admin reset of another user's authenticator-app (TOTP) enrollment",
        method = "POST",
        tags = { "Authentication" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Cred to reset",
        required = true,
        schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object reset(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
            List<Runnable> c) throws Exception {
        // Without an enforcer there is no way to check roles, so the request is refused outright.
        if (e == null) {
            throw new ForbiddenException();
        }
        // The role check comes before the license check, so an unprivileged caller is refused
        // whether or not the feature is licensed.
        e.verifyAuthorization(RESET_ROLES);
        verifyAuthenticatorLicensed(u);
        // The target comes from the path id (a numeric unid or a UUID string), not from the
        // caller's own identity. This is what separates reset from disable.
        final IdBundle idBundle = core.getIdBundle(Cred.class, request);
        Cred cred = JsonServletCore.getByIdBundle(Cred.class, idBundle, s);
        if (cred == null) {
            throw new NotFoundException();
        }
        // Holding a reset role is not enough; the enforcer must also allow viewing this particular
        // Cred, otherwise 403.
        if (!e.allowView(cred)) {
            logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment/reset: !allowView(cred)");
            throw new ForbiddenException();
        }
        mgr().disableAuthenticator(cred);
        persist(cred, s);
        auditEvt(u, cred, s, EvtCode.TWO_FACTOR_AUTHENTICATOR_RESET);
        logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment/reset for " + new CredRef(cred));
        JSONObject result = new JSONObject();
        result.put("enrolled", false);
        // Echoes the reset Cred's unid so the caller can confirm which record was changed.
        result.put("credUnid", cred.getUnid());
        return result;
    }

    /* ---- helpers ---- */

    private static Map<String, Object> parseRequestParams(final HttpServletRequest request) throws Exception {
        // JSON bodies are copied key by key into a plain map, so values keep their JSON types.
        // Form submissions instead go through convertSingletonsToStrings. Both shapes are then
        // read by the same required lookup.
        if (JsonServletCore.hasJsonFormData(request)) {
            JSONObject json = JsonServletCore.parseJsonFormData(request);
            Map<String, Object> m = new HashMap<>();
            for (String k : json.keySet()) {
                m.put(k, json.get(k));
            }
            return m;
        }
        return HTTP.convertSingletonsToStrings(JsonServletCore.parseAnyFormData(request, null));
    }

    private static String required(final Map<String, Object> p, final String name) throws BadRequestException {
        return HTTP.getRequiredStringParameter_FromPlainMap(p, name);
    }

    /**
     * Step-up: the current password in the request must verify against the
     * caller's Cred before enrollment-state changes are allowed.
     */
    private void verifyCurrentPassword(final WebAppAuthenticatedUser u, final Cred cred,
            final Map<String, Object> p) throws Exception {
        // A missing "password" yields 400 before any verification is attempted.
        String password = required(p, "password");
        UserWithEncryptedPass uwep = cred.getUserWithEncryptedPass();
        // A Cred with no stored user or a blank password hash can never pass this check, so such
        // accounts cannot confirm or disable through these endpoints.
        if ((uwep != null) && !NullSafe.isNullOrBlank(uwep.getEncryptedPasswordHex())
                && UserWithEncryptedPass.verify(uwep.getUsername(), password, uwep.getEncryptedPasswordHex())) {
            return;
        }
        logger.info(JsonServletCore.logPrefix(u) + "authenticatorEnrollment step-up password check failed for "
                + new CredRef(cred));
        throw new ForbiddenException();
    }
}
