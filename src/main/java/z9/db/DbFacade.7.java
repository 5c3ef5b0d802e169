package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraSubject;
import z9.om.evt.Evt;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.evt.EvtVideoClipRef;
import z9.om.video.VideoClip;
import z9.om.video.VideoClipRestriction;
import z9.util.NullSafe;
import z9.xml.BaseTypedRef;

/**
 * Hibernate DAO layer
 * 
 * @see z9.om.ObjPropertyAuto ObjPropertyAuto - property info
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade
{
	private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);

// #########################################################################
// ###  Generic Find
// #########################################################################

	/**
	 * Find by typedRef
	 */
	@CheckForNull
	public static <T extends IntUnique> T findByTypedRef(@NonNull Session session, @NonNull Class<T> clazz, @NonNull BaseTypedRef<T> ref)
	{
		// Find in DB
		if (ref.getUnid() != null) {
			// The reference fields are tried in a fixed order: unid, tag, uuid, externalId. The
			// first non-null one decides the lookup and the rest are ignored, even if they point
			// to a different object.
			return session.get(clazz, ref.getUnid());
		}
		if (ref.getTag() != null) {
			return findByTag(session, clazz, ref.getTag());
		}
		if (ref.getUuid() != null) {
			return findByUuid(session, clazz, ref.getUuid());
		}
		if (ref.getExternalId() != null) {
			return findByExternalId(session, clazz, ref.getExternalId());
		}
		// A reference with every field null finds nothing rather than throwing.
		return null;
	}

	/**
	 * Find by untypedRef
	 */
	@CheckForNull
	public static <T extends IntUnique> T findByUntypedRef(@NonNull Session session, @NonNull Class<T> clazz, @NonNull ObjRef<T> ref)
	{
		// Find in DB
		if (ref.id != null) {
			// Same precedence as findByTypedRef: id, tag, uuid, externalId.
			return session.get(clazz, ref.id);
		}
		if (ref.tag != null) {
			return findByTag(session, clazz, ref.tag);
		}
		if (ref.uuid != null) {
			return findByUuid(session, clazz, ref.uuid);
		}
		if (ref.externalId != null) {
			return findByExternalId(session, clazz, ref.externalId);
		}
		return null;
	}

// #########################################################################
// ###  Find
// #########################################################################

	/**
	 * Find camera by (logicalAddress, nodeId) combination
	 *
	 * @param nodeId
	 *            - nodeId to search for, or null to ignore nodeId match.
	 * @return null if no match found, Camera object otherwise
	 */
	@CheckForNull
	public Camera findCameraByLogicalAddress(Session session, int logicalAddress, @CheckForNull Long nodeId)
	{
		// With nodeId null, cameras on every node are searched, so the same logical address on two
		// nodes makes this method throw rather than choose one.
		Criteria criteria = session.createCriteria(Camera.class)
			.add(Restrictions.eq("logicalAddress", logicalAddress));
		if (nodeId != null) {
			// Joins through the "node" association so nodeId is matched on the related node, not
			// on the camera row.
			criteria.createCriteria("node")
				.add(Restrictions.eq("nodeId", nodeId));
		}
		List list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		// Zero matches give null, but more than one is treated as a data error and thrown, so
		// callers never get an arbitrary pick.
		if (list.size() > 1) {
			throw new RuntimeException(String.format("Duplicate %s for logical address %s", Camera.class, logicalAddress));
		}
		return (Camera) list.get(0);
	}

	/**
	 * Find camera subjects by devUnid
	 */
	public static List<CameraSubject> findCameraSubjectsByDev(Session session, int devUnid)
	{
		// Filters on the dev association's unid; the result is the raw criteria list.
		Criteria criteria = session.createCriteria(Camera.class)
			.add(Restrictions.eq("dev.unid", devUnid));
		return criteria.list();
	}

