/*
 * Persists and serializes the configuration record of a single ElevatorFloor, and is the owning
 * side of their one-to-one link. The class keeps only an identifier and a parent reference. getDev
 * and setDev are transient aliases for the parent accessors, so the generic DevConfig base reaches
 * the parent through its typed contract. Mapping annotations sit on the getters, so JPA uses
 * property access and reads and writes state through these accessors.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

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
import z9.om.dev.DevConfig;

/**
 * Of the names in the serialization order, unid is the only one this class declares; the XML order
 * lists unid alone because the other accessors here are XML-transient.
 */
@ApiDocumentation("DevConfig for a ElevatorFloor.")
@SerializationConditional(exclude = "NO_ELEVATOR")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorFloorConfig", namespace = "minotro.com")
@XmlType(name = "ElevatorFloorConfig", namespace = "minotro.com", propOrder = { "unid" })
@SerializationOrder(propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "keyValuePairs",
                                  "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType",
                                  "arch", "bacnetDevConfig", "ossDevConfig" })
public class ElevatorFloorConfig extends DevConfig<ElevatorFloor> {
    
    // Null until the provider assigns a value on persist, since the AUTO strategy leaves the
    // choice of generator to the JPA provider.
    private Integer unid;
    private ElevatorFloor elevatorFloor;
    
    // Public no-argument constructor that JPA and JAXB need to instantiate the entity; the parent
    // stays null until it is set.
    public ElevatorFloorConfig() {}
        
    // Package-private so that a parent in this package can build its default config already
    // pointing back at it.
    ElevatorFloorConfig(ElevatorFloor elevatorFloor) {
        this.elevatorFloor = elevatorFloor;
    }
    
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY,
                                          PropertyFilter.MINIMAL,
                                          PropertyFilter.SUMMARY,
                                          PropertyFilter.HIERARCHY })
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    // The config row holds the foreign key: optional=false and @NotNull both require a parent
    // before persist or validation.
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public ElevatorFloor getElevatorFloor() {
        return elevatorFloor;
    }
    public void setElevatorFloor(ElevatorFloor elevatorFloor) {
        this.elevatorFloor = elevatorFloor;
    }
    
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public ElevatorFloor getDev() {
        return getElevatorFloor();
    }
    @Override
    public void setDev(ElevatorFloor val) {
        setElevatorFloor(val);
    }
}
