/*
 * Indexes newly created objects by their ID property so that references to them can be resolved
 * from memory. addCreatedObjects reads each object's ID through the object model and files the
 * object in a map for its class. resolve applies the same class normalisation to the reference and
 * then looks up its ID. The maps are shared mutable state, so objects must be added before resolve
 * is called for them.
 */
package z9.meta.intermediate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * CreatedObj_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CreatedObj_ObjRefResolver implements ObjRefResolver {

	private static final Logger logger = LogManager
			.getLogger(CreatedObj_ObjRefResolver.class);
	/**
	 * Keyed by whatever om.getTopLevelClass returns, not by the concrete class, so an object and a
	 * reference whose classes map to the same top-level class share one map.
	 */
	private final Map<Class, Map<Serializable, Object>> lookupMaps = new HashMap<Class, Map<Serializable, Object>>();

	/**
	 * Empty constructor
	 */
	public CreatedObj_ObjRefResolver() {
		super();
	}

	/**
	 * @param om
	 * @param createdObjects
	 *            List of items created
	 */
	public CreatedObj_ObjRefResolver(ObjectModel om, List<Object> createdObjects) {
		super();
		addCreatedObjects(om, createdObjects);
	}

	/**
	 * Insert all instances which can be included in a lookup map into the
	 * lookup map making the ID being resolved available
	 * 
	 * @param om
	 * @param createdObjects
	 */
	public void addCreatedObjects(ObjectModel om, List<Object> createdObjects) {
		for (Object o : createdObjects) {
			ClassMeta cm = om.getForObj(o);
			PropertyMeta idProperty = cm.getIdProperty();
			// Objects whose class has no ID property cannot be found by ID, so they are skipped
			// without logging.
			if (idProperty == null) {
				continue;
			}
			Serializable idValue = (Serializable) idProperty.get(o);
			// An object with a null ID is logged and left out instead of being stored under a null
			// key.
			if (idValue == null) {
				logger.info(String
						.format("Id is null for %s of %s, omitting from lookup map",
								idProperty, cm));
				continue;
			}
			Map<Serializable, Object> lookupMap = this.lookupMaps.get(om
					.getTopLevelClass(cm.getPojoClass()));
			if (lookupMap == null) {
				if (logger.isTraceEnabled()) {
					logger.trace("addCreatedObjects: created lookup map for class: "
							+ cm.getPojoClass().getSimpleName());
				}
				lookupMap = new HashMap<Serializable, Object>();
				this.lookupMaps.put(om.getTopLevelClass(cm.getPojoClass()),
						lookupMap);
			}
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Added to lookup map: %s, %s",
						idValue, o.getClass().getSimpleName()));
			}
			// A later object with the same top-level class and ID replaces the earlier one.
			lookupMap.put(idValue, o);
		}
	}

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("Resolving: %s", ref));
		}
		Map<Serializable, Object> lookupMap = this.lookupMaps.get(om
				.getTopLevelClass(ref.clazz));
		if (lookupMap == null) {
			for (Class clazz : this.lookupMaps.keySet()) {
				logger.warn("lookupMap available: " + clazz.getName());
			}
			throw new UnresolvableObjRefException("No lookupMap", ref);
		}
		Object result = lookupMap.get(ref.id);
		if (result == null) {
			throw new UnresolvableObjRefException("No entry in lookupMap", ref);
		}
		return result;
	}

}
