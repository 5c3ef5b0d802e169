/*
 * Holds the subset of device-action parameters worth keeping in an audit row, embedded in
 * DevActionAudit. The converting constructor inspects the parameter type and acts only on
 * door-mode actions, where it reduces the door mode to a DoorModeType. Every other parameter type
 * leaves doorModeType null, which isEmpty() reports as empty.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.db.commondata.CommonDoorModes;
import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.types.DoorModeType;

@ApiDocumentation("Simplified version of DevActionParams for the purposes of storing only the parameters that are needed for audit.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name="DevActionAuditParams", namespace="minotro.com", propOrder={"doorModeType"})
public class DevActionAuditParams {

	// ========================================================
	// Constructors
	// ========================================================

	public DevActionAuditParams(){}

	// src must not be null, since getType() is called on it directly. For example, params of type
	// DOOR_MODE yield a set doorModeType, while params of any other type produce an instance whose
	// isEmpty() is true.
	public DevActionAuditParams(@NonNull DevActionParams src){
		if (src.getType() == DevActionParamsType.DOOR_MODE){
			// Narrowed with ObjectModel.proxySafeCast instead of a plain cast, only after the type
			// check above has confirmed DOOR_MODE.
			DoorModeDevActionParams doorModeDevActionParams = ObjectModel.proxySafeCast(src, DoorModeDevActionParams.class);
			doorModeType = CommonDoorModes.doorModeToDoorModeType(doorModeDevActionParams.getDoorMode());
		}
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Door mode type, for door mode change device action.")
	@XmlAttribute
	public DoorModeType getDoorModeType(){
		return doorModeType;
	}
	public void setDoorModeType(DoorModeType doorModeType){
		this.doorModeType = doorModeType;
	}
	private DoorModeType doorModeType;

	// ========================================================
	// Common methods
	// ========================================================

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty(){
		return (this.doorModeType == null);
	}

}
