package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.Dept;

/**
 * List of department objects
 * 
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DeptList")
@XmlType(name = "DeptList", propOrder = {"list"})
public class DeptList extends BaseTypedList<Dept> {

	// Each item is written as a Dept element; a null entry is written as nil.
	@XmlElement(name = "Dept", nillable = true)
	protected List<Dept> list;

	/**
	 * Create empty list of departments
	 */
	public DeptList() {
		super(Dept.class);
	}

	/**
	 * Create list of departments from given data
	 * 
	 * @param list to hold
	 */
	public DeptList(List<Dept> list) {
		super(Dept.class);
		// Keeps the caller's list object itself, not a copy.
		this.list = list;
	}

	/**
	 * Get list of departments
	 * 
	 * @return list of departments
	 */
	@Override
	public List<Dept> getList() {
		// Lazy creation keeps the result non-null, even right after the no-arg constructor.
		if (list == null) {
			list = new ArrayList<>();
		}
		return this.list;
	}

}
