package z9.om;

/**
 * A named object carrying an "autoSetName" flag.
 * 
 */
public interface AutoNamed extends Named {

	/**
	 * A Boolean wrapper, so callers must handle null as well as true and false.
	 */
	Boolean getAutoSetName();
	
	/**
	 * Set the autoSetName flag for this object.
	 * @param autoSetName the "autoSetName" flag
	 */
	void setAutoSetName(Boolean autoSetName);
	
}
