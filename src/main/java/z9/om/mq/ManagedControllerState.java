/*
 * Snapshot of a controller's state for the message queue: when it was taken, which controller by
 * unid and name, whether it is online and managed, and which driver manages it. The full
 * constructor flattens a Controller into its unid and name, so the message holds no entity
 * reference.
 */
package z9.om.mq;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.om.dev.types.Controller;

@XmlRootElement(name = "ManagedControllerState", namespace = "minotro.com")
@XmlType(name = "ManagedControllerState", namespace = "minotro.com", propOrder = { "timestamp", "controllerUnid", "controllerName", "online", "managed", "managedByDriver" })
@Embeddable()
public class ManagedControllerState {
		
	// Boxed, so a message from the no-arg constructor or from XML can leave it null. The full
	// constructor always sets it from its long argument.
	private Long timestamp;
	private Integer controllerUnid;
	private String controllerName;
	private Boolean online;
	private Boolean managed;
    private ManagedByDriver managedByDriver;
	
    // Reads unid and name once, so a later rename of the controller does not change this snapshot.
    // @NonNull only marks the parameters for static analysis. A null controller fails with
    // NullPointerException at getUnid.
    public ManagedControllerState(long timestamp, final @NonNull Controller controller, final Boolean online, final Boolean managed, final @NonNull ManagedByDriver managedByDriver) {
        this.timestamp = timestamp;
        this.controllerUnid = controller.getUnid();
        this.controllerName = controller.getName();
        this.online = online;
        this.managed = managed;
        this.managedByDriver = managedByDriver;
    }
    
    // Leaves every field null, including timestamp and managedByDriver.
    public ManagedControllerState() {
    }
    
	@XmlAttribute()
	public Long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	@XmlAttribute()
	public Integer getControllerUnid() {
		return controllerUnid;
	}
	
	public void setControllerUnid(Integer controllerUnid) {
		this.controllerUnid = controllerUnid;
	}
	
	@XmlAttribute()
	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}
	
	@XmlAttribute()
	public Boolean getOnline() {
		return online;
	}
	
	public void setOnline(Boolean online) {
		this.online = online;
	}
	
	@XmlAttribute()
	public Boolean getManaged() {
		return managed;
	}
	
	public void setManaged(Boolean managed) {
		this.managed = managed;
	}
	
	@XmlAttribute()
    public ManagedByDriver getManagedByDriver() {
        return managedByDriver;
    }
	
	public void setManagedByDriver(ManagedByDriver managedByDriver) {
	    this.managedByDriver = managedByDriver;
	}
}
