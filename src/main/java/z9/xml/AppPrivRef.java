/*
 * Passes AppPriv.class to BaseTypedRef from both constructors, so a reference that wraps a given
 * privilege and an empty one that JAXB fills in later have the same target type. Only toString is
 * defined locally.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.priv.AppPriv;

/**
 * A typed reference to an AppPriv, bound by JAXB under the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name="AppPrivRef",namespace="minotro.com")
public class AppPrivRef extends BaseTypedRef<AppPriv>
{
    /**
     * Forwards the privilege and its class to the parent; the annotation excludes null.
     */
    public AppPrivRef(@NonNull AppPriv val)
        { super(AppPriv.class,val); }

    public AppPrivRef()
        { super(AppPriv.class); }

    /**
     * Prints only the non-null fields among unid, tag, uuid, externalId and name, in that order;
     * unid U and name N produce AppPrivRef [unid=U, name=N].
     */
    @Override
    public String toString()
    {
        final StringBuilder builder=new StringBuilder();

        builder.append("AppPrivRef [");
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
        if (getName()!=null) {
            builder.append("name=");
            builder.append(getName());
        }
        builder.append("]");
        return (builder.toString());
    }
}
