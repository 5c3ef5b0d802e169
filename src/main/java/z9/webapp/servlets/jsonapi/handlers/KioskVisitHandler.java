/*
 * Serves the kiosk routes that look up, check in, check out and create visitor visits. Each route
 * first resolves the caller to a Kiosk with requireKiosk. It then finds or builds the Visit and,
 * except for walkIn, checks the visit's account against the kiosk's with requireKioskAccountScope.
 * It verifies the visitor-management license against that account. Changes of state go through
 * VisitLifecycle and are followed by an audit record through VisitHandler and a log line. Replies
 * are KioskVisitResult objects serialized by core, and only walkIn puts the visit token in its
 * reply.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.Account;
import z9.om.Image;
import z9.om.api.ApiClientType;
import z9.om.api.KioskVisitResult;
import z9.om.audit.VisitAuditCode;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.types.Kiosk;
import z9.om.visit.Visit;
import z9.om.visit.VisitContact;
import z9.om.visit.VisitStatus;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

/**
 * Self-service visitor check-in/out from an on-site kiosk.
 *
 * Auth: the caller must be an authenticated DEVICE-type principal. That principal is resolved to
 * the Dev row and must be a {@link Kiosk}; every visit operated on must belong to that kiosk's
 * account.
 */
public final class KioskVisitHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(KioskVisitHandler.class);

    public KioskVisitHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    /**
     * Resolve a visit by its check-in token. The result does not echo the token back.
     */
    @JsonMethod("/kiosk/resolveVisit")
    Object resolveVisit(HttpServletRequest request, WebAppAuthenticatedUser u,
                        WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // The device is authorized before the token is read or looked up, so a caller that is not
        // a kiosk gets a 403 without learning whether the token exists.
        final Kiosk kiosk = requireKiosk(u, s);
        final String token = HTTP.getRequiredStringParameter(request, "token");

        // The lookup filters on the token alone, with no status restriction. If several rows
        // match, the first row in the list is used.
        @SuppressWarnings("unchecked")
        List<Visit> matches = (List<Visit>) s.createCriteria(Visit.class)
            .add(Restrictions.eq("token", token))
            .list();
        if (matches.isEmpty()) {
            throw new BadRequestException("Invalid or expired check-in token");
        }
        final Visit visit = matches.get(0);

        // Scope is checked before the license, so a visit from another account is refused with a
        // 403 before that account's license is consulted.
        requireKioskAccountScope(kiosk, visit);
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, visit.getAccount());

        // The token is left out of the reply because the caller already sent it.
        return core.toJsonApiOnly(toResult(visit, false /*no token echo*/), e);
    }

    @JsonMethod("/kiosk/checkIn")
    Object checkIn(HttpServletRequest request, WebAppAuthenticatedUser u,
                   WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        final Kiosk kiosk = requireKiosk(u, s);
        final String token = HTTP.getRequiredStringParameter(request, "token");

        // VisitLifecycle decides which visits are eligible by token. The visit it returns is
        // scoped and licensed before any write.
        final Visit visit = VisitLifecycle.findCheckInEligibleByToken(s, token);
        requireKioskAccountScope(kiosk, visit);
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, visit.getAccount());

        // The transaction is opened before the photo is applied, so the visit update and the
        // check-in below run inside it.
        DbFacade.beginTransactionIfNotActive(s);
        // This is null unless the request has a non-empty JSON body. In that case the visit is not
        // updated and check-in goes ahead without a photo.
        final Image stagedPhoto = readOptionalStagedPhoto(request);
        if (stagedPhoto != null) {
            VisitLifecycle.applyStagedPhoto(visit, stagedPhoto);
            s.update(visit);
        }
        VisitLifecycle.checkIn(s, core.dbFacade, JsonServletCore.logPrefix(u), visit, null);
        // The audit entry is written after the state change with a null detail. checkOut passes
        // the returned card number in this same slot.
        VisitHandler.recordVisitAudit(core, u, s, VisitAuditCode.CHECKED_IN, visit, null);

        logger.info(JsonServletCore.logPrefix(u) + "checkIn: kiosk " + kiosk.getUnid()
            + " checked in visit " + visit.getUnid());
        return core.toJsonApiOnly(toResult(visit, false), e);
    }

    @JsonMethod("/kiosk/checkOut")
    Object checkOut(HttpServletRequest request, WebAppAuthenticatedUser u,
                    WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        final Kiosk kiosk = requireKiosk(u, s);
        // Both identifiers are optional and the token wins when both are sent. For example,
        // token=abc&cardNumber=123 looks up by the token and ignores 123.
        final String token = HTTP.getOptionalStringParameter(request, "token", null);
        final String cardNumberStr = HTTP.getOptionalStringParameter(request, "cardNumber", null);

        final Visit visit;
        if (token != null) {
            visit = VisitLifecycle.findCheckedInByToken(s, token);
        } else if (cardNumberStr != null) {
            visit = findCheckedInByCardNumber(s, cardNumberStr);
        } else {
            // Sending neither identifier is a 400.
            throw new BadRequestException("token or cardNumber is required");
        }

        requireKioskAccountScope(kiosk, visit);
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, visit.getAccount());

        // Capture the returned card number before check-out
        final String returnedCardNumber = returnedCardNumber(s, visit);
        VisitLifecycle.checkOut(s, core.dbFacade, JsonServletCore.logPrefix(u), visit);
        // returnedCardNumber may be null when the visit has no CredHolder or none of the holder's
        // creds carries a number. The audit entry is still recorded in that case.
        VisitHandler.recordVisitAudit(core, u, s, VisitAuditCode.CHECKED_OUT, visit, returnedCardNumber);

        logger.info(JsonServletCore.logPrefix(u) + "checkOut: kiosk " + kiosk.getUnid()
            + " checked out visit " + visit.getUnid());
        return core.toJsonApiOnly(toResult(visit, false), e);
    }

    @JsonMethod("/kiosk/walkIn")
    Object walkIn(HttpServletRequest request, WebAppAuthenticatedUser u,
                  WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        final Kiosk kiosk = requireKiosk(u, s);
        // No visit exists yet, so the license is checked against the kiosk's own account. No scope
        // check is needed because the new visit is placed in that account below.
        LicenseFacade.verify(Quantifiable.VISITOR_MANAGEMENT, kiosk.getAccount());

        // Contact fields come from the JSON body. Keys that are missing or JSON-null become null
        // through optString.
        final JSONObject jo = JsonServletCore.parseJsonFormData(request);
        final VisitContact contact = new VisitContact();
        contact.setFirst(optString(jo, "first"));
        contact.setLast(optString(jo, "last"));
        contact.setEmail(optString(jo, "email"));
        contact.setPhone(optString(jo, "phone"));
        contact.setCompany(optString(jo, "company"));
        // Read the staged photo before any DB work
        final Image stagedPhoto = VisitHandler.readStagedPhoto(core, jo);

        DbFacade.beginTransactionIfNotActive(s);
        // Account, partition and node are copied from the kiosk so the new visit falls inside the
        // kiosk's own scope. createWalkIn then attaches the contact and the photo.
        final Visit visit = new Visit();
        visit.setAccount(kiosk.getAccount());
        visit.setPartition(kiosk.getPartition());
        visit.setNode(kiosk.getNode());
        VisitLifecycle.createWalkIn(s, core.dbFacade, JsonServletCore.logPrefix(u), visit, contact, stagedPhoto);
        // Creating a walk-in is audited with PRE_REGISTERED, not CHECKED_IN.
        VisitHandler.recordVisitAudit(core, u, s, VisitAuditCode.PRE_REGISTERED, visit, null);

        logger.info(JsonServletCore.logPrefix(u) + "walkIn: kiosk " + kiosk.getUnid()
            + " created walk-in visit " + visit.getUnid());
        // Only this route returns the token, so the kiosk can later use it with resolveVisit,
        // checkIn or checkOut on the visit it just created.
        return core.toJsonApiOnly(toResult(visit, true), e);
    }

    /**
     * Resolve the authenticated DEVICE principal to a Kiosk, or 403. The dev is read via the
     * principal's EvtDevRef unid and instanceof-checked, so any other Dev type is rejected.
     */
    private Kiosk requireKiosk(WebAppAuthenticatedUser u, Session s) throws ForbiddenException {
        // An absent principal, a client that is not a device, and a device reference without a
        // unid all get the same 403.
        if (u == null
            || u.getApiClientType() != ApiClientType.DEVICE
            || u.getEvtDevRef() == null
            || u.getEvtDevRef().getUnid() == null) {
            throw new ForbiddenException(
                "Kiosk operations require an authenticated kiosk device principal");
        }
        // Session.get returns null for an unknown unid, and null fails the instanceof test, so a
        // device row that no longer exists is also refused.
        final Object dev = s.get(Dev.class, u.getEvtDevRef().getUnid());
        if (!(dev instanceof Kiosk)) {
            throw new ForbiddenException("Device principal is not a kiosk");
        }
        return (Kiosk) dev;
    }

    /**
     * A kiosk with an account may only act on visits in that same account.
     */
    private static void requireKioskAccountScope(Kiosk kiosk, Visit visit) throws ForbiddenException {
        final Account kioskAcct = kiosk.getAccount();
        // A kiosk with no account, or with an account that has no unid, skips the check and may
        // act on visits of any account.
        if (kioskAcct == null || kioskAcct.getUnid() == null) return; // unscoped kiosk -- no check
        final Account visitAcct = visit.getAccount();
        // A scoped kiosk refuses a visit that has no account. Accounts are compared by unid, so
        // two distinct Account instances with the same unid pass.
        if (visitAcct == null
            || !NullSafe.equals(kioskAcct.getUnid(), visitAcct.getUnid())) {
            throw new ForbiddenException("Visit is not in this kiosk's account");
        }
    }

    /**
     * The optional staged photo is only read from a non-empty application/json body; any other
     * body is left unread.
     */
    private Image readOptionalStagedPhoto(HttpServletRequest request) throws Exception {
        final String contentType = request.getContentType();
        // The content type is matched case-insensitively by substring, so "Application/JSON;
        // charset=UTF-8" qualifies. getContentLength returns -1 when the length is unknown, and
        // that also skips the photo.
        if (contentType != null && contentType.toLowerCase().contains("application/json")
            && request.getContentLength() > 0) {
            return VisitHandler.readStagedPhoto(core, JsonServletCore.parseJsonFormData(request));
        }
        return null;
    }

    /** The card number currently assigned to the visit's CredHolder, or null. */
    private static String returnedCardNumber(Session s, Visit visit) {
        final CredHolder ch = visit.getCredHolder();
        if (ch == null) return null;
        @SuppressWarnings("unchecked")
        final List<Cred> assigned = s.createCriteria(Cred.class)
            .add(Restrictions.eq("credHolder", ch))
            .list();
        // Creds are scanned in query order and the first one whose cardPin has a credNum wins.
        // Creds without a card number are passed over.
        for (Cred cred : assigned) {
            if (cred.getCardPin() != null && cred.getCardPin().getCredNum() != null) {
                return cred.getCardPin().getCredNum().toString();
            }
        }
        return null;
    }

    /** Find a CHECKED_IN visit by card number: resolve the card to its holder, then that
     *  holder's checked-in visit. */
    private static Visit findCheckedInByCardNumber(Session s, String cardNumberStr)
        throws BadRequestException {
        final BigInteger cardNumber;
        // The input is trimmed and parsed as a decimal BigInteger, so " 00123 " becomes 123 and
        // "12a" is a 400.
        try {
            cardNumber = new BigInteger(cardNumberStr.trim());
        } catch (NumberFormatException nfe) {
            throw new BadRequestException("Invalid cardNumber");
        }
        @SuppressWarnings("unchecked")
        final List<Cred> creds = s.createCriteria(Cred.class)
            .add(Restrictions.eq("cardPin.credNum", cardNumber))
            .list();
        // Only the first cred with this number is used. The same 400 message covers an unknown
        // card and a card with no holder.
        if (creds.isEmpty() || creds.get(0).getCredHolder() == null) {
            throw new BadRequestException("Card " + cardNumber + " is not assigned to a checked-in visitor");
        }
        final CredHolder ch = creds.get(0).getCredHolder();
        @SuppressWarnings("unchecked")
        final List<Visit> visits = s.createCriteria(Visit.class)
            .add(Restrictions.eq("credHolder", ch))
            .add(Restrictions.eq("status", VisitStatus.CHECKED_IN))
            .list();
        if (visits.isEmpty()) {
            throw new BadRequestException("Card " + cardNumber + " is not assigned to a checked-in visitor");
        }
        return visits.get(0);
    }

    private static String optString(JSONObject jsonObject, String key) {
        // A JSON null yields Java null instead of being passed to getString, so {"first": null}
        // leaves the first name unset.
        return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject.getString(key) : null;
    }

    private static KioskVisitResult toResult(Visit visit, boolean includeToken) {
        final KioskVisitResult result = new KioskVisitResult();
        result.setVisitUnid(visit.getUnid());
        // The status is sent as the enum constant name, for example CHECKED_IN, or as null when
        // unset.
        result.setStatus(visit.getStatus() == null ? null : visit.getStatus().name());
        result.setVisitorName(VisitHandler.visitorDisplayName(visit));
        result.setScheduledArrival(visit.getScheduledArrival());
        result.setScheduledDeparture(visit.getScheduledDeparture());
        // The token is set only when includeToken is true and is otherwise not assigned.
        if (includeToken) {
            result.setToken(visit.getToken());
        }
        return result;
    }
}
