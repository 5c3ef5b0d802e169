package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Reduces derived door access restrictions to a simpler form.
 */
@Obfuscate
public interface DerivedDoorAccessRestrictionsOversimplifier {
	
	/**
	 * 	Returns a simplified DerivedDoorAccessRestrictions for the passed restrictions, which may be null.
	 */
	@NonNull
	public DerivedDoorAccessRestrictions oversimplify(@CheckForNull DerivedDoorAccessRestrictions restrict);

}
