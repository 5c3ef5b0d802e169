/*
 * JAXB root element holding a list of cred-package EncryptionKeyRef items, each written as an
 * EncryptionKeyRef element. Field access binds the list field directly, and getList gives callers
 * a list that is never null.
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

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EncryptionKeyRefList")
@XmlType(name = "EncryptionKeyRefList", propOrder = { "list" })
public class EncryptionKeyRefList extends BaseTypedList<z9.om.cred.encryptionkeys.EncryptionKeyRef> {

	// The type is fully qualified because z9.xml has its own EncryptionKeyRef class. nillable lets
	// null entries be written as nil elements instead of being dropped.
	@XmlElement(name = "EncryptionKeyRef", nillable = true)
	protected List<z9.om.cred.encryptionkeys.EncryptionKeyRef> list;

	public EncryptionKeyRefList() {
		super(z9.om.cred.encryptionkeys.EncryptionKeyRef.class);
	}

	// Stores the caller's list itself, not a copy, so later changes on either side are shared;
	// null is accepted and getList later replaces it.
	public EncryptionKeyRefList(final List<z9.om.cred.encryptionkeys.EncryptionKeyRef> list) {
		super(z9.om.cred.encryptionkeys.EncryptionKeyRef.class);
		this.list = list;
	}

	@Override
	public List<z9.om.cred.encryptionkeys.EncryptionKeyRef> getList() {
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
}
