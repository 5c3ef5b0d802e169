/*
 * Carries one page of ReportRun results for /reportRun/list as a bean that JAXB writes as a root
 * element and that is also marked as a JPA embeddable. Offset, max and count are written as
 * attributes on the root, and the runs are written as child elements. By its documentation, count
 * reports every match while instanceList holds only the requested page. The class stores values as
 * given.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.report.ReportRun;

@ApiDocumentation("Response data structure for: /reportRun/list")
@Embeddable
@XmlRootElement(name = "ReportRunListResponse", namespace = "minotro.com")
@XmlType(
		name = "ReportRunListResponse",
		namespace = "minotro.com",
		propOrder = {
				"offset", 
				"max",
				"count",
				"instanceList"
		}
)
public class ReportRunListResponse {

	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: offset")
	public Integer getOffset() {
		return offset;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	private Integer offset;
	
	
	@XmlAttribute
	@ApiDocumentation("Pagination parameter passed into the request: max")
	public Integer getMax() {
		return max;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	private Integer max;
	
	
	@XmlAttribute
	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	// Can exceed the size of instanceList. For example, 120 matching runs with max 20 give a count
	// of 120 and at most 20 entries.
	private Integer count;
	
	
	
	
	
	@ElementCollection
	@ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
	public List<ReportRun> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<ReportRun> instanceList) {
		this.instanceList = instanceList;
	}
	// Defaults to an empty list, so an unfilled response still marshals with no child entries
	// rather than failing on null.
	private List<ReportRun> instanceList = new ArrayList<ReportRun>();
	
	
	
}
