/*
 * Wraps an AccountLogo reference for JAXB under the minotro.com namespace, passing
 * AccountLogo.class to BaseTypedRef; the no-argument constructor is the one unmarshalling uses.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.AccountLogo;

@NoObfuscate
@XmlType(name="AccountLogoRef",namespace="minotro.com")
public class AccountLogoRef extends BaseTypedRef<AccountLogo>
{
    public AccountLogoRef(@NonNull AccountLogo val)
        { super(AccountLogo.class,val); }

    public AccountLogoRef()
        { super(AccountLogo.class); }

    /**
     * Unlike the other refs here, externalId is not printed; only non-null unid, tag, uuid and
     * name appear, in that order.
     */
    @Override
    public String toString()
    {
        StringBuilder b=new StringBuilder();
        b.append("AccountLogoRef [");
        if(getUnid()!=null) b.append("unid=").append(getUnid()).append(", ");
        if(getTag()!=null) b.append("tag=").append(getTag()).append(", ");
        if(getUuid()!=null) b.append("uuid=").append(getUuid()).append(", ");
        if(getName()!=null) b.append("name=").append(getName());
        b.append("]"); return b.toString();
    }
}
