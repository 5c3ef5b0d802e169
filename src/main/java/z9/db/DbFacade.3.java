package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.DevAspectStateDeltaResult;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtVideoClipRef;
import z9.om.video.VideoClip;
import z9.util.Logging;
import z9.util.Strings;
import z9.xml.DevRef;

/**
 * Entry point for reading, creating, changing and clearing device state records and aspect states
 * through Hibernate sessions.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
   private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
   /**
    * logger
    */
   @NonNull
   private Logger logger;

   // null: the db time is taken from the hardware time
   public static final DateTime DB_TIME_SAME_AS_HW_TIME = null;

   /**
    * @param videoClip video clip
    * @return new EvtVideoClipRef(videoClip), or null if videoClip is null
    */
   public static EvtVideoClipRef buildEvtVideoClipRef(final VideoClip videoClip) {
      if (videoClip == null)
         return null;

      return new EvtVideoClipRef(videoClip);
   }

   /**
    * Adds every physical descendant, loaded through object navigation, into result. A set member
    * is not skipped, so a parent cycle would recurse without end.
    */
   private static void getAllPhysicalDescendantsRecursive(@NonNull final Dev dev, @NonNull final Set<Dev> result) {
      result.addAll(dev.getPhysicalChildren());
      for (final Dev child : dev.getPhysicalChildren()) {
         getAllPhysicalDescendantsRecursive(child, result);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return map of unid to dev type of all physical descendants of the dev
    */
   @NonNull
   public static Map<Integer, DevType> getAllPhysicalDescendantDevTypes(@NonNull final Session session, final int devUnid) {
      // TreeMap keeps the result sorted by unid, so callers iterate descendants in a fixed order.
      final Map<Integer, DevType> result = new TreeMap<>();

      Set<Integer> parentUnids = Collections.singleton(devUnid);
      while (!parentUnids.isEmpty()) {
         final Set<Integer> childUnids = new TreeSet<>();

         final Iterator<Integer> i = parentUnids.iterator();
         while (i.hasNext()) {
            final Set<Integer> batch = new TreeSet<>();
            // Parents are queried in batches of at most 2000 so the IN list stays bounded; 4500
            // parents on one level take three queries of 2000, 2000 and 500.
            while (batch.size() < 2000 && i.hasNext()) {
               batch.add(i.next());
            }

            final org.hibernate.Query query = session.createQuery("select d.unid, d.devType from " + Dev.class.getSimpleName() + " as d where d.physicalParent.unid in (:parentUnids)");
            // Manual flush mode stops the query from flushing pending changes in the session
            // before it reads.
            query.setHibernateFlushMode(FlushMode.MANUAL);
            query.setParameterList("parentUnids", batch);
            @SuppressWarnings("unchecked") final List<Object[]> rows = query.list();
            for (final Object[] row : rows) {
               final Integer childUnid = (Integer)row[0];
               // The start dev and every unid already recorded are skipped, so a unid is expanded
               // only once and a parent cycle cannot loop forever. Each row is a pair of unid and
               // DevType, in that order.
               if (childUnid != devUnid && !result.containsKey(childUnid)) {
                  result.put(childUnid, (DevType)row[1]);
                  childUnids.add(childUnid);
               }
            }
         }

         // Breadth-first by level: the next round queries only the children found in this round,
         // and the loop ends once a level finds no new children.
         parentUnids = childUnids;
      }

      return result;
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @return the DevStateRecord for the given dev, if it already exists, otherwise null
    */
   @CheckForNull
   public DevStateRecord getOrCreateDevStateRecord(@NonNull final Session session, @NonNull final Dev dev) {
      final DevStateRecord devStateRecord = getDevStateRecord(session, dev);
      if (devStateRecord == null) {
         logger.warn(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", not creating");
         return null;
      }

      return devStateRecord;
   }

   /**
    * NOTE: a newly created DevStateRecord is not saved, it is up to caller to save the new object<br>
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return the DevStateRecord for the given dev, if it already exists, otherwise a new DevStateRecord
    */
   @NonNull
   public DevStateRecord getOrCreateDevStateRecord(@NonNull final Session session, final int devUnid) {
      DevStateRecord devStateRecord = getDevStateRecord(session, devUnid);
      if (devStateRecord == null) {
         devStateRecord = new DevStateRecord();
         final Dev dev = (Dev)session.load(Dev.class, devUnid);
         if (logger.isDebugEnabled())
            logger.debug(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", creating");
         devStateRecord.setDev(dev);
      }

      return devStateRecord;
   }

   /**
    * NOTE: newly created DevStateRecords are not saved, it is up to caller to save the new objects<br>
    * @param session The Hibernate session to use.
    * @param devs devs
    * @return a map of dev unid to its existing DevStateRecord, or to a new DevStateRecord if none existed
    */
   @NonNull
   public Map<Integer, DevStateRecord> getOrCreateDevStateRecords(@NonNull final Session session, @NonNull final Collection<Dev> devs) {
      final Map<Integer, DevStateRecord> devStateRecords = getDevStateRecords(session, unidSet(devs));

      for (final Dev dev : devs) {
         DevStateRecord devStateRecord = devStateRecords.get(dev.getUnid());
         if (devStateRecord == null) {
            devStateRecord = new DevStateRecord();
            devStateRecord.setDev(dev);
            if (logger.isDebugEnabled())
               logger.debug(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", creating");
            devStateRecords.put(dev.getUnid(), devStateRecord);
         }
      }

      return devStateRecords;
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @return the DevStateRecord for the given dev, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, @NonNull final Dev dev) {
      if (dev.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(dev) + "getDevStateRecord: null Dev unid, returning null");
         return null;
      }

      return getDevStateRecord(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devRef EvtDevRef
    * @return the DevStateRecord for the given dev, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, @NonNull final EvtDevRef devRef) {
      if (devRef.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(devRef) + "getDevStateRecord: null EvtDevRef unid, returning null");
         return null;
      }

      return getDevStateRecord(session, devRef.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return the DevStateRecord for the given dev with the highest unid, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, final int devUnid) {
      final List<?> matchingDevStateRecords = session.createQuery(
            "from " + DevStateRecord.class.getSimpleName() +
            " as devStateRecord where devStateRecord.dev.unid =?0 order by unid asc")
            .setInteger(0, devUnid)
            .list();
      if (matchingDevStateRecords.size() > 1)
         staticLogger.warn("multiple " + DevStateRecord.class.getSimpleName() + "(" + matchingDevStateRecords.size() + ") found for dev unid: " + devUnid + ", returning the one with the highest unid");
      // The list is sorted by unid ascending, so the last element is the record with the highest
      // unid.
      if (!matchingDevStateRecords.isEmpty())
         return (DevStateRecord)matchingDevStateRecords.get(matchingDevStateRecords.size() - 1);
      else
         return null;
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unid
    * @return a map of dev unid to its DevStateRecord, devs without a DevStateRecord have no entry
    */
   @NonNull
   public Map<Integer, DevStateRecord> getDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      // The map is mutable; the methods that get or create records add new entries to it.
      final Map<Integer, DevStateRecord> result = new HashMap<>();

      if (devUnids.isEmpty())
         return result;

      // Sets of up to 2000 unids are queried directly; larger sets are split into TreeSet batches
      // of at most 2000. Results from every batch go into the same map.
      if (devUnids.size() > 2000) {
         final Iterator<Integer> i = devUnids.iterator();
         // Each batch holds at most 2000 unids so one IN list stays bounded; the shared iterator
         // continues where the last batch stopped, and the loop ends on the first empty batch.
         // Example: 4500 unids give batches of 2000, 2000 and 500.
         while (true) {
            final Set<Integer> batch = new TreeSet<>();
            while (batch.size() < 2000 && i.hasNext()) {
               batch.add(i.next());
            }
            if (batch.isEmpty())
               break;

            getDevStateRecords_Batch(session, batch, result);
         }
      }
      else
         getDevStateRecords_Batch(session, devUnids, result);

      return result;
   }

   private void getDevStateRecords_Batch(@NonNull final Session session, @NonNull final Set<Integer> devUnids, final Map<Integer, DevStateRecord> result) {
      if (devUnids.isEmpty())
         return;

      // The distinct select with a fetch join loads each record together with its aspect states in
      // one query. The hint keeps distinct out of the SQL, and the duplicate rows caused by the
      // join are folded together in memory.
      @SuppressWarnings("unchecked") final List<DevStateRecord> matchingDevStateRecords = session.createQuery(
            "select distinct devStateRecord from " + DevStateRecord.class.getSimpleName() +
            " as devStateRecord left join fetch devStateRecord.devState.devAspectStates where devStateRecord.dev.unid in (:devUnids) order by devStateRecord.unid asc")
            .setParameterList("devUnids", devUnids)
            .setHint("hibernate.query.passDistinctThrough", false)
            .list();
      // Rows arrive in ascending DevStateRecord unid, so when a dev has several records a later
      // put replaces an earlier one and the highest unid is kept, the same rule as the single-dev
      // lookup.
      for (final DevStateRecord r : matchingDevStateRecords) {
         final Integer devUnid = r.getDev().getUnid();
         if (result.containsKey(devUnid))
            staticLogger.warn("multiple " + DevStateRecord.class.getSimpleName() + " found for dev unid: " + devUnid + ", returning the one with the highest unid");

         result.put(r.getDev().getUnid(), r);
      }
   }

   /**
    * @param devStateRecord dev state record containing dev aspect state
    * @param devAspect dev aspect
    * @return the DevAspectState for the given devAspect, if it already exists, otherwise a newly created one,
    *         or null if the missing devAspect is PRIMARY
    */
   @CheckForNull
   public static DevAspectState getOrCreateDevAspectState(@NonNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      DevAspectState devAspectState = getDevAspectState(devStateRecord, devAspect);
      if (devAspectState != null)
         return devAspectState;

      // a missing primary devAspect state is not created here
      if (devAspect == DevAspect.PRIMARY) {
         staticLogger.warn(Logging.logPrefix(devStateRecord) + "getOrCreateDevAspectState: " + devAspect + " devAspect does not exist for dev " + new DevRef(devStateRecord.getDev()) +
               ", not creating it");
         return null;
      }

      devAspectState = new DevAspectState();
      devAspectState.setDevAspect(devAspect);
      devAspectState.setDevStateRecord(devStateRecord);
      // The new state is added to the record's aspect map right away, so a later lookup in the
      // same record returns this object and does not create a second one.
      devStateRecord.getDevState().getDevAspectStates().put(devAspect, devAspectState);
      return devAspectState;
   }

   /**
    * @param devStateRecord dev state record containing dev aspect state
    * @param devAspect dev aspect
    * @return the DevAspectState for the given devAspect, if it already exists, otherwise a newly created one
    */
   @NonNull
   public static DevAspectState getOrCreateDevAspectState_AlwaysCreateIfMissing(@NonNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      DevAspectState devAspectState = getDevAspectState(devStateRecord, devAspect);
      if (devAspectState != null)
         return devAspectState;

      // a missing primary devAspect state is unexpected, warn before creating it
      if (devAspect == DevAspect.PRIMARY) {
         staticLogger.warn(Logging.logPrefix(devStateRecord) + "getOrCreateDevAspectState: " + devAspect + " devAspect does not exist for dev " + new DevRef(devStateRecord.getDev()) +
               ", creating it");
      }

      devAspectState = new DevAspectState();
      devAspectState.setDevAspect(devAspect);
      devAspectState.setDevStateRecord(devStateRecord);
      devStateRecord.getDevState().getDevAspectStates().put(devAspect, devAspectState);
      return devAspectState;
   }

   /**
    * @param devStateRecord DevStateRecord
    * @return DevAspectState for PRIMARY devAspect or null if devStateRecord is null or has no such state
    */
   @CheckForNull
   public static DevAspectState getDevAspectState(@CheckForNull final DevStateRecord devStateRecord) {
      return getDevAspectState(devStateRecord, DevAspect.PRIMARY);
   }

   /**
    * @param devStateRecord DevStateRecord
    * @param devAspect devAspect
    * @return DevAspectState for given devAspect or null if no devAspectState exists for the given devAspect
    */
   @CheckForNull
   public static DevAspectState getDevAspectState(@CheckForNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      if (devStateRecord == null)
         return null;
      return devStateRecord.getDevState().getDevAspectStates().get(devAspect);
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, @NonNull final Dev dev, @NonNull final DevAspect devAspect, @CheckForNull final DevAspectState nullResult) {
      if (dev.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(dev) + "getDevStateRecord: null Dev unid, returning null");
         return nullResult;
      }

      return getDevAspectState(session, dev.getUnid(), devAspect, nullResult);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devRef EvtDevRef
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, @NonNull final EvtDevRef devRef, @NonNull final DevAspect devAspect, @CheckForNull final DevAspectState nullResult) {
      if (devRef.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(devRef) + "getDevStateRecord: null EvtDevRef unid, returning null");
         return nullResult;
      }

      return getDevAspectState(session, devRef.getUnid(), devAspect, nullResult);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, final int devUnid, @NonNull final DevAspect devAspect, final DevAspectState nullResult) {
      final DevStateRecord r = getDevStateRecord(session, devUnid);
      if (r == null)
         return nullResult;

      final DevAspectState result = getDevAspectState(r, devAspect);
      if (result == null)
         return nullResult;

      return result;
   }

   /**
    * save or update DevStateRecord, stamping all its dev aspect states with the given times
    * @param logPrefix log prefix
    * @param session The Hibernate session to use.
    * @param hwDateTime dev hardware event time
    * @param dbDateTime db time
    * @param devStateRecord dev state to save
    */
   public void saveOrUpdateDevStateRecord(final String logPrefix, final Session session, final DateTime hwDateTime, final DateTime dbDateTime, final DevStateRecord devStateRecord) {
      // Every aspect state in the record is stamped, including ones the current deltas did not
      // touch.
      for (final DevAspectState devAspectState : devStateRecord.getDevState().getDevAspectStates().values()) {
         devAspectState.setHwDateTime(hwDateTime);
         // DB_TIME_SAME_AS_HW_TIME is null, so this identity test means that a null dbDateTime
         // takes the hardware time.
         devAspectState.setDbDateTime(dbDateTime == DB_TIME_SAME_AS_HW_TIME ? hwDateTime : dbDateTime);
      }
      session.saveOrUpdate(devStateRecord);
      if (logger.isTraceEnabled())
         logger.trace(logPrefix + "DevStateRecord: " + Logging.devStateRecordToString(devStateRecord));
   }

   /**
    * @param logPrefix log prefix
    * @param devUnid dev unid
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final int devUnid, @NonNull final DevAspectStateDelta... deltas) {
      final DateTime now = new DateTime();
      return changeDevAspectState(logPrefix, devUnid, now, DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   /**
    * @param logPrefix log prefix
    * @param devUnid dev unid
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final int devUnid, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Session session = openSession();
      try {
         beginTransactionIfNotActive(session);
         final Set<DevAspectStateDelta> changed = changeDevAspectState(logPrefix, session, devUnid, hwDateTime, dbDateTime, forceChanged, deltas);
         // Nothing is committed when no delta changed anything. The session is closed in every
         // case.
         if (!changed.isEmpty())
            flushAndCommit(session);
         return changed;
      }
      finally {
         closeSession(session);
      }
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param devUnid dev unid
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final int devUnid, @NonNull final DevAspectStateDelta... deltas) {
      return changeDevAspectState(logPrefix, session, devUnid, new DateTime(), DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param devUnid dev unid
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final int devUnid, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Dev dev = (Dev)session.get(Dev.class, devUnid);
      if (dev == null) {
         if (logger.isDebugEnabled())
            logger.debug(logPrefix + "changeDevAspectState: Dev does not exist with unid " + devUnid);
         return new HashSet<>();
      }

      final Set<DevAspectStateDelta> changed = changeDevAspectState(logPrefix, session, dev, hwDateTime, dbDateTime, forceChanged, deltas);
      return changed;
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param dev dev
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final Dev dev, @NonNull final DevAspectStateDelta... deltas) {
      final DateTime now = new DateTime();
      return changeDevAspectState(logPrefix, session, dev, now, DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   public static boolean containsDevAspectStateDeltaOfClass(final Set<DevAspectStateDelta> deltas, final Class<? extends DevAspectStateDelta> deltaClass) {
      for (final DevAspectStateDelta d : deltas) {
         if (deltaClass.isAssignableFrom(d.getClass()))
            return true;
      }
      return false;
   }

   /**
    * @param devType devType
    * @return true if the dev with dev type should have cascaded offline state
    */
   static boolean cascadedOfflineStateOffline(@CheckForNull final DevType devType) {
      // A null type is never marked offline, so such a descendant has its state cleared.
      if (devType == null)
         return false;

      switch(devType) {
         case IO_CONTROLLER:
         case DOOR:
         case CONTROLLED_AREA:
            return true;
         default:
            return false;
      }
   }

   /**
    * @param dev dev
    * @return true if offline state should be cascaded to the dev's children
    */
   static boolean cascadeOfflineToChildren(@NonNull final Dev dev) {
      return dev.getDevMod() != DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION;
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param dev dev
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final Dev dev, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Set<DevAspectStateDelta> changed = new HashSet<>();
      // This overload does not create a missing record; it returns null, and then no delta is
      // applied.
      final DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, dev);
      if (devStateRecord == null) {
         logger.warn(logPrefix + "changeDevAspectState: DevStateRecord does not exist for " + new DevRef(dev) + ", not changing any state");
         return changed;
      }

      final List<EvtBuilder> evtBuilders = new ArrayList<>();
      final Map<EvtBuilder, DevAspect> evtBuilderToDevAspect = new HashMap<>();
      boolean cascadeOffline = false;
      for (final DevAspectStateDelta delta : deltas) {
         if (delta == null)
            continue;

         // Null from here means a missing PRIMARY state, which is not created, so that delta is
         // skipped.
         final DevAspectState devAspectState = getOrCreateDevAspectState(devStateRecord, delta.getDevAspect());
         if (devAspectState == null)
            continue;

         // A state with no unid has not been saved yet. The delta counts as changed so the new
         // state gets persisted even when apply reports no change.
         if (devAspectState.getUnid() == null)
            changed.add(delta);

         // The state is read before apply, so the cascade can test for a real ONLINE to OFFLINE
         // change.
         final CommState commStateBefore = devAspectState.getFreshCommState();

         final DevAspectStateDeltaResult deltaResult = delta.apply(devAspectState);
         if (deltaResult.changed || forceChanged) {
            changed.add(delta);
            // The builder is recorded only when the delta counts as changed and also asks for an
            // event. Events are saved after the record and any cascade.
            if (deltaResult.evt && delta.getEvtBuilder() != null) {
               evtBuilders.add(delta.getEvtBuilder());
               evtBuilderToDevAspect.put(delta.getEvtBuilder(), delta.getDevAspect());
            }
            // The offline cascade starts only on an ONLINE to OFFLINE change, and never for the
            // device mod that cascadeOfflineToChildren excludes.
            if (delta instanceof CommStateDelta && delta.getNewValue() == CommState.OFFLINE && commStateBefore == CommState.ONLINE && cascadeOfflineToChildren(dev))
               cascadeOffline = true;
         }
      }

      if (!changed.isEmpty()) {
         // A transaction is needed before saving because callers may pass a session that has none
         // open.
         beginTransactionIfNotActive(session); // ensure there is a transaction before saving
         saveOrUpdateDevStateRecord(logPrefix, session, hwDateTime, dbDateTime, devStateRecord);

         if (cascadeOffline) {
            final Set<Integer> clearDevStateDevUnids = new HashSet<>();
            final Set<Integer> setOfflineDevStateDevUnids = new HashSet<>();
            // Descendant types that cascadedOfflineStateOffline accepts are marked offline; the
            // state of every other descendant is cleared.
            for (final Map.Entry<Integer, DevType> descendant : getAllPhysicalDescendantDevTypes(session, dev.getUnid()).entrySet()) {
               if (cascadedOfflineStateOffline(descendant.getValue()))
                  setOfflineDevStateDevUnids.add(descendant.getKey());
               else
                  clearDevStateDevUnids.add(descendant.getKey());
            }

            if (logger.isTraceEnabled())
               logger.trace(logPrefix + String.format("Cascading CommState.OFFLINE from %s to clear physical descendants: %s", new DevRef(dev), Strings.collectionToString(clearDevStateDevUnids)));
            clearDevStateRecords(session, clearDevStateDevUnids);
            setOfflineDevStateRecords(session, setOfflineDevStateDevUnids);
         }

         for (final EvtBuilder evtBuilder : evtBuilders) {
            // An event's db time follows the same null rule as the record's aspect states.
            saveEvt(logPrefix, session, evtBuilder.hwDateTime(hwDateTime).dbDateTime(dbDateTime == DB_TIME_SAME_AS_HW_TIME ? hwDateTime : dbDateTime).dev(dev).devAspect(evtBuilderToDevAspect.get(evtBuilder)));
         }
      }

      return changed;
   }

   /**
    * @param devUnids set of dev unids
    */
   public void clearDevStateRecords(final Set<Integer> devUnids) {
      // An empty set returns before a session is opened.
      if (devUnids.isEmpty())
         return;

      final Session session = openSession();
      try {
         beginTransactionIfNotActive(session);
         clearDevStateRecords(session, devUnids);
         flushAndCommit(session);
      }
      finally {
         closeSession(session);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    */
   public void clearDevStateRecords(@NonNull final Session session, @NonNull final Dev dev) {
      clearDevStateRecords(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    */
   public void clearDevStateRecords(@NonNull final Session session, final int devUnid) {
      final Set<Integer> devUnids = new HashSet<>();
      devUnids.add(devUnid);
      clearDevStateRecords(session, devUnids);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void clearDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final List<?> matchingDevStateRecords = session.createCriteria(DevStateRecord.class).createCriteria("dev").add(Restrictions.in("unid", devUnids)).list();
      for (final Object devStateRecord : matchingDevStateRecords) {
         final DevStateRecord r = (DevStateRecord)devStateRecord;
         clearDevStateRecord(session, r);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void setOfflineDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final Map<Integer, DevStateRecord> existing = getDevStateRecords(session, devUnids);
      for (final Integer unid : devUnids) {
         // A null element would fail when unboxed into the int overload, so it is skipped.
         if (unid == null)
            continue;

         DevStateRecord r = existing.get(unid);
         // Devs with no record get a new record. Its dev comes from session.load, which can hand
         // back a proxy without checking that the row exists.
         if (r == null)
            r = getOrCreateDevStateRecord(session, unid);

         setOfflineDevStateRecord(session, r);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    */
   public void deleteDevStateRecords(@NonNull final Session session, @NonNull final Dev dev) {
      deleteDevStateRecords(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    */
   public void deleteDevStateRecords(@NonNull final Session session, final int devUnid) {
      final Set<Integer> devUnids = new HashSet<>();
      devUnids.add(devUnid);
      deleteDevStateRecords(session, devUnids);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void deleteDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final List<?> matchingDevStateRecords = session.createCriteria(DevStateRecord.class).createCriteria("dev").add(Restrictions.in("unid", devUnids)).list();
      for (final Object devStateRecord : matchingDevStateRecords) {
         final DevStateRecord r = (DevStateRecord)devStateRecord;
         deleteDevStateRecord(session, r);
      }
   }
}
