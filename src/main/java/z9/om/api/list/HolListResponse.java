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
import z9.om.sched.Hol;

/**
 * The XML name and namespace, and the propOrder that puts the pagination attributes before
 * instanceList, set the wire contract for this response.
 */
@ApiDocumentation("Response data structure for: /hol/list")
@Community
@Embeddable
@XmlRootElement(name="HolListResponse",namespace="minotro.com")
@XmlType(name="HolListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class HolListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor initializes this, and only setInstanceList can set it to null.
	private List<Hol> instanceList;

	/**
	 * Create an instance
	 */
	public HolListResponse() {
		super();
		// Starting with an empty list avoids a null check before adding items or marshalling.
		instanceList = new ArrayList<Hol>();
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
	public List<Hol> getInstanceList() {
		// This is the stored list and not a copy, so changes made by the caller show in this
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<Hol> instanceList) {
		this.instanceList = instanceList;
	}

}
