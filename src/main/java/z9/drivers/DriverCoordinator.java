/*
 * Routes daemon-wide events, device actions, policy assertions and health checks to the drivers
 * held in daemonGlobals.driverContainers. The broadcast methods walk every container in getAll
 * order and skip containers whose driver has not started. executeDevAction, discover,
 * sendToExternalSystem and dispatchPolicyAssertion first build a set of target containers: the
 * PolicyDriver, the RabbitMqDriver, drivers managing a dev or its members, or drivers for a
 * credential technology. They call each target, collect the failures and rethrow the first one.
 * Policy assertions are recorded in DriverPolicyState and dispatched while holding its
 * dispatchLock, and onDriverStarted replays the recorded ones to a newly started driver through
 * catchUp under the same lock. healthCheck runs each driver's check on its own thread with a time
 * limit per driver, and keeps unfinished checks between calls.
 */
package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.db.SessionInterceptor;
import z9.drivers.access.LdapRemoteDoorAccessTransactionProcessor;
import z9.drivers.access.NeverSchedRestrictionEvaluator;
import z9.drivers.access.RemoteDoorAccessTransactionProcessor;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.drivers.apisync.DriverManagedStateDistributor;
import z9.drivers.apisync.DriverManagedStateDistributorImpl_DistributedCache;
import z9.drivers.apisync.DriverManagedStateDistributorImpl_Local;
import z9.drivers.policy.ActivePolicyAssertions;
import z9.drivers.policy.EvtDeltasFromPoliciesApplier;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.policy.PolicyDriverEvtDeltasFromPoliciesApplier;
import z9.drivers.policy.PolicyVariableStore;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.drivers.redis.DistributedCache;
import z9.drivers.redis.RedisDriver;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ObjPropertyAuto;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.audit.DevActionAudit;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.mq.ManagedControllerState;
import z9.om.notification.Notification;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.om.sync.SyncEvt;
import z9.platform.DevPlatformMgr;
import z9.platform.DriverInfo;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.OneShotLogger;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.HttpStatusCodeException;
import z9.xml.DevRef;
import z9.xml.PolicyRef;

@Obfuscate
public final class DriverCoordinator {

	/**
	 * Shared by the instance methods, the static nested applier and the static
	 * canExecuteOnDriverContainer.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DriverCoordinator.class, "z9.drivers", "DriverCoordinator");
	/**
	 * Wraps the class logger and is used only for the debug message of the fallback evt-delta
	 * applier.
	 */
	private static final OneShotLogger oneShotLogger = new OneShotLogger(logger);

	/**
	 * Read on every call rather than cached, so each method sees the driverContainers,
	 * daemonConfig and dbMgr present at that moment.
	 */
	@NonNull
	private final Z9DaemonGlobals daemonGlobals;
	/**
	 * Built once in the constructor; its dispatchLock and active assertions are shared by
	 * executePolicyAssertion and catchUp.
	 */
	@NonNull
	private final DriverPolicyState policyState;

	// per-driver wall-clock cap in healthCheck(); a driver that does not
	// answer within this time counts as failed
	private static final int HEALTH_CHECK_TIMEOUT_SECS = 30;

	// per-driver check still running from an earlier healthCheck(), with the driver it checks;
	// reused for that same driver instead of submitting another one while it has not finished
	private final Map<String, Map.Entry<Driver, Future<Boolean>>> pendingHealthChecks = new ConcurrentHashMap<String, Map.Entry<Driver, Future<Boolean>>>();

	/**
	 * Only stores the globals and creates the policy state; no driver is touched, so
	 * driverContainers may still be unset at this point.
	 */
	public DriverCoordinator(@NonNull Z9DaemonGlobals daemonGlobals) {
		this.daemonGlobals = daemonGlobals;
		this.policyState = new DriverPolicyState(daemonGlobals);
	}

	/**
	 * Returns the same instance for the coordinator's whole lifetime, the one whose lock orders
	 * assertion recording against catch-up.
	 */
	@NonNull
	public DriverPolicyState getPolicyState() {
		return policyState;
	}

	/**
	 * Stops all containers except those whose driver classes are given; throws
	 * NullPointerException if the containers have not been created yet.
	 */
	public void onPreDbRestore(Class... dontStopDriverClasses) {
		logger.info("onPreDbRestore");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		driverContainers.stopAll(dontStopDriverClasses);
	}

	/**
	 * Same stop sequence as onPreDbRestore and differs only in the log message.
	 */
	public void onPreNetworkingRestart(Class... dontStopDriverClasses) {
		logger.info("onPreNetworkingRestart");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		driverContainers.stopAll(dontStopDriverClasses);
	}

