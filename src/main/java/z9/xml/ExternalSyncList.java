/*
 * JAXB root element that holds a list of ExternalSync objects, each written as an ExternalSync
 * child element. With field access, JAXB reads and fills the list field directly, while callers go
 * through getList.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.externalsync.ExternalSync;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "ExternalSyncList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalSyncList", propOrder = { "list" })
public class ExternalSyncList extends BaseTypedList<ExternalSync> {
    public ExternalSyncList() {
        super(ExternalSync.class);
    }

    // The given list is stored as is, not copied, so changes made through either reference are
    // shared. A null argument is replaced with an empty list on the first getList call.
    public ExternalSyncList(java.util.List<ExternalSync> list) {
        super(ExternalSync.class);
        this.list = list;
    }

    // nillable lets a null entry be written as a nil element instead of being dropped.
    @XmlElement(name = "ExternalSync", nillable = true)
    protected java.util.List<ExternalSync> list;

    // Creates an empty ArrayList on first use so callers never get null and can add to it
    // directly.
    @Override
    public java.util.List<ExternalSync> getList() {
        if (list == null) {
            list = new java.util.ArrayList<ExternalSync>();
        }
        return list;
    }
}
