/*
 * Carries a paged set of app client records from a list request. Three boxed integers echo the
 * paging window (offset, max) and report the total number of matches (count), while instanceList
 * holds only the current page. Every value is set through a setter, and each value stays null
 * until it is set.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.AppClient;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /appClient/list")
@Embeddable
@XmlRootElement(name="AppClientListResponse", namespace="minotro.com")
@XmlType(name="AppClientListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class AppClientListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // The empty ArrayList default means a response with no results holds an empty list instead of
    // null.
    private List<AppClient> instanceList = new ArrayList<AppClient>();

    public AppClientListResponse() {}

    @z9.meta.annotations.ApiDocumentation("Pagination parameter passed into the request: offset")
    @XmlAttribute
    public Integer getOffset()
    {
        return offset;
    }
    public void setOffset(Integer i_offset)
    {
        this.offset = i_offset;
    }

    @z9.meta.annotations.ApiDocumentation("Pagination parameter passed into the request: max")
    @XmlAttribute
    public Integer getMax()
    {
        return max;
    }
    public void setMax(Integer i_max)
    {
        this.max = i_max;
    }

    // With offset 0, max 25 and 40 matches, count would be 40 while the list would hold at most 25
    // items.
    @z9.meta.annotations.ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
    @XmlAttribute
    public Integer getCount()
    {
        return count;
    }
    public void setCount(Integer i_count)
    {
        this.count = i_count;
    }

    @z9.meta.annotations.ApiDocumentation("The list of objects matching the request, subject to pagination parameters.")
    @ElementCollection
    public List<AppClient> getInstanceList()
    {
        return instanceList;
    }
    // Replaces the list reference without copying it; passing null removes the empty default.
    public void setInstanceList(List<AppClient> instanceList)
    {
        this.instanceList = instanceList;
    }
}
