/*
 * Describes one enum value inside EnumDisplayListResponse.instanceList: a numeric ordinal written
 * as an XML attribute, followed by a list of EnumDisplayMessage entries, one per language. The
 * bean only stores what the caller sets; the ordering of values and the filtering of reserved ones
 * happen in the code that builds the list, not here.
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
 * One value of a curated enum: its numeric ordinal (== proto wire value) plus
 * the localized display messages for each requested language.
 */
@ApiDocumentation("One value of a curated enum: its numeric ordinal (== proto wire value) plus localized display strings.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EnumDisplayValue", namespace = "minotro.com")
@XmlType(name = "EnumDisplayValue", namespace = "minotro.com", propOrder = { "ordinal", "messages" })
@SerializationOrder(propOrder = { "ordinal", "messages" })
public class EnumDisplayValue {

	// Being a primitive int, the ordinal defaults to 0 when never set, which cannot be told apart
	// from a real value at ordinal 0.
	private int mOrdinal;
	// Starts empty so getMessages can be appended to directly before any setter call.
	private List<EnumDisplayMessage> mMessages = new ArrayList<EnumDisplayMessage>();

	@ApiDocumentation("The numeric ordinal of this enum value (equals the proto wire value).")
	@XmlAttribute
	public int getOrdinal() {
		return mOrdinal;
	}

	public void setOrdinal(int val) {
		mOrdinal = val;
	}

	@ApiDocumentation("The localized display messages for this value, one per requested language.")
	@ElementCollection
	public List<EnumDisplayMessage> getMessages() {
		return mMessages;
	}

	public void setMessages(List<EnumDisplayMessage> val) {
		mMessages = val;
	}
}
