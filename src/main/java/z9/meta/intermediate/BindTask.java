package z9.meta.intermediate;

import z9.obfuscation.Obfuscate;

/**
 * A bind task which gets a resolver and returns the rebound object. This
 * interface is used by Bindable to manage multiple ObjRef resolutions.
 * 
 */
@Obfuscate
public interface BindTask {

	/**
	 * @param resolver
	 * @return
	 */
	public Object bind(ObjRefResolver resolver)
			throws UnresolvableObjRefException;

}
