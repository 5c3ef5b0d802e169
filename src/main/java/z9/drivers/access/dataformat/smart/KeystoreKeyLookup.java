/*
 * Looks up keys in two keystores that are loaded once when the object is built. Private keys and
 * certificates for public keys come from the asymmetric store, and secret keys come from the
 * symmetric store. A single key password opens every key entry. If a store fails to load, the
 * error is logged and its field stays null. Later lookups in that store then throw
 * KeyLookupException instead of the constructor failing, and every other failure inside a lookup
 * is wrapped the same way.
 */
package z9.drivers.access.dataformat.smart;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

import org.apache.logging.log4j.Logger;

import z9.config.KeystoreConfig;
import z9.obfuscation.Obfuscate;
import z9.om.cred.encryptionkeys.EncryptionKeyType;
import z9.util.KeystoreUtil;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Implements a {@link KeyLookup} interface from key stores and a key password.
 *
 * Private and public keys are looked up in the asymmetric key store (JKS, or PKCS12 if its path ends with .pfx or .p12).
 * Secret keys are looked up in the symmetric key store (JCEKS).
 */
@SuppressWarnings({"squid:RedundantThrowsDeclarationCheck"})
@Obfuscate
public class KeystoreKeyLookup implements KeyLookup
{
	private static final Logger logger=UnobfuscatedLoggerFactory.getLogger(KeystoreKeyLookup.class,"z9.drivers.access.dataformat.smart","KeystoreKeyLookup");

	private final String asymmetricKeystorePath;
	private final String asymmetricKeystorePassword;
	private final KeyStore asymmetricKeystore;
	private final KeyStore symmetricKeystore;
	private final String keyPassword;
	static final boolean LOOKUP_PUBLIC_KEY_BY_EXTRACTING_CRT_FILE=false;

	// Only an asymmetric store is set up; its keystore password is also used as the key password.
	public KeystoreKeyLookup(@CheckForNull final KeystoreConfig asymmetricKeystoreConfig) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException
	{
		this(asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystore(),asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystorePassword(),null,null,
			asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystorePassword());
	}

	// The key password comes from the asymmetric config; the symmetric config's password only
	// opens its store.
	public KeystoreKeyLookup(@CheckForNull final KeystoreConfig asymmetricKeystoreConfig,@CheckForNull final KeystoreConfig symmetricKeystoreConfig) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException
	{
		this(asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystore(),asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystorePassword(),
			symmetricKeystoreConfig==null?null:symmetricKeystoreConfig.getKeystore(),symmetricKeystoreConfig==null?null:symmetricKeystoreConfig.getKeystorePassword(),
			asymmetricKeystoreConfig==null?null:asymmetricKeystoreConfig.getKeystorePassword());
	}

	// Never throws on a load failure: it logs the error and leaves the store null. A null or blank
	// path skips loading altogether.
	public KeystoreKeyLookup(@CheckForNull final String asymmetricKeystorePath,@CheckForNull final String asymmetricKeystorePassword,@CheckForNull final String symmetricKeystorePath,
		@CheckForNull final String symmetricKeystorePassword,
		final String keyPassword)
	{
		super();
		this.asymmetricKeystorePath=asymmetricKeystorePath;
		this.asymmetricKeystorePassword=asymmetricKeystorePassword;

		if(NullSafe.isNullOrBlank(asymmetricKeystorePath))
		{
			if(logger.isDebugEnabled())
				logger.debug("No asymmetric KeyStore");
			this.asymmetricKeystore=null;
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("Loading asymmetric KeyStore: "+asymmetricKeystorePath);

			KeyStore keystore=null;

			try
			{
				String type="JKS";
				
				// The type is chosen only by suffix: "keys.p12" loads as PKCS12, while "keys.P12"
				// or "keys.pfx.bak" load as JKS.
				if(asymmetricKeystorePath.endsWith(".pfx")||asymmetricKeystorePath.endsWith(".p12"))
					type="PKCS12";
				
				keystore=KeystoreUtil.loadKeyStore(asymmetricKeystorePath,asymmetricKeystorePassword,type);
			}
			catch(final FileNotFoundException e)
			{
				// A missing file is logged as a warning without a stack trace; any other failure
				// is logged as an error with it.
				logger.warn(String.format("Unable to load asymmetric Keystore %s: %s",asymmetricKeystorePath,e));
			}
			catch(final Exception e)
			{
				logger.error(String.format("Error loading asymmetric Keystore %s: %s",asymmetricKeystorePath,e),e);
			}
			finally
			{
				// Assigning in finally sets the final field exactly once, to null when loading
				// threw.
				this.asymmetricKeystore=keystore;
			}
		}

		if(NullSafe.isNullOrBlank(symmetricKeystorePath))
		{
			if(logger.isDebugEnabled())
				logger.debug("No symmetric KeyStore");
			this.symmetricKeystore=null;
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("Loading symmetric KeyStore: "+symmetricKeystorePath);

			KeyStore keystore=null;

			try
			{
				keystore=KeystoreUtil.loadKeyStore(symmetricKeystorePath,symmetricKeystorePassword,"JCEKS");
			}
			catch(final FileNotFoundException e)
			{
				logger.warn(String.format("Unable to load symmetric Keystore %s: %s",symmetricKeystorePath,e));
			}
			catch(final Exception e)
			{
				logger.error(String.format("Error loading symmetric Keystore %s: %s",symmetricKeystorePath,e),e);
			}
			finally
			{
				this.symmetricKeystore=keystore;
			}
		}

		// A null key password is allowed here, but each lookup then fails with KeyLookupException.
		this.keyPassword=keyPassword;
	}

