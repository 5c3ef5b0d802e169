/*
 * Resolves references by a plain map lookup against objects already in memory, using either a map
 * the caller supplies or one built from IntUnique objects. Matching relies on ObjRef equality,
 * which compares class and ID, or class and UUID when the ID is null.
 */
package z9.meta.intermediate;

import java.util.HashMap;
import java.util.Map;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;

/**
 * CreatedObjRefMap_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CreatedObjRefMap_ObjRefResolver implements ObjRefResolver {

	private final Map<ObjRef, Object> createdObjRefMap;

	/**
	 * @param createdObjRefMap
	 *            Map of references to the created objects
	 */
	public CreatedObjRefMap_ObjRefResolver(Map<ObjRef, Object> createdObjRefMap) {
		super();
		// The map is stored as given, not copied, so later changes the caller makes to it show up
		// in lookups.
		this.createdObjRefMap = createdObjRefMap;
	}

	/**
	 * @param objects
	 *            Objects to be made resolvable by their reference
	 */
	public CreatedObjRefMap_ObjRefResolver(IntUnique... objects) {
		super();
		this.createdObjRefMap = new HashMap<ObjRef, Object>();
		for (IntUnique o : objects) {
			// Each key takes the object's runtime class, so a reference must carry that exact
			// class to match; a reference typed with a superclass finds nothing.
			this.createdObjRefMap.put(new ObjRef<IntUnique>(o), o);
		}
	}

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		Object result = this.createdObjRefMap.get(ref);
		// A key mapped to null is treated the same as a missing key.
		if (result == null) {
			throw new UnresolvableObjRefException(ref);
		}
		return result;
	}

}
