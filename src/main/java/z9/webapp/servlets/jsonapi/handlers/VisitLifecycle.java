package z9.webapp.servlets.jsonapi.handlers;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.om.Account;
import z9.om.Image;
import z9.om.VisitorConfig;
import z9.om.cred.Cred;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.evt.EvtCode;
import z9.om.visit.Visit;
import z9.om.visit.VisitContact;
import z9.om.visit.VisitStagedPhoto;
import z9.om.visit.VisitStatus;
import z9.util.NullSafe;
import z9.webserver.BadRequestException;

/**
 * Helper that encapsulates the visitor lifecycle state-machine actions --
 * invite, walk-in, pre-register, check-in, check-out -- plus the token
 * lookups that gate them.
 */
public final class VisitLifecycle
{
    private static final Logger logger = LogManager.getLogger(VisitLifecycle.class);

    /** Default planned-departure offset for walk-ins (4 hours). */
    private static final long WALK_IN_DEFAULT_DURATION_MILLIS = 4L * 60 * 60 * 1000;

    private VisitLifecycle() { }

    /**
     * Transition a freshly-built {@link Visit} entity to {@link VisitStatus#INVITED},
     * generate its self-service token, optionally record the requesting
     * {@link CredHolder}, prefill {@link Visit#getRequestedAccess()} from the
     * account {@link VisitorConfig} defaults, set provenance, and persist it.
     */
    public static void invite(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final Visit visit,
            final CredHolder requestedBy)
            throws BadRequestException
    {
        if (visit == null)
        {
            throw new BadRequestException("no visit");
        }

        final Date now = new Date();
        final String username = visit.getLastModifiedBy();
        DbFacade.beginTransactionIfNotActive(s);

        visit.setStatus(VisitStatus.INVITED);
        visit.setToken(generateToken());
        if (requestedBy != null)
        {
            visit.setRequestedBy(requestedBy);
        }
        fillDefaultRequestedAccess(s, visit);
        DbFacade.setCreated(visit, now, username);
        DbFacade.setLastModified(visit, now, username);

        s.save(visit);
        logger.info(logPrefix + "invite: visit " + visit.getUnid() + " created with status "
                + VisitStatus.INVITED + ", token set, requestedAccess prefilled with "
                + visit.getRequestedAccess().size() + " default-visitor-access priv(s)"
                + (requestedBy == null ? "" : ", requestedBy CredHolder " + requestedBy.getUnid()));

        VisitNotifier.notifyInvited(dbFacade, visit);
    }

    /**
     * Token-based pre-registration. Finds the Visit by {@code token}; if its
     * status is {@link VisitStatus#INVITED}, sets visitor contact, applies a
     * staged photo, transitions to {@link VisitStatus#PRE_REGISTERED}.
     * Throws {@link BadRequestException} for unknown token or for visits
     * not in INVITED status.
     */
    public static Visit preRegisterByToken(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final String token,
            final VisitContact stagedContact,
            final Image stagedPhoto)
            throws BadRequestException
    {
        if (NullSafe.isNullOrBlank(token))
        {
            throw new BadRequestException("no token");
        }

        // Only the first row is used if several visits share a token. Unknown tokens get the same
        // message as in the other lookups.
        List<?> matches = s.createCriteria(Visit.class)
            .add(Restrictions.eq("token", token))
            .list();
        if (matches.isEmpty())
        {
            throw new BadRequestException("Invalid or expired check-in token");
        }
        Visit visit = (Visit)matches.get(0);

        // Status is checked before any transaction is opened, so a rejected token changes nothing.
        if (visit.getStatus() != VisitStatus.INVITED)
        {
            throw new BadRequestException("Cannot pre-register visit with status " + visit.getStatus()
                    + " (must be " + VisitStatus.INVITED + ")");
        }

        DbFacade.beginTransactionIfNotActive(s);

        // A null contact keeps whatever contact the visit already has, and a null photo keeps the
        // current staged photo. Neither clears anything.
        if (stagedContact != null)
        {
            visit.setVisitorContact(stagedContact);
        }
        if (stagedPhoto != null)
        {
            applyStagedPhoto(visit, stagedPhoto);
        }

        visit.setStatus(VisitStatus.PRE_REGISTERED);
        s.update(visit);
        logger.info(logPrefix + "preRegisterByToken: visit " + visit.getUnid()
                + " -> " + VisitStatus.PRE_REGISTERED);

        // Pre-registration never moves the visit to APPROVED. The approver is told only when the
        // account requires approval.
        notifyAwaitingApprovalIfNeeded(s, dbFacade, visit);
        return visit;
    }

