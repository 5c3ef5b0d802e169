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
import z9.om.dev.Dev;

/**
 * The XML name and namespace, and the propOrder that puts offset, max and count ahead of
 * instanceList, make up the serialized contract.
 */
@ApiDocumentation("Response data structure for: /dev/list")
@Community
@Embeddable
@XmlRootElement(name="DevListResponse",namespace="minotro.com")
@XmlType(name="DevListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class DevListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor keeps this non-null, though setInstanceList accepts null.
	private List<Dev> instanceList;

	/**
	 * Create an instance
	 */
	public DevListResponse() {
		super();
		// An empty list by default lets code add to it or marshal it straight away.
		instanceList = new ArrayList<Dev>();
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
	public List<Dev> getInstanceList() {
		// This is the live list, so any mutation by the caller changes what gets serialized.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<Dev> instanceList) {
		this.instanceList = instanceList;
	}

}
