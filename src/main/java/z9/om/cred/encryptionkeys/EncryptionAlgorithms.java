/*
 * Groups algorithm-name constants and one size constant; the private constructor keeps the class
 * from being instantiated.
 */
package z9.om.cred.encryptionkeys;

public final class EncryptionAlgorithms {
	private EncryptionAlgorithms() {} // avoid instantiation

	public static final String AES = "AES";

	/* MIFARE Crypto-1 algorithm */
	public static final String MIFARE_CRYPTO_1 = "CRYPTO-1";
	public static final int MIFARE_CRYPTO_1_SIZE = 48;
}
