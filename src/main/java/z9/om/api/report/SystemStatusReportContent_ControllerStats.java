/*
 * Bundles ten controller counts into one embeddable value, so a report can hold the same set of
 * figures for several controller groups, as the account status element does for non-sub, primary
 * and secondary controllers. Values come in through the ten-argument constructor or the setters
 * and are read back unchanged. Nothing here sums, derives or checks them. Each count is written as
 * an XML attribute in the propOrder sequence.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;

@ApiDocumentation("Statistics for controllers, encapsulated so that {@link SystemStatusReportContent} can have similar statistics for say, primary controllers, and secondary controllers.")
@SerializationConditional(exclude = "NO_REPORT")
@NoObfuscate
@Embeddable
@XmlType(
    name = "SystemStatusReportContent_ControllerStats",
    namespace = "minotro.com",
    propOrder = {
        "count",
        "count_OFFLINE",
        "count_ONLINE",
        "count_TAMPER",
        "count_POWER",
        "count_AnyError",
        "count_EMERGENCY_STATIC_STATE_LOCKED",
        "count_EMERGENCY_STATIC_STATE_UNLOCKED",
        "count_LAST_DB_BACKUP_WARNING",
        "count_SOFTWARE_VERSION_WARNING",
    })
public class SystemStatusReportContent_ControllerStats {
    // The total. Nothing here ties it to the per-state counts below, so those are not required to
    // add up to it.
    private Integer count;

    // Counts by state, each set on its own with no check against the others or the total.
    private Integer count_OFFLINE;
    private Integer count_ONLINE;
    private Integer count_TAMPER;
    private Integer count_POWER;

    // count_AnyError is stored as given, not computed from the individual state counts, so callers
    // must fill it themselves.
    private Integer count_AnyError;
    private Integer count_EMERGENCY_STATIC_STATE_LOCKED;
    private Integer count_EMERGENCY_STATIC_STATE_UNLOCKED;

    // The two warning counts, which are also the last two constructor parameters.
    private Integer count_LAST_DB_BACKUP_WARNING;
    private Integer count_SOFTWARE_VERSION_WARNING;

    // The no-arg form leaves every count null. JPA and JAXB need such a constructor to create an
    // instance before filling it through the setters.
    public SystemStatusReportContent_ControllerStats() {
    }

    // All ten parameters are Integer and are assigned by position in field order. Swapping two
    // arguments still compiles but stores the values under the wrong states. For example, (10, 2,
    // 8, 0, 1, 3, 0, 0, 1, 0) gives count 10, count_OFFLINE 2, count_ONLINE 8, count_TAMPER 0,
    // count_POWER 1, count_AnyError 3, both EMERGENCY counts 0, count_LAST_DB_BACKUP_WARNING 1 and
    // count_SOFTWARE_VERSION_WARNING 0.
    public SystemStatusReportContent_ControllerStats(
            Integer count, Integer count_OFFLINE, Integer count_ONLINE, Integer count_TAMPER,
            Integer count_POWER, Integer count_AnyError,
            Integer count_EMERGENCY_STATIC_STATE_LOCKED,
            Integer count_EMERGENCY_STATIC_STATE_UNLOCKED, Integer count_LAST_DB_BACKUP_WARNING,
            Integer count_SOFTWARE_VERSION_WARNING) {
        // Null arguments are stored as null; no count defaults to zero.
        this.count = count;
        this.count_OFFLINE = count_OFFLINE;
        this.count_ONLINE = count_ONLINE;
        this.count_TAMPER = count_TAMPER;
        this.count_POWER = count_POWER;
        this.count_AnyError = count_AnyError;
        this.count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED;
        this.count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED;
        this.count_LAST_DB_BACKUP_WARNING = count_LAST_DB_BACKUP_WARNING;
        this.count_SOFTWARE_VERSION_WARNING = count_SOFTWARE_VERSION_WARNING;
    }

    @ApiDocumentation("Total count.")
    @XmlAttribute
    public Integer getCount() {
        return count;
    }

    // Setters also accept null, which clears a count so that it is omitted from the XML
    // attributes.
    public void setCount(Integer count) {
        this.count = count;
    }

    @ApiDocumentation("Count of controllers in OFFLINE state.")
    @XmlAttribute
    public Integer getCount_OFFLINE() {
        return count_OFFLINE;
    }

    // The underscore and capitals in each accessor name carry into the bean property name, here
    // count_OFFLINE, which must match its propOrder entry exactly.
    public void setCount_OFFLINE(Integer count_OFFLINE) {
        this.count_OFFLINE = count_OFFLINE;
    }

    @ApiDocumentation("Count of controllers in ONLINE state.")
    @XmlAttribute
    public Integer getCount_ONLINE() {
        return count_ONLINE;
    }

    public void setCount_ONLINE(Integer count_ONLINE) {
        this.count_ONLINE = count_ONLINE;
    }

    @ApiDocumentation("Count of controllers in TAMPER state.")
    @XmlAttribute
    public Integer getCount_TAMPER() {
        return count_TAMPER;
    }

    public void setCount_TAMPER(Integer count_TAMPER) {
        this.count_TAMPER = count_TAMPER;
    }

    @ApiDocumentation("Count of controllers in POWER state.")
    @XmlAttribute
    public Integer getCount_POWER() {
        return count_POWER;
    }

    public void setCount_POWER(Integer count_POWER) {
        this.count_POWER = count_POWER;
    }

    @ApiDocumentation("Count of controllers in any error state.")
    @XmlAttribute
    public Integer getCount_AnyError() {
        return count_AnyError;
    }

    public void setCount_AnyError(Integer count_AnyError) {
        this.count_AnyError = count_AnyError;
    }

    @ApiDocumentation("Count of controllers in EMERGENCY_STATIC_STATE_LOCKED state.")
    @XmlAttribute
    public Integer getCount_EMERGENCY_STATIC_STATE_LOCKED() {
        return count_EMERGENCY_STATIC_STATE_LOCKED;
    }

    public void setCount_EMERGENCY_STATIC_STATE_LOCKED(
            Integer count_EMERGENCY_STATIC_STATE_LOCKED) {
        this.count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED;
    }

    @ApiDocumentation("Count of controllers in EMERGENCY_STATIC_STATE_UNLOCKED state.")
    @XmlAttribute
    public Integer getCount_EMERGENCY_STATIC_STATE_UNLOCKED() {
        return count_EMERGENCY_STATIC_STATE_UNLOCKED;
    }

    public void setCount_EMERGENCY_STATIC_STATE_UNLOCKED(
            Integer count_EMERGENCY_STATIC_STATE_UNLOCKED) {
        this.count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED;
    }

    @ApiDocumentation("Count of controllers in LAST_DB_BACKUP_WARNING state.")
    @XmlAttribute
    public Integer getCount_LAST_DB_BACKUP_WARNING() {
        return count_LAST_DB_BACKUP_WARNING;
    }

    public void setCount_LAST_DB_BACKUP_WARNING(Integer count_LAST_DB_BACKUP_WARNING) {
        this.count_LAST_DB_BACKUP_WARNING = count_LAST_DB_BACKUP_WARNING;
    }

    @ApiDocumentation("Count of controllers in SOFTWARE_VERSION_WARNING state.")
    @XmlAttribute
    public Integer getCount_SOFTWARE_VERSION_WARNING() {
        return count_SOFTWARE_VERSION_WARNING;
    }

    // This is the last counter in propOrder. A new counter needs its field, accessors, constructor
    // parameter and propOrder entry added together, or JAXB and the positional constructor fall
    // out of step.
    public void setCount_SOFTWARE_VERSION_WARNING(Integer count_SOFTWARE_VERSION_WARNING) {
        this.count_SOFTWARE_VERSION_WARNING = count_SOFTWARE_VERSION_WARNING;
    }

}
