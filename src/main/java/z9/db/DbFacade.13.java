package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.LocRestriction;
import z9.om.LongUnique;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.PartitionRestriction;
import z9.om.audit.Audit;
import z9.om.audit.AuditType;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtNodeRef;
import z9.om.incident.Incident;
import z9.om.loc.Loc;
import z9.om.report.ReportRun;
import z9.om.sync.SyncEvt;
import z9.util.NullSafe;
import z9.xml.AccountRef;
import z9.xml.DevRef;

/**
 * DbFacade is built to make using Hibernate easier.
 */
@SuppressWarnings("deprecation")
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {
  private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
  @NonNull
  private Logger logger;

  @NonNull
  private final DbMgr dbMgr;

  /**
   * Adds a device-use filter on evtDevRef.devUse under the given prefix. A null or empty
   * restriction, or one with no dev uses, leaves the criteria unchanged. The criteria passed in is
   * changed in place and also returned.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull DevUseRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getDevUses().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName, r.getDevUses());

    // An inverted match also keeps events whose devUse is null, because SQL "not in" alone would
    // drop rows with a null column.
    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }

  /**
   * Same shape as the device-use filter, but applied to evtDevRef.zoneType. Inverting also keeps
   * rows with a null zoneType.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull ZoneTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getZoneTypes().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName, r.getZoneTypes());

    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }


  /**
   * Adds descendants to the given set in place, one level per pass, until a pass finds nothing
   * new. Returns true if any pass added something.
   */
  public static boolean expandRecursively(Set<Loc> locs) {
    boolean anyExpandedAtAnyDepth = false;

    // The loop stops after at most 100 levels, so a very deep tree is cut off there, and a cycle
    // cannot loop forever. The contains check also skips children already present.
    for (int depth = 0; depth < 100; depth++) {
      Set<Loc> expandedLocs = new HashSet<>();
      for (Loc loc : locs) {
        for (Loc child : loc.getChildren()) {
          if (!locs.contains(child)) {
            expandedLocs.add(child);
          }
        }
      }
      if (expandedLocs.isEmpty()) {
        break;
      }
      // New children are collected first and added afterwards, because changing the set while
      // iterating over it would fail.
      locs.addAll(expandedLocs);
      anyExpandedAtAnyDepth = true;
    }
    return anyExpandedAtAnyDepth;
  }

  /**
   * Add all child Accounts and child children, etc.
   */
  public static boolean expandRecursively_Accounts(Set<Account> accounts) {
    // Only three levels are expanded. A grandchild's children are added, but nothing below that.
    final int maxDepth = 3;
    boolean anyExpandedAtAnyDepth = false;

    for (int depth = 0; depth < maxDepth; depth++) {
      Set<Account> expandedAccounts = new HashSet<>();
      for (Account account : accounts) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("Expanding account: " + new AccountRef(account));
        }
        for (Account child : account.getChildren()) {
          if (!accounts.contains(child)) {
            expandedAccounts.add(child);
            // Each newly found child account is logged at info level, not trace.
            staticLogger.info(" " + new AccountRef(child));
          }
        }
      }
      if (expandedAccounts.isEmpty()) {
        break;
      }
      accounts.addAll(expandedAccounts);
      anyExpandedAtAnyDepth = true;
    }
    return anyExpandedAtAnyDepth;
  }

  /**
   * Keeps events whose location is one of the restricted locations. Unless nonRecursive is exactly
   * true, sub-locations are included as well, so a null flag counts as recursive.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull LocRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getLocs().isEmpty()) {
      return criteria;
    }
    // The locations are copied into a new set so that expanding them does not change the
    // restriction's own collection.
    Set<Loc> locs = new HashSet<>(r.getLocs());
    if (!NullSafe.equals(r.getNonRecursive(), true)) {
      expandRecursively(locs);
    }

    // The "in" test compares unids, so only the locations' ids reach the query. There is no
    // inverted form for locations.
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtLocRef.propertyName + ".unid", unidSet(locs));
    return criteria.add(inCriterion);
  }

  /**
   * Same location logic as the event filter, but matched against the location's own unid rather
   * than through an event reference.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Loc(@CheckForNull LocRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getLocs().isEmpty()) {
      return criteria;
    }
    Set<Loc> locs = new HashSet<>(r.getLocs());
    if (!NullSafe.equals(r.getNonRecursive(), true)) {
      expandRecursively(locs);
    }

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Loc.unid.propertyName, unidSet(locs));
    return criteria.add(inCriterion);
  }

  /**
   * Applies each sub-restriction in turn to the same criteria. All of them are ANDed together, and
   * null or empty parts are skipped by their own overloads.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull GeneralPrivRestriction r, @NonNull Criteria criteria) {
    if (r == null || r.isEmpty()) {
      return criteria;
    }

    restrictionToCriteria_Priv(r.getPrivTypeRestriction(), criteria);
    restrictionToCriteria_Priv(r.getSpecificPrivRestriction(), criteria);
    restrictionToCriteria_Priv(r.getLookupPrivRestriction(), criteria);
    restrictionToCriteria_Priv(r.getPartitionRestriction(), criteria);

    return criteria;
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull PartitionRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPartitions().isEmpty()) {
      return criteria;
    }
    // Matches the privilege's partition by unid. There is no invert option here.
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Priv.partition.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName, unidSet(r.getPartitions()));
    return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull SpecificPrivRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPrivs().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in("unid", unidSet(r.getPrivs()));

    // Specific privileges are non-null ids, so a plain "not in" is enough here, without a null
    // branch.
    if (r.getInvert()) {
      return criteria.add(Restrictions.not(inCriterion));
    } else {
      return criteria.add(inCriterion);
    }
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPrivTypes().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Priv.privType.propertyName, r.getPrivTypes());

    // A null privType counts as "not in the list", the same as with the event filters.
    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Priv.privType.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull LookupPrivRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    // Each non-null field adds its own ANDed condition. A restriction that passes the emptiness
    // check but has every field null adds nothing.
    if (r.getUnid() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.unid.propertyName, r.getUnid()));
    }
    if (r.getName() != null) {
      // With nameLike set, the name is used as a case-insensitive pattern. Any wildcards must
      // already be in the name, because none are added here.
      if (NullSafe.equals(r.getNameLike(), true)) {
        criteria.add(Restrictions.ilike(ObjPropertyAuto.Priv.name.propertyName, r.getName()));
      } else {
        criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.name.propertyName, r.getName()));
      }
    }
    if (r.getTag() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.tag.propertyName, r.getTag()));
    }
    if (r.getUuid() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.uuid.propertyName, r.getUuid()));
    }

    return criteria;
  }

  /**
   * These are linear scans that compare ids, not object equality. They suit collections of
   * entities that may be different instances of the same row.
   */
  public static boolean containsByUnid(Collection<? extends LongUnique> set, LongUnique val) {
    return containsByUnid(set, val.getUnid());
  }

  public static boolean containsByUnid(Collection<? extends LongUnique> set, Long unid) {
    for (LongUnique e : set) {
      if (NullSafe.equals(e.getUnid(), unid)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsNodeByNodeId(Collection<Node> set, Long nodeId) {
    for (Node e : set) {
      if (NullSafe.equals(e.getNodeId(), nodeId)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsEvtNodeRefByNodeId(Collection<EvtNodeRef> set, Long nodeId) {
    for (EvtNodeRef e : set) {
      if (NullSafe.equals(e.getNodeId(), nodeId)) {
        return true;
      }
    }
    return false;
  }

  public <T> T fullyLoad(@CheckForNull T o) {
    return dbMgr.getObjectModel().fullyLoad(o);
  }


  /**
   * Marks the listed events as consumed with one native SQL update, then commits. An empty set
   * returns before any transaction is touched.
   */
  public void consumeEvts(Session session, Set<Long> unids, String logPrefix) {
    if (unids.isEmpty()) {
      return;
    }

    // Builds a comma-separated id list, for example {4,9} becomes "4,9". It goes straight into the
    // IN clause.
    StringBuilder b = new StringBuilder();
    for (Long unid : unids) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(unid);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "consumeEvts: " + b);
    }

    beginTransactionIfNotActive(session);
    logger.trace(logPrefix + "consumeEvts consuming Evts: " + b);
    SQLQuery query = session.createSQLQuery(String.format("update Evt set consumed=true where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Consumed rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteEvts(Session session, Set<Long> unids, String logPrefix) {
    if (unids.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Long unid : unids) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(unid);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Evt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteEvts(Session session, List<Evt> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Evt o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Evt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  /**
   * Child rows are deleted before the Audit rows themselves. This covers mail recipients for MAIL
   * audits, and details for every audit type.
   */
  public void deleteAudits(Session session, List<Audit> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    StringBuilder b_MailAudit = new StringBuilder();
    for (Audit o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());

      if (o.getType() == AuditType.MAIL) {
        if (b_MailAudit.length() > 0) {
          b_MailAudit.append(",");
        }
        b_MailAudit.append(o.getUnid());
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteAudits: %s", b));
    }

    beginTransactionIfNotActive(session);

    // This step is skipped when no audit in the list is of type MAIL, because an empty IN list is
    // not valid SQL.
    if (!b_MailAudit.toString().isEmpty()) {
      SQLQuery query = session.createSQLQuery(String.format("delete from MailAudit_mailTo where MailAudit_unid in (%s)", b_MailAudit.toString()));
      int rowCount = query.executeUpdate();
      if (logger.isDebugEnabled()) {
        logger.debug(logPrefix + "Deleted rows from MailAudit_mailTo: " + rowCount);
      }
    }

    SQLQuery query = session.createSQLQuery(String.format("delete from AuditDetail where auditUnid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from AuditDetail: " + rowCount);
    }

    SQLQuery query1 = session.createSQLQuery(String.format("delete from Audit where unid in (%s)", b));
    int rowCount1 = query1.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Audit: " + rowCount1);
    }

    flushAndCommit(session);
  }

  public void deleteIncidents(Session session, List<Incident> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Incident o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteIncidents: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Incident where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Incident: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteSyncEvts(Session session, List<SyncEvt> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (SyncEvt o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteSyncEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from SyncEvt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from SyncEvt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteReportRuns(Session session, List<ReportRun> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (ReportRun o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteReportRuns: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from ReportRun where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from ReportRun: " + rowCount);
    }

    flushAndCommit(session);
  }


  /**
   * session.load may return a proxy. Hitting isConsumed then loads the row, and fails if no event
   * has that unid.
   */
  public void consumeEvt(Session session, long unid, String logPrefix) {
    beginTransactionIfNotActive(session);

    Evt val = (Evt) session.load(Evt.class, unid);

    logger.trace(logPrefix + String.format("consumeEvt consuming Evt %d:", unid));
    // An already-consumed event returns early, leaving any transaction opened above uncommitted.
    if (val.isConsumed()) {
      return;
    }
    val.setConsumed(true);
    session.update(val);

    flushAndCommit(session);
  }




  /**
   * True when a driver's dev action should go to this device itself. That is every Allegion Engage
   * device, and a Z9 lock whose physical parent is a node device.
   */
  public static boolean useDevItselfAsAncestorForDriver_DevAction(@CheckForNull Dev dev)
  {
    if (dev == null) {
      return false;
    }

    if (dev.getDevPlatform()==DevPlatform.ALLEGION_ENGAGE) {
      return true;
    }

    if (dev.getDevPlatform()==DevPlatform.Z9_LOCK) {
      if ((dev.getPhysicalParent() != null) && (dev.getPhysicalParent().getDevType() == DevType.NODE_DEV)) {
        return true;
      }
    }

    return false;
  }

  /**
   * If this accepts a child devAction which has a ancestor Node or IO_RSC, then return the ancestor
   * meant for a driver to be called with.
   */
  @CheckForNull
  public static Dev getDevAncestorForDriver_DevAction(@CheckForNull Dev dev) {
    // A null device is passed on, so the result is whatever that method gives for null, which is
    // null.
    if (dev == null) {
      return getDevAncestorForDriver(dev);
    }

    if (dev.getDevPlatform()==DevPlatform.ALLEGION_ENGAGE) {
      Dev gateway = dev.getPhysicalParent();
      if (gateway != null) {
        // An Engage device behind a GWE RSI controller, which itself sits under an IO controller,
        // falls back to the general ancestor walk.
        if (gateway.getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI) {
          // If his physical parent is a IO Controller, then we don't want to use his physical parent; we have to use his Gateway.
          if (gateway.getPhysicalParent() != null) {
            if (gateway.getPhysicalParent().getDevType() == DevType.IO_CONTROLLER) {
              return getDevAncestorForDriver(dev);
            }
          }
        }
      }

      if (dev.getPhysicalParent() != null) {
        // Under a GWE or GWE2 gateway, the gateway is the target. Any other Engage device is its
        // own target.
        if ((dev.getPhysicalParent().getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE) || 
            (dev.getPhysicalParent().getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE2) 
            ) {
          return dev.getPhysicalParent();
        }
      }

      return dev;
    }

    if (useDevItselfAsAncestorForDriver_DevAction(dev)) {
      return dev;
    }

    return getDevAncestorForDriver(dev);
  }


  /**
   * Walks up physical parents and returns the device directly below a node device. A door with no
   * parent is resolved through its logical children. Any other top-level device is returned
   * itself, with a warning unless it is a node device.
   */
  @CheckForNull
  public static Dev getDevAncestorForDriver(@CheckForNull Dev dev)
  {
    Dev originalDev = dev;
    while (dev != null) {
      Dev physicalParent = dev.getPhysicalParent();
      if (physicalParent != null) {
        if (physicalParent.getDevType() == DevType.NODE_DEV) {
          return dev;
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() == DevType.DOOR) {
          // Returns the first logical child that resolves. The order follows the collection's
          // iteration order.
          for (Dev logicalChild : dev.getLogicalChildren()) {
            Dev logicalAncestorForDriver = getDevAncestorForDriver(logicalChild);
            if (logicalAncestorForDriver != null) {
              return logicalAncestorForDriver;
            }
          }
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() != DevType.NODE_DEV) {
          staticLogger.warn("getDevAncestorForDriver: returning non-NodeDev Dev with no physical parent, dev=" + new DevRef(originalDev) + ", returning=" + new DevRef(dev));
        }
        return dev;
      }
      dev = physicalParent;
    }
    return null;
  }


  /**
   * Like getDevAncestorForDriver, except that reaching the top without a node device parent gives
   * null instead of the top device.
   */
  @CheckForNull
  public static Dev getNodeDevAncestor(@CheckForNull Dev dev)
  {
    while (dev != null) {
      Dev physicalParent = dev.getPhysicalParent();
      if (physicalParent != null) {
        if (physicalParent.getDevType() == DevType.NODE_DEV) {
          return dev;
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() == DevType.DOOR) {
          for (Dev logicalChild : dev.getLogicalChildren()) {
            Dev logicalNodeDevAncestor = getNodeDevAncestor(logicalChild);
            if (logicalNodeDevAncestor != null) {
              return logicalNodeDevAncestor;
            }
          }
        }
      }

      dev = physicalParent;
    }
    return null;
  }


}
