/*
 * Carries one page of VisitorConfig results for the visitor config list call, for JAXB binding and
 * JPA embedding. The Integer attributes offset, max and count come from the annotated getters, so
 * a null value simply leaves that attribute out of the XML. The VisitorConfig list holds the page
 * contents. Each value is set by the caller. Count reports the total number of matches
 * independently of the list size, which is limited by max.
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
import z9.om.VisitorConfig;

@ApiDocumentation("Response data structure for: /visitorConfig/list")
@Embeddable
@XmlRootElement(name = "VisitorConfigListResponse", namespace = "vendor.example")
@XmlType(name = "VisitorConfigListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class VisitorConfigListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Created empty, so an unpopulated response has no null list.
    private List<VisitorConfig> instanceList = new ArrayList<>();

    // A no-argument constructor, which JAXB and JPA need in order to instantiate the class by
    // reflection.
    public VisitorConfigListResponse() {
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
    public List<VisitorConfig> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<VisitorConfig> instanceList) {
        this.instanceList = instanceList;
    }
}
