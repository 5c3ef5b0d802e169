/*
 * Decides door access for remote transactions by running the classical engine, then handing a
 * terminal GRANT or DENY to a script decider configured in the LuaAuthoritativeContextHolder
 * context. Only processCredRead and processKey take part, and only when a context is set. The
 * other four entry methods return false without touching the sequence. The overlay passes the
 * script's type, text, instruction cap and wall-clock cap, together with the preliminary grant
 * flag, door, reloaded credential and deny reasons. It then writes the script's verdict onto the
 * transaction. A missing decision is resolved by the context's fallbackMode, and a GRANT that
 * becomes DENY is tagged EXTERNAL.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.lua.LuaAuthoritativeContextHolder;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.drivers.access.script.ScriptAccessDeciders;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.HostGrantFallbackMode;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;

/**
 * Script-based twin of {@link LlmRemoteDoorAccessTransactionProcessor}.
 *
 * <p>Runs the classical engine first for a preliminary verdict, then
 * dispatches to the configured script via
 * {@link ScriptAccessDeciders} with the preliminary grant as the
 * starting verdict.  If the script's decision diverges from the
 * preliminary, the transaction state is overridden.
 */
public class LuaRemoteDoorAccessTransactionProcessor implements RemoteDoorAccessTransactionProcessor
{
    private static final Logger logger = LogManager.getLogger(LuaRemoteDoorAccessTransactionProcessor.class);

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
        // The context carries the database facade, session and schedule evaluator for the
        // classical pass, plus the script settings and fallbackMode that the overlay reads.
        LuaAuthoritativeContextHolder.Context ctx = LuaAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processCredRead: no LuaAuthoritativeContext set; falling through to local engine");
            // Returning false hands the read to the local engine, as the log message states.
            return false;
        }
        doorAccessTransactionSequence.processCredRead(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                bitBuffer, decodedReadFields_Tuple, dataLayout, credPresentation,
                door, doorMode, doorPersistentState, bInPrivacyOverrideState, threatLvl,
                controlledAreaAccessControlConfigState, now);
        // The overlay must follow the classical pass, because it acts on the state that pass
        // leaves on the current transaction.
        overlayLuaVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
        // True is returned even when the decider yields nothing and the preliminary stands.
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
        // This returns false without checking for a context, so biometric-verified events always
        // go to the local engine.
        return false;
    }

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
        // User-id reads are not overlaid here; this returns false even when a context is set.
        return false;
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
        // Each key runs through the sequence; the overlay acts only once a key leaves the state at
        // GRANT or DENY.
        LuaAuthoritativeContextHolder.Context ctx = LuaAuthoritativeContextHolder.get();
        if (ctx == null)
        {
            logger.warn("processKey: no LuaAuthoritativeContext set; falling through to local engine");
            return false;
        }
        doorAccessTransactionSequence.processKey(ctx.dbFacade,
                ctx.session, ctx.schedRestrictionEvaluator,
                c, door, doorMode, doorPersistentState, bInPrivacyOverrideState,
                threatLvl, controlledAreaAccessControlConfigState, now);
        overlayLuaVerdictIfTerminal(doorAccessTransactionSequence, ctx, door, now);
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
        // Reads in an unknown card format always return false, so the local engine handles them
        // regardless of context.
        return false;
    }

    /**
     * Read the preliminary classical verdict from the sequence's
     * current transaction; if terminal (GRANT / DENY), dispatch to
     * the script decider with the preliminary as prior.  Apply the
     * decider's verdict; if it yields none, the fallback mode decides
     * whether a preliminary GRANT is turned into a DENY.  Non-terminal
     * preliminaries are left untouched.
     */
    private void overlayLuaVerdictIfTerminal(@NonNull DoorAccessTransactionSequence doorAccessTransactionSequence,
                                             @NonNull LuaAuthoritativeContextHolder.Context ctx,
                                             @NonNull Door door,
                                             @NonNull DateTime now)
    {
        DoorAccessTransaction tx = doorAccessTransactionSequence.getDoorAccessTransaction();
        // With no current transaction the method returns and nothing is changed.
        if (tx == null)
        {
            logger.warn("overlay: sequence has no current transaction");
            return;
        }
        DoorAccessTransaction.State prelim = tx.getState();
        // Only GRANT and DENY reach the script; every other state is left exactly as the classical
        // pass set it.
        if ((prelim != DoorAccessTransaction.State.GRANT) && (prelim != DoorAccessTransaction.State.DENY))
        {
            logger.info("overlay: preliminary " + prelim + " is not terminal; deferring overlay");
            return;
        }
        // Command and command-only keypad transactions are left to
        // the classical processor.
        if (tx.getCommandOnlyOrKeypadCommand())
        {
            logger.info("overlay: command/keypad-command transaction; skipping Lua overlay (classical " + prelim + " stands)");
            return;
        }

        // Reconstruct the decided Cred from the transaction's
        // evtCredRef for the script decider.
        Cred decidedCred = null;
        // decidedCred stays null when there is no credential ref, no unid, or the reload throws,
        // and the script decider then receives null.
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

        // The script receives the preliminary verdict as a boolean: true only for GRANT, false for
        // DENY.
        boolean preliminaryGrant = (prelim == DoorAccessTransaction.State.GRANT);

        // The script runs bounded by the context's instruction cap and wall-clock cap; a null
        // result is handled by the fallback rule below.
        LuaDoorAccessDecision decision = ScriptAccessDeciders.decide(
                ctx.scriptType, ctx.scriptText,
                ctx.maxInstructions, ctx.maxWallClockMillis,
                preliminaryGrant,
                door, decidedCred,
                tx.getAccessDeniedReasons(),
                now);
        if (decision == null)
        {
            // No verdict from the decider.  With fallbackMode DENY a
            // preliminary GRANT fails closed; otherwise the
            // preliminary stands.
            if ((ctx.fallbackMode == HostGrantFallbackMode.DENY)
                    && (prelim == DoorAccessTransaction.State.GRANT))
            {
                logger.warn("overlay: Lua decider yielded no verdict and fallbackMode=DENY; failing closed (was " + prelim + ")");
                // The EXTERNAL reason is added before the state change, so a fail-closed DENY
                // always carries a reason.
                tx.getAccessDeniedReasons().add(AccessDeniedReason.EXTERNAL);
                tx.setState(DoorAccessTransaction.State.DENY);
            }
            else
            {
                logger.warn("overlay: Lua decider yielded no verdict; preliminary " + prelim + " stands (fallbackMode=" + ctx.fallbackMode + ")");
            }
            return;
        }

        // Any verdict other than GRANT maps to DENY.
        DoorAccessTransaction.State newState = (decision.getVerdict() == LuaDoorAccessDecision.Verdict.GRANT)
                ? DoorAccessTransaction.State.GRANT
                : DoorAccessTransaction.State.DENY;

        // Only a diverging verdict can add a deny reason; agreement just logs before the state is
        // rewritten below.
        if (newState != prelim)
        {
            logger.info("overlay: Lua verdict " + newState + " DIVERGES from preliminary " + prelim
                    + " -- overlaying.  reason='" + decision.getReason() + "'");
            // If preliminary was GRANT and script says DENY, tag the
            // tx EXTERNAL; if the script supplied a reason string,
            // put it into the externalSubCodeText so the operator can
            // see the script's rationale.
            if ((prelim == DoorAccessTransaction.State.GRANT)
                    && (newState == DoorAccessTransaction.State.DENY))
            {
                tx.getAccessDeniedReasons().add(AccessDeniedReason.EXTERNAL);
                // A reason made only of whitespace, such as "  ", is not stored; a non-blank
                // reason is stored as given, without trimming.
                if ((decision.getReason() != null) && (!decision.getReason().trim().isEmpty()))
                    tx.setExternalSubCodeText(decision.getReason());
            }
        }
        else
        {
            logger.info("overlay: Lua verdict " + newState + " agrees with preliminary; no change");
        }

        // The state is set in both branches, so an agreeing verdict writes back the value already
        // present.
        tx.setState(newState);
    }
}
