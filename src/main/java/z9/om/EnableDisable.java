package z9.om;

/**
 * Interface for objects that can be enabled or disabled. 
 */
public interface EnableDisable {

	/**
	 * A primitive boolean, so implementers never return null.
	 */
	boolean getEnabled();
	
	void setEnabled(boolean enabled);
	
}
