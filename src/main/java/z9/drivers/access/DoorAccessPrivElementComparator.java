/*
 * Orders door access privilege elements by a chain of keys: controlled area, device group,
 * elevator floor, door, schedule restriction, threat level restriction, then effective expiry. The
 * last tie-breaker compares the elements themselves as IntUnique values. The first non-zero result
 * decides, so elements with the same target and restrictions sort next to each other. The four
 * helper comparators are created once per instance and reused on every call.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.db.IntUniqueComparator;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.DoorAccessPrivElement;

@Obfuscate
public class DoorAccessPrivElementComparator implements Comparator<DoorAccessPrivElement> {

	private final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();
	
	private final SchedRestrictionComparator schedRestrictionComparator = new SchedRestrictionComparator();
	
	private final ThreatLvlRestrictionComparator threatLvlRestrictionComparator = new ThreatLvlRestrictionComparator();
	
	private final EffectiveExpiresComparator effectiveExpiresComparator = new EffectiveExpiresComparator();

	@Override
	public int compare(@CheckForNull DoorAccessPrivElement o1, @CheckForNull DoorAccessPrivElement o2) {

		// A null element sorts before any non-null one, and two nulls compare equal.
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}

		int result;
		
		result = intUniqueComparator.compare(o1.getControlledArea(), o2.getControlledArea());
		
		if (result != 0) {
			return result;
		}

		result = intUniqueComparator.compare(o1.getDevGroup(), o2.getDevGroup());
		
		if (result != 0) {
			return result;
		}

		result = intUniqueComparator.compare(o1.getElevatorFloor(), o2.getElevatorFloor());
		
		if (result != 0) {
			return result;
		}

		result = intUniqueComparator.compare(o1.getDoor(), o2.getDoor());
		
		if (result != 0) {
			return result;
		}

		result = schedRestrictionComparator.compare(o1.getSchedRestriction(), o2.getSchedRestriction());
		
		if (result != 0) {
			return result;
		}

		result = threatLvlRestrictionComparator.compare(o1.getThreatLvlRestriction(), o2.getThreatLvlRestriction());
		
		if (result != 0) {
			return result;
		}

		// Expiry is compared on the whole elements rather than on one extracted field.
		result = effectiveExpiresComparator.compare(o1, o2);
		
		if (result != 0) {
			return result;
		}

		// Reached only when every earlier key ties.
		return intUniqueComparator.compare(o1, o2);
	}

}
