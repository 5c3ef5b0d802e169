/*
 * Wraps one page of SoftwareUpdate results for the software update list call, as a JAXB-bound
 * structure that JPA can also embed. offset and max carry the request's pagination values, and
 * count carries the total number of matches. All three are written as XML attributes by way of
 * their annotated getters. The list holds the page itself. Every value is set by the caller, and
 * this class neither computes nor validates any of them.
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
import z9.om.softwareupdate.SoftwareUpdate;

@ApiDocumentation("Response data structure for: /softwareUpdate/list")
@Embeddable
@XmlRootElement(name = "SoftwareUpdateListResponse", namespace = "vendor.example")
@XmlType(name = "SoftwareUpdateListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class SoftwareUpdateListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Initialised to an empty ArrayList, so callers can add to it through the getter without first
    // calling the setter.
    private List<SoftwareUpdate> instanceList = new ArrayList<>();

    public SoftwareUpdateListResponse() {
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
    public List<SoftwareUpdate> getInstanceList() {
        // Returns the live list, so adding to or removing from the result changes this response
        // directly.
        return instanceList;
    }

    public void setInstanceList(List<SoftwareUpdate> instanceList) {
        this.instanceList = instanceList;
    }
}
