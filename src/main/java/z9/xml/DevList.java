/*
 * Wraps a list of Dev objects as the root XML element DevList, writing each entry as a Dev
 * element. The list is created on first read if none was set.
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
import z9.om.dev.Dev;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DevList", propOrder = { "list" })
@XmlRootElement(name = "DevList")
public class DevList extends BaseTypedList<Dev> {

	// nillable lets a null entry be written as a nil Dev element, and field access makes JAXB bind
	// this field directly.
	@XmlElement(name = "Dev", nillable = true)
	protected List<Dev> list;

	public DevList() {
		super(Dev.class);
	}

	// Keeps the caller's list object itself, so later changes to it show up here.
	public DevList(final List<Dev> list) {
		super(Dev.class);
		this.list = list;
	}

	@Override
	public List<Dev> getList() {
		// Creating the list lazily means callers never get null and can add to the returned list.
		if (list == null) {
			list = new ArrayList<Dev>();
		}
		return this.list;
	}

}
