/*
 * Persists one DoorPersistentState per Door as a JPA entity, in the same shape as CredStateRecord.
 * It has a required one-to-one Door reference and an embedded state stored in this entity's
 * columns. A generated Id on a getter sets property access, and a Version property provides
 * optimistic locking.
 */
package z9.om.cred.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.om.dev.types.Door;
import z9.xml.DoorRefAdapter;

/**
 * Cached with Hibernate's nonstrict read-write strategy, which takes no locks, so a concurrent
 * reader may briefly see a door state older than the database.
 */
@ApiDocumentation( "An association of a Door with its DoorPersistentState." )
@SerializationConditional(exclude = "NO_DATA_DOOR_STATE_RECORD")
@Entity
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlRootElement( name = "DoorStateRecord", namespace= "vendor.example" )
@XmlType( name = "DoorStateRecord", namespace= "vendor.example", propOrder = {
   "unid",
   "version",
   "door",
   "doorState"
} )

public class DoorStateRecord
implements IntUnique, Versioned
{
  private Integer unid;
  private Integer version;
  private Door door;
  // Starts as an empty state, so a new record's getDoorState is non-null. setDoorState accepts
  // null, and an all-null embedded state may load as null.
  private DoorPersistentState doorState = new DoorPersistentState();

  @ApiDocumentation("Unique ID.")
  @Override
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid()
  {
    return this.unid;
  }

  @Override
  public void setUnid( Integer unid )
  {
    this.unid = unid;
  }

  // optional=false and NotNull both require a Door before the record is saved. The Door is written
  // through DoorRefAdapter.
  @ApiDocumentation( "The door." )
  @OneToOne( optional = false )
  @NotNull
  @XmlJavaTypeAdapter(DoorRefAdapter.class)
  public Door getDoor()
  {
    return door;
  }

  public void setDoor(Door door)
  {
    this.door = door;
  }


  // The provider increments this on every update and rejects updates made with a stale value.
  @ApiDocumentation( "Version (for optimistic locking)" )
  @Override
  @Version
  @XmlAttribute
  public Integer getVersion()
  {
    return this.version;
  }

  @Override
  public void setVersion( Integer version )
  {
    this.version = version;
  }


  @ApiDocumentation( "The door state." )
  @Embedded
  public DoorPersistentState getDoorState()
  {
    return doorState;
  }

  public void setDoorState( DoorPersistentState doorState )
  {
    this.doorState = doorState;
  }


}



// EOF
