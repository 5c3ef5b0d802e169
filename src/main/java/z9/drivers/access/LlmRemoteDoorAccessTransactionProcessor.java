/*
 * Decides door access for remote transactions by running the classical engine on the transaction
 * sequence first, then letting a language-model consult replace a terminal GRANT or DENY. Each
 * entry method reads a context from LlmAuthoritativeContextHolder. With no context, the method
 * returns false and does nothing. Otherwise it drives the sequence with the context's database
 * facade, session and schedule evaluator, then calls overlayLlmVerdictIfTerminal. The overlay
 * builds prose from the door, mode, reloaded credential and deny reasons, and appends any matching
 * operator directives and per-request override text. It then consults the LLM and writes the
 * resulting state back onto the transaction, persisting a DirectiveEvaluation audit row when the
 * verdict diverges.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.llm.AccessContextProseRenderer;
import z9.drivers.access.llm.LlmAuthoritativeContextHolder;
import z9.drivers.access.llm.LlmConsultRequest;
import z9.drivers.access.llm.LlmDecision;
import z9.drivers.access.llm.LlmDecisionConsultorHolder;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.credholder.CredHolder;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveEvaluation;
import z9.om.directive.MultiAccountDirectiveCache;
import z9.om.directive.VersionedDirective;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.sched.HolCal;

/**
 * The only instance state is the directive cache; everything else about a transaction comes from
 * the holder's context and from the sequence passed into each call.
 */
public class LlmRemoteDoorAccessTransactionProcessor implements RemoteDoorAccessTransactionProcessor
{
    private static final Logger logger = LogManager.getLogger(LlmRemoteDoorAccessTransactionProcessor.class);

    /**
     * Operator-directive cache.  Used to surface matching directives in
     * the LLM consult prose so the LLM sees the operator's guidance
     * before making its decision.
     */
    private final MultiAccountDirectiveCache directiveCache;

    /**
     * The cache must be non-null, because every overlay that reaches the consult step calls
     * findMatching on it, and diverging overlays also call getCurrentVersionedDirective.
     */
    public LlmRemoteDoorAccessTransactionProcessor(@NonNull MultiAccountDirectiveCache directiveCache)
    {
        this.directiveCache = directiveCache;
    }

    @Override
    public boolean processCredRead(int iNumBitsRead,
                                   DoorAccessTransactionSequence doorAccessTransactionSequence,
                                   @CheckForNull BitBuffer bitBuffer,
                                   @NonNull DecodedReadFields_Tuple decodedReadFields_Tuple,
                                   @NonNull DataLayout dataLayout,
                                   @NonNull CredPresentation credPresentation,
                                   @NonNull Door door,
                                   @NonNull DoorMode doorMode,
                                   @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                   @CheckForNull Boolean bInPrivacyOverrideState,
                                   @CheckForNull ThreatLvl threatLvl,
                                   @NonNull ConfigState controlledAreaAccessControlConfigState,
                                   @NonNull DateTime now)
    {
        // The context supplies the database facade, session and schedule evaluator that the
        // classical pass needs, plus the session used later to reload the credential and save the
        // audit row.
        LlmAuthoritativeContextHolder.Context ctx = LlmAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processCredRead: no LlmAuthoritativeContext set; falling through to local engine");
            // Returning false means this processor did not handle the read, so the local engine
            // processes it instead, as the log message states.
            return false;
        }
        // Preliminary verdict via the classical engine.
        doorAccessTransactionSequence.processCredRead(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                bitBuffer, decodedReadFields_Tuple, dataLayout, credPresentation,
                door, doorMode, doorPersistentState, bInPrivacyOverrideState, threatLvl,
                controlledAreaAccessControlConfigState, now);

