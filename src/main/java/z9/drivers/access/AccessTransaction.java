/*
 * Holds the state of one access attempt (event references, best-first schedule and privilege
 * matches, modifiers and denial reasons) and provides the static checks that subclasses combine to
 * decide it. Each check runs in one of two modes, chosen by whether a
 * DerivedDoorAccessRestrictions is passed. With one, date and schedule limits are gathered into
 * that tree rather than tested. Without one, they are tested against a dateTime, which must then
 * be non-null. checkCred appends denial reasons to a caller's list, checkPrivBinding grades one
 * binding as a MatchType, and privExclusionApplies tests an exclusion. The modifier helpers merge
 * settings in a fixed order, and getMostRestrictiveOfImplicitAndExplicitPrivBindings narrows
 * cloned bindings to a cred's implicit partition, account and node.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountRestriction;
import z9.om.LocRestriction;
import z9.om.Node;
import z9.om.NodeRestriction;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.EscortModifier;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.Dev;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.loc.Loc;
import z9.om.sched.HolCal;
import z9.om.sched.SchedRestriction;
import z9.util.NullSafe;
import z9.xml.DevRef;
import z9.xml.PrivRef;

/** Base class for objects that describe a cred getting access.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public abstract class AccessTransaction {

    /**
     * Every debug call in this class is wrapped in isDebugEnabled, so message strings are only
     * built when debug logging is on.
     */
    private static final Logger logger = LogManager.getLogger(AccessTransaction.class);

    /** Loc of an access attempt; always null. */
    public static final Loc LOC_NA = null;

    /**
     * Event references are filled in by subclasses; the final getters below return them as stored,
     * without null checks or copies.
     */
    protected EvtCredRef evtCredRef;
    protected EvtAccountRef evtAccountRef;
    protected EvtNodeRef evtNodeRef;
    protected EvtDevRef evtNodeDevRef;
    protected AccountLicense accountLicense;
    protected EvtPartitionRef evtPartitionRef;
    protected String language;
    protected String evtData;
    protected String externalSubCodeText;
    protected EvtCredHolderRef evtCredHolderRef;

    /** Sorted by decreasing match quality; the first entry is the best match. */
    protected List<MatchingSchedAndPriv> matchingSchedAndPrivs = new ArrayList<>();
    
    /**
     * Instant of the attempt as set by a subclass; getDateTime returns it unchanged and may return
     * null if it was never set.
     */
    protected DateTime dateTime;
    /**
     * Starts as an empty EvtModifiers so getEvtModifiers has an object to return;
     * applyDoorAccessModifiersToEvtModifiers only ever switches flags on in such an object.
     */
    protected EvtModifiers evtModifiers = new EvtModifiers();
    /**
     * Final, so the list object never changes, but its contents do; getAccessDeniedReasons hands
     * out this same list, so anything a caller adds to the returned list becomes part of this
     * transaction.
     */
    protected final List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();

    public final EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }
    
    public final EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }
    
    public final EvtNodeRef getEvtNodeRef() {
        return evtNodeRef;
    }

    /** The device through which access was requested, may be null. */
    public final EvtDevRef getEvtNodeDevRef() {
        return evtNodeDevRef;
    }

    /** @return may be null
     */
    @CheckForNull
    public final AccountLicense getAccountLicense() {
        return accountLicense;
    }

    /** @return this is the partition attribution at the time of access. */
    public final EvtPartitionRef getEvtPartitionRef() {
        return evtPartitionRef;
    }

    public final String getEvtData() {
        return evtData;
    }

    public final String getExternalSubCodeText() {
        return externalSubCodeText;
    }

    public final void setExternalSubCodeText(String externalSubCodeText) {
        this.externalSubCodeText = externalSubCodeText;
    }
    public final EvtModifiers getEvtModifiers() {
        return evtModifiers;
    }
    
    public final EvtCredHolderRef getEvtCredHolderRef() {
        return evtCredHolderRef;
    }

    /**
     * Both this getter and getEvtSchedRef read the first entry of matchingSchedAndPrivs, so they
     * always describe the same best match and both return null when the list is empty.
     */
    public final EvtPrivRef getEvtPrivRef() {
        MatchingSchedAndPriv bestMatchingSchedAndPriv = getBestMatchingSchedAndPriv();
        if (bestMatchingSchedAndPriv == null) {
            return null;
        } else {
            return bestMatchingSchedAndPriv.evtPrivRef;
        }
    }
    
    public final EvtSchedRef getEvtSchedRef() {
        MatchingSchedAndPriv bestMatchingSchedAndPriv = getBestMatchingSchedAndPriv();
        if (bestMatchingSchedAndPriv == null) {
            return null;
        } else {
            return bestMatchingSchedAndPriv.evtSchedRef;
        }
    }
    
    /** @return If list of matching sched and priv is not empty, return the first one. */
    @CheckForNull
    private MatchingSchedAndPriv getBestMatchingSchedAndPriv() {
        // No sorting happens here; the first entry is only the best match if whoever fills the
        // list keeps it in decreasing match quality.
        if (this.matchingSchedAndPrivs.isEmpty()) {
            return null;
        } else {
            return this.matchingSchedAndPrivs.get(0);
        }
    }
    
    public final DateTime getDateTime() {
        return this.dateTime;
    }

    /** Reasons access is denied; empty if none. */
    public final List<AccessDeniedReason> getAccessDeniedReasons() {
        // Returns the live list rather than a copy.
        return accessDeniedReasons;
    }

    /** Match quality from lesser to greater. */
    @Obfuscate
    public enum MatchType {
        /**
         * Constant order is the quality order, because max and min compare ordinals; reordering
         * the constants changes every comparison. For example, max(UP_TO_SCHED, FULL) is FULL and
         * min of the same pair is UP_TO_SCHED; on equal ordinals the first argument is returned.
         */
        NONE, UP_TO_SCHED, UP_TO_THREAT_LVL, FULL;
        static MatchType max(@NonNull MatchType a, @NonNull MatchType b) {
            return a.ordinal() >= b.ordinal() ? a : b;
        }
        static MatchType min(@NonNull MatchType a, @NonNull MatchType b) {
            return a.ordinal() <= b.ordinal() ? a : b;
        }
    }

    /**
     * Appends one reason per failed condition to the caller's list and never removes any, so
     * several reasons can accumulate for one cred. Checks run in order: cred enabled, holder
     * enabled or a required holder missing, holder dates, the cred's account, the holder's
     * account, and finally the cred dates. When derivedDoorAccessRestrictions is given, the holder
     * and cred dates tighten it instead of producing reasons, and dateTime may then be null.
     */
    public static void checkCred(@NonNull Cred cred, @CheckForNull DateTime dateTime,
            @NonNull List<AccessDeniedReason> accessDeniedReasons,
            @CheckForNull DerivedDoorAccessRestrictions derivedDoorAccessRestrictions) {
        // The enabled checks are independent, so a disabled cred with a disabled holder yields
        // both reasons.
        if (!cred.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.forCredDisabledReason(cred.getDisabledReason()));
        }
        CredHolder credHolder = cred.getCredHolder();
        if (credHolder != null) {
            if (!credHolder.getEnabled()) {
                accessDeniedReasons.add(AccessDeniedReason.forCredHolderDisabledReason(credHolder.getDisabledReason()));
            }
            // In derived mode the holder's effective and expires only tighten the shared
            // restrictions; no reason is added here even if the holder is already expired.
            if (derivedDoorAccessRestrictions != null) {
                derivedDoorAccessRestrictions.setEffective_IfMoreRestrictive(credHolder.getEffective());
                derivedDoorAccessRestrictions.setExpires_IfMoreRestrictive(credHolder.getExpires());
            } else {
                // Evaluation mode needs a dateTime; the assert only catches a null one when
                // assertions are enabled.
                assert dateTime != null;
                if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, credHolder.getEffective())) {
                    accessDeniedReasons.add(AccessDeniedReason.NOT_EFFECTIVE_CRED_HOLDER);
                }
                if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, credHolder.getExpires())) {
                    // The contains check keeps EXPIRED_CRED_HOLDER from appearing twice when the
                    // caller passes a list that already holds it.
                    if (!accessDeniedReasons.contains(AccessDeniedReason.EXPIRED_CRED_HOLDER)) {
                        accessDeniedReasons.add(AccessDeniedReason.EXPIRED_CRED_HOLDER);
                    }
                }
            }
        } else {
            // Without a holder, access is denied only when the cred template explicitly requires
            // one; a null template or a null flag adds no reason.
            if (cred.getCredTemplate() != null
                    && NullSafe.equals(cred.getCredTemplate().getActiveRequiresCredHolder(), true)
                    ) {
                accessDeniedReasons.add(AccessDeniedReason.NO_CRED_HOLDER);
            }
        }

        Account credAccount = cred.getAccount();
        if (credAccount != null) {
            // Comparing with false means an account whose enabled flag is null is treated as
            // enabled and adds nothing.
            if (NullSafe.equals(credAccount.getEnabled(), false)) {
                accessDeniedReasons.add(AccessDeniedReason.forAccountDisabledReason(credAccount.getDisabledReason()));
            }
        }
        Account credHolderAccount = credHolder == null ? null : credHolder.getAccount();
        if (credHolderAccount != null) {
            // A disabled cred holder account already reported as the cred's account is not added twice.
            if (credAccount == null || !NullSafe.equals(credHolderAccount.getUnid(), credAccount.getUnid())) {
                if (NullSafe.equals(credHolderAccount.getEnabled(), false)) {
                    accessDeniedReasons.add(AccessDeniedReason.forAccountDisabledReason(credHolderAccount.getDisabledReason()));
                }
            }
        }
        // The cred's own dates are handled after the holder's, with the same two modes, so in
        // derived mode the restrictions end up with the tighter of the two date pairs.
        if (derivedDoorAccessRestrictions != null) {
            derivedDoorAccessRestrictions.setEffective_IfMoreRestrictive(cred.getEffective());
            derivedDoorAccessRestrictions.setExpires_IfMoreRestrictive(cred.getExpires());
        } else {
            assert dateTime != null;
            if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, cred.getEffective())) {
                accessDeniedReasons.add(AccessDeniedReason.NOT_EFFECTIVE);
            }
            if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, cred.getExpires())) {
                // As above, EXPIRED is added at most once per list.
                if (!accessDeniedReasons.contains(AccessDeniedReason.EXPIRED)) {
                    accessDeniedReasons.add(AccessDeniedReason.EXPIRED);
                }
            }
        }
    }

    /**
     * Only switches modifiers on: watch, duress and emergency are set when the source value is
     * true, and escort is copied unless it is NONE. Null or false source values leave the existing
     * EvtModifiers untouched, so repeated calls accumulate flags and never clear them. If either
     * argument is null, nothing happens.
     */
    protected static void applyDoorAccessModifiersToEvtModifiers(
            @CheckForNull DoorAccessModifiers doorAccessModifiers,
            @CheckForNull EvtModifiers evtModifiers) {
        if (evtModifiers != null) {
            if (doorAccessModifiers != null) {
                if (doorAccessModifiers.getWatch() != null) {
                    if (doorAccessModifiers.getWatch()) {
                        evtModifiers.setWatch(true);
                    }
                }
                if (doorAccessModifiers.getDuress() != null) {
                    if (doorAccessModifiers.getDuress()) {
                        evtModifiers.setDuress(true);
                    }
                }
                if (doorAccessModifiers.getEscort() != null) {
                    if (doorAccessModifiers.getEscort() != EscortModifier.NONE) {
                        evtModifiers.setEscort(doorAccessModifiers.getEscort());
                    }
                }
                if (doorAccessModifiers.getEmergency() != null) {
                    if (doorAccessModifiers.getEmergency()) {
                        evtModifiers.setEmergency(true);
                    }
                }
            }
        }
    }

    /** Combines modifiers of the cred holder first, then of the cred. */
    @NonNull
    public static DoorAccessModifiers getDoorAccessModifiers(@NonNull Cred cred) {
        // Builds a new DoorAccessModifiers and merges the holder's modifiers into it before the
        // cred's, so the holder acts as the outer level of the hierarchy. A cred without a holder
        // contributes only its own modifiers.
        final DoorAccessModifiers result = new DoorAccessModifiers();
        if (cred.getCredHolder() != null) {
            result.combine_Hierarchical(cred.getCredHolder().getDoorAccessModifiers());
        }
        result.combine_Hierarchical(cred.getDoorAccessModifiers());
        return result;
    }
    
    /** Combines modifiers of the cred holder type first, then of the cred holder. */
    @NonNull
    public static DoorAccessModifiers getDoorAccessModifiers(@NonNull CredHolder credHolder) {
        // Same layering one level up: the cred holder type is merged first, then the cred holder,
        // and a missing type is skipped.
        final DoorAccessModifiers result = new DoorAccessModifiers();
        if (credHolder.getCredHolderType() != null) {
            result.combine_Hierarchical(credHolder.getCredHolderType().getDoorAccessModifiers());
        }
        result.combine_Hierarchical(credHolder.getDoorAccessModifiers());
        return result;
    }
    
    /** Apply modifiers from door access priv as well as priv binding. */
    static DoorAccessModifiers getDoorAccessModifiers(@NonNull PrivBinding pb) {
        // Base modifiers come from the binding's owner: a cred binding uses the cred-and-holder
        // chain, and a holder binding uses the type-and-holder chain. A missing owner throws
        // NullPointerException, and any other PrivBinding subclass throws
        // IllegalArgumentException. Then the priv's modifiers are applied only when it is a DOOR
        // priv, and the binding's own modifiers are applied last.
        DoorAccessModifiers result;
        if (pb instanceof CredPrivBinding) {
            final CredPrivBinding credPrivBinding = (CredPrivBinding) pb;
            if (credPrivBinding.getCred() == null) {
                throw new NullPointerException("No Cred for CredPrivBinding");
            }
            result = AccessTransaction.getDoorAccessModifiers(credPrivBinding.getCred());
        } else if (pb  instanceof CredHolderPrivBinding) {
            final CredHolderPrivBinding credHolderPrivBinding = (CredHolderPrivBinding) pb;
            if (credHolderPrivBinding.getCredHolder() == null) {
                throw new NullPointerException("No CredHolder for CredHolderPrivBinding");
            }
            result = AccessTransaction.getDoorAccessModifiers(credHolderPrivBinding.getCredHolder());
        } else {
            throw new IllegalArgumentException(pb.getClass().getName());
        }
        if (pb.getPriv() != null) {
            if (pb.getPriv().getPrivType() == PrivType.DOOR) {
                final DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(pb.getPriv(), DoorAccessPriv.class);
                result.apply(doorAccessPriv.getDoorAccessModifiers());
            }
        }
        // Binding modifiers are applied after the priv's, so they are the last layer of the
        // result.
        result.apply(pb.getDoorAccessModifiers());
        return result;
    }
    
    /** Combines modifiers of the cred holder first, then of the cred. */
    @NonNull
    public static AppAccessModifiers getAppAccessModifiers(@NonNull Cred cred) {
        // Same layering as the door variant, but for app modifiers: the holder first, then the
        // cred.
        final AppAccessModifiers result = new AppAccessModifiers();
        if (cred.getCredHolder() != null) {
            result.combine_Hierarchical(cred.getCredHolder().getAppAccessModifiers());
        }
        result.combine_Hierarchical(cred.getAppAccessModifiers());
        return result;
    }
    
    /** Combines modifiers of the cred holder type first, then of the cred holder. */
    @NonNull
    public static AppAccessModifiers getAppAccessModifiers(@NonNull CredHolder credHolder) {
        // The cred holder type is merged first, then the cred holder; a null type is skipped.
        final AppAccessModifiers result = new AppAccessModifiers();
        if (credHolder.getCredHolderType() != null) {
            result.combine_Hierarchical(credHolder.getCredHolderType().getAppAccessModifiers());
        }
        result.combine_Hierarchical(credHolder.getAppAccessModifiers());
        return result;
    }
    
    /** Apply modifiers from app priv as well as priv binding. */
    public static AppAccessModifiers getAppAccessModifiers(@NonNull PrivBinding pb) {
        // Mirrors the door variant: the owner chain first, then the priv's modifiers only for an
        // APP priv, then the binding's modifiers last. A missing owner throws
        // NullPointerException, and an unknown binding type throws IllegalArgumentException.
        AppAccessModifiers result;
        if (pb instanceof CredPrivBinding) {
            final CredPrivBinding credPrivBinding = (CredPrivBinding) pb;
            if (credPrivBinding.getCred() == null) {
                throw new NullPointerException("No Cred for CredPrivBinding");
            }
            result = AccessTransaction.getAppAccessModifiers(credPrivBinding.getCred());
        } else if (pb instanceof CredHolderPrivBinding) {
            final CredHolderPrivBinding credHolderPrivBinding = (CredHolderPrivBinding) pb;
            if (credHolderPrivBinding.getCredHolder() == null) {
                throw new NullPointerException("No CredHolder for CredHolderPrivBinding");
            }
            result = AccessTransaction.getAppAccessModifiers(credHolderPrivBinding.getCredHolder());
        } else {
            throw new IllegalArgumentException(pb.getClass().getName());
        }
        if (pb.getPriv() != null) {
            if (pb.getPriv().getPrivType() == PrivType.APP) {
                final AppPriv appPriv = ObjectModel.proxySafeCast(pb.getPriv(), AppPriv.class);
                result.apply(appPriv.getAppAccessModifiers());
            }
        }
        result.apply(pb.getAppAccessModifiers());
        return result;
    }
    
    /** null if cred has no non-empty escortBy restriction. */
    @CheckForNull
    static SerializableGeneralCredRestriction getSerializableEscortByCredRestriction(@NonNull Cred cred) {
        // Wraps the restriction in its serializable form only when one exists; the emptiness test
        // repeats the one in getEscortByCredRestriction, so the result is either null or a wrapper
        // around a non-empty restriction.
        GeneralCredRestriction r = AccessTransaction.getEscortByCredRestriction(cred);
        if (r == null || r.isEmpty()) {
            return null;
        } else {
            return new SerializableGeneralCredRestriction(r);
        }
    }

    /** null if cred holder is null or has no non-empty escortBy restriction. */
    @CheckForNull
    static SerializableGeneralCredHolderRestriction getSerializableEscortByCredHolderRestriction(@CheckForNull CredHolder credHolder) {
        // A null holder is passed straight to getEscortByCredHolderRestriction, which returns null
        // for it, so this also returns null.
        GeneralCredHolderRestriction r = AccessTransaction.getEscortByCredHolderRestriction(credHolder);
        if (r == null || r.isEmpty()) {
            return null;
        } else {
            return new SerializableGeneralCredHolderRestriction(r);
        }
    }

    /**
     * Treats an empty restriction the same as no restriction, so callers see either null or a
     * non-empty restriction.
     */
    @CheckForNull
    public static GeneralCredRestriction getEscortByCredRestriction(@NonNull Cred cred) {
        GeneralCredRestriction r = cred.getEscortByRestriction();
        if (r == null || r.isEmpty()) {
            return null;
        } else {
            return r;
        }
    }

    /**
     * Despite the NonNull annotation, a null holder is handled and yields null.
     */
    @CheckForNull
    public static GeneralCredHolderRestriction getEscortByCredHolderRestriction(@NonNull CredHolder credHolder) {
        if (credHolder != null) {
            GeneralCredHolderRestriction r = credHolder.getEscortByRestriction();
            if (r == null || r.isEmpty()) {
                return null;
            } else {
                return r;
            }
        } else {
            return null;
        }
    }

    /**
     * Grades one binding against the request. Any hard failure returns NONE at once: a missing or
     * wrong-type priv, a missing dev, a failed node, partition, account or loc restriction, a
     * not-yet-effective or expired binding or priv, or a disabled priv or dev. A schedule failure
     * lowers the result to UP_TO_SCHED, and a threat-level failure lowers it to UP_TO_THREAT_LVL.
     * In derived mode, dates, schedules and threat levels are recorded rather than tested, so the
     * result there is FULL or NONE.
     */
    protected static final MatchType checkPrivBinding(@NonNull PrivBinding pb,
            boolean devAsDoorAccessPriv,
            @CheckForNull DateTime dateTime,
            @CheckForNull Node node,
            @CheckForNull Partition partition,
            @CheckForNull Account account,
            @CheckForNull Loc loc,
            @NonNull PrivType privType,
            @CheckForNull HolCal holCal,
            @CheckForNull ThreatLvl threatLvl,
            @CheckForNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @CheckForNull DerivedDoorAccessRestrictions derivedDoorAccessRestrictions) {
        // The per-binding subtree exists only in derived mode and is attached to the caller's tree
        // at the very end; an early NONE return therefore leaves the caller's tree unchanged.
        DerivedDoorAccessRestrictions derivedDoorAccessRestrictions_Sub = null;
        if (derivedDoorAccessRestrictions != null) {
            derivedDoorAccessRestrictions_Sub = new DerivedDoorAccessRestrictions();
        }
        // devAsDoorAccessPriv decides what the binding must point at: a priv of the requested
        // privType, or a dev that stands in as a door priv.
        if (!devAsDoorAccessPriv) {
            final Priv priv = pb.getPriv();
            if (priv == null) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: PrivBinding " + pb.getUnid() + ": priv is null"); }
                return MatchType.NONE;
            }
            if (priv.getPrivType() != privType) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: Priv " + priv.getUnid() + ": privType is " + priv.getPrivType()); }
                return MatchType.NONE;
            }
        } else {
            final Dev dev = pb.getDevAsDoorAccessPriv();
            if (dev == null) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: PrivBinding " + pb.getUnid() + ": devAsDoorAccessPriv is null"); }
                return MatchType.NONE;
            }
        }
        // Stays FULL unless a schedule or threat-level check lowers it; every other failure
        // returns NONE without touching it.
        MatchType matchType = MatchType.FULL; // assume the best
        // Node, partition, account and loc restrictions do not depend on time, so they are tested
        // in both modes.
        if (!RestrictionEvaluator.passesNodeRestriction(node, pb.getNodeRestriction())) {
            if (logger.isDebugEnabled()) { logger.debug(String.format("checkPrivBinding: %s %s: does not pass %s", PrivBinding.class.getSimpleName(), pb.getUnid(),  NodeRestriction.class.getSimpleName())); }
            return MatchType.NONE;
        }
        if (!RestrictionEvaluator.passesPartitionRestriction(partition, pb.getPartitionRestriction())) {
            if (logger.isDebugEnabled()) { logger.debug(String.format("checkPrivBinding; %s %s: does not pass %s", PrivBinding.class.getSimpleName(), pb.getUnid(), PartitionRestriction.class.getSimpleName())); }
            return MatchType.NONE;
        }
        if (!RestrictionEvaluator.passesAccountRestriction(account, pb.getAccountRestriction())) {
            if (logger.isDebugEnabled()) { logger.debug(String.format("checkPrivBinding; %s %s: does not pass %s", PrivBinding.class.getSimpleName(), pb.getUnid(), AccountRestriction.class.getSimpleName())); }
            return MatchType.NONE;
        }
        if (!RestrictionEvaluator.passesLocRestriction(loc, pb.getLocRestriction())) {
            if (logger.isDebugEnabled()) { logger.debug(String.format("checkPrivBinding; %s %s: does not pass %s", PrivBinding.class.getSimpleName(), pb.getUnid(), LocRestriction.class.getSimpleName())); }
            return MatchType.NONE;
        }
        // Derived mode records the binding's own restrictions, together with the modifiers from
        // getDoorAccessModifiers(pb), as one child, and skips that child if it is empty.
        // getDoorAccessModifiers(pb) throws for binding types other than cred or cred holder
        // bindings.
        if (derivedDoorAccessRestrictions_Sub != null) {
            final DerivedDoorAccessRestrictions derivedDoorAccessRestrictions_SubSub = new DerivedDoorAccessRestrictions(
                    pb, pb, getDoorAccessModifiers(pb));
            if (!derivedDoorAccessRestrictions_SubSub.isEmpty()) {
                derivedDoorAccessRestrictions_Sub.subRestrictions.add(derivedDoorAccessRestrictions_SubSub);
            }
        } else {
            assert dateTime != null;
            assert schedRestrictionEvaluator != null;
            if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, pb.getEffective())) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding; PrivBinding " + pb.getUnid() + ": not effective"); }
                return MatchType.NONE;
            }
            if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, pb.getExpires())) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding; PrivBinding " + pb.getUnid() + ": expired"); }
                return MatchType.NONE;
            }
            // Threat level is only tested when the schedule passes, so a binding that fails both
            // is reported as UP_TO_SCHED, not UP_TO_THREAT_LVL.
            if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, pb.getSchedRestriction(), holCal)) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding; PrivBinding " + pb.getUnid() + ": outside sched");}
                matchType = MatchType.UP_TO_SCHED;
            } else if (!RestrictionEvaluator.passThreatLvlRestriction(pb.getThreatLvlRestriction(), threatLvl)) {
                if (logger.isDebugEnabled()) { logger.debug("PrivBinding " + pb.getUnid() + ": outside threat lvl");}
                matchType = MatchType.UP_TO_THREAT_LVL;
            }
        }
        // The priv cannot be null here, because a null priv returned NONE earlier. The enabled
        // check comes after the binding checks, so a disabled priv gives NONE even when the
        // schedule had already lowered the result.
        if (!devAsDoorAccessPriv) {
            final Priv priv = pb.getPriv();
            if (!priv.getEnabled()) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding; " + new PrivRef(priv) + ": not enabled"); }
                return MatchType.NONE;
            }
            // The priv gets the same two-mode treatment as the binding: in derived mode its
            // restrictions are recorded as a second child under the same per-binding subtree.
            if (derivedDoorAccessRestrictions_Sub != null) {
                final DerivedDoorAccessRestrictions derivedDoorAccessRestrictions_SubSub = new DerivedDoorAccessRestrictions(
                        priv, priv, getDoorAccessModifiers(pb));
                if (!derivedDoorAccessRestrictions_SubSub.isEmpty()) {
                    derivedDoorAccessRestrictions_Sub.subRestrictions.add(derivedDoorAccessRestrictions_SubSub);
                }
            } else {
                assert dateTime != null;
                assert schedRestrictionEvaluator != null;
                if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, priv.getEffective())) {
                    if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: " + new PrivRef(priv) + ": not effective"); }
                    return MatchType.NONE;
                }
                if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, priv.getExpires())) {
                    if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: " + new PrivRef(priv) + ": expired"); }
                    return MatchType.NONE;
                }
                // A priv outside its schedule sets UP_TO_SCHED, and one that only fails its threat
                // level sets UP_TO_THREAT_LVL, each as a direct assignment to matchType.
                if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, priv.getSchedRestriction(), holCal)) {
                    if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: " + new PrivRef(priv) + ": outside sched"); }
                    matchType = MatchType.UP_TO_SCHED;
                } else if (!RestrictionEvaluator.passThreatLvlRestriction(priv.getThreatLvlRestriction(), threatLvl)) {
                    if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: PrivBinding " + pb.getUnid() + ": outside threat lvl"); }
                    matchType = MatchType.UP_TO_THREAT_LVL;
                }
            }
        } else {
            // The dev is known to be non-null from the first check; for a dev only the enabled
            // flag is tested, with no dates or schedule.
            final Dev dev = pb.getDevAsDoorAccessPriv();
            if (!dev.getEnabled()) {
                if (logger.isDebugEnabled()) { logger.debug("checkPrivBinding: " + new DevRef(dev) + ": not enabled");}
                return MatchType.NONE;
            }
        }
        // The subtree is attached only when it holds at least one child, so bindings with no
        // recorded restrictions add nothing to the caller's tree.
        if (derivedDoorAccessRestrictions != null && derivedDoorAccessRestrictions_Sub != null) {
            if (!derivedDoorAccessRestrictions_Sub.isEmpty()) {
                derivedDoorAccessRestrictions.subRestrictions.add(derivedDoorAccessRestrictions_Sub);
            }
        }
        return matchType;
    }
    
    /**
     * @param checkDevAsDoorAccessPriv - if true, the exclusion applies when its devAsDoorAccessPriv matches dev
     * @return true if priv exclusion applies; else false
     */
    protected static boolean privExclusionApplies(
            @NonNull PrivExclusion pe,
            boolean checkDevAsDoorAccessPriv,
            Dev dev,
            @CheckForNull DateTime dateTime,
            @CheckForNull DerivedDoorAccessRestrictions derivedDoorAccessRestrictions) {
        // A dev match compares unids as int values, so two different Integer objects with the same
        // number still match. It needs the flag, an exclusion dev and a request dev; when it
        // matches, it returns true immediately in either mode.
        if (checkDevAsDoorAccessPriv) {
            final Dev devAsDoorAccessPriv = pe.getDevAsDoorAccessPriv();
            if (devAsDoorAccessPriv != null) {
                if (dev != null) {
                    if (devAsDoorAccessPriv.getUnid().intValue() == dev.getUnid().intValue()) {
                        if (logger.isDebugEnabled()) { logger.debug("PrivExclusion " + pe.getUnid() + ": Dev matches"); }
                        return true;
                    }
                }
            }
        }
        // Derived mode only tightens the exclusion window and returns false; whether the exclusion
        // applies is then decided from the tree, not here.
        if (derivedDoorAccessRestrictions != null) {
            derivedDoorAccessRestrictions.setExclusionEffective_IfMoreRestrictive(pe.getEffective());
            derivedDoorAccessRestrictions.setExclusionExpires_IfMoreRestrictive(pe.getExpires());
        } else {
            // A half-set window is logged as a warning but evaluation still goes ahead.
            if ((pe.getEffective() == null) != (pe.getExpires() == null)) {
                logger.warn("PrivExclusion has only one of effective/expires set - ignoring");
            }
            // True when the exclusion's effective/expires check fails for dateTime, which the
            // debug message describes as dateTime falling between the exclusion's effective and
            // expires.
            if (!RestrictionEvaluator.passesEffectiveExpiresRestriction_AsExclusion(dateTime, pe)) {
                if (logger.isDebugEnabled()) { logger.debug("PrivExclusion " + pe.getUnid() + ": in between exclusion effective and expires"); }
                return true;
            }
        }
        return false;
    }

    /**
     * Each restriction clone copies its collection into a new HashSet, so clearing or adding on
     * the clone's set leaves the source restriction's set as it was; the elements themselves are
     * shared, not copied.
     */
    @NonNull
    protected static final PartitionRestriction clonePartitionRestriction(@NonNull PartitionRestriction r) {
        final PartitionRestriction result = new PartitionRestriction();
        result.setPartitions(new HashSet<Partition>(r.getPartitions()));
        return result;
    }
    
    /**
     * Besides the account set, the invert and includeChildren flags are copied unchanged.
     */
    @NonNull
    protected static final AccountRestriction cloneAccountRestriction(@NonNull AccountRestriction r) {
        final AccountRestriction result = new AccountRestriction();
        result.setAccounts(new HashSet<Account>(r.getAccounts()));
        result.setInvert(r.getInvert());
        result.setIncludeChildren(r.getIncludeChildren());
        return result;
    }
    
    /**
     * The nonRecursive flag is carried over with the loc set.
     */
    @NonNull
    protected static final LocRestriction cloneLocRestriction(@NonNull LocRestriction r) {
        final LocRestriction result = new LocRestriction();
        result.setLocs(new HashSet<Loc>(r.getLocs()));
        result.setNonRecursive(r.getNonRecursive());
        return result;
    }
    
    /**
     * Only the node set is copied; no other fields are set on the new restriction.
     */
    @NonNull
    protected static final NodeRestriction cloneNodeRestriction(@NonNull NodeRestriction r) {
        final NodeRestriction result = new NodeRestriction();
        result.setNodes(new HashSet<Node>(r.getNodes()));
        return result;
    }
    
    /**
     * Copies the unid, so the clone identifies as the source binding. The owner, priv and dev are
     * shared by reference. The node, partition, account and loc restrictions are cloned
     * unconditionally, so the source must have all four. Schedule, threat-level and door modifiers
     * are copied only when present, and other binding types throw IllegalArgumentException.
     */
    @NonNull
    protected static final PrivBinding clonePrivBinding(@NonNull PrivBinding pb) {
        PrivBinding result;
        if (pb instanceof CredPrivBinding) {
            result = new CredPrivBinding();
            ((CredPrivBinding) result).setCred(((CredPrivBinding) pb).getCred());
        } else if (pb instanceof CredHolderPrivBinding) {
            result = new CredHolderPrivBinding();
            ((CredHolderPrivBinding) result).setCredHolder(
                    ((CredHolderPrivBinding) pb).getCredHolder());
        } else {
            throw new IllegalArgumentException(pb.getClass().getName());
        }
        result.setUnid(pb.getUnid());
        result.setEffective(pb.getEffective());
        result.setExpires(pb.getExpires());
        result.setNodeRestriction(cloneNodeRestriction(pb.getNodeRestriction()));
        result.setPartitionRestriction(clonePartitionRestriction(pb.getPartitionRestriction()));
        result.setAccountRestriction(cloneAccountRestriction(pb.getAccountRestriction()));
        result.setLocRestriction(cloneLocRestriction(pb.getLocRestriction()));
        result.setSchedRestriction(
                pb.getSchedRestriction() == null ? null :
                new SchedRestriction(pb.getSchedRestriction()));
        result.setThreatLvlRestriction(
                pb.getThreatLvlRestriction() == null ? null :
                new ThreatLvlRestriction(pb.getThreatLvlRestriction()));
        result.setDoorAccessModifiers(
                pb.getDoorAccessModifiers() == null ? null :
                new DoorAccessModifiers(pb.getDoorAccessModifiers()));
        result.setPriv(pb.getPriv());
        result.setDevAsDoorAccessPriv(pb.getDevAsDoorAccessPriv());
        return result;
    }
    
    /** Clones the {@link PrivBinding}s of a cred and, where a cred has an implicit
     * {@link Partition}, {@link Account} or {@link Node} that the restrictions of a clone
     * do not match exactly, replaces those restrictions with the implicit one.
     *
     * @return list of PrivBinding from cred that considers implicit partition, account and node of cred, sorted
     */
    protected static final List<PrivBinding> getMostRestrictiveOfImplicitAndExplicitPrivBindings(
            @NonNull Cred cred) {
        // The implicit values come from the cred itself; each one that is non-null narrows every
        // cloned binding's matching restriction in place.
        final Partition implicitPartition = cred.getPartition();
        final Account implicitAccount = cred.getAccount();
        final Loc implicitLoc = LOC_NA;
        final Node implicitNode = cred.getNode();
        // Computed once before the loop, because the node rule below depends on whether the
        // implicit node is secondary.
        final boolean implicitNodeIsSecondaryNode = DbFacade.isSecondaryNode(implicitNode);
        // Working on clones in a HashSet lets the restriction sets be edited without changing the
        // cred's stored bindings; the order is re-established by the sort at the end.
        final Set<PrivBinding> result = new HashSet<>();
        for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
            result.add(clonePrivBinding(pb));
        }
        for (PrivBinding pb : result) {
            if (implicitPartition != null) {
                // Replaces the set unless it is exactly the implicit partition. For example, with
                // implicit partition P1: {P1,P2} becomes {P1}, an empty set becomes {P1}, and {P1}
                // is left as it is.
                final Set<Partition> partitions = pb.getPartitionRestriction().getPartitions();
                if (partitions.size() > 1 ||
                        !DbFacade.containsByUnid(partitions, implicitPartition)) {
                    if (logger.isDebugEnabled()) { logger.debug(String.format(
                            "%s for %s %s is not consistent with implicit %s %s, updating",
                            PrivBinding.class.getSimpleName(),
                            Cred.class.getSimpleName(), cred.getName(),
                            Partition.class.getSimpleName(), implicitPartition.getName())); }
                    partitions.clear();
                    partitions.add(implicitPartition);
                }
            }
            if (implicitAccount != null) {
                final Set<Account> accounts = pb.getAccountRestriction().getAccounts();
                // An inverted account restriction throws RuntimeException and aborts the whole
                // call; a null invert flag counts as not inverted.
                final boolean invert = NullSafe.equals(pb.getAccountRestriction().getInvert(), true);
                if (invert) {
                    throw new RuntimeException("invert not supported for AccountRestriction on PrivBinding");
                }
                // Same narrowing as for partitions: unless the set is exactly the implicit
                // account, it becomes that single account.
                if (accounts.size() > 1 ||
                        !DbFacade.containsByUnid(accounts, implicitAccount)) {
                    if (logger.isDebugEnabled()) { logger.debug(String.format(
                            "%s for %s %s is not consistent with implicit %s %s, updating",
                            PrivBinding.class.getSimpleName(),
                            Cred.class.getSimpleName(), cred.getName(),
                            Account.class.getSimpleName(), implicitAccount.getName())); }
                    accounts.clear();
                    accounts.add(implicitAccount);
                }
            }
            
            if (implicitLoc != null) {
                final Set<Loc> locs = new HashSet<>();
                locs.addAll(pb.getLocRestriction().getLocs());
                if (!NullSafe.equals(pb.getLocRestriction().getNonRecursive(), true)) {
                    DbFacade.expandRecursively(locs);
                }
                if (locs.size() > 1 ||
                        !DbFacade.containsByUnid(locs, implicitLoc)) {
                    if (logger.isDebugEnabled()) { logger.debug(String.format(
                            "%s for %s %s is not consistent with implicit %s %s, updating",
                            PrivBinding.class.getSimpleName(),
                            Cred.class.getSimpleName(), cred.getName(),
                            Loc.class.getSimpleName(), implicitLoc.getName())); }
                    locs.clear();
                    locs.add(implicitLoc);
                }
            }
            // The node rule is looser. A set with more than one node is always narrowed, but a set
            // that lacks the implicit node is only replaced when that node is secondary. For
            // example, with a primary implicit node N1, {} and {N2} stay as they are, while
            // {N1,N2} becomes {N1}; with a secondary N1, {N2} also becomes {N1}.
            if (implicitNode != null) {
                final Set<Node> nodes = pb.getNodeRestriction().getNodes();
                if (nodes.size() > 1 ||
                        (implicitNodeIsSecondaryNode &&
                                !DbFacade.containsByUnid(nodes, implicitNode))) {
                    if (logger.isDebugEnabled()) { logger.debug(String.format(
                            "%s for %s %s is not consistent with implicit %s %s (implicitNodeIsSecondaryNode=%b), updating",
                            PrivBinding.class.getSimpleName(),
                            Cred.class.getSimpleName(), cred.getName(),
                            Node.class.getSimpleName(), implicitNode.getName(),
                            implicitNodeIsSecondaryNode)); }
                    nodes.clear();
                    nodes.add(implicitNode);

                }
            }
        }
        // Sorting with PrivBindingComparator gives a stable order, which the HashSet does not.
        final List<PrivBinding> sortedResult = new ArrayList<>(result);
        Collections.sort(sortedResult, new PrivBindingComparator());
        return sortedResult;
    }

    /** If debug is on in logger, log accessDeniedReasons.
     * <p> Nothing else is done.
     */
    protected static void logAccessDeniedReasons(
            @NonNull String logPrefix,
            @NonNull List<AccessDeniedReason> accessDeniedReasons) {
        // Logs a count line or "OK", then one line per reason, each with the same prefix; the loop
        // prints nothing for an empty list.
        if (logger.isDebugEnabled()) {
            if (accessDeniedReasons.size() > 0) {
                logger.debug(logPrefix + accessDeniedReasons.size() + " AccessDeniedReason");
            } else {
                logger.debug(logPrefix + "OK");
            }
            for (AccessDeniedReason r : accessDeniedReasons) {
                logger.debug(logPrefix + r);
            }
        }
    }
    
    /** Takes into account cred and cred holder.
     * <p>
     * Not enabled if the cred or its cred holder is disabled, or if there is no cred holder
     * but the cred template requires one.
     *
     * @return true if enabled
     */
    public static boolean isEnabledIncludingCredHolder(@NonNull Cred cred) {
        // Uses the same enabled and required-holder rules as checkCred, but returns a boolean and
        // ignores accounts and effective/expires dates.
        if (!cred.getEnabled()) {
            return false;
        }
        if (cred.getCredHolder() != null) {
            if (!cred.getCredHolder().getEnabled()) {
                return false;
            }
        } else {
            if (cred.getCredTemplate() != null
                    && NullSafe.equals(cred.getCredTemplate().getActiveRequiresCredHolder(), true)
                    ) {
                return false;
            }
        }
        return true;
    }

    /** Returns the maximum of cred.effective and cred.credHolder.effective. */
    public static Date getEffective(@NonNull Cred cred) {
        // The later date wins, because a cred is not effective until both the cred and its holder
        // are. A null date means no limit, so the other date is returned, and null is returned
        // when both are null. For example, cred at t=10 and holder at t=5 gives t=10; on a tie the
        // cred's date is returned.
        final CredHolder credHolder = cred.getCredHolder();
        final Date credEffective = cred.getEffective();
        final Date credHolderEffective = credHolder == null ? null : credHolder.getEffective();
        if (credEffective == null) {
            return credHolderEffective;
        } else if (credHolderEffective == null) {
            return credEffective;
        } else {
            if (credEffective.compareTo(credHolderEffective) < 0) {
                return credHolderEffective;
            } else {
                return credEffective;
            }
        }
    }

    /** Returns the minimum of cred.expires and cred.credHolder.expires if both are not null. */
    public static Date getExpires(@NonNull Cred cred) {
        // The earlier date wins, and a null date means no limit, so the other date is returned.
        // For example, cred at t=20 and holder at t=30 gives t=20; on a tie the holder's date is
        // returned.
        final CredHolder credHolder = cred.getCredHolder();
        final Date credExpires = cred.getExpires();
        final Date credHolderExpires = credHolder == null ? null : credHolder.getExpires();
        if (credExpires == null) {
            return credHolderExpires;
        } else if (credHolderExpires == null) {
            return credExpires;
        } else {
            if (credExpires.compareTo(credHolderExpires) < 0) {
                return credExpires;
            } else {
                return credHolderExpires;
            }
        }
    }
}
