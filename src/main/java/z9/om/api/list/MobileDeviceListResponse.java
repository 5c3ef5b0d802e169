/*
 * Carries one page of MobileDevice results for /mobileDevice/list as a bean that JAXB writes as a
 * root element and that is also marked as a JPA embeddable. Offset, max and count are written as
 * attributes and the devices as child elements. According to its documentation strings, count
 * reports all matches while the list holds only the requested page. The class only holds values
 * through its setters.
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
import z9.om.mobile.MobileDevice;

@ApiDocumentation("Response data structure for: /mobileDevice/list")
@Embeddable
@XmlRootElement(name = "MobileDeviceListResponse", namespace = "minotro.com")
@XmlType(
		name = "MobileDeviceListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class MobileDeviceListResponse {

	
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
	// Boxed, so when the request carried no max this field can stay null instead of defaulting to
	// zero.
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
	public List<MobileDevice> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<MobileDevice> instanceList) {
		this.instanceList = instanceList;
	}
	// An empty ArrayList by default. The getter returns this exact object, so a caller can add
	// devices to it directly.
	private List<MobileDevice> instanceList = new ArrayList<MobileDevice>();
	
	
	
}
