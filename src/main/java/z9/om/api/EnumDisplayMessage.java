/*
 * Pairs a language code with its display text for one enum value; both are written as XML
 * attributes, language before message, and an EnumDisplayValue holds one such pair per requested
 * language. Neither field has a default, so an unset field stays null.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * One localized display message for an enum value, in a single language.
 */
@ApiDocumentation("One localized display message for an enum value, in a single language.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "EnumDisplayMessage", namespace = "minotro.com")
@XmlType(name = "EnumDisplayMessage", namespace = "minotro.com", propOrder = { "language", "message" })
@SerializationOrder(propOrder = { "language", "message" })
public class EnumDisplayMessage {

	// No check ties the language here to the parent response's languages list; whoever fills these
	// beans must keep the two consistent.
	private String mLanguage;
	private String mMessage;

	@ApiDocumentation("The language of this message (e.g. en).")
	@XmlAttribute
	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String val) {
		mLanguage = val;
	}

	@ApiDocumentation("The localized display message.")
	@XmlAttribute
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String val) {
		mMessage = val;
	}
}
