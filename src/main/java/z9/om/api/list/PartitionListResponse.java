/*
 * Holds one page of Partition results for /partition/list. JAXB writes it as a root element, and
 * the class is also marked as a JPA embeddable. Offset, max and count are written as attributes on
 * the root, and the partitions are written as child elements. Every property is a plain stored
 * value, so whatever fills the response must set count to the full total and the list to just the
 * page.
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
import z9.om.Partition;

@ApiDocumentation("Response data structure for: /partition/list")
@Embeddable
@XmlRootElement(name = "PartitionListResponse", namespace = "minotro.com")
@XmlType(
		name = "PartitionListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class PartitionListResponse {

	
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
	// A boxed Integer, so it stays null until setMax is called.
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
	public List<Partition> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<Partition> instanceList) {
		this.instanceList = instanceList;
	}
	// The getter returns this same list, so additions made through it appear in the written
	// response. Its default is an empty list rather than null.
	private List<Partition> instanceList = new ArrayList<Partition>();
	
	
	
}
