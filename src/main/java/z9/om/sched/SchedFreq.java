/*
 * Enumerates the three calendar periods a SchedCalendarCycle can repeat over. SchedCalendarCycle
 * maps its freq with EnumType.STRING, so these constant names are what gets stored, and renaming
 * one changes persisted data.
 */
package z9.om.sched;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Recurrence frequency for a SchedCalendarCycle -- the standard " +
    "calendar period (week/month/year) over which a schedule element repeats.")
@XmlType(name = "SchedFreq", namespace = "minotro.com")
public enum SchedFreq {
    @ApiDocumentation("Repeats weekly, on the days given by the element's schedDays.")
    WEEKLY,
    @ApiDocumentation("Repeats monthly, selected by ordinal weekday (with schedDays) or by monthDays.")
    MONTHLY,
    @ApiDocumentation("Repeats yearly, in the anchored month, selected by ordinal weekday (with schedDays) or by monthDays.")
    YEARLY
}
