package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.ExternalAccount;

/**
 * This class has no Community marking, but its XML name, namespace and propOrder still fix the
 * wire layout, with instanceList last.
 */
@ApiDocumentation("Response data structure for: /externalAccount/list")
@Embeddable
@XmlRootElement(name="ExternalAccountListResponse",namespace="minotro.com")
@XmlType(name="ExternalAccountListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class ExternalAccountListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor initializes this, and only setInstanceList can make it null.
	private List<ExternalAccount> instanceList;

	/**
	 * Create an instance
	 */
	public ExternalAccountListResponse() {
		super();
		// An empty list lets code add results or marshal the response without a null check.
		instanceList = new ArrayList<ExternalAccount>();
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
	public List<ExternalAccount> getInstanceList() {
		// This returns the stored list, so changes made by the caller are shared with the
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<ExternalAccount> instanceList) {
		this.instanceList = instanceList;
	}

}
