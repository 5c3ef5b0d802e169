/*
 * JAXB root element NodeList that carries a list of Node objects. Field access is used, so the
 * list field itself is read and written as repeated Node elements.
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
import z9.om.Node;

/**
 * The Class NodeList.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NodeList")
@XmlType(name = "NodeList", propOrder = { "list" })
public class NodeList extends BaseTypedList<Node> {

	/** The list. */
	@XmlElement(name = "Node", nillable = true)
	protected List<Node> list;

	/**
	 * Constructor.
	 */
	public NodeList(){
		// Leaves the list null. getList creates it on first access.
		super(Node.class);
	}

	/**
	 * Constructor.
	 *
	 * @param list
	 *            the nodes
	 */
	public NodeList(List<Node> list){
		// Keeps the caller's list reference as given, so later changes to that list show up here.
		// A null argument is replaced by an empty list on the first getList call.
		super(Node.class);
		this.list = list;
	}

	/* (non-Javadoc)
	 * @see z9.xml.BaseTypedList#getList()
	 */
	@Override
	public List<Node> getList() {
		// Lazy creation means getList never returns null.
		if(list == null){
			list = new ArrayList<>();
		}
		return list;
	}
}
