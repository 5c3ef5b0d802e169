/*
 * Holds one policy assertion: it targets the devices picked by a DevExpression and says what each
 * state category of a chosen device aspect should become. Each category pairs a state value to
 * assert with a reset flag that clears it. Door mode also has an option to take the mode from a
 * schedule level, and a repeating pulse configuration is held by reference. Every constructor
 * stamps the type DEV_ASPECT_STATE, and validateDiscriminator accepts only that value. The class
 * only carries values through its getters and setters. The XmlType and SerializationOrder property
 * lists match entry for entry, so keep both in step when a property is added.
 */
package z9.om.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.ThreatLvl;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.DoorMode;
import z9.om.policy.expression.DevExpression;
import z9.xml.RepeatingPulseConfigRefAdapter;

/** PolicyAssertion that sets the DevAspectState of a Dev, including possibly ActivityState. */
@ApiDocumentation(
   "PolicyAssertion that sets the DevAspectState of a Dev, including possibly ActivityState.")
@Entity
@ExplicitDiscriminatorValue("DEV_ASPECT_STATE")
@XmlType(
   name = "DevAspectStatePolicyAssertion",
   namespace = "minotro.com",
   propOrder = {"devExpression", "devAspect", "activityStateReset", "activityState", "repeatingPulseConfig",
      "configStateReset", "configState", "doorModeReset", "doorMode", "armingStateReset", "armingState",
      "armingTypeState", "bypassStateReset", "bypassState", "maskingStateReset", "maskingState",
      "threatLvlReset", "threatLvl", "maintenanceStateReset", "maintenanceState", "doorLocalStateReset",
      "doorLocalState", "doorModeFromSchedLevel"}
)
@SerializationOrder(propOrder = {"devExpression", "devAspect", "activityStateReset", "activityState",
   "repeatingPulseConfig", "configStateReset", "configState", "doorModeReset", "doorMode", "armingStateReset",
   "armingState", "armingTypeState", "bypassStateReset", "bypassState", "maskingStateReset", "maskingState",
   "threatLvlReset", "threatLvl", "maintenanceStateReset", "maintenanceState", "doorLocalStateReset",
   "doorLocalState", "doorModeFromSchedLevel"})
public class DevAspectStatePolicyAssertion extends PolicyAssertion {

   // Starts as an empty DevExpression, so a default-built assertion has a non-null target
   // expression; the multi-argument constructors overwrite it with whatever they are given, null
   // included.
   private DevExpression devExpression = new DevExpression();

   // Constructors that take no DevAspect leave this at PRIMARY.
   private DevAspect devAspect = DevAspect.PRIMARY;

   // Primitive reset flags default to false, so a new assertion clears nothing until a flag is
   // set; each flag and its matching state value are separate fields, and nothing here stops both
   // from being set at once.
   private boolean activityStateReset;
   private ActivityState activityState;

   // A referenced entity rather than an embedded value; the getter carries its lazy many-to-one
   // mapping and its XML adapter.
   private RepeatingPulseConfig repeatingPulseConfig;

   private boolean configStateReset;
   private ConfigState configState;

   private boolean doorModeReset;
   // Starts as an empty DoorMode rather than null; the three-argument door constructor replaces it
   // with its argument even when that argument is null.
   private DoorMode doorMode = new DoorMode();
   // Boxed, unlike most of the flags, so it has three values: null for unset, true or false;
   // callers that unbox it must handle null.
   private Boolean doorModeFromSchedLevel;

   private boolean armingStateReset;
   private ArmingState armingState;

   // Set only through the copy constructor, which reads it straight from the source's field
   // because this class gives it no accessor.
   private boolean armingTypeStateReset;
   private ArmingTypeState armingTypeState;

   private boolean bypassStateReset;
   private BypassState bypassState;

   private boolean maskingStateReset;
   private MaskingState maskingState;

   private boolean threatLvlReset;
   private ThreatLvl threatLvl;

   private boolean maintenanceStateReset;
   private MaintenanceState maintenanceState;

   // Boxed like doorModeFromSchedLevel, so null means unset and is distinct from false.
   private Boolean doorLocalStateReset;
   private DoorLocalState doorLocalState;

   // Leaves every field at its initializer: an empty DevExpression, the PRIMARY aspect, an empty
   // DoorMode, every primitive reset flag false, and every other state null.
   public DevAspectStatePolicyAssertion() {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
   }

