/*
 * Parameters for a door mode change, carrying either a DoorMode to apply or a resetToDefault flag,
 * together with assertion conditions for the action. Both object fields start as fresh empty
 * instances, so they are non-null unless a constructor or setter passes null. Each of the five
 * constructors first fixes the kind to DOOR_MODE, then sets the doorMode path or the
 * resetToDefault path, with optional assertion conditions. DoorMode and the conditions are
 * embedded, so their columns live in this entity's row.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.dev.types.DoorMode;

@ApiDocumentation("DevActionParams for DevActionParamsType.DOOR_MODE.")
@Community
@Entity
@ExplicitDiscriminatorValue("DOOR_MODE")
@XmlType(name = "DoorModeDevActionParams", namespace = "vendor.example", propOrder = {"resetToDefault", "doorMode", "assertionConditions"})
public class DoorModeDevActionParams extends DevActionParams {

	// Defaults to false; nothing here stops it being true while doorMode is also filled in.
	private boolean resetToDefault;

	// The empty default keeps the embedded getter from returning null for objects built by the
	// boolean constructors.
	private DoorMode doorMode = new DoorMode();

	private DevActionAssertionConditions assertionConditions = new DevActionAssertionConditions();

	public DoorModeDevActionParams() {
		setType(DevActionParamsType.DOOR_MODE);
	}

	// The assertion conditions keep their empty default.
	public DoorModeDevActionParams(DoorMode doorMode) {
		setType(DevActionParamsType.DOOR_MODE);

		this.doorMode = doorMode;
	}

	public DoorModeDevActionParams(DoorMode doorMode, DevActionAssertionConditions assertionConditions) {
		setType(DevActionParamsType.DOOR_MODE);

		this.doorMode = doorMode;
		this.assertionConditions = assertionConditions;
	}

	// The doorMode keeps its empty default, so the flag alone carries the request.
	public DoorModeDevActionParams(boolean resetToDefault) {
		setType(DevActionParamsType.DOOR_MODE);

		this.resetToDefault = resetToDefault;
	}
	
	public DoorModeDevActionParams(boolean resetToDefault, DevActionAssertionConditions assertionConditions) {
		setType(DevActionParamsType.DOOR_MODE);

		this.resetToDefault = resetToDefault;
		this.assertionConditions = assertionConditions;
	}

	@Override
	protected boolean validateDiscriminator(DevActionParamsType type) {
		return type == DevActionParamsType.DOOR_MODE;
	}

	// As a primitive XML attribute, it is always written out, and false when it has not been set.
	@Community
	@XmlAttribute
	public boolean isResetToDefault() {
		return resetToDefault;
	}

	public void setResetToDefault(boolean resetToDefault) {
		this.resetToDefault = resetToDefault;
	}

	@Community
	@Embedded
	public DoorMode getDoorMode() {
		return doorMode;
	}

	public void setDoorMode(DoorMode doorMode) {
		this.doorMode = doorMode;
	}

	@ApiDocumentation("Assertion conditions (generally used to specify duration) for the action.")
	@Embedded
	public DevActionAssertionConditions getAssertionConditions() {
		return assertionConditions;
	}

	public void setAssertionConditions(DevActionAssertionConditions assertionConditions) {
		this.assertionConditions = assertionConditions;
	}
}
