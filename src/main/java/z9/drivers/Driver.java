package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;
import java.util.Map;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.obfuscation.Obfuscate;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.dev.Dev;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.mq.ManagedControllerState;
import z9.om.notification.Notification;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.om.sync.SyncEvt;

@Obfuscate
public interface Driver {

	/**
	 * Performs initialization of necessary components and then begins the driver's run.
	 *
	 * @param globals the daemon globals
	 * @throws InterruptedException if a {@link InterruptedException} escapes the run method code
	 * @throws Exception            any uncaught driver exception
	 * @see Driver#stop()
	 */
	void run(Z9DaemonGlobals globals, ThreadGroup threadGroup) throws Exception;

	/**
	 * Stops the driver by issuing an interrupt or otherwise making {@link InterruptedException} escape the {@link #run(Z9DaemonGlobals, ThreadGroup)} method.
	 */
	void stop();

	/**
	 * Declares InterruptedException, so the caller must handle an interrupt while it waits.
	 */
	void join(final int timeoutMillis) throws InterruptedException;

	/**
	 * Retrieves the {@link Thread}s currently associated with this driver.
	 *
	 * @return the threads of the driver
	 */
	@CheckForNull
	List<Thread> getThreads();

	/**
	 * Rushed and weak shutdown hook.
	 */
	void abort();

	/**
	 * A callback for new {@link Evt}s.
	 */
	void onEvts(@NonNull List<Evt> evts);

	/**
	 * Sync events arrive through this callback, apart from the Evts passed to onEvts.
	 */
	void onSyncEvts(@NonNull List<SyncEvt> syncEvts);

	/**
	 * The added, changed and removed lists are separate arguments, and each is non-null.
	 */
	void onNotifications(@NonNull List<Notification> added, @NonNull List<Notification> changed, @NonNull List<Notification> removed);

	void onIncidents(@NonNull List<Incident> added, @NonNull List<Incident> changed, @NonNull List<Incident> removed);

	void onDevStateRecords(@NonNull Map<Integer, String> records);

	void executeDevAction(@NonNull SessionHolder session, DevActionType actionType, Dev dev) throws Exception;

	/**
	 * params may be null. The other overload takes no params at all.
	 */
	void executeDevAction(@NonNull SessionHolder session, DevActionType actionType, Dev dev, @CheckForNull DevActionParams params) throws Exception;

	/**
	 * May return null as well as a list, so callers must check the result.
	 */
	@CheckForNull
	List<DevDiscoveryResult> discover(@NonNull SessionHolder session, @NonNull Dev dev, @NonNull DevDiscoveryParams params) throws Exception;

	boolean supportPolicyAssertions();

	/**
	 * Every reference argument must be non-null. The remaining flag is checkForPriorAssertion.
	 */
	void executePolicyAssertion(@NonNull Policy policy, @NonNull PolicyActionContext context, boolean checkForPriorAssertion, @NonNull PolicyAssertion assertion, @NonNull SessionHolder session, @NonNull String causedBy)
			throws Exception;

	void onDbChanges(List<DbChange> changes);

	void sendToExternalSystem(@NonNull SendToExternalSystemPolicyAction action, @NonNull Evt evt, String txId) throws Exception;

	void registerLocalCallback(@NonNull Dev dev, String host, String port) throws Exception;

	void onManagedControllerStateChange(@NonNull ManagedControllerState state) throws Exception;

	void healthCheck() throws Exception;

	/**
	 * Never null, per the annotation. Callers may read the map without a null check.
	 */
	@NonNull
	Map<String, Object> getDriverStats();

	/**
	 * Returns whether this driver supports cred-reader device file transfer. Defaults to false.
	 */
	default boolean supportsCredReaderDeviceFileTransfer() {
		// A default method, so existing drivers compile unchanged. A driver that supports the
		// transfer overrides it to return true.
		return false;
	}

	/**
	 * Returns whether this driver supports cred-reader software update. Defaults to false.
	 */
	default boolean supportsCredReaderSoftwareUpdate() {
		// Like the method above, false unless a driver overrides it.
		return false;
	}
}
