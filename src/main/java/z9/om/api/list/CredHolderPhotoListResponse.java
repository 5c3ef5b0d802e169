/*
 * Wraps one page of credential holder photo records returned by a list request. The offset and max
 * values from the request are echoed back beside count, the total number of matches across all
 * pages. JAXB writes those three numbers as attributes in propOrder sequence, followed by the
 * page's instances.
 */
package z9.om.api.list;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.credholder.CredHolderPhoto;

@z9.meta.annotations.ApiDocumentation("Response data structure for: /credHolderPhoto/list")
@Embeddable
@XmlRootElement(name="CredHolderPhotoListResponse", namespace="minotro.com")
@XmlType(name="CredHolderPhotoListResponse", namespace="minotro.com", propOrder={
    "offset",
    "max",
    "count",
    "instanceList",
})
public class CredHolderPhotoListResponse
{
    private Integer offset;
    private Integer max;
    private Integer count;
    // Defaults to an empty ArrayList, so an empty result holds an empty list rather than null.
    private List<CredHolderPhoto> instanceList = new ArrayList<CredHolderPhoto>();

    public CredHolderPhotoListResponse() {}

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

    // If there are 3 matches and the request used offset 0 and max 10, count is 3 and the list
    // holds those 3 photos.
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
    public List<CredHolderPhoto> getInstanceList()
    {
        return instanceList;
    }
    // Assigns the caller's list by reference; a null argument removes the empty default.
    public void setInstanceList(List<CredHolderPhoto> instanceList)
    {
        this.instanceList = instanceList;
    }
}