// #########################################################################
// ###  Find: Evt
// #########################################################################

	/**
	 * Find by evt.seqNo
	 */
	@CheckForNull
	public static Evt findEvtBySeqNo(Session session, long seqNo)
	{
		List list = session.createCriteria(Evt.class)
			.add(Restrictions.eq(ObjPropertyAuto.Evt.seqNo.propertyName, seqNo))
			.list();
		if (list.isEmpty()) {
			return null;
		}
		// seqNo is expected to be unique; a duplicate is thrown rather than resolved.
		if (list.size() > 1) {
			throw new RuntimeException(String.format("Duplicate %s for seqNo %s", Evt.class, seqNo));
		}
		return (Evt) list.get(0);
	}

	@CheckForNull
	public VideoClip findVideoClipByCameraAndClipId(
		@NonNull Session session,
		@CheckForNull EvtDevRef evtDevRef,
		@CheckForNull EvtVideoClipRef evtVideoClipRef)
	{
		// Any missing part of the key gives null rather than an unfiltered query, which could
		// match clips from other cameras.
		if (evtDevRef == null) { return null; }
		if (evtVideoClipRef == null) { return null; }
		Integer cameraUnid = evtDevRef.getUnid();
		if (cameraUnid == null) { return null; }
		String clipId = evtVideoClipRef.getClipId();
		if (clipId == null) { return null; }
		Criteria criteria = session
			.createCriteria(VideoClip.class)
			.add(Restrictions.eq("evtDevRef.unid", cameraUnid))
			.add(Restrictions.eq("clipId", clipId));
		List list = criteria.list();
		if (list.size() == 0) { return null; }
		// A camera and clip id pair must identify one clip; duplicates are thrown with the count
		// for diagnosis.
		if (list.size() > 1) {
			throw new RuntimeException("VideoClip is not unique: " + list.size() + " results for cameraUnid=" + cameraUnid + " clipId=" + clipId);
		}
		return (VideoClip) list.get(0);
	}

// #########################################################################
// ###  Find: Encryption Key
// #########################################################################

	@CheckForNull
	public static EncryptionKeyRef findEncryptionKeyRefByTag(@NonNull Session session, @NonNull String tag)
	{
		return findByTag(session, EncryptionKeyRef.class, tag);
	}

// #########################################################################
// ###  Node Type Utility Functions
// #########################################################################
	
	/**
	 * Context node is a secondary node with a parent.
	 * 
	 * @return True if node has a parent node
	 */
	public static boolean isSecondaryNode(Node node)
	{
		// A null node is not secondary.
		return ((node != null) && (node.getParent() != null));
	}

