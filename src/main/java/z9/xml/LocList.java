/*
 * Carries a list of Loc objects as the root XML element LocList, with each entry bound straight
 * from the field as a Loc child.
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
import z9.om.loc.Loc;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LocList")
@XmlType(name = "LocList", propOrder = {
    "list"
})
public class LocList extends BaseTypedList<Loc> {

    // Null entries are kept as nil elements instead of disappearing from the output.
    @XmlElement(name = "Loc", nillable = true)
    protected List<Loc> list;

    public LocList() {
    	super(Loc.class);
    }

    public LocList(List<Loc> list) {
    	super(Loc.class);
        // The wrapper shares the given list rather than copying it.
        this.list = list;
    }

    @Override
    public List<Loc> getList() {
        // Null becomes a new empty list on first read, so getList never returns null.
        if (list == null) {
            list = new ArrayList<Loc>();
        }
        return this.list;
    }
}
