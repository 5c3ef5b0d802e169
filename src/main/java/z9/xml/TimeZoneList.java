/*
 * Wraps a list of TimeZone objects as a JAXB root element, binding the field directly. Each entry
 * is written as a TimeZone element, and a null entry is written as a nil element.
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
import z9.om.api.TimeZone;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TimeZoneList")
@XmlType(name = "TimeZoneList", propOrder = {
        "list"
})
public class TimeZoneList extends BaseTypedList<TimeZone> {
    public TimeZoneList() {
        // The list stays null until getList creates it.
        super(TimeZone.class);
    }

    public TimeZoneList(List<TimeZone> list) {
        super(TimeZone.class);
        // Stores the given list itself, so later changes by the caller are seen here.
        this.list = list;
    }

    @XmlElement(name = "TimeZone", nillable = true)
    protected List<TimeZone> list;

    @Override
    public List<TimeZone> getList() {
        // Creating the list on demand means callers and JAXB never get null and can add entries
        // right away.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        return this.list;
    }
}
