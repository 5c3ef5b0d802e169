/*
 * Root XML element wrapping a list of EvtGroup items, each emitted as an EvtGroup element. JAXB
 * reads and writes the list field directly, while getList creates an empty list on first use when
 * none was set.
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
import z9.om.evt.EvtGroup;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EvtGroupList")
@XmlType(name = "EvtGroupList", propOrder = { "list" })
public class EvtGroupList extends BaseTypedList<EvtGroup> {

	@XmlElement(name = "EvtGroup", nillable = true)
	protected List<EvtGroup> list;

	public EvtGroupList() {
		super(EvtGroup.class);
	}

	// A null argument is allowed; getList replaces it with a new empty list later, and a non-null
	// list is kept by reference.
	public EvtGroupList(final List<EvtGroup> list) {
		super(EvtGroup.class);
		this.list = list;
	}

	@Override
	public List<EvtGroup> getList() {
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
}
