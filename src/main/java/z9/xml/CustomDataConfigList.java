package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomDataConfig;

/**
 * XML representation of a list of {@link CustomDataConfig}s.
 * 
 * @see BaseTypedList
 * @see CustomDataConfig
 * @see CustomDataConfigRef
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CustomDataConfigList")
@XmlType(name = "CustomDataConfigList", propOrder = {
        "list"
})
public class CustomDataConfigList extends BaseTypedList<CustomDataConfig> {
    /** The list of {@link CustomDataConfig}s */
    @XmlElement(name = "CustomDataConfig", nillable = true)
    protected List<CustomDataConfig> list;

    /**
     * Create a new empty list of {@link CustomDataConfig}s.
     */
    public CustomDataConfigList() {
        // The element class is passed explicitly so the base class can use it at runtime despite
        // generic type erasure.
        super(CustomDataConfig.class);
    }

    /**
     * Create a new list of {@link CustomDataConfig}s wrapping an existing list.
     * 
     * @param list The list of {@link CustomDataConfig}s.
     */
    public CustomDataConfigList(final List<CustomDataConfig> list) {
        // The caller's list is kept by reference, not copied, so later changes by either side are
        // shared. A null list becomes empty on the first getList call.
        super(CustomDataConfig.class);
        this.list = list;
    }

    // Never returns null: the list is created on demand and the same instance is returned
    // afterwards.
    @Override
    public List<CustomDataConfig> getList() {
        if (this.list == null) {
            this.list = new ArrayList<CustomDataConfig>();
        }
        return this.list;
    }
}
