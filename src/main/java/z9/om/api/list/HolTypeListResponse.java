/*
 * Holds one page of HolType results for /holType/list as a bean that JAXB writes as an XML root
 * element and that is also marked as a JPA embeddable. A caller fills it through the setters.
 * Offset, max and count become attributes on the root, and the list becomes child elements. The
 * class only stores these values and never computes or checks them. The class and each of its four
 * properties also carry @Community.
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
import z9.meta.annotations.Community;
import z9.om.sched.HolType;

@ApiDocumentation("Response data structure for: /holType/list")
@Community
@Embeddable
@XmlRootElement(name = "HolTypeListResponse", namespace = "minotro.com")
@XmlType(
		name = "HolTypeListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class HolTypeListResponse {

	
	// Offset, max and count are boxed Integers, so each one stays null until its setter is called.
	@Community
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	private Integer offset;
	
	
	@Community
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: max")
	public Integer getMax() {
		return max;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	private Integer max;
	
	
	// The documentation describes count as the total before paging. With 250 matches, offset 100
	// and max 50, count would be 250 while the list holds at most 50, but nothing here enforces
	// that.
	@Community
	@XmlAttribute
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	private Integer count;
	
	
	
	
	
	@Community
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<HolType> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<HolType> instanceList) {
		this.instanceList = instanceList;
	}
	// Starts as an empty ArrayList, so the getter returns a non-null list until setInstanceList
	// stores another reference, which may be null.
	private List<HolType> instanceList = new ArrayList<HolType>();
	
	
	
}
