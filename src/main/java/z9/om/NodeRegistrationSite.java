/*
 * Holds a registration site's expected user and door ranges as a JPA embeddable of four nullable
 * integers. Each value is serialized as an XML attribute in propOrder sequence.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation ("Site component of a NodeRegistration.")
@SerializationConditional (exclude = "NO_REGISTRATION")
@Embeddable
@XmlType (namespace = "vendor.example", name = "NodeRegistrationSite", propOrder = { "usersMin", "usersMax", "doorsMin", "doorsMax" })
public class NodeRegistrationSite
{
    // Nullable bounds with no cross-check: a site with usersMin 10 and usersMax 5, or a minimum
    // given with a null maximum, is stored exactly as set.
    private Integer usersMin;
    private Integer usersMax;
    private Integer doorsMin;
    private Integer doorsMax;

    @ApiDocumentation ("Minimum number of users.")
    @XmlAttribute
    public Integer getUsersMin ()
    {
        return usersMin;
    }

    public void setUsersMin (Integer val)
    {
        usersMin = val;
    }

    @ApiDocumentation ("Maximum number of users.")
    @XmlAttribute
    public Integer getUsersMax ()
    {
        return usersMax;
    }

    public void setUsersMax (Integer val)
    {
        usersMax = val;
    }

    @ApiDocumentation ("Minimum number of doors.")
    @XmlAttribute
    public Integer getDoorsMin ()
    {
        return doorsMin;
    }

    public void setDoorsMin (Integer val)
    {
        doorsMin = val;
    }

    @ApiDocumentation ("Maximum number of doors.")
    @XmlAttribute
    public Integer getDoorsMax ()
    {
        return doorsMax;
    }

    public void setDoorsMax (Integer val)
    {
        doorsMax = val;
    }
}
