/*
 * A JAXB root element that wraps KeypadCommandGroup entries and is bound through its list field.
 * Each entry is written as a KeypadCommandGroup element, and null entries become nil elements, so
 * position is kept.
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
import z9.om.command.KeypadCommandGroup;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "KeypadCommandGroupList")
@XmlType(name = "KeypadCommandGroupList", propOrder = { "list" })
public class KeypadCommandGroupList extends BaseTypedList<KeypadCommandGroup> {

	@XmlElement(name = "KeypadCommandGroup", nillable = true)
	protected List<KeypadCommandGroup> list;

	public KeypadCommandGroupList() { super(KeypadCommandGroup.class); }

	// Keeps the caller's list by reference, so the caller and this object share it. A null
	// argument is allowed and is replaced on the first getList call.
	public KeypadCommandGroupList(List<KeypadCommandGroup> list) {
		super(KeypadCommandGroup.class);
		this.list = list;
	}

	@Override
	public List<KeypadCommandGroup> getList() {

	    // Creates an empty ArrayList when the list is null, so getList never returns null.
	    if (list == null) {
		list = new ArrayList<KeypadCommandGroup>();
	    }

	    return list;

	}

}
