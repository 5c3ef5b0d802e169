/*
 * A contract for objects identified by a boxed Long unique id that can be read and assigned.
 */
package z9.om;

public interface LongUnique {
	Long getUnid();
	void setUnid(Long unid);
}
