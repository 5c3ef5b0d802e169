package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType0;

/**
 * XML representation of a list of {@link CustomType0}s.
 * 
 * @see BaseTypedList
 * @see CustomType0
 * @see CustomType0Ref
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CustomType0List")
@XmlType(name = "CustomType0List", propOrder = {
        "list"
})
public class CustomType0List extends BaseTypedList<CustomType0> {
    /** The list of {@link CustomType0}s */
    @XmlElement(name = "CustomType0", nillable = true)
    protected List<CustomType0> list;

    /**
     * Create a new empty list of {@link CustomType0}s.
     */
    public CustomType0List() {
        // The element class is needed at runtime because generic type arguments are erased.
        super(CustomType0.class);
    }

    /**
     * Create a new list of {@link CustomType0}s wrapping an existing list.
     * 
     * @param list The list of {@link CustomType0}s.
     */
    public CustomType0List(final List<CustomType0> list) {
        // Shares the caller's list rather than copying it. A null argument is turned into an empty
        // list by getList.
        super(CustomType0.class);
        this.list = list;
    }

    // Lazily creates the list so callers never get null back; later calls return the same
    // instance.
    @Override
    public List<CustomType0> getList() {
        if (this.list == null) {
            this.list = new ArrayList<CustomType0>();
        }
        return this.list;
    }
}
