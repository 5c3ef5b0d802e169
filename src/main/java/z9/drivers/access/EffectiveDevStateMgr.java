package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.policy.DevAspectStateProperty;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.Camera;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.DevRef;
import z9.xml.DoorRef;

/**
 * Manages asserted dev states and dev state defaults for effective dev state.
 */
@Obfuscate
public class EffectiveDevStateMgr {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(EffectiveDevStateMgr.class, "z9.drivers.access", "EffectiveDevStateMgr");

	public static final DoorMode DEFAULT_DOOR_MODE = CommonDoorModes.CARD_ONLY();
	private static final boolean DEFAULT_DEFAULT_ACTUATOR_ACTIVE = false; // actuators are off by default
	private static final ActivityState DEFAULT_DEFAULT_ACTIVITY_STATE = DbFacade.toActivityState(DEFAULT_DEFAULT_ACTUATOR_ACTIVE);
	private static final ConfigState DEFAULT_DEFAULT_VMD = ConfigState.ENABLED;
	private static final ConfigState DEFAULT_DEFAULT_ACCESS_CONTROL = ConfigState.ENABLED;
	private static final MaskingState DEFAULT_DEFAULT_MASKING_STATE = MaskingState.UNMASKED;
	public static final ArmingState DEFAULT_DEFAULT_ARMING_STATE = ArmingState.DISARMED;
	public static final ArmingTypeState DEFAULT_DEFAULT_ARMING_TYPE_STATE = null;
	private static final BypassState DEFAULT_DEFAULT_BYPASS_STATE = BypassState.NO_BYPASS;
	private static final ThreatLvl DEFAULT_DEFAULT_THREAT_LVL = ThreatLvl.NONE;
	private static final MaintenanceState DEFAULT_DEFAULT_MAINTENANCE_STATE = MaintenanceState.NO_MAINTENANCE;
	public static final PolicyPriority DEFAULT_POLICY_PRIORITY = PolicyPriority.POLICY_OVERRIDE;

	/**
	 * This just overrides hashCode and equals so we can use policyPriority and temporary together as HashMap key.
	 */
	static
	class PolicyPriorityKey {
		public final PolicyPriority policyPriority;
		public final boolean temporary;

