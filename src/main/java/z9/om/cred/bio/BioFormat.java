/*
 * Lists the storage formats a biometric sample's data may use, each bound to one BioTechnology
 * through a public final field. Several technologies have more than one format: face has four,
 * fingerprint three and palm two, while the rest have one each. The split between plain compressed
 * images and matching-grade templates exists only in the documentation text, not in any field.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlType;

@z9.meta.annotations.ApiDocumentation("A (generally vendor-specific) format that a BioSample is stored in.")
@z9.meta.annotations.SerializationConditional(exclude = { "NO_BIOMETRICS" })
@XmlType(name = "BioFormat", namespace = "minotro.com")
public enum BioFormat {

    // Under JPA's default enum mapping, which BioSample's format getter does not override, the
    // stored value is the ordinal. New formats therefore go at the end of the list.
    @z9.meta.annotations.ApiDocumentation("Fingerprint: ZKTeco USA.") FINGERPRINT_ZK_ACCESS(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: ANSI 378.") FINGERPRINT_ANSI_378(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Fingerprint: ISO 19794-2.") FINGERPRINT_ISO_19794_2(BioTechnology.FINGERPRINT),
    @z9.meta.annotations.ApiDocumentation("Face algorithm template (matching-grade vector): ZKTeco USA.") FACE_ZK_ACCESS(BioTechnology.FACE),
    @z9.meta.annotations.ApiDocumentation("Face (Near Infrared): ZKTeco USA.") FACE_ZK_ACCESS_NIR(BioTechnology.FACE),
    @z9.meta.annotations.ApiDocumentation("Voice: ZKTeco USA.") VOICE_ZK_ACCESS(BioTechnology.VOICE),
    @z9.meta.annotations.ApiDocumentation("Iris: ZKTeco USA.") IRIS_ZK_ACCESS(BioTechnology.IRIS),
    @z9.meta.annotations.ApiDocumentation("Retina: ZKTeco USA.") RETINA_ZK_ACCESS(BioTechnology.RETINA),
    @z9.meta.annotations.ApiDocumentation("Finger vein: ZKTeco USA.") FINGER_VEIN_ZK_ACCESS(BioTechnology.FINGER_VEIN),
    @z9.meta.annotations.ApiDocumentation("Palm algorithm template (matching-grade vector): ZKTeco USA.") PALM_ZK_ACCESS(BioTechnology.PALM),

    // Vendor-neutral image formats (a plain compressed image - not matching-grade templates).
    @z9.meta.annotations.ApiDocumentation("Face JPEG photo (vendor-neutral image).") FACE_JPEG(BioTechnology.FACE),
    @z9.meta.annotations.ApiDocumentation("Palm JPEG photo (vendor-neutral image).") PALM_JPEG(BioTechnology.PALM),
    // Vendor-proprietary matching-grade template: Suprema BioStar face template.
    @z9.meta.annotations.ApiDocumentation("Face algorithm template (matching-grade, proprietary): Suprema BioStar devices.") FACE_SUPREMA(BioTechnology.FACE);

    // For example, FACE_JPEG.technology is FACE and PALM_JPEG.technology is PALM.
    public final BioTechnology technology;

    private BioFormat(BioTechnology technology) {
        this.technology = technology;
    }

}
