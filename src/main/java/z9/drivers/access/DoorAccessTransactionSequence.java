/*
 * Groups the chain of door access transactions for one door, so that a grant needing several steps
 * (escort, minimum occupancy, several credentials, elevator floor selection) can span several
 * presentations while callers treat the chain as one transaction. Each process method runs three
 * steps in order. First, preProcess may append a fresh transaction that carries over what the last
 * one still awaits. Next, the last transaction handles the input. Then postProcess drops a
 * repeated credential and settles earlier pending transactions to GRANT or DENY from the last
 * one's outcome. Most accessors read only the last transaction, and the static shouldCreate
 * helpers decide whether an incoming read replaces the whole sequence.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.EscortModifier;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/** This class wraps multiple DoorAccessTransaction instances and acts as if it IS a single DoorAccessTransaction. */
@Obfuscate
public class DoorAccessTransactionSequence {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DoorAccessTransactionSequence.class,
			"z9.drivers.access", "DoorAccessTransactionSequence");

	/**
	 * Owning controller's unid, fixed at construction; it stays null when the no-argument
	 * constructor is used.
	 */
	private final Integer ownerControllerUnid;
	/**
	 * Transactions oldest first; the last element is the current one. The list is never empty:
	 * both constructors add one entry, postProcess removes only when more than one exists, and
	 * applySerializable only adds.
	 */
	private List<DoorAccessTransaction> list;

	/**
	 * Starts a sequence with one blank transaction and no owning controller.
	 */
	public DoorAccessTransactionSequence() {
		list = new ArrayList<>();
		ownerControllerUnid = null;

		list.add(new DoorAccessTransaction());
	}

	/**
	 * Same as the no-argument constructor, but records the owning controller's unid, which
	 * getOwnerControllerUnid returns as an Integer.
	 */
	public DoorAccessTransactionSequence(int ownerControllerUnid) {
		list = new ArrayList<>();
		this.ownerControllerUnid = ownerControllerUnid;

		list.add(new DoorAccessTransaction());
	}

	@NonNull
	public DoorAccessTransaction getDoorAccessTransaction() {
		// Returns the last element, which is the transaction that the next input goes to. It
		// cannot hit an empty list because the list always holds at least one entry.
		return list.get(list.size() - 1);
	}

	public List<DoorAccessTransaction> getList_RecentLast() {
		// Returns a copy of the list, so callers cannot add or remove entries, but the transaction
		// objects inside are the same instances and can still be changed through it.
		return new ArrayList<>(list);
	}

	/**
	 * Decides whether the next input goes to the current last transaction or to a new one appended
	 * after it. It must run before getDoorAccessTransaction is read in each process method,
	 * because appending changes which transaction is last.
	 */
	void preProcess() {
		DoorAccessTransaction t, t2;

		t = getDoorAccessTransaction();
		logger.info("preProcess: " + Logging.doorAccessTransactionToString(t));

		// A granted transaction is extended only while a door use is pending somewhere in the
		// chain; otherwise the same granted transaction receives the new input itself.
		if (t.getState() == DoorAccessTransaction.State.GRANT) {
			/* While a door use is still pending on any transaction, a new read starts a new
			 * DoorAccessTransaction. */
			boolean doorUsePending = false;
			// Scans every transaction, not just the last, so a pending door use from an earlier
			// grant still forces a new entry.
			for (DoorAccessTransaction each : list) {
				if (NullSafe.equals(each.getDoorUsePending(), true)) {
					doorUsePending = true;
					break;
				}
			}

			if (doorUsePending) {
				logger.info("preProcess: state=" + t.getState() + ", doorUsePending=" + doorUsePending
						+ ", creating new DoorAccessTransaction, prev=" + Logging.doorAccessTransactionToString(t));
				t = new DoorAccessTransaction();
				list.add(t);
				logger.info("preProcess: created new DoorAccessTransaction, list.size()=" + list.size() + ": "
						+ Logging.doorAccessTransactionSequenceToString(this));
			}
		}
		else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION) {
			// While awaiting a floor selection, every input goes to a fresh transaction with
			// nothing carried over from the previous one.
			logger.info("preProcess: state=" + t.getState() + ", creating new DoorAccessTransaction, prev="
					+ Logging.doorAccessTransactionToString(t));
			t = new DoorAccessTransaction();

			list.add(t);
			logger.info("preProcess: created new DoorAccessTransaction, list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
		}
		else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_ESCORT) {
			logger.info("preProcess: state=" + t.getState() + ", creating new DoorAccessTransaction, prev="
					+ Logging.doorAccessTransactionToString(t));
			// The escort follow-up expects an escort and inherits all escort-by restrictions
			// gathered so far, plus the last transaction's own restriction. Example: t already
			// carried [A] and its own restriction is B, so t2 carries [A, B], and restrictions
			// pile up along the chain.
			t2 = new DoorAccessTransaction();
			t2.setExpectEscort(true);
			if (t.getExpectEscort_escortByCredRestrictions() != null) {
				t2.getExpectEscort_escortByCredRestrictions()
						.addAll(t.getExpectEscort_escortByCredRestrictions());
			}
			// A null or empty restriction on t is not added, so the carried-over list never holds
			// an empty entry.
			if (t.getEscortByCredRestriction() != null && !t.getEscortByCredRestriction().isEmpty()) {
				t2.getExpectEscort_escortByCredRestrictions().add(t.getEscortByCredRestriction());
			}

			if (t.getExpectEscort_escortByCredHolderRestrictions() != null) {
				t2.getExpectEscort_escortByCredHolderRestrictions()
						.addAll(t.getExpectEscort_escortByCredHolderRestrictions());
			}
			if (t.getEscortByCredHolderRestriction() != null && !t.getEscortByCredHolderRestriction().isEmpty()) {
				t2.getExpectEscort_escortByCredHolderRestrictions().add(t.getEscortByCredHolderRestriction());
			}

			list.add(t2);
			logger.info("preProcess: created new DoorAccessTransaction, list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
		}
		else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY) {
			logger.info("preProcess: state=" + t.getState() + ", creating new DoorAccessTransaction, prev="
					+ Logging.doorAccessTransactionToString(t));
			t2 = new DoorAccessTransaction();
			// Counts down the credentials still needed for minimum occupancy. Example: t expected
			// 3, so t2 expects 2. If t has no count, t2 keeps its default.
			if (t.getExpectMinOccupancyCreds() != null) {
				t2.setExpectMinOccupancyCreds(t.getExpectMinOccupancyCreds() - 1);
			}

			list.add(t2);
			logger.info("preProcess: created new DoorAccessTransaction, list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
		}
		else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED) {
			logger.info("preProcess: state=" + t.getState() + ", creating new DoorAccessTransaction, prev="
					+ Logging.doorAccessTransactionToString(t));
			t2 = new DoorAccessTransaction();
			/* Carry over the multi-cred restriction and the creds presented so far. */
			t2.setMultiCredDoorAccessRestriction(t.getMultiCredDoorAccessRestriction());
			// Builds the running list of credentials presented so far. Example: t had two earlier
			// credentials, plus its own credential that has a cred type, so t2 lists three. A
			// credential without a resolved type is not counted.
			t2.getMultiCredPresented_Cred().addAll(t.getMultiCredPresented_Cred());
			if (t.getEvtCredRef() != null && t.getEvtCredRef().getCredTypeRef() != null) {
				t2.getMultiCredPresented_Cred().add(t.getEvtCredRef());
			}
			// Builds the running list of credential holders presented so far, in the same way; t's
			// own holder is added only when it has a holder type.
			t2.getMultiCredPresented_CredHolder().addAll(t.getMultiCredPresented_CredHolder());
			if (t.getEvtCredHolderRef() != null && t.getEvtCredHolderRef().getCredHolderTypeRef() != null) {
				t2.getMultiCredPresented_CredHolder().add(t.getEvtCredHolderRef());
			}

			list.add(t2);
			logger.info("preProcess: created new DoorAccessTransaction, list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
		}
	}

	/**
	 * Runs after the last transaction has handled the input. It first removes that transaction if
	 * it repeats an earlier credential. It then settles earlier transactions that are waiting on
	 * escort, minimum occupancy or multiple credentials, based on the final state of whichever
	 * transaction is then last.
	 */
	void postProcess() {
		DoorAccessTransaction t;
		if (list.size() > 1) {
			boolean duplicateCredPresented = false;
			DoorAccessTransaction t2 = list.get(list.size() - 1);
			logger.info("postProcess: " + t2.getEvtCredRef());
			// Compares the newest transaction's credential unid with each earlier one;
			// transactions where either side has no credential are skipped.
			for (int i = 0; i < list.size() - 1; ++i) {
				t = list.get(i);
				logger.info("postProcess: checking duplicate against " + t.getEvtCredRef());
				if (t.getEvtCredRef() != null && t2.getEvtCredRef() != null && NullSafe
						.equals(t.getEvtCredRef().getUnid(), t2.getEvtCredRef().getUnid())) {
					duplicateCredPresented = true;
					break;
				}
			}

			if (duplicateCredPresented) {
				logger.info("postProcess: duplicateCredPresented=" + duplicateCredPresented);
			}
			else {
				logger.trace("postProcess: duplicateCredPresented=" + duplicateCredPresented);
			}

			if (duplicateCredPresented) {
				logger.info("postProcess: Ignoring duplicate credential presentation");
				// Dropping the duplicate makes the previous transaction current again, still in
				// its pending state, so presenting the same credential twice cannot satisfy a
				// pending requirement by itself.
				list.remove(list.size() - 1);
			}
		}

		// Read after any removal, so this may be the previous transaction rather than the one that
		// just handled the input.
		DoorAccessTransaction current = getDoorAccessTransaction();
		if (logger.isTraceEnabled()) {
			logger.trace("postProcess: " + Logging.doorAccessTransactionToString(current));
		}

		// When the last transaction fails, each earlier escort, occupancy or multi-credential wait
		// becomes DENY with a matching reason. Transactions in other states, such as awaiting a
		// floor selection, are left unchanged.
		if (current.getState() == DoorAccessTransaction.State.DENY
				|| current.getState() == DoorAccessTransaction.State.TIMEOUT
				|| current.getState() == DoorAccessTransaction.State.CANCEL) {

			logger.info("postProcess: state=" + current.getState() + ", list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
			// The loop stops before the last element, so only earlier transactions are changed
			// here.
			for (int i = 0; i < list.size() - 1; ++i) {
				t = list.get(i);
				logger.info("postProcess: list(" + i + ")=" + Logging.doorAccessTransactionToString(t));
				if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_ESCORT) {
					AccessDeniedReason r = AccessDeniedReason.NO_ESCORT_CRED_PRESENTED;
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to DENY (" + r + ")");
					t.getAccessDeniedReasons().add(r);
					t.setState(DoorAccessTransaction.State.DENY);
				}
				else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY) {
					AccessDeniedReason r = AccessDeniedReason.OCCUPANCY_COUNT_LO;
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to DENY (" + r + ")");
					t.getAccessDeniedReasons().add(r);
					t.setState(DoorAccessTransaction.State.DENY);
				}
				else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED) {
					AccessDeniedReason r = AccessDeniedReason.NO_MULTI_CRED_PRESENTED;
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to DENY (" + r + ")");
					t.getAccessDeniedReasons().add(r);
					t.setState(DoorAccessTransaction.State.DENY);
				}
			}
		}
		else if (current.getState() == DoorAccessTransaction.State.GRANT) {
			logger.info("postProcess: state=GRANT, list.size()=" + list.size() + ": "
					+ Logging.doorAccessTransactionSequenceToString(this));
			boolean anyEscorted = false;
			for (int i = 0; i < list.size() - 1; ++i) {
				t = list.get(i);
				logger.info("postProcess: list(" + i + ")=" + Logging.doorAccessTransactionToString(t));
				if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_ESCORT) {
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to GRANT");
					t.setState(DoorAccessTransaction.State.GRANT);
					anyEscorted = true;
				}
				else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY) {
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to GRANT");
					t.setState(DoorAccessTransaction.State.GRANT);
				}
				else if (t.getState() == DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED) {
					logger.info("postProcess: state(0)=" + current.getState() + ", state(" + i + ")=" + t.getState()
							+ ", changing to GRANT");
					t.setState(DoorAccessTransaction.State.GRANT);
				}
			}

			// If no earlier transaction was waiting for an escort, the current holder escorted
			// nobody, so a MAY_ESCORT modifier on the current transaction is cleared to null. A
			// null modifier set is left alone.
			if (anyEscorted == false) {
				if (current.getEvtModifiers() != null) {
					if (current.getEvtModifiers().getEscort() == EscortModifier.MAY_ESCORT) {
						current.getEvtModifiers().setEscort(null);
					}
				}
			}
		}
	}

	/**
	 * Sequence wrapper for a credential read that takes the door address as hex. It calls
	 * preProcess, then the current transaction, then postProcess; the transaction handling the
	 * read may be removed afterwards if it repeats an earlier credential.
	 */
	public void processCredRead(DbFacade dbFacade, SchedRestrictionEvaluator schedEvaluator, BitBuffer bb,
			@NonNull DecodedReadFields_Tuple fieldsTuple, DataLayout dataLayout,
			@NonNull CredPresentation credPresentation, String doorAddress_hex,
			EffectiveDevStateMgr effectiveDevStateMgr, DateTime now) {

		preProcess();

		// Fetched only after preProcess, which may have appended the transaction that should
		// receive this read.
		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processCredRead(dbFacade, schedEvaluator, bb, fieldsTuple, dataLayout, credPresentation, doorAddress_hex,
				effectiveDevStateMgr, now);

		postProcess();
	}

	/**
	 * Wraps a card read whose data format was not recognized, using the same preProcess, delegate
	 * and postProcess steps.
	 */
	public void processCardReadUnknownFormat(DbFacade dbFacade, Session session,
			SchedRestrictionEvaluator schedEvaluator, BitBuffer bb, Door door, DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean controllerPrivacy,
			ThreatLvl currentFloorThreatLvl, ConfigState controlledAreaAccessDetectedConfigState, DateTime now) {

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processCardReadUnknownFormat(dbFacade, session, schedEvaluator, bb, door, doorMode, doorPersistentState,
				controllerPrivacy, currentFloorThreatLvl, controlledAreaAccessDetectedConfigState, now);

		postProcess();
	}

	/**
	 * Wraps a card read that matched more than one credential, using the same three steps as the
	 * other process methods.
	 */
	public void processCardReadMultipleMatchingCreds(DbFacade dbFacade, Session session,
			SchedRestrictionEvaluator schedEvaluator, BitBuffer bb, Door door, DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean controllerPrivacy,
			ThreatLvl currentFloorThreatLvl, ConfigState controlledAreaAccessDetectedConfigState, DateTime now) {

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processCardReadMultipleMatchingCreds(dbFacade, session, schedEvaluator, bb, door, doorMode,
				doorPersistentState, controllerPrivacy, currentFloorThreatLvl, controlledAreaAccessDetectedConfigState,
				now);

		postProcess();
	}

	/**
	 * Wraps a decoded credential read at a known door device, passing the door mode, persistent
	 * state, privacy and threat level on to the current transaction.
	 */
	public void processCredRead(DbFacade dbFacade, Session session, SchedRestrictionEvaluator schedEvaluator,
			BitBuffer bb, @NonNull DecodedReadFields_Tuple fieldsTuple, DataLayout dataLayout,
			@NonNull CredPresentation credPresentation, Door doorDevice, DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean controllerPrivacy,
			@CheckForNull ThreatLvl currentFloorThreatLvl, ConfigState controlledAreaAccessDetectedConfigState,
			DateTime now) {

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processCredRead(dbFacade, session, schedEvaluator, bb, fieldsTuple, dataLayout, credPresentation, doorDevice,
				doorMode, doorPersistentState, controllerPrivacy, currentFloorThreatLvl,
				controlledAreaAccessDetectedConfigState, now);

		postProcess();
	}

	/**
	 * Wraps the result of a biometric verification. The id number, callback reference and
	 * technology may all be null, and success tells whether verification passed.
	 */
	public void processBioVerified(DbFacade dbFacade, Session session, SchedRestrictionEvaluator schedEvaluator,
			@CheckForNull String idNum, @CheckForNull Integer callbackReference_CredHolder_or_CredUnid,
			boolean success, @CheckForNull BioTechnology technology, Door doorDevice, DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean controllerPrivacy,
			@CheckForNull ThreatLvl currentFloorThreatLvl, ConfigState controlledAreaAccessDetectedConfigState,
			DateTime now) {

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processBioVerified(dbFacade, session, schedEvaluator, idNum, callbackReference_CredHolder_or_CredUnid,
				success, technology, doorDevice, doorMode, doorPersistentState, controllerPrivacy, currentFloorThreatLvl,
				controlledAreaAccessDetectedConfigState, now);

		postProcess();
	}

	/**
	 * Wraps a user id entry, using the same three steps as the other process methods.
	 */
	public void processUserIdRead(DbFacade dbFacade, Session session, SchedRestrictionEvaluator schedEvaluator,
			String idNum, Door doorDevice, DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean controllerPrivacy,
			@CheckForNull ThreatLvl currentFloorThreatLvl, ConfigState controlledAreaAccessDetectedConfigState,
			DateTime now) {

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processUserIdRead(dbFacade, session, schedEvaluator, idNum, doorDevice, doorMode, doorPersistentState,
				controllerPrivacy, currentFloorThreatLvl, controlledAreaAccessDetectedConfigState, now);

		postProcess();
	}

	public void processKey(DbFacade dbFacade, Session session, SchedRestrictionEvaluator schedEvaluator, char key,
			Door doorDevice, DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState,
			@CheckForNull Boolean controllerPrivacy, @CheckForNull ThreatLvl currentFloorThreatLvl,
			ConfigState controlledAreaAccessDetectedConfigState, DateTime now) {

		/* A PIN terminator is ignored while a grant is still pending. */
		{
			// This check runs before preProcess, so a '#' arriving during a pending grant returns
			// early and never appends a new transaction.
			DoorAccessTransaction t = getDoorAccessTransaction();
			// Switching on a null enum would throw a NullPointerException, so a transaction with
			// no state skips the check.
			if (t.getState() != null) {
				switch (t.getState()) {
					case GRANT_PENDING_ESCORT:
					case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
					case GRANT_PENDING_MIN_OCCUPANCY:
					case GRANT_PENDING_MULTI_CRED:
						// Keys other than '#' fall through to preProcess, which appends a new
						// transaction for each of these pending states before the key is handled.
						if (key == '#') {
							if (logger.isTraceEnabled()) {
								logger.trace("processKey: state=" + t.getState() + ": ignoring PIN_TERMINATOR");
							}
							return;
						}
						break;
					default:
						break;
				}
			}
		}

		preProcess();

		DoorAccessTransaction t = getDoorAccessTransaction();
		t.processKey(dbFacade, session, schedEvaluator, key, doorDevice, doorMode, doorPersistentState,
				controllerPrivacy, currentFloorThreatLvl, controlledAreaAccessDetectedConfigState, now);

		postProcess();

	}

	/** @return true if the current DoorAccessTransaction timed out */
	public boolean checkTimeout(DbFacade dbFacade, DateTime now) {
		// Only the last transaction is checked. A true result runs postProcess, which denies
		// earlier pending transactions if the current one's state is now DENY, TIMEOUT or CANCEL.
		boolean timedOutState = false;
		DoorAccessTransaction t = getDoorAccessTransaction();

		timedOutState = t.checkTimeout(dbFacade, now);

		if (timedOutState) {
			postProcess();
		}

		return timedOutState;
	}

	/**
	 * This getter and the ones below, except getOwnerControllerUnid, read the last transaction
	 * only, so their values change whenever preProcess appends or postProcess removes.
	 */
	public final String getLanguage() {
		return getDoorAccessTransaction().getLanguage();
	}

	public final EvtModifiers getEvtModifiers() {
		return getDoorAccessTransaction().getEvtModifiers();
	}

	public EvtDevRef getEvtDevRef() {
		return getDoorAccessTransaction().getEvtDevRef();
	}

	public EvtDevRef getEvtControllerRef() {
		return getDoorAccessTransaction().getEvtControllerRef();
	}

	/**
	 * Comes from the constructor rather than from any transaction, so it stays the same as the
	 * list changes.
	 */
	public Integer getOwnerControllerUnid() {
		return ownerControllerUnid;
	}

	public EvtDevRef getEvtControlledAreaRef() {
		return getDoorAccessTransaction().getEvtControlledAreaRef();
	}

	public EvtLocRef getEvtLocRef() {
		return getDoorAccessTransaction().getEvtLocRef();
	}
	
	public EvtDevRef getEvtElevatorFloorRef() {
		return getDoorAccessTransaction().getEvtElevatorFloorRef();
	}

	public DataLayoutRef getDataLayoutRef() {
		return getDoorAccessTransaction().getDataLayoutRef();
	}

	/**
	 * True if any transaction in the chain, not only the last, has extended door time. Example: if
	 * an escorted first transaction has it and the escort's transaction does not, the result is
	 * still true.
	 */
	public boolean isExtDoorTime() {
		for (DoorAccessTransaction t : list) {
			if (t.isExtDoorTime()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any transaction in the chain allows a first-credential unlock; the result is false
	 * only when none of them does.
	 */
	public boolean isFirstCredUnlock_Allowed() {
		for (DoorAccessTransaction t : list) {
			if (t.isFirstCredUnlock_Allowed()) {
				return true;
			}
		}

		return false;
	}

	@NonNull
	public SerializableDoorAccessTransactionSequence toSerializableDoorAccessTransactionSequence(
			boolean transmitAnyWrapperRelatedAssignments) {
		// Produces one serializable entry per transaction, oldest first, so the receiving side can
		// rebuild the same chain by index.
		SerializableDoorAccessTransactionSequence result = new SerializableDoorAccessTransactionSequence();
		for (DoorAccessTransaction t : list) {
			result.list.add(t.toSerializableDoorAccessTransaction(transmitAnyWrapperRelatedAssignments));
		}
		return result;
	}

	public void applySerializableDoorAccessTransactionSequence(SerializableDoorAccessTransactionSequence s,
			boolean transmitAnyWrapperRelatedAssignments) {
		// Grows the local list to match the incoming one but never shrinks it. Example: with 1
		// local and 3 incoming, two blank transactions are added first. With 3 local and 2
		// incoming, the third local entry is kept unchanged.
		while (list.size() < s.list.size()) {
			list.add(new DoorAccessTransaction());
		}

		for (int i = 0; i < s.list.size(); ++i) {
			// Applies entries by position, so the order of both lists must match.
			list.get(i).applySerializableDoorAccessTransaction(s.list.get(i), transmitAnyWrapperRelatedAssignments);
		}
	}

	public boolean isTimedOut(@NonNull DateTime now) {
		if (getDoorAccessTransaction() == null) {
			return false;
		}

		// Delegates to the last transaction; earlier transactions in the chain are not checked.
		return getDoorAccessTransaction().isTimedOut(now);
	}

	/**
	 * Returns true when a raw read should replace the sequence. A null sequence always gets a new
	 * one. A pending door use anywhere keeps the sequence, so preProcess appends inside it
	 * instead.
	 */
	public static boolean shouldCreateNewDoorAccessTransactionSequence_onRawRead(
			@CheckForNull DoorAccessTransactionSequence s) {
		if (s == null) {
			return true;
		}

		boolean doorUsePending = false;
		for (DoorAccessTransaction t : s.list) {
			if (NullSafe.equals(t.getDoorUsePending(), true)) {
				doorUsePending = true;
				break;
			}
		}
		if (doorUsePending) {
			logger.info(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "RawRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
			return false;
		}
		else if (logger.isTraceEnabled()) {
			logger.trace(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "RawRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
		}
		
		// Only the last transaction's state matters here. Example: with no door use pending, a
		// state of GRANT or GRANT_PENDING_ELEVATOR_FLOOR_SELECTION is not in the list, so the read
		// replaces the sequence. GRANT_PENDING_ESCORT keeps it, so the read can supply the escort.
		DoorAccessTransaction.State state = s.getDoorAccessTransaction().getState();
		if (state != DoorAccessTransaction.State.COMMAND_KEY_CRED_AUTH
				&& state != DoorAccessTransaction.State.GRANT_PENDING_ESCORT
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED
				&& state != DoorAccessTransaction.State.CONFIRMING_CARD_READ) {
			logger.info(String.format(
					"Previous DoorAccessTransactionSequence in state %s cancelled due to new %s: %s",
					s.getDoorAccessTransaction().getState(), "RawRead",
					Logging.doorAccessTransactionSequenceToString(s)));
			return true;
		}

		return false;
	}

	/**
	 * Same rule as for raw reads, except that CONFIRMING_BIO_READ rather than CONFIRMING_CARD_READ
	 * keeps the sequence, so a bio verification can complete a bio confirmation in progress.
	 */
	public static boolean shouldCreateNewDoorAccessTransactionSequence_onBioVerified(
			@CheckForNull DoorAccessTransactionSequence s) {
		if (s == null) {
			return true;
		}

		boolean doorUsePending = false;
		for (DoorAccessTransaction t : s.list) {
			if (NullSafe.equals(t.getDoorUsePending(), true)) {
				doorUsePending = true;
				break;
			}
		}
		if (doorUsePending) {
			logger.info(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "BioVerified", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
			return false;
		}
		else if (logger.isTraceEnabled()) {
			logger.trace(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "BioVerified", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
		}

		// A state outside the five listed states causes the old sequence to be logged as cancelled
		// and replaced.
		DoorAccessTransaction.State state = s.getDoorAccessTransaction().getState();
		if (state != DoorAccessTransaction.State.COMMAND_KEY_CRED_AUTH
				&& state != DoorAccessTransaction.State.GRANT_PENDING_ESCORT
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED
				&& state != DoorAccessTransaction.State.CONFIRMING_BIO_READ) {
			logger.info(String.format(
					"Previous DoorAccessTransactionSequence in state %s cancelled due to new %s: %s",
					s.getDoorAccessTransaction().getState(), "BioVerified",
					Logging.doorAccessTransactionSequenceToString(s)));
			return true;
		}

		return false;
	}

	/**
	 * Uses the same states as bio verification, so CONFIRMING_BIO_READ keeps the sequence and
	 * CONFIRMING_CARD_READ replaces it.
	 */
	public static boolean shouldCreateNewDoorAccessTransactionSequence_onBioRead(@CheckForNull DoorAccessTransactionSequence s) {
		if (s == null) {
			return true;
		}

		boolean doorUsePending = false;
		for (DoorAccessTransaction t : s.list) {
			if (NullSafe.equals(t.getDoorUsePending(), true)) {
				doorUsePending = true;
				break;
			}
		}
		if (doorUsePending) {
			logger.info(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "BioRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
			return false;
		}
		else if (logger.isTraceEnabled()) {
			logger.trace(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "BioRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
		}

		DoorAccessTransaction.State state = s.getDoorAccessTransaction().getState();
		if (state != DoorAccessTransaction.State.COMMAND_KEY_CRED_AUTH
				&& state != DoorAccessTransaction.State.GRANT_PENDING_ESCORT
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED
				&& state != DoorAccessTransaction.State.CONFIRMING_BIO_READ) {
			logger.info(String.format(
					"Previous DoorAccessTransactionSequence in state %s cancelled due to new %s: %s",
					s.getDoorAccessTransaction().getState(), "BioRead",
					Logging.doorAccessTransactionSequenceToString(s)));
			return true;
		}

		return false;
	}

	/**
	 * Keeps the sequence only for command key authentication and the three credential-gathering
	 * waits. No confirming state is exempt, so a user id entry during a card or bio confirmation
	 * starts a new sequence.
	 */
	public static boolean shouldCreateNewDoorAccessTransactionSequence_onUserIdRead(@CheckForNull DoorAccessTransactionSequence s) {
		if (s == null) {
			return true;
		}

		boolean doorUsePending = false;
		for (DoorAccessTransaction t : s.list) {
			if (NullSafe.equals(t.getDoorUsePending(), true)) {
				doorUsePending = true;
				break;
			}
		}
		if (doorUsePending) {
			logger.info(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "UserIdRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
			return false;
		}
		else if (logger.isTraceEnabled()) {
			logger.trace(String.format(
					"DoorAccessTransactionSequence in state %s: new %s: doorUsePending=%s: %s",
					s.getDoorAccessTransaction().getState(), "UserIdRead", doorUsePending,
					Logging.doorAccessTransactionSequenceToString(s)));
		}

		// Example: a last state of CONFIRMING_CARD_READ, with no door use pending, fails all four
		// checks, so the result is true.
		DoorAccessTransaction.State state = s.getDoorAccessTransaction().getState();
		if (state != DoorAccessTransaction.State.COMMAND_KEY_CRED_AUTH
				&& state != DoorAccessTransaction.State.GRANT_PENDING_ESCORT
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MIN_OCCUPANCY
				&& state != DoorAccessTransaction.State.GRANT_PENDING_MULTI_CRED) {
			logger.info(String.format(
					"Previous DoorAccessTransactionSequence in state %s cancelled due to new %s: %s",
					s.getDoorAccessTransaction().getState(), "UserIdRead",
					Logging.doorAccessTransactionSequenceToString(s)));
			return true;
		}

		return false;
	}
}
