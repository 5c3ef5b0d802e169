/*
 * Packages one page of LocType results for /locType/list as a bean that JAXB writes as a root
 * element, and the class is also marked as a JPA embeddable. Offset, max and count are written as
 * attributes, and the list entries are written as child elements. Each setter stores its argument
 * unchanged, so keeping the values consistent is the caller's job.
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
import z9.om.loc.LocType;

@ApiDocumentation("Response data structure for: /locType/list")
@Embeddable
@XmlRootElement(name = "LocTypeListResponse", namespace = "minotro.com")
@XmlType(
		name = "LocTypeListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class LocTypeListResponse {

	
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
	private Integer max;
	
	
	@XmlAttribute
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	// By its documentation this is the total number of matches, not the page size. With 40 matches
	// and max 10, count is 40 and the list holds up to 10.
	private Integer count;
	
	
	
	
	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<LocType> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<LocType> instanceList) {
		this.instanceList = instanceList;
	}
	// Begins as an empty ArrayList, and the getter exposes that same object, so changes made
	// through it show up in the response.
	private List<LocType> instanceList = new ArrayList<LocType>();
	
	
	
}