	@Override
	public KeyPair lookupKeyPair(final String keystoreIdentifier,final String keyIdentifier) throws KeyLookupException
	{
		// The public key is looked up first, so its failure stops the call before the private
		// lookup. Null results from either lookup go into the KeyPair unchanged.
		PublicKey publicKey=lookupPublicKey(keystoreIdentifier,keyIdentifier);
		PrivateKey privateKey=lookupPrivateKey(keystoreIdentifier,keyIdentifier);
		return new KeyPair(publicKey,privateKey);
	}

	@Override
	public PrivateKey lookupPrivateKey(final String keystoreIdentifier,final String keyIdentifier) throws KeyLookupException
	{
		try
		{
			if(keyPassword==null)
			{
				// This NullPointerException is caught below and wrapped, so callers see only
				// KeyLookupException.
				throw new NullPointerException("keyPassword");
			}

			if(asymmetricKeystore==null)
			{
				throw new KeyLookupException("No asymmetricKeystore");
			}

			// getKey gives null for a missing alias. An entry that is not a private key causes a
			// ClassCastException, which is wrapped below.
			return (PrivateKey)asymmetricKeystore.getKey(keyIdentifier,keyPassword.toCharArray());
		}
		catch(final KeyLookupException e)
		{
			// Rethrown as is, so it is not wrapped a second time by the general catch.
			throw e;
		}
		catch(final Exception e)
		{
			throw new KeyLookupException(e);
		}
	}

	@Override
	public PublicKey lookupPublicKey(final String keystoreIdentifier,final String keyIdentifier) throws KeyLookupException
	{
		try
		{
			if(keyPassword==null)
			{
				// The key password is required here too, even though reading a certificate does
				// not use it.
				throw new NullPointerException("keyPassword");
			}

			if(asymmetricKeystore==null)
			{
				throw new KeyLookupException("No asymmetricKeystore");
			}

			Certificate certificate=asymmetricKeystore.getCertificate(keyIdentifier);	// if null, returns null
			return certificate==null?null:certificate.getPublicKey();
		}
		catch(final KeyLookupException e)
		{
			throw e;
		}
		catch(final Exception e)
		{
			throw new KeyLookupException(e);
		}
	}

	@Override
	public SecretKey lookupSecretKey(final String keystoreIdentifier,final String keyIdentifier) throws KeyLookupException
	{
		try
		{
			if(keyPassword==null)
			{
				throw new NullPointerException("keyPassword");
			}

			if(symmetricKeystore==null)
			{
				throw new KeyLookupException("No symmetricKeystore");
			}

			// An entry that is not a secret key causes a ClassCastException, wrapped below as
			// KeyLookupException.
			return (SecretKey)symmetricKeystore.getKey(keyIdentifier,keyPassword.toCharArray());
		}
		catch(final KeyLookupException e)
		{
			throw e;
		}
		catch(final Exception e)
		{
			throw new KeyLookupException(e);
		}
	}

	@Override
	public Key lookupKey(final EncryptionKeyType type,final String keystoreIdentifier,final String keyIdentifier) throws KeyLookupException
	{
		// A null type throws NullPointerException here, outside any wrapping.
		switch(type)
		{
			case PRIVATE:
				return lookupPrivateKey(keystoreIdentifier,keyIdentifier);

			case PUBLIC:
				return lookupPublicKey(keystoreIdentifier,keyIdentifier);

			case SECRET:
				return lookupSecretKey(keystoreIdentifier,keyIdentifier);

			default:
				throw new IllegalArgumentException(""+type);
		}
	}
}
