/*
 * JAXB root element holding Hol objects, each as a Hol child element. JAXB binds the list field
 * directly. getList creates an empty ArrayList on first access, so it never returns null.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.Hol;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "HolList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HolList", propOrder = { "list" })
public class HolList extends BaseTypedList<Hol> {
    public HolList() {
        super(Hol.class);
    }

    // The given list is stored by reference, not copied; a null argument is replaced lazily by
    // getList.
    public HolList(java.util.List<Hol> list) {
        super(Hol.class);
        this.list = list;
    }

    // Null entries are written as nil Hol elements instead of being skipped.
    @XmlElement(name = "Hol", nillable = true)
    protected java.util.List<Hol> list;

    @Override
    public java.util.List<Hol> getList() {
        if (list == null) {
            list = new java.util.ArrayList<Hol>();
        }
        return list;
    }
}
