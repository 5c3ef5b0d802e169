/*
 * JAXB root element that wraps HolCal objects, each written as a HolCal child element. JAXB works
 * on the list field directly. getList returns the same list each time and creates an empty one
 * when none exists.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.HolCal;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "HolCalList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HolCalList", propOrder = { "list" })
public class HolCalList extends BaseTypedList<HolCal> {
    public HolCalList() {
        super(HolCal.class);
    }

    // Stores the caller's list without copying it; a null argument becomes an empty list on the
    // first getList call.
    public HolCalList(java.util.List<HolCal> list) {
        super(HolCal.class);
        this.list = list;
    }

    // nillable writes a null entry as a nil HolCal element.
    @XmlElement(name = "HolCal", nillable = true)
    protected java.util.List<HolCal> list;

    @Override
    public java.util.List<HolCal> getList() {
        if (list == null) {
            list = new java.util.ArrayList<HolCal>();
        }
        return list;
    }
}
