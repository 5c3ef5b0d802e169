package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.CompoundComparator;
import z9.db.DbFacade;
import z9.db.IntUniqueComparator;
import z9.db.PrioritizedComparator;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DataFormatter;
import z9.drivers.access.dataformat.DataFormatterException;
import z9.drivers.access.dataformat.DataLayoutFacilityCodeComparator;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.dataformat.DecodedRead_DataLayout_Tuple;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.util.NullSafe;
import z9.xml.CredReaderRef;
import z9.xml.DoorRef;

/**
 * Information about a door access evt.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction
{
	private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

	private String expectConfirmingPin;
	private String duressConfirmingPin;
	private boolean expectEscort;
	private Integer expectMinOccupancyCreds;

	// Sticky object across state transitions.
	private List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions = new ArrayList<>(); // EvtCredRestriction
																												// with
																												// evtCredRef
																												// dbRef.
	private List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions = new ArrayList<>(); // EvtCredHolderRestriction
																																// with
																																// evtCredHolderRef
																																// dbRef.

	// Sticky across state transitions, though only used in one rare state.
	private SerializableGeneralCredRestriction escortByCredRestriction; // EvtCredRestriction with evtCredRef dbRef.
	private SerializableGeneralCredHolderRestriction escortByCredHolderRestriction; // EvtCredHolderRestriction with
																																// evtCredHolderRef
																																// dbRef.

	// Sticky across state transitions...set when AccessDeniedReason is MultiCredMatch or MultiCredMatchNotPresent.
	private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction; // MultiCredDoorAccessRestriction
																																			// with
																																			// multiCredRestrictionRef
																																			// dbRef.

	// Sticky across state transitions...list we are building of Creds presented so far to a MultiCredPresented
	// MultiCredDoorAccessRestriction.
	private List<EvtCredRef> multiCredPresented_Cred = new ArrayList<>(); // Presented so far, but not denied.

	private List<EvtCredHolderRef> multiCredPresented_CredHolder = new ArrayList<>(); // Presented so far, but not
																																												// denied.

	// A buffer to accumulate CredEventKey characters while our keyHandler is waiting for the ESC or ENTER action key.
	private StringBuilder keyBuffer = new StringBuilder();

	private EvtDevRef evtDevRef;
	private EvtDevRef evtControllerRef;
	private EvtDevRef evtControlledAreaRef; // Controlled area when credential presented, or access punctual handled.
	// Only applicable to Door transactions. For ElevatorCar transactions,
	// controlled area will be set in current elevator area, not here.
	private EvtLocRef evtLocRef;
	private EvtDevRef evtElevatorFloorRef;

	private DoorMode doorMode;

	private SerializableDoorPersistentState doorPersistentState;
	private Boolean privacy;
	private ThreatLvl threatLvl;

	private ConfigState controlledAreaAccessControlConfigState; // For PunctualAccess and PunctualExit.

	protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	protected Boolean commandOnly;
	protected CommandCredTemplateType commandCredTemplateType;

	private Boolean softApbViolation; // For APB that is set to soft deny rather than hard deny.

	// Set on state entry
	private DataLayoutRef dataLayoutRef;

	private EvtKeypadCommandRef evtKeypadCommandRef;
	private Boolean credIsKeypadCommand;
	private CredPresentation credPresentation;

	@SuppressWarnings("deprecation")
	@NonNull
	public SerializableDoorAccessTransaction toSerializableDoorAccessTransaction(boolean swapUnidAndTag)
	{
		SerializableDoorAccessTransaction result = new SerializableDoorAccessTransaction();
		result.dateTime = dateTime;
		result.state = getState();
		result.dataLayoutRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(dataLayoutRef) : dataLayoutRef;
		result.evtCredRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtCredRef) : evtCredRef;
		result.evtAccountRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtAccountRef) : evtAccountRef;
		result.evtNodeRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtNodeRef) : evtNodeRef;
		result.evtNodeDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtNodeDevRef) : evtNodeDevRef;
		result.evtPartitionRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtPartitionRef) : evtPartitionRef;
		result.language = language;
		result.evtKeypadCommandRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtKeypadCommandRef) : evtKeypadCommandRef;
		result.credIsKeypadCommand = credIsKeypadCommand;
		result.credPresentation = credPresentation;
		result.evtCredHolderRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtCredHolderRef) : evtCredHolderRef;
		result.matchingSchedAndPrivs =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(matchingSchedAndPrivs) : matchingSchedAndPrivs;
		result.evtDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtDevRef) : evtDevRef;
		result.evtControllerRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtControllerRef) : evtControllerRef;
		result.evtControlledAreaRef =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(evtControlledAreaRef) : evtControlledAreaRef;
		result.evtLocRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtLocRef) : evtLocRef;
		result.evtElevatorFloorRef =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(evtElevatorFloorRef) : evtElevatorFloorRef;
		result.evtData = evtData;
		result.evtModifiers = evtModifiers;
		result.expectConfirmingPin = expectConfirmingPin;
		result.duressConfirmingPin = duressConfirmingPin;
		result.expectEscort = expectEscort;
		result.expectMinOccupancyCreds = expectMinOccupancyCreds;
		result.escortByCredRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(escortByCredRestriction) : escortByCredRestriction;
		result.escortByCredHolderRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(escortByCredHolderRestriction) : escortByCredHolderRestriction;
		// Fresh lists are built so the serialized copy does not share list instances with this
		// transaction; a null source list gives an empty list.
		result.expectEscort_escortByCredRestrictions = new ArrayList<>();
		if (expectEscort_escortByCredRestrictions != null)
			for (SerializableGeneralCredRestriction r : expectEscort_escortByCredRestrictions)
				result.expectEscort_escortByCredRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
		result.expectEscort_escortByCredHolderRestrictions = new ArrayList<>();
		if (expectEscort_escortByCredHolderRestrictions != null)
			for (SerializableGeneralCredHolderRestriction r : expectEscort_escortByCredHolderRestrictions)
				result.expectEscort_escortByCredHolderRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
		result.multiCredDoorAccessRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(multiCredDoorAccessRestriction) : multiCredDoorAccessRestriction;
		// Each presented ref is copied before swapping, so swapUnidAndTag cannot change the refs
		// held by this transaction.
		result.multiCredPresented_Cred.clear();
		for (EvtCredRef r : multiCredPresented_Cred)
			result.multiCredPresented_Cred.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredRef(r))
				: new EvtCredRef(r));
		result.multiCredPresented_CredHolder.clear();
		for (EvtCredHolderRef r : multiCredPresented_CredHolder)
			result.multiCredPresented_CredHolder.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredHolderRef(r))
				: new EvtCredHolderRef(r));
		// The key buffer is stored as a String snapshot of the characters gathered so far while
		// waiting for ESC or ENTER.
		result.keyBuffer = keyBuffer.toString();
		result.doorMode = doorMode;
		result.doorPersistentState =
			doorPersistentState == null ? null : new SerializableDoorPersistentState(doorPersistentState);
		result.privacy = privacy;
		result.threatLvl = threatLvl;
		result.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
		result.doorAccessModifiers = doorAccessModifiers;
		result.commandOnly = commandOnly;
		result.commandCredTemplateType = commandCredTemplateType;
		result.softApbViolation = softApbViolation;
		result.accessDeniedReasons = getAccessDeniedReasons();
		return result;
	}

	/**
	 * Returns true only for the ZK_ACCESS_RS485 comm type; a missing config or a missing comm type
	 * leaves parity checking on.
	 */
	static boolean suppressParityCheckingForCredReader(@NonNull CredReader credReader)
	{
		CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
		if (credReaderConfig != null && credReaderConfig.getCommType() != null)
		{
			switch (credReaderConfig.getCommType())
			{
				case ZK_ACCESS_RS485:
					// Parity bits are not checked for readers on this comm type.
					return true;

				default:
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param credReader
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@NonNull CredReader credReader, @NonNull BitBuffer bb,
		@NonNull String logPrefix, @NonNull Session session)
	{
		Door door = null;

		if (credReader.getDevUse() == DevUse.CRED_READER_DOOR && credReader.getLogicalParent() != null
			&& credReader.getLogicalParent().getDevType() == DevType.DOOR)
		{
			door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);
		}

		return decode(credReader, door, bb, logPrefix, session);
	}

	/**
	 * @param credReader may be null
	 * @param door may be null
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@CheckForNull CredReader credReader, @CheckForNull Door door,
		@NonNull BitBuffer bb, @NonNull String logPrefix, @NonNull Session session)
	{
		DecodedRead_DataLayout_Tuple result = new DecodedRead_DataLayout_Tuple();

		// Use the CredReader's data layouts, falling back to the Door's (unless allDataLayouts)
		CredReaderConfig credReaderConfig = credReader == null ? null : credReader.getCredReaderConfig();
		DoorConfig doorConfig = door == null ? null : door.getDoorConfig();

		List<DataLayout> dataLayouts;

		// allDataLayouts on either the reader or the door overrides both configured lists: every
		// DataLayout found by the account criteria is loaded, and only explicitly disabled ones
		// are dropped (a null enabled flag counts as enabled).
		if ((credReaderConfig != null && NullSafe.equals(credReaderConfig.getAllDataLayouts(), Boolean.valueOf(true)))
			|| (doorConfig != null && NullSafe.equals(doorConfig.getAllDataLayouts(), Boolean.valueOf(true))))
		{
			dataLayouts = new ArrayList<>();

			// The account criteria are built from the door, so with a reader but no door the
			// account scope comes only from what addAccountCriteria does with a null door.
			for (DataLayout dataLayout : DbFacade.addAccountCriteria(door, session.createCriteria(DataLayout.class)).list())
			{
				if (NullSafe.equals(dataLayout.getEnabled(), Boolean.valueOf(false)))
				{
					continue;
				}

				// A layout with a non-empty DevModRestriction is kept only if the reader's DevMod
				// passes it; with no reader the restriction cannot be checked and the layout is
				// kept.
				if (dataLayout.getDevModRestriction() != null && !dataLayout.getDevModRestriction().isEmpty()
					&& credReader != null)
				{
					if (!RestrictionEvaluator.passDevModRestriction(dataLayout.getDevModRestriction(), credReader.getDevMod()))
					{
						logger.info(logPrefix + new DataLayoutRef(dataLayout)
							+ " does not pass DevModRestriction for credReader=" + new CredReaderRef(credReader) + " devMod="
							+ credReader.getDevMod() + ", skipping");
						continue;
					}
				}
				dataLayouts.add(dataLayout);
			}
		}
		else
		{
			if (credReader != null)
			{
				dataLayouts =
					DbFacade.enabledDataLayouts(credReaderConfig == null ? null : credReaderConfig.getDataLayouts());
			}
			else
			{
				dataLayouts = new ArrayList<DataLayout>();
			}

			// enabledDataLayouts may return null, so this keeps the size check below and the sort
			// in the list overload from failing.
			if (dataLayouts == null)
			{
				dataLayouts = new ArrayList<DataLayout>();
			}

			// The door's layouts are a fallback, used only when the reader yields none, either
			// because it has none configured or because all of them are disabled; they are never
			// merged with the reader's.
			if (dataLayouts.isEmpty() && door != null)
			{
				// Only use door's DataLayouts if credReader's were empty
				List<DataLayout> doorDataLayouts =
					DbFacade.enabledDataLayouts(doorConfig == null ? null : doorConfig.getDataLayouts());

				if (doorDataLayouts != null)
				{
					dataLayouts = doorDataLayouts;
				}
			}
		}

		int numDataLayouts = dataLayouts.size();
		
		// With neither the reader nor the door giving any layouts, an empty tuple is returned
		// instead of trying to decode.
		if (numDataLayouts == 0)
		{
			logger.warn(logPrefix
				+ String.format("decode: No data layouts for %s or %s",
					credReader != null ? new CredReaderRef(credReader) : "(no CredReader)", door != null ? new DoorRef(door)
						: "(no Door)"));
			return result;
		}

		boolean suppressParityChecking = credReader != null && suppressParityCheckingForCredReader(credReader);

		return decode(dataLayouts, bb, logPrefix, suppressParityChecking);
	}

	/**
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @param accountUnid
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@NonNull BitBuffer bb, @NonNull String logPrefix,
		@NonNull Session session, @CheckForNull Integer accountUnid)
	{
		boolean suppressParityChecking = false;
		List<DataLayout> dataLayouts = new ArrayList<DataLayout>();
		for (DataLayout dataLayout : DbFacade.addAccountCriteria(accountUnid, session.createCriteria(DataLayout.class)).list())
		{
			if (NullSafe.equals(dataLayout.getEnabled(), Boolean.valueOf(false)))
			{
				continue;
			}
			dataLayouts.add(dataLayout);
		}
		return decode(dataLayouts, bb, logPrefix, suppressParityChecking);
	}

	/**
	 * @param dataLayouts list of data layouts to try
	 * @param bb raw bit read
	 * @param logPrefix for log messages
	 * @param suppressParityChecking if this is true, parity bits are ignored when decoding.
	 * @return DecodedRead and DataLayout used, but both may be null if we could not decode to at least one DataLayout.
	 *         If more than one DataLayout was successful in decoding, the first DataLayout and DecodedRead are used and
	 *         the others are added as additional matches.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(List<DataLayout> dataLayouts, @NonNull BitBuffer bb,
		@NonNull String logPrefix, boolean suppressParityChecking)
	{
		DecodedRead_DataLayout_Tuple result = new DecodedRead_DataLayout_Tuple();

		/*
		 * Sort before we try them in order. If we successfully decode the read with more than one DataLayout, primary
		 * sort is by facility code.
		 */
		Collections.sort(dataLayouts, new CompoundComparator(new DataLayoutFacilityCodeComparator(),
			new PrioritizedComparator(), new IntUniqueComparator()));

		DecodedRead decodedRead = null;

		int numDataLayouts = dataLayouts.size();

		if (numDataLayouts == 0)
		{
			logger.warn(logPrefix + String.format("decode: No data layouts"));
			return result;
		}

		int dataLayoutsTried = 0;

		DataLayout dataLayoutUsed = null;

		// Every BASIC layout is tried even after one succeeds, so that all other matches are
		// reported as additional matches; the first success in sorted order becomes the primary
		// result.
		for (DataLayout dataLayout : dataLayouts)
		{
			if (dataLayout.getLayoutType() != DataLayoutType.BASIC)
			{
				// Only BASIC layouts can be decoded here.
				logger.warn(String.format("decode: Not supported, skipping: %s %s", dataLayout.getLayoutType(),
					dataLayout.getName()));
				continue;
			}

			// Cast is safe here.
			DataFormat dataFormat = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class).getDataFormat();

			try
			{
				DataFormatter formatter = DataFormatter.forDataFormat(dataFormat, suppressParityChecking);
				// Only counted once a formatter was built, so the "tried" figure in the failure
				// log leaves out layouts whose format could not be turned into a formatter.
				dataLayoutsTried++;

				// Decode it
				DecodedRead decoded = formatter.decode(bb);

				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Decoded raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + ")");
				}

				// For the first DataLayout to succeed in decoding the raw bits, stick with it.
				if (decodedRead == null)
				{
					decodedRead = decoded;
					dataLayoutUsed = dataLayout;
				}
				else
				{
					// We already have one data layout that is working, track the rest as additional matches.
					result.addAdditionalMatch(decoded, dataLayout);
				}
			}
			catch (DataFormatterException e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Unable to decode raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + "): " + e);
				}
			}
			catch (Exception e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Unable to decode raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + "): " + e, e);
				}
			}
		}

		if (decodedRead == null)
		{
			logger.info(logPrefix
				+ String
					.format(
						"decode: Unable to decode raw read with any layout/format, %d %s tried, %d bits: %s",
						dataLayoutsTried, DataLayout.class.getSimpleName(), bb.getSize(), bb.toBinaryString()));
		}

		// Both fields stay null when nothing decoded; callers must check for that, as the result
		// itself is never null.
		result.dataLayout = dataLayoutUsed;
		result.decodedRead = decodedRead;

		return result;
	}

	/**
	 * @param decodedRead may be null
	 * @return valid return with all members null if decodedRead was null, otherwise fields that are present in decoded
	 *         read will be set.
	 */
	@NonNull
	public static DecodedReadFields_Tuple extractDecodedReadFields_Tuple(@CheckForNull DecodedRead decodedRead)
	{
		DecodedReadFields_Tuple result = new DecodedReadFields_Tuple();
		if (decodedRead != null)
		{
			// If a field appears more than once, the later element overwrites the earlier one.
			for (DecodedReadElement decodedReadElement : decodedRead.getElements())
			{
				DataFormatField field = decodedReadElement.getField();
				// TODO Handle more numeric types.
				BigInteger value = decodedReadElement.getValue();

				// @formatter:off
				if (field == DataFormatField.CRED_NUM)
				{
					result.credNum = value;
				}
				else if (field == DataFormatField.FACILITY_CODE)
				{
					// intValue keeps only the low 32 bits, so a facility code, counter or hash
					// wider than an int wraps around; for example, 2^32 + 5 becomes 5.
					result.facilityCode = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.ISSUE_CODE)
				{
					result.issueCode = value;
				}
				else if (field == DataFormatField.MONOTONIC_COUNTER)
				{
					result.monotonicCounter = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.DEVICE_ID_HASH)
				{
					result.deviceIdHash = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.ALL_FIELDS_PLUS_AUTH_HASH)
				{
					result.allFieldsPlusAuthHash = value == null ? null : Integer.valueOf(value.intValue());
				}
				else 
				{
					logger.warn("Unsupported field: " + field);
				}
				// @formatter:on
			}
			// A read without CRED_NUM is still returned, only with a warning, so callers must
			// handle a null credNum.
			if (result.credNum == null)
			{
				logger.warn("No CRED_NUM in data format");
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("extractDecodedReadFields_Tuple: " + result);
			}
		}
		return result;
	}

	private void setEvtKeypadCommandRef(@CheckForNull Cred cred, @CheckForNull CredPresentation credPresentation)
	{
		/*
		 * Only set evtKeypadCommandRef once; could happen a couple of times when processing keypad commands.
		 */
		if (evtKeypadCommandRef == null)
		{
			evtKeypadCommandRef = DbFacade.buildEvtKeypadCommandRef(cred, credPresentation);
			// True only when the built ref points at the same keypad command unid that the cred
			// itself has for this presentation.
			credIsKeypadCommand =
				cred != null && cred.getKeypadCommand(credPresentation) != null
					&& NullSafe.equals(evtKeypadCommandRef.getUnid(), cred.getKeypadCommand(credPresentation).getUnid());
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("setEvtKeypadCommandRef: evtKeypadCommandRef="
				+ (evtKeypadCommandRef == null ? "" : evtKeypadCommandRef.getName()) + " credIsKeypadCommand="
				+ credIsKeypadCommand);
		}
	}
}
