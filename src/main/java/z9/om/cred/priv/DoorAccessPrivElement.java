/*
 * Entity for one entry in a DoorAccessPriv's element set. It names a target through door,
 * controlledArea, devGroup and elevatorFloor, and limits that target with an effective/expires
 * window plus embedded schedule and threat-level restrictions. Every element must reference its
 * owning DoorAccessPriv: the link is NotNull and backed by a non-null join column, and it is the
 * field the owner's mappedBy collection reads. An element saved without an owner is rejected by
 * bean validation or by the database column. The owner link is hidden from XML, while the target
 * references are written through reference adapters.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.EffectiveExpires;
import z9.om.IntUnique;
import z9.om.dev.state.ThreatLvlRestricted;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.ElevatorFloor;
import z9.om.sched.SchedRestricted;
import z9.om.sched.SchedRestriction;
import z9.xml.ControlledAreaRefAdapter;
import z9.xml.DevGroupRefAdapter;
import z9.xml.DoorRefAdapter;
import z9.xml.ElevatorFloorRefAdapter;

/** Conventions:  If door, controlledArea, and devGroup are all null, all doors/controlledAreas are
 * accepted. */
@ApiDocumentation("Element of a DoorAccessPriv.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DoorAccessPrivElement", namespace = "minotro.com")
@XmlType(namespace = "minotro.com",
        name = "DoorAccessPrivElement",
        propOrder = {"unid", "effective", "expires", "door", "controlledArea", "devGroup", "schedRestriction",
                "threatLvlRestriction", "elevatorFloor"}
)
public class DoorAccessPrivElement
        implements IntUnique, EffectiveExpires, SchedRestricted, ThreatLvlRestricted
{
    // Null before the first save; no equals or hashCode uses it, so an unsaved element and its
    // later saved state remain the same set member.
    private Integer unid;
    private Date effective;
    private Date expires;
    // door, controlledArea and devGroup are independent nullable references, and nothing in this
    // class stops more than one of them being set at once.
    private Door door;
    private ControlledArea controlledArea;
    private DevGroup devGroup;
    // Both restrictions start as fresh instances so their getters return non-null on a new
    // element. The setters accept any replacement, including null.
    private SchedRestriction schedRestriction = new SchedRestriction();
    private DoorAccessPriv doorAccessPriv;
    private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();
    // Last in propOrder, so XML writes it after both restrictions.
    private ElevatorFloor elevatorFloor;

    // No-argument constructor used by JPA and JAXB; it leaves doorAccessPriv null, so the owner
    // must be set before the element is saved.
    public DoorAccessPrivElement()
    {
    }

    // Sets only the child side of the link; it does not add this element to
    // doorAccessPriv.getElements(), so the caller must add it to keep both sides in step in
    // memory.
    public DoorAccessPrivElement(DoorAccessPriv doorAccessPriv)
    {
        this.doorAccessPriv = doorAccessPriv;
    }

    // Same one-sided link as the single-argument form, plus a door target, so the controlledArea,
    // devGroup and elevatorFloor targets stay null.
    public DoorAccessPrivElement(DoorAccessPriv doorAccessPriv, Door door)
    {
        this.doorAccessPriv = doorAccessPriv;
        this.door = door;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Effective date.")
    @XmlAttribute
    public Date getEffective()
    {
        return effective;
    }

    @Override
    public void setEffective(Date effective)
    {
        this.effective = effective;
    }

    @Override
    @ApiDocumentation("Expiration date.")
    @XmlAttribute
    public Date getExpires()
    {
        return expires;
    }

    @Override
    public void setExpires(Date expires)
    {
        this.expires = expires;
    }

    @ApiDocumentation("Door.  If null, and devGroup and controlledArea are null, then all Door.")
    @Community
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(DoorRefAdapter.class)
    public Door getDoor()
    {
        return door;
    }

    public void setDoor(Door door)
    {
        this.door = door;
    }

    @ApiDocumentation("Controlled area.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(ControlledAreaRefAdapter.class)
    public ControlledArea getControlledArea()
    {
        return controlledArea;
    }

    public void setControlledArea(ControlledArea controlledArea)
    {
        this.controlledArea = controlledArea;
    }

    @ApiDocumentation("Device group.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
    public DevGroup getDevGroup()
    {
        return devGroup;
    }

    public void setDevGroup(DevGroup devGroup)
    {
        this.devGroup = devGroup;
    }

    // Embedded, so its columns live in this element's row. As with any embeddable, Hibernate may
    // load it as null when all of those columns are null.
    @Override
    @ApiDocumentation("Schedule restriction.")
    @Community
    @Embedded
    public SchedRestriction getSchedRestriction()
    {
        return schedRestriction;
    }

    @Override
    public void setSchedRestriction(SchedRestriction schedRestriction)
    {
        this.schedRestriction = schedRestriction;
    }

    @Override
    @ApiDocumentation("Threat level restriction.")
    @Embedded
    public ThreatLvlRestriction getThreatLvlRestriction()
    {
        return threatLvlRestriction;
    }

    @Override
    public void setThreatLvlRestriction(ThreatLvlRestriction threatLvlRestriction)
    {
        this.threatLvlRestriction = threatLvlRestriction;
    }

    // Hidden from XML, so an unmarshalled element arrives with a null owner, and the code that
    // places it in a DoorAccessPriv must set this before save.
    @XmlTransient
    @SerializationTransient
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    @JoinColumn(nullable = false)
    public DoorAccessPriv getDoorAccessPriv()
    {
        return doorAccessPriv;
    }

    public void setDoorAccessPriv(DoorAccessPriv doorAccessPriv)
    {
        this.doorAccessPriv = doorAccessPriv;
    }

    @ApiDocumentation("Elevator Floor.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(ElevatorFloorRefAdapter.class)
    public ElevatorFloor getElevatorFloor()
    {
        return elevatorFloor;
    }

    public void setElevatorFloor(ElevatorFloor elevatorFloor)
    {
        this.elevatorFloor = elevatorFloor;
    }
}
