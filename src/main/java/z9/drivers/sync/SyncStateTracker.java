package z9.drivers.sync;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import z9.db.DbChange;
import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.sync.SyncDestinationType;
import z9.om.sync.SyncObjType;
import z9.om.sync.SyncState;
import z9.om.sync.SyncStateElement;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ControllerRef;
import z9.xml.DevRef;

/**
 * <p>
 * Tracks the state necessary to allow performing incremental synchronization between the z9 database and a remote
 * destination.
 * </p>
 * <p>
 * The state tracker is built on top of <code>SyncState</code> and <code>SyncStateElement</code> rows.
 * </p>
 * <p>
 * A state tracker is <i>open</i> when the unid of the corresponding <code>SyncState</code> row is not null. It is
 * <i>unopened</i>
 * while said unid is null. It is created that way, and needs to be opened before being used. A state tracker cannot be
 * closed once opened.
 * </p>
 */
@Obfuscate
public class SyncStateTracker implements Serializable {

  /**
   * Only the unid and the filter fields are serialized; the row is transient and reloaded by
   * checkOpen.
   */
  private static final long serialVersionUID = -1959546940712606713L;

  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
          SyncStateTracker.class, "z9.drivers.sync", "SyncStateTracker");

  private static final long SLOW_QUERY_LOG_MILLIS = 5_000;

  /**
   * Batch size for the in queries of {@link #getPrimarySyncStateElements}.
   */
  public static final int PRIMARY_ELEMENTS_BATCH_SIZE = 500;

  /**
   * Convenience constant to specify that the state tracker should not consider accounts, not even when the object type
   * supports them.
   */
  public static final Integer NO_ACCOUNT_FILTER = null;

  /**
   * Convenience constant to specify that the state tracker should not consider DEV platforms, not even when the object
   * type supports them.
   */
  public static final DevPlatform NO_DEV_PLATFORM_FILTER = null;

  private final SyncDestinationType destinationType;
  private final String destinationId;

  /**
   * A null accountUnid or devPlatform disables that filter for every type.
   */
  private final Integer accountUnid;
  private final DevPlatform devPlatform;

  private final String logPrefix;

  /**
   * Unid of the sync state row. Initially null, which indicates the tracker is unopened.
   */
  private Integer syncStateUnid;
  /**
   * Cached sync state row; reloaded from {@link #syncStateUnid} when null.
   */
  private transient SyncState syncState;

  /**
   * Creates an unopened tracker for the specified {@link Dev}.
   */
  public SyncStateTracker(@NonNull Dev dev, @CheckForNull DevPlatform devPlatform) {
    // A Dev without an account gives a null account unid, which disables account filtering.
    this(SyncDestinationType.DEV, String.valueOf(dev.getUnid()),
            dev.getAccount() == null ? null : dev.getAccount().getUnid(),
            devPlatform, logPrefix(dev)
    );
  }

  /**
   * Creates an unopened tracker for the specified {@link DevRef}.
   */
  public SyncStateTracker(@NonNull DevRef dev, @CheckForNull Integer accountUnid,
                          @CheckForNull DevPlatform devPlatform) {
    this(SyncDestinationType.DEV, String.valueOf(dev.getUnid()),
            accountUnid,
            devPlatform, logPrefix(dev)
    );
  }

  /**
   * Creates an unopened tracker for the specified {@link ControllerRef}.
   */
  public SyncStateTracker(@NonNull ControllerRef dev, @CheckForNull Integer accountUnid,
                          @CheckForNull DevPlatform devPlatform) {
    this(SyncDestinationType.DEV, String.valueOf(dev.getUnid()),
            accountUnid,
            devPlatform, logPrefix(dev)
    );
  }

  public SyncStateTracker(
          @NonNull SyncDestinationType destinationType, @NonNull String destinationId,
          @CheckForNull Integer accountUnid, @CheckForNull DevPlatform devPlatform
  ) {
    this(destinationType, destinationId, accountUnid, devPlatform, logPrefix(destinationType, destinationId));
  }

  /**
   * Creates an unopened tracker.
   */
  public SyncStateTracker(
          @NonNull SyncDestinationType destinationType, @NonNull String destinationId,
          @CheckForNull Integer accountUnid, @CheckForNull DevPlatform devPlatform, @NonNull String logPrefix) {
    this.destinationType = destinationType;
    this.destinationId = destinationId;
    this.accountUnid = accountUnid;
    this.devPlatform = devPlatform;
    this.logPrefix = logPrefix;
  }

  @NonNull
  static String logPrefix(@NonNull Dev dev) {
    return logPrefix(new DevRef(dev));
  }

  @NonNull
  static String logPrefix(@NonNull DevRef devRef) {
    return "[" + devRef + "] ";
  }

  @NonNull
  static String logPrefix(@NonNull ControllerRef devRef) {
    return "[" + devRef + "] ";
  }

  @NonNull
  static String logPrefix(@NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
    return "[" + destinationType + " - " + destinationId + "] ";
  }

  /**
   * @return reference to the log prefix used to link info, warn, trace etc to this tracker
   */
  public String getLogPrefix() {
    return logPrefix;
  }

  /**
   * Opens this tracker by reading its sync state row from the database, creating it if missing. If several rows are
   * found, they are all deleted and a new one is created.
   * <p>
   * If the tracker is already open, there is no effect.</p>
   *
   * @param session hibernate session
   * @return whether a sync state row was created by this call
   */
  public boolean open(@NonNull Session session) {
    return getOrCreateSyncState(session);
  }

  /**
   * The commit happens only when a row was created, since the lookup path changes nothing; the
   * session is always closed.
   */
  public void open(@NonNull DbFacade dbFacade) {
    Session session = dbFacade.openSession();
    try {
      if (open(session))
        DbFacade.flushAndCommit(session);
    } finally {
      dbFacade.closeSession(session);
    }
  }

  /**
   * Fails when the tracker was never opened; after deserialization the transient row is null, so
   * it is lazily reloaded by unid through this session.
   */
  private void checkOpen(@NonNull Session session) {
    if (syncStateUnid == null)
      throw new IllegalStateException("Not open");
    if (syncState == null) {
      if (logger.isDebugEnabled())
        logger.debug(logPrefix + "syncState is null, reloading with unid=" + syncStateUnid);
      // load may return a proxy without hitting the database, so a missing row would only surface
      // on first access.
      syncState = session.load(SyncState.class, syncStateUnid);
    }
  }

  /**
   * @return the sync state row corresponding to the state tracked by this object, null if it does not exist
   */
  @CheckForNull
  private SyncState getSyncState(@NonNull Session session) {
    // A cached row short-circuits the lookup, so once a row is found later calls never query
    // again.
    if (syncState != null)
      return syncState;
    syncState = DbFacade.getSyncState(session, destinationType, destinationId);
    // A missing row leaves the unid null and the tracker unopened.
    syncStateUnid = syncState == null ? null : syncState.getUnid();
    return syncState;
  }

  /**
   * Returns true only when a new row was saved; a NonUniqueResultException from the lookup leads
   * to all duplicates being deleted and one fresh row created.
   */
  private boolean getOrCreateSyncState(@NonNull Session session) {
    boolean deleteBecauseNonUnique = false;
    try {
      SyncState result = getSyncState(session);
      if (result != null)
        return false;
    } catch (NonUniqueResultException e) {
      logger.warn(logPrefix + "getOrCreateSyncState: multiple SyncState found for" +
              " destinationType=" + destinationType + ", destinationId=" + destinationId
              + ": " + e);
      deleteBecauseNonUnique = true;
    }

    // not found, create it
    DbFacade.beginTransactionIfNotActive(session);
    if (deleteBecauseNonUnique) {
      logger.warn(logPrefix + "getOrCreateSyncState: deleting all SyncState for" +
              " destinationType=" + destinationType + ", destinationId=" + destinationId);
      // Duplicates are removed before the new row is saved, so the bulk delete cannot remove the
      // row this call creates.
      int deleted = DbFacade.deleteSyncStates(session, destinationType, destinationId);
      logger.warn(logPrefix + "getOrCreateSyncState: deleted " + deleted + " SyncState");
    }
    SyncState result = new SyncState();
    result.setDestinationType(destinationType);
    result.setDestinationId(destinationId);
    session.save(result);
    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getOrCreateSyncState: created SyncState with unid=" + result.getUnid());
    syncState = result;
    // The unid is read after save, which assigns the identifier, so the tracker is open from here
    // on.
    syncStateUnid = result.getUnid();
    return true;
  }

  /**
   * @return true if this sync state has no elements
   * @throws IllegalStateException if this object is not open
   */
  public boolean isEmpty(@NonNull Session session) {
    checkOpen(session);

    // Joins through the "syncState" association; setMaxResults on a count projection still returns
    // a single row, and zero means empty.
    long objCount = ((Number) session
            .createCriteria(SyncStateElement.class)
            .createCriteria("syncState")
            .add(Restrictions.eq("unid", syncStateUnid))
            .setMaxResults(1)
            .setProjection(Projections.rowCount())
            .uniqueResult()).longValue();
    return objCount == 0;
  }

  private static final Map<Class<?>, Boolean> HAS_MAPPED_TAG = new ConcurrentHashMap<>();

  /**
   * Cached per class for the life of the JVM; the first session's metamodel decides the answer for
   * every later session.
   */
  private static boolean hasMappedTag(@NonNull Session session, @NonNull Class<?> domainClass) {
    return HAS_MAPPED_TAG.computeIfAbsent(domainClass, c -> {
      if (Taggable.class.isAssignableFrom(c)) {
        try {
          // getAttribute throws IllegalArgumentException when no "tag" attribute is mapped, which
          // is read as "no tag" rather than as an error.
          session.getSessionFactory().getMetamodel().entity(c).getAttribute("tag");
          return true;
        } catch (IllegalArgumentException e) {
          return false;
        }
      } else
        return false;
    });
  }

  /**
   * Object unid of the EVT sentinel element that holds the EVT cursor.
   */
  public static final int EVT_CURSOR_SENTINEL_OBJ_UNID = -1;

  /**
   * Queries at or above SLOW_QUERY_LOG_MILLIS are logged as warnings, faster ones only at debug;
   * exceptions from the query propagate without timing.
   */
  private <T> T timed(@NonNull String what, @NonNull SyncObjType objType, @NonNull Supplier<T> query) {
    long startMillis = System.currentTimeMillis();
    T result = query.get();
    long elapsedMillis = System.currentTimeMillis() - startMillis;
    if (elapsedMillis >= SLOW_QUERY_LOG_MILLIS)
      logger.warn(logPrefix + what + ": objType=" + objType + " took " + elapsedMillis + "ms");
    else if (logger.isDebugEnabled())
      logger.debug(logPrefix + what + ": objType=" + objType + " took " + elapsedMillis + "ms");
    return result;
  }

  /**
   * @return true if the object type may be filtered by account
   */
  public static boolean isAccountFilteredType(@NonNull SyncObjType objType) {
    return isAccountLinked(objType);
  }

  /**
   * @param destinationAccountUnid accountUnid in the destination, if applicable
   * @return true if the input change is possible to reach, taking into account its account unid
   */
  public static boolean canReach(@NonNull DbChange change, @CheckForNull Integer destinationAccountUnid) {
    // Changes that carry no account are always reachable; only carried accounts are checked.
    return !change.accountCarried || canReach(change.clazz, change.accountUnid, destinationAccountUnid);
  }

  /**
   * @param destinationAccountUnid accountUnid in the destination, if applicable
   * @return true if the object is possible to reach, taking into account its account unid
   */
  public static boolean canReach(
          @CheckForNull Class<?> clazz, @CheckForNull Integer objectAccountUnid,
          @CheckForNull Integer destinationAccountUnid
  ) {
    // No destination account or no class means no restriction applies, so the object counts as
    // reachable.
    if (destinationAccountUnid == null || clazz == null)
      return true;
    SyncObjType objType;
    try {
      objType = SyncObjType.forDomainClass(clazz);
    } catch (IllegalArgumentException e) {
      // not a recognized type. go for it
      return true;
    }

    if (!isAccountFilteredType(objType))
      return true;

    // A null object account never equals a non-null destination account, so such objects are
    // unreachable for account-filtered types.
    return destinationAccountUnid.equals(objectAccountUnid);
  }

  /**
   * @return whether the domain class of the input sync object type has an account or not
   */
  private static boolean isAccountLinked(@NonNull SyncObjType objType) {
    switch (objType) {
      case NODE:
      case SUPERVISION:
      case KEY_MAP:
        return false;
      default:
        return AccountLinked.class.isAssignableFrom(objType.domainClass);
    }
  }

  private static boolean hasDevPlatform(@NonNull SyncObjType objType) {
    return objType == SyncObjType.DEV;
  }

  private boolean filterByAccount(@NonNull SyncObjType objType) {
    if (accountUnid != null && isAccountLinked(objType))
      return true;
    return false;
  }

  private boolean filterByDevPlatform(@NonNull SyncObjType objType) {
    if (devPlatform != null && hasDevPlatform(objType))
      return true;
    return false;
  }

  private static boolean nullAccountMeansAllAccounts(@NonNull SyncObjType objType) {
    switch (objType) {
      case NODE:
      case SUPERVISION:
      case KEY_MAP:
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns either the empty string or a clause beginning with prefix; when both filters apply the
   * prefix is written once and both subclauses are joined with "and". Each subclause takes the
   * next position from variablePosition, so call order decides parameter numbering.
   */
  private String filterClause(
          @NonNull SyncObjType objType, String prefix, String variable, AtomicInteger variablePosition) {
    if (!filterByAccount(objType)) {
      if (!filterByDevPlatform(objType))
        return "";
      return devPlatformFilterClause(objType, prefix, variable, variablePosition);
    }
    if (!filterByDevPlatform(objType))
      return accountFilterClause(objType, prefix, variable, variablePosition);

    return prefix
            + accountFilterClause(objType, "", variable, variablePosition)
            + " and "
            + devPlatformFilterClause(objType, "", variable, variablePosition);
  }

  /**
   * For types where a null account means all accounts, rows with no account also match; for
   * example with accountUnid 7 and position 2 this gives "(o.account.unid is null or
   * o.account.unid=?2)".
   */
  private String accountFilterClause(
          @NonNull SyncObjType objType, String prefix, String variable, AtomicInteger variablePosition) {
    if (!filterByAccount(objType))
      return "";
    // Only NODE, SUPERVISION and KEY_MAP take this branch, but isAccountLinked is false for those
    // same types, so filterByAccount has already returned false for them above.
    if (nullAccountMeansAllAccounts(objType))
      return prefix + "(" +
              variable + ".account.unid is null"
              + " or " + variable + ".account.unid=?" + variablePosition.getAndIncrement() + ")";
    else
      return prefix + variable + ".account.unid=?" + variablePosition.getAndIncrement();
  }

  private String devPlatformFilterClause(
          @NonNull SyncObjType objType, String prefix, String variable, AtomicInteger variablePosition) {
    if (!filterByDevPlatform(objType))
      return "";
    // The platform is bound by its ordinal, so the column holds the enum position and reordering
    // DevPlatform constants changes what matches.
    return prefix + variable + ".devPlatform=?" + variablePosition.getAndIncrement();
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements for which the object in the z9 db has a newer
   * version than the one recorded in the sync state element.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_ToUpdate(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    checkOpen(session);

    // Positional parameters 0 and 1 are bound below, so filter parameters start at 2; filterClause
    // and the binding block after the query must use the same order (account first, then
    // platform).
    AtomicInteger variablePosition = new AtomicInteger(2);
    Query q = session.createQuery(
            String.format("" +
                            // for each sync state element
                            "select syncStateElement from %s as syncStateElement" +
                            // and for each existing object
                            ", %s as o" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose object has a newer version than the recorded one
                            " and o.unid = syncStateElement.objUnid" +
                            " and o.version > syncStateElement.objVersion" +
                            "%s",
                    SyncStateElement.class.getSimpleName(),
                    objType.domainClass.getSimpleName(),
                    filterClause(objType, " and ", "o", variablePosition)
            )
    )
            // sync state unid
            .setInteger(0, syncStateUnid)
            // object type
            .setInteger(1, objType.ordinal())
            ;
    // Must bind in the same order filterClause numbered them, account before platform, or the
    // values land on the wrong placeholders.
    int nextPosition = 2;
    if (filterByAccount(objType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(objType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToUpdate:" +
              " objType=" + objType
              + " syncStateUnid=" + syncStateUnid
              + " query: " + q.getQueryString());
    List list = timed("getSyncStateElements_ToUpdate", objType, q::list);
    List<SyncStateElement> result = fromSyncStateElementQueryResult(list, "getSyncStateElements_ToUpdate");
    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToUpdate:" +
              " objType=" + objType
              + " found " + result.size() + " elements to update");

    return result;
  }

  /**
   * <p>
   * Returns up to {@code maxResults} sync state elements of the main type having child elements of the linked type
   * whose objects in the z9 db have a newer version than the one recorded.
   * </p>
   *
   * @param session        hibernate session
   * @param mainObjType    parent object type
   * @param linkedObjType  child object type
   * @param maxResults     max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_ToUpdate_ByLinked_ToUpdate(
          @NonNull Session session, @NonNull SyncObjType mainObjType, @NonNull SyncObjType linkedObjType,
          int maxResults) {
    checkOpen(session);

    // Parameters 0 to 2 are fixed, so filter parameters start at 3; the linked type's filter is
    // numbered before the main type's, matching the format argument order.
    AtomicInteger variablePosition = new AtomicInteger(3);
    Query q = session.createQuery(
            String.format("" +
                            "from %s as r" +
                            " where r.unid in (" +
                            "select distinct(parent.unid)" +
                            // for each sync state element
                            " from %s as syncStateElement" +
                            // with its parent
                            ", %s as parent" +
                            // the linked object
                            ", %s as linkedObj" +
                            // and the parent object
                            ", %s as parentObj" +
                            " where syncStateElement.parent=parent.unid" +
                            " and syncStateElement.syncState.unid=?0" +
                            " and parent.objType=?1" +
                            " and syncStateElement.objType=?2" +
                            // whose linked object has a newer version than the recorded one
                            " and linkedObj.unid=syncStateElement.objUnid" +
                            " and linkedObj.version > syncStateElement.objVersion" +
                            " and parentObj.unid=parent.objUnid" +
                            // the query can be filtered by account
                            "%s" +
                            "%s" +
                            ")",
                    SyncStateElement.class.getSimpleName(),
                    SyncStateElement.class.getSimpleName(),
                    SyncStateElement.class.getSimpleName(),
                    linkedObjType.domainClass.getSimpleName(),
                    mainObjType.domainClass.getSimpleName(),
                    filterClause(linkedObjType, " and ", "linkedObj", variablePosition),
                    filterClause(mainObjType, " and ", "parentObj", variablePosition)
            )
    )
            // filter of parent
            .setInteger(0, syncStateUnid)
            .setInteger(1, mainObjType.ordinal())
            .setInteger(2, linkedObjType.ordinal())
            ;
    // Binding order must mirror the two filterClause calls above: linked account, linked platform,
    // main account, main platform.
    int nextPosition = 3;
    if (filterByAccount(linkedObjType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(linkedObjType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (filterByAccount(mainObjType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(mainObjType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToUpdate_ByLinked_ToUpdate: query: " + q);
    List list = timed("getSyncStateElements_ToUpdate_ByLinked_ToUpdate", mainObjType, q::list);
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_ToUpdate_ByLinked_ToUpdate");
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements for which the object in the z9 db does not exist.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_ToDelete(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    checkOpen(session);

    // Filter parameters follow the fixed parameters 0 and 1, inside the not-exists subquery.
    AtomicInteger variablePosition = new AtomicInteger(2);
    Query q = session.createQuery(
            String.format("" +
                            // for each sync state element
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose object is not found
                            " and not exists (select o.unid from %s as o where o.unid=syncStateElement.objUnid" +
                            // but the query can be filtered by account
                            "%s" +
                            ")",
                    SyncStateElement.class.getSimpleName(),
                    objType.domainClass.getSimpleName(),
                    filterClause(objType, " and ", "o", variablePosition)
            )
    )
            .setInteger(0, syncStateUnid)
            .setInteger(1, objType.ordinal())
            ;
    int nextPosition = 2;
    if (filterByAccount(objType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(objType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToDelete: query: " + q);
    List list = timed("getSyncStateElements_ToDelete", objType, q::list);
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_ToDelete");
  }

  /**
   * <p>
   * Returns up to {@code maxResults} objects of the given type in the z9 db for which there is no entry in the sync
   * state element table. Entries are sync state elements objects with no parent.</p>
   * <p>
   * The returned sync state elements are not persisted and have <i>objUnid</i> and <i>objType</i> set, plus
   * <i>objTag</i> when the type has a mapped tag.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_ToInsert(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    checkOpen(session);

    // Filter parameters follow the fixed parameters 0 and 1 and apply to the outer object, not to
    // the sync state subquery.
    AtomicInteger variablePosition = new AtomicInteger(2);
    // Decides the row shape: with a tag each row is an Object[] of unid and tag, otherwise a bare
    // Integer, which the loop below relies on.
    boolean selectTag = hasMappedTag(session, objType.domainClass);
    Query q = session.createQuery(
            String.format("" +
                            "select o.unid%s" +
                            " from %s as o" +
                            // an object that has no association in the sync state
                            " where not exists (select syncStateElement.unid" +
                            " from %s syncStateElement" +
                            " where syncStateElement.parent is null" +
                            " and syncStateElement.syncState.unid=?0" +
                            " and syncStateElement.objType=?1" +
                            " and syncStateElement.objUnid=o.unid)" +
                            // but the query can be filtered by account
                            "%s",
                    selectTag ? ", o.tag" : "",
                    objType.domainClass.getSimpleName(),
                    SyncStateElement.class.getSimpleName(),
                    filterClause(objType, " and ", "o", variablePosition)
            )
    )
            .setInteger(0, syncStateUnid)
            .setInteger(1, objType.ordinal())
            ;
    int nextPosition = 2;
    if (filterByAccount(objType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(objType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToInsert: query: " + q);
    List list = timed("getSyncStateElements_ToInsert", objType, q::list);
    List<SyncStateElement> result = new ArrayList<>();
    for (Object row : list) {
      SyncStateElement e = new SyncStateElement();
      e.setObjType(objType);
      if (selectTag) {
        Object[] columns = (Object[]) row;
        e.setObjUnid((Integer) columns[0]);
        e.setObjTag((String) columns[1]);
      } else
        e.setObjUnid((Integer) row);
      result.add(e);
      if (logger.isTraceEnabled())
        logger.trace(logPrefix + "getSyncStateElements_ToInsert: " + Logging.syncStateElementToString(e));
    }
    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_ToInsert result size: " + result.size());
    return result;
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements for which the object in the z9 db has not changed
   * since the last time it was sync'ed. This is obtained by comparing the version to the one stored in the sync
   * state element.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_NoChange(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    checkOpen(session);

    // Filter parameters follow the fixed parameters 0 and 1, as in the other version-comparison
    // queries.
    AtomicInteger variablePosition = new AtomicInteger(2);
    Query q = session.createQuery(
            String.format("" +
                            // for each sync state element
                            "select syncStateElement from %s as syncStateElement" +
                            // and for each existing object
                            ", %s as o" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose object has the recorded version
                            " and o.unid = syncStateElement.objUnid" +
                            " and o.version = syncStateElement.objVersion" +
                            "%s",
                    SyncStateElement.class.getSimpleName(),
                    objType.domainClass.getSimpleName(),
                    filterClause(objType, " and ", "o", variablePosition)
            )
    )
            // sync state unid
            .setInteger(0, syncStateUnid)
            // object type
            .setInteger(1, objType.ordinal())
            ;
    int nextPosition = 2;
    if (filterByAccount(objType)) {
      q.setInteger(nextPosition++, accountUnid);
    }
    if (filterByDevPlatform(objType)) {
      q.setInteger(nextPosition++, devPlatform.ordinal());
    }
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_NoChange: query: " + q);
    List list = q.list();
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_NoChange");
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements that have a remote tag.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_HavingRemoteTag(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    checkOpen(session);

    Query q = session.createQuery(
            String.format("" +
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose remote tag is not null
                            " and syncStateElement.remoteTag is not null",
                    SyncStateElement.class.getSimpleName()
            )
    )
            .setInteger(0, syncStateUnid)
            .setInteger(1, objType.ordinal())
            ;
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_HavingRemoteTag: query: " + q);
    List list = q.list();
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_HavingRemoteTag");
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements that match the given remote tag.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_MatchingRemoteTag(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults,
          @NonNull String remoteTag) {
    checkOpen(session);

    Query q = session.createQuery(
            String.format("" +
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose remote tag matches
                            " and syncStateElement.remoteTag=?2",
                    SyncStateElement.class.getSimpleName()
            )
    )
            .setInteger(0, syncStateUnid)
            .setInteger(1, objType.ordinal())
            .setString(2, remoteTag)
            ;
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_MatchingRemoteTag: query: " + q);
    List list = q.list();
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_MatchingRemoteTag");
  }

  /**
   * A single item variant of {@link #getSyncStateElements_MatchingRemoteTag} which logs a warning and returns the
   * first element if multiple rows are stored, instead of failing.
   */
  @CheckForNull
  public SyncStateElement getSyncStateElement_MatchingRemoteTag(
          @NonNull Session session, @NonNull SyncObjType objType, @NonNull String remoteTag) {
    List<SyncStateElement> list = getSyncStateElements_MatchingRemoteTag(session, objType, 0, remoteTag);
    if (list.isEmpty())
      return null;
    if (list.size() > 1)
      logger.warn(logPrefix + "getSyncStateElement_MatchingRemoteTag:"
              + " multiple SyncStateElement matching remoteTag: " + remoteTag);
    return list.get(0);
  }

  /**
   * <p>
   * Returns up to {@code maxResults} existing sync state elements that match the given objUnid.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_MatchingObjUnid(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults,
          int objUnid) {
    checkOpen(session);

    Query q = session.createQuery(
            String.format("" +
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1" +
                            // whose obj unid matches
                            " and syncStateElement.objUnid=?2",
                    SyncStateElement.class.getSimpleName()
            )
    )
            .setInteger(0, syncStateUnid)
            .setInteger(1, objType.ordinal())
            .setInteger(2, objUnid)
            ;
    if (maxResults > 0)
      q.setMaxResults(maxResults);

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_MatchingObjUnid: query: " + q);
    List list = q.list();
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_MatchingObjUnid");
  }

  /**
   * A single item variant of {@link #getSyncStateElements_MatchingObjUnid} which logs a warning and returns the
   * first element if multiple rows are stored, instead of failing.
   */
  @CheckForNull
  public SyncStateElement getSyncStateElement_MatchingObjUnid(
          @NonNull Session session, @NonNull SyncObjType objType, int objUnid) {
    List<SyncStateElement> list = getSyncStateElements_MatchingObjUnid(session, objType, 0, objUnid);
    if (list.isEmpty())
      return null;
    if (list.size() > 1)
      logger.warn(logPrefix + "getSyncStateElement_MatchingRemoteTag:"
              + " multiple SyncStateElement matching objUnid: " + objUnid);
    return list.get(0);
  }

  /**
   * <p>
   * Returns all existing sync state elements for the specified type.
   * </p>
   * <p>
   * Only primary sync state elements (no parent) are considered.</p>
   *
   * @param session hibernate session
   * @param objType object type
   * @throws IllegalStateException if this object is not open
   */
  @NonNull
  public List<SyncStateElement> getSyncStateElements_AllForType(
          @NonNull Session session, @NonNull SyncObjType objType) {
    checkOpen(session);

    Query q = session.createQuery(
            String.format("" +
                            // for each sync state element
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            // from the given sync state, of the given obj type
                            " and syncStateElement.syncState.unid=?0" +
                            " and objType=?1",
                    SyncStateElement.class.getSimpleName()
            )
    )
            // sync state unid
            .setInteger(0, syncStateUnid)
            // object type
            .setInteger(1, objType.ordinal())
            ;

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "getSyncStateElements_AllForType:"
              + " objType=" + objType
              + " query: " + q.getQueryString());
    List list = q.list();
    return fromSyncStateElementQueryResult(list, "getSyncStateElements_AllForType");
  }

  /**
   * @param remoteExtraPrefix prefix of remote extra data; must not contain LIKE wildcards
   * @param keepRemoteExtra   remote extra to preserve
   * @return count of deleted rows
   */
  public int deleteSyncStateElements_RemoteExtraPrefixExcept(
          @NonNull Session session, @NonNull String remoteExtraPrefix, @NonNull String keepRemoteExtra) {
    checkOpen(session);
    // '%' and '_' are rejected because the prefix is turned into a LIKE pattern by appending '%';
    // for example "dev:" matches "dev:1" but not "devx".
    if (remoteExtraPrefix.contains("%") || remoteExtraPrefix.contains("_"))
      throw new IllegalArgumentException("remoteExtraPrefix must not contain LIKE wildcards: " + remoteExtraPrefix);
    Query q = session.createQuery(
            String.format("" +
                            // for each sync state element for a given sync state
                            "from %s as syncStateElement" +
                            " where syncStateElement.parent is null" +
                            " and syncStateElement.syncState.unid=?0" +
                            // that has the given remoteExtra prefix
                            " and syncStateElement.remoteExtra like ?1" +
                            " and syncStateElement.remoteExtra <> ?2",
                    SyncStateElement.class.getSimpleName()
            )
    )
            .setInteger(0, syncStateUnid)
            .setString(1, remoteExtraPrefix + "%")
            .setString(2, keepRemoteExtra)
            ;

    if (logger.isTraceEnabled())
      logger.trace(logPrefix + "deleteSyncStateElements_RemoteExtraPrefixExcept: query: " + q.getQueryString());
    List list = q.list();
    int deleted = 0;
    // Rows are deleted one by one through the session, so cascades and session state stay
    // consistent, unlike a bulk delete.
    for (SyncStateElement e : fromSyncStateElementQueryResult(list, "deleteSyncStateElements_RemoteExtraPrefixExcept")) {
      session.delete(e);
      deleted++;
    }

    return deleted;
  }

  /**
   * <p>
   * Obtains the primary entry for the given {@link IntUnique}, if it exists.
   * </p>
   * <p>
   * Two different criteria need to be met in order to declare a <code>SyncStateElement</code> as primary for a given
   * object:</p>
   * <ul>
   * <li>parent is null</li>
   * <li>sync state is the specific tracked state (from {@code syncStateUnid})</li>
   * </ul>
   *
   * @param session hibernate session
   * @param o       object to get the primary sync state element for
   * @return the sync state element representing the object in the context of this sync state,
   * <code>null</code> if it does not exist
   */
  @CheckForNull
  public SyncStateElement getPrimarySyncStateElement(@NonNull Session session, @NonNull IntUnique o) {
    return getPrimarySyncStateElement(session, SyncObjType.forObject(o), o.getUnid());
  }

  /**
   * <p>
   * Obtains the primary entry for the given object type and unid, if it exists.
   * </p>
   * <p>
   * Two different criteria need to be met in order to declare a <code>SyncStateElement</code> as primary for a given
   * object:</p>
   * <ul>
   * <li>parent is null</li>
   * <li>sync state is the specific tracked state (from {@code syncStateUnid})</li>
   * </ul>
   * <p>
   * If several primary entries exist, they are all deleted and <code>null</code> is returned.</p>
   *
   * @param session hibernate session
   * @param objType object type of the object
   * @param objUnid object unid (it is assumed that it is unique per type)
   * @return the sync state element representing the object in the context of this sync state,
   * <code>null</code> if it does not exist
   */
  @CheckForNull
  public SyncStateElement getPrimarySyncStateElement(
          @NonNull Session session, @NonNull SyncObjType objType, @NonNull Integer objUnid) {
    checkOpen(session);

    Criteria c = session.createCriteria(SyncStateElement.class);
    c.add(Restrictions.eq("syncState.unid", syncStateUnid));
    c.add(Restrictions.eq("objType", objType));
    c.add(Restrictions.eq("objUnid", objUnid));
    c.add(Restrictions.isNull("parent"));

    try {
      // uniqueResult throws NonUniqueResultException on two or more rows, handled below by
      // removing all of them.
      SyncStateElement result = timed("getPrimarySyncStateElement", objType, () -> (SyncStateElement) c.uniqueResult());
      return result;
    } catch (NonUniqueResultException e) {
      logger.warn(logPrefix + "getPrimarySyncStateElement: multiple SyncStateElement found for"
              + " objType=" + objType
              + ", objUnid=" + objUnid
              + ": " + e);
      logger.warn(logPrefix + "getPrimarySyncStateElement: deleting all SyncStateElement"
              + " for syncStateUnid=" + syncStateUnid + ", objType=" + objType + ", objUnid=" + objUnid);
      int deleted = 0;
      // A fresh criteria is built because the first one has already been executed.
      Criteria c1 = session.createCriteria(SyncStateElement.class);
      c1.add(Restrictions.eq("syncState.unid", syncStateUnid));
      c1.add(Restrictions.eq("objType", objType));
      c1.add(Restrictions.eq("objUnid", objUnid));
      c1.add(Restrictions.isNull("parent"));
      @SuppressWarnings("unchecked") List<SyncStateElement> results = c1.list();
      for (SyncStateElement e1 : results) {
        logger.info("getPrimarySyncStateElement: Deleting SyncStateElement"
                + " syncStateUnid=" + syncStateUnid
                + " objType=" + objType
                + " objUnid=" + objUnid
        );
        session.delete(e1);
        deleted++;
      }
      logger.warn(logPrefix + "getPrimarySyncStateElement: deleted " + deleted + " SyncStateElement");
      // Null after deleting duplicates makes callers treat the object as absent, so an update
      // inserts a single fresh row.
      return null;
    }
  }

  /**
   * Obtains the primary entries for the given object unids, querying in batches of
   * {@link #PRIMARY_ELEMENTS_BATCH_SIZE} with flushing disabled.
   *
   * @param session  hibernate session
   * @param objType  object type of the objects
   * @param objUnids object unids
   * @return the primary sync state elements found
   */
  @NonNull
  public List<SyncStateElement> getPrimarySyncStateElements(
          @NonNull Session session, @NonNull SyncObjType objType, @NonNull Collection<Integer> objUnids) {
    checkOpen(session);

    List<SyncStateElement> result = new ArrayList<>();
    // An empty input returns at once, which also avoids building an IN clause with no values.
    if (objUnids.isEmpty())
      return result;

    FlushMode flushMode = session.getHibernateFlushMode();
    if (!flushMode.lessThan(FlushMode.AUTO) && DbFacade.transactionActive(session)) {
      session.flush();
    }
    // Flushing is switched to MANUAL so the batched reads below do not trigger auto-flushes;
    // pending changes were flushed just above only when the mode was AUTO or stricter and a
    // transaction is active, so the query still sees them.
    session.setHibernateFlushMode(FlushMode.MANUAL);
    try {
      // Copied into a list because subList needs indexed access and the input may be any
      // collection, such as a set.
      List<Integer> unids = new ArrayList<>(objUnids);
      // Batches keep each IN list at most PRIMARY_ELEMENTS_BATCH_SIZE long; for example 1200 unids
      // give three queries covering 0-499, 500-999 and 1000-1199.
      for (int from = 0; from < unids.size(); from += PRIMARY_ELEMENTS_BATCH_SIZE) {
        Criteria c = session.createCriteria(SyncStateElement.class);
        c.add(Restrictions.eq("syncState.unid", syncStateUnid));
        c.add(Restrictions.eq("objType", objType));
        c.add(Restrictions.in("objUnid", unids.subList(from, Math.min(from + PRIMARY_ELEMENTS_BATCH_SIZE, unids.size()))));
        c.add(Restrictions.isNull("parent"));

        List<SyncStateElement> batch = timed("getPrimarySyncStateElements", objType, c::list);
        result.addAll(batch);
      }
    } finally {
      // The caller's flush mode is always restored, even when a batch query throws.
      session.setHibernateFlushMode(flushMode);
    }

    return result;
  }

  /**
   * Convenience method, simply calls {@link #executeAll(org.hibernate.Session, java.util.Collection)}
   */
  public void execute(@NonNull Session session, @NonNull Set<SyncUpdateSpec> specs) {
    executeAll(session, specs);
  }

  /**
   * Convenience method, simply calls {@link #executeAll(org.hibernate.Session, java.util.Collection)}
   */
  public void execute(@NonNull Session session, @NonNull List<SyncUpdateSpec> specs) {
    executeAll(session, specs);
  }

  private void executeAll(@NonNull Session session, @NonNull Collection<SyncUpdateSpec> specs) {
    // With zero or one spec there is nothing to deduplicate and no flush-mode change is worth
    // making, so each spec runs directly.
    if (specs.size() < 2) {
      for (SyncUpdateSpec spec : specs)
        execute(session, spec);
      return;
    }

    // Flush once before going MANUAL so earlier pending changes reach the database before the spec
    // lookups, which would otherwise auto-flush on every query.
    FlushMode flushMode = session.getHibernateFlushMode();
    if (!flushMode.lessThan(FlushMode.AUTO) && DbFacade.transactionActive(session)) {
      session.flush();
    }
    session.setHibernateFlushMode(FlushMode.MANUAL);
    try {
      // only the last spec for each object is executed
      for (SyncUpdateSpec spec : lastSpecPerObject(specs))
        execute(session, spec);
    } finally {
      // Restores the caller's flush mode even if a spec fails; specs already executed stay pending
      // in the session.
      session.setHibernateFlushMode(flushMode);
    }
  }

  /**
   * Keeps only the last spec for each object (type and unid), ordered by the position of that last spec.
   */
  @NonNull
  static Collection<SyncUpdateSpec> lastSpecPerObject(@NonNull Collection<SyncUpdateSpec> specs) {
    // LinkedHashMap keyed by type and unid; the last spec for an object wins. For example specs
    // A1, B1, A2 give B1, A2, since A is re-inserted at the end.
    Map<Pair<SyncObjType, Integer>, SyncUpdateSpec> last = new LinkedHashMap<>();
    for (SyncUpdateSpec spec : specs) {
      final Pair<SyncObjType, Integer> key = Pair.of(spec.objType, spec.objUnid);
      // remove first so the entry moves to the end of the insertion order
      last.remove(key);

      // Without the remove above, put on an existing key would keep its first position and only
      // replace the value.
      last.put(key, spec);
    }
    return last.values();
  }

  /**
   * <p>
   * Applies to the sync state element table the effect described by the given spec.
   * </p>
   */
  public void execute(@NonNull Session session, @NonNull SyncUpdateSpec spec) {
    if (spec.syncType == SyncUpdateSpec.SyncType.DELETE)
      executeDelete(session, spec);
    else
      executeUpdate(session, spec);

  }

  private static void apply(SyncUpdateSpec spec, SyncStateElement e) {
    e.setObjType(spec.objType);
    e.setObjUnid(spec.objUnid);
    // the obj tag is only recorded for updates
    if (spec.syncType == SyncUpdateSpec.SyncType.UPDATE)
      e.setObjTag(spec.objTag);
    e.setObjVersion(spec.objVersion);
    e.setRemoteTag(spec.remoteTag);
    e.setRemoteExtra(spec.remoteExtra);
  }

  private void executeUpdate(@NonNull Session session, @NonNull SyncUpdateSpec spec) {
    checkOpen(session);
    if (spec.syncType != SyncUpdateSpec.SyncType.UPDATE)
      throw new IllegalArgumentException("" + spec.syncType);

    SyncStateElement e = getPrimarySyncStateElement(session, spec.objType, spec.objUnid);
    if (e == null) {
      // not present, insert
      e = new SyncStateElement();
      // syncState is set by checkOpen above, so the new row links to this tracker's state.
      e.setSyncState(syncState);
      apply(spec, e);

      if (spec.children != null && !spec.children.isEmpty()) {
        for (SyncUpdateSpec childSpec : spec.children) {
          SyncStateElement child = new SyncStateElement();
          child.setSyncState(syncState);
          apply(childSpec, child);
          e.getChildren().add(child);
          // Both sides of the parent link are set so the in-memory children collection and the
          // saved parent column agree.
          child.setParent(e);
        }
      }

      if (logger.isTraceEnabled())
        logger.trace(logPrefix + "executeUpdate: saving " +
                Logging.syncStateElementToString(e));
      try {
        // The parent is saved before its children so they reference a persisted parent.
        session.save(e);
        for (SyncStateElement child : e.getChildren())
          session.save(child);
      } catch (RuntimeException ex) {
        logger.warn(logPrefix + "executeUpdate: error saving " + Logging.syncStateElementToString(e)
                + ": " + ex);
        throw ex;
      }

    } else {

      apply(spec, e);

      // Existing children are dropped from the collection and replaced by new rows from the spec;
      // whether old child rows are removed depends on the mapping of the children collection.
      e.getChildren().clear();

      if (spec.children != null && !spec.children.isEmpty())
        for (SyncUpdateSpec childSpec : spec.children) {
          SyncStateElement child = new SyncStateElement();
          child.setSyncState(syncState);
          apply(childSpec, child);
          e.getChildren().add(child);
          child.setParent(e);
        }

      if (logger.isTraceEnabled())
        logger.trace(logPrefix + "executeUpdate: updating " + Logging.syncStateElementToString(e));
      try {
        // New children are saved before the parent update.
        for (SyncStateElement child : e.getChildren()) {
          session.save(child);
        }
        session.update(e);
      } catch (RuntimeException ex) {
        logger.warn(logPrefix + "executeUpdate: error updating " + Logging.syncStateElementToString(e)
                + ": " + ex);
        throw ex;
      }
    }
  }

  private void executeDelete(@NonNull Session session, @NonNull SyncUpdateSpec spec) {
    checkOpen(session);
    if (spec.syncType != SyncUpdateSpec.SyncType.DELETE)
      throw new IllegalArgumentException("" + spec.syncType);

    // A lookup that found duplicates has already deleted them and returned null, so this path then
    // does nothing more.
    SyncStateElement e = getPrimarySyncStateElement(session, spec.objType, spec.objUnid);
    if (e == null) {
      // not present, nothing to do
      if (logger.isTraceEnabled())
        logger.trace(logPrefix + String.format(
                "executeDelete: nothing to do, not found (objType=%s objUnid=%s)", spec.objType, spec.objUnid));
    } else {
      if (logger.isTraceEnabled())
        logger.trace(logPrefix + "executeDelete: deleting " + Logging.syncStateElementToString(e));
      session.delete(e);
    }
  }

  /**
   * <p>
   * Obtains the sync state elements to insert, update and delete in order to bring the destination up to date with
   * the z9 database.
   * </p>
   * <p>
   * Inserts come first, then updates, then deletes; each query is limited to what is left of {@code maxResults}
   * once the previous ones returned elements.</p>
   *
   * @param session    hibernate session
   * @param objType    object type
   * @param maxResults max number of elements to return. Non-positive values fetch all.
   * @throws IllegalStateException if this object is not open
   */
  public Map<SyncActionType, List<SyncStateElement>> getSyncStateElements_ToProcess(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    // Every action type is always present, possibly with an empty list, so callers need no null
    // checks.
    Map<SyncActionType, List<SyncStateElement>> result = new HashMap<>();
    // every action type is present in the result
    result.put(SyncActionType.INSERT, new ArrayList<>());
    result.put(SyncActionType.UPDATE, new ArrayList<>());
    result.put(SyncActionType.DELETE, new ArrayList<>());

    // new objects to insert take precedence over the others
    List<SyncStateElement> toInsert = getSyncStateElements_ToInsert(session, objType, maxResults);
    result.put(SyncActionType.INSERT, toInsert);
    if (logger.isDebugEnabled() && !toInsert.isEmpty())
      logger.debug("getSyncStateElements_ToProcess: objType=" + objType
              + " toInsert=" + toInsert.size()
              + " elements: " + toInsert);

    // see if we need more elements and proceed
    if (maxResults > 0 && !toInsert.isEmpty()) {
      if (toInsert.size() >= maxResults)
        return result;
      maxResults -= toInsert.size();
    }

    // changed objects to update come next
    List<SyncStateElement> toUpdate = getSyncStateElements_ToUpdate(session, objType, maxResults);
    result.put(SyncActionType.UPDATE, toUpdate);
    if (logger.isDebugEnabled() && !toUpdate.isEmpty())
      logger.debug("getSyncStateElements_ToProcess: objType=" + objType
              + " toUpdate=" + toUpdate.size()
              + " elements: " + toUpdate);

    // Once the budget is used up, later queries are skipped and their lists stay empty.
    if (maxResults > 0 && !toUpdate.isEmpty()) {
      if (toUpdate.size() >= maxResults)
        return result;
      maxResults -= toUpdate.size();
    }

    // and last priority, deleted objects
    List<SyncStateElement> toDelete = getSyncStateElements_ToDelete(session, objType, maxResults);
    result.put(SyncActionType.DELETE, toDelete);
    if (logger.isDebugEnabled() && !toDelete.isEmpty())
      logger.debug("getSyncStateElements_ToProcess: objType=" + objType
              + " toDelete=" + toDelete.size()
              + " elements: " + toDelete);

    return result;
  }

  public Map<SyncActionType, List<SyncStateElement>> getSyncStateElements_ToProcess_WithLinked(
          @NonNull Session session, @NonNull SyncObjType objType, @NonNull SyncObjType linkedObjType,
          int maxResults) {
    return getSyncStateElements_ToProcess_WithLinked(
            session, objType, Collections.singleton(linkedObjType), maxResults
    );
  }

  public Map<SyncActionType, List<SyncStateElement>> getSyncStateElements_ToProcess_WithLinked(
          @NonNull Session session, @NonNull SyncObjType objType, @NonNull Set<SyncObjType> linkedObjTypes,
          int maxResults) {
    // Each query gets the full maxResults, so the combined result can exceed it; no precedence is
    // applied here, unlike the single-type variant.
    Map<SyncActionType, List<SyncStateElement>> result = new HashMap<>();

    result.put(SyncActionType.INSERT, getSyncStateElements_ToInsert(session, objType, maxResults));
    result.put(SyncActionType.DELETE, getSyncStateElements_ToDelete(session, objType, maxResults));

    // map by unid to eliminate dupes
    SortedMap<Integer, SyncStateElement> updates = new TreeMap<>();

    List<SyncStateElement> elements = getSyncStateElements_ToUpdate(session, objType, maxResults);
    for (SyncStateElement sse : elements)
      updates.put(sse.getObjUnid(), sse);

    // if there was a change in a linked element then the parent has to be updated too
    for (SyncObjType linkedObjType : linkedObjTypes) {
      List<SyncStateElement> childelements = getSyncStateElements_ToUpdate_ByLinked_ToUpdate(
              session, objType, linkedObjType, maxResults
      );
      for (SyncStateElement sse : childelements)
        updates.put(sse.getObjUnid(), sse);
    }

    result.put(SyncActionType.UPDATE, new ArrayList<>(updates.values()));

    return result;
  }

  /**
   * Obtains {@link SyncStateElement}s of the specified object type in any state, sorted by action type (insert, update,
   * delete, no change). No additional processing is involved.
   */
  public Map<SyncActionType, List<SyncStateElement>> getSyncStateElements_All(
          @NonNull Session session, @NonNull SyncObjType objType, int maxResults) {
    Map<SyncActionType, List<SyncStateElement>> result = getSyncStateElements_ToProcess(session, objType, maxResults);

    // NO_CHANGE gets the full maxResults, independent of what the other actions used.
    result.put(SyncActionType.NO_CHANGE,
            getSyncStateElements_NoChange(session, objType, maxResults));

    return result;
  }

  /**
   * @param list      query result rows, either sync state elements or arrays containing them
   * @param logMethod used in log messages to indicate which public method was called
   * @return the sync state elements found in the rows
   */
  @NonNull
  private List<SyncStateElement> fromSyncStateElementQueryResult(
          @NonNull List list, @NonNull String logMethod) {
    List<SyncStateElement> result = new ArrayList<>();
    int listSize = list.size();
    if (logger.isTraceEnabled())
      logger.trace(logPrefix + logMethod + " result size: " + listSize);
    for (int i = 0; i < listSize; i++) {
      Object o = list.get(i);
      // Rows may be Object[] when the query selects several entities; only SyncStateElement
      // members are kept and other values are logged at trace.
      if (o instanceof Object[]) {
        Object[] array = (Object[]) list.get(i);
        if (logger.isTraceEnabled())
          logger.trace(logPrefix + logMethod + "(" + i + "): array of length " + array.length);
        for (int j = 0; j < array.length; j++) {
          Object e = array[j];
          if (e instanceof SyncStateElement) {
            if (logger.isTraceEnabled())
              logger.trace(logPrefix + logMethod + "(" + i + ")[" + j + "]: " +
                      Logging.syncStateElementToString((SyncStateElement) e));
            result.add((SyncStateElement) e);
          } else if (logger.isTraceEnabled())
            logger.trace(logPrefix + logMethod + "(" + i + ")[" + j + "]: " + e);
        }
      } else if (o instanceof SyncStateElement) {
        if (logger.isTraceEnabled())
          logger.trace(logPrefix + logMethod + "(" + i + "): " +
                  Logging.syncStateElementToString((SyncStateElement) o));
        result.add((SyncStateElement) o);
      } else {
        // Unexpected row types are logged and skipped rather than thrown.
        logger.warn(logPrefix + logMethod + "(" + i + "): " + o);
      }
    }

    return result;
  }

  /**
   * @return true if the sync object satisfies the conditions imposed by execution parameters, such as account or
   * platform
   */
  public boolean passesFilters(@NonNull Object o) {
    SyncObjType syncObjType = SyncObjType.forObject(o);
    // The cast is safe here because forObject returned DEV; the platform is compared by identity,
    // as enum constants.
    if (syncObjType == SyncObjType.DEV && filterByDevPlatform(SyncObjType.DEV)) {
      Dev dev = (Dev) o;
      if (dev.getDevPlatform() != devPlatform)
        return false;
    }
    if (filterByAccount(syncObjType)) {
      AccountLinked accountLinked = (AccountLinked) o;
      // An object with no account never passes when an account filter is active.
      if (accountLinked.getAccount() == null
              || !NullSafe.equals(accountLinked.getAccount().getUnid(), accountUnid))
        return false;
    }

    return true;
  }

  /**
   * A convenience frontend to access the EVT cursor in the common case.
   *
   * @return the evt cursor managed by this state tracker; null if not set or malformed
   */
  @CheckForNull
  public Long getEvtCursor(@NonNull Session session) {
    // The sentinel is an EVT element with objUnid -1 whose objTag holds the cursor as decimal
    // text.
    String objTag = getSentinelValue(session, EVT_CURSOR_SENTINEL_OBJ_UNID);
    if (objTag == null)
      return null;

    try {
      return Long.valueOf(objTag);
    } catch (NumberFormatException x) {
      logger.warn(logPrefix + "getEvtCursor: malformed objTag on EVT sentinel: '" + objTag + "'");
      return null;
    }
  }

  /**
   * A convenience frontend to access the EVT cursor in the common case.
   */
  public void setEvtCursor(@NonNull Session session, long evtUnid) {
    setSentinelValue(session, EVT_CURSOR_SENTINEL_OBJ_UNID, Long.toString(evtUnid));
  }

  /**
   * Wrapper over {@link #getSyncStateElement_MatchingObjUnid}, dispatched from {@link #getEvtCursor}
   * but sparingly useful elsewhere.
   */
  @CheckForNull
  public String getSentinelValue(@NonNull Session session, int sentinelObjUnid) {
    SyncStateElement e = getSyncStateElement_MatchingObjUnid(session, SyncObjType.EVT, sentinelObjUnid);
    return e == null ? null : e.getObjTag();
  }

  /**
   * A convenience frontend to setting the sentinel value in certain cases. NB: Uses the EVT sync object type.
   * If needed for another type this is subject to generalization.
   */
  public void setSentinelValue(@NonNull Session session, int sentinelObjUnid, @NonNull String value) {
    // Goes through execute, so the sentinel row is inserted if missing or overwritten in place,
    // and duplicate sentinels are removed by the lookup.
    SyncUpdateSpec spec = SyncUpdateSpec.buildUpdate(SyncObjType.EVT, sentinelObjUnid, value, null, null, null);
    execute(session, spec);
  }
}
