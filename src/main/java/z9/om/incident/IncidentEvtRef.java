/*
 * Holds a snapshot of an Evt's fields inside an incident, so that the event's data can be stored,
 * validated and serialized as part of that incident. The Evt constructor reads each field from the
 * event, builds a new reference object for each non-null reference, and formats the description
 * and value text once through StringFormatter. Getters carry the JPA column mappings and the XML
 * and API annotations. Timestamps are stored as a Date plus a separate millisecond short, and the
 * DateTime accessors split or join them. Code-and-subcode and category are not stored; they are
 * worked out from evtCode and evtSubCode each time they are read, and their setters ignore the
 * value.
 */
package z9.om.incident;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSubCode;
import z9.presentation.StringFormatter;
import z9.util.Dates;

@ApiDocumentation("A copy of the essential parts of an Evt which is a part of an Incident.")
@SerializationConditional(exclude = "NO_INCIDENT")
@Embeddable
@XmlRootElement(name = "IncidentEvtRef", namespace = "vendor.example")
@XmlType(name = "IncidentEvtRef", namespace = "vendor.example", propOrder = {"unid", "hwTime", "dbTime",
        "hwTimeMillis", "dbTimeMillis", "hwTimeZone", "evtCode", "externalEvtCodeText", "externalEvtCodeId", "evtSubCode",
        "externalSubCodeText", "externalSubCodeId", "evtModifiers", "priority", "severity", "evtDevRef", "evtCredRef",
        "evtCredHolderRef", "evtLocRef", "evtNodeRef", "evtExternalSystemRef", "externalId", "evtPartitionRef",
        "evtAccountRef", "description", "dataOrValue", "evtCodeAndSubCode", "evtCategory",
        "evtGroupRef", "evtControlledAreaRef", "evtControllerRef", "evtSchedRef",})
public class IncidentEvtRef implements EvtOrIncidentEvtRef {
    // Used only by the code-and-subcode and category getters, to log lookups that throw
    // IllegalArgumentException before they fall back.
    private static final Logger logger = LogManager.getLogger(IncidentEvtRef.class);

    // Identifier of the source event, stored as column evtUnid rather than as this object's own
    // key.
    private Long unid;
    // Together with hwTimeMillis and hwTimeZone, this holds the hardware timestamp; setHwDateTime
    // and getHwDateTime split it into these parts and join them again.
    private Date hwTime;
    private Date dbTime;
    // Millisecond part of the timestamp, kept to 0..999 by the getter's @Min/@Max, and null when
    // the whole timestamp is cleared.
    private Short hwTimeMillis;
    private Short dbTimeMillis;
    // Only the hardware time keeps a zone; the database time is rebuilt without one.
    private String hwTimeZone;
    private EvtCode evtCode;
    private String externalEvtCodeText;
    private String externalEvtCodeId;
    private EvtSubCode evtSubCode;
    private String externalSubCodeText;
    private String externalSubCodeId;
    // Starts as a new EvtModifiers, so an object made by the no-arg constructor still returns
    // non-null modifiers until a setter replaces them.
    private EvtModifiers evtModifiers = new EvtModifiers();
    // A primitive, so it is 0 rather than null when an object is built without an event.
    private int priority;
    private EvtSeverity severity;
    private EvtDevRef evtDevRef;
    // The controller and controlled-area references reuse EvtDevRef; their getters rename every
    // column so the three device embeddings do not map to the same columns.
    private EvtDevRef evtControllerRef;
    private EvtDevRef evtControlledAreaRef;
    private EvtCredRef evtCredRef;
    private EvtCredHolderRef evtCredHolderRef;
    private EvtLocRef evtLocRef;
    private EvtNodeRef evtNodeRef;
    private EvtExternalSystemRef evtExternalSystemRef;
    private String externalId;
    private EvtPartitionRef evtPartitionRef;
    private EvtAccountRef evtAccountRef;
    private EvtEvtGroupRef evtGroupRef;
    private EvtSchedRef evtSchedRef;
    // Text built once from the event when the snapshot is made; later changes to evtCode or
    // evtSubCode through setters do not refresh it.
    private String description;
    // Formatted once from the event, using the temperature preference passed to the constructor.
    private String dataOrValue;

    // Leaves every field null except evtModifiers and priority, for frameworks that create the
    // object first and then fill it through the setters.
    public IncidentEvtRef() {}

