package z9.meta.auth;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Criteria;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * ObjectModelRestrictionEnforcer
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface ObjectModelRestrictionEnforcer {

	/**
	 * Declared null, so callers must null-check before use; this constant only names the "no
	 * enforcer" case and has no behaviour of its own.
	 */
	public static final ObjectModelRestrictionEnforcer NULL = null;

	/**
	 * Simple check-by-object
	 * 
	 * @param obj
	 * @return
	 */
	public boolean viewable(Object obj);

	/**
	 * Restricts the given criteria to the viewable instances of the class
	 * 
	 * @param criteria
	 * @param clazz
	 * @return
	 */
	public Criteria viewableCriteria(@NonNull Criteria criteria,
			@NonNull Class clazz) throws CriteriaNotSupportedException;

}
