package z9.webapp.servlets.jsonapi;

import java.io.Serializable;

/** used when we send a reference to an om record to the client. The client sees the uuid so it can request additional details, as well
 * as idObj for debugging purposes */
public class IdBundle<T extends Serializable> {
	/** just for debugging */
	public final T idObj;
	public final String uuid;

	public IdBundle( T idObj, String uuid) {
		this.idObj = idObj;
		this.uuid = uuid;
	}
	
	/**
	 * Null fields are left out; "IdBundle[ uuid=x]" appears when only the uuid is set.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( "IdBundle[");
		if( idObj != null) {
			sb.append( "idObj=").append( idObj);
		}
		if( uuid != null) {
			sb.append( " uuid=").append( uuid);
		}
		sb.append( ']');
		return sb.toString();
	}
}
