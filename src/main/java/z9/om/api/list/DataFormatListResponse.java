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
import z9.om.cred.dataformat.DataFormat;

/**
 * The XML name and namespace, and the propOrder that emits offset, max and count before
 * instanceList, define the wire format, so renaming or reordering them changes what clients
 * receive.
 */
@ApiDocumentation("Response data structure for: /dataFormat/list")
@Community
@Embeddable
@XmlRootElement(name="DataFormatListResponse",namespace="minotro.com")
@XmlType(name="DataFormatListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class DataFormatListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This never starts null, because the constructor sets it, but setInstanceList can replace it
	// with null.
	private List<DataFormat> instanceList;

	/**
	 * Create an instance
	 */
	public DataFormatListResponse() {
		super();
		// This starts as an empty list, so an empty result can be added to or marshalled without a
		// null check.
		instanceList = new ArrayList<DataFormat>();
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
	public List<DataFormat> getInstanceList() {
		// This returns the live list rather than a copy, so a caller's changes show in this
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<DataFormat> instanceList) {
		this.instanceList = instanceList;
	}

}
