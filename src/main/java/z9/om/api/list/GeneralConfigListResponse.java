package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.GeneralConfig;

/**
 * The XML name and namespace, and the propOrder that puts offset, max and count before
 * instanceList, define what clients parse.
 */
@ApiDocumentation("Response data structure for: /generalConfig/list")
@Embeddable
@XmlRootElement(name="GeneralConfigListResponse",namespace="minotro.com")
@XmlType(name="GeneralConfigListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class GeneralConfigListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor sets this to an empty list, and it becomes null only if setInstanceList is
	// passed null.
	private List<GeneralConfig> instanceList;

	/**
	 * Create an instance
	 */
	public GeneralConfigListResponse() {
		super();
		// Starting empty lets callers add items or marshal the response with no null check.
		instanceList = new ArrayList<GeneralConfig>();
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
	public List<GeneralConfig> getInstanceList() {
		// This returns the stored list rather than a copy, so caller changes are shared with the
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<GeneralConfig> instanceList) {
		this.instanceList = instanceList;
	}

}
