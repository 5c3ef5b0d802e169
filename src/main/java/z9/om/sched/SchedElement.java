/*
 * Defines one time interval of a schedule as a persisted entity: which weekdays or holidays it
 * applies on, its start and stop times with an optional day overrun, and an optional level. It
 * also carries one of two recurrence forms, a custom day rotation or a calendar cycle with month
 * days. Collections and both cycle objects start out non-null and empty, getters hand out the live
 * objects, and setters store whatever reference they are given, including null. The copy
 * constructor duplicates the collections and cycle objects, so the copy can be edited without
 * touching the source.
 */
package z9.om.sched;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Time;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.validation.SchedElementValid;
import z9.xml.HolTypeRefAdapter;
import z9.xml.TimeAdapter;

@ApiDocumentation("Element of a Sched.")
@Community
@SchedElementValid
@Entity
@XmlRootElement(name = "SchedElement", namespace = "minotro.com")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "SchedElement", namespace = "minotro.com",
    propOrder = {"unid", "schedDays", "holidays", "holTypes", "start", "stop", "plusDays", "level", "customCycle", "customCycleDays", "calendarCycle", "monthDays"})
@SerializationOrder(propOrder = {"unid", "schedDays", "holidays", "holTypes", "start", "stop", "plusDays", "level", "customCycle", "customCycleDays", "calendarCycle", "monthDays"})
public class SchedElement implements IntUnique {
    /**
     * Whether this element has a 'back pointer' to its enclosing Sched.
     */
    public static final boolean SCHED_ELEMENT_HAS_BACK_POINTER = false;

    private Integer unid;
    // Starts as an empty set, so a new element can be filled through getSchedDays().add without a
    // setter call.
    private Set<SchedDay> schedDays = new HashSet<>();
    private boolean holidays;
    private Set<HolType> holTypes = new HashSet<>();
    private Time start;
    private Time stop;
    private int plusDays;
    private Integer level;
    // Created eagerly with all-null fields; the copy constructor depends on this instance existing
    // when it copies src's values into it.
    private SchedCustomCycle customCycle = new SchedCustomCycle();
    private Set<Integer> customCycleDays = new HashSet<>();
    private SchedCalendarCycle calendarCycle = new SchedCalendarCycle();
    private Set<Integer> monthDays = new HashSet<>();

    public SchedElement() {
    }

    /**
     * 'Copy constructor'
     * 
     * @param src Source data to copy
     * @note {@link SchedElement} does not have a back pointer to its owner {@link Sched}, so the copy is not
     *       attached to any sched.
     */
    public SchedElement(@NonNull SchedElement src) {
        // The copy keeps src's id as well as its data.
        unid = src.unid;
        // Each HashSet copy throws NullPointerException if the source set is null, so every set on
        // src must be non-null, even though the setters allow null. The new sets hold the same
        // element objects, such as the HolType entities.
        schedDays = new HashSet<>(src.schedDays);
        holidays = src.holidays;
        holTypes = new HashSet<>(src.holTypes);
        // Time objects are assigned, not cloned, so both elements refer to the same start and stop
        // instances.
        start = src.start;
        stop = src.stop;
        plusDays = src.plusDays;
        level = src.level;
        // The embedded cycle objects are copied too, so mutating the copy's customCycle or
        // calendarCycle does not change src's.
        if (src.customCycle == null) {
            // A null cycle on src stays null on the copy, instead of keeping the empty instance
            // from the field initializer.
            customCycle = null;
        } else {
            customCycle.setEnabled(src.customCycle.getEnabled());
            customCycle.setStart(src.customCycle.getStart());
            customCycle.setPeriod(src.customCycle.getPeriod());
        }
        customCycleDays = new HashSet<>(src.customCycleDays);
        calendarCycle = (src.calendarCycle == null) ? null : new SchedCalendarCycle(src.calendarCycle);
        monthDays = new HashSet<>(src.monthDays);
    }

    // The persistence provider assigns the id on persist, so a new element has a null unid until
    // then.
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @Override
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Which days the element applies on.")
    @Community
    @ElementCollection
    public Set<SchedDay> getSchedDays() {
        return schedDays;
    }

    public void setSchedDays(Set<SchedDay> schedDays) {
        this.schedDays = schedDays;
    }

    @ApiDocumentation("Whether the element applies on holidays, in general.")
    @Community
    @XmlAttribute
    public boolean isHolidays() {
        return holidays;
    }

    public void setHolidays(boolean holidays) {
        this.holidays = holidays;
    }

