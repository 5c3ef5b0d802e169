/*
 * Marks a range of a smart format as encrypted and adds no fields of its own. The key comes from
 * the inherited keyRef, which the key-taking constructor sets through setKeyRef. The type is
 * always ENCRYPTED, and the discriminator check rejects any other.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;

@ApiDocumentation("Element of a SmartFormat.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@ExplicitDiscriminatorValue("ENCRYPTED")
@XmlType(name="EncryptedSmartElement",namespace="minotro.com")
public class EncryptedSmartElement extends SmartElement {
	public EncryptedSmartElement() {
		super(SmartElementType.ENCRYPTED);
	}
	public EncryptedSmartElement(Integer start, Integer len, EncryptionKeyRef keyRef) {
		super(SmartElementType.ENCRYPTED,start,len);
		setKeyRef(keyRef);
	}
	protected boolean validateDiscriminator(SmartElementType type) {
		return type==SmartElementType.ENCRYPTED;
	}
}
