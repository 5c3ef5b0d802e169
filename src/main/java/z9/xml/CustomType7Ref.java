/*
 * Typed reference to a CustomType7, mapped as the CustomType7Ref XML type; both constructors pass
 * the target class up to BaseTypedRef.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType7;

@NoObfuscate
@XmlType(
		name="CustomType7Ref",
		namespace="minotro.com"
)
public class CustomType7Ref extends BaseTypedRef<CustomType7> {
	public CustomType7Ref(@NonNull CustomType7 val) {
		super(CustomType7.class,val);
	}
	
	/**
	 * The no-argument form lets JAXB create an empty reference while unmarshalling.
	 */
	public CustomType7Ref() {
		super(CustomType7.class);
	}
	
	/**
	 * Lists only the non-null fields, in the fixed order unid, tag, uuid, externalId, name. With
	 * only tag a and name b set, it gives CustomType7Ref [tag=a, name=b]; with none set, it gives
	 * CustomType7Ref [].
	 */
	@Override
	public String toString() {
		StringBuilder builder=new StringBuilder();
		builder.append("CustomType7Ref [");
		if(getUnid()!=null) {
			builder.append("unid=");
			builder.append(getUnid());
			builder.append(", ");
		}
		if(getTag()!=null) {
			builder.append("tag=");
			builder.append(getTag());
			builder.append(", ");
		}
		if(getUuid()!=null) {
			builder.append("uuid=");
			builder.append(getUuid());
			builder.append(", ");
		}
		if(getExternalId()!=null) {
			builder.append("externalId=");
			builder.append(getExternalId());
			builder.append(", ");
		}
		if(getName()!=null) {
			builder.append("name=");
			builder.append(getName());
		}
		builder.append("]");
		return builder.toString();
	}
}