    /**
     * Plain lookup by token. Only succeeds while the visit is still
     * {@link VisitStatus#INVITED}; any other status is rejected as an
     * already-used invitation.
     */
    public static Visit findInvitedByToken(final Session s, final String token)
            throws BadRequestException
    {
        if (NullSafe.isNullOrBlank(token))
        {
            throw new BadRequestException("no token");
        }

        List<?> matches = s.createCriteria(Visit.class)
            .add(Restrictions.eq("token", token))
            .list();
        if (matches.isEmpty())
        {
            throw new BadRequestException("Invalid or expired check-in token");
        }
        Visit visit = (Visit)matches.get(0);

        // The same INVITED-only rule as preRegisterByToken, so a token accepted here is accepted
        // there too.
        if (visit.getStatus() != VisitStatus.INVITED)
        {
            throw new BadRequestException("This invitation has already been used");
        }
        return visit;
    }

    /**
     * Token lookup gated to "visit is checkable". Accepts {@link VisitStatus#APPROVED}
     * always; accepts {@link VisitStatus#PRE_REGISTERED} only when the account's
     * {@link VisitorConfig#isApprovalRequired()} is off.
     */
    public static Visit findCheckInEligibleByToken(final Session s, final String token)
            throws BadRequestException
    {
        if (NullSafe.isNullOrBlank(token))
        {
            throw new BadRequestException("no token");
        }

        List<?> matches = s.createCriteria(Visit.class)
            .add(Restrictions.eq("token", token))
            .list();
        if (matches.isEmpty())
        {
            throw new BadRequestException("Invalid or expired check-in token");
        }
        Visit visit = (Visit)matches.get(0);

        // This gate is the same one checkIn enforces, so a visit found here passes checkIn's
        // status check.
        if (visit.getStatus() == VisitStatus.APPROVED)
        {
            return visit;
        }
        // With no VisitorConfig rows, approval counts as not required, so PRE_REGISTERED visits
        // are checkable.
        if (visit.getStatus() == VisitStatus.PRE_REGISTERED
                && !isVisitApprovalRequired(s, visit))
        {
            return visit;
        }
        throw new BadRequestException("Cannot check in visit with status " + visit.getStatus());
    }

    /**
     * Find a {@link VisitStatus#CHECKED_IN} visit by token.
     */
    public static Visit findCheckedInByToken(final Session s, final String token)
            throws BadRequestException
    {
        if (NullSafe.isNullOrBlank(token))
        {
            throw new BadRequestException("no token");
        }

        List<?> matches = s.createCriteria(Visit.class)
            .add(Restrictions.eq("token", token))
            .list();
        if (matches.isEmpty())
        {
            throw new BadRequestException("Invalid or expired check-in token");
        }
        Visit visit = (Visit)matches.get(0);

        if (visit.getStatus() != VisitStatus.CHECKED_IN)
        {
            throw new BadRequestException("Cannot check out visit with status " + visit.getStatus()
                    + " (must be " + VisitStatus.CHECKED_IN + ")");
        }
        return visit;
    }

