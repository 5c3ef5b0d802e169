/*
 * Holds one page of Loc results for /loc/list. JAXB writes it as a root element, and the class is
 * also marked as a JPA embeddable. Offset, max and count go onto the root as attributes, for
 * example offset="0" max="25" count="3". Each Loc then follows as its own instanceList child
 * element. The class only stores values through plain setters.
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
import z9.om.loc.Loc;

@ApiDocumentation("Response data structure for: /loc/list")
@Embeddable
@XmlRootElement(name = "LocListResponse", namespace = "minotro.com")
@XmlType(
		name = "LocListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class LocListResponse {

	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	private Integer offset;
	
	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: max")
	public Integer getMax() {
		return max;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	// Null until set, because it is a boxed Integer.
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
	public List<Loc> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<Loc> instanceList) {
		this.instanceList = instanceList;
	}
	// Initialised to an empty ArrayList, so the getter returns an empty page rather than null when
	// nothing has been set.
	private List<Loc> instanceList = new ArrayList<Loc>();
	
	
	
}
