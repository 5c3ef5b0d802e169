/*
 * Persisted, cached device configuration for one ControlledArea, mapped by JPA to its own table
 * and exposed as an XML or API document. The access control, intrusion and external intrusion
 * settings are embedded value objects stored as columns of this row, and each starts non-null on a
 * fresh instance. The Aliro reader group settings start null. The row holds a required one-to-one
 * link back to its ControlledArea, which the inherited DevConfig contract reads and writes through
 * getDev and setDev, so that link must be set before the entity is validated or flushed.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.DevConfig;

/**
 * The non-strict read-write second-level cache does not lock cached copies during updates, so a
 * reader may briefly see stale values after a change. The serialization order list must also name
 * inherited properties, while the JAXB list names only the properties declared here.
 */
@ApiDocumentation("DevConfig for a ControlledArea.")

@Entity

@Cache (usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement (name="ControlledAreaConfig", namespace="minotro.com")
@XmlType (name="ControlledAreaConfig", namespace="minotro.com", propOrder = {
  "unid",
  "accessControlConfig",
  "intrusionConfig",
  "externalIntrusionConfig",
  "aliroReaderGroupConfig"
})

@SerializationOrder (propOrder = {
  // Note this must include inherited properties
  "version", "username", "password", "devInitiatesConnection", "unid",
  "accessControlConfig",
  "intrusionConfig",
  "keyValuePairs",
  "language", "devActionsDisabled",
  "externalIntrusionConfig",
  "devCreationTemplateType", "encryptionKeyRef",
  "encryptionKeyRefNext", "disableEncryption", "authenticationType",
  "arch", "aliroReaderGroupConfig", "bacnetDevConfig", "ossDevConfig"
})

public class ControlledAreaConfig extends DevConfig <ControlledArea>
{
  // The provider chooses the key generation strategy, so unid stays null on a new instance until
  // it is persisted.
  @Id @GeneratedValue (strategy=GenerationType.AUTO) 
  @XmlAttribute
  @ApiDocumentation("Unique ID.")
  @ExcludedByPropertyFilter(filters = {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })

  @Override public Integer getUnid() {return unid;}
  @Override public void    setUnid (Integer unid) {this.unid=unid;}
  private Integer unid;

  @ApiDocumentation("Access control configuration.")
  @Embedded
  @ExcludedByPropertyFilter(filters = {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })
  public ControlledAreaAccessControlConfig getAccessControlConfig() {return accessControlConfig;}
  public void setAccessControlConfig (ControlledAreaAccessControlConfig config) {accessControlConfig = config;}
  // Starts as an empty object so callers can set nested values without a null check. Calling the
  // setter with null replaces it. Hibernate also loads an embedded value as null when all of its
  // columns are null, so a loaded row can still return null here.
  private ControlledAreaAccessControlConfig accessControlConfig = new ControlledAreaAccessControlConfig();

  @ApiDocumentation("Intrusion configuration.")
  @Embedded
  @ExcludedByPropertyFilter(filters = {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })
  public ControlledAreaIntrusionConfig getIntrusionConfig() {return intrusionConfig;}
  public void setIntrusionConfig (ControlledAreaIntrusionConfig config) {intrusionConfig=config;}
  // Same default and null rules as accessControlConfig: non-null when new, but null after a setter
  // call with null or a load where every column is null.
  private ControlledAreaIntrusionConfig intrusionConfig = new ControlledAreaIntrusionConfig();

  @ApiDocumentation("External intrusion configuration.")
  @Embedded
  @ExcludedByPropertyFilter(filters = {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })
  public ControlledAreaExternalIntrusionConfig getExternalIntrusionConfig() {return externalIntrusionConfig;}
  public void setExternalIntrusionConfig(ControlledAreaExternalIntrusionConfig config) {externalIntrusionConfig=config;}
  // Same default and null rules as the two embedded configs above.
  private ControlledAreaExternalIntrusionConfig externalIntrusionConfig = new ControlledAreaExternalIntrusionConfig();

  // optional=false and NotNull together require a ControlledArea before insert or validation. The
  // public no-argument constructor leaves the link null, so a caller must set it first. The link
  // is kept out of XML output and marked transient for serialization.
  @OneToOne (optional=false)
  @NotNull

  @XmlTransient
  @SerializationTransient

  public ControlledArea getControlledArea() {return controlledArea;}
  // Only this row's own reference changes here; no field on the ControlledArea side is updated.
  public void setControlledArea (ControlledArea value) {controlledArea=value;}
  private ControlledArea controlledArea;

  /** Create an instance with null ControlledArea. */
  public ControlledAreaConfig () {}

  @ApiDocumentation("Aliro reader-group configuration. Populated only when this ControlledArea represents the Aliro reader group (CA-shared multi-reader, 1:n case); null otherwise.")
  @Embedded

  @SerializationConditional (exclude = "NO_ALIRO")
  public AliroReaderGroupConfig getAliroReaderGroupConfig() {return aliroReaderGroupConfig;}
  public void setAliroReaderGroupConfig (AliroReaderGroupConfig value) {aliroReaderGroupConfig=value;}
  // Has no initializer, so it stays null unless it is set or loaded, unlike the three embedded
  // configs above.
  private AliroReaderGroupConfig aliroReaderGroupConfig;

  /** Create an instance with the given ControlledArea. */
  ControlledAreaConfig (ControlledArea value) {controlledArea=value;}

  // DevConfig interface

  @Override @Transient @XmlTransient @SerializationTransient public ControlledArea getDev() {return getControlledArea();}
  // getDev and setDev delegate to the mapped controlledArea property, so DevConfig callers and JPA
  // share one field. getDev is Transient, so JPA does not map the same link twice.
  @Override public void setDev (ControlledArea value) {setControlledArea (value);}
}
