/*
 * JAXB root element holding File entries from z9.om.api, each written as a File child element.
 * With field access, JAXB fills the list field directly. getList guarantees that callers get a
 * usable, non-null list.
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
import z9.om.api.File;

@NoObfuscate
@SuppressWarnings("serial")
@XmlRootElement(name = "FileList")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileList", propOrder = { "list" })
public class FileList extends BaseTypedList<File> {
    public FileList() {
        super(File.class);
    }

    // The passed list is used directly and not copied; if it is null, getList replaces it with a
    // new empty list.
    public FileList(java.util.List<File> list) {
        super(File.class);
        this.list = list;
    }

    // nillable keeps null entries in the XML as nil elements.
    @XmlElement(name = "File", nillable = true)
    protected List<File> list;

    @Override
    public List<File> getList() {
        if (list == null) {
            list = new ArrayList<File>();
        }
        return list;
    }
}
