package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.llm.AccessContextProseRenderer;
import z9.drivers.access.llm.LlmConsultRequest;
import z9.drivers.access.llm.LlmDecision;
import z9.drivers.access.llm.LlmDecisionConsultorHolder;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtSubCode;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredRef;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

    private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

    private List<EvtCredRef> multiCredPresented_Cred = new ArrayList<>();
    private List<EvtCredHolderRef> multiCredPresented_CredHolder = new ArrayList<>();
    private DoorMode doorMode;
    private State state;

    /**
     * Returns true only when this call changed the state, after more than 10000 ms (not exactly
     * 10000) since the transaction's start time. With no start time it never times out, whereas
     * isTimedOut reports true in that case.
     */
    public boolean checkTimeout(DbFacade dbFacade, @NonNull DateTime dateTime) {
        if (this.getDateTime() == null)
            return false;
        // Final states never time out and checkTimeout reports no change for them. The missing
        // default lets every other state fall through to the elapsed check.
        switch (this.state) {
            case GRANT:
            case DENY:
            case TIMEOUT:
            case CANCEL:
                return false;
        }

        final long elapsed = dateTime.getMillis() - this.getDateTime().getMillis();

        // 10 second timeout
        if (elapsed > 10000L) {
            // Each waiting state is turned into DENY with a reason naming what never arrived, so
            // the deny event shows why; only states not listed here become TIMEOUT.
            switch (this.state) {
                case KEY_READ:
                case COMMAND_KEY_READ:
                    this.accessDeniedReasons.add(AccessDeniedReason.INCOMPLETE);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_PIN_READ:
                    // Appears as DENY with sub code NO_PIN_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_PIN_PRESENTED);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_BIO_READ:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_BIO_PRESENTED);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_CARD_READ:
                    // Appears as DENY with sub code NO_CARD_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_CARD_PRESENTED);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_ESCORT:
                    // Appears as DENY with sub code NO_ESCORT_CRED_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_ESCORT_CRED_PRESENTED);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_MIN_OCCUPANCY:
                    // Appears as DENY with sub code OCCUPANCY_COUNT_LO
                    this.accessDeniedReasons.add(AccessDeniedReason.OCCUPANCY_COUNT_LO);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_MULTI_CRED:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
                    this.state = State.DENY;
                    break;
                case COMMAND_KEY_CRED_AUTH:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_KEYPAD_COMMAND_CRED_PRESENTED);
                    this.state = State.DENY; // Appears as DENY
                    break;
                case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_ELEVATOR_FLOOR_SELECTED);
                    this.state = State.DENY;
                    break;
                default:
                    logger.info("checkTimeout: state=" + state + ", changing to TIMEOUT");
                    this.state = State.TIMEOUT;
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns whether more than the timeout has elapsed since the transaction began, without
     * changing any state. True if the transaction has no start time.
     */
    public boolean isTimedOut(@NonNull DateTime now) {
        if (this.getDateTime() == null)
            return true;

        // Same 10000 ms limit as checkTimeout; change the two together.
        long elapsed = now.getMillis() - this.getDateTime().getMillis();
        if (elapsed > 10000L) {
            return true;
        }
        else
            return false;
    }

    private Boolean doorUsePending;

    public Boolean getDoorUsePending() {
        return this.doorUsePending;
    }

    public void setDoorUsePending(Boolean doorUsePending) {
        if (logger.isDebugEnabled())
            logger.debug("setDoorUsePending: " + doorUsePending);
        this.doorUsePending = doorUsePending;
    }

    @CheckForNull
    static SerializableMultiCredDoorAccessRestriction getSerializableMultiCredDoorAccessRestriction(@CheckForNull Door door) {
        // Returns null both for no restriction and for an empty one, so callers treat the two the
        // same.
        if (door == null || door.getDoorConfig() == null)
            return null;
        else if (door.getDoorConfig().getMultiCredDoorAccessRestriction() == null || door.getDoorConfig().getMultiCredDoorAccessRestriction().isEmpty())
            return null;
        else {
            return new SerializableMultiCredDoorAccessRestriction(door.getDoorConfig().getMultiCredDoorAccessRestriction());
        }
    }

    static void checkMultiCredDoorAccessRestriction(@NonNull Cred cred,
                                                    @NonNull Door door,
                                                    @NonNull List<EvtCredRef> multiCredPresented_Cred,
                                                    @NonNull List<EvtCredHolderRef> multiCredPresented_CredHolder,
                                                    @NonNull List<AccessDeniedReason> accessDeniedReasons) {
        final DoorConfig doorConfig = door.getDoorConfig();
        final MultiCredDoorAccessRestriction multiCredDoorAccessRestriction = (doorConfig == null) ? null : doorConfig.getMultiCredDoorAccessRestriction();
        if (multiCredDoorAccessRestriction == null) {
            return;
        }
        else if (multiCredDoorAccessRestriction.isEmpty()) {
            return;
        }
        else {
            // A cred or cred holder already in the presented lists cannot count twice: a duplicate
            // skips matching, so it always ends with NO_MULTI_CRED_PRESENTED.
            boolean duplicatePresentation = false;
            for (EvtCredRef alreadyPresented : multiCredPresented_Cred) {
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "alreadyPresented: " + alreadyPresented);
                }
                if (NullSafe.equals(cred.getUnid(), alreadyPresented.getUnid())) {
                    duplicatePresentation = true;
                    break;
                }
            }
            CredHolder credHolder = cred.getCredHolder();
            if (credHolder != null) {
                for (EvtCredHolderRef alreadyPresented : multiCredPresented_CredHolder) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("checkMultiCredDoorAccessRestriction: " + "alreadyPresented: " + alreadyPresented);
                    }
                    if (NullSafe.equals(credHolder.getUnid(), alreadyPresented.getUnid())) {
                        duplicatePresentation = true;
                        break;
                    }
                }
            }

            boolean matchMultiCredDoorAccessRestriction = false;
            if (!duplicatePresentation) {
                for (MultiCredDoorAccessRestrictionElement e : multiCredDoorAccessRestriction.getElements()) {
                    // Elements with a credCount of zero or less never match, even with
                    // noTypeRestriction set.
                    if (e.getCredCount() > 0) {
                        // noTypeRestriction accepts any cred as soon as an element with a positive
                        // count carries it, before the type checks of later elements are reached.
                        if (NullSafe.equals(e.getNoTypeRestriction(), true)) {
                            matchMultiCredDoorAccessRestriction = true;
                            break;
                        }
                        else if (e.getCredType() != null && e.getCredType().getUnid() != null
                                 && cred.getCredType() != null && cred.getCredType().getUnid() != null
                                 && NullSafe.equals(e.getCredType().getUnid(), cred.getCredType().getUnid())) {
                            matchMultiCredDoorAccessRestriction = true;
                            break;
                        }
                        else {
                            CredHolder credHolder1 = cred.getCredHolder();
                            if (credHolder1 != null
                                    && e.getCredHolderType() != null && e.getCredHolderType().getUnid() != null
                                    && credHolder1.getCredHolderType() != null && credHolder1.getCredHolderType().getUnid() != null
                                    && NullSafe.equals(e.getCredHolderType().getUnid(), credHolder1.getCredHolderType().getUnid())) {
                                matchMultiCredDoorAccessRestriction = true;
                                break;
                            }
                        }
                    }
                }
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "duplicatePresentation" + " for multi-cred: " + new CredRef(cred));
                }
            }
            // This only records a denied reason; the presented lists are not changed here, so the
            // caller must append the cred and holder refs once it accepts the presentation.
            if (!matchMultiCredDoorAccessRestriction) {
                accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
            }
            else {
                final EvtCredRef evtCredRef = new EvtCredRef(cred);
                final EvtCredHolderRef evtCredHolderRef;
                if (cred.getCredHolder() != null)
                    evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
                else
                    evtCredHolderRef = null;
                // Called with checkTooMany true: the new cred is counted together with those
                // already presented, and access is refused only if that pushes some element past
                // its credCount. Whether enough have been presented is left to a later call with
                // checkTooMany false.
                boolean notTooManyPresented = multiCred_requiredPresented(new SerializableMultiCredDoorAccessRestriction(multiCredDoorAccessRestriction), multiCredPresented_Cred, multiCredPresented_CredHolder, evtCredRef, evtCredHolderRef, true);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "notTooManyPresented=" + notTooManyPresented);
                }
                if (!notTooManyPresented) {
                    accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
                }
            }
            return;
        }
    }

    /**
     * @param multiCredDoorAccessRestriction <code>@Nullable</code>
     */
    static boolean multiCred_requiredPresented(@CheckForNull SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction,
                                               @NonNull List<EvtCredRef> multiCredPresented_Cred,
                                               @NonNull List<EvtCredHolderRef> multiCredPresented_CredHolder,
                                               @CheckForNull EvtCredRef evtCredRef,
                                               @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                               boolean checkTooMany)
    {
        // A null or empty restriction imposes no rule, so both the too-many and the too-few checks
        // pass.
        if (multiCredDoorAccessRestriction == null || multiCredDoorAccessRestriction.isEmpty()) {
            return true;
        }

        // Presented entries with no cred type unid are skipped, so they never count toward any
        // element.
        Map<Integer, Integer> countByCredTypeUnid = new HashMap<>(); // key is cred type unid; value is count
        for (EvtCredRef presented : multiCredPresented_Cred) {
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            if (presented == null || presented.getCredTypeRef() == null || presented.getCredTypeRef().getUnid() == null) {
                continue;
            }
            Integer count = countByCredTypeUnid.get(presented.getCredTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredTypeUnid.put(presented.getCredTypeRef().getUnid(), count + 1);
        }
        // The cred being presented now is counted along with the earlier ones, so the limits are
        // checked as if it were already accepted.
        if (evtCredRef != null && evtCredRef.getCredTypeRef() != null && evtCredRef.getCredTypeRef().getUnid() != null) {
            EvtCredRef presented = evtCredRef;
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            Integer count = countByCredTypeUnid.get(presented.getCredTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredTypeUnid.put(presented.getCredTypeRef().getUnid(), count + 1);
        }

        Map<Integer, Integer> countByCredHolderTypeUnid = new HashMap<>(); // key is cred holder type unid; value is count
        for (EvtCredHolderRef presented : multiCredPresented_CredHolder) {
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            if (presented == null || presented.getCredHolderTypeRef() == null || presented.getCredHolderTypeRef().getUnid() == null) {
                continue;
            }
            Integer count = countByCredHolderTypeUnid.get(presented.getCredHolderTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredHolderTypeUnid.put(presented.getCredHolderTypeRef().getUnid(), count + 1);
        }
        if (evtCredHolderRef != null && evtCredHolderRef.getCredHolderTypeRef() != null && evtCredHolderRef.getCredHolderTypeRef().getUnid() != null) {
            EvtCredHolderRef presented = evtCredHolderRef;
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            Integer count = countByCredHolderTypeUnid.get(presented.getCredHolderTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredHolderTypeUnid.put(presented.getCredHolderTypeRef().getUnid(), count + 1);
        }

        // A credType match takes precedence: an element naming both a cred type and a cred holder
        // type is counted by cred type only. An element naming neither counts as zero presented.
        for (SerializableMultiCredDoorAccessRestrictionElement e : multiCredDoorAccessRestriction.elements) {
            Integer presentedCount = null;
            if (e.credType != null && e.credType.getUnid() != null) {
                presentedCount = countByCredTypeUnid.get(e.credType.getUnid());
            }
            else if (e.credHolderType != null && e.credHolderType.getUnid() != null) {
                presentedCount = countByCredHolderTypeUnid.get(e.credHolderType.getUnid());
            }
            if (presentedCount == null) {
                presentedCount = 0;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + Logging.serializableMultiCredDoorAccessRestrictionElementToString(e) + ": presentedCount=" + presentedCount);
            }

            // ======================================================================
            // checkTooMany
            // ======================================================================

            if (checkTooMany) {
                if (presentedCount > e.credCount)
                    return false;
            }

            // ======================================================================
            // checkTooFew
            // ======================================================================

            else if (presentedCount < e.credCount) {
                return false;
            }

        }

        return true;
    }

    /**
     * Door mode used when a static-lock exemption applies but the access modifiers name no
     * override door mode.
     */
    static final DoorModeType DEFAULT_OVERRIDE_DOOR_MODE_TYPE = DoorModeType.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN;

    @NonNull
    static DoorMode getDoorModeWithOverrides(@NonNull DoorMode doorMode,
                                             @CheckForNull DoorAccessModifiers doorAccessModifiers)
    {
        // Works on a copy so the caller's door mode is never changed by the overrides below.
        DoorMode doorModeWithOverrides = new DoorMode(doorMode);

        if (doorAccessModifiers != null) {
            // Static-lock exemptions (emergency and non-emergency):
            if (DoorMode.doorStaticallyLocked(doorMode)
                    && NullSafe.equals(doorMode.getEmergency(), true)
                    && NullSafe.equals(doorAccessModifiers.getEmergencyStaticStateLockedExempt(), true)) {
                // Replacing the mode here drops the copy made above, including anything set on the
                // original door mode.
                doorModeWithOverrides = CommonDoorModes.forDoorModeType(doorAccessModifiers.getEmergencyStaticStateLockedOverrideDoorMode() != null ? doorAccessModifiers.getEmergencyStaticStateLockedOverrideDoorMode() : DEFAULT_OVERRIDE_DOOR_MODE_TYPE);
            }
            else if (DoorMode.doorStaticallyLocked(doorMode)
                     && !NullSafe.equals(doorMode.getEmergency(), true)
                     && NullSafe.equals(doorAccessModifiers.getStaticStateLockedExempt(), true)) {
                doorModeWithOverrides = CommonDoorModes.forDoorModeType(doorAccessModifiers.getStaticStateLockedOverrideDoorMode() != null ? doorAccessModifiers.getStaticStateLockedOverrideDoorMode() : DEFAULT_OVERRIDE_DOOR_MODE_TYPE);
            }

            // Override door mode:
            else if (doorAccessModifiers.getOverrideDoorMode() != null && !doorAccessModifiers.getOverrideDoorMode().isEmpty()) {
                // Combined in place into the copy, keeping the least restrictive setting of the
                // override and the current mode.
                DoorAccessModifiers.combine_LeastRestrictive(doorAccessModifiers.getOverrideDoorMode(), doorModeWithOverrides, doorModeWithOverrides);
            }

            // Cred with confirming pin:
            if (doorAccessModifiers.getConfirmingPinExempt() != null && doorAccessModifiers.getConfirmingPinExempt() == true) {
                doorModeWithOverrides.setRequireConfirmingPinWithCard(false);
            }

        }

        return doorModeWithOverrides;
    }

    public static boolean checkAllFieldsPlusAuthHash(@NonNull Cred cred,
                                                     @NonNull DecodedReadFields_Tuple fieldsTuple,
                                                     @NonNull DataLayout dataLayout)
    {
        // A read without the hash field can never pass this check.
        if (fieldsTuple.allFieldsPlusAuthHash == null) {
            return false;
        }
        else {
            // Only the first two bytes of the computed hash are compared, taken as a big-endian
            // unsigned 16-bit value in the range 0 to 65535.
            final byte[] hash = DynamicCodeFormatter.computeAllFieldsPlusAuthHash(cred, fieldsTuple, dataLayout);
            final int hashInt = Bytes.unsignedShortToInt(Bytes.toShort(hash, false));
            return NullSafe.equals(fieldsTuple.allFieldsPlusAuthHash, hashInt);
        }
    }

    /**
     * Consults the LLM decision consultor about this transaction and saves an
     * External "ai_consult" audit Evt carrying its decision (verdict, confidence,
     * preliminary verdict, diverged flag, latency, reason snippet). The access
     * decision itself is not changed.
     *
     * All failures are caught and logged; never throws into the access flow.
     */
    private void consultLlmAndEmitEvent(@NonNull DbFacade dbFacade,
                                        @NonNull Session session,
                                        @CheckForNull Cred cred,
                                        @NonNull Door door,
                                        @NonNull DateTime dateTime)
    {
        try {
            if (LlmDecisionConsultorHolder.isNoop()) {
                return;
            }
            // Consulted only when the door's controller has no directive grant enabled; a lookup
            // failure counts as not enabled, so consulting goes ahead.
            if (isDirectiveGrantEnabledForDoor(door)) {
                // Skipped for doors whose controller has directive grant enabled.
                return;
            }

            // Any state other than DENY is reported as a preliminary GRANT, including states still
            // waiting for input.
            final LlmConsultRequest.PreliminaryVerdict preliminary =
                    (state == State.DENY)
                            ? LlmConsultRequest.PreliminaryVerdict.DENY
                            : LlmConsultRequest.PreliminaryVerdict.GRANT;

            final String prose = AccessContextProseRenderer.render(
                    dateTime, door, doorMode, cred, accessDeniedReasons);
            final LlmConsultRequest request =
                    new LlmConsultRequest(preliminary, prose, System.currentTimeMillis());

            final LlmDecision decision = LlmDecisionConsultorHolder.consult(request);
            if (decision == null) {
                return;
            }

            // diverged is true whenever the verdict is neither the same GRANT nor the same DENY,
            // so any other verdict value always counts as diverged.
            final boolean diverged = !decisionAgreesWithPreliminary(decision.getVerdict(), preliminary);
            final String externalSubCodeId = "AI_" + decision.getVerdict().name();
            final String externalSubCodeText = "AI: " + decision.getVerdict().name().toLowerCase()
                    + " (conf " + decision.getConfidence()
                    + (diverged ? ", diverged" : "") + ")";
            // The latency is read from the holder after the consult returns, so it is the holder's
            // latest value, not a figure carried by this decision.
            final String dataPayload = buildLlmAuditDataPayload(decision, preliminary, diverged,
                    LlmDecisionConsultorHolder.getLastLatencyMs());

            EvtBuilder b = new EvtBuilder(EvtCode.EXTERNAL);
            b.evtSubCode(EvtSubCode.EXTERNAL);
            b.externalEvtCodeId("ai_consult");
            b.externalEvtCodeText("AI Decision");
            b.externalSubCodeId(externalSubCodeId);
            b.externalSubCodeText(externalSubCodeText);
            b.data(dataPayload);
            if (cred != null) {
                b.evtCredRef(new EvtCredRef(cred));
            }
            b.dev(door);

            // The event only records the consult; state and accessDeniedReasons stay as they were.
            dbFacade.saveEvt("LlmConsultor: ", session, b);
        }
        catch (Throwable t) {
            // Catch Throwable (not Exception) so that nothing thrown here can
            // break the access flow.
            logger.warn("consultLlmAndEmitEvent failed; access flow unaffected", t);
        }
    }

    private static boolean decisionAgreesWithPreliminary(
            @NonNull z9.drivers.access.llm.LlmDecision.Verdict v,
            @NonNull LlmConsultRequest.PreliminaryVerdict p)
    {
        if (p == LlmConsultRequest.PreliminaryVerdict.GRANT) {
            return v == z9.drivers.access.llm.LlmDecision.Verdict.GRANT;
        }
        return v == z9.drivers.access.llm.LlmDecision.Verdict.DENY;
    }

    private static String buildLlmAuditDataPayload(@NonNull LlmDecision decision,
                                                   @NonNull LlmConsultRequest.PreliminaryVerdict preliminary,
                                                   boolean diverged,
                                                   long latencyMs)
    {
        // The payload is built by hand as a JSON object; the verdict, prelim and confidence values
        // are inserted without escaping, and the reason key is left out when the reason is null.
        final StringBuilder sb = new StringBuilder(160);
        sb.append("{\"verdict\":\"").append(decision.getVerdict().name()).append("\"");
        sb.append(",\"confidence\":").append(decision.getConfidence());
        sb.append(",\"prelim\":\"").append(preliminary.name()).append("\"");
        sb.append(",\"diverged\":").append(diverged);
        sb.append(",\"latencyMs\":").append(latencyMs);
        final String reason = decision.getReason();
        if (reason != null) {
            sb.append(",\"reason\":\"");
            // Minimal escape: quote + backslash are escaped; characters outside
            // printable ASCII become '?'. The reason is capped at 150 chars.
            final int max = Math.min(reason.length(), 150);
            for (int i = 0; i < max; i++) {
                final char c = reason.charAt(i);
                // The backslash goes in before the character itself, so a quote in the reason is
                // written as backslash quote. Line breaks, tabs and non-ASCII letters all become
                // '?', so the payload stays on one line.
                if (c == '"' || c == '\\') sb.append('\\');
                if (c >= 0x20 && c < 0x7f) sb.append(c);
                else sb.append('?');
            }
            sb.append("\"");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * True when the door's controller ancestor has directive grant enabled in its
     * ControllerConfig. A null door or any failure while looking it up returns false.
     */
    private static boolean isDirectiveGrantEnabledForDoor(@CheckForNull Door door) {
        if (door == null) {
            return false;
        }
        try {
            // Any failure while finding the controller or its config yields false rather than
            // reaching the caller.
            Dev controllerDev = DbFacade.getControllerAncestor_NonSub(door);
            if (!(controllerDev instanceof Controller)) return false;
            ControllerConfig cc =
                    ((Controller) controllerDev).getControllerConfig();
            if (cc == null) return false;
            DirectiveGrantConfig dgc = cc.getDirectiveGrantConfig();
            return dgc != null && Boolean.TRUE.equals(dgc.getEnabled());
        }
        catch (Throwable ignored) {
            return false;
        }
    }

}
