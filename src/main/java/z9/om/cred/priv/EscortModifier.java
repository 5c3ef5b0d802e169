package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Escort modifier (for Cred).
 *
 */
@ApiDocumentation("Modifier which can indicate that the Cred may escort other Creds, or that the Cred requires "
        + "an escort Cred.")
@SerializationConditional(exclude = "NO_ESCORT")
@XmlType(name = "EscortModifier", namespace = "accesscontrol.example")
public enum EscortModifier {

	/**
	 * No escort modifier (normal credential).
	 */
	@ApiDocumentation("None - normal credential.")
	NONE,

	/**
	 * Cred may escort (for example, a manager).
	 */
	@ApiDocumentation("May escort (for example, a manager).")
	MAY_ESCORT,

	/**
	 * Cred requires an escort (for example, a visitor).
	 */
	@ApiDocumentation("Requires an escort (for example, a visitor).")
	REQUIRES_ESCORT

}
