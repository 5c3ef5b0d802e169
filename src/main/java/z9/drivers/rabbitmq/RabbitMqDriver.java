/*
 * Bridges this daemon's driver coordinator to other tasks over RabbitMQ fanout exchanges, one
 * exchange per kind of message. `run` connects with retries and opens a consumer channel plus a
 * separate publisher. For every message kind the config asks to produce or consume, it declares
 * the exchange and binds a server-named queue; consumers are attached only where consuming is
 * enabled. Outbound, the coordinator's hooks (`onEvts`, `onDbChanges`, `executeDevAction`, policy
 * assertions and so on) serialize through an MQ-only object model and hand the bytes to the
 * publisher. Inbound callbacks drop this process's own messages, deserialize the rest and call the
 * coordinator while a per-kind thread-local flag is set, so the hook that fires on the same thread
 * does not publish the message again. Remote discovery pairs requests and responses through a
 * latch keyed by request id. Policy assertions carry producer sequences and are reconciled through
 * snapshots; `stop` must run before `join`.
 */
package z9.drivers.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DeliverCallback;
import com.rabbitmq.client.Recoverable;
import com.rabbitmq.client.RecoveryListener;
import com.rabbitmq.client.impl.DefaultExceptionHandler;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.config.RabbitMqDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DevActionBadRequestException;
import z9.drivers.DevOfflineException;
import z9.drivers.DriverBase;
import z9.drivers.policy.ActivePolicyAssertions;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.policy.TemporaryPolicyKey;
import z9.drivers.policy.TemporaryPolicyStore;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.meta.intermediate.EmptyConstruction_ObjRefResolver;
import z9.obfuscation.Obfuscate;
import z9.om.AllObjectModelClasses;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DeviceFileTransferDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.devicefile.DeviceFile;
import z9.om.evt.Evt;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.incident.Incident;
import z9.om.mq.DbChangeMqElement;
import z9.om.mq.DevActionMqMsg;
import z9.om.mq.DevStateRecordsMqMsg;
import z9.om.mq.DiscoveryReqMqMsg;
import z9.om.mq.DiscoveryRespMqMsg;
import z9.om.mq.IncidentsTupleMqMsg;
import z9.om.mq.ManagedControllerState;
import z9.om.mq.NotificationsTupleMqMsg;
import z9.om.mq.PolicyAssertionMqMsg;
import z9.om.mq.PolicyAssertionSnapshot;
import z9.om.mq.PolicyAssertionSnapshotReq;
import z9.om.mq.SerializableTemporaryPolicy;
import z9.om.notification.Notification;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAssertion;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.sync.SyncEvt;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.HeadlessValidationMgr;
import z9.xml.DeviceFileRef;
import z9.xml.SoftwareUpdateRef;

/**
 * RabbitMqDriver is a driver that connects to RabbitMQ to produce and consume messages.
 *
 */
@Obfuscate
public class RabbitMqDriver extends DriverBase {
    /**
     * Static so the static helpers and the nested exception handler log through the same logger as
     * the instance code.
     */
    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(RabbitMqDriver.class, "z9.drivers.rabbitmq", "RabbitMqDriver");

    /**
     * `run` verifies this platform against the license and the platform manager before it opens
     * any connection.
     */
    public final static DevPlatform PLATFORM = DevPlatform.CORE;
    public final static String NAME = "RabbitMQ Driver";

    /**
     * The next four fields are set by `run`; `rabbitMqDriverConfig` decides, for each message
     * kind, whether this task produces it, consumes it, or both.
     */
    private Z9DaemonConfig daemonConfig;
    private ThreadGroup threadGroup;
    /**
     * A single-thread executor that `run` creates and hands to the publisher. `stop` shuts it down
     * with `shutdownNow`, and `join` waits for it to terminate.
     */
    private volatile ExecutorService executor;
    private RabbitMqDriverConfig rabbitMqDriverConfig;
    /**
     * Set once by `stop` and never cleared. Every inbound callback, every outbound hook and the
     * snapshot request loop check it first, so nothing is sent or dispatched once shutdown has
     * begun.
     */
    private volatile boolean stopping = false;
    /**
     * Built in the constructor; `serialize` and `deserialize` convert every message through this
     * model, so only classes it is configured with can cross the wire.
     */
    private final ObjectModel objectModel_MqOnly;

    // RabbitMQ connections
    private final static int CONNECTION_RETRIES = 5;
    /**
     * Assigned by the retry loop in `run` and cleared by `stop`. `healthCheck` reads it from other
     * threads, hence `volatile`.
     */
    private volatile Connection connection;
    /**
     * This channel declares every exchange and queue and carries all consumers; outbound traffic
     * never uses it.
     */
    private volatile Channel channel; // Used for the consumer
    /**
     * Created in `run` right after the connection succeeds. Every publish path goes through
     * `basicPublishAsync` and so depends on `run` having reached that point.
     */
    private volatile RabbitMqPublisher publisher; // publishes on its own channel

    // Receive-side publish-gap detection.
    private final PublishGapDetector publishGapDetector = new PublishGapDetector(logger);

    // recovery
    private static final long TRANSIENT_RECOVERY_WINDOW_MS = 60_000; // 1 minute
    /**
     * Set and cleared by the connection's recovery listener. While it is true and under
     * `TRANSIENT_RECOVERY_WINDOW_MS` old, `healthCheck` passes without probing. For example, a
     * recovery that started 45 s ago passes; at 61 s the normal connection checks run again.
     */
    private volatile boolean recovering = false;
    private volatile long recoveryStartedAtMs = 0L;

    // appId (unique per process) is used to identify messages from this driver, so we can ignore them when
    // we receive them from the exchange. This is important to avoid duplicate processing of messages that we publish.
    private static final String APP_ID = UUID.randomUUID().toString();

    // message types
    private static final String TYPE_EVTS = "Evts";
    /**
     * Each constant is sent as the AMQP `type` property. Each callback compares the property
     * against the type it expects and only logs a warning for anything else.
     */
    private static final String TYPE_DEV_STATE_RECORDS = "DevStateRecords";
    private static final String TYPE_DB_CHANGES = "DbChanges";
    private static final String TYPE_DEV_ACTION = "DevAction";
    private static final String TYPE_INCIDENTS = "Incidents";
    private static final String TYPE_NOTIFICATIONS = "Notifications";
    private static final String TYPE_POLICY_ASSERTIONS = "PolicyAssertions";
    private static final String TYPE_POLICY_ASSERTION_SNAPSHOT = "PolicyAssertionSnapshot";
    private static final String TYPE_POLICY_ASSERTION_SNAPSHOT_REQ = "PolicyAssertionSnapshotReq";
    private static final String TYPE_SYNC_EVTS = "SyncEvts";
    private static final String TYPE_DISCOVERY_REQ = "DiscoveryReq";
    private static final String TYPE_DISCOVERY_RESP = "DiscoveryResp";

    // Temporary policies produced by a driver that needs one for a device whose controller it does not have.
    // Consumed and appended to the local PolicyDriver's store by whichever task has both this driver and a PolicyDriver.
    private static final String TYPE_TEMPORARY_POLICY = "TemporaryPolicy";

    // exchange names
    private static final String EXCHANGE_NAME_EVTS = "z9.exchange.Evts";
    /**
     * All of these are declared as FANOUT exchanges in `run`, so every bound queue, including
     * other tasks' queues, receives every message and routing keys are always empty.
     */
    private static final String EXCHANGE_NAME_DEV_STATE_RECORDS = "z9.exchange.DevStateRecords";
    private static final String EXCHANGE_NAME_DB_CHANGES = "z9.exchange.DbChanges";
    private static final String EXCHANGE_NAME_DEV_ACTIONS = "z9.exchange.DevAction";
    private static final String EXCHANGE_NAME_INCIDENTS = "z9.exchange.Incidents";
    private static final String EXCHANGE_NAME_NOTIFICATIONS = "z9.exchange.Notifications";
    private static final String EXCHANGE_NAME_POLICY_ASSERTIONS = "z9.exchange.PolicyAssertions";

    // A task asks the producers of policy assertions for their current asserted set, which comes back
    // as a PolicyAssertionSnapshot on the PolicyAssertions exchange
    private static final String EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ = "z9.exchange.PolicyAssertionSnapshotReq";
    private static final String EXCHANGE_NAME_SYNC_EVTS = "z9.exchange.SyncEvts";
    private static final String EXCHANGE_NAME_DISCOVERY_REQ = "z9.exchange.DiscoveryReq";
    private static final String EXCHANGE_NAME_DISCOVERY_RESP = "z9.exchange.DiscoveryResp";
    private static final String EXCHANGE_NAME_TEMPORARY_POLICY = "z9.exchange.TemporaryPolicy";

    // Requester side of remote discovery: discover() publishes a DiscoveryReqMqMsg and parks on a
    // latch; the task holding the controller publishes a DiscoveryRespMqMsg that is matched back by
    // requestId. Key is requestId, originAppId=APP_ID filters out replies from other requesters.
    private static class PendingRemoteDiscovery {
        /**
         * Counted down exactly once by `onCallBackDiscoveryResp`. `results` or `exception` is
         * written before the countdown, so the waiting `discover` reads them after `await`
         * returns.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        volatile java.util.List<DevDiscoveryResult> results;
        volatile String exception;
    }

    // Requester side: how long discover() waits for the remote controller's DiscoveryResp before
    // giving up with an error.
    private static final long DISCOVERY_REMOTE_TIMEOUT_MILLIS = 35_000L;

    // onEvts might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onEvtsRecursive = new ThreadLocal<>();

    // onDevAction might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onDevActionRecursive = new ThreadLocal<>();

    // onDevStateRecords might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onDevStateRecordsRecursive = new ThreadLocal<>();

    // onDbChanges might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onDbChangesRecursive = new ThreadLocal<>();

    // onIncidents might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onIncidentsRecursive = new ThreadLocal<>();

    // onNotifications might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onNotificationsRecursive = new ThreadLocal<>();

    // onPolicyAssertions might be called as a result of receiving a message from RabbitMQ, in which case we don't want to
    // publish it back to RabbitMQ. We use a ThreadLocal to track if we're in the middle of processing an
    // incoming message to avoid this.
    private final ThreadLocal<Boolean> onPolicyAssertionsRecursive = new ThreadLocal<>();

    // How often a task that consumes policy assertions asks for a snapshot (a PolicyAssertionSnapshotReq
    // on the PolicyAssertionSnapshotReq exchange), until one has been applied.
    private static final long POLICY_ASSERTION_SNAPSHOT_REQ_INTERVAL_MILLIS = 10_000L;

    // Once no snapshot has come this long after routable, apply the buffered assertions without one
    // (the asking goes on).
    private static final long POLICY_ASSERTION_SNAPSHOT_BUFFER_MILLIS = 60_000L;

    // How long a received PolicyAssertionSnapshotReq is held before a snapshot is published, so a
    // burst of requests produces one snapshot, not one each.
    private static final long POLICY_ASSERTION_SNAPSHOT_COALESCE_MILLIS = 1_000L;

    // Incoming policy assertions, buffered until a snapshot is applied or the wait runs out.
    // Guarded by policyAssertionIntakeLock.
    private final Object policyAssertionIntakeLock = new Object();
    /**
     * Buffers incoming assertions until a snapshot arrives or the wait runs out. It is shared by
     * the consumer callback, the snapshot handler and the snapshot request loop, all of which
     * coordinate through `policyAssertionIntakeLock`.
     */
    private final PolicyAssertionIntake policyAssertionIntake =
            new PolicyAssertionIntake(policyAssertionIntakeLock);
    // Produce side for the PolicyAssertions fanout exchange (see PolicyAssertionProducerState /
    // PolicyAssertionIntake). policyAssertionPublishLock makes (mint sequence, publish) atomic against
    // the snapshot capture
    private final Object policyAssertionPublishLock = new Object();