    // The set holds references to HolType entities joined many-to-many, so removing one here only
    // drops the link, not the HolType.
    @ApiDocumentation("If holidays is true, and this is an empty list, then all holiday types.  If holidays is " +
        "true, and this list is not empty, then only the holiday types in the list.")
    @Community
    @ManyToMany
    @XmlJavaTypeAdapter(value = HolTypeRefAdapter.class)
    public Set<HolType> getHolTypes() {
        return holTypes;
    }

    public void setHolTypes(Set<HolType> holTypes) {
        this.holTypes = holTypes;
    }

    @ApiDocumentation("Starting time for the interval.")
    @Community
    @NotNull
    @Column(nullable = false)
    @XmlJavaTypeAdapter(value = TimeAdapter.class)
    @XmlAttribute
    public Time getStart() {
        return start;
    }

    public void setStart(Time start) {
        this.start = start;
    }

    @ApiDocumentation("Stopping time for the interval.")
    @Community
    @NotNull
    @Column(nullable = false)
    @XmlJavaTypeAdapter(value = TimeAdapter.class)
    @XmlAttribute
    public Time getStop() {
        return stop;
    }

    public void setStop(Time stop) {
        this.stop = stop;
    }

    // plusDays is a primitive, so it defaults to 0 and is never null, and valid values run 0..7.
    // For example, start 22:00, stop 06:00 and plusDays 1 describe an interval ending at 06:00 on
    // the next day.
    @ApiDocumentation("If set, the stopping time is the stopping time plus this many days.  This allows an interval to cross " +
        "over midnight, or to span multiple days.  Not supported by all hardware.")
    @Community
    @NotNull
    @Column(nullable = false)
    @Min(0)
    @Max(7)
    @XmlAttribute
    public int getPlusDays() {
        return plusDays;
    }

    public void setPlusDays(int plusDays) {
        this.plusDays = plusDays;
    }

    @ApiDocumentation("If a multi-level schedule, the level for this interval.")
    @XmlAttribute
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    @ApiDocumentation("If using a custom cycle, the custom cycle.")
    @Embedded
    @AttributeOverrides({
        // Each embedded field gets its own prefixed column. Without the override, the custom
        // cycle's start would map to the same column name as this element's own start time.
        @AttributeOverride(name = "enabled", column = @Column(name = "customCycleEnabled")),
        @AttributeOverride(name = "start", column = @Column(name = "customCycleStart")),
        @AttributeOverride(name = "period", column = @Column(name = "customCyclePeriod"))
    })
    public SchedCustomCycle getCustomCycle() {
        return customCycle;
    }

    public void setCustomCycle(SchedCustomCycle customCycle) {
        this.customCycle = customCycle;
    }

    @ApiDocumentation("If using a custom cycle, the days of the custom cycle.")
    @ElementCollection
    public Set<Integer> getCustomCycleDays() {
        return customCycleDays;
    }

    public void setCustomCycleDays(Set<Integer> customCycleDays) {
        this.customCycleDays = customCycleDays;
    }

    @ApiDocumentation("If using a calendar cycle, the calendar-aligned recurrence (week/month/year).")
    @Embedded
    @AttributeOverrides({
        // The calendar cycle's columns are prefixed the same way, so its four fields sit beside
        // the custom cycle's in this element's table. The interval override repeats the name
        // already set on SchedCalendarCycle.
        @AttributeOverride(name = "freq", column = @Column(name = "calendarCycleFreq")),
        @AttributeOverride(name = "interval", column = @Column(name = "calendarCycleInterval")),
        @AttributeOverride(name = "ordinal", column = @Column(name = "calendarCycleOrdinal")),
        @AttributeOverride(name = "month", column = @Column(name = "calendarCycleMonth"))
    })
    public SchedCalendarCycle getCalendarCycle() {
        return calendarCycle;
    }

    public void setCalendarCycle(SchedCalendarCycle calendarCycle) {
        this.calendarCycle = calendarCycle;
    }

    @ApiDocumentation("For a MONTHLY/YEARLY calendar cycle, the calendar days of the month " +
        "(1..31, and negative-from-end where -1 is the last day).")
    @ElementCollection
    public Set<Integer> getMonthDays() {
        // Nothing in this class checks the 1..31 or negative range of the entries, and the getter
        // returns the live set.
        return monthDays;
    }

    public void setMonthDays(Set<Integer> monthDays) {
        this.monthDays = monthDays;
    }
}
