/*
 * JAXB root element AnalogSensorRangeList that carries AnalogSensorRange items, bound through its
 * field as repeated AnalogSensorRange elements, with the element class passed to BaseTypedList.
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
import z9.om.dev.AnalogSensorRange;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="AnalogSensorRangeList")
@XmlType(name="AnalogSensorRangeList",propOrder={"list"})
public class AnalogSensorRangeList extends BaseTypedList<AnalogSensorRange>
{
    // nillable lets a null item be marshalled as a nil AnalogSensorRange element rather than
    // skipped.
    @XmlElement(name = "AnalogSensorRange",nillable=true)
    protected List<AnalogSensorRange> list;

    public AnalogSensorRangeList()
        { super(AnalogSensorRange.class); }

    public AnalogSensorRangeList(List<AnalogSensorRange> list)
        { super(AnalogSensorRange.class); this.list=list; }

    // Lazily creates an empty list, so getList never returns null even after the no-argument
    // constructor or after being given a null list; a non-null list from the constructor is
    // returned unchanged.
    @Override
    public List<AnalogSensorRange> getList()
    {
        if (list==null) {
            list=new ArrayList<AnalogSensorRange>();
        }
        return (list);
    }
}
