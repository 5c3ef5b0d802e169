/*
 * A contract for objects identified by a boxed Integer unique id that can be read and assigned.
 */
package z9.om;

public interface IntUnique {
	Integer getUnid();
	void setUnid(Integer unid);
}
