package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.devstatedelta.ArmingReadyStateDelta;
import z9.db.devstatedelta.ArmingStateDelta;
import z9.db.devstatedelta.BypassStateDelta;
import z9.db.devstatedelta.DelayStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.SecurityStateDelta;
import z9.drivers.DriverBase;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.policy.PolicyDriver;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.om.policy.expression.CredExpressionType;
import z9.util.NullSafe;
import z9.xml.ControlledAreaRef;
import z9.xml.DevRef;
import z9.xml.SensorRef;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {
    protected final Map<Integer, DoorStateMachine> doorStateMachineMap = new ConcurrentHashMap<>();
    private final Logger logger;

    /**
     * Writes an already computed IntrusionState to the database: the controlled area aspects
     * first, then each sensor's effective aspects, then intrusion events, then events of the
     * actuator machines. logReason and controller are accepted but not read here.
     */
    protected void applyIntrusionStateChange(Controller controller, Session session, IntrusionStateMachine m,
                                             IntrusionState state, @NonNull String logReason, @NonNull String logPrefix) {
        if(logger.isDebugEnabled()) {
            logger.debug("applyIntrusionStateChange");
        }

        ControlledArea controlledArea = m.controlledArea;
        ArmingReadyState armingReadyState = state.armingReadyState;
        ArmingState armingState = state.armingState;
        ArmingTypeState armingTypeState = state.armingTypeState;
        DelayState delayState = state.delayState;
        SecurityState securityState = state.securityState;

        boolean armed = (armingState == ArmingState.ARMED);

        if(logger.isDebugEnabled()) {
            logger.debug(logPrefix +
                    String.format("applyIntrusionStateChange: controlledArea=%s armingState=%s, armed=%b",
                            new ControlledAreaRef(controlledArea), armingState, armed)
            );
        }

        // The controlled area takes the area-wide arming-ready, arming, delay and security states;
        // arming type is read but not persisted here.
        dbFacade.changeDevAspectState(logPrefix, session, controlledArea,
                new DevAspectStateDelta[]{
                        new ArmingReadyStateDelta(armingReadyState),
                        new ArmingStateDelta(armingState),
                        new DelayStateDelta(delayState),
                        new SecurityStateDelta(securityState)
                });

        // Each sensor gets its own effective arming, delay and bypass state from the per-sensor
        // maps; a sensor missing from a map gets a delta built from null.
        for(Integer sensorUnid : m.getSensorUnids()) {
            Sensor sensor = (Sensor) session.load(Sensor.class, sensorUnid);

            ArmingState armingState1 = state.effectiveArmingStatesBySensor.get(sensorUnid);
            BypassState bypassState = state.effectiveBypassStatesBySensor.get(sensorUnid);
            DelayState delayState1 = state.effectiveDelayStatesBySensor.get(sensorUnid);

            boolean armed1 = (armingState1 == ArmingState.ARMED);

            if(logger.isDebugEnabled()) {
                logger.debug(logPrefix +
                        String.format("applyIntrusionStateChange: sensor=%s armingState=%s, armed=%b",
                                new SensorRef(sensor), armingState1, armed1)
                );
            }

            dbFacade.changeDevAspectState(logPrefix, session, sensor,
                    new DevAspectStateDelta []{
                            new ArmingStateDelta(armingState1),
                            new DelayStateDelta(delayState1),
                            new BypassStateDelta(bypassState)
                    });
        }

        for(IntrusionStateMachineEvt e : state.intrusionStateMachineEvts) {
            dbFacade.saveEvt(logPrefix, session, toEvtBuilder(m, e));
        }

        // Actuator states are keyed by actuator unid; an actuator with no machine in this
        // intrusion machine is logged and skipped so that the remaining actuators' events are
        // still saved.
        for(Map.Entry<Integer, ActuatorState> entry : state.actuatorStatesByActuator.entrySet())
        {
            Integer actuatorUnid = entry.getKey();
            ActuatorState actuatorState = entry.getValue();
            ActuatorStateMachine actuatorStateMachine = m.actuatorStateMachines.get(actuatorUnid);

            if(actuatorStateMachine == null) {
                logger.warn(logPrefix +
                        "applyIntrusionStateChange: no ActuatorStateMachine for unid=" + actuatorUnid);
                continue;
            }

            for(ActuatorStateMachineEvt e : actuatorState.actuatorStateMachineEvts) {
                dbFacade.saveEvt(logPrefix, session, toEvtBuilder(actuatorStateMachine, e));
            }
        }

    }

    /**
     * Same pattern as applyIntrusionStateChange for an area armed from outside: only arming and
     * delay are written to the controlled area, and there is no per-sensor update.
     */
    protected void applyExternalIntrusionStateChange(Controller controller, Session session,
                                                     ExternalIntrusionStateMachine m,
                                                     ExternalIntrusionState state,
                                                     @NonNull String logReason, @NonNull String logPrefix)
    {
        if(logger.isDebugEnabled()) {
            logger.debug("applyExternalIntrusionStateChange");
        }

        ControlledArea controlledArea = m.getControlledArea();
        ArmingState armingState = state.armingState;
        DelayState delayState = state.delayState;

        boolean armed = (armingState == ArmingState.ARMED);

        if(logger.isDebugEnabled()) {
            logger.debug(logPrefix +
                    String.format("applyExternalIntrusionStateChange: controlledArea=%s armingState=%s, armed=%b",
                            new ControlledAreaRef(controlledArea), armingState, armed)
            );
        }

        dbFacade.changeDevAspectState(logPrefix, session, controlledArea,
                new DevAspectStateDelta[]{
                        new ArmingStateDelta(armingState),
                        new DelayStateDelta(delayState)
                });

        for(ExternalIntrusionStateMachineEvt e : state.externalIntrusionStateMachineEvts) {
            dbFacade.saveEvt(logPrefix, session, toEvtBuilder(m, e));
        }

        for(Map.Entry<Integer, ActuatorState> entry : state.actuatorStatesByActuator.entrySet()) {
            Integer actuatorUnid = entry.getKey();
            ActuatorState actuatorState = entry.getValue();
            // The cast is needed because getActuatorStateMachines returns a map whose values are
            // not typed as ActuatorStateMachine.
            ActuatorStateMachine actuatorStateMachine =
                    (ActuatorStateMachine) m.getActuatorStateMachines().get(actuatorUnid);
            if(actuatorStateMachine == null) {
                logger.warn(logPrefix +
                        "applyExternalIntrusionStateChange: no ActuatorStateMachine for unid=" + actuatorUnid);
                continue;
            }

            for(ActuatorStateMachineEvt e : actuatorState.actuatorStateMachineEvts) {
                dbFacade.saveEvt(logPrefix, session, toEvtBuilder(actuatorStateMachine, e));
            }
        }

    }

    /**
     * Processes door access transaction sequence
     *
     * @param controller Controller
     * @param session    Session
     * @param door       Door
     * @param now        Current DateTime
     * @param s          DoorAccessTransactionSequence
     * @param logPrefix  log prefix to use for logging
     * @return true if sequence is complete; false if incomplete
     * @throws Exception
     */
    protected boolean processDoorAccessTransactionSequence(Controller controller, Session session, Door door,
                                                           DateTime now, DoorAccessTransactionSequence s, String logPrefix)
            throws Exception
    {
        // A sequence whose current transaction has no state yet is treated as complete, so nothing
        // is applied to the DoorStateMachine and the caller stops tracking it.
        DoorAccessTransaction t = s.getDoorAccessTransaction();
        if(t.getState() == null) {
            return true;
        }
        boolean accessGranted;

        // Extract access granted/denied; handle certain other states..
        switch(t.getState()) {
            case GRANT:
                accessGranted = true;
                break;
            case DENY:
                accessGranted = false;
                break;
            // TIMEOUT and CANCEL pass null for accessGranted, which routes to the cred reader
            // display update rather than a grant or deny, then end the sequence.
            case TIMEOUT:
            case CANCEL:
                // Complete sequence and return early
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, null, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning complete");
                return true;
            // The door state machine is told access was granted so the door can act on it, but the
            // sequence stays open because the floor selection that completes it has not arrived.
            case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
                // Update DoorStateMachine as granted, but leave sequence incomplete
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, true, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning incomplete");
                return false;
            // Any other state is an intermediate step: only the reader display is refreshed and
            // the caller must call again with a later state.
            default:
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, null, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning incomplete");
                return false;
        }

        // Command-only or keypad-command transactions never reach the DoorStateMachine, so a
        // granted command does not go through the door's onAccessGranted path; only an event is
        // saved and the keypad command is run.
        if(s.getDoorAccessTransaction().getCommandOnlyOrKeypadCommand()) {
            // Special handling for command only
            DoorAccessTransaction t2 = s.getDoorAccessTransaction();

            // Save CommandGranted/CommandDenied event
            //
            saveCommandGrantedDeniedEvt(session, t2, door, now, accessGranted, logPrefix);

            // Process Keypad Command
            //
            if(accessGranted && t2.getEvtKeypadCommandRef() != null) {
                // The keypad command runs only on grant and only when a command reference is
                // bound; a denied command just leaves the CommandDenied event.
                PolicyDriver policyDriver =
                        daemonGlobals.driverContainers.getDriver(PolicyDriver.class);
                policyDriver.executeKeypadCommand(door, t2.getEvtKeypadCommandRef(),
                        t2.getBoundKeypadCommandParameters());
            }
        } else {
            // Update DoorStateMachine
            processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, accessGranted, logPrefix);
        }

        // Return false if any transaction in the sequence still has doorUsePending
        boolean doorUsePending = false;
        // Every transaction in the sequence is checked, not only the latest one, so an earlier
        // grant still waiting for door use keeps the sequence incomplete.
        for(DoorAccessTransaction t2 : s.getList_RecentLast()) {
            if(NullSafe.equals(t2.getDoorUsePending(), Boolean.TRUE)) {
                doorUsePending = true;
                break;
            }
        }

        if(doorUsePending) {
            logger.info("processDoorAccessTransactionSequence: doorUsePending=" + doorUsePending);
            return false;
        }

        return true;
    }

    /**
     * Updates the Door's DoorStateMachine: granted/denied per accessGranted,
     * or a cred reader display state update when accessGranted is null
     *
     * @param controller
     * @param session
     * @param door
     * @param now
     * @param s
     * @param accessGranted
     * @param logPrefix
     * @throws Exception
     */
    protected void processDoorAccessTransaction_UpdateDoorStateMachine(Controller controller, Session session, Door door,
                                                                       DateTime now, DoorAccessTransactionSequence s, @CheckForNull Boolean accessGranted,
                                                                       String logPrefix)
            throws Exception {
        // Update DoorStateMachine
        DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
        // Every Door handled here must already have a state machine in doorStateMachineMap, keyed
        // by door unid; a missing entry is an error rather than being created on demand.
        if(m == null) {
            throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
        }
        // A null accessGranted means there is no grant or deny decision, only a reader display
        // refresh.
        if(accessGranted != null) {
            if (accessGranted) {
                DoorState doorState = m.onAccessGranted(now, s);
                onDoorStateChange(controller, session, m, doorState, "onAccessGranted");
            } else {
                DoorState doorState = m.onAccessDenied(now, s);
                onDoorStateChange(controller, session, m, doorState, "onAccessDenied");
            }
        } else {
            DoorState doorState = m.onCredReaderDisplayStateUpdate(now, s);
            // Unlike the grant and deny paths, a display update may yield no state change, and
            // null is skipped so onDoorStateChange is not called with nothing to apply.
            if(doorState != null) {
                onDoorStateChange(controller, session, m, doorState, "onCredReaderDisplayStateUpdate");
            }
        }
    }

    /**
     * Converts LookupCredRestriction to Cred
     *
     * @param r       LookupCredRestriction
     * @param session Session
     * @return Cred
     * @throws Exception
     */
    protected Cred toCred(@NonNull LookupCredRestriction r, @NonNull Session session) throws Exception {
        // Builds a Cred that is never loaded from the database, for the noLookup path; its fields
        // come directly from the restriction.
        Cred c = new Cred();

        if(c.getCardPin() == null) {
            c.setCardPin(new CardPin());
        }
        // Restriction must supply at least credNum
        if(r.getCredNum() == null) {
            throw new Exception("Missing credNum");
        }
        CardPin cardPin = c.getCardPin();
        cardPin.setCredNum(r.getCredNum());
        cardPin.setFacilityCode(r.getFacilityCode());
        cardPin.setIssueCode(r.getIssueCode());
        c.setIdNum(r.getIdNum());
        c.setName(r.getName());
        c.setTag(r.getTag());
        c.setUuid(r.getUuid());
        c.setUnid(r.getUnid());
        // Enforce door capability
        if(c.getAllowedPrivTypes() == null) {
            c.setAllowedPrivTypes(new PrivTypes());
        }
        // The door privilege is always enabled so the synthetic cred can be used at a door.
        c.getAllowedPrivTypes().setDoor(true);

        // Load CredTemplate referenced by the specified LookupCredTemplateRestriction
        if(r.getLookupCredTemplateRestriction() == null || r.getLookupCredTemplateRestriction().isEmpty()) {
            throw new Exception("Missing LookupCredTemplateRestriction");
        }
        Criteria criteria = session.createCriteria(CredTemplate.class);
        DbFacade.restrictionToCriteria_CredTemplate(r.getLookupCredTemplateRestriction(), criteria);
        // Two results are enough to tell "exactly one" from "more than one" without loading every
        // match; exactly one CredTemplate is required.
        criteria.setMaxResults(2);
        List<CredTemplate> credTemplates = criteria.list();
        if(credTemplates.isEmpty()) {
            throw new Exception("No CredTemplate found matching LookupCredTemplateRestriction");
        }
        if(credTemplates.size() > 1) {
            throw new Exception("Multiple credTemplates found matching LookupCredTemplateRestriction");
        }
        CredTemplate credTemplate = credTemplates.get(0);
        c.setCredTemplate(credTemplate);

        return c;
    }

    /**
     * Extracts Cred from PresentCredDevActionParams, using credExpression restriction
     *
     * @param params  PresentCredDevActionParams
     * @param session Session
     * @return Cred
     * @throws Exception
     */
    protected Cred extractCred(@CheckForNull PresentCredDevActionParams params, @NonNull Session session)
            throws Exception
    {
        if(params == null) {
            throw new Exception("Missing PresentCredDevActionParams");
        }
        // Enforce SPECIFIC
        if(params.getCredExpression() == null) {
            throw new Exception("Missing CredExpression");
        }
        // Only SPECIFIC expressions are accepted because a single concrete cred must be encoded
        // and presented.
        if(params.getCredExpression().getType() != CredExpressionType.SPECIFIC) {
            throw new Exception("Missing CredExpressionType: " + params.getCredExpression().getType());
        }

        // Enforce non-empty CredRestriction
        if(
                params.getCredExpression().getCredRestriction() == null ||
                        params.getCredExpression().getCredRestriction().isEmpty()
        ) {
            throw new Exception("Missing/Empty CredRestriction");
        }
        GeneralCredRestriction generalCredRestriction = params.getCredExpression().getCredRestriction();

        // With noLookup set, the cred is built from the restriction fields, not found in the
        // database, so a cred that is not stored can still be presented.
        if(NullSafe.equals(params.getNoLookup(), Boolean.TRUE)) {
            // Obtain LookupCredRestriction from GeneralCredRestriction
            LookupCredRestriction lookupCredRestriction = generalCredRestriction.getLookupCredRestriction();
            if(lookupCredRestriction == null || lookupCredRestriction.isEmpty()) {
                throw new Exception("noLookup: Missing/Empty LookupCredRestriction");
            }

            return toCred(lookupCredRestriction, session);
        }

        // Obtain Cred from restriction contained in Cred Expression
        Criteria criteria = session.createCriteria(Cred.class);
        DbFacade.restrictionToCriteria_Cred(generalCredRestriction, criteria);
        // As in toCred, at most two rows are fetched; the restriction must match exactly one Cred.
        criteria.setMaxResults(2);

        List<Cred> creds = criteria.list();
        if(creds.size() == 0) {
            throw new Exception("No Creds found matching CredExpression");
        }
        if(creds.size() > 1) {
            throw new Exception("Multiple creds found matching CredExpression");
        }
        Cred c = creds.get(0);

        return c;
    }

    /**
     * Handles presentCred device action
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred(Controller controller, @NonNull Session session, Dev dev,
                                 @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        if (params == null) {
            throw new Exception("Missing PresentCredDevActionParams");
        }
        // Technology plus non-empty raw contents take priority over a cred expression when both
        // are given; an empty contents array falls through to the expression path.
        if ((params.getCredTechnology() != null && params.getCredContents() != null && params.getCredContents().length > 0)) {
            // handle technology and content
            // drivers that don't override this throw UnsupportedOperationException
            onPresentCred_TechnologyAndContent(controller, session, dev, params, logPrefix);
        } else if (params.getCredExpression() != null &&
                params.getCredExpression().getCredRestriction() != null &&
                ! params.getCredExpression().getCredRestriction().isEmpty() ){
            onPresentCred_CredExpression(controller, session, dev, params, logPrefix);
        } else {
            throw new Exception("Missing CredTechnology and CredContents or CredExpression");
        }
    }

    /**
     * Returns BitBuffer populated per the Cred's CardPinTemplate DataLayout
     * for use in handling credExpression-based Present Cred
     *
     * @param c Cred
     * @return BitBuffer
     * @throws Exception
     */
    public static BitBuffer credToBitBuffer(Cred c) throws Exception {
        if(c.getCardPin() == null) {
            throw new Exception("Missing CardPin");
        }
        CredTemplate credTemplate = c.getCredTemplate();
        if(credTemplate == null) {
            throw new Exception("Missing CredTemplate");
        }
        if(credTemplate.getCardPinTemplate() == null) {
            throw new Exception("Missing CardPinTemplate");
        }
        DataLayout dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
        if(dataLayout == null) {
            throw new Exception("Missing DataLayout");
        }
        // A null enabled flag counts as enabled; only an explicit FALSE rejects.
        if(NullSafe.equals(dataLayout.getEnabled(), Boolean.FALSE)) {
            throw new Exception("DataLayout not enabled");
        }

        if(dataLayout.getLayoutType() != DataLayoutType.BASIC) {
            throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
        }
        BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
        DataFormat dataFormat = basicDataLayout.getDataFormat();
        if(dataFormat == null) {
            throw new Exception("Missing DataFormat");
        }
        if(dataFormat.getDataFormatType() != DataFormatType.BINARY) {
            throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
        }
        BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);

        BigInteger credNum = c.getCardPin().getCredNum();
        Integer facilityCode = c.getCardPin().getFacilityCode();
        // A cred facility code overrides the template one; if both are null the field is left out
        // of the encoding.
        if(facilityCode == null) {
            // Default to CredTemplate's in the case of NULL
            facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
        }
        BigInteger issueCode = c.getCardPin().getIssueCode();

        // The buffer is sized to the format's maxBits for both arguments, so the encoded read
        // always has the format's full width.
        BitBuffer bb = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());

        DecodedRead decodedRead = new DecodedRead();

        // credNum is always added even when it is null; facility and issue codes are added only
        // when present.
        decodedRead.getElements().add(new DecodedReadElement(DataFormatField.CRED_NUM, credNum));
        if(facilityCode != null) {
            decodedRead.getElements().add(
                    new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode))
            );
        }
        if(issueCode != null) {
            decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, issueCode));
        }

        BinaryFormatter formatter = new BinaryFormatter(binaryFormat);
        formatter.encode(bb, decodedRead);

        return bb;
    }

    /**
     * Handles presentCred device action
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred_CredExpression(Controller controller, @NonNull Session session, Dev dev,
                                 @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        // One timestamp is taken here and used for the whole simulated read.
        DateTime now = new DateTime();

        CredReader credReader = getCredReaderFromDev(dev);
        Cred cred = extractCred(params, session);
        BitBuffer bb = credToBitBuffer(cred);
        onRawRead(controller, credReader, bb, session, now, logPrefix);
    }

    /**
     * Handles presentCred device action with technology and content
     * Driver must override
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred_TechnologyAndContent(Controller controller, @NonNull Session session, Dev dev,
                                                      @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        throw new UnsupportedOperationException(
                "onPresentCred_TechnologyAndContent not implemented for this driver");
    }

    /**
     * Returns credReader from dev (typically for use in onPresentCred...
     * methods, normalizing Door to its associated CredReader.
     *
     * @param dev
     * @return CredReader
     * @throws Exception
     */
    protected CredReader getCredReaderFromDev(@NonNull Dev dev) throws Exception {
        // A Door is normalized to its CredReader so presenting a cred to either device type reads
        // through the same reader; other device types are rejected.
        if(dev.getDevType() == DevType.CRED_READER) {
            return ObjectModel.proxySafeCast(dev, CredReader.class);
        } else if(dev.getDevType() == DevType.DOOR) {
            CredReader credReader = DbFacade.findCredReader("", ObjectModel.proxySafeCast(dev, Door.class));
            if(credReader == null) {
                throw new Exception("Unable to find CredReader for Door: " + new DevRef(dev));
            }
            return credReader;
        } else {
            throw new Exception("Unsupported DevType: " + dev.getDevType() + " for " + new DevRef(dev));
        }
    }

    /**
     * Processes raw cred read.  Convenience version, with no supplied
     * processor.
     *
     * @param controller
     * @param credReader
     * @param rawRead
     * @param session
     * @param now
     * @param logPrefix
     * @throws Exception
     */
    protected void onRawRead(Controller controller, CredReader credReader, BitBuffer rawRead, Session session, DateTime now, String logPrefix)
            throws Exception
    {
        // A null processor selects the overload's default handling.
        onRawRead(controller, credReader, rawRead, session, now, logPrefix, null);
    }

}
