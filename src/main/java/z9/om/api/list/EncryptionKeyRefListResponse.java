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
import z9.om.cred.encryptionkeys.EncryptionKeyRef;

/**
 * The XML name and namespace, and the propOrder with instanceList after the three pagination
 * attributes, fix the serialized structure clients depend on.
 */
@ApiDocumentation("Response data structure for: /encryptionKeyRef/list")
@Community
@Embeddable
@XmlRootElement(name="EncryptionKeyRefListResponse",namespace="minotro.com")
@XmlType(name="EncryptionKeyRefListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class EncryptionKeyRefListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This is never null after construction unless setInstanceList is given null.
	private List<EncryptionKeyRef> instanceList;

	/**
	 * Create an instance
	 */
	public EncryptionKeyRefListResponse() {
		super();
		// With an empty list as the default, an empty result can be marshalled or appended to
		// directly.
		instanceList = new ArrayList<EncryptionKeyRef>();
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
	public List<EncryptionKeyRef> getInstanceList() {
		// This returns the live list, so a caller's mutations are reflected in the response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<EncryptionKeyRef> instanceList) {
		this.instanceList = instanceList;
	}

}
