/*
 * A JAXB root element for KeyMap entries, bound directly through its field. Each entry is written
 * as a KeyMap element, and a null entry is written as nil rather than dropped.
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
import z9.om.dev.KeyMap;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "KeyMapList")
@XmlType(name = "KeyMapList", propOrder = { "list" })
public class KeyMapList extends BaseTypedList<KeyMap> {

	@XmlElement(name = "KeyMap", nillable = true)
	protected List<KeyMap> list;

	public KeyMapList() { super(KeyMap.class); }

	// Stores the given list itself rather than a copy, so later changes to it show through
	// getList.
	public KeyMapList(List<KeyMap> list) {
		super(KeyMap.class);
		this.list = list;
	}

	@Override
	public List<KeyMap> getList() {

	    // Turns a null list into an empty ArrayList on first access. An unset list then reads as
	    // empty, not null.
	    if (list == null) {
		list = new ArrayList<KeyMap>();
	    }

	    return list;

	}

}