    // Reads every field from e; defaultFahrenheit affects only the formatted dataOrValue text.
    public IncidentEvtRef(@NonNull final Evt e, final boolean defaultFahrenheit) {
        unid = e.getUnid();
        hwTime = e.getHwTime();
        dbTime = e.getDbTime();
        hwTimeMillis = e.getHwTimeMillis();
        dbTimeMillis = e.getDbTimeMillis();
        hwTimeZone = e.getHwTimeZone();
        evtCode = e.getEvtCode();
        externalEvtCodeText = e.getExternalEvtCodeText();
        externalEvtCodeId = e.getExternalEvtCodeId();
        evtSubCode = e.getEvtSubCode();
        externalSubCodeText = e.getExternalSubCodeText();
        externalSubCodeId = e.getExternalSubCodeId();
        // Gives this snapshot its own EvtModifiers instance, built from the event's, instead of
        // holding the event's own reference.
        evtModifiers = new EvtModifiers(e.getEvtModifiers());
        priority = e.getPriority();
        severity = e.getSeverity();
        // Each reference follows the same rule: a null reference on the event stays null,
        // otherwise a new instance is built from the event's one, so this object never holds the
        // event's reference objects themselves.
        evtDevRef = (e.getEvtDevRef() == null) ? null : new EvtDevRef(e.getEvtDevRef());
        evtControllerRef = (e.getEvtControllerRef() == null) ? null : new EvtDevRef(e.getEvtControllerRef());
        evtControlledAreaRef =
                (e.getEvtControlledAreaRef() == null) ? null : new EvtDevRef(e.getEvtControlledAreaRef());
        evtCredRef = (e.getEvtCredRef() == null) ? null : new EvtCredRef(e.getEvtCredRef());
        evtCredHolderRef = (e.getEvtCredHolderRef() == null) ? null : new EvtCredHolderRef(e.getEvtCredHolderRef());
        evtLocRef = (e.getEvtLocRef() == null) ? null : new EvtLocRef(e.getEvtLocRef());
        evtNodeRef = (e.getEvtNodeRef() == null) ? null : new EvtNodeRef(e.getEvtNodeRef());
        evtExternalSystemRef = (e.getEvtExternalSystemRef() == null) ? null
                : new EvtExternalSystemRef(e.getEvtExternalSystemRef());
        externalId = e.getExternalId();
        evtPartitionRef = (e.getEvtPartitionRef() == null) ? null : new EvtPartitionRef(e.getEvtPartitionRef());
        evtAccountRef = (e.getEvtAccountRef() == null) ? null : new EvtAccountRef(e.getEvtAccountRef());
        evtGroupRef = (e.getEvtGroupRef() == null) ? null : new EvtEvtGroupRef(e.getEvtGroupRef());
        evtSchedRef = (e.getEvtSchedRef() == null) ? null : new EvtSchedRef(e.getEvtSchedRef());
        // The description is worked out from the event's code and subcode at this point and then
        // stored as plain text.
        description = StringFormatter.INSTANCE.evtCodeAndSubCodeToStr(e);
        // Value text is formatted here with the caller's Fahrenheit default, so two snapshots of
        // one event can differ in this field.
        dataOrValue = StringFormatter.INSTANCE.formatDataOrValue(e, defaultFahrenheit);
    }

