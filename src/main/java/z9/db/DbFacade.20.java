package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.MatchingSchedAndPriv;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.ObjPropertyAuto;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.Controller;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredTypeRef;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtLocTypeRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Strings;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
	private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);

	/**
	 * Returns a copy with unid and tag exchanged: unid 42 becomes tag "42", and tag "7" becomes
	 * unid 7. A null field leaves the copied value in place on the other side. A tag that is not
	 * an integer throws NumberFormatException.
	 */
	public static EvtCredTypeRef swapUnidAndTag(@CheckForNull EvtCredTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredTypeRef result = new EvtCredTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtCredHolderTypeRef swapUnidAndTag(@CheckForNull EvtCredHolderTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredHolderTypeRef result = new EvtCredHolderTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtLocRef swapUnidAndTag(@CheckForNull EvtLocRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtLocRef result = new EvtLocRef(r);

		// The nested location type ref is swapped too, so the whole reference is converted
		// consistently.
		result.setLocTypeRef(swapUnidAndTag(r.getLocTypeRef()));
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtLocTypeRef swapUnidAndTag(@CheckForNull EvtLocTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtLocTypeRef result = new EvtLocTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtKeypadCommandRef swapUnidAndTag(@CheckForNull EvtKeypadCommandRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtKeypadCommandRef result = new EvtKeypadCommandRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtCredHolderRef swapUnidAndTag(@CheckForNull EvtCredHolderRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredHolderRef result = new EvtCredHolderRef(r);

		// The nested holder type ref is swapped together with the holder itself.
		result.setCredHolderTypeRef(swapUnidAndTag(r.getCredHolderTypeRef()));
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtSchedRef swapUnidAndTag(@CheckForNull EvtSchedRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtSchedRef result = new EvtSchedRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtHolRef swapUnidAndTag(@CheckForNull EvtHolRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtHolRef result = new EvtHolRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtPrivRef swapUnidAndTag(@CheckForNull EvtPrivRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtPrivRef result = new EvtPrivRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	/**
	 * Works on a copy and swaps both the sched and priv refs; the input object is not modified.
	 */
	public static MatchingSchedAndPriv swapUnidAndTag(@CheckForNull MatchingSchedAndPriv m) {
		if (m == null)
			return null;
		MatchingSchedAndPriv result = new MatchingSchedAndPriv(m);
		result.evtSchedRef = DbFacade.swapUnidAndTag(result.evtSchedRef);
		result.evtPrivRef = DbFacade.swapUnidAndTag(result.evtPrivRef);
		return result;
	}

	/**
	 * Swaps each element into a new list of the same order and size; null elements stay null.
	 */
	public static List<MatchingSchedAndPriv> swapUnidAndTag(@CheckForNull List<MatchingSchedAndPriv> list) {
		if (list == null)
			return null;
		List<MatchingSchedAndPriv> result = new ArrayList<>(list.size());
		for (MatchingSchedAndPriv m : list) {
			result.add(swapUnidAndTag(m));
		}
		return result;
	}

	/**
	 * Wraps a single dev, which may be null, into a set. A null dev yields an empty result.
	 */
	public static Set<Dev> getDevOrMembers(@CheckForNull Dev dev, DevType... targetDevTypes) {
		Set<Dev> devs = new TreeSet<>(new IntUniqueComparator());
		if (dev != null)
			devs.add(dev);
		return getDevOrMembers(devs, targetDevTypes);
	}

	public static Set<Dev> getDevOrMembers(@NonNull Set<Dev> devs, DevType... targetDevTypes) {
		Set<DevType> targetDevTypesSet = new HashSet<>();
		for (DevType t : targetDevTypes) {
			targetDevTypesSet.add(t);
		}
		return getDevOrMembers(devs, targetDevTypesSet);
	}

	public static Set<Dev> getDevOrMembers(@CheckForNull Dev dev, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> devs = new TreeSet<>(new IntUniqueComparator());
		if (dev != null)
			devs.add(dev);
		return getDevOrMembers(devs, targetDevTypes);
	}

	/**
	 * Returns the devs whose type is in targetDevTypes, expanding groups, IO controllers and node
	 * devs into their matching descendants. An empty devs set or an empty target set gives an
	 * empty set, never null.
	 */
	public static Set<Dev> getDevOrMembers(@NonNull Set<Dev> devs, @NonNull Set<DevType> targetDevTypes) {
		if (devs.isEmpty()) {
			if (staticLogger.isDebugEnabled())
				staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): devs is empty, returning empty set", Strings.collectionToString(targetDevTypes)));
			return new TreeSet<>(new IntUniqueComparator());
		}
		if (targetDevTypes.isEmpty()) {
			if (staticLogger.isDebugEnabled())
				staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): targetDevTypes is empty, returning empty set", Strings.collectionToString(targetDevTypes)));
			return new TreeSet<>(new IntUniqueComparator());
		}

		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		for (Dev dev : devs) {
			// A dev whose own type is targeted is taken as is and its members are never walked, so
			// a targeted DEV_GROUP yields the group itself, not its contents.
			if (targetDevTypes.contains(dev.getDevType())) {
				result.add(ObjectModel.deProxy(dev));
				if (staticLogger.isTraceEnabled())
					staticLogger.trace(String.format("getDevOrMembers(targetDevTypes=%s): dev matches targetDevType, returning singleton set", Strings.collectionToString(targetDevTypes)));
			} else if (dev.getDevType() == DevType.DEV_GROUP) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, DevGroup.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is DEV_GROUP returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else if (dev.getDevType() == DevType.IO_CONTROLLER) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, Controller.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is IO_CONTROLLER returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else if (dev.getDevType() == DevType.NODE_DEV) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, NodeDev.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is NODE_DEV returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DEV_GROUP or IO_CONTROLLER, returning empty set. devType=%s", Strings.collectionToString(targetDevTypes), dev.getDevType()));
			}

		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull DevGroup devGroup, DevType... targetDevTypes) {
		Set<DevType> targetDevTypesSet = new HashSet<>();
		for (DevType t : targetDevTypes) {
			targetDevTypesSet.add(t);
		}
		return getMembers(devGroup, targetDevTypesSet);
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull DevGroup devGroup, @NonNull Set<DevType> targetDevTypes) {
		// All result sets use IntUniqueComparator, so a device reached through two paths (for
		// example a shared group member) appears once.
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): devGroup has size %d", Strings.collectionToString(targetDevTypes), devGroup.getMembers().size()));

		// Nested groups and controllers are expanded recursively, but NODE_DEV members are not
		// expanded here and fall into the skip branch. There is no cycle guard, so a group that
		// contains itself recurses without end.
		for (Dev member : devGroup.getMembers()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				// Members are stored deproxied so callers get concrete objects rather than lazy
				// proxies.
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull Controller controller, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): controller has size %d", Strings.collectionToString(targetDevTypes), controller.getPhysicalChildren().size()));

		for (Dev member : controller.getPhysicalChildren()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull NodeDev nodeDev, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): controller has size %d", Strings.collectionToString(targetDevTypes), nodeDev.getPhysicalChildren().size()));

		for (Dev member : nodeDev.getPhysicalChildren()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	/**
	 * Decides whether an assertion can affect a device of the given type: either it sets or resets
	 * a state that type carries, or its aspect is bound to exactly that type.
	 */
	public static boolean devAspectStatePolicyAssertionAppliesToDevType(@NonNull DevAspectStatePolicyAssertion assertion, @NonNull DevType devType) {
		switch (devType) {
		case CAMERA:
			// A camera qualifies only through an explicit aspect bound to the camera type; state
			// fields such as door mode never apply.
			return assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType;
		case IO_CONTROLLER:
		case NODE_DEV:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| assertion.isMaintenanceStateReset() || assertion.getMaintenanceState() != null
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case ACTUATOR:
			return assertion.isActivityStateReset() || assertion.getActivityState() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case CONTROLLED_AREA:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case DOOR:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType)
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| NullSafe.equals(assertion.getDoorLocalStateReset(), Boolean.TRUE) || assertion.getDoorLocalState() != null;
		case SENSOR:
			// The listed sensor state changes count only when the aspect is PRIMARY; an aspect
			// bound to SENSOR qualifies on its own. Since && binds tighter than ||, the PRIMARY
			// test covers the whole bracketed group.
			return (assertion.isMaintenanceStateReset() || assertion.getMaintenanceState() != null
					|| assertion.getMaskingState() != null || assertion.isMaskingStateReset()
					|| assertion.getArmingState() != null || assertion.isArmingStateReset()
					|| assertion.getBypassState() != null || assertion.isBypassStateReset()) && assertion.getDevAspect() == DevAspect.PRIMARY
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		// Device types without a case never match any assertion.
		default:
			return false;
		}
	}

	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @NonNull AccountLinked accountLinked) {
		Account account = accountLinked.getAccount();
		return getSingletonHolCal(session, account);
	}

	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @CheckForNull Account account) {
		if (account == null)
			return getSingletonHolCal(session);
		else
			return getSingletonHolCalForAccount(session, account.getUnid());
	}

	/**
	 * Same as the Account overload but for an event reference; a null reference means "no account"
	 * and selects the calendar whose account is null.
	 */
	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @CheckForNull EvtAccountRef account) {
		if (account == null)
			return getSingletonHolCal(session);
		else
			return getSingletonHolCalForAccount(session, account.getUnid());
	}

	/**
	 * Sorting by unid ascending makes the choice deterministic if more than one calendar has no
	 * account; getSingleResult decides what happens with zero or several results.
	 */
	@CheckForNull
	private static HolCal getSingletonHolCal(@NonNull Session session) {
		Criteria holCalCriteria = session.createCriteria(HolCal.class);
		orderByUnidAsc(holCalCriteria);

		// Only holiday calendars that have no account
		holCalCriteria.add(Restrictions.isNull(ObjPropertyAuto.HolCal.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName));

		List<HolCal> holCalList = holCalCriteria.list();

		HolCal holCal = getSingleResult(holCalList, HolCal.class, staticLogger);
		if (holCal != null)
			if (staticLogger.isTraceEnabled())
				staticLogger.trace(Logging.logPrefix(holCal) + "getHolCal: holCal=" + Logging.toRefString(holCal));

		return holCal;
	}

	@CheckForNull
	public static HolCal getSingletonHolCalNoAccount(@NonNull Session session) {
		return getSingletonHolCal(session);
	}

}
