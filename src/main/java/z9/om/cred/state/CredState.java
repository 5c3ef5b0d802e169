/*
 * Holds the changeable usage state of one credential as a JPA embeddable that can also be written
 * as XML. It records the most recent door, command and login grants, the current controlled area,
 * use and error counters, and values from the last transaction. There is no logic here: each value
 * is read and written through its own getter and setter pair. CredStateRecord embeds one instance
 * to tie the state to a Cred. The copy constructor copies all seventeen values by reference.
 */
package z9.om.cred.state;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.Dev;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.xml.ControlledAreaRefAdapter;
import z9.xml.DevRefAdapter;
import z9.xml.DoorRefAdapter;

/**
 * The propOrder list must name every mapped property exactly once, by its bean name. JAXB refuses
 * to build a context if a getter has no entry here, or if an entry names no property, so a new
 * state value needs a getter/setter pair and a line in this list.
 */
@ApiDocumentation( "State of a Cred as it is used within a system." )
@SerializationConditional(exclude = "NO_DATA_CRED_STATE_RECORD")
@Embeddable
@XmlRootElement( name = "CredState", namespace= "vendor.example" )
@XmlType( name = "CredState", namespace= "vendor.example", propOrder = {
   "lastModified",
   "accessGrantedDate",
   "accessGrantedDoor",
   "commandGrantedDate",
   "commandGrantedDev",
   "controlledArea",
   "inControlledArea",
   "useCount",
   "freeApbPass",
   "consecutivePinErrors",
   "consecutiveAccessDenieds",
   "loginGrantedDate",
   "loginDeniedDate",
   "consecutiveLoginPasswordErrors",
   "consecutiveLoginDenieds",
   "monotonicCounter",
   "deviceIdHash"
})
public class CredState
{
  // Every value is a reference type and starts null, so an unrecorded date, count or flag stays
  // null rather than defaulting to zero or false. Callers that unbox the Integer or Boolean
  // getters must check for null first.
  private Date lastModified;
  private Date accessGrantedDate;
  private Door accessGrantedDoor;
  private Date commandGrantedDate;
  private Dev commandGrantedDev;
  private ControlledArea controlledArea;
  private Boolean inControlledArea;
  private Integer useCount;
  private Boolean freeApbPass;
  private Integer consecutivePinErrors;
  private Integer consecutiveAccessDenieds;
  private Date loginGrantedDate;
  private Date loginDeniedDate;
  private Integer consecutiveLoginPasswordErrors;
  private Integer consecutiveLoginDenieds;
  private Integer monotonicCounter;
  private Integer deviceIdHash;


  // Leaves every value null, including lastModified. Its getter's NotNull constraint requires
  // lastModified to be set before a validated save.
  public CredState()
  {
  }

  /**
   * Copy constructor.
   * @param src Source.
   */
  public CredState( @NonNull CredState src )
  {
    // Each assignment copies a reference, so the Date objects and the Door, Dev and ControlledArea
    // entities are shared with src, and changing a Date through one instance changes both. A null
    // src fails here with NullPointerException, because the NonNull annotation only informs static
    // analysis.
    this.lastModified = src.lastModified;
    this.accessGrantedDate = src.accessGrantedDate;
    this.accessGrantedDoor = src.accessGrantedDoor;
    this.commandGrantedDate = src.commandGrantedDate;
    this.commandGrantedDev = src.commandGrantedDev;
    this.controlledArea = src.controlledArea;
    this.inControlledArea = src.inControlledArea;
    this.useCount = src.useCount;
    this.freeApbPass = src.freeApbPass;
    this.consecutivePinErrors = src.consecutivePinErrors;
    this.consecutiveAccessDenieds = src.consecutiveAccessDenieds;
    this.loginGrantedDate = src.loginGrantedDate;
    this.loginDeniedDate = src.loginDeniedDate;
    this.consecutiveLoginPasswordErrors = src.consecutiveLoginPasswordErrors;
    this.consecutiveLoginDenieds = src.consecutiveLoginDenieds;
    this.monotonicCounter = src.monotonicCounter;
    this.deviceIdHash = src.deviceIdHash;
  }


  // None of the other setters touch this timestamp, so a caller that changes any state value must
  // set it separately.
  @ApiDocumentation
  (
    "Last time this state was modified.  Used to synchronize CredState between node/controllers."
  )
  @NotNull
  @XmlAttribute
  public Date getLastModified()
  {
    return lastModified;
  }

  public void setLastModified( Date lastModified )
  {
    this.lastModified = lastModified;
  }


  // CredStateRecord puts its Id on a getter, so JPA uses property access for this embedded class
  // as well. Mapping annotations such as this ManyToOne therefore take effect only on getters.
  // With the lazy fetch, the Door may be a proxy that loads on first use and needs an open
  // session.
  @ApiDocumentation( "Door access: Last access granted device." )
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( DoorRefAdapter.class )
  public Door getAccessGrantedDoor()
  {
    return accessGrantedDoor;
  }

  public void setAccessGrantedDoor( Door door )
  {
    this.accessGrantedDoor = door;
  }

  @ApiDocumentation( "Door access: Last access granted date/time." )
  @XmlAttribute
  public Date getAccessGrantedDate()
  {
    return accessGrantedDate;
  }

  public void setAccessGrantedDate( Date date )
  {
    this.accessGrantedDate = date;
  }

  // Carries the same NO_COMMAND_CRED key as getCommandGrantedDev, so the command date and the
  // command device sit under one serialization condition.
  @ApiDocumentation( "Command usage: Last command granted date/time." )
  @SerializationConditional(exclude = "NO_COMMAND_CRED")
  @XmlAttribute
  public Date getCommandGrantedDate()
  {
    return commandGrantedDate;
  }

