package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredTemplate;

/**
 * XML representation of a list of {@link CredTemplate}s.
 * 
 * @see BaseTypedList
 * @see CredTemplate
 * @see CredTemplateRef
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredTemplateList")
@XmlType(name = "CredTemplateList", propOrder = {
        "list"
})
public class CredTemplateList extends BaseTypedList<CredTemplate> {
    /** The list of {@link CredTemplate}s */
    @XmlElement(name = "CredTemplate", nillable = true)
    protected List<CredTemplate> list;

    /**
     * Create a new empty list of {@link CredTemplate}s.
     */
    public CredTemplateList() {
        // The element class is passed explicitly because the generic type is erased at runtime.
        super(CredTemplate.class);
    }

    /**
     * Create a new list of {@link CredTemplate}s wrapping an existing list.
     * 
     * @param list The list of {@link CredTemplate}s.
     */
    public CredTemplateList(final List<CredTemplate> list) {
        // Keeps the caller's list without copying it, so both sides share changes. A null argument
        // is turned into an empty list by getList.
        super(CredTemplate.class);
        this.list = list;
    }

    // Creates the list on first access so getList never returns null. The same instance is
    // returned on every later call.
    @Override
    public List<CredTemplate> getList() {
        if (this.list == null) {
            this.list = new ArrayList<CredTemplate>();
        }
        return this.list;
    }
}
