/*
 * Template form of the ControlledArea configuration, persisted as its own cached entity and owned
 * by a ControlledAreaDataTemplate through a required one-to-one link. For each of the access
 * control, intrusion and external intrusion settings it holds two embedded values: the templated
 * settings and a matching _DataTemplateApplication object that governs how those settings are
 * applied. Every embedded value starts non-null on a fresh instance. The owning template creates
 * an instance through the package-private constructor, which sets the back link. The public
 * constructor leaves the link null, so setControlledArea or setDev must follow before a flush.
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
import z9.om.dev.DevConfigDataTemplate;

/**
 * The JAXB order puts each templated value right before its application setting, so each pair
 * appears side by side in XML. The non-template config's Aliro reader group value has no
 * counterpart in this class.
 */
@ApiDocumentation("DevConfigDataTemplate for a ControlledAreaConfig.")

@SerializationConditional (exclude = "NO_DATA_UNUSED")

@Entity

@Cache (usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement (name="ControlledAreaConfigDataTemplate", namespace="minotro.com")
@XmlType (name="ControlledAreaConfigDataTemplate", namespace="minotro.com", propOrder = {
  "unid", "accessControlConfig", "accessControlConfig_DataTemplateApplication",
  "intrusionConfig", "intrusionConfig_DataTemplateApplication",
  "externalIntrusionConfig", "externalIntrusionConfig_DataTemplateApplication"
})

public class ControlledAreaConfigDataTemplate extends DevConfigDataTemplate <ControlledAreaDataTemplate>
{
  // Generated by the provider on persist, so unid is null on any instance that has not been saved
  // yet.
  @Id @GeneratedValue (strategy=GenerationType.AUTO)
  @XmlAttribute
  @ApiDocumentation("Unique ID.")

  @Override public Integer getUnid() {return unid;}
  @Override public void    setUnid (Integer unid) {this.unid=unid;}
  private Integer unid;

  @Embedded
  @ApiDocumentation("Whether/how to apply the properties of the templated value to the object for: accessControlConfig.")
  public ControlledAreaAccessControlConfig_DataTemplateApplication getAccessControlConfig_DataTemplateApplication() {return accessControlConfig_DataTemplateApplication;}
  public void setAccessControlConfig_DataTemplateApplication (ControlledAreaAccessControlConfig_DataTemplateApplication value) {accessControlConfig_DataTemplateApplication=value;}
  // Each application object is independent of its paired value, so replacing one through its
  // setter leaves the other unchanged. Both start non-null, but Hibernate loads an embedded value
  // as null when all its columns are null, so code reading a loaded row should allow for null.
  private ControlledAreaAccessControlConfig_DataTemplateApplication accessControlConfig_DataTemplateApplication=new ControlledAreaAccessControlConfig_DataTemplateApplication();

  @Embedded
  @ApiDocumentation("ControlledArea property: accessControlConfig.")
  public ControlledAreaAccessControlConfig getAccessControlConfig() {return accessControlConfig;}
  public void setAccessControlConfig (ControlledAreaAccessControlConfig value) {accessControlConfig=value;}
  // The value that the paired accessControlConfig_DataTemplateApplication above governs. Its
  // default and null rules match that field.
  private ControlledAreaAccessControlConfig accessControlConfig=new ControlledAreaAccessControlConfig();

  @Embedded
  @ApiDocumentation("Whether/how to apply the properties of the templated value to the object for: intrusionConfig.")
  public ControlledAreaIntrusionConfig_DataTemplateApplication getIntrusionConfig_DataTemplateApplication() {return intrusionConfig_DataTemplateApplication;}
  public void setIntrusionConfig_DataTemplateApplication (ControlledAreaIntrusionConfig_DataTemplateApplication value) {intrusionConfig_DataTemplateApplication=value;}
  private ControlledAreaIntrusionConfig_DataTemplateApplication intrusionConfig_DataTemplateApplication=new ControlledAreaIntrusionConfig_DataTemplateApplication();

  @Embedded
  @ApiDocumentation("ControlledArea property: intrusionConfig.")
  public ControlledAreaIntrusionConfig getIntrusionConfig() {return intrusionConfig;}
  public void setIntrusionConfig (ControlledAreaIntrusionConfig value) {intrusionConfig=value;}
  // Paired with intrusionConfig_DataTemplateApplication. Both start non-null and either can become
  // null through its setter or a load where every column is null.
  private ControlledAreaIntrusionConfig intrusionConfig=new ControlledAreaIntrusionConfig();

  @Embedded
  @ApiDocumentation("ControlledArea property: externalIntrusionConfig.")
  public ControlledAreaExternalIntrusionConfig getExternalIntrusionConfig() {return externalIntrusionConfig;}
  public void setExternalIntrusionConfig (ControlledAreaExternalIntrusionConfig value) {externalIntrusionConfig=value;}
  private ControlledAreaExternalIntrusionConfig externalIntrusionConfig=new ControlledAreaExternalIntrusionConfig();

  @Embedded
  @ApiDocumentation("Whether/how to apply the properties of the templated value to the object for: externalIntrusionConfig.")
  public ControlledAreaExternalIntrusionConfig_DataTemplateApplication getExternalIntrusionConfig_DataTemplateApplication() {return externalIntrusionConfig_DataTemplateApplication;}
  public void setExternalIntrusionConfig_DataTemplateApplication (ControlledAreaExternalIntrusionConfig_DataTemplateApplication value) {externalIntrusionConfig_DataTemplateApplication=value;}
  // Completes the third pair with externalIntrusionConfig. The JAXB order writes the value first
  // and this application setting second.
  private ControlledAreaExternalIntrusionConfig_DataTemplateApplication externalIntrusionConfig_DataTemplateApplication=new ControlledAreaExternalIntrusionConfig_DataTemplateApplication();

  // Owning side of the link that ControlledAreaDataTemplate's config set maps with
  // mappedBy="controlledArea". JPA writes this field as the foreign key, so an entry added to that
  // set without this link cannot be stored under optional=false and NotNull.
  @OneToOne (optional=false)
  @NotNull

  @XmlTransient
  @SerializationTransient

  public ControlledAreaDataTemplate getControlledArea() {return controlledArea;}
  public void setControlledArea (ControlledAreaDataTemplate value) {controlledArea=value;}
  // Null after the public constructor. It is set by the package-private constructor,
  // setControlledArea or setDev.
  private ControlledAreaDataTemplate controlledArea;

  /** Create an instance with null ControlledArea. */
  public ControlledAreaConfigDataTemplate () {controlledArea=null;}

  /** Create an instance with the given ControlledArea. */
  ControlledAreaConfigDataTemplate (ControlledAreaDataTemplate value) {controlledArea=value;}

  // DevConfigDataTemplate interface

  @Override @Transient @XmlTransient @SerializationTransient public ControlledAreaDataTemplate getDev() {return getControlledArea();}
  // getDev and setDev bridge the generic DevConfigDataTemplate contract to the typed
  // controlledArea property. getDev is Transient and kept out of output, so the same link is not
  // mapped or written twice.
  @Override public void setDev (ControlledAreaDataTemplate value) {setControlledArea (value);}
}