   // Goes through setDevExpression instead of assigning the field directly as the other
   // constructors do; otherwise the result matches the no-argument constructor.
   public DevAspectStatePolicyAssertion(DevExpression devExpression) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      setDevExpression(devExpression);
   }

   // Sets only the target and door mode fields, so devAspect stays PRIMARY.
   public DevAspectStatePolicyAssertion(DevExpression devExpression, DoorMode doorMode, Boolean doorModeFromSchedLevel) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      this.devExpression = devExpression;
      this.doorMode = doorMode;
      this.doorModeFromSchedLevel = doorModeFromSchedLevel;
   }

   // This constructor and the next two share their first two parameter types and differ only in
   // the third. A call that passes a bare null as the third argument is therefore ambiguous and
   // will not compile without a cast.
   public DevAspectStatePolicyAssertion(DevExpression devExpression, DevAspect devAspect, MaskingState maskingState) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      this.devExpression = devExpression;
      this.devAspect = devAspect;
      this.maskingState = maskingState;
   }

   public DevAspectStatePolicyAssertion(DevExpression devExpression, DevAspect devAspect, ActivityState activityState) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      this.devExpression = devExpression;
      this.devAspect = devAspect;
      this.activityState = activityState;
   }

   public DevAspectStatePolicyAssertion(DevExpression devExpression, DevAspect devAspect, DoorLocalState doorLocalState) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      this.devExpression = devExpression;
      this.devAspect = devAspect;
      this.doorLocalState = doorLocalState;
   }

   // Leaves devAspect at PRIMARY and doorMode at its empty default.
   public DevAspectStatePolicyAssertion(DevExpression devExpression, ArmingState armingState) {
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      this.devExpression = devExpression;
      this.armingState = armingState;
   }

   /** Copy constructor; devExpression and doorMode are copied, other references are shared with src. */
   public DevAspectStatePolicyAssertion(@NonNull DevAspectStatePolicyAssertion src) {
      // The type is stamped directly rather than read from src.
      setType(PolicyAssertionType.DEV_ASPECT_STATE);
      // A null devExpression in src stays null in the copy; otherwise the copy is given its own
      // DevExpression instance built from src's.
      this.devExpression = src.getDevExpression() == null ? null : new DevExpression(src.getDevExpression());
      this.devAspect = src.getDevAspect();
      this.activityStateReset = src.isActivityStateReset();
      this.activityState = src.getActivityState();
      // The pulse configuration entity is shared with src, not duplicated, which matches its
      // many-to-one mapping.
      this.repeatingPulseConfig = src.getRepeatingPulseConfig();

      this.configStateReset = src.isConfigStateReset();
      this.configState = src.getConfigState();
      this.doorModeReset = src.isDoorModeReset();
      // Follows the same null-preserving rule as devExpression: the copy gets its own DoorMode
      // instance only when src has one.
      this.doorMode = src.getDoorMode() == null ? null : new DoorMode(src.getDoorMode());
      this.doorModeFromSchedLevel = src.getDoorModeFromSchedLevel();

      this.armingStateReset = src.isArmingStateReset();
      this.armingState = src.getArmingState();
      // Read from the field because this class has no accessor for this flag.
      this.armingTypeStateReset = src.armingTypeStateReset;
      this.armingTypeState = src.getArmingTypeState();

      this.bypassStateReset = src.isBypassStateReset();
      this.bypassState = src.getBypassState();

      this.maskingStateReset = src.isMaskingStateReset();
      this.maskingState = src.getMaskingState();

      this.threatLvlReset = src.isThreatLvlReset();
      this.threatLvl = src.getThreatLvl();

      this.maintenanceStateReset = src.isMaintenanceStateReset();
      this.maintenanceState = src.getMaintenanceState();

      // Copies the boxed value, so an unset (null) reset stays null in the copy rather than
      // becoming false.
      this.doorLocalStateReset = src.getDoorLocalStateReset();
      this.doorLocalState = src.getDoorLocalState();
   }

   // Embedded, so the expression's columns are stored with the assertion's own entity rather than
   // as a separate entity.
   @ApiDocumentation("Expression determining the devices to which this policy assertion should be applied.")
   @Embedded
   public DevExpression getDevExpression() { return devExpression; }
   public void setDevExpression(DevExpression devExpression) { this.devExpression = devExpression; }

   // The XmlAttribute mapping here and on the scalar state getters writes these values as
   // attributes of the assertion's element. The embedded expression and door mode are not
   // attributes and are bound as element content.
   @ApiDocumentation("Device aspect.")
   @XmlAttribute
   public DevAspect getDevAspect() { return devAspect; }
   public void setDevAspect(DevAspect devAspect) { this.devAspect = devAspect; }

   @ApiDocumentation("Activity state to assert.")
   @XmlAttribute
   public ActivityState getActivityState() { return activityState; }
   public void setActivityState(ActivityState activityState) { this.activityState = activityState; }

   @ApiDocumentation("If true, reset/clear the asserted activity state.")
   @XmlAttribute
   public boolean isActivityStateReset() { return activityStateReset; }
   public void setActivityStateReset(boolean val) { this.activityStateReset = val; }

   @ApiDocumentation("Configuration state to assert.")
   @XmlAttribute
   public ConfigState getConfigState() { return configState; }
   public void setConfigState(ConfigState configState) { this.configState = configState; }

   @ApiDocumentation("If true, reset/clear the asserted configuration state.")
   @XmlAttribute
   public boolean isConfigStateReset() { return configStateReset; }
   public void setConfigStateReset(boolean val) { this.configStateReset = val; }

   @ApiDocumentation("Door mode to assert.")
   @Embedded
   public DoorMode getDoorMode() { return doorMode; }
   public void setDoorMode(DoorMode doorMode) { this.doorMode = doorMode; }

   // Returns the boxed value as stored, so null comes back when the option was never set.
   @ApiDocumentation("If true, get the door mode from the schedule level (from a multi-level schedule).")
   @XmlAttribute
   public Boolean getDoorModeFromSchedLevel() { return doorModeFromSchedLevel; }
   public void setDoorModeFromSchedLevel(Boolean val) { this.doorModeFromSchedLevel = val; }

   @ApiDocumentation("If true, reset/clear the asserted door mode.")
   @XmlAttribute
   public boolean isDoorModeReset() { return doorModeReset; }
   public void setDoorModeReset(boolean val) { this.doorModeReset = val; }

   @ApiDocumentation("Arming state to assert.")
   @XmlAttribute
   public ArmingState getArmingState() { return armingState; }
   public void setArmingState(ArmingState armingState) { this.armingState = armingState; }

   @ApiDocumentation("If true, reset/clear the asserted arming state.")
   @XmlAttribute
   public boolean isArmingStateReset() { return armingStateReset; }
   public void setArmingStateReset(boolean val) { this.armingStateReset = val; }

   @ApiDocumentation("Arming type state to assert.")
   @XmlAttribute
   public ArmingTypeState getArmingTypeState() { return armingTypeState; }
   public void setArmingTypeState(ArmingTypeState val) { this.armingTypeState = val; }

   @ApiDocumentation("If true, reset/clear the asserted arming type state.")
   @XmlAttribute
   public boolean isBypassStateReset() { return bypassStateReset; }
   public void setBypassStateReset(boolean val) { this.bypassStateReset = val; }

   @ApiDocumentation("Bypass state to assert.")
   @XmlAttribute
   public BypassState getBypassState() { return bypassState; }
   public void setBypassState(BypassState bypassState) { this.bypassState = bypassState; }

   @ApiDocumentation("If true, reset/clear the asserted maintenance state.")
   @XmlAttribute
   public boolean isMaintenanceStateReset() { return maintenanceStateReset; }
   public void setMaintenanceStateReset(boolean val) { this.maintenanceStateReset = val; }

   @ApiDocumentation("Maintenance state to assert.")
   @XmlAttribute
   public MaintenanceState getMaintenanceState() { return maintenanceState; }
   public void setMaintenanceState(MaintenanceState val) { this.maintenanceState = val; }

   @ApiDocumentation("If true, reset/clear the asserted masking state.")
   @XmlAttribute
   public boolean isMaskingStateReset() { return maskingStateReset; }
   public void setMaskingStateReset(boolean val) { this.maskingStateReset = val; }

   @ApiDocumentation("Masking state to assert.")
   @XmlAttribute
   public MaskingState getMaskingState() { return maskingState; }
   public void setMaskingState(MaskingState maskingState) { this.maskingState = maskingState; }

   @ApiDocumentation("Threat level to assert.")
   @XmlAttribute
   @SerializationConditional(exclude = "NO_THREAT_LVL")
   public ThreatLvl getThreatLvl() { return threatLvl; }
   public void setThreatLvl(ThreatLvl threatLvl) { this.threatLvl = threatLvl; }

   @ApiDocumentation("If true, reset/clear the asserted threat level.")
   @XmlAttribute
   public boolean isThreatLvlReset() { return threatLvlReset; }
   public void setThreatLvlReset(boolean val) { this.threatLvlReset = val; }

   // Lazy fetch lets the JPA provider defer loading the referenced configuration until it is used.
   // For XML, RepeatingPulseConfigRefAdapter converts the value instead of the default binding.
   @ApiDocumentation("Repeating pulse configuration to assert.")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(value = RepeatingPulseConfigRefAdapter.class)
   public RepeatingPulseConfig getRepeatingPulseConfig() { return repeatingPulseConfig; }
   public void setRepeatingPulseConfig(RepeatingPulseConfig rpc) { this.repeatingPulseConfig = rpc; }

   // Returns the boxed value, so callers that test it as a boolean must guard against null first.
   @ApiDocumentation("If true, reset/clear the asserted door local state.")
   @XmlAttribute
   public Boolean getDoorLocalStateReset() { return doorLocalStateReset; }
   public void setDoorLocalStateReset(Boolean val) { this.doorLocalStateReset = val; }

   @ApiDocumentation("Door local state to assert.")
   @XmlAttribute
   public DoorLocalState getDoorLocalState() { return doorLocalState; }
   public void setDoorLocalState(DoorLocalState doorLocalState) { this.doorLocalState = doorLocalState; }

   @Override
   protected boolean validateDiscriminator(PolicyAssertionType val) {
      // Returns true only for DEV_ASPECT_STATE, the value every constructor sets, and false for
      // any other type.
      return val == PolicyAssertionType.DEV_ASPECT_STATE;
   }

}
