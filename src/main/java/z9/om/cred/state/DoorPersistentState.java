/*
 * Holds the persistent runtime state of one door as a JPA embeddable that can also be written as
 * XML: storage locker occupancy, mantrap occupancy, and brute-force lockout counters and windows.
 * DoorStateRecord embeds one instance. There is no logic here, and every value starts null. No
 * setter keeps related values consistent or refreshes lastModified. Mapping annotations sit on
 * getters because the owning entity's Id placement selects property access.
 */
package z9.om.cred.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.xml.CredHolderRefAdapter;
import z9.xml.CredRefAdapter;

/**
 * As with CredState, propOrder must list every mapped property by its bean name, or JAXB refuses
 * to build a context for this class.
 */
@ApiDocumentation("State of a Door which persists.  Named DoorPersistentState because " +
                     "the class DoorState is already being used for something else.")
@SerializationConditional(exclude = "NO_DATA_DOOR_STATE_RECORD")
@Embeddable
@XmlRootElement( name = "DoorPersistentState", namespace= "vendor.example" )
@XmlType( name = "DoorPersistentState", namespace= "vendor.example", propOrder = {
   "lastModified",
   "storageLockerOccupiedBy",
   "storageLockerOccupiedByCredNum",
   "storageLockerOccupiedByIdNum",
   "storageLockerOccupiedByFacilityCode",
   "mantrapOccupiedBy",
   "mantrapOccupiedByCredHolder",
   "bruteForceLockoutTier1Count",
   "bruteForceLockoutTier1WindowStart",
   "bruteForceLockoutTier2Count",
   "bruteForceLockoutTier2WindowStart",
   "bruteForceLockedUntil"
})
public class DoorPersistentState
{
  // The Integer counts and Dates use null to mean never set. There is no copy constructor, so
  // duplicating a state means copying each property by hand.
  private Date lastModified;
  private Cred storageLockerOccupiedBy;
  private BigInteger storageLockerOccupiedByCredNum;
  private String storageLockerOccupiedByIdNum;
  private Integer storageLockerOccupiedByFacilityCode;
  private Cred mantrapOccupiedBy;
  private CredHolder mantrapOccupiedByCredHolder;
  private Integer bruteForceLockoutTier1Count;
  private Date bruteForceLockoutTier1WindowStart;
  private Integer bruteForceLockoutTier2Count;
  private Date bruteForceLockoutTier2WindowStart;
  private Date bruteForceLockedUntil;


  @ApiDocumentation
  (
    "Last time this state was modified.  Used to synchronize DoorPersistentState between " +
       "node/controllers"
  )
  @NotNull
  @XmlAttribute
  public Date getLastModified()
  {
    return lastModified;
  }

  // No other setter updates this timestamp. A change that must count as newer when
  // node/controllers synchronize needs its own call here.
  public void setLastModified( Date lastModified )
  {
    this.lastModified = lastModified;
  }


  // Loaded lazily, so the Cred may be a proxy that needs an open session. It is written through
  // CredRefAdapter rather than as a nested element.
  @ApiDocumentation("Cred which is occupying the storage locker.  If null, the door is not a storage locker, or the storage locker is not occupied.")
  @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( CredRefAdapter.class )
  public Cred getStorageLockerOccupiedBy()
  {
    return storageLockerOccupiedBy;
  }

  // Sets only the reference. The cred number, ID number and facility code are separate values, so
  // marking the locker free means clearing all four.
  public void setStorageLockerOccupiedBy(Cred storageLockerOccupiedBy)
  {
    this.storageLockerOccupiedBy = storageLockerOccupiedBy;
  }


  @ApiDocumentation("Credential number occupying the storage locker.  May be used as an alternative to " +
              "storageLockerOccupiedBy when the cred num is known, there is no actual " +
              "Cred (e.g. when host grant is used).  If the Cred is set, this should be set as well.")
  @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
  @XmlAttribute
  public BigInteger getStorageLockerOccupiedByCredNum()
  {
    return storageLockerOccupiedByCredNum;
  }

  // Held as a BigInteger, so compare it with equals or compareTo, never with ==.
  public void setStorageLockerOccupiedByCredNum(BigInteger storageLockerOccupiedByCredNum)
  {
    this.storageLockerOccupiedByCredNum = storageLockerOccupiedByCredNum;
  }


  @ApiDocumentation("ID Number occupying the storage locker.  May be used as an alternative to " +
              "storageLockerOccupiedBy when the idNum is known, there is no actual " +
              "Cred (e.g. when host grant is used)")
  @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
  @XmlAttribute
  public String getStorageLockerOccupiedByIdNum()
  {
    return storageLockerOccupiedByIdNum;
  }

  public void setStorageLockerOccupiedByIdNum(String storageLockerOccupiedByIdNum)
  {
    this.storageLockerOccupiedByIdNum = storageLockerOccupiedByIdNum;
  }


