package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.credholder.CredHolder;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

	private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

	/* DoorAccessTransaction-specific info */

	private BitBuffer credRawBits;

	private DecodedReadFields_Tuple fieldsTuple;
	private EvtDevRef evtDevRef; // Door reference
	private EvtDevRef evtControllerRef; // Controller reference

	private EvtDevRef evtControlledAreaRef;
	private EvtLocRef evtLocRef;

	// If this is resumed after authentication (as with a keypad), the values
	// from the original card read are kept here.
	private DoorMode doorMode;
	private SerializableDoorPersistentState doorPersistentState;
	private Boolean privacy;

	private ThreatLvl threatLvl;


	/**
	 * Access control config state of the door's controlled area.
	 */
	private ConfigState controlledAreaAccessControlConfigState;


	/* State */


	protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();




	/**
	 * From Cred.getCommandBehavior(credPresentation).getCommandOnly().
	 */
	protected Boolean commandOnly;
	protected CommandCredTemplateType commandCredTemplateType;

	private State state;
	private DataLayoutRef dataLayoutRef;
	private CredPresentation credPresentation;


	@SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
	public void processCredRead(DbFacade dbFacade, Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@CheckForNull BitBuffer bb,

			@NonNull DecodedReadFields_Tuple fieldsTuple,
			@NonNull DataLayout dataLayout,
			@NonNull CredPresentation credPresentation, // for CredCommandBehavior check
			@NonNull Door door,
			@NonNull DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState,
			@CheckForNull Boolean privacy,
			@CheckForNull ThreatLvl threatLvl,
			@NonNull ConfigState controlledAreaAccessControlConfigState,
			@NonNull DateTime dateTime)
	{

		// evtDevRef and evtControllerRef are logged before this read assigns them, so on a fresh
		// transaction they show the earlier values, which may be null.
		logger.info("processCredRead: fieldsTuple="+fieldsTuple+
				" credPresentation="+credPresentation+
				" evtDevRef="+Logging.evtDevRefToString(evtDevRef)+
				" evtControllerRef="+Logging.evtDevRefToString(evtControllerRef)+
				" dateTime="+dateTime);

		Cred cred;

		this.credRawBits = bb;
		// The tuple is copied into a new object, so later changes to the caller's tuple do not
		// reach the stored one.
		this.fieldsTuple = new DecodedReadFields_Tuple(fieldsTuple);
		this.dataLayoutRef = new DataLayoutRef(dataLayout);

		// Set before any check, so every outcome of this read, including a denial, is marked as a
		// card use.
		evtModifiers.setUsedCard(true);

		// In case of resume, use the doorMode from original processing of CredRead.
		if (this.doorMode == null) {
			this.doorMode = doorMode;
		}

		if (this.doorPersistentState == null) {
			this.doorPersistentState = doorPersistentState;
		}

		if (this.privacy == null) {
			this.privacy = privacy;
		}

		// Facility-code-only doors never look up a cred, so cred stays null and the later checks
		// on issue code, data layout and cred holder are all skipped. Only a read without a
		// facility code is denied at this point.
		if (doorMode.getCheckCardFacilityCodeOnly()) {
			logger.info("doorMode.getCheckCardFacilityCodeOnly()=true: Checking facility code only");

			if (fieldsTuple.facilityCode == null) {
				logger.info("Missing facility code, reporting INCORRECT_FACILITY_CODE");
				accessDeniedReasons.add(AccessDeniedReason.INCORRECT_FACILITY_CODE);
			}

			// Access as facility code only. Don't look for a matching cred.
			cred = null;
			evtModifiers.setFacilityCodeOnly(true);

		} else {
			/* Find creds with this cred num whose CardPinTemplate uses the
			 * read DataLayout or accepts any DataLayout.
			 *
			 * WARNING: this MUST be followed by a check of the facility code
			 * and issue code, because otherwise we can potentially get a cred
			 * belonging to a different credHolder.
			 */
			List<Cred> creds = session.createQuery(
					"from Cred as cred " +
					"where cred.cardPin.credNum =?0 " +
					"and (cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 " +
							"or cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)")
				.setBigInteger(0, fieldsTuple.credNum)
				.setInteger(1, dataLayout.getUnid())
				.setBoolean(2, true)
				.list();

			// When no cred matches both the number and the layout, a second query on the cred
			// number alone separates a known number read in the wrong format
			// (MISMATCH_CRED_NUM_FORMAT) from a number that exists nowhere (UNKNOWN_CRED_NUM).
			if (creds.isEmpty()) {
				// Detect other CredTemplate with matching credNum and report
				// MISMATCH_CRED_NUM_FORMAT rather than UNKNOWN_CRED_NUM.
				List<Cred> credsWithMatchingCredNum = session.createQuery(
						"from Cred as cred " +
						"where cred.cardPin.credNum =?0")
					.setBigInteger(0, fieldsTuple.credNum)
					.list();
				for (Cred c : credsWithMatchingCredNum) {
					if (c.getCredTemplate() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								CredTemplate.class.getSimpleName()));
					} else if (c.getCredTemplate().getCardPinTemplate() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								CardPinTemplate.class.getSimpleName()));
					} else if (c.getCredTemplate().getCardPinTemplate().getDataLayout() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								DataFormat.class.getSimpleName()));
					} else {
						logger.info(String.format("%s: %s unid=%d credNum=%s has format %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								c.getCredTemplate().getCardPinTemplate().getDataLayout().getName()));
					}

				}

				if (!credsWithMatchingCredNum.isEmpty()) {
					accessDeniedReasons.add(AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT);

				} else {
					accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_NUM);
				}

				// MUST NOT capture cred, summon credHolder, etc.
				cred = null;

			} else if (creds.size() > 1) {
				// If the card read contains facility code, compare this code with
				// possible creds numbers and remove matching. If this matching resolves
				// in exactly one returned credential, we can stop processing and continue
				// the normal access processing with this credential.
				List<Cred> credsMatchingFacilityCode =
					DbFacade.matchingFacilityCode(creds, fieldsTuple.facilityCode, dataLayout);
				// The facility-code subset is tried first, then that subset narrowed by issue
				// code, then the full list narrowed by issue code alone. The first of these lists
				// with exactly one entry picks the cred. If none has exactly one, the read is
				// denied as NONUNIQUE_CRED_NUM.
				List<Cred> credsMatchingIssueCodeAndFacilityCode =
					DbFacade.matchingIssueCode(credsMatchingFacilityCode, fieldsTuple.issueCode);
				List<Cred> credsMatchingIssueCode =
					DbFacade.matchingIssueCode(creds, fieldsTuple.issueCode);
				if (credsMatchingFacilityCode.size() == 1) {
					cred = credsMatchingFacilityCode.get(0);
				} else if (credsMatchingIssueCodeAndFacilityCode.size() == 1) {
					cred = credsMatchingIssueCodeAndFacilityCode.get(0);
				} else if (credsMatchingIssueCode.size() == 1) {
					cred = credsMatchingIssueCode.get(0);
				} else {
					// Doesn't filter down to exactly one Cred -> error
					for (Cred c : creds) {
						logger.info(String.format("%s: %s unid=%d has cred num %s",
								AccessDeniedReason.NONUNIQUE_CRED_NUM,
								Cred.class.getSimpleName(),
								c.getUnid(),
								fieldsTuple.credNum));
					}
					accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_NUM);
					cred = null;
				}
			} else {
				cred = creds.get(0);
			}
		}

		// A null state means a fresh transaction. The listed pending states resume after another
		// cred or an authentication step, so event refs, threat level, config state and time are
		// rebuilt from this read. Any other state must be CONFIRMING_CARD_READ, or an exception is
		// thrown.
		if (state == null || state == State.COMMAND_KEY_CRED_AUTH
						  || state == State.GRANT_PENDING_ESCORT
						  || state == State.GRANT_PENDING_MIN_OCCUPANCY
						  || state == State.GRANT_PENDING_MULTI_CRED) {

			evtDevRef = new EvtDevRef(door);
			evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
			// The controller reference comes from the door's nearest controller ancestor, found
			// through the "NonSub" lookup.
			evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
			evtLocRef = DbFacade.buildEvtLocRef(door);

			this.threatLvl = threatLvl;
			this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
			this.dateTime = dateTime;

			state = State.CARD_READ;
			this.credPresentation = credPresentation;
			evtModifiers.setCredPresentation(credPresentation);

			if (cred == null) {
				// With no matched cred, the event records the raw fields that were read, and any
				// template using this data layout stands in as an approximate template.
				evtCredRef = new EvtCredRef(fieldsTuple.credNum, fieldsTuple.facilityCode, fieldsTuple.issueCode);

				// Approximate the CredTemplate by any CredTemplate that uses this DataLayout.
				CredTemplate credTemplate = dbFacade.findCredTemplateMatchingDataLayout(session, dataLayout);
				if (credTemplate != null) {
					evtCredRef.setCredTemplateRef(new EvtCredTemplateRef(credTemplate));
				}

			} else {
				evtCredRef = new EvtCredRef(cred);
				evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
				evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
				evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
				evtPartitionRef = cred.getPartition() == null  ? null : new EvtPartitionRef(cred.getPartition());
				language = DbFacade.getLanguage(cred);

				// The cred's own issue code and facility code are cleared from the event when the
				// read did not carry them, so the event shows only what the card presented.
				if (fieldsTuple.issueCode == null) {
					evtCredRef.setIssueCode(null);
				}
				if (fieldsTuple.facilityCode == null) {
					evtCredRef.setFacilityCode(null);
				}

				// Set fields dependent on the Cred.
				doorAccessModifiers = getDoorAccessModifiers(cred);
				CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
				commandOnly = credCommandBehavior.getCommandOnly();
				commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

				if (cred.getCredHolder() != null) {
					evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
				}

				// Verify cred code.
				// Check uniquifier before facility code.
				if (fieldsTuple.allFieldsPlusAuthHash != null && !checkAllFieldsPlusAuthHash(cred, fieldsTuple, dataLayout)) {
					logger.info("!checkAllFieldsPlusAuthHash: " + fieldsTuple);
					accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
				} else if (fieldsTuple.facilityCode != null && !DbFacade.matchesFacilityCode(cred, fieldsTuple.facilityCode, dataLayout)) {
					logger.info("!matchesFacilityCode: " + fieldsTuple.facilityCode);
					accessDeniedReasons.add(AccessDeniedReason.INCORRECT_FACILITY_CODE);

					// Record the incorrect facility code in the event data.
					evtData = (fieldsTuple.facilityCode == null ? null : fieldsTuple.facilityCode.toString());
				} else {
					// Check issue code.
					if (fieldsTuple.issueCode != null && !DbFacade.matchesIssueCode(cred, fieldsTuple.issueCode)) {
						accessDeniedReasons.add(AccessDeniedReason.INCORRECT_ISSUE_CODE);

						// Record the incorrect issue code in the event data.
						evtData = (fieldsTuple.issueCode == null ? null : fieldsTuple.issueCode.toString());
					}
				}
			}

			// Check keypad and command cred commands.
			setEvtKeypadCommandRef(cred, credPresentation);
			// Keypad commands and command-only creds are denied outright when the door disallows
			// commands, even if the cred itself would pass.
			if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) {
				accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
			}

			// Check config state.
			if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
				accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
			}
		} else {
			// A repeated card read is only accepted while confirming the card read.
			if (state != State.CONFIRMING_CARD_READ) {
				throw new IllegalStateException("processCredRead: " + state);
			}
			state = State.CARD_READ;
			// A confirming read only adds to the reference captured by the first read. Without
			// that earlier reference there is nothing to confirm against, so an exception is
			// thrown.
			if (evtCredRef == null) {
				throw new NullPointerException("evtCredRef");
			}

			if (cred == null) {
				evtCredRef.setCredNum(fieldsTuple.credNum);
				evtCredRef.setFacilityCode(fieldsTuple.facilityCode);
				evtCredRef.setIssueCode(fieldsTuple.issueCode);
				CredTemplate credTemplate = dbFacade.findCredTemplateMatchingDataLayout(session, dataLayout);
				if (credTemplate != null) {
					evtCredRef.setCredTemplateRef(new EvtCredTemplateRef(credTemplate));
				}
			}

			// A different cred is only accepted if it belongs to the same cred holder.
			if (cred != null && !NullSafe.equals(evtCredRef.getUnid(), cred.getUnid())) {
				boolean credFromSameCredHolder = false;
				CredHolder credHolder = cred.getCredHolder();
				if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null && credHolder != null
						&& credHolder.getUnid() != null
						&& NullSafe.equals(evtCredHolderRef.getUnid(), credHolder.getUnid())) {
					credFromSameCredHolder = true;
				}
				if (credFromSameCredHolder) {
					if (logger.isDebugEnabled()) {
						logger.debug("processCredRead, credFromSameCredHolder=true, allowing");
					}
				} else {
					accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CARD);
				}
			}
		}


		/* Door mode restrictions are not checked when using a keypad
		 * command or command-only cred.
		 */
		if (!getCommandOnlyOrKeypadCommand()) {

			// The door mode is evaluated with this cred's access modifiers applied. A static lock
			// denies access, and under emergency it reports its own reason. A static unlock skips
			// the card-allowed check.
			DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);

			if (DoorMode.doorStaticallyLocked(doorModeWithOverrides)) {
				if (NullSafe.equals(doorModeWithOverrides.getEmergency(), true)) {
					accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED);
				} else {
					accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
				}

			} else if (DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) {
				// Do nothing; access will be granted.

			} else if (!doorModeWithOverrides.getAllowCard()) {
				accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_CARD);
			}
		}

		// Every denial reason gathered above is kept. processCred runs only when none was added,
		// and it may receive a null cred.
		if (!accessDeniedReasons.isEmpty()) {
			state = State.DENY;
		} else {
			/*
			 * Cred may be null in 2 situations:
			 * 1. fake "facility code only" cred
			 * 2. real unknown cred num, or unknown facility code, issue code, etc.
			 * We send the cred on into processCred.
			 */
			processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
		}
	}








}
