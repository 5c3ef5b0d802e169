/*
 * References a MailDistributionList in XML through its identifiers. The inherited base keeps those
 * identifiers, and toString renders whichever of them are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.policy.MailDistributionList;

@NoObfuscate
@XmlType(name = "MailDistributionListRef", namespace = "minotro.com")
public class MailDistributionListRef
		extends BaseTypedRef<MailDistributionList> {

	public MailDistributionListRef(@NonNull MailDistributionList val) {
		// The base needs the MailDistributionList class token at runtime because type arguments
		// are erased.
		super(MailDistributionList.class, val);
	}

	public MailDistributionListRef() {
		// No-argument form used by XML binding when it rebuilds a reference from a document.
		super(MailDistributionList.class);
	}

	@Override
	public String toString() {
		// Fields are written unid, tag, uuid, externalId, name, with nulls omitted. Every field
		// except name adds ", ", so uuid=u with externalId=x prints "MailDistributionListRef
		// [uuid=u, externalId=x, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("MailDistributionListRef [");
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
