/*
 * Wraps a list of Supervision objects as a JAXB root element, binding the field directly. Each
 * entry is written as a Supervision element, and a null entry is written as a nil element.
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
import z9.om.dev.Supervision;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SupervisionList")
@XmlType(name = "SupervisionList", propOrder = {
        "list"
})
public class SupervisionList extends BaseTypedList<Supervision> {
    public SupervisionList() {
        // Leaves the list null; getList creates it on first access.
        super(Supervision.class);
    }

    public SupervisionList(List<Supervision> list) {
        // Keeps the caller's list itself, so later changes to it show up here.
        super(Supervision.class);
        this.list = list;
    }

    @XmlElement(name = "Supervision", nillable = true)
    protected List<Supervision> list;

    @Override
    public List<Supervision> getList() {
        // Creating the list on demand means callers, including JAXB when it adds entries, never
        // get null back.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        return this.list;
    }
}
