/*
 * Carries one page of Site results for the site list call, marked for both JAXB binding and JPA
 * embedding. The three Integer pagination values are getter-bound XML attributes, and a null value
 * leaves its attribute out of the marshalled XML. The Site list is bound as a collection. Nothing
 * here checks the values: count and the list size are set independently, so the code that fills
 * the response must keep them consistent.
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
import z9.om.Site;

@ApiDocumentation("Response data structure for: /site/list")
@Embeddable
@XmlRootElement(name = "SiteListResponse", namespace = "vendor.example")
@XmlType(name = "SiteListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class SiteListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Begins empty rather than null, so a response with no matches still has a list.
    private List<Site> instanceList = new ArrayList<>();

    // An explicit no-argument constructor, which both JAXB and JPA need to create instances by
    // reflection.
    public SiteListResponse() {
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
    public List<Site> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<Site> instanceList) {
        this.instanceList = instanceList;
    }
}
