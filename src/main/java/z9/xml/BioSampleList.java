/*
 * JAXB root element BioSampleList, whose items are written as repeated BioSample elements. The
 * constructors record BioSample.class in the base.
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
import z9.om.cred.bio.BioSample;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BioSampleList")
@XmlType(name = "BioSampleList", propOrder = {

        "list"

})
public class BioSampleList extends BaseTypedList<BioSample> {

    @XmlElement(name = "BioSample", nillable = true)
    protected List<BioSample> list;

    public BioSampleList() {
        super(BioSample.class);
    }

    // Stores the given list as is, so later changes made through either reference are seen by
    // both.
    public BioSampleList(List<BioSample> list) {
        super(BioSample.class);
        this.list = list;
    }

    // Never returns null: a missing list becomes a new empty ArrayList kept in the field.
    public List<BioSample> getList() {
        if (list == null) {
            list = new ArrayList<BioSample>();
        }
        return this.list;
    }
}
