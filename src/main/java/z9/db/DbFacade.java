package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.BaseSessionEventListener;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionEventListener;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode;
import org.joda.time.DateTime;
import z9.daemon.Z9DaemonGlobals;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.policy.EvtDeltasFromPoliciesApplier;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.evt.Evt;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.DeleteValidationSuppressor;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
    
    @NonNull
    private Logger logger;
    
    @NonNull
    private Logger evtLogger;

    @NonNull
    private final DbMgr dbMgr;

    @CheckForNull
    private final Z9DaemonGlobals daemonGlobals;

    @CheckForNull
    private final DevStateRecordCache devStateRecordCache;

    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean AUTO_SET_UUID = NullSafe.equals(System.getProperty("z9.autoSetUuid", "false"), "true");

    public static final boolean AUTO_LOWERCASE_UUID = NullSafe.equals(System.getProperty("z9.autoLowercaseUuid", "false"), "true");

    public static final boolean AUTO_LOWERCASE_MAC_ADDRESS = NullSafe.equals(System.getProperty("z9.autoLowercaseMacAddress", "false"), "true");

    public static final DateTime DB_TIME_SAME_AS_HW_TIME = null;

    static final boolean DELETE_EVTS_WITH_EXPLICIT_SQL = true;

    static final boolean DELETE_AUDITS_WITH_EXPLICIT_SQL = true;

    static final boolean DELETE_INCIDENTS_WITH_EXPLICIT_SQL = true; 

    public static final boolean CONSUME_INSTEAD_OF_DELETE_EVTS = true;

    private static final boolean CLEAR_DEV_STATE_RECORD_SETS_STALE = true;

    private static final boolean CLEAR_ALL_DEV_STATE_RECORDS_SETS_STALE = true;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_CRED = false;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_APP_CRED = false;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_DOOR_CRED = false;
    
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static DuressPinAlgorithm DEFAULT_DURESS_PIN_ALGORITHM = NullSafe.equals(System.getProperty("z9.defaultDuressPinAlgorithm", null), DuressPinAlgorithm.ADD_ONE_TO_LAST_DIGIT + "") ? DuressPinAlgorithm.ADD_ONE_TO_LAST_DIGIT : null;

    public static final boolean DEFAULT_DEV_INITIATES_CONNECTION = true;

    /**
     * Device models that count as monitored sub-controllers.
     */
    public static final DevModRestriction MONITORED_SUB_CONTROLLER_DEV_MODS =
        new DevModRestriction(new DevMod[] {
            DevMod.IO_CONTROLLER_ASSA_APERIO,
            DevMod.IO_CONTROLLER_ASSA_APERIO_RS485,
            DevMod.IO_CONTROLLER_MERCURY_MR52,
            DevMod.IO_CONTROLLER_MERCURY_MR50,
            DevMod.IO_CONTROLLER_MERCURY_MR16IN,
            DevMod.IO_CONTROLLER_MERCURY_MR16OUT,
            DevMod.IO_CONTROLLER_MERCURY_MR51E,
            DevMod.IO_CONTROLLER_MERCURY_MR62E,
            DevMod.IO_CONTROLLER_MERCURY_MR50_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR52_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR54_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR16IN_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR16OUT_S4,
            DevMod.IO_CONTROLLER_CYPRESS_OSM_1000,
            DevMod.IO_CONTROLLER_Z9_MDI_ORC,        
            DevMod.IO_CONTROLLER_Z9_MDI_AZC,
            DevMod.IO_CONTROLLER_Z9_MDI_DDC,
            DevMod.IO_CONTROLLER_ZK_AHEB0808,
            DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, 
            DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M,  
            DevMod.IO_CONTROLLER_Z9_APOLLO_RI4,
            DevMod.IO_CONTROLLER_Z9_APOLLO_IO21,
            DevMod.IO_CONTROLLER_NIAGARA_R2R,
            DevMod.IO_CONTROLLER_PDQ_OSDP_HUB
        });

    private static final boolean TRACK_OPEN_SESSIONS = false;
    
    /**
     * A null model never counts as a monitored sub-controller.
     */
    public static boolean isMonitoredSubControllerDevMod(@CheckForNull DevMod devMod) {
        if (devMod == null) {
            return false;
        } else {
            return RestrictionEvaluator.passDevModRestriction(MONITORED_SUB_CONTROLLER_DEV_MODS, devMod);
        }
    }
    
    /**
     * Use this constructor when DbChange notifications and the dev state
     * record cache are needed.
     */
    public DbFacade(@NonNull Logger logger, @NonNull Z9DaemonGlobals daemonGlobals) {
        this.logger = logger;
        this.evtLogger = logger;
        this.daemonGlobals = daemonGlobals;
        this.dbMgr = daemonGlobals.dbMgr;
        this.devStateRecordCache = daemonGlobals.devStateRecordCache;
    }

    /**
     * Use this constructor to log evt messages to a separate logger.
     */
    public DbFacade(@NonNull Logger logger, @NonNull Logger evtLogger, @NonNull Z9DaemonGlobals daemonGlobals) {
        this.logger = logger;
        this.evtLogger = evtLogger;
        this.daemonGlobals = daemonGlobals;
        this.dbMgr = daemonGlobals.dbMgr;
        this.devStateRecordCache = daemonGlobals.devStateRecordCache;
    }

    /**
     * DbFacade will not send DbChange notifications and will not use a dev
     * state record cache.
     */
    public DbFacade(@NonNull Logger logger, @NonNull DbMgr dbMgr) {
        this.logger = logger;
        this.evtLogger = logger;
        this.daemonGlobals = null;
        this.dbMgr = dbMgr;
        this.devStateRecordCache = null;
        // This constructor leaves daemonGlobals and devStateRecordCache null, so any code using
        // them must handle their absence.
        logger.warn(String.format("DbFacade constructed without %s, %s notifications will not occur, no DevStateTracker will be used", "Z9DaemonGlobals", "DbChange"));
    }
    
    @NonNull
    public DbMgr getDbMgr() {
        return dbMgr;
    }
    
    @CheckForNull
    public Z9DaemonGlobals getDaemonGlobals() {
        return daemonGlobals;
    }
    
    /**
     * The preferred way to open a session with this DbFacade.
     * This version returns a Session wrapped in a WrappedSession.
     */
    public Session openSession() {
        return openSession(logger, dbMgr, daemonGlobals);
    }

    public Session openSessionHoldingConnection() {
        return openSession(logger, dbMgr, daemonGlobals, true);
    }

    /**
     * Open a session, which will use its own connection instead of sharing one.
     * The connection is automatically closed when the Session ends. 
     */
    public Session openSessionOnOwnConnection() throws Exception {
        // The connection comes from the admin dialect and is handed to the session, which closes
        // it on end. It is closed here only if opening the session throws a RuntimeException,
        // since no session exists yet to own it.
        final Connection connection = dbMgr.getAdminDialect().openConnection();
        try {
            return DbFacade.openSession(logger, dbMgr, daemonGlobals, false, connection);
        } catch (RuntimeException e) {
            connection.close();
            throw e;
        }
    }
    
    public Session openSessionNoCache() {
        final Session s = openSession(logger, dbMgr, daemonGlobals);
        s.setCacheMode(CacheMode.IGNORE);
        return s;
    }

    /**
     * Return the current bound session or null. 
     * 
     * @return a Session, probably WrappedSession, or null
     */
    @CheckForNull
    public Session existingSession() {
        return existingSession(logger, dbMgr, daemonGlobals);
    }
    
    public void closeSession(@CheckForNull Session session) {
        closeSession(logger, session);
    }

    /**
     * The preferred way to open a session when the bare minimum is available.
     * This version returns a Session wrapped in a WrappedSession.
     */
    public static Session openSession(final Logger logger, DbMgr dbMgr) {
        return DbFacade.openSession(logger, dbMgr, null);
    }
    
    /**
     * Keyed by thread hash code, so two threads with the same hash code share one entry; the map
     * is synchronized for access across threads.
     */
    private static final Map<Integer,StackTraceElement[]> openSessions = Collections.synchronizedMap(new HashMap<Integer,StackTraceElement[]>());
  
    /**
     * When false, openSession() fails if the thread already has a bound
     * session; when true, only a warning is logged.
     */
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean ALLOW_NESTED_SESSION_OPEN = true;
    
    private static final boolean NULLIFY_SELF_REFERENTIAL_COLUMNS_BEFORE_DELETE = true;
    
    /**
     * @return the tracked open sessions, keyed by thread hash code
     */
    public static Map<Integer,StackTraceElement[]> getOpenSessions() {
        return openSessions;
    }
    
    /**
     * Log a warning with the stack trace of each tracked open session.
     */
    public static void logOpenSessions() {
        // The copy is iterated so that sessions opened or closed on other threads during logging
        // cannot cause a ConcurrentModificationException.
        final Map<Integer,StackTraceElement[]> openSessionsCopy = new HashMap<Integer,StackTraceElement[]>(openSessions);
        for (Map.Entry<Integer,StackTraceElement[]> entry:openSessionsCopy.entrySet()) {
            StringBuilder b = new StringBuilder();
            b.append(String.format("%s\n", String.format("Thread hashCode=%1$d", entry.getKey())));
            for (StackTraceElement e:entry.getValue()) {
                b.append(String.format(" %s\n", String.format("%1$s.%2$s(%3$s:%4$d)", e.getClassName(), e.getMethodName(), e.getFileName(), e.getLineNumber())));
            }
            staticLogger.warn(b.toString());
        }
    }
    
    /**
     * Return the current bound session or null. 
     * @return a Session, probably WrappedSession, or null
     */
    @CheckForNull
    public static Session existingSession(final Logger logger, DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals) {
        // There is no read-only lookup here: the session is unbound to see it and then bound
        // again, so the thread's binding is unchanged after the call.
        final Session s = RestrictedThreadLocalSessionContext.unbind(dbMgr.getSessionFactory());
        if (s != null) {
            RestrictedThreadLocalSessionContext.bind(s);
        }
        return s;
    }
    
    public static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals) {
        return DbFacade.openSession(logger, dbMgr, daemonGlobals, false);
    }

    
    /**
     * @param holdConnection keep the physical connection around after 
     * transactions are completed instead of closing
     */
    public static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals, boolean holdConnection) {
        return DbFacade.openSession(logger, dbMgr, daemonGlobals, holdConnection, null);
    }
    
    /**
     * @param holdConnection keep the physical connection around after 
     * transactions are completed instead of closing
     * @param connection a connection of the session's own, closed when the
     * session ends, or null
     */
    private static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals, boolean holdConnection, @CheckForNull final Connection connection) {
        // Suppressed delete validations are cleared first, so suppression set up for an earlier
        // session on this thread never carries into the new one.
        DeleteValidationSuppressor.clear();
        final SessionFactory sessionFactory = dbMgr.getSessionFactory();
        // Without a SessionFactory no session can be built; failing early gives a clearer error
        // than a NullPointerException from withOptions().
        if (sessionFactory == null) {
            throw new IllegalStateException("No SessionFactory");
        }
        // Any session already bound to this thread is unbound here and not closed or rebound; with
        // ALLOW_NESTED_SESSION_OPEN true it is only logged, and the new session replaces it in the
        // thread context.
        final Session s0 = RestrictedThreadLocalSessionContext.unbind(sessionFactory);
        if (s0 != null) {
            final IllegalStateException e = new IllegalStateException("openSession: ThreadLocalSessionContext.unbind returned non-null");
            if (!ALLOW_NESTED_SESSION_OPEN) {
                throw e;
            }
            logger.warn(e, e);
        }
        SessionBuilder<?> builder = sessionFactory.withOptions();
        // The interceptor is only installed when daemon globals are present, so sessions from the
        // DbMgr-only constructor get no interceptor and send no DbChange notifications.
        if (daemonGlobals != null) {
            builder.interceptor(new SessionInterceptor(daemonGlobals, sessionFactory));
        }
        if (holdConnection) {
            builder.connectionHandlingMode(PhysicalConnectionHandlingMode.IMMEDIATE_ACQUISITION_AND_HOLD);
        }
        // A supplied connection belongs to this session alone; the listener closes it when the
        // session ends, and a close failure is only logged so that ending the session still
        // completes.
        if (connection != null) {
            builder.connection(connection);
            builder.eventListeners(new SessionEventListener[] {
                new BaseSessionEventListener() {
                    @Override
                    public void end() {
                        try {
                            connection.close();
                        } catch (SQLException e) {
                            logger.warn("openSession: closing the session's own connection: " + e, e); 
                        }
                    }
                }
            });
        }
        Session session = builder.openSession();
        // The session is wrapped before binding, so the thread context and the caller both hold
        // the WrappedSession rather than the raw Hibernate session.
        session = new WrappedSession(session);
        RestrictedThreadLocalSessionContext.bind(session);
        
        return session;
    }

    public static void closeSession(final Logger logger, @CheckForNull Session session) {
        try {
            if (session != null) {
                // The session is closed before it is unbound; a failure in either step is logged
                // and not rethrown, so a failed close can leave the session bound to the thread.
                session.close();
                RestrictedThreadLocalSessionContext.unbind(session.getSessionFactory());
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    public static Criteria getExecutableCriteria(DetachedCriteria criteria, Session session) {
        // A DetachedCriteria has to run against the Hibernate session it unwraps to, so a
        // WrappedSession is replaced by its delegate here.
        if (session instanceof WrappedSession) {
            WrappedSession ws = (WrappedSession) session;
            return criteria.getExecutableCriteria(ws.getDelegate());
        } else {
            return criteria.getExecutableCriteria(session);
        }
    }

    /**
     * @return true if a Cred already has the given username, ignoring case.
     */
    public static boolean isUsernameTaken(@NonNull final Session session, @NonNull String username) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Cred.class);
        // ilike makes the match ignore case, so "Admin" counts as taken when "admin" exists; the
        // username may also carry LIKE wildcards such as % or _.
        criteria.add(Restrictions.ilike(
                ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "." + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName,
                username));
        criteria.setProjection(Projections.rowCount());
        Number count = (Number) DbFacade.getExecutableCriteria(criteria, session).uniqueResult();
        // A null or zero row count both mean the name is free.
        return (count != null && count.intValue() > 0);
    }
    

    public static Set<String> getTableNames(@NonNull Connection connection) throws SQLException {
        DatabaseMetaData dbMetaData = connection.getMetaData();
        String[] types = {"TABLE"};
        // The "%" pattern with a null catalog and schema lists every table the connection's
        // metadata reports, across all schemas it can see.
        final ResultSet rs = dbMetaData.getTables(null, null, "%", types);
        try {
            Set<String> tableNames = new HashSet<String>();
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                if (staticLogger.isDebugEnabled()) {
                    staticLogger.debug(String.format("Table: [%s]", table));
                }
                tableNames.add(table);
            }
            return tableNames;
        } finally {
            // A failure closing the result set is only logged, so it never hides the result or the
            // exception from the loop.
            try {
                rs.close();
            } catch (Exception e) {
                staticLogger.warn(e, e);
            }
        }
    }

    public Set<String> getTableNames() {
        final Set<String> tableNames = new HashSet<String>();
        final Session session = openSession();
        try {
            Work work = new Work() {
                @Override
                public void execute(Connection connection) throws SQLException {
                    // The connection is used through doWork inside a session of this facade, which
                    // closes the session afterwards whether or not the work succeeds.
                    tableNames.addAll(getTableNames(connection));
                }
            };
            session.doWork(work);
        } finally {
            closeSession(session);
        }
        return tableNames;
    }

    private void nullifySelfReferentialColumns(Session session, Class clazz) {
        ObjectModel objectModel = dbMgr.getObjectModel();
        ClassMeta cm = objectModel.getByPojoClass(clazz);
        // Only classes with an entity annotation are mapped to tables, so others have nothing to
        // update.
        if (cm.getEntityAnnotation() == null) {
            return;
        }
        for (PropertyMeta pm : (List<PropertyMeta>) cm.getAllPropertyMeta()) {
            // Only properties whose type is the class itself are self-references.
            if (pm.getReturnType() != clazz) {
                // Not of interest, not a self-reference.
                continue;
            }
            if (pm.getManyToOneAnnotation() != null) {
                // The column name is built as property name, underscore, id property name; for a
                // property "parent" and id "id" that gives "parent_id", so it must match how the
                // mapping names join columns.
                final String colName = String.format("%s_%s", pm.getName(), cm.getIdProperty().getName());
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Self-referential property: %s %s %s", cm, pm, colName));
                }
                final String table = objectModel.getPrimaryTableName(clazz);
                nullifySelfReferentialColumn(session, table, colName);
                continue;
            }
        }
    }

    private int nullifySelfReferentialColumn(Session session, String tableName, String columnName) {
        // With no where clause, the update clears this column in every row of the table, which
        // lets rows that point at each other be deleted in any order.
        final String queryStr = String.format("update %s set %s=null", tableName, columnName);
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("SQL: %s", queryStr));
        }
        final SQLQuery query = session.createSQLQuery(queryStr);
        int rowCount = query.executeUpdate();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Nullified %s column of %s: %s", columnName, tableName, rowCount));
        }
        return rowCount;
    }

    public Map<Class, Long> getObjectCounts(Class[] classes, boolean includeZeroCounts) {
        final ObjectModel objectModel = dbMgr.getObjectModel();
        final Session session = openSession();
        try {
            final Map<Class, Long> result = new HashMap<Class, Long>();
            for (Class clazz : classes) {
                final ClassMeta cm = objectModel.getByPojoClass(clazz);
                // Classes without an Entity annotation are skipped and never appear in the result.
                final Entity entityAnnotation = (Entity) cm.getPojoClass().getAnnotation(Entity.class);
                if (entityAnnotation == null) {
                    continue;
                }
                // Every class that is counted must be mapped, because the count runs as a criteria
                // query on it.
                final long objCount = ((Number) session.createCriteria(clazz).setProjection(Projections.rowCount()).uniqueResult()).longValue();
                // With includeZeroCounts false, classes with no rows are left out of the map, so a
                // missing key means either zero rows or not an entity.
                if (objCount == 0 && !includeZeroCounts) {
                    continue;
                }
                
                // Zero counts are logged at trace level and others at debug, so debug output lists
                // only tables that hold rows.
                if (objCount == 0) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("Object count for %s: %d", clazz.getName(), objCount));
                    }
                } else if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Object count for %s: %d", clazz.getName(), objCount));
                }
                
                result.put(clazz, objCount);
            }
            return result;
        } finally {
            closeSession(session);
        }
    }
    
    /**
     * Save the evt built by evtBuilder in its own session and transaction.
     */
    public Evt saveEvt(String logPrefix, EvtBuilder evtBuilder) {
        final Session session = openSession();
        try {
            // A transaction is begun only if none is active, then flushed and committed; the evt
            // is saved in its own session and does not join any session the caller holds.
            beginTransactionIfNotActive(session);
            Evt evt = saveEvt(logPrefix, session, evtBuilder);
            flushAndCommit(session);
            return evt;
        } finally {
            closeSession(session);
        }
    }
    
    /**
     * @return the saved evt, or null if a duplicate of it already exists
     */
    @CheckForNull
    public Evt saveEvtIfNotDuplicate(String logPrefix, @NonNull Session session, @NonNull EvtBuilder evtBuilder) {
        // The duplicate check and the save are separate steps on the caller's session, so the
        // check only sees what that session can see at the time.
        Evt duplicateOfEvt = DbFacade.findDuplicateEvt(session, evtBuilder.getEvt());
        if (duplicateOfEvt != null) {
            logger.info(logPrefix + "Duplicate Evt (skipping):  " + Logging.evtToString(evtBuilder.getEvt()));
            logger.info(logPrefix + "Duplicate of existing Evt: " + Logging.evtToString(duplicateOfEvt));
            return null;
        }
        return saveEvt(logPrefix, session, evtBuilder);
    }
    
    
    @CheckForNull
    public Evt saveEvt(String logPrefix, @NonNull Session session, @NonNull EvtBuilder evtBuilder) {
        Evt evt = evtBuilder.getEvt();
        DateTime inaccurateHwTimeValue = evtBuilder.getInaccurateHwTimeValue();
        return saveEvt(logPrefix, session, evt, inaccurateHwTimeValue);
    }
    
    
    /**
     * Save the evt without an inaccurate hw time value.
     */
    @CheckForNull
    public Evt saveEvt(String logPrefix, Session session, @CheckForNull Evt evt) {
        return saveEvt(logPrefix, session, evt, null);
    }
    
    private final AtomicReference<EvtDeltasFromPoliciesApplier> evtDeltasFromPoliciesApplierRef = new AtomicReference<EvtDeltasFromPoliciesApplier>();

    /**
     * Maximum number of values in one SQL IN clause.
     */
    public static final int MAX_IN_CLAUSE_SIZE = 2000;
    
    public static final boolean GET_OR_CREATE_DEV_ASPECT_STATE_NEVER_CREATE_PRIMARY_ASPECT = true;
    
    static final boolean CHANGE_DEV_ASPECT_STATE_IGNORE_DELETED_DEVS = true;
    
    static final boolean CHANGE_DEV_ASPECT_STATE_NEVER_CREATE_DEV_STATE_RECORD = true;
    
    private static final boolean OPTIMIZE_CLEAR_SYNC_STATE = true;
    
    public static final String DEV_SERIAL_NUMBER_SYNC_DESTINATION_ID_PREFIX = "serialNumber:";
    
    static final boolean CRED_HOLDER_FIRST_LAST_MIDDLE_SEARCH_ON_CRED_TOO__EVT = true;
    
    /**
     * Maximum depth followed along a location chain.
     */
    static final int MAX_LOC_DEPTH = 100;
}
