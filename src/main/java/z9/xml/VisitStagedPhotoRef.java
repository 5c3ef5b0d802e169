package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.visit.VisitStagedPhoto;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VisitStagedPhotoRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VisitStagedPhotoRef">
 *   &lt;complexContent>
 *     &lt;extension base="BaseRef">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@NoObfuscate
@XmlType(name = "VisitStagedPhotoRef", namespace = "minotro.com")
public class VisitStagedPhotoRef extends BaseTypedRef<VisitStagedPhoto> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VisitStagedPhoto to derefrence.
     */
    public VisitStagedPhotoRef(@NonNull VisitStagedPhoto val) {
        // Records VisitStagedPhoto.class in the base; the value must not be null. This Ref keeps
        // the inherited toString instead of overriding it.
        super(VisitStagedPhoto.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VisitStagedPhotoRef() {
        // Used when unmarshalling; identifying fields are set afterwards.
        super(VisitStagedPhoto.class);
    }

}
