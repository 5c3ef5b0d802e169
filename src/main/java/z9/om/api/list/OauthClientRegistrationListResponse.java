/*
 * Returns one page of OauthClientRegistration results for /oauthClientRegistration/list as a bean
 * that JAXB writes as a root element and that is also marked as a JPA embeddable. Offset, max and
 * count become attributes on that root, and each registration becomes a child element. For
 * example, offset 20, max 10 and 35 matches would give count 35 and up to 10 entries. The class
 * does not check that relation itself.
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
import z9.om.OauthClientRegistration;

@ApiDocumentation("Response data structure for: /oauthClientRegistration/list")
@Embeddable
@XmlRootElement(name = "OauthClientRegistrationListResponse", namespace = "minotro.com")
@XmlType(
		name = "OauthClientRegistrationListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class OauthClientRegistrationListResponse {

	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	// Offset, max and count are Integer objects, so each stays null until its setter is called.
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
	public List<OauthClientRegistration> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<OauthClientRegistration> instanceList) {
		this.instanceList = instanceList;
	}
	// Starts empty rather than null, and the setter stores the caller's list reference unchanged.
	private List<OauthClientRegistration> instanceList = new ArrayList<OauthClientRegistration>();
	
	
	
}
