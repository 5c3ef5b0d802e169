/*
 * Records one attempt to sync an object to a destination device. Each record holds when the
 * attempt ran, the object type and version sent, the outcome code, optional failure text, and
 * identifiers returned by the remote side. Device, credential, cred holder and account are
 * embedded references whose columns live in this row, keeping the values captured at sync time.
 * Four composite indexes, each ending in syncTime, support time-ordered lookups by device, by
 * credential, by device plus credential, and by account plus outcome. The sync date-time helpers
 * join and split the time, which is stored as a Date plus a separate millisecond value.
 */
package z9.om.sync;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Table;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Uuidable;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.util.Dates;

/**
 * Records a single sync attempt to a destination device, with outcome and denormalized snapshots of the synced object, credential, cred holder, and account.
 */
@ApiDocumentation("Records a single sync attempt of an object to a destination device, with outcome and denormalized snapshots of the relevant objects at sync time.")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(appliesTo = "SyncEvt", indexes = {
    @Index(name = "IX__SyncEvt_devUnid_syncTime", columnNames = {"devUnid", "syncTime"}),
    @Index(name = "IX__SyncEvt_credUnid_syncTime", columnNames = {"credUnid", "syncTime"}),
    @Index(name = "IX__SyncEvt_accountUnid_syncEvtCode_syncTime", columnNames = {"accountUnid", "syncEvtCode", "syncTime"}),
    @Index(name = "IX__SyncEvt_devUnid_credUnid_syncTime", columnNames = {"devUnid", "credUnid", "syncTime"}),
})
@XmlRootElement(name = "SyncEvt", namespace = "minotro.com")
@XmlType(name = "SyncEvt", namespace = "minotro.com", propOrder = {"unid", "syncTime", "syncTimeMillis", "syncEvtCode", "syncObjType", "failureReason", "objVersion", "destDevRef", "evtCredRef", "evtCredHolderRef", "evtAccountRef", "remoteTag", "remoteExtra", "uuid"})
public class SyncEvt implements LongUnique, Uuidable {

  //region members
  private Long unid;
  private Date syncTime;                            // Canonical timestamp; supports getSyncDateTime() millisecond helpers.
  // Nullable, but validated to the range 0..999.
  private Short syncTimeMillis;                     // Extra ms precision beyond syncTime second granularity.
  private SyncEvtCode syncEvtCode;
  private SyncObjType syncObjType;
  private String failureReason;
  private Integer objVersion;                       // Hibernate version of synced object; correlates with SyncStateElement.objVersion.
  private EvtDevRef destDevRef;
  private EvtCredRef evtCredRef;
  private EvtCredHolderRef evtCredHolderRef;
  private EvtAccountRef evtAccountRef;
  private String remoteTag;
  private String remoteExtra;
  private String uuid;
  //endregion members

