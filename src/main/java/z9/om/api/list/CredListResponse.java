/*
 * Wraps one page of credentials returned by a list request, together with the paging values that
 * selected it. count reports all matches, while instanceList holds only the page within offset and
 * max. The class and each of its properties carry the same Community marker. JAXB writes the
 * numbers as attributes before the list.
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
import z9.om.cred.Cred;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /cred/list")
@Community
@Embeddable
@XmlRootElement(name="CredListResponse", namespace="minotro.com")
@XmlType(name="CredListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // The empty ArrayList default means a response that was never filled holds an empty list
    // instead of null.
    private List<Cred> instanceList = new ArrayList<Cred>();

    public CredListResponse() {}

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

    // With offset 10, max 10 and 15 matches, count is 15 and the list holds at most 5 credentials.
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
    public List<Cred> getInstanceList()
    {
        return instanceList;
    }
    // The argument replaces the list directly without a copy, and null is accepted.
    public void setInstanceList(List<Cred> instanceList)
    {
        this.instanceList = instanceList;
    }
}
