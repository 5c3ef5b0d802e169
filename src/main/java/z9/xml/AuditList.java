/*
 * Makes Audit items the root XML element AuditList, with each item written as an Audit element.
 * Both constructors pass Audit.class to the base, so generic code can read the element type.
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
import z9.om.audit.Audit;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AuditList")
@XmlType(name = "AuditList", propOrder = {

        "list"

})
public class AuditList extends BaseTypedList<Audit> {

    @XmlElement(name = "Audit", nillable = true)
    protected List<Audit> list;

    public AuditList() {
        super(Audit.class);
    }

    public AuditList(List<Audit> list) {
        super(Audit.class);
        this.list = list;
    }

    // Creates the list on the first call, so callers get a non-null list they can add to, even
    // after a null constructor argument.
    public List<Audit> getList() {
        if (list == null) {
            list = new ArrayList<Audit>();
        }
        return this.list;
    }

}