		public PolicyPriorityKey(final PolicyPriority policyPriority, final boolean temporary) {
			this.policyPriority = policyPriority;
			this.temporary = temporary;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("PolicyPriorityKey [");
			if (policyPriority != null) {
				builder.append("policyPriority=");
				builder.append(policyPriority);
				builder.append(", ");
			}
			builder.append("temporary=");
			builder.append(temporary);
			builder.append("]");
			return builder.toString();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ( (this.policyPriority == null) ? 0 : this.policyPriority.hashCode());
			result = prime * result + (this.temporary ? 1231 : 1237);
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final PolicyPriorityKey other = (PolicyPriorityKey) obj;
			if (this.policyPriority != other.policyPriority) {
				return false;
			}
			if (this.temporary != other.temporary) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Pairs an asserted DevState with the order in which it was last asserted. Instances are
	 * mutated in place under the manager's lock.
	 */
	private static class DevStateWithSeqno {

		/**
		 * Asserted state for dev.
		 */
		public DevState devState;

		/**
		 * Assigned from a counter every time a dev state is asserted. It is used to compare the timeliness of one asserted
		 * DevState versus another one for a different temporary flag.
		 */
		public long seqno;

		/**
		 * Starts with an empty DevState so aspect states can be added directly. seqno stays 0
		 * until it is assigned on assertion.
		 */
		DevStateWithSeqno() {
			this.devState = new DevState();
		}
	}

	/**
	 * For each PolicyPriority and temporary=[false,true] combination, maps from dev unid to the asserted DevState with its
	 * seqno.
	 */
	@GuardedBy("this")
	private final Map<PolicyPriorityKey, Map<Integer, DevStateWithSeqno>> assertedDevStatesByPriority = new HashMap<PolicyPriorityKey, Map<Integer, DevStateWithSeqno>>();

	private final PolicyPriority[] prioritiesHighToLow;
	private final PolicyPriority[] prioritiesLowToHigh;

	/**
	 * Monotonic counter for seqno; it is only read and incremented while holding this lock.
	 */
	@GuardedBy("this")
	private long nextDevStateSeqno;

	{
		// Pre-creates one inner map for every priority and temporary pair. Lookups depend on this
		// and do not null-check the outer get.
		for (final PolicyPriority p : PolicyPriority.values()) {
			for (final boolean temporary : new boolean[] { false, true }) {
				assertedDevStatesByPriority.put(new PolicyPriorityKey(p, temporary), new HashMap<Integer, DevStateWithSeqno>());
			}
		}
		// This relies on PolicyPriority declaring its constants from lowest to highest priority;
		// the reversed copy below is what getAssertedDevState walks.
		prioritiesLowToHigh = PolicyPriority.values();
		prioritiesHighToLow = new PolicyPriority[PolicyPriority.values().length];
		for (int i = 0; i < PolicyPriority.values().length; ++i) {
			// For example, with three priorities, index 0 goes to slot 2 and index 2 goes to slot
			// 0.
			prioritiesHighToLow[PolicyPriority.values().length - 1 - i] = PolicyPriority.values()[i];
		}
	}

	/**
	 * @see #getAssertedDevState(Integer, DevAspect, DevAspectStateProperty)
	 */
	private static boolean hasDevAspectStateProperty(final @NonNull DevAspectState devAspectState, final @NonNull DevAspectStateProperty devAspectStateProperty) {
		// ARMING_STATE counts as present when either arming state or arming type state is set, so
		// both effectiveArmingState and effectiveArmingTypeState find the same entry. An empty
		// door mode counts as not set, so it falls through to lower priorities.
		switch (devAspectStateProperty) {
			case ACTIVITY_STATE:
				return devAspectState.getActivityState() != null;
			case MASKING_STATE:
				return devAspectState.getMaskingState() != null;
			case BYPASS_STATE:
				return devAspectState.getBypassState() != null;
			case ARMING_STATE:
				return devAspectState.getArmingState() != null || devAspectState.getArmingTypeState() != null;
			case DOOR_MODE:
				return devAspectState.getDoorMode() != null && !devAspectState.getDoorMode().isEmpty();
			case CONFIG_STATE:
				return devAspectState.getConfigState() != null;
			case THREAT_LVL:
				return devAspectState.getThreatLvl() != null;
			case MAINTENANCE_STATE:
				return devAspectState.getMaintenanceState() != null;
			case DOOR_LOCAL_STATE:
				return devAspectState.getDoorLocalState() != null;
		}
		// Reached only for a property not covered by the switch, which then never matches.
		return false;
	}

	/**
	 * Returns the asserted DevState of the highest priority that has the given property set for the given DevAspect. Priorities
	 * are checked from the last PolicyPriority.values() entry to the first.
	 * 
	 * @param devUnid unique identifier of Dev for which to return asserted DevState
	 * @param devAspect will be used to find a given DevAspectState if a match would exist within the DevState
	 * @param devAspectStateProperty the property that must be set in the matching DevAspectState
	 */
	@CheckForNull
	private DevState getAssertedDevState(final Integer devUnid, final @NonNull DevAspect devAspect, final @NonNull DevAspectStateProperty devAspectStateProperty) {
		// for each priority and temporary combination (in high to low order)
		for (final PolicyPriority p : prioritiesHighToLow) {
			// Keys are rebuilt per lookup; this relies on PolicyPriorityKey equality and on the
			// initializer having created a map for every priority and temporary combination, so
			// get(...) never returns null here.
			final DevStateWithSeqno devStateWithSeqno_NonTemporary = assertedDevStatesByPriority.get(new PolicyPriorityKey(p, false)).get(devUnid);
			final DevStateWithSeqno devStateWithSeqno_Temporary = assertedDevStatesByPriority.get(new PolicyPriorityKey(p, true)).get(devUnid);

			if (logger.isTraceEnabled())
				logger.trace("getAssertedDevState(devUnid=" + devUnid + " devAspect=" + devAspect + "): policyPriority=" + p + " devStateWithSeqno_NonTemporary="
							+ (devStateWithSeqno_NonTemporary == null ? "" : devStateWithSeqno_NonTemporary.seqno)
							+ " devStateWithSeqno_Temporary="
							+ (devStateWithSeqno_Temporary == null ? "" : devStateWithSeqno_Temporary.seqno));

			DevState devStates[];

			// Within one priority, the more recently asserted of the temporary and non-temporary
			// entries is checked first. A tie goes to non-temporary, which cannot happen in
			// practice because seqnos are unique.
			if (devStateWithSeqno_NonTemporary != null && devStateWithSeqno_Temporary != null) {
				// if both temporary and non-temporary are set then the one with the higher seqno is tested first
				if (devStateWithSeqno_NonTemporary.seqno >= devStateWithSeqno_Temporary.seqno) {
					// non-temporary is later or same
					devStates = new DevState[] { devStateWithSeqno_NonTemporary.devState, devStateWithSeqno_Temporary.devState };
				} else {
					// temporary is later
					devStates = new DevState[] { devStateWithSeqno_Temporary.devState, devStateWithSeqno_NonTemporary.devState };
				}
			} else if (devStateWithSeqno_NonTemporary != null) {
				// only non-temporary is set
				devStates = new DevState[] { devStateWithSeqno_NonTemporary.devState };
			} else if (devStateWithSeqno_Temporary != null) {
				// only temporary is set
				devStates = new DevState[] { devStateWithSeqno_Temporary.devState };
			} else {
				// both temporary and non-temporary not set
				continue;
			}

			// A later entry that lacks the requested property does not hide an earlier one that
			// has it, so properties can come from different entries of the same priority.
			for (final DevState devState : devStates) {
				if (devState != null) {
					final DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
					if (devAspectState != null && hasDevAspectStateProperty(devAspectState, devAspectStateProperty)) {
						// found a match
						if (logger.isTraceEnabled())
							logger.trace("getAssertedDevState(devUnid=" + devUnid + " devAspect=" + devAspect + "): found match policyPriority=" + p + " temporary=" + (devStateWithSeqno_Temporary != null));
						// Returns the whole DevState, not the aspect state, so callers must look
						// up the same devAspect again.
						return devState;
					}
				}
			}
		}
		// No priority holds the property for this dev and aspect; callers then keep their
		// configured or built-in default.
		return null;
	}

	/**
	 * Asserts (state true) or removes (state false) the assertion's dev aspect states for each enabled dev, or member dev, that
	 * the assertion applies to. Asserting a non-temporary entry removes the temporary entry of the same dev and priority.
	 * 
	 * @throws Exception
	 */
	public void executeDevAspectStatePolicyAssertion(final @NonNull Policy policy, final @NonNull PolicyActionContext context, final boolean state, final DevAspectStatePolicyAssertion assertion, final SessionHolder sessionHolder, final String logPrefix) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion: state=%b assertion=%s", state, Logging.devAspectStatePolicyAssertionToString(assertion)));
		// A dev may appear directly in devs or only be reached as a member through
		// DbFacade.getDevOrMembers below.
		final Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);

		// doorModeType stays null when the assertion carries no explicit door mode, and then
		// ignoreParentDoorModeChange never skips a dev.
		DoorModeType doorModeType = null;
		if (assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty()) {
			doorModeType = CommonDoorModes.doorModeToDoorModeType(assertion.getDoorMode());
			if (logger.isDebugEnabled())
				logger.debug(logPrefix + "executeDevAspectStatePolicyAssertion: doorMode " + doorModeType);
		}

