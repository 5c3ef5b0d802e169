/*
 * Edits incoming events according to policies that carry an EvtDelta. loadPolicies replaces the
 * held list, keeping only policies whose EvtDelta is present and non-empty, and sorts it.
 * applyEvtDeltas then checks each held policy's start trigger against an event, and for each match
 * it copies the delta's set fields onto the event in list order. The list is shared between these
 * two methods under its own monitor, and applyEvtDeltas works on a copy of it. The result is the
 * suppress flag of the last matching policy that sets one.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.obfuscation.Obfuscate;
import z9.om.Color;
import z9.om.evt.Evt;
import z9.om.evt.EvtDelta;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtSeverity;
import z9.om.policy.Policy;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.PolicyRef;

/**
 * Checks input events to determine if EvtDeltas in a set of {@link Policy}s
 * should be applied.  If they should be applied, they are applied.
 */
@Obfuscate
public class PolicyDriverEvtDeltasFromPoliciesApplier
        implements
        EvtDeltasFromPoliciesApplier
{
    private static final Logger                 logger
        = UnobfuscatedLoggerFactory.getLogger( PolicyDriverEvtDeltasFromPoliciesApplier.class,
                                                                          "z9.drivers.policy",
                                                                          "PolicyDriverEvtDeltasFromPoliciesApplier" );
    private final Z9DaemonGlobals               daemonGlobals;
    private final DbFacade                      dbFacade;
    private final SchedRestrictionEvaluator     schedRestrictionEvaluator;
    private final PolicyVariableStore           policyVariableStore;

    /**
     * Holds the policies with a usable EvtDelta, in comparator order. loadPolicies replaces it
     * wholesale and applyEvtDeltas only reads it through a copy, always while holding this list's
     * monitor.
     */
    @GuardedBy("evtDeltaPolicies")
    private final List<Policy>                  evtDeltaPolicies            = new ArrayList<Policy>();

    public PolicyDriverEvtDeltasFromPoliciesApplier( final @NonNull Z9DaemonGlobals daemonGlobals,
                                                     final @NonNull DbFacade dbFacade,
                                                     final @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                                     final @NonNull PolicyVariableStore policyVariableStore )
    {
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = dbFacade;
        this.schedRestrictionEvaluator = schedRestrictionEvaluator;
        this.policyVariableStore = policyVariableStore;
    }

    /**
     * Rebuilds the list from scratch, so a policy absent from the new collection stops applying.
     * An empty collection leaves no policies, and applyEvtDeltas then returns null. Clearing,
     * filtering and sorting all happen under the lock, so readers never see a half-built list.
     */
    public void loadPolicies( Collection<Policy> policies )
    {
        synchronized ( evtDeltaPolicies ) {
            evtDeltaPolicies.clear();

            for ( final Policy policy : policies ) {
                final EvtDelta evtDelta = policy.getEvtDelta();

                if ( evtDelta != null
                     && ( !evtDelta.isEmpty() ) )
                {
                    if ( logger.isDebugEnabled() ) {
                        logger.debug( "loadPolicies: adding EvtDelta Policy: " + new PolicyRef( policy ) );
                    }

                    evtDeltaPolicies.add( policy );
                }
            }

            // The order set by PolicyDriver.PolicyComparator matters because later matching
            // policies overwrite fields that earlier ones set on the same event.
            evtDeltaPolicies.sort( new PolicyDriver.PolicyComparator() );
        }

    }

    /**
     * Mutates evt in place and returns a Boolean with three meanings: null when no matching policy
     * sets suppress, otherwise the value from the last such policy in list order. For example,
     * with matching policies A (suppress true) then B (suppress false), the result is false; if B
     * leaves suppress null, the result stays true.
     */
    @Override
    public @CheckForNull Boolean applyEvtDeltas( final @NonNull Evt evt,
                                                 final @NonNull SessionHolder sessionHolder )
    {
        final String summary = "applyEvtDeltas";
        final PolicyTriggeringSource triggeringSource = PolicyTriggeringSource.buildForEvt( evt );

        Boolean suppress = null;

        final List<Policy> evtDeltaPoliciesCopy;

        // Copies the list under the lock so that trigger matching, which receives the database
        // facade and session, runs without holding it, and a concurrent loadPolicies cannot change
        // the list mid-loop.
        synchronized ( evtDeltaPolicies ) {
            evtDeltaPoliciesCopy = new ArrayList<>( evtDeltaPolicies );
        }

        // One context carrying the event's triggering source is passed to every policy's trigger
        // check for this event.
        final PolicyActionContext context = new PolicyActionContext();
        context.triggeringSource = triggeringSource;

        for ( final Policy policy : evtDeltaPoliciesCopy ) {
            final EvtDelta evtDelta = policy.getEvtDelta();
            // Applies the same filter as loadPolicies; such policies are skipped.
            if ( evtDelta == null ) {
                // don't process anything
            }
            else if ( evtDelta.isEmpty() ) {
                // don't process anything
            }
            else {
                final HolCal holCal = new HolCal();

                final boolean match
                    = PolicyDriver.matchStartTrigger( daemonGlobals,
                                                      dbFacade,
                                                      schedRestrictionEvaluator,
                                                      this.policyVariableStore,
                                                      policy,
                                                      context,
                                                      triggeringSource,
                                                      holCal,
                                                      sessionHolder );

                if ( match ) {
                    final String logPrefix
                        = PolicyDriver.logPrefix( policy );

                    if ( logger.isDebugEnabled() ) {
                        logger.debug( logPrefix + String.format( "matchStartTrigger: %s", summary ) );
                    }

                    final Boolean thisPolicySuppress
                        = applyEvtDelta( evt,
                                         evtDelta );

                    // A matching policy whose delta has no suppress value keeps the previous
                    // result instead of clearing it.
                    if ( thisPolicySuppress != null ) {
                        suppress = thisPolicySuppress;
                    }
                }
            }
        }

        return suppress;
    }

    /**
     * Copies each field the delta sets onto the event; null fields leave the event unchanged, and
     * colors and code texts are also skipped when empty. A null delta changes nothing and returns
     * null.
     */
    private static @CheckForNull Boolean applyEvtDelta( final @NonNull Evt evt,
                                                        final @CheckForNull EvtDelta evtDelta )
    {
        if ( evtDelta == null ) {
            return null;
        }

        final Integer priority = evtDelta.getPriority();

        // Only null is checked, so a priority of 0 is still applied.
        if ( priority != null ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: priority=" + priority );
            }

            evt.setPriority( priority );
        }

        final EvtSeverity severity = evtDelta.getSeverity();

        if ( severity != null ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: severity=" + severity );
            }

            evt.setSeverity( severity );
        }

        final EvtGroup evtGroup = evtDelta.getEvtGroup();

        if ( evtGroup != null ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: evtGroup=" + evtGroup.getName() );
            }

            evt.setEvtGroupRef( new EvtEvtGroupRef( evtGroup ) );
        }

        final Color fgColor = evtDelta.getFgColor();

        if ( ( fgColor != null )
             && ( !fgColor.isEmpty() ) )
        {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: fgColor=" + Logging.colorToString( fgColor ) );
            }

            evt.setFgColor( fgColor );
        }

        final Color bgColor = evtDelta.getBgColor();

        if ( ( bgColor != null )
             && ( !bgColor.isEmpty() ) )
        {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: bgColor=" + Logging.colorToString( bgColor ) );
            }

            evt.setBgColor( bgColor );
        }

        final String externalEvtCodeText = evtDelta.getExternalEvtCodeText();

        if ( ( externalEvtCodeText != null )
             && ( !externalEvtCodeText.isEmpty() ) )
        {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: externalEvtCodeText=" + externalEvtCodeText );
            }

            evt.setExternalEvtCodeText( externalEvtCodeText );
        }

        final String externalSubCodeText = evtDelta.getExternalSubCodeText();

        if ( ( externalSubCodeText != null )
             && ( !externalSubCodeText.isEmpty() ) )
        {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "applyEvtDelta: externalSubCodeText=" + externalSubCodeText );
            }

            evt.setExternalSubCodeText( externalSubCodeText );
        }

        {
            // Returned unchanged: true or false is this delta's suppress decision, and null means
            // it has none.
            final Boolean suppress = evtDelta.getSuppress();

            if ( ( suppress != null )
                 && ( logger.isDebugEnabled() ) )
            {
                logger.debug( "applyEvtDelta: suppress=" + suppress );
            }

            return suppress;
        }
    }
}
