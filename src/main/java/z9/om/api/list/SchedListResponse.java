/*
 * Holds one page of Sched results for /sched/list. JAXB writes it as a root element, and the class
 * is also marked as a JPA embeddable. Offset, max and count become attributes, and each Sched
 * becomes a child element. The class and each of its four properties carry @Community. Every value
 * is stored exactly as passed to its setter.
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
import z9.om.sched.Sched;

@ApiDocumentation("Response data structure for: /sched/list")
@Community
@Embeddable
@XmlRootElement(name = "SchedListResponse", namespace = "minotro.com")
@XmlType(
		name = "SchedListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class SchedListResponse {

	
	@Community
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	// Boxed Integer, so the offset is null rather than zero until it is set.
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
	
	
	@Community
	@XmlAttribute
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	// Documented as the total number of matches before paging, so with 30 matches and max 10 it
	// would be 30 while the list holds up to 10.
	private Integer count;
	
	
	
	
	
	@Community
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<Sched> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<Sched> instanceList) {
		this.instanceList = instanceList;
	}
	// Starts empty rather than null. The getter exposes this same list, so schedules added through
	// it become part of the response.
	private List<Sched> instanceList = new ArrayList<Sched>();
	
	
	
}