    /**
     * Walk-in: visitor contact is supplied up front. The visit gets a token
     * and lands in {@link VisitStatus#PRE_REGISTERED} directly; missing
     * scheduled arrival/departure default to now and now plus four hours.
     */
    public static Visit createWalkIn(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final Visit visit,
            final VisitContact contact,
            final Image stagedPhoto)
            throws BadRequestException
    {
        if (visit == null)
        {
            throw new BadRequestException("no visit");
        }
        // A first or a last name alone is enough. Only both blank, or no contact, is rejected.
        if (contact == null || (NullSafe.isNullOrBlank(contact.getFirst()) && NullSafe.isNullOrBlank(contact.getLast())))
        {
            throw new BadRequestException("Visitor name is required");
        }

        DbFacade.beginTransactionIfNotActive(s);
        // One timestamp is shared by arrival and departure, so the defaults are exactly four hours
        // apart. For example, arriving 09:00 gives departure 13:00 (14,400,000 ms later).
        Date now = new Date();
        visit.setStatus(VisitStatus.PRE_REGISTERED);
        visit.setToken(generateToken());
        visit.setVisitorContact(contact);
        if (stagedPhoto != null)
        {
            applyStagedPhoto(visit, stagedPhoto);
        }
        if (visit.getScheduledArrival() == null)
        {
            visit.setScheduledArrival(now);
        }
        // A supplied arrival with no departure still gets now + 4h, not arrival + 4h.
        if (visit.getScheduledDeparture() == null)
        {
            visit.setScheduledDeparture(new Date(now.getTime() + WALK_IN_DEFAULT_DURATION_MILLIS));
        }
        fillDefaultRequestedAccess(s, visit);
        s.save(visit);
        logger.info(logPrefix + "createWalkIn: visit " + visit.getUnid()
                + " created at " + VisitStatus.PRE_REGISTERED);

        notifyAwaitingApprovalIfNeeded(s, dbFacade, visit);
        return visit;
    }

    /**
     * Sets {@link Visit#setStagedPhoto(VisitStagedPhoto)} from an existing
     * {@link Image}, or clears it when {@code image} is null. Caller owns
     * the transaction.
     */
    public static void applyStagedPhoto(final Visit visit, final Image image)
    {
        if (image == null)
        {
            visit.setStagedPhoto(null);
            return;
        }
        // A new VisitStagedPhoto is built on every call. The Image is shared by reference, not
        // copied.
        VisitStagedPhoto vsp = new VisitStagedPhoto();
        vsp.setImage(image);
        vsp.setVisit(visit);
        vsp.setAccount(visit.getAccount());
        visit.setStagedPhoto(vsp);
    }

