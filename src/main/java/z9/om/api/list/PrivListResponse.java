/*
 * Holds one page of Priv results for /priv/list. JAXB writes it as a root element, and the class
 * is also marked as a JPA embeddable. Offset, max and count become attributes, and the list
 * entries become child elements. The class and each of its four properties carry @Community. The
 * setters store values without checks, so consistency between count and the list rests on the
 * caller.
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
import z9.om.cred.priv.Priv;

@ApiDocumentation("Response data structure for: /priv/list")
@Community
@Embeddable
@XmlRootElement(name = "PrivListResponse", namespace = "minotro.com")
@XmlType(
		name = "PrivListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class PrivListResponse {

	
	@Community
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	// Offset, max and count are boxed Integers, so each one is null until it is set.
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
	private Integer count;
	
	
	
	
	
	@Community
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<Priv> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<Priv> instanceList) {
		this.instanceList = instanceList;
	}
	// Starts as an empty ArrayList, and the getter returns this same object rather than a copy.
	private List<Priv> instanceList = new ArrayList<Priv>();
	
	
	
}
