/*
 * A JAXB root element for KeypadCommand entries, bound through the field itself. Each entry is
 * written as a KeypadCommand element, and a null entry as a nil element.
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
import z9.om.command.KeypadCommand;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "KeypadCommandList")
@XmlType(name = "KeypadCommandList", propOrder = { "list" })
public class KeypadCommandList extends BaseTypedList<KeypadCommand> {

	@XmlElement(name = "KeypadCommand", nillable = true)
	protected List<KeypadCommand> list;

	public KeypadCommandList() { super(KeypadCommand.class); }

	// Stores the given list without copying it, so outside changes stay visible. Passing null is
	// allowed.
	public KeypadCommandList(List<KeypadCommand> list) {
		super(KeypadCommand.class);
		this.list = list;
	}

	@Override
	public List<KeypadCommand> getList() {

	    // Replaces a null list with an empty ArrayList. The caller can then add to the returned
	    // list directly.
	    if (list == null) {
		list = new ArrayList<KeypadCommand>();
	    }

	    return list;

	}

}