        // The overlay must follow the classical pass, because it reads the state that pass leaves
        // on the current transaction; a non-terminal state makes it return without consulting.
        overlayLlmVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        // True is returned whether the overlay changed the state, kept it, or gave up after a
        // render or consult failure.
        return true;
    }

    @Override
    public boolean processBioVerified(int iTimeoutSeconds,
                                      DoorAccessTransactionSequence doorAccessTransactionSequence,
                                      @CheckForNull String idNum,
                                      @CheckForNull Integer loggedInCardUnid,
                                      boolean bioMatch,
                                      @NonNull Door door,
                                      @NonNull DoorMode doorMode,
                                      @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                      @CheckForNull Boolean bInPrivacyOverrideState,
                                      @CheckForNull ThreatLvl threatLvl,
                                      @NonNull ConfigState controlledAreaAccessControlConfigState,
                                      @NonNull DateTime now)
    {
        LlmAuthoritativeContextHolder.Context ctx = LlmAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processBioVerified: no LlmAuthoritativeContext set; falling through to local engine");
            return false;
        }
        // The bio match result goes to the classical engine with null in the argument after it,
        // and the overlay then runs exactly as for a card read.
        doorAccessTransactionSequence.processBioVerified(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                idNum, loggedInCardUnid, bioMatch, null,
                door, doorMode, doorPersistentState, bInPrivacyOverrideState, threatLvl,
                controlledAreaAccessControlConfigState, now);
        overlayLlmVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        return true;
    }

    /**
     * No context lookup happens here, so this returns false even when an LLM context is set.
     */
    @Override
    public boolean processBioRead(int iTimeoutSeconds,
                                  DoorAccessTransactionSequence doorAccessTransactionSequence,
                                  @NonNull BioTechnology bioTechnology,
                                  @NonNull BioFormat bioFormat,
                                  @NonNull byte[] buf,
                                  @NonNull Door door,
                                  @NonNull DoorMode doorMode,
                                  @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                  @CheckForNull Boolean bInPrivacyOverrideState,
                                  @CheckForNull ThreatLvl threatLvl,
                                  @NonNull ConfigState controlledAreaAccessControlConfigState,
                                  @NonNull DateTime now)
    {
        // Raw biometric reads are left to the local engine.
        return false;
    }

    @Override
    public boolean processUserIdRead(int iTimeoutSeconds,
                                     DoorAccessTransactionSequence doorAccessTransactionSequence,
                                     @NonNull String limitedUseCredString,
                                     @NonNull Door door,
                                     @NonNull DoorMode doorMode,
                                     @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                     @CheckForNull Boolean bInPrivacyOverrideState,
                                     @CheckForNull ThreatLvl threatLvl,
                                     @NonNull ConfigState controlledAreaAccessControlConfigState,
                                     @NonNull DateTime now)
    {
        LlmAuthoritativeContextHolder.Context ctx = LlmAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processUserIdRead: no LlmAuthoritativeContext set; falling through to local engine");
            return false;
        }
        // The limited-use credential string goes to the classical engine unchanged, and the
        // overlay sees only the state that pass produces.
        doorAccessTransactionSequence.processUserIdRead(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                limitedUseCredString, door, doorMode, doorPersistentState,
                bInPrivacyOverrideState, threatLvl, controlledAreaAccessControlConfigState, now);
        overlayLlmVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        return true;
    }

    @Override
    public boolean processKey(int iTimeoutSeconds,
                              DoorAccessTransactionSequence doorAccessTransactionSequence,
                              char c,
                              @NonNull Door door,
                              @NonNull DoorMode doorMode,
                              @CheckForNull SerializableDoorPersistentState doorPersistentState,
                              @CheckForNull Boolean bInPrivacyOverrideState,
                              @CheckForNull ThreatLvl threatLvl,
                              @NonNull ConfigState controlledAreaAccessControlConfigState,
                              @NonNull DateTime now)
    {
        LlmAuthoritativeContextHolder.Context ctx = LlmAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processKey: no LlmAuthoritativeContext set; falling through to local engine");
            return false;
        }
        // Each key is fed to the sequence, and the overlay is reached after every key, but it
        // consults only once the state is GRANT or DENY; keys that leave the state non-terminal
        // return from it untouched.
        doorAccessTransactionSequence.processKey(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                c, door, doorMode, doorPersistentState, bInPrivacyOverrideState,
                threatLvl, controlledAreaAccessControlConfigState, now);
        overlayLlmVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        return true;
    }

    @Override
    public boolean processCardReadUnknownFormat(int iTimeoutSeconds,
                                                DoorAccessTransactionSequence doorAccessTransactionSequence,
                                                BitBuffer bitBuffer,
                                                CredReader credReader,
                                                @NonNull Door door,
                                                @NonNull DoorMode doorMode,
                                                @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                                @CheckForNull Boolean bInPrivacyOverrideState,
                                                @CheckForNull ThreatLvl threatLvl,
                                                @NonNull ConfigState controlledAreaAccessControlConfigState,
                                                @NonNull DateTime now)
    {
        LlmAuthoritativeContextHolder.Context ctx = LlmAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processCardReadUnknownFormat: no LlmAuthoritativeContext set; falling through to local engine");
            return false;
        }
        // The credReader argument is not forwarded; the classical engine gets only the raw bit
        // buffer.
        doorAccessTransactionSequence.processCardReadUnknownFormat(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                bitBuffer, door, doorMode, doorPersistentState, bInPrivacyOverrideState,
                threatLvl, controlledAreaAccessControlConfigState, now);
        overlayLlmVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        return true;
    }

    /**
     * Read the preliminary classical verdict from the sequence's
     * current transaction; if it's terminal (GRANT or DENY), call
     * the LLM for an override.  Apply the override when the
     * decider returns a verdict, persist a {@link DirectiveEvaluation}
     * audit row when the verdict diverges.  Non-terminal
     * preliminaries are left untouched.
     */
    private void overlayLlmVerdictIfTerminal(@NonNull DoorAccessTransactionSequence doorAccessTransactionSequence,
                                             @NonNull LlmAuthoritativeContextHolder.Context ctx,
                                             @NonNull Door door,
                                             @NonNull DateTime now)
    {
        // With no current transaction there is nothing to overlay, so the method returns with no
        // state change.
        DoorAccessTransaction tx = doorAccessTransactionSequence.getDoorAccessTransaction();
        if (tx == null)
        {
            logger.warn("overlay: sequence has no current transaction");
            return;
        }
        DoorAccessTransaction.State prelim = tx.getState();
        // Only GRANT and DENY go on to a consult; every other state returns with the transaction
        // exactly as the classical pass left it.
        if ((prelim != DoorAccessTransaction.State.GRANT) && (prelim != DoorAccessTransaction.State.DENY))
        {
            logger.info("overlay: preliminary " + prelim + " is not terminal; deferring overlay");
            return;
        }
        // Command and command-only keypad transactions are left to
        // the classical processor.
        if (tx.getCommandOnlyOrKeypadCommand())
        {
            logger.info("overlay: command/keypad-command transaction; skipping LLM overlay (classical " + prelim + " stands)");
            return;
        }
        // Reconstruct the decided Cred from the transaction's
        // evtCredRef for the prose builder.
        Cred decidedCred = null;
        // decidedCred stays null when the transaction has no credential ref, the ref has no unid,
        // or the reload throws. The renderer and directive lookup then receive null, and
        // credHolder below also becomes null.
        if ((tx.getEvtCredRef() != null) && (tx.getEvtCredRef().getUnid() != null))
        {
            try
            {
                decidedCred = (Cred) ctx.session.get(Cred.class, tx.getEvtCredRef().getUnid());
            }
            catch (Throwable t)
            {
                logger.warn("overlay: failed to reload Cred unid " + tx.getEvtCredRef().getUnid() + ": " + t);
            }
        }

        String prose;
        try
        {
            // A renderer exception aborts the whole overlay before any directive lookup or
            // consult, so the classical verdict stands.
            prose = AccessContextProseRenderer.render(
                    now, door, tx.getDoorMode(), decidedCred, tx.getAccessDeniedReasons());
        }
        catch (Throwable t)
        {
            logger.warn("overlay: renderer threw; preliminary " + prelim + " stands", t);
            return;
        }

        // Surface matching directives in the prose before consulting
        // the LLM, so it sees operator guidance as part of its
        // decision frame.
        CredHolder credHolder = (decidedCred != null) ? decidedCred.getCredHolder() : null;
        SchedRestrictionEvaluator schedEval = ctx.schedRestrictionEvaluator;
        // The holiday calendar is looked up for this door so the directive cache can apply
        // schedule-based matching with the same evaluator the classical pass used.
        HolCal holCal = DbFacade.getSingletonHolCal(ctx.session, door);
        // A door without an account passes a null account unid to findMatching.
        Integer accountUnid = (door.getAccount() != null) ? door.getAccount().getUnid() : null;
        // The result is used without a null check, so findMatching must return a list, possibly
        // empty.
        List<Directive> matchingDirs = directiveCache.findMatching(ctx.session, accountUnid, now,
                decidedCred, credHolder, door, schedEval, holCal);
        if (!matchingDirs.isEmpty())
        {
            // For example, directives with bodies "A" and "" add "\nOperator directive:\n- A\n";
            // null or empty bodies are skipped, but the heading is still added once any directive
            // matched.
            StringBuilder dirSection = new StringBuilder("\nOperator directive:\n");
            for (Directive d : matchingDirs)
            {
                if ((d.getBody() != null) && (!d.getBody().isEmpty()))
                    dirSection.append("- ").append(d.getBody()).append("\n");
            }
            prose = prose + dirSection.toString();
        }

        // Splice any per-request override instructions into the prose.
        String overrideInstructions = LlmDecisionConsultorHolder.getOverrideInstructions();
        // For example, override text "X" with no matching directives appends "\nOperator
        // directive:\n- X\n"; with matching directives, only "- X\n" is added after the existing
        // bullets.
        if ((overrideInstructions != null) && (!overrideInstructions.isEmpty()))
        {
            // If we already opened the "Operator directive:"
            // heading from standing directives, just append the
            // override; otherwise start a fresh section.
            if (matchingDirs.isEmpty())
                prose = prose + "\nOperator directive:\n- " + overrideInstructions + "\n";
            else
                prose = prose + "- " + overrideInstructions + "\n";
        }

        // Only GRANT and DENY get past the terminal check, so any prelim other than DENY here is
        // GRANT.
        LlmConsultRequest.PreliminaryVerdict prelimVerdict =
                (prelim == DoorAccessTransaction.State.DENY)
                    ? LlmConsultRequest.PreliminaryVerdict.DENY
                    : LlmConsultRequest.PreliminaryVerdict.GRANT;
        // The request is stamped with wall-clock milliseconds at consult time, not with the now
        // passed in for the transaction.
        LlmConsultRequest req = new LlmConsultRequest(prelimVerdict, prose, System.currentTimeMillis());

        LlmDecision decision = LlmDecisionConsultorHolder.consult(req);
        if (decision == null)
        {
            // No verdict; fall back to the preliminary verdict by
            // leaving tx untouched.
            logger.warn("overlay: LLM no-op/timeout/error; preliminary " + prelim + " stands");
            return;
        }

        // Any verdict other than GRANT maps to DENY.
        DoorAccessTransaction.State newState = (decision.getVerdict() == LlmDecision.Verdict.GRANT)
                ? DoorAccessTransaction.State.GRANT
                : DoorAccessTransaction.State.DENY;
        // The audit row and any added deny reason are produced only when the LLM disagrees;
        // agreement only logs.
        if (newState != prelim)
        {
            logger.info("overlay: LLM verdict " + newState + " DIVERGES from preliminary " + prelim
                    + " -- overlaying.  reason='" + decision.getReason() + "'");
            // Persist the DirectiveEvaluation audit row carrying
            // the LLM's reason and the directives surfaced in the prose.
            DirectiveEvaluation eval = new DirectiveEvaluation();
            // createdAt is the wall-clock time of the overlay, not the transaction's now.
            eval.setCreatedAt(new Date());
            eval.setReasoning(decision.getReason());
            eval.setProseGiven(prose);
            // Only directives whose current version resolves with a unid are recorded; a matched
            // directive without one still shaped the prose but is left out of this list.
            List<VersionedDirective> appliedVersions = new ArrayList<>();
            for (Directive d : matchingDirs)
            {
                VersionedDirective vd = directiveCache.getCurrentVersionedDirective(d);
                if ((vd != null) && (vd.getUnid() != null))
                    appliedVersions.add(vd);
            }
            eval.setVersionedDirectives(appliedVersions);
            // With no matching directives, as when divergence follows only override text, the row
            // gets no account or partition.
            if (!matchingDirs.isEmpty())
            {
                // Use the first matching directive's account and
                // partition for this audit row.
                Directive firstDir = matchingDirs.get(0);
                if (firstDir.getAccount() != null)
                    eval.setAccount(new EvtAccountRef(firstDir.getAccount()));
                if (firstDir.getPartition() != null)
                    eval.setPartition(new EvtPartitionRef(firstDir.getPartition()));
            }
            try
            {
                // A save failure is logged and swallowed, so the diverging verdict is still
                // applied without an audit row.
                ctx.session.save(eval);
            }
            catch (Throwable t)
            {
                logger.warn("overlay: failed to persist DirectiveEvaluation (verdict still applied; audit row missing): " + t, t);
            }
            // If preliminary was GRANT and LLM says DENY, add a
            // DIRECTIVE_OVERRIDE reason for operator visibility.
            if ((prelim == DoorAccessTransaction.State.GRANT)
                    && (newState == DoorAccessTransaction.State.DENY))
            {
                tx.getAccessDeniedReasons().add(AccessDeniedReason.DIRECTIVE_OVERRIDE);
            }
        }
        else
        {
            logger.info("overlay: LLM verdict " + newState + " agrees with preliminary; no change");
        }

        // The state is set in both branches, so an agreeing verdict writes back the same value it
        // already had.
        tx.setState(newState);
    }
}
