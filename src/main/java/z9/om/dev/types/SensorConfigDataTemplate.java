/*
 * Holds the template values that a SensorDataTemplate carries for its sensor's configuration, as a
 * JPA entity and an XML type in the minotro.com namespace. Each value except the intrusion
 * settings is paired with a Boolean apply flag, so a template can hold a value and still leave it
 * out of application. The intrusion settings instead pair an embedded SensorIntrusionConfig with
 * an embedded object of flags. The back-reference to the owning SensorDataTemplate must be set
 * before persisting, and getDev/setDev route the generic base class to it.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.Map;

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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.Supervision;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.xml.SupervisionRefAdapter;

/**
 * Hibernate's nonstrict read-write cache invalidates cached copies after a change commits instead
 * of locking them, so a reader can briefly see stale values. JAXB requires propOrder to name every
 * mapped property, so a new property must be added here or the class is rejected; sensor and dev
 * are omitted because they are XML-transient.
 */
@ApiDocumentation("DevConfigDataTemplate for a SensorConfig.")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SensorConfigDataTemplate",namespace="minotro.com")
@XmlType(name="SensorConfigDataTemplate",namespace="minotro.com",
	propOrder={
		"unid",
		"supervision",
		"applySupervision",
		"analogSensorRanges",
		"applyAnalogSensorRanges",
		"invert",
		"applyInvert",
		"debounce",
		"applyDebounce",
		"threshold",
		"applyThreshold",
		"tolerance",
		"applyTolerance",
		"recordData",
		"applyRecordData",
		"enablePullup",
		"applyEnablePullup",
		"defaultMaskingState",
		"applyDefaultMaskingState",
		"defaultArmingState",
		"applyDefaultArmingState",
		"defaultBypassState",
		"applyDefaultBypassState",
		"intrusionConfig",
		"intrusionConfig_DataTemplateApplication"
	}
)
public class SensorConfigDataTemplate
	extends DevConfigDataTemplate<SensorDataTemplate>
{
	// Leaves sensor null, so the caller must call setSensor or setDev before persisting, because
	// that mapping is non-optional and @NotNull.
	public
	SensorConfigDataTemplate()
	{;}
	
	// Binds the new config to its owner; SensorDataTemplate's constructor uses this to create its
	// initial config.
	public
	SensorConfigDataTemplate(SensorDataTemplate sensor)
	{
		this.sensor=sensor;
	}
	
	// Stays null on a new instance until the persistence provider assigns a generated value.
	private Integer unid;
	
	////
	
	@Override
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute
	public Integer
	getUnid()
	{
		return this.unid;
	}
	
	@Override
	public void
	setUnid(Integer unid)
	{
		this.unid=unid;
	}
	
	private Supervision supervision;
	
	// Many templates may share one Supervision row; in XML the value is marshalled through
	// SupervisionRefAdapter.
	@ManyToOne
	@XmlJavaTypeAdapter(SupervisionRefAdapter.class)
	@ApiDocumentation("Template for Actuator property: supervision.")
	public Supervision
	getSupervision()
	{
		return this.supervision;
	}

	public void
	setSupervision(Supervision network)
	{
		this.supervision=network;
	}

	// Boxed, so the flag can be null as well as true or false; nothing in this class gives it or
	// any later apply flag a default.
	private Boolean applySupervision;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: supervision.")
	@XmlAttribute
	public Boolean
	getApplySupervision()
	{
		return this.applySupervision;
	}

	public void
	setApplySupervision(Boolean val)
	{
		this.applySupervision=val;
	}

	////
	
	private Map<DevAspect,AnalogSensorRange> analogSensorRanges=new HashMap<DevAspect,AnalogSensorRange>();
	
	// The map starts empty rather than null, so a new instance returns a usable map unless null is
	// passed to the setter. Each DevAspect key is stored in an int column, and the values are
	// separate AnalogSensorRange rows. With no @XmlAttribute, it is marshalled as child content.
	@OneToMany
	@MapKeyColumn(columnDefinition="int")
	public Map<DevAspect,AnalogSensorRange>
	getAnalogSensorRanges()
	{
		return this.analogSensorRanges;
	}
	
	// Keeps the caller's map by reference, dropping the empty default, so later changes to that
	// map show up here.
	public void
	setAnalogSensorRanges(Map<DevAspect,AnalogSensorRange> analogSensorRanges)
	{
		this.analogSensorRanges=analogSensorRanges;
	}

	private Boolean applyAnalogSensorRanges;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: analogSensorRanges.")
	@XmlAttribute
	public Boolean
	getApplyAnalogSensorRanges()
	{
		return this.applyAnalogSensorRanges;
	}

	public void
	setApplyAnalogSensorRanges(Boolean val)
	{
		this.applyAnalogSensorRanges=val;
	}

	////
	
	private Boolean invert;
	
	@ApiDocumentation("Template for Actuator property: invert.")
	@XmlAttribute
	public Boolean
	getInvert()
	{
		return this.invert;
	}
	
	public void
	setInvert(Boolean invert)
	{
		this.invert=invert;
	}

	private Boolean applyInvert;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: invert.")
	@XmlAttribute
	public Boolean
	getApplyInvert()
	{
		return this.applyInvert;
	}

	public void
	setApplyInvert(Boolean val)
	{
		this.applyInvert=val;
	}

	////
	
	private Short debounce;
	
	// Bean Validation rejects 0 or negative values, but a null debounce passes because @Min
	// ignores null.
	@ApiDocumentation("Template for Actuator property: debounce.")
	@XmlAttribute
	@Min(1)
	public Short
	getDebounce()
	{
		return this.debounce;
	}
	
	public void
	setDebounce(Short debounce)
	{
		this.debounce=debounce;
	}

	private Boolean applyDebounce;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: debounce.")
	@XmlAttribute
	public Boolean
	getApplyDebounce()
	{
		return this.applyDebounce;
	}

	public void
	setApplyDebounce(Boolean val)
	{
		this.applyDebounce=val;
	}

	////
	
	private Short threshold;
	
	// Unlike debounce, threshold and tolerance accept 0 under @Min(0); the Short type caps either
	// at 32767.
	@ApiDocumentation("Template for Actuator property: threshold.")
	@XmlAttribute
	@Min(0)
	public Short
	getThreshold()
	{
		return this.threshold;
	}
	
	public void
	setThreshold(Short threshold)
	{
		this.threshold=threshold;
	}

	private Boolean applyThreshold;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: threshold.")
	@XmlAttribute
	public Boolean
	getApplyThreshold()
	{
		return this.applyThreshold;
	}

	public void
	setApplyThreshold(Boolean val)
	{
		this.applyThreshold=val;
	}

	////
	
	private Short tolerance;
	
	@ApiDocumentation("Template for Actuator property: tolerance.")
	@XmlAttribute
	@Min(0)
	public Short
	getTolerance()
	{
		return this.tolerance;
	}
	
	public void
	setTolerance(Short tolerance)
	{
		this.tolerance=tolerance;
	}

	private Boolean applyTolerance;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: tolerance.")
	@XmlAttribute
	public Boolean
	getApplyTolerance()
	{
		return this.applyTolerance;
	}

	public void
	setApplyTolerance(Boolean val)
	{
		this.applyTolerance=val;
	}

	////
	
	private Boolean recordData;
	
	@ApiDocumentation("Template for Actuator property: recordData.")
	@XmlAttribute
	public Boolean
	getRecordData()
	{
		return this.recordData;
	}
	
	public void
	setRecordData(Boolean RecordData)
	{
		this.recordData=RecordData;
	}

	private Boolean applyRecordData;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: recordData.")
	@XmlAttribute
	public Boolean
	getApplyRecordData()
	{
		return this.applyRecordData;
	}

	public void
	setApplyRecordData(Boolean val)
	{
		this.applyRecordData=val;
	}

	////
	
	private Boolean enablePullup;
	
	@ApiDocumentation("Template for Actuator property: enablePullup.")
	@XmlAttribute
	public Boolean
	getEnablePullup()
	{
		return this.enablePullup;
	}
	
	public void
	setEnablePullup(Boolean EnablePullup)
	{
		this.enablePullup=EnablePullup;
	}

	private Boolean applyEnablePullup;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: enablePullup.")
	@XmlAttribute
	public Boolean
	getApplyEnablePullup()
	{
		return this.applyEnablePullup;
	}

	public void
	setApplyEnablePullup(Boolean val)
	{
		this.applyEnablePullup=val;
	}

	////
	
	private MaskingState defaultMaskingState;
	
	// Each of the three default states is an enum marshalled as an XML attribute and has its own
	// apply flag.
	@ApiDocumentation("Template for Actuator property: defaultMaskingState.")
	@XmlAttribute
	public MaskingState
	getDefaultMaskingState()
	{
		return this.defaultMaskingState;
	}
	
	public void
	setDefaultMaskingState(MaskingState DefaultMaskingState)
	{
		this.defaultMaskingState=DefaultMaskingState;
	}

	private Boolean applyDefaultMaskingState;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: defaultMaskingState.")
	@XmlAttribute
	public Boolean
	getApplyDefaultMaskingState()
	{
		return this.applyDefaultMaskingState;
	}

	public void
	setApplyDefaultMaskingState(Boolean val)
	{
		this.applyDefaultMaskingState=val;
	}

	////
	
	private ArmingState defaultArmingState;
	
	@ApiDocumentation("Template for Actuator property: defaultArmingState.")
	@XmlAttribute
	public ArmingState
	getDefaultArmingState()
	{
		return this.defaultArmingState;
	}
	
	public void
	setDefaultArmingState(ArmingState DefaultArmingState)
	{
		this.defaultArmingState=DefaultArmingState;
	}

	private Boolean applyDefaultArmingState;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: defaultArmingState.")
	@XmlAttribute
	public Boolean
	getApplyDefaultArmingState()
	{
		return this.applyDefaultArmingState;
	}

	public void
	setApplyDefaultArmingState(Boolean val)
	{
		this.applyDefaultArmingState=val;
	}

	////
	
	private BypassState defaultBypassState;
	
	@ApiDocumentation("Template for Actuator property: defaultBypassState.")
	@XmlAttribute
	public BypassState
	getDefaultBypassState()
	{
		return this.defaultBypassState;
	}
	
	public void
	setDefaultBypassState(BypassState DefaultBypassState)
	{
		this.defaultBypassState=DefaultBypassState;
	}

	private Boolean applyDefaultBypassState;

	@ApiDocumentation("Whether to apply the property from the template to the sensor: defaultBypassState.")
	@XmlAttribute
	public Boolean
	getApplyDefaultBypassState()
	{
		return this.applyDefaultBypassState;
	}

	public void
	setApplyDefaultBypassState(Boolean val)
	{
		this.applyDefaultBypassState=val;
	}

	////
	
	private SensorIntrusionConfig intrusionConfig;
	
	// As an embedded value, the intrusion fields are stored as columns of this entity's table
	// rather than a separate row.
	@Embedded
	@ApiDocumentation("Template for Actuator property: intrusionConfig.")
	public SensorIntrusionConfig
	getIntrusionConfig()
	{
		return this.intrusionConfig;
	}
	
	public void
	setIntrusionConfig(SensorIntrusionConfig val)
	{
		this.intrusionConfig=val;
	}

	////
	
	private SensorIntrusionConfig_DataTemplateApplication intrusionConfig_DataTemplateApplication;
	
	// Stands in for per-field apply flags on the intrusion settings; it is embedded in the same
	// table as intrusionConfig.
	@Embedded
	@ApiDocumentation("Whether/how to apply the templated properties to the sensor for: intrusionConfig.")
	public SensorIntrusionConfig_DataTemplateApplication
	getIntrusionConfig_DataTemplateApplication()
	{
		return this.intrusionConfig_DataTemplateApplication;
	}
	
	public void
	setIntrusionConfig_DataTemplateApplication(SensorIntrusionConfig_DataTemplateApplication val)
	{
		this.intrusionConfig_DataTemplateApplication=val;
	}

	////

	private SensorDataTemplate sensor;
	
	// Owning side of the link: SensorDataTemplate maps its config set with mappedBy="sensor", so
	// JPA writes the relation from this property. It is kept out of both serializers, so output
	// does not loop back to the parent that already emits this config.
	@OneToOne(optional=false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public SensorDataTemplate
	getSensor()
	{
		return this.sensor;
	}
	
	public void
	setSensor(SensorDataTemplate sensor)
	{
		this.sensor=sensor;
	}

	// Typed bridge for DevConfigDataTemplate; @Transient keeps JPA from mapping the same relation
	// a second time.
	@Transient
	@XmlTransient
	@SerializationTransient
	@Override
	public SensorDataTemplate
	getDev()
	{
		return this.getSensor();
	}

	// Delegates so that base-class code setting the device updates the same sensor field.
	@Override
	public void
	setDev(SensorDataTemplate sensor)
	{
		this.setSensor(sensor);
	}
}
