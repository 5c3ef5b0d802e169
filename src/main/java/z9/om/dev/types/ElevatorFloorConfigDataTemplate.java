/*
 * Persists the config template that belongs to one ElevatorFloorDataTemplate, built like
 * ElevatorFloorConfig but pointing at a data template instead of a live device. It owns the
 * one-to-one link through its elevatorFloor property, which the parent's config set names in
 * mappedBy. getDev and setDev forward to that property for the generic DevConfigDataTemplate base.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a ElevatorFloorConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorFloorConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "ElevatorFloorConfigDataTemplate", namespace = "minotro.com", propOrder = { "unid" })
public class ElevatorFloorConfigDataTemplate extends DevConfigDataTemplate<ElevatorFloorDataTemplate> {
    
    // Unlike in ElevatorFloorConfig, getUnid is not listed for exclusion under any property
    // filter.
    private Integer unid;
    private ElevatorFloorDataTemplate elevatorFloor;
    
    public ElevatorFloorConfigDataTemplate() {}
        
    // ElevatorFloorDataTemplate's constructor calls this with itself, so every new template gets a
    // default config that is already linked.
    ElevatorFloorConfigDataTemplate(ElevatorFloorDataTemplate elevatorFloor) {
        this.elevatorFloor = elevatorFloor;
    }
    
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    // Must be set before persist; ElevatorFloorDataTemplate.setElevatorFloorConfig sets it on any
    // config it adopts.
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public ElevatorFloorDataTemplate getElevatorFloor() {
        return elevatorFloor;
    }
    public void setElevatorFloor(ElevatorFloorDataTemplate elevatorFloor) {
        this.elevatorFloor = elevatorFloor;
    }
    
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public ElevatorFloorDataTemplate getDev() {
        return getElevatorFloor();
    }
    @Override
    public void setDev(ElevatorFloorDataTemplate val) {
        setElevatorFloor(val);
    }
}
