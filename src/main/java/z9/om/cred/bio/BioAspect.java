/*
 * Enumerates the body positions a biometric sample can come from, and binds each constant at
 * construction to exactly one BioTechnology. Code holding an aspect can read its technology
 * straight from the public final field, without a lookup table. Fingerprint and finger vein each
 * cover the same ten fingers, five per hand. Iris, retina, hand geometry and palm each have a
 * right and a left constant. Face and voice have a single primary constant. Serialization of the
 * type is excluded under the NO_BIOMETRICS condition. In XML, each constant is written by its
 * name, so renaming one changes the serialized form.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlType;

@z9.meta.annotations.ApiDocumentation("Which specific \"body part\" (e.g. finger) a BioSample was taken from.")
@z9.meta.annotations.SerializationConditional(exclude = { "NO_BIOMETRICS" })
@XmlType(name = "BioAspect", namespace = "minotro.com")
public enum BioAspect {

    // Generic
    @z9.meta.annotations.ApiDocumentation("Fingerprint: index right.") FINGERPRINT_INDEX_RIGHT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: middle right.") FINGERPRINT_MIDDLE_RIGHT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: ring right.") FINGERPRINT_RING_RIGHT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: pinkie right.") FINGERPRINT_PINKIE_RIGHT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: thumb right.") FINGERPRINT_THUMB_RIGHT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: index left.") FINGERPRINT_INDEX_LEFT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: middle left.") FINGERPRINT_MIDDLE_LEFT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: ring left.") FINGERPRINT_RING_LEFT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: pinkie left.") FINGERPRINT_PINKIE_LEFT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: thumb left.") FINGERPRINT_THUMB_LEFT(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Iris: right.") IRIS_RIGHT(BioTechnology.IRIS),
    @z9.meta.annotations.ApiDocumentation("Iris: left.") IRIS_LEFT(BioTechnology.IRIS),
    @z9.meta.annotations.ApiDocumentation("Retina: right.") RETINA_RIGHT(BioTechnology.RETINA),
    @z9.meta.annotations.ApiDocumentation("Retina: left.") RETINA_LEFT(BioTechnology.RETINA),
    @z9.meta.annotations.ApiDocumentation("Hand geometry: right.") HAND_RIGHT(BioTechnology.HAND_GEOMETRY),
    @z9.meta.annotations.ApiDocumentation("Hand geometry: left.") HAND_LEFT(BioTechnology.HAND_GEOMETRY),

    // Specific: finger veins
    @z9.meta.annotations.ApiDocumentation("Finger vein: index right.") FINGER_VEIN_INDEX_RIGHT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: middle right.") FINGER_VEIN_MIDDLE_RIGHT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: ring right.") FINGER_VEIN_RING_RIGHT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: pinkie right.") FINGER_VEIN_PINKIE_RIGHT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: thumb right.") FINGER_VEIN_THUMB_RIGHT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: index left.") FINGER_VEIN_INDEX_LEFT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: middle left.") FINGER_VEIN_MIDDLE_LEFT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: ring left.") FINGER_VEIN_RING_LEFT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: pinkie left.") FINGER_VEIN_PINKIE_LEFT(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Finger vein: thumb left.") FINGER_VEIN_THUMB_LEFT(BioTechnology.FINGER_VEIN),

    @z9.meta.annotations.ApiDocumentation("Face: primary.") FACE_PRIMARY(BioTechnology.FACE),
    @z9.meta.annotations.ApiDocumentation("Voice: primary.") VOICE_PRIMARY(BioTechnology.VOICE),
    @z9.meta.annotations.ApiDocumentation("Palm: right.") PALM_RIGHT(BioTechnology.PALM),
    @z9.meta.annotations.ApiDocumentation("Palm: left.") PALM_LEFT(BioTechnology.PALM);

    // Lets callers derive a sample's technology from its aspect, or cross-check the two. For
    // example, FINGER_VEIN_THUMB_LEFT.technology is FINGER_VEIN, not FINGERPRINT, even though both
    // name the same thumb.
    public final BioTechnology technology;

    // Runs once per constant when the enum class initializes. The argument in each constant's
    // declaration is the only place its technology is set, and the field can never change
    // afterwards.
    private BioAspect(BioTechnology technology) {
        this.technology = technology;
    }

}