  // region Unid Prop
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Long getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Long unid) {
    this.unid = unid;
  }
  // endregion Unid Prop

  @ApiDocumentation("Time the sync attempt occurred.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public Date getSyncTime() {
    return syncTime;
  }

  public void setSyncTime(Date syncTime) {
    this.syncTime = syncTime;
  }

  @ApiDocumentation("Additional millisecond precision for getSyncTime.")
  @Min(0)
  @Max(999)
  @XmlAttribute
  public Short getSyncTimeMillis() {
    return syncTimeMillis;
  }

  public void setSyncTimeMillis(Short syncTimeMillis) {
    this.syncTimeMillis = syncTimeMillis;
  }

  @XmlTransient
  @Transient
  @SerializationTransient
  public DateTime getSyncDateTime() {
    // Derives the instant from the Date and the millisecond part via Dates.toDateTime. It is
    // transient for JPA, JAXB and the custom serializer, so it is never stored or emitted as its
    // own property.
    return Dates.toDateTime(getSyncTime(), getSyncTimeMillis());
  }

  // Null clears both parts together so they never disagree. Otherwise the full instant goes into
  // syncTime and the millisecond-of-second into syncTimeMillis. For example, 12:00:05.347 stores
  // the Date for that instant and 347. The cast to short is lossless because getMillisOfSecond is
  // at most 999, which also satisfies @Min/@Max.
  public void setSyncDateTime(@CheckForNull DateTime dt) {
    if (dt == null) {
      setSyncTime(null);
      setSyncTimeMillis(null);
    } else {
      setSyncTime(dt.toDate());
      setSyncTimeMillis((short) dt.getMillisOfSecond());
    }
  }

  // Required at validation and storage. For a failure, the code is one of the *_FAILED constants,
  // and failureReason may then carry details.
  @ApiDocumentation("Outcome code identifying the sync result.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public SyncEvtCode getSyncEvtCode() {
    return syncEvtCode;
  }

  public void setSyncEvtCode(SyncEvtCode syncEvtCode) {
    this.syncEvtCode = syncEvtCode;
  }

  @ApiDocumentation("Type of object that was synced.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public SyncObjType getSyncObjType() {
    return syncObjType;
  }

  public void setSyncObjType(SyncObjType syncObjType) {
    this.syncObjType = syncObjType;
  }

  // Free text capped at 1024 characters by both @Size and the column length. It is optional even
  // for failure codes, since nothing here enforces it.
  @ApiDocumentation("For failed outcomes, a free-text description of the failure.")
  @Size(max = 1024)
  @Column(length = 1024)
  @XmlAttribute
  public String getFailureReason() {
    return failureReason;
  }

  public void setFailureReason(String failureReason) {
    this.failureReason = failureReason;
  }

  // Nullable; this is the synced object's version captured at sync time, not a locking version of
  // this row.
  @ApiDocumentation("Hibernate version of the synced object at sync time; correlates with SyncStateElement.objVersion.")
  @XmlAttribute
  public Integer getObjVersion() {
    return objVersion;
  }

  public void setObjVersion(Integer objVersion) {
    this.objVersion = objVersion;
  }

  // The four references are @Embedded, so their columns are part of the SyncEvt table. A null
  // reference leaves all of its columns null, and Hibernate reads an all-null group back as null.
  @ApiDocumentation("Reference to the destination device that was the sync target.")
  @Embedded
  public EvtDevRef getDestDevRef() {
    return destDevRef;
  }

  public void setDestDevRef(EvtDevRef destDevRef) {
    this.destDevRef = destDevRef;
  }

  @ApiDocumentation("Reference to the credential that was synced.")
  @Embedded
  public EvtCredRef getEvtCredRef() {
    return evtCredRef;
  }

  public void setEvtCredRef(EvtCredRef evtCredRef) {
    this.evtCredRef = evtCredRef;
  }

  @ApiDocumentation("Reference to the cred holder for the synced credential.")
  @Embedded
  public EvtCredHolderRef getEvtCredHolderRef() {
    return evtCredHolderRef;
  }

  public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef) {
    this.evtCredHolderRef = evtCredHolderRef;
  }

  @ApiDocumentation("Reference to the account context of the synced object and destination device.")
  @Embedded
  public EvtAccountRef getEvtAccountRef() {
    return evtAccountRef;
  }

  public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
    this.evtAccountRef = evtAccountRef;
  }

  // The remote tag and remote extra are both capped at 1024 characters by @Size and the column
  // length, and both are optional.
  @ApiDocumentation("Destination system's identifier for the synced object.")
  @Size(max = 1024)
  @Column(length = 1024)
  @XmlAttribute
  public String getRemoteTag() {
    return remoteTag;
  }

  public void setRemoteTag(String remoteTag) {
    this.remoteTag = remoteTag;
  }

  @ApiDocumentation("Extra destination-side tracking context.")
  @Size(max = 1024)
  @Column(length = 1024)
  @XmlAttribute
  public String getRemoteExtra() {
    return remoteExtra;
  }

  public void setRemoteExtra(String remoteExtra) {
    this.remoteExtra = remoteExtra;
  }

  //region Uuid Prop
  @XmlAttribute
  @Override
  public String getUuid() {
    // Unconstrained here. The class-level UniqueUuid check used on other entities is not applied
    // to this type.
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
  //endregion Uuid Prop

}
