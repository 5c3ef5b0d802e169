/*
 * Holds a fixed set of door counts as a plain value object that can be embedded in a persisted
 * owner and written out as XML or through the project's serializer. Each count is a nullable
 * Integer with its own getter and setter. Each getter is marked as an XML attribute, so one report
 * becomes a single element carrying up to sixteen attributes. No count is derived from another
 * here: whoever fills the object sets every value, either all at once through the full constructor
 * or one at a time through the setters.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;

/**
 * The two property-order lists below are identical and set the output order for XML and for the
 * project's serializer. A new count needs its name added to both lists. That order, not field or
 * constructor order, decides where a count appears, so count_MONITORED_OPEN is written last
 * although it is the fifth field.
 */
@ApiDocumentation("Statistics for doors, encapsulated for AccountStatusReportContentElement.  Not actually used in SystemStatusReportContent.")
@SerializationConditional(exclude = "NO_REPORT")
@NoObfuscate
@Embeddable
@XmlType(name = "SystemStatusReportContent_DoorStats",namespace = "minotro.com", propOrder = 
    {"count", 
     "count_OFFLINE",
     "count_ONLINE",
     "count_FORCED",
     "count_HELD",
     "count_TAMPER",
     "count_POWER",
     "count_BATTERY",
     "count_JAMMED",
     "count_AnyError",
     "count_STORAGE_LOCKER", 
     "count_STORAGE_LOCKER_OCCUPIED", 
     "count_STORAGE_LOCKER_AVAILABLE", 
     "count_EMERGENCY_STATIC_STATE_LOCKED",
     "count_EMERGENCY_STATIC_STATE_UNLOCKED", 
     "count_MONITORED_OPEN"})
@SerializationOrder(propOrder = 
    {"count", 
     "count_OFFLINE",
     "count_ONLINE",
     "count_FORCED",
     "count_HELD",
     "count_TAMPER",
     "count_POWER",
     "count_BATTERY",
     "count_JAMMED",
     "count_AnyError",
     "count_STORAGE_LOCKER", 
     "count_STORAGE_LOCKER_OCCUPIED", 
     "count_STORAGE_LOCKER_AVAILABLE", 
     "count_EMERGENCY_STATIC_STATE_LOCKED",
     "count_EMERGENCY_STATIC_STATE_UNLOCKED", 
     "count_MONITORED_OPEN"})
public class SystemStatusReportContent_DoorStats {
    // Overall total. Using the boxed Integer type lets this and every other count be left null,
    // which stays distinct from zero, and JAXB leaves a null attribute out of the XML.
    private Integer count;
    private Integer count_OFFLINE;
    private Integer count_ONLINE;
    private Integer count_FORCED;
    private Integer count_MONITORED_OPEN;
    private Integer count_HELD;
    private Integer count_TAMPER;
    private Integer count_POWER;
    private Integer count_BATTERY;
    private Integer count_JAMMED;
    
    // Stored as the caller gives it; nothing in this class adds up the error counts above to
    // produce it.
    private Integer count_AnyError;
    private Integer count_STORAGE_LOCKER; // number of storage-locker doors
    private Integer count_STORAGE_LOCKER_OCCUPIED; // occupied (in-use) lockers for storage-locker only
    private Integer count_STORAGE_LOCKER_AVAILABLE; // available lockers for storage-locker only
    // The two emergency static-state counts are independent values; nothing here ties them to
    // count or to each other.
    private Integer count_EMERGENCY_STATIC_STATE_LOCKED;
    private Integer count_EMERGENCY_STATIC_STATE_UNLOCKED;

    // No-argument form for JPA and JAXB, which create the object empty and fill it through the
    // setters, so every count starts null.
    public SystemStatusReportContent_DoorStats() {
    }

    // Arguments follow field-declaration order, which differs from the serialized order:
    // count_MONITORED_OPEN is the fifth argument, between count_FORCED and count_HELD, even though
    // it is written last. All sixteen are positional Integers, so swapping two still compiles;
    // passing 3 as the fifth argument sets count_MONITORED_OPEN to 3, not count_HELD.
    public SystemStatusReportContent_DoorStats(
        Integer count,
        Integer count_OFFLINE,
        Integer count_ONLINE,
        Integer count_FORCED,
        Integer count_MONITORED_OPEN,
        Integer count_HELD,
        Integer count_TAMPER,
        Integer count_POWER,
        Integer count_BATTERY, 
        Integer count_JAMMED,
        Integer count_AnyError, 
        Integer count_STORAGE_LOCKER,
        Integer count_STORAGE_LOCKER_OCCUPIED,
        Integer count_STORAGE_LOCKER_AVAILABLE,
        Integer count_EMERGENCY_STATIC_STATE_LOCKED,
        Integer count_EMERGENCY_STATIC_STATE_UNLOCKED 
        ) {
        this.count = count;
        this.count_OFFLINE = count_OFFLINE;
        this.count_ONLINE = count_ONLINE;
        this.count_FORCED = count_FORCED;
        this.count_MONITORED_OPEN = count_MONITORED_OPEN;
        this.count_HELD = count_HELD;
        this.count_TAMPER = count_TAMPER;
        this.count_POWER = count_POWER;
        this.count_BATTERY = count_BATTERY;
        this.count_JAMMED = count_JAMMED;
        this.count_AnyError = count_AnyError;
        
        // The class does not check that occupied plus available matches count_STORAGE_LOCKER;
        // values such as 10, 4 and 5 are stored exactly as given.
        this.count_STORAGE_LOCKER = count_STORAGE_LOCKER;
        this.count_STORAGE_LOCKER_OCCUPIED = count_STORAGE_LOCKER_OCCUPIED;
        this.count_STORAGE_LOCKER_AVAILABLE = count_STORAGE_LOCKER_AVAILABLE;
        this.count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED;
        this.count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED;
    }