    // Stored under the evt-prefixed column name and written as an XML attribute; the other scalar
    // properties below follow the same pattern.
    @Override
    @ApiDocumentation("Property from referenced Evt: unid.")
    @Column(name = "evtUnid")
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid(final Long unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: hwTime")
    @Column(name = "evtHwTime")
    @XmlAttribute
    public Date getHwTime() {
        return hwTime;
    }

    @Override
    public void setHwTime(final Date hwTime) {
        this.hwTime = hwTime;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: dbTime")
    @Column(name = "evtDbTime")
    @XmlAttribute
    public Date getDbTime() {
        return dbTime;
    }

    @Override
    public void setDbTime(final Date dbTime) {
        this.dbTime = dbTime;
    }

    // The 0..999 bounds match the range of a millisecond within one second, which is what
    // setHwDateTime stores here.
    @Override
    @ApiDocumentation("Property from referenced Evt: hwTimeMillis")
    @Min(0)
    @Max(999)
    @Column(name = "evtHwTimeMillis")
    @XmlAttribute
    public Short getHwTimeMillis() {
        return hwTimeMillis;
    }

    @Override
    public void setHwTimeMillis(final Short hwTimeMillis) {
        this.hwTimeMillis = hwTimeMillis;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: dbTimeMillis")
    @Min(0)
    @Max(999)
    @Column(name = "evtDbTimeMillis")
    @XmlAttribute
    public Short getDbTimeMillis() {
        return dbTimeMillis;
    }

    @Override
    public void setDbTimeMillis(final Short dbTimeMillis) {
        this.dbTimeMillis = dbTimeMillis;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: hwTimeZone")
    @Column(name = "evtHwTimeZone")
    @XmlAttribute
    public String getHwTimeZone() {
        return hwTimeZone;
    }

    @Override
    public void setHwTimeZone(final String hwTimeZone) {
        this.hwTimeZone = hwTimeZone;
    }

    // Splits a DateTime into its instant and its millisecond of second, for example 10:15:30.250
    // gives hwTime at that instant and hwTimeMillis 250. A null argument clears both parts.
    // hwTimeZone is left unchanged in both cases.
    @Override
    public void setHwDateTime(final DateTime dt) {
        if (dt == null) {
            setHwTime(null);
            setHwTimeMillis(null);
        } else {
            setHwTime(dt.toDate());
            // getMillisOfSecond returns 0..999, so the value fits in a short and meets the
            // getter's bounds.
            setHwTimeMillis((short) dt.getMillisOfSecond());
        }
    }

    // Same split as setHwDateTime but for the database time, which has no zone field to update.
    @Override
    public void setDbDateTime(final DateTime dt) {
        if (dt == null) {
            setDbTime(null);
            setDbTimeMillis(null);
        } else {
            setDbTime(dt.toDate());
            setDbTimeMillis((short) dt.getMillisOfSecond());
        }
    }

    // Built on each call from the stored parts and marked transient for JPA, JAXB and the custom
    // serializer, so it adds no column or output of its own.
    @Override
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getHwDateTime() {
        // Passes the stored zone string as well, so changing hwTimeZone changes the DateTime
        // returned even when hwTime and hwTimeMillis stay the same.
        final DateTime result = Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
        return result;
    }

    @Override
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getDbDateTime() {
        // Joins only the date and millis; no zone is stored for the database time.
        return Dates.toDateTime(getDbTime(), getDbTimeMillis());
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: priority.")
    @Column(name = "evtPriority")
    @XmlAttribute
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final int priority) {
        this.priority = priority;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: severity.")
    @Column(name = "evtSeverity")
    @XmlAttribute
    public EvtSeverity getSeverity() {
        return severity;
    }

    @Override
    public void setSeverity(final EvtSeverity severity) {
        this.severity = severity;
    }


    // Has no @Column, so the persistence provider uses its default column name for this property.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtCode.")
    @XmlAttribute
    public EvtCode getEvtCode() {
        return evtCode;
    }

    @Override
    public void setEvtCode(final EvtCode val) {
        evtCode = val;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: evtSubCode")
    @XmlAttribute
    public EvtSubCode getEvtSubCode() {
        return evtSubCode;
    }

    @Override
    public void setEvtSubCode(final EvtSubCode val) {
        evtSubCode = val;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: externalEvtCodeText")
    @XmlAttribute
    public String getExternalEvtCodeText() {
        return externalEvtCodeText;
    }

    @Override
    public void setExternalEvtCodeText(final String externalEvtCodeText) {
        this.externalEvtCodeText = externalEvtCodeText;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: externalEvtCodeId")
    @XmlAttribute
    public String getExternalEvtCodeId() {
        return externalEvtCodeId;
    }

    @Override
    public void setExternalEvtCodeId(final String externalEvtCodeId) {
        this.externalEvtCodeId = externalEvtCodeId;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: externalSubCodeText")
    @XmlAttribute
    public String getExternalSubCodeText() {
        return externalSubCodeText;
    }

    @Override
    public void setExternalSubCodeText(final String externalSubCodeText) {
        this.externalSubCodeText = externalSubCodeText;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: externalSubCodeId")
    @XmlAttribute
    public String getExternalSubCodeId() {
        return externalSubCodeId;
    }

    @Override
    public void setExternalSubCodeId(final String externalSubCodeId) {
        this.externalSubCodeId = externalSubCodeId;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: evtModifiers")
    @Embedded
    public EvtModifiers getEvtModifiers() {
        return evtModifiers;
    }

    @Override
    public void setEvtModifiers(final EvtModifiers evtModifiers) {
        // Accepts any value including null, which replaces the default instance set at field
        // creation.
        this.evtModifiers = evtModifiers;
    }

    // Works the value out from evtCode and evtSubCode on every read. If both are null it returns
    // null. Otherwise it tries the combined lookup. If that throws IllegalArgumentException it
    // logs the error and tries the code alone, and if that also throws it logs again and returns
    // null. Example: a known code with an unknown subcode gives that code's code-only value.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtCodeAndSubCode")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        if (evtCode == null && evtSubCode == null) {
            return null;
        }
        try {
            return EvtCodeAndSubCode.forEvtCodeAndSubCode(evtCode, evtSubCode);
        } catch (final IllegalArgumentException e) {
            logger.warn(e, e);
            try {
                // if we have like an undefined sub-code but at least have a code then for lack of a
                // better value, return it.
                return EvtCodeAndSubCode.forEvtCode(evtCode);
            } catch (final IllegalArgumentException e1) {
                logger.warn(e1, e1);
                return null;
            }
        }
    }

    // The value is always rebuilt from evtCode and evtSubCode, so anything passed in here, for
    // example during XML unmarshalling, is dropped; to change the result, set the code and subcode
    // instead.
    @Override
    public void setEvtCodeAndSubCode(final EvtCodeAndSubCode val) {
        // no-op (explicit mapping, no code&subcode member var)
    }

    // Derived from evtCode alone. A null code gives null, and a code the lookup rejects is logged
    // and also gives null instead of throwing.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtCategory.")
    @XmlAttribute
    public EvtCategory getEvtCategory() {
        if (evtCode == null) {
            return null;
        }
        try {
            return EvtCategory.forEvtCode(evtCode);
        } catch (final IllegalArgumentException e) {
            logger.warn(e, e);
            return null;
        }
    }

    // Ignored like setEvtCodeAndSubCode, because the category is always worked out from evtCode.
    @Override
    public void setEvtCategory(final EvtCategory val) {
        // no-op (explicit mapping, no category member var)
    }

    // Uses EvtDevRef's default column names; the controller and controlled-area getters rename
    // theirs so all three can sit in one table.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtDevRef")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    @Override
    public void setEvtDevRef(final EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    // Every EvtDevRef attribute gets a controller-prefixed column. An attribute added to EvtDevRef
    // needs a matching override here and on the controlled-area getter, or two embeddings would
    // map the same column. uuid and externalId are limited to 36 characters.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtControllerRef")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "controllerUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "controllerName")),
            @AttributeOverride(name = "address", column = @Column(name = "controllerAddress")),
            @AttributeOverride(name = "logicalAddress", column = @Column(name = "controllerLogicalAddress")),
            @AttributeOverride(name = "devPlatform", column = @Column(name = "controllerDevPlatform")),
            @AttributeOverride(name = "devType", column = @Column(name = "controllerDevType")),
            @AttributeOverride(name = "externalDevTypeText", column = @Column(name = "controllerExtDevTypeText")),
            @AttributeOverride(name = "externalDevTypeId", column = @Column(name = "controllerExtDevTypeId")),
            @AttributeOverride(name = "devSubType", column = @Column(name = "controllerDevSubType")),
            @AttributeOverride(name = "devMod", column = @Column(name = "controllerDevMod")),
            @AttributeOverride(name = "devAddrSpace", column = @Column(name = "controllerDevAddrSpace")),
            @AttributeOverride(name = "externalDevModText", column = @Column(name = "controllerExtDevModText")),
            @AttributeOverride(name = "externalDevModId", column = @Column(name = "controllerExtDevModId")),
            @AttributeOverride(name = "devUse", column = @Column(name = "controllerDevUse")),
            @AttributeOverride(name = "zoneType", column = @Column(name = "controllerZoneType")),
            @AttributeOverride(name = "tag", column = @Column(name = "controllerTag")),
            @AttributeOverride(name = "uuid", column = @Column(name = "controllerUuid", length=36)),
            @AttributeOverride(name = "externalId", column = @Column(name = "controllerExternalId", length=36)),
    })
    // @formatter:on
    public EvtDevRef getEvtControllerRef() {
        return evtControllerRef;
    }

    @Override
    public void setEvtControllerRef(final EvtDevRef evtControllerRef) {
        this.evtControllerRef = evtControllerRef;
    }

    // Same overrides as the controller getter but with a controlledArea prefix; the two lists have
    // to stay in step with each other and with EvtDevRef.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtControlledAreaRef.")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "controlledAreaUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "controlledAreaName")),
            @AttributeOverride(name = "address", column = @Column(name = "controlledAreaAddress")),
            @AttributeOverride(name = "logicalAddress", column = @Column(name = "controlledAreaLogicalAddress")),
            @AttributeOverride(name = "devPlatform", column = @Column(name = "controlledAreaDevPlatform")),
            @AttributeOverride(name = "devType", column = @Column(name = "controlledAreaDevType")),
            @AttributeOverride(name = "externalDevTypeText", column = @Column(name = "controlledAreaExtDevTypeText")),
            @AttributeOverride(name = "externalDevTypeId", column = @Column(name = "controlledAreaExtDevTypeId")),
            @AttributeOverride(name = "devSubType", column = @Column(name = "controlledAreaDevSubType")),
            @AttributeOverride(name = "devMod", column = @Column(name = "controlledAreaDevMod")),
            @AttributeOverride(name = "devAddrSpace", column = @Column(name = "controlledAreaDevAddrSpace")),
            @AttributeOverride(name = "externalDevModText", column = @Column(name = "controlledAreaExtDevModText")),
            @AttributeOverride(name = "externalDevModId", column = @Column(name = "controlledAreaExtDevModId")),
            @AttributeOverride(name = "devUse", column = @Column(name = "controlledAreaDevUse")),
            @AttributeOverride(name = "zoneType", column = @Column(name = "controlledAreaZoneType")),
            @AttributeOverride(name = "tag", column = @Column(name = "controlledAreaTag")),
            @AttributeOverride(name = "uuid", column = @Column(name = "controlledAreaUuid", length=36)),
            @AttributeOverride(name = "externalId", column = @Column(name = "controlledAreaExternalId", length=36)),
    })
    // @formatter:on
    public EvtDevRef getEvtControlledAreaRef() {
        return evtControlledAreaRef;
    }

    @Override
    public void setEvtControlledAreaRef(final EvtDevRef evtControlledAreaRef) {
        this.evtControlledAreaRef = evtControlledAreaRef;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: evtCredRef")
    @Embedded
    public EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }

    @Override
    public void setEvtCredRef(final EvtCredRef evtCredRef) {
        this.evtCredRef = evtCredRef;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: evtCredHolderRef")
    @Embedded
    public EvtCredHolderRef getEvtCredHolderRef() {
        return evtCredHolderRef;
    }

    @Override
    public void setEvtCredHolderRef(final EvtCredHolderRef evtCredHolderRef) {
        this.evtCredHolderRef = evtCredHolderRef;
    }

    // Paths such as locTypeRef.unid, GPSLoc.longitude and streetAddr.city reach into objects
    // embedded inside EvtLocRef, giving each nested field its own evt-prefixed column.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtLocRef")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "evtLocUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "evtLocName")),
            @AttributeOverride(name = "tag", column = @Column(name = "evtLocTag", length=36)),
            @AttributeOverride(name = "uuid", column = @Column(name = "evtLocUuid", length=36)),
            @AttributeOverride(name = "locTypeRef.unid", column = @Column(name = "evtLocTypeUnid")),
            @AttributeOverride(name = "locTypeRef.name", column = @Column(name = "evtLocTypeName")),
            @AttributeOverride(name = "locTypeRef.tag", column = @Column(name = "evtLocTypeTag")),
            @AttributeOverride(name = "locTypeRef.uuid", column = @Column(name = "evtLocTypeUuid")),
            @AttributeOverride(name = "GPSLoc.longitude", column = @Column(name = "evtLongitude")),
            @AttributeOverride(name = "GPSLoc.latitude", column = @Column(name = "evtLatitude")),
            @AttributeOverride(name = "GPSLoc.altitude", column = @Column(name = "evtAltitude")),
            @AttributeOverride(name = "GPSExtent.width", column = @Column(name = "evtWidth")),
            @AttributeOverride(name = "GPSExtent.height", column = @Column(name = "evtHeight")),
            @AttributeOverride(name = "streetAddr.line1", column = @Column(name = "evtLine1")),
            @AttributeOverride(name = "streetAddr.line2", column = @Column(name = "evtLine2")),
            @AttributeOverride(name = "streetAddr.city", column = @Column(name = "evtCity")),
            @AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "evtStateProvince")),
            @AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "evtPostalCode")),
            @AttributeOverride(name = "streetAddr.country", column = @Column(name = "evtCountry")),
    })
    // @formatter:on
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    @Override
    public void setEvtLocRef(final EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }

    // Renames the node reference's columns with an evtNode prefix; tag and uuid are limited to 36
    // characters.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtNodeRef")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "evtNodeUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "evtNodeName")),
            @AttributeOverride(name = "nodeId", column = @Column(name = "evtNodeId")),
            @AttributeOverride(name = "tag", column = @Column(name = "evtNodeTag", length=36)),
            @AttributeOverride(name = "uuid", column = @Column(name = "evtNodeUuid", length=36)),
    })
    // @formatter:on
    public EvtNodeRef getEvtNodeRef() {
        return evtNodeRef;
    }

    @Override
    public void setEvtNodeRef(final EvtNodeRef evtNodeRef) {
        this.evtNodeRef = evtNodeRef;
    }

    @Override
    @ApiDocumentation("Property from referenced Evt: evtExternalSystemRef")
    @Embedded
    public EvtExternalSystemRef getEvtExternalSystemRef() {
        return evtExternalSystemRef;
    }

    @Override
    public void setEvtExternalSystemRef(final EvtExternalSystemRef evtExternalSystemRef) {
        this.evtExternalSystemRef = evtExternalSystemRef;
    }

    // The column length and the @Size bound are both 36, so a value that passes validation also
    // fits the column.
    @Override
    @ApiDocumentation("Property from referenced Evt: externalId")
    @Column(length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    // Renames the partition reference's columns with an evtPartition prefix, with tag and uuid
    // limited to 36 characters.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtPartitionRef")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "evtPartitionUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "evtPartitionName")),
            @AttributeOverride(name = "tag", column = @Column(name = "evtPartitionTag", length=36)),
            @AttributeOverride(name = "uuid", column = @Column(name = "evtPartitionUuid", length=36)),
    })
    // @formatter:on
    public EvtPartitionRef getEvtPartitionRef() {
        return evtPartitionRef;
    }

    @Override
    public void setEvtPartitionRef(final EvtPartitionRef evtPartitionRef) {
        this.evtPartitionRef = evtPartitionRef;
    }

    // Renames the account reference's columns with an evtAccount prefix, including the parent and
    // grandparent unids and the account type.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtAccountRef")
    @Embedded
    // @formatter:off
    @AttributeOverrides(value = {
            @AttributeOverride(name = "unid", column = @Column(name = "evtAccountUnid")),
            @AttributeOverride(name = "name", column = @Column(name = "evtAccountName")),
            @AttributeOverride(name = "tag", column = @Column(name = "evtAccountTag", length=36)),
            @AttributeOverride(name = "uuid", column = @Column(name = "evtAccountUuid", length=36)),
            @AttributeOverride(name = "accountId", column = @Column(name = "evtAccountId")),
            @AttributeOverride(name = "parentUnid", column = @Column(name = "evtAccountParentUnid")),
            @AttributeOverride(name = "grandparentUnid", column = @Column(name = "evtAccountGrandparentUnid")),
            @AttributeOverride(name = "accountType", column = @Column(name = "evtAccountType")),
    })
    // @formatter:on
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    @Override
    public void setEvtAccountRef(final EvtAccountRef evtAccountRef) {
        this.evtAccountRef = evtAccountRef;
    }

    // Not an override, unlike the shared properties; it returns the text stored at construction or
    // by the setter and does not reformat it.
    @ApiDocumentation("Property from referenced Evt: description")
    @XmlAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    // Returns the stored text as formatted at construction, with no link to the event's current
    // value.
    @ApiDocumentation("Property from referenced Evt: data or value")
    @XmlAttribute
    public String getDataOrValue() {
        return dataOrValue;
    }

    public void setDataOrValue(final String dataOrValue) {
        this.dataOrValue = dataOrValue;
    }

    // Embedded with the default column names from EvtEvtGroupRef.
    @Override
    @ApiDocumentation("Property from referenced Evt: evtGroupRef")
    @Embedded
    public EvtEvtGroupRef getEvtGroupRef() {
        return evtGroupRef;
    }

    @Override
    public void setEvtGroupRef(final EvtEvtGroupRef evtGroupRef) {
        this.evtGroupRef = evtGroupRef;
    }

    // Has no @ApiDocumentation, unlike the other event properties, and is embedded with
    // EvtSchedRef's default column names.
    @Override
    @Embedded
    public EvtSchedRef getEvtSchedRef() {
        return evtSchedRef;
    }

    @Override
    public void setEvtSchedRef(final EvtSchedRef evtSchedRef) {
        this.evtSchedRef = evtSchedRef;
    }
}
