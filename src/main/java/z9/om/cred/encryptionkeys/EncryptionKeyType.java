/*
 * Lists three kinds of key, public, private and secret, and maps each to its counterpart in a key
 * pair.
 */
package z9.om.cred.encryptionkeys;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The type of an encryption key: public, private, secret.")
@Community
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "EncryptionKeyType", namespace = "minotro.com")
public enum EncryptionKeyType {
	@ApiDocumentation("The public key of a public/private key pair.")
	@Community
	PUBLIC,
	@ApiDocumentation("The private key of a public/private key pair.")
	@Community
	PRIVATE,
	@ApiDocumentation("A secret key (symmetric key encryption).")
	@Community
	SECRET;

	/**
	 * PUBLIC and PRIVATE swap, while SECRET falls to the default branch and is returned unchanged.
	 * A null argument throws NullPointerException, since switching on a null enum does so.
	 */
	public static EncryptionKeyType invert(EncryptionKeyType value) {
		switch(value) {
		case PUBLIC:
			return PRIVATE;
		case PRIVATE:
			return PUBLIC;
		default:
			return value;
		}
	}
}
