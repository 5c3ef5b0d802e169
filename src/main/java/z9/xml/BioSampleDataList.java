/*
 * Root element BioSampleDataList, which holds BioSampleData items as repeated BioSampleData
 * elements. BioSampleData.class goes to the base, so the element type is known at runtime.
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
import z9.om.cred.bio.BioSampleData;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BioSampleDataList")
@XmlType(name = "BioSampleDataList", propOrder = {

        "list"

})
public class BioSampleDataList extends BaseTypedList<BioSampleData> {

    // Because the element is nillable, a null entry is written as an explicit nil element.
    @XmlElement(name = "BioSampleData", nillable = true)
    protected List<BioSampleData> list;

    public BioSampleDataList() {
        super(BioSampleData.class);
    }

    public BioSampleDataList(List<BioSampleData> list) {
        super(BioSampleData.class);
        this.list = list;
    }

    // Replaces a missing list with a new empty ArrayList stored in the field, so the result is
    // never null.
    public List<BioSampleData> getList() {
        if (list == null) {
            list = new ArrayList<BioSampleData>();
        }
        return this.list;
    }
}
