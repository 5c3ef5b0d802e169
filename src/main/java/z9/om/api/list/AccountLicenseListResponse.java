/*
 * Holds one page of account license results for a list request. offset and max repeat the
 * request's paging values, count gives the total number of matches, and instanceList carries the
 * page itself. A handler fills it through the setters, and JAXB writes the three numbers as
 * attributes followed by the list.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.AccountLicense;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /accountLicense/list")
@Embeddable
@XmlRootElement(name="AccountLicenseListResponse", namespace="minotro.com")
@XmlType(name="AccountLicenseListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class AccountLicenseListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Starts as an empty ArrayList, so a response with no matches holds an empty list rather than
    // null.
    private List<AccountLicense> instanceList = new ArrayList<AccountLicense>();

    public AccountLicenseListResponse() {}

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

    // For example, offset 20 and max 10 against 57 matches would give count 57, with at most 10
    // instances in the list.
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
    public List<AccountLicense> getInstanceList()
    {
        return instanceList;
    }
    // Stores the given reference as it is, so passing null replaces the empty default.
    public void setInstanceList(List<AccountLicense> instanceList)
    {
        this.instanceList = instanceList;
    }
}