    /**
     * Holds the producer id and the sequence counter stamped on every outbound assertion.
     * `publishDevAspectStatePolicyAssertion` advances the counter,
     * `publishPolicyAssertionSnapshot` reads it and `onPolicyLeaseLost` resets it, all under
     * `policyAssertionPublishLock`.
     */
    @GuardedBy("policyAssertionPublishLock")
    private final PolicyAssertionProducerState policyAssertionProducer =
        new PolicyAssertionProducerState(APP_ID);

    // At most one snapshot publish scheduled to cover a wave of PolicyAssertionSnapshotReq, and when
    // this task started waiting for a snapshot (the silence timeout counts from it)
    private final AtomicBoolean policyAssertionSnapshotPublishScheduled = new AtomicBoolean();
    /**
     * Written by `onRoutable` and read by `requestPolicyAssertionSnapshot` to decide when 60 s
     * without a snapshot have passed.
     */
    private volatile long policyAssertionSnapshotWaitStartMillis;

    // Similarly, if onSyncEvts is called from within processing an incoming message, don't publish it back
    private final ThreadLocal<Boolean> onSyncEvtsRecursive = new ThreadLocal<>();

    // Set while a remotely requested discovery runs here, so discover() does not send it out again.
    private final ThreadLocal<Boolean> onDiscoveryRecursive = new ThreadLocal<>();

    // Remote discovery requests sent by this task, keyed by requestId. Values are completed when
    // the matching DiscoveryResp arrives.
    private final java.util.Map<String, PendingRemoteDiscovery> pendingRemoteDiscoveries =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Configures the MQ-only object model with the MQ classes and their supporting classes; the
     * wire format of every message in both directions depends on that set.
     */
    public RabbitMqDriver() {
        super(logger);
        objectModel_MqOnly = new ObjectModel();
        objectModel_MqOnly.configure(AllObjectModelClasses.MQ_ONLY_WITH_SUPPORTING);
    }

    // Publishes through the publisher instead of the consumer channel (`this.channel`). See RabbitMqPublisher.
    private void basicPublishAsync(String exchange, String routingKey, AMQP.BasicProperties props, byte[] body) {
        // Fire-and-forget: errors that surface later inside the publisher do not come back to the
        // caller. The callers' own try/catch blocks only cover serialization and the hand-off.
        publisher.publishAsync(exchange, routingKey, props, body);
    }

    /**
     * Startup runs in order: checks, config, connection with retries, publisher, recovery and
     * shutdown listeners, consumer channel, the callback lambdas, and finally one exchange block
     * per message kind. An `IOException` from any declare or bind propagates out of `run`; a
     * failed `basicConsume` is only logged and startup goes on.
     */
    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        // Both checks run before any RabbitMQ work, so a platform that fails them never opens a
        // connection.
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM);
        long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // `daemonGlobals` and `dbFacade` are used later by every inbound callback to reach the
        // driver coordinator and open database sessions.
        this.daemonGlobals = daemonGlobals;
        rabbitMqDriverConfig = daemonGlobals.daemonConfig.getRabbitMqDriverConfig();
        daemonConfig = daemonGlobals.daemonConfig;
        this.threadGroup = threadGroup;

        this.dbFacade = new DbFacade(logger, daemonGlobals);
        // There is only one thread, so whatever the publisher runs on this executor runs serially.
        this.executor = Executors.newSingleThreadExecutor();

        // Cleared on each start, so controller states seen before a restart do not carry over. The
        // lock is the map itself, matching `onManagedControllerStateChange`.
        synchronized (managedControllerStates) {
            managedControllerStates.clear();
        }

        // Create a connection to RabbitMQ
        ConnectionFactory factory = new ConnectionFactory();
        // A missing host falls back to localhost and a missing port to the config's default port.
        // For example, an empty config connects to localhost on
        // `RabbitMqDriverConfig.DEFAULT_PORT`.
        String host = rabbitMqDriverConfig.getHost();
        if (host == null) {
            host = "localhost";
        }
        Integer port = rabbitMqDriverConfig.getPort();
        if (port == null) {
            port = RabbitMqDriverConfig.DEFAULT_PORT;
        }

        logger.info("host/port: " + host + ":" + port + " appId: " + APP_ID);
        factory.setHost(host);
        factory.setPort(port);
        // With automatic and topology recovery on, the client library reconnects after a network
        // failure and redeclares exchanges, queues, bindings and consumers. The recovery listener
        // below tracks that window.
        factory.setAutomaticRecoveryEnabled(true);
        factory.setTopologyRecoveryEnabled(true);
        // Routes the client's connection errors through `DriverRabbitMqExceptionHandler`, which
        // downgrades routine I/O failures to warnings.
        factory.setExceptionHandler(new DriverRabbitMqExceptionHandler());

        Exception connectionException = null;

        // Up to `CONNECTION_RETRIES` (5) attempts, with a 1 s sleep before each one after the
        // first. The worst case is 4 s of sleeping plus five connect timeouts. Each failure
        // overwrites `connectionException` and a success clears it, so a non-null value after the
        // loop means every attempt failed.
        for (int attempt = 1; attempt <= CONNECTION_RETRIES; attempt++) {
            try {
                if (attempt > 1) {
                    Thread.sleep(1000);
                    logger.info("Retrying connection to RabbitMQ at " + host + ":" + port + ": attempt " + attempt + " of " + CONNECTION_RETRIES);
                }
                connection = factory.newConnection();
                connectionException = null;

                if(attempt > 1) {
                    logger.info("Connected to RabbitMQ at " + host + ":" + port + " after " + attempt + " attempts");
                }
                else {
                    logger.info("Connected to RabbitMQ at " + host + ":" + port);
                }
                break;
            } catch (IOException | TimeoutException e) {
                connectionException = e;
                logger.warn("Connection (" + attempt + " of " + CONNECTION_RETRIES + ") to RabbitMQ at " + host + ":" + port + " failed: " + e);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // restore interrupted status
                logger.error("Thread was interrupted while waiting to retry connection", ie);
                throw new RuntimeException("Thread interrupted", ie);
            }
        }

        // Rethrows the exception from the last attempt; the earlier failures only appear in the
        // warn log.
        if (connectionException != null) {
            logger.error("Unable to connect to RabbitMQ at " + host + ":" + port + " after " + CONNECTION_RETRIES + " retries: " + connectionException);
            throw connectionException;
        }

        // Create the publisher; it opens its channels from this connection.
        this.publisher = new RabbitMqPublisher(logger, executor, connection::createChannel, () -> stopping);

        ((Recoverable) connection).addRecoveryListener(new RecoveryListener() {
            @Override
            public void handleRecoveryStarted(Recoverable recoverable) {
                recoveryStartedAtMs = System.currentTimeMillis();
                recovering = true;
                logger.info("Recovery started");
            }

            @Override
            public void handleRecovery(Recoverable recoverable) {
                recovering = false;
                logger.info("Recovery complete");
                publisher.onRecovered();
            }
        });

        // Logs only hard (connection-level) shutdowns and only while not stopping, so the abort
        // that `stop` issues produces no warnings.
        connection.addShutdownListener(cause -> {
            if (!stopping && cause.isHardError()) {
                logger.warn("Connection-level shutdown: " + cause);
                Throwable reason = cause.getCause();
                if (reason != null) logger.warn("Reason: " + reason);
            }
        });

        // Created after the publisher, and before any exchange is declared, because every declare,
        // bind and `basicConsume` below goes through this channel.
        this.channel = connection.createChannel();

        // attach shutdown listeners for the channel so that we log abnormal closes
        this.channel.addShutdownListener(cause -> {
            if (!stopping && cause.isHardError()) {
                logger.warn("Channel shutdown: " + cause);
            }
        });

        // Open the publish channel up-front.
        this.publisher.ensurePublishChannel();

