/*
 * Holds the payload for one enum listing: the enum's name as an XML attribute, the language codes
 * the messages cover, and an ordered list of EnumDisplayValue entries, each of which carries its
 * own list of EnumDisplayMessage items. It is a plain mutable bean, filled through its setters and
 * read by the XML and serialization layers in the property order declared on the class. Both lists
 * start as empty ArrayLists, so a response built without calling the list setters serializes with
 * empty collections rather than nulls.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * Response data structure for: /enum/list.
 *
 * The curated enum values + their localized display messages for one enum, in
 * ordinal order. Reserved and feature-excluded values are omitted from
 * instanceList.
 */
@ApiDocumentation("Response data structure for: /enum/list")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EnumDisplayListResponse", namespace = "minotro.com")
@XmlType(name = "EnumDisplayListResponse", namespace = "minotro.com", propOrder = { "enumName", "languages", "instanceList" })
@SerializationOrder(propOrder = { "enumName", "languages", "instanceList" })
public class EnumDisplayListResponse {

	private String mEnumName;
	private List<String> mLanguages = new ArrayList<String>();
	private List<EnumDisplayValue> mInstanceList = new ArrayList<EnumDisplayValue>();

	@ApiDocumentation("The enum whose values are listed (e.g. EvtCode).")
	@XmlAttribute
	public String getEnumName() {
		return mEnumName;
	}

	public void setEnumName(String val) {
		mEnumName = val;
	}

	@ApiDocumentation("The languages present in each value's messages.")
	@ElementCollection
	public List<String> getLanguages() {
		return mLanguages;
	}

	// Stores the caller's list reference as is; passing null makes getLanguages return null
	// instead of the initial empty list.
	public void setLanguages(List<String> val) {
		mLanguages = val;
	}

	@ApiDocumentation("The enum values, in ordinal order, excluding reserved and feature-excluded values.")
	@ElementCollection
	public List<EnumDisplayValue> getInstanceList() {
		return mInstanceList;
	}

	public void setInstanceList(List<EnumDisplayValue> val) {
		mInstanceList = val;
	}
}
