package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.daemon.Z9DaemonGlobals;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.ExternallyIdentified;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.Site;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.incident.Incident;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {
	
	// STATIC CONSTANTS
	private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
	/**
	 * Read once at class load from the z9.autoLowercaseUuid system property; only the exact text
	 * "true" turns it on, so changing the property later has no effect on a running process.
	 */
	public static final boolean AUTO_LOWERCASE_UUID = 
			NullSafe.equals(System.getProperty("z9.autoLowercaseUuid", "false"), "true"); // default OFF
	
	// CONSTRUCTOR PARAMETERS
	@NonNull private Logger logger;
	@CheckForNull private final Z9DaemonGlobals daemonGlobals;
	
	//
	// NODE-RELATED
	//
	
	@CheckForNull
	public NodeDev getNodeDev(@NonNull Session session, @CheckForNull Account account) {
		
		if (account != null) {
			
			return findNodeDevByAccountUnid(session, account.getUnid());
			
		} else {
			
			// With no account, the node is taken from this daemon's own configuration; if no node
			// id is configured the result is null rather than a lookup. This branch dereferences
			// daemonGlobals, so it requires the facade to have been built with non-null globals.
			return daemonGlobals.daemonConfig.getNodeConfig().getNodeId()==null? null: findNodeDevByNodeId(session, daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
			
		}
	}

	@CheckForNull
	public EvtNodeRef getEvtNodeRef(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef) {
		
		if (evtAccountRef != null) {
			
			Node node = findNodeByAccountUnid(session, evtAccountRef.getUnid());
			if (node == null) return null;
			return new EvtNodeRef(node);
			
		} else {
			
			return daemonGlobals.getEvtNodeRef();
			
		}
	}
	
	@CheckForNull
	public EvtDevRef getEvtNodeDevRef(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef) {
		
		if (evtAccountRef != null) {
			
			NodeDev nodeDev = findNodeDevByAccountUnid(session, evtAccountRef.getUnid());
			if (nodeDev == null) return null;
			return new EvtDevRef(nodeDev);
			
		} else {
			
			return daemonGlobals.getEvtDevRef();
			
		}
	}
	
	@CheckForNull
	public EvtNodeRef getEvtNodeRef(@NonNull Session session, @CheckForNull AccountLinked accountLinked) {
		
		if ((accountLinked != null) && (accountLinked.getAccount() != null)) {
			
			Node node = findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
			if (node == null) return null;
			return new EvtNodeRef(node);
			
		} else {
			
			return daemonGlobals.getEvtNodeRef();
			
		}
	}
	
	@CheckForNull
	public EvtDevRef getEvtNodeDevRef(@NonNull Session session, @CheckForNull AccountLinked accountLinked) {
		
		if ((accountLinked != null) && (accountLinked.getAccount() != null)) {
			
			NodeDev nodeDev = findNodeDevByAccountUnid(session, accountLinked.getAccount().getUnid());
			if (nodeDev == null) return null;
			return new EvtDevRef(nodeDev);
			
		} else {
			
			return daemonGlobals.getEvtDevRef();
			
		}
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByNodeId(@NonNull Session session, long nodeId) {
		
		@SuppressWarnings("unchecked")
		List<NodeDev> list = session.createCriteria(NodeDev.class)
				.add(Restrictions.eq("address", ""+nodeId)).list();
		if (list.isEmpty()) return null;
		// A second NodeDev with the same address is treated as corrupt data and thrown, while zero
		// matches is a normal null result. The address is matched as the decimal text of the node
		// id, e.g. node id 42 matches address "42".
		if (list.size() > 1) throw new RuntimeException(String.format("Duplicate %s for address %s", NodeDev.class, ""+nodeId));
		return list.get(0);
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByEvtNodeRef(@NonNull Session session, EvtNodeRef evtNodeRef) {
		
		if (evtNodeRef == null) return null;
		Long nodeId = evtNodeRef.getNodeId();
		if (nodeId == null) return null;
		return findNodeDevByNodeId(session, nodeId);
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByNode(@NonNull Session session, Node node) {
		
		if (node == null) return null;
		Long nodeId = node.getNodeId();
		if (nodeId == null) return null;
		return findNodeDevByNodeId(session, nodeId);
	}
	
	@CheckForNull
	public static Node findTopLevelNode(@NonNull Session session) {
		
		// A top-level Node is one with no parent; exactly one is expected. Zero or several both
		// log a warning and return null instead of throwing, unlike the tag and uuid lookups.
		@SuppressWarnings("unchecked") List<Node> topLevelNodes = session.createCriteria(Node.class).add(Restrictions.isNull("parent")).list();
		if (topLevelNodes.isEmpty()) { 
			staticLogger.warn("No top-level Node found in database");
			return null;
		}
		if (topLevelNodes.size() > 1) { 
			staticLogger.warn("Multiple top-level Nodes found in database: "+topLevelNodes.size());
			return null;
		}
		return topLevelNodes.get(0);
	}
	
	@CheckForNull
	public static NodeDev findTopLevelNodeDev(@NonNull Session session) {
		
		@SuppressWarnings("unchecked")
		List<NodeDev> topLevelNodeDevs = session.createCriteria(NodeDev.class)
				.add(Restrictions.isNull("physicalParent")).list();
		if (topLevelNodeDevs.isEmpty()) { 
			staticLogger.warn("No top-level NodeDev found in database");
			return null;
		}
		if (topLevelNodeDevs.size() > 1) { 
			staticLogger.warn("Multiple top-level NodeDevs found in database: "+topLevelNodeDevs.size());
			return null;
		}
		return topLevelNodeDevs.get(0);
	}
	
	//
	// DEV-RELATED
	//
	
	@CheckForNull
	public static Dev findDevByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Dev.class, tag);
	}
	
	@CheckForNull
	public static Dev findDevByTag(@NonNull Session session, @NonNull String devTag, DevType... devTypes) {
		Dev dev = findDevByTag(session, devTag);
		if (dev == null) return null;
		boolean devTypeMatch = false;
		// With no DevType arguments this overload never matches and always returns null; the
		// ref-based variant below instead treats an empty list as no type filter.
		for (DevType t: devTypes) {
			if (dev.getDevType() == t) {
				devTypeMatch = true;
				break;
			}
		}
		if (!devTypeMatch) {
			staticLogger.warn("Expected DevType "+Arrays.toString(devTypes)+": "+dev.getDevType()+" for devTag "+devTag);
			return null;
		}
		return dev;
	}

	@CheckForNull
	public Dev findDevByRef(@NonNull Session session, @NonNull DevRef devRef, DevType... devTypes) {
		Dev dev = findByTypedRef(session, Dev.class, devRef);
		if (dev == null) return null;
		// check devType
		if (devTypes.length > 0) {
			boolean devTypeMatch = false;
			for (DevType t: devTypes) {
				if (dev.getDevType() == t) {
					devTypeMatch = true;
					break;
				}
			}
			if (!devTypeMatch) {
				logger.warn("Expected DevType "+Arrays.toString(devTypes)+": "+dev.getDevType()+" for devRef "+devRef);
				return null;
			}
			return dev;
		} else {
			return dev;
		}
	}
	
	@CheckForNull
	public static Dev findDevByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Dev.class, uuid);
	}
	
	@CheckForNull
	public static Dev findDevByUuid(@NonNull Session session, @NonNull String uuid, DevType devType) {
		Dev result = findDevByUuid(session, uuid);
		if (result == null) return null;
		// A device of another type is reported as not found, with no warning logged.
		if (result.getDevType() != devType) return null;
		return result;	
	}

	//
	// INCIDENT-RELATED
	//
	
	@CheckForNull
	public static Incident findIncidentByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Incident.class, tag);
	}
	
	@CheckForNull
	public static Incident findIncidentByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Incident.class, uuid);
	}

	//
	// SITE-RELATED
	//

	@CheckForNull
	public static Site findSiteByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Site.class, uuid);
	}

	@CheckForNull
	public static Site findSiteByExternalId(@NonNull Session session, @NonNull String externalId) {
		return findByExternalId(session, Site.class, externalId);
	}
	
	@CheckForNull
	public static Site findSiteByExternalIdAndPlatform(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		@SuppressWarnings("unchecked")
		List<Site> list = session.createCriteria(Site.class)
			.add(Restrictions.eq(ObjPropertyAuto.Site.externalId.propertyName, externalId))
			.add(Restrictions.eq(ObjPropertyAuto.Site.devPlatform.propertyName, devPlatform))
			.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Site externalId "+externalId+" devPlatform "+devPlatform);
		return list.get(0);
	}
	
	//
	// PRIV-RELATED
	//

	@CheckForNull
	public static DoorAccessPriv findDoorAccessPrivByExternalId(@NonNull Session session, @NonNull String externalId) {
		return findByExternalId(session, DoorAccessPriv.class, externalId);
	}
	
	@CheckForNull
	public static DoorAccessPriv findDoorAccessPrivByExternalIdAndAccount(
			@NonNull Session session, @NonNull String externalId, @CheckForNull Integer accountUnid) {
		return findByExternalIdAndAccount(session, DoorAccessPriv.class, externalId, accountUnid);
	}
	
	//
	// SCHED-RELATED
	//

	@CheckForNull
	public static Sched findSchedByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Sched.class, tag);
	}
	
	//
	// CRED-RELATED
	//
	
	@CheckForNull
	public static Cred findCredByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Cred.class, tag);
	}
	
	@CheckForNull
	public static CredTemplate findCredTemplateByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, CredTemplate.class, tag);
	}
	
	@CheckForNull
	public static CredTemplate findCredTemplateByTagAndAccount(@NonNull Session session, @NonNull String tag, int accountUnid) {
		return findByTagAndAccount(session, CredTemplate.class, tag, accountUnid);
	}
	
	@CheckForNull
	public static Priv findPrivByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Priv.class, tag);
	}
	
	@CheckForNull
	public static Policy findPolicyByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Policy.class, tag);
	}
	
	//
	// GENERAL PURPOSE
	//
	
	@CheckForNull
	public static <T extends Taggable> T findByTag(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String tag) {
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()+" as o where o.tag = ?0")
				.setString(0, tag).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("Tag is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for tag "+tag);
		return list.get(0);
	}
	
	@CheckForNull
	public static <T extends Taggable> T findByTagAndAccount(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String tag, int accountUnid) {
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()
				+" as o where o.tag = ?0 and o.account.unid = ?1")
				.setString(0, tag).setInteger(1, accountUnid).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("Tag is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for tag "+tag+" in account "+accountUnid);
		return list.get(0);
	}
	
	@CheckForNull
	public static <T extends Uuidable> T findByUuid(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String uuid) {
		return findByUuid(session, pojoClass, uuid, true);	
	}
		
	@CheckForNull
	public static <T extends Uuidable> T findByUuid(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String uuid, boolean autoFlush) {
		
		// optionally convert to lowercase
		if (AUTO_LOWERCASE_UUID) {
			uuid = uuid.toLowerCase();
		}
		
		// create query
		String queryStr = "from "+pojoClass.getSimpleName()+" as o"
				+" where o.uuid =?0";
		if (staticLogger.isTraceEnabled()) {
			staticLogger.trace(
					"findByUuid(pojoClass="+pojoClass.getSimpleName()
					+"uuid="+uuid
					+"): queryStr="+queryStr);
		}
		org.hibernate.Query query = session.createQuery(queryStr)
				.setString(0, uuid);
		// Passing false sets manual flush for this query only, so pending unsaved changes in the
		// session are not written before it runs and will not be seen by it. The default overload
		// passes true, keeping Hibernate's automatic flush.
		if (!autoFlush) {
			query.setHibernateFlushMode(FlushMode.MANUAL);
		}

		// run query
		@SuppressWarnings("unchecked")
		List<T> list = query.list();
		if (list.isEmpty()) return null;
		// More than one row for a uuid throws rather than picking one, so callers may rely on a
		// non-null result being the single match.
		if (list.size() > 1) throw new RuntimeException("Uuid is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for uuid "+uuid);
		T result = list.get(0);
		if (staticLogger.isTraceEnabled()) {
			staticLogger.trace(
					"findByUuid(pojoClass="+pojoClass.getSimpleName()
					+"uuid="+uuid
					+"): returning "+new ObjRef(pojoClass, result));
		}
		return result;
	}
	
	@CheckForNull
	public static <T extends ExternallyIdentified> T findByExternalId(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String externalId) {
		
		// A null or blank external id returns null without querying, so blank ids never match rows
		// stored with an empty external id.
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()+" as o where o.externalId =?0")
				.setString(0, externalId).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for "+pojoClass.getSimpleName()+" externalId "+externalId);
		T result = list.get(0);
		return result;
	}
	
	@CheckForNull
	public static <T extends ExternallyIdentified> T findByExternalIdAndAccount(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String externalId, @CheckForNull Integer accountUnid) {
		
		// A null account widens the search to all accounts rather than failing, so an id shared
		// across accounts then throws as not unique.
		if (accountUnid == null) {
			if (staticLogger.isDebugEnabled()) staticLogger.debug("findByExternalIdAndAccount(pojoClass="+pojoClass.getSimpleName()+", externalId="+externalId+"): accountUnid is null, searching all accounts");
			return findByExternalId(session, pojoClass, externalId);
		}
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(pojoClass)
			.add(Restrictions.eq("externalId", externalId))
			.add(Restrictions.eq("account.unid", accountUnid));
	
		@SuppressWarnings("unchecked")
		List<T> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for "+pojoClass.getSimpleName()+" externalId "+externalId);
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalSystemType, @NonNull String externalSystemId, @NonNull String externalId) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId));
		// The external system constraints apply to the joined externalSystem association, so a Dev
		// without an external system never matches.
		criteria.createCriteria("externalSystem")
			.add(Restrictions.eq("externalSystemType", externalSystemType))
			.add(Restrictions.eq("externalSystemId", externalSystemId));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			// Every duplicate is logged before throwing so each conflicting device can be
			// identified, not just the count.
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev externalId "+externalId);
		}
		return list.get(0);
	}

	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform, @CheckForNull DevType devType) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId))
				.add(Restrictions.eq("devPlatform", devPlatform));
		// A null devType leaves the type unrestricted, so the external id plus platform must then
		// be unique across all device types.
		if (devType != null) {
			criteria.add(Restrictions.eq("devType", devType));
		}
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId
				+", devPlatform="+devPlatform);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalIdAndAccount(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform, @CheckForNull DevType devType, @CheckForNull Integer accountUnid) {
		
		if (accountUnid == null) {
			if (staticLogger.isDebugEnabled()) staticLogger.debug("findDevByExternalIdAndAccount(externalId="
				+externalId+", devPlatform="+devPlatform+", "
				+"devType="+devType+"): accountUnid is null, searching all accounts");
			return findDevByExternalId(session, externalId, devPlatform, devType);
		}
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId))
				.add(Restrictions.eq("devPlatform", devPlatform))
				.add(Restrictions.eq("account.unid", accountUnid));
		if (devType != null) {
			criteria.add(Restrictions.eq("devType", devType));
		}
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId
				+", devPlatform="+devPlatform
				+", accountUnid="+accountUnid);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalId) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public Dev findDevByDevModAndAddress(@NonNull Session session, @NonNull DevMod devMod, @NonNull String address) {
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("devMod", devMod))
				.add(Restrictions.eq("address", address));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			throw new RuntimeException("address is not unique: "+list.size()+" results for address "+address+" and devMod "+devMod);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public Dev findByEvtDevRef(@NonNull Session session, @NonNull EvtDevRef evtDevRef) {
		
		// Identifiers are tried in a fixed precedence: unid, then uuid, then external id with
		// platform, then external id alone, then tag. Only the first one present is used; a miss
		// on it returns null without falling back to later ones.
		if (evtDevRef.getUnid()!=null) {
			// Lookup by primary key goes through the session, so it may return an entity already
			// loaded in this session without querying.
			return session.get(Dev.class, evtDevRef.getUnid());
		}
		if (evtDevRef.getUuid()!=null) {
			return findByUuid(session, Dev.class, evtDevRef.getUuid());
		}
		// Platform narrows the search when known; without it the external id must be unique across
		// all platforms.
		if ((evtDevRef.getExternalId()!=null) && (evtDevRef.getDevPlatform()!=null)) {
			return findDevByExternalId(session, evtDevRef.getExternalId(), evtDevRef.getDevPlatform(), evtDevRef.getDevType());
		}
		if (evtDevRef.getExternalId()!=null) {
			return findDevByExternalId(session, evtDevRef.getExternalId());
		}
		if (evtDevRef.getTag()!=null) {
			return findByTag(session, Dev.class, evtDevRef.getTag());
		}
		return null;
	}
	
	@CheckForNull
	public Dev findByDevRef(@NonNull Session session, @NonNull DevRef devRef) {
		
		return findByTypedRef(session, Dev.class, devRef);
	}
}