        // Create a callback for receiving Evts from the exchange
        DeliverCallback deliverCallback_Evts = (consumerTag, delivery) -> {
            // Every consumer callback starts the same way: drop the message while stopping, drop
            // anything whose `appId` equals this process's `APP_ID`, then report exchange, `appId`
            // and the sequence property to `publishGapDetector` before dispatch. All queues use
            // auto-ack, so a message is already acknowledged when it is dropped or when its
            // handler fails.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            // Fanout exchanges deliver a process's own publishes back to its own queue; this
            // comparison is the only thing that keeps them out.
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            // Any exception from deserialization, the cast or the handler is logged and swallowed.
            // The consumer stays registered and the next delivery is processed normally.
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                // An Evts message carries a plain list of `Evt`; `onCallBackEvts` sets the
                // recursion flag around the coordinator call.
                if (NullSafe.equals(type, TYPE_EVTS)) {
                    java.util.List<Evt> evts = (java.util.List<Evt>) o;
                    onCallBackEvts((java.util.List<Evt>) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_EVTS);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving DevStateRecords from the exchange
        DeliverCallback deliverCallback_DevStateRecords = (consumerTag, delivery) -> {
            // Handles DevStateRecords messages with the shared prologue;
            // `onCallBackDevStateRecords` dispatches the device-unid-to-tag map.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                // The payload is a `DevStateRecordsMqMsg` wrapping the device-unid-to-tag map that
                // `onDevStateRecords` published on the other task.
                if (NullSafe.equals(type, TYPE_DEV_STATE_RECORDS)) {
                    DevStateRecordsMqMsg m = (DevStateRecordsMqMsg) o;
                    onCallBackDevStateRecords(m);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_DEV_STATE_RECORDS);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving DbChanges from the exchange
        DeliverCallback deliverCallback_DbChanges = (consumerTag, delivery) -> {
            // Handles DbChanges messages with the shared prologue; the payload is the wire list
            // that `onDbChanges` builds from `DbChangeMqElement` items.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_DB_CHANGES)) {
                    onCallbackDbChanges((java.util.List<DbChangeMqElement>) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_DB_CHANGES);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving DevActions from the exchange
        DeliverCallback deliverCallback_DevActions = (consumerTag, delivery) -> {
            // Handles DevAction messages. These are replayed against the local database and
            // controllers by `onCallBackDevAction`.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_DEV_ACTION)) {
                    onCallBackDevAction((DevActionMqMsg) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_DEV_ACTION);
                }
            }
            catch(DevOfflineException | DevActionBadRequestException e) {
                logger.info(e);
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving IncidentsTupleMqMsgs from the exchange
        DeliverCallback deliverCallback_Incidents = (consumerTag, delivery) -> {
            // Handles Incidents messages. Unlike the other kinds, the dispatch is done inline in
            // this lambda rather than in a helper method.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_INCIDENTS)) {
                    IncidentsTupleMqMsg tuple = (IncidentsTupleMqMsg) o;
                    // Set before the coordinator call and cleared in `finally`. While it is set,
                    // `onIncidents` on this thread returns without publishing, so the received
                    // tuple does not go back out.
                    onIncidentsRecursive.set(true);
                    try {
                        // Logs the counts and one line per saved, updated and deleted incident, in
                        // that order, before handing all three lists to the coordinator.
                        logger.info("Received IncidentsTupleMqMsg: " + tuple.getSaves().size() + " saves, " + tuple.getUpdates().size() + " updates, " + tuple.getDeletes().size() + " deletes");
                        for(Incident i : tuple.getSaves()) {
                            logger.info(Logging.logPrefix(i) + " Save: " + Logging.toRefString(i));
                        }
                        for(Incident i : tuple.getUpdates()) {
                            logger.info(Logging.logPrefix(i) + " Update: " + Logging.toRefString(i));
                        }
                        for(Incident i : tuple.getDeletes()) {
                            logger.info(Logging.logPrefix(i) + " Delete: " + Logging.toRefString(i));
                        }
                        daemonGlobals.driverCoordinator.onIncidents(tuple.getSaves(), tuple.getUpdates(), tuple.getDeletes());
                    }
                    finally {
                        onIncidentsRecursive.set(false);
                    }
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_INCIDENTS);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving NotificationsTupleMqMsg from the exchange
        DeliverCallback deliverCallback_Notifications = (consumerTag, delivery) -> {
            // Handles Notifications messages. By the time the tuple reaches this point,
            // `deserialize` has already attached owner credentials to the queues of saved
            // notifications.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_NOTIFICATIONS)) {
                    NotificationsTupleMqMsg tuple = (NotificationsTupleMqMsg) o;
                    // Same recursion guard as for incidents: `onNotifications` skips publishing
                    // while the coordinator processes this tuple on this thread.
                    onNotificationsRecursive.set(true);
                    try {
                        logger.info("Received NotificationsTupleMqMsg: " + tuple.getSaves().size() + " saves, " + tuple.getUpdates().size() + " updates, " + tuple.getDeletes().size() + " deletes");
                        for(Notification n : tuple.getSaves()) {
                            // A notification without a queue logs the text `null` in place of the
                            // queue unid.
                            logger.info(Logging.logPrefix(n) + "Save: unid=" + n.getUnid() + ", type=" + n.getType() + ", subject=" + n.getSubject() + ", body=" + n.getBody() + " queue=" + (n.getQueue() == null ? "null" : n.getQueue().getUnid()));
                        }
                        for(Notification n : tuple.getUpdates()) {
                            logger.info(Logging.logPrefix(n) + "Update: unid=" + n.getUnid() + ", type=" + n.getType() + ", subject=" + n.getSubject() + ", body=" + n.getBody() + " queue=" + (n.getQueue() == null ? "null" : n.getQueue().getUnid()));
                        }
                        for(Notification n : tuple.getDeletes()) {
                            logger.info(Logging.logPrefix(n) + "Delete: unid=" + n.getUnid() + ", type=" + n.getType() + ", subject=" + n.getSubject() + ", body=" + n.getBody() + " queue=" + (n.getQueue() == null ? "null" : n.getQueue().getUnid()));
                        }
                        daemonGlobals.driverCoordinator.onNotifications(tuple.getSaves(), tuple.getUpdates(), tuple.getDeletes());
                    }
                    finally {
                        onNotificationsRecursive.set(false);
                    }
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_NOTIFICATIONS);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving PolicyAssertionMqMsgs from the exchange
        DeliverCallback deliverCallback_PolicyAssertions = (consumerTag, delivery) -> {
            // Two message types share the PolicyAssertions exchange: single assertions and whole
            // snapshots of a producer's asserted set.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_POLICY_ASSERTIONS)) {
                    PolicyAssertionMqMsg m = (PolicyAssertionMqMsg) o;
                    logger.info(m.getLogPrefix() + "Received PolicyAssertionMqMsg: policy=" + m.getPolicy() + " state=" + m.getState() + " seq=" + m.getSeq());
                    // The intake either applies the assertion now through
                    // `applyPolicyAssertionMsg` or buffers it, depending on whether a snapshot has
                    // been applied or buffering has been stopped.
                    policyAssertionIntake.onMessage(m, this::applyPolicyAssertionMsg);
                }
                else if (NullSafe.equals(type, TYPE_POLICY_ASSERTION_SNAPSHOT)) {
                    // Snapshots come from producers answering a `PolicyAssertionSnapshotReq`. They
                    // are applied or ignored by `onPolicyAssertionSnapshot`.
                    onPolicyAssertionSnapshot((PolicyAssertionSnapshot) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_POLICY_ASSERTIONS + " or " + TYPE_POLICY_ASSERTION_SNAPSHOT);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // A task that needs the asserted set asks for one; a producer of policy assertions answers
        // with a snapshot of what it has asserted
        DeliverCallback deliverCallback_PolicyAssertionSnapshotReq = (consumerTag, delivery) -> {
            // This callback is consumed only by producers of policy assertions. Unlike the others,
            // it neither logs the dropped self-message nor reports to `publishGapDetector`.
            if (stopping) {
                return;
            }
            if (NullSafe.equals(delivery.getProperties().getAppId(), APP_ID)) {
                return; // ignore requests from ourselves
            }
            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(delivery.getBody());
                if (NullSafe.equals(type, TYPE_POLICY_ASSERTION_SNAPSHOT_REQ)) {
                    // Requests are not answered immediately; `onPolicyAssertionSnapshotReq`
                    // coalesces a burst of them into one delayed snapshot.
                    onPolicyAssertionSnapshotReq((PolicyAssertionSnapshotReq) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_POLICY_ASSERTION_SNAPSHOT_REQ);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving SyncEvts from the exchange
        DeliverCallback deliverCallback_SyncEvts = (consumerTag, delivery) -> {
            // Handles SyncEvts messages; `onCallBackSyncEvts` sets the recursion flag around the
            // coordinator call.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_SYNC_EVTS)) {
                    onCallBackSyncEvts((java.util.List<SyncEvt>) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_SYNC_EVTS);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Callback for receiving temporary policies from the exchange.
        // Appends to the local PolicyDriver's store -- a no-op on any task without a PolicyDriver.
        DeliverCallback deliverCallback_TemporaryPolicy = (consumerTag, delivery) -> {
            // Handles TemporaryPolicy messages. The work is done by `onCallBackTemporaryPolicy`,
            // which needs a local `PolicyDriver`.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_TEMPORARY_POLICY)) {
                    onCallBackTemporaryPolicy((SerializableTemporaryPolicy) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_TEMPORARY_POLICY);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving DiscoveryReqMqMsgs from the exchange (responder side of remote discovery)
        DeliverCallback deliverCallback_DiscoveryReq = (consumerTag, delivery) -> {
            // Handles DiscoveryReq messages: the responder side, which runs the discovery locally
            // if this task holds the controller.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_DISCOVERY_REQ)) {
                    onCallBackDiscoveryReq((DiscoveryReqMqMsg) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_DISCOVERY_REQ);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Create a callback for receiving DiscoveryRespMqMsgs from the exchange (requester side of remote discovery)
        DeliverCallback deliverCallback_DiscoveryResp = (consumerTag, delivery) -> {
            // Handles DiscoveryResp messages: the requester side. Every requester receives every
            // response and filters by `originAppId` and request id.
            if (stopping) {
                return;
            }
            byte[] message = delivery.getBody();
            String appId = delivery.getProperties().getAppId();
            if (NullSafe.equals(appId, APP_ID)) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring message matching our appID=" + APP_ID);
                }
                return; // ignore messages from ourselves
            }
            // Receive-side publish-gap detector: observe every message this driver consumes off the exchange, before dispatch.
            publishGapDetector.observe(delivery.getEnvelope().getExchange(), appId, RabbitMqPublisher.sequenceOf(delivery.getProperties()));

            try {
                String type = delivery.getProperties().getType();
                Object o = deserialize(message);
                if (NullSafe.equals(type, TYPE_DISCOVERY_RESP)) {
                    onCallBackDiscoveryResp((DiscoveryRespMqMsg) o);
                }
                else {
                    logger.warn("Received: unknown type: " + type + ": " + o + "; expected: " + TYPE_DISCOVERY_RESP);
                }
            }
            catch(Exception e) {
                logger.warn(e, e);
            }
        };

        // Each exchange block below runs when either the produce flag or the consume flag for that
        // kind is true; a null flag counts as false. The block declares the fanout exchange and
        // binds a fresh server-named queue even when only producing, but attaches a consumer only
        // when consuming.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceEvts(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeEvts(), true)) {
            String exchangeName = EXCHANGE_NAME_EVTS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceEvts(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeEvts(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            // Fanout exchanges ignore the routing key, so the empty key binds the queue to every
            // message on the exchange.
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_EVTS, BuiltinExchangeType.FANOUT);
            // `queueDeclare()` with no arguments asks the broker for a server-named, exclusive,
            // auto-delete queue. Each run of each task therefore gets its own queue, and the queue
            // goes away with the connection.
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_EVTS, ROUTING_KEY);
            if(consume) {
                try {
                    // Auto-ack is on, so delivery counts as acknowledged before the callback runs.
                    // The empty cancel callback ignores consumer cancellation.
                    this.channel.basicConsume(queueName, true, deliverCallback_Evts, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_EVTS + ": " + e);
                }
            }
        }

        // Same pattern as the Evts block, for DevStateRecords messages.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceDevStateRecords(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeDevStateRecords(), true)) {
            String exchangeName = EXCHANGE_NAME_DEV_STATE_RECORDS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceDevStateRecords(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeDevStateRecords(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_DEV_STATE_RECORDS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_DEV_STATE_RECORDS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_DevStateRecords, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_DEV_STATE_RECORDS + ": " + e);
                }
            }
        }

        // Same pattern, for DbChanges; publishes from `onDbChanges` go to this exchange.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceDbChanges(), true) ||
           NullSafe.equals(rabbitMqDriverConfig.getConsumeDbChanges(), true)) {
            String exchangeName = EXCHANGE_NAME_DB_CHANGES;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceDbChanges(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeDbChanges(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_DB_CHANGES, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_DB_CHANGES, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_DbChanges, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_DB_CHANGES + ": " + e);
                }
            }
        }

        // Same pattern, for DevActions; publishes from `executeDevAction` go to this exchange.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceDevActions(), true) ||
           NullSafe.equals(rabbitMqDriverConfig.getConsumeDevActions(), true)) {
            String exchangeName = EXCHANGE_NAME_DEV_ACTIONS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceDevActions(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeDevActions(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_DEV_ACTIONS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_DEV_ACTIONS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_DevActions, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_DEV_ACTIONS + ": " + e);
                }
            }
        }

        // Same pattern, for Incidents tuples.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceIncidents(), true) ||
           NullSafe.equals(rabbitMqDriverConfig.getConsumeIncidents(), true)) {
            String exchangeName = EXCHANGE_NAME_INCIDENTS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceIncidents(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeIncidents(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";
            channel.exchangeDeclare(EXCHANGE_NAME_INCIDENTS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_INCIDENTS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_Incidents, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_INCIDENTS + ": " + e);
                }
            }
        }