    private static String generateToken()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Copies every {@link VisitorConfig#getDefaultAccessPrivs()} entry from
     * the visit's account into {@link Visit#getRequestedAccess()}. No-op when
     * no VisitorConfig rows exist.
     */
    private static void fillDefaultRequestedAccess(final Session s, final Visit visit)
    {
        Account account = visit.getAccount();
        // With no account, or an account without a unid, the query is not filtered, so defaults
        // from every account's VisitorConfig are added.
        Criteria qryConfig = s.createCriteria(VisitorConfig.class);
        if (account != null && account.getUnid() != null)
        {
            qryConfig.add(Restrictions.eq("account.unid", account.getUnid()));
        }
        List<?> configs = qryConfig.list();
        // When several configs match, all their default privs are merged into requestedAccess.
        for (Object o : configs)
        {
            VisitorConfig vc = (VisitorConfig)o;
            if (vc.getDefaultAccessPrivs() == null)
            {
                continue;
            }
            visit.getRequestedAccess().addAll(vc.getDefaultAccessPrivs());
        }
    }

    /**
     * Check-in action: materialize the visit into a fresh
     * {@link CredHolder} (with a new {@link CredHolderPhoto}), inline-bind
     * each {@link Visit#getRequestedAccess()} priv, then resolve
     * {@code cardNumber} via the card-pool and assign the card to the new
     * CredHolder. Updates {@link Visit} status to {@link VisitStatus#CHECKED_IN}
     * and {@link Visit#getCheckedInAt()}.
     *
     * @param cardNumber  optional. {@code null} is the "no badge issued"
     *                    path: the CredHolder + Visit transitions still
     *                    happen, but no Cred is assigned and no
     *                    {@code CRED_ASSIGNED} event is emitted.
     */
    public static void checkIn(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final Visit visit,
            final BigInteger cardNumber)
            throws BadRequestException
    {
        if (visit == null)
        {
            throw new BadRequestException("no visit");
        }
        // The status rules here match findCheckInEligibleByToken. With approval required, only
        // APPROVED passes. Without it, PRE_REGISTERED also passes.
        boolean approvalRequired = isVisitApprovalRequired(s, visit);
        if (approvalRequired)
        {
            if (visit.getStatus() != VisitStatus.APPROVED)
            {
                throw new BadRequestException("Cannot check in visit with status " + visit.getStatus()
                        + " (approval required: must be " + VisitStatus.APPROVED + ")");
            }
        }
        else
        {
            if (visit.getStatus() != VisitStatus.APPROVED
                    && visit.getStatus() != VisitStatus.PRE_REGISTERED)
            {
                throw new BadRequestException("Cannot check in visit with status " + visit.getStatus()
                        + " (must be " + VisitStatus.APPROVED + " or " + VisitStatus.PRE_REGISTERED + ")");
            }
        }
        // This guard stops a second check-in from creating a second CredHolder for the same visit.
        if (visit.getCredHolder() != null)
        {
            throw new BadRequestException("Visit already materialized into a CredHolder");
        }

        final Date now = new Date();
        DbFacade.beginTransactionIfNotActive(s);

        VisitContact contact = visit.getVisitorContact();

        // 1. Build the new CredHolder by building up the transient object first.
        CredHolder ch = new CredHolder();
        ch.setLifecycle(CredLifecycle.VISITOR);
        if (contact != null)
        {
            ch.setFirst(contact.getFirst());
            ch.setLast(contact.getLast());
        }
        // Names come from the contact when there is one. Without a contact the holder has no first
        // or last name.
        ch.setAutoSetName(true);
        ch.setEnabled(true);
        // The holder and every priv binding share the visit's scheduled window, so access ends at
        // the planned departure unless checkOut ends it sooner.
        ch.setEffective(visit.getScheduledArrival());
        ch.setExpires(visit.getScheduledDeparture());
        ch.setCredHolderType(visit.getVisitorType());
        ch.setAccount(visit.getAccount());
        ch.setPartition(visit.getPartition());
        ch.setNode(visit.getNode());
        // Door privs must be allowed on the holder for the DoorAccessPriv bindings below to make
        // sense.
        ch.getAllowedPrivTypes().setDoor(true);

        if (contact != null && !NullSafe.isNullOrBlank(contact.getEmail()))
        {
            CredHolderEmail email = new CredHolderEmail();
            email.setType(CredHolderEmailType.HOME);
            email.setEmailAddress(contact.getEmail());
            ch.getEmails().add(email);
        }
        if (contact != null && !NullSafe.isNullOrBlank(contact.getPhone()))
        {
            CredHolderPhone phone = new CredHolderPhone();
            phone.setType(CredHolderPhoneType.MOBILE);
            phone.setPhoneNumber(contact.getPhone());
            phone.setCredHolder(ch);
            ch.getPhones().add(phone);
        }

        // 2. New CredHolderPhoto reusing the staged image. The photo points
        //    at the CredHolder.
        if (visit.getStagedPhoto() != null)
        {
            CredHolderPhoto photo = new CredHolderPhoto();
            photo.setImage(visit.getStagedPhoto().getImage());
            photo.setCredHolder(ch);
            photo.setAccount(visit.getAccount());
            ch.setPhoto(photo);
        }

        // 3. Inline priv bindings.
        if (visit.getRequestedAccess() != null)
        {
            for (DoorAccessPriv dap : visit.getRequestedAccess())
            {
                CredHolderPrivBinding pb = new CredHolderPrivBinding();
                pb.setPriv(dap);
                pb.setEffective(visit.getScheduledArrival());
                pb.setExpires(visit.getScheduledDeparture());
                pb.setCredHolder(ch);
                ch.getPrivBindings().add(pb);
            }
        }

        // The creator is taken from the visit's lastModifiedBy, so callers must set it before
        // checkIn.
        String username = visit.getLastModifiedBy();
        DbFacade.setCreated(ch, now, username);
        DbFacade.setLastModified(ch, now, username);
        // The holder is saved before the badge lookup so the Cred can be pointed at a persisted
        // CredHolder.
        s.save(ch);

        // 4. Resolve cardNumber to a pooled Cred, assign it and record the
        //    assignment event (skipped on the "no badge issued" path).
        if (cardNumber != null)
        {
            // A missing, assigned or non-pooled card throws here, before the visit is given its
            // CredHolder or status.
            Cred cred = resolveAndAssignBadge(s, dbFacade, logPrefix, visit, ch, cardNumber, now, username);
            EvtBuilder b = new EvtBuilder(EvtCode.CRED_ASSIGNED);
            b.cred(cred);
            b.credHolder(ch);
            dbFacade.saveEvt(logPrefix, s, b);
        }

        // 5. Transition the visit.
        visit.setCredHolder(ch);
        visit.setStatus(VisitStatus.CHECKED_IN);
        visit.setCheckedInAt(now);
        s.update(visit);
        logger.info(logPrefix + "checkIn: visit " + visit.getUnid()
                + " materialized into CredHolder " + ch.getUnid()
                + (cardNumber != null ? ", badge cardNumber " + cardNumber + " assigned" : ", no card issued"));

        VisitNotifier.notifyCheckedIn(dbFacade, visit);
    }

    /**
     * Check-out action: disable the visit's CredHolder, unassign and disable
     * every assigned POOLED or TEMPORARY Cred (other creds are left as-is),
     * and transition the visit to {@link VisitStatus#CHECKED_OUT}.
     */
    public static void checkOut(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final Visit visit)
            throws BadRequestException
    {
        if (visit == null)
        {
            throw new BadRequestException("no visit");
        }
        // Only CHECKED_IN visits can be checked out, and a repeated checkOut is rejected here.
        if (visit.getStatus() != VisitStatus.CHECKED_IN)
        {
            throw new BadRequestException("Cannot check out visit with status " + visit.getStatus()
                    + " (must be " + VisitStatus.CHECKED_IN + ")");
        }
        CredHolder ch = visit.getCredHolder();
        if (ch == null)
        {
            throw new BadRequestException("Visit has no materialized CredHolder");
        }

        final Date now = new Date();
        DbFacade.beginTransactionIfNotActive(s);

        // Unassign every POOLED or TEMPORARY Cred that this CredHolder holds:
        // the credHolder is cleared and the cred is disabled. Creds with any
        // other lifecycle are left as-is.
        List<?> assignedCreds = s.createCriteria(Cred.class)
            .add(Restrictions.eq("credHolder", ch))
            .list();
        for (Object o : assignedCreds)
        {
            Cred cred = (Cred)o;
            if (cred.getLifecycle() == CredLifecycle.POOLED
                    || cred.getLifecycle() == CredLifecycle.TEMPORARY)
            {
                // Clearing the holder makes a POOLED card pass resolveAndAssignBadge's "already
                // assigned" check on a later check-in.
                cred.setCredHolder(null);
                cred.setEnabled(false);
                cred.setDisabledReason(CredDisabledReason.NO_CRED_HOLDER);
                s.update(cred);
                // The event still names the holder even though the cred no longer points to it.
                EvtBuilder b = new EvtBuilder(EvtCode.CRED_UNASSIGNED);
                b.cred(cred);
                b.credHolder(ch);
                dbFacade.saveEvt(logPrefix, s, b);
            }
        }

        // Expiry is pulled forward to now, so the holder's active window ends at checkout rather
        // than at the scheduled departure.
        ch.setExpires(now);
        ch.setEnabled(false);
        s.update(ch);

        visit.setStatus(VisitStatus.CHECKED_OUT);
        visit.setCheckedOutAt(now);
        s.update(visit);
        logger.info(logPrefix + "checkOut: visit " + visit.getUnid()
                + " checked out, CredHolder " + ch.getUnid() + " disabled, badge returned to pool");

        VisitNotifier.notifyCheckedOut(dbFacade, visit);
    }

    /**
     * Sends an "awaiting approval" notification when the visit's account
     * requires approval AND {@link Visit#getNotifyApprover()} is set.
     * No-op otherwise. No status change.
     */
    private static void notifyAwaitingApprovalIfNeeded(
            final Session s,
            final DbFacade dbFacade,
            final Visit visit)
    {
        // Both conditions must hold. A null notifyApprover counts as off.
        if (isVisitApprovalRequired(s, visit)
                && Boolean.TRUE.equals(visit.getNotifyApprover()))
        {
            VisitNotifier.notifyAwaitingApproval(dbFacade, visit);
        }
    }

    /**
     * Look up a card by its cardNumber, gated to the visit's account, and
     * assign it to {@code ch}. Throws {@link BadRequestException} when no card
     * exists, when it is already assigned, or when the found card isn't a
     * {@link CredLifecycle#POOLED} visitor card.
     */
    private static Cred resolveAndAssignBadge(
            final Session s,
            final DbFacade dbFacade,
            final String logPrefix,
            final Visit visit,
            final CredHolder ch,
            final BigInteger cardNumber,
            final Date now,
            final String username)
            throws BadRequestException
    {
        // Only the first matching card is used when several share the number.
        Criteria qryCard = s.createCriteria(Cred.class)
            .add(Restrictions.eq("cardPin.credNum", cardNumber));
        Account visitAccount = visit.getAccount();
        // Without an account unid, the lookup is not restricted to one account.
        if (visitAccount != null && visitAccount.getUnid() != null)
        {
            qryCard.add(Restrictions.eq("account.unid", visitAccount.getUnid()));
        }
        List<?> existing = qryCard.list();
        if (existing.isEmpty())
        {
            throw new BadRequestException("Card " + cardNumber
                    + " is not in the visitor card pool -- add it as a pooled card first");
        }
        Cred cred = (Cred)existing.get(0);
        // The "already assigned" check comes before the lifecycle check. An assigned card of any
        // lifecycle reports "already assigned".
        if (cred.getCredHolder() != null)
        {
            throw new BadRequestException("Card " + cardNumber + " is already assigned");
        }
        if (cred.getLifecycle() != CredLifecycle.POOLED)
        {
            throw new BadRequestException("Card " + cardNumber
                    + " is not a pooled visitor card (lifecycle " + cred.getLifecycle() + ")");
        }
        cred.setCredHolder(ch);
        // Enabling and clearing the disabled reason undo what checkOut set on return.
        cred.setEnabled(true);
        cred.setDisabledReason(null);
        s.update(cred);
        return cred;
    }

    /**
     * Returns true if any {@link VisitorConfig} in the visit's account (or,
     * when the visit has no account, any VisitorConfig at all) has
     * {@link VisitorConfig#isApprovalRequired()} on. Treats null as false.
     */
    private static boolean isVisitApprovalRequired(final Session s, final Visit visit)
    {
        Account account = visit.getAccount();
        // Any single config with approval on makes approval required. A null flag counts as off.
        if (account != null && account.getUnid() != null)
        {
            List<?> list = s.createCriteria(VisitorConfig.class)
                .add(Restrictions.eq("account.unid", account.getUnid()))
                .list();
            for (Object o : list)
            {
                VisitorConfig vc = (VisitorConfig)o;
                if (Boolean.TRUE.equals(vc.isApprovalRequired()))
                {
                    return true;
                }
            }
            return false;
        }
        // With no account unid, configs from every account are considered.
        List<?> all = s.createCriteria(VisitorConfig.class).list();
        for (Object o : all)
        {
            VisitorConfig vc = (VisitorConfig)o;
            if (Boolean.TRUE.equals(vc.isApprovalRequired()))
            {
                return true;
            }
        }
        return false;
    }
}
