/*
 * Delivers one page of Visit results for the visit list call, shaped for JAXB and marked
 * embeddable for JPA. Offset and max repeat the request's paging values, and count is the total
 * number of matching visits. All three are XML attributes bound through their getters. The visit
 * list carries only the current page. The class stores whatever it is given, with no checks or
 * derived values.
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
import z9.om.visit.Visit;

@ApiDocumentation("Response data structure for: /visit/list")
@Embeddable
@XmlRootElement(name = "VisitListResponse", namespace = "vendor.example")
@XmlType(name = "VisitListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class VisitListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Empty by default, so the getter returns a list rather than null unless the setter is given
    // null.
    private List<Visit> instanceList = new ArrayList<>();

    public VisitListResponse() {
    }

    @ApiDocumentation("Pagination parameter passed into the request: offset")
    @XmlAttribute
    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
    @ApiDocumentation("Pagination parameter passed into the request: max")
    @XmlAttribute
    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }
    @ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
    @XmlAttribute
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
    @ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
    @ElementCollection
    public List<Visit> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<Visit> instanceList) {
        // Stores the passed reference as is, so the caller and this response share one list.
        this.instanceList = instanceList;
    }
}
