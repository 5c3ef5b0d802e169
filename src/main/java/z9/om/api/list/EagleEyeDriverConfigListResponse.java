/*
 * Holds the result list for the eagleEyeDriverConfig list request so it can be bound to XML or
 * embedded by JPA. Unlike the other list responses here, it carries no offset, max or count, so
 * propOrder names only instanceList.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.config.video.EagleEyeDriverConfig;
import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Response data structure for: /eagleEyeDriverConfig/list")
@Embeddable
@XmlRootElement(name="EagleEyeDriverConfigListResponse",namespace="minotro.com")
@XmlType(name="EagleEyeDriverConfigListResponse",namespace="minotro.com",propOrder={"instanceList"})
public class EagleEyeDriverConfigListResponse {

	private List<EagleEyeDriverConfig> instanceList;

	/**
	 * Create an instance
	 */
	public EagleEyeDriverConfigListResponse() {
		super();
		// Starts empty so getInstanceList returns null only after setInstanceList(null).
		instanceList = new ArrayList<EagleEyeDriverConfig>();
	}

	/**
	 * Get the instanceList
	 * @return instanceList
	 */
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	@ElementCollection
	public List<EagleEyeDriverConfig> getInstanceList() {
		// Returns the stored list itself, so callers can fill it in place.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<EagleEyeDriverConfig> instanceList) {
		// Keeps the caller's reference unchanged, including null.
		this.instanceList = instanceList;
	}

}
