/*
 * Holds the capabilities of one sensor as a cached entity with a generated key and a required
 * one-to-one link back to the Sensor. Its properties mirror SensorConfig: a supervision reference,
 * analog ranges keyed by DevAspect, inversion, debounce, threshold, tolerance, data recording,
 * pull-up, the default masking, arming and bypass states, and embedded intrusion capabilities.
 * Sensor creates one through the sensor-taking constructor and returns it from getDevCapabilities.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.DevCapabilities;
import z9.om.dev.Supervision;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.xml.SupervisionRefAdapter;

@ApiDocumentation("DevCapabilities for a Sensor.")
@Entity @Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SensorCapabilities", namespace="minotro.com")
@XmlType(name="SensorCapabilities", namespace="minotro.com",
         propOrder={ "unid", "supervision",
                     "analogSensorRanges",
                     "invert", "debounce", "threshold", "tolerance", "recordData", "enablePullup",
                     "defaultMaskingState", "defaultArmingState", "defaultBypassState",
                     "intrusionCapabilities"
                   })
public class SensorCapabilities extends DevCapabilities<Sensor> {

    // Leaves sensor null, so the required one-to-one must be filled through setSensor or setDev
    // before the entity is persisted.
    public SensorCapabilities() { }
    public SensorCapabilities(Sensor sensor) { this.sensor = sensor; }

    private Integer unid;
    private Supervision supervision;
    // Starts as an empty map, so the getter returns a map rather than null until a setter replaces
    // it.
    private Map<DevAspect, AnalogSensorRange> analogSensorRanges = new HashMap<>();
    // Primitive, so it defaults to false and the NotNull on its getter cannot fail. recordData
    // below is primitive too, unlike its boxed counterpart in SensorConfig.
    private boolean invert;
    private Short debounce;
    private Short threshold;
    private Short tolerance;
    private boolean recordData;
    private Boolean enablePullup;
    private MaskingState defaultMaskingState;
    private ArmingState defaultArmingState;
    private BypassState defaultBypassState;
    private SensorIntrusionCapabilities intrusionCapabilities;
    private Sensor sensor;

    // Null until the persistence provider assigns a key on first save.
    @ApiDocumentation("Unique ID.") @Override @Id @GeneratedValue(strategy=GenerationType.AUTO) @XmlAttribute public Integer getUnid() { return unid; }
    @Override public void setUnid(Integer unid) { this.unid = unid; }

    // Many capabilities records may share one Supervision. In XML the property goes through
    // SupervisionRefAdapter.
    @ApiDocumentation("Supervision configuration for this sensor.") @ManyToOne @XmlJavaTypeAdapter(SupervisionRefAdapter.class) public Supervision getSupervision() { return supervision; }
    public void setSupervision(Supervision supervision) { this .supervision = supervision; }

    // Each DevAspect maps to at most one range, and the map key is stored in a column declared as
    // int.
    @OneToMany @MapKeyColumn(columnDefinition="int") public Map<DevAspect, AnalogSensorRange> getAnalogSensorRanges() { return analogSensorRanges; }
    public void setAnalogSensorRanges(Map<DevAspect, AnalogSensorRange> analogSensorRanges) { this.analogSensorRanges = analogSensorRanges; }

    @ApiDocumentation("Whether to invert the logic of the sensor.") @NotNull @Column(nullable=false) @XmlAttribute public boolean isInvert() { return invert; }
    public void setInvert(boolean invert) { this.invert = invert; }

    // Bean Validation treats null as valid for Min, so debounce may stay unset. A set value must
    // be at least 1: 0 fails and 1 passes.
    @ApiDocumentation("Debounce value (scans or milliseconds).") @Min(1) @XmlAttribute public Short getDebounce() { return debounce; }
    public void setDebounce(Short debounce) { this.debounce = debounce; }

    // Threshold and tolerance accept null or any value from 0 up to the Short maximum of 32767.
    @ApiDocumentation("Simple threshold for analog input values.") @Min(0) @XmlAttribute public Short getThreshold() { return threshold; }
    public void setThreshold(Short threshold) { this.threshold = threshold; }

    @ApiDocumentation("Change tolerance for recording data points.") @Min(0) @XmlAttribute public Short getTolerance() { return tolerance; }
    public void setTolerance(Short tolerance) { this.tolerance = tolerance; }

    @ApiDocumentation("Whether to record sensor data over time.") @XmlAttribute public boolean getRecordData() { return recordData; }
    public void setRecordData(boolean recordData) { this.recordData = recordData; }

    @ApiDocumentation("Enable pullup resistor (for digital inputs).") @XmlAttribute public Boolean getEnablePullup() { return enablePullup; }
    public void setEnablePullup(Boolean enablePullup) { this.enablePullup = enablePullup; }

    @ApiDocumentation("Default masking state.") @XmlAttribute public MaskingState getDefaultMaskingState() { return defaultMaskingState; }
    public void setDefaultMaskingState(MaskingState defaultMaskingState) { this.defaultMaskingState = defaultMaskingState; }

    @ApiDocumentation("Default arming state.") @XmlAttribute public ArmingState getDefaultArmingState() { return defaultArmingState; }
    public void setDefaultArmingState(ArmingState defaultArmingState) { this.defaultArmingState = defaultArmingState; }

    @ApiDocumentation("Default bypass state.") @XmlAttribute public BypassState getDefaultBypassState() { return defaultBypassState; }
    public void setDefaultBypassState(BypassState defaultBypassState) { this.defaultBypassState = defaultBypassState; }

    // Embedded, so the intrusion capabilities are stored in this entity's own row, not in a
    // separate table.
    @Embedded public SensorIntrusionCapabilities getIntrusionCapabilities() { return intrusionCapabilities; }
    public void setIntrusionCapabilities(SensorIntrusionCapabilities value) { this.intrusionCapabilities = value; }

    // Sensor maps its set with mappedBy sensor, so this side owns the link and holds the foreign
    // key. optional=false and NotNull make the link required.
    @OneToOne(optional=false) @NotNull @XmlTransient @SerializationTransient public Sensor getSensor() { return sensor; }
    public void setSensor(Sensor sensor) { this.sensor = sensor; }
    // getDev and setDev meet the generic DevCapabilities contract by delegating to the sensor
    // accessors, so both pairs read and write one field.
    @Override @Transient @XmlTransient @SerializationTransient public Sensor getDev() { return getSensor(); }
    @Override public void setDev(Sensor value) { setSensor(value); }

}
