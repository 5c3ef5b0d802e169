package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredSignature;

/**
 * XML representation of a list of {@link CredSignature}s.
 * 
 * @see BaseTypedList
 * @see CredSignature
 * @see CredSignatureRef
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredSignatureList")
@XmlType(name = "CredSignatureList", propOrder = {
        "list"
})
public class CredSignatureList extends BaseTypedList<CredSignature> {
    /** The list of {@link CredSignature}s */
    @XmlElement(name = "CredSignature", nillable = true)
    protected List<CredSignature> list;

    /**
     * Create a new empty list of {@link CredSignature}s.
     */
    public CredSignatureList() {
        // Passes the element class to the base, since generic type arguments are erased at
        // runtime.
        super(CredSignature.class);
    }

    /**
     * Create a new list of {@link CredSignature}s wrapping an existing list.
     * 
     * @param list The list of {@link CredSignature}s.
     */
    public CredSignatureList(final List<CredSignature> list) {
        // The given list is stored as is, not copied, so later changes by the caller show through.
        // A null list is replaced with an empty one on first getList.
        super(CredSignature.class);
        this.list = list;
    }

    // Lazily creates the backing list so callers and XML binding never see null. An empty list
    // written out yields no CredSignature elements.
    @Override
    public List<CredSignature> getList() {
        if (this.list == null) {
            this.list = new ArrayList<CredSignature>();
        }
        return this.list;
    }
}
