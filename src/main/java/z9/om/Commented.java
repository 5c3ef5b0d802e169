package z9.om;

/**
 * An object with a {@link String} "comments" field.
 */
public interface Commented {

	/**
	 * Free-text comments, limited to 500 characters by the implementing classes.
	 */
	String getComments();
	
	void setComments(String comments);
	
}
