/*
 * Holds one page of credential holder results for a list request. offset and max echo the caller's
 * paging window, count reports every match regardless of paging, and instanceList carries only the
 * page that was read. The class and each of its properties carry the same Community marker, and
 * JAXB writes the numbers as attributes before the list.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.Community;
import z9.om.credholder.CredHolder;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credHolder/list")
@Community
@Embeddable
@XmlRootElement(name="CredHolderListResponse", namespace="minotro.com")
@XmlType(name="CredHolderListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredHolderListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Initialised to an empty ArrayList, so a response built with the no-argument constructor
    // holds an empty list instead of null.
    private List<CredHolder> instanceList = new ArrayList<CredHolder>();

    public CredHolderListResponse() {}

    @z9.meta.annotations.ApiDocumentation("Pagination parameter passed into the request: offset")
    @Community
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
    @Community
    @XmlAttribute
    public Integer getMax()
    {
        return max;
    }
    public void setMax(Integer i_max)
    {
        this.max = i_max;
    }

    // With offset 50, max 25 and 60 matches, count stays 60 while the list holds at most the last
    // 10.
    @z9.meta.annotations.ApiDocumentation("Total count of objects matching the request, regardless of pagination.")
    @Community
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
    @Community
    @ElementCollection
    public List<CredHolder> getInstanceList()
    {
        return instanceList;
    }
    // The passed list is stored directly, not copied, and null is accepted.
    public void setInstanceList(List<CredHolder> instanceList)
    {
        this.instanceList = instanceList;
    }
}
