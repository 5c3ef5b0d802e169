package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.api.File;

/**
 * This response is used by more than one method that lists files, and its propOrder fixes the
 * element order, with instanceList after offset, max and count.
 */
@ApiDocumentation("Response data structure for methods returning a list of files (file information)")
@Embeddable
@XmlRootElement(name="FileListResponse",namespace="minotro.com")
@XmlType(name="FileListResponse",namespace="minotro.com",propOrder={"offset","max","count","instanceList"})
public class FileListResponse {

	private Integer offset;
	private Integer max;
	private Integer count;
	// This is non-null from construction unless setInstanceList replaces it with null.
	private List<File> instanceList;

	/**
	 * Create an instance
	 */
	public FileListResponse() {
		super();
		// The empty default means a result with no files needs no null check before items are
		// added or the response is marshalled.
		instanceList = new ArrayList<File>();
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
	public List<File> getInstanceList() {
		// This is the live list, so edits made through it change the response.
		return instanceList;
	}

	/**
	 * Set the instanceList
	 * @param instanceList new instanceList
	 */
	public void setInstanceList(List<File> instanceList) {
		this.instanceList = instanceList;
	}

}
