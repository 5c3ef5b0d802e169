/*
 * Lists the general kinds of biometric technology that samples, templates and formats are tagged
 * with, and is left out of serialization when NO_BIOMETRICS applies.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("General biometric technology.")
@XmlType(name="BioTechnology", namespace="minotro.com")
@SerializationConditional(exclude = "NO_BIOMETRICS")
public enum BioTechnology {
	/**
	 * Use for data whose technology is not known, for example samples imported from another
	 * system.
	 */
	@ApiDocumentation("Generic - this basically means an unspecified biometric technology.  "
			+"This is mainly useful for describing biometrics from external systems of unknown technology.")
	GENERIC,
	@ApiDocumentation("Fingerprint.")
	FINGERPRINT,
	@ApiDocumentation("Face.") 
	FACE,
	@ApiDocumentation("Voice.") 
	VOICE, 
	@ApiDocumentation("Iris.") 
	IRIS, 
	@ApiDocumentation("Retina.") 
	RETINA, 
	@ApiDocumentation("Hand geometry.") 
	HAND_GEOMETRY,
	@ApiDocumentation("Finger vein.") 
	FINGER_VEIN, 
	@ApiDocumentation("Palm.") 
	PALM, 
	/**
	 * Kept separate from FACE, so near-infrared and visible-light face data are told apart.
	 */
	@ApiDocumentation("Face captured with near-infrared sensor.") 
	FACE_NEAR_INFRARED, 
	@ApiDocumentation("Palmprint - geometric palm pattern.") 
	PALM_PRINT,
	/**
	 * New constants are best appended here, because JPA's default enum mapping stores the ordinal.
	 */
	@ApiDocumentation("Palm vein - vascular pattern.") 
	PALM_VEIN
}
