/*
 * A JAXB root element that holds HolType entries and is bound through its field. Each entry is
 * written as a HolType element, and a null entry as a nil element.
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
import z9.om.sched.HolType;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HolTypeList")
@XmlType(name = "HolTypeList", propOrder = { "list" })
public class HolTypeList extends BaseTypedList<HolType> {

	@XmlElement(name = "HolType", nillable = true)
	protected List<HolType> list;

	public HolTypeList() { super(HolType.class); }

	public HolTypeList(List<HolType> list) {
		super(HolType.class);
		this.list = list;
	}

	@Override
	public List<HolType> getList() {

	    // A null list, left by the no-argument constructor or passed in as null, becomes an empty
	    // ArrayList here. Callers can then add entries without checking for null.
	    if (list == null) {
		list = new ArrayList<HolType>();
	    }

	    return list;

	}

}
