/*
 * JAXB root element listing GeneralConfig objects as GeneralConfig child elements. JAXB accesses
 * the list field directly. getList creates the list lazily, so a freshly built or
 * empty-constructed instance still yields an empty, modifiable list.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.GeneralConfig;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "GeneralConfigList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralConfigList", propOrder = { "list" })
public class GeneralConfigList extends BaseTypedList<GeneralConfig> {
    public GeneralConfigList() {
        super(GeneralConfig.class);
    }

    // Shares the caller's list instead of copying it. A null argument is later swapped for an
    // empty list by getList.
    public GeneralConfigList(java.util.List<GeneralConfig> list) {
        super(GeneralConfig.class);
        this.list = list;
    }

    // Null entries are kept as nil elements rather than omitted.
    @XmlElement(name = "GeneralConfig", nillable = true)
    protected java.util.List<GeneralConfig> list;

    @Override
    public java.util.List<GeneralConfig> getList() {
        if (list == null) {
            list = new java.util.ArrayList<GeneralConfig>();
        }
        return list;
    }
}
