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
import z9.om.dev.state.DevStateRecord;

/**
 * The XML name and namespace, and the propOrder with the three pagination attributes before
 * instanceList, define the output, so keep the getters aligned with them.
 */
@ApiDocumentation("Response data structure for: /devStateRecord/list")
@Community
@Embeddable
@XmlRootElement(name="DevStateRecordListResponse",namespace="minotro.com")
@XmlType(name="DevStateRecordListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class DevStateRecordListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This is non-null from construction and can become null only through setInstanceList.
	private List<DevStateRecord> instanceList;

	/**
	 * Create an instance
	 */
	public DevStateRecordListResponse() {
		super();
		// A fresh empty list means a response with no matches can still be filled or marshalled
		// without a null check.
		instanceList = new ArrayList<DevStateRecord>();
	}

	/**
	 * Get the offset
	 * @return offset
	 */
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	@Community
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
	@Community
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
	@Community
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
	@Community
	@ElementCollection
	public List<DevStateRecord> getInstanceList() {
		// This returns the stored list itself, so the caller shares it with this response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<DevStateRecord> instanceList) {
		this.instanceList = instanceList;
	}

}
