/*
 * Holds one page of credential holder type results for a list request. offset and max repeat the
 * request's paging, count totals all matches, and instanceList keeps the page itself. The class
 * and each property carry the Community marker. JAXB writes the numbers as attributes, in the
 * propOrder sequence, before the list element.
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
import z9.om.credholder.CredHolderType;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credHolderType/list")
@Community
@Embeddable
@XmlRootElement(name="CredHolderTypeListResponse", namespace="minotro.com")
@XmlType(name="CredHolderTypeListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredHolderTypeListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Defaults to an empty ArrayList, so a response built with no setter calls holds an empty list
    // rather than null.
    private List<CredHolderType> instanceList = new ArrayList<CredHolderType>();

    public CredHolderTypeListResponse() {}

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

    // For instance, 8 matching types read with offset 5 and max 5 give count 8 and at most 3
    // entries in the list.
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
    public List<CredHolderType> getInstanceList()
    {
        return instanceList;
    }
    // Keeps the passed list by reference, so changes the caller makes later are visible here.
    public void setInstanceList(List<CredHolderType> instanceList)
    {
        this.instanceList = instanceList;
    }
}
