/*
 * Holds one event as a mutable bean that is mapped three ways at once: as a JPA embeddable through
 * annotations on its getters, as a JAXB type whose element order comes from the propOrder list,
 * and through the project's own ApiDocumentation and serialization markers. Most members are plain
 * field accessors. The date-time helpers split a Joda DateTime into a Date plus a separate
 * millisecond Short on write and recombine them on read. The two derived getters compute the
 * code-and-subcode pair and the category from evtCode and evtSubCode, logging instead of throwing
 * when a lookup fails. The six pr* strings are presentation text that this class only stores;
 * nothing here fills them from the underlying fields, so whoever builds the object must set them
 * and keep them in step.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.om.Prioritized;
import z9.om.ThreatLvl;
import z9.om.api.ApiClientType;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.DoorModeType;
import z9.util.Dates;
import z9.validation.SafeHtml;

/**
 * The propOrder entries are JAXB property names taken from the getters, not field names: the
 * category getter is getEvtCategory, so the entry is evtCategory even though the backing field is
 * named category. A new mapped property has to be listed here under its getter-derived name, and
 * the list fixes the order in which elements are written, ending with the six presentation
 * strings.
 */
@ApiDocumentation("Same as Evt, but, with presentation properties added.")
@Embeddable
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EvtWithPresentationProperties", namespace = "vendor.example")
@XmlType(
        name = "EvtWithPresentationProperties",
        namespace = "vendor.example",
        propOrder = {
                "unid",
                "hwTime",
                "dbTime",
                "hwTimeMillis",
                "dbTimeMillis",
                "hwTimeZone",
                "evtCode",
                "externalEvtCodeText",
                "externalEvtCodeId",
                "evtSubCode",
                "externalSubCodeText",
                "externalSubCodeId",
                "evtModifiers",
                "priority",
                "severity",
                "evtGroupRef",
                "fgColor",
                "bgColor",
                "seqNo",
                "data",
                "rawValue",
                "cookedValue",
                "doorModeType",
                "threatLvl",
                "evtDevRef",
                "evtControllerRef",
                "evtControlledAreaRef",
                "evtElevatorFloorRef",
                "devAspect",
                "evtCredRef",
                "evtCredHolderRef",
                "evtKeypadCommandRef",
                "evtPrivRef",
                "evtSchedRef",
                "evtHolRef",
                "evtLocRef",
                "evtNodeRef",
                "evtExternalSystemRef",
                "externalId",
                "evtPartitionRef",
                "evtAccountRef",
                "evtVideoClipRef",
		        "evtPolicyRef",
		        "evtIncidentRef",
		        "evtIncidentElementRef",
                "consumed",
                "evtCodeAndSubCode",
                "evtCategory",
                "apiClientType",
                "prDevNameAndAspect",
                "prDevAddr",
                "prEvtCodeAndSubCode",
                "prCredHolderAndCred",
                "prHwDateTime",
                "prData"
        }
)
public class EvtWithPresentationProperties implements EvtOrIncidentEvtRef, Prioritized, EvtOrNotificationEvtRef {

    // Display text for the device name plus aspect, stored verbatim and never derived from
    // evtDevRef or devAspect here, so changing those fields leaves this string stale until a
    // caller sets it again.
    private String prDevNameAndAspect;

    @ApiDocumentation("Presentation string for EvtDevRef.name and DevAspect (device name and aspect).")
    public String getPrDevNameAndAspect() {
        return prDevNameAndAspect;
    }

    public void setPrDevNameAndAspect( String prDevNameAndAspect ) {
        this.prDevNameAndAspect = prDevNameAndAspect;
    }

    // Display text for the device address; like the other pr* fields it starts null and changes
    // only through its setter.
    private String prDevAddr;

    @ApiDocumentation("Presentation string for EvtDevRef.address (device address).")
    public String getPrDevAddr() {
        return prDevAddr;
    }

    public void setPrDevAddr( String prDevAddr ) {
        this.prDevAddr = prDevAddr;
    }

    private String prEvtCodeAndSubCode;

    // This is the only pr* getter marked XmlAttribute, so it is written as an XML attribute; the
    // other five presentation getters carry no such marker.
    @ApiDocumentation("Presentation string for EvtCodeAndSubCode (event code and sub code).")
    @XmlAttribute
    public String getPrEvtCodeAndSubCode() {
        return prEvtCodeAndSubCode;
    }

    public void setPrEvtCodeAndSubCode( String prEvtCodeAndSubCode ) {
        this.prEvtCodeAndSubCode = prEvtCodeAndSubCode;
    }

    // Display text for the credential holder and credential; evtCredHolderRef carries a
    // serialization exclusion marker, but this string does not.
    private String prCredHolderAndCred;

