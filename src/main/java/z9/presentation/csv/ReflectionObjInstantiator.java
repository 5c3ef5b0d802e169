package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class ReflectionObjInstantiator<T> implements ObjInstantiator<T> {

	@NonNull private final Class<T> clazz;

	public ReflectionObjInstantiator(@NonNull Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * Instantiates a new instance of T using its no-argument constructor.
	 * @throws Exception  In the case of a problem with reflection.
	 */
	@Override
	public @NonNull T newInstance() throws Exception {
		// Needs an accessible no-argument constructor; reflection failures go to the caller.
		return clazz.getDeclaredConstructor().newInstance();
	}
}
