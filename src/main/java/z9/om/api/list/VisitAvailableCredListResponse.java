/*
 * Returns the credentials available to a visit as a JAXB-bound, JPA-embeddable structure. Unlike
 * the paged list responses, it has no offset or max, only a count attribute and the list of
 * credential references. The count is set separately and is never computed from instanceList, so
 * whoever fills the response must keep the two in step.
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
import z9.om.evt.EvtCredRef;

@ApiDocumentation("Response data structure for: /visit/availableCreds")
@Embeddable
@XmlRootElement(name = "VisitAvailableCredListResponse", namespace = "vendor.example")
@XmlType(name = "VisitAvailableCredListResponse", namespace = "vendor.example", propOrder = {
    "count",
    "instanceList"
})
public class VisitAvailableCredListResponse {
    private Integer count;
    // Starts empty, so a visit with no available credentials still has a list.
    private List<EvtCredRef> instanceList = new ArrayList<>();

    public VisitAvailableCredListResponse() {
    }

    @ApiDocumentation("Number of available creds returned.")
    @XmlAttribute
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
    @ApiDocumentation("The available pooled creds.")
    @ElementCollection
    public List<EvtCredRef> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<EvtCredRef> instanceList) {
        this.instanceList = instanceList;
    }
}
