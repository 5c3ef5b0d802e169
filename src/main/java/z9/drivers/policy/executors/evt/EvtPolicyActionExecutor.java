/*
 * Turns a policy's event action into a stored Evt. It resolves the action's device expression
 * against the context and takes one device if any match. It then picks the event code and fills an
 * EvtBuilder with the policy reference, a device or node reference, and the action's sub-code and
 * external code fields before passing it to the DbFacade to save. init must run first, because
 * executePolicyAction reads the globals and facade it stores; start and stop do nothing.
 */
package z9.drivers.policy.executors.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtPolicyRef;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.Policy;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class EvtPolicyActionExecutor implements PolicyActionExecutor<EvtPolicyAction> {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(EvtPolicyActionExecutor.class,
        "z9.drivers.policy.executors.evt", "EvtPolicyActionExecutor");

    /**
     * Set by init and read only when no device matched, to build a device reference from the node
     * config.
     */
    private Z9DaemonGlobals daemonGlobals;
    private DbFacade dbFacade;

    @Override
    public void init(
        @NonNull Z9DaemonGlobals daemonGlobals,
        @NonNull DbFacade dbFacade,
        @NonNull PolicyDriverConfig policyDriverConfig,
        @NonNull ThreadGroup threadGroup)
    {
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = dbFacade;
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

    @Override
    public void executePolicyAction(Policy policy, PolicyActionContext context,
        EvtPolicyAction action, SessionHolder sessionHolder,
        String logPrefix) throws Exception
    {
        logger.info(logPrefix + "executePolicyAction: " + Logging.evtPolicyActionToString(action));

        // When several devices match, the one used is whichever the set's iterator yields first;
        // an empty set leaves dev null.
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, action.getDevExpression(), sessionHolder);
        Dev dev = null;
        if (!devs.isEmpty()) {
            dev = devs.iterator().next();
        }

        // A missing code falls back to EXTERNAL, so such an action must carry an external id or
        // text or nothing is saved; for example a null code with a blank id and a null text
        // returns below.
        EvtCode evtCode = (action.getEvtCode() == null) ? EvtCode.EXTERNAL : action.getEvtCode();
        if (evtCode == EvtCode.EXTERNAL &&
            NullSafe.isNullOrBlank(action.getExternalEvtCodeId()) && NullSafe.isNullOrBlank(action.getExternalEvtCodeText()))
        {
            logger.warn("EvtCode is EXTERNAL, but no externalEvtCodeId or externalEvtCodeText set, not saving Evt");
            return;
        }

        EvtBuilder b = new EvtBuilder(evtCode);
        b.evtPolicyRef(new EvtPolicyRef(policy));
        if (dev != null) {
            b.dev(dev);
        } else {
            // With no matched device, the event is attributed to this node instead.
            b.evtDevRef(DbFacade.buildEvtDevRef(daemonGlobals.daemonConfig.getNodeConfig()));
        }
        b.evtSubCode(action.getEvtSubCode());
        b.externalEvtCodeId(action.getExternalEvtCodeId());
        b.externalEvtCodeText(action.getExternalEvtCodeText());
        b.externalSubCodeId(action.getExternalSubCodeId());
        b.externalSubCodeText(action.getExternalSubCodeText());

        // The holder opens a session here if it has none yet.
        dbFacade.saveEvt(logPrefix, sessionHolder.getOrOpenSession(), b);
    }
}
