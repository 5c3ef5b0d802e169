package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.joda.time.DateTime;
import z9.config.NodeConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.drivers.policy.EvtDeltasFromPoliciesApplier;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ExternalSystem;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.command.KeypadCommand;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.dev.Dev;
import z9.om.dev.types.NodeDev;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerChainAnchor;
import z9.om.ledger.LedgerRecordType;
import z9.om.sync.SyncEvt;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
  private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
  @NonNull
  private Logger logger;
  @NonNull
  private Logger evtLogger;
  @CheckForNull
  private final Z9DaemonGlobals daemonGlobals;


  private final AtomicReference<EvtDeltasFromPoliciesApplier> evtDeltasFromPoliciesApplierRef = new AtomicReference<>();


  @CheckForNull
  public Evt saveEvt(String logPrefix, Session session, @CheckForNull Evt evt, DateTime inaccurateHwTimeValue) {
    if (evt == null) return null;
    if (evt.getEvtCode() == null) {
      return null;
    }
    // A null hwTime is rejected here, unlike a null evt or evt code, which are silently ignored
    // with a null return.
    if (evt.getHwTime() == null) {
      throw new IllegalArgumentException("Null HwTime");
    }
    // The db timestamp is set only when the caller left it empty, so a caller-supplied value is
    // kept.
    if (evt.getDbDateTime() == null) {
      evt.setDbDateTime(new DateTime());
    }

    // Missing node and dev refs are filled first from the evt's account, then from the daemon's
    // own refs; an account ref without a unid is skipped and falls through to the daemon values.
    if (evt.getEvtDevRef() == null || evt.getEvtNodeRef() == null) {
      if (evt.getEvtAccountRef() != null &&
          evt.getEvtAccountRef().getUnid() != null) {
        if (evt.getEvtNodeRef() == null) {
          evt.setEvtNodeRef(getEvtNodeRef(session, evt.getEvtAccountRef()));
        }
        if (evt.getEvtDevRef() == null) {
          evt.setEvtDevRef(getEvtNodeDevRef(session, evt.getEvtAccountRef()));
        }
      }
      if (daemonGlobals != null) {
        if (evt.getEvtDevRef() == null) {
          evt.setEvtDevRef(daemonGlobals.getEvtDevRef());
        }
        if (evt.getEvtNodeRef() == null) {
          evt.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
        }
      }
    }

    if (daemonGlobals != null) {
      // The applier is fetched once and cached for the life of this facade; updateAndGet may run
      // the lambda more than once under contention, so the fetch can repeat but only one result is
      // kept. The SessionHolder passed at fetch time wraps the first caller's session.
      EvtDeltasFromPoliciesApplier evtDeltasFromPoliciesApplier = evtDeltasFromPoliciesApplierRef.updateAndGet(prev -> {
        if (prev == null) {
          if (staticLogger.isDebugEnabled()) {
            staticLogger.debug(logPrefix + "obtaining EvtDeltasFromPoliciesApplier from DriverCoordinator");
          }
          return daemonGlobals.driverCoordinator.getEvtDeltasFromPoliciesApplier(this, new SessionHolder(this, session));

        } else {
          return prev;
        }
      });
      // Policies may change the evt in place before it is saved; a null result is treated the same
      // as false, so only an explicit TRUE suppresses the save.
      Boolean suppress = evtDeltasFromPoliciesApplier.applyEvtDeltas(evt, new SessionHolder(this, session));
      if (suppress != null && suppress) {
        logEvt(logPrefix + "Suppressing: ", evt);
        return null;
      }
    }

    // The inaccurate hardware time is checked before hwDateTime so an evt can be dropped on either
    // clock; both checks log and return null unless the code is exempt.
    if (inaccurateHwTimeValue != null) {
      if (tooOldToSave(inaccurateHwTimeValue)) {
        if (!exemptFromTooOldToSave(evt.getEvtCode())) {
          logger.info(logPrefix + "Evt is too old to save based on inaccurateHwTimeValue= "
                          + inaccurateHwTimeValue + ", not saving: " + Logging.evtToString(evt));
          return null;
        }
        logger.info(logPrefix + "Evt is too old to save based on inaccurateHwTimeValue="
                        + inaccurateHwTimeValue + ", saving anyway due to evtCode=" + evt.getEvtCode()
                        + ": " + Logging.evtToString(evt));
      }
    }
    if (tooOldToSave(evt.getHwDateTime())) {
      if (!exemptFromTooOldToSave(evt.getEvtCode())) {
        logger.info(logPrefix + "Evt is too old to save based on hwDateTime="
                        + evt.getHwDateTime() + ", not saving: " + Logging.evtToString(evt));
        return null;
      }
      logger.info(logPrefix + "Evt is too old to save based on hwDateTime="
                      + evt.getHwDateTime() + ", saving anyway due to evtCode=" + evt.getEvtCode()
                      + ": " + Logging.evtToString(evt));
    }

    // Joins an open transaction when there is one; commit is left to the caller.
    beginTransactionIfNotActive(session);
    session.save(evt);

    logEvt(logPrefix, evt);

    return evt;
  }

  /**
   * Returns true only when a positive maxRetentionDays is configured and the time is strictly
   * earlier than now minus that many days; e.g. with 30 days, an evt from 31 days ago is too old
   * and one from 29 days ago is not. A null time, or a missing, zero or negative setting, is never
   * too old.
   */
  public boolean tooOldToSave(DateTime hwDateTime) {
    if (daemonGlobals != null &&
            daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig() != null &&
            daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig().getEvtArchiveConfig() != null) {

      Integer maxRetentionDays = daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig().
              getEvtArchiveConfig().getMaxRetentionDays();
      if (maxRetentionDays != null && maxRetentionDays > 0) {
        DateTime now = new DateTime();
        if (hwDateTime != null && hwDateTime.isBefore(now.minusDays(maxRetentionDays))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Access granted and denied evts are kept even past the retention window.
   */
  boolean exemptFromTooOldToSave(@NonNull EvtCode evtCode) {
    if (evtCode == EvtCode.DOOR_ACCESS_GRANTED ||
            evtCode == EvtCode.DOOR_ACCESS_DENIED) {

      return true;
    }
    return false;
  }

  /**
   * Builds an equality match on every non-null identifying field of the evt, so the fewer fields
   * set, the looser the match. Returns the first match found or null.
   */
  @CheckForNull
  public static Evt findDuplicateEvt(Session session, @CheckForNull Evt evt) {
    if (evt == null) return null;
    Criteria c = session.createCriteria(Evt.class);
    if (evt.getSeqNo() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.seqNo.propertyName, evt.getSeqNo()));
    }

    // When the hardware time is flagged inaccurate, hwTime is left out of the match, and without a
    // seqNo there is nothing reliable to match on, so no duplicate is reported.
    if (NullSafe.equals(evt.getEvtModifiers().getInaccurateHwTime(), Boolean.valueOf(true))) {
      if (evt.getSeqNo() == null) {
        return null;
      }
    } else {
      if (evt.getHwTime() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.hwTime.propertyName, evt.getHwTime()));
      }
    }

    if (evt.getEvtCode() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCode.propertyName, evt.getEvtCode()));
    }
    if (evt.getEvtSubCode() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtSubCode.propertyName, evt.getEvtSubCode()));
    }
    if (evt.getExternalEvtCodeId() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalEvtCodeId.propertyName, evt.getExternalEvtCodeId()));
    }
    if (evt.getExternalEvtCodeText() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalEvtCodeText.propertyName, evt.getExternalEvtCodeText()));
    }
    if (evt.getExternalSubCodeId() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalSubCodeId.propertyName, evt.getExternalSubCodeId()));
    }
    if (evt.getExternalSubCodeText() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalSubCodeText.propertyName, evt.getExternalSubCodeText()));
    }
    if (evt.getEvtDevRef() != null) {
      EvtDevRef evtDevRef = evt.getEvtDevRef();
      if (evtDevRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName,
                              evtDevRef.getUnid()));
      }
    }
    if (evt.getEvtControllerRef() != null) {
      EvtDevRef evtControllerRef = evt.getEvtControllerRef();
      if (evtControllerRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControllerRef.propertyName + "." +
                              ObjPropertyAuto.EvtDevRef.unid.propertyName, evtControllerRef.getUnid()));
      }
    }
    if (evt.getEvtControlledAreaRef() != null) {
      EvtDevRef evtControlledAreaRef = evt.getEvtControlledAreaRef();
      if (evtControlledAreaRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + "." +
                              ObjPropertyAuto.EvtDevRef.unid.propertyName, evtControlledAreaRef.getUnid()));
      }
    }
    if (evt.getEvtCredRef() != null) {
      EvtCredRef evtCredRef = evt.getEvtCredRef();
      if (evtCredRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredRef.propertyName + "." +
                              ObjPropertyAuto.EvtCredRef.unid.propertyName, evtCredRef.getUnid()));
      }
    }
    if (evt.getEvtCredHolderRef() != null) {
      EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
      if (evtCredHolderRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + "." +
                              ObjPropertyAuto.EvtCredHolderRef.unid.propertyName, evtCredHolderRef.getUnid()));
      }
    }
    // Only existence matters, so one row is enough.
    c.setMaxResults(1);
    List<Evt> duplicates = c.list();
    if (!duplicates.isEmpty()) {
      return duplicates.get(0);
    } else {
      return null;
    }
  }

  @CheckForNull
  public static ChainRecord findLastChainRecord(Session session, String controllerUuid) {
    List<ChainRecord> results = session.createCriteria(ChainRecord.class)
        .add(Restrictions.eq(ObjPropertyAuto.ChainRecord.controllerUuid.propertyName, controllerUuid))
        .addOrder(Order.desc(ObjPropertyAuto.ChainRecord.chainIndex.propertyName))
        .setMaxResults(1)
        .list();
    return results.isEmpty() ? null : results.get(0);
  }

  @CheckForNull
  public static ChainRecord findLastCloudChainRecordForAccount(Session session, @CheckForNull Integer accountUnid) {
    Criteria c = session.createCriteria(ChainRecord.class)
        .add(Restrictions.isNull(ObjPropertyAuto.ChainRecord.controllerUuid.propertyName));
    if (accountUnid == null) {
      c.add(Restrictions.isNull(ObjPropertyAuto.ChainRecord.accountUnid.propertyName));
    } else {
      c.add(Restrictions.eq(ObjPropertyAuto.ChainRecord.accountUnid.propertyName, accountUnid));
    }
    List<ChainRecord> results = c.addOrder(Order.desc(ObjPropertyAuto.ChainRecord.chainIndex.propertyName))
        .setMaxResults(1)
        .list();
    return results.isEmpty() ? null : results.get(0);
  }

  @CheckForNull
  public static Long findMaxChainSourceUnid(Session session, @CheckForNull Integer accountUnid,
                                            @NonNull LedgerRecordType recordType) {
    // Property names are passed as literal strings here and must match the ChainRecord mapping.
    // Returns null when no record of this type exists in the scope.
    Criteria c = session.createCriteria(ChainRecord.class)
        .add(Restrictions.eq("recordType", recordType))
        .add(accountUnid == null
            ? Restrictions.isNull("accountUnid")
            : Restrictions.eq("accountUnid", accountUnid))
        .setProjection(Projections.max("sourceUnid"));
    return (Long) c.uniqueResult();
  }

  @NonNull
  public static List<Integer> findAllLedgerAccountScopes(Session session) {
    List<Integer> scopes = new ArrayList<Integer>();
    scopes.add(null); // scope without an account
    List<Integer> accountUnids = session.createCriteria(Account.class)
        .setProjection(Projections.property("unid"))
        .list();
    scopes.addAll(accountUnids);
    return scopes;
  }

  @NonNull
  public static List<Evt> findCloudRecordedEvtsToChain(Session session, @CheckForNull Integer accountUnid,
                                                       @CheckForNull Long cursor, int batchSize) {
    // NOT EXISTS against ChainRecord finds the Evts that aren't chained yet
    StringBuilder hql = new StringBuilder(
        "select e from Evt e "
        + "where e.uuid is not null "
        + "and not exists (select cr.unid from z9.om.ledger.ChainRecord cr "
        + "where cr.recordType = :evtType and cr.recordUuid = e.uuid)");
    // Parameters are bound only for the clauses actually appended, so the two conditionals here
    // and below must stay in step.
    if (accountUnid == null) {
      hql.append(" and e.evtAccountRef.unid is null");
    } else {
      hql.append(" and e.evtAccountRef.unid = :acct");
    }
    if (cursor != null) {
      hql.append(" and e.unid > :cursor");
    }
    hql.append(" order by e.unid asc");
    Query<Evt> q = session.createQuery(hql.toString(), Evt.class);
    q.setParameter("evtType", LedgerRecordType.EVT);
    if (accountUnid != null) {
      q.setParameter("acct", accountUnid);
    }
    if (cursor != null) {
      q.setParameter("cursor", cursor);
    }
    q.setMaxResults(batchSize);
    return q.list();
  }

  @CheckForNull
  public static LedgerChainAnchor findLedgerChainAnchor(Session session, String controllerUuid) {
    // uniqueResult expects at most one anchor per controller.
    return (LedgerChainAnchor) session.createCriteria(LedgerChainAnchor.class)
        .add(Restrictions.eq("controllerUuid", controllerUuid))
        .uniqueResult();
  }

  public static void saveOrUpdateLedgerChainAnchor(Session session, LedgerChainAnchor anchor) {
    // The update time is stamped on every save, including the first insert.
    anchor.setLastUpdatedTime(new Date());
    session.saveOrUpdate(anchor);
  }

  private void logEvt(@NonNull String logPrefix, @NonNull Evt evt) {
    if (evtLogger.isInfoEnabled()) {
      evtLogger.info(logPrefix + Logging.evtToString(evt));
    }
  }

  @CheckForNull
  public SyncEvt saveSyncEvt(@NonNull String logPrefix, @NonNull Session session, @CheckForNull SyncEvt syncEvt) {
    if (syncEvt == null) return null;
    if (syncEvt.getSyncEvtCode() == null) {
      return null;
    }
    // Checks getSyncTime but fills via setSyncDateTime; a caller-supplied sync time is kept.
    if (syncEvt.getSyncTime() == null) {
      syncEvt.setSyncDateTime(new DateTime());
    }

    beginTransactionIfNotActive(session);
    session.save(syncEvt);

    // The summary is built after save so the logged unid reflects the saved row.
    if (evtLogger.isInfoEnabled()) {
      String destStr =
              syncEvt.getDestDevRef() == null ? "" :
                      " dest=" + syncEvt.getDestDevRef();
      String credStr =
              syncEvt.getEvtCredRef() == null ? "" :
                      " cred=[" + syncEvt.getEvtCredRef().getNameOrDetails() + "]";
      String acctStr =
              syncEvt.getEvtAccountRef() == null ? "" :
                      " account=[" + syncEvt.getEvtAccountRef().getName() + "]";
      String failStr =
              syncEvt.getFailureReason() == null ? "" :
                      " failureReason=[" + syncEvt.getFailureReason() + "]";
      evtLogger.info(
              logPrefix + "SyncEvt [unid=" + syncEvt.getUnid() + " code=" + syncEvt.getSyncEvtCode() +
                      " objType=" + syncEvt.getSyncObjType() + destStr + credStr + acctStr + failStr + "]");
    }

    return syncEvt;
  }

  public static EvtDevRef buildEvtDevRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    } else {
      return new EvtDevRef(dev);
    }
  }

  /**
   * Prefers the dev's Loc; otherwise builds a ref from whatever GPS or address fields are present,
   * any of which may be null.
   */
  public static EvtLocRef buildEvtLocRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;

    } else if (dev.getLoc() == null) {
      // Dev does not have a Loc attached
      // Try to use GPS location if possible
      if (dev.getGPSLoc() == null &&
              dev.getGPSExtent() == null &&
              dev.getStreetAddr() == null) {

        // Dev has no GPS or address information either
        return null;
      } else {
        return new EvtLocRef(
                dev.getGPSLoc(),
                dev.getGPSExtent(),
                dev.getStreetAddr());
      }

    } else {
      return new EvtLocRef(dev.getLoc());
    }
  }

  public static EvtKeypadCommandRef buildEvtKeypadCommandRef(@CheckForNull KeypadCommand c) {
    if (c == null) {
      return null;
    } else {
      return new EvtKeypadCommandRef(c);
    }
  }

  public static EvtKeypadCommandRef buildEvtKeypadCommandRef(
          @CheckForNull Cred cred,
          @CheckForNull CredPresentation credPresentation) {

    if (cred == null) {
      return null;
    } else {
      return buildEvtKeypadCommandRef(cred.getKeypadCommand(credPresentation));
    }
  }

  /**
   * Returns null both for a null dev and for a dev with no node.
   */
  public static EvtNodeRef buildEvtNodeRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    } else if (dev.getNode() != null) {
      return new EvtNodeRef(dev.getNode());
    } else {
      return null;
    }
  }

  public static EvtNodeRef buildEvtNodeRef(@CheckForNull Node node) {
    if (node == null) {
      return null;
    } else {
      return new EvtNodeRef(node);
    }
  }

  public static EvtNodeRef buildEvtNodeRef(@CheckForNull NodeConfig nodeConfig) {
    if (nodeConfig == null) {
      return null;
    } else {
      return buildEvtNodeRef(nodeConfig.getNodeId(), nodeConfig.getNodeName());
    }
  }

  public static EvtNodeRef buildEvtNodeRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName) {

    return buildEvtNodeRef(nodeId, nodeName, null);
  }

  public static EvtNodeRef buildEvtNodeRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName,
          @CheckForNull String nodeUuid) {

    // Without a nodeId no ref is built; a missing name falls back to a label such as "[Node 42]".
    if (nodeId == null) {
      return null;
    } else {
      EvtNodeRef result = new EvtNodeRef();
      result.setNodeId(nodeId);
      if (nodeName != null) {
        result.setName(nodeName);
      } else {
        result.setName(String.format("[Node %d]", nodeId));
      }
      result.setUuid(nodeUuid);
      return result;
    }
  }

  /**
   * Prefers the stored Node; falls back to a ref built from the config alone when no Node with
   * that id is found.
   */
  public static EvtNodeRef buildEvtNodeRef(
          @NonNull Session session,
          @CheckForNull NodeConfig nodeConfig) {

    if (nodeConfig == null || nodeConfig.getNodeId() == null) {
      return null;
    }

    Node node = findNodeByNodeId(session, nodeConfig.getNodeId());
    if (node != null) {
      return buildEvtNodeRef(node);
    } else {
      return buildEvtNodeRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  public static EvtExternalSystemRef buildEvtExternalSystemRef(Dev dev) {
    if (dev != null &&
            dev.getExternalSystem() != null) {

      return new EvtExternalSystemRef(dev.getExternalSystem());
    }
    return null;
  }

  public static EvtExternalSystemRef buildEvtExternalSystemRef(
          ExternalSystem externalSystem) {

    if (externalSystem == null) {
      return null;
    }
    return new EvtExternalSystemRef(externalSystem);
  }

  /**
   * Same lookup order as the node ref: the stored NodeDev first, then a ref built from the config.
   */
  public static EvtDevRef buildEvtDevRef(
          @NonNull Session session,
          @CheckForNull NodeConfig nodeConfig) {

    if (nodeConfig == null || nodeConfig.getNodeId() == null) {
      return null;
    }

    NodeDev nodeDev = findNodeDevByNodeId(session, nodeConfig.getNodeId());
    if (nodeDev != null) {
      return buildEvtDevRef(nodeDev);
    } else {
      return buildEvtDevRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  public static EvtPartitionRef buildEvtPartitionRef(@CheckForNull Dev dev) {
    if (dev != null && dev.getPartition() != null) {
      return new EvtPartitionRef(dev.getPartition());
    } else {
      return null;
    }
  }

  public static EvtAccountRef buildEvtAccountRef(@CheckForNull Dev dev) {
    if (dev != null && dev.getAccount() != null) {
      return new EvtAccountRef(dev.getAccount());
    } else {
      return null;
    }
  }

  public static EvtDevRef buildEvtDevRef(@CheckForNull NodeConfig nodeConfig) {
    if (nodeConfig == null) {
      return null;
    } else {
      return buildEvtDevRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  /**
   * A node dev's address is just the decimal node id, e.g. 42 becomes "42"; nodeDevAddressToNodeId
   * reverses it.
   */
  public static String nodeIdToNodeDevAddress(long nodeId) {

    return String.valueOf(nodeId);
  }

  @CheckForNull
  public static Long nodeDevAddressToNodeId(@CheckForNull String address) {
    if (address == null) {
      return null;
    }
    try {
      return Long.parseLong(address);

    } catch (NumberFormatException e) {
      staticLogger.warn(e, e);
      return null;
    }
  }

  /**
   * Mirrors the node ref builder, but identifies the dev by address derived from the node id, with
   * the same "[Node N]" name fallback.
   */
  public static EvtDevRef buildEvtDevRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName,
          @CheckForNull String nodeUuid) {

    if (nodeId == null) {
      return null;
    } else {
      EvtDevRef result = new EvtDevRef();
      result.setAddress(nodeIdToNodeDevAddress(nodeId));
      if (nodeName != null) {
        result.setName(nodeName);
      } else {
        result.setName(String.format("[Node %d]", nodeId));
      }
      result.setUuid(nodeUuid);
      return result;
    }
  }


}