		// One assertion may apply to several dev types; each type gets its own pass over the devs
		// or their members, so a dev could be visited more than once.
		for (final DevType devType : DevType.values()) {
			if (!DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, devType)) {
				continue;
			}
			if (logger.isTraceEnabled())
				logger.trace(logPrefix + "executeDevAspectStatePolicyAssertion: devAspectStatePolicyAssertionAppliesToDevType: " + devType);

			for (final Dev member : DbFacade.getDevOrMembers(devs, devType)) {
				// Disabled devs receive neither asserts nor removals, so a removal leaves any
				// entry they already hold in place.
				if (!member.getEnabled()) {
					continue;
				}
				// a dev reached only through its parent may be configured to ignore the parent's door mode change
				if (devs.contains(member) || !ignoreParentDoorModeChange(member, doorModeType)) {
					if (logger.isTraceEnabled())
						logger.trace(logPrefix + "executeDevAspectStatePolicyAssertion: invoking executeDevAspectStatePolicyAssertion_SingleDev");
					// The lock is taken per dev rather than around the whole loop, so readers may
					// see an assertion applied to some devs and not yet to others.
					synchronized (this) {
						// Temporariness comes from the context, not from a parameter of this
						// method.
						executeDevAspectStatePolicyAssertion_SingleDev(member, policy, context, context.temporary, state, assertion, sessionHolder, logPrefix);
					}
				} else {
					logger.info(logPrefix + "executeDevAspectStatePolicyAssertion: skipping propagation of doorMode " + doorModeType + " to " + new DevRef(member));
				}
			}
		}
	}

	private void executeDevAspectStatePolicyAssertion_SingleDev(final @NonNull Dev assertionDev, final @NonNull Policy policy, final @NonNull PolicyActionContext context, final boolean temporary, final boolean state,
			final DevAspectStatePolicyAssertion assertion, final SessionHolder sessionHolder, final String logPrefix) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: assertionDev=%s temporary=%b state=%b assertion=%s", new DevRef(assertionDev), temporary, state, Logging.devAspectStatePolicyAssertionToString(assertion)));

		final Integer unid = assertionDev.getUnid();

		// A policy without a priority is stored and looked up under POLICY_OVERRIDE.
		final PolicyPriority policyPriority = policy.getPolicyPriority() == null ? DEFAULT_POLICY_PRIORITY : policy.getPolicyPriority();
		final PolicyPriorityKey policyPriorityKey = new PolicyPriorityKey(policyPriority, temporary);
		if (logger.isTraceEnabled())
			logger.trace(logPrefix + "executeDevAspectStatePolicyAssertion_SingleDev: policyPriority=" + policyPriority + " policyPriorityKey=" + policyPriorityKey);

		DevStateWithSeqno assertedDevStateWithSeqno = this.assertedDevStatesByPriority.get(policyPriorityKey).get(unid);
		final DevAspectState assertedDevAspectState = assertedDevStateWithSeqno != null && assertedDevStateWithSeqno.devState != null ? assertedDevStateWithSeqno.devState.getDevAspectStates().get(assertion.getDevAspect()) : null;

		// Before anything is set or removed, each property named by the assertion is first cleared
		// from this priority's existing entry. This means an assertion with only a reset flag
		// clears the value without setting a new one.
		if (assertedDevAspectState != null) {
			// DoorMode: clear a previously asserted door mode to empty
			if ( (assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty()) || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true) || assertion.isDoorModeReset()) {
				final DoorMode prev = assertedDevAspectState.getDoorMode();
				if (prev != null && !prev.isEmpty()) {
					// The door mode is cleared to an empty DoorMode rather than null.
					// hasDevAspectStateProperty treats empty as unset, so lower priorities show
					// through.
					assertedDevAspectState.setFreshDoorMode(new DoorMode());
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", DoorMode.class.getSimpleName(), new DevRef(assertionDev),
								Logging.doorModeToString(prev)));
				}
			}

			// DoorLocalState
			if (assertion.getDoorLocalState() != null || NullSafe.equals(assertion.getDoorLocalStateReset(), true)) {
				final DoorLocalState prev = assertedDevAspectState.getDoorLocalState();
				if (prev != null) {
					assertedDevAspectState.setFreshDoorLocalState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", DoorLocalState.class.getSimpleName(), new DevRef(assertionDev), prev));
				}
			}
			// ActivityState
			if (assertion.getActivityState() != null || assertion.isActivityStateReset()) {
				final ActivityState prev = assertedDevAspectState.getActivityState();
				if (prev != null) {
					assertedDevAspectState.setFreshActivityState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", ActivityState.class.getSimpleName(), new DevRef(assertionDev), prev));
				}
				// The pulse pattern belongs to the activity state, so it is cleared together with
				// it.
				final RepeatingPulsePattern prevRepeatingPulsePattern = assertedDevAspectState.getRepeatingPulsePattern();
				if (prevRepeatingPulsePattern != null) {
					assertedDevAspectState.setRepeatingPulsePattern(null);
				}
			}
			// ConfigState
			if (assertion.getConfigState() != null || assertion.isConfigStateReset()) {
				final ConfigState prev = assertedDevAspectState.getConfigState();
				if (prev != null) {
					assertedDevAspectState.setFreshConfigState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", ConfigState.class.getSimpleName(), new DevRef(assertionDev), prev));
				}
			}
			// MaintenanceState
			if (assertion.getMaintenanceState() != null || assertion.isMaintenanceStateReset()) {
				final MaintenanceState prev = assertedDevAspectState.getMaintenanceState();
				if (prev != null) {
					assertedDevAspectState.setFreshMaintenanceState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", MaintenanceState.class.getSimpleName(), new DevRef(assertionDev),
								prev));
				}
			}
			// MaskingState
			if (assertion.getMaskingState() != null || assertion.isMaskingStateReset()) {
				final MaskingState prev = assertedDevAspectState.getMaskingState();
				if (prev != null) {
					assertedDevAspectState.setFreshMaskingState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", MaskingState.class.getSimpleName(), new DevRef(assertionDev), prev));
				}
			}
			// ArmingState
			if (assertion.getArmingState() != null || assertion.isArmingStateReset()) {
				final ArmingState prev = assertedDevAspectState.getArmingState();
				if (prev != null) {
					assertedDevAspectState.setFreshArmingState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", ArmingState.class.getSimpleName(), new DevRef(assertionDev),
								prev));
				}
			}
			// ArmingTypeState
			if (assertion.getArmingTypeState() != null) {
				final ArmingTypeState prev = assertedDevAspectState.getArmingTypeState();
				if (prev != null) {
					assertedDevAspectState.setFreshArmingTypeState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", ArmingTypeState.class.getSimpleName(), new DevRef(assertionDev),
								prev));
				}
			}
			// BypassState
			if (assertion.getBypassState() != null || assertion.isBypassStateReset()) {
				final BypassState prev = assertedDevAspectState.getBypassState();
				if (prev != null) {
					assertedDevAspectState.setFreshBypassState(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", BypassState.class.getSimpleName(), new DevRef(assertionDev),
								prev));
				}
			}
			// ThreatLvl
			if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
				final ThreatLvl prev = assertedDevAspectState.getThreatLvl();
				if (prev != null) {
					assertedDevAspectState.setFreshThreatLvl(null);
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Clearing old asserted %s for %s: %s", ThreatLvl.class.getSimpleName(), new DevRef(assertionDev), prev));
				}
			}
		}

		// On removal (state false), the whole entry for this dev and key is dropped below,
		// including properties other assertions set at this priority. The clearing above then only
		// affects the removed object.
		if (state) {
			if (assertedDevStateWithSeqno == null) {
				assertedDevStateWithSeqno = new DevStateWithSeqno();
			}
			// A fresh seqno on every assertion makes this entry win against the other temporary
			// flag of the same priority in getAssertedDevState.
			assertedDevStateWithSeqno.seqno = this.nextDevStateSeqno++;

			final DevAspectState newDevAspectState = getOrCreateDevAspectState(assertedDevStateWithSeqno.devState, assertion.getDevAspect());

			// DoorMode
			if ( (assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty()) || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)) {
				// door mode comes either from the sched level or from the assertion itself
				DoorMode doorMode;
				// When the door mode comes from the sched level it takes precedence over any
				// explicit door mode in the assertion. A missing sched level or door mode type
				// yields an empty mode, which lookups treat as unset.
				if (NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)) {
					final DoorModeType doorModeType = context.schedLevel == null ? null : context.schedLevel.getDoorModeType();
					if (doorModeType != null) {
						doorMode = CommonDoorModes.forDoorModeType(doorModeType);
					} else {
						doorMode = new DoorMode(); // EMPTY
					}
				} else {
					doorMode = assertion.getDoorMode();
				}
				newDevAspectState.setFreshDoorMode(doorMode);
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for devAspect=%s %s: %s", DoorMode.class.getSimpleName(), assertion.getDevAspect(),
							new DevRef(assertionDev), Logging.doorModeToString(doorMode)));
			}

			// DoorLocalState
			if (assertion.getDoorLocalState() != null) {
				newDevAspectState.setFreshDoorLocalState(assertion.getDoorLocalState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", DoorLocalState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getDoorLocalState()));
			}
			// ActivityState
			if (assertion.getActivityState() != null) {
				newDevAspectState.setFreshActivityState(assertion.getActivityState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", ActivityState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getActivityState()));
				// The pattern is only touched for REPEATING_PULSE. Any other activity state keeps
				// the pattern slot as the clearing step left it, which is null when an entry
				// already existed.
				if (assertion.getActivityState() == ActivityState.REPEATING_PULSE) {
					if (assertion.getRepeatingPulseConfig() != null) {
						newDevAspectState.setRepeatingPulsePattern(assertion.getRepeatingPulseConfig().getPattern());
					} else {
						newDevAspectState.setRepeatingPulsePattern(null);
					}
				}
			}
			// ConfigState
			if (assertion.getConfigState() != null) {
				newDevAspectState.setFreshConfigState(assertion.getConfigState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", ConfigState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getConfigState()));
			}
			// MaintenanceState
			if (assertion.getMaintenanceState() != null) {
				newDevAspectState.setFreshMaintenanceState(assertion.getMaintenanceState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", MaintenanceState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getMaintenanceState()));
			}
			// MaskingState
			if (assertion.getMaskingState() != null) {
				newDevAspectState.setFreshMaskingState(assertion.getMaskingState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", MaskingState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getMaskingState()));
			}
			// ArmingState
			if (assertion.getArmingState() != null) {
				newDevAspectState.setFreshArmingState(assertion.getArmingState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", ArmingState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getArmingState()));
			}
			// ArmingTypeState
			if (assertion.getArmingTypeState() != null) {
				newDevAspectState.setFreshArmingTypeState(assertion.getArmingTypeState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", ArmingTypeState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getArmingTypeState()));
			}
			// BypassState
			if (assertion.getBypassState() != null) {
				newDevAspectState.setFreshBypassState(assertion.getBypassState());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", BypassState.class.getSimpleName(), new DevRef(assertionDev),
							assertion.getBypassState()));
			}
			// ThreatLvl
			if (assertion.getThreatLvl() != null) {
				newDevAspectState.setFreshThreatLvl(assertion.getThreatLvl());
				if (logger.isDebugEnabled())
					logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_SingleDev: Setting new asserted %s for %s: %s", ThreatLvl.class.getSimpleName(), new DevRef(assertionDev), assertion
							.getThreatLvl()));
			}

			// The put is needed for a newly created entry; an existing entry was mutated in place
			// and is simply re-put.
			this.assertedDevStatesByPriority.get(policyPriorityKey).put(unid, assertedDevStateWithSeqno);
			// Whenever assigning a non-temporary entry, make sure to remove the associated temporary entry.
			if (!temporary) {
				// A non-temporary assertion supersedes the temporary entry of the same priority
				// and dev, so the temporary one cannot resurface later.
				this.assertedDevStatesByPriority.get(new PolicyPriorityKey(policyPriority, true)).remove(unid);
			}
		} else {
			// Only the entry for this exact priority and temporary flag is removed; the entry for
			// the other flag stays.
			this.assertedDevStatesByPriority.get(policyPriorityKey).remove(unid);
		}
	}

	/**
	 * Creates the aspect state on first use and keys it by the aspect the new object reports.
	 */
	private static DevAspectState getOrCreateDevAspectState(final DevState devState, final DevAspect aspect) {
		DevAspectState devAspectState = devState.getDevAspectStates().get(aspect);
		if (devAspectState == null) {
			devAspectState = new DevAspectState(aspect);
			devState.getDevAspectStates().put(devAspectState.getDevAspect(), devAspectState);
		}
		return devAspectState;
	}

	/**
	 * Effective door mode of the door itself: the asserted door mode, falling back to the configured default door mode and
	 * then to defaultDoorMode.
	 */
	@NonNull
	private DoorMode effectiveDoorMode_IgnoreLogicalParent(final @CheckForNull Door door, final @NonNull DoorMode defaultDoorMode) {
		DoorMode result = defaultDoorMode;
		if (door == null) {
			logger.info("effectiveDoorMode: door is null, returning defaultDoorMode: " + Logging.doorModeToString(result));
			return result;
		}

		final DoorConfig doorConfig = door.getDoorConfig();
		// new DoorMode(a, b) layers a over b: the configured default over defaultDoorMode. The
		// assertion is then layered over that result.
		result = new DoorMode(doorConfig == null ? null : doorConfig.getDefaultDoorMode(), result);
		if (logger.isDebugEnabled())
			logger.debug(Logging.logPrefix(door) + "effectiveDoorMode: " + new DoorRef(door) + ": intermediate DoorMode from DoorConfig: " + Logging.doorModeToString(result));

		// Locked so the lookup and read of the asserted aspect state cannot interleave with an
		// assertion update.
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(door.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null) {
				if (logger.isTraceEnabled())
					logger.trace(Logging.logPrefix(door) + "effectiveDoorMode: " + new DoorRef(door) + ": assertedDevAspectState.getDoorMode(): " + Logging.doorModeToString(assertedDevAspectState.getDoorMode()));
				result = new DoorMode(assertedDevAspectState.getDoorMode(), result);
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(door) + "effectiveDoorMode: " + new DoorRef(door) + ": intermediate DoorMode from asserted DevAspectState: " + Logging.doorModeToString(result));
			} else {
				if (logger.isTraceEnabled())
					logger.trace(Logging.logPrefix(door) + "effectiveDoorMode: " + new DoorRef(door) + ": assertedDevAspectState is null");
			}
		}
		return result;
	}

	@NonNull
	public DoorMode effectiveDoorMode(final @CheckForNull Door door) {
		return effectiveDoorMode(door, DEFAULT_DOOR_MODE);
	}

	/**
	 * Effective door mode of the door. For an exit door whose logical parent door is statically unlocked, the parent's door
	 * mode is returned.
	 * 
	 * @param door the door, may be null
	 * @param defaultDoorMode instance of default DoorMode
	 * @return effective DoorMode
	 */
	@NonNull
	public DoorMode effectiveDoorMode(final @CheckForNull Door door, final @NonNull DoorMode defaultDoorMode) {

		Door logicalParentDoor = null;

		// The logical parent is only considered when it is itself a door; proxySafeCast handles
		// proxied model objects.
		if (door != null && door.getLogicalParent() != null && door.getLogicalParent().getDevType() == DevType.DOOR)
			logicalParentDoor = ObjectModel.proxySafeCast(door.getLogicalParent(), Door.class);
		// For an exit door, a statically unlocked parent overrides the exit door's own state
		// entirely. Otherwise the parent is ignored.
		if (door != null && door.getDevUse() == DevUse.DOOR_EXIT && logicalParentDoor != null) {
			// The parent is resolved without its own logical parent, so a chain of parents is
			// followed only one level.
			final DoorMode logicalParentDoorMode = effectiveDoorMode_IgnoreLogicalParent(logicalParentDoor, defaultDoorMode);
			if (DoorMode.doorStaticallyUnlocked(logicalParentDoorMode)) {
				if (logger.isTraceEnabled())
					logger.trace(Logging.logPrefix(door) + "effectiveDoorMode: returning logicalParentDoorMode: " + Logging.doorModeToString(logicalParentDoorMode));
				return logicalParentDoorMode;
			}
		}
		if (logger.isTraceEnabled())
			logger.trace(Logging.logPrefix(door) + "effectiveDoorMode: invoking effectiveDoorMode_IgnoreLogicalParent");
		return effectiveDoorMode_IgnoreLogicalParent(door, defaultDoorMode);
	}

	/** Asserted door mode of a controller, or EMPTY if none. */
	@NonNull
	public DoorMode effectiveDoorMode_Controller(final @CheckForNull Controller controller) {
		// Unlike doors, controllers have no configured default. Without an assertion the result is
		// EMPTY, leaving it to callers to combine.
		DoorMode result = CommonDoorModes.EMPTY();

		if (controller == null) {
			logger.info("effectiveDoorMode_Controller: door is null, returning EMPTY: " + Logging.doorModeToString(result));
			return result;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(controller.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null) {
				// Copied into a new DoorMode so the caller cannot change the stored asserted
				// state.
				result = new DoorMode(assertedDevAspectState.getDoorMode());
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(controller) + "effectiveDoorMode_Controller: intermediate DoorMode from asserted DevAspectState: " + Logging.doorModeToString(result));
			}
		}
		return result;
	}

	/** Asserted door mode of a node dev, or EMPTY if none. */
	@NonNull
	public DoorMode effectiveDoorMode_NodeDev(final @CheckForNull NodeDev nodeDev) {
		DoorMode result = CommonDoorModes.EMPTY();

		if (nodeDev == null) {
			logger.info("effectiveDoorMode_NodeDev: door is null, returning EMPTY: " + Logging.doorModeToString(result));
			return result;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(nodeDev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null) {
				result = new DoorMode(assertedDevAspectState.getDoorMode());
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(nodeDev) + "effectiveDoorMode_NodeDev: intermediate DoorMode from asserted DevAspectState: " + Logging.doorModeToString(result));
			}
		}
		return result;
	}

	/** Asserted door mode of a controlled area, or EMPTY if none. */
	@NonNull
	public DoorMode effectiveDoorMode_ControlledArea(final @CheckForNull ControlledArea controlledArea) {
		DoorMode result = CommonDoorModes.EMPTY();

		if (controlledArea == null) {
			logger.info("effectiveDoorMode_ControlledArea: controlledArea is null, returning EMPTY: " + Logging.doorModeToString(result));
			return result;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(controlledArea.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null) {
				result = new DoorMode(assertedDevAspectState.getDoorMode());
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(controlledArea) + "effectiveDoorMode_ControlledArea: intermediate DoorMode from asserted DevAspectState: " + Logging.doorModeToString(result));
			}
		}
		return result;
	}

	/** Asserted door mode of a dev group, or EMPTY if none. */
	@NonNull
	public DoorMode effectiveDoorMode_DevGroup(final @CheckForNull DevGroup devGroup) {
		DoorMode result = CommonDoorModes.EMPTY();

		if (devGroup == null) {
			logger.info("effectiveDoorMode_DevGroup: devGroup is null, returning EMPTY: " + Logging.doorModeToString(result));
			return result;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(devGroup.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null) {
				result = new DoorMode(assertedDevAspectState.getDoorMode());
				if (logger.isDebugEnabled())
					logger.debug(Logging.logPrefix(devGroup) + "effectiveDoorMode_DevGroup: intermediate DoorMode from asserted DevAspectState: " + Logging.doorModeToString(result));
			}
		}
		return result;
	}

	/** Baseline activity state of actuator considering only config state and asserted device state. */
	@NonNull
	public ActivityState effectiveActivityState(final @CheckForNull Actuator actuator) {
		ActivityState result = DEFAULT_DEFAULT_ACTIVITY_STATE;
		if (actuator == null) {
			return result;
		}
		final ActuatorConfig actuatorConfig = actuator.getActuatorConfig();
		// Precedence is built-in default, then configured default, then assertion.
		if (actuatorConfig != null && actuatorConfig.getDefaultActive() != null) {
			result = DbFacade.toActivityState(actuatorConfig.getDefaultActive());
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(actuator.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ACTIVITY_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null && assertedDevAspectState.getActivityState() != null) {
				result = assertedDevAspectState.getActivityState();
			}
		}
		return result;
	}

	/** Baseline activity state of actuator considering only config state, repeating pulse pattern, and asserted device state. */
	@CheckForNull
	public ActivityStateAndRepeatingPulsePattern effectiveActivityStateAndRepeatingPulsePattern(final @CheckForNull Actuator actuator) {
		// Null only for a null actuator; otherwise the fields are always filled from defaults,
		// config and assertion in that order.
		ActivityStateAndRepeatingPulsePattern result = null;
		if (actuator == null) {
			return result;
		}
		result = new ActivityStateAndRepeatingPulsePattern();
		result.activityState = DEFAULT_DEFAULT_ACTIVITY_STATE;

		final ActuatorConfig actuatorConfig = actuator.getActuatorConfig();
		if (actuatorConfig != null && actuatorConfig.getDefaultRepeatingPulseConfig() != null) {
			result.repeatingPulsePattern = actuatorConfig.getDefaultRepeatingPulseConfig().getPattern();
		}

		if (actuatorConfig != null && actuatorConfig.getDefaultActive() != null) {
			result.activityState = DbFacade.toActivityState(actuatorConfig.getDefaultActive());
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(actuator.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ACTIVITY_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.PRIMARY);
			if (assertedDevAspectState != null && assertedDevAspectState.getActivityState() != null) {
				result.activityState = assertedDevAspectState.getActivityState();
			}
			// The asserted pattern is used independently of the activity state. An assertion
			// without a pattern keeps the configured default pattern.
			if (assertedDevAspectState != null && assertedDevAspectState.getRepeatingPulsePattern() != null) {
				result.repeatingPulsePattern = assertedDevAspectState.getRepeatingPulsePattern();
			}
		}
		return result;
	}

	/**
	 * Baseline activity state of the door's devAspect considering only asserted device state.
	 */
	@NonNull
	public ActivityState effectiveActivityState(final @CheckForNull Door door, DevAspect devAspect) {
		ActivityState result = DEFAULT_DEFAULT_ACTIVITY_STATE;
		if (door == null) {
			return result;
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(door.getUnid(), devAspect, DevAspectStateProperty.ACTIVITY_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getActivityState() != null) {
				result = assertedDevAspectState.getActivityState();
			}
		}
		return result;
	}

	/**
	 * Baseline video motion detection configuration considering only configured default and asserted device state.
	 */
	@NonNull
	public ConfigState effectiveVMDConfigState(final @CheckForNull Camera camera) {
		ConfigState result = DEFAULT_DEFAULT_VMD;
		if (camera == null) {
			return result;
		}
		// Assumes getCameraConfig() is non-null for any camera passed here.
		if (camera.getCameraConfig().getDefaultVmd() != null) {
			result = DbFacade.toConfigState(camera.getCameraConfig().getDefaultVmd());
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(camera.getUnid(), DevAspect.VMD, DevAspectStateProperty.CONFIG_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.VMD);
			if (assertedDevAspectState != null && assertedDevAspectState.getConfigState() != null) {
				result = assertedDevAspectState.getConfigState();
			}
		}
		return result;
	}

	/**
	 * Baseline access control configuration considering only configured default and asserted device state.
	 */
	@NonNull
	public ConfigState effectiveAccessControlConfigState(final @CheckForNull ControlledArea controlledArea) {
		ConfigState result = DEFAULT_DEFAULT_ACCESS_CONTROL;
		if (controlledArea == null) {
			return result;
		}
		if (controlledArea.getControlledAreaConfig() != null &&
				controlledArea.getControlledAreaConfig().getAccessControlConfig() != null &&
				controlledArea.getControlledAreaConfig().getAccessControlConfig().getDefaultAccessControlEnabled() != null) {
			result = DbFacade.toConfigState(controlledArea.getControlledAreaConfig().getAccessControlConfig().getDefaultAccessControlEnabled());
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(controlledArea.getUnid(), DevAspect.ACCESS_CONTROL, DevAspectStateProperty.CONFIG_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.ACCESS_CONTROL);
			if (assertedDevAspectState != null && assertedDevAspectState.getConfigState() != null) {
				result = assertedDevAspectState.getConfigState();
			}
		}
		return result;
	}

	/**
	 * Baseline masking state for primary dev aspect of dev, considering config and asserted dev state.
	 */
	@NonNull
	public MaskingState effectiveMaskingState(final @NonNull Dev dev) {
		return effectiveMaskingState(dev, DevAspect.PRIMARY);
	}

	/**
	 * Baseline masking state for dev aspect of dev, considering only config and asserted dev state. This method may be used
	 * for aspect levels other than DevAspect.PRIMARY, e.g. DevAspect.DOOR_FORCED or DevAspect.DOOR_HELD.
	 */
	@NonNull
	public MaskingState effectiveMaskingState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		MaskingState result = DEFAULT_DEFAULT_MASKING_STATE;
		// Despite @NonNull, a null dev is handled and yields the built-in default.
		if (dev == null) {
			return result;
		}
		final MaskingState defaultMaskingState = getDefaultMaskingState(dev, devAspect);
		if (defaultMaskingState != null) {
			result = defaultMaskingState;
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.MASKING_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getMaskingState() != null) {
				result = assertedDevAspectState.getMaskingState();
			}
		}
		return result;
	}

	/**
	 * Baseline arming state for primary dev aspect of dev, considering config and asserted dev state.
	 */
	@NonNull
	public ArmingState effectiveArmingState(final @NonNull Dev dev) {
		return effectiveArmingState(dev, DevAspect.PRIMARY);
	}

	/**
	 * Baseline arming state for dev aspect of dev, considering only config and asserted dev state. This method may be used
	 * for aspect levels other than DevAspect.PRIMARY.
	 */
	@NonNull
	public ArmingState effectiveArmingState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		ArmingState result = DEFAULT_DEFAULT_ARMING_STATE;
		if (dev == null) {
			return result;
		}

		final ArmingState defaultArmingState = getDefaultArmingState(dev, devAspect);
		if (defaultArmingState != null) {
			result = defaultArmingState;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.ARMING_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getArmingState() != null) {
				result = assertedDevAspectState.getArmingState();
			}
		}
		return result;
	}

	/**
	 * Baseline arming type state for primary dev aspect of dev, considering config and asserted dev state.
	 */
	@NonNull
	public ArmingTypeState effectiveArmingTypeState(final @NonNull Dev dev) {
		return effectiveArmingTypeState(dev, DevAspect.PRIMARY);
	}

	/**
	 * Baseline arming type state for dev aspect of dev, considering only config and asserted dev state. This method may be
	 * used for aspect levels other than DevAspect.PRIMARY.
	 */
	@NonNull
	public ArmingTypeState effectiveArmingTypeState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		// The built-in default is null, so this may return null despite @NonNull when nothing is
		// configured or asserted.
		ArmingTypeState result = DEFAULT_DEFAULT_ARMING_TYPE_STATE;
		if (dev == null) {
			return result;
		}
		final ArmingTypeState defaultArmingTypeState = getDefaultArmingTypeState(dev, devAspect);
		if (defaultArmingTypeState != null) {
			result = defaultArmingTypeState;
		}
		synchronized (this) {
			// Looks up by ARMING_STATE, which also matches entries holding only an arming type
			// state.
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.ARMING_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getArmingTypeState() != null) {
				result = assertedDevAspectState.getArmingTypeState();
			}
		}
		return result;
	}

	/**
	 * Baseline bypass state for primary dev aspect of dev, considering config and asserted dev state.
	 */
	@NonNull
	public BypassState effectiveBypassState(final @NonNull Dev dev) {
		return effectiveBypassState(dev, DevAspect.PRIMARY);
	}

	/**
	 * Baseline bypass state for dev aspect of dev, considering only config and asserted dev state. This method may be used
	 * for aspect levels other than DevAspect.PRIMARY.
	 */
	@NonNull
	public BypassState effectiveBypassState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		BypassState result = DEFAULT_DEFAULT_BYPASS_STATE;
		if (dev == null) {
			return result;
		}
		final BypassState defaultBypassState = getDefaultBypassState(dev, devAspect);
		if (defaultBypassState != null) {
			result = defaultBypassState;
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.BYPASS_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getBypassState() != null) {
				result = assertedDevAspectState.getBypassState();
			}
		}
		return result;
	}

	/**
	 * Baseline threat level for dev, considering only asserted dev state.
	 */
	@NonNull
	public ThreatLvl effectiveThreatLvl(final @NonNull Dev dev) {
		final DevAspect devAspect = DevAspect.PRIMARY;
		ThreatLvl result = DEFAULT_DEFAULT_THREAT_LVL;
		if (dev == null) {
			return result;
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.THREAT_LVL);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getThreatLvl() != null) {
				result = assertedDevAspectState.getThreatLvl();
			}
		}
		return result;
	}

	/**
	 * Baseline maintenance state for dev, considering only asserted dev state.
	 */
	@NonNull
	public MaintenanceState effectiveMaintenanceState(final @NonNull Dev dev) {
		final DevAspect devAspect = DevAspect.PRIMARY;
		MaintenanceState result = DEFAULT_DEFAULT_MAINTENANCE_STATE;
		if (dev == null) {
			return result;
		}
		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(dev.getUnid(), devAspect, DevAspectStateProperty.MAINTENANCE_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(devAspect);
			if (assertedDevAspectState != null && assertedDevAspectState.getMaintenanceState() != null) {
				result = assertedDevAspectState.getMaintenanceState();
			}
		}
		return result;
	}

	/**
	 * Asserted door local state for DevAspect.DOOR_LOCAL, or null if none is asserted.
	 */
	@CheckForNull
	public DoorLocalState effectiveDoorLocalState(final @CheckForNull Door door) {
		DoorLocalState result = null;
		if (door == null) {
			return result;
		}

		synchronized (this) {
			final DevState assertedDevState = getAssertedDevState(door.getUnid(), DevAspect.DOOR_LOCAL, DevAspectStateProperty.DOOR_LOCAL_STATE);
			final DevAspectState assertedDevAspectState = assertedDevState == null ? null : assertedDevState.getDevAspectStates().get(DevAspect.DOOR_LOCAL);
			if (assertedDevAspectState != null && assertedDevAspectState.getDoorLocalState() != null) {
				result = assertedDevAspectState.getDoorLocalState();
			}
		}
		return result;
	}

	/**
	 * Configured default masking state for the given devAspect. The return value is the fall-back state used in case no
	 * masking state is asserted for the devAspect of the dev.
	 */
	@CheckForNull
	static MaskingState getDefaultMaskingState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		// Only sensors (PRIMARY aspect) and doors (forced, held and monitored-open aspects) have
		// configured masking defaults. Everything else returns null so the built-in default
		// applies.
		switch (dev.getDevType()) {
			case SENSOR:
				// Assumes a sensor always has a SensorConfig; unlike the door case there is no
				// null check.
				final SensorConfig sensorConfig = ObjectModel.proxySafeCast(dev, Sensor.class).getSensorConfig();
				if (devAspect == DevAspect.PRIMARY) {
					return sensorConfig.getDefaultMaskingState();
				}
				break;
			case DOOR:
				final DoorConfig doorConfig = ObjectModel.proxySafeCast(dev, Door.class).getDoorConfig();
				if (doorConfig == null) {
					break;
				} else if (devAspect == DevAspect.DOOR_FORCED) {
					return doorConfig.getDefaultDoorForcedMaskingState();
				} else if (devAspect == DevAspect.DOOR_HELD) {
					return doorConfig.getDefaultDoorHeldMaskingState();
				} else if (devAspect == DevAspect.DOOR_MONITORED_OPEN) {
					return doorConfig.getDefaultDoorMonitoredOpenMaskingState();
				}

				break;
		}
		return null;
	}

	@CheckForNull
	static ArmingState getDefaultArmingState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		switch (dev.getDevType()) {
			case SENSOR:
				final SensorConfig sensorConfig = ObjectModel.proxySafeCast(dev, Sensor.class).getSensorConfig();
				if (devAspect == DevAspect.PRIMARY) {
					return sensorConfig.getDefaultArmingState();
				}
				break;
		}
		return null;
	}

	@CheckForNull
	static ArmingTypeState getDefaultArmingTypeState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		// no configured default arming type state
		return null;
	}

	@CheckForNull
	static BypassState getDefaultBypassState(final @NonNull Dev dev, final @NonNull DevAspect devAspect) {
		switch (dev.getDevType()) {
			case SENSOR:
				final SensorConfig sensorConfig = ObjectModel.proxySafeCast(dev, Sensor.class).getSensorConfig();
				if (devAspect == DevAspect.PRIMARY) {
					return sensorConfig.getDefaultBypassState();
				}
				break;
		}
		return null;
	}

	/**
	 * Determines if <code>dev</code> should not apply inherited {@link DoorModeType} change.
	 * 
	 * @return false, if <code>doorModeType</code> is neither {@link DoorModeType#EMERGENCY_STATIC_STATE_LOCKED} nor
	 *         {@link DoorModeType#EMERGENCY_STATIC_STATE_UNLOCKED}.
	 *         <p>
	 *         true, dev is instance Door and {@link DoorModeType#EMERGENCY_STATIC_STATE_LOCKED} and
	 *         {@link DoorConfig#getIgnoreParentEmergencyStaticStateLocked()}. <br/>
	 *         true, dev is instance Door and {@link DoorModeType#EMERGENCY_STATIC_STATE_UNLOCKED} and
	 *         {@link DoorConfig#getIgnoreParentEmergencyStaticStateUnlocked()}.
	 */
	static boolean ignoreParentDoorModeChange(@NonNull final Dev dev, final DoorModeType doorModeType) {
		// Only the two emergency static door modes can be ignored, and only by doors.
		if (doorModeType != null) {
			final DoorConfig doorConfig;

			if (dev.getDevType() == DevType.DOOR) {
				final Door door = ObjectModel.proxySafeCast(dev, Door.class);
				doorConfig = door.getDoorConfig();

				switch (doorModeType) {
					case EMERGENCY_STATIC_STATE_LOCKED:
						// Assumes a door reached here always has a DoorConfig.
						if (NullSafe.equals(doorConfig.getIgnoreParentEmergencyStaticStateLocked(), true)) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(dev) + "ignoreParentDoorModeChange: skipping propagation of doorMode " + doorModeType + " to " + new DevRef(dev) + ": ignoreParentEmergencyStaticStateLocked=true");
							}

							return true;
						}
						break;
					case EMERGENCY_STATIC_STATE_UNLOCKED:
						if (NullSafe.equals(doorConfig.getIgnoreParentEmergencyStaticStateUnlocked(), true)) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(dev) + "ignoreParentDoorModeChange: skipping propagation of doorMode " + doorModeType + " to " + new DevRef(dev) + ": ignoreParentEmergencyStaticStateUnlocked=true");
							}

							return true;
						}
						break;
				}
			}
		}

		return false;
	}
}
