/*
 * Carries one page of KeyMap results for /keyMap/list, written by JAXB as a root element and also
 * marked as a JPA embeddable. By their documentation strings, offset and max repeat the request's
 * paging values, count is the total number of matches, and instanceList is the page itself. The
 * first three are written as attributes and the list as child elements. The setters store values
 * exactly as given.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.dev.KeyMap;

@ApiDocumentation("Response data structure for: /keyMap/list")
@Embeddable
@XmlRootElement(name = "KeyMapListResponse", namespace = "minotro.com")
@XmlType(
		name = "KeyMapListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class KeyMapListResponse {

	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	// Boxed rather than primitive, so an unset offset is null rather than zero.
	private Integer offset;
	
	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: max")
	public Integer getMax() {
		return max;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	private Integer max;
	
	
	@XmlAttribute
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	private Integer count;
	
	
	
	
	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<KeyMap> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<KeyMap> instanceList) {
		this.instanceList = instanceList;
	}
	// The getter hands out this same list object, so adding KeyMaps to it fills the response
	// without calling the setter.
	private List<KeyMap> instanceList = new ArrayList<KeyMap>();
	
	
	
}
