/*
 * Wraps one page of custom data config records returned by a list request. The request's offset
 * and max are repeated beside count, which totals matches across all pages. instanceList holds
 * only the current page. JAXB writes the three boxed numbers as attributes, each null until set,
 * followed by the list.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.custom.CustomDataConfig;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /customDataConfig/list")
@Embeddable
@XmlRootElement(name="CustomDataConfigListResponse", namespace="minotro.com")
@XmlType(name="CustomDataConfigListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CustomDataConfigListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Initialised empty rather than null, so callers can add entries through getInstanceList
    // without calling the setter first.
    private List<CustomDataConfig> instanceList = new ArrayList<CustomDataConfig>();

    public CustomDataConfigListResponse() {}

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

    // With 12 matches read at offset 10 and max 10, count is 12 and the list holds at most 2
    // configs.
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
    public List<CustomDataConfig> getInstanceList()
    {
        return instanceList;
    }
    // Stores the given reference directly, so the caller and this response share one list.
    public void setInstanceList(List<CustomDataConfig> instanceList)
    {
        this.instanceList = instanceList;
    }
}
