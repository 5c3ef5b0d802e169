package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.dev.claim.DevClaim;

/**
 * This class has no Community marking, unlike most of its siblings, but its XML name, namespace
 * and propOrder still fix the wire layout.
 */
@ApiDocumentation("Response data structure for: /devClaim/list")
@Embeddable
@XmlRootElement(name="DevClaimListResponse",namespace="minotro.com")
@XmlType(name="DevClaimListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class DevClaimListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This is set to an empty list on construction, and it becomes null only if setInstanceList is
	// given null.
	private List<DevClaim> instanceList;

	/**
	 * Create an instance
	 */
	public DevClaimListResponse() {
		super();
		// Starting with an empty list means an empty result needs no null check before adding
		// items or marshalling.
		instanceList = new ArrayList<DevClaim>();
	}

	/**
	 * Get the offset
	 * @return offset
	 */
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	@XmlAttribute
	public Integer getOffset() {
		return offset;
	}

	/**
	 * Set the offset
	 * @param offset new offset
	 */
	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	/**
	 * Get the max
	 * @return max
	 */
	@ApiDocumentation("Pagination parameter passed into the request: max")
	@XmlAttribute
	public Integer getMax() {
		return max;
	}

	/**
	 * Set the max
	 * @param max new max
	 */
	public void setMax(Integer max) {
		this.max = max;
	}

	/**
	 * Get the count
	 * @return count
	 */
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	@XmlAttribute
	public Integer getCount() {
		return count;
	}

	/**
	 * Set the count
	 * @param count new count
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Get the instanceList
	 * @return instanceList
	 */
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	@ElementCollection
	public List<DevClaim> getInstanceList() {
		// This returns the stored list and not a copy, so edits by the caller are shared with the
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<DevClaim> instanceList) {
		this.instanceList = instanceList;
	}

}
