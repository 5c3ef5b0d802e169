/*
 * Holds one page of Script results for the script list call, for XML binding through JAXB, and is
 * marked embeddable for JPA. The offset, max and count values are exposed through their getters as
 * XML attributes, and the Script list is bound through its getter as a collection. The class has
 * no logic: whoever builds the response sets all four values, and count is never derived from the
 * list's size.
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
import z9.om.script.Script;

@ApiDocumentation("Response data structure for: /script/list")
@Embeddable
@XmlRootElement(name = "ScriptListResponse", namespace = "vendor.example")
@XmlType(name = "ScriptListResponse", namespace = "vendor.example", propOrder = {
    "offset",
    "max",
    "count",
    "instanceList"
})
public class ScriptListResponse {
    private Integer offset;
    private Integer max;
    private Integer count;
    // Starts as an empty list, so the getter returns a list rather than null unless a caller
    // passes null to the setter.
    private List<Script> instanceList = new ArrayList<>();

    public ScriptListResponse() {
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
    public List<Script> getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(List<Script> instanceList) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to that
        // list also show up in this response.
        this.instanceList = instanceList;
    }
}
