package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.StaleObjectStateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.sync.SyncDestinationType;
import z9.om.sync.SyncState;
import z9.util.Logging;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {
	private final static Logger staticLogger = LogManager.getLogger(DbFacade.class);
	@NonNull
	private Logger logger;

	///////////////////////////////////////////////////////////////////
	// dev state records

	public void clearDevStateRecordsWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		// IntUniqueComparator decides equality in the TreeSet, so a descendant reached by more
		// than one path is listed once.
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			devUnids.add(descendant.getUnid());
		}
		clearDevStateRecords(session, devUnids);
	}

	public void deleteDevStateRecordsWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			devUnids.add(descendant.getUnid());
		}
		deleteDevStateRecords(session, devUnids);
	}

	public void clearAllDevStateRecords() {
		Session session = openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);
			// Every DevStateRecord is marked stale within one transaction; nothing is deleted.
			for (DevStateRecord r : session.createCriteria(DevStateRecord.class).list()) {
				setStaleDevStateRecord(session, r);
			}
			DbFacade.flushAndCommit(session);
		} finally {
			closeSession(session);
		}
	}

	void clearDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		setStaleDevStateRecord(session, r);
	}

	/**
	 * Aspect states are deleted before the record that holds them.
	 */
	void deleteDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		for (DevAspectState a : r.getDevState().getDevAspectStates().values()) {
			session.delete(a);
		}
		session.delete(r);
	}

	/**
	 * Marks the record stale and schedules the update in the session; nothing is written until the
	 * session flushes.
	 */
	void setStaleDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		r.setStale();
		session.update(r);
	}

	/**
	 * The record is marked stale, then its PRIMARY aspect is set OFFLINE with the hardware and
	 * database times set to the same instant; if no aspect can be had, the stale mark stays on the
	 * entity but no update is called.
	 */
	void setOfflineDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		r.setStale();
		DevAspectState devAspectState = getOrCreateDevAspectState(r, DevAspect.PRIMARY);
		if (devAspectState == null) {
			return;
		}
		devAspectState.setFreshCommState(CommState.OFFLINE);
		DateTime now = new DateTime();
		devAspectState.setHwDateTime(now);
		devAspectState.setDbDateTime(now);
		session.update(r);
	}

	public void ensureDevStateRecordsExistAndClear_Recursive(@NonNull Session session, @NonNull Dev dev) {
		Map<Integer, Dev> toBeProcessed = new HashMap<Integer, Dev>();
		ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(session, dev, toBeProcessed);
		ensureDevStateRecordsExistAndClear(session, toBeProcessed.values());
	}

	private void ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(@NonNull Session session, @NonNull Dev dev, @NonNull Map<Integer, Dev> toBeProcessed) {
		// The map is keyed by unid, so a Dev met again through another path is added only once and
		// the first instance is kept.
		if (!toBeProcessed.containsKey(dev.getUnid())) {
			toBeProcessed.put(dev.getUnid(), dev);
		}
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			// reload the child through this session
			Dev physicalChildReloaded = (Dev)session.load(Dev.class, physicalChild.getUnid());
			ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(session, physicalChildReloaded, toBeProcessed);
		}
		// A child whose logical parent is a DOOR brings that door in too, even though the door is
		// not a physical descendant.
		Set<Dev> doors = new HashSet<Dev>();
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			// reload the child through this session
			Dev physicalChildReloaded = (Dev)session.load(Dev.class, physicalChild.getUnid());
			if (physicalChildReloaded.getLogicalParent() != null && physicalChildReloaded.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add(physicalChildReloaded.getLogicalParent());
			}
		}
		for (Dev door : doors) {
			// A door already collected, for example as a physical descendant, is not loaded again.
			if (toBeProcessed.containsKey(door.getUnid())) {
				continue;
			}
			Dev doorReloaded = (Dev)session.load(Dev.class, door.getUnid());
			toBeProcessed.put(doorReloaded.getUnid(), doorReloaded);
		}
	}

	/**
	 * Records without a unid are new and are saved; existing ones are only marked stale, so every
	 * collected Dev ends up with a record.
	 */
	private void ensureDevStateRecordsExistAndClear(@NonNull Session session, @NonNull Collection<Dev> devs) {
		Map<Integer, DevStateRecord> devStateRecords = getOrCreateDevStateRecords(session, devs);
		for (DevStateRecord devStateRecord : devStateRecords.values()) {
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
		}
	}

	@Deprecated
	private void ensureDevStateRecordsExistAndClear_Recursive(@NonNull Session session, @NonNull Dev dev, Set<Dev> processed) {
		// Older variant that handles each Dev at once rather than collecting them first; processed
		// relies on Dev equality instead of unid keys.
		if (!processed.contains(dev)) {
			DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, dev);
			// A Dev for which no record can be built is still marked processed so it is not tried
			// again.
			if (devStateRecord == null) {
				processed.add(dev);
				return;
			}
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
			processed.add(dev);
		}
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			ensureDevStateRecordsExistAndClear_Recursive(session, physicalChild, processed);
		}
		Set<Dev> doors = new HashSet<Dev>();
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			if (physicalChild.getLogicalParent() != null && physicalChild.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add(physicalChild.getLogicalParent());
			}
		}
		for (Dev door : doors) {
			if (processed.contains(door)) {
				continue;
			}
			DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, door);
			if (devStateRecord == null) {
				processed.add(door);
				continue;
			}
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
			processed.add(door);
		}
	}

	@CheckForNull
	public ThreatLvl getThreatLvl(@NonNull Session session, @CheckForNull EvtDevRef devRef) {
		if (devRef == null) {
			return null;
		}
		DevStateRecord devStateRecord = getDevStateRecord(session, devRef);
		if (devStateRecord == null) {
			return null;
		}
		DevAspectState devAspectState = getDevAspectState(devStateRecord);
		if (devAspectState == null) {
			return null;
		}
		return devAspectState.getFreshThreatLvl();
	}

	///////////////////////////////////////////////////////////////////
	// sync state

	@CheckForNull
	public static SyncState getSyncState(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		Criteria c = session.createCriteria(SyncState.class);
		c.add(Restrictions.eq("destinationType", destinationType));
		c.add(Restrictions.eq("destinationId", destinationId));
		// uniqueResult throws if more than one SyncState matches the type and id.
		SyncState result = (SyncState)c.uniqueResult();
		return result;
	}

	/**
	 * Unlike clearSyncState, this deletes every matching SyncState through the session without
	 * locking; the return value is how many were deleted.
	 */
	public static int deleteSyncStates(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		Criteria c = session.createCriteria(SyncState.class);
		c.add(Restrictions.eq("destinationType", destinationType));
		c.add(Restrictions.eq("destinationId", destinationId));
		List<SyncState> results = c.list();
		for (SyncState state : results) {
			staticLogger.info("deleteSyncStates: Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + state.getUnid());
			session.delete(state);
		}
		return results.size();
	}

	public static void clearSyncStateWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		// Only the descendants are cleared here; the unid of dev itself goes into devUnids, but
		// that set is never read, so dev's own SyncState stays.
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			clearSyncState(session, descendant);
		}
	}

	public static boolean clearSyncState(@NonNull Session session, @NonNull Dev dev) {
		return clearSyncState(session, SyncDestinationType.DEV, String.valueOf(dev.getUnid()));
	}

	public static boolean clearSyncState(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		SyncState syncState = getSyncState(session, destinationType, destinationId);
		if (syncState == null) {
			return false;
		}
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + syncState.getUnid());
        }
		try {
			// The row lock is taken before the raw deletes; if another session already removed
			// this SyncState the lock throws StaleObjectStateException and the method returns
			// false instead of deleting twice.
			session.buildLockRequest(new LockOptions(LockMode.PESSIMISTIC_WRITE)).lock(syncState);
		} catch (StaleObjectStateException e) {
			if (staticLogger.isDebugEnabled()) {
				staticLogger.debug("clearSyncState: SyncState unid=" + syncState.getUnid() + " already deleted: destinationId=" + destinationId);
			}
			return false;
		}
		// Child SyncStateElement rows are deleted first so the SyncState row they reference can
		// then be removed; the statements are native SQL, so entities already loaded in this
		// session are not updated by them.
		int syncStateElementRowCount = session.createSQLQuery(
				String.format("delete from SyncStateElement where syncState_unid=%s", syncState.getUnid())).executeUpdate();
		int syncStateRowCount = session.createSQLQuery(
				String.format("delete from SyncState where unid=%s", syncState.getUnid())).executeUpdate();
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("clearSyncState: destinationId=" + destinationId + ": syncStateElementRowCount=" + syncStateElementRowCount + ", syncStateRowCount=" + syncStateRowCount);
        }
		return true;
	}

	public static boolean clearSyncState_ObjVersionsOnly(@NonNull Session session, @NonNull Dev dev) {
		return clearSyncState_ObjVersionsOnly(session, SyncDestinationType.DEV, String.valueOf(dev.getUnid()));
	}

	public static boolean clearSyncState_ObjVersionsOnly(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		SyncState syncState = getSyncState(session, destinationType, destinationId);
		if (syncState == null) {
			return false;
		}
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + syncState.getUnid());
        }
		int syncStateElementRowCount = session.createSQLQuery(
				String.format("update SyncStateElement set objVersion=-1 where syncState_unid=%s", syncState.getUnid())).executeUpdate();
		staticLogger.info("clearSyncState_ObjVersionsOnly: destinationId=" + destinationId + ": syncStateElementRowCount=" + syncStateElementRowCount);
		return true;
	}

	@NonNull
	public static Set<Integer> findOrphanedSyncStateDevUnids(@NonNull Session session) {
		Set<Integer> devUnids = new TreeSet<Integer>();
		for (SyncState syncState : (List<SyncState>)session.createCriteria(SyncState.class).list()) {
			if (syncState.getDestinationType() != SyncDestinationType.DEV) {
				continue;
			}
			// Destination ids of the form "serialNumber:..." name no Dev unid, so they are never
			// treated as orphans.
			if (syncState.getDestinationId().startsWith("serialNumber:")) {
				continue;
			}
			int devUnid;
			try {
				devUnid = Integer.parseInt(syncState.getDestinationId());
			} catch (NumberFormatException e) {
				staticLogger.warn("findOrphanedSyncStateDevUnids: invalid devUnid: " + syncState.getDestinationId() + " for syncState with unid=" + syncState.getUnid());
				continue;
			}
			// An id that parses but has no Dev in this session's database marks the SyncState as
			// orphaned.
			if (session.get(Dev.class, devUnid) == null) {
				staticLogger.info("findOrphanedSyncStateDevUnids: no Dev with unid=" + syncState.getDestinationId() + " for syncState with unid=" + syncState.getUnid());
				devUnids.add(devUnid);
			}
		}
		// The TreeSet sorts the unids ascending; the LinkedHashSet returned keeps that order, so
		// clearing runs from the lowest unid up.
		return new LinkedHashSet<Integer>(devUnids);
	}

	public static int clearOrphanedSyncStates(@NonNull Session session) {
		int cleared = 0;
		// Each orphan is cleared through clearSyncState, so one already deleted elsewhere returns
		// false and is not counted.
		for (int devUnid : findOrphanedSyncStateDevUnids(session)) {
			if (clearSyncState(session, SyncDestinationType.DEV, String.valueOf(devUnid))) {
				cleared++;
			}
		}
		return cleared;
	}

	///////////////////////////////////////////////////////////////////
	// cred state records

	@NonNull
	public CredStateRecord getOrCreateCredStateRecord(Session session, Cred cred) {
		CredStateRecord credStateRecord = getCredStateRecord(session, cred);
		if (credStateRecord == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("getOrCreateCredStateRecord: creating, cred.unid=" + cred.getUnid());
			}
			credStateRecord = new CredStateRecord();
			credStateRecord.setCred(cred);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getOrCreateCredStateRecord: exists, cred.unid=" + cred.getUnid());
			}
		}
		if (credStateRecord.getCredState() == null) {
			logger.warn("getOrCreateCredStateRecord: null CredState");
			credStateRecord.setCredState(new CredState());
		}
		return credStateRecord;
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, @NonNull Cred cred) {
		return getCredStateRecord(session, cred.getUnid());
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, @NonNull EvtCredRef credRef) {
		return getCredStateRecord(session, credRef.getUnid());
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, int credUnid) {
		List<CredStateRecord> matchingCredStateRecords = session
				.createQuery("from " + CredStateRecord.class.getSimpleName() + " as credStateRecord where credStateRecord.cred.unid =?0 order by unid asc")
				.setInteger(0, credUnid)
				.list();
		// Records are ordered by unid ascending, so the last one is the one with the highest unid;
		// duplicates are only logged, not removed.
		if (matchingCredStateRecords.size() > 1) {
			logger.warn("multiple " + CredStateRecord.class.getSimpleName() + "(" + matchingCredStateRecords.size() +
					") found for cred unid: " + credUnid + ": returning the one with the highest unid");
		}
		if (matchingCredStateRecords.size() > 0) {
			return matchingCredStateRecords.get(matchingCredStateRecords.size() - 1);
		} else {
			return null;
		}
	}

	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_AccessGrantedDoor(Session session, int doorUnid) {
		// Only one row is fetched, the one with the latest accessGrantedDate for this door.
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.add(Restrictions.eq("credState.accessGrantedDoor.unid", doorUnid))
				.addOrder(Order.desc("credState.accessGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredStateRecords.get(0);
		}
	}

	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_CommandGrantedDev(Session session, int devUnid) {
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.add(Restrictions.eq("credState.commandGrantedDev.unid", devUnid))
				.addOrder(Order.desc("credState.commandGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredStateRecords.get(0);
		}
	}

	/** gets the most recent of getMostRecentCredStateRecord_AccessGrantedDoor and getMostRecentCredStateRecord_CommandGrantedDev
	 */
	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_AccessOrCommandGrantedDev(Session session, int doorUnid) {
		CredStateRecord a = getMostRecentCredStateRecord_AccessGrantedDoor(session, doorUnid);
		CredStateRecord c = getMostRecentCredStateRecord_CommandGrantedDev(session, doorUnid);
		if (a == null) {
			return c;
		} else if (c == null) {
			return a;
		} else if (a.getCredState().getAccessGrantedDate() == null) {
			return c;
		} else if (c.getCredState().getCommandGrantedDate() == null) {
			return a;
		} else if (a.getCredState().getAccessGrantedDate().compareTo(c.getCredState().getCommandGrantedDate()) > 0) {
			return a;
		} else {
			return c;
		}
	}

	/**
	 * logPrefix is used only when debug logging is on.
	 */
	public void saveOrUpdateCredStateRecord(String logPrefix, Session session, CredStateRecord credStateRecord) {
		session.saveOrUpdate(credStateRecord);
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "CredStateRecord: " + Logging.credStateRecordToString(credStateRecord));
		}
	}

	/**
	 * Opens its own session and commits; an empty set returns before any session is opened.
	 */
	public void clearCredStateRecords(Set<Integer> credUnids) {
		if (credUnids.isEmpty()) {
			return;
		}
		Session session = openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);
			clearCredStateRecords(session, credUnids);
			DbFacade.flushAndCommit(session);
		} finally {
			closeSession(session);
		}
	}

	public static void clearCredStateRecords(@NonNull Session session, @NonNull Cred cred) {
		clearCredStateRecords(session, cred.getUnid());
	}

	public static void clearCredStateRecords(@NonNull Session session, int credUnid) {
		Set<Integer> credUnids = new HashSet<Integer>();
		credUnids.add(credUnid);
		clearCredStateRecords(session, credUnids);
	}

	/**
	 * Matching records are deleted rather than marked stale, unlike device state records.
	 */
	public static void clearCredStateRecords(@NonNull Session session, @NonNull Set<Integer> credUnids) {
		if (credUnids.isEmpty()) {
			return;
		}
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.createCriteria("cred")
				.add(Restrictions.in("unid", credUnids))
				.list();
		for (CredStateRecord r : matchingCredStateRecords) {
			session.delete(r);
		}
	}

	///////////////////////////////////////////////////////////////////
	// credholder state records

	@NonNull
	public CredHolderStateRecord getOrCreateCredHolderStateRecord(Session session, CredHolder credHolder) {
		CredHolderStateRecord credHolderStateRecord = getCredHolderStateRecord(session, credHolder);
		if (credHolderStateRecord == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("getOrCreateCredHolderStateRecord: creating, credHolder.unid=" + credHolder.getUnid());
			}
			credHolderStateRecord = new CredHolderStateRecord();
			credHolderStateRecord.setCredHolder(credHolder);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getOrCreateCredHolderStateRecord: exists, credHolder.unid=" + credHolder.getUnid());
			}
		}
		// A missing holder state is filled with a new CredState.
		if (credHolderStateRecord.getCredHolderState() == null) {
			logger.warn("getOrCreateCredHolderStateRecord: null CredHolderState");
			credHolderStateRecord.setCredHolderState(new CredState());
		}
		return credHolderStateRecord;
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, @NonNull CredHolder credHolder) {
		return getCredHolderStateRecord(session, credHolder.getUnid());
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, @NonNull EvtCredHolderRef credHolderRef) {
		return getCredHolderStateRecord(session, credHolderRef.getUnid());
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, int credHolderUnid) {
		// As for cred records, the highest unid wins when several records exist for one holder.
		List<CredHolderStateRecord> matchingCredHolderStateRecords = session
				.createQuery("from " + CredHolderStateRecord.class.getSimpleName() + " as credHolderStateRecord where credHolderStateRecord.credHolder.unid =?0 order by unid asc")
				.setInteger(0, credHolderUnid)
				.list();
		if (matchingCredHolderStateRecords.size() > 1) {
			logger.warn("multiple " + CredHolderStateRecord.class.getSimpleName() + "(" + matchingCredHolderStateRecords.size() +
					") found for credHolder unid: " + credHolderUnid + ": returning the one with the highest unid");
		}
		if (matchingCredHolderStateRecords.size() > 0) {
			return matchingCredHolderStateRecords.get(matchingCredHolderStateRecords.size() - 1);
		} else {
			return null;
		}
	}

	@CheckForNull
	public CredHolderStateRecord getMostRecentCredHolderStateRecord_AccessGrantedDoor(Session session, int doorUnid) {
		List<CredHolderStateRecord> matchingCredHolderStateRecords = session.createCriteria(CredHolderStateRecord.class)
				.add(Restrictions.eq("credHolderState.accessGrantedDoor.unid", doorUnid))
				.addOrder(Order.desc("credHolderState.accessGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredHolderStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredHolderStateRecords.get(0);
		}
	}

}
