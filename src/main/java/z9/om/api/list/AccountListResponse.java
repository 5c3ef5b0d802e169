/*
 * Wraps one page of accounts returned by a list request, together with the paging values that
 * produced it. offset and max are copied from the request, and count is the total number of
 * matches. JAXB writes these three as attributes in that order, before the list, as the propOrder
 * declares.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.Account;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /account/list")
@Embeddable
@XmlRootElement(name="AccountListResponse", namespace="minotro.com")
@XmlType(name="AccountListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class AccountListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Starts empty rather than null, so callers can add to the result of getInstanceList without
    // setting a list first.
    private List<Account> instanceList = new ArrayList<Account>();

    public AccountListResponse() {}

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

    // count can be larger than the list size; 57 matches read with max 10 put 57 here but at most
    // 10 entries in the list.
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
    public List<Account> getInstanceList()
    {
        return instanceList;
    }
    // Keeps the caller's list object itself, so later changes to that list show up in this
    // response.
    public void setInstanceList(List<Account> instanceList)
    {
        this.instanceList = instanceList;
    }
}
