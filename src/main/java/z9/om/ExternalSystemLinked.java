/*
 * Gives an object read and write access to its linked ExternalSystem.
 */
package z9.om;

public interface ExternalSystemLinked {
	ExternalSystem getExternalSystem();
	void setExternalSystem(ExternalSystem val);
}
