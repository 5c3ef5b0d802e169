/*
 * Refers to an AuthenticationConfig by its identifying values only (unid, tag, uuid, external id
 * and name), under the XML type AuthenticationConfigRef. AuthenticationConfigRefAdapter converts
 * between this reference and the full object.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.config.AuthenticationConfig;
import z9.obfuscation.NoObfuscate;

@NoObfuscate
@XmlType(name = "AuthenticationConfigRef", namespace = "minotro.com")
public class AuthenticationConfigRef extends BaseTypedRef<AuthenticationConfig> {

    /**
     * The base copies the unid, plus each optional identifier whose interface AuthenticationConfig
     * implements.
     */
    public AuthenticationConfigRef(@NonNull AuthenticationConfig val) {
        super(AuthenticationConfig.class, val);
    }

    /**
     * JAXB needs this no-argument form, and so does the adapter, which creates references by
     * reflection. It still fixes the element class.
     */
    public AuthenticationConfigRef() {
        super(AuthenticationConfig.class);
    }

    /**
     * Lists only non-null fields, in a fixed order. Every field except name is followed by ", ",
     * so a reference holding only unid 5 prints "AuthenticationConfigRef [unid=5, ]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AuthenticationConfigRef [");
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
