/*
 * Passes the AccountLicense class to BaseTypedRef from both constructors, so a reference wrapping
 * an existing license and an empty one filled in later by JAXB carry the same target type. The
 * no-argument constructor is the one unmarshalling needs; toString is the only behaviour added
 * here.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.AccountLicense;

/**
 * A typed reference to an AccountLicense, bound by JAXB under the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name="AccountLicenseRef",namespace="minotro.com")
public class AccountLicenseRef extends BaseTypedRef<AccountLicense>
{
    /**
     * The license and its class go straight to the parent; the annotation marks null as not
     * accepted.
     */
    public AccountLicenseRef(@NonNull AccountLicense val)
        { super(AccountLicense.class,val); }

    public AccountLicenseRef()
        { super(AccountLicense.class); }

    /**
     * Emits each inherited field only when non-null, in the order unid, tag, uuid, externalId,
     * name; with only unid U and name N set the result is AccountLicenseRef [unid=U, name=N].
     */
    @Override
    public String toString()
    {
        final StringBuilder builder=new StringBuilder();

        builder.append("AccountLicenseRef [");
        if (getUnid()!=null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }
        if (getTag()!=null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }
        if (getUuid()!=null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }
        if (getExternalId()!=null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }
        // Name comes last, so it is appended without a following separator.
        if (getName()!=null) {
            builder.append("name=");
            builder.append(getName());
        }
        builder.append("]");
        return (builder.toString());
    }
}