	/**
	 * Every started driver receives the same list in getAll order; an exception from one driver
	 * propagates at once, so later drivers do not get this batch.
	 */
	public void onEvts(@NonNull List<Evt> evts) throws Exception {
		if (logger.isTraceEnabled()) logger.trace("onEvts");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onEvts(%d): %s...", evts.size(), driver.getClass().getSimpleName()));
			driver.onEvts(evts);
		}
	}

	/**
	 * Same broadcast pattern as onEvts: unstarted drivers are skipped and the first exception ends
	 * the loop.
	 */
	public void onSyncEvts(@NonNull List<SyncEvt> syncEvts) throws Exception {
		if (logger.isTraceEnabled()) logger.trace("onSyncEvts");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onSyncEvts(%d): %s...", syncEvts.size(), driver.getClass().getSimpleName()));
			driver.onSyncEvts(syncEvts);
		}
	}

	/**
	 * Each driver receives all three lists in one call, passed as given; a throw stops delivery to
	 * the remaining drivers.
	 */
	public void onNotifications(@NonNull List<Notification> notificationSaves, @NonNull List<Notification> notificationUpdates, @NonNull List<Notification> notificationDeletes) throws Exception {
		if (logger.isTraceEnabled()) logger.trace("onNotifications");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onNotifications(saves=%d updates=%d deletes=%d): %s...", notificationSaves.size(), notificationUpdates.size(), notificationDeletes.size(), driver.getClass().getSimpleName()));
			driver.onNotifications(notificationSaves, notificationUpdates, notificationDeletes);
		}
	}

	/**
	 * Mirrors onNotifications for incidents, with the same stop-on-first-exception behaviour.
	 */
	public void onIncidents(@NonNull List<Incident> incidentSaves, @NonNull List<Incident> incidentUpdates, @NonNull List<Incident> incidentDeletes) throws Exception {
		if (logger.isTraceEnabled()) logger.trace("onIncidents");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onIncidents(saves=%d updates=%d deletes=%d): %s...", incidentSaves.size(), incidentUpdates.size(), incidentDeletes.size(), driver.getClass().getSimpleName()));
			driver.onIncidents(incidentSaves, incidentUpdates, incidentDeletes);
		}
	}

	/**
	 * Passes a one-entry map in place of a per-device map: key -1 with a null tag.
	 */
	public void onAllDevStateRecords() {
		logger.info("onAllDevStateRecords");
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		// HashMap is used because it accepts the null tag value stored in the next line.
		Map<Integer, String> devStateRecordDevUnidsToTags = new HashMap<Integer, String>();
		devStateRecordDevUnidsToTags.put(-1, null);
		onDevStateRecords(devStateRecordDevUnidsToTags);
	}

	/**
	 * Keys are dev unids and values are tags. Every driver receives this same map instance, so a
	 * change one driver makes is visible to the drivers after it.
	 */
	public void onDevStateRecords(@NonNull Map<Integer, String> devStateRecordDevUnidsToTags) {
		if (logger.isTraceEnabled()) logger.trace(String.format("onDevStateRecords: %d items", devStateRecordDevUnidsToTags.size()));
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onDevStateRecords: %s...", driver.getClass().getSimpleName()));
			driver.onDevStateRecords(devStateRecordDevUnidsToTags);
		}
	}

	/**
	 * The changes string is built only while trace logging is on, because the call sits inside the
	 * isTraceEnabled guard.
	 */
	public void onDbChanges(List<DbChange> changes) {
		if (logger.isTraceEnabled()) logger.trace(String.format("onDbChanges: %s", Logging.dbChangesToString(changes)));
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (logger.isTraceEnabled()) logger.trace(String.format("onDbChanges: %s %s...", Logging.dbChangesToString(changes), driver.getClass().getSimpleName()));
			driver.onDbChanges(changes);
		}
	}

	/**
	 * Returns an LDAP processor only when the LDAP config exists, its enabled flag equals true and
	 * the LDAP license verifies; in every other case it returns null. Each call re-verifies the
	 * license and builds a new processor.
	 */
	@CheckForNull
	public RemoteDoorAccessTransactionProcessor getRemoteDoorAccessTransactionProcessor(@NonNull HostGrantConfig hostGrantConfig) {
		if (hostGrantConfig.getLdapHostGrantConfig() != null && NullSafe.equals(hostGrantConfig.getLdapHostGrantConfig().getEnabled(), true)) {
			// licensed becomes true only when verify returns normally. A LicenseException is
			// swallowed so that an unlicensed setup yields null, while other exceptions still
			// propagate.
			boolean licensed = false;
			try {
				LicenseFacade.verify(Quantifiable.LDAP);
				licensed = true;
			} catch (LicenseException e) {}
			if (licensed) {
				return new LdapRemoteDoorAccessTransactionProcessor(hostGrantConfig.getLdapHostGrantConfig());
			}
		}
		return null;
	}

	/**
	 * Requires daemonGlobals.driverContainers to be set. When no PolicyDriver container exists or
	 * its driver is not started, it warns and returns a new StaticSchedRestrictionEvaluator on
	 * every call.
	 */
	@NonNull
	public SchedRestrictionEvaluator getSchedRestrictionEvaluator() {
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		DriverContainer driverContainer = driverContainers.find(PolicyDriver.class);
		// TODO if !enabled?
		if (driverContainer == null) {
			logger.warn("getSchedRestrictionEvaluator: no DriverContainer for PolicyDriver, returning StaticSchedRestrictionEvaluator");
			return new StaticSchedRestrictionEvaluator();
		} else {
			// Relies on the container found by PolicyDriver.class holding a PolicyDriver; any
			// other driver type would fail this cast with ClassCastException.
			PolicyDriver policyDriver = (PolicyDriver) driverContainer.getDriver();
			if (policyDriver == null) {
				logger.warn("getSchedRestrictionEvaluator: no PolicyDriver, returning StaticSchedRestrictionEvaluator");
				return new StaticSchedRestrictionEvaluator();
			} else {
				return policyDriver.getPolicyDriverSchedRestrictionEvaluator();
			}
		}
	}
	
	/**
	 * An applier that leaves the evt and session untouched and returns null, logging at debug on
	 * each call.
	 */
	static class NullEvtDeltasFromPoliciesApplier implements EvtDeltasFromPoliciesApplier {

		@Override
		public Boolean applyEvtDeltas(@NonNull Evt evt, @NonNull SessionHolder sessionHolder) {
			logger.debug("NullEvtDeltasFromPoliciesApplier: applyEvtDeltas: doing nothing");
			return null;
		}
		
	}
	
	/**
	 * Prefers the running PolicyDriver's applier. When the PolicyDriver is missing or not started,
	 * it builds a new applier from the database on every call.
	 */
	@NonNull
	public EvtDeltasFromPoliciesApplier getEvtDeltasFromPoliciesApplier(DbFacade dbFacade, SessionHolder sessionHolder) {
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		DriverContainer driverContainer = driverContainers.find(PolicyDriver.class);
		// TODO if !enabled?
		if (driverContainer == null) {
			return this.getFallbackEvtDeltasFromPoliciesApplier(dbFacade, sessionHolder);
		} else {

			PolicyDriver policyDriver = (PolicyDriver) driverContainer.getDriver();
			if (policyDriver == null) {
				return this.getFallbackEvtDeltasFromPoliciesApplier(dbFacade, sessionHolder);
			} else {
				// TODO for robustness we should somehow reload if the policy driver has reloaded (e.g. through a policy state transition etc.)
				return policyDriver.getEvtDeltasFromPoliciesApplier();
			}
		}
	}
	
	/**
	 * Builds a standalone applier with a NeverSchedRestrictionEvaluator and an empty
	 * PolicyVariableStore, then feeds it the enabled EVT_DELTA policies. Nothing is cached, so
	 * each call queries the database again.
	 */
	private EvtDeltasFromPoliciesApplier getFallbackEvtDeltasFromPoliciesApplier(DbFacade dbFacade, SessionHolder sessionHolder) {		
		if (oneShotLogger.isDebugEnabled())
			oneShotLogger.debug("getEvtDeltasFromPoliciesApplier: no PolicyDriver, returning PolicyDriverEvtDeltasFromPoliciesApplier");
		
		PolicyDriverEvtDeltasFromPoliciesApplier result =
				new PolicyDriverEvtDeltasFromPoliciesApplier(daemonGlobals, dbFacade, new NeverSchedRestrictionEvaluator(), new PolicyVariableStore());
		
		// The session stays owned by sessionHolder and is not closed here; it may be opened by
		// this call.
		Session session = sessionHolder.getOrOpenSession();
		Criteria policyCriteria = session.createCriteria(Policy.class);
		// TODO make the criteria here a static utility in PolicyDriver and use it in PolicyDriver.loadAllPolicies
		// and here as well
		policyCriteria.add(Restrictions.eq(ObjPropertyAuto.Policy.enabled.propertyName, true));
		// Criteria.add conjoins restrictions, so a policy loads only if it is enabled and of
		// template type EVT_DELTA; for example, an enabled policy of another template type is
		// skipped.
		policyCriteria.add(Restrictions.eq(ObjPropertyAuto.Policy.templateType.propertyName, PolicyTemplateType.EVT_DELTA));
		List<Policy> policies = policyCriteria.list();
		if (logger.isTraceEnabled()) logger.trace("getEvtDeltasFromPoliciesApplier: loaded " + policies.size() + " policies for EvtDeltasFromPoliciesApplier");
		for (Policy policy : policies) {
			if (logger.isTraceEnabled()) logger.trace("getEvtDeltasFromPoliciesApplier: loaded policy: " + new PolicyRef(policy));
			// Each policy goes through fullyLoad inside the loop, while the holder's session is
			// open, before the applier receives the list.
			dbFacade.fullyLoad(policy);
		}
		result.loadPolicies(policies);
		return result;
	}

	/**
	 * Returns null only when the Redis driver is configured not to run. Otherwise it returns the
	 * running RedisDriver's cache or throws RuntimeException, possibly after blocking for a few
	 * seconds.
	 */
	@CheckForNull
	public DistributedCache getDistributedCache() {
		if (!daemonGlobals.daemonConfig.getRedisDriverConfig().isRun()) {
			if (logger.isDebugEnabled()) logger.debug("getDistributedCache: RedisDriverConfig is not enabled, returning null");
			return null;
		}
		if (logger.isDebugEnabled()) logger.debug("getDistributedCache: attempting to get DistributedCache from RedisDriver");
		
		// Trace of the loop: pass 1 has no sleep and passes 2 to 5 sleep 1000 ms each, so the
		// worst case is about 4 s of sleeping before the throw at the end of the method.
		final int retries = 5;
		for (int retry = 1; retry <= retries; retry++) {
			// An interrupt during the sleep becomes a RuntimeException. Thread.sleep clears the
			// interrupt flag when it throws InterruptedException.
			if (retry > 1) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			// Looked up again on every pass, so a container registered during the sleep is found
			// on the next pass.
			DriverContainers driverContainers = daemonGlobals.driverContainers;
			DriverContainer driverContainer = driverContainers.find(RedisDriver.class);
			if (driverContainer == null) {
				if (retry == retries) {
					logger.warn("getDistributedCache: no DriverContainer for RedisDriver, returning null");
				} else {
					logger.info("getDistributedCache: no DriverContainer for RedisDriver, retrying...");
				}
				continue;
			}
			RedisDriver redisDriver = (RedisDriver) driverContainer.getDriver();
			if (redisDriver == null) {
				if (retry == retries) {
					logger.warn("getDistributedCache: no RedisDriver, returning null");
				} else {
					logger.info("getDistributedCache: no RedisDriver, retrying...");
				}
				continue;
			}
			// retry is the attempt number, so success on the third pass logs "after 3 retries".
			if (retry > 1) {
				logger.info("getDistributedCache: returning DistributedCache from RedisDriver after " + retry + " retries");
			} else {
				if (logger.isDebugEnabled()) logger.debug("getDistributedCache: returning DistributedCache from RedisDriver");
			}
			return redisDriver.getDistributedCache();
		}
		// Reached only when all five passes hit a continue, each because the container or the
		// driver was missing.
		throw new RuntimeException("getDistributedCache: failed to get RedisDriver after 5 retries");
	}

	/**
	 * Picks the local distributor when getDistributedCache returns null. Otherwise it builds a
	 * cache-backed distributor whose keys are prefixed per driver. It inherits
	 * getDistributedCache's possible wait and RuntimeException.
	 */
	@NonNull
	public DriverManagedStateDistributor getDriverManagedStateDistributor(@NonNull DevPlatform devPlatform, @NonNull String driverClassName) {
		DistributedCache distributedCache = this.getDistributedCache();
		if (distributedCache == null) {
			return new DriverManagedStateDistributorImpl_Local();
		} else {
			// Throws IllegalArgumentException when DevPlatformMgr knows no driver for this
			// platform and class name pair.
			DriverInfo driverInfo = DevPlatformMgr.driverInfo(devPlatform, driverClassName);
			if (driverInfo == null) {
				throw new IllegalArgumentException("No driver info for " + devPlatform + ", " + driverClassName);
			}
			// The prefix is the driver's command-line abbreviation plus a colon; an abbreviation
			// xyz gives keys starting with xyz:.
			String keyPrefix = driverInfo.commandLineAbbreviation + ":";	
			
			logger.info("getDriverManagedStateDistributor: using distributed cache for driverManagedStateDistributor for " + devPlatform + ", " + driverClassName + ", keyPrefix " + keyPrefix);
			return new DriverManagedStateDistributorImpl_DistributedCache(distributedCache, keyPrefix);
		}
	}

	/**
	 * Convenience overload that passes null action params.
	 */
	public void executeDevAction(@NonNull SessionHolder sessionHolder, DevActionType devActionType, Set<Dev> devs) throws Exception {
		executeDevAction(sessionHolder, devActionType, devs, null);
	}

	/**
	 * Runs the action for each dev in turn and keeps going after failures. Once every dev has been
	 * attempted, it rethrows the first exception collected. DevOfflineException and
	 * DevActionBadRequestException are logged as warnings without a stack trace; any other
	 * exception is logged with its stack.
	 */
	public void executeDevAction(@NonNull SessionHolder sessionHolder, DevActionType devActionType, Set<Dev> devs, @CheckForNull DevActionParams args) throws Exception {
		List<Exception> exceptions = new ArrayList<Exception>();
		for (Dev dev : devs) {
			try {
				executeDevAction(sessionHolder, devActionType, dev, args);
			} catch (DevOfflineException | DevActionBadRequestException e) { // these are expected exceptions which we should not be logging loudly
				logger.warn("executeDevAction(" + devActionType + ") for " + new DevRef(dev) + ": " + e);
				exceptions.add(e);
			} catch (Exception e) {
				logger.error("executeDevAction(" + devActionType + ") for " + new DevRef(dev) + ": " + e, e);
				exceptions.add(e);
			}
		}
		// For example, with three devs where the second and third fail, all three are attempted,
		// the count 2 is logged, and the exception from the second dev in set iteration order is
		// thrown.
		if (!exceptions.isEmpty()) {
			logger.warn("executeDevAction(" + devActionType + "): exceptions: " + exceptions.size());
			// TODO pass the other exceptions?
			throw exceptions.get(0);
		}
	}

	/**
	 * Single-dev overload with null params; it goes to the four-argument method.
	 */
	public void executeDevAction(@NonNull SessionHolder sessionHolder, DevActionType devActionType, Dev dev) throws Exception {
		executeDevAction(sessionHolder, devActionType, dev, null);
	}
	
	/**
	 * Tries the driver that manages parentDev first. A null result from that driver means "not
	 * handled" and falls through to RabbitMqDriver. When neither returns a non-null list, the
	 * method throws DevOfflineException.
	 */
	public List<DevDiscoveryResult> discover(@NonNull SessionHolder sessionHolder, @NonNull Dev parentDev, @NonNull DevDiscoveryParams params) throws Exception {
		DriverContainer localDriverContainer = daemonGlobals.driverContainers.find(parentDev);
		if (localDriverContainer != null) {
			Driver driver = localDriverContainer.getDriver();
			if (driver != null) {
				List<DevDiscoveryResult> result = driver.discover(sessionHolder, parentDev, params);
				if (result != null) {
					if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(parentDev) + String.format("discover: handled locally by %s: %d result(s)", localDriverContainer.getName(), result.size()));
					return result;
				}
			}
		}

		// The RabbitMq route is used only when its container exists and its driver is started;
		// canExecuteOnDriverContainer warns when the driver is missing.
		DriverContainer rabbitMqDriverContainer = daemonGlobals.driverContainers.find(RabbitMqDriver.class);
		if (canExecuteOnDriverContainer(rabbitMqDriverContainer)) {
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(parentDev) + "discover: not handled locally, routing to RabbitMqDriver");
			// getDriver is called again here; the check just above has confirmed it returns a
			// driver.
			List<DevDiscoveryResult> result = rabbitMqDriverContainer.getDriver().discover(sessionHolder, parentDev, params);
			if (result != null) {
				return result;
			}
		}

		// Also thrown when drivers were reached but both returned null.
		throw new DevOfflineException("discover: no driver could reach " + Logging.toRefString(parentDev)); // TODO not offline, just not reachable
	}

	/**
	 * The instanceof checks run before supportPolicyAssertions, so RabbitMqDriver and PolicyDriver
	 * never get catchUp even if they support assertions. Exceptions are logged and not rethrown.
	 */
	public void onDriverStarted(@NonNull DriverContainer driverContainer) {
		Driver driver = driverContainer.getDriver();
		// A container reported as started without a driver gets no start handling.
		if (driver == null) return;
		try {
			// RabbitMqDriver and PolicyDriver have their own start
			// handling; other drivers that support policy assertions
			// get the currently active assertions replayed.
			if (driver instanceof RabbitMqDriver) {
				((RabbitMqDriver) driver).onRoutable();
			} else if (driver instanceof PolicyDriver) {
				// re-check whether the policy state can become ready
				policyState.mayBeReady();
			} else if (!driver.supportPolicyAssertions()) {
				// drivers that don't support policies don't need catch-up
			} else {
				// Replays only to this container, because catchUp passes it as onlyOn.
				catchUp(driverContainer);
			}
		} catch (Exception e) {
			logger.error("onDriverStarted: " + driverContainer.getName() + ": " + e, e);
		}
	}

	/**
	 * Holds dispatchLock across both the snapshot and every replay. As a result,
	 * executePolicyAssertion cannot record or dispatch a new assertion in between, and the new
	 * driver sees the assertions in a consistent order. Each entry commits or fails on its own; a
	 * failure is logged and the loop moves on to the next entry.
	 */
	private void catchUp(@NonNull DriverContainer driverContainer) {

		// This is the lock executePolicyAssertion takes around record plus dispatch.
		synchronized (policyState.dispatchLock) {
			// Returns early, without logging, when no assertion is active.
			List<ActivePolicyAssertions.Entry> entries = policyState.getActiveAssertions().snapshot();
			if (entries.isEmpty()) return;
			logger.info("catchUp: " + driverContainer.getName() + ": " + entries.size() + " active assertion(s)");
			String logPrefix = "[catchUp " + driverContainer.getName() + "] ";
			for (ActivePolicyAssertions.Entry entry : entries) {
				// Each entry gets its own DbFacade and session, so the outcome of one entry's
				// dispatch does not decide whether another entry is committed.
				DbFacade dbFacade = new DbFacade(logger, daemonGlobals);
				Session session = dbFacade.openSession();
				try {
					// state is passed as true for every replayed entry, and the context is rebuilt
					// by the entry itself.
					dispatchPolicyAssertion(entry.policy, entry.newContext(), true,
							entry.assertion, new SessionHolder(dbFacade, session),
							logPrefix, driverContainer);
					// Commits what the dispatch wrote, using the same session it was given, before
					// the finally block closes it.
					DbFacade.flushAndCommitIfTransactionActive(session);
				} catch (Exception e) {
					logger.error(logPrefix + entry + ": " + e, e);
				} finally {
					// The session is closed in finally, so it is released even when the dispatch
					// or the commit throws.
					DbFacade.closeSession(logger, session);
				}
			}
		}
	}

	/**
	 * Returns false silently for a null container, false with a warning for a container whose
	 * driver has not started, and true otherwise.
	 */
	static boolean canExecuteOnDriverContainer(@CheckForNull DriverContainer c) {
		if (c == null) return false;
		Driver driver = c.getDriver();
		if (driver == null) {
			logger.warn(String.format("canExecuteOnDriverContainer: no driver for %s", c.getName()));
			return false;
		}
		return true;
	}

	/**
	 * Writes an audit record when the caller's session carries credential info, then builds the
	 * target containers. Targets are RabbitMqDriver when it runs; PolicyDriver for node devs and
	 * for door-mode changes on areas or groups; child-device drivers for forwardable node-dev
	 * actions; otherwise the drivers managing the dev or its members; plus credential-technology
	 * drivers for PRESENT_CRED. Each target is called, and the first collected failure is
	 * rethrown.
	 */
	public void executeDevAction(@NonNull SessionHolder sessionHolder, DevActionType devActionType, Dev dev, @CheckForNull DevActionParams args) throws Exception {

		// No audit is written when the session has no credential info.
		SessionInterceptor.AuditCredInfo auditCredInfo = SessionInterceptor.getAuditCredInfo(sessionHolder.getSession());
		if (auditCredInfo != null) {
			DateTime now = new DateTime();
			DevActionAudit audit = DbFacade.buildDevActionAudit(daemonGlobals.dbMgr.getObjectModel(), devActionType, DbFacade.buildEvtDevRef(dev), now, auditCredInfo.evtCredRef, auditCredInfo.evtCredHolderRef, auditCredInfo.apiClientType, auditCredInfo.evtAccountRef, auditCredInfo.evtPartitionRef, auditCredInfo.evtNodeRef, auditCredInfo.evtNodeDevRef, args);
			if (audit != null) {
				// The node ref is filled in from the daemon's own node when the builder left it
				// empty.
				if (audit.getEvtNodeRef() == null) { // TODO move this inside buildDevActionAudit
					audit.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
				}
				logger.info("Audit: " + Logging.auditToString(audit));
				Session session = sessionHolder.getOrOpenSession();
				// A transaction is started if none is active so the audit save has one. The commit
				// is left to whoever owns the session.
				DbFacade.beginTransactionIfNotActive(session);
				session.save(audit);
			}
		}

		// These flags collect routing decisions; the matching containers are added to the target
		// set further down.
		boolean executeOnPolicyDriver = false;
		boolean executeOnRabbitMqDriver = false;

		// When RabbitMqDriver runs, it is a target for every action, whatever the dev type.
		if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(RabbitMqDriver.class))) executeOnRabbitMqDriver = true;

		// Action types in this group accept only node devs, IO controllers and doors. Controlled
		// areas and dev groups are accepted only for DOOR_MODE_CHANGE; any other dev type throws.
		if (DevActionType.forNodeDevOrController(devActionType)) {
			logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s", devActionType, Logging.toRefString(dev)));
			// A node dev routes to PolicyDriver when that driver runs. If it does not, only the
			// trace differs and other targets still apply.
			if (dev.getDevType() == DevType.NODE_DEV) {
				if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(PolicyDriver.class))) {
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s, will execute on PolicyDriver", devActionType, Logging.toRefString(dev)));
					executeOnPolicyDriver = true;
				} else {
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s, no PolicyDriver to execute on", devActionType, Logging.toRefString(dev)));
				}
			} else if (dev.getDevType() == DevType.IO_CONTROLLER || dev.getDevType() == DevType.DOOR) {
				// per-device target (handled by general logic below)
			} else if (dev.getDevType() == DevType.CONTROLLED_AREA && devActionType == DevActionType.DOOR_MODE_CHANGE) {
				// For a controlled area, the area itself may go to PolicyDriver, and each door
				// inside it is handled by a recursive call.
				if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(PolicyDriver.class))) {
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s, will execute on PolicyDriver", devActionType, Logging.toRefString(dev)));
					executeOnPolicyDriver = true;
				}
				// get list of doors within controlled area
				ControlledArea controlledArea = ObjectModel.proxySafeCast(dev, ControlledArea.class);
				logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: CONTROLLED_AREA DOOR_MODE_CHANGE: propagating to doors in controlled area %s", Logging.toRefString(dev)));
				// Uses sessionHolder.getSession(), so it relies on a session already being held,
				// whereas the dev-group branch calls getOrOpenSession.
				List<Door> doors = DbFacade.findDoorsInControlledArea(sessionHolder.getSession(), controlledArea);
				logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: CONTROLLED_AREA DOOR_MODE_CHANGE: found %d doors in controlled area", doors.size()));
				for (Door door : doors) {
					logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: CONTROLLED_AREA DOOR_MODE_CHANGE: propagating to door %s", Logging.toRefString(door)));
					// Each door runs this whole method again, including its own audit and RabbitMq
					// dispatch. A throw from one door stops the remaining doors and skips the
					// area's own dispatch. An area with 3 doors yields 3 door calls plus the
					// area's own dispatch.
					executeDevAction(sessionHolder, devActionType, door, args);
				}
			} else {
				// A dev group with DOOR_MODE_CHANGE fans out to its doors like a controlled area.
				// Any other combination throws a plain Exception before any driver is called, but
				// after the audit has been saved.
				if (dev.getDevType() == DevType.DEV_GROUP && devActionType == DevActionType.DOOR_MODE_CHANGE) {
					if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(PolicyDriver.class))) {
						if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s, will execute on PolicyDriver", devActionType, Logging.toRefString(dev)));
						executeOnPolicyDriver = true; // TODO check everywhere if we should be executing on PolicyDriver XXX??
					}
					// get list of doors within dev group
					logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: DEV_GROUP DOOR_MODE_CHANGE: propagating to doors in dev group %s", Logging.toRefString(dev)));
					// Doors are found by the group's unid, and the session is opened if needed.
					List<Door> doors = DbFacade.findDoorsInDevGroup(sessionHolder.getOrOpenSession(), dev.getUnid());
					logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: DEV_GROUP DOOR_MODE_CHANGE: found %d doors in dev group", doors.size()));
					for (Door door : doors) {
						logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: DEV_GROUP DOOR_MODE_CHANGE: propagating to door %s", Logging.toRefString(door)));
						executeDevAction(sessionHolder, devActionType, door, args);
					}
				} else {
					// unsupported
					throw new Exception(Logging.logPrefix(dev) + String.format("executeDevAction: forNodeDevOrController: devActionType=%s dev=%s", devActionType, Logging.toRefString(dev)));
				}
			}
		}

		// The HashSet keeps a container added by several rules to a single call. Its iteration
		// order, and so the order drivers run in, is unspecified.
		Set<DriverContainer> executeOnDriverContainers = new HashSet<DriverContainer>();
		if (executeOnPolicyDriver) {
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + "executeDevAction: Executing on PolicyDriver");
			executeOnDriverContainers.add(daemonGlobals.driverContainers.get(PolicyDriver.class));
		}
		if (executeOnRabbitMqDriver) {
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + "executeDevAction: Executing on RabbitMqDriver");
			executeOnDriverContainers.add(daemonGlobals.driverContainers.get(RabbitMqDriver.class));
		}

		// For forwardable actions on a node dev, this branch replaces the per-dev lookup. The
		// action goes to the drivers of physical children on every platform that supports the
		// action type.
		if (dev.getDevType() == DevType.NODE_DEV && DevActionType.forwardableFromNodeDev(devActionType)) {
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + String.format("executeDevAction: forwardableFromNodeDev: devActionType=%s dev=%s", devActionType, Logging.toRefString(dev)));
			Set<DevPlatform> forwardToDevPlatforms = DevPlatformMgr.platformsSupportingDevActionType(devActionType);
			for (DevPlatform p : forwardToDevPlatforms) {
				if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + String.format("executeDevAction: forwardableFromNodeDev: devActionType=%s dev=%s, forwarding to DevPlatform %s", devActionType, Logging.toRefString(dev), p));
				for (Dev d : dev.getPhysicalChildren()) {
					// Children on other platforms are skipped for this platform's pass.
					if (DbFacade.getDevPlatform(d) != p) continue;
					// Children whose container is missing or not started are not added.
					DriverContainer c = daemonGlobals.driverContainers.find_ForDevAction(d);
					if (canExecuteOnDriverContainer(c)) { // TODO driver must support subscription to child devices
						if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + String.format("executeDevAction: forwardableFromNodeDev: devActionType=%s dev=%s, forwarding to DriverContainer %s", devActionType, Logging.toRefString(dev), c.getName()));
						executeOnDriverContainers.add(c);
					}
				}
			}
		} else if (!executeOnPolicyDriver){ // DevActions executed on PolicyDriver are not also sent to the driver(s) managing the dev
			// Only this branch adds the drivers managing the dev itself or its members, limited to
			// the action type's dev types.
			executeOnDriverContainers.addAll(daemonGlobals.driverContainers.getForDevOrMembers(true, dev, devActionType.getDevTypes()));
		}

		// credential translation: also forward PRESENT_CRED to the drivers handling the cred technology
		if (devActionType == DevActionType.PRESENT_CRED && args != null) {
			// Relies on PRESENT_CRED arriving with PresentCredDevActionParams; any other params
			// type fails here with ClassCastException.
			PresentCredDevActionParams presentCredArgs = (PresentCredDevActionParams) args;
			if (presentCredArgs.getCredTechnology() != null) {
				// Every driver registered for the credential technology whose container is started
				// is added alongside the targets chosen above.
				DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(presentCredArgs.getCredTechnology());
				if (driverInfos.length > 0) {
					for (DriverInfo di : driverInfos) {
						// The container is looked up by the driver's class name string, not by
						// class object.
						DriverContainer c = daemonGlobals.driverContainers.find(di.driverClassName);
						if (canExecuteOnDriverContainer(c)) {
							logger.info(Logging.logPrefix(dev) + String.format("executeDevAction: forwardableFromNodeDev: devActionType=%s dev=%s, forwarding to DriverContainer %s", devActionType, Logging.toRefString(dev), c.getName()));
							executeOnDriverContainers.add(c);
						}
					}
				}
			}
		}
		
		// Unlike the broadcast methods, a target container without a driver counts as a failure
		// here. DevActionIgnoredException is not counted as one.
		List<Exception> exceptions = new ArrayList<Exception>();
		for (DriverContainer driverContainer : executeOnDriverContainers) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) {
				logger.warn(Logging.logPrefix(dev) +"executeDevAction: no driver for " + driverContainer.getName() +", perhaps did not start"); // TODO what with disabled driverContainers? // TODO we should integrate daemon startup better with executing DevActions
				exceptions.add(new Exception("No driver for " + driverContainer.getName() +", perhaps did not start"));
				continue;
			}
			try {
				// Every target receives the same dev and args; the child devices chosen above only
				// choose which containers run.
				driver.executeDevAction(sessionHolder, devActionType, dev, args);
			} catch (DevActionIgnoredException e) {
				// ignored DevActions are benign, log at debug only
				logger.debug(Logging.logPrefix(dev) + String.format("DevAction ignored by %s: %s", driverContainer.getName(), e));
			} catch (DevOfflineException | DevActionBadRequestException e) { // expected exceptions we should not log loudly
				logger.warn(Logging.logPrefix(dev) + String.format("Exception executing DevAction on %s: %s", driverContainer.getName(), e));
				exceptions.add(e);
			} catch (Exception e) {
				logger.error(Logging.logPrefix(dev) + String.format("Exception executing DevAction on %s: %s", driverContainer.getName(), e), e);
				exceptions.add(e);
			}
		}
		// Thrown only after every target has been tried, so one driver's failure does not keep the
		// others from running.
		if (!exceptions.isEmpty()) {
			// TODO pass the other exceptions?
			throw exceptions.get(0);
		}
	}

	/**
	 * Targets the drivers for the action's destination dev and that dev's own type. Unstarted
	 * drivers are skipped silently. Every exception is logged as a warning, and the first one is
	 * rethrown after all targets have run.
	 */
	public void sendToExternalSystem(@NonNull SendToExternalSystemPolicyAction action, @NonNull Evt evt, @CheckForNull String content) throws Exception {
		Set<DriverContainer> executeOnDriverContainers = new HashSet<DriverContainer>();
		// The destination dev must be non-null, because its type is read on the next line.
		Dev dev = action.getDestinationDev();
		executeOnDriverContainers.addAll(daemonGlobals.driverContainers.getForDevOrMembers(false, dev, dev.getDevType()));

		List<Exception> exceptions = new ArrayList<Exception>();
		for (DriverContainer driverContainer : executeOnDriverContainers) {
			try {
				Driver driver = driverContainer.getDriver();
				if (driver == null) continue;
				driver.sendToExternalSystem(action, evt, content);
			} catch (Exception e) {
				logger.warn(String.format("Exception executing DevAction on %s: %s", driverContainer.getName(), e));
				exceptions.add(e);
			}
		}
		if (!exceptions.isEmpty()) {
			// TODO pass the other exceptions?
			throw exceptions.get(0);
		}
	}

	/**
	 * Only DEV_ASPECT_STATE assertions are accepted. The assertion is recorded before it is
	 * dispatched, inside one synchronized block, so it stays recorded even if the dispatch throws.
	 * A driver that starts later receives it through catchUp.
	 */
	public void executePolicyAssertion(Policy policy, PolicyActionContext context, boolean state,
			PolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
		// The type is checked before taking the lock, so an unsupported type is neither recorded
		// nor dispatched.
		if (assertion.getType() != PolicyAssertionType.DEV_ASPECT_STATE) throw new IllegalArgumentException();
		// record and dispatch under the same lock that catchUp uses
		synchronized (policyState.dispatchLock) {
			policyState.getActiveAssertions().record(policy, context, state,
					ObjectModel.proxySafeCast(assertion, DevAspectStatePolicyAssertion.class));
			dispatchPolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix, null);
		}
	}

	/**
	 * Expands the assertion to its target devs and fans the call out to
	 * the driver(s) that support policy assertions.
	 *
	 * @param onlyOn if non-null, restricts dispatch to this
	 *               DriverContainer (used by catchUp)
	 */
	private void dispatchPolicyAssertion(Policy policy, PolicyActionContext context, boolean state,
			PolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix,
			@CheckForNull DriverContainer onlyOn) throws Exception {
		// The dev types used for the driver lookup are every DevType except DEV_GROUP and
		// NODE_DEV; devs of those two types only affect whether PolicyDriver is added.
		Set<DevType> devTypes = new HashSet<DevType>();
		for (DevType t : DevType.values())
			devTypes.add(t);
		// all DevTypes except DEV_GROUP and NODE_DEV
		devTypes.remove(DevType.DEV_GROUP);
		devTypes.remove(DevType.NODE_DEV);
		// Checked again here because catchUp reaches this method without going through
		// executePolicyAssertion.
		if (assertion.getType() != PolicyAssertionType.DEV_ASPECT_STATE) throw new IllegalArgumentException();
		// The assertion's dev expression is evaluated in the given context, and the query may use
		// the holder's session.
		Set<Dev> devs = ExpressionEvaluator.getDevs(context,
				ObjectModel.proxySafeCast(assertion, DevAspectStatePolicyAssertion.class).getDevExpression(),
				sessionHolder);
		if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("executePolicyAssertion: %s devs=%d", assertion.getType(), devs.size()));

		// These buckets only decide whether PolicyDriver is added; the buckets themselves are not
		// passed to any driver.
		Set<Dev> nodeDevs = new HashSet<Dev>();
		Set<Dev> controlledAreas = new HashSet<Dev>();
		Set<Dev> devGroups = new HashSet<Dev>();
		for (Dev dev : devs) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format(" dev=%s", new DevRef(dev)));
			if (dev.getDevType() == DevType.NODE_DEV) {
				logger.info(logPrefix + String.format(" executePolicyAssertion: NODE_DEV %s", new DevRef(dev)));
				nodeDevs.add(dev);
			} else if (dev.getDevType() == DevType.CONTROLLED_AREA) {
				logger.info(logPrefix + String.format(" executePolicyAssertion: CONTROLLED_AREA %s", new DevRef(dev)));
				controlledAreas.add(dev);
			} else if (dev.getDevType() == DevType.DEV_GROUP) {
				logger.info(logPrefix + String.format(" executePolicyAssertion: DEV_GROUP %s", new DevRef(dev)));
				devGroups.add(dev);
			}
		}

		Set<DriverContainer> executeOnDriverContainers = new HashSet<DriverContainer>();

		// The flag is passed as false, unlike executeDevAction's lookup. Drivers that do not
		// support policy assertions are dropped.
		for (DriverContainer driverContainer : daemonGlobals.driverContainers.getForDevOrMembers(false, devs, devTypes)) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			if (!driver.supportPolicyAssertions()) continue;
			executeOnDriverContainers.add(driverContainer);
		}

		boolean executeOnPolicyDriver = false;
		boolean executeOnRabbitMqDriver = false;

		// When RabbitMqDriver runs it is added without the supportPolicyAssertions check applied
		// to the drivers above.
		if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(RabbitMqDriver.class))) executeOnRabbitMqDriver = true;

		// PolicyDriver is added only when at least one target dev is a node dev, controlled area
		// or dev group.
		if (!nodeDevs.isEmpty() || !controlledAreas.isEmpty() || !devGroups.isEmpty()) {
			logger.info(logPrefix + "executePolicyAssertion: nodeDevs=" + nodeDevs.size() + " controlledAreas=" + controlledAreas.size() + " devGroups=" + devGroups.size());
			if (canExecuteOnDriverContainer(daemonGlobals.driverContainers.find(PolicyDriver.class))) {
				logger.info(logPrefix + "executePolicyAssertion: will execute on PolicyDriver");
				executeOnPolicyDriver = true;
			} else {
				logger.info(logPrefix + "executePolicyAssertion: no PolicyDriver to execute on");
			}
		}

		if (executeOnPolicyDriver) {
			logger.info(logPrefix + "executePolicyAssertion: Executing on PolicyDriver");
			executeOnDriverContainers.add(daemonGlobals.driverContainers.get(PolicyDriver.class));
		}
		if (executeOnRabbitMqDriver) {
			if (logger.isDebugEnabled()) logger.debug("executePolicyAssertion: Executing on RabbitMqDriver");
			executeOnDriverContainers.add(daemonGlobals.driverContainers.get(RabbitMqDriver.class));
		}
		// retainAll with a singleton leaves either onlyOn or nothing. With targets {PolicyDriver,
		// X} and onlyOn X, only X runs; if onlyOn is not among the targets, nothing runs and no
		// warning is logged.
		if (onlyOn != null) {
			// catch-up: only dispatch to the driver that just started
			executeOnDriverContainers.retainAll(Collections.singleton(onlyOn));
		} else if (executeOnDriverContainers.isEmpty()) {
			logger.warn(logPrefix + "executePolicyAssertion: empty executeOnDriverContainers");
		}

		List<Exception> exceptions = new ArrayList<Exception>();
		// Drivers that stopped since the set was built are skipped; failures are logged with their
		// stack, and the first one is rethrown after the loop.
		for (DriverContainer driverContainer : executeOnDriverContainers) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			try {
				driver.executePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);
			} catch (Exception e) {
				logger.error(logPrefix + String.format("Exception executing PolicyAssertion on %s: %s", driverContainer.getName(), e), e);
				exceptions.add(e);
			}
		}
		if (!exceptions.isEmpty()) {
			// TODO pass the other exceptions?
			throw exceptions.get(0);
		}
	}

	/**
	 * Unlike the other broadcasts, this one catches each driver's exception and logs it, so every
	 * started driver receives the state. Only a missing container registry throws.
	 */
	public void onManagedControllerStateChange(@NonNull ManagedControllerState state) {
		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			if (driver == null) continue;
			try {
				driver.onManagedControllerStateChange(state);
			} catch (Exception e) {
				logger.warn(String.format("Exception processing ManagedControllerState on %s: %s", driverContainer.getName(), e), e);
			}
		}
	}

	/**
	 * Each driver's check runs on a thread from a new pool. A check still running for the same
	 * driver instance from an earlier call is reused instead of being resubmitted. The waits run
	 * one after another, each up to HEALTH_CHECK_TIMEOUT_SECS. The result is false on any failed
	 * check, timeout, get failure or recorded restart failure.
	 */
	public boolean healthCheck() {

		DriverContainers driverContainers = daemonGlobals.driverContainers;
		if (driverContainers == null) throw new NullPointerException("driverContainers");

		// Scatter-gather: one future per driver, each bounded by
		// HEALTH_CHECK_TIMEOUT_SECS, so a wedged driver reports as
		// timed out instead of blocking the caller.
		ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
		// The tracking factory lets the failure path list the threads this pool created.
		TrackingThreadFactory threadFactory = new TrackingThreadFactory(threadGroup, "<DriverCoordinator-HealthCheck>");
		// A new pool is created per call; shutdown below lets submitted checks keep running, since
		// ExecutorService.shutdown does not interrupt them.
		ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

		// 1. Submit one check-future per driver.
		Map<String, Future<Boolean>> futuresByName = new LinkedHashMap<String, Future<Boolean>>();
		Map<String, Driver> driversByName = new LinkedHashMap<String, Driver>();
		for (DriverContainer driverContainer : driverContainers.getAll()) {
			Driver driver = driverContainer.getDriver();
			// Drivers that are not started are neither checked nor counted here; the restart
			// failures read below cover containers that could not be restarted.
			if (driver == null) continue;
			final String name = driverContainer.getName();
			final Driver d = driver;
			driversByName.put(name, d);
			Map.Entry<Driver, Future<Boolean>> pending = pendingHealthChecks.get(name);
			// The driver is compared by identity, so a restarted driver (a new instance) gets a
			// fresh check while a hung check on the same instance is waited on again.
			if (pending != null && pending.getKey() == d && !pending.getValue().isDone()) {
				futuresByName.put(name, pending.getValue());
				continue;
			}
			// The task turns every Exception into false, logging HealthCheckTimeoutException and
			// HttpStatusCodeException as warnings without a stack trace.
			Future<Boolean> future = executor.submit(() -> {
				try {
					d.healthCheck();
					if (logger.isTraceEnabled()) {
						logger.trace(String.format("Health check passed for %s", name));
					}
					return true;
				} catch (HealthCheckTimeoutException | HttpStatusCodeException e) {
					logger.warn(String.format("Health check failed on %s: %s", name, e));
					return false;
				} catch (Exception e) {
					logger.error(String.format("Health check failed on %s: %s", name, e), e);
					return false;
				}
			});
			futuresByName.put(name, future);
			// Replaces the previous entry for this name; finished entries are not removed and are
			// simply replaced on the next submit.
			pendingHealthChecks.put(name, new AbstractMap.SimpleImmutableEntry<Driver, Future<Boolean>>(d, future));
		}
		// Called once all tasks are submitted; later submit calls on this executor would be
		// rejected.
		executor.shutdown(); // no more submissions; tasks still run.

		// 2. Collect results, waiting up to HEALTH_CHECK_TIMEOUT_SECS
		// per driver. A TimeoutException counts as a failure.
		boolean allPassed = true;
		// Set only by a get timeout; it decides whether all threads are logged when no driver
		// threads are known.
		boolean anyTimeout = false;
		Set<Thread> threadsToLog = new LinkedHashSet<Thread>();
		// LinkedHashMap keeps the getAll order, and the waits add up: two wedged drivers make this
		// call take about 60 s.
		for (Map.Entry<String, Future<Boolean>> entry : futuresByName.entrySet()) {
			String name = entry.getKey();
			Future<Boolean> future = entry.getValue();
			Driver driver = driversByName.get(name);
			try {
				// The time limit starts when get is called, not at submission, so a later driver's
				// check has also had the time spent waiting on earlier drivers.
				Boolean result = future.get(HEALTH_CHECK_TIMEOUT_SECS, TimeUnit.SECONDS);
				// The task only returns true or false, so unboxing here does not meet null.
				if (!result) {
					// the check failed without timing out; collect the
					// driver's threads for logging at the end
					logger.warn(String.format("Health check reported failure from driver: %s", name));
					allPassed = false;
					addDriverThreads(driver, threadsToLog);
				}
			} catch (TimeoutException e) {
				logger.error(String.format("Health check timed out (did not complete within %ss) for driver: %s", HEALTH_CHECK_TIMEOUT_SECS, name));
				allPassed = false;
				anyTimeout = true;
				addDriverThreads(driver, threadsToLog);
			} catch (Exception e) {
				logger.error(String.format("Health check threw an exception for driver: %s: %s", name, e), e);
				allPassed = false;
				addDriverThreads(driver, threadsToLog);
			}
		}

		// drivers that are not running and could not be restarted count
		// as failures
		Map<String, String> restartFailures = driverContainers.getRestartFailures();
		if (!restartFailures.isEmpty()) {
			for (Map.Entry<String, String> failure : restartFailures.entrySet()) {
				logger.error(String.format(
					"Driver is not running and could not be restarted: %s: %s",
					failure.getKey(), failure.getValue()));
				allPassed = false;
			}
		}

		// on any failure, log the threads of the health-check executor
		if (!allPassed) {
			// Logs the threads this call's factory created that are still alive.
			logger.warn("Logging threads for local executor...");
			Threads.logThreads(logger, threadFactory.getAliveThreads());
		}

		// also log the threads of the unhealthy drivers
		if (!threadsToLog.isEmpty()) {
			// The LinkedHashSet logs a thread shared by several unhealthy drivers only once.
			logger.warn("Logging threads for unhealthy drivers...");
			Threads.logThreads(logger, threadsToLog);
		} else if (anyTimeout) {
			// no driver threads known: fall back to logging all threads
			logger.warn("One or more health checks timed out but no threads were known - logging all threads");
			// All threads are logged only when something timed out and no failing driver reported
			// any threads.
			Threads.logThreads(logger);
		}

		// true only if every started driver passed within the limit and no restart failure is
		// recorded.
		return allPassed;
	}

	/**
	 * Adds nothing when the driver is null or reports no thread list.
	 */
	private void addDriverThreads(@CheckForNull Driver driver, @NonNull Set<Thread> threadsToLog) {
		if (driver == null) return;
		List<Thread> driverThreads = driver.getThreads();
		if (driverThreads != null) threadsToLog.addAll(driverThreads);
	}
}
