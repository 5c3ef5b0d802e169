/*
 * Snapshot of a door access transaction, filled once in the constructor from a
 * DoorAccessTransaction and afterwards only read through getters. Every field is final. The raw
 * credential bits and the decoded read field tuple are rebuilt through their copy constructors
 * when present. All other values, including the denial reason list, are stored as the references
 * the transaction returns. The cred state and controlled area state update records wrap their
 * transaction in this summary, so those records carry the values read at the moment they were
 * built.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.joda.time.DateTime;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;

@Obfuscate
public class DoorAccessTransactionSummary {
	
	/**
	 * Null when the transaction had no raw bits.
	 */
	private final BitBuffer credRawBits;
	
	/**
	 * Null when the transaction had no decoded read fields.
	 */
	private final DecodedReadFields_Tuple credFieldsTuple;
	
	private final EvtCredRef evtCredRef;
	
	private final String language;
	
	private final String evtData;
	
	/**
	 *	The text applicable to the externalSubCode in the language applicable to this transaction.
	 */
	private final String externalSubCodeText;
	
	private final EvtCredHolderRef evtCredHolderRef;
	
	private final EvtSchedRef evtSchedRef;
	
	private final EvtPrivRef evtPrivRef;
	
	private final EvtModifiers evtModifiers;
	
	private final EvtDevRef evtDevRef;
	
	private final EvtDevRef evtControllerRef;
	
	private final EvtDevRef evtControlledAreaRef;
	
	private final EvtLocRef evtLocRef;
	
	private final EvtDevRef evtElevatorFloorRef;
	
	private final DoorMode doorMode;
	
	private final ThreatLvl threatLvl;
	
	private final EvtKeypadCommandRef evtKeypadCommandRef;
	
	private final boolean confirmingPinTransaction;
	
	private final List<AccessDeniedReason> accessDeniedReasons;
	
	private final boolean commandOnlyOrKeypadCommand;
	
	private final DateTime dateTime;
	
	private final boolean storageLockerAdmin;

	public DoorAccessTransactionSummary(@NonNull DoorAccessTransaction t) {
		// A present buffer is passed to a new BitBuffer instead of storing the transaction's own
		// object, so this field does not point at the transaction's buffer.
		if (t.getCredRawBits() != null) {
			credRawBits = new BitBuffer(t.getCredRawBits());
		} else {
			credRawBits = null;
		}
		// Same rule as the raw bits: null stays null, otherwise a new tuple is built from the
		// transaction's tuple.
		if (t.getDecodedReadFields_Tuple() != null) {
			credFieldsTuple = new DecodedReadFields_Tuple(t.getDecodedReadFields_Tuple());
		} else {
			credFieldsTuple = null;
		}
		evtCredRef = t.getEvtCredRef();
		language = t.getLanguage();
		evtData = t.getEvtData();
		externalSubCodeText = t.getExternalSubCodeText();
		evtCredHolderRef = t.getEvtCredHolderRef();
		evtSchedRef = t.getEvtSchedRef();
		evtPrivRef = t.getEvtPrivRef();
		evtModifiers = t.getEvtModifiers();
		evtDevRef = t.getEvtDevRef();
		evtControllerRef = t.getEvtControllerRef();
		evtControlledAreaRef = t.getEvtControlledAreaRef();
		evtLocRef = t.getEvtLocRef();
		evtElevatorFloorRef = t.getEvtElevatorFloorRef();
		doorMode = t.getDoorMode();
		threatLvl = t.getThreatLvl();
		evtKeypadCommandRef = t.getEvtKeypadCommandRef();
		confirmingPinTransaction = t.getConfirmingPinTransaction();
		// The list is stored as returned, with no copy made here.
		accessDeniedReasons = t.getAccessDeniedReasons();
		commandOnlyOrKeypadCommand = t.getCommandOnlyOrKeypadCommand();
		dateTime = t.getDateTime();
		storageLockerAdmin = t.isStorageLockerAdmin();
	}

	public BitBuffer getCredRawBits() {
		return credRawBits;
	}

	public DecodedReadFields_Tuple getCredFieldsTuple() {
		return credFieldsTuple;
	}
	
	public EvtCredRef getEvtCredRef() {
		return evtCredRef;
	}

	public String getLanguage() {
		return language;
	}

	public String getEvtData() {
		return evtData;
	}

	public String getExternalSubCodeText() {
		return externalSubCodeText;
	}

	public EvtCredHolderRef getEvtCredHolderRef() {
		return evtCredHolderRef;
	}

	public EvtSchedRef getEvtSchedRef() {
		return evtSchedRef;
	}

	public EvtPrivRef getEvtPrivRef() {
		return evtPrivRef;
	}

	public EvtModifiers getEvtModifiers() {
		return evtModifiers;
	}
	
	public EvtDevRef getEvtDevRef() {
		return evtDevRef;
	}
	
	public EvtDevRef getEvtControllerRef() {
		return evtControllerRef;
	}

	public EvtDevRef getEvtControlledAreaRef() {
		return evtControlledAreaRef;
	}

	public EvtLocRef getEvtLocRef() {
		return evtLocRef;
	}

	public EvtDevRef getEvtElevatorFloorRef() {
		return evtElevatorFloorRef;
	}
	
	public DoorMode getDoorMode() {
		return doorMode;
	}

	public ThreatLvl getThreatLvl() {
		return threatLvl;
	}

	public EvtKeypadCommandRef getEvtKeypadCommandRef() {
		return evtKeypadCommandRef;
	}

	public boolean getConfirmingPinTransaction() {
		return confirmingPinTransaction;
	}

	/**
	 * Returns the same list object stored at construction, so a caller that changes it changes
	 * what every later reader of this summary sees.
	 */
	public List<AccessDeniedReason> getAccessDeniedReasons() {
		return accessDeniedReasons;
	}

	public boolean getCommandOnlyOrKeypadCommand() {
		return commandOnlyOrKeypadCommand;
	}

	/**
	 * Declared final, unlike the other getters, so a subclass cannot override it.
	 */
	public final DateTime getDateTime() {
		return dateTime;
	}
	
	public boolean isStorageLockerAdmin() {
		return storageLockerAdmin;
	}
	
}
