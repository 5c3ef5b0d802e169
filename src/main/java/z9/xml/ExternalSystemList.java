/*
 * JAXB root element wrapping a list of ExternalSystem objects, each emitted as an ExternalSystem
 * child element. JAXB binds the list field directly through field access. Code reaches the list
 * through getList, which creates it on demand.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.ExternalSystem;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "ExternalSystemList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalSystemList", propOrder = { "list" })
public class ExternalSystemList extends BaseTypedList<ExternalSystem> {
    public ExternalSystemList() {
        super(ExternalSystem.class);
    }

    // Keeps the caller's list reference rather than a copy, so later edits on either side are
    // visible in both.
    public ExternalSystemList(java.util.List<ExternalSystem> list) {
        super(ExternalSystem.class);
        this.list = list;
    }

    @XmlElement(name = "ExternalSystem", nillable = true)
    protected java.util.List<ExternalSystem> list;

    // Returns the same list instance on every call and builds an empty ArrayList when none is set
    // yet, including after a null was passed to the constructor.
    @Override
    public java.util.List<ExternalSystem> getList() {
        if (list == null) {
            list = new java.util.ArrayList<ExternalSystem>();
        }
        return list;
    }
}
