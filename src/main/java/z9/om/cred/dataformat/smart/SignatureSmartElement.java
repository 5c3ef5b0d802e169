/*
 * Describes a digital-signature region in a smart format. It holds the signature algorithm name
 * and, through the inherited keyRef, the key pair to use. The type is always SIGNATURE.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;

@ApiDocumentation("Digital signature SmartElement.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@ExplicitDiscriminatorValue("SIGNATURE")
@XmlType(name="SignatureSmartElement",namespace="minotro.com",propOrder="signatureAlgorithm")
public class SignatureSmartElement extends SmartElement {
	private String signatureAlgorithm;
	
	public SignatureSmartElement() {
		super(SmartElementType.SIGNATURE);
	}
	// keyRef is set through the inherited setter after the base constructor runs. The algorithm
	// string is stored as given, and nothing here checks that a security provider recognises the
	// name.
	public SignatureSmartElement(Integer start, Integer len, String signatureAlgorithm, EncryptionKeyRef keyRef) {
		super(SmartElementType.SIGNATURE,start,len);
		this.signatureAlgorithm = signatureAlgorithm;
		setKeyRef(keyRef);
	}
	// Required for validation; a no-arg instance leaves it null until set.
	@ApiDocumentation("Algorithm (Java security naming) - e.g. \"SHA1withDSA\".")
	@NotNull
	@XmlAttribute
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}
	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
	protected boolean validateDiscriminator(SmartElementType type) {
		return type==SmartElementType.SIGNATURE;
	}
}
