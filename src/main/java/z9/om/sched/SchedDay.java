package z9.om.sched;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

/**
 * Constant order runs Monday to Sunday, matching the Joda numbering used by forJodaDayOfWeek.
 */
@ApiDocumentation("Sched day of week.")
@Community
@XmlType(name = "SchedDay", namespace = "minotro.com")
public enum SchedDay {
    @ApiDocumentation("Monday.")
    @Community
    MON,
    @ApiDocumentation("Tuesday.")
    @Community
    TUES,
    @ApiDocumentation("Wednesday.")
    @Community
    WED,
    @ApiDocumentation("Thursday.")
    @Community
    THUR,
    @ApiDocumentation("Friday.")
    @Community
    FRI,
    @ApiDocumentation("Saturday.")
    @Community
    SAT,
    @ApiDocumentation("Sunday.")
    @Community
    SUN;

    /**
     * Returns the corresponding value in this enum, based on Day of Week defined in JODA.
     *
     * @param dow Day of week (per JODA).
     * @return Corresponding enum value (non null)
     * @throws IllegalArgumentException if {@code dow} is out of range.
     */
    public static final SchedDay forJodaDayOfWeek(int dow) {
        // Joda numbers days 1 (Monday) to 7 (Sunday); e.g. 3 maps to WED.
        switch (dow) {
            case 1:
                return MON;
            case 2:
                return TUES;
            case 3:
                return WED;
            case 4:
                return THUR;
            case 5:
                return FRI;
            case 6:
                return SAT;
            case 7:
                return SUN;
        }
        // Any value outside 1..7, including 0, throws with the value as the message.
        throw new IllegalArgumentException(String.valueOf(dow));
    }
}
