/*
 * A persistent configuration record for a controller data template. It holds three grant configs,
 * and each one is paired with an embedded companion that says whether and how that property is
 * applied from the template to an object. A required one-to-one link points back to the owning
 * ControllerDataTemplate. The generic DevConfigDataTemplate contract reaches that owner through
 * getDev and setDev, which delegate to the controller property. XML and serialization output carry
 * unid as an attribute and the six embedded values in propOrder, but leave out the back-link, so
 * the owner is not nested again inside its own config.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SkunkWorks;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.DirectiveGrantConfig_DataTemplateApplication;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.HostGrantConfig_DataTemplateApplication;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;

@ApiDocumentation ("DevConfigDataTemplate for a ControllerConfig.")
@SerializationConditional (exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@Cache (usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement (name="ControllerConfigDataTemplate", namespace="schema.example")
@XmlType (name="ControllerConfigDataTemplate", namespace="schema.example",
  propOrder={"unid","hostGrantConfig","hostGrantConfig_DataTemplateApplication","scriptGrantConfig","scriptGrantConfig_DataTemplateApplication","directiveGrantConfig","directiveGrantConfig_DataTemplateApplication"})
public class ControllerConfigDataTemplate extends DevConfigDataTemplate< ControllerDataTemplate > {
  // Null until the persistence provider assigns a value on insert, because of the AUTO generation
  // strategy on getUnid.
  private Integer unid;
  // Each embedded value starts as a fresh instance, so a new template never exposes a null part.
  // The getters return these instances directly, so changing a returned object changes this
  // template. The setters store whatever they are given, including null.
  private HostGrantConfig hostGrantConfig = new HostGrantConfig();
  private HostGrantConfig_DataTemplateApplication hostGrantConfig_DataTemplateApplication =new HostGrantConfig_DataTemplateApplication();
  private ScriptGrantConfig scriptGrantConfig = new ScriptGrantConfig();
  private ScriptGrantConfig_DataTemplateApplication scriptGrantConfig_DataTemplateApplication =new ScriptGrantConfig_DataTemplateApplication();
  private DirectiveGrantConfig directiveGrantConfig = new DirectiveGrantConfig();
  private DirectiveGrantConfig_DataTemplateApplication directiveGrantConfig_DataTemplateApplication =new DirectiveGrantConfig_DataTemplateApplication();
  // The owning side of the one-to-one: ControllerDataTemplate maps its set with
  // mappedBy="controller", so this property alone decides the stored link.
  private ControllerDataTemplate controller;

  // Leaves controller null. The @NotNull on getController rejects that state at validation until
  // setController or setDev supplies an owner.
  public ControllerConfigDataTemplate () {
    super();
  }

  // Package-private. ControllerDataTemplate's constructor passes itself here, so a new template
  // and its config refer to each other from the start.
  ControllerConfigDataTemplate (final ControllerDataTemplate controller) {
    super();
    this.controller = controller;
  }

  // @Id is placed on a getter, so JPA uses property access for this entity: every mapped value is
  // read and written through these getters and setters, not the fields.
  @Override
  @ApiDocumentation ("Unique ID.")
  @Id
  @GeneratedValue (strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid () { return unid; }
  @Override
  public void setUnid (Integer unid) { this.unid = unid; }

  @ApiDocumentation ("Controller property: hostGrantConfig")
  @Embedded
  public HostGrantConfig getHostGrantConfig () { return hostGrantConfig; }
  public void setHostGrantConfig (HostGrantConfig value) { hostGrantConfig = value; }

  // Companion to getHostGrantConfig. The scriptGrantConfig and directiveGrantConfig pairs below
  // follow the same value-plus-application layout.
  @ApiDocumentation ("Whether/how to apply the corresponding property from the template to the object: hostGrantConfig")
  @Embedded
  public HostGrantConfig_DataTemplateApplication getHostGrantConfig_DataTemplateApplication () { return hostGrantConfig_DataTemplateApplication; }
  public void setHostGrantConfig_DataTemplateApplication (HostGrantConfig_DataTemplateApplication value) { hostGrantConfig_DataTemplateApplication = value; }

  @ApiDocumentation ("Controller property: scriptGrantConfig")
  @SkunkWorks
  @Embedded
  public ScriptGrantConfig getScriptGrantConfig () { return scriptGrantConfig; }
  public void setScriptGrantConfig (ScriptGrantConfig value) { scriptGrantConfig = value; }

  @ApiDocumentation ("Whether/how to apply the corresponding property from the template to the object: scriptGrantConfig")
  @SkunkWorks
  @Embedded
  public ScriptGrantConfig_DataTemplateApplication getScriptGrantConfig_DataTemplateApplication () { return scriptGrantConfig_DataTemplateApplication; }
  public void setScriptGrantConfig_DataTemplateApplication (ScriptGrantConfig_DataTemplateApplication value) { scriptGrantConfig_DataTemplateApplication = value; }

  @ApiDocumentation ("Controller property: directiveGrantConfig")
  @SkunkWorks
  @Embedded
  public DirectiveGrantConfig getDirectiveGrantConfig () { return directiveGrantConfig; }
  public void setDirectiveGrantConfig (DirectiveGrantConfig value) { directiveGrantConfig = value; }

  @ApiDocumentation ("Whether/how to apply the corresponding property from the template to the object: directiveGrantConfig")
  @SkunkWorks
  @Embedded
  public DirectiveGrantConfig_DataTemplateApplication getDirectiveGrantConfig_DataTemplateApplication () { return directiveGrantConfig_DataTemplateApplication; }
  public void setDirectiveGrantConfig_DataTemplateApplication (DirectiveGrantConfig_DataTemplateApplication value) { directiveGrantConfig_DataTemplateApplication = value; }

  // optional=false and @NotNull both require an owner. The mapping enforces this at the database
  // level and the validator enforces it before flush.
  @OneToOne (optional=false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public ControllerDataTemplate getController () { return controller; }
  public void setController (ControllerDataTemplate value) { controller = value; }

  // @Transient keeps this generic alias from being mapped a second time alongside getController.
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public ControllerDataTemplate getDev () { return getController(); }
  // Only sets this side of the link. It does not add this config to the new owner's set.
  @Override
  public void setDev (ControllerDataTemplate value) { setController(value); }
}
