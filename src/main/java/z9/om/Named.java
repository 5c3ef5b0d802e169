/*
 * A contract for objects that have a String name that can be read and written.
 */
package z9.om;

public interface Named {
	String getName();
	void setName(String name);
}