    @ApiDocumentation("Presentation string for EvtCredHolderRef and EvtCredRef (credential holder and credential).")
    public String getPrCredHolderAndCred() {
        return prCredHolderAndCred;
    }

    public void setPrCredHolderAndCred( String prCredHolderAndCred ) {
        this.prCredHolderAndCred = prCredHolderAndCred;
    }

    // Formatted hardware time; setHwDateTime and setHwTime do not touch it, so it keeps its old
    // text when the timestamp changes.
    private String prHwDateTime;

    @ApiDocumentation("Presentation string for hwTime (hardware date/time).")
    public String getPrHwDateTime() {
        return prHwDateTime;
    }

    public void setPrHwDateTime( String prHwDateTime ) {
        this.prHwDateTime = prHwDateTime;
    }

    // Display form of data; the SafeHtml constraint sits on getData only and does not cover this
    // field.
    private String prData;

    @ApiDocumentation("Presentation string for data (event data).")
    public String getPrData() {
        return prData;
    }

    public void setPrData( String prData ) {
        this.prData = prData;
    }

    // Used only by getEvtCodeAndSubCode and getEvtCategory to report the lookup failures that
    // those getters swallow.
    private static final Logger logger = LogManager.getLogger(EvtWithPresentationProperties.class);

    /**
     * Highest priority (number).
     */
    public static final int HIGHEST_PRIORITY = 0;

    /**
     * Next highest priority (number).
     */
    public static final int NEXT_HIGHEST_PRIORITY = 1;

    /**
     * Default priority (number).
     */
    public static final int DEFAULT_PRIORITY = 0;

    // Identifier for the event; null until it is set or generated through the mapping on getUnid.
    private Long unid;
    // hwTime and hwTimeMillis together form one timestamp; setHwDateTime writes both so they
    // agree, while the separate setters let a caller change one without the other.
    private Date hwTime;
    private Date dbTime;
    private Short hwTimeMillis;
    private Short dbTimeMillis;
    // Read only by getHwDateTime; setHwDateTime does not take it from its argument, so it has to
    // be set on its own.
    private String hwTimeZone;
    private EvtCode evtCode;
    private String externalEvtCodeText;
    private String externalEvtCodeId;
    private EvtSubCode evtSubCode;
    private String externalSubCodeText;
    private String externalSubCodeId;
    // Starts as an empty EvtModifiers so a newly built event returns a non-null value from
    // getEvtModifiers, though setEvtModifiers accepts null and replaces it.
    private EvtModifiers evtModifiers = new EvtModifiers();
    // DEFAULT_PRIORITY equals HIGHEST_PRIORITY (both 0), so an event whose priority is never set
    // ranks as the most important; NEXT_HIGHEST_PRIORITY is 1.
    private int priority = DEFAULT_PRIORITY;
    private EvtSeverity severity;
    private EvtEvtGroupRef evtGroupRef;
    private Color fgColor;
    private Color bgColor;
    private Long seqNo;
    private String data;
    private BigDecimal rawValue;
    private BigDecimal cookedValue;
    private DoorModeType doorModeType;
    private ThreatLvl threatLvl;
    // evtDevRef and the three EvtDevRef fields after it share one embeddable type; only this one
    // keeps the default column names, and the other three get prefixed columns through
    // AttributeOverrides on their getters.
    private EvtDevRef evtDevRef;
    private EvtDevRef evtControllerRef;
    private EvtDevRef evtControlledAreaRef;
    private EvtDevRef evtElevatorFloorRef;
    private DevAspect devAspect;
    private EvtCredRef evtCredRef;
    private EvtCredHolderRef evtCredHolderRef;
    private EvtKeypadCommandRef evtKeypadCommandRef;
    private EvtPrivRef evtPrivRef;
    private EvtSchedRef evtSchedRef;
    private EvtHolRef evtHolRef;
    private EvtLocRef evtLocRef;
    private EvtNodeRef evtNodeRef;
    private EvtExternalSystemRef evtExternalSystemRef;
    private String externalId;
    private EvtPartitionRef evtPartitionRef;
    private EvtAccountRef evtAccountRef;
    private EvtVideoClipRef evtVideoClipRef;
    private EvtPolicyRef evtPolicyRef;
    private EvtIncidentRef evtIncidentRef;
    private EvtIncidentElementRef evtIncidentElementRef;

    // Primitive, so it starts false and can never be null, matching the NotNull and non-nullable
    // column on isConsumed.
    private boolean consumed;

    private EvtCategory category;

    private ApiClientType apiClientType;

