/*
 * Wraps MapView objects in the root element MapViewList, binding the field so that each entry is
 * emitted as a MapView child.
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
import z9.om.map.MapView;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MapViewList")
@XmlType(name = "MapViewList", propOrder = {
    "list"
})
public class MapViewList extends BaseTypedList<MapView> {

    // With nillable set, null entries appear as nil elements instead of being dropped.
    @XmlElement(name = "MapView", nillable = true)
    protected List<MapView> list;

    public MapViewList() {
        super(MapView.class);
    }

    public MapViewList(List<MapView> list) {
        super(MapView.class);
        // The list is shared, not copied, so the caller's later changes reach this wrapper.
        this.list = list;
    }

    @Override
    public List<MapView> getList() {
        // The list is created on demand, so getList returns a usable empty list rather than null.
        if (list == null) {
            list = new ArrayList<MapView>();
        }
        return this.list;
    }
}
