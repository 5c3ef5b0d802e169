/*
 * Holds a day-count rotation for a schedule element: an enable flag, a start date and a period
 * length, all nullable and embedded in the owner's table. It has no copy constructor, so
 * SchedElement copies it field by field through these getters and setters, and the start Date
 * object ends up shared by both copies.
 */
package z9.om.sched;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.xml.DateAdapter;

@ApiDocumentation("A custom cycle of ordinal days for use in a schedule as an alternative to days of the week.")
@Embeddable
@XmlType(name = "SchedCustomCycle", namespace = "minotro.com", propOrder = {"enabled", "start", "period"})
@SerializationOrder(propOrder = {"enabled", "start", "period"})
public class SchedCustomCycle {
    private Boolean enabled;
    private Date start;
    private Integer period;

    @ApiDocumentation("Whether this custom cycle is enabled.")
    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    // DateAdapter converts the java.sql.Date to and from its XML attribute text.
    @ApiDocumentation("The start date of the custom cycle.")
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    @ApiDocumentation("The period of the custom cycle in days.")
    @XmlAttribute
    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
