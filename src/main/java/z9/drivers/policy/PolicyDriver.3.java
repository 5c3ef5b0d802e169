package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.IntUniqueComparator;
import z9.db.commondata.CommonPolicies;
import z9.drivers.DriverBase;
import z9.drivers.DriverSingletonManager;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.drivers.policy.detectors.tcp.TcpPolicyTriggerDetector;
import z9.drivers.policy.executors.dev.DevActionPolicyActionExecutor;
import z9.drivers.policy.executors.embeddedscript.EmbeddedScriptPolicyActionExecutor;
import z9.drivers.policy.executors.evt.EvtPolicyActionExecutor;
import z9.drivers.policy.executors.incident.IncidentPolicyActionExecutor;
import z9.drivers.policy.executors.mail.MailPolicyActionExecutor;
import z9.drivers.policy.executors.notification.NotificationPolicyActionExecutor;
import z9.drivers.policy.executors.report.ReportPolicyActionExecutor;
import z9.drivers.policy.executors.script.ScriptPolicyActionExecutor;
import z9.drivers.policy.executors.sendtoexternalsystem.SendToExternalSystemPolicyActionExecutor;
import z9.drivers.policy.executors.sms.SmsPolicyActionExecutor;
import z9.drivers.policy.executors.tcp.TcpPolicyActionExecutor;
import z9.drivers.policy.executors.url.UrlPolicyActionExecutor;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.dev.Dev;
import z9.om.incident.IncidentDelta;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.DevRef;
import z9.xml.PolicyRef;

@Obfuscate
public
class PolicyDriver extends DriverBase implements SchedStateObserver
{
  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

  private ThreadGroup                                                                                                 threadGroup;
  private volatile PolicyDriverConfig                                                                                 policyDriverConfig;
  private RoundRobinScheduledExecutorService                                                                          executor;
  private ScheduledExecutorService                                                                                    executor_SchedStateMgr;
  private final List<Policy>                                                                                          policies                                       = new CopyOnWriteArrayList<>();
  private final Map<Integer/*Dev*/, List<Policy>>                                                                     convertedTemplatedPoliciesByDevUnid            = new ConcurrentHashMap<>();
  @GuardedBy("incidentDeltaPolicies")
  private final List<Policy>                                                                                          incidentDeltaPolicies                          = new ArrayList<>();
  private volatile boolean                                                                                            stopping                                       = false;
  private volatile DriverSingletonManager                                                                             singletonManager;
  private volatile Map<PolicyActionType, PolicyActionExecutor>                                                        policyActionExecutorMap                        = new HashMap<>();
  private volatile Map<PolicyTriggerType, PolicyTriggerDetector>                                                      policyTriggerDetectorMap                       = new HashMap<>();
  private PolicyDriverEvtDeltasFromPoliciesApplier                                                                    evtDeltasFromPoliciesApplier;

  private
  void loadPolicies(@NonNull Session session, @CheckForNull Set<Integer/*Policy*/> changedPolicyUnids, @CheckForNull Set<Integer/*Dev*/> changedDevUnids)
  {
    if(changedPolicyUnids != null)
    {
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies: " + Strings.collectionToString(changedPolicyUnids));
    }
    else
    {
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies");
    }

    final Criteria policyCriteria = session.createCriteria(Policy.class);
    policyCriteria.add(Restrictions.eq(ObjPropertyAuto.Policy.enabled.propertyName, true));
    final List<?> policies = policyCriteria.list();
    if(logger.isDebugEnabled())
      logger.debug("loadPolicies: list returned " + policies.size() + " Policy");
    for(Object object : policies)
    {
      final Policy policy = (Policy)object;

      // A null changedPolicyUnids means a full load, and every enabled policy is considered;
      // otherwise only the listed unids are loaded.
      if(changedPolicyUnids != null && !changedPolicyUnids.contains(policy.getUnid()))
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: changedPolicyUnids != null && !changedPolicyUnids.contains(policy.getUnid()): " + new PolicyRef(policy));
        continue;
      }

      if(!executeOnThisNodeDev(policy))
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: !executeOnThisNodeDev: " + new PolicyRef(policy));
        continue;
      }

