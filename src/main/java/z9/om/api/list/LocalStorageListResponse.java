/*
 * Holds one page of LocalStorage results for /localStorage/list. JAXB writes it as a root element,
 * and the class is also marked as a JPA embeddable. Offset, max and count become attributes on
 * that root, and instanceList becomes one child element per entry. The class holds these values as
 * given, with no validation or derived fields.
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
import z9.om.LocalStorage;

@ApiDocumentation("Response data structure for: /localStorage/list")
@Embeddable
@XmlRootElement(name = "LocalStorageListResponse", namespace = "minotro.com")
@XmlType(
		name = "LocalStorageListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class LocalStorageListResponse {

	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	// Boxed Integers let offset, max and count remain null until a caller sets them.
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
	// Documented as the total before paging, so it can be larger than the size of instanceList,
	// and nothing here checks how the two relate.
	private Integer count;
	
	
	
	
	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<LocalStorage> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<LocalStorage> instanceList) {
		this.instanceList = instanceList;
	}
	// Non-null by default; the setter may replace it with null.
	private List<LocalStorage> instanceList = new ArrayList<LocalStorage>();
	
	
	
}
