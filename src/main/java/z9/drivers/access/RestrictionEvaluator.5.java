package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import z9.obfuscation.Obfuscate;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataRestriction;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtRestriction;
import z9.util.NullSafe;

/**
 * Code for evaluating restrictions.
 * 
 */
@Obfuscate
public final class RestrictionEvaluator {

	/**
	 * Every non-null field in the restriction must equal the matching field in the value. Null
	 * fields impose no check, and a null or empty restriction passes anything.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull LookupCredRestriction restriction, @NonNull EvtCredRef value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if (!NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}
		}
		if (restriction.getCredNum() != null) {
			if (!NullSafe.equals(value.getCredNum(), restriction.getCredNum())) {
				return false;
			}
		}
		if (restriction.getFacilityCode() != null) {
			if (!NullSafe.equals(value.getFacilityCode(), restriction.getFacilityCode())) {
				return false;
			}
		}
		if (restriction.getIssueCode() != null) {
			if (!NullSafe.equals(value.getIssueCode(), restriction.getIssueCode())) {
				return false;
			}
		}
		if (restriction.getUsername() != null) {
			if (!NullSafe.equals(value.getUsername(), restriction.getUsername())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}
		// A non-empty template restriction rejects a cred with no template ref.
		if (restriction.getLookupCredTemplateRestriction() != null && !restriction.getLookupCredTemplateRestriction().isEmpty()) {
			if (value.getCredTemplateRef() == null) {
				return false;
			}
			if (!RestrictionEvaluator.passLookupCredTemplateRestriction(restriction.getLookupCredTemplateRestriction(), value.getCredTemplateRef())) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Only unid, name, tag and uuid are compared; any null restriction field is skipped.
	 */
	public static boolean passLookupCredTemplateRestriction(@CheckForNull LookupCredTemplateRestriction restriction, @NonNull CredTemplate value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passLookupCredTemplateRestriction(@CheckForNull LookupCredTemplateRestriction restriction, @NonNull EvtCredTemplateRef value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Each non-null custom text slot 0–7 must equal the value's slot exactly.
	 */
	public static boolean passCustomDataRestriction(@CheckForNull CustomDataRestriction restriction, @NonNull CustomData value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}

		if (restriction.getCustomText0() != null) {
			if (!NullSafe.equals(value.getCustomText0(), restriction.getCustomText0())) {
				return false;
			}
		}
		if (restriction.getCustomText1() != null) {
			if (!NullSafe.equals(value.getCustomText1(), restriction.getCustomText1())) {
				return false;
			}
		}
		if (restriction.getCustomText2() != null) {
			if (!NullSafe.equals(value.getCustomText2(), restriction.getCustomText2())) {
				return false;
			}
		}
		if (restriction.getCustomText3() != null) {
			if (!NullSafe.equals(value.getCustomText3(), restriction.getCustomText3())) {
				return false;
			}
		}
		if (restriction.getCustomText4() != null) {
			if (!NullSafe.equals(value.getCustomText4(), restriction.getCustomText4())) {
				return false;
			}
		}
		if (restriction.getCustomText5() != null) {
			if (!NullSafe.equals(value.getCustomText5(), restriction.getCustomText5())) {
				return false;
			}
		}
		if (restriction.getCustomText6() != null) {
			if (!NullSafe.equals(value.getCustomText6(), restriction.getCustomText6())) {
				return false;
			}
		}
		if (restriction.getCustomText7() != null) {
			if (!NullSafe.equals(value.getCustomText7(), restriction.getCustomText7())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
		EvtCredRef evtCredRef = evt.getEvtCredRef();
		// An event with neither a holder ref nor a cred ref fails any non-empty restriction, since
		// there is nothing to compare against.
		if (evtCredHolderRef == null && evtCredRef == null) {
			return false;
		}
		return passLookupCredHolderRestriction(restriction, evtCredHolderRef, evtCredRef);
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, Audit audit) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
		// Unlike the event overload, an audit without a holder ref fails even when it has a cred
		// ref.
		if (evtCredHolderRef == null) {
			return false;
		}
		return passLookupCredHolderRestriction(restriction, evtCredHolderRef, audit.getEvtCredRef());
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, @NonNull CredHolder value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getLast() != null) {
			// Last and first switch to SQL LIKE matching only when the Like flag is exactly true;
			// a null flag means exact equality.
			if (NullSafe.equals(restriction.getLastLike(), true)) {
				if (!sqlLike(value.getLast(), restriction.getLast())) {
					return false;
				}
			} else {
				if (!NullSafe.equals(value.getLast(), restriction.getLast())) {
					return false;
				}
			}
		}
		if (restriction.getFirst() != null) {
			if (NullSafe.equals(restriction.getFirstLike(), true)) {
				if (!sqlLike(value.getFirst(), restriction.getFirst())) {
					return false;
				}
			} else {
				if (!NullSafe.equals(value.getFirst(), restriction.getFirst())) {
					return false;
				}
			}
		}
		if (restriction.getMiddle() != null) {
			if (!NullSafe.equals(value.getMiddle(), restriction.getMiddle())) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if (!NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}
		// A non-empty custom-data restriction rejects a holder with no custom data instead of
		// passing it.
		if (restriction.getCustomDataRestriction() != null && !restriction.getCustomDataRestriction().isEmpty()) {
			if (value.getCustomData() == null) {
				return false;
			}
			if (!RestrictionEvaluator.passCustomDataRestriction(restriction.getCustomDataRestriction(), value.getCustomData())) {
				return false;
			}
		}
		// The cred number must match the card PIN of at least one of the holder's creds. Creds
		// without a card PIN are skipped, so a holder with none fails.
		if (restriction.getCredNum() != null) {
			// check creds
			boolean match = false;
			for (Cred cred : value.getCreds()) {
				if (cred.getCardPin() != null) {
					if (NullSafe.equals(cred.getCardPin().getCredNum(), restriction.getCredNum())) {
						match = true;
						break;
					}
				}
			}
			if (!match) {
				return false;
			}
		}
		// The username must match on at least one cred that has a user-with-encrypted-pass.
		if (restriction.getUsername() != null) {
			// check creds
			boolean match = false;
			for (Cred cred : value.getCreds()) {
				if (cred.getUserWithEncryptedPass() != null) {
					if (NullSafe.equals(cred.getUserWithEncryptedPass().getUsername(), restriction.getUsername())) {
						match = true;
						break;
					}
				}
			}
			if (!match) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Unlike the other evaluators, credNum and username are checked before the empty-restriction
	 * shortcut, and only against the event's cred ref, since the holder ref carries no creds. If
	 * the restriction sets either field and the event has no cred ref, it fails even though the
	 * holder may match.
	 */
	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, @CheckForNull EvtCredHolderRef value, @CheckForNull EvtCredRef evtCredRef) {
		if (restriction != null && restriction.getCredNum() != null) {
			if (evtCredRef == null) {
				return false;
			}
			if (!NullSafe.equals(evtCredRef.getCredNum(), restriction.getCredNum())) {
				return false;
			}
		}
		if (restriction != null && restriction.getUsername() != null) {
			if (evtCredRef == null) {
				return false;
			}
			if (!NullSafe.equals(evtCredRef.getUsername(), restriction.getUsername())) {
				return false;
			}
		}

		// Reached only after the cred checks above, so an empty restriction still passes here.
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (value == null || !NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (value == null || !NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		// Name fields pass if either the holder ref or the cred ref matches, so an event with only
		// a cred ref can still satisfy a last-name filter. Unid, name, tag and uuid below accept
		// only the holder ref.
		if (restriction.getLast() != null) {
			if (NullSafe.equals(restriction.getLastLike(), true)) {
				// Under LIKE matching both sides must fail to reject, e.g. pattern "Sm%" passes
				// when the holder ref has last "Smith" even if the cred ref has "Jones".
				if ((value == null || !sqlLike(value.getLast(), restriction.getLast())) && (evtCredRef == null || !sqlLike(evtCredRef.getLast(), restriction.getLast()))) {
					return false;
				}
			} else {
				if ((value == null || !NullSafe.equals(value.getLast(), restriction.getLast())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getLast(), restriction.getLast()))) {
					return false;
				}
			}
		}
		if (restriction.getFirst() != null) {
			if (NullSafe.equals(restriction.getFirstLike(), true)) {
				if ((value == null || !sqlLike(value.getFirst(), restriction.getFirst())) && (evtCredRef == null || !sqlLike(evtCredRef.getFirst(), restriction.getFirst()))) {
					return false;
				}
			} else {
				if ((value == null || !NullSafe.equals(value.getFirst(), restriction.getFirst())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getFirst(), restriction.getFirst()))) {
					return false;
				}
			}
		}
		if (restriction.getMiddle() != null) {
			// Middle and idNum always use exact equality from either ref; there is no LIKE flag
			// for them.
			if ((value == null || !NullSafe.equals(value.getMiddle(), restriction.getMiddle())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getMiddle(), restriction.getMiddle()))) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if ((value == null || !NullSafe.equals(value.getIdNum(), restriction.getIdNum())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getIdNum(), restriction.getIdNum()))) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (value == null || !NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (value == null || !NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passAllSerializableGeneralCredRestrictions(@CheckForNull List<SerializableGeneralCredRestriction> restrictions, EvtCredRef evtCredRef) {
		// A null list passes, and so does an empty one, since the loop never runs. All entries
		// must pass; a null entry counts as passing.
		if (restrictions == null) {
			return true;
		}
		for (SerializableGeneralCredRestriction r : restrictions) {
			if (!passSerializableGeneralCredRestriction(r, evtCredRef)) {
				return false;
			}
		}
		return true;
	}

	public static boolean passSerializableGeneralCredRestriction(@CheckForNull SerializableGeneralCredRestriction restriction, EvtCredRef evtCredRef) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		// The specific check uses only the cred unid, so a ref without a unid is decided by the
		// invert flag.
		if (!passSerializableCredRestriction(restriction.specificCredRestriction, evtCredRef.getUnid())) {
			return false;
		}
		if (!passPrivTypeRestriction(restriction.privTypeRestriction, evtCredRef)) {
			return false;
		}
		if (!passLookupCredRestriction(restriction.lookupCredRestriction, evtCredRef)) {
			return false;
		}
		return true;
	}

	public static boolean passSerializableCredRestriction(@CheckForNull SerializableSpecificCredRestriction restriction, Integer credUnid) {
		if (restriction == null || restriction.isEmpty()) {
			//no restrictions
			return true;
		}
		Set<EvtCredRef> restrictionList = restriction.creds;
		// An empty or null cred set passes regardless of invert, so an inverted empty list
		// excludes nothing.
		if (restrictionList == null || restrictionList.isEmpty()) {
			//empty cards--nothing's excluded
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
		for (EvtCredRef cred : restrictionList) {
			// Set members without a unid are dropped, so they can never match any value.
			if (cred.getUnid() != null) {
				restrictionUnidList.add(cred.getUnid());
			}
		}
		if (credUnid != null) {
			boolean contains = restrictionUnidList.contains(credUnid);
			// XOR with invert: a listed unid passes when invert is false and fails when it is
			// true. An unlisted unid does the opposite.
			return contains != restriction.invert;
		} else {
			// With no unid to test, the result is invert itself: a plain include list rejects it,
			// and an exclude list lets it through.
			return restriction.invert;
		}
	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull CredHolder credHolder) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), credHolder.getUnid())) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), credHolder)) {
			return false;
		}
		// Only the CredHolder overload applies the priv-type restriction; the event and audit
		// overloads skip it.
		if (!passPrivTypeRestriction(restriction.getPrivTypeRestriction(), credHolder)) {
			return false;
		}
		return true;

	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), evt)) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), evt)) {
			return false;
		}
		return true;
	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull Audit audit) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), audit)) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), audit)) {
			return false;
		}
		return true;
	}

	/**
	 * A missing holder ref becomes a null unid, so the invert flag decides the result.
	 */
	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, EvtOrIncidentEvtRef evt) {
		EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
		Integer credHolderUnid = null;
		if (evtCredHolderRef != null) {
			credHolderUnid = evtCredHolderRef.getUnid();
		}
		return passCredHolderRestriction(restriction, credHolderUnid);
	}

	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, Audit audit) {
		EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
		Integer credHolderUnid = null;
		if (evtCredHolderRef != null) {
			credHolderUnid = evtCredHolderRef.getUnid();
		}
		return passCredHolderRestriction(restriction, credHolderUnid);
	}

	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		Set<CredHolder> restrictionList = restriction.getCredHolders();
		// An empty holder set passes whatever invert is set to.
		if (restrictionList == null || restrictionList.isEmpty()) {
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());
		for (CredHolder credHolder : restrictionList) {
			if (credHolder.getUnid() != null) {
				restrictionUnidList.add(credHolder.getUnid());
			}
		}
		if (credHolderUnid != null) {
			boolean contains = restrictionUnidList.contains(credHolderUnid);
			// Same XOR rule as the cred version: contains != invert. A null holder unid yields
			// invert directly.
			return contains != restriction.getInvert();
		} else {
			return restriction.getInvert();
		}
	}

	public static boolean passAllSerializableGeneralCredHolderRestrictions(@CheckForNull List<SerializableGeneralCredHolderRestriction> restrictions, Integer credHolderUnid) {
		if (restrictions == null) {
			return true;
		}
		for (SerializableGeneralCredHolderRestriction r : restrictions) {
			if (!passSerializableGeneralCredHolderRestriction(r, credHolderUnid)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the specific-holder part is evaluated here.
	 */
	public static boolean passSerializableGeneralCredHolderRestriction(@CheckForNull SerializableGeneralCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passSerializableCredHolderRestriction(restriction.specificCredHolderRestriction, credHolderUnid)) {
			return false;
		}
		return true;
	}

	public static boolean passSerializableCredHolderRestriction(@CheckForNull SerializableSpecificCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		Set<EvtCredHolderRef> restrictionList = restriction.credHolders;
		if (restrictionList == null || restrictionList.isEmpty()) {
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
		for (EvtCredHolderRef credHolder : restrictionList) {
			if (credHolder.getUnid() != null) {
				restrictionUnidList.add(credHolder.getUnid());
			}
		}
		if (credHolderUnid != null) {
			boolean contains = restrictionUnidList.contains(credHolderUnid);
			// Same include/exclude rule as the other specific restrictions, here over event holder
			// refs.
			return contains != restriction.invert;
		} else {
			return restriction.invert;
		}
	}

	/**
	 * Every sub-restriction must pass, in this order, and the first failure returns false. A null
	 * or empty restriction admits every event.
	 */
	public static boolean passEvtRestriction(@CheckForNull EvtRestriction restriction, @NonNull EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		// isNone is checked after isEmpty, so a restriction that is both empty and none passes
		// every event.
		if (restriction.isNone()) {
			return false;
		}
		if (!passEvtCodeRestriction(restriction.getEvtCodeRestriction(), evt)) {
			return false;
		}
		if (!passEvtSubCodeRestriction(restriction.getEvtSubCodeRestriction(), evt)) {
			return false;
		}
		// when both EvtCodeAndSubCodeRestriction and EvtCategoryRestriction are set, passing either one is enough
		if ((restriction.getEvtCodeAndSubCodeRestriction() != null && !restriction.getEvtCodeAndSubCodeRestriction().isEmpty())
				&& (restriction.getEvtCategoryRestriction() != null && !restriction.getEvtCategoryRestriction().isEmpty())) {
			if (!passEvtCodeAndSubCodeRestriction(restriction.getEvtCodeAndSubCodeRestriction(), evt)
					&& !passEvtCategoryRestriction(restriction.getEvtCategoryRestriction(), evt)) {
				return false;
			}
		} else {
			if (!passEvtCodeAndSubCodeRestriction(restriction.getEvtCodeAndSubCodeRestriction(), evt)) {
				return false;
			}
			if (!passEvtCategoryRestriction(restriction.getEvtCategoryRestriction(), evt)) {
				return false;
			}
		}
		if (!passEvtSeverityRestriction(restriction.getEvtSeverityRestriction(), evt)) {
			return false;
		}
		// Priority is compared as BigDecimal so the generic value-range check can serve it. This
		// reads evt.getPriority() unconditionally, so the event must supply it.
		if (!passValueRestriction(restriction.getEvtPriorityRestriction(), BigDecimal.valueOf(evt.getPriority()))) {
			return false;
		}
		if (!passEvtGroupRestriction(restriction.getEvtGroupRestriction(), evt.getEvtGroupRef())) {
			return false;
		}
		if (!passGeneralDevRestriction(restriction.getGeneralDevRestriction(), evt)) {
			return false;
		}
		if (!passGeneralCredRestriction(restriction.getGeneralCredRestriction(), evt)) {
			return false;
		}
		if (!passGeneralCredHolderRestriction(restriction.getGeneralCredHolderRestriction(), evt)) {
			return false;
		}
		if (!passEvtModifiersRestriction(restriction.getEvtModifiersRestriction(), evt)) {
			return false;
		}
		// Compared against hardware time, not any other timestamp on the event.
		if (!passDateTimeRestriction(restriction.getHwTimeRestriction(), evt.getHwTime())) {
			return false;
		}
		if (!passLocRestriction(restriction.getLocRestriction(), evt)) {
			return false;
		}
		if (!passAccountRestriction(restriction.getAccountRestriction(), evt)) {
			return false;
		}
		if (!passPartitionRestriction(restriction.getPartitionRestriction(), evt)) {
			return false;
		}
		if (!passSchedRestriction(restriction.getSchedRestriction(), evt)) {
			return false;
		}
		return true;
	}

}
