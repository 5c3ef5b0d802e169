/*
 * Persistent, second-level-cached entity carrying a controller's device configuration. It holds
 * three embedded grant settings (host, script and directive), an opt-in SyncEvt tracking flag, a
 * generated unid and the back-reference to its Controller. Controller creates one through the
 * package-private constructor, already linked, and reaches it only through its one-element config
 * set. The XML propOrder lists five properties, while SerializationOrder gives a longer sequence
 * for the other serializer that includes names not declared in this class.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SkunkWorks;
import z9.om.dev.DevConfig;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.ScriptGrantConfig;

@ApiDocumentation("DevConfig for a Controller.")
@Community
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ControllerConfig",namespace="minotro.com")
@XmlType(name="ControllerConfig",namespace="minotro.com",propOrder= {"unid","hostGrantConfig","scriptGrantConfig","directiveGrantConfig","syncEvtTracking"})
@SerializationOrder(propOrder= {"version","username","password","devInitiatesConnection","unid","hostGrantConfig","keyValuePairs","language","devActionsDisabled","devCreationTemplateType","encryptionKeyRef","encryptionKeyRefNext","disableEncryption","authenticationType","arch","scriptGrantConfig","directiveGrantConfig","syncEvtTracking","bacnetDevConfig","ossDevConfig"})
public class ControllerConfig extends DevConfig<Controller>
{
  private Integer unid;
  // All three grant configs are created up front, so their getters return non-null objects unless
  // a setter later stores null.
  private HostGrantConfig hostGrantConfig = new HostGrantConfig();
  private ScriptGrantConfig scriptGrantConfig = new ScriptGrantConfig();
  private DirectiveGrantConfig directiveGrantConfig = new DirectiveGrantConfig();
  private Controller controller;
  // Starts as null, which is the off-by-default state the API documentation describes. Readers
  // must handle null before unboxing.
  private Boolean syncEvtTracking;
  
  public ControllerConfig() {
  }

  // Called from Controller's constructor so that the new config's owning-side back-reference is
  // set from the start.
  ControllerConfig(Controller controller) {
    this.controller = controller;
  }
  
  // The persistence provider fills this on persist. It is left out of the IDENTITY, MINIMAL,
  // SUMMARY and HIERARCHY filtered views.
  @Override
  @ApiDocumentation("Unique ID.")
  @Community
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO)
  @XmlAttribute
  @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public Integer getUnid() {
    return unid;
  }
  
  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  
  @ApiDocumentation("Host grant configuration.")
  @Embedded
  @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public HostGrantConfig getHostGrantConfig() {
    return hostGrantConfig;
  }

  // Replaces the whole embedded object. Passing null makes the getter return null, which drops the
  // eager default.
  public void setHostGrantConfig(HostGrantConfig hostGrantConfig) {
    this.hostGrantConfig = hostGrantConfig;
  }

  @ApiDocumentation("Script grant configuration: a deterministic embedded Script makes the access decision.")
  @SkunkWorks
  @Embedded
  @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public ScriptGrantConfig getScriptGrantConfig() {
    return scriptGrantConfig;
  }

  // Replaces the embedded script grant settings whole, with the same null behaviour as
  // setHostGrantConfig.
  public void setScriptGrantConfig(ScriptGrantConfig scriptGrantConfig) {
    this.scriptGrantConfig = scriptGrantConfig;
  }

  @ApiDocumentation("Directive grant configuration on this controller: when enabled and at least one in-scope Directive exists, the directive evaluator's verdict overlays the classical access decision; otherwise the classical decision is final.  Per-controller; no driver-level default.")
  @SkunkWorks
  @Embedded
  @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public DirectiveGrantConfig getDirectiveGrantConfig() {
    return directiveGrantConfig;
  }

  // Replaces the embedded directive grant settings whole, with the same null behaviour as
  // setHostGrantConfig.
  public void setDirectiveGrantConfig(DirectiveGrantConfig directiveGrantConfig) {
    this.directiveGrantConfig = directiveGrantConfig;
  }

  // optional=false and @NotNull demand a linked controller before saving. The link is hidden from
  // XML and serialization so output does not cycle back to the controller.
  @OneToOne(optional=false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public Controller getController() {
    return controller;
  }
  
  public void setController(Controller controller) {
    this.controller = controller;
  }  

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public Controller getDev() {
    return getController();
  }
  
  // The generic DevConfig accessors read and write the same controller field as getController and
  // setController.
  @Override
  public void setDev(Controller value) {
    setController(value);
  }

  // Unlike the other properties, this one carries its own SerializationConditional rule, excluding
  // it under NO_DATA_UNUSED.
  @ApiDocumentation("If TRUE, emit a SyncEvt row per credential sync attempt targeting this controller.  Off by default; opt-in per controller because data volume is high.")
  @XmlAttribute
  @SerializationConditional(exclude="NO_DATA_UNUSED")
  public Boolean getSyncEvtTracking() {
    return syncEvtTracking;
  }

  public void setSyncEvtTracking(Boolean syncEvtTracking) {
    this.syncEvtTracking = syncEvtTracking;
  }
}