        // Same pattern, for Notifications tuples.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceNotifications(), true) ||
           NullSafe.equals(rabbitMqDriverConfig.getConsumeNotifications(), true)) {
            String exchangeName = EXCHANGE_NAME_NOTIFICATIONS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceNotifications(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeNotifications(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";
            channel.exchangeDeclare(EXCHANGE_NAME_NOTIFICATIONS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_NOTIFICATIONS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_Notifications, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_NOTIFICATIONS + ": " + e);
                }
            }
        }

        // Besides the usual queue for assertions and snapshots, this block sets up the
        // snapshot-request exchange.
        if(NullSafe.equals(rabbitMqDriverConfig.getProducePolicyAssertions(), true) ||
           NullSafe.equals(rabbitMqDriverConfig.getConsumePolicyAssertions(), true)) {
            String exchangeName = EXCHANGE_NAME_POLICY_ASSERTIONS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProducePolicyAssertions(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumePolicyAssertions(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";
            channel.exchangeDeclare(EXCHANGE_NAME_POLICY_ASSERTIONS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_POLICY_ASSERTIONS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_PolicyAssertions, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_POLICY_ASSERTIONS + ": " + e);
                }
            }

            // snapshot-request exchange: always declared, consumed only by producers of policy assertions
            String reqExchangeName = EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ;
            // Declared whenever this block runs, so a consumer-only task can publish requests to
            // it. Only producers bind a queue and answer, because only a producer can hold the
            // asserted set.
            channel.exchangeDeclare(EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ, BuiltinExchangeType.FANOUT);
            if (produce) {
                String reqQueueName = channel.queueDeclare().getQueue();
                channel.queueBind(reqQueueName, EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ, ROUTING_KEY);
                try {
                    this.channel.basicConsume(reqQueueName, true, deliverCallback_PolicyAssertionSnapshotReq, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ + ": " + e);
                }
            }
        }

        // Same pattern, for SyncEvts lists.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceSyncEvts(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeSyncEvts(), true)) {
            String exchangeName = EXCHANGE_NAME_SYNC_EVTS;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceSyncEvts(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeSyncEvts(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_SYNC_EVTS, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_SYNC_EVTS, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_SyncEvts, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_SYNC_EVTS + ": " + e);
                }
            }
        }

        // Same pattern, for temporary policies. `publishTemporaryPolicy` and
        // `isProducingTemporaryPolicies` read the same produce flag.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceTemporaryPolicies(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeTemporaryPolicies(), true)) {
            String exchangeName = EXCHANGE_NAME_TEMPORARY_POLICY;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceTemporaryPolicies(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeTemporaryPolicies(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_TEMPORARY_POLICY, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_TEMPORARY_POLICY, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_TemporaryPolicy, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_TEMPORARY_POLICY + ": " + e);
                }
            }
        }

        // Discovery requests: requester tasks produce them, and the tasks that may hold a
        // controller consume them.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryReq(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeDiscoveryReq(), true)) {
            String exchangeName = EXCHANGE_NAME_DISCOVERY_REQ;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryReq(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeDiscoveryReq(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_DISCOVERY_REQ, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_DISCOVERY_REQ, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_DiscoveryReq, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_DISCOVERY_REQ + ": " + e);
                }
            }
        }

        // Discovery responses flow the other way: responders produce them and requesters consume
        // them.
        if(NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryResp(), true) ||
            NullSafe.equals(rabbitMqDriverConfig.getConsumeDiscoveryResp(), true)) {
            String exchangeName = EXCHANGE_NAME_DISCOVERY_RESP;
            boolean produce = NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryResp(), true);
            boolean consume = NullSafe.equals(rabbitMqDriverConfig.getConsumeDiscoveryResp(), true);
            if(logger.isDebugEnabled()) {
                logger.debug("Opening exchange for:" + (produce ? " produce" : "") + (consume ? " consume" : "") + ": " + exchangeName);
            }
            String ROUTING_KEY = "";

            channel.exchangeDeclare(EXCHANGE_NAME_DISCOVERY_RESP, BuiltinExchangeType.FANOUT);
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, EXCHANGE_NAME_DISCOVERY_RESP, ROUTING_KEY);
            if(consume) {
                try {
                    this.channel.basicConsume(queueName, true, deliverCallback_DiscoveryResp, consumerTag -> {
                    });
                }
                catch (IOException e) {
                    logger.error("basicConsume: " + EXCHANGE_NAME_DISCOVERY_RESP + ": " + e);
                }
            }
        }

        // Reached only when every declare and bind succeeded; the elapsed time includes the
        // connection retries.
        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * Shutdown runs in order: set `stopping`, drop the publisher's buffer, stop the executor,
     * abort the consumer channel, the publisher and then the connection. Setting `stopping` first
     * makes every callback and hook return early while the resources are torn down. A second call
     * returns at once.
     */
    @Override
    public void stop() {
        if (stopping) {
            return; // already stopping; nothing to do
        }
        stopping = true;

        long start = System.currentTimeMillis();

        logger.info(String.format("Stopping %s...", NAME));

        // drop what the publisher still buffers, then stop the publish executor
        try {
            if (publisher != null) {
                // Called before `shutdownNow`, while the publisher's executor is still running.
                // Messages still buffered there are dropped, not sent.
                publisher.discardBuffered(2000L);
            }
            if (executor != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("shutting down scheduledExecutorService");
                }
                executor.shutdownNow();
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }

        if (channel != null) {
            try {
                // The field is nulled in `finally` even if the abort throws, so later `stop` or
                // `healthCheck` calls never reuse the channel.
                channel.abort(); // skip the graceful AMQP close handshake
            }
            catch (Exception e) {
                logger.warn("abort failed: " + e);
            }
            finally {
                channel = null;
            }
        }

        if (publisher != null) {
            publisher.abort();
        }

        if (connection != null) {
            try {
                connection.abort(); // abort() closes socket quickly, suppresses recovery
            }
            catch (Exception e) {
                logger.warn("abort failed: " + e);
            }
            finally {
                connection = null;
            }
        }

        logger.info(String.format("Stopped %s in %s.", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void join(int millis) throws InterruptedException {
        // `stop` must have been called first, otherwise this throws. A `millis` of 0 means a 5000
        // ms wait rather than an unbounded one; the result of `awaitTermination` is not checked,
        // so a timeout returns silently.
        if (stopping == false) {
            throw new IllegalStateException("Not stopping");
        }
        if (executor != null) {
            executor.awaitTermination(millis == 0 ? 5_000 : millis, TimeUnit.MILLISECONDS);
        }
    }

    private void onCallBackEvts(@NonNull List<Evt> evts) throws Exception {
        // The per-event log is built only at debug level; at other levels the loop does nothing.
        for(Evt evt : evts) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(evt.getEvtDevRef(), evt.getEvtAccountRef()) + "Received: " + Logging.evtToString(evt));
            }
        }

        // The flag lives on the consumer thread and guards the coordinator's synchronous call back
        // into `onEvts`. The `finally` clears it even if the coordinator throws, so later local
        // events on the same thread are still published.
        onEvtsRecursive.set(true);
        try {
            daemonGlobals.driverCoordinator.onEvts(evts);
        }
        finally {
            onEvtsRecursive.set(false);
        }
    }

    private void onCallBackSyncEvts(@NonNull List<SyncEvt> syncEvts) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Received: " + syncEvts.size() + " SyncEvts");
        }

        // Same guard as for events, for `onSyncEvts`.
        onSyncEvtsRecursive.set(true);
        try {
            daemonGlobals.driverCoordinator.onSyncEvts(syncEvts);
        }
        finally {
            onSyncEvtsRecursive.set(false);
        }
    }

    /**
     * Replays a device action received from another task against the local database. Entities in
     * the message are detached copies, so the device, and any software update or device file it
     * refers to, are reloaded by unid in a fresh session before the coordinator runs the action.
     * The session is committed if a transaction is active and always closed; the recursion flag
     * keeps `executeDevAction` from republishing.
     */
    private void onCallBackDevAction(@NonNull DevActionMqMsg m) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix(m.getDev(), null) + "Received: DevActionType." + m.getDevActionType() + " " + m.getDev());
        }

        onDevActionRecursive.set(true);
        HeadlessValidationMgr.setHeadless(true);
        SessionHolder sessionHolder = new SessionHolder(dbFacade, true);
        try {
            Session session = sessionHolder.getOrOpenSession();
            Dev dev = loadDevConcrete(session, m.getDev().getUnid());
            if(m.getArgs() != null &&
                m.getArgs().getType() == DevActionParamsType.SOFTWARE_UPDATE) {
                SoftwareUpdateDevActionParams softwareUpdateParams = (SoftwareUpdateDevActionParams) m.getArgs();
                // Throws if the software update no longer exists locally; the DevActions callback
                // then logs the failure as a warning and the action is not executed.
                if (softwareUpdateParams.getSoftwareUpdate() != null) {
                    SoftwareUpdate softwareUpdateReloaded = (SoftwareUpdate)session.get(SoftwareUpdate.class, softwareUpdateParams.getSoftwareUpdate().getUnid());
                    if (softwareUpdateReloaded == null) {
                        throw new Exception("SoftwareUpdate not found: " + softwareUpdateParams.getSoftwareUpdate().getUnid());
                    }
                    logger.info("onCallBackDevAction: " + logPrefix(dev) + "SoftwareUpdateDevActionParams: reloaded" + new SoftwareUpdateRef(softwareUpdateParams.getSoftwareUpdate()) + " to " + new SoftwareUpdateRef(softwareUpdateReloaded));
                    softwareUpdateParams.setSoftwareUpdate(softwareUpdateReloaded);
                }
            }
            if(m.getArgs() != null &&
               m.getArgs().getType() == DevActionParamsType.DEVICE_FILE_TRANSFER) {
                reloadRefBackedDeviceFile(session, logPrefix(dev), (DeviceFileTransferDevActionParams) m.getArgs());
            }
            // Gets the same session holder that loaded the entities, so the coordinator works on
            // objects attached to that session.
            daemonGlobals.driverCoordinator.executeDevAction(sessionHolder, m.getDevActionType(), dev, m.getArgs());
            DbFacade.flushAndCommitIfTransactionActive(session);
        }
        finally {
            onDevActionRecursive.set(false);
            sessionHolder.closeSession();
        }
    }

    /*
     * Loads the device in the given session and returns it without its Hibernate proxy.
     */
    public static @NonNull Dev loadDevConcrete(@NonNull Session session, int unid) {
        // `session.load` can return an uninitialized Hibernate proxy; `deProxy` hands the caller
        // the concrete `Dev` instead.
        return ObjectModel.deProxy((Dev) session.load(Dev.class, unid));
    }

    public static void reloadRefBackedDeviceFile(@NonNull Session session, String logPrefix, @NonNull DeviceFileTransferDevActionParams params) throws Exception {
        // A transfer without a device file is left unchanged. A device file whose unid is missing
        // from the database throws instead.
        if (params.getDeviceFile() == null) return;
        DeviceFileRef before = new DeviceFileRef(params.getDeviceFile());
        DeviceFile deviceFileReloaded = (DeviceFile)session.get(DeviceFile.class, params.getDeviceFile().getUnid());
        if (deviceFileReloaded == null) {
            throw new Exception("DeviceFile not found: " + params.getDeviceFile().getUnid());
        }
        logger.info("reloadRefBackedDeviceFile: " + logPrefix + "DeviceFileTransferDevActionParams: reloaded" + before + " to " + new DeviceFileRef(deviceFileReloaded));
        params.setDeviceFile(deviceFileReloaded);
    }

    /**
     * Dispatches the device-unid-to-tag map unchanged, guarded by the DevStateRecords recursion
     * flag.
     */
    private void onCallBackDevStateRecords(@NonNull DevStateRecordsMqMsg m) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Received: DevStateRecords: " + m.getDevStateRecordDevUnidsToTags().keySet());
        }

        onDevStateRecordsRecursive.set(true);
        try {
            daemonGlobals.driverCoordinator.onDevStateRecords(m.getDevStateRecordDevUnidsToTags());
        }
        finally {
            onDevStateRecordsRecursive.set(false);
        }
    }

    private void onCallbackDbChanges(@NonNull List<DbChangeMqElement> m) throws Exception {

        // Converts each wire element back to a `DbChange`, keeping order, before logging and
        // dispatch. A conversion failure aborts the whole batch before the coordinator sees any of
        // it.
        java.util.List<DbChange> changes = new ArrayList<>();
        for(DbChangeMqElement e : m) {
            changes.add(e.toDbChange());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Received: DbChanges: " + Logging.dbChangesToString(changes));
        }

        onDbChangesRecursive.set(true);
        try {
            daemonGlobals.driverCoordinator.onDbChanges(changes);
        }
        finally {
            onDbChangesRecursive.set(false);
        }
    }

    /**
     * Outbound side of device actions: publishes the action so other tasks can run it. The checks
     * run in order: not stopping, producing configured, and not inside a replayed action on this
     * thread. Publish failures are logged, never thrown, so the caller's action flow is not
     * interrupted.
     */
    @Override
    public void executeDevAction(@NotNull SessionHolder sessionHolder, @NotNull DevActionType devActionType, @NotNull Dev dev, DevActionParams args) throws Exception {
        if (stopping) {
            return; // skip if stopping
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProduceDevActions(), true) == false) {
            return; // skip if not producing
        }
        if (NullSafe.equals(onDevActionRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }

        try {
            // The device travels as an `EvtDevRef`, a reference rather than the entity; the
            // receiver reloads it by unid in `onCallBackDevAction`.
            DevActionMqMsg m = new DevActionMqMsg(devActionType, new EvtDevRef(dev), args);
            byte[] message = serialize(m);
            basicPublishAsync(EXCHANGE_NAME_DEV_ACTIONS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DEV_ACTION).build(), message);
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(dev) + "executeDevAction: Sent: DevActionType." + devActionType + " " + m.getDev());
            }
        }
        catch(Exception e) {
            logger.error(logPrefix(dev) + "executeDevAction: publish failed: " + e, e);
        }
    }

    // Whether this driver publishes temporary policies to the cluster.
    public boolean isProducingTemporaryPolicies() {
        // Reads the same produce flag as `publishTemporaryPolicy` and also returns false once
        // stopping has begun.
        return !stopping && NullSafe.equals(rabbitMqDriverConfig.getProduceTemporaryPolicies(), true);
    }

    /**
     * Returns true once the message has been handed to the publisher, which does not prove
     * delivery. It returns false when stopping, when not configured, when
     * `TemporaryPolicyStore.toSerializable` yields null, or when serialization or the hand-off
     * throws.
     */
    public boolean publishTemporaryPolicy(@NonNull TemporaryPolicyKey key, @NonNull Policy policy, String logPrefix) {
        if (stopping) {
            return false;
        }
        if (NullSafe.equals(rabbitMqDriverConfig.getProduceTemporaryPolicies(), true) == false) {
            return false;
        }

        SerializableTemporaryPolicy m = TemporaryPolicyStore.toSerializable(key, policy, logPrefix);
        if (m == null) {
            return false;
        }
        try {
            basicPublishAsync(EXCHANGE_NAME_TEMPORARY_POLICY, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_TEMPORARY_POLICY).build(), serialize(m));
            logger.info(logPrefix + "publishTemporaryPolicy: Sent: SerializableTemporaryPolicy: devUnid=" + key.devUnid + " property=" + key.property + " policy=" + policy.getName());
            return true;
        }
        catch(Exception e) {
            logger.error(logPrefix + "publishTemporaryPolicy: publish failed: " + e, e);
            return false;
        }
    }

    /**
     * Adds a temporary policy published by another task to the local `PolicyDriver`. Tasks without
     * one, messages lacking an assertion or device unid, and policies that `toPolicy` cannot
     * rebuild are all skipped without error. The session used for rebuilding is closed in every
     * case.
     */
    private void onCallBackTemporaryPolicy(@NonNull SerializableTemporaryPolicy m) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Received: SerializableTemporaryPolicy: devUnid=" + m.getDevUnid() + " property=" + m.getDevAspectStateProperty());
        }

        PolicyDriver policyDriver = daemonGlobals.driverContainers.findDriver(PolicyDriver.class);
        if (policyDriver == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("onCallBackTemporaryPolicy: no PolicyDriver in this task, ignoring");
            }
            return;
        }

        if (m.getAssertion() == null || m.getDevUnid() == null) {
            logger.warn(m.getLogPrefix() + "onCallBackTemporaryPolicy: missing assertion or devUnid, ignoring");
            return;
        }

        SessionHolder sessionHolder = new SessionHolder(dbFacade);
        try {
            Session session = sessionHolder.getOrOpenSession();
            // Rebuilds the policy against the main database object model, not the MQ-only one,
            // because the result is used by the local `PolicyDriver`.
            Policy policy = TemporaryPolicyStore.toPolicy(m, session, dbFacade.getDbMgr().getObjectModel());
            if (policy == null) {
                return;
            }
            policyDriver.addTemporaryPolicy(TemporaryPolicyStore.toKey(m), policy);
            logger.info(m.getLogPrefix() + "onCallBackTemporaryPolicy: added temporary policy: " + policy.getName());
        }
        finally {
            sessionHolder.closeSession();
        }
    }

    /**
     * Requester side of remote discovery; the calling thread blocks for up to 35 s. A null return,
     * when stopping, not configured, or already serving a remote request on this thread, tells the
     * caller this driver did not handle the discovery. A timeout or a remote error message becomes
     * an exception; null remote results become an empty list.
     */
    @Override
    public List<DevDiscoveryResult> discover(@NonNull SessionHolder sessionHolder, @NonNull Dev parentDev, @NonNull DevDiscoveryParams params) throws Exception {
        if (stopping) {
            return null; // skip if stopping
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryReq(), true) == false) {
            return null; // not configured to request remote discovery
        }
        if (NullSafe.equals(onDiscoveryRecursive.get(), true) == true) {
            return null; // avoid recursive discovery
        }

        String requestId = UUID.randomUUID().toString();
        PendingRemoteDiscovery pending = new PendingRemoteDiscovery();
        // Registered before the request is published, so a response that arrives faster than
        // `await` is called still finds its entry.
        pendingRemoteDiscoveries.put(requestId, pending);
        try {
            DiscoveryReqMqMsg m = new DiscoveryReqMqMsg(requestId, APP_ID, new EvtDevRef(parentDev), params);
            basicPublishAsync(EXCHANGE_NAME_DISCOVERY_REQ, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DISCOVERY_REQ).build(), serialize(m));
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(parentDev) + "discover: Sent: DiscoveryReq requestId=" + requestId);
            }
            // `await` returns false only on timeout. `onCallBackDiscoveryResp` counts the latch
            // down after writing results or the error.
            boolean completed = pending.latch.await(DISCOVERY_REMOTE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            if (!completed) {
                throw new Exception("discover: timed out after " + DISCOVERY_REMOTE_TIMEOUT_MILLIS + "ms waiting for remote DiscoveryResp for " + new EvtDevRef(parentDev));
            }
            // An empty error string counts as success, matching the check on the response side.
            if (pending.exception != null && !pending.exception.isEmpty()) {
                throw new Exception("discover: remote task reported: " + pending.exception);
            }
            return pending.results != null ? pending.results : new ArrayList<>();
        }
        finally {
            // Removed in every case. A response arriving after a timeout finds no entry and
            // `onCallBackDiscoveryResp` drops it.
            pendingRemoteDiscoveries.remove(requestId);
        }
    }

    // Responder side of remote discovery: run the discovery locally and publish the result, or the
    // error, back to the requester. Tasks that do not hold the controller stay silent.
    private void onCallBackDiscoveryReq(@NonNull DiscoveryReqMqMsg m) throws Exception {
        // Discovery on behalf of a remote requester. It runs in its own session with the recursion
        // flag set, so the coordinator's call back into this driver's `discover` returns null
        // instead of sending the request out again.
        if (logger.isDebugEnabled()) {
            logger.debug("Received: DiscoveryReq requestId=" + m.getRequestId() + " parentDev=" + m.getParentDev());
        }

        // A task that consumes requests but is not configured to produce responses neither runs
        // the discovery nor answers.
        if (NullSafe.equals(rabbitMqDriverConfig.getProduceDiscoveryResp(), true) == false) {
            return; // not configured to answer remote discovery
        }

        onDiscoveryRecursive.set(true);
        HeadlessValidationMgr.setHeadless(true);
        SessionHolder sessionHolder = new SessionHolder(dbFacade, true);
        try {
            Session session = sessionHolder.getOrOpenSession();
            Dev parentDev = loadDevConcrete(session, m.getParentDev().getUnid());
            List<DevDiscoveryResult> results;
            try {
                results = daemonGlobals.driverCoordinator.discover(sessionHolder, parentDev, m.getParams());
            }
            catch (DevOfflineException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("onCallBackDiscoveryReq: controller not held by this task, staying silent: requestId=" + m.getRequestId());
                }
                return;
            }
            DbFacade.flushAndCommitIfTransactionActive(session);
            // Echoes the requester's request id and `originAppId` so that only the requester
            // recognises the response. A null error field marks success.
            DiscoveryRespMqMsg resp = new DiscoveryRespMqMsg(m.getRequestId(), m.getOriginAppId(), null, results);
            basicPublishAsync(EXCHANGE_NAME_DISCOVERY_RESP, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DISCOVERY_RESP).build(), serialize(resp));
            if (logger.isDebugEnabled()) {
                logger.debug("onCallBackDiscoveryReq: Sent: DiscoveryResp requestId=" + m.getRequestId() + " results=" + results.size());
            }
        }
        catch (Exception e) {
            logger.warn("onCallBackDiscoveryReq: requestId=" + m.getRequestId() + ": " + e, e);
            try {
                // The error response carries the exception message, or `toString` when the message
                // is null, so the requester's `discover` always sees a non-empty error string. A
                // failure to publish it is only logged, and the requester then times out.
                DiscoveryRespMqMsg resp = new DiscoveryRespMqMsg(m.getRequestId(), m.getOriginAppId(), e.getMessage() != null ? e.getMessage() : e.toString(), new ArrayList<>());
                basicPublishAsync(EXCHANGE_NAME_DISCOVERY_RESP, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DISCOVERY_RESP).build(), serialize(resp));
            }
            catch (Exception e2) {
                logger.warn("onCallBackDiscoveryReq: failed to publish error response: " + e2, e2);
            }
        }
        finally {
            onDiscoveryRecursive.set(false);
            sessionHolder.closeSession();
        }
    }

    // Requester side of remote discovery: hand the response to the waiting discover() call.
    private void onCallBackDiscoveryResp(@NonNull DiscoveryRespMqMsg m) {
        // Every task consuming responses receives every response on the fanout exchange. The
        // `originAppId` check drops responses meant for other processes; the request id then
        // selects the waiting call.
        if (!NullSafe.equals(m.getOriginAppId(), APP_ID)) {
            return; // a response to another requester
        }
        PendingRemoteDiscovery pending = pendingRemoteDiscoveries.get(m.getRequestId());
        if (pending == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("onCallBackDiscoveryResp: no pending request for requestId=" + m.getRequestId());
            }
            return;
        }
        // Either the error or the results are recorded, never both. Counting down after writing
        // them lets `discover` read whichever one was set.
        if (m.getException() != null && !m.getException().isEmpty()) {
            pending.exception = m.getException();
        }
        else {
            pending.results = m.getResults();
        }
        pending.latch.countDown();
        if (logger.isDebugEnabled()) {
            logger.debug("onCallBackDiscoveryResp: matched requestId=" + m.getRequestId());
        }
    }

    /**
     * Outbound side of database changes: each `DbChange` is wrapped as a `DbChangeMqElement` and
     * the whole batch is published as one message. Changes applied from a received batch are
     * skipped through the recursion flag.
     */
    @Override
    public void onDbChanges(java.util.List<DbChange> changes) {
        if (stopping) {
            return; // skip if stopping
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProduceDbChanges(), true) == false) {
            return; // skip if not producing
        }
        if (NullSafe.equals(onDbChangesRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }

        try {
            // wrap each DbChange in a DbChangeMqElement for the wire
            java.util.List<DbChangeMqElement> m = new ArrayList<>();
            for(DbChange c : changes) {
                m.add(new DbChangeMqElement(c));
            }
            byte[] message = serialize(m);
            basicPublishAsync(EXCHANGE_NAME_DB_CHANGES, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DB_CHANGES).build(), message);
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges: Sent: DbChanges: " + Logging.dbChangesToString(changes));
            }
        }
        catch(Exception e) {
            logger.error("onDbChanges: publish failed: " + e, e);
        }
    }

    /**
     * Publishes the whole event list as one message. The recursion check comes before the config
     * check here; all three checks must pass for anything to be sent.
     */
    @Override
    public void onEvts(@NonNull java.util.List<Evt> evts) {
        if (stopping) {
            return; // skip if stopping
        }
        if (NullSafe.equals(onEvtsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }
        if (NullSafe.equals(rabbitMqDriverConfig.getProduceEvts(), true) == false)  {
            return; // skip if not producing
        }

        try {
            byte[] message = serialize(evts);
            basicPublishAsync(EXCHANGE_NAME_EVTS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_EVTS).build(), message);
            if (logger.isDebugEnabled()) {
                for(Evt evt : evts) {
                    logger.debug(logPrefix(evt.getEvtDevRef(), evt.getEvtAccountRef()) + "onEvts: Sent: " + Logging.evtToString(evt));
                }
            }
        }
        catch(Exception e) {
            logger.error("onEvts: publish failed: " + e, e);
        }
    }

    /**
     * Publishes the sync events as one list, with the same three guards as `onEvts`.
     */
    @Override
    public void onSyncEvts(@NonNull java.util.List<SyncEvt> syncEvts) {
        if (stopping) {
            return; // skip if stopping
        }
        if (NullSafe.equals(onSyncEvtsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }
        if (NullSafe.equals(rabbitMqDriverConfig.getProduceSyncEvts(), true) == false) {
            return; // skip if not producing
        }

        try {
            byte[] message = serialize(syncEvts);
            basicPublishAsync(EXCHANGE_NAME_SYNC_EVTS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_SYNC_EVTS).build(), message);
            if (logger.isDebugEnabled()) {
                logger.debug("onSyncEvts: Sent: " + syncEvts.size() + " SyncEvts");
            }
        }
        catch(Exception e) {
            logger.error("onSyncEvts: publish failed: " + e, e);
        }
    }

    /**
     * Sends the three incident lists together as one tuple, so a receiver always gets saves,
     * updates and deletes from the same call. The counts are logged at info on every send.
     */
    @Override
    public void onIncidents(@NotNull List<Incident> incidentSaves, @NotNull List<Incident> incidentUpdates, @NotNull List<Incident> incidentDeletes) {
        if (stopping) {
            return; // skip if stopping
        }
        if (NullSafe.equals(onIncidentsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }
        if (NullSafe.equals(rabbitMqDriverConfig.getProduceIncidents(), true) == false) {
            return; // skip if not producing
        }

        try {
            IncidentsTupleMqMsg tuple = new IncidentsTupleMqMsg(incidentSaves, incidentUpdates, incidentDeletes);
            byte[] message = serialize(tuple);
            basicPublishAsync(EXCHANGE_NAME_INCIDENTS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_INCIDENTS).build(), message);
            logger.info("onIncidents: Sent: Incidents: saves=" + incidentSaves.size() + ", updates=" + incidentUpdates.size() + ", deletes=" + incidentDeletes.size());
        }
        catch(Exception e) {
            logger.error("onIncidents: publish failed: " + e, e);
        }
    }

    /**
     * Sends the three notification lists as one tuple. On the receiving side, `deserialize`
     * attaches queue owner credentials to the saved notifications.
     */
    @Override
    public void onNotifications(@NotNull List<Notification> notificationSaves, @NotNull List<Notification> notificationUpdates, @NotNull List<Notification> notificationDeletes) {
        if (stopping) {
            return; // skip if stopping
        }

        if (NullSafe.equals(onNotificationsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProduceNotifications(), true) == false) {
            return; // skip if not producing
        }

        try {
            NotificationsTupleMqMsg tuple = new NotificationsTupleMqMsg(notificationSaves, notificationUpdates, notificationDeletes);
            byte[] message = serialize(tuple);
            basicPublishAsync(EXCHANGE_NAME_NOTIFICATIONS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_NOTIFICATIONS).build(), message);
            logger.info("onNotifications: Sent: Notifications: saves=" + notificationSaves.size() + ", updates=" + notificationUpdates.size() + ", deletes=" + notificationDeletes.size());
        }
        catch(Exception e) {
            logger.error("onNotifications: publish failed: " + e, e);
        }
    }

    /**
     * Wraps the device-unid-to-tag map in a `DevStateRecordsMqMsg` and publishes it, unless
     * stopping, recursive or not configured.
     */
    @Override
    public void onDevStateRecords(@NotNull java.util.Map<Integer, String> devStateRecordDevUnidsToTags) {
        if (stopping) {
            return; // skip if stopping
        }

        if (NullSafe.equals(onDevStateRecordsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProduceDevStateRecords(), true) == false) {
            return; // skip if not producing
        }

        try {
            DevStateRecordsMqMsg m = new DevStateRecordsMqMsg(devStateRecordDevUnidsToTags);
            byte[] message = serialize(m);
            basicPublishAsync(EXCHANGE_NAME_DEV_STATE_RECORDS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_DEV_STATE_RECORDS).build(), message);
            if (logger.isDebugEnabled()) {
                logger.debug("onDevStateRecords: Sent: DevStateRecords: " + devStateRecordDevUnidsToTags.keySet());
            }
        }
        catch(Exception e) {
            logger.error("onDevStateRecords: publish failed: " + e, e);
        }
    }

    /**
     * Keyed by controller unid and holding only controllers that are both managed and online. Both
     * `run` and `onManagedControllerStateChange` lock the map itself.
     */
    @GuardedBy("this")
    private final Map<Integer, ManagedControllerState> managedControllerStates = new HashMap<>();

    /**
     * A state with both flags true adds or replaces the entry. Any other combination, including a
     * null flag, removes it. For example, a controller going offline while managed is removed.
     */
    @Override
    public void onManagedControllerStateChange(@NonNull ManagedControllerState state) throws Exception {
        if (stopping) {
            return; // skip if stopping
        }
        synchronized(managedControllerStates) {
            if(NullSafe.equals(state.getManaged(), true) &&
               NullSafe.equals(state.getOnline(), true)) {
                managedControllerStates.put(state.getControllerUnid(), state);
            }
            else {
                managedControllerStates.remove(state.getControllerUnid());
            }
        }
    }

    /**
     * Always returns true. The dev aspect state overrides below then carry assertions to the
     * PolicyAssertions exchange.
     */
    @Override
    public boolean supportPolicyAssertions() {
        return true;
    }

    /*
     * Dev aspect state policy assertions are not executed by this driver: each one is published to the
     * PolicyAssertions exchange for the other tasks in the cluster.
     */
    @Override
    protected void executeDevAspectStatePolicyAssertion_NodeDev(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Door(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Controller(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_ControlledArea(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_DevGroup(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Actuator(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Sensor(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Camera(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        publishDevAspectStatePolicyAssertion(policy, context, state, assertion, logPrefix);
    }

    /**
     * Publishes one assertion or unassertion (`state`) with a fresh sequence number. Skipped while
     * stopping, while applying a received assertion on this thread, or when producing is off.
     * Failures are logged, not thrown.
     */
    private void publishDevAspectStatePolicyAssertion(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, String logPrefix) {
        if (stopping) {
            return; // skip if stopping
        }

        if (NullSafe.equals(onPolicyAssertionsRecursive.get(), true) == true) {
            return; // skip if we are in the middle of receiving a message from RabbitMQ
        }

        if (NullSafe.equals(rabbitMqDriverConfig.getProducePolicyAssertions(), true) == false) {
            return; // skip if not producing
        }

        try {
            // The key is derived from the policy, the temporary flag and the assertion, the same
            // way `ActivePolicyAssertions` keys its entries, so receivers can match this message
            // against their active set.
            PolicyAssertionMqMsg m = toPolicyAssertionMqMsg(policy, context.temporary, state, assertion, ActivePolicyAssertions.key(policy, context.temporary, assertion), logPrefix);
            // mint the sequence and hand the message to the publisher atomically, so sequences go out in order
            synchronized (policyAssertionPublishLock) {
                m.setProducerId(policyAssertionProducer.producerId());
                m.setSeq(policyAssertionProducer.nextSeq());
                basicPublishAsync(EXCHANGE_NAME_POLICY_ASSERTIONS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_POLICY_ASSERTIONS).build(), serialize(m));
            }
            logger.info(logPrefix + "onPolicyAssertions: Sent: PolicyAssertionMqMsg: policy=" + m.getPolicy() + ", state=" + m.getState() + ", seq=" + m.getSeq());
        }
        catch(Exception e) {
            logger.error(logPrefix + "onPolicyAssertions: publish failed: " + e, e);
        }
    }

    /**
     * Shared by live publishes and snapshots. Producer id and sequence are not set here: live
     * messages get them under the publish lock, while snapshot entries carry the snapshot's own id
     * and seq instead.
     */
    private static @NonNull PolicyAssertionMqMsg toPolicyAssertionMqMsg(@NonNull Policy policy, boolean temporary, boolean state, @NonNull PolicyAssertion assertion, @NonNull String key, String logPrefix) {
        PolicyAssertionMqMsg m = new PolicyAssertionMqMsg(new EvtPolicyRef(policy), state, assertion, logPrefix);
        m.setPolicyPriority(policy.getPolicyPriority());
        m.setTemporary(temporary);
        m.setKey(key);
        return m;
    }

    // Publish the local PolicyDriver's current asserted set as a snapshot on the PolicyAssertions exchange.
    public void publishPolicyAssertionSnapshot(@NonNull String reason) {
        if (stopping) {
            return;
        }
        if (NullSafe.equals(rabbitMqDriverConfig.getProducePolicyAssertions(), true) == false) {
            return;
        }
        PolicyDriver policyDriver = daemonGlobals.driverContainers.findDriver(PolicyDriver.class);
        if (policyDriver == null || policyDriver.isFirstEvaluationDone() == false) {
            // no PolicyDriver on this task, or it has not finished its first evaluation
            if (logger.isDebugEnabled()) {
                logger.debug("publishPolicyAssertionSnapshot: " + reason + ": this task's PolicyDriver does not have the asserted set");
            }
            return;
        }
        try {
            // the PolicyDriver hands over its asserted set; the snapshot is built and published inside its callback
            PolicyAssertionSnapshot snapshot = policyDriver.withAssertedDevAspectStateAssertions(entries -> {
                List<PolicyAssertionMqMsg> msgs = new ArrayList<>();
                for (ActivePolicyAssertions.Entry entry : entries) {
                    // Snapshot entries are all asserted (`state` true) and carry an empty log
                    // prefix; absence from the snapshot is what signals an unassertion.
                    msgs.add(toPolicyAssertionMqMsg(entry.policy, entry.temporary, true, entry.assertion, entry.key, ""));
                }
                PolicyAssertionSnapshot result;
                synchronized (policyAssertionPublishLock) {
                    // `currentSeq` is read and the snapshot enqueued under the same lock that
                    // guards minting. The snapshot's seq is therefore exactly the last live
                    // sequence enqueued before it.
                    result = new PolicyAssertionSnapshot(policyAssertionProducer.producerId(), policyAssertionProducer.currentSeq(), msgs);
                    // under the lock so no assertion publish can slip between the seq read and this publish
                    try {
                        basicPublishAsync(EXCHANGE_NAME_POLICY_ASSERTIONS, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_POLICY_ASSERTION_SNAPSHOT).build(), serialize(result));
                    }
                    catch (Exception ex) {
                        // The callback cannot throw checked exceptions, so a serialization failure
                        // is wrapped. It propagates out of `withAssertedDevAspectStateAssertions`
                        // to the catch below.
                        throw new RuntimeException(ex);
                    }
                }
                return result;
            });
            if (snapshot == null) {
                logger.info("publishPolicyAssertionSnapshot: " + reason + ": not published, this task's PolicyDriver does not have the asserted set right now (lease lost, or a reload in progress, after which it publishes)");
                return;
            }
            logger.info("publishPolicyAssertionSnapshot: " + reason + ": " + snapshot.getEntries().size() + " entries, producer=" + snapshot.getProducerId() + " seq=" + snapshot.getSeq());
        }
        catch(Exception e) {
            logger.error("publishPolicyAssertionSnapshot: " + reason + ": " + e, e);
        }
    }

    // Another task asks for the asserted set: coalesce the requests into a single snapshot,
    // published a second after the first request this task received.
    private void onPolicyAssertionSnapshotReq(@NonNull PolicyAssertionSnapshotReq req) {
        // Only the first request of a burst wins the compare-and-set and schedules a publish; the
        // rest return. For example, requests at 0 s, 0.3 s and 0.8 s yield one snapshot at about 1
        // s.
        if (policyAssertionSnapshotPublishScheduled.compareAndSet(false, true) == false) {
            return; // a snapshot is already on the way that will cover this request
        }
        java.util.concurrent.CompletableFuture.delayedExecutor(POLICY_ASSERTION_SNAPSHOT_COALESCE_MILLIS, TimeUnit.MILLISECONDS).execute(() -> {
            // The flag is cleared before publishing, so a request arriving during or after the
            // publish schedules a new snapshot. A request at 1.2 s in the example above yields a
            // second snapshot at about 2.2 s.
            policyAssertionSnapshotPublishScheduled.set(false);
            publishPolicyAssertionSnapshot("requested by " + req.getRequesterId());
        });
    }

    // The PolicyDriver lease was lost: reset the policy assertion producer.
    public void onPolicyLeaseLost() {
        // under the publish lock, like the assertion publishes, so a snapshot never reads a half-reset producer
        synchronized (policyAssertionPublishLock) {
            // Runs under the publish lock, so neither an assertion publish nor a snapshot capture
            // sees a producer id and sequence from different generations.
            policyAssertionProducer.reset();
            logger.info("onPolicyLeaseLost: policy assertion producer reset, now " + policyAssertionProducer.producerId());
        }
    }

    // This task is routable: start asking for a snapshot of the asserted set, if it consumes policy assertions.
    public void onRoutable() {
        // Only tasks consuming policy assertions need a snapshot; producers-only return without
        // starting the request loop.
        if (NullSafe.equals(rabbitMqDriverConfig.getConsumePolicyAssertions(), true) == false) {
            return;
        }
        // the wait for a snapshot counts from here; requestPolicyAssertionSnapshot re-asks
        // every POLICY_ASSERTION_SNAPSHOT_REQ_INTERVAL_MILLIS until one has been applied
        policyAssertionSnapshotWaitStartMillis = System.currentTimeMillis();
        requestPolicyAssertionSnapshot();
    }

    /**
     * A self-rescheduling loop: it publishes a request, then schedules itself again in 10 s, until
     * a snapshot has been applied or stopping begins. A failed publish is logged and the next
     * attempt is still scheduled.
     */
    private void requestPolicyAssertionSnapshot() {
        if (stopping) {
            return;
        }
        if (policyAssertionIntake.isSnapshotApplied()) {
            return; // applied -> the asks have done their job, stop asking
        }

        // give up on the holder after a silence window: apply the received assertions without a snapshot and keep asking
        long waited = System.currentTimeMillis() - policyAssertionSnapshotWaitStartMillis;
        // For example, with the wait starting at t=0, requests go out at 0, 10, …, 50 s. The run
        // at 60 s sees `waited` of 60000 ms or more, stops buffering, applies what was buffered,
        // and still sends its request.
        if (waited >= POLICY_ASSERTION_SNAPSHOT_BUFFER_MILLIS) {
            // Checked again under the intake lock because a snapshot or another run of this loop
            // may have changed the intake since the unlocked check above. Buffering is then
            // stopped at most once.
            synchronized (policyAssertionIntakeLock) {
                if (!policyAssertionIntake.isSnapshotApplied() && policyAssertionIntake.isBuffering()) {
                    logger.warn("requestPolicyAssertionSnapshot: no policy assertion snapshot " + (waited / 1000) + "s after start (a PolicyDriver lease holder that predates them, or none); applying received assertions without one and still asking");
                    policyAssertionIntake.stopBuffering(this::applyPolicyAssertionMsg,
                            (m, ex) -> logger.error(m.getLogPrefix() + "requestPolicyAssertionSnapshot: cannot apply buffered assertion " + m.getPolicy() + ": " + ex, ex));
                }
            }
        }

        // ask for the asserted set, then ask again after POLICY_ASSERTION_SNAPSHOT_REQ_INTERVAL_MILLIS
        try {
            basicPublishAsync(EXCHANGE_NAME_POLICY_ASSERTION_SNAPSHOT_REQ, "", new AMQP.BasicProperties.Builder().appId(APP_ID).type(TYPE_POLICY_ASSERTION_SNAPSHOT_REQ).build(), serialize(new PolicyAssertionSnapshotReq(APP_ID)));
            if (logger.isDebugEnabled()) {
                logger.debug("requestPolicyAssertionSnapshot: asked the PolicyDriver lease holder for its asserted set, " + (waited / 1000) + "s after start");
            }
        }
        catch(Exception e) {
            logger.error("requestPolicyAssertionSnapshot: " + e, e);
        }
        java.util.concurrent.CompletableFuture.delayedExecutor(POLICY_ASSERTION_SNAPSHOT_REQ_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).execute(this::requestPolicyAssertionSnapshot);
    }

    /**
     * Applies a snapshot from a producer. Producer-only tasks ignore snapshots. The intake rejects
     * a snapshot older than assertions already applied from that producer; otherwise it calls
     * `replaceActivePolicyAssertions` and then applies through `applyPolicyAssertionMsg`, logging
     * per-assertion failures without stopping.
     */
    private void onPolicyAssertionSnapshot(@NonNull PolicyAssertionSnapshot snapshot) {
        if (NullSafe.equals(rabbitMqDriverConfig.getConsumePolicyAssertions(), true) == false) {
            return; // not consuming policy assertions
        }
        logger.info("onPolicyAssertionSnapshot: " + snapshot.getEntries().size() + " entries, producer=" + snapshot.getProducerId() + " seq=" + snapshot.getSeq());
        boolean applied = policyAssertionIntake.onSnapshot(snapshot, this::replaceActivePolicyAssertions, this::applyPolicyAssertionMsg,
                (m, e) -> logger.error(m.getLogPrefix() + "onPolicyAssertionSnapshot: cannot apply assertion " + m.getPolicy() + ": " + e, e));
        if (applied == false) {
            logger.info("onPolicyAssertionSnapshot: ignored, older than assertions already applied from " + snapshot.getProducerId());
            return;
        }

        // the snapshot is applied: the policy state is ready
        daemonGlobals.driverCoordinator.getPolicyState().markReady("policy assertion snapshot from " + snapshot.getProducerId());
    }

    // Reconcile the active assertion set to a snapshot: unassert the active assertions the plan drops,
    // then apply all of the snapshot's assertions.
    private void replaceActivePolicyAssertions(@NonNull PolicyAssertionSnapshot snapshot) {
        // Both sides are reduced to (key, fingerprint) items, so the plan compares content rather
        // than object identity. `plan.changed` false means the active set already matches and
        // nothing is executed.
        List<ActivePolicyAssertions.Entry> active = daemonGlobals.driverCoordinator.getPolicyState().getActiveAssertions().snapshot();
        List<PolicyAssertionReplacePlan.Item> heldItems = new ArrayList<>();
        for (ActivePolicyAssertions.Entry e : active) {
            heldItems.add(new PolicyAssertionReplacePlan.Item(e.key, fingerprint(e.temporary, e.assertion)));
        }
        List<PolicyAssertionReplacePlan.Item> snapshotItems = new ArrayList<>();
        for (PolicyAssertionMqMsg m : snapshot.getEntries()) {
            snapshotItems.add(new PolicyAssertionReplacePlan.Item(keyOf(m), fingerprint(Boolean.TRUE.equals(m.getTemporary()), m.getAssertion())));
        }
        PolicyAssertionReplacePlan plan = PolicyAssertionReplacePlan.plan(heldItems, snapshotItems);
        if (!plan.changed) {
            logger.info("replaceActivePolicyAssertions: " + active.size() + " active assertion(s) match the snapshot");
            return;
        }

        logger.info("replaceActivePolicyAssertions: " + active.size() + " active, " + snapshot.getEntries().size() + " in the snapshot; unasserting " + plan.unassertKeys.size() + ", applying the snapshot");
        // Only active entries whose key the plan lists are unasserted. Each runs in its own
        // session with the recursion flag set, so the unassert is executed locally but not
        // published. A failure is logged and the loop moves on to the next entry.
        for (ActivePolicyAssertions.Entry e : active) {
            if (!plan.unassertKeys.contains(e.key)) {
                continue;
            }
            PolicyActionContext context = e.newContext();
            context.assertionKey = e.key;
            // flag the unassert as recursive so it is not published again
            String logPrefix = "[snapshot replace] ";
            onPolicyAssertionsRecursive.set(true);
            org.hibernate.Session session = dbFacade.openSession();
            try {
                daemonGlobals.driverCoordinator.executePolicyAssertion(e.policy, context, false, e.assertion, new SessionHolder(dbFacade, session), "[snapshot replace] ");
                DbFacade.flushAndCommitIfTransactionActive(session);
            }
            catch (Exception ex) {
                logger.error("[snapshot replace] cannot unassert " + e + ": " + ex, ex);
            }
            finally {
                DbFacade.closeSession(logger, session);
                onPolicyAssertionsRecursive.remove();
            }
        }
        // Every snapshot entry is applied, including ones that already matched. One failing entry
        // does not stop the rest.
        for (PolicyAssertionMqMsg m : snapshot.getEntries()) {
            try {
                applyPolicyAssertionMsg(m);
            }
            catch (Exception ex) {
                logger.error(m.getLogPrefix() + "replaceActivePolicyAssertions: cannot apply " + m.getPolicy() + ": " + ex, ex);
            }
        }
    }

    /**
     * Prefers the key the producer sent. Without it, the key is rebuilt from a throwaway `Policy`
     * carrying unid, name and priority. A null temporary flag falls back to treating a policy
     * without unid as temporary; for example, a message with no key, no flag and a null unid gets
     * a temporary key.
     */
    private static @NonNull String keyOf(@NonNull PolicyAssertionMqMsg m) {
        if (m.getKey() != null) {
            return m.getKey();
        }
        // no key in the message: rebuild it from the policy reference, the priority and the assertion;
        // without a temporary flag, a policy without unid counts as temporary
        Policy policy = new Policy();
        policy.setUnid(m.getPolicy().getUnid());
        policy.setName(m.getPolicy().getName());
        policy.setPolicyPriority(m.getPolicyPriority());
        boolean temporary = m.getTemporary() != null ? m.getTemporary() : m.getPolicy().getUnid() == null;
        return ActivePolicyAssertions.key(policy, temporary, ObjectModel.proxySafeCast(m.getAssertion(), DevAspectStatePolicyAssertion.class));
    }

    // Content fingerprint of an assertion: the temporary flag and the base64 of its serialized form,
    // or its identity hash if it cannot be serialized
    private @NonNull String fingerprint(boolean temporary, @NonNull PolicyAssertion assertion) {
        // Equal assertions serialize to equal bytes and so produce equal fingerprints. If
        // serialization fails, the identity hash is used instead, so such an assertion matches
        // only the same instance.
        try {
            return temporary + ":" + java.util.Base64.getEncoder().encodeToString(serialize(assertion));
        }
        catch (Exception e) {
            return temporary + ":" + System.identityHashCode(assertion);
        }
    }

    /**
     * Executes one received assertion locally, in its own session, with the recursion flag set so
     * the resulting dev aspect state publish is skipped. A regular policy deleted locally in the
     * meantime is skipped with a warning rather than thrown. A temporary policy has no row to load
     * and is rebuilt from the name, tag, UUID and priority in the message.
     */
    private void applyPolicyAssertionMsg(@NonNull PolicyAssertionMqMsg m) throws Exception {
        onPolicyAssertionsRecursive.set(true);
        try {
            Session session = dbFacade.openSession();
            try {
                Policy policy;
                if (m.getPolicy().getUnid() != null) {
                    // Regular policy.  Note that a regular policy may be deleted while the
                    // PolicyAssertion message is enqueued or in transit, so this could
                    // return null, which is fine.
                    logger.info(m.getLogPrefix() + "Loading policy from: " + m.getPolicy());
                    policy = (Policy) session.get(Policy.class, m.getPolicy().getUnid());
                    if (policy == null) {
                        logger.warn(m.getLogPrefix() + "applyPolicyAssertionMsg: policy no longer exists: " + m.getPolicy());
                        return;
                    }
                }
                else {
                    // Temporary policy -- we must reconstruct the policy attributes from the serialized
                    // PolicyRef that was sent.
                    logger.info(m.getLogPrefix() + "Constructing temporary policy from: " + m.getPolicy());
                    policy = new Policy();
                    policy.setName(m.getPolicy().getName());
                    policy.setTag(m.getPolicy().getTag());
                    policy.setUuid(m.getPolicy().getUuid());
                    policy.setPolicyPriority(m.getPolicyPriority());
                }
                PolicyActionContext context = new PolicyActionContext();
                // A missing flag is inferred from the policy: no unid means temporary, as in
                // `keyOf`.
                context.temporary = m.getTemporary() != null ? m.getTemporary() : (policy.getUnid() == null);
                // Passing the producer's key lets the coordinator track this assertion under the
                // same key the producer used, which snapshots are later matched against.
                context.assertionKey = m.getKey(); // from PolicyAssertionMqMsg that was sent
                daemonGlobals.driverCoordinator.executePolicyAssertion(policy, context, m.getState(), m.getAssertion(), new SessionHolder(dbFacade, session), m.getLogPrefix());
                DbFacade.flushAndCommitIfTransactionActive(session);
            }
            finally {
                DbFacade.closeSession(logger, session);
            }
        }
        finally {
            onPolicyAssertionsRecursive.set(false);
        }
    }

    /**
     * Two steps: the MQ-only object model turns the object graph into its intermediate form, and
     * that form is written with Java serialization. Objects outside the model's configured classes
     * therefore cannot be sent.
     */
    private byte[] serialize(Object o) throws Exception {
        // convert to the object model's intermediate form, then Java-serialize that
        ObjectModel objectModel = objectModel_MqOnly;
        Object intermediate = objectModel.toIntermediate(o, null, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(intermediate);
        oos.flush();
        baos.flush();

        return baos.toByteArray();
    }

    private Object deserialize(byte[] message) throws Exception {
        ObjectModel objectModel = objectModel_MqOnly;
        ByteArrayInputStream bais = new ByteArrayInputStream(message);

        java.io.ObjectInputStream ois = new java.io.ObjectInputStream(bais);
        // Deserialization is limited to classes in `z9` and `java` packages and their subpackages;
        // `!*` rejects every other class in the stream.
        ois.setObjectInputFilter(java.io.ObjectInputFilter.Config.createFilter("z9.**;java.**;!*"));
        Object intermediate = ois.readObject();

        java.util.List<Object> createdObjects = new ArrayList<>();
        // Rebuilds objects from the intermediate form. References are resolved by the
        // empty-construction resolver rather than by loading from the database.
        Object result = objectModel.fromIntermediate(intermediate, createdObjects, new EmptyConstruction_ObjRefResolver());

        // Saved notifications received over MQ get their queue's owner credentials from the usernames
        // sent along in the tuple.
        if(result instanceof NotificationsTupleMqMsg) {

            NotificationsTupleMqMsg tuple = (NotificationsTupleMqMsg) result;
            // Only saved notifications get credentials; updates and deletes pass through
            // unchanged. A notification whose queue or whose username is missing is logged and
            // left without credentials.
            for(Notification n : tuple.getSaves()) {
                if(n.getQueue() == null || n.getQueue().getUnid() == null) {
                    logger.warn(Logging.logPrefix(n) + "Notification " + n.getUnid() + " has no queue");
                    continue;
                }
                String username = (String) tuple.getNotificationQueueUnidsToUsernames().get(n.getQueue().getUnid());
                if(username == null) {
                    logger.warn(Logging.logPrefix(n) + "Notification " + n.getUnid() + " has a queue with unid " + n.getQueue().getUnid() + " but no username was found for it in the tuple");
                    continue;
                }

                logger.info(Logging.logPrefix(n) + "Notification " + n.getUnid() + " has a queue with unid " + n.getQueue().getUnid() + " and username " + username);
                n.getQueue().setOwnerCred(new NotificationQueueCredRef(username));
            }
        }

        return result;
    }

    // Logs connection errors; I/O problems only as warnings.
    static class DriverRabbitMqExceptionHandler extends DefaultExceptionHandler {

        /**
         * Socket-closed, connection-reset and any other `IOException` are logged as one warning
         * line without a stack trace. Every other throwable is logged as an error with its trace.
         */
        @Override
        protected void log(String message, Throwable e) {
            if (isSocketClosedOrConnectionReset(e)) {
                logger.warn("Connection: " + message + " (" + e + ")");
            }
            else if (e instanceof IOException) {
                logger.warn("Connection: " + message + " (" + e + ")");
            }
            else {
                logger.error("Connection: " + message, e);
            }
        }

        /**
         * Matches the three exception messages exactly, so any variation in wording falls through
         * to the general `IOException` branch.
         */
        private static boolean isSocketClosedOrConnectionReset(Throwable e) {
            return e instanceof IOException && ("Connection reset".equals(e.getMessage()) || "Socket closed".equals(e.getMessage()) || "Connection reset by peer".equals(e.getMessage()));
        }
    }

    /**
     * Passes during the first 60 s of an automatic recovery. Otherwise it requires an open
     * connection and probes it with a passive declare of the Evts exchange on a short-lived
     * channel. The probe fails when that exchange does not exist on the broker, which `run` only
     * declares when producing or consuming Evts is configured.
     */
    @Override
    public void healthCheck() throws Exception {
        super.healthCheck();
        if (stopping) throw new IllegalStateException("Driver is stopping");

        // Recovery tolerance window
        if (recovering && (System.currentTimeMillis() - recoveryStartedAtMs < TRANSIENT_RECOVERY_WINDOW_MS)) {
            return;
        }

        if (connection == null) throw new IllegalStateException("RabbitMQ connection is null");
        if (!connection.isOpen()) throw new IllegalStateException("RabbitMQ connection is closed");

        // Stateless dedicated channel
        Channel ch = null;
        try {
            ch = connection.createChannel();
            // A passive declare creates nothing; if the exchange is missing, the broker closes
            // this probe channel and the call throws an `IOException`.
            ch.exchangeDeclarePassive(EXCHANGE_NAME_EVTS);
        }
        catch (java.io.IOException e) {
            throw new java.io.IOException("RabbitMQ health check failed: exchange check failed", e);
        }
        catch (com.rabbitmq.client.AlreadyClosedException e) {
            throw new IllegalStateException("RabbitMQ health check failed: channel or connection already closed", e);
        }
        catch (Exception e) {
            throw new Exception("RabbitMQ health check failed with unexpected error", e);
        }
        finally {
            // The probe channel is always closed, and errors from closing it are ignored so they
            // never replace the health-check result.
            if (ch != null) {
                try {
                    ch.close();
                }
                catch (Exception ignore) {
                }
            }
        }
    }
}
