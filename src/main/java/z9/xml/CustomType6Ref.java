/*
 * Typed reference to a CustomType6, mapped as the CustomType6Ref XML type; both constructors pass
 * the target class up to BaseTypedRef.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType6;

@NoObfuscate
@XmlType(
		name="CustomType6Ref",
		namespace="minotro.com"
)
public class CustomType6Ref extends BaseTypedRef<CustomType6> {
	public CustomType6Ref(@NonNull CustomType6 val) {
		super(CustomType6.class,val);
	}
	
	/**
	 * The no-argument form lets JAXB create an empty reference while unmarshalling.
	 */
	public CustomType6Ref() {
		super(CustomType6.class);
	}
	
	/**
	 * Lists only the non-null fields, in the fixed order unid, tag, uuid, externalId, name. With
	 * only tag a and name b set, it gives CustomType6Ref [tag=a, name=b]; with none set, it gives
	 * CustomType6Ref [].
	 */
	@Override
	public String toString() {
		StringBuilder builder=new StringBuilder();
		builder.append("CustomType6Ref [");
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
