/*
 * Carries one page of credential state records for a list request. offset and max echo the paging
 * window the caller asked for, and count gives the total number of matches. instanceList holds
 * just the records on this page. All four values are set through the setters, and the boxed
 * numbers stay null until then.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.cred.state.CredStateRecord;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credStateRecord/list")
@Embeddable
@XmlRootElement(name="CredStateRecordListResponse", namespace="minotro.com")
@XmlType(name="CredStateRecordListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredStateRecordListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Starts as an empty ArrayList, so a response with no matches holds an empty list rather than
    // null.
    private List<CredStateRecord> instanceList = new ArrayList<CredStateRecord>();

    public CredStateRecordListResponse() {}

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

    // count ignores paging: 30 matches read with offset 0 and max 20 give count 30 and at most 20
    // records here.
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
    public List<CredStateRecord> getInstanceList()
    {
        return instanceList;
    }
    // The given list is stored as is, without copying, so null or a shared list is kept as passed.
    public void setInstanceList(List<CredStateRecord> instanceList)
    {
        this.instanceList = instanceList;
    }
}
