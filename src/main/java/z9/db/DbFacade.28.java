package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.List;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.ObjPropertyAuto;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtRestriction;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

	/**
	 * True when both sides have no account, or both have one with equal unids; false when exactly
	 * one side is null.
	 */
	public static boolean accountsMatch(@NonNull final AccountLinked accountLinked,
			@CheckForNull final Account account) {
		final Account accountLinkedAccount = accountLinked.getAccount();
		if (accountLinkedAccount == null && account == null) {
			return true;
		}
		else if (accountLinkedAccount != null && account != null) {
			return NullSafe.equals(accountLinkedAccount.getUnid(), account.getUnid());
		}
		else {
			return false;
		}
	}
	
	/**
	 * Same rule as the Account overload, comparing against the unid carried by an event's account
	 * reference.
	 */
	public static boolean accountsMatch(@NonNull final AccountLinked accountLinked,
			@CheckForNull final EvtAccountRef account) {
		final Account accountLinkedAccount = accountLinked.getAccount();
		if (accountLinkedAccount == null && account == null) {
			return true;
		}
		else if (accountLinkedAccount != null && account != null) {
			return NullSafe.equals(accountLinkedAccount.getUnid(), account.getUnid());
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the newest DOOR_ONLINE or DOOR_OFFLINE event for the device, or null when it has
	 * none.
	 */
	public static Evt getMostRecentDoorOnlineOfflineEvt(@NonNull final Session session,
			final int devUnid) {
		final CriteriaBuilder criteriaBuilder_Evt = createCriteriaBuilder(session, Evt.class);
		// Descending order plus setMaxResults(1) below makes the single returned row the latest by
		// hwTime.
		criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
		criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", devUnid));
		restrictionToCriteria_Evt(DOOR_ONLINE_OFFLINE_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
		criteriaBuilder_Evt.getCriteria().setMaxResults(1);
		final List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
		if (listResult_Evt.isEmpty()) {
			return null;
		}
		final Evt evt = listResult_Evt.get(0);
		return evt;
	}
	@CheckForNull
	public static Evt findMostRecentEvtByController(@NonNull final Session session, final int controllerUnid,
			@CheckForNull final String externalIdPrefix) {
		final Criteria c = session.createCriteria(Evt.class);
		// Matches on the controller reference, not evtDevRef, so events raised by any device of
		// this controller are candidates.
		c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControllerRef.propertyName + "."
				+ ObjPropertyAuto.EvtDevRef.unid.propertyName, controllerUnid));
		// Events without an externalId never count, even when no prefix is given.
		c.add(Restrictions.isNotNull(ObjPropertyAuto.Evt.externalId.propertyName));
		if (externalIdPrefix != null) {
			// Prefix match: "AB" becomes the pattern "AB%".
			c.add(Restrictions.like(ObjPropertyAuto.Evt.externalId.propertyName, externalIdPrefix + "%"));
		}
		c.addOrder(Order.desc(ObjPropertyAuto.Evt.hwTime.propertyName));
		c.setMaxResults(1);
		final List list = c.list();
		if (list.isEmpty()) {
			return null;
		}
		return (Evt) list.get(0);
	}

	@CheckForNull
	public static Evt getMostRecentControllerOnlineEvt(@NonNull final Session session, final int controllerUnid) {
		final Criteria c = session.createCriteria(Evt.class);
		c.add(Restrictions.eq("evtDevRef.unid", controllerUnid));
		c.add(Restrictions.eq("evtCode", EvtCode.CONTROLLER_ONLINE));
		c.addOrder(Order.desc("hwTime"));
		c.setMaxResults(1);
		final List list = c.list();
		if (list.isEmpty()) {
			return null;
		}
		return (Evt) list.get(0);
	}
	/**
	 * Builds a new restriction on every call, so callers can never share or alter one instance.
	 */
	private static EvtRestriction DOOR_ONLINE_OFFLINE_EVT_RESTRICTION() {
		final EvtRestriction result = new EvtRestriction();
		result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_OFFLINE);
		result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_ONLINE);
		return result;
	}

	/**
	 * Returns the newest event for the device whose code is any of evtCodes, or null when none
	 * match. The codes are copied into a fresh EvtRestriction, so an empty array adds no codes to
	 * it.
	 */
	public static Evt getMostRecentDevEvt(@NonNull final Session session, final int devUnid,
			@NonNull final EvtCode... evtCodes) {
		final CriteriaBuilder criteriaBuilder_Evt = createCriteriaBuilder(session, Evt.class);
		criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
		criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", devUnid));
		final EvtRestriction r = new EvtRestriction();
		for (final EvtCode evtCode : evtCodes) {
			r.getEvtCodeRestriction().getEvtCodes().add(evtCode);
		}
		restrictionToCriteria_Evt(r, criteriaBuilder_Evt.getCriteria());
		criteriaBuilder_Evt.getCriteria().setMaxResults(1);
		final List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
		if (listResult_Evt.isEmpty()) {
			return null;
		}
		return listResult_Evt.get(0);
	}

}
