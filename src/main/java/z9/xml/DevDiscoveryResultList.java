package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.api.DevDiscoveryResult;

/**
 * xml list to hold a list of device discovery result entries
 * 
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DevDiscoveryResultList")
@XmlType(name = "DevDiscoveryResultList", propOrder = { "list" })
public class DevDiscoveryResultList extends BaseTypedList<DevDiscoveryResult> {

	// Items are written as DevDiscoveryResult elements; nillable keeps null entries as nil.
	@XmlElement(name = "DevDiscoveryResult", nillable = true)
	protected List<DevDiscoveryResult> list;

	/**
	 * Create empty list
	 */
	public DevDiscoveryResultList() {
		super(DevDiscoveryResult.class);
	}

	/**
	 * Create list with specified values
	 * 
	 * @param list to hold
	 */
	public DevDiscoveryResultList(List<DevDiscoveryResult> list) {
		super(DevDiscoveryResult.class);
		// The list reference is shared with the caller, not copied.
		this.list = list;
	}

	/**
	 * Get list of device discovery result entries
	 * 
	 * @return device discovery results
	 */
	@Override
	public List<DevDiscoveryResult> getList() {
		// Created on demand so the list returned here is never null.
		if (list == null) {
			list = new ArrayList<>();
		}
		return this.list;
	}

}
