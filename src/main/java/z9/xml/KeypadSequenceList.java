/*
 * Wraps KeypadSequence objects in a root XML element, binding the field itself so that each entry
 * becomes one KeypadSequence child, in list order.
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
import z9.om.command.KeypadSequence;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "KeypadSequenceList")
@XmlType(name = "KeypadSequenceList", propOrder = {
        "list"
})
public class KeypadSequenceList
        extends BaseTypedList<KeypadSequence> {
    // With nillable set, a null entry is written as a nil element rather than dropped, which keeps
    // positions stable.
    @XmlElement(name = "KeypadSequence", nillable = true)
    protected List<KeypadSequence> list;

    public KeypadSequenceList() {
        super(KeypadSequence.class);
    }

    public KeypadSequenceList(List<KeypadSequence> list) {
        super(KeypadSequence.class);
        // Keeps the caller's list object, so later edits to it change what gets written.
        this.list = list;
    }

    @Override
    public List<KeypadSequence> getList() {
        // Creating the list on first access means callers never get null, even when the
        // constructor got null or no entries were read.
        if (list == null) {
            list = new ArrayList<KeypadSequence>();
        }
        return this.list;
    }
}
