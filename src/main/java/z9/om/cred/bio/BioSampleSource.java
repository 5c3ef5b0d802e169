/*
 * Enumerates where a BioSample's data came from, either an ordinary enrolment or a credential
 * holder's ID photo, and is left out of serialization under NO_BIOMETRICS.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Provenance of a BioSample: where the sample's data originally came from.")
@XmlType(name="BioSampleSource", namespace="minotro.com")
@SerializationConditional(exclude = "NO_BIOMETRICS")
public enum BioSampleSource {
	@ApiDocumentation("Unspecified / unknown source. Default for ordinary, independently-enrolled samples.")
	UNSPECIFIED,
	@ApiDocumentation("Derived from a credential holder's identifying photo (ID photo used as a face biometric).")
	ID_PHOTO;
}
