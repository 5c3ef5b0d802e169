package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.config.Z9DaemonConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.acquisition.Acquisition;
import z9.om.acquisition.DataPoint;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.util.Logging;
import z9.xml.DevRef;

/**
 * Database helpers for state records, acquisitions and node lookups. The instance methods log
 * through the instance logger, and the static methods use staticLogger.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade
{
  // CONSTANTS =================================================================

  private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);

  // ATTRIBUTES ================================================================

  @NonNull
  private Logger logger;
  @CheckForNull
  private final Z9DaemonGlobals daemonGlobals;

  // METHODS ===================================================================

  // CREDHOLDERSTATERECORD =====================================================

  @CheckForNull
  public CredHolderStateRecord getMostRecentCredHolderStateRecord_CommandGrantedDev(Session session,
    int devUnid)
  {
    // get most recent CredHolderStateRecord for CommandGrantedDev (if any)
    List<CredHolderStateRecord> matchingCredHolderStateRecords = session.createCriteria(CredHolderStateRecord.class)
      .add(Restrictions.eq("credHolderState.commandGrantedDev.unid", devUnid))
      .addOrder(Order.desc("credHolderState.commandGrantedDate"))
      .setMaxResults(1)
      .list();
    if (matchingCredHolderStateRecords.isEmpty())
    {
      return null;
    }
    else
    {
      return matchingCredHolderStateRecords.get(0);
    }
  }
  
  /**
   * Picks whichever grant is newer for one dev: the access-granted record for a door, or the
   * command-granted record for the same unid. The same doorUnid feeds both lookups. A record whose
   * date is null loses to the other record. If both dates are equal, the command record wins,
   * because the access record needs a strictly later date.
   */
  @CheckForNull
  public CredHolderStateRecord getMostRecentCredHolderStateRecord_AccessOrCommandGrantedDev(Session session,
    int doorUnid)
  {
    CredHolderStateRecord accessRecord = getMostRecentCredHolderStateRecord_AccessGrantedDoor(session, doorUnid);
    CredHolderStateRecord commandRecord = getMostRecentCredHolderStateRecord_CommandGrantedDev(session, doorUnid);

    if (accessRecord == null)
    {
      // no access record, must be command
      return commandRecord;
    }
    else if (commandRecord == null)
    {
      // no command record, must be access
      return accessRecord;
    }
    else if (accessRecord.getCredHolderState().getAccessGrantedDate() == null)
    {
      // null access date: must be command
      return commandRecord;
    }
    else if (commandRecord.getCredHolderState().getCommandGrantedDate() == null)
    {
      // null command date: must be access
      return accessRecord;
    }
    else
    {
      // A strict greater-than comparison, so equal timestamps fall through to the command record.
      if (accessRecord.getCredHolderState().getAccessGrantedDate().compareTo(
        commandRecord.getCredHolderState().getCommandGrantedDate()) > 0)
      {
        return accessRecord;
      }
      else
      {
        return commandRecord;
      }
    }
  }

  public void saveOrUpdateCredHolderStateRecord(String logPrefix, Session session,
    CredHolderStateRecord credHolderStateRecord)
  {
    session.saveOrUpdate(credHolderStateRecord);
    // The guard skips building the record's string when debug logging is off.
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "CredHolderStateRecord: " +
        Logging.credHolderStateRecordToString(credHolderStateRecord));
    }
  }
  
  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearCredHolderStateRecords(Set<Integer> credHolderUnids)
  {
    if (credHolderUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearCredHolderStateRecords(session, credHolderUnids);
      flushAndCommit(session);
    }
    finally
    {
      // The session is closed even if the delete or the commit throws.
      closeSession(session);
      session = null;
    }
  }

  public static void clearCredHolderStateRecords(@NonNull Session session,
    @NonNull CredHolder credHolder)
  {
    clearCredHolderStateRecords(session, credHolder.getUnid().intValue());
  }

  /**
   * Wraps a single unid in a set so the set-based delete handles it.
   */
  public static void clearCredHolderStateRecords(@NonNull Session session,
    int credHolderUnid)
  {
    Set<Integer> credHolderUnids = new HashSet<Integer>();
    credHolderUnids.add(credHolderUnid);
    clearCredHolderStateRecords(session, credHolderUnids);
  }
  
  public static void clearCredHolderStateRecords(@NonNull Session session,
    @NonNull Set<Integer> credHolderUnids)
  {
    if (credHolderUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to credHolder and are then deleted one by one through the
    // session, rather than by a bulk delete. The caller's transaction decides when the deletes are
    // committed.
    List<CredHolderStateRecord>  matchingCredHolderStateRecords =
      session.createCriteria(CredHolderStateRecord.class)
      .createCriteria("credHolder")
      .add(Restrictions.in("unid", credHolderUnids))
      .list();
    for (CredHolderStateRecord r : matchingCredHolderStateRecords)
    {
      session.delete(r);
    }
  }

  // CONTROLLEDAREASTATERECORD =================================================

  @NonNull
  public ControlledAreaStateRecord getOrCreateControlledAreaStateRecord(Session session,
    ControlledArea controlledArea)
  {
    ControlledAreaStateRecord controlledAreaStateRecord = null;
    controlledAreaStateRecord = getControlledAreaStateRecord(session, controlledArea);
    if (controlledAreaStateRecord == null)
    {
      if (logger.isTraceEnabled())
      {
        logger.trace("getOrCreateControlledAreaStateRecord: creating, controlledArea.unid=" +
          controlledArea.getUnid());
      }
      controlledAreaStateRecord = new ControlledAreaStateRecord();
      controlledAreaStateRecord.setControlledArea(controlledArea);
    }
    else
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("getOrCreateControlledAreaStateRecord: exists, controlledArea.unid=" +
          controlledArea.getUnid());
      }
    }
    // An existing record can come back without its state. A default state is filled in, so callers
    // can rely on a non-null ControlledAreaState. A newly created record is not saved here; the
    // caller must call saveOrUpdate.
    if (controlledAreaStateRecord.getControlledAreaState() == null)
    {
      logger.warn("getOrCreateControlledAreaStateRecord: null ControlledAreaState");
      controlledAreaStateRecord.setControlledAreaState(new ControlledAreaState());
    }
    return controlledAreaStateRecord;
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    return getControlledAreaStateRecord(session, controlledArea.getUnid().intValue());
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    @NonNull EvtDevRef controlledAreaRef)
  {
    return getControlledAreaStateRecord(session, controlledAreaRef.getUnid().intValue());
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    int controlledAreaUnid)
  {
    List<ControlledAreaStateRecord> matchingControlledAreaStateRecords =
      session
      .createQuery("from " + ControlledAreaStateRecord.class.getSimpleName() +
      " as controlledAreaStateRecord where controlledAreaStateRecord.controlledArea.unid =?0 order by unid asc")
      .setInteger(0, controlledAreaUnid)
      .list();
    // Duplicates are tolerated rather than rejected. The query sorts by unid ascending, so the
    // last element is the record with the highest unid.
    if (matchingControlledAreaStateRecords.size() > 1)
    {
      logger.warn("multiple " + ControlledAreaStateRecord.class.getSimpleName() + "(" +
        matchingControlledAreaStateRecords.size() + ") found for controlledArea unid: " +
      controlledAreaUnid + ": returning the one with the highest unid");
    } 
    if (matchingControlledAreaStateRecords.size() > 0)
    {
      // The last element is the highest unid, because of the ascending order in the query.
      return matchingControlledAreaStateRecords.get(matchingControlledAreaStateRecords.size() - 1);
    }
    else
    {
      return null;
    }
  }

  public void saveOrUpdateControlledAreaStateRecord(String logPrefix, Session session,
    ControlledAreaStateRecord controlledAreaStateRecord)
  {
    session.saveOrUpdate(controlledAreaStateRecord);
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "ControlledAreaStateRecord: " +
        Logging.controlledAreaStateRecordToString(controlledAreaStateRecord));
    }
  }
  
  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearControlledAreaStateRecords(Set<Integer> controlledAreaUnids)
  {
    if (controlledAreaUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearControlledAreaStateRecords(session, controlledAreaUnids);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  public static void clearControlledAreaStateRecords(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    clearControlledAreaStateRecords(session, controlledArea.getUnid().intValue());
  }

  public static void clearControlledAreaStateRecords(@NonNull Session session,
    int controlledAreaUnid)
  {
    Set<Integer> controlledAreaUnids = new HashSet<Integer>();
    controlledAreaUnids.add(controlledAreaUnid);
    clearControlledAreaStateRecords(session, controlledAreaUnids);
  }
  
  public static void clearControlledAreaStateRecords(@NonNull Session session,
    @NonNull Set<Integer> controlledAreaUnids)
  {
    if (controlledAreaUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to controlledArea and are then deleted one by one through
    // the session. The caller's transaction decides when the deletes are committed.
    List<ControlledAreaStateRecord>  matchingControlledAreaStateRecords =
      session.createCriteria(ControlledAreaStateRecord.class)
      .createCriteria("controlledArea")
      .add(Restrictions.in("unid", controlledAreaUnids))
      .list();
    for (ControlledAreaStateRecord r : matchingControlledAreaStateRecords)
    {
      session.delete(r);
    }
  }

  public static List<Door> findDoorsInControlledArea(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    // Matches doors by their entry area only. A door whose exit side faces the area is not
    // returned.
    return session.createCriteria(Door.class)
    .add(Restrictions.eq("entryArea.unid", controlledArea.getUnid()))
    .list();
  }

  public static List<Door> findDoorsInDevGroup(@NonNull Session session, int devGroupUnid)
  {
    // Selects doors among the members of the DevGroup. Members that are not Doors drop out through
    // the outer query on Door.
    String sql =
      "select d from Door d " +
      "where d.unid in (" +
      "select m.unid from DevGroup dg join dg.members m" +
      " where dg.unid = :devGroupUnid" +
      ")";
    return session.createQuery(sql, Door.class)
      .setParameter("devGroupUnid", devGroupUnid).list();
  }

  /**
   * Returns the unids of other controllers that share a peer-coordination DevGroup with this
   * controller. The controller itself is excluded. Peers must have a DevMod whose
   * isPeerCoordinationCapable() is true.
   */
  public static List<Integer> findPeerControllerUnids(@NonNull Session session, int controllerUnid)
  {
    // Builds the set of allowed DevMods from the enum at call time, so the query follows the
    // enum's capability flags.
    List<DevMod> capableDevMods = new ArrayList<>();
    for (DevMod m : DevMod.values())
    {
      if (m.isPeerCoordinationCapable())
      {
        capableDevMods.add(m);
      }
    }
    String sql = "select c.unid from Controller c " +
      "where c.unid in (" +
      "select peerMember.unid from DevGroup dg join dg.members thisMember join dg.members peerMember" +
      " where thisMember.unid = :controllerUnid" +
      " and dg.devSubType = :subtype" +
      " and peerMember.unid != :controllerUnid" +
      " and peerMember.devMod in (:capableDevMods)" +
      ")";
    return session.createQuery(sql, Integer.class)
      .setParameter("controllerUnid", controllerUnid)
      .setParameter("subtype", DevSubType.DEV_GROUP_PEER_COORDINATION)
      .setParameterList("capableDevMods", capableDevMods)
      .list();
  }

  // DOORSTATERECORD ===========================================================
  
  @NonNull
  public DoorStateRecord getOrCreateDoorStateRecord(Session session, Door door)
  {
    DoorStateRecord doorStateRecord = null;
    doorStateRecord = getDoorStateRecord(session, door);
    if (doorStateRecord == null)
    {
      if (logger.isTraceEnabled())
      {
        logger.trace("getOrCreateDoorStateRecord: creating, door.unid=" +
          door.getUnid());
      }
      doorStateRecord = new DoorStateRecord();
      doorStateRecord.setDoor(door);
    }
    else
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("getOrCreateDoorStateRecord: exists, door.unid=" +
          door.getUnid());
      }
    }
    // An existing record can come back without its state. A default state is filled in, so callers
    // can rely on a non-null DoorPersistentState. A newly created record is not saved here; the
    // caller must call saveOrUpdate.
    if (doorStateRecord.getDoorState() == null)
    {
      logger.warn("getOrCreateDoorStateRecord: null DoorState");
      doorStateRecord.setDoorState(new DoorPersistentState());
    }
    return doorStateRecord;
  }
  
  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    @NonNull Door door)
  {
    return getDoorStateRecord(session, door.getUnid().intValue());
  }
  
  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    @NonNull EvtDevRef doorRef)
  {
    return getDoorStateRecord(session, doorRef.getUnid().intValue());
  }

  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    int doorUnid)
  {
    List<DoorStateRecord> matchingDoorStateRecords =
      session
      .createQuery("from " + DoorStateRecord.class.getSimpleName() +
      " as doorStateRecord where doorStateRecord.door.unid =?0 order by unid asc")
      .setInteger(0, doorUnid)
      .list();
    // Duplicates are tolerated rather than rejected. The query sorts by unid ascending, so the
    // last element is the record with the highest unid.
    if (matchingDoorStateRecords.size() > 1)
    {
      logger.warn("multiple " + DoorStateRecord.class.getSimpleName() + "(" +
        matchingDoorStateRecords.size() + ") found for door unid: " +
      doorUnid + ": returning the one with the highest unid");
    } 
    if (matchingDoorStateRecords.size() > 0)
    {
      // The last element is the highest unid, because of the ascending order in the query.
      return matchingDoorStateRecords.get(matchingDoorStateRecords.size() - 1);
    }
    else
    {
      return null;
    }
  }

  public void saveOrUpdateDoorStateRecord(String logPrefix, Session session,
    DoorStateRecord doorStateRecord)
  {
    session.saveOrUpdate(doorStateRecord);
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "DoorStateRecord: " +
        Logging.doorStateRecordToString(doorStateRecord));
    }
  }

  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearDoorStateRecords(Set<Integer> doorUnids)
  {
    if (doorUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearDoorStateRecords(session, doorUnids);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  public static void clearDoorStateRecords(@NonNull Session session,
    @NonNull Door door)
  {
    clearDoorStateRecords(session, door.getUnid().intValue());
  }

  public static void clearDoorStateRecords(@NonNull Session session,
    int doorUnid)
  {
    Set<Integer> doorUnids = new HashSet<Integer>();
    doorUnids.add(doorUnid);
    clearDoorStateRecords(session, doorUnids);
  }
  
  public static void clearDoorStateRecords(@NonNull Session session,
    @NonNull Set<Integer> doorUnids)
  {
    if (doorUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to door and are then deleted one by one through the
    // session. The caller's transaction decides when the deletes are committed.
    List<DoorStateRecord>  matchingDoorStateRecords =
      session.createCriteria(DoorStateRecord.class)
      .createCriteria("door")
      .add(Restrictions.in("unid", doorUnids))
      .list();
    for (DoorStateRecord r : matchingDoorStateRecords)
    {
      session.delete(r);
    }
  }

  // ACQUISITION ===============================================================

  public void saveDataPoint(String logPrefix, int devUnid, DevAspect devAspect,
    DateTime now, BigDecimal rawValue, BigDecimal cookedValue,
    ActivityState activityState)
  {
    Session session = openSession();
    try
    {
      // Obtains the Dev by unid through session.load, then passes it to the session-owning
      // overload below.
      Dev dev = (Dev)session.load(Dev.class, devUnid);
      beginTransactionIfNotActive(session);
      saveDataPoint(logPrefix, dev, devAspect, session, now, rawValue,
        cookedValue, activityState);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  /**
   * The caller owns the session and its transaction. This method only saves, and does not flush or
   * commit.
   */
  public void saveDataPoint(String logPrefix, Dev dev, DevAspect devAspect,
    Session session, DateTime now, BigDecimal rawValue, BigDecimal cookedValue,
    ActivityState activityState)
  {
    Acquisition acquisition = null;
    // The aspect is matched by its index from DevAspect.indexOf, not by the enum itself. If
    // several acquisitions match, the first in list order is used.
    List listAcquisition = session.createQuery("from " + Acquisition.class.getSimpleName() +
      " as a where a.evtDevRef.unid = ?0 and a.devAspect = ?1")
      .setInteger(0, dev.getUnid())
      .setInteger(1, DevAspect.indexOf(devAspect))
      .list();
    // The first data point for a dev and aspect creates its Acquisition. That acquisition is saved
    // before the DataPoint, so the point refers to an entity already in the session. Later calls
    // reuse it.
    if (listAcquisition.isEmpty())
    {
      acquisition = new Acquisition();
      acquisition.setEvtDevRef(new EvtDevRef(dev));
      acquisition.setEvtNodeRef(buildEvtNodeRef(dev));
      acquisition.setEvtPartitionRef(buildEvtPartitionRef(dev));
      acquisition.setEvtAccountRef(buildEvtAccountRef(dev));
      acquisition.setDevAspect(devAspect);
      acquisition.setEvtLocRef(buildEvtLocRef(dev));
      // Both the database time and the hardware time are set to the caller's "now". No separate
      // hardware clock is read.
      acquisition.setDbDateTime(now);
      acquisition.setHwDateTime(now);
      session.save(acquisition);
      logger.info(logPrefix + new DevRef(dev) + ": Starting new Acquisition for " +
        acquisition.getDevAspect() + ", time=" + now);
    }
    else
    {
      acquisition = (Acquisition)listAcquisition.get(0);
    }
    DataPoint dp = new DataPoint();
    dp.setAcquisition(acquisition);
    dp.setRawValue(rawValue);
    dp.setCookedValue(cookedValue);
    dp.setDbDateTime(now);
    dp.setHwDateTime(now);
    session.save(dp);
  }
  
  // NODE ======================================================================

  @CheckForNull
  public static Node findNodeByNodeId(@NonNull Session session, @CheckForNull Long nodeId)
  {
    // A null id logs a warning and gives null instead of querying.
    if (nodeId == null)
    {
      staticLogger.warn("findNodeByNodeId: null nodeId");
      return null;
    }
    List list;
    list = session.createCriteria(Node.class)
        .add(Restrictions.eq("nodeId",
            nodeId.longValue()))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // A nodeId must map to at most one Node. A duplicate is treated as a data error and thrown
      // rather than resolved by picking one.
      throw new RuntimeException(
          String.format("Duplicate %s for nodeId %d", Node.class, nodeId));
    }
    else
    {
      return (Node)list.get(0);
    }
  }

  @CheckForNull
  public static Node findNodeByEvtNodeRef(@NonNull Session session, EvtNodeRef evtNodeRef)
  {
    // A missing reference or a missing node id gives null without a warning.
    if (evtNodeRef == null)
    {
      return null;
    }
    Long nodeId = evtNodeRef.getNodeId();
    if (nodeId == null)
    {
      return null;
    }
    Node node = findNodeByNodeId(session, nodeId);
    return node;
  }

  // ACCOUNT ===================================================================

  @CheckForNull
  public static Node findNodeByAccountUnid(@NonNull Session session, @CheckForNull Integer accountUnid)
  {
    // A null unid logs a warning and gives null instead of querying.
    if (accountUnid == null)
    {
      staticLogger.warn("findNodeByAccountUnid: null accountUnid");
      return null;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(Node.class)
        .add(Restrictions.eq(
            // Node.account.unid
            ObjPropertyAuto.Node.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // An account must map to at most one Node. A duplicate throws rather than choosing one.
      throw new RuntimeException(
          String.format("Duplicate %s for accountUnid %d", Node.class, accountUnid));
    }
    else
    {
      return (Node)list.get(0);
    }
  }

  /**
   * True if any GeneralConfig of the account has impersonation disallowed. A null flag counts as
   * allowed. No configs, or a null accountUnid, gives false.
   */
  public static boolean isImpersonationDisallowedForAccountUnid(
      @NonNull Session session, @CheckForNull Integer accountUnid)
  {
    if (accountUnid == null)
    {
      staticLogger.warn("isImpersonationDisallowedForAccountUnid: null accountUnid");
      return false;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(GeneralConfig.class)
        .add(Restrictions.eq(
            // GeneralConfig.account.unid
            ObjPropertyAuto.GeneralConfig.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (!list.isEmpty())
    {
      for (Object o : list)
      {
        GeneralConfig g = (GeneralConfig)o;
        // Boolean.TRUE.equals treats a null flag as false without unboxing, so it cannot throw.
        if (Boolean.TRUE.equals(g.isImpersonationDisallowed()))
        {
          return true;
        }
      }
    }
    return false;
  }

  @CheckForNull
  public static NodeDev findNodeDevByAccountUnid(@NonNull Session session, @CheckForNull Integer accountUnid)
  {
    if (accountUnid == null)
    {
      staticLogger.warn("findNodeDevByAccountUnid: null accountUnid");
      return null;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(NodeDev.class)
        .add(Restrictions.eq(
            // NodeDev.account.unid
            ObjPropertyAuto.NodeDev.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // An account must map to at most one NodeDev. A duplicate throws rather than choosing one.
      throw new RuntimeException(
          String.format("Duplicate %s for accountUnid %d", NodeDev.class, accountUnid));
    }
    else
    {
      return (NodeDev)list.get(0);
    }
  }

  // Node of the linked account, or the daemon's configured node when there is no account.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull AccountLinked accountLinked)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      // A node id that is null in the config gives null without querying.
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the referenced account, or the daemon's configured node when there is no reference.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef)
  {
    if (evtAccountRef != null)
    {
      return findNodeByAccountUnid(session, evtAccountRef.getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the account, or the daemon's configured node when there is no account.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull Account account)
  {
    if (account != null)
    {
      return findNodeByAccountUnid(session, account.getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the linked account, or the given config's node when there is no account.
  @CheckForNull
  public static Node getNode(@NonNull Session session, @CheckForNull AccountLinked accountLinked,
      @NonNull Z9DaemonConfig daemonConfig)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      return daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // NodeDev of the linked account, or the daemon's configured node's NodeDev when there is no account.
  @CheckForNull
  public NodeDev getNodeDev(@NonNull Session session, @CheckForNull AccountLinked accountLinked)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeDevByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeDevByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId().longValue());
    }
  }  
}
