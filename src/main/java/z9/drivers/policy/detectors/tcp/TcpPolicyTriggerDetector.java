/*
 * At start, scans the cached policies' start triggers for the TCP type, gathers their listen ports
 * and logs a single warning naming them; it opens no socket and keeps no state, so init and stop
 * have nothing to do.
 */
package z9.drivers.policy.detectors.tcp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.drivers.policy.PolicyTriggerDetector;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.TcpPolicyTrigger;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class TcpPolicyTriggerDetector implements PolicyTriggerDetector {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(TcpPolicyTriggerDetector.class,
			"z9.drivers.policy.detectors.tcp", "TcpPolicyTriggerDetector");

	public static final int DEFAULT_LISTEN_PORT = 50000;



	@Override
	public void init(@NonNull Z9DaemonGlobals globals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig config,
			@NonNull ThreadGroup threadGroup) throws Exception {
	}

	/**
	 * TCP policy triggers are no longer supported. No listener is opened; if any policy still uses a TCP start trigger,
	 * a warning lists the configured ports.
	 */
	@Override
	public void start(List<Policy> cachedPolicies) {
		// A sorted set drops duplicate ports and orders the rest, so triggers on 6000 and 50000
		// plus one with no port give the warning [6000, 50000].
		TreeSet<Integer> ports = new TreeSet<>();
		for (Policy policy : cachedPolicies) {
			for (PolicyTrigger trigger : policy.getStartTriggers()) {
				if (trigger.getType() == PolicyTriggerType.TCP) {
					TcpPolicyTrigger tcpTrigger = ObjectModel.proxySafeCast(trigger, TcpPolicyTrigger.class);
					// An unset listen port counts as the default port 50000.
					int port = tcpTrigger.getListenPort() == null ? DEFAULT_LISTEN_PORT : tcpTrigger.getListenPort();
					ports.add(port);
				}
			}
		}
		// Nothing is logged when no policy has a TCP start trigger.
		if (!ports.isEmpty()) {
			logger.warn(
					"TCP policy triggers are no longer supported: NOT opening listener(s) on configured port(s) " + ports
							+ "; policies using this trigger will not fire; migrate them to an authenticated trigger mechanism");
		}
	}

	@Override
	public void stop() {
	}
}
