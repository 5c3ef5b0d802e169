/*
 * Resolves a reference without any lookup. It builds a new instance of the reference's class with
 * the no-argument constructor, then sets the ID, and also the tag when the class is Taggable. The
 * result carries only those values, none of the object's other state.
 */
package z9.meta.intermediate;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Taggable;

/**
 * EmptyConstruction_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class EmptyConstruction_ObjRefResolver implements ObjRefResolver {

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		if (ref.id == null) {
			throw new UnresolvableObjRefException("Null ID", ref);
		}
		try {
			ClassMeta cm = om.getByPojoClass(ref.clazz);
			PropertyMeta idProperty = cm.getIdProperty();
			if (idProperty == null) {
				throw new IllegalArgumentException(
						String.format(
								"Cannot resolve ObjRef for class %s with no Id property",
								ref.clazz.getName()));
			}
			Object result = ref.clazz.getDeclaredConstructor().newInstance();
			idProperty.set(result, ref.id);
			// TAG - if Taggable
			if (Taggable.class.isAssignableFrom(ref.clazz)) {
				((Taggable) result).setTag(ref.tag);
			}
			return result;
		} catch (Exception e) {
			// Any failure, such as the class having no ID property, no accessible no-argument
			// constructor, or a failed ID set, is rethrown as UnresolvableObjRefException, so a
			// chained resolver can go on to its next resolver.
			throw new UnresolvableObjRefException(e, ref);
		}
	}

}