  @ApiDocumentation("Facility code occupying the storage locker.  May be used as an alternative to " +
              "storageLockerOccupiedBy when the facility code is known, there is no actual " +
              "Cred (e.g. when host grant is used)")
  @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
  @XmlAttribute
  public Integer getStorageLockerOccupiedByFacilityCode()
  {
    return storageLockerOccupiedByFacilityCode;
  }

  public void setStorageLockerOccupiedByFacilityCode(Integer storageLockerOccupiedByFacilityCode)
  {
    this.storageLockerOccupiedByFacilityCode = storageLockerOccupiedByFacilityCode;
  }

  // The occupying Cred and credential holder are independent lazy references. Setting one leaves
  // the other unchanged, so an occupant change must update both.
  @ApiDocumentation("Cred which is occupying the mantrap.  If null, the door is not a mantrap, or the mantrap is not occupied.")
  @SerializationConditional(exclude = "NO_MANTRAP")
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( CredRefAdapter.class )
  public Cred getMantrapOccupiedBy()
  {
    return mantrapOccupiedBy;
  }

  public void setMantrapOccupiedBy(Cred mantrapOccupiedBy)
  {
    this.mantrapOccupiedBy = mantrapOccupiedBy;
  }


  @ApiDocumentation("Credential holder which is occupying the mantrap.  If null, the door is not a mantrap, "
                        + "or there is no credential holder associated with the credential, "
                        + "or the mantrap is not occupied.")
  @SerializationConditional(exclude = "NO_MANTRAP")
  @ManyToOne( fetch = FetchType.LAZY )
  @XmlJavaTypeAdapter( CredHolderRefAdapter.class )
  public CredHolder getMantrapOccupiedByCredHolder()
  {
    return mantrapOccupiedByCredHolder;
  }

  public void setMantrapOccupiedByCredHolder( CredHolder mantrapOccupiedByCredHolder )
  {
    this.mantrapOccupiedByCredHolder = mantrapOccupiedByCredHolder;
  }


  // Tier 1 and tier 2 each pair a count with a window start. This class does no windowing, so
  // starting a window and resetting its count when the window ends happen elsewhere.
  @ApiDocumentation("Door-level brute-force mitigation: number of counted access denials "
              + "accrued in the current tier-1 (burst) window.")
  @XmlAttribute
  @SkunkWorks
  public Integer getBruteForceLockoutTier1Count()
  {
    return bruteForceLockoutTier1Count;
  }

  public void setBruteForceLockoutTier1Count( Integer bruteForceLockoutTier1Count )
  {
    this.bruteForceLockoutTier1Count = bruteForceLockoutTier1Count;
  }


  @ApiDocumentation("Door-level brute-force mitigation: start of the current tier-1 (burst) counting window.")
  @XmlAttribute
  @SkunkWorks
  public Date getBruteForceLockoutTier1WindowStart()
  {
    return bruteForceLockoutTier1WindowStart;
  }

  public void setBruteForceLockoutTier1WindowStart( Date bruteForceLockoutTier1WindowStart )
  {
    this.bruteForceLockoutTier1WindowStart = bruteForceLockoutTier1WindowStart;
  }


  @ApiDocumentation("Door-level brute-force mitigation: number of counted access denials "
              + "accrued in the current tier-2 (sustained) window.")
  @XmlAttribute
  @SkunkWorks
  public Integer getBruteForceLockoutTier2Count()
  {
    return bruteForceLockoutTier2Count;
  }

  public void setBruteForceLockoutTier2Count( Integer bruteForceLockoutTier2Count )
  {
    this.bruteForceLockoutTier2Count = bruteForceLockoutTier2Count;
  }


  @ApiDocumentation("Door-level brute-force mitigation: start of the current tier-2 "
              + "(sustained) counting window.")
  @XmlAttribute
  @SkunkWorks
  public Date getBruteForceLockoutTier2WindowStart()
  {
    return bruteForceLockoutTier2WindowStart;
  }

  public void setBruteForceLockoutTier2WindowStart( Date bruteForceLockoutTier2WindowStart )
  {
    this.bruteForceLockoutTier2WindowStart = bruteForceLockoutTier2WindowStart;
  }


  // Independent of the four tier values: setting or clearing the lockout time does not reset any
  // count or window start.
  @ApiDocumentation("Door-level brute-force mitigation: the time until which the door is "
              + "locked out (all entry transactions denied).  Null when not locked out.")
  @XmlAttribute
  @SkunkWorks
  public Date getBruteForceLockedUntil()
  {
    return bruteForceLockedUntil;
  }

  public void setBruteForceLockedUntil( Date bruteForceLockedUntil )
  {
    this.bruteForceLockedUntil = bruteForceLockedUntil;
  }

}



// EOF
