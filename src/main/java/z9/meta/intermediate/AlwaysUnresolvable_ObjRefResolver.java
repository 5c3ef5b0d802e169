/*
 * Resolver that never returns an object: every call throws with the reference attached, so it can
 * fill a resolver slot where no reference should ever resolve.
 */
package z9.meta.intermediate;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * AlwaysUnresolvable_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AlwaysUnresolvable_ObjRefResolver implements ObjRefResolver {

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		throw new UnresolvableObjRefException("Always unresolvable", ref);
	}

}