  public void setCommandGrantedDate( Date commandGrantedDate )
  {
    this.commandGrantedDate = commandGrantedDate;
  }


  // Converted through DevRefAdapter rather than written as a nested Dev. It is fetched lazily,
  // like the Door reference.
  @ApiDocumentation( "Command usage: Last command granted device." )
  @SerializationConditional(exclude = "NO_COMMAND_CRED")
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( DevRefAdapter.class )
  public Dev getCommandGrantedDev()
  {
    return commandGrantedDev;
  }

  public void setCommandGrantedDev( Dev commandGrantedDev )
  {
    this.commandGrantedDev = commandGrantedDev;
  }


  // Has no XmlAttribute, so the area is written as an element converted by
  // ControlledAreaRefAdapter. Its meaning depends on getInControlledArea. Neither setter touches
  // the other, so setting one alone leaves the pair out of step.
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( ControlledAreaRefAdapter.class )
  public ControlledArea getControlledArea()
  {
    return controlledArea;
  }

  public void setControlledArea( ControlledArea controlledArea )
  {
    this.controlledArea = controlledArea;
  }


  @ApiDocumentation( "Door access: If true, then the Cred or CredHolder is considered to be in the " +
                        "controlledArea.  If false, controlledArea is just the most " +
                        "recently entered area, but it is not known that the Cred or " +
                        "CredHolder is still in that area.  This state can only be used " +
                        "for the purposes of occupancy counting if inControlledArea " +
                        "is true." )
  @XmlAttribute
  public Boolean getInControlledArea()
  {
    return inControlledArea;
  }

  public void setInControlledArea( Boolean inControlledArea )
  {
    this.inControlledArea = inControlledArea;
  }


  // Only stored here; nothing in this class increments it.
  @ApiDocumentation( "The number of times the Cred has been used." )
  @XmlAttribute
  public Integer getUseCount()
  {
    return useCount;
  }

  public void setUseCount( Integer useCount )
  {
    this.useCount = useCount;
  }


  @ApiDocumentation( "Door access: If true, next access will ignore anti-passback (APB) state." )
  @SerializationConditional(exclude = "NO_APB")
  @XmlAttribute
  public Boolean getFreeApbPass()
  {
    return freeApbPass;
  }

  public void setFreeApbPass( Boolean freeApbPass )
  {
    this.freeApbPass = freeApbPass;
  }

  // The PIN error and access-denied counters are plain values. Nothing here resets them when a
  // grant date is recorded.
  @ApiDocumentation( "Door access: consecutive PIN errors." )
  @XmlAttribute
  public Integer getConsecutivePinErrors()
  {
    return consecutivePinErrors;
  }

  public void setConsecutivePinErrors( Integer consecutivePinErrors )
  {
    this.consecutivePinErrors = consecutivePinErrors;
  }

  @ApiDocumentation( "Door access: consecutive access denieds." )
  @XmlAttribute
  public Integer getConsecutiveAccessDenieds()
  {
    return consecutiveAccessDenieds;
  }

  public void setConsecutiveAccessDenieds( Integer consecutiveAccessDenieds )
  {
    this.consecutiveAccessDenieds = consecutiveAccessDenieds;
  }


  // The four login values share the NO_WEB_APP_PUBLISHER key and mirror the door-access group
  // above.
  @ApiDocumentation( "App access: most recent access granted date.")
  @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
  @XmlAttribute
  public Date getLoginGrantedDate()
  {
    return loginGrantedDate;
  }

  public void setLoginGrantedDate( Date loginGrantedDate )
  {
    this.loginGrantedDate = loginGrantedDate;
  }


  @ApiDocumentation( "App access: most recent access denied date." )
  @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
  @XmlAttribute
  public Date getLoginDeniedDate()
  {
    return loginDeniedDate;
  }

  public void setLoginDeniedDate( Date loginDeniedDate )
  {
    this.loginDeniedDate = loginDeniedDate;
  }

  @ApiDocumentation( "App access: consecutive login password errors." )
  @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
  @XmlAttribute
  public Integer getConsecutiveLoginPasswordErrors()
  {
    return consecutiveLoginPasswordErrors;
  }

  public void setConsecutiveLoginPasswordErrors( Integer consecutiveLoginPasswordErrors )
  {
    this.consecutiveLoginPasswordErrors = consecutiveLoginPasswordErrors;
  }

  @ApiDocumentation( "App access: consecutive login denieds." )
  @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
  @XmlAttribute
  public Integer getConsecutiveLoginDenieds()
  {
    return consecutiveLoginDenieds;
  }

  public void setConsecutiveLoginDenieds( Integer consecutiveLoginDenieds )
  {
    this.consecutiveLoginDenieds = consecutiveLoginDenieds;
  }


  // Stored as given; this class neither compares nor advances it.
  @ApiDocumentation("Door access: DataFormatField.MONOTONIC_COUNTER of last transaction.")
  @SerializationConditional(exclude = "NO_QR_CODE")
  @XmlAttribute
  public Integer getMonotonicCounter()
  {
    return monotonicCounter;
  }

  public void setMonotonicCounter( Integer monotonicCounter )
  {
    this.monotonicCounter = monotonicCounter;
  }


  @ApiDocumentation("Door access: DataFormatField.DEVICE_ID_HASH of last transaction.")
  @SerializationConditional(exclude = "NO_QR_CODE")
  @XmlAttribute
  public Integer getDeviceIdHash()
  {
    return deviceIdHash;
  }

  public void setDeviceIdHash( Integer deviceIdHash )
  {
    this.deviceIdHash = deviceIdHash;
  }

}



// EOF
