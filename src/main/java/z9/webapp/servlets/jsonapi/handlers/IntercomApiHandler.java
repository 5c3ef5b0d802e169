/*
 * Serves three JSON endpoints for intercom calls: turning a directory entry into a door to unlock
 * and the mobile devices that can be pushed to, momentarily unlocking a door for the cred holder
 * who answered, and recording call lifecycle events. Each endpoint calls the intercom license
 * check and requires view permission on one class before it reads request parameters. Entities are
 * loaded from the request's Hibernate session, and NotFoundException is thrown when a required one
 * is absent. The two static helpers decide device reachability and remote-unlock permission.
 * Unlock and call events both save an EXTERNAL event through the database facade and return an
 * empty JSON object.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.json.JSONObject;

import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.DerivedDoorAccessRestrictions;
import z9.drivers.access.DoorAccessTransaction;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.api.IntercomRecipientDevice;
import z9.om.api.IntercomResolvedEntryResult;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhone;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.Door;
import z9.om.dev.types.Intercom;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtMobileDeviceRef;
import z9.om.intercom.IntercomDirectory;
import z9.om.intercom.IntercomDirectoryEntry;
import z9.om.mobile.MobileDevice;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class IntercomApiHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(IntercomApiHandler.class);

    /**
     * Whitelist of call event types, matched case-sensitively by List.contains; callEvent rejects
     * any other value, and an accepted value is stored unchanged as the event's external sub-code
     * id.
     */
    private static final List<String> CALL_EVENT_TYPES = List.of(
            "DOORBELL_PRESSED",
            "ANSWERED",
            "MISSED",
            "ENDED");

    public IntercomApiHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    @JsonMethod("/intercom/resolveDirectoryEntry")
    Object resolveDirectoryEntry(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        if (!e.allowViewClass(IntercomDirectory.class)) {
            logger.info(JsonServletCore.logPrefix(u) + "resolveDirectoryEntry: !allowViewClass(IntercomDirectory)");
            throw new ForbiddenException();
        }
        // The entry id is required, but the intercom id is optional and defaults to null, in which
        // case the result carries no door.
        int entryUnid = HTTP.getRequiredIntegerParameter(request, "entry");
        Integer intercomUnid = HTTP.getOptionalIntegerParameter(request, "intercom", null);

        IntercomDirectoryEntry entry = s.get(IntercomDirectoryEntry.class, entryUnid);
        if (entry == null) {
            throw new NotFoundException();
        }

        IntercomResolvedEntryResult result = new IntercomResolvedEntryResult();

        // resolve the door for RemoteUnlock if caller supplied the intercom
        if (intercomUnid != null) {
            // An intercom id that does not resolve, or an intercom with no physical parent, leaves
            // the door unset without an error. Otherwise the first DOOR child in the parent's
            // iteration order wins, so children [reader, door A, door B] yield door A.
            Intercom intercom = s.get(Intercom.class, intercomUnid);
            if (intercom != null && intercom.getPhysicalParent() != null) {
                for (Dev child : intercom.getPhysicalParent().getPhysicalChildren()) {
                    if (child.getDevType() == DevType.DOOR) {
                        result.setDoorUnid(child.getUnid());
                        break;
                    }
                }
            }
        }

        // resolve each recipient CredHolder to reachable MobileDevices
        for (CredHolder recipient : entry.getRecipients()) {
            // One query is run per recipient, so an entry with N recipients issues N queries; a
            // recipient with no phones adds nothing to the result.
            List<CredHolderPhone> phones = s.createQuery(
                            "from CredHolderPhone p where p.credHolder = :ch", CredHolderPhone.class)
                    .setParameter("ch", recipient)
                    .list();
            for (CredHolderPhone phone : phones) {
                // Boolean.TRUE.equals treats both a null and a false link flag as unlinked.
                if (!Boolean.TRUE.equals(phone.getMobileDeviceLink())) {
                    continue;
                }
                MobileDevice md = phone.getMobileDevice();
                if (!isReachable(md)) {
                    continue;
                }
                // One result row is added per linked, reachable phone, so a recipient with two
                // such phones appears twice.
                result.getRecipients().add(new IntercomRecipientDevice(
                        new EvtCredHolderRef(recipient),
                        new EvtMobileDeviceRef(md),
                        md.getPushToken()));
            }
        }

        // Serialization goes through the restriction enforcer, which receives the built result.
        return core.toJsonApiOnly(result, e);
    }

    @JsonMethod("/intercom/remoteUnlock")
    Object remoteUnlock(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        // authorization is against the Door and the answering CredHolder
        if (!e.allowViewClass(Door.class)) {
            logger.info(JsonServletCore.logPrefix(u) + "remoteUnlock: !allowViewClass(Door)");
            throw new ForbiddenException();
        }
        // The call id is only required to be present; it is used solely as text in the saved
        // event.
        String callId = HTTP.getRequiredStringParameter(request, "callId");
        int answeringCredHolderUnid = HTTP.getRequiredIntegerParameter(request, "answeringCredHolderId");
        int doorUnid = HTTP.getRequiredIntegerParameter(request, "doorId");

        Door door = s.get(Door.class, doorUnid);
        if (door == null) {
            throw new NotFoundException();
        }
        CredHolder credHolder = s.get(CredHolder.class, answeringCredHolderUnid);
        if (credHolder == null) {
            throw new NotFoundException();
        }

        // Permission comes from the answering cred holder's own creds at the current moment, not
        // from the authenticated caller, who only needed view permission on Door.
        if (!isRemoteUnlockAuthorized(credHolder, door)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "remoteUnlock: not authorized (no remoteUnlock for credHolder "
                    + answeringCredHolderUnid
                    + " on door "
                    + doorUnid
                    + ")");
            throw new ForbiddenException();
        }

        // The unlock command is sent before the event is built, so an exception from
        // executeDevAction means no event is saved.
        core.daemonGlobals.driverCoordinator.executeDevAction(
                new SessionHolder(core.dbFacade, s),
                DevActionType.DOOR_MOMENTARY_UNLOCK,
                door);

        // The event is tied to both the door and the answering cred holder, and the call id is
        // kept in the sub-code text, e.g. "callId=abc".
        EvtBuilder b = new EvtBuilder(EvtCode.EXTERNAL);
        b.dev(door);
        b.credHolder(credHolder);
        b.externalEvtCodeId("INTERCOM_REMOTE_UNLOCK");
        b.externalEvtCodeText("Intercom Remote Unlock");
        b.externalSubCodeText("callId=" + callId);
        core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);

        return new JSONObject();
    }

    @JsonMethod("/intercom/callEvent")
    Object callEvent(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        if (!e.allowViewClass(Intercom.class)) {
            logger.info(JsonServletCore.logPrefix(u) + "callEvent: !allowViewClass(Intercom)");
            throw new ForbiddenException();
        }
        String callId = HTTP.getRequiredStringParameter(request, "callId");
        int intercomUnid = HTTP.getRequiredIntegerParameter(request, "intercomDeviceId");
        String type = HTTP.getRequiredStringParameter(request, "type");
        // An optional cred holder id that does not resolve is dropped without an error, and the
        // event is saved with no cred holder.
        Integer credHolderUnid = HTTP.getOptionalIntegerParameter(request, "credHolderId", null);

        // The type is checked before the intercom lookup, so an unknown type yields
        // BadRequestException even when the intercom id is also bad.
        if (!CALL_EVENT_TYPES.contains(type)) {
            throw new BadRequestException("Unknown intercom call event type: " + type);
        }

        Intercom intercom = s.get(Intercom.class, intercomUnid);
        if (intercom == null) {
            throw new NotFoundException();
        }

        EvtBuilder b = new EvtBuilder(EvtCode.EXTERNAL);
        b.dev(intercom);
        b.externalEvtCodeId("INTERCOM_CALL");
        b.externalEvtCodeText("Intercom Call");
        // For type ANSWERED and call id abc, the sub-code id is "ANSWERED" and the sub-code text
        // is "ANSWERED callId=abc".
        b.externalSubCodeId(type);
        b.externalSubCodeText(type + " callId=" + callId);
        if (credHolderUnid != null) {
            CredHolder ch = s.get(CredHolder.class, credHolderUnid);
            if (ch != null) {
                b.credHolder(ch);
            }
        }
        core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);

        return new JSONObject();
    }

    /**
     * A device is reachable only if it exists, is enabled, is confirmed, and has a push token that
     * is neither null nor blank; failing any one of these excludes it from the recipients.
     */
    static boolean isReachable(MobileDevice md) {
        return md != null
                && md.getEnabled()
                && md.isConfirmed()
                && !NullSafe.isNullOrBlank(md.getPushToken());
    }

    /**
     * Returns true at the first cred whose door access computation says access is possible and
     * whose derived modifiers set remoteUnlock to TRUE. Each cred gets a fresh restrictions object
     * and reasons list, so no result carries over from one cred to the next. One timestamp is used
     * for every cred. A cred holder with no creds, or whose modifiers are null, gets false.
     */
    static boolean isRemoteUnlockAuthorized(@NonNull CredHolder credHolder, @NonNull Door door) {
        DateTime now = new DateTime();
        for (Cred cred : credHolder.getCreds()) {
            DerivedDoorAccessRestrictions r = new DerivedDoorAccessRestrictions();
            List<AccessDeniedReason> reasons = new ArrayList<>();
            boolean accessPossible = DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                    cred, door, r, now, DerivedDoorAccessRestrictions.EffectiveExpiresApplication.ALL, reasons);
            if (accessPossible
                    && r.doorAccessModifiers != null
                    && Boolean.TRUE.equals(r.doorAccessModifiers.getRemoteUnlock())) {
                return true;
            }
        }
        return false;
    }
}
