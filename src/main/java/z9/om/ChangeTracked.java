/*
 * Declares accessors for who created and last modified an object and when, as dates and strings.
 */
package z9.om;

import java.util.Date;

public interface ChangeTracked {

	Date getCreated();
	
	void setCreated(Date created);
	
	String getCreatedBy();
	
	void setCreatedBy(String createdBy);
	
	Date getLastModified();
	
	void setLastModified(Date lastModified);
	
	String getLastModifiedBy();
	
	void setLastModifiedBy(String lastModifiedBy);
	
}
