package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredType;

/**
 * XML representation of a list of {@link CredType}s.
 * 
 * @see BaseTypedList
 * @see CredType
 * @see CredTypeRef
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredTypeList")
@XmlType(name = "CredTypeList", propOrder = {
        "list"
})
public class CredTypeList extends BaseTypedList<CredType> {
    /** The list of {@link CredType}s */
    @XmlElement(name = "CredType", nillable = true)
    protected List<CredType> list;

    /**
     * Create a new empty list of {@link CredType}s.
     */
    public CredTypeList() {
        // The element class is needed at runtime because of generic type erasure.
        super(CredType.class);
    }

    /**
     * Create a new list of {@link CredType}s wrapping an existing list.
     * 
     * @param list The list of {@link CredType}s.
     */
    public CredTypeList(final List<CredType> list) {
        // Stores the caller's list itself, not a copy; getList replaces a null list with an empty
        // one.
        super(CredType.class);
        this.list = list;
    }

    // Lazy creation keeps the result non-null. Repeated calls return the same mutable instance.
    @Override
    public List<CredType> getList() {
        if (this.list == null) {
            this.list = new ArrayList<CredType>();
        }
        return this.list;
    }
}
