package z9.om;

/**
 * Represents an object that can be identified by external ID.
 */
public interface ExternallyIdentified {
	/**
	 * The ID of this object in an external system.
	 */
	String getExternalId();
	void setExternalId(String externalId);
}
