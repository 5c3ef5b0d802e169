package z9.drivers.access.dataformat.smart;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import z9.obfuscation.Obfuscate;
import z9.om.cred.encryptionkeys.EncryptionKeyType;

/**
 * A method to look up an encryption key, for example {@link KeystoreKeyLookup}.
 *
 * A KeyLookupException is thrown if the lookup fails, e.g., a required Keystore could not be opened.
 */
@Obfuscate
public interface KeyLookup
{
	/**
	 * Looks up a {@link KeyPair}.  Throws a {@link KeyLookupException} if there are errors looking up the keys.
	 * @param keystoreIdentifier optional identifier for the keystore that contains the key
	 * @param keyIdentifier identifier for the desired key in the keystore
	 * @return {@link KeyPair} result from lookup
	 * @throws KeyLookupException
	 */
	@CheckForNull
	KeyPair lookupKeyPair(@CheckForNull String keystoreIdentifier, @NonNull String keyIdentifier)
		throws KeyLookupException;

	/**
	 * Looks up a {@link java.security.PrivateKey}.
	 * @param keystoreIdentifier optional identifier for the keystore that contains the key
	 * @param keyIdentifier identifier for the desired key in the keystore
	 * @return {@link PrivateKey} result from lookup
	 * @throws KeyLookupException
	 */
	@CheckForNull
	PrivateKey lookupPrivateKey(@CheckForNull String keystoreIdentifier, @NonNull String keyIdentifier)
		throws KeyLookupException;

	/**
	 * Looks up a {@link java.security.PublicKey}.
	 * @param keystoreIdentifier optional identifier for the keystore that contains the key
	 * @param keyIdentifier identifier for the desired key in the keystore
	 * @return {@link PublicKey} result from lookup
	 * @throws KeyLookupException
	 */
	@CheckForNull
	PublicKey lookupPublicKey(@CheckForNull String keystoreIdentifier, @NonNull String keyIdentifier)
		throws KeyLookupException;

	/**
	 * Looks up a {@link SecretKey}
	 * @param keystoreIdentifier optional identifier for the keystore that contains the key
	 * @param keyIdentifier identifier for the desired key in the keystore
	 * @return {@link SecretKey} result from lookup
	 * @throws KeyLookupException
	 */
	@CheckForNull
	SecretKey lookupSecretKey(@CheckForNull String keystoreIdentifier, @NonNull String keyIdentifier)
		throws KeyLookupException;

	/**
	 * Looks up a {@link Key} of the appropriate type
	 * @param type {@link EncryptionKeyType} to look up
	 * @param keystoreIdentifier optional identifier for the keystore that contains the key
	 * @param keyIdentifier identifier for the desired key in the keystore
	 * @return {@link Key} result from lookup
	 * @throws KeyLookupException
	 */
	@CheckForNull
	Key lookupKey(@NonNull EncryptionKeyType type, @CheckForNull String keystoreIdentifier, @NonNull String keyIdentifier)
		throws KeyLookupException;
}