// #########################################################################
// ###  Misc: Unid Lookup and Set Functions
// #########################################################################

	/**
	 * Collect the unids of the objects, skipping null objects.
	 */
	public static Set<Integer> unidSet(Collection<? extends IntUnique> set)
	{
		// A set, so objects sharing a unid collapse to one entry, and a null unid is kept as a
		// null element.
		Set<Integer> result = new HashSet<Integer>();
		for (IntUnique o : set) {
			if (o == null) {
				staticLogger.warn("unidSet: collection contains null object");
				continue;
			}
			result.add(o.getUnid());
		}
		return result;
	}

	/**
	 * List helper function. Is an obj present in a list?
	 * 
	 * <p>
	 * Can also use Collection.contains() if obj.equals() is properly implemented.
	 * 
	 * @return True if obj is present in the list
	 * @see unidSet
	 */
	public static boolean containsByUnid(Collection<? extends IntUnique> collection, @NonNull IntUnique val)
	{
		return containsByUnid(collection, val.getUnid());
	}

	public static boolean containsByUnid(Collection<? extends IntUnique> collection, Integer unid)
	{
		// Unlike the type-safe variants, a null element here throws on getUnid().
		for (IntUnique e : collection) {
			if (NullSafe.equals(e.getUnid(), unid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Type-safe containsByUnid() helper function.
	 */
	public static boolean containsByUnid_TypeSafe(@SuppressWarnings("rawtypes") Collection collection, Object val)
	{
		// A non-IntUnique value, including null, can never match, so false is returned without
		// scanning.
		if (! (val instanceof IntUnique)) { return false; }
		return containsByUnid_TypeSafe(collection, ((IntUnique)val).getUnid());
	}

	/**
	 * Type-safe containsByUnid() helper function.
	 */
	public static boolean containsByUnid_TypeSafe(@SuppressWarnings("rawtypes") Collection collection, Integer unid)
	{
		for (Object o : collection) {
			// Null and foreign elements fail instanceof and are skipped instead of throwing.
			if (! (o instanceof IntUnique)) { continue; }
			IntUnique e = (IntUnique) o;
			if (NullSafe.equals(e.getUnid(), unid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get set element by unid.
	 * 
	 * @return null if not present in set, otherwise val from collection
	 */
	@CheckForNull
	public static <T extends IntUnique> T findByUnid(Collection<T> collection, Integer unid)
	{
		// Returns the first match in iteration order, which for an unordered collection is not
		// fixed when unids repeat.
		for (T e : collection) {
			if (NullSafe.equals(e.getUnid(), unid)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Get set element by name.
	 * 
	 * <p>
	 * Note: Will return first name if multiple found
	 * 
	 * @return null if not present in set, otherwise val from collection
	 */
	@CheckForNull
	public static <T extends Named> T findByName(Collection<T> collection, String name)
	{
		for (T e : collection) {
			if (NullSafe.equals(e.getName(), name)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Check if two lists contain objects with the same unids in the same order.
	 * 
	 * <p>
	 * Ignores collection type (ie. ArrayList vs LinkedList, etc)
	 * 
	 * @return True if both lists hold the same unids in the same order
	 */
	public static <T extends IntUnique> boolean equivalentByUnid(List<T> a, List<T> b)
	{
		// Two null lists count as equivalent; one null list never equals a non-null one, even an
		// empty one.
		if (a == null && b == null) { return true; }
		if (a == null || b == null) { return false; }
		if (a.size() != b.size()) { return false; }
		for (int i = 0; i < a.size(); i++) {
			T aO = a.get(i);
			T bO = b.get(i);
			// Comparison is position by position, so the same unids in another order give false. A
			// null element throws.
			if (! NullSafe.equals(aO.getUnid(), bO.getUnid())) {
				return false;
			}
		}
		return true;
	}

// #########################################################################
// ###  Hibernate Criteria Filter Helpers: Evt
// #########################################################################

	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtRestriction r,
		@NonNull Criteria criteria)
	{
		// A null or empty restriction adds no filter and matches everything; isNone is the
		// opposite, matching nothing.
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// An empty prefix means property names resolve directly on Evt.
		final String propertyPrefix = "";
		restrictionToCriteria_Evt(r.getEvtCodeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtSubCodeRestriction(), criteria, propertyPrefix);
		// Only when both code/subcode and category restrictions are present are they ORed
		// together; otherwise each is added on its own and ANDed like every other filter.
		if (
			(r.getEvtCodeAndSubCodeRestriction() != null) && ! r.getEvtCodeAndSubCodeRestriction().isEmpty() &&
			(r.getEvtCategoryRestriction() != null) && ! r.getEvtCategoryRestriction().isEmpty())
		{
			// The code/subcode and category filters are combined with a logical 'OR' between them,
			// while all other filters are combined with a logical 'AND'.
			if (r.getEvtCodeAndSubCodeRestriction().isNone() && r.getEvtCategoryRestriction().isNone()) {
				// In case both filters individually isNone() case, add a filter which will fail
				return noneRestriction(criteria);
			}
			// A side that isNone contributes nothing to the OR, since (false OR x) is x. For
			// example, category isNone with codes {A, B} leaves just the code filter. The isNone
			// check must come first, because restrictionToCriterion_Evt throws on isNone.
			Criterion c1 = r.getEvtCodeAndSubCodeRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCodeAndSubCodeRestriction(), propertyPrefix);
			Criterion c2 = r.getEvtCategoryRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCategoryRestriction(), propertyPrefix);
			// Both criteria may still be null when their sets are empty; then no filter is added
			// and this pair matches everything.
			if (c1 != null && c2 != null) {
				criteria.add(Restrictions.or(c1, c2));
			} else if (c1 != null) {
				criteria.add(c1);
			} else if (c2 != null) {
				criteria.add(c2);
			}
		} else {
			restrictionToCriteria_Evt(r.getEvtCodeAndSubCodeRestriction(), criteria, propertyPrefix);
			restrictionToCriteria_Evt(r.getEvtCategoryRestriction(), criteria, propertyPrefix);
		}
		restrictionToCriteria_Evt(r.getEvtSeverityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_Priority(r.getEvtPriorityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtGroupRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtModifiersRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredHolderRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getLocRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getAccountRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getPartitionRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getSchedRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	@NonNull
	public static Criteria restrictionToCriteria_Incident(
		@CheckForNull EvtRestriction r,
		@NonNull Criteria criteria)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// Incidents reach their event through evtRef, so every Evt property path is prefixed to
		// filter on the joined event.
		final String propertyPrefix = "evtRef.";
		restrictionToCriteria_Evt(r.getEvtCodeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtSubCodeRestriction(), criteria, propertyPrefix);
		// Same OR pairing of code/subcode with category as in restrictionToCriteria_Evt, applied
		// through the evtRef path.
		if (
			(r.getEvtCodeAndSubCodeRestriction() != null) && ! r.getEvtCodeAndSubCodeRestriction().isEmpty() &&
			(r.getEvtCategoryRestriction() != null) && ! r.getEvtCategoryRestriction().isEmpty())
		{
			if (r.getEvtCodeAndSubCodeRestriction().isNone() && r.getEvtCategoryRestriction().isNone()) {
				// In case both filters individually isNone() case, add a filter which will fail
				return noneRestriction(criteria);
			}
			Criterion c1 = r.getEvtCodeAndSubCodeRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCodeAndSubCodeRestriction(), propertyPrefix);
			Criterion c2 = r.getEvtCategoryRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCategoryRestriction(), propertyPrefix);
			if (c1 != null && c2 != null) {
				criteria.add(Restrictions.or(c1, c2));
			} else if (c1 != null) {
				criteria.add(c1);
			} else if (c2 != null) {
				criteria.add(c2);
			}
		} else {
			restrictionToCriteria_Evt(r.getEvtCodeAndSubCodeRestriction(), criteria, propertyPrefix);
			restrictionToCriteria_Evt(r.getEvtCategoryRestriction(), criteria, propertyPrefix);
		}
		restrictionToCriteria_Evt(r.getEvtSeverityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_Priority(r.getEvtPriorityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtGroupRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtModifiersRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredHolderRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getLocRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getAccountRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getPartitionRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getSchedRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	@NonNull
	public static Criteria restrictionToCriteria_VideoClip(
		@CheckForNull VideoClipRestriction r,
		@NonNull Criteria criteria)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		// Only the device and hardware time parts apply to clips; the properties are resolved
		// directly on VideoClip.
		final String propertyPrefix = "";
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	/**
	 * Note: evtCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// An empty code set is taken as no filter, not as match nothing, because an empty IN list
		// would match no rows.
		if (r.getEvtCodes().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCode.propertyName, r.getEvtCodes());
		// SQL NOT IN is unknown for a NULL column, so without the explicit isNull branch an
		// inverted filter would drop rows whose evtCode is null.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCode.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	/**
	 * Note: evtSubCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtSubCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtSubCodes().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtSubCode.propertyName, r.getEvtSubCodes());
		// Same null handling as for evtCode: null subcodes pass an inverted filter.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtSubCode.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	/**
	 * Note: evtCodeAndSubCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCodeAndSubCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		Set<EvtCodeAndSubCode> evtCodeAndSubCodes = r.getEvtCodeAndSubCodes();
		// An empty set yields no filter, matching the null return of restrictionToCriterion_Evt.
		if (evtCodeAndSubCodes.isEmpty()) {
			return criteria;
		}
		Criterion criterion = restrictionToCriterion_Evt(r, propertyPrefix);
		if (criterion == null) {
			return criteria;
		}
		return criteria.add(criterion);
	}

	/**
	 * Note: Returns null if r is null or empty.
	 */
	@CheckForNull
	public static Criterion restrictionToCriterion_Evt(@CheckForNull EvtCodeAndSubCodeRestriction r, @NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return null;
		}
		// Callers must handle isNone before calling; no Criterion is produced for match nothing,
		// so that it can be dropped from an OR pairing.
		if (r.isNone()) {
			throw new IllegalArgumentException("EvtCodeAndSubCodeRestriction isNone");
		}
		Set<EvtCodeAndSubCode> evtCodeAndSubCodes = r.getEvtCodeAndSubCodes();
		if (evtCodeAndSubCodes.isEmpty()) {
			return null;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCodeAndSubCode.propertyName, evtCodeAndSubCodes);
		// Inverted matches keep rows with a null code/subcode pair, for the same NOT IN reason as
		// above.
		if (r.getInvert()) {
			return Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCodeAndSubCode.propertyName),
				Restrictions.not(inCriterion));
		} else {
			return inCriterion;
		}
	}

	/**
	 * Add a filter to a criteria which matches nothing
	 */
	@NonNull
	public static Criteria noneRestriction(@NonNull Criteria criteria)
	{
		// The raw SQL (1=0) is never true, so the query returns no rows whatever else is added; it
		// does not depend on any column name or prefix.
		return criteria.add(Restrictions.sqlRestriction("(1=0)"));
	}

	/**
	 * Note: Returns criteria unchanged if r is null or empty.
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCategoryRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtCategories().isEmpty()) {
			return criteria;
		}
		Criterion criterion = restrictionToCriterion_Evt(r, propertyPrefix);
		if (criterion == null) {
			return criteria;
		}
		return criteria.add(criterion);
	}

	/**
	 * Note: Returns null if r is null or empty.
	 */
	@CheckForNull
	public static Criterion restrictionToCriterion_Evt(@CheckForNull EvtCategoryRestriction r, @NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return null;
		}
		// As with the code/subcode version, isNone must be handled by the caller.
		if (r.isNone()) {
			throw new IllegalArgumentException("EvtCategoryRestriction isNone");
		}
		if (r.getEvtCategories().isEmpty()) {
			return null;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCategory.propertyName, r.getEvtCategories());
		// Rows with a null category are included in an inverted match.
		if (r.getInvert()) {
			return Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCategory.propertyName),
				Restrictions.not(inCriterion));
		} else {
			return inCriterion;
		}
	}

	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtSeverityRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtSeverities().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.severity.propertyName, r.getEvtSeverities());
		// Rows with a null severity are included in an inverted match.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.severity.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	@NonNull
	public static Criteria restrictionToCriteria_Evt_Priority(
		@CheckForNull ValueRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		// Unlike the set filters, there is no isNone handling here; only the comparison op decides
		// the filter.
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		switch (r.getOp()) {
			case EQ:
				// The value is narrowed to int to match the priority property; any fractional part
				// is dropped, so a value of 2.7 with GE compares against 2.
				return criteria.add(
					Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case NE:
				return criteria.add(
					Restrictions.ne(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case GE:
				return criteria.add(
					Restrictions.ge(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case GT:
				return criteria.add(
					Restrictions.gt(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case LE:
				return criteria.add(
					Restrictions.le(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case LT:
				return criteria.add(
					Restrictions.lt(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			// An unknown op adds no filter, so the query returns more rows rather than failing.
			default:
				// Unsupported op is only logged; the criteria is returned unchanged
				staticLogger.warn("restrictionToCriteria_Evt_Priority: Unknown/unsupported op: " + r.getOp());
				return criteria;
		}
	}


}
