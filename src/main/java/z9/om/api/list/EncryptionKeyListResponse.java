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
import z9.om.cred.encryptionkeys.EncryptionKey;

/**
 * The XML name and namespace, and the propOrder that emits offset, max and count before
 * instanceList, set the wire format, so renames change the output.
 */
@ApiDocumentation("Response data structure for: /encryptionKey/list")
@Community
@Embeddable
@XmlRootElement(name="EncryptionKeyListResponse",namespace="minotro.com")
@XmlType(name="EncryptionKeyListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class EncryptionKeyListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// The constructor makes this non-null, but setInstanceList can set it to null.
	private List<EncryptionKey> instanceList;

	/**
	 * Create an instance
	 */
	public EncryptionKeyListResponse() {
		super();
		// An empty default list lets callers add to it or serialize it with no null check.
		instanceList = new ArrayList<EncryptionKey>();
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
	public List<EncryptionKey> getInstanceList() {
		// This is the stored list and not a copy, so edits made by the caller show in this
		// response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<EncryptionKey> instanceList) {
		this.instanceList = instanceList;
	}

}
