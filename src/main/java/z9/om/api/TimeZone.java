/*
 * Describes one time zone for the API: a string id, a display name and a standard offset from UTC.
 * The id serves as the JPA key and as the unid of StringUnique, and the name serves Named. All
 * three are XML attributes in that order, and rows live in the non-strict read-write second-level
 * cache.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.om.Named;
import z9.om.StringUnique;

@ApiDocumentation("Information on a time zone (id, name)")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="TimeZone", namespace="minotro.com")
@XmlType(name="TimeZone", namespace="minotro.com", propOrder={"unid","name","standardOffset"})
public class TimeZone implements StringUnique,Named {
    private String unid;
    private String name;
    // Plain int, so an unset offset reads 0, which cannot be told apart from a zone at UTC. A zone
    // five hours behind UTC would hold -300.
    private int standardOffset;

    // No-argument form required by JPA and XML binding.
    public TimeZone() {
    }

    public TimeZone(String unid, String name, int standardOffset) {
        this.unid = unid;
        this.name = name;
        this.standardOffset = standardOffset;
    }

    @Override
    @ApiDocumentation("Time zone ID, e.g. \"America/New_York\"")
    @Id @XmlAttribute
    public String getUnid() {
        return unid;
    }
    @Override
    public void setUnid(String unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Time zone name, e.g. \"Eastern Standard Time\"")
    @XmlAttribute
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @ApiDocumentation("Standard offset from UTC in minutes")
    @XmlAttribute
    public int getStandardOffset() {
        return standardOffset;
    }
    public void setStandardOffset(int standardOffset) {
        this.standardOffset = standardOffset;
    }
}
