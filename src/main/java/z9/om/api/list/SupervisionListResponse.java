/*
 * Packages one page of Supervision results for the supervision list call, so it can be marshalled
 * by JAXB and embedded through JPA. The getters carry the mapping: offset, max and count become
 * XML attributes, and the Supervision list becomes the collection content. The caller fills in
 * every value. Count is kept apart from the list on purpose, so that it can report the full match
 * total while the list holds only the requested page.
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
import z9.om.dev.Supervision;

@ApiDocumentation("Response data structure for: /supervision/list")
@Embeddable
@XmlRootElement(name = "SupervisionListResponse", namespace = "vendor.example")
@XmlType(name = "SupervisionListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class SupervisionListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Non-null at construction, so a response with no Supervision matches still has an empty list.
    private List<Supervision> instanceList = new ArrayList<>();

    public SupervisionListResponse() {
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
    public List<Supervision> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<Supervision> instanceList) {
        // Replaces the list reference without copying it. Passing null here makes the getter
        // return null afterwards.
        this.instanceList = instanceList;
    }
}
