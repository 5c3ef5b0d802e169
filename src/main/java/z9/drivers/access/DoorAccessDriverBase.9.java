package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.drivers.DriverBase;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.dataformat.DecodedRead_DataLayout_Tuple;
import z9.drivers.access.osdp.OSDPCredReaderMgrObserver;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgrObserver;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.dev.Dev;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.evt.EvtCode;
import z9.osdp.data.reply.CardDataReportFormatCode;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalStatusReport;
import z9.util.Bytes;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase
{
	// State machines. Key is device UNID.
	protected final Map <Integer, DoorStateMachine> doorStateMachineMap = new ConcurrentHashMap <> ();
	protected final Map <Integer, ElevatorStateMachine> elevatorStateMachineMap = new ConcurrentHashMap <> ();
	protected final Map <Integer, IntrusionStateMachine> intrusionStateMachineMap = new ConcurrentHashMap <> ();
	protected final Map <Integer, ExternalIntrusionStateMachine> externalIntrusionStateMachineMap = new ConcurrentHashMap <> ();
	protected final Map <Integer, CredReaderDisplayStateMachine> credReaderDisplayStateMachineMap = new ConcurrentHashMap <> ();
	
	private final Logger logger;
	
	protected class DoorStateMachineObserverImpl implements DoorStateMachineObserver
	{
		private final Controller controller;
		
		public DoorStateMachineObserverImpl (Controller controller)
		{
			this.controller = controller;
		}
		
		@Override
		public void onDoorStateChange (final DoorStateMachine m, final DoorState state, @NonNull final String logReason)
		{
			// Each state change runs in its own session and transaction. Exceptions are logged and
			// not rethrown, so a database failure never escapes into the state machine.
			try
			{
				final Session session = dbFacade.openSession ();
				try
				{
					DbFacade.beginTransactionIfNotActive (session);
					DoorAccessDriverBase.this.onDoorStateChange (controller, session, m, state, logReason);
					// Commits only after the handler returns without error. The session is closed
					// in every case.
					DbFacade.flushAndCommit (session);
				}
				finally
				{
					dbFacade.closeSession (session);
				}
			}
			catch (final Exception e)
			{
				logger.error (e, e);
			}
		}
	}
	
	protected class ElevatorStateMachineObserverImpl implements ElevatorStateMachineObserver
	{
		private final Controller controller;
		
		public ElevatorStateMachineObserverImpl (Controller controller)
		{
			this.controller = controller;
		}
		
		@Override
		public void onElevatorStateChange (final ElevatorStateMachine m, final ElevatorState state,
				@NonNull final String logReason)
		{
			try
			{
				final Session session = dbFacade.openSession ();
				try
				{
					DbFacade.beginTransactionIfNotActive (session);
					DoorAccessDriverBase.this.onElevatorStateChange (controller, session, m, state, logReason);
					DbFacade.flushAndCommit (session);
				}
				finally
				{
					dbFacade.closeSession (session);
				}
			}
			catch (final Exception e)
			{
				logger.error (e, e);
			}
		}
	}
	
	protected class IntrusionStateMachineObserverImpl implements IntrusionStateMachineObserver
	{
		private final Controller controller;
		
		public IntrusionStateMachineObserverImpl (Controller controller)
		{
			this.controller = controller;
		}
		
		@Override
		public void onIntrusionStateChange (final IntrusionStateMachine m, final IntrusionState state,
				@NonNull final String logReason)
		{
			try
			{
				final Session session = dbFacade.openSession ();
				try
				{
					DbFacade.beginTransactionIfNotActive (session);
					DoorAccessDriverBase.this.onIntrusionStateChange (controller, session, m, state, logReason);
					DbFacade.flushAndCommit (session);
				}
				finally
				{
					dbFacade.closeSession (session);
				}
			}
			catch (final Exception e)
			{
				logger.error (e, e);
			}
		}
	}
	
	protected class ExternalIntrusionStateMachineObserverImpl implements ExternalIntrusionStateMachineObserver
	{
		private final Controller controller;
		
		public ExternalIntrusionStateMachineObserverImpl (Controller controller)
		{
			this.controller = controller;
		}
		
		@Override
		public void onExternalIntrusionStateChange (final ExternalIntrusionStateMachine m,
				final ExternalIntrusionState state, @NonNull final String logReason)
		{
			try
			{
				final Session session = dbFacade.openSession ();
				try
				{
					DbFacade.beginTransactionIfNotActive (session);
					DoorAccessDriverBase.this.onExternalIntrusionStateChange (controller, session, m, state, logReason);
					DbFacade.flushAndCommit (session);
				}
				finally
				{
					dbFacade.closeSession (session);
				}
			}
			catch (final Exception e)
			{
				logger.error (e, e);
			}
		}
	}
	
	protected void buildDoorStateMachineMap (Set <Door> doors, Controller controller, ScheduledExecutorService executor)
	{
		// First pass to build non-Exit Door state machines
		for (Door door : doors)
			if (door.getDevUse () != DevUse.DOOR_EXIT)
				doorStateMachineMap.put (door.getUnid (), new DoorStateMachine (executor, new DoorStateMachineObserverImpl (controller),
						door));
		
		// Second pass to map Exit Door state machines to the entry Door's state machine.
		for (Door door : doors)
			if (door.getDevUse () == DevUse.DOOR_EXIT)
			{
				// A second pass is needed because the entry Door's machine must already exist in
				// the map. Exit doors share their entry door's machine, so both UNIDs map to one
				// instance.
				if (door.getLogicalParent () == null)
				{
					logger.warn ("Missing logical parent for exit door: " + door.getName ());
				}
				else if (door.getLogicalParent ().getDevType () != DevType.DOOR)
				{
					logger.warn ("Non-Door logical parent for exit door: " + door.getName ());
				}
				else
				{
					Door entryDoor = ObjectModel.proxySafeCast (door.getLogicalParent (), Door.class);
					DoorStateMachine entryDoorStateMachine = doorStateMachineMap.get (entryDoor.getUnid ());
					// If the entry Door has no machine, the exit door gets no entry in the map.
					if (entryDoorStateMachine != null)
						doorStateMachineMap.put (door.getUnid (), entryDoorStateMachine);
					else
					{
						logger.warn ("No DoorStateMachine for entry Door: " + entryDoor.getName ());
					}
				}
			}
	}
	
	protected void buildElevatorStateMachineMap (Set <Elevator> elevators, Controller controller,
			ScheduledExecutorService executor)
	{
		// The license is checked only when there are elevators. If it fails, no elevator machine
		// is built and the map stays as it was.
		if (!elevators.isEmpty ())
		{
			try
			{
				// Verify the elevator feature is licensed.
				LicenseFacade.verifyForDriver (Quantifiable.ELEVATOR);
			}
			catch (LicenseException e)
			{
				logger.warn (e, e);
				return;
			}
		}
		for (Elevator elevator : elevators)
		{
			elevatorStateMachineMap.put (elevator.getUnid (), new ElevatorStateMachine (executor,
					new ElevatorStateMachineObserverImpl (controller), elevator));
		}
	}
	
	protected void buildIntrusionStateMachineMap (Set <ControlledArea> controlledAreas, Controller controller,
			ScheduledExecutorService executor)
	{
		for (ControlledArea controlledArea : controlledAreas)
			intrusionStateMachineMap.put (controlledArea.getUnid (), new IntrusionStateMachine (executor,
					new IntrusionStateMachineObserverImpl (controller), controlledArea));
	}
	
	protected void buildExternalIntrusionStateMachineMap (Set <ControlledArea> controlledAreas, Controller controller,
			ScheduledExecutorService executor)
	{
		for (ControlledArea controlledArea : controlledAreas)
			externalIntrusionStateMachineMap.put (controlledArea.getUnid (), new ExternalIntrusionStateMachine (executor,
					new ExternalIntrusionStateMachineObserverImpl (controller), controlledArea));
	}
	
	protected void buildCredReaderDisplayStateMachineMap (Set <CredReader> credReaders, Controller controller,
		ScheduledExecutorService executor)
	{
		if (logger.isDebugEnabled ())
			logger.debug ("buildCredReaderDisplayStateMachineMap: CredReader count=" + credReaders.size ());
		
		for (CredReader credReader : credReaders)
		{
			if (logger.isDebugEnabled ())
				logger.debug ("buildCredReaderDisplayStateMachineMap: Creating CredReaderDisplayStateMachine for: " + new CredReaderRef (credReader));
			credReaderDisplayStateMachineMap.put (credReader.getUnid (), new CredReaderDisplayStateMachine (executor,
					new CredReaderDisplayStateMachineObserverImpl (controller), credReader));
		}
	}
	
	public class OSDPCredReaderMgrObserverImpl implements OSDPCredReaderMgrObserver
	{
		/**
		 * @param credReader the reporting CredReader
		 * @return IO_CONTROLLER_SUB Controller relevant to the reporting CredReader, or null if none is found.
		 */
		@CheckForNull
		private Controller getSubController_OSDP (@NonNull CredReader credReader)
		{
			// A reader wired directly to a sub controller wins. Otherwise the controller is found
			// through the reader's Door: first the Door's own physical parent, then the first
			// logical child of the Door whose physical parent is a sub controller.
			if (credReader.getPhysicalParent () != null &&
					credReader.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
					credReader.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
				return ObjectModel.proxySafeCast (credReader.getPhysicalParent (), Controller.class);
			// Past this point only a Door logical parent can lead to a controller; any other
			// parent type returns null.
			if (credReader.getLogicalParent () == null)
			{
				logger.warn ("getSubController_OSDP: no logical parent for credReader=" + new CredReaderRef (credReader));
				return null;
			}
			if (credReader.getLogicalParent ().getDevType () != DevType.DOOR)
			{
				logger.warn ("getSubController_OSDP: logical parent not DOOR for credReader=" + new CredReaderRef (
						credReader) + ": " + credReader.getLogicalParent ().getDevType ());
				return null;
			}
			Door door = ObjectModel.proxySafeCast (credReader.getLogicalParent (), Door.class);
			Controller controller = null;
			if (door.getPhysicalParent () != null &&
					door.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
					door.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
				controller = ObjectModel.proxySafeCast (door.getPhysicalParent (), Controller.class);
			else
				// Otherwise use the sub controller of the Door's first logical child that has one
				for (Dev logicalChild : door.getLogicalChildren ())
					if (logicalChild.getPhysicalParent () != null &&
							logicalChild.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
							logicalChild.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
					{
						controller = ObjectModel.proxySafeCast (logicalChild.getPhysicalParent (), Controller.class);
						break;
					}
			return controller;
		}
		
		String logPrefix (@NonNull CredReader credReader)
		{
			return "[" + credReader.getName () + "] ";
		}
		
		@Override
		public void onOSDP_CardDataReport_RawBitArray (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull CardDataReport_RawBitArray cardDataReport_RawBitArray) throws Exception
		{
			logger.info ("onOSDP_CardDataReport_RawBitArray: credReader=" + new CredReaderRef (credReader) +
					" cardDataReport_RawBitArray=" + cardDataReport_RawBitArray);
			// Only reader number 0 is handled; a report for any other reader on the same OSDP link
			// is logged and dropped.
			if (cardDataReport_RawBitArray.readerNumber != 0)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: unsupported readerNumber: " +
						cardDataReport_RawBitArray.readerNumber);
				return;
			}
			// Only Wiegand-formatted raw bit arrays are decoded here; any other format code is
			// logged and ignored.
			if (cardDataReport_RawBitArray.formatCode != CardDataReportFormatCode.WIEGAND)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: unsupported CardDataReportFormatCode: " +
						cardDataReport_RawBitArray.formatCode);
				return;
			}
			Controller controller = getSubController_OSDP (credReader);
			if (controller == null)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: Controller not found for credReader=" +
						new CredReaderRef (credReader));
				return;
			}
			// Keeps only the first bitCount characters of the binary string, dropping the padding
			// bits that fill out the last data byte. Example: bitCount 26 in 4 bytes gives a
			// 32-character string cut to 26.
			BitBuffer bb = BitBuffer.fromBinaryString (Bytes.toBinaryString (cardDataReport_RawBitArray.data).substring (
					0, cardDataReport_RawBitArray.bitCount));
			onRawRead (controller, credReader, bb, session, new DateTime (), logPrefix (credReader));
		}
		
		@Override
		public void onOSDP_KeypadDataReport (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull KeypadDataReport keypadDataReport) throws Exception
		{
			logger.info ("onOSDP_KeypadDataReport: credReader=" + new CredReaderRef (credReader) +
					" keypadDataReport=" + keypadDataReport);
			if (keypadDataReport.readerNumber != 0)
			{
				logger.warn ("onOSDP_KeypadDataReport: unsupported readerNumber: " +
						keypadDataReport.readerNumber);
				return;
			}
			Controller controller = getSubController_OSDP (credReader);
			if (controller == null)
			{
				logger.warn ("onOSDP_KeypadDataReport: Controller not found for credReader=" +
						new CredReaderRef (credReader));
				return;
			}
			// The cast assumes the logical parent is a Door. That holds because
			// getSubController_OSDP returned non-null, and it only does so once the
			// physical-parent path succeeds or the logical parent is checked to be a DOOR.
			Door door = ObjectModel.proxySafeCast (credReader.getLogicalParent (), Door.class);
			
			if (!door.getEnabled ()) {
				logger.info (logPrefix (credReader) + "Door is disabled, ignoring KeypadDataReport: " + keypadDataReport);
				return;
			}

			// One timestamp is shared by every key in the report, so all keys from a single report
			// carry the same time.
			DateTime now = new DateTime ();
			for (int i = 0; i < keypadDataReport.data.length (); ++i)
			{
				char key = keypadDataReport.data.charAt (i); 
				// Raw key codes 0x7F and 0x0D are mapped to '*' and '#' before being passed on;
				// every other character goes through unchanged.
				if (key == 0x7f) {
					key = '*';
				} else if (key == 0x0d) {
					key = '#';
				}
				onKey (controller, key, door, session, now, logPrefix (credReader));
			}
		}
		
		@Override
		public void onOSDP_LocalStatusReport (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull LocalStatusReport localStatusReport) throws Exception
		{
			logger.info ("onOSDP_LocalStatusReport: credReader=" + new CredReaderRef (credReader) +
					" localStatusReport=" + localStatusReport);
			
			// tamperStatus
			TamperState tamperState;
			switch (localStatusReport.tamperStatus)
			{
				case NORMAL:
					tamperState = TamperState.NORMAL;
					break;
				case TAMPER:
					tamperState = TamperState.TAMPER;
					break;
				default:
					// Tamper statuses other than NORMAL and TAMPER leave tamperState null, and
					// that null is still passed to the tamper delta and to the event-code lookup
					// below.
					tamperState = null;
					break;
			}
			
			// powerStatus
			EvtBuilder b;
			switch (localStatusReport.powerStatus)
			{
				// A power failure saves a power-cycle event against the reader in the same
				// session, before the tamper state is changed.
				case POWER_FAILURE:
					b = new EvtBuilder (EvtCode.CRED_READER_POWER_CYCLE).dev (credReader);
					dbFacade.saveEvt (logPrefix (credReader), session, b);
					break;
				default:
					break;
			}
			
			// The tamper delta is applied on every local status report, including ones that only
			// signal a power failure.
			dbFacade.changeDevAspectState (logPrefix (credReader), session, credReader, new DevAspectStateDelta[] {new TamperStateDelta
					(tamperState, new EvtBuilder (DbFacade.tamperStateToEvtCode (tamperState)))});
		}
	}
	
	public class OSDPCredReaderOutputMgrObserverImpl implements OSDPCredReaderOutputMgrObserver
	{
		@CheckForNull
		private Controller getController (@NonNull CredReaderOutput credReaderOutput)
		{
			if (credReaderOutput.getLogicalParent () == null)
			{
				logger.warn ("getController: no logical parent for credReaderOutput=" +
						new CredReaderOutputRef (credReaderOutput));
				return null;
			}
			if (credReaderOutput.getLogicalParent ().getDevType () != DevType.DOOR)
			{
				logger.warn ("getController: logical parent not DOOR for credReaderOutput=" +
						new CredReaderOutputRef (credReaderOutput) + ": " +
						credReaderOutput.getLogicalParent ().getDevType ());
				return null;
			}
			Door door = ObjectModel.proxySafeCast (credReaderOutput.getLogicalParent (), Door.class);
			Controller controller = null;
			// Unlike the OSDP reader lookup, any IO_CONTROLLER is accepted here, and its subtype
			// is not checked.
			if (door.getPhysicalParent () != null &&
					door.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER)
				controller = ObjectModel.proxySafeCast (door.getPhysicalParent (), Controller.class);
			else
				for (Dev logicalChild : door.getLogicalChildren ())
					if (logicalChild.getPhysicalParent () != null &&
							logicalChild.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER)
					{
						controller = ObjectModel.proxySafeCast (logicalChild.getPhysicalParent (), Controller.class);
						break;
					}
			return controller;
		}
		
		String logPrefix (@NonNull CredReaderOutput credReaderOutput)
		{
			return "[" + credReaderOutput.getName () + "] ";
		}
	}
	
	/**
	 * Z9-5322: Check for multiple matching creds and resolve by priority. The primary match of the tuple and its
	 * additional matches are checked for matching creds. If they decode to different credNum/facilityCode values, the
	 * conflict is resolved by selecting the format with the highest priority (lowest number).
	 * 
	 * @param session Hibernate session
	 * @param tuple The DecodedRead_DataLayout_Tuple to check; updated with the winning match when resolved by priority
	 * @param bb BitBuffer for logging
	 * @param logPrefix Log prefix
	 * @return true if there are multiple matching creds with the same priority, false otherwise
	 */
	@SuppressWarnings ("unchecked")
	private boolean checkMultipleMatchingCreds (Session session, DecodedRead_DataLayout_Tuple tuple, BitBuffer bb, String logPrefix)
	{
		// Collect all matches (primary + additional) that have matching creds
		final List <DecodedRead_DataLayout_Tuple> allMatchesWithCreds = new ArrayList <> ();
		
		// Check primary match
		DecodedReadFields_Tuple primaryFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple (tuple.decodedRead);
		// A primary match with no credNum is left out of the candidates. Additional matches are
		// skipped the same way.
		if (primaryFieldsTuple.credNum != null)
		{
			// Matches creds by credNum whose template uses this data layout or accepts any layout.
			// The facility code is then filtered separately against that layout.
			List <Cred> primaryCreds = session.createQuery (
					"from Cred as cred where cred.cardPin.credNum =?0 and " +
							"(cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 or " +
							"cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)"
			).setBigInteger (0, primaryFieldsTuple.credNum)
					.setInteger (1, tuple.dataLayout.getUnid ())
					.setBoolean (2, true).list ();
			List <Cred> primaryCredsMatchingFC = DbFacade.matchingFacilityCode (primaryCreds, primaryFieldsTuple.facilityCode, tuple.dataLayout);
			if (!primaryCredsMatchingFC.isEmpty ())
			{
				// A new tuple is used so that the entry holds the primary values even after tuple
				// is later overwritten with the winner.
				DecodedRead_DataLayout_Tuple primaryEntry = new DecodedRead_DataLayout_Tuple ();
				primaryEntry.decodedRead = tuple.decodedRead;
				primaryEntry.dataLayout = tuple.dataLayout;
				allMatchesWithCreds.add (primaryEntry);
			}
		}
		
		// Check additional matches
		for (DecodedRead_DataLayout_Tuple additionalMatch : tuple.additionalMatches)
		{
			DecodedReadFields_Tuple additionalFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple (additionalMatch.decodedRead);
			if (additionalFieldsTuple.credNum == null)
				continue;
			List <Cred> additionalCreds = session.createQuery (
					"from Cred as cred where cred.cardPin.credNum =?0 and " +
							"(cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 or " +
							"cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)"
			).setBigInteger (0, additionalFieldsTuple.credNum)
					.setInteger (1, additionalMatch.dataLayout.getUnid ())
					.setBoolean (2, true).list ();
			List <Cred> additionalCredsMatchingFC = DbFacade.matchingFacilityCode (additionalCreds, additionalFieldsTuple.facilityCode, additionalMatch.dataLayout);
			if (!additionalCredsMatchingFC.isEmpty ())
				allMatchesWithCreds.add (additionalMatch);
		}
		
		// If more than one match has creds, check if credNum/facilityCode are the same or different
		if (allMatchesWithCreds.size () > 1)
		{
			// Extract credNum and facilityCode from first match
			DecodedReadFields_Tuple firstFields = DoorAccessTransaction.extractDecodedReadFields_Tuple (allMatchesWithCreds.get (0).decodedRead);
			
			// Check if any match has different credNum or facilityCode
			boolean anyDiffer = false;
			for (int i = 1; i < allMatchesWithCreds.size (); ++i)
			{
				DecodedReadFields_Tuple fields = DoorAccessTransaction.extractDecodedReadFields_Tuple (allMatchesWithCreds.get (i).decodedRead);
				
				// Compare credNum
				if (!firstFields.credNum.equals (fields.credNum))
				{
					anyDiffer = true;
					break;
				}
				
				// Compare facilityCode, handling null
				if ((firstFields.facilityCode == null) != (fields.facilityCode == null) ||
				    (firstFields.facilityCode != null && !firstFields.facilityCode.equals (fields.facilityCode)))
				{
					anyDiffer = true;
					break;
				}
			}
			
			// Only check for multiple matching creds if credNum or facilityCode differ
			if (anyDiffer)
			{
				// Resolve by priority: use the format with the highest priority (lowest number)
				int bestPriority = Integer.MAX_VALUE;
				for (DecodedRead_DataLayout_Tuple match : allMatchesWithCreds)
				{
					int priority = match.dataLayout.getPriority ();
					if (priority < bestPriority)
						bestPriority = priority;
				}
				
				// Find all matches with the best priority
				final List <DecodedRead_DataLayout_Tuple> bestPriorityMatches = new ArrayList <> ();
				for (DecodedRead_DataLayout_Tuple match : allMatchesWithCreds)
				{
					if (match.dataLayout.getPriority () == bestPriority)
						bestPriorityMatches.add (match);
				}
				
				// If we have a single best match, use it and log
				if (bestPriorityMatches.size () == 1)
				{
					DecodedRead_DataLayout_Tuple winner = bestPriorityMatches.get (0);
					logger.info (logPrefix + String.format (
							"Z9-5322: Format conflict resolved by priority: using layout=%s (priority=%d) for raw read (%s)",
							winner.dataLayout.getName (), bestPriority, bb.toBinaryString ()));
					// The winning match overwrites the caller's tuple in place. The tuple's
					// additionalMatches list is not changed.
					tuple.decodedRead = winner.decodedRead;
					tuple.dataLayout = winner.dataLayout;
					return false; // Single best match, no multiple conflict
				}
				
				// Multiple matches with same best priority - warn
				logger.warn (logPrefix + String.format (
						"Multiple matching creds found with same priority=%d for raw read (%s)",
						bestPriority, bb.toBinaryString ()));
				// On a tie the tuple keeps its original decodedRead and dataLayout.
				return true; // Multiple matching creds with same priority
			}
		}
		return false;
	}
}
