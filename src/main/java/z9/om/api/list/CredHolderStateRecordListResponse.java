/*
 * Carries a page of credential holder state records from a list request. offset, max and count are
 * boxed integers that stay null until a setter fills them. offset and max repeat the request's
 * window, and count totals every match. instanceList holds only the records inside that window.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.cred.state.CredHolderStateRecord;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credHolderStateRecord/list")
@Embeddable
@XmlRootElement(name="CredHolderStateRecordListResponse", namespace="minotro.com")
@XmlType(name="CredHolderStateRecordListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredHolderStateRecordListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Starting with an empty ArrayList means a freshly built response has an empty list instead of
    // null.
    private List<CredHolderStateRecord> instanceList = new ArrayList<CredHolderStateRecord>();

    public CredHolderStateRecordListResponse() {}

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

    // Paging does not change this value: 120 matches read with offset 100 and max 50 give count
    // 120 and at most 20 records in the list.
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
    public List<CredHolderStateRecord> getInstanceList()
    {
        return instanceList;
    }
    // Stores the argument itself, not a copy, so a null argument leaves no list at all.
    public void setInstanceList(List<CredHolderStateRecord> instanceList)
    {
        this.instanceList = instanceList;
    }
}
