/*
 * Stores the configuration of one sensor as a cached entity tied to that sensor by a required
 * one-to-one link. It covers supervision, analog ranges per DevAspect, input inversion, debounce,
 * threshold, tolerance, data recording, pull-up, the default intrusion states, and embedded
 * intrusion settings. Sensor creates one in its own constructor through the sensor-taking
 * constructor, exposes it as getSensorConfig and as the generic getDevConfig, and replaces it
 * through setDevConfig. The XML property order lists only the fields declared here, while the
 * serialization order also places properties not declared here, such as version, username and
 * keyValuePairs, around this class's own ones.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.DevConfig;
import z9.om.dev.Supervision;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.SupervisionRefAdapter;

@ApiDocumentation("DevConfig for a Sensor.")
@Community @Entity @Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SensorConfig", namespace="minotro.com")
@XmlType(name="SensorConfig", namespace="minotro.com",
         propOrder={ "unid", "supervision",
                     "analogSensorRanges",
                     "invert", "debounce", "threshold", "tolerance", "recordData", "enablePullup",
                     "defaultMaskingState", "defaultArmingState", "defaultBypassState",
                     "intrusionConfig"
                   })
@SerializationOrder(propOrder={ "version", "username", "password", "devInitiatesConnection", "unid", "supervision", "analogSensorRanges", "invert", "debounce", "threshold", "tolerance", "recordData", "enablePullup", "defaultMaskingState", "defaultArmingState", "defaultBypassState", "intrusionConfig", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch", "bacnetDevConfig", "ossDevConfig" })
public class SensorConfig extends DevConfig<Sensor> {

    // Leaves sensor null, so the required link must be set through setSensor or setDev before
    // saving. The analog map is still created by the initializer block.
    public SensorConfig() { }
    public SensorConfig(Sensor sensor) { this.sensor = sensor; }

    private Integer unid;
    private Supervision supervision;
    private Map<DevAspect, AnalogSensorRange> analogSensorRanges;
    private boolean invert;
    private Short debounce;
    private Short threshold;
    private Short tolerance;
    // Unlike the primitive invert, recordData and enablePullup are boxed and may be null, so code
    // that unboxes them must check for null first.
    private Boolean recordData;
    private Boolean enablePullup;
    private MaskingState defaultMaskingState;
    private ArmingState defaultArmingState;
    private BypassState defaultBypassState;
    private SensorIntrusionConfig intrusionConfig;
    private Sensor sensor;

    {
        // This initializer runs after the super constructor and before either constructor body, so
        // both constructors start with an empty, non-null analog range map.
        analogSensorRanges = new HashMap<>();
    }

    // Null before the entity is first saved, when the provider assigns the generated key.
    @Community @Override @ApiDocumentation("Unique ID.") @Id @GeneratedValue(strategy=GenerationType.AUTO) @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Integer getUnid() { return unid; }
    @Override public void setUnid(Integer unid) { this.unid = unid; }

    // Many configs may reference one Supervision; this entity keeps only the reference, and XML
    // writes it through SupervisionRefAdapter.
    @ApiDocumentation("The input supervision.") @ManyToOne @XmlJavaTypeAdapter(SupervisionRefAdapter.class) @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Supervision getSupervision() { return supervision; }
    public void setSupervision(Supervision supervision) { this .supervision = supervision; }

    // At most one range per DevAspect, with the key stored in a column declared as int.
    // setAnalogSensorRanges swaps the whole map, so passing null makes this getter return null.
    @ApiDocumentation("Analog sensor ranges.") @OneToMany @MapKeyColumn(columnDefinition="int") @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Map<DevAspect, AnalogSensorRange> getAnalogSensorRanges() { return analogSensorRanges; }
    public void setAnalogSensorRanges(Map<DevAspect, AnalogSensorRange> analogSensorRanges) { this.analogSensorRanges = analogSensorRanges; }

    // Being primitive, invert is false by default and cannot be null on the Java side. The stored
    // value passes through NullSafeBooleanConverter into a non-nullable column.
    @ApiDocumentation("Whether to invert the logic of the sensor.  This generally means normally closed for false, normally open for true.") @Community @NotNull @Column(nullable=false) @Convert(converter=NullSafeBooleanConverter.class) @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public boolean isInvert() { return invert; }
    public void setInvert(boolean invert) { this.invert = invert; }

    // Min(1) accepts null, so debounce is optional. A set value of 0 or any negative number fails
    // validation, and 1 is the smallest value accepted.
    @ApiDocumentation("Debounce: either in scans, or milliseconds, depending on the hardware platform.") @Min(1) @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Short getDebounce() { return debounce; }
    public void setDebounce(Short debounce) { this.debounce = debounce; }

    // Min(0) admits null, which the documentation treats as no threshold. Otherwise any value from
    // 0 to 32767 fits.
    @ApiDocumentation("Threshold: if not null, this can be used to set a simple threshold for the analog input values, as an alternative to supervision.") @Min(0) @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Short getThreshold() { return threshold; }
    public void setThreshold(Short threshold) { this.threshold = threshold; }

    // Min(0) with null allowed. Under the documented rule, a tolerance of 5 means a reading that
    // moves by 4 sends no recordable point, while a move of 5 does.
    @ApiDocumentation("Tolerance: Used for recording data only.  How much the value has to change by to warrant sending a recordable data point.") @Min(0) @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Short getTolerance() { return tolerance; }
    public void setTolerance(Short tolerance) { this.tolerance = tolerance; }

    // Boxed, so besides true and false this can be null, and nothing here validates against that.
    @ApiDocumentation("Whether we are to record this sensor's data over time.  Generally involves collecting more data than is necessary simply to determine alarm/sensor status.") @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Boolean getRecordData() { return recordData; }
    public void setRecordData(Boolean recordData) { this.recordData = recordData; }

    @ApiDocumentation("Enable pullup resestor: Relevant only for digital inputs which have a configurable pullup resistor.") @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public Boolean getEnablePullup() { return enablePullup; }
    public void setEnablePullup(Boolean enablePullup) { this.enablePullup = enablePullup; }

    // Like the arming and bypass defaults below, this has no validation, so each of the three may
    // be null.
    @ApiDocumentation("Only relevant if Sensor is a part of an intrusion +ControlledArea+: the default intrusion masking state.") @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public MaskingState getDefaultMaskingState() { return defaultMaskingState; }
    public void setDefaultMaskingState(MaskingState defaultMaskingState) { this.defaultMaskingState = defaultMaskingState; }

    @ApiDocumentation("Only relevant if Sensor is a part of an intrusion ControlledArea: the default intrusion arming state.") @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public ArmingState getDefaultArmingState() { return defaultArmingState; }
    public void setDefaultArmingState(ArmingState defaultArmingState) { this.defaultArmingState = defaultArmingState; }

    @ApiDocumentation("Only relevant if Sensor is a part of an intrusion ControlledArea: the default intrusion bypass state.") @XmlAttribute @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public BypassState getDefaultBypassState() { return defaultBypassState; }
    public void setDefaultBypassState(BypassState defaultBypassState) { this.defaultBypassState = defaultBypassState; }

    // Embedded, so these intrusion settings are stored in this entity's own row rather than in a
    // separate table.
    @ApiDocumentation("Sensor intrusion configuration.") @Embedded @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public SensorIntrusionConfig getIntrusionConfig() { return intrusionConfig; }
    public void setIntrusionConfig(SensorIntrusionConfig value) { this.intrusionConfig = value; }

    // Sensor's set uses mappedBy sensor, so this property alone decides which sensor row the
    // config belongs to. optional=false and NotNull require it to be set.
    @OneToOne(optional=false) @NotNull @XmlTransient @SerializationTransient public Sensor getSensor() { return sensor; }
    public void setSensor(Sensor sensor) { this.sensor = sensor; }
    // getDev and setDev meet the generic DevConfig contract and read and write the same field as
    // getSensor and setSensor.
    @Override @Transient @XmlTransient @SerializationTransient public Sensor getDev() { return getSensor(); }
    @Override public void setDev(Sensor value) { setSensor(value); }

}
