/*
 * Lets a MapView be referenced by identifiers rather than embedded. The typed-reference base
 * stores the identifiers, and this class contributes the type token and the toString format.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.map.MapView;

/**
 * Typed reference to a MapView, serialized as identifying fields only in the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name = "MapViewRef", namespace = "minotro.com")
public class MapViewRef
        extends BaseTypedRef<MapView> {

    /**
     * Gives the base the MapView class token, because the generic parameter is erased, together
     * with the referenced view.
     */
    public MapViewRef(@NonNull MapView val) {
        super(MapView.class, val);
    }

    /**
     * XML binding relies on this no-argument constructor to create an empty reference.
     */
    public MapViewRef() {
        super(MapView.class);
    }

    @Override
    public String toString() {
		// Skips every null field. A trailing ", " follows each field except name, so unid=3 alone
		// prints "MapViewRef [unid=3, ]", and unid=3 with name=Main prints "MapViewRef [unid=3,
		// name=Main]".
		StringBuilder builder = new StringBuilder();
		builder.append("MapViewRef [");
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
