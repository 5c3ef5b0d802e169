/*
 * Serializes a list of LocType objects under the root element LocTypeList, with one LocType child
 * per entry taken from the field.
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
import z9.om.loc.LocType;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LocTypeList")
@XmlType(name = "LocTypeList", propOrder = {
    "list"
})
public class LocTypeList extends BaseTypedList<LocType> {

    // Null entries are written as nil elements, so they survive serialization.
    @XmlElement(name = "LocType", nillable = true)
    protected List<LocType> list;

    public LocTypeList() {
        super(LocType.class);
    }

    public LocTypeList(List<LocType> list) {
    	super(LocType.class);
        // Stores the supplied list itself, so the caller and this wrapper see the same entries.
        this.list = list;
    }

    @Override
    public List<LocType> getList() {
        // Lazy creation guarantees a non-null list for callers and for code that adds entries.
        if (list == null) {
            list = new ArrayList<LocType>();
        }
        return this.list;
    }
}
