/*
 * Typed reference to a CustomType3, mapped as the CustomType3Ref XML type; both constructors pass
 * the target class up to BaseTypedRef.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType3;

@NoObfuscate
@XmlType(
		name="CustomType3Ref",
		namespace="minotro.com"
)
public class CustomType3Ref extends BaseTypedRef<CustomType3> {
	public CustomType3Ref(@NonNull CustomType3 val) {
		super(CustomType3.class,val);
	}
	
	/**
	 * The no-argument form lets JAXB create an empty reference while unmarshalling.
	 */
	public CustomType3Ref() {
		super(CustomType3.class);
	}
	
	/**
	 * Lists only the non-null fields, in the fixed order unid, tag, uuid, externalId, name. With
	 * only tag a and name b set, it gives CustomType3Ref [tag=a, name=b]; with none set, it gives
	 * CustomType3Ref [].
	 */
	@Override
	public String toString() {
		StringBuilder builder=new StringBuilder();
		builder.append("CustomType3Ref [");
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
