package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.changes.ChangeSet;
import org.apache.commons.compress.changes.ChangeSetPerformer;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.platform.SoftwareUpdateFileValidator;
import z9.util.KeystoreUtil;
import z9.util.Processes;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9SoftwareUpdateFileValidator implements SoftwareUpdateFileValidator
{
	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9SoftwareUpdateFileValidator.class,
																		 "z9.platform.minotro",
																		 "Z9SoftwareUpdateFileValidator");

	final String brand;

	public Z9SoftwareUpdateFileValidator(@NonNull String brand, @CheckForNull String arch)
	{
		this.brand=brand;
		// The key path can be overridden by a property named after the upper-cased brand, e.g.
		// Z9SoftwareUpdateFileValidator_MDI.PUBLIC_KEY_PEM_FILE. Otherwise brand "mdi" with arch
		// "a" gives keys/publisher/public_key-mdi-a.pem, and a null arch gives public_key-mdi.pem.
		PUBLIC_KEY_PEM_FILE=System.getProperty("Z9SoftwareUpdateFileValidator_"+brand.toUpperCase()+".PUBLIC_KEY_PEM_FILE",
											   "keys/publisher/public_key-"+brand+(arch==null? "" : "-"+arch)+".pem");
	}

	static final String SIGNATURE_FILE_NAME="sign-ID.bin";

	static final String OPENSSL_EXE= KeystoreUtil.OPENSSL_EXE;
	final String PUBLIC_KEY_PEM_FILE;

	@Override
	public void validateFile(@NonNull File f) throws Exception
	{
		File targetDir=new File(System.getProperty("java.io.tmpdir"));

		File sigFile=null;
		File mutableUpgradeFileCopy=null;
		try
		{
			// todo: consider avoiding having to write out a temporary copy of the file and instead stream it

			// extract sig file
			sigFile=extractFile(f, targetDir, SIGNATURE_FILE_NAME);
			// An archive without sign-ID.bin is rejected before any copy is made.
			if(sigFile==null)
			{
				throw new Exception("Missing signature file");
			}
			logger.info("Extracted signature file: "+sigFile.getPath());

			// we need to remove sig before hashing
			// so we create a mutable copy of the file to operate on (so that there's still thread safety
			// if other code is perhaps using the unmodified persistent file)
			mutableUpgradeFileCopy=File.createTempFile("temp", ".upgrade");
			// This is only a fallback. The finally block deletes the copy whether validation
			// passes or fails.
			mutableUpgradeFileCopy.deleteOnExit();
			logger.info("Copying modified upgrade file to temporary location: "+mutableUpgradeFileCopy.getPath());

			// copy file into the mutable upgrade
			ArchiveStreamFactory f2=new ArchiveStreamFactory();
			InputStream inputStream=Files.newInputStream(f.toPath());
			// The copy is rebuilt entry by entry through an ar writer, not copied byte for byte.
			// The verified bytes are therefore those written here, so any change to how entries
			// are rewritten changes the digest.
			ArchiveInputStream in=f2.createArchiveInputStream("ar", inputStream);
			ArchiveOutputStream out=f2.createArchiveOutputStream("ar", new FileOutputStream(mutableUpgradeFileCopy));

			// copy from existing firmware archive file to mutableUpgradeFileCopy, skipping over the signature file (hashes must skip the signature file)
			// (i.e. we don't have to remove it, we can just copy around it when reading)
			ChangeSet changes=new ChangeSet();
			// The signature cannot cover its own entry. Dropping it from the change set keeps
			// every other entry in its original order.
			changes.delete(SIGNATURE_FILE_NAME);
			ChangeSetPerformer performer=new ChangeSetPerformer(changes);
			// todo: I think GnuFilenameArArchiveOutputStream is needed for GNU style ar, but not BSD style
			performer.perform(in, new GnuFilenameArArchiveOutputStream(out));
			inputStream.close();


			// validate the mutableUpgradeFileCopy that does not contain the signature
			File keyFile=new File(PUBLIC_KEY_PEM_FILE);
			// Nothing after this call inspects the result. A failed verification has to surface as
			// an exception from executeProcess for the file to be rejected.
			Processes.executeProcess(new String[]{OPENSSL_EXE, "dgst", "-sha1", "-verify", keyFile.getPath(), "-signature", sigFile.getPath(), mutableUpgradeFileCopy.getPath()},
									 logger, "verify sig: ");


			logger.info("File contents validated: " + f.getPath());
		}
		finally
		{
			// File.delete reports failure by returning false, so these catches only see exceptions
			// such as a SecurityException.
			if(sigFile!=null)
			{
				try
				{
					sigFile.delete();
				}
				catch(Exception e)
				{
					logger.warn(e, e); // warn because it's odd that it couldn't delete
				}
			}

			if(mutableUpgradeFileCopy!=null)
			{
				try
				{
					mutableUpgradeFileCopy.delete();
				}
				catch(Exception e)
				{
					logger.warn(e, e); // warn because it's odd that it couldn't delete
				}
			}
		}
	}

	/**
	 * Extract a file from a "ar" archive file.
	 * @param input file to read
	 * @param targetDir location to extract to
	 * @param filename filename to extract (no directory path)
	 * @return extracted file, or null if filename not in the archive
	 * @throws IOException if IO error reading file writing out extracted file (including potentially Integrity issues such as checksum mismatch)
	 * @throws ArchiveException if invalid ar archive file
	 */
    static File extractFile(File input, File targetDir, String filename) throws IOException, ArchiveException
    {
        // Only the first non-directory entry whose name matches exactly is extracted; later
        // entries with the same name are ignored. Entries whose data cannot be read are skipped.
        InputStream inputStream=Files.newInputStream(input.toPath());
        ArchiveInputStream inputArchive=new ArchiveStreamFactory().createArchiveInputStream("ar", inputStream);
		try
		{
			ArchiveEntry entry=null;
			while((entry = inputArchive.getNextEntry())!=null)
			{
				if(!inputArchive.canReadEntryData(entry))
					continue;

				if(entry.isDirectory())
					continue;

				if(!entry.getName().equals(filename))
					continue;

				// The name must equal filename here, so the path is always targetDir/filename,
				// e.g. the temp dir plus sign-ID.bin.
				String name = fileName(targetDir, entry);
				File f = new File(name);
				File parent = f.getParentFile();
				if(!parent.isDirectory() && !parent.mkdirs())
				{
					throw new IOException("failed to create directory " + parent);
				}

				logger.info("Extracting to: "+f.toPath());
				try(OutputStream o = Files.newOutputStream(f.toPath()))
				{
					// The archive stream ends at the end of the current entry, so only that
					// entry's data is copied.
					IOUtils.copy(inputArchive, o);
				}

				return f;
			}
		}
		finally
		{
			try
			{
				// Close failures are only logged, so they never replace the return value or an
				// exception already thrown.
				inputStream.close();
			}
			catch(Exception e)
			{
				logger.warn(e, e);
			}

			try
			{
				inputArchive.close();
			}
			catch(Exception e)
			{
				logger.warn(e, e);
			}
		}

		// A null result is what validateFile reports as a missing signature file.
		return null;
    }

    static String fileName(File targetDir, ArchiveEntry entry)
	{
		return new File(targetDir, entry.getName()).toPath().toString();
	}
}
