/*
 * Wraps a list of KoreLockDriverConfig objects for /koreLockDriverConfig/list so that JAXB can
 * write it as a root element whose only property becomes child elements. The class is also marked
 * as a JPA embeddable. Unlike the paged responses, it has no offset, max or count properties.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.config.KoreLockDriverConfig;
import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Response data structure for: /koreLockDriverConfig/list")
@Embeddable
@XmlRootElement(name = "KoreLockDriverConfigListResponse", namespace = "minotro.com")
@XmlType(
		name = "KoreLockDriverConfigListResponse",
		namespace = "minotro.com",
		propOrder = {
				"instanceList"
		}
)
public class KoreLockDriverConfigListResponse {

	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<KoreLockDriverConfig> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<KoreLockDriverConfig> instanceList) {
		this.instanceList = instanceList;
	}
	// Begins empty rather than null, and setInstanceList replaces it with whatever reference it
	// receives.
	private List<KoreLockDriverConfig> instanceList = new ArrayList<KoreLockDriverConfig>();
	
	
	
}
