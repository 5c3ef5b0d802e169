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
import z9.om.cred.datalayout.DataLayout;

/**
 * The XML name and namespace, and the propOrder with instanceList last, fix the element order
 * clients see, so keep them in step with the getters.
 */
@ApiDocumentation("Response data structure for: /dataLayout/list")
@Community
@Embeddable
@XmlRootElement(name="DataLayoutListResponse",namespace="minotro.com")
@XmlType(name="DataLayoutListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class DataLayoutListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor makes this non-null, but setInstanceList can store null in it.
	private List<DataLayout> instanceList;

	/**
	 * Create an instance
	 */
	public DataLayoutListResponse() {
		super();
		// An empty list here lets callers add items, and lets the serializer write an empty
		// response without a null check.
		instanceList = new ArrayList<DataLayout>();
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
	public List<DataLayout> getInstanceList() {
		// This hands out the stored list itself, so changes made through it alter the response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<DataLayout> instanceList) {
		this.instanceList = instanceList;
	}

}
