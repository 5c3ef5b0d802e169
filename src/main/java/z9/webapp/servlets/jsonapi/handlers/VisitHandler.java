package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.json.JSONObject;

import z9.config.SmsProviderConfig;
import z9.db.DbFacade;
import z9.drivers.policy.executors.sms.SmsSender;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.om.Image;
import z9.om.api.SignupOtpSendResult;
import z9.om.api.SignupOtpVerifyResult;
import z9.om.api.VisitPreRegisterInfo;
import z9.om.api.VisitPreRegisterResult;
import z9.om.api.list.VisitAvailableCredListResponse;
import z9.om.api.list.VisitListResponse;
import z9.om.audit.VisitAudit;
import z9.om.audit.VisitAuditCode;
import z9.om.audit.VisitAuditCredHolderRef;
import z9.om.audit.VisitAuditCredRef;
import z9.om.audit.VisitAuditVisitRef;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.visit.Visit;
import z9.om.visit.VisitContact;
import z9.om.visit.VisitStatus;
import z9.presentation.SoftwareVersion;
import z9.tools.Z9SendMail;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * JSON API handler for {@link Visit} CRUD, lifecycle and visitor pre-registration endpoints.
 *
 * @see VisitLifecycle
 */
public final class VisitHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(VisitHandler.class);
    private final JsonApiCrudOps crud;

    public VisitHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    // ── List ─────────────────────────────────────────────────────────────────

    @JsonMethod("/visit/list")
    @Operation(summary = "List Visit", tags = "Visit")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        @Parameter(name = "offset", in = ParameterIn.QUERY,
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY,
            description = "Maximum number of results to return. Defaults to 1000; a value "
                + "above 1000, zero or negative is clamped to 1000. Page through larger result "
                + "sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY,
            description = "Whether to order ascending or descending",
            schema = @Schema(type = "string", allowableValues = { "asc", "desc" }))
    })
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object",
                implementation = VisitListResponse.class)))
    Object listVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/search")
    Object searchVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/show")
    @Operation(summary = "Show Visit", tags = "Visit")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value=Visit.class)
                })))
    Object showVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        return crud.getByType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/create")
    Object createVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        // Visitor management is a licensed feature.
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, u.getAccountLicense());
        return crud.createByType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/save")
    @Operation(summary = "Save Visit", method = "POST", tags = "Visit")
    @RequestBody(required = true,
        content = @Content(schema = @Schema(implementation = Visit.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value=Visit.class)
                })))
    Object saveVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, u.getAccountLicense());
        return crud.saveByType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/edit")
    Object editVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        return crud.editByType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/update")
    @Operation(summary = "Update Visit", method = "POST", tags = "Visit")
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Visit",
            required = true, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY,
            description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true,
        content = @Content(schema = @Schema(implementation = Visit.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value=Visit.class)
                })))
    Object updateVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, u.getAccountLicense());
        return crud.updateByType(Visit.class, request, u, e, s, c);
    }

    @JsonMethod("/visit/delete")
    @Operation(summary = "Delete Visit", method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object")))
    Object deleteVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(Visit.class, request, u, e, s, c);
    }

    // ── Lifecycle transitions ────────────────────────────────────────────────
    //
    // Each lifecycle endpoint loads the Visit by id, validates the current status,
    // applies the transition, and returns the updated instance. Invalid transitions
    // 400; not-found Visits 404.

    /**
     * Invite a visitor: creates a Visit in status INVITED via {@link VisitLifecycle#invite}. The
     * visitor is then pre-registered via {@code POST /visit/preRegisterByToken} or the OTP flow.
     */
    @JsonMethod("/visit/invite")
    @Operation(summary = "Invite a visitor: create a Visit in status INVITED with a generated check-in token and requestedAccess pre-filled from the default-visitor-access door priv(s)",
        method = "POST", tags = "Visit")
    @RequestBody(required = true,
        content = @Content(schema = @Schema(implementation = Visit.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object inviteVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        // Visitor management is a licensed feature.
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, u.getAccountLicense());
        // Inviting stages a new Visit, so it needs the create permission for Visit.
        if (!e.allowCreateClass(Visit.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                + "inviteVisit: !allowCreateClass(Visit)");
            throw new ForbiddenException();
        }
        // The transaction is opened before parsing so the default and delta steps that read
        // through the session run inside it.
        DbFacade.beginTransactionIfNotActive(s);
        JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
        ObjContent objContentAfter = core.objectModel.json().jsonToObjContent(
            jsonObject, Visit.class);
        Visit visit = new Visit();
        // Defaults are applied twice: once before the client delta, so the JSON can override them,
        // and once after with the extra flag, which runs after the delta is applied.
        e.defaultNewInstanceProperties(visit, core.daemonGlobals.daemonConfig, s);
        JsonServletCore.applyJsonObjectAsDeltaForSave(core.objectModel,
            Visit.class, Visit.class, visit, objContentAfter, s, u);
        e.defaultNewInstanceProperties(visit, core.daemonGlobals.daemonConfig, s, true);
        // The acting CredHolder may be null when the user carries none.
        VisitLifecycle.invite(s, core.dbFacade, JsonServletCore.logPrefix(u), visit,
            actingCredHolder(u, s));
        recordVisitAudit(core, u, s, VisitAuditCode.INVITATION_CREATED, visit, null);
        return instanceResult(visit, e);
    }

    /**
     * PUBLIC, token-based visitor pre-registration -- the visitor's <em>own</em> half of an
     * invitation. The host created the {@code INVITED} Visit; the visitor supplies the
     * {@code token}, their own contact details ({@code visitorContact}) and optionally a photo
     * ({@code stagedPhoto}), and the Visit moves to {@code PRE_REGISTERED}
     * (see {@link VisitLifecycle#preRegisterByToken}). The token is the capability.
     */
    @JsonMethod("/visit/preRegisterByToken")
    @Operation(summary = "Public, token-based visitor pre-registration: stage the visitor's contact details (and optional photo) on the INVITED Visit identified by the token, moving it to PRE_REGISTERED. Reachable without authentication -- the token is the capability.",
        method = "POST", tags = "Visit")
    @RequestBody(required = true,
        content = @Content(schema = @Schema(implementation = Visit.class)))
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = VisitPreRegisterResult.class)))
    Object preRegisterVisitByToken(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        // The embedded objects are read raw (not as a Visit) and may carry no references.
        JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
        // A missing token reaches preRegisterByToken as null; rejecting it is left to that call.
        String token = jsonObject.optString("token", null);
        VisitContact stagedContact = readVisitorContact(jsonObject);
        // Static so it can use the shared NO_REFERENCES resolver without a handler instance.
        Image stagedPhoto = readStagedPhoto(core, jsonObject);
        Visit visit = VisitLifecycle.preRegisterByToken(s, core.dbFacade,
            JsonServletCore.logPrefix(u), token, stagedContact, stagedPhoto);
        recordVisitAudit(core, u, s, VisitAuditCode.PRE_REGISTERED, visit, null);
        VisitPreRegisterResult result = new VisitPreRegisterResult();
        result.setPreRegistered(true);
        result.setStatus(visit.getStatus());
        return core.toJsonApiOnly(result, e);
    }

    /** Rejects every reference: the embedded staging objects may not carry any object references. */
    private static final ObjRefResolver NO_REFERENCES = new ObjRefResolver() {
        // Any ObjRef in the embedded JSON fails the parse, so this public endpoint cannot point
        // staged objects at existing records.
        @Override
        public <T> T resolve(ObjectModel om, ObjRef<T> ref)
                throws UnresolvableObjRefException {
            throw new UnresolvableObjRefException(
                "embedded staging object cannot carry a reference", ref);
        }
    };

    /** Read the visitor's contact details from the request body (raw -- not a Visit), or null if
     *  absent. */
    private VisitContact readVisitorContact(JSONObject jsonObject) throws Exception {
        // Both absent and explicit JSON null count as "no contact", so the caller gets null.
        if (jsonObject.has("visitorContact") && !jsonObject.isNull("visitorContact")) {
            ObjContent objContent = core.objectModel.json().jsonToObjContent(
                jsonObject.getJSONObject("visitorContact"), VisitContact.class);
            VisitContact contact = new VisitContact();
            JsonServletCore.applyJsonObjectAsDeltaForSave_WithResolver(core.objectModel,
                VisitContact.class, VisitContact.class, contact, objContent, NO_REFERENCES, null);
            return contact;
        }
        return null;
    }

    /** Read the visitor's staged photo from the request body (raw -- not an Image), or null if
     *  absent. Package-private + static so other handlers can reuse it. */
    static Image readStagedPhoto(JsonServletCore core, JSONObject jsonObject) throws Exception {
        if (jsonObject.has("stagedPhoto") && !jsonObject.isNull("stagedPhoto")) {
            ObjContent objContent = core.objectModel.json().jsonToObjContent(
                jsonObject.getJSONObject("stagedPhoto"), Image.class);
            Image image = new Image();
            JsonServletCore.applyJsonObjectAsDeltaForSave_WithResolver(core.objectModel,
                Image.class, Image.class, image, objContent, NO_REFERENCES, null);
            return image;
        }
        return null;
    }

    // ── OTP-verified visitor pre-registration ────────────────────────────────
    //
    // The visitor arrives with just the invitation token and verifies BOTH the email and the
    // mobile number on file by one-time code (email via Z9SendMail, SMS via SmsSender). Only once
    // both verify is the contact committed to the Visit (INVITED -> PRE_REGISTERED). Nothing is
    // committed before that.

    /** The in-flight pre-registration session, keyed by the invitation token. */
    private static final class PreRegOtpSession {
        volatile String first, last, email, phone, company;
        volatile boolean emailVerified, phoneVerified;
    }

    /** token -&gt; pre-registration session. In-memory; a restart drops in-flight OTPs, which the
     *  visitor simply re-starts (they still hold their token). */
    private static final Map<String, PreRegOtpSession> preRegOtpSessions =
        new ConcurrentHashMap<>();

    private static String trimToNull(String v) {
        return (v == null || v.trim().isEmpty()) ? null : v.trim();
    }

    /**
     * Mask an email for display on the unauthenticated pre-registration page.
     * {@code someone@mail.example} becomes {@code s****@m****.example} -- enough to recognise the
     * address, not enough to use it. Package-private for direct testing.
     */
    static String maskEmail(String email) {
        String e = trimToNull(email);
        if (e == null) return null;
        int at = e.indexOf('@');
        // A missing local part (at is 0) or no '@' at all (at is -1) collapses to a bare mask, so
        // substring(0, 1) below never sees an empty local part.
        if (at < 1) return "****";
        String local = e.substring(0, at);
        String domain = e.substring(at + 1);
        int dot = domain.lastIndexOf('.');
        // The TLD keeps its leading dot; a domain with no dot yields an empty suffix, e.g.
        // "a@host" becomes "a****@h****".
        String tld = dot >= 0 ? domain.substring(dot) : "";
        // An address ending in '@' leaves the domain empty, giving "x****@****" rather than
        // failing on substring(0, 1).
        String domainHead = domain.isEmpty() ? "" : domain.substring(0, 1);
        return local.substring(0, 1) + "****@" + domainHead + "****" + tld;
    }

    /**
     * Mask a mobile number for display, keeping only the last four digits
     * (as {@code ***-***-NNNN}). Package-private for direct testing.
     */
    static String maskPhone(String phone) {
        String p = trimToNull(phone);
        if (p == null) return null;
        // Only digits count, so separators and a leading '+' are ignored: "+1 (555) 123-4567"
        // becomes "***-***-4567".
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            if (Character.isDigit(p.charAt(i))) digits.append(p.charAt(i));
        }
        // Fewer than four digits would reveal the whole number, so only a bare mask is returned.
        if (digits.length() < 4) return "****";
        return "***-***-" + digits.substring(digits.length() - 4);
    }

    /** Issue a one-time code under {@code identifier} and deliver it over email or SMS. Delivery is
     *  best-effort: a relay/gateway error is logged but does not throw (the visitor can resend). */
    private void sendPreRegOtp(String identifier, String recipient, boolean sms) {
        // The code is issued before delivery is attempted, so a failed send still leaves a valid
        // code registered under this identifier; a resend issues a fresh one.
        String code = core.daemonGlobals.getTwoFactorAuthenticationMgr().generateSignupOtp(identifier);
        String product = SoftwareVersion.PRODUCT;
        try {
            if (sms) {
                SmsProviderConfig smsConfig =
                    core.daemonGlobals.daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
                SmsSender.forSmsProviderConfig(smsConfig)
                    .sendSms(recipient, "Your " + product + " visitor code is " + code
                        + " (expires in 15 minutes).");
            } else {
                Z9SendMail.sendMail(core.daemonGlobals.daemonConfig,
                    List.of(recipient),
                    product + " visitor pre-registration code",
                    "Your " + product + " visitor verification code is " + code
                        + ". It expires in 15 minutes.",
                    null);
            }
        } catch (Exception ex) {
            // Swallowed on purpose so a relay or gateway error never fails the request; the caller
            // still reports the code as sent.
            logger.warn("sendPreRegOtp: failed to deliver " + (sms ? "SMS" : "email")
                + " code to " + recipient + ": " + ex);
        }
    }

    private PreRegOtpSession requirePreRegSession(String token) throws BadRequestException {
        // A null token is treated exactly like an unknown one, so every OTP step rejects a missing
        // token with the same message.
        PreRegOtpSession sess = token == null ? null : preRegOtpSessions.get(token);
        if (sess == null) {
            throw new BadRequestException(
                "Pre-registration session expired -- please reopen your invitation link");
        }
        return sess;
    }

    /**
     * Public, token-bound: the visitor's own details on file for this invitation, so the page can
     * show the contact and who/when they are visiting. Writes nothing. The email and mobile are
     * <em>masked</em> ({@link #maskEmail} / {@link #maskPhone}) so a bare token holder cannot read
     * the contact info. Package-private for direct testing.
     */
    @JsonMethod(value = "/visit/preRegister/info", httpMethods = { "POST" })
    @Operation(summary = "Public: the visitor's own details on file for this invitation (contact + who/when they are visiting), so the pre-registration page can show what will be verified without re-typing",
        method = "POST", tags = "Visit")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(schema = @Schema(implementation = VisitPreRegisterInfo.class)))
    Object preRegInfo(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        JSONObject json = JsonServletCore.parseJsonFormData(request);
        String token = json.optString("token", null);
        // The masked values are computed from the stored contact; a Visit without a contact leaves
        // both masked fields unset.
        Visit visit = VisitLifecycle.findInvitedByToken(s, token);

        // Masked on the wire: the full email and phone never leave this unauthenticated endpoint.
        VisitPreRegisterInfo info = new VisitPreRegisterInfo();
        VisitContact contact = visit.getVisitorContact();
        if (contact != null) {
            info.setEmailMasked(maskEmail(contact.getEmail()));
            info.setPhoneMasked(maskPhone(contact.getPhone()));
        }
        if (visit.getHost() != null) {
            info.setHostName(visit.getHost().getName());
        }
        info.setScheduledArrival(visit.getScheduledArrival());
        info.setScheduledDeparture(visit.getScheduledDeparture());
        return core.toJsonApiOnly(info, e);
    }

    /**
     * Begin pre-registration for an INVITED Visit: validate the token, stash the contact on file
     * (names, company, email, phone) in a fresh session, and email a one-time code. Nothing is
     * persisted yet -- the contact details are committed to the Visit only once both the email and
     * phone codes are verified. Package-private for direct testing.
     */
    @JsonMethod(value = "/visit/preRegister/begin", httpMethods = { "POST" })
    @Operation(summary = "Begin OTP pre-registration: validate the visit token, stash the visitor's confirmed contact, and send the email one-time code",
        method = "POST", tags = "Visit")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(schema = @Schema(implementation = SignupOtpSendResult.class)))
    Object preRegBegin(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        JSONObject json = JsonServletCore.parseJsonFormData(request);
        String token = json.optString("token", null);

        // Looks up the INVITED visit for this token.
        Visit visit = VisitLifecycle.findInvitedByToken(s, token);
        // The session is filled only from the contact on file; nothing the visitor sends here is
        // stored.
        VisitContact existing = visit.getVisitorContact();

        PreRegOtpSession sess = new PreRegOtpSession();
        // Carry the contact on file into the session.
        sess.first = existing == null ? null : existing.getFirst();
        sess.last = existing == null ? null : existing.getLast();
        sess.company = existing == null ? null : existing.getCompany();
        sess.email = existing == null ? null : trimToNull(existing.getEmail());
        sess.phone = existing == null ? null : trimToNull(existing.getPhone());

        // Email AND phone verification are required. If the invitation has no email or no phone on
        // file we have nothing anchored to verify, so we refuse before issuing any code.
        if (sess.email == null) {
            throw new BadRequestException(
                "We do not have an email on file for this invitation -- please contact your host to add it");
        }
        if (sess.phone == null) {
            throw new BadRequestException(
                "We do not have a mobile number on file for this invitation -- please contact your host to add it");
        }

        // Any earlier session for this token is replaced, which resets both verified flags; a
        // repeated begin restarts the whole flow.
        preRegOtpSessions.put(token, sess);
        // Only the email code goes out now; the phone code follows once the email is verified.
        sendPreRegOtp(token + ":email", sess.email, false);

        SignupOtpSendResult result = new SignupOtpSendResult();
        result.setSent(true);
        return core.toJsonApiOnly(result, e);
    }

    /**
     * Verify the email code for this pre-registration session. Once the email is verified, this
     * sends the <em>phone</em> code. Package-private for direct testing.
     */
    @JsonMethod(value = "/visit/preRegister/verifyEmail", httpMethods = { "POST" })
    @Operation(summary = "Verify the email one-time code; on success send the phone code",
        method = "POST", tags = "Visit")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(schema = @Schema(implementation = SignupOtpVerifyResult.class)))
    Object preRegVerifyEmail(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        JSONObject json = JsonServletCore.parseJsonFormData(request);
        String token = json.optString("token", null);
        String code = json.optString("code", null);

        PreRegOtpSession sess = requirePreRegSession(token);
        // A failed verification leaves the session untouched and is reported as verified=false
        // rather than as an error.
        boolean verified = core.daemonGlobals.getTwoFactorAuthenticationMgr().verifySignupOtp(
            token + ":email", code);
        if (verified) {
            sess.emailVerified = true;
            // The phone code is sent only from here or from sendPhoneOtp, and both require
            // emailVerified first.
            sendPreRegOtp(token + ":phone", sess.phone, true);
        }
        SignupOtpVerifyResult result = new SignupOtpVerifyResult();
        result.setVerified(verified);
        return core.toJsonApiOnly(result, e);
    }

    /**
     * (Re)send the phone code for an existing pre-registration session. Package-private for
     * direct testing.
     */
    @JsonMethod(value = "/visit/preRegister/sendPhoneOtp", httpMethods = { "POST" })
    @Operation(summary = "(Re)send the phone one-time code",
        method = "POST", tags = "Visit")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(schema = @Schema(implementation = SignupOtpSendResult.class)))
    Object preRegSendPhoneOtp(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        JSONObject json = JsonServletCore.parseJsonFormData(request);
        String token = json.optString("token", null);
        PreRegOtpSession sess = requirePreRegSession(token);
        // The phone code only goes out once the email has been verified.
        if (!sess.emailVerified) {
            throw new BadRequestException(
                "Please verify your email before requesting the mobile code");
        }
        sendPreRegOtp(token + ":phone", sess.phone, true);
        SignupOtpSendResult result = new SignupOtpSendResult();
        result.setSent(true);
        return core.toJsonApiOnly(result, e);
    }

    /**
     * Verify the phone code; when BOTH the email and phone codes are verified, commit the
     * confirmed contact details to the Visit (staging them and moving INVITED -&gt;
     * PRE_REGISTERED). Any code left unverified means nothing is committed. Package-private for
     * direct testing.
     */
    @JsonMethod(value = "/visit/preRegister/verifyPhone", httpMethods = { "POST" })
    @Operation(summary = "Verify the phone one-time code; when both email and phone are verified, stage the contact and move the visit to PRE_REGISTERED",
        method = "POST", tags = "Visit")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(schema = @Schema(implementation = SignupOtpVerifyResult.class)))
    Object preRegVerifyPhone(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        JSONObject json = JsonServletCore.parseJsonFormData(request);
        String token = json.optString("token", null);
        String code = json.optString("code", null);

        PreRegOtpSession sess = requirePreRegSession(token);
        boolean verified = core.daemonGlobals.getTwoFactorAuthenticationMgr().verifySignupOtp(
            token + ":phone", code);
        if (verified) {
            sess.phoneVerified = true;
            // Only when BOTH the email and phone are verified do we commit anything.
            if (sess.emailVerified && sess.phoneVerified) {
                VisitContact contact = new VisitContact();
                contact.setFirst(sess.first);
                contact.setLast(sess.last);
                contact.setEmail(sess.email);
                contact.setPhone(sess.phone);
                contact.setCompany(sess.company);
                // Commits the contact captured at begin, not anything from this request, so the
                // visitor cannot change the verified email or phone at this point.
                Visit preRegistered = VisitLifecycle.preRegisterByToken(s, core.dbFacade,
                    JsonServletCore.logPrefix(u), token, contact, null);
                recordVisitAudit(core, u, s, VisitAuditCode.PRE_REGISTERED, preRegistered, null);
                // Removed only after a successful commit; if preRegisterByToken throws, the
                // session stays and the phone step can be retried.
                preRegOtpSessions.remove(token);
            }
        }
        SignupOtpVerifyResult result = new SignupOtpVerifyResult();
        result.setVerified(verified);
        return core.toJsonApiOnly(result, e);
    }

    @JsonMethod("/visit/preRegister")
    @Operation(summary = "Pre-register a Visit (INVITED -> PRE_REGISTERED)",
        method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object preRegisterVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "preRegisterVisit");
        // An already PRE_REGISTERED visit may be pre-registered again.
        if (visit.getStatus() != VisitStatus.INVITED
                && visit.getStatus() != VisitStatus.PRE_REGISTERED) {
            throw new BadRequestException("Cannot pre-register visit with status "
                + visit.getStatus() + " (must be " + VisitStatus.INVITED + " or "
                + VisitStatus.PRE_REGISTERED + ")");
        }

        DbFacade.beginTransactionIfNotActive(s);
        visit.setStatus(VisitStatus.PRE_REGISTERED);
        s.update(visit);

        logger.info(JsonServletCore.logPrefix(u) + "preRegisterVisit: visit "
            + visit.getUnid() + " -> " + VisitStatus.PRE_REGISTERED);
        recordVisitAudit(core, u, s, VisitAuditCode.PRE_REGISTERED, visit, null);
        return instanceResult(visit, e);
    }

    @JsonMethod("/visit/approve")
    @Operation(summary = "Approve a Visit (PRE_REGISTERED -> APPROVED)",
        method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object approveVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "approveVisit");
        if (visit.getStatus() != VisitStatus.PRE_REGISTERED) {
            throw new BadRequestException("Cannot approve visit with status "
                + visit.getStatus() + " (must be " + VisitStatus.PRE_REGISTERED + ")");
        }

        DbFacade.beginTransactionIfNotActive(s);
        visit.setStatus(VisitStatus.APPROVED);
        // Approval time is stamped by the server; approvedBy is left unchanged when the user has
        // no CredHolder.
        visit.setApprovedAt(new Date());
        CredHolder approver = actingCredHolder(u, s);
        if (approver != null)
            visit.setApprovedBy(approver);
        s.update(visit);

        logger.info(JsonServletCore.logPrefix(u) + "approveVisit: visit "
            + visit.getUnid() + " -> " + VisitStatus.APPROVED
            + (approver == null ? "" : " by CredHolder " + approver.getUnid()));
        recordVisitAudit(core, u, s, VisitAuditCode.APPROVED, visit, null);
        return instanceResult(visit, e);
    }

    @JsonMethod("/visit/decline")
    @Operation(summary = "Decline a Visit (PRE_REGISTERED|APPROVED -> DECLINED)",
        method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object declineVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "declineVisit");
        if (visit.getStatus() != VisitStatus.PRE_REGISTERED
                && visit.getStatus() != VisitStatus.APPROVED) {
            throw new BadRequestException("Cannot decline visit with status "
                + visit.getStatus() + " (must be " + VisitStatus.PRE_REGISTERED
                + " or " + VisitStatus.APPROVED + ")");
        }

        DbFacade.beginTransactionIfNotActive(s);
        visit.setStatus(VisitStatus.DECLINED);
        s.update(visit);

        logger.info(JsonServletCore.logPrefix(u) + "declineVisit: visit "
            + visit.getUnid() + " -> " + VisitStatus.DECLINED);
        recordVisitAudit(core, u, s, VisitAuditCode.DECLINED, visit, null);
        return instanceResult(visit, e);
    }

    @JsonMethod("/visit/cancel")
    @Operation(summary = "Cancel a Visit (INVITED|PRE_REGISTERED|APPROVED -> CANCELLED)",
        method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object cancelVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "cancelVisit");
        if (visit.getStatus() != VisitStatus.INVITED
                && visit.getStatus() != VisitStatus.PRE_REGISTERED
                && visit.getStatus() != VisitStatus.APPROVED) {
            throw new BadRequestException("Cannot cancel visit with status "
                + visit.getStatus() + " (must be " + VisitStatus.INVITED + ", "
                + VisitStatus.PRE_REGISTERED + ", or " + VisitStatus.APPROVED + ")");
        }

        DbFacade.beginTransactionIfNotActive(s);
        visit.setStatus(VisitStatus.CANCELLED);
        s.update(visit);

        logger.info(JsonServletCore.logPrefix(u) + "cancelVisit: visit "
            + visit.getUnid() + " -> " + VisitStatus.CANCELLED);
        recordVisitAudit(core, u, s, VisitAuditCode.CANCELLED, visit, null);
        return instanceResult(visit, e);
    }

    /**
     * Check a visitor in: materialize a {@link CredHolder} from the staged {@link VisitContact}
     * and assign the pooled credential designated by {@code cardNumber}.
     */
    @JsonMethod("/visit/checkIn")
    @Operation(summary = "Check a visitor in: materialize a CredHolder from the staged visit and assign the pooled card",
        method = "POST", tags = "Visit")
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Visit",
            required = true, schema = @Schema(type = "string")),
        @Parameter(name = "cardNumber", in = ParameterIn.QUERY,
            description = "Card number of the free pooled card to assign to the visitor (must already exist in the pool)",
            required = true, schema = @Schema(type = "string"))
    })
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object checkInVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "checkInVisit");
        String cardNumberStr = request.getParameter("cardNumber");
        // A blank cardNumber falls back to badgeCardNumber, which is required; if both are missing
        // the request fails there.
        if (cardNumberStr == null || cardNumberStr.trim().isEmpty()) {
            // Fall back to the badgeCardNumber parameter.
            cardNumberStr = HTTP.getRequiredStringParameter(request, "badgeCardNumber");
        }
        BigInteger cardNumber;
        try {
            // Trimming first lets padded input parse; any non-integer text becomes a 400 rather
            // than a server error.
            cardNumber = new BigInteger(cardNumberStr.trim());
        } catch (NumberFormatException ex) {
            throw new BadRequestException("Invalid cardNumber");
        }
        VisitLifecycle.checkIn(s, core.dbFacade, JsonServletCore.logPrefix(u), visit, cardNumber);
        // The audit carries the issued card number.
        recordVisitAudit(core, u, s, VisitAuditCode.CHECKED_IN, visit, cardNumber.toString());
        return instanceResult(visit, e);
    }

    /**
     * Check a visitor out: unassign the pooled card and disable the visitor CredHolder.
     * Returns the updated visit.
     */
    @JsonMethod("/visit/checkOut")
    @Operation(summary = "Check a visitor out: unassign the pooled card and disable the visitor CredHolder",
        method = "POST", tags = "Visit")
    @Parameter(name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Visit",
        required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(implementation = Visit.class)))
    Object checkOutVisit(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        Visit visit = loadForUpdate(request, u, e, s, "checkOutVisit");
        // Capture the card being returned BEFORE checkOut reverts it, for the CHECKED_OUT audit.
        String returnedCard = assignedPooledCardNumber(s, visit);
        VisitLifecycle.checkOut(s, core.dbFacade, JsonServletCore.logPrefix(u), visit);
        recordVisitAudit(core, u, s, VisitAuditCode.CHECKED_OUT, visit, returnedCard);
        return instanceResult(visit, e);
    }

    /**
     * List the free (unassigned) pooled credentials that may be issued to a visitor at check-in.
     * Filters on {@link CredLifecycle#POOLED} + no {@code credHolder}, then applies the caller's
     * view restrictions ({@code e.viewableCriteria}). The list assigns nothing.
     */
    @JsonMethod("/visit/availableCreds")
    @Operation(summary = "List the free (unassigned) pooled credentials available to issue at visitor check-in",
        tags = "Visit")
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", implementation = VisitAvailableCredListResponse.class)))
    Object availableCreds(HttpServletRequest request,
            WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
            Session s, List<Runnable> c) throws Exception {
        if (!e.allowViewClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(u) + "availableCreds: !allowViewClass(Cred)");
            throw new ForbiddenException();
        }
        // Free pooled creds: POOLED with no holder, narrowed to what the caller may view.
        Criteria criteria = s.createCriteria(Cred.class)
            .add(Restrictions.eq("lifecycle", CredLifecycle.POOLED))
            .add(Restrictions.isNull("credHolder"))
            .addOrder(Order.asc("name"));
        // Applied after the lifecycle and holder filters, so it can only narrow the list of free
        // pooled creds.
        e.viewableCriteria(criteria, Cred.class);
        List<EvtCredRef> instanceList = new ArrayList<>();
        // Creds are wrapped as EvtCredRef so the response carries references rather than full Cred
        // objects.
        for (Object o : criteria.list()) {
            instanceList.add(new EvtCredRef((Cred) o));
        }
        JSONObject result = new JSONObject();
        result.put("count", instanceList.size());
        result.put("instanceList", core.toJson(instanceList, e));
        return result;
    }

    // ── Visit-audit recording ────────────────────────────────────────────────
    //
    // Each visit-lifecycle state transition writes a {@link VisitAudit} row carrying the
    // denormalized references (visit, visitor, host, cred) plus the node ref and time. Called
    // AFTER the status/approvedBy mutation.

    /**
     * Persist a {@link VisitAudit} row for the supplied transition. Best-effort: an audit-write
     * failure is logged but does not fail the visit transition. Captures the acting CredHolder +
     * EvtCred and API client type from {@code u} when available, and the card number when given.
     */
    static void recordVisitAudit(JsonServletCore core, WebAppAuthenticatedUser u, Session s,
            VisitAuditCode code, Visit visit, String cardNumber) {
        try {
            // Built from the visit's state after the transition, so a check-in audit names the
            // minted CredHolder.
            VisitAuditCredHolderRef visitor = visitorRef(visit);
            VisitAuditCredHolderRef host = visit.getHost() != null
                ? new VisitAuditCredHolderRef(visit.getHost())
                : null;
            VisitAuditCredRef cred = issuedCredRef(cardNumber);
            VisitAudit audit = DbFacade.buildVisitAudit(
                core.objectModel, new DateTime(), code,
                new VisitAuditVisitRef(visit), visitor, host, cred, core.daemonGlobals.getEvtNodeRef());
            // Attribute the audit to the requesting user, if known.
            if (u != null) {
                if (u.getEvtCredRef() != null)
                    audit.setEvtCredRef(u.getEvtCredRef());
                if (u.getEvtCredHolderRef() != null)
                    audit.setEvtCredHolderRef(u.getEvtCredHolderRef());
                if (u.getApiClientType() != null)
                    audit.setApiClientType(u.getApiClientType());
            }
            // Kept inside the try so a transaction or save error is logged instead of failing the
            // transition that already happened.
            DbFacade.beginTransactionIfNotActive(s);
            s.save(audit);
        } catch (Exception ex) {
            logger.warn(JsonServletCore.logPrefix(u) + "recordVisitAudit(" + code
                + "): failed to record visit audit: " + ex);
        }
    }

    /**
     * The visitor identity an audit row should embed for this visit: the minted {@link CredHolder}
     * if there is one, otherwise the {@link VisitContact}'s names plus its display name.
     */
    private static VisitAuditCredHolderRef visitorRef(Visit visit) {
        // A minted CredHolder wins over the staged contact; no contact and no holder gives a null
        // visitor.
        if (visit.getCredHolder() != null)
            return new VisitAuditCredHolderRef(visit.getCredHolder());
        VisitContact c = visit.getVisitorContact();
        if (c == null)
            return null;
        VisitAuditCredHolderRef ref = new VisitAuditCredHolderRef();
        ref.setFirst(c.getFirst());
        ref.setLast(c.getLast());
        ref.setName(visitorDisplayName(visit));
        return ref;
    }

    /**
     * The credential reference for the audit row. A numeric card number is stored as the cred
     * number; any non-numeric value is kept as the {@link VisitAuditCredRef} {@code name}
     * so it is never lost.
     */
    private static VisitAuditCredRef issuedCredRef(String credNum) {
        if (credNum == null)
            return null;
        VisitAuditCredRef ref = new VisitAuditCredRef();
        try {
            // Trimmed before parsing; on failure the untrimmed text is kept as the name.
            ref.setCredNum(new BigInteger(credNum.trim()));
        } catch (NumberFormatException nfe) {
            ref.setName(credNum);
        }
        return ref;
    }

    /**
     * A human-readable display name for a visit's visitor: the contact's "first last", falling
     * back to the contact email, then to the minted holder's name. Package visible for testing.
     */
    static String visitorDisplayName(Visit visit) {
        VisitContact c = visit.getVisitorContact();
        if (c != null) {
            // Null parts count as empty and the join is trimmed, so only a first name gives "Ann",
            // not "Ann ".
            String full = ((c.getFirst() == null ? "" : c.getFirst()) + " "
                + (c.getLast() == null ? "" : c.getLast())).trim();
            if (!full.isEmpty())
                return full;
            // An empty-but-non-null email is still returned.
            if (c.getEmail() != null)
                return c.getEmail();
        }
        return visit.getCredHolder() != null ? visit.getCredHolder().getName() : null;
    }

    /**
     * Card number of the pooled Cred currently assigned to {@code visit}'s CredHolder, or null
     * if none (used by the CHECKED_OUT audit).
     */
    private static String assignedPooledCardNumber(Session s, Visit visit) {
        if (visit.getCredHolder() == null)
            return null;
        List<?> assigned = s.createCriteria(Cred.class)
            .add(Restrictions.eq("credHolder", visit.getCredHolder()))
            .add(Restrictions.eq("lifecycle", CredLifecycle.POOLED))
            .list();
        // With several pooled creds assigned, only the first returned is reported.
        if (assigned.isEmpty())
            return null;
        Cred cred = (Cred) assigned.get(0);
        return (cred.getCardPin() != null && cred.getCardPin().getCredNum() != null)
            ? cred.getCardPin().getCredNum().toString()
            : null;
    }

    /**
     * Shared load + ACL + license guard. Returns the Visit to transition.
     */
    private Visit loadForUpdate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, String methodName) throws Exception {
        // The class permission is checked before loading, so a caller without update rights gets
        // 403 without learning whether the id exists.
        if (!e.allowUpdateClass(Visit.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                + methodName + ": !allowUpdateClass(" + Visit.class.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        IdBundle idBundle = core.getIdBundle(Visit.class, request);
        Visit visit = (Visit) JsonServletCore.getByIdBundle(Visit.class, idBundle, s);
        if (visit == null)
            throw new NotFoundException();
        // The per-instance check runs after the 404, so restriction rules only apply to a Visit
        // that exists.
        if (!core.allowUpdate(Visit.class, e, visit)) {
            logger.info(JsonServletCore.logPrefix(u)
                + methodName + ": !core.allowUpdate(visit)");
            throw new ForbiddenException();
        }
        // Visitor management is licensed per account.
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, visit.getAccount());
        return visit;
    }

    /**
     * Load the CredHolder of the requesting user, or null if the user carries none.
     */
    private CredHolder actingCredHolder(WebAppAuthenticatedUser u, Session s) {
        EvtCredHolderRef ref = u.getEvtCredHolderRef();
        if (ref == null || ref.getUnid() == null)
            return null;
        // A ref whose unid no longer matches a row gives null here as well.
        return (CredHolder) s.get(CredHolder.class, ref.getUnid());
    }

    private Object instanceResult(Visit visit, WebAppRestrictionEnforcer e) throws Exception {
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instance", core.toJsonApiOnly(visit, e));
        return jsonResult;
    }

}
