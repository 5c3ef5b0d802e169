package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.video.VideoGrid;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VideoGridRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VideoGridRef">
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
@XmlType(name = "VideoGridRef", namespace = "minotro.com")
public class VideoGridRef extends BaseTypedRef<VideoGrid> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VideoGrid to derefrence.
     */
    public VideoGridRef(@NonNull VideoGrid val) {
        // Records VideoGrid.class in the base; the value must not be null.
        super(VideoGrid.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VideoGridRef() {
        // Used when unmarshalling, before the identifying fields are set.
        super(VideoGrid.class);
    }

    /**
     * Null fields are left out; a null name after set fields leaves the text ending in ", ]".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VideoGridRef [");

        if (getUnid() != null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }

        if (getTag() != null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }

        if (getUuid() != null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }

        if (getExternalId() != null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }

        if (getName() != null) {
            builder.append("name=");
            builder.append(getName());
        }

        builder.append("]");
        return builder.toString();
    }

}
