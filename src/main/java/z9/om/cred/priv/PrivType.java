/*
 * Ties each Priv subclass to one enum constant, in both directions. getPrivClass returns the class
 * for a constant, and forPrivClass scans the constants for a class.
 */
package z9.om.cred.priv;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type (subclass) of Priv.")
@Community
@XmlType(name = "PrivType", namespace = "minotro.com")

public enum PrivType {
	
	@ApiDocumentation("Door access privilege.")
	@Community
	DOOR(DoorAccessPriv.class),
	@ApiDocumentation("Application privilege.")
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	APP(AppPriv.class),
	@ApiDocumentation("Keypad command privilege.")
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	KEYPAD_COMMAND(KeypadCommandPriv.class),
	@ApiDocumentation("Role privilege.  A container privilege which simply references other privileges.")
	@SerializationConditional(exclude = "NO_DATA_ROLE")
	ROLE(Role.class);
	
	private final Class<? extends Priv> privClass;
	
	private PrivType(Class<? extends Priv> privClass) {
		this.privClass = privClass;
	}


	public Class<? extends Priv> getPrivClass() {
		return privClass;
	}
	
	/**
	 * The lookup compares Class objects with ==, so only an exact class matches. A subclass of
	 * Role, for example, finds no constant and throws IllegalArgumentException with the class as
	 * its message. A null argument also throws, with message "null", because no constant holds a
	 * null class.
	 */
	@NonNull
	public static PrivType forPrivClass(@NonNull Class clazz) {
		for(PrivType t : PrivType.values()) {
			if (t.privClass == clazz) {
				return t;
			}
		}
		throw new IllegalArgumentException(""+clazz);
	}


}
