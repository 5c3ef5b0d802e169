package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.access.dataformat.BitBuffer;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevType;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.KeyMap;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCredRef;
import z9.util.Logging;
import z9.util.NullSafe;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {
    /**
     * Both maps are keyed by door unid and guarded by the same lock, so the move from pending to
     * most recent happens in one step.
     */
    @GuardedBy("pendingDoorAccessTransactionMap")
    protected final Map<Integer,DoorAccessTransactionSequence> pendingDoorAccessTransactionMap = new HashMap<>();
    @GuardedBy("pendingDoorAccessTransactionMap")
    protected final Map<Integer,DoorAccessTransactionSequence> mostRecentDoorAccessTransactionMap = new HashMap<>();
    private HostGrantConfig hostGrantConfig;
    private final Logger logger;

    protected void onBioRead(Controller controller, CredReader credReader,
                             @NonNull BioTechnology bioTechnology, @NonNull BioFormat bioFormat, @NonNull byte[] bytes,
                             Session session, DateTime now, String logPrefix) throws Exception {
        if (logger.isTraceEnabled())
            logger.trace(logPrefix + String.format("onBioRead credReader: %s", credReader.getName()));
        if (!credReader.getEnabled()) {
            logger.warn(logPrefix + String.format("Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "BioRead"));
            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if (credReader.getLogicalParent() == null) {
            logger.warn(logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        if (credReader.getLogicalParent().getDevType() != DevType.DOOR) {
            logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);

        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + "Door is disabled, ignoring BioRead");
            return;
        }

        if (bytes == null || bytes.length == 0) {
            logger.warn(logPrefix + "Empty/null bytes, ignoring");
            return;
        }

        DoorAccessTransactionSequence s, mostRecent;
        // Lookup, timeout check and replacement happen under one lock so two reads at the same
        // door cannot each create a sequence. The processing below runs outside the lock and works
        // on the sequence object directly.
        synchronized (pendingDoorAccessTransactionMap) {

            // DoorAccessTransactionSequence for this door
            s = pendingDoorAccessTransactionMap.get(door.getUnid());

            // A timed-out sequence is dropped and replaced rather than continued. The old one is
            // not moved into mostRecentDoorAccessTransactionMap.
            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            if (s != null && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onBioRead(s)) {
                s = null;
            }

            boolean newTransaction;
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
                newTransaction = true;
            } else {
                newTransaction = false;
            }
            // For a new sequence this is the last completed one at this door. For a continued
            // sequence it is the current one.
            mostRecent = newTransaction ? mostRecentDoorAccessTransactionMap.get(door.getUnid()) : s;
        }

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        // bioProcessor is never assigned, so without a host grant the bio read is not evaluated
        // locally and the warning is logged.
        RemoteDoorAccessTransactionProcessor bioProcessor = null;
        boolean hostGrant = false;
        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());
        if (hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null) {
            // If the host grant config has no timeout, a default of 1000 is passed to the
            // processor.
            final int timeout = hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : 1000;
            hostGrant = remoteProcessor.processBioRead(timeout, s, bioTechnology, bioFormat, bytes, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        if (hostGrant)
            s.getEvtModifiers().setHostGrant(true);
        else if (bioProcessor != null) {
            final int timeout = 1000;
            bioProcessor.processBioRead(timeout, s, bioTechnology, bioFormat, bytes, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        else
            logger.warn(logPrefix + String.format("onBioRead: no bioProcessor"));

        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        logger.info(logPrefix + String.format("onBioRead: complete=%b", complete));

        // Once a sequence completes, it leaves the pending map and becomes the most recent
        // transaction for the door, so the next read starts fresh and can use it to detect a
        // repeat presentation.
        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                // If another thread already removed the entry, removed is null and the most recent
                // record for the door is cleared.
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    protected void onUserIdRead(Controller controller, CredReader credReader, String idNum, Session session, DateTime now, String logPrefix) throws Exception {
        if (logger.isTraceEnabled())
            logger.trace(logPrefix + String.format("onUserIdRead credReader: %s", credReader.getName()));
        if (!credReader.getEnabled()) {
            logger.warn(logPrefix + String.format("Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "UserIdRead"));
            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if (credReader.getLogicalParent() == null) {
            logger.warn(logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        if (credReader.getLogicalParent().getDevType() != DevType.DOOR) {
            logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);

        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + String.format("Door is disabled, ignoring UserIdRead: %s", idNum));
            return;
        }

        // A null idNum would throw here; only an empty one is rejected with a warning.
        if (idNum.isEmpty()) {
            logger.warn(logPrefix + "Empty idNum, ignoring");
            return;
        }

        DoorAccessTransactionSequence s, mostRecent;
        synchronized (pendingDoorAccessTransactionMap) {

            // DoorAccessTransactionSequence for this door
            s = pendingDoorAccessTransactionMap.get(door.getUnid());

            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            if (s != null && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onUserIdRead(s)) {
                s = null;
            }

            boolean newTransaction;
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
                newTransaction = true;
            } else {
                newTransaction = false;
            }
            mostRecent = newTransaction ? mostRecentDoorAccessTransactionMap.get(door.getUnid()) : s;
        }

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        boolean hostGrant = false;
        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());
        if (hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null) {
            final int timeout = hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : 1000;
            hostGrant = remoteProcessor.processUserIdRead(timeout, s, idNum, door, doorMode, doorPersistentState, privacy,
                threatLvl, controlledAreaAccessControlConfigState, now);
        }
        if (hostGrant)
            s.getEvtModifiers().setHostGrant(true);
        else
            s.processUserIdRead(dbFacade, session, getSchedRestrictionEvaluator(door), idNum, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);

        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        logger.info(logPrefix + String.format("onUserIdRead: idNum=%s complete=%b", idNum, complete));

        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    /**
     * Returns DOUBLE (or TRIPLE after a DOUBLE) when the same credential was granted at most 4 seconds
     * before {@code now}; otherwise SINGLE.
     */
    @NonNull
    CredPresentation determineCredPresentation(@CheckForNull DoorAccessTransactionSequence mostRecent, DateTime now, @CheckForNull BigInteger credNum, @CheckForNull Integer facilityCode, @CheckForNull BigInteger issueCode) {
        CredPresentation result = CredPresentation.SINGLE;
        if (mostRecent == null)
            return result;
        final DoorAccessTransaction t = mostRecent.getDoorAccessTransaction();
        if (t == null)
            return result;
        // Only a granted transaction, including one still waiting for an elevator floor choice,
        // can start a repeat presentation. A denied or incomplete earlier read always yields
        // SINGLE.
        if (t.getState() != DoorAccessTransaction.State.GRANT && t.getState() != DoorAccessTransaction.State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION)
            return result;
        if (t.getCredPresentation() != CredPresentation.SINGLE && t.getCredPresentation() != CredPresentation.DOUBLE)
            return result;
        final EvtCredRef evtCredRef = t.getEvtCredRef();
        if (evtCredRef == null)
            return result;
        // A transaction without a credential number, such as a keypad or bio read, never counts
        // toward a repeat.
        if (evtCredRef.getCredNum() == null)
            return result;
        // Credential number, facility code and issue code must all match, with null matching only
        // null. A different card presented within 4 seconds is therefore still SINGLE.
        if (!NullSafe.equals(evtCredRef.getCredNum(), credNum) || 
                !NullSafe.equals(evtCredRef.getFacilityCode(), facilityCode) ||
                !NullSafe.equals(evtCredRef.getIssueCode(), issueCode))
            return result;
        if (t.getDateTime() == null || now == null)
            return result;

        // Elapsed time since the last grant, in milliseconds. For example, a grant at 10:00:00.000
        // and a read at 10:00:03.500 give ago=3500, which counts as a repeat presentation; 4001 or
        // more counts as SINGLE. A negative value (grant time after now) also passes this check.
        long ago = now.getMillis() - t.getDateTime().getMillis(); // ago is in milliseconds
        if (ago > 4000)
            return result;

        // A repeat after SINGLE becomes DOUBLE, and a repeat after DOUBLE becomes TRIPLE. A TRIPLE
        // never escalates further because the earlier check returns SINGLE for it.
        result = (t.getCredPresentation() == CredPresentation.DOUBLE ? CredPresentation.TRIPLE : CredPresentation.DOUBLE);
        logger.info("determineCredPresentation: returning " + result + " for ago=" + ago + "ms credNum=" + credNum + " facilityCode=" + facilityCode + " issueCode=" + issueCode);
        return result;
    }

    protected void onRawRead_AsKey(Controller controller, @NonNull BitBuffer bb,
                                   @NonNull CredReader credReader, Session session, DateTime now, String logPrefix) throws Exception {
        // There is no null or DevType check on the logical parent here, unlike the bio and user ID
        // paths. The reader must already be attached to a door.
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);
        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + "Door is disabled, ignoring RawRead_AsKey: " + bb.toBinaryString());
            return;
        }

        // The bits are read as an unsigned binary number, most significant bit first. For example,
        // "1011" gives 11. More than 31 significant bits overflows int, and parseInt throws.
        int rawKeyAsInt = Integer.parseInt(bb.toBinaryString(), 2);
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + "onRawRead_AsKey: rawKeyAsInt=" + rawKeyAsInt);

        CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
        KeyMap keyMap = credReaderConfig == null ? null : credReaderConfig.getKeyMap();

        if (keyMap == null) {
            logger.warn(logPrefix + String.format("no %s defined, ignoring: %s", KeyMap.class.getSimpleName(), bb.toBinaryString()));
            return;
        }

        // A raw code with no entry in the reader's key map is logged and dropped.
        Character key = getKeyChar(keyMap, rawKeyAsInt);
        if (key == null) {
            logger.warn(logPrefix + "Unknown encoded key, ignoring: " + bb.toBinaryString());
            return;
        }

        onKey(controller, key, door, session, now, logPrefix);
    }

    protected void onKey(Controller controller, char key, @NonNull Door door, Session session, DateTime now,
                         String logPrefix) throws Exception {
        // This adds the door name to the prefix again, so a call from onRawRead_AsKey logs the
        // door name twice.
        logPrefix = logPrefix + door.getName() + ": ";

        // Ignore keys while a door access is in progress, unless the door is statically unlocked.
        DevStateRecord devStateRecord_Door = dbFacade.getDevStateRecord(session, door);
        if (devStateRecord_Door != null) {
            DevAspectState devAspectState_Door_PRIMARY = DbFacade.getDevAspectState(devStateRecord_Door, DevAspect.PRIMARY);
            DoorMode currentDoorMode = (devAspectState_Door_PRIMARY == null ? null : devAspectState_Door_PRIMARY.getFreshDoorMode());
            boolean staticallyUnlocked = (currentDoorMode != null && DoorMode.doorStaticallyUnlocked(currentDoorMode)) || 
                                         DoorMode.doorStaticallyUnlocked(getEffectiveDevStateMgr().effectiveDoorMode(door));
            if (devAspectState_Door_PRIMARY != null && devAspectState_Door_PRIMARY.getActivityState() == ActivityState.ACTIVE && !staticallyUnlocked) {
                logger.info(logPrefix + String.format("Door access in progress, ignoring key %s", key + ""));
                return;
            }
        } 

        // DoorAccessTransactionSequence for this door
        DoorAccessTransactionSequence s;
        boolean newTransaction;
        // Unlike the card and bio paths, keys never start a fresh sequence on their own. They
        // append to the pending one until it times out or completes.
        synchronized (pendingDoorAccessTransactionMap) {
            s = pendingDoorAccessTransactionMap.get(door.getUnid());
            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                newTransaction = true;
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
            } else {
                newTransaction = false;
            }
        }
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + String.format("onKey: %s, newTransaction=%b", key, newTransaction));

        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        boolean configuredUseRemoteProcessor = hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null;
        // LLM and Lua overrides are only looked up when no host grant processor is configured, so
        // a configured host grant always takes precedence. LLM is checked before Lua, so Lua is
        // only resolved when LLM is not enabled.
        DirectiveGrantConfig dgcRawK = !configuredUseRemoteProcessor ? resolveDirectiveGrantConfig(door) : null;
        boolean llmAuthoritativeOverride = dgcRawK != null && Boolean.TRUE.equals(dgcRawK.getEnabled());
        z9.drivers.access.lua.LuaAuthoritativeContextHolder.Context luaCtx =
            (configuredUseRemoteProcessor || llmAuthoritativeOverride)
                ? null : resolveLuaAuthoritativeContext(dbFacade, session, door);
        boolean luaAuthoritativeOverride = luaCtx != null;
        // An enabled LLM or Lua strategy switches to the in-process decision path:
        // timeout 0 and no hostGrant flag.
        boolean inProcessOverride = llmAuthoritativeOverride || luaAuthoritativeOverride;
        RemoteDoorAccessTransactionProcessor effectiveRemoteProcessor =
            llmAuthoritativeOverride ? getOrCreateLlmRemoteProcessor()
                : (luaAuthoritativeOverride ? getOrCreateLuaRemoteProcessor() : remoteProcessor);
        boolean effectiveUseRemoteProcessor = configuredUseRemoteProcessor || inProcessOverride;
        // The context is placed in a holder before processKey so the in-process processor can
        // reach the session and schedule evaluator. It must be cleared in the finally block so the
        // context does not leak into a later call that uses the same holder.
        if (llmAuthoritativeOverride) {
            z9.drivers.access.llm.LlmAuthoritativeContextHolder.set(
                new z9.drivers.access.llm.LlmAuthoritativeContextHolder.Context(dbFacade, session, getSchedRestrictionEvaluator(door)));
        } else if (luaAuthoritativeOverride) {
            z9.drivers.access.lua.LuaAuthoritativeContextHolder.set(luaCtx);
        }
        try {

        boolean hostGrant = false;
        if (effectiveUseRemoteProcessor) {
            // Here hostGrantConfig is non-null whenever inProcessOverride is false, because
            // effectiveUseRemoteProcessor then comes only from configuredUseRemoteProcessor.
            final int timeout = inProcessOverride ? 0
                : (hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : 1000);
            hostGrant = effectiveRemoteProcessor.processKey(timeout, s, key, door, doorMode, doorPersistentState, privacy,
                threatLvl, controlledAreaAccessControlConfigState, now);
        }
        if (hostGrant) {
            if (!inProcessOverride)
                s.getEvtModifiers().setHostGrant(true);
        }
        else {
            s.processKey(dbFacade, session, getSchedRestrictionEvaluator(door), key, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        } finally {
            // This clear mirrors the set above, branch for branch, so only the holder that was set
            // is cleared, even when processKey throws.
            if (llmAuthoritativeOverride) {
                z9.drivers.access.llm.LlmAuthoritativeContextHolder.clear();
            } else if (luaAuthoritativeOverride) {
                z9.drivers.access.lua.LuaAuthoritativeContextHolder.clear();
            }
        }

        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + String.format("onKey: %s, complete=%b", key, complete));

        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    // Checks the pending transactions for timeouts in a new session and commits any active transaction.
    protected void checkDoorAccessTransactionTimeouts(int controllerUnid, @NonNull DateTime now,
                                                      String logPrefix) throws Exception {
        // This opens its own session so the timeout sweep can run without a caller's session. Work
        // done by the inner overload is committed only if a transaction is still active, and the
        // session is always closed.
        SessionHolder sessionHolder = new SessionHolder(dbFacade, true);
        try {
            checkDoorAccessTransactionTimeouts(controllerUnid, sessionHolder, now, logPrefix);

            Session session = sessionHolder.getSession();
            if (session!= null && DbFacade.transactionActive(session))
                DbFacade.flushAndCommit(session);
        } finally {
            sessionHolder.closeSession();
        }
    }
}
