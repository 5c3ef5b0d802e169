/*
 * Holds the services and settings the daemon's components share, built once from the daemon config
 * and passed around as one object. The constructor fills fields in order and hands this object to
 * DriverCoordinator and HealthCheckHandler along the way. The node and device event refs, the mail
 * sender and bootId are volatile and can be replaced later. The two-factor manager is built on
 * first request under a lock, and the key lookup loads from the config's keystores and can be
 * loaded again.
 */
package z9.daemon;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import net.jcip.annotations.GuardedBy;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.daemon.DaemonContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.config.Z9DaemonConfig;
import z9.db.DbMgr;
import z9.db.DevStateRecordCache;
import z9.drivers.DriverContainers;
import z9.drivers.DriverCoordinator;
import z9.drivers.access.dataformat.smart.KeyLookup;
import z9.drivers.access.dataformat.smart.KeystoreKeyLookup;
import z9.drivers.diagnostics.HealthCheckHandler;
import z9.drivers.redis.DistributedCache;
import z9.drivers.video.VideoCrossAuthenticationMgr;
import z9.messaging.AsyncMailSender;
import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.util.NullSafe;
import z9.webapp.auth.OTPRecordsBackingStore;
import z9.webapp.auth.OTPRecordsBackingStoreImpl_DistributedCache;
import z9.webapp.auth.OTPRecordsBackingStoreImpl_Local;
import z9.webapp.auth.TwoFactorAuthenticationMgr;
import z9.webserver.rebranding.RebrandingPackageMgr;

@Obfuscate
public class Z9DaemonGlobals {

    private static final Logger logger = LogManager.getLogger(Z9DaemonGlobals.class);

    @NonNull
    public final Z9DaemonConfig daemonConfig;

    public final DbMgr dbMgr;

    public final DevStateRecordCache devStateRecordCache;

    public final DriverContainers driverContainers;

    /**
     * These are volatile because the setters can swap them while other threads read them.
     */
    private volatile EvtNodeRef evtNodeRef;
    private volatile EvtDevRef evtDevRef;

    @NonNull
    public final String timeZone;

    public final DriverCoordinator driverCoordinator;

    @NonNull
    public final org.joda.time.DateTime startupDateTime = new DateTime();

    @CheckForNull
    public KeyLookup keyLookup;

    @CheckForNull
    public final DaemonContext daemonContext;

    @NonNull
    public VideoCrossAuthenticationMgr videoCrossAuthenticationMgr;

    /**
     * Starts at construction time in milliseconds. RestartDaemonTask replaces it after each
     * successful reload, and volatile lets other threads see the new value.
     */
    public volatile String bootId = String.valueOf(System.currentTimeMillis());

    @CheckForNull
    public final CommandLine commandLine;

    @NonNull
    public RebrandingPackageMgr rebrandingPackageMgr;

    /**
     * Read or written only inside a block synchronized on twoFactorAuthenticationMgrGuard, and
     * null until the first call to getTwoFactorAuthenticationMgr.
     */
    @GuardedBy("twoFactorAuthenticationMgrGuard")
    @CheckForNull
    private TwoFactorAuthenticationMgr twoFactorAuthenticationMgr;

    private final Object twoFactorAuthenticationMgrGuard = new Object();

    @CheckForNull
    private volatile AsyncMailSender asyncMailSender; // Set via setAsyncMailSender(); may be null.

    public final HealthCheckHandler healthCheckHandler;

    public Z9DaemonGlobals(@NonNull Z9DaemonConfig daemonConfig,
            DbMgr dbMgr,
            DriverContainers driverContainers,
            EvtNodeRef evtNodeRef,
            EvtDevRef evtDevRef,
            @NonNull String timeZone) {
        // With no command line and no daemon context, RestartDaemonTask cannot reload through
        // these globals.
        this(daemonConfig, dbMgr, driverContainers, evtNodeRef, evtDevRef, timeZone, null, null);
    }