      // The query already filters on enabled, so this check only repeats that condition for the
      // loaded object.
      if(!policy.getEnabled())
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: !policy.getEnabled(): " + new PolicyRef(policy));
        continue;
      }

      fullyLoad(daemonGlobals.dbMgr.getObjectModel(), policy);

      if(logger.isDebugEnabled())
        logger.debug(logPrefix(policy) + "loadPolicies: adding Policy: " + new PolicyRef(policy));
      this.policies.add(policy);
      addPolicyToAccountState(policy);

      if(logger.isTraceEnabled())
        logger.trace(logPrefix(policy) + String.format("loadPolicies: %s: %s", "Policy", Logging.policyToString(policy)));
    }

    // load Templated/Converted Policies
    {
      // changedDevUnids is passed through as given, and the same value is handed to
      // onTemplatedPolicyDevsListed before any Dev is processed.
      final List<Dev> devs = findDevsForTemplatedPolicyLoad(
              session,
              changedDevUnids);
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies: list returned " + devs.size() + " Dev");

      onTemplatedPolicyDevsListed(changedDevUnids, devs);

      for(Dev dev : devs)
      {
        // The per-Dev list is created once and then reused; policies converted for this Dev are
        // appended to it rather than replacing it.
        List<Policy> convertedTemplatedPoliciesThisDev = convertedTemplatedPoliciesByDevUnid.get(dev.getUnid());
        if(convertedTemplatedPoliciesThisDev == null)
        {
          convertedTemplatedPoliciesThisDev = new CopyOnWriteArrayList<>();
          convertedTemplatedPoliciesByDevUnid.put(dev.getUnid(), convertedTemplatedPoliciesThisDev);
        }

        for(TemplatedPolicy templatedPolicy : dev.getTemplatedPolicies())
        {
          final Policy policy;

          try
          {
            // A TemplatedPolicy that cannot be converted is logged and skipped so one bad template
            // does not stop the rest of this Dev or the remaining Devs from loading;
            // IllegalArgumentException is treated as an expected rejection and logged as a warning
            // without a stack trace.
            policy = CommonPolicies.toPolicy(templatedPolicy);
            // The converted Policy takes its account, partition and node from the Dev, so the
            // executeOnThisNodeDev check below judges it by the Dev that carries the template.
            policy.setAccount(dev.getAccount());
            policy.setPartition(dev.getPartition());
            policy.setNode(dev.getNode());
          }
          catch(IllegalArgumentException e)
          {
            logger.warn(Logging.logPrefix(dev) + "loadPolicies: "
                    + "Unable to convert TemplatedPolicy with unid="+templatedPolicy.getUnid()+", type="+templatedPolicy.getType()+" to Policy for "
                    + new DevRef(dev) + ": " + e);
            continue;
          }
          catch(Exception e)
          {
            logger.error(Logging.logPrefix(dev) + "loadPolicies: "
                    + "Unable to convert TemplatedPolicy with unid="+templatedPolicy.getUnid()+", type="+templatedPolicy.getType()+" to Policy for "
                    + new DevRef(dev) + ": " + e, e);
            continue;
          }

          if(!executeOnThisNodeDev(policy))
          {
            if(logger.isDebugEnabled())
              logger.debug(Logging.logPrefix(dev) + "loadPolicies: skipping (templated) Policy: !executeOnThisNodeDev: " + new DevRef(dev) + ": " + new PolicyRef(policy));
            continue;
          }

          if(!policy.getEnabled())
          {
            if(logger.isDebugEnabled())
              logger.debug(Logging.logPrefix(dev) + "loadPolicies: skipping (templated) Policy: !policy.getEnabled(): " + new DevRef(dev) + ": " + new PolicyRef(policy));
            continue;
          }

          fullyLoad(daemonGlobals.dbMgr.getObjectModel(), policy);

          if(logger.isDebugEnabled())
            logger.debug(Logging.logPrefix(dev) + "loadPolicies: adding (templated) Policy: " + new DevRef(dev) + ": " + new PolicyRef(policy));
          this.policies.add(policy);
          addPolicyToAccountState(policy);
          convertedTemplatedPoliciesThisDev.add(policy);
          final AccountPolicyState acctState = getOrCreateAccountPolicyState(getAccountUnid(policy));
          // The account state keeps its own per-Dev list, created on first use, alongside the
          // driver-wide map above.
          List<Policy> acctDevPolicies = acctState.getConvertedTemplatedPoliciesByDevUnid().get(dev.getUnid());
          if(acctDevPolicies == null)
          {
            acctDevPolicies = new ArrayList<Policy>();
            acctState.getConvertedTemplatedPoliciesByDevUnid().put(dev.getUnid(), acctDevPolicies);
          }
          acctDevPolicies.add(policy);

          if(logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(dev) + String.format("loadPolicies: %s: %s: %s", "(templated) Policy", new DevRef(dev), Logging.policyToString(policy)));
        }
      }
    }

    // Sorting happens after both the plain and the templated policies are added, so the final
    // order comes from PolicyComparator alone and not from load order.
    Collections.sort(this.policies, new PolicyComparator());

    // Account state is rebuilt only after the list is complete and sorted, so it sees every policy
    // added above, including the templated ones.
    rebuildAccountPolicyState();

    evtDeltasFromPoliciesApplier.loadPolicies(this.policies);

    // incidentDeltaPolicies
    synchronized(incidentDeltaPolicies)
    {
      incidentDeltaPolicies.clear();
      for(Policy policy : this.policies)
      {
        final IncidentDelta incidentDelta = policy.getIncidentDelta();
        // Only policies with a non-empty IncidentDelta are kept here; a null or empty delta means
        // the policy contributes no incident changes.
        if(incidentDelta != null && !incidentDelta.isEmpty())
        {
          if(logger.isDebugEnabled())
            logger.debug(logPrefix(policy) + "loadPolicies: adding IncidentDelta Policy: " + new PolicyRef(policy));
          incidentDeltaPolicies.add(policy);
        }
      }
      Collections.sort(incidentDeltaPolicies, new PolicyComparator());
    }

    if(logger.isDebugEnabled())
      logger.debug(String.format("loadPolicies: %d total %s", this.policies.size(), "Policy"));
  }

  private
  Map<PolicyActionType, PolicyActionExecutor> initPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("initPolicyActionExecutors");

    // Each action type maps to exactly one executor; a type with no entry here has no executor in
    // this map.
    final Map<PolicyActionType, PolicyActionExecutor> policyActionExecutorMap = new HashMap<>();
    policyActionExecutorMap.put(PolicyActionType.MAIL, new MailPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SMS, new SmsPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SCRIPT, new ScriptPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.DEV_ACTION, new DevActionPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.URL, new UrlPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.INCIDENT, new IncidentPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SEND_TO_EXTERNAL_SYSTEM, new SendToExternalSystemPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.TCP, new TcpPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.NOTIFICATION, new NotificationPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.REPORT, new ReportPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.EVT, new EvtPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.EMBEDDED_SCRIPT, new EmbeddedScriptPolicyActionExecutor());

    // Executors are initialised in HashMap iteration order, which is unspecified, so no executor's
    // init may depend on another having run first.
    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Initializing " + policyActionExecutor.getClass().getSimpleName());
      initPolicyActionExecutor(
              policyActionExecutor,
              daemonGlobals, dbFacade,
              policyDriverConfig,
              threadGroup);
    }

    return policyActionExecutorMap;
  }

  private
  void startPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("startPolicyActionExecutors");

    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Starting " + policyActionExecutor.getClass().getSimpleName());
      startPolicyActionExecutor(policyActionExecutor);
    }
  }

  private
  void stopPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("stopPolicyActionExecutors");

    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Stopping " + policyActionExecutor.getClass().getSimpleName());
      stopPolicyActionExecutor(policyActionExecutor);
    }
  }

  private
  Map<PolicyTriggerType, PolicyTriggerDetector> initPolicyTriggerDetectors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("initPolicyTriggerDetectors");

    final Map<PolicyTriggerType, PolicyTriggerDetector> policyTriggerDetectorMap = new HashMap<>();
    policyTriggerDetectorMap.put(PolicyTriggerType.TCP, new TcpPolicyTriggerDetector());

    for(PolicyTriggerDetector policyTriggerDetector : policyTriggerDetectorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Initializing " + policyTriggerDetector.getClass().getSimpleName());
      initPolicyTriggerDetector(policyTriggerDetector, daemonGlobals, dbFacade, policyDriverConfig);
    }

    return policyTriggerDetectorMap;
  }

  /**
   * Loads the policy and the objects it reaches, such as schedules, referenced Devs, notification
   * credentials and their holders, incident workflow elements and reports, so they can be used
   * later. A null policy does nothing.
   */
  public static
  void fullyLoad(@NonNull ObjectModel om, @CheckForNull Policy policy)
  {
    if(policy == null)
      return;

    om.fullyLoad(policy);

    for(PolicyCondition condition : policy.getConditions())
    {
      if(condition.getType() == PolicyConditionType.SCHED)
      {
        // proxySafeCast is used instead of a plain cast because the condition may be a proxy and
        // not an instance of the subclass itself.
        final SchedPolicyCondition schedPolicyCondition = ObjectModel.proxySafeCast(condition, SchedPolicyCondition.class);
        if(schedPolicyCondition.getSchedRestriction() != null)
          om.fullyLoad(schedPolicyCondition.getSchedRestriction().getSched());
      }
    }

    // fullyLoad the Devs referenced by the Policy
    final Set<Dev>                                referencedDevs   = new TreeSet<Dev>(new IntUniqueComparator());
    DbFacade.getReferencedDevs(policy, referencedDevs);
    for(Dev dev : referencedDevs)
    {
      // The platform is fetched for each referenced Dev before the Dev itself is fully loaded.
      DbFacade.getDevPlatform(dev);
      om.fullyLoad(dev);
    }

    // fullyLoad actions
    for(PolicyAction action : policy.getActions())
    {
      if(action.getType() == PolicyActionType.NOTIFICATION)
      {
        final NotificationPolicyAction notificationPolicyAction = ObjectModel.proxySafeCast(action, NotificationPolicyAction.class);
        if(notificationPolicyAction.getNotifyTo() != null)
        {
          for(Cred cred : notificationPolicyAction.getNotifyTo())
          {
            om.fullyLoad(cred);
            om.fullyLoad(cred.getCredHolder());
          }
        }
      }
      else if(action.getType() == PolicyActionType.INCIDENT)
      {
        final IncidentPolicyAction incidentPolicyAction = ObjectModel.proxySafeCast(action, IncidentPolicyAction.class);
        if(incidentPolicyAction.getIncidentWorkflow() != null)
          for(IncidentWorkflowElement e : incidentPolicyAction.getIncidentWorkflow().getElements())
            om.fullyLoad(e);
      }
      else if(action.getType() == PolicyActionType.REPORT)
      {
        final ReportPolicyAction reportPolicyAction = ObjectModel.proxySafeCast(action, ReportPolicyAction.class);
        if(reportPolicyAction.getReport() != null)
          om.fullyLoad(reportPolicyAction.getReport());
      }
    }
  }

  /**
   * Loads a holiday calendar and each of its holidays; a null calendar does nothing.
   */
  public static
  void fullyLoad(@NonNull ObjectModel om, @CheckForNull HolCal holCal)
  {
    if(holCal == null)
      return;

    om.fullyLoad(holCal);
    for(Hol e : holCal.getElements())
      om.fullyLoad(e);
  }

  /**
   * Inits the PolicyActionExecutor.
   * This default implementation simply calls init.
   * Note that the order that the PolicyActionExecutors are init'ed is indeterminate.
   */
  protected
  void initPolicyActionExecutor(
          PolicyActionExecutor policyActionExecutor,
          @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
          PolicyDriverConfig policyDriverConfig,
          ThreadGroup threadGroup)
          throws Exception
  {
    policyActionExecutor.init(daemonGlobals, dbFacade, policyDriverConfig, threadGroup);
  }

  /**
   * Starts the PolicyActionExecutor.
   * This default implementation simply calls start.
   * Note that the order that the PolicyActionExecutors are start'ed is indeterminate.
   */
  protected
  void startPolicyActionExecutor(PolicyActionExecutor policyActionExecutor)
          throws Exception
  {
    policyActionExecutor.start();
  }

  /**
   * Stops the PolicyActionExecutor.
   * This default implementation simply calls stop.
   * Note that the order that the PolicyActionExecutors are stop'ed is indeterminate.
   */
  protected
  void stopPolicyActionExecutor(PolicyActionExecutor policyActionExecutor)
          throws Exception
  {
    policyActionExecutor.stop();
  }

  /**
   * Init the PolicyTriggerDetector.
   * This default implementation simply calls init.
   * Note that the order that the PolicyTriggerDetectors are init'ed is indeterminate.
   */
  protected
  void initPolicyTriggerDetector(
          PolicyTriggerDetector policyTriggerDetector,
          @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
          PolicyDriverConfig policyDriverConfig)
          throws Exception
  {
    policyTriggerDetector.init(daemonGlobals, dbFacade, policyDriverConfig, threadGroup);
  }

  /**
   * Stops the driver at most once, since later calls see stopping already set and return at once.
   * Each stage is wrapped in its own try so that a failure is logged and the later stages still
   * run: trigger detectors, then action executors, then schedule-state managers, then both
   * executors, then the singleton manager.
   */
  @Override
  public
  void stop()
  {
    if(stopping)
      return;
    stopping = true;

    final long start = System.currentTimeMillis();
    logger.info(String.format("Stopping %s...", "Policy Driver"));

    try
    {
      for(PolicyTriggerDetector d : policyTriggerDetectorMap.values())
        try{d.stop();}catch(Exception e){logger.warn(e, e);}
      policyTriggerDetectorMap.clear();
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      stopPolicyActionExecutors();
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      // The loop works on a copy of the list, so a manager that changes the list while stopping
      // cannot disturb the iteration.
      for(SchedStateMgr schedStateMgr: getSchedStateMgrListCopy())
      {
        try
        {
          schedStateMgr.stop();
        }
        catch(Exception e)
        {
          logger.warn(e, e);
        }
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      if(executor_SchedStateMgr != null)
      {
        if(logger.isDebugEnabled())
          logger.debug("shutting down scheduledExecutorService_SchedStateMgr");
        // shutdownNow is used, so queued tasks are dropped and running ones are interrupted
        // instead of being left to finish.
        executor_SchedStateMgr.shutdownNow();
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      if(executor != null)
      {
        if(logger.isDebugEnabled())
          logger.debug("shutting down scheduledExecutorService");
        executor.shutdownNow();
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      if(singletonManager != null)
        singletonManager.stop();
    }
    catch(Exception e)
    {
      logger.warn("Error stopping " +  "singleton manager" + ": " + e, e);
    }

    logger.info(String.format("Stopped %s in %s.", "Policy Driver", Logging.formatElapsedTime(start)));
  }

  /**
   * This may only be called after stop has begun, otherwise it throws IllegalStateException. A
   * millis value of 0 means wait 5000 ms and not wait forever; for example, join(0) waits up to 5
   * s for the executor.
   */
  @Override
  public
  void join(int millis)
          throws InterruptedException
  {
    if(!stopping)
      throw new IllegalStateException("Not stopping");
    if(executor != null)
      executor.join(millis == 0 ? 5000 : millis);
  }

  /**
   * Builds a log prefix that adds the policy name to the common prefix, for example "[Policy 'Door
   * alarm'] " after whatever Logging.logPrefix returns.
   */
  public static
  String logPrefix(Policy policy)
  {
    return Logging.logPrefix(policy) + String.format("[%s '%s'] ", "Policy", policy.getName());
  }

}
