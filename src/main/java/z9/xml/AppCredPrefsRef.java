/*
 * Ties BaseTypedRef to AppCredPrefs from z9.om.ui.prefs, with both constructors passing that same
 * class, one alongside an existing prefs object and one leaving an empty reference for JAXB. The
 * fully qualified name and the imported simple name refer to one class, so both constructors bind
 * the same type.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.ui.prefs.AppCredPrefs;

/**
 * A typed reference to AppCredPrefs from z9.om.ui.prefs, bound by JAXB under the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name="AppCredPrefsRef",namespace="minotro.com")
public class AppCredPrefsRef extends BaseTypedRef<z9.om.ui.prefs.AppCredPrefs>
{
    /**
     * The prefs object and its class are forwarded to the parent; the annotation marks null as not
     * accepted.
     */
    public AppCredPrefsRef(@NonNull z9.om.ui.prefs.AppCredPrefs val)
        { super(z9.om.ui.prefs.AppCredPrefs.class,val); }

    public AppCredPrefsRef()
        { super(AppCredPrefs.class); }

    /**
     * Emits unid, tag, uuid, externalId and name in that order, skipping any that are null; tag T
     * and uuid U give AppCredPrefsRef [tag=T, uuid=U, ].
     */
    @Override
    public String toString()
    {
        final StringBuilder builder=new StringBuilder();

        builder.append("AppCredPrefsRef [");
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
