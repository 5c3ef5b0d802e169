/*
 * JAXB root element AccountList that holds Account entries, read and written through its field as
 * repeated Account elements, with Account.class given to BaseTypedList as the element type.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.Account;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="AccountList")
@XmlType(name="AccountList",propOrder={"list"})
public class AccountList extends BaseTypedList<Account>
{
    // With nillable set, a null entry is written as a nil Account element instead of being
    // dropped.
    @XmlElement(name = "Account",nillable=true)
    protected List<Account> list;

    public AccountList()
        { super(Account.class); }

    public AccountList(List<Account> list)
        { super(Account.class); this.list=list; }

    // Creates an empty list on first access so callers can add to it at once; a list given to the
    // constructor is returned as it is.
    @Override
    public List<Account> getList()
    {
        if (list==null) {
            list=new ArrayList<Account>();
        }
        return (list);
    }
}
