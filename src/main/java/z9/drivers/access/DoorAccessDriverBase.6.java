package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.EvtBuilder;
import z9.drivers.DriverBase;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.dataformat.DecodedRead_DataLayout_Tuple;
import z9.drivers.access.llm.LlmAuthoritativeContextHolder;
import z9.drivers.access.lua.LuaAuthoritativeContextHolder;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Base class of all Access Drivers.
 * Defines the driver method for Access.
 */
@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {
    /**
     * The DoorAccessTransactionSequence in progress for each Door.
     *
     * - Key is the Unid of the Door.
     * - Value is the DoorAccessTransactionSequence.
     */
    @GuardedBy("pendingDoorAccessTransactionMap")
    protected final Map<Integer, DoorAccessTransactionSequence> pendingDoorAccessTransactionMap = new HashMap<Integer, DoorAccessTransactionSequence>();

    /**
     * Keeps track of the most recently completed DoorAccessTransactionSequence for each Door.
     *
     * - Key is the Unid of the Door.
     * - Value is the DoorAccessTransactionSequence.
     */
    @GuardedBy("pendingDoorAccessTransactionMap")
    protected final Map<Integer, DoorAccessTransactionSequence> mostRecentDoorAccessTransactionMap = new HashMap<Integer, DoorAccessTransactionSequence>();

    /**
     * A null value disables remote processing unless a caller supplies a processor.
     */
    private HostGrantConfig hostGrantConfig;

    /** When true, raw cred reads are saved as evts; otherwise they are only logged */
    final boolean RECORD_RAW_CRED_READ_EVTS;

    private final Logger logger;

    /**
      Handles a raw read from a CredReader.

      @param pcpSuppliedProcessor processor already resolved by the caller; null to look one up for hostGrantConfig
     */
    protected void onRawRead( final Controller controller, final CredReader credReader, BitBuffer bb, Session session, DateTime now, String logPrefix, @CheckForNull RemoteDoorAccessTransactionProcessor pcpSuppliedProcessor ) throws Exception {
        // Handles a raw read by checking the reader and door, then routing the read by its size
        // and the door's use. Full reads then go through the door's pending transaction sequence.
        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onRawRead credReader: %s", credReader.getName() ) );
        }

        if( !credReader.getEnabled() ) {
            logger.warn( logPrefix + String.format( "Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "RawRead" ) );

            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        // Raw reads are recorded or logged before the parent, door and size checks. A read is
        // therefore kept even when the door is missing, disabled, or the read is later ignored.
        if( RECORD_RAW_CRED_READ_EVTS ) {
            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.RAW_CRED_READ ).hwAnddbDateTime( now ).dev( credReader ).data( bb.toBinaryString() ) );
        }

        else {
            logger.info( logPrefix + String.format( "onRawRead: %s", bb.toBinaryString() ) );
        }

        if( credReader.getLogicalParent() == null ) {
            logger.warn( logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        if( credReader.getLogicalParent().getDevType() != DevType.DOOR ) {
            logger.warn( logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        Door door = ObjectModel.proxySafeCast( credReader.getLogicalParent(), Door.class );

        logPrefix = logPrefix + door.getName() + ": ";

        if( !door.getEnabled() ) {
            logger.info( logPrefix + String.format( "Door is disabled, ignoring RawRead: %s", bb.toBinaryString() ) );

            return;
        }

        // An empty buffer carries no key and no cred, so it is dropped before any decoding.
        if( bb.getSize() == 0 ) {
            logger.warn( logPrefix + "Zero bits read, ignoring" );

            return;
        }

        // Reads of 15 bits or fewer are handled as key presses
        else if( bb.getSize() <= 15 ) {
            onRawRead_AsKey( controller, bb, credReader, session, now, logPrefix );

            return;
        }

        DecodedRead_DataLayout_Tuple tuple = DoorAccessTransaction.decode( credReader, bb, logPrefix, session );
        DecodedRead decodedRead = tuple.decodedRead;
        DataLayout dataLayoutUsed = tuple.dataLayout;
        DecodedReadFields_Tuple fieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple( decodedRead );
        BigInteger credNum = fieldsTuple.credNum;
        Integer facilityCode = fieldsTuple.facilityCode;
        BigInteger issueCode = fieldsTuple.issueCode;

        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onRawRead credReader: %s: %s", credReader.getName(), fieldsTuple ) );
        }

        // Enrollment and read-only doors only record the cred that was read. They never open or
        // update an access transaction, so no grant decision is made.
        if( door.getDevUse() == DevUse.DOOR_ENROLLMENT ) {
            // Without a credNum there is nothing to record, so the read is dropped without an evt.
            if( credNum == null ) {
                logger.warn( logPrefix + "Ignoring onRawRead on DOOR_ENROLLMENT with no credNum" );

                return;
            }

            // credNum != null

            EvtCredRef evtCredRef = new EvtCredRef();

            evtCredRef.setCredNum( credNum );
            evtCredRef.setFacilityCode( facilityCode );
            evtCredRef.setIssueCode( issueCode );

            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.ENROLLMENT_CRED_READ ).dev( door ).evtCredRef( evtCredRef ).hwDateTime( now ) );

            return;
        }

        else if( door.getDevUse() == DevUse.DOOR_CRED_READ_ONLY ) {
            if( credNum == null ) {
                logger.warn( logPrefix + "Ignoring onRawRead on DOOR_CRED_READ_ONLY with no credNum" );

                return;
            }

            // credNum != null

            EvtCredRef evtCredRef = new EvtCredRef();

            evtCredRef.setCredNum( credNum );
            evtCredRef.setFacilityCode( facilityCode );
            evtCredRef.setIssueCode( issueCode );

            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.CRED_READ ).dev( door ).evtCredRef( evtCredRef ).hwDateTime( now ) );

            return;
        }

        DoorAccessTransactionSequence s;
        DoorAccessTransactionSequence mostRecent;
        boolean newTransaction;

        // One lock guards both maps, so the lookup, the timeout and reuse checks, and the
        // replacement run as one step. Two reads on the same door then cannot each create and
        // register their own sequence.
        synchronized( pendingDoorAccessTransactionMap ) {
            s = pendingDoorAccessTransactionMap.get( door.getUnid() );

            // A timed-out sequence is left in the map here. It is overwritten by the put below.
            if( (s != null) && s.isTimedOut( now ) ) {
                logger.info( logPrefix + String.format( "Previous %s timed out: %s",
                                                        DoorAccessTransaction.class.getSimpleName(), Logging.doorAccessTransactionSequenceToString( s ) ));

                // The previous DoorAccessTransactionSequence timed out, start fresh
                s = null;
            }

            // Even a sequence that has not timed out may not accept another raw read. In that case
            // a new one replaces it.
            if( (s != null) && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onRawRead( s ) ) {
                // the previous DoorAccessTransactionSequence can't be reused, start fresh
                s = null;
            }

            if( s == null ) {
                s = new DoorAccessTransactionSequence( controller.getUnid() );

                pendingDoorAccessTransactionMap.put( door.getUnid(), s );

                newTransaction = true;
            }
            else {
                newTransaction = false;
            }

            // A new sequence has no history of its own, so the cred presentation is judged against
            // the last completed sequence for this door, which may be null. A reused sequence is
            // judged against itself.
            if( newTransaction ) {
                mostRecent = mostRecentDoorAccessTransactionMap.get( door.getUnid() );
            }
            else { // !newTransaction
                mostRecent = s;
            }
        }

        CredPresentation credPresentation = determineCredPresentation( mostRecent, now, credNum, facilityCode, issueCode );

        logger.info( logPrefix + String.format( "onRawRead: %s, newTransaction=%b, credPresentation=%s", credNum, newTransaction, credPresentation ) );

        // Use the caller-supplied processor when provided; otherwise look one up for hostGrantConfig
        RemoteDoorAccessTransactionProcessor pcp;
        boolean pcp_enabled;
        int pcp_timeout;

        // A processor supplied by the caller is always treated as enabled with a timeout of 0. In
        // that case hostGrantConfig, including its enabled flag and timeout, is not consulted.
        if( pcpSuppliedProcessor != null ) {
            pcp = pcpSuppliedProcessor;
            pcp_enabled = true;
            pcp_timeout = 0;
        }
        else {
            pcp = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor( hostGrantConfig );
            // Remote processing needs all three: a config, its enabled flag, and a processor
            // returned for that config.
            pcp_enabled = (hostGrantConfig != null) && hostGrantConfig.isEnabled() && (pcp != null);
            // When no config or no timeout is set, the timeout falls back to 1000.
            pcp_timeout = ((hostGrantConfig != null) && (hostGrantConfig.getTimeout() != null)) ? hostGrantConfig.getTimeout() : 1000;
        }

        // When no remote processor is enabled, an LLM or Lua authoritative processor may decide in-process instead.
        // In-process decisions do not mark the evt as host granted.
        boolean inProcessOverride = false;
        boolean llmAuthoritativeOverride = false;
        boolean luaAuthoritativeOverride = false;
        RemoteDoorAccessTransactionProcessor effectivePcp;
        boolean effectivePcpEnabled;
        int effectivePcpTimeout;

        // The order of precedence is remote processor, then LLM directive, then Lua. The directive
        // config is looked up only when no remote processor is enabled. The Lua context is looked
        // up only when neither of the other two applies, so at most one override is ever active.
        DirectiveGrantConfig dgcRaw = pcp_enabled ? null : resolveDirectiveGrantConfig( door );
        llmAuthoritativeOverride = (dgcRaw != null) && Boolean.TRUE.equals( dgcRaw.getEnabled() );
        LuaAuthoritativeContextHolder.Context luaCtx = (llmAuthoritativeOverride || pcp_enabled)
            ? null : resolveLuaAuthoritativeContext( dbFacade, session, door );
        luaAuthoritativeOverride = (luaCtx != null);
        inProcessOverride = llmAuthoritativeOverride || luaAuthoritativeOverride;

        // When an in-process override is active, its processor replaces the remote one even if the
        // remote lookup returned a processor.
        effectivePcp = inProcessOverride
            ? (llmAuthoritativeOverride ? getOrCreateLlmRemoteProcessor()
                                        : getOrCreateLuaRemoteProcessor())
            : pcp;
        effectivePcpEnabled = pcp_enabled || inProcessOverride;
        // In-process decisions run without a remote round trip, so they get a timeout of 0 instead
        // of the configured or default value.
        effectivePcpTimeout = inProcessOverride ? 0 : pcp_timeout;

        // The context is set before the try block, and the matching branch in the finally block
        // clears it. If processing throws, the context is not left set for the next read.
        if( llmAuthoritativeOverride ) {
            LlmAuthoritativeContextHolder.set(
                new LlmAuthoritativeContextHolder.Context( dbFacade, session, getSchedRestrictionEvaluator( door ) ) );
        }
        else if( luaAuthoritativeOverride ) {
            LuaAuthoritativeContextHolder.set( luaCtx );
        }

        try {
            boolean hostGrant = false;

            DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode( door );

            DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord( session, door );
            SerializableDoorPersistentState doorPersistentState = doorStateRecord == null ? null : new SerializableDoorPersistentState( doorStateRecord.getDoorState() );

            boolean privacy = NullSafe.equals( dbFacade.getDevAspectState( session, door, DevAspect.DOOR_LOCAL, new DevAspectState() ).getFreshDoorLocalState(), DoorLocalState.PRIVACY );

            ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl( door );

            ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState( door.getEntryArea() );

            // A read that failed to decode, or decoded without a credNum, takes the unknown-format
            // path. The same remote, then local, order still applies.
            if( (decodedRead != null) && (credNum != null) ) {
                // Check whether the read matched more than one cred
                boolean multipleMatchingCreds = false;

                // The multiple-match check runs only when decoding reported additional matches.
                // Otherwise the read is treated as a single cred.
                if( (tuple.additionalMatches != null) && !tuple.additionalMatches.isEmpty() ) {
                    multipleMatchingCreds = checkMultipleMatchingCreds( session, tuple, bb, logPrefix );
                }

                // When the read matches more than one cred, the processors are never asked. The
                // read is handled locally only.
                if( multipleMatchingCreds ) {
                    s.processCardReadMultipleMatchingCreds( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }
                else {
                    // These fields come from the same decodedRead as fieldsTuple above.
                    DecodedReadFields_Tuple effectiveFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple( tuple.decodedRead );
                    DataLayout effectiveDataLayoutUsed = tuple.dataLayout;

                    if( effectivePcpEnabled ) {
                        hostGrant = effectivePcp.processCredRead( effectivePcpTimeout, s, bb, effectiveFieldsTuple, effectiveDataLayoutUsed, credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                    }

                    // When the processor is disabled, hostGrant stays false, so local processing
                    // always runs.
                    if( hostGrant ) {
                        // Granted by the processor, skip local processing
                        if( !inProcessOverride ) {
                            s.getEvtModifiers().setHostGrant( true );
                        }
                    }
                    else {
                        // Not granted by the processor, process locally
                        s.processCredRead( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, effectiveFieldsTuple, effectiveDataLayoutUsed, credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                    }
                }
            }
            else {
                if( effectivePcpEnabled ) {
                    hostGrant = effectivePcp.processCardReadUnknownFormat( effectivePcpTimeout, s, bb, credReader, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }

                if( hostGrant ) {
                    // Granted by the processor, skip local processing
                    if( !inProcessOverride ) {
                        s.getEvtModifiers().setHostGrant( true );
                    }
                }
                else {
                    // Not granted by the processor, process locally
                    s.processCardReadUnknownFormat( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }
            }
        }
        finally {
            if( llmAuthoritativeOverride ) {
                LlmAuthoritativeContextHolder.clear();
            }
            else if( luaAuthoritativeOverride ) {
                LuaAuthoritativeContextHolder.clear();
            }
        }

        // The sequence is advanced outside the lock. Only the map updates below need it.
        boolean complete = processDoorAccessTransactionSequence( controller, session, door, now, s, logPrefix );

        logger.info( logPrefix + String.format( "onRawRead: %s, complete=%b", credNum, complete ));

        // On completion the sequence moves from pending to most recent. The next read on this door
        // then starts a new sequence and compares against this one.
        if( complete ) {
            synchronized( pendingDoorAccessTransactionMap ) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove( door.getUnid() );
                mostRecentDoorAccessTransactionMap.put( door.getUnid(), removed );
            }
        }
    }

    /**
     * Overload without a BioTechnology.
     */
    protected void onBioVerified( final Controller controller, final CredReader credReader, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, Session session, DateTime now, String logPrefix ) throws Exception {
        // Passes a null BioTechnology to the full overload.
        onBioVerified( controller, credReader, idNum, credUnid, verified, null, session, now, logPrefix );
    }

    /**
     * Handles a BioVerified from a CredReader.
     * Ignored when idNum is empty/null and credUnid is null while verified is true.
     */
    protected void onBioVerified( final Controller controller, final CredReader credReader, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, @CheckForNull BioTechnology bioTechnology, Session session, DateTime now, String logPrefix ) throws Exception {
        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onBioVerified credReader: %s", credReader.getName() ) );
        }

        if( !credReader.getEnabled() ) {
            logger.warn( logPrefix + String.format( "Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "BioVerified" ) );

            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if( credReader.getLogicalParent() == null ) {
            logger.warn( logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        if( credReader.getLogicalParent().getDevType() != DevType.DOOR ) {
            logger.warn( logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        Door door = ObjectModel.proxySafeCast( credReader.getLogicalParent(), Door.class );

        logPrefix = logPrefix + door.getName() + ": ";

        if( !door.getEnabled() ) {
            logger.info( logPrefix + String.format( "Door is disabled, ignoring BioVerified: idNum=%s credUnid=%s", idNum, credUnid));

            return;
        }

        // A failed verification with no identity is still processed, so the failure can be
        // recorded. Only a verified result with no identity is dropped.
        if( ((idNum == null) || idNum.isEmpty()) && (credUnid == null) && verified ) {
            logger.warn( logPrefix + "Empty/null idNum and null credUnid with verified true, ignoring" );

            return;
        }

        DoorAccessTransactionSequence s;
        DoorAccessTransactionSequence mostRecent;
        boolean newTransaction;

        synchronized( pendingDoorAccessTransactionMap ) {
            s = pendingDoorAccessTransactionMap.get( door.getUnid() );

            if( (s != null) && s.isTimedOut( now )) {
                logger.info( logPrefix + String.format( "Previous %s timed out: %s",
                                                        DoorAccessTransaction.class.getSimpleName(), Logging.doorAccessTransactionSequenceToString( s ) ));

                // the previous DoorAccessTransaction timed out, start fresh
                s = null;
            }

            // The reuse test for bio results is separate from the one for raw reads. The same
            // pending sequence may be kept for one kind of input and replaced for the other.
            if( (s != null) && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onBioVerified( s ) ) {
                // the previous DoorAccessTransactionSequence can't be reused, start fresh
                s = null;
            }

            if( s == null ) {
                s = new DoorAccessTransactionSequence( controller.getUnid() );
                pendingDoorAccessTransactionMap.put( door.getUnid(), s );

                newTransaction = true;
            }
            else {
                newTransaction = false;
            }

            // As for raw reads, a new sequence is compared against the last completed one for this
            // door.
            if( newTransaction ) {
                mostRecent = mostRecentDoorAccessTransactionMap.get( door.getUnid() );
            }
            else { // !newTransaction
                mostRecent = s;
            }
        }

        // Bio results have no caller-supplied processor and no LLM or Lua override. Only the
        // remote processor from hostGrantConfig can grant here.
        RemoteDoorAccessTransactionProcessor pcp = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor( hostGrantConfig );
        boolean hostGrant = false;

        DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode( door );

        DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord( session, door );
        SerializableDoorPersistentState doorPersistentState = doorStateRecord == null ? null : new SerializableDoorPersistentState( doorStateRecord.getDoorState() );

        boolean privacy = NullSafe.equals( dbFacade.getDevAspectState( session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY );
        ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl( door );
        ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState( door.getEntryArea() );

        // The processor is asked only when a config exists, is enabled and has a processor.
        // Otherwise hostGrant stays false and local processing runs.
        if( (hostGrantConfig != null) && hostGrantConfig.isEnabled() && (pcp != null) ) {
            // When no timeout is configured, the timeout falls back to 1000.
            int pcp_timeout = (hostGrantConfig.getTimeout() != null) ? hostGrantConfig.getTimeout() : 1000;

            hostGrant = pcp.processBioVerified( pcp_timeout, s, idNum, credUnid, verified, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
        }

        if( hostGrant ) {
            // A remote grant marks the evt as host granted and skips local processing.
            s.getEvtModifiers().setHostGrant( true );
        }
        else {
            s.processBioVerified( dbFacade, session, getSchedRestrictionEvaluator( door ), idNum, credUnid, verified, bioTechnology, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
        }

        // As for raw reads, the sequence is advanced outside the lock, and only the map move
        // happens under it.
        boolean complete = processDoorAccessTransactionSequence( controller, session, door, now, s, logPrefix );

        logger.info( logPrefix + String.format( "onBioVerified: idNum=%s credUnid=%s verified=%b complete=%b", idNum, credUnid, verified, complete ) );

        if( complete ) {
            synchronized( pendingDoorAccessTransactionMap ) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove( door.getUnid() );
                mostRecentDoorAccessTransactionMap.put( door.getUnid(), removed );
            }
        }
    }

}
