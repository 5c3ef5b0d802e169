package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.api.PaginationReq;
import z9.om.dev.Dev;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.HeadlessValidationMgr;
import z9.xml.ControlledAreaRef;
import z9.xml.DevRef;
import z9.xml.DoorRef;

/**
 * Static / utility methods for convenience and code reuse
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

	private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
	
	/**
	 * Returns the IO Controller associated with this DEV.
	 * 
	 * This is for general traversal. There is an obvious assumption here.
	 * There is only one sub-controller from a given IO CTRL. 
	 * 
	 * Normal operations the sub-ctrl associated with a IO Ctrl will only come
	 * into play via an OSDP reader associated with a Door, which is the link target.
	 * 
	 * ASSUMPTION (a test): Returns DEV whose DevType is {@link DevType#IO_CONTROLLER} 
	 * and whose {@link DevSubType} is NULL.
	 * 
	 * Note, if there is a Sub-controller associated with the passed in Dev, 
	 * its parent is returned when that parent is an IO CTRL.
	 * 
	 * If object graph is incorrect and there is a more than one Ancestor 
	 * and the first ancestor 'up' the chain is a IO CTRL (as above), the immediate parent is returned
	 * 
	 * A Door without a physical parent is resolved through its logical children.
	 */
	public static @CheckForNull Dev getControllerAncestor_NonSub(@CheckForNull Dev dev) {
		Dev ancestorDev = null;
		while (dev != null) {
			ancestorDev = dev.getPhysicalParent();
			if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.IO_CONTROLLER)) {
				// A sub-controller is replaced by its parent only when that parent is itself an IO
				// controller; otherwise the sub-controller itself is returned.
				if (ancestorDev.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
					Dev rootController = ancestorDev.getPhysicalParent();
					if ((rootController != null) && (rootController.getDevType() == DevType.IO_CONTROLLER)) {
						ancestorDev = rootController;
					}
				}
				return ancestorDev;
			} else if ((ancestorDev == null) && (dev.getDevType() == DevType.DOOR)) {
				for (Dev logicalChild : dev.getLogicalChildren()) {
					// The first logical child that resolves to a controller wins, in iteration
					// order of the logical children.
					Dev candidateAncestorDev = getControllerAncestor_NonSub(logicalChild);
					if (candidateAncestorDev != null) {
						return candidateAncestorDev;
					}
				}
			}
			// When no parent exists ancestorDev is null here, so the loop ends after a parentless
			// Door's children are tried.
			dev = ancestorDev;
		}
		return null;
	}
	
	/**
	 * similar to {@link #getControllerAncestor_NonSub(Dev)} but with node_dev, 
	 * note Dev.getPhysicalParent can return a node_dev instead of a controller
	 */
	public static @CheckForNull Dev getNodeDevOrControllerAncestor_NonSub(@CheckForNull Dev dev) {
		Dev ancestorDev = null;
		while (dev != null) {
			ancestorDev = dev.getPhysicalParent();
			// A NODE_DEV parent is returned as soon as it is met, before any IO controller higher
			// up.
			if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.NODE_DEV)) {
				return ancestorDev;
			} else if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.IO_CONTROLLER)) {
				if (ancestorDev.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
					Dev rootController = ancestorDev.getPhysicalParent();
					if ((rootController != null) && (rootController.getDevType() == DevType.IO_CONTROLLER)) {
						ancestorDev = rootController;
					}
				}
				// Unlike getControllerAncestor_NonSub, a sub-controller whose own parent is not an
				// IO controller is not returned; the walk continues upward from the sub-controller
				// instead.
				if (ancestorDev.getDevSubType() != DevSubType.IO_CONTROLLER_SUB) {
					return ancestorDev;
				}
			} else if ((ancestorDev == null) && (dev.getDevType() == DevType.DOOR)) {
				for (Dev logicalChild : dev.getLogicalChildren()) {
					Dev candidateAncestorDev = getNodeDevOrControllerAncestor_NonSub(logicalChild);
					if (candidateAncestorDev != null) {
						return candidateAncestorDev;
					}
				}
			}
			dev = ancestorDev;
		}
		return null;
	}


	/**
	 * Same as {@link #getControllerAncestor_NonSub(Dev)}, but returns provided DEV if it
	 * is of type {@link DevType#IO_CONTROLLER} and has no sub-type
	 */
	public static @CheckForNull Dev getControllerOrControllerAncestor_NonSub(@CheckForNull Dev dev) {
		if (dev == null) {
			return null;
		}
		if (dev.getDevType() == DevType.IO_CONTROLLER) {
			// A controller that has any sub-type is not returned itself; its ancestors are
			// searched instead.
			if (dev.getDevSubType() == null) {
				return dev;
			}
		}
		return getControllerAncestor_NonSub(dev);
	}
	
	/**
	 * Set/Update {@link Dev#devAddrSpace} based on DEV {@link DevType} and {@link DevMod},
	 * and the parent {@link DevMod} (if any).
	 * 
	 * The DevAddrSpace is only updated if exactly one mapping is found.
	 * 
	 * @param dev - target DEV
	 * @return true if updated
	 */
	public static boolean setDevAddrSpaceAuto(@NonNull Dev dev) {
		List<DevAddrSpace> devAddrSpaces =
			DevAddrSpace.forValues(dev.getDevType(), dev.getDevMod(), dev.getPhysicalParent() == null ? null : dev.getPhysicalParent().getDevMod(), getDevPlatform(dev));

		// Zero or several matches leave devAddrSpace unchanged; only several matches are logged as
		// a warning.
		if (devAddrSpaces.size() == 1) {
			DevAddrSpace newDevAddrSpace = devAddrSpaces.get(0);
			// Returns true only when the value actually changes, so an already correct DEV reports
			// false.
			if (dev.getDevAddrSpace() != newDevAddrSpace) {
				dev.setDevAddrSpace(newDevAddrSpace);
				return true;
			}
		}
		else if (devAddrSpaces.size() == 0) {
			if (staticLogger.isDebugEnabled()) {
				staticLogger.debug("No DevAddrSpace for Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod());
			}
		} else if (devAddrSpaces.size() > 1) {
			staticLogger.warn("Multiple DevAddrSpace for Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod());
			for (DevAddrSpace devAddrSpace : devAddrSpaces) {
				staticLogger.warn(" devAddrSpace=" + devAddrSpace);
			}
		}

		return false;
	}

	public static boolean setDevAddrSpaceAuto_Recursive(@NonNull Dev dev) {
		boolean result = false;

		// The DEV is updated before its children, so none of them sees its parent's new address
		// space through this call.
		if (setDevAddrSpaceAuto(dev)) {
			result = true;
		}

        // Every child is visited even after a change is found; result only records whether
        // anything changed in the subtree.
        for (Dev child : dev.getPhysicalChildren()) {
        	if (setDevAddrSpaceAuto_Recursive(child)) {
        		result = true;
        	}
        }
        
		return result;
	}

	public static boolean setDevPlatformAuto(@NonNull Dev dev) {
		// CORE node_dev
		if (dev.getDevType() == DevType.NODE_DEV) {
			if (dev.getDevPlatform() != DevPlatform.CORE) {
				dev.setDevPlatform(DevPlatform.CORE);
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: NODE_DEV: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
		}

        DevMod devMod = dev.getDevMod();
        
        // DEV has devmod with platform
        if((devMod != null) && (devMod.getPlatform() != null)) {
			if (dev.getDevPlatform() != devMod.getPlatform()) {
				dev.setDevPlatform(devMod.getPlatform());
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: from DevMod: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
        }

        // DEV has no physical parent, try to get platform from a logical child
        if(dev.getPhysicalParent() == null) {
        	for(Dev childDev : dev.getLogicalChildren()) {
        		DevPlatform childDevPlatform = getDevPlatform(childDev);
        		if(childDevPlatform != null) {
        			if(dev.getDevPlatform() != childDevPlatform) {
        				if(staticLogger.isDebugEnabled()) 
        					staticLogger.debug("setDevPlatformAuto: from logicalChild: setting DevPlatform to " + childDevPlatform + " for " + new DevRef(dev));
        				dev.setDevPlatform(childDevPlatform);
        				return true;
        			}
        			// The first logical child with a platform decides; later children are not
        			// consulted even if they differ.
        			return false;
        		}
        	}
        }

		// first physical ancestor with a platform
		for (Dev parentDev = dev.getPhysicalParent(); parentDev != null; parentDev = parentDev.getPhysicalParent()) {
			if(parentDev.getDevPlatform() != null) {
				if (dev.getDevPlatform() != parentDev.getDevPlatform()) {
                    if(staticLogger.isDebugEnabled()) 
                    	staticLogger.debug("setDevPlatformAuto: from physicalParent: setting DevPlatform to " + parentDev.getDevPlatform() + " for " + new DevRef(dev));
					dev.setDevPlatform(parentDev.getDevPlatform());
					return true;
				}
				return false;
			}
		}

        if(isExternal(dev)) {
			// An external DEV only gets EXTERNAL when it has no platform yet; an existing platform
			// is left as is.
			if (dev.getDevPlatform() == null) {
				dev.setDevPlatform(DevPlatform.EXTERNAL);
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: isExternal: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
        }

        staticLogger.warn("Unable to determine DevPlatform for Dev: " + new DevRef(dev) 
        		+ ", devMod: " + dev.getDevMod()
        		+ ", physicalParent: " + (dev.getPhysicalParent() == null ? null : dev.getPhysicalParent().getName()));
        // No rule above applied, so the platform falls back to Z9_SECURITY and the method reports
        // a change even when that value was already set; the recursive caller will therefore
        // always report true for such a DEV.
        dev.setDevPlatform(DevPlatform.Z9_SECURITY);
        return true;
	}

	public static boolean setDevPlatformAuto_Recursive(@NonNull Dev dev) {
		boolean result = false;

		// The parent is updated before its children, so a child resolving from its physical
		// ancestors sees the parent's new platform.
		if (setDevPlatformAuto(dev)) {
			result = true;
		}

        for (Dev child : dev.getPhysicalChildren()) {
        	if (setDevPlatformAuto_Recursive(child)) {
        		result = true;
        	}
        }
        
		return result;
	}

	public static boolean setNameAuto(@NonNull Dev dev) {
		boolean result = false;

		// getAutoSetName may be null; only an explicit true enables auto naming.
		if (NullSafe.equals(dev.getAutoSetName(), true)) {
			if (dev.setNameAuto()) {
				result = true;
			}
			if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + dev.getName());
		}

		// Only direct physical and logical children are renamed, not deeper descendants.
		if (dev.getPhysicalChildren() != null) {
			for (Dev child : dev.getPhysicalChildren()) {
				if (NullSafe.equals(child.getAutoSetName(), true)) {
					if (child.setNameAuto()) {
						result = true;
					}
					if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + child.getName());
				}
			}
		}

		if (dev.getLogicalChildren() != null) {
			for (Dev child : dev.getLogicalChildren()) {
				if (NullSafe.equals(child.getAutoSetName(), true)) {
					if (child.setNameAuto()) {
						result = true;
					}
					if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + child.getName());
				}
			}
		}
		
		return result;
	}
	
	/******************************************************************************************************************
	 * Auto-set Door Controlled Areas
	 ******************************************************************************************************************/
	
	// enabled unless the system property is set to something other than "true"
	static final boolean AUTO_UPDATE_EXIT_DOOR_CONTROLLED_AREAS_TO_BE_INVERSE_OF_ENTRY
		= NullSafe.equals(System.getProperty("z9.autoUpdateExitDoorControlledAreasToBeInverseOfEntry", "true"), "true");
	
	static boolean match(@CheckForNull ControlledArea area1, @CheckForNull ControlledArea area2) {
		// Two nulls match; a null against a non-null does not.
		if (area1 == null && area2 == null) {
			return true;
		}
		if (area1 == null || area2 == null) {
			return false;
		}
		return NullSafe.equals(area1.getUnid(), area2.getUnid());
	}
	
	/**
	 * Sets entry and exit area for all a Door's exit doors to be the inverse of the Door.
	 * Does nothing when disabled or headless.
	 * @param dev
	 * @return true if the auto-property is updated
	 */
	public static boolean setControlledAreasAuto(@NonNull Dev dev) {
		// The flag is read once, at class load, from a system property; it is on unless the
		// property is set to something other than "true".
		if (!AUTO_UPDATE_EXIT_DOOR_CONTROLLED_AREAS_TO_BE_INVERSE_OF_ENTRY) {
			return false;
		}
		if (HeadlessValidationMgr.isHeadless()) {
			return false;
		}
		
		if (dev.getDevType() != DevType.DOOR) {
			return false;
		}
		
		Door door = ObjectModel.proxySafeCast(dev, Door.class);
	
		boolean result = false;
		
		for (Dev child : dev.getLogicalChildren()) {
			// Only logical children that are Doors used as DOOR_EXIT are changed: their entry area
			// becomes this Door's exit area and their exit area becomes this Door's entry area.
			if ((child.getDevType() == DevType.DOOR) && (child.getDevUse() == DevUse.DOOR_EXIT)) {
				Door exitDoor = ObjectModel.proxySafeCast(child, Door.class);
				// Areas are compared by unid, so two different instances of the same area count as
				// equal and are not rewritten; two nulls also count as equal.
				if (!match(exitDoor.getEntryArea(), door.getExitArea())) {
					staticLogger.info("setControlledAreasAuto: updating " + new DoorRef(exitDoor)
						+ " to have entryArea=" + (door.getExitArea() == null ? "null" : new ControlledAreaRef(door.getExitArea()))
					);
					exitDoor.setEntryArea(door.getExitArea());
					result = true;
				}
				if (!match(exitDoor.getExitArea(), door.getEntryArea())) {
					staticLogger.info("setControlledAreasAuto: updating " + new DoorRef(exitDoor)
						+ " to have exitArea=" + (door.getEntryArea() == null ? "null" : new ControlledAreaRef(door.getEntryArea()))
					);
					exitDoor.setExitArea(door.getEntryArea());
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * Get the {@link DevPlatform} of the passed in DEV, may be null.
	 * 
	 * @param dev - the Dev in which this DevPlatform is to be solved. 
	 */
	public static @CheckForNull DevPlatform getDevPlatform(@NonNull Dev dev) {
		return dev.getDevPlatform();
	}

	public static boolean isExternal(@NonNull Dev dev) {
		// A DEV is external if its type is an external one, if it has an external id, or if its
		// DevMod's platform is EXTERNAL.
		if ((dev.getDevType() == DevType.EXTERNAL_SYSTEM_DEV) || 
			(dev.getDevType() == DevType.EXTERNAL_OTHER_DEV) || 
			(dev.getExternalId() != null) ||
				((dev.getDevMod() != null) && (dev.getDevMod().getPlatform() == DevPlatform.EXTERNAL))) 	
			return true;
		return false;
	}

	 
	/**
	 * Walks up the physical tree (reloading each parent in the session) looking for a DEV of the given type,
	 * and optionally sub-type. A DEV without physical parent is resolved through its logical children.
	 * 
	 * @param sessionHolder
	 * @param dev
	 * @param devType
	 * @param subtype
	 * @param checkSubType
	 */
	private static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType, DevSubType subtype, boolean checkSubType) {
		Dev ancestorDev = null;
		while (dev != null) {
			// The starting DEV itself is tested first, so a matching DEV returns itself rather
			// than an ancestor.
			if(checkSubType) {
				if((dev.getDevType() == devType) && (dev.getDevSubType() == subtype)) {
					return dev;
				}
			}
			else if(dev.getDevType() == devType) {
				return dev;
			}
			
			// walk one generation up physical tree
			ancestorDev = dev.getPhysicalParent();

			if(ancestorDev == null) {
				// We have no more physical parents, try the logical children
				for(Dev logicalChild : dev.getLogicalChildren()) {
					// Each logical child is reloaded by unid in the holder's session so its parent
					// links are read from that session; a child missing from the session is logged
					// and skipped.
					Dev child = (Dev)sessionHolder.getOrOpenSession().get(Dev.class, logicalChild.getUnid());
					if(child == null) {
						staticLogger.warn(Logging.logPrefix(dev) 
								+ "getAncestorWithType: logicalChild not found in session: " + new DevRef(logicalChild));
						continue;
					}
					// The recursive call uses the three-argument overload, so the sub-type test is
					// dropped for the logical-child branch even when checkSubType is true.
					ancestorDev = getAncestorWithType(sessionHolder, child, devType);
					if(ancestorDev != null) return ancestorDev;
				}
				
				// nothing at all
				break;
			}

			// reload the parent in the current session
			ancestorDev = (Dev)sessionHolder.getOrOpenSession().get(Dev.class, ancestorDev.getUnid());
			if(ancestorDev == null) {
				staticLogger.warn(Logging.logPrefix(dev) 
						+ "getAncestorWithType: physicalParent not found in session: " + new DevRef(dev.getPhysicalParent()));
				return null;
			}
			dev = ancestorDev;
		}
		return null;
	}
	
	/**
	 * @param sessionHolder
	 * @param dev
	 * @param devType
	 * @param subType
	 */
	public static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType, DevSubType subType) {
		return getAncestorWithType(sessionHolder, dev, devType, subType, true);
	}
	
	public static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType) {
		return getAncestorWithType(sessionHolder, dev, devType, null, false);		
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devPlatformSublist(Session session, Class<T> clazz, List<Dev> fullList, DevPlatform platform) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			// Platform is compared by identity, so a null platform selects the DEVs whose platform
			// is null.
			if (getDevPlatform(d) == platform) {
				// session.load may return an uninitialised proxy rather than hitting the database
				// at once; the cast to T is unchecked.
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> Set<T> devTypeSubset(Session session, Class<T> clazz, Set<Dev> fullList, DevType type) {
		Set<T> subset = new HashSet<>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevMod devmod) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevMod() == devmod) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevSubType sub) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevSubType() == sub) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevUse devUse) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevUse() == devUse) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	public static Criteria devPlatformCriteria(@NonNull final Criteria criteria, DevPlatform devPlatform) {
		// The platform filter works through the DevMods mapped to the platform, so a DEV whose
		// DevMod is null never matches.
		return criteria.add(Restrictions.in("devMod",DevMod.forDevPlatform(devPlatform)));
	}
	
	public static Criteria devPlatformCriteria(@NonNull final Criteria criteria, Set<DevPlatform> devPlatforms) {
		return criteria.add(Restrictions.in("devMod",DevMod.forDevPlatforms(devPlatforms)));
	}

	public static Criteria devModCriteria(@NonNull final Criteria criteria, @NonNull DevMod devMod) {
		return criteria.add(Restrictions.eq("devMod", devMod));
	}
	
	public static Criteria devSubTypeIsNullCriteria(@NonNull final Criteria criteria) {
		return criteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName));
	}
	
	/** 
	 * restricts to the given node id, if any 
	 * @param criteria
	 * @param nodeId
	 */
	public static @NonNull Criteria softNodeLinkedCriteria(@NonNull Criteria criteria, @CheckForNull Long nodeId) {
    	// A null nodeId applies no restriction, so all nodes match.
    	if (nodeId != null) {
    		criteria = criteria.add(Restrictions.eq("nodeId", nodeId));
    	} 
    	return criteria;
	}
	
	public static @NonNull Criteria evtCredRefCriteria(@NonNull final Criteria criteria, int credUnid) {
		return criteria.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredRef.propertyName + ".unid", credUnid));
	}
	
	
	public static @NonNull Criteria evtCredHolderRefCriteria(@NonNull final Criteria criteria, int credHolderUnid) {
		return criteria.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid", credHolderUnid));
	}
	
    public static @NonNull Criteria orderByUnidAsc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.asc("unid"));
    }
    
    public static @NonNull Criteria orderByUnidDesc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.desc("unid"));
    }
    
    public static @NonNull Criteria orderByUuidAsc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.asc("uuid"));
    }

    /**
     * Instead of an advertised index, we take the last seen Unid of the paginated set, 
     * then filter on remaining with an unid above it (as we sort asc).
     * Wants an index on the unid.
     */
    public static @NonNull Criteria applyPaginationReq(@NonNull Criteria criteria, @CheckForNull PaginationReq paginationReq) {
        if (paginationReq == null) {
            return criteria;
        }
        // Keyset paging: a page is at most pageSize rows with unid strictly above the last one
        // seen, e.g. aboveUnid 200 and pageSize 50 gives the next 50 rows from unid 201 up. The
        // rows only come in unid order when the caller also adds orderByUnidAsc.
        criteria.setMaxResults(paginationReq.getPageSize());
        // A null aboveUnid means the first page.
        if (paginationReq.getAboveUnid() != null) {
        	criteria.add(Restrictions.gt("unid", paginationReq.getAboveUnid()));
        }
        return criteria;
    }
    
    
    /**
     * Restricts hwTime to the inclusive range [lwtFromDate, lwTillDate]; a null bound is not applied.
     * 
     * @param criteria
     * @param lwtFromDate
     * @param lwTillDate
     */
    public static @NonNull Criteria hwTimeCriteria(@NonNull Criteria criteria, @CheckForNull Date lwtFromDate, @CheckForNull Date lwTillDate) {
    	// Both bounds are inclusive; with only one date given, the range is open on the other
    	// side.
    	if (lwtFromDate != null) {
    		criteria = criteria.add(Restrictions.ge(ObjPropertyAuto.Evt.hwTime.propertyName, lwtFromDate));
    	}
    	if (lwTillDate != null) {
    		criteria = criteria.add(Restrictions.le(ObjPropertyAuto.Evt.hwTime.propertyName, lwTillDate));
    	}
		return criteria;
    }
    
    
    public static @NonNull Criteria controlledAreaCriteria(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	// A null unid adds no restriction here or in the entry and exit variants.
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.controlledArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    
    public static @NonNull Criteria controlledAreaCriteria_Entry(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Door.entryArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    
    public static @NonNull Criteria controlledAreaCriteria_Exit(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Door.exitArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    
}
