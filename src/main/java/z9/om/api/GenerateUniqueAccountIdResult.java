/*
 * Returns a single generated account id string to the caller, written as one XML attribute on the
 * root element and read and written only through its getter and setter.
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

@ApiDocumentation(value = "Result of from /account/generateUniqueAccountId call")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "GenerateUniqueAccountIdResult", namespace = "minotro.com")
@XmlType(name = "GenerateUniqueAccountIdResult", namespace = "minotro.com", propOrder = { "accountId" })
@SerializationOrder(propOrder = { "accountId" })
public class GenerateUniqueAccountIdResult {

	// Stays null until setAccountId is called; nothing here checks the format or uniqueness of the
	// stored value, which is left to the code that generates it.
	private String mAccountId;

	@ApiDocumentation("Account ID generated.")
	@XmlAttribute
	public String getAccountId() {
		return mAccountId;
	}

	public void setAccountId(String val) {
		mAccountId = val;
	}
}
