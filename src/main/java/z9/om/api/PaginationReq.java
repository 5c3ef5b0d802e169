/*
 * Carries paging parameters for a list request: an optional lower bound on unid and a maximum page
 * size. Both are written as XML attributes in the order aboveUnid, then pageSize.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;

@ApiDocumentation("A pagination request, for retrieving data in pages.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@NoObfuscate
@XmlType(name="PaginationReq", namespace="minotro.com", propOrder={"aboveUnid","pageSize"})
public class PaginationReq {
	// Boxed so it can be absent; with null, JAXB writes no aboveUnid attribute.
	private Integer aboveUnid;
	// Primitive, so an unset page size reads as 0, not null; nothing in this class rejects zero or
	// negative sizes.
	private int pageSize;
	
	/** Return results only above this unid, if specified. */
	@ApiDocumentation("Return results only above this unid, if specified.")
	@XmlAttribute
	public Integer getAboveUnid() {
		return aboveUnid;
	}
	public void setAboveUnid(Integer aboveUnid) {
		this.aboveUnid = aboveUnid;
	}
	
	/** Return a maximum of this number of results. */
	@ApiDocumentation("Return a maximum of this number of results.")
	@XmlAttribute
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
