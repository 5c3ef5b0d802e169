/*
 * Holds one page of credential template results from a list request. offset and max are echoed
 * from the request, count totals every match, and instanceList carries the current page. The class
 * and each property carry the Community marker. JAXB writes the three numbers as attributes in
 * propOrder sequence, followed by the list.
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
import z9.om.cred.CredTemplate;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credTemplate/list")
@Community
@Embeddable
@XmlRootElement(name="CredTemplateListResponse", namespace="minotro.com")
@XmlType(name="CredTemplateListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredTemplateListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Defaulting to an empty ArrayList means a response with no results holds an empty list
    // instead of null.
    private List<CredTemplate> instanceList = new ArrayList<CredTemplate>();

    public CredTemplateListResponse() {}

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

    // With 4 matching templates, offset 0 and max 100, count is 4 and the list holds all 4
    // templates.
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
    public List<CredTemplate> getInstanceList()
    {
        return instanceList;
    }
    // Takes the caller's list by reference; passing null removes the empty default.
    public void setInstanceList(List<CredTemplate> instanceList)
    {
        this.instanceList = instanceList;
    }
}
