/*
 * Typed XML reference to an Org, bound as the XML type OrgRef in the minotro.com namespace. The
 * Org class token given to BaseTypedRef fixes the target type. toString prints the identity fields
 * that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.Org;

/**
 * The Class OrgRef.
 */
@NoObfuscate
@XmlType(name = "OrgRef", namespace = "minotro.com")
public class OrgRef extends BaseTypedRef<Org> {

	/**
	 * Instantiates a new org ref.
	 *
	 * @param val
	 *            the val
	 */
	public OrgRef(@NonNull Org val){
		// Builds the reference from an existing Org. The argument is annotated non-null.
		super(Org.class, val);
	}

	/**
	 * Instantiates a new org ref.
	 */
	public OrgRef(){
		// No-argument form used by JAXB when reading XML.
		super(Org.class);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields are left out. Name is last and has no trailing separator, so tag "a" and
		// name "b" gives "OrgRef [tag=a, name=b]".
		StringBuilder builder = new StringBuilder();
		builder.append("OrgRef [");
		if(getUnid() != null){
			builder.append("unid=");
			builder.append(getUnid());
			builder.append(", ");
		}
		if(getTag() != null){
			builder.append("tag=");
			builder.append(getTag());
			builder.append(", ");
		}
		if(getUuid() != null){
			builder.append("uuid=");
			builder.append(getUuid());
			builder.append(", ");
		}
		if(getExternalId() != null){
			builder.append("externalId=");
			builder.append(getExternalId());
			builder.append(", ");
		}
		if(getName() != null){
			builder.append("name=");
			builder.append(getName());
		}
		builder.append("]");
		return builder.toString();
	}
}
