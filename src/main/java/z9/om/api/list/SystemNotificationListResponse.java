/*
 * Holds one page of SystemNotification results, laid out for JAXB marshalling and usable as a JPA
 * embeddable. The pagination fields offset and max echo the request, and count gives the total
 * number of matches before paging. The getters bind all three as XML attributes, and a null
 * Integer is left out of the output. The notification list holds the current page. The class
 * computes nothing, so the code that builds the response is responsible for keeping the values
 * consistent.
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
import z9.om.systemnotification.SystemNotification;

@ApiDocumentation("Response data structure for: /account/list")
@Embeddable
@XmlRootElement(name = "SystemNotificationListResponse", namespace = "vendor.example")
@XmlType(name = "SystemNotificationListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class SystemNotificationListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Defaults to an empty list, so the getter is non-null until the setter is given null.
    private List<SystemNotification> instanceList = new ArrayList<>();

    public SystemNotificationListResponse() {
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
    public List<SystemNotification> getInstanceList() {
        // Hands back the stored list itself rather than a copy, so a caller can fill the page in
        // place.
        return instanceList;
    }

    public void setInstanceList(List<SystemNotification> instanceList) {
        this.instanceList = instanceList;
    }
}