    public Z9DaemonGlobals(@NonNull Z9DaemonConfig daemonConfig,
            DbMgr dbMgr,
            DriverContainers driverContainers,
            EvtNodeRef evtNodeRef,
            EvtDevRef evtDevRef,
            @NonNull String timeZone,
            @CheckForNull CommandLine commandLine,
            @CheckForNull DaemonContext daemonContext) {

        this.daemonConfig = daemonConfig;

        this.dbMgr = dbMgr;

        // The cache is left null when the config flag equals true, so readers of
        // devStateRecordCache must allow for null.
        if (NullSafe.equals(daemonConfig.getDbConfig().getNoDevStateRecordCache(), true)) {
            devStateRecordCache = null;
        } else {
            devStateRecordCache = new DevStateRecordCache();
        }

        this.driverContainers = driverContainers;

        this.evtNodeRef = evtNodeRef;
        this.evtDevRef = evtDevRef;

        this.timeZone = timeZone;

        // This object is passed before commandLine, daemonContext, keyLookup and the later
        // managers are assigned. DriverCoordinator's constructor would therefore see those fields
        // unset if it read them.
        driverCoordinator = new DriverCoordinator(this);

        this.commandLine = commandLine;
        this.daemonContext = daemonContext;

        // A keystore failure surfaces here as a RuntimeException and aborts construction.
        loadKeyLookup();

        videoCrossAuthenticationMgr = new VideoCrossAuthenticationMgr();

        rebrandingPackageMgr = new RebrandingPackageMgr();

        // Built after every other field except the lazily created two-factor manager.
        healthCheckHandler = new HealthCheckHandler(this);

        // TwoFactorAuthenticationMgr is created lazily by getTwoFactorAuthenticationMgr().
    }

    /**
     * The backing store is chosen once. If the driver coordinator has no distributed cache at the
     * first call, OTP records stay local for the life of this object, even if a cache appears
     * later.
     */
    public TwoFactorAuthenticationMgr getTwoFactorAuthenticationMgr() {
        synchronized (twoFactorAuthenticationMgrGuard) {
            if (twoFactorAuthenticationMgr != null) {
                return twoFactorAuthenticationMgr;
            }

            final DistributedCache distributedCache = driverCoordinator.getDistributedCache();
            final OTPRecordsBackingStore otpRecordsBackingStore;
            if (distributedCache == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Using local OTPRecordsBackingStore");
                }
                otpRecordsBackingStore = new OTPRecordsBackingStoreImpl_Local();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Using distributed cache OTPRecordsBackingStore");
                }
                otpRecordsBackingStore = new OTPRecordsBackingStoreImpl_DistributedCache(distributedCache);
            }

            twoFactorAuthenticationMgr = new TwoFactorAuthenticationMgr(daemonConfig, rebrandingPackageMgr, otpRecordsBackingStore);
            return twoFactorAuthenticationMgr;
        }
    }

    public void loadKeyLookup() {
        try {
            // Each call replaces keyLookup. On failure the exception is wrapped, the assignment
            // never happens, and the previous keyLookup stays.
            keyLookup = new KeystoreKeyLookup(daemonConfig.getAsymmetricKeyRefKeystoreConfig(), daemonConfig.getSymmetricKeyRefKeystoreConfig());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setEvtNodeRef(EvtNodeRef evtNodeRef) {
        this.evtNodeRef = evtNodeRef;
    }

    public EvtNodeRef getEvtNodeRef() {
        return evtNodeRef;
    }

    public void setAsyncMailSender(@CheckForNull AsyncMailSender asyncMailSender) {
        this.asyncMailSender = asyncMailSender;
    }

    @CheckForNull
    public AsyncMailSender getAsyncMailSender() {
        return asyncMailSender;
    }

    /**
     * Returns the account's own ref when one is given, otherwise the shared one. For example, a
     * null argument yields the value last set by setEvtNodeRef or the constructor.
     */
    public EvtNodeRef getEvtNodeRef(@CheckForNull EvtNodeRef accountEvtNodeRef) {
        if (accountEvtNodeRef != null) {
            return accountEvtNodeRef;
        } else {
            return evtNodeRef;
        }
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    /**
     * Same rule as the node variant: a non-null account ref takes priority over the shared one.
     */
    public EvtDevRef getEvtDevRef(@CheckForNull EvtDevRef accountEvtDevRef) {
        if (accountEvtDevRef != null) {
            return accountEvtDevRef;
        } else {
            return evtDevRef;
        }
    }

}
