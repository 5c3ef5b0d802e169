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
import z9.om.sched.HolCal;

/**
 * The XML name and namespace, and the propOrder with instanceList last, fix the serialized form,
 * so renaming or reordering them changes what clients see.
 */
@ApiDocumentation("Response data structure for: /holCal/list")
@Community
@Embeddable
@XmlRootElement(name="HolCalListResponse",namespace="minotro.com")
@XmlType(name="HolCalListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class HolCalListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This is non-null after construction, though setInstanceList accepts null.
	private List<HolCal> instanceList;

	/**
	 * Create an instance
	 */
	public HolCalListResponse() {
		super();
		// An empty default list lets an empty result be filled or marshalled without a null check.
		instanceList = new ArrayList<HolCal>();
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
	public List<HolCal> getInstanceList() {
		// This returns the live list, so a caller's mutations alter the response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<HolCal> instanceList) {
		this.instanceList = instanceList;
	}

}
