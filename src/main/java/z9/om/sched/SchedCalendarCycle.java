/*
 * Holds the calendar recurrence settings of a schedule element as four nullable values: frequency,
 * interval, ordinal and month. They are embedded into the owning table and written as XML
 * attributes. Nothing here checks how the values combine. The copy constructor gives SchedElement
 * an independent duplicate, and plain field assignment is enough for that because enum and Integer
 * values are immutable.
 */
package z9.om.sched;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;

@ApiDocumentation("Calendar-aligned recurrence for a SchedElement -- repetition " +
    "over standard calendar periods (week/month/year), with an interval and an optional " +
    "ordinal-weekday selector.  Sibling of SchedCustomCycle (arbitrary fixed-day " +
    "rotation); an element uses one or the other.")
@Embeddable
@XmlType(name = "SchedCalendarCycle", namespace = "minotro.com",
    propOrder = {"freq", "interval", "ordinal", "month"})
@SerializationOrder(propOrder = {"freq", "interval", "ordinal", "month"})
public class SchedCalendarCycle {
    private SchedFreq freq;
    private Integer interval;
    private Integer ordinal;
    private Integer month;

    public SchedCalendarCycle() {
    }

    /**
     * 'Copy constructor'
     * 
     * @param src Source data to copy
     */
    public SchedCalendarCycle(@NonNull SchedCalendarCycle src) {
        freq = src.freq;
        interval = src.interval;
        ordinal = src.ordinal;
        month = src.month;
    }

    // Stored by constant name (EnumType.STRING), so renaming a SchedFreq constant changes what is
    // read back from existing rows.
    @ApiDocumentation("The recurrence frequency (calendar period).  Null means the element " +
        "uses no calendar cycle (legacy weekly-every-week behavior).")
    @Enumerated(EnumType.STRING)
    @XmlAttribute
    public SchedFreq getFreq() {
        return freq;
    }

    public void setFreq(SchedFreq freq) {
        this.freq = freq;
    }

    // Under Bean Validation, @Min accepts null, so a null interval passes and only 0 or a negative
    // value is rejected. SchedElement overrides this column with the same name.
    @ApiDocumentation("How many periods between occurrences (e.g. 2 = every other week, " +
        "3 = quarterly for MONTHLY).  Null is treated as 1.")
    @Min(1)
    @XmlAttribute
    @Column(name = "calendarCycleInterval")
    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    @ApiDocumentation("For MONTHLY/YEARLY, the ordinal weekday-of-period selector used with the " +
        "element's schedDays (1 = first, -1 = last).  Null means no ordinal selection.")
    @XmlAttribute
    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    // @Min and @Max also accept null, so these constraints alone let a YEARLY cycle without a
    // month through. They only reject values outside 1..12, such as 0 or 13.
    @ApiDocumentation("For YEARLY, the anchor month (1..12) in which the recurrence applies.  " +
        "Required for YEARLY, unused otherwise.")
    @Min(1)
    @Max(12)
    @XmlAttribute
    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }
}
