/*
 * Base JPA entity holding device-module-specific configuration for one Dev, with each subclass's
 * own fields stored in its own table under JOINED inheritance and joined to the base row by the
 * shared key. The type property is an explicit discriminator: subclasses pass their
 * DevModConfigType to the protected constructor and may override validateDiscriminator, which
 * setType consults before changing the value. The version property drives optimistic locking. The
 * link back to the owning Dev is required but excluded from serialization.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageControllerDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.ascend.om.AscendTkeDoorDevModConfig;
import z9.drivers.assa.aperio.AssaAperioControllerDevModConfig;
import z9.drivers.assa.aperio.AssaAperioDoorDevModConfig;
import z9.drivers.assa.dsr.om.AssaDsrDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.onity.owl.om.OnityDoorDevModConfig;
import z9.drivers.onity.owl.om.OnityWapDevModConfig;
import z9.drivers.onvif.pacs.om.OnvifPacsDoorDevModConfig;
import z9.drivers.rcp.om.RcpControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.stanley.el.om.StanleyElDoorDevModConfig;
import z9.drivers.stanley.el.om.StanleyElGatewayDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.drivers.zkteco.omni.om.ZkOmniDoorDevModConfig;
import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;

@ApiDocumentation("DevMod-specific configuration for a Dev. Subclasses correspond to different DevMod values.")
@Community
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DevModConfig", namespace = "minotro.com", propOrder = {"unid", "version", "type"})
@XmlSeeAlso({
    // These classes are added to the JAXB context whenever DevModConfig is bound, so a property
    // typed as DevModConfig can be read or written as one of them, with xsi:type naming the
    // concrete class.
    AssaAperioControllerDevModConfig.class,
    AssaAperioDoorDevModConfig.class,
    AxisPacsDoorDevModConfig.class,
    MercuryScpControllerDevModConfig.class,
    MercurySioControllerDevModConfig.class,
    OnityDoorDevModConfig.class,
    OnityWapDevModConfig.class,
    OnvifPacsDoorDevModConfig.class,
    RcpControllerDevModConfig.class,
    SpCoreControllerDevModConfig.class,
    StanleyElGatewayDevModConfig.class,
    StanleyElDoorDevModConfig.class,
    ZkControllerDevModConfig.class,
    ZkCredReaderDevModConfig.class,
    ApolloDoorDevModConfig.class,
    Z9LockDoorDevModConfig.class,
    AssaDsrDoorDevModConfig.class,
    KoreLockDoorDevModConfig.class,
    DormakabaEvoDoorDevModConfig.class,
    TanLockDoorDevModConfig.class,
    AllegionYonomiDoorDevModConfig.class,
    AscendKoneDoorDevModConfig.class,
    AscendKoneElevatorFloorDevModConfig.class,
    AscendTkeDoorDevModConfig.class,
    ZkOmniDoorDevModConfig.class,
    })
@SerializationOrder(subclassOrder = {
    AssaAperioControllerDevModConfig.class,
    AssaAperioDoorDevModConfig.class,
    AxisPacsDoorDevModConfig.class,
    MercuryScpControllerDevModConfig.class,
    MercurySioControllerDevModConfig.class,
    OnityDoorDevModConfig.class,
    OnityWapDevModConfig.class,
    OnvifPacsDoorDevModConfig.class,
    RcpControllerDevModConfig.class,
    SpCoreControllerDevModConfig.class,
    StanleyElDoorDevModConfig.class,
    StanleyElGatewayDevModConfig.class,
    ZkControllerDevModConfig.class,
    ZkCredReaderDevModConfig.class,
    ApolloDoorDevModConfig.class,
    AllegionEngageControllerDevModConfig.class,
    AllegionEngageDoorDevModConfig.class,
    Z9LockDoorDevModConfig.class,
    AssaDsrDoorDevModConfig.class,
    KoreLockDoorDevModConfig.class,
    DormakabaEvoDoorDevModConfig.class,
    TanLockDoorDevModConfig.class,
    AllegionYonomiDoorDevModConfig.class,
    AscendKoneDoorDevModConfig.class,
    AscendKoneElevatorFloorDevModConfig.class,
    AscendTkeDoorDevModConfig.class,
    ZkOmniDoorDevModConfig.class,
})
public class DevModConfig implements Versioned, IntUnique {
    // Discriminator naming the subclass; the protected constructor sets it, while the no-argument
    // constructor leaves it null until setType or binding supplies it.
    private DevModConfigType type;
    // Generated primary key, null until the entity is persisted; under JOINED inheritance the same
    // key also identifies the subclass row.
    private Integer unid;
    // Optimistic-lock counter maintained by the JPA provider: it is checked and incremented on
    // each update, and a stale value makes the update fail.
    private Integer version;
    private Dev dev;
    
    // Needed by JPA and JAXB, which create instances reflectively and then fill their properties.
    public DevModConfig() {
    }
    
    // For subclasses, which pass their own DevModConfigType so the discriminator is set from
    // construction.
    protected DevModConfig(DevModConfigType type) {
        this.type = type;
    }
    
    @ApiDocumentation("The device module configuration type.")
    @Community
    @ExplicitDiscriminator
    @XmlAttribute
    public DevModConfigType getType() {
        return type;
    }
    
    public void setType(DevModConfigType type) {
        // A null type skips the check and is stored as is. Otherwise validateDiscriminator
        // decides: if a subclass accepts only DOOR_Z9_LOCK and already holds it,
        // setType(DOOR_APOLLO) throws with a message naming DOOR_Z9_LOCK as the required type, and
        // the field keeps its old value.
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". "
                    + getClass().getSimpleName() + " type must be " + this.type + ".");
        }
        this.type = type;
    }
    
    // The base rule accepts every type. Only a subclass override returning false can make setType
    // throw.
    protected boolean validateDiscriminator(DevModConfigType type) {
        return true;
    }
    
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Override
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    @ApiDocumentation("Version (for optimistic locking)")
    @Community
    @Version
    @Override
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }
    
    @Override
    public void setVersion(Integer val) {
        version = val;
    }
    
    // Required one-to-one link to the owning Dev. This side holds the foreign key because the
    // mapping has no mappedBy. The link is left out of both XML and the project's own
    // serialization, so a serialized config carries no reference back to its device.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Dev getDev() {
        return dev;
    }
    
    public void setDev(Dev dev) {
        this.dev = dev;
    }
}
