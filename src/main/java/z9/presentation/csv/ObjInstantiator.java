package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Creates objects of type T on demand; implementations must not return null.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public interface ObjInstantiator<T> {
	/**
	 * Instantiates a new instance of T.
	 * @throws Exception  In the case of a problem with instantiation.
	 */
	@NonNull T newInstance() throws Exception;
}
