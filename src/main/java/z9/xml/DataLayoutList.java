package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.datalayout.DataLayout;

/**
 * xml list to hold a list of data layouts
 * 
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DataLayoutList")
@XmlType(name = "DataLayoutList", propOrder = {"list"})
public class DataLayoutList extends BaseTypedList<DataLayout> {

	// Items are written as repeated DataLayout elements; nillable lets a null entry appear as a
	// nil element.
	@XmlElement(name = "DataLayout", nillable = true)
	protected List<DataLayout> list;

	/**
	 * Create empty list
	 */
	public DataLayoutList() {
		super(DataLayout.class);
	}

	/**
	 * Create list with specified values
	 * 
	 * @param list to hold
	 */
	public DataLayoutList(List<DataLayout> list) {
		super(DataLayout.class);
		// The given list is kept as it is, not copied, so later changes to it show up here.
		this.list = list;
	}

	/**
	 * Get list of data layouts
	 * 
	 * @return list of data layouts
	 */
	@Override
	public List<DataLayout> getList() {
		// Created lazily so callers and JAXB never get null; an empty list is returned when
		// nothing was set.
		if (list == null) {
			list = new ArrayList<>();
		}
		return this.list;
	}

}
