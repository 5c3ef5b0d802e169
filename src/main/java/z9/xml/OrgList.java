/*
 * JAXB root element OrgList that holds Org objects. Field access is used, so the list field itself
 * is written as repeated Org elements, and null entries are allowed through nillable.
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
import z9.om.credholder.Org;

/**
 * The Class OrgList.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OrgList")
@XmlType(name = "OrgList", propOrder = { "list" })
public class OrgList extends BaseTypedList<Org> {

	/** The orgs. */
	@XmlElement(name = "Org", nillable = true)
	protected List<Org> list;

	/**
	 * Constructor.
	 */
	public OrgList(){
		// The list starts null and is created lazily in getList.
		super(Org.class);
	}

	/**
	 * Constructor.
	 *
	 * @param list
	 *            the orgs
	 */
	public OrgList(List<Org> list){
		// Stores the caller's list reference directly, so it is shared with the caller. If null is
		// passed, getList later substitutes an empty list.
		super(Org.class);
		this.list = list;
	}

	/* (non-Javadoc)
	 * @see z9.xml.BaseTypedList#getList()
	 */
	@Override
	public List<Org> getList() {
		// Creating the list on demand guarantees a non-null return value.
		if(list == null){
			list = new ArrayList<>();
		}
		return list;
	}
}
