/*
 * Hibernate interceptor that watches each flush of a session and turns the entities it sees into
 * follow-up work. onSave, onFlushDirty and onDelete sort entities into per-transaction sets:
 * events, notifications, incidents, device state records, and the change-observable objects held
 * in saves, updates and deletes. postFlush then folds in back-pointer changes, writes
 * DbChangeAudit rows, cascades Cred, Dev and Directive changes, and allocates BACnet instances and
 * OSS ids, all through the current session of sessionFactory. After a commit,
 * afterTransactionCompletion hands the gathered entities and built DbChange lists to
 * driverCoordinator, and its finally block clears the per-transaction sets whatever the outcome.
 * Static WeakHashMaps keyed by Session let callers attach the acting credential and content deltas
 * to the audits that a session produces.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.jcip.annotations.GuardedBy;

import org.apache.commons.collections.IteratorUtils;
import org.apache.logging.log4j.Logger;
import org.hibernate.EmptyInterceptor;
import org.hibernate.Interceptor;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.resource.transaction.spi.TransactionStatus;
import org.hibernate.type.Type;
import org.joda.time.DateTime;
import org.json.JSONObject;

import z9.daemon.Z9DaemonGlobals;
import z9.db.commondata.CommonPolicies;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.meta.intermediate.delta.AuditJsonRenderer;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.Site;
import z9.om.api.ApiClientType;
import z9.om.audit.AuditDetail;
import z9.om.audit.DbChangeAudit;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.dev.BacnetDevConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevPlatform;
import z9.om.dev.OssDevConfig;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.om.directive.Directive;
import z9.om.directive.SnapshotBuilder;
import z9.om.directive.VersionedDirective;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.Policy;
import z9.om.sync.SyncEvt;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;
import z9.om.ui.prefs.AppCredFavorite;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.oss.OssIdAllocator;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredRef;
import z9.xml.DevRef;
import z9.xml.NotificationQueueRef;

@Obfuscate
public class SessionInterceptor extends EmptyInterceptor
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(SessionInterceptor.class, "z9.db", "SessionInterceptor");
	
	/**
	 * When true, postFlush creates a DevStateRecord for each newly saved Dev through
	 * createCascadedDevStateRecord.
	 */
	public static final boolean CASCADE_DEV_CREATION_TO_CREATE_DEV_STATE_RECORD = true;
	/**
	 * When true, that cascaded record is seeded with a PRIMARY DevAspectState.
	 */
	public static final boolean CASCADE_DEV_CREATION_TO_CREATE_DEV_STATE_RECORD_PRIMARY_ASPECT = true;
	
	public static final boolean CASCADE_DEV_DELETION_TO_CLEAR_SYNC_STATE = false;
	
	/**
	 * Supplies the db manager, object model, config, node ref and driverCoordinator used
	 * throughout the callbacks below.
	 */
	@NonNull
	private final Z9DaemonGlobals daemonGlobals;
	
	/**
	 * When null, postFlush does no session work at all: no back-pointer audits, cascades,
	 * allocations or directive snapshots.
	 */
	@CheckForNull
	private final SessionFactory sessionFactory;
	
	/**
	 * Device state cache taken from daemonGlobals. When it is null, afterTransactionCompletion
	 * skips the cache update but still notifies driverCoordinator.
	 */
	@CheckForNull
	private final DevStateRecordCache devStateTracker;
	
	/**
	 * Fixed at construction. It stays true for the interceptor's whole life and suppresses only
	 * the audit rows in postFlush, not the cascades.
	 */
	private final boolean noAudits;
	
	public SessionInterceptor(@NonNull Z9DaemonGlobals daemonGlobals, @CheckForNull SessionFactory sessionFactory)
	{
		this.daemonGlobals = daemonGlobals;
		this.sessionFactory = sessionFactory;
		devStateTracker = daemonGlobals.devStateRecordCache;
		// Any missing link in daemonConfig, then dbConfig, leaves noAudits false. It becomes true
		// only when getNoAudits() is exactly true, so audits are on by default.
		noAudits = ((this.daemonGlobals != null) && (this.daemonGlobals.daemonConfig != null) && (this.daemonGlobals.daemonConfig.getDbConfig() != null) ? NullSafe.equals(this.daemonGlobals.daemonConfig.getDbConfig().getNoAudits(), true) : false);
	}
	
	/**
	 * Entities collected by the flush callbacks during one transaction. After a commit,
	 * afterTransactionCompletion passes them to driverCoordinator, and it clears them on rollback
	 * as well.
	 */
	private Set<Evt> evts = new HashSet<Evt>();
	private Set<SyncEvt> syncEvts = new HashSet<SyncEvt>();
	private Set<Notification> notificationSaves = new HashSet<Notification>();
	private Set<Notification> notificationUpdates = new HashSet<Notification>();
	private Set<Notification> notificationDeletes = new HashSet<Notification>();
	private Set<Incident> incidentSaves = new HashSet<Incident>();
	private Set<Incident> incidentUpdates = new HashSet<Incident>();
	private Set<Incident> incidentDeletes = new HashSet<Incident>();
	/**
	 * devStateRecords feeds onDevStateRecords. The SavedUpdated and Deleted sets feed the state
	 * cache, and a deleted DevAspectState adds its parent only to devStateRecords.
	 */
	private Set<DevStateRecord> devStateRecords = new HashSet<DevStateRecord>();
	private Set<DevStateRecord> devStateRecordsSavedUpdated = new HashSet<DevStateRecord>();
	private Set<DevStateRecord> devStateRecordsDeleted = new HashSet<DevStateRecord>();
	/**
	 * Objects returned by DbFacade.dbChangeObservable, split by operation. They drive the audits,
	 * the cascades and the DbChange notifications, and they persist across the flushes of one
	 * transaction.
	 */
	private Set<Object> saves = new HashSet<Object>();
	private Set<Object> updates = new HashSet<Object>();
	private Set<Object> deletes = new HashSet<Object>();
	/**
	 * AccountLinked entities whose account moved to another unid. Their UPDATE DbChange gets
	 * setAccountUnknown.
	 */
	private Set<Object> accountChanged = new HashSet<Object>();
	/**
	 * Objects already given an audit row in this transaction. postFlush can run several times per
	 * transaction, and this set stops a second audit for the same object.
	 */
	private Set<Object> auditsCreatedFor = new HashSet<Object>();
	private Set<Object> versionedDirectivesCreatedFor = new HashSet<Object>();
	private Set<Object> syncStateDeletedFor = new HashSet<Object>();
	private Set<Object> devStateCreatedFor = new HashSet<Object>();
	/**
	 * The AppCredPrefs, NotificationQueue and favourite guard sets are never cleared. Each such
	 * cascade therefore runs at most once per Cred for the lifetime of this interceptor.
	 */
	private Set<Object> appCredPrefsCreatedFor = new HashSet<Object>();
	private Set<Object> appCredPrefsUpdatedFor = new HashSet<Object>();
	private Set<Object> appCredPrefsDeletedFor = new HashSet<Object>();
	private Set<Object> appCredFavoritesSweptForOwner = new HashSet<Object>();
	private Set<Object> appCredFavoritesSweptForTarget = new HashSet<Object>();
	private Set<Object> notificationQueueCreatedFor = new HashSet<Object>();
	private Set<Object> notificationQueueDeletedFor = new HashSet<Object>();
	
	/**
	 * Holds who or what caused a session's changes; postFlush copies its refs into every
	 * DbChangeAudit it builds. The no-arg form, with all fields null, stands in when a session
	 * registered nothing.
	 */
	public static class AuditCredInfo 
	{
		public final EvtCredRef evtCredRef;
		public final EvtCredHolderRef evtCredHolderRef;
		public final ApiClientType apiClientType;
		public final EvtAccountRef evtAccountRef;
		public final EvtPartitionRef evtPartitionRef;
		public final EvtNodeRef evtNodeRef;
		public final EvtDevRef evtNodeDevRef;
		public AuditCredInfo()
		{
			this(null, null, null, null, null, null, null);
		}
		public AuditCredInfo(EvtCredRef evtCredRef, EvtCredHolderRef evtCredHolderRef, ApiClientType apiClientType, EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef, EvtNodeRef evtNodeRef, EvtDevRef evtNodeDevRef)
		{
			this.evtCredRef = evtCredRef;
			this.evtCredHolderRef = evtCredHolderRef;
			this.apiClientType = apiClientType;
			this.evtAccountRef = evtAccountRef;
			this.evtPartitionRef = evtPartitionRef;
			this.evtNodeRef = evtNodeRef;
			this.evtNodeDevRef = evtNodeDevRef;
		}
	}
	
	/**
	 * Weakly keyed by Session, so an entry goes once its session is no longer strongly reachable.
	 * WeakHashMap is not thread-safe, so every access synchronizes on the map itself.
	 */
	@GuardedBy("auditCredInfos")
	private static WeakHashMap<Session, AuditCredInfo> auditCredInfos = new WeakHashMap<Session, AuditCredInfo>();
	
	/**
	 * Replaces any info already registered for the session, so the latest call is what later
	 * postFlush runs of that session use.
	 */
	public static void registerAuditCredInfo(Session session, EvtCredRef evtCredRef, EvtCredHolderRef evtCredHolderRef, ApiClientType apiClientType, EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef, EvtNodeRef evtNodeRef, EvtDevRef evtNodeDevRef)
	{
		synchronized (auditCredInfos)
		{
			auditCredInfos.put(session, new AuditCredInfo(evtCredRef, evtCredHolderRef, apiClientType, evtAccountRef, evtPartitionRef, evtNodeRef, evtNodeDevRef));
		}
	}
	
	/**
	 * Returns null for a null session or for one that registered nothing. postFlush then
	 * substitutes an all-null AuditCredInfo.
	 */
	@CheckForNull
	public static AuditCredInfo getAuditCredInfo(@CheckForNull Session session)
	{
		if (session == null)
			return null;
		synchronized (auditCredInfos)
		{
			AuditCredInfo auditCredInfo = auditCredInfos.get(session);
			return auditCredInfo;
		}
	}
	
	/**
	 * Per-session, per-class deltas. They apply to an entity only when no delta was registered for
	 * that exact instance.
	 */
	@GuardedBy("auditDeltas")
	private static WeakHashMap<Session, Map<Class<?>, ObjContentDelta>> auditDeltas = new WeakHashMap<Session, Map<Class<?>, ObjContentDelta>>();
	
	/**
	 * Creates the session's class map on first use. A later call for the same class replaces the
	 * earlier delta, and a null session is ignored.
	 */
	public static void registerAuditDelta(@CheckForNull Session session, @NonNull Class<?> entityClass, @NonNull ObjContentDelta delta)
	{
		if (session == null)
			return;
		synchronized (auditDeltas)
		{
			Map<Class<?>, ObjContentDelta> perClass = auditDeltas.get(session);
			if (perClass == null)
			{
				perClass = new HashMap<Class<?>, ObjContentDelta>();
				auditDeltas.put(session, perClass);
			}
			perClass.put(entityClass, delta);
		}
	}

	/**
	 * Deltas for single entity instances in this interceptor's session. Keys are compared by
	 * reference after deProxy, so a proxy and its target share one entry, while two distinct
	 * instances that are equals() keep separate entries.
	 */
	private final Map<Object, ObjContentDelta> auditEntityDeltas = new IdentityHashMap<Object, ObjContentDelta>();
	/**
	 * Running total of entries across the auditEntityDeltas of every interceptor.
	 * registerAuditDeltaForEntity raises it and clearAuditEntityDeltas lowers it.
	 */
	private static final AtomicInteger pendingAuditEntityDeltaCount = new AtomicInteger();
	/**
	 * Number of random bytes in one generated offline-code PIN seed.
	 */
	private static final int OFFLINE_CODE_SEED_BYTES = 32;

	public static int getPendingAuditEntityDeltaCount()
	{
		return pendingAuditEntityDeltaCount.get();
	}

	/**
	 * Reaches this session's own interceptor through SessionImplementor.getInterceptor. If the
	 * session uses another interceptor, the delta is dropped with only a debug message. The
	 * counter rises only when put returns null, that is when the entity had no delta yet, so
	 * re-registering replaces the delta without counting it twice.
	 */
	public static void registerAuditDeltaForEntity(@CheckForNull Session session, @NonNull Object entity, @NonNull ObjContentDelta delta)
	{
		if (session == null)
			return;
		SessionImplementor si = session.unwrap(SessionImplementor.class);
		Interceptor icpt = si.getInterceptor();
		if (icpt instanceof SessionInterceptor)
		{
			if (((SessionInterceptor)icpt).auditEntityDeltas.put(z9.meta.ObjectModel.deProxy(entity), delta) == null)
				pendingAuditEntityDeltaCount.incrementAndGet();
		}
		else if (logger.isDebugEnabled())
			logger.debug("registerAuditDeltaForEntity: session has no SessionInterceptor; no AuditDetail for " + entity.getClass().getSimpleName());
	}

	/**
	 * Subtracts the map's current size before clearing, so the static total loses exactly this
	 * interceptor's entries; for example, 3 entries take a total of 5 down to 2.
	 */
	private void clearAuditEntityDeltas()
	{
		pendingAuditEntityDeltaCount.addAndGet(-auditEntityDeltas.size());
		auditEntityDeltas.clear();
	}

	/**
	 * A null or closed session returns without clearing anything.
	 */
	public static void clearAuditEntityDeltas(@CheckForNull Session session)
	{
		if (session == null || !session.isOpen())
			return;
		SessionImplementor si = session.unwrap(SessionImplementor.class);
		Interceptor icpt = si.getInterceptor();
		if (icpt instanceof SessionInterceptor)
			((SessionInterceptor)icpt).clearAuditEntityDeltas();
	}

	/**
	 * An instance-level delta wins. Otherwise it falls back to the class-level lookup for the
	 * entity's runtime class, superclasses included, which for a Hibernate proxy subclass still
	 * reaches the entity's own class.
	 */
	@CheckForNull
	private ObjContentDelta getAuditDeltaForEntity(@NonNull Session session, @NonNull Object entity)
	{
		ObjContentDelta exact = auditEntityDeltas.get(z9.meta.ObjectModel.deProxy(entity));
		if (exact != null)
			return exact;
		return getAuditDelta(session, entity.getClass());
	}

	/**
	 * Example: with a delta registered only for class A, a lookup for C, where C extends B extends
	 * A, misses on C and B, then returns A's delta. Returns null when the session registered
	 * nothing or no class in the chain matches.
	 */
	@CheckForNull
	public static ObjContentDelta getAuditDelta(@CheckForNull Session session, @NonNull Class<?> entityClass)
	{
		if (session == null)
			return null;
		synchronized (auditDeltas)
		{
			Map<Class<?>, ObjContentDelta> perClass = auditDeltas.get(session);
			if (perClass == null)
				return null;
			ObjContentDelta exact = perClass.get(entityClass);
			if (exact != null)
				return exact;
			// fall back to the nearest superclass that has a registered delta
			Class<?> c = entityClass.getSuperclass();
			while (exact == null && c != null)
			{
				exact = perClass.get(c);
				c = c.getSuperclass();
			}
			return exact;
		}
	}

	/**
	 * Stores the delta as a JSON envelope: _v set to 1, op set to the audit's change type name
	 * (UNKNOWN when unset), and delta set to the rendered delta. A rendering exception is logged,
	 * and the audit is still saved but without an AuditDetail.
	 */
	private void attachAuditDetailIfRegistered(@NonNull Session session, @NonNull DbChangeAudit audit, @NonNull Object entity, @NonNull ObjectModel om)
	{
		ObjContentDelta delta = getAuditDeltaForEntity(session, entity);
		if (delta == null)
			return;
		try
		{
			JSONObject envelope = new JSONObject();
			envelope.put("_v", 1);
			envelope.put("op", (audit.getChangeType() != null ? audit.getChangeType().name() : "UNKNOWN"));
			envelope.put("delta", AuditJsonRenderer.renderDelta(om, delta));
			AuditDetail detail = new AuditDetail();
			detail.setDeltaJson(envelope.toString());
			audit.setAuditDetail(detail);
		}
		catch (Exception e)
		{
			logger.warn("attachAuditDetailIfRegistered: failed to serialize delta for " + entity.getClass().getSimpleName() + "; audit row will be written without AuditDetail", e);
		}
	}
	
	/**
	 * Called before an insert. Evt, SyncEvt, DevStateRecord, Notification and Incident go into
	 * their sets, and a DevAspectState is recorded through its parent record. A new Dev marks its
	 * physical and logical parents as updated. Every entity then goes through offline-code seeding
	 * and the observable check. Returns true only when a PIN seed was generated, which Hibernate
	 * reads as changed state.
	 */
	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
	{
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave entity=%s id=%s", entity.getClass(), id));
		boolean modifiedState = false;
		if (entity instanceof Evt)
		{
			evts.add((Evt)entity);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(Evt): savedEvtCount=%d", evts.size()));
		}
		else if (entity instanceof SyncEvt)
		{
			syncEvts.add((SyncEvt)entity);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(SyncEvt): savedSyncEvtCount=%d", syncEvts.size()));
		}
		else if (entity instanceof DevStateRecord)
		{
			devStateRecords.add((DevStateRecord)entity);
			devStateRecordsSavedUpdated.add((DevStateRecord)entity);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onSave(DevStateRecord)");
		}
		else if (entity instanceof DevAspectState)
		{
			DevAspectState devAspectState = (DevAspectState)entity;
			DevStateRecord devStateRecord = devAspectState.getDevStateRecord();
			if (devStateRecord == null) logger.warn(Logging.logPrefix(entity) + "onSave: devStateRecord is null for DevAspectState");
			else
			{
				devStateRecords.add(devStateRecord);
				devStateRecordsSavedUpdated.add(devStateRecord);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onSave(DevAspectState-->DevStateRecord)");
			}
		}
		else if (entity instanceof Notification)
		{
			Notification notification = (Notification)entity;
			notificationSaves.add(notification);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(Notification): notificationSavesCount=%d", notificationSaves.size()));
		}
		else if (entity instanceof Incident)
		{
			Incident incident = (Incident)entity;
			incidentSaves.add(incident);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(Incident): incidentSavesCount=%d", incidentSaves.size()));
		}
		else if (entity instanceof Dev)
		{
			Dev dev = (Dev)entity;
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onSave(Dev): " + new DevRef(dev));
			Dev physicalParent = dev.getPhysicalParent();
			if (physicalParent != null)
			{
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onSave(Dev): " + new DevRef(dev) + ": cascading to update physicalParent: " + new DevRef(physicalParent));
				updates.add(physicalParent);
			}
			Dev logicalParent = dev.getLogicalParent();
			if (logicalParent != null)
			{
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onSave(Dev): " + new DevRef(dev) + ": cascading to update logicalParent: " + new DevRef(logicalParent));
				updates.add(logicalParent);
			}
		}
		if (ensureOfflineCodeSeed(entity))
			modifiedState = true;
		// The entity maps to the object whose change is reported: itself, another object, or null
		// for none. A saved entity that maps to a different object counts as an update of that
		// object, not as an insert.
		Object obsoj = DbFacade.dbChangeObservable(entity);
		if (obsoj != null)
		{
			fullyLoadForPostFlush(obsoj);
			if (entity == obsoj)
			{
				saves.add(obsoj);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(dbChangeObservable %s): id=%s", entity.getClass().getSimpleName() + ((obsoj == entity) ? "" : " as " + obsoj.getClass().getSimpleName()), id));
			}
			else
			{
				updates.add(obsoj);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onSave(dbChangeObservable %s): adding as update: id=%s", entity.getClass().getSimpleName() + ((obsoj == entity) ? "" : " as " + obsoj.getClass().getSimpleName()), id));
			}
		}
		return modifiedState;
	}

	/**
	 * One SecureRandom shared by all interceptors; SecureRandom instances may be used from several
	 * threads at once.
	 */
	private static final SecureRandom OFFLINE_CODE_SEED_RANDOM = new SecureRandom();

	public static final boolean ASSUME_ENTITIES_IN_POST_FLUSH_ARE_MODIFIED = false;
	
	/**
	 * Lowest BACnet block index N that point auto-allocation hands out. Existing values below it
	 * are ignored when finding the next N.
	 */
	public static final int BACNET_AUTO_N_BASE = 20001;

	/**
	 * Lowest auto-allocated controller device instance: 2 × 1,048,576 = 2,097,152. Instances below
	 * it are ignored by the maximum scan.
	 */
	public static final int BACNET_AUTO_DEVICE_INSTANCE_BASE = (2 * 1_048_576);

	/**
	 * Seeds only a Cred in OFFLINE_CODE lifecycle with a CardPin whose algorithmic PIN seed is
	 * null or blank, so an existing seed is never replaced. The seed is OFFLINE_CODE_SEED_BYTES
	 * random bytes stored as a hex string.
	 */
	private static boolean ensureOfflineCodeSeed(Object entity)
	{
		if (!(entity instanceof Cred))
			return false;
		Cred cred = (Cred)entity;
		if (cred.getLifecycle() != CredLifecycle.OFFLINE_CODE)
			return false;
		CardPin cardPin = cred.getCardPin();
		if (cardPin == null)
			return false;
		if (!NullSafe.isNullOrBlank(cardPin.getAlgorithmicPinSeed()))
			return false;
		byte[] seed = new byte[OFFLINE_CODE_SEED_BYTES];
		OFFLINE_CODE_SEED_RANDOM.nextBytes(seed);
		cardPin.setAlgorithmicPinSeed(Bytes.toHexString(seed));
		if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(cred) + "ensureOfflineCodeSeed: generated algorithmic-PIN seed for OFFLINE_CODE Cred");
		return true;
	}
	
	/**
	 * Called for each entity Hibernate finds dirty during a flush. State records, aspect states,
	 * notifications and incidents go into their update-side sets, and any observable target goes
	 * into updates. The account check runs only when the entity is its own observable. Always
	 * returns false because state is not altered here.
	 */
	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types)
	{
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onFlushDirty entity=%s id=%s", entity.getClass(), id));
		if (entity instanceof DevStateRecord)
		{
			devStateRecords.add((DevStateRecord)entity);
			devStateRecordsSavedUpdated.add((DevStateRecord)entity);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onFlushDirty(DevStateRecord)");
		}
		else if (entity instanceof DevAspectState)
		{
			DevAspectState devAspectState = (DevAspectState)entity;
			DevStateRecord devStateRecord = devAspectState.getDevStateRecord();
			if (devStateRecord == null) logger.warn(Logging.logPrefix(entity) + "onFlushDirty: devStateRecord is null for DevAspectState");
			else
			{
				devStateRecords.add(devStateRecord);
				devStateRecordsSavedUpdated.add(devStateRecord);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onFlushDirty(DevAspectState-->DevStateRecord)");
			}
		}
		else if (entity instanceof Notification)
		{
			Notification notification = (Notification)entity;
			notificationUpdates.add(notification);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onFlushDirty(Notification): notificationUpdatesCount=%d", notificationUpdates.size()));
		}
		else if (entity instanceof Incident)
		{
			Incident incident = (Incident)entity;
			incidentUpdates.add(incident);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onFlushDirty(Incident): incidentUpdatesCount=%d", incidentUpdates.size()));
		}
		// Logs at info the names of Cred properties whose values differ. With no previousState, no
		// names are listed.
		if (entity instanceof Cred)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(Logging.logPrefix(entity)).append("onFlushDirty(Cred): ").append("id=").append(id).append(" dirty properties: ");
			for (int i = 0; i < propertyNames.length; i++)
			{
				if ((previousState != null) && !Objects.equals(currentState[i], previousState[i]))
				{
					sb.append(propertyNames[i]).append(' ');
				}
			}
			logger.info(sb.toString());
		}
		Object obsoj = DbFacade.dbChangeObservable(entity);
		if (obsoj != null)
		{
			fullyLoadForPostFlush(obsoj);
			updates.add(obsoj);
			if (obsoj == entity)
				recordAccountChange(entity, currentState, previousState, propertyNames);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onFlushDirty(dbChangeObservable %s): id=%s", entity.getClass().getSimpleName() + ((obsoj == entity) ? "" : " as " + obsoj.getClass().getSimpleName()), id));
		}
		return false;
	}
	
	/**
	 * Compares only the first property named account, by unid. For example, unid 5 to 7 marks the
	 * entity, while 5 to 5 does not. A non-AccountLinked entity, a missing previous state, or an
	 * entity already marked returns at once.
	 */
	private void recordAccountChange(Object entity, Object[] currentState, Object[] previousState, String[] propertyNames)
	{
		if (!(entity instanceof AccountLinked) || (previousState == null) || accountChanged.contains(entity))
			return;
		for (int i = 0; i < propertyNames.length; i++)
		{
			if (!"account".equals(propertyNames[i]))
				continue;
			Integer previous = DbChange.unidOf((Account)previousState[i]);
			Integer current = DbChange.unidOf((Account)currentState[i]);
			if (!NullSafe.equals(previous, current))
				accountChanged.add(entity);
			break;
		}
	}
	
	/**
	 * A deleted DevStateRecord enters both devStateRecords and devStateRecordsDeleted. A deleted
	 * DevAspectState only puts its parent into devStateRecords, so the driver hears of the record
	 * while the cache gets no deletion for it.
	 */
	@Override
	public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
	{
		if (logger.isTraceEnabled()) logger.trace(String.format("onDelete entity=%s id=%s", entity.getClass(), id));
		if (entity instanceof DevStateRecord)
		{
			devStateRecords.add((DevStateRecord)entity);
			devStateRecordsDeleted.add((DevStateRecord)entity);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onDelete(DevStateRecord)");
		}
		else if (entity instanceof DevAspectState)
		{
			DevAspectState devAspectState = (DevAspectState)entity;
			DevStateRecord devStateRecord = devAspectState.getDevStateRecord();
			if (devStateRecord == null) logger.warn(Logging.logPrefix(entity) + "onDelete: devStateRecord is null for DevAspectState");
			else
			{
				devStateRecords.add(devStateRecord);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + "onDelete(DevAspectState-->DevStateRecord)");
			}
		}
		else if (entity instanceof Notification)
		{
			Notification notification = (Notification)entity;
			notificationDeletes.add(notification);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onDelete(Notification): notificationDeletesCount=%d", notificationDeletes.size()));
		}
		else if (entity instanceof Incident)
		{
			Incident incident = (Incident)entity;
			incidentDeletes.add(incident);
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onDelete(Incident): incidentDeletesCount=%d", incidentDeletes.size()));
		}
		Object obsoj = DbFacade.dbChangeObservable(entity);
		if (obsoj != null)
		{
			// An entity that is its own observable is a delete. An entity mapped to another object
			// reports that object as updated, unless that object is already among this
			// transaction's deletes.
			if (obsoj == entity)
			{
				fullyLoadForPostFlush(obsoj);
				deletes.add(obsoj);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onDelete(dbChangeObservable %s): id=%s", entity.getClass().getSimpleName() + ((obsoj == entity) ? "" : " as " + obsoj.getClass().getSimpleName()), id));
			}
			else if (!deletes.contains(obsoj))
			{
				fullyLoadForPostFlush(obsoj);
				updates.add(obsoj);
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(entity) + String.format("onDelete(dbChangeObservable %s): adding to updates id=%s", entity.getClass().getSimpleName() + ((obsoj == entity) ? "" : " as " + obsoj.getClass().getSimpleName()), id));
			}
		}
	}
	
	/**
	 * Runs inside the flush callbacks, before postFlush and afterTransactionCompletion read these
	 * objects. For a Policy it loads the owner Cred, that Cred's holder, the owner Dev and the
	 * owner report; for a Dev it loads its device config. The SyncObjSubType result is not kept.
	 */
	private void fullyLoadForPostFlush(Object entity)
	{
		SyncObjSubType.forObjectIfSyncObj(entity);
		if (entity instanceof Policy)
		{
			Cred ownerCred = ((Policy)entity).getOwnerCred();
			daemonGlobals.dbMgr.getObjectModel().fullyLoad(ownerCred);
			if (ownerCred != null)
				daemonGlobals.dbMgr.getObjectModel().fullyLoad(ownerCred.getCredHolder());
			daemonGlobals.dbMgr.getObjectModel().fullyLoad(((Policy)entity).getOwnerDev());
			daemonGlobals.dbMgr.getObjectModel().fullyLoad(((Policy)entity).getOwnerReport());
		}
		if (entity instanceof Dev)
			daemonGlobals.dbMgr.getObjectModel().fullyLoad(((Dev)entity).getDevConfig());
	}
	
	/**
	 * Runs after every flush, so it can run several times in one transaction, including for the
	 * flush it may trigger itself. Steps, in order: fold back-pointer changes into updates, write
	 * audits, cascade Cred and favourite deletes, cascade saves and allocate BACnet and OSS
	 * numbers, carry username changes, and snapshot directives. The *For sets stop a repeat run
	 * from redoing work.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void postFlush(Iterator entities)
	{
		if (logger.isTraceEnabled()) logger.trace("postFlush");
		Set addToUpdates = new HashSet();
		Set removeFromAll = new HashSet();
		// Copied up front, because the session is changed further down by saves, deletes and a
		// possible flush.
		List entitiesCopy = IteratorUtils.toList(entities);
		for (Object o : entitiesCopy)
		{
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(o) + "postFlush: " + Logging.toRefString(o));
			if (!(o instanceof IntUnique))
				continue;
			// For each flushed IntUnique o, missingBackPointers yields related objects e. If any e
			// is in saves, updates or deletes (matched by unid and type), o is reported as an
			// update and e is dropped from all three sets. For example, a saved e ends with o in
			// updates and e in none of them.
			Set es = DbFacade.missingBackPointers(o);
			for (Object e : es)
			{
				if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(o) + "postFlush: missingBackPointers for " + Logging.toRefString(o) + ": " + e);
				if (DbFacade.containsByUnid_TypeSafe(saves, e))
				{
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(o) + "postFlush: Found saved " + e.getClass().getName() + " without updated " + o.getClass().getName() + ", adding " + o.getClass().getName() + " to updates");
					addToUpdates.add(o);
					removeFromAll.add(e);
				}
				if (DbFacade.containsByUnid_TypeSafe(updates, e))
				{
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(o) + "postFlush: Found updated " + e.getClass().getName() + " without updated " + o.getClass().getName() + ", adding " + o.getClass().getName() + " to updates");
					addToUpdates.add(o);
					removeFromAll.add(e);
				}
				if (DbFacade.containsByUnid_TypeSafe(deletes, e))
				{
					if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(o) + "postFlush: Found deleted " + e.getClass().getName() + " without updated " + o.getClass().getName() + ", adding " + o.getClass().getName() + " to updates");
					addToUpdates.add(o);
					removeFromAll.add(e);
				}
			}
		}
		// Removals run before the addition, so an object that is both some o and another o's e
		// still ends up in updates.
		saves.removeAll(removeFromAll);
		updates.removeAll(removeFromAll);
		deletes.removeAll(removeFromAll);
		updates.addAll(addToUpdates);
		if (sessionFactory != null)
		{
			// All later saves, queries and deletes go through the factory's current session.
			Session session = sessionFactory.getCurrentSession();
			if (!noAudits)
			{
				List<DbChangeAudit> audits = new ArrayList<DbChangeAudit>();
				DateTime now = new DateTime();
				// Credential info registered for this session, or all-null refs when none was
				// registered.
				AuditCredInfo auditCredInfo = getAuditCredInfo(session);
				if (auditCredInfo == null) auditCredInfo = new AuditCredInfo();
				Set savesCopy = new HashSet(saves);
				if (!savesCopy.isEmpty())
				{
					Set added = new HashSet();
					for (Object o : savesCopy)
					{
						if (added.contains(o)) continue;
						// Skipping already-audited objects gives each object at most one audit per
						// transaction. INSERT runs before UPDATE and DELETE, so an object both
						// saved and updated gets only an INSERT audit.
						if (auditsCreatedFor.contains(o)) continue;
						DbChangeAudit audit = DbFacade.buildDbChangeAudit(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.INSERT, (IntUnique)o, now, auditCredInfo.evtCredRef, auditCredInfo.evtCredHolderRef, auditCredInfo.apiClientType, auditCredInfo.evtAccountRef, auditCredInfo.evtPartitionRef, auditCredInfo.evtNodeRef, auditCredInfo.evtNodeDevRef);
						// buildDbChangeAudit may return null, and then that object gets no audit.
						if (audit == null) continue;
						attachAuditDetailIfRegistered(session, audit, o, daemonGlobals.dbMgr.getObjectModel());
						audits.add(audit);
						added.add(o);
						auditsCreatedFor.add(o);
					}
				}
				Set updatesCopy = new HashSet(updates);
				if (!updatesCopy.isEmpty())
				{
					Set added = new HashSet();
					for (Object o : updatesCopy)
					{
						if (added.contains(o)) continue;
						if (auditsCreatedFor.contains(o)) continue;
						DbChangeAudit audit = DbFacade.buildDbChangeAudit(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.UPDATE, (IntUnique)o, now, auditCredInfo.evtCredRef, auditCredInfo.evtCredHolderRef, auditCredInfo.apiClientType, auditCredInfo.evtAccountRef, auditCredInfo.evtPartitionRef, auditCredInfo.evtNodeRef, auditCredInfo.evtNodeDevRef);
						if (audit == null) continue;
						attachAuditDetailIfRegistered(session, audit, o, daemonGlobals.dbMgr.getObjectModel());
						audits.add(audit);
						added.add(o);
						auditsCreatedFor.add(o);
					}
				}
				Set deletesCopy = new HashSet(deletes);
				if (!deletesCopy.isEmpty())
				{
					Set added = new HashSet();
					for (Object o : deletesCopy)
					{
						if (added.contains(o)) continue;
						if (auditsCreatedFor.contains(o)) continue;
						// Delete audits are built without attaching an AuditDetail.
						DbChangeAudit audit = DbFacade.buildDbChangeAudit(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.DELETE, (IntUnique)o, now, auditCredInfo.evtCredRef, auditCredInfo.evtCredHolderRef, auditCredInfo.apiClientType, auditCredInfo.evtAccountRef, auditCredInfo.evtPartitionRef, auditCredInfo.evtNodeRef, auditCredInfo.evtNodeDevRef);
						if (audit == null) continue;
						audits.add(audit);
						added.add(o);
						auditsCreatedFor.add(o);
					}
				}
				for (DbChangeAudit audit : audits)
				{
					// Audits with no node ref take the daemon's own EvtNodeRef.
					if (audit.getEvtNodeRef() == null) audit.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
					logger.info(Logging.logPrefix(audit) + "Audit: " + Logging.auditToString(audit));
					// Each session.save here goes back through onSave for the DbChangeAudit.
					session.save(audit);
				}
			}
			// Runs whether or not audits are on. For a deleted non-Dev Cred with a non-blank
			// username, its AppCredPrefs and NotificationQueue rows are loaded by owner username
			// and deleted one by one. Its AppCredFavorite rows as owner are removed by a bulk HQL
			// delete.
			Set deletesCopy = new HashSet(deletes);
			if (!deletesCopy.isEmpty())
			{
				for (Object o : deletesCopy)
				{
					if (!(o instanceof Dev))
					{
						if ((o instanceof Cred) && ((((Cred)o).getUserWithEncryptedPass() != null) && !NullSafe.isNullOrBlank(((Cred)o).getUserWithEncryptedPass().getUsername())))
						{
							if (!appCredPrefsDeletedFor.contains(o))
							{
								String username = ((Cred)o).getUserWithEncryptedPass().getUsername();
								if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(o) + "Cascading delete of Cred to AppCredPrefs, username=" + username);
								List<AppCredPrefs> appCredPrefsList = session.createQuery("from AppCredPrefs as appCredPrefs where appCredPrefs.ownerCred.username =?0").setString(0, username).list();
								for (AppCredPrefs p : appCredPrefsList)
								{
									session.delete(p);
								}
								appCredPrefsDeletedFor.add(o);
							}
							if (!notificationQueueDeletedFor.contains(o))
							{
								String username = ((Cred)o).getUserWithEncryptedPass().getUsername();
								if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(o) + "Cascading delete of Cred to NotificationQueue, username=" + username);
								List<NotificationQueue> notificationQueueList = session.createQuery("from NotificationQueue as notificationQueue where notificationQueue.ownerCred.username =?0").setString(0, username).list();
								for (NotificationQueue q : notificationQueueList)
								{
									if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(o) + "Cascading delete of Cred to NotificationQueue, username=" + username + ": " + new NotificationQueueRef(q));
									session.delete(q);
								}
								notificationQueueDeletedFor.add(o);
							}
							if (!appCredFavoritesSweptForOwner.contains(o))
							{
								String username = ((Cred)o).getUserWithEncryptedPass().getUsername();
								// A bulk HQL delete skips the interceptor's onDelete for the
								// removed rows and returns the number of rows removed.
								int swept = session.createQuery("delete from AppCredFavorite f where f.ownerCred.username =?0").setString(0, username).executeUpdate();
								if ((swept > 0) && logger.isInfoEnabled())
									logger.info(Logging.logPrefix(o) + "Cascading delete of Cred swept " + swept + " AppCredFavorite row(s) for username=" + username);
								appCredFavoritesSweptForOwner.add(o);
							}
						}
					}
					// Any deleted IntUnique of a favouritable type also loses the AppCredFavorite
					// rows that point at it by type, subtype and unid. A null subtype needs the
					// is-null form, because an HQL equality against null matches no rows. The
					// guard is set even when no unid allowed a sweep.
					if (!appCredFavoritesSweptForTarget.contains(o) && (o instanceof IntUnique))
					{
						SyncObjType objType = SyncObjType.forObjectIfSyncObj(o);
						if ((objType != null) && AppCredFavorite.FAVORITABLE_TYPES.contains(objType))
						{
							SyncObjSubType objSubType = SyncObjSubType.forObjectIfSyncObj(o);
							Integer unid = ((IntUnique)o).getUnid();
							if (unid != null)
							{
								int swept;
								if (objSubType == null)
									swept = session.createQuery("delete from AppCredFavorite f where f.objType =?0 and f.objSubType is null and f.objUnid =?1").setParameter(0, objType).setInteger(1, unid).executeUpdate();
								else
									swept = session.createQuery("delete from AppCredFavorite f where f.objType =?0 and f.objSubType =?1 and f.objUnid =?2").setParameter(0, objType).setParameter(1, objSubType).setInteger(2, unid).executeUpdate();
								if ((swept > 0) && logger.isInfoEnabled())
									logger.info(Logging.logPrefix(o) + "Cascading delete swept " + swept + " AppCredFavorite row(s) for " + objType + "/" + objSubType + " unid=" + unid);
							}
						}
						appCredFavoritesSweptForTarget.add(o);
					}
				}
			}
			Set savesCopy = new HashSet(saves);
			// Entered when anything was saved or updated, so updates alone still reach the BACnet
			// and OSS allocation.
			if (!savesCopy.isEmpty() || !updates.isEmpty())
			{
				List<Object> cascadedSaves = new ArrayList<Object>();
				List<Object> cascadedUpdates = new ArrayList<Object>();
				List<Object> cascadedDeletes = new ArrayList<Object>();
				for (Object o : savesCopy)
				{
					if (o instanceof Dev)
					{
						// devStateCreatedFor and most other *For sets are not cleared after a
						// transaction. An interceptor reused across transactions never cascades
						// twice for the same object.
						if (CASCADE_DEV_CREATION_TO_CREATE_DEV_STATE_RECORD && !devStateCreatedFor.contains(o))
						{
							Dev dev = (Dev)o;
							DevStateRecord devStateRecord = createCascadedDevStateRecord(dev);
							if (devStateRecord != null)
								cascadedSaves.add(devStateRecord);
							devStateCreatedFor.add(o);
						}
					}
					else if ((o instanceof Cred) && ((((Cred)o).getUserWithEncryptedPass() != null) && !NullSafe.isNullOrBlank(((Cred)o).getUserWithEncryptedPass().getUsername())))
					{
						// A saved Cred with a username either takes over the AppCredPrefs already
						// stored under that username, with their owner ref re-pointed to this
						// Cred, or gets new prefs. Either guard stops a repeat.
						if (!appCredPrefsCreatedFor.contains(o) && !appCredPrefsUpdatedFor.contains(o))
						{
							AppCredPrefs existing = DbFacade.getAppCredPrefs(session, ((Cred)o).getUserWithEncryptedPass().getUsername());
							if (existing != null)
							{
								logger.info(Logging.logPrefix(o) + "Cascading save of " + new CredRef((Cred)o) + " to update AppCredPrefs");
								AppCredPrefs p = existing;
								p.setOwnerCred(new AppCredPrefsCredRef((Cred)o));
								cascadedUpdates.add(p);
								appCredPrefsUpdatedFor.add(o);
							}
							else
							{
								if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(o) + "Cascading save of " + new CredRef((Cred)o) + " to create AppCredPrefs");
								AppCredPrefs p = new AppCredPrefs();
								p.setOwnerCred(new AppCredPrefsCredRef((Cred)o));
								cascadedSaves.add(p);
								appCredPrefsCreatedFor.add(o);
							}
						}
						// As in the constructor, a missing db config keeps notifications on.
						if ((daemonGlobals.daemonConfig == null) || (daemonGlobals.daemonConfig.getDbConfig() == null) || !NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoNotifications(), true))
						{
							// A NotificationQueue left under the same username is deleted and a
							// fresh queue is created for this Cred, together with its
							// EVT_NOTIFICATION_Q policy.
							if (!notificationQueueCreatedFor.contains(o))
							{
								NotificationQueue existing = DbFacade.getNotificationQueue(session, ((Cred)o).getUserWithEncryptedPass().getUsername());
								if (existing != null)
								{
									logger.warn(Logging.logPrefix(o) + "Found pre-existing NotificationQueue for " + new CredRef((Cred)o) + ", will delete");
									cascadedDeletes.add(existing);
								}
								if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(o) + "Cascading save of " + new CredRef((Cred)o) + " to create NotificationQueue");
								NotificationQueue q = new NotificationQueue();
								q.setOwnerCred(new NotificationQueueCredRef((Cred)o));
								cascadedSaves.add(q);
								notificationQueueCreatedFor.add(o);
								Policy policy = CommonPolicies.EVT_NOTIFICATION_Q((Cred)o);
								cascadedSaves.add(policy);
							}
						}
					}
				}
				// Each allocator appends the objects it changed to cascadedUpdates, skipping any
				// already listed, so they are updated with the rest below.
				allocateBacnetServerInstances(session, savesCopy, new HashSet<Object>(updates), cascadedUpdates);

				allocateOssIds(session, savesCopy, new HashSet<Object>(updates), cascadedUpdates);
				// Applied in the order deletes, saves, updates. Each save goes back through
				// onSave, which records the new object for the later steps and for the next
				// postFlush.
				for (Object o : cascadedDeletes)
				{
					session.delete(o);
				}
				for (Object o : cascadedSaves)
				{
					session.save(o);
				}
				for (Object o : cascadedUpdates)
				{
					session.update(o);
				}
				// Flushes when there are cascaded updates, or deletes with no saves. A Cred whose
				// stale queue is replaced also has saves, so it does not flush here, while any
				// allocation update does. The nested flush calls postFlush again.
				if (!cascadedUpdates.isEmpty() || (!cascadedDeletes.isEmpty() && cascadedSaves.isEmpty()))
					session.flush();
			}
			// For each updated Cred with a username, the AppCredPrefs and NotificationQueue found
			// by the Cred's unid are updated when their stored owner username differs from the
			// Cred's current one. Rows that are missing are skipped.
			Set updatesCopy = new HashSet(updates);
			if (!updatesCopy.isEmpty())
			{
				List<Object> cascadedUpdates = new ArrayList<Object>();
				for (Object o : updatesCopy)
				{
					if ((o instanceof Cred) && ((((Cred)o).getUserWithEncryptedPass() != null) && !NullSafe.isNullOrBlank(((Cred)o).getUserWithEncryptedPass().getUsername())))
					{
						AppCredPrefs p = DbFacade.getAppCredPrefs(session, ((Cred)o).getUnid().intValue());
						if ((p != null) && !NullSafe.equals(((Cred)o).getUserWithEncryptedPass().getUsername(), p.getOwnerCred().getUsername()))
						{
							logger.info(Logging.logPrefix(o) + "username changed for " + new CredRef((Cred)o) + " from " + p.getOwnerCred().getUsername() + " to " + ((Cred)o).getUserWithEncryptedPass().getUsername() + ", updating AppCredPrefs");
							p.getOwnerCred().setUsername(((Cred)o).getUserWithEncryptedPass().getUsername());
							cascadedUpdates.add(p);
						}
						NotificationQueue q = DbFacade.getNotificationQueue(session, ((Cred)o).getUnid().intValue());
						if ((q != null) && !NullSafe.equals(((Cred)o).getUserWithEncryptedPass().getUsername(), q.getOwnerCred().getUsername()))
						{
							logger.info(Logging.logPrefix(o) + "username changed for " + new CredRef((Cred)o) + " from " + q.getOwnerCred().getUsername() + " to " + ((Cred)o).getUserWithEncryptedPass().getUsername() + ", updating NotificationQueue");
							q.getOwnerCred().setUsername(((Cred)o).getUserWithEncryptedPass().getUsername());
							cascadedUpdates.add(q);
						}
					}
				}
				for (Object o : cascadedUpdates)
				{
					session.update(o);
				}
			}
			{
				// Directives saved or updated in any flush of this transaction are gathered,
				// because saves and updates persist until completion. Every snapshot is built
				// before any is saved, and each save goes back through onSave.
				Set<Object> directiveSavesAndUpdates = new HashSet<Object>();
				for (Object o : new HashSet<Object>(saves))
				{
					if (o instanceof Directive)
						directiveSavesAndUpdates.add(o);
				}
				for (Object o : new HashSet<Object>(updates))
				{
					if (o instanceof Directive)
						directiveSavesAndUpdates.add(o);
				}
				if (!directiveSavesAndUpdates.isEmpty())
				{
					List<VersionedDirective> snapshotsToSave = new ArrayList<VersionedDirective>();
					for (Object o : directiveSavesAndUpdates)
					{
						// One VersionedDirective snapshot per directive per transaction, since
						// versionedDirectivesCreatedFor is cleared after each transaction.
						if (versionedDirectivesCreatedFor.contains(o))
							continue;
						Directive d = (Directive)o;
						VersionedDirective vd = SnapshotBuilder.build(d, daemonGlobals.dbMgr.getObjectModel());
						snapshotsToSave.add(vd);
						versionedDirectivesCreatedFor.add(o);
					}
					for (VersionedDirective vd : snapshotsToSave)
					{
						if (logger.isDebugEnabled())
							logger.debug("VersionedDirective: snapshotting Directive unid=" + vd.getDirectiveUnid() + " version=" + vd.getDirectiveVersion() + " name='" + vd.getName() + "'");
						session.save(vd);
					}
				}
			}
		}
	}
	
	/**
	 * Entity-level deltas are dropped first whatever the outcome, and the rest runs only after a
	 * commit. Each driverCoordinator hand-off has its own try, so one failure is logged and the
	 * others still run. The finally block clears the per-transaction sets even on rollback or on
	 * an exception.
	 */
	public void afterTransactionCompletion(Transaction tx)
	{
		if (logger.isTraceEnabled()) logger.trace(String.format("afterTransactionCompletion: wasCommitted=%b wasRolledBack=%b", tx.getStatus() == TransactionStatus.COMMITTED, tx.getStatus() == TransactionStatus.ROLLED_BACK));
		clearAuditEntityDeltas();
		try
		{
			if (tx.getStatus() != TransactionStatus.COMMITTED)
				return;
			if (!evts.isEmpty())
			{
				try
				{
					// Events are passed in LongUniqueComparator order rather than set order; the
					// lists below are sorted the same way.
					List<Evt> sortedEvts = new ArrayList<Evt>(evts);
					Collections.sort(sortedEvts, new LongUniqueComparator());
					daemonGlobals.driverCoordinator.onEvts(sortedEvts);
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
			if (!syncEvts.isEmpty())
			{
				try
				{
					List<SyncEvt> sortedSyncEvts = new ArrayList<SyncEvt>(syncEvts);
					Collections.sort(sortedSyncEvts, new LongUniqueComparator());
					daemonGlobals.driverCoordinator.onSyncEvts(sortedSyncEvts);
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
			// Saves, updates and deletes go to driverCoordinator together in one call; incidents
			// below work the same way.
			if (!notificationSaves.isEmpty() || !notificationUpdates.isEmpty() || !notificationDeletes.isEmpty())
			{
				try
				{
					List<Notification> notificationSaves_Sorted = new ArrayList<Notification>(notificationSaves);
					Collections.sort(notificationSaves_Sorted, new LongUniqueComparator());
					List<Notification> notificationUpdates_Sorted = new ArrayList<Notification>(notificationUpdates);
					Collections.sort(notificationUpdates_Sorted, new LongUniqueComparator());
					List<Notification> notificationDeletes_Sorted = new ArrayList<Notification>(notificationDeletes);
					Collections.sort(notificationDeletes_Sorted, new LongUniqueComparator());
					daemonGlobals.driverCoordinator.onNotifications(notificationSaves_Sorted, notificationUpdates_Sorted, notificationDeletes_Sorted);
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
			if (!incidentSaves.isEmpty() || !incidentUpdates.isEmpty() || !incidentDeletes.isEmpty())
			{
				try
				{
					List<Incident> incidentSaves_Sorted = new ArrayList<Incident>(incidentSaves);
					Collections.sort(incidentSaves_Sorted, new LongUniqueComparator());
					List<Incident> incidentUpdates_Sorted = new ArrayList<Incident>(incidentUpdates);
					Collections.sort(incidentUpdates_Sorted, new LongUniqueComparator());
					List<Incident> incidentDeletes_Sorted = new ArrayList<Incident>(incidentDeletes);
					Collections.sort(incidentDeletes_Sorted, new LongUniqueComparator());
					daemonGlobals.driverCoordinator.onIncidents(incidentSaves_Sorted, incidentUpdates_Sorted, incidentDeletes_Sorted);
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
			if (!devStateRecords.isEmpty())
			{
				try
				{
					if (logger.isTraceEnabled()) logger.trace(String.format("afterTransactionCompletion: DevStateRecords: %d", devStateRecords.size()));
					// Maps each dev unid to its tag, so several records for one dev collapse into
					// one entry. A record with no dev, or a dev with no unid, throws; the catch
					// logs it, and both the cache update and onDevStateRecords are skipped for
					// this transaction.
					Map<Integer, String> devStateRecordDevUnidsToTags = new HashMap<Integer, String>(devStateRecords.size());
					for (DevStateRecord r : devStateRecords)
					{
						Dev dev = r.getDev();
						if (dev == null)
							throw new NullPointerException("dev");
						Integer unid = dev.getUnid();
						if (unid == null)
							throw new NullPointerException("unid");
						devStateRecordDevUnidsToTags.put(unid, dev.getTag());
						if (logger.isTraceEnabled()) logger.trace(String.format("afterTransactionCompletion: DevStateRecord dev=%s devTag=%s", unid, dev.getTag()));
					}
					// devStateRecordsSavedUpdated and devStateRecordsDeleted are cleared in the
					// finally block, so they hold only this transaction's records.
					if (devStateTracker != null)
						devStateTracker.saveUpdateDelete(devStateRecordsSavedUpdated, devStateRecordsDeleted);
					daemonGlobals.driverCoordinator.onDevStateRecords(devStateRecordDevUnidsToTags);
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
			// Built from the final saves, updates and deletes, INSERTs first, and sent in one
			// onDbChanges call. A save whose build throws IllegalArgumentException is left out.
			// UPDATE and DELETE builds have no such catch, so a throw there skips the whole
			// notification, while the finally block still clears.
			List<DbChange> changes = new ArrayList<DbChange>();
			Set savesCopy = new HashSet(saves);
			if (!savesCopy.isEmpty())
			{
				Set added = new HashSet();
				for (Object o : savesCopy)
				{
					if (added.contains(o)) continue;
					try
					{
						DbChange change = DbFacade.buildDbChange(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.INSERT, (IntUnique)o);
						changes.add(change);
						added.add(o);
					}
					catch (IllegalArgumentException e)
					{
						continue;
					}
				}
			}
			Set updatesCopy = new HashSet(updates);
			if (!updatesCopy.isEmpty())
			{
				Set added = new HashSet();
				for (Object o : updatesCopy)
				{
					if (added.contains(o)) continue;
					DbChange change = DbFacade.buildDbChange(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.UPDATE, (IntUnique)o);
					// Flags the change so receivers treat the entity's account as unknown.
					if (accountChanged.contains(o))
						change.setAccountUnknown();
					changes.add(change);
					added.add(o);
				}
			}
			Set deletesCopy = new HashSet(deletes);
			if (!deletesCopy.isEmpty())
			{
				Set added = new HashSet();
				for (Object o : deletesCopy)
				{
					if (added.contains(o)) continue;
					DbChange change = DbFacade.buildDbChange(daemonGlobals.dbMgr.getObjectModel(), DbChangeOp.DELETE, (IntUnique)o);
					changes.add(change);
					added.add(o);
				}
			}
			if (!changes.isEmpty())
			{
				if (logger.isTraceEnabled()) logger.trace("Notifying driverCoordinator of changes: " + Logging.dbChangesToString(changes));
				daemonGlobals.driverCoordinator.onDbChanges(changes);
			}
		}
		finally
		{
			// The devStateCreatedFor, appCredPrefs*For, notificationQueue*For and
			// appCredFavoritesSwept* guards are left untouched here.
			evts.clear();
			syncEvts.clear();
			notificationSaves.clear();
			notificationUpdates.clear();
			notificationDeletes.clear();
			incidentSaves.clear();
			incidentUpdates.clear();
			incidentDeletes.clear();
			devStateRecords.clear();
			saves.clear();
			updates.clear();
			deletes.clear();
			accountChanged.clear();
			auditsCreatedFor.clear();
			versionedDirectivesCreatedFor.clear();
			devStateRecordsSavedUpdated.clear();
			devStateRecordsDeleted.clear();
		}
	}

	/**
	 * Makes two passes over saved and updated objects. First, each Controller, or the DevModConfig
	 * of one, that is an SpCore dev mod with the BACnet server on gets a device instance, and so
	 * does every exposed point under it. Second, each saved or updated Sensor, Actuator or Door
	 * that is neither native BACnet nor read-suppressed is numbered through its owning controller.
	 */
	private void allocateBacnetServerInstances(Session session, Set<Object> savedDevs, Set<Object> updatedDevs, List<Object> cascadedUpdates)
	{
		Set<Object> devs = new HashSet<Object>();
		devs.addAll(savedDevs);
		devs.addAll(updatedDevs);
		Set<Dev> versionBump = new HashSet<Dev>();
		Set<Integer> reconciledControllerUnids = new HashSet<Integer>();
		for (Object o : devs)
		{
			Controller spCore;
			if (o instanceof Controller)
				spCore = (Controller)o;
			else if ((o instanceof DevModConfig) && (((DevModConfig)o).getDev() instanceof Controller))
				spCore = (Controller)((DevModConfig)o).getDev();
			else
				continue;
			// session.get returns the session's managed instance, or null when no row exists,
			// which is skipped. A controller with no unid is used as it is.
			spCore = managedController(session, spCore);
			if ((spCore == null) || !SpCoreDriverHelper.isSpCoreDevMod(spCore.getDevMod()) || !isBacnetServerEnabled(spCore))
				continue;
			// each controller is reconciled at most once per flush
			if ((spCore.getUnid() != null) && !reconciledControllerUnids.add(spCore.getUnid()))
				continue;
			ensureControllerDeviceInstance(session, spCore, cascadedUpdates, versionBump);
			for (Dev point : listExposedChildPoints(session, spCore))
				ensurePointInstance(session, spCore, point, cascadedUpdates, versionBump);
		}
		for (Object o : devs)
		{
			if (!((o instanceof Sensor) || (o instanceof Actuator) || (o instanceof Door)))
				continue;
			Dev source = (Dev)o;
			if (DevPlatform.BACNET == source.getDevPlatform())
				continue;
			if (isBacnetReadSuppressed(source))
				continue;
			// A point with no SpCore ancestor, or whose controller has the server off, is skipped.
			Controller spCore = managedController(session, findOwningSpCoreController(source));
			if (spCore == null || !isBacnetServerEnabled(spCore))
				continue;
			ensureControllerDeviceInstance(session, spCore, cascadedUpdates, versionBump);
			ensurePointInstance(session, spCore, source, cascadedUpdates, versionBump);
		}
		// Versions are bumped only after all numbers are assigned, once per dev, since versionBump
		// is a set.
		for (Dev d : versionBump)
		{
			forceOwningDevVersionBump(session, d);
		}
	}

	/**
	 * Loads every Sensor, Actuator and Door, then keeps those whose nearest SpCore controller
	 * ancestor equals spCore, leaving out native BACnet and read-suppressed points. This full load
	 * repeats for every controller reconciled.
	 */
	private List<Dev> listExposedChildPoints(Session session, Controller spCore)
	{
		List<Dev> all = new ArrayList<Dev>();
		all.addAll(session.createCriteria(Sensor.class).list());
		all.addAll(session.createCriteria(Actuator.class).list());
		all.addAll(session.createCriteria(Door.class).list());
		List<Dev> exposed = new ArrayList<Dev>();
		for (Dev p : all)
		{
			if (DevPlatform.BACNET == p.getDevPlatform() || isBacnetReadSuppressed(p))
				continue;
			if (spCore.equals(findOwningSpCoreController(p)))
				exposed.add(p);
		}
		return exposed;
	}

	/**
	 * Returns null when no row has the unid, and returns the argument unchanged when it or its
	 * unid is null.
	 */
	private Controller managedController(Session session, Controller c)
	{
		if (c == null || c.getUnid() == null)
			return c;
		return (Controller)session.get(Controller.class, c.getUnid());
	}

	/**
	 * Walks physical parents, starting above dev itself, and returns the first Controller with an
	 * SpCore dev mod. The walk stops after 64 steps, so a parent cycle or a very deep chain yields
	 * null rather than looping.
	 */
	private Controller findOwningSpCoreController(Dev dev)
	{
		Dev cur = dev.getPhysicalParent();
		int guard = 0;
		while (cur != null && guard < 64)
		{
			if (cur instanceof Controller && SpCoreDriverHelper.isSpCoreDevMod(cur.getDevMod()))
				return ((Controller)cur);
			cur = cur.getPhysicalParent();
			++guard;
		}
		return null;
	}

	/**
	 * Picks saved or updated Doors and DevGroups whose OSS flag is exactly TRUE and that have no
	 * OSS id; one without a Site is logged and skipped. Used site ids come from every Site, and
	 * used device ids per site unid from every Door and DevGroup, so ids are unique within a site.
	 */
	@CheckForNull
	private void allocateOssIds(Session session, Set<Object> savedDevs, Set<Object> updatedDevs, List<Object> cascadedUpdates)
	{
		Set<Object> devs = new HashSet<Object>();
		devs.addAll(savedDevs);
		devs.addAll(updatedDevs);
		List<Dev> toAllocate = new ArrayList<Dev>();
		for (Object o : devs)
		{
			if (!((o instanceof Door) || (o instanceof DevGroup)))
				continue;
			Dev d = (Dev)o;
			OssDevConfig cfg = ossCfg(d);
			if (cfg == null || !Boolean.TRUE.equals(cfg.getOssEnabled()) || cfg.getOssId() != null)
				continue;
			if (d.getSite() == null)
			{
				logger.warn(Logging.logPrefix(d) + "Z9-6557: OSS-enabled door/group has no Site; cannot allocate an OSS id -- skipped");
				continue;
			}
			toAllocate.add(d);
		}
		if (toAllocate.isEmpty())
			return;
		Set<Integer> usedSiteIds = new HashSet<Integer>();
		for (Object o : session.createCriteria(Site.class).list())
		{
			Integer sid = ((Site)o).getOssSiteId();
			if (sid != null)
				usedSiteIds.add(sid);
		}
		Map<Integer, Set<Integer>> usedIdsBySite = new HashMap<Integer, Set<Integer>>();
		seedUsedOssIds(usedIdsBySite, session.createCriteria(Door.class).list());
		seedUsedOssIds(usedIdsBySite, session.createCriteria(DevGroup.class).list());
		Set<Dev> versionBump = new HashSet<Dev>();
		for (Dev d : toAllocate)
		{
			OssDevConfig cfg = ossCfg(d);
			if (cfg == null || cfg.getOssId() != null)
				continue;
			Site site = d.getSite();
			// An IllegalStateException from the allocator is logged and leaves only this device
			// without an id; the loop goes on with the next one.
			try
			{
				if (site.getOssSiteId() == null)
				{
					// A site with no OSS id gets one first from the set of all site ids, and the
					// site is queued for update.
					int sid = OssIdAllocator.INSTANCE.nextAutoId(usedSiteIds);
					site.setOssSiteId(sid);
					usedSiteIds.add(sid);
					if (!cascadedUpdates.contains(site))
						cascadedUpdates.add(site);
				}
				// Each new id joins its site's used set at once, so two doors of one site in one
				// call get different ids.
				Set<Integer> used = usedIdsBySite.computeIfAbsent(site.getUnid(), k -> new HashSet<Integer>());
				int id = OssIdAllocator.INSTANCE.nextAutoId(used);
				cfg.setOssId(id);
				used.add(id);
				versionBump.add(d);
				if (!cascadedUpdates.contains(d))
					cascadedUpdates.add(d);
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(d) + "Z9-6557: auto-assigned OSS id " + id);
			}
			catch (IllegalStateException e)
			{
				logger.error(Logging.logPrefix(d) + "Z9-6557: OSS id allocation failed: " + e.getMessage() + " -- door left unallocated");
			}
		}
		for (Dev d : versionBump)
		{
			forceOwningDevVersionBump(session, d);
		}
	}

	/**
	 * Groups existing OSS ids by site unid. A device missing an id, a site or a site unid adds
	 * nothing. For example, doors with ids 1 and 4 at site unid 10 give a set of 1 and 4 under key
	 * 10.
	 */
	private static void seedUsedOssIds(Map<Integer, Set<Integer>> usedIdsBySite, List<?> devs)
	{
		for (Object o : devs)
		{
			Dev d = (Dev)o;
			OssDevConfig cfg = ossCfg(d);
			Integer id = (cfg != null ? cfg.getOssId() : null);
			Site site = d.getSite();
			if (id != null && site != null && site.getUnid() != null)
				usedIdsBySite.computeIfAbsent(site.getUnid(), k -> new HashSet<Integer>()).add(id);
		}
	}

	/**
	 * Null-safe lookups: a null dev or a missing devConfig gives null, both here and in bacnetCfg.
	 */
	static OssDevConfig ossCfg(Dev d)
	{
		return ((d != null && d.getDevConfig() != null) ? d.getDevConfig().getOssDevConfig() : null);
	}

	static BacnetDevConfig bacnetCfg(Dev d)
	{
		return ((d != null && d.getDevConfig() != null) ? d.getDevConfig().getBacnetDevConfig() : null);
	}

	/**
	 * Suppressed only when readEnabled is explicitly FALSE; a missing config or a null flag means
	 * reads are on.
	 */
	static boolean isBacnetReadSuppressed(Dev d)
	{
		BacnetDevConfig c = bacnetCfg(d);
		return (c != null && Boolean.FALSE.equals(c.getReadEnabled()));
	}

	/**
	 * True only for a dev mod config of type CONTROLLER_Z9_SPCORE whose BACnet config has
	 * serverEnabled exactly TRUE. The config is cast through ObjectModel.proxySafeCast, and a null
	 * result counts as false.
	 */
	static boolean isBacnetServerEnabled(@CheckForNull Controller spCore)
	{
		if (spCore == null)
			return false;
		DevModConfig dmc = spCore.getDevModConfig();
		if (dmc != null && dmc.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE)
		{
			SpCoreControllerDevModConfig sc = ObjectModel.proxySafeCast(dmc, SpCoreControllerDevModConfig.class);
			return (sc != null && sc.getBacnetConfig() != null && Boolean.TRUE.equals(sc.getBacnetConfig().getServerEnabled()));
		}
		return false;
	}

	/**
	 * Attaches an empty BacnetDevConfig when none exists. Returns null, creating nothing, only
	 * when the dev or its devConfig is absent.
	 */
	@CheckForNull
	static BacnetDevConfig ensureBacnetCfg(Dev d)
	{
		if (d == null || d.getDevConfig() == null)
			return null;
		BacnetDevConfig bc = d.getDevConfig().getBacnetDevConfig();
		if (bc == null)
		{
			bc = new BacnetDevConfig();
			d.getDevConfig().setBacnetDevConfig(bc);
		}
		return bc;
	}

	// Locks the dev with a forced version increment so the change to it is versioned
	static void forceOwningDevVersionBump(Session session, Dev dev)
	{
		if (dev == null)
			return;
		// PESSIMISTIC_FORCE_INCREMENT also takes a database lock on the dev's row, held until the
		// transaction ends.
		session.buildLockRequest(new LockOptions(LockMode.PESSIMISTIC_FORCE_INCREMENT)).lock(dev);
	}

	/**
	 * Leaves an existing instance alone. Otherwise it assigns the next auto device instance and
	 * queues the controller, once, for update and for a version bump.
	 */
	private void ensureControllerDeviceInstance(Session session, Controller spCore, List<Object> cascadedUpdates, Set<Dev> versionBump)
	{
		BacnetDevConfig existing = bacnetCfg(spCore);
		if (existing != null && existing.getInstance() != null)
			return;
		BacnetDevConfig target = ensureBacnetCfg(spCore);
		if (target == null)
			return;
		int inst = allocateAutoDeviceInstance(session, cascadedUpdates);
		target.setInstance(inst);
		versionBump.add(spCore);
		if (!cascadedUpdates.contains(spCore))
			cascadedUpdates.add(spCore);
		if (logger.isDebugEnabled())
			logger.debug(Logging.logPrefix(spCore) + "Z9-6062: auto-assigned BACnet device instance " + inst + " to " + new DevRef(spCore));
	}

	/**
	 * Takes the highest instance at or above the base among all controllers and those already
	 * numbered in this pass, then adds one. For example, 2,097,152 and 2,097,160 give 2,097,161,
	 * and none at all gives 2,097,152.
	 */
	private int allocateAutoDeviceInstance(Session session, List<Object> cascadedUpdates)
	{
		int max = BACNET_AUTO_DEVICE_INSTANCE_BASE - 1;
		List<Controller> controllers = session.createCriteria(Controller.class).list();
		for (Controller c : controllers)
		{
			BacnetDevConfig cfg = bacnetCfg(c);
			if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= BACNET_AUTO_DEVICE_INSTANCE_BASE)
				max = Math.max(max, cfg.getInstance());
		}
		for (Object o : cascadedUpdates)
		{
			if (o instanceof Controller)
			{
				BacnetDevConfig cfg = bacnetCfg((Controller)o);
				if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= BACNET_AUTO_DEVICE_INSTANCE_BASE)
					max = Math.max(max, cfg.getInstance());
			}
		}
		return (max + 1);
	}

	/**
	 * Same shape as the controller case, but N values are counted only among points that share
	 * spCore, so each controller numbers its points separately.
	 */
	private void ensurePointInstance(Session session, Controller spCore, Dev source, List<Object> cascadedUpdates, Set<Dev> versionBump)
	{
		BacnetDevConfig existing = bacnetCfg(source);
		if (existing != null && existing.getInstance() != null)
			return;
		BacnetDevConfig target = ensureBacnetCfg(source);
		if (target == null)
			return;
		int n = allocateAutoPointN(session, spCore, cascadedUpdates);
		target.setInstance(n);
		versionBump.add(source);
		if (!cascadedUpdates.contains(source))
			cascadedUpdates.add(source);
		// The log reports the BACnet instance as N × 100; for example, N of 20001 is instance
		// 2,000,100.
		if (logger.isDebugEnabled())
			logger.debug(Logging.logPrefix(source) + "Z9-6062: auto-assigned BACnet block index N=" + n + " (instance " + (n * 100) + ") to " + new DevRef(source));
	}

	/**
	 * Scans only points whose owning controller is spCore, from the database and from
	 * cascadedUpdates, so points numbered earlier in this pass are counted. For example, existing
	 * 20001 and 20003 give 20004, and none gives 20001.
	 */
	private int allocateAutoPointN(Session session, Controller spCore, List<Object> cascadedUpdates)
	{
		int max = BACNET_AUTO_N_BASE - 1;
		List<Dev> points = new ArrayList<Dev>();
		points.addAll(session.createCriteria(Sensor.class).list());
		points.addAll(session.createCriteria(Actuator.class).list());
		points.addAll(session.createCriteria(Door.class).list());
		for (Dev p : points)
		{
			if (!spCore.equals(findOwningSpCoreController(p)))
				continue;
			BacnetDevConfig cfg = bacnetCfg(p);
			if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= BACNET_AUTO_N_BASE)
				max = Math.max(max, cfg.getInstance());
		}
		for (Object o : cascadedUpdates)
		{
			if (!((o instanceof Sensor) || (o instanceof Actuator) || (o instanceof Door)))
				continue;
			if (!spCore.equals(findOwningSpCoreController((Dev)o)))
				continue;
			BacnetDevConfig cfg = bacnetCfg((Dev)o);
			if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= BACNET_AUTO_N_BASE)
				max = Math.max(max, cfg.getInstance());
		}
		return (max + 1);
	}

	/**
	 * Returns an unsaved record for dev, which the caller must save. With the primary-aspect flag
	 * on, a PRIMARY DevAspectState linked both ways is put in the record's aspect map, with
	 * hardware and db times set to the same instant.
	 */
	public static DevStateRecord createCascadedDevStateRecord(@NonNull Dev dev)
	{
		if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + "Cascading save of " + new DevRef(dev) + " to create DevStateRecord");
		DevStateRecord devStateRecord = new DevStateRecord();
		devStateRecord.setDev(dev);
		if (CASCADE_DEV_CREATION_TO_CREATE_DEV_STATE_RECORD_PRIMARY_ASPECT)
		{
			DevAspect devAspect = DevAspect.PRIMARY;
			DevAspectState devAspectState = new DevAspectState();
			devAspectState.setDevAspect(devAspect);
			DateTime now = DateTime.now();
			devAspectState.setHwDateTime(now);
			devAspectState.setDbDateTime(now);
			devAspectState.setDevStateRecord(devStateRecord);
			devStateRecord.getDevState().getDevAspectStates().put(devAspect, devAspectState);
		}
		return devStateRecord;
	}
}