    // Like every getter here, this is an XML attribute, so the value appears as count="12" on the
    // element rather than as a child element.
    @ApiDocumentation("Total count.")
    @XmlAttribute
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @ApiDocumentation("Count of doors in OFFLINE state.")
    @XmlAttribute
    public Integer getCount_OFFLINE() {
        return count_OFFLINE;
    }

    public void setCount_OFFLINE(Integer count_OFFLINE) {
        this.count_OFFLINE = count_OFFLINE;
    }

    @ApiDocumentation("Count of doors in ONLINE state.")
    @XmlAttribute
    public Integer getCount_ONLINE() {
        return count_ONLINE;
    }

    public void setCount_ONLINE(Integer count_ONLINE) {
        this.count_ONLINE = count_ONLINE;
    }



    @ApiDocumentation("Count of doors in TAMPER state.")
    @XmlAttribute
    public Integer getCount_TAMPER() {
        return count_TAMPER;
    }

    public void setCount_TAMPER(Integer count_TAMPER) {
        this.count_TAMPER = count_TAMPER;
    }

    @ApiDocumentation("Count of doors in POWER state.")
    @XmlAttribute
    public Integer getCount_POWER() {
        return count_POWER;
    }

    public void setCount_POWER(Integer count_POWER) {
        this.count_POWER = count_POWER;
    }

    @ApiDocumentation("Count of doors with any error.")
    @XmlAttribute
    public Integer getCount_AnyError() {
        return count_AnyError;
    }

    public void setCount_AnyError(Integer count_AnyError) {
        this.count_AnyError = count_AnyError;
    }

    @ApiDocumentation("Count of doors in EMERGENCY_STATIC_STATE_LOCKED state.")
    @XmlAttribute
    public Integer getCount_EMERGENCY_STATIC_STATE_LOCKED() {
        return count_EMERGENCY_STATIC_STATE_LOCKED;
    }
    
    public void setCount_EMERGENCY_STATIC_STATE_LOCKED(Integer count_EMERGENCY_STATIC_STATE_LOCKED) {
        this.count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED;
    }
    
    @ApiDocumentation("Count of doors in EMERGENCY_STATIC_STATE_UNLOCKED state.")
    @XmlAttribute
    public Integer getCount_EMERGENCY_STATIC_STATE_UNLOCKED() {
        return count_EMERGENCY_STATIC_STATE_UNLOCKED;
    }
    
    public void setCount_EMERGENCY_STATIC_STATE_UNLOCKED(Integer count_EMERGENCY_STATIC_STATE_UNLOCKED) {
        this.count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED;
    }

    @ApiDocumentation("Count of doors in FORCED state.")
    @XmlAttribute
    public Integer getCount_FORCED() {
        return count_FORCED;
    }

    public void setCount_FORCED(Integer count_FORCED) {
        this.count_FORCED = count_FORCED;
    }

    @ApiDocumentation("Count of doors in MONITORED_OPEN state.")
    @XmlAttribute
    public Integer getCount_MONITORED_OPEN() {
        return count_MONITORED_OPEN;
    }

    public void setCount_MONITORED_OPEN(Integer count_MONITORED_OPEN) {
        this.count_MONITORED_OPEN = count_MONITORED_OPEN;
    }


    @ApiDocumentation("Count of doors in HELD state.")
    @XmlAttribute
    public Integer getCount_HELD() {
        return count_HELD;
    }

    public void setCount_HELD(Integer count_HELD) {
        this.count_HELD= count_HELD;
    }

    
    @ApiDocumentation("Count of doors in BATTERY state.")
    @XmlAttribute
    public Integer getCount_BATTERY() {
        return count_BATTERY;
    }

    public void setCount_BATTERY(Integer count_BATTERY) {
        this.count_BATTERY= count_BATTERY;
    }
    
    
    @ApiDocumentation("Count of doors in JAMMED state.")
    @XmlAttribute
    public Integer getCount_JAMMED() {
        return count_JAMMED;
    }

    public void setCount_JAMMED(Integer count_JAMMED) {
        this.count_JAMMED= count_JAMMED;
    }


    @ApiDocumentation("Count of doors of type (DevUse) STORAGE_LOCKER.")
    @XmlAttribute
    public Integer getCount_STORAGE_LOCKER() {
        return count_STORAGE_LOCKER;
    }

    public void setCount_STORAGE_LOCKER(Integer count_STORAGE_LOCKER) {
        this.count_STORAGE_LOCKER = count_STORAGE_LOCKER;
    }


    @ApiDocumentation("Count of doors of type (DevUse) STORAGE_LOCKER that are occupied.")
    @XmlAttribute
    public Integer getCount_STORAGE_LOCKER_OCCUPIED() {
        return count_STORAGE_LOCKER_OCCUPIED;
    }

    public void setCount_STORAGE_LOCKER_OCCUPIED(Integer count_STORAGE_LOCKER_OCCUPIED) {
        this.count_STORAGE_LOCKER_OCCUPIED = count_STORAGE_LOCKER_OCCUPIED;
    }
    
    @ApiDocumentation("Count of doors of type (DevUse) STORAGE_LOCKER that are available.")
    @XmlAttribute
    public Integer getCount_STORAGE_LOCKER_AVAILABLE() {
        return count_STORAGE_LOCKER_AVAILABLE;
    }

    public void setCount_STORAGE_LOCKER_AVAILABLE(Integer count_STORAGE_LOCKER_AVAILABLE) {
        this.count_STORAGE_LOCKER_AVAILABLE = count_STORAGE_LOCKER_AVAILABLE;
    }
}
