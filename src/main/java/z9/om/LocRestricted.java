/*
 * A contract for objects that carry a LocRestriction that can be read and replaced.
 */
package z9.om;

public interface LocRestricted {
	LocRestriction getLocRestriction();
	void setLocRestriction(LocRestriction locRestriction);
}
