/*
 * Root XML element for a list of Evt items, each written as an Evt element. The field is bound
 * directly, and getList swaps a missing list for an empty ArrayList so callers can add to it
 * straight away.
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
import z9.om.evt.Evt;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EvtList")
@XmlType(name = "EvtList", propOrder = { "list" })
public class EvtList extends BaseTypedList<Evt> {

	@XmlElement(name = "Evt", nillable = true)
	protected List<Evt> list;

	public EvtList() {
		super(Evt.class);
	}

	public EvtList(final List<Evt> list) {
		super(Evt.class);
		this.list = list;
	}

	@Override
	public List<Evt> getList() {
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
}