    // Mapping annotations sit on the getters, which makes JPA use property access for this type;
    // new mapping annotations belong on getters, not fields.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy =  GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid( Long unid ) {
        this.unid = unid;
    }

    // Required by both Bean Validation and the column definition; setHwDateTime(null) or
    // setHwTime(null) is accepted by the setter but fails later at validation or insert.
    @Override
    @ApiDocumentation("Time occurred at hardware.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Date getHwTime() {
        return hwTime;
    }

    @Override
    public void setHwTime( Date hwTime ) {
        this.hwTime = hwTime;
    }

    @Override
    @ApiDocumentation("Time recorded in DB.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Date getDbTime() {
        return dbTime;
    }

    @Override
    public void setDbTime( Date dbTime ) {
        this.dbTime = dbTime;
    }

    // Valid range is 0 to 999, the millisecond within the second; setHwDateTime always produces a
    // value inside this range.
    @Override
    @ApiDocumentation (
        "Additional millisecond precision for getHwTime.  Because many databases (e.g. MySQL) store "
        + "date/time only down to the second."
    )
    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getHwTimeMillis() {
        return hwTimeMillis;
    }

    @Override
    public void setHwTimeMillis( Short hwTimeMillis ) {
        this .hwTimeMillis = hwTimeMillis;
    }

    @Override
    @ApiDocumentation (
        "Additional millisecond precision for getDbTime.  Because many databases (e.g. MySQL) store "
        + "date/time only down to the second."
    )
    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getDbTimeMillis() {
        return dbTimeMillis;
    }

    @Override
    public void setDbTimeMillis( Short dbTimeMillis ) {
        this.dbTimeMillis = dbTimeMillis;
    }

    @Override
    @ApiDocumentation("The local time zone, for display purposes only, for displaying hwTime/hwTimeMillis.")
    @XmlAttribute
    public String getHwTimeZone() {
        return hwTimeZone;
    }

    @Override
    public void setHwTimeZone( String hwTimeZone ) {
        this.hwTimeZone = hwTimeZone;
    }

    // Splits a Joda DateTime into the stored pair. For a time of 10:15:30.250 the Date receives
    // the full instant and hwTimeMillis receives 250; a null argument clears both. hwTimeZone is
    // left unchanged, so the zone carried by dt is not stored.
    @Override
    public void setHwDateTime( DateTime dt ) {
        if ( dt == null ) {
            setHwTime(null);
            setHwTimeMillis(null);
        } else {
            setHwTime( dt.toDate() );
            // getMillisOfSecond returns 0 to 999, which fits in a short and meets the Min and Max
            // bounds on getHwTimeMillis.
            setHwTimeMillis( (short) dt.getMillisOfSecond() );
        }
    }

    // Same split as setHwDateTime, applied to the database timestamp; there is no database zone
    // field to update.
    @Override
    public void setDbDateTime( DateTime dt ) {
        if ( dt == null ) {
            setDbTime(null);
            setDbTimeMillis(null);
        } else {
            setDbTime( dt.toDate() );
            setDbTimeMillis( (short) dt.getMillisOfSecond() );
        }
    }

    // Excluded from JAXB, JPA and the project's serializer, so this combined value is neither
    // stored nor sent beside the fields it is built from; it is rebuilt on every call from hwTime,
    // hwTimeMillis and hwTimeZone.
    @Override
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getHwDateTime() {
        DateTime result = Dates.toDateTime( getHwTime(), getHwTimeMillis(), getHwTimeZone() );
        return result;
    }

    @Override
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getDbDateTime() {
        // Uses the two-argument Dates.toDateTime with no zone, unlike getHwDateTime.
        return Dates.toDateTime( getDbTime(), getDbTimeMillis() );
    }

    // Backed by a primitive int, so it is never null and holds DEFAULT_PRIORITY until setPriority
    // is called.
    @Override
    @ApiDocumentation("Priority.  Lower numbers mean more important.  0 is the \"most important\".")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority( int priority ) {
        this.priority = priority;
    }

    @Override
    @ApiDocumentation("Severity.")
    @XmlAttribute
    public EvtSeverity getSeverity() {
        return severity;
    }

    @Override
    public void setSeverity( EvtSeverity severity ) {
        this.severity = severity;
    }

    @Override
    @ApiDocumentation("A reference to the EvtGroup.")
    @Embedded
    public EvtEvtGroupRef getEvtGroupRef() {
        return evtGroupRef;
    }

    @Override
    public void setEvtGroupRef( EvtEvtGroupRef evtGroupRef ) {
        this.evtGroupRef = evtGroupRef;
    }

    /**
     * The foreground color to display for this event in a UI.
     * 
     * @return Foreground color.
     */
    @ApiDocumentation("The foreground color to display for this event in a UI.")
    @Embedded
    @AttributeOverrides({
            // Color is embedded twice in the same row; these overrides rename its red, green and
            // blue columns to fgRed, fgGreen and fgBlue so they stay apart from the background
            // columns.
            @AttributeOverride(name = "red",
                    column = @Column(name = "fgRed")),
            @AttributeOverride(name = "green",
                    column = @Column(name = "fgGreen")),
            @AttributeOverride(name = "blue",
                    column = @Column(name = "fgBlue")) })
    public Color getFgColor() {
        return fgColor;
    }

    public void setFgColor(Color fgColor) {
        this.fgColor = fgColor;
    }

    /**
     * The background color to display for this event in a UI.
     * 
     * @return Background color.
     */
    @ApiDocumentation("The background color to display for this event in a UI.")
    @Embedded
    @AttributeOverrides({
            // Background counterpart using bgRed, bgGreen and bgBlue; any attribute of Color needs
            // an override in both lists, or the two embeddings would map to the same column.
            @AttributeOverride(name = "red",
                    column = @Column(name = "bgRed")),
            @AttributeOverride(name = "green",
                    column = @Column(name = "bgGreen")),
            @AttributeOverride(name = "blue",
                    column = @Column(name = "bgBlue")) })
    public Color getBgColor() {
        return bgColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Sequence number.
     * 
     * @return Sequence number.
     */
    @ApiDocumentation("Sequence number.")
    @XmlAttribute
    public Long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Long seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Extra/arbitrary data associated with the event.
     * 
     * @return Extra data.
     */
    @ApiDocumentation("Extra/arbitrary data associated with the event.")
    @SafeHtml
    @XmlAttribute
    public String getData() {
        return data;
    }

    // Stores the text as given; the SafeHtml check on getData runs only when the object is
    // validated, not in this setter.
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Raw numeric value associated with the event.
     * 
     * @return Raw value.
     */
    @ApiDocumentation("Raw numeric value associated with the event.")
    @XmlAttribute
    public BigDecimal getRawValue() {
        return rawValue;
    }

    public void setRawValue(BigDecimal rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Cooked (processed) numeric value associated with the event.
     * 
     * @return Cooked value.
     */
    @ApiDocumentation("Cooked (processed) numeric value associated with the event.")
    @XmlAttribute
    public BigDecimal getCookedValue() {
        return cookedValue;
    }

    public void setCookedValue(BigDecimal cookedValue) {
        this.cookedValue = cookedValue;
    }

    @ApiDocumentation("for Evts involving a Door, the DoorModeType in effect at the time of the Evt.")
    @XmlAttribute
    public DoorModeType getDoorModeType() {
        return doorModeType;
    }

    public void setDoorModeType( DoorModeType doorModeType ) {
        this.doorModeType = doorModeType;
    }

    @ApiDocumentation("the ThreatLvl in effect at the time of the Evt.")
    @XmlAttribute
    public ThreatLvl getThreatLvl() {
        return threatLvl;
    }

    public void setThreatLvl( ThreatLvl threatLvl ) {
        this.threatLvl = threatLvl;
    }

    // evtCode drives both derived getters: when it is null, getEvtCategory returns null, and
    // getEvtCodeAndSubCode returns null unless evtSubCode is set.
    @Override
    @ApiDocumentation("Event code, \"what\" happened.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public EvtCode getEvtCode() {
        return evtCode;
    }

    @Override
    public void setEvtCode( EvtCode val ) {
        this.evtCode = val;
    }

    @Override
    @ApiDocumentation("Event sub-code - more detail on \"what\" happened.")
    @XmlAttribute
    public EvtSubCode getEvtSubCode() {
        return evtSubCode;
    }

    @Override
    public void setEvtSubCode( EvtSubCode val ) {
        this.evtSubCode = val;
    }

    // Only meaningful when evtCode is EXTERNAL; nothing in this class checks or clears it when
    // evtCode changes, and the same holds for the other three external code fields.
    @Override
    @ApiDocumentation("If evtCode is EvtCode.EXTERNAL, the text string for the external event code.")
    @XmlAttribute
    public String getExternalEvtCodeText() {
        return externalEvtCodeText;
    }

    @Override
    public void setExternalEvtCodeText( String externalEvtCodeText ) {
        this.externalEvtCodeText = externalEvtCodeText;
    }

    @Override
    @ApiDocumentation("If evtCode is EvtCode.EXTERNAL, the external system's id for the external event code.")
    @XmlAttribute
    public String getExternalEvtCodeId() {
        return externalEvtCodeId;
    }

    @Override
    public void setExternalEvtCodeId( String externalEvtCodeId ) {
        this.externalEvtCodeId = externalEvtCodeId;
    }

    @Override
    @ApiDocumentation("If evtSubCode is EvtSubCode.EXTERNAL, the text string for the external event sub-code.")
    @XmlAttribute
    public String getExternalSubCodeText() {
        return externalSubCodeText;
    }

    @Override
    public void setExternalSubCodeText( String externalSubCodeText ) {
        this.externalSubCodeText = externalSubCodeText;
    }

    @Override
    @ApiDocumentation(
        "If evtSubCode is EvtSubCode.EXTERNAL, the external system's id for the external event sub code."
    )
    @XmlAttribute
    public String getExternalSubCodeId() {
        return externalSubCodeId;
    }

    @Override
    public void setExternalSubCodeId( String externalSubCodeId ) {
        this.externalSubCodeId = externalSubCodeId;
    }

    // Computed on every call and never stored; the matching setter ignores its argument.
    // Resolution runs in this order: both codes null gives null without a lookup; otherwise the
    // pair is looked up, then the code alone, and finally null is returned.
    @Override
    @ApiDocumentation("Event code and sub-code combined.")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        // Both being null is the only case that skips the lookup; with only evtSubCode set, the
        // lookup below still runs with a null evtCode.
        if ( (evtCode == null) && (evtSubCode == null) ) { 
            return null;
        }
        
        try {

            // If this lookup throws IllegalArgumentException, the getter logs it and falls back
            // rather than passing the exception to its caller.
            return EvtCodeAndSubCode.forEvtCodeAndSubCode(evtCode, evtSubCode);

        }
        catch (IllegalArgumentException e) {

            // EXTERNAL event codes are logged at debug level only.
            if (evtCode == EvtCode.EXTERNAL) {
                // For EXTERNAL codes the failure is logged at debug level; for any other code a
                // warning is written each time this getter runs.
                logger.debug(e);
            }
            else {
                logger.warn(e);
            }

            // Fall back to the event code alone.
            try {
                // For example, an evtCode paired with an evtSubCode it has no combination for ends
                // up with a result based on evtCode alone, and the sub-code is dropped; if evtCode
                // is null, that null is passed on here.
                return EvtCodeAndSubCode.forEvtCode(evtCode);
            }
            catch (IllegalArgumentException e2) {

                logger.warn(e2);
            }

        }

        // Reached when both lookups threw or when the code-only lookup returned normally without a
        // value; callers must handle null here just as in the both-null case.
        return null;

    }

    // Derived property: any value passed in is dropped, and the next get recomputes it from
    // evtCode and evtSubCode, so to change the result set those fields instead.
    @Override
    public void setEvtCodeAndSubCode( EvtCodeAndSubCode val ) {
        // Derived value only.
    }

    // Depends on evtCode alone; evtSubCode has no effect on the category. A null evtCode or a
    // failed lookup both give null.
    @Override
    @ApiDocumentation("Event category.")
    @XmlAttribute
    public EvtCategory getEvtCategory() {

        if ( evtCode == null ) {
            return null;
        }

        try {

            return EvtCategory.forEvtCode(evtCode);

        } catch (IllegalArgumentException e) {

            // Passing e as both the message and the throwable makes log4j record the stack trace
            // along with the warning.
            logger.warn(e, e);

        }

        return null;
    }

    // Ignores its argument like setEvtCodeAndSubCode; the category field is not written here, and
    // getEvtCategory keeps computing its value from evtCode.
    @Override
    public void setEvtCategory(EvtCategory val) {
        // Derived value only.
    }

    @Override
    @ApiDocumentation("Event modifiers.")
    @Embedded
    public EvtModifiers getEvtModifiers() {
        return evtModifiers;
    }

    // Accepts null, which replaces the empty EvtModifiers that the field starts with.
    @Override
    public void setEvtModifiers(EvtModifiers evtModifiers) {
        this.evtModifiers = evtModifiers;
    }

    @Override
    @ApiDocumentation("A reference to the device associated with this event.")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    @Override
    public void setEvtDevRef( EvtDevRef evtDevRef ) {
        this.evtDevRef = evtDevRef;
    }

    @Override
    @ApiDocumentation("A reference to the controller device associated with this event.")
    @Embedded
    @AttributeOverrides({
            // The controller is a second EvtDevRef in the same row, so each of its 18 attributes
            // is renamed with a controller prefix. An attribute added to EvtDevRef needs an
            // override here, in the controlled-area list and in the elevator-floor list, or it
            // would map to evtDevRef's default column; tag, uuid and externalId are limited to 36
            // characters in all three lists.
            @AttributeOverride(name = "unid",
                    column = @Column(name = "controllerUnid") ),
            @AttributeOverride(name = "name",
                    column = @Column(name = "controllerName") ),
            @AttributeOverride(name = "address",
                    column = @Column(name = "controllerAddress") ),
            @AttributeOverride(name = "logicalAddress",
                    column = @Column(name = "controllerLogicalAddress") ),
            @AttributeOverride(name = "devPlatform",
                    column = @Column(name = "controllerDevPlatform") ),
            @AttributeOverride(name = "devType",
                    column = @Column(name = "controllerDevType") ),
            @AttributeOverride(name = "externalDevTypeText",
                    column = @Column(name = "controllerExtDevTypeText") ),
            @AttributeOverride(name = "externalDevTypeId",
                    column = @Column(name = "controllerExtDevTypeId") ),
            @AttributeOverride(name = "devSubType",
                    column = @Column(name = "controllerDevSubType") ),
            @AttributeOverride(name = "devMod",
                    column = @Column(name = "controllerDevMod") ),
            @AttributeOverride(name = "devAddrSpace",
                    column = @Column(name = "controllerDevAddrSpace") ),
            @AttributeOverride(name = "externalDevModText",
                    column = @Column(name = "controllerExtDevModText") ),
            @AttributeOverride(name = "externalDevModId",
                    column = @Column(name = "controllerExtDevModId") ),
            @AttributeOverride(name = "devUse",
                    column = @Column(name = "controllerDevUse") ),
            @AttributeOverride(name = "zoneType",
                    column = @Column(name = "controllerZoneType") ),
            @AttributeOverride(name = "tag",
                    column = @Column(name = "controllerTag", length = 36) ),
            @AttributeOverride(name = "uuid",
                    column = @Column(name = "controllerUuid", length = 36) ),
            @AttributeOverride(name = "externalId",
                    column = @Column(name = "controllerExternalId", length = 36) ) })
    public EvtDevRef getEvtControllerRef() {
        return evtControllerRef;
    }

    @Override
    public void setEvtControllerRef(EvtDevRef evtControllerRef) {
        this.evtControllerRef = evtControllerRef;
    }

    @Override
    @ApiDocumentation("A reference to the controlled area associated with this event.")
    @Embedded
    @AttributeOverrides({
            // Same 18-attribute override set with a controlledArea prefix; keep its names and the
            // 36-character lengths in step with the controller and elevator-floor lists.
            @AttributeOverride(name = "unid",
                    column = @Column(name = "controlledAreaUnid") ),
            @AttributeOverride(name = "name",
                    column = @Column(name = "controlledAreaName") ),
            @AttributeOverride(name = "address",
                    column = @Column(name = "controlledAreaAddress") ),
            @AttributeOverride(name = "logicalAddress",
                    column = @Column(name = "controlledAreaLogicalAddress") ),
            @AttributeOverride(name = "devPlatform",
                    column = @Column(name = "controlledAreaDevPlatform") ),
            @AttributeOverride(name = "devType",
                    column = @Column(name = "controlledAreaDevType") ),
            @AttributeOverride(name = "externalDevTypeText",
                    column = @Column(name = "controlledAreaExtDevTypeText") ),
            @AttributeOverride(name = "externalDevTypeId",
                    column = @Column(name = "controlledAreaExtDevTypeId") ),
            @AttributeOverride(name = "devSubType",
                    column = @Column(name = "controlledAreaDevSubType") ),
            @AttributeOverride(name = "devMod",
                    column = @Column(name = "controlledAreaDevMod") ),
            @AttributeOverride(name = "devAddrSpace",
                    column = @Column(name = "controlledAreaDevAddrSpace") ),
            @AttributeOverride(name = "externalDevModText",
                    column = @Column(name = "controlledAreaExtDevModText") ),
            @AttributeOverride(name = "externalDevModId",
                    column = @Column(name = "controlledAreaExtDevModId") ),
            @AttributeOverride(name = "devUse",
                    column = @Column(name = "controlledAreaDevUse") ),
            @AttributeOverride(name = "zoneType",
                    column = @Column(name = "controlledAreaZoneType") ),
            @AttributeOverride(name = "tag",
                    column = @Column(name = "controlledAreaTag", length = 36) ),
            @AttributeOverride(name = "uuid",
                    column = @Column(name = "controlledAreaUuid", length = 36) ),
            @AttributeOverride(name = "externalId",
                    column = @Column(name = "controlledAreaExternalId", length = 36) ) })
    public EvtDevRef getEvtControlledAreaRef() {
        return evtControlledAreaRef;
    }

    @Override
    public void setEvtControlledAreaRef( EvtDevRef evtControlledAreaRef ) {
        this.evtControlledAreaRef = evtControlledAreaRef;
    }

    // Carries a SerializationConditional exclusion keyed NO_ELEVATOR, which neither the controller
    // reference nor the controlled-area reference has.
    @ApiDocumentation("A reference to the elevator floor associated with this event.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    @Embedded
    @AttributeOverrides({
            // Third prefixed copy of the EvtDevRef columns, using elevatorFloor as the prefix; its
            // attribute list must stay identical to the two above.
            @AttributeOverride(name = "unid",
                    column = @Column(name = "elevatorFloorUnid") ),
            @AttributeOverride(name = "name",
                    column = @Column(name = "elevatorFloorName") ),
            @AttributeOverride(name = "address",
                    column = @Column(name = "elevatorFloorAddress") ),
            @AttributeOverride(name = "logicalAddress",
                    column = @Column(name = "elevatorFloorLogicalAddress") ),
            @AttributeOverride(name = "devPlatform",
                    column = @Column(name = "elevatorFloorDevPlatform") ),
            @AttributeOverride(name = "devType",
                    column = @Column(name = "elevatorFloorDevType") ),
            @AttributeOverride(name = "externalDevTypeText",
                    column = @Column(name = "elevatorFloorExtDevTypeText") ),
            @AttributeOverride(name = "externalDevTypeId",
                    column = @Column(name = "elevatorFloorExtDevTypeId") ),
            @AttributeOverride(name = "devSubType",
                    column = @Column(name = "elevatorFloorDevSubType") ),
            @AttributeOverride(name = "devMod",
                    column = @Column(name = "elevatorFloorDevMod") ),
            @AttributeOverride(name = "devAddrSpace",
                    column = @Column(name = "elevatorFloorDevAddrSpace") ),
            @AttributeOverride(name = "externalDevModText",
                    column = @Column(name = "elevatorFloorExtDevModText") ),
            @AttributeOverride(name = "externalDevModId",
                    column = @Column(name = "elevatorFloorExtDevModId") ),
            @AttributeOverride(name = "devUse",
                    column = @Column(name = "elevatorFloorDevUse") ),
            @AttributeOverride(name = "zoneType",
                    column = @Column(name = "elevatorFloorZoneType") ),
            @AttributeOverride(name = "tag",
                    column = @Column(name = "elevatorFloorTag", length = 36) ),
            @AttributeOverride(name = "uuid",
                    column = @Column(name = "elevatorFloorUuid", length = 36) ),
            @AttributeOverride(name = "externalId",
                    column = @Column(name = "elevatorFloorExternalId", length = 36) ) })
    public EvtDevRef getEvtElevatorFloorRef() {
        return evtElevatorFloorRef;
    }

    public void setEvtElevatorFloorRef( EvtDevRef evtElevatorFloorRef ) {
        this.evtElevatorFloorRef = evtElevatorFloorRef;
    }

    // Stored separately from evtDevRef; prDevNameAndAspect describes both, but it is not rebuilt
    // when either of them changes.
    @ApiDocumentation("Which aspect of the device this event refers to.")
    @XmlAttribute
    public DevAspect getDevAspect() {
        return devAspect;
    }

    public void setDevAspect(DevAspect devAspect) {
        this.devAspect = devAspect;
    }

    @Override
    @ApiDocumentation("A reference to the credential associated with this event.")
    @Embedded
    public EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }

    @Override
    public void setEvtCredRef( EvtCredRef evtCredRef ) {
        this.evtCredRef = evtCredRef;
    }

    // Conditionally excluded under the NO_DATA_CRED_HOLDER key, whereas evtCredRef above carries
    // no such marker.
    @Override
    @ApiDocumentation("A reference to the credential holder associated with this event.")
    @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
    @Embedded
    public EvtCredHolderRef getEvtCredHolderRef() {
        return evtCredHolderRef;
    }

    @Override
    public void setEvtCredHolderRef( EvtCredHolderRef evtCredHolderRef ) {
        this.evtCredHolderRef = evtCredHolderRef;
    }

    @ApiDocumentation("A reference to the keypad command associated with this event.")
    @Embedded
    public EvtKeypadCommandRef getEvtKeypadCommandRef() {
        return evtKeypadCommandRef;
    }

    public void setEvtKeypadCommandRef( EvtKeypadCommandRef evtKeypadCommandRef ) {
        this.evtKeypadCommandRef = evtKeypadCommandRef;
    }

    @ApiDocumentation("A reference to the privilege associated with this event.")
    @Embedded
    public EvtPrivRef getEvtPrivRef() {
        return evtPrivRef;
    }

    public void setEvtPrivRef( EvtPrivRef evtPrivRef ) {
        this.evtPrivRef = evtPrivRef;
    }

    @Override
    @ApiDocumentation("A reference to the schedule associated with this event.")
    @Embedded
    public EvtSchedRef getEvtSchedRef() {
        return evtSchedRef;
    }

    @Override
    public void setEvtSchedRef( EvtSchedRef evtSchedRef ) {
        this.evtSchedRef = evtSchedRef;
    }

    @ApiDocumentation("A reference to the holiday associated with this event.")
    @Embedded
    public EvtHolRef getEvtHolRef() {
        return evtHolRef;
    }

    public void setEvtHolRef( EvtHolRef evtHolRef ) {
        this.evtHolRef = evtHolRef;
    }

    @Override
    @ApiDocumentation("A reference to the location associated with this event.")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    @Override
    public void setEvtLocRef( EvtLocRef evtLocRef ) {
        this.evtLocRef = evtLocRef;
    }

    @Override
    @ApiDocumentation("A reference to the node associated with this event.")
    @Embedded
    public EvtNodeRef getEvtNodeRef() {
        return evtNodeRef;
    }

    @Override
    public void setEvtNodeRef( EvtNodeRef evtNodeRef ) {
        this.evtNodeRef = evtNodeRef;
    }

    @Override
    @ApiDocumentation("A reference to the external system associated with this event.")
    @Embedded
    public EvtExternalSystemRef getEvtExternalSystemRef() {
        return evtExternalSystemRef;
    }

    @Override
    public void setEvtExternalSystemRef( EvtExternalSystemRef evtExternalSystemRef ) {
        this.evtExternalSystemRef = evtExternalSystemRef;
    }

    // The column length and the Size bound are both 36; change them together, or values that pass
    // validation may not fit in the column.
    @Override
    @ApiDocumentation(
        "If this event originated from an external system, the ID of the event as defined by the external system."
    )
    @Column(length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId( String externalId ) {
        this.externalId = externalId;
    }

    @Override
    @ApiDocumentation("A reference to the partition associated with this event.")
    @Embedded
    public EvtPartitionRef getEvtPartitionRef() {
        return evtPartitionRef;
    }

    @Override
    public void setEvtPartitionRef( EvtPartitionRef evtPartitionRef ) {
        this.evtPartitionRef = evtPartitionRef;
    }

    @Override
    @ApiDocumentation("A reference to the account associated with this event.")
    @Embedded
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    @Override
    public void setEvtAccountRef( EvtAccountRef evtAccountRef ) {
        this.evtAccountRef = evtAccountRef;
    }

    @ApiDocumentation("The video clip associated with this event.")
    @Embedded
    public EvtVideoClipRef getEvtVideoClipRef() {
        return evtVideoClipRef;
    }

    public void setEvtVideoClipRef( EvtVideoClipRef evtVideoClipRef ) {
        this.evtVideoClipRef = evtVideoClipRef;
    }

    @ApiDocumentation("A reference to the policy associated with this event.")
    @Embedded
    public EvtPolicyRef getEvtPolicyRef() {
        return evtPolicyRef;
    }

    public void setEvtPolicyRef( EvtPolicyRef evtPolicyRef ) {
        this.evtPolicyRef = evtPolicyRef;
    }

    // This reference and evtIncidentElementRef, like most other embedded references here, use
    // default column names with no overrides, so their attribute names must not collide with each
    // other or with the other embedded types in the row.
    @ApiDocumentation (
        "Used for incident change events, not actual hardware events that are a member of an Incident."
    )
    @Embedded
    public EvtIncidentRef getEvtIncidentRef() {
        return evtIncidentRef;
    }

    public void setEvtIncidentRef( EvtIncidentRef evtIncidentRef ) {
        this.evtIncidentRef = evtIncidentRef;
    }

    @ApiDocumentation (
        "Used for incident change events, not actual hardware events that are a member of an Incident."
    )
    @Embedded
	public EvtIncidentElementRef getEvtIncidentElementRef() {
		return evtIncidentElementRef;
	}

	public void setEvtIncidentElementRef(EvtIncidentElementRef evtIncidentElementRef) {
		this.evtIncidentElementRef = evtIncidentElementRef;
	}

    // Primitive boolean, so a new event starts as not consumed; the soft delete is only this flag,
    // and nothing in this class removes or hides data when it is set.
    @ApiDocumentation (
         "Whether this event has been consumed or not.  This is a kind of \"soft\" delete (if consumed=true)."
    )
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed( boolean consumed ) {
        this.consumed = consumed;
    }

    @ApiDocumentation(
            "If this event was initiated by a client (Web, Mobile, etc.), which type of client it was."
    )
    @XmlAttribute
    public ApiClientType getApiClientType() {
        return apiClientType;
    }

    // No default is assigned, so the value stays null unless a caller sets it.
    public void setApiClientType(ApiClientType apiClientType) {
        this.apiClientType = apiClientType;
    }

}
