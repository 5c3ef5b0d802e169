/*
 * Carries one page of Evt results with the pagination inputs and the total match count, written as
 * XML attributes offset, max and count, followed by the event list. Offset and max echo the
 * request, while count covers the whole match set, so a client can work out paging from them: with
 * offset 40, max 20 and count 95, this page holds events 41 to 60, and two more pages (61 to 80
 * and 81 to 95) remain.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.evt.Evt;

/**
 * Response data structure for: /evt/list.
 */
@ApiDocumentation("Response data structure for: /evt/list")
@Community
@Embeddable
@XmlRootElement(name = "EvtListResponse", namespace = "minotro.com")
@XmlType(name = "EvtListResponse", namespace = "minotro.com", propOrder = { "offset", "max", "count", "instanceList" })
public class EvtListResponse {

	// These boxed Integer fields stay null when never set, unlike a primitive, which would read as
	// 0.
	private Integer offset;
	private Integer max;
	private Integer count;
	private List<Evt> instanceList = new ArrayList<Evt>();

	@ApiDocumentation("Pagination parameter passed into the request: offset")
	@Community
	@XmlAttribute
	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer val) {
		offset = val;
	}

	@ApiDocumentation("Pagination parameter passed into the request: max")
	@Community
	@XmlAttribute
	public Integer getMax() {
		return max;
	}

	public void setMax(Integer val) {
		max = val;
	}

	@ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
	@Community
	@XmlAttribute
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer val) {
		count = val;
	}

	@ApiDocumentation("List of events matching the request, subject to the pagination parameters")	
	@Community
	@ElementCollection
	public List<Evt> getInstanceList() {
		return instanceList;
	}

	public void setInstanceList(List<Evt> val) {
		instanceList = val;
	}
}
