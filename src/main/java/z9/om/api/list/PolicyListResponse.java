/*
 * Wraps one page of Policy results for /policy/list as a bean that JAXB writes as a root element
 * and that is also marked as a JPA embeddable. Offset, max and count are written as attributes,
 * and each Policy is written as a child element. The class stores values unchanged through its
 * setters and derives nothing from them.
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
import z9.om.policy.Policy;

@ApiDocumentation("Response data structure for: /policy/list")
@Embeddable
@XmlRootElement(name = "PolicyListResponse", namespace = "minotro.com")
@XmlType(
		name = "PolicyListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class PolicyListResponse {

	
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
	// By its documentation this is the total number of matches. With offset 50, max 25 and 60
	// matches, count would be 60 and the list would hold 10. Nothing here enforces that.
	private Integer count;
	
	
	
	
	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<Policy> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<Policy> instanceList) {
		this.instanceList = instanceList;
	}
	// Non-null until setInstanceList is given null.
	private List<Policy> instanceList = new ArrayList<Policy>();
	
	
	
}
