package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.platform.SoftwareUpdateFileValidator;
import z9.util.KeystoreUtil;
import z9.util.Processes;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * ZK C5 software update file validator.
 * <br><br>
 * The update file is a tar archive that may only contain a fixed set of files. The signature is taken from the
 * system.tgz entry, and the part of the archive before that entry, re-terminated and padded as a tar archive,
 * is verified against it.
 */
@Obfuscate
public class Z9SoftwareUpdateFileValidator_ZKC5 implements SoftwareUpdateFileValidator
{
	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9SoftwareUpdateFileValidator_ZKC5.class,
																		 "z9.platform.minotro",
																		 "Z9SoftwareUpdateFileValidator_ZKC5");

	/**
	 * Names must match exactly, with no directory prefix.
	 */
	private static final String ALLOWED_FILES[] = {"auto.sh", "mtdblock.tgz", "system.tgz", "z9.tgz"};

	private static final String SIGNATURE_FILE_NAME = "system.tgz";

	static final String OPENSSL_EXE= KeystoreUtil.OPENSSL_EXE;
	final String PUBLIC_KEY_PEM_FILE;

	public Z9SoftwareUpdateFileValidator_ZKC5(@CheckForNull String arch)
	{
		// A null arch or "zmm228" gives keys/publisher/public_key-zkc5.pem. Any other arch "a"
		// gives public_key-zkc5-a.pem.
		PUBLIC_KEY_PEM_FILE = System.getProperty("Z9SoftwareUpdateFileValidator_ZKC5.PUBLIC_KEY_PEM_FILE",
				"keys/publisher/public_key-zkc5"+(arch==null || arch.equals("zmm228")? "" : "-"+arch)+".pem");
	}

	@Override
	public void validateFile(@NonNull File f) throws Exception
	{
		// This runs over the whole archive before extraction, so a disallowed entry anywhere
		// rejects the file, even one after system.tgz.
		validateAllowedFiles(f);

		File targetDir = new File(System.getProperty("java.io.tmpdir"));

		FileWithOffset sigFileWithOffset = null;
		File mutableUpgradeFileCopy = null;
		try
		{
			// todo: consider avoiding having to write out a temporary copy of the file and instead stream it

			// extract sig file
			sigFileWithOffset = extractFile(f, targetDir, SIGNATURE_FILE_NAME);
			if (sigFileWithOffset == null)
			{
				throw new Exception("Missing signature file");
			}
			logger.info("Extracted signature file: "+sigFileWithOffset.file.getPath()+" offset=0x"+Long.toHexString(sigFileWithOffset.offset));

			// we need to remove sig before hashing (i.e. truncate the archive to before the signature)
			// so we create a mutable copy of the file to operate on (so that there's still thread safety
			// if other code is perhaps using the unmodified persistent file)
			mutableUpgradeFileCopy = File.createTempFile("temp", ".upgrade");
			mutableUpgradeFileCopy.deleteOnExit();
			logger.info("Copying modified upgrade file to temporary location: " + mutableUpgradeFileCopy.getPath());

			// copy the existing firmware archive file to mutableUpgradeFileCopy up to the signature entry
			InputStream inputStream=Files.newInputStream(f.toPath());
			try
			{
				OutputStream outputStream = new FileOutputStream(mutableUpgradeFileCopy);
				try
				{
					// copy first part of file, stopping as soon as we get to the signature tarball file
					long size=Streams.copy(inputStream, outputStream, sigFileWithOffset.offset);

					// 512 bytes is the most commonly used record size - the smallest unit of data in the system
					// add the zero records that end a tar archive
					for (int i=0; i<MIN_TRAILING_ZERO_RCDS; i++)
					{
						outputStream.write(ZERO_RCD);
						size+=ZERO_RCD.length;
					}

					// pad the archive to a multiple of the 10240 byte tar block size
					long wholeBlocks = size/10240L;
					long spillsIntoNextBlock = size % 10240L;
					long padding = spillsIntoNextBlock==0? 0 : 10240L - spillsIntoNextBlock;

					if(logger.isTraceEnabled()) logger.trace("padding: "+padding);

					long wholePaddingRecords = padding/512L;
					long spillsIntoNextPaddingRecord = padding%512L;

					// write the padding as whole zero records, then any remaining single bytes
					for(int i=0;i<wholePaddingRecords;i++)
						outputStream.write(ZERO_RCD);

					// This is zero whenever the offset is a multiple of 512.
					for(int i=0;i<spillsIntoNextPaddingRecord;i++)
						outputStream.write((byte)0);

					outputStream.flush();
				}
				finally
				{
					try
					{
						outputStream.close();
					}
					catch(Exception e)
					{
						logger.warn(e, e);
					}
				}
			}
			finally
			{
				inputStream.close();
			}


			// validate the mutableUpgradeFileCopy that does not contain the signature
			File keyFile = new File(PUBLIC_KEY_PEM_FILE);
			Processes.executeProcess(new String[]{OPENSSL_EXE, "dgst", "-sha1", "-verify", keyFile.getPath(), "-signature", sigFileWithOffset.file.getPath(), mutableUpgradeFileCopy.getPath()},
					logger, "verify sig: ");


			logger.info("File contents validated: " + f.getPath());
		}
		finally
		{
			if (sigFileWithOffset != null && sigFileWithOffset.file!=null)
			{
				try
				{
					sigFileWithOffset.file.delete();
				}
				catch (Exception e)
				{
					logger.warn(e, e); // warn because it's odd that it couldn't delete
				}
			}

			if (mutableUpgradeFileCopy != null)
			{
				try
				{
					mutableUpgradeFileCopy.delete();
				}
				catch (Exception e)
				{
					logger.warn(e, e); // warn because it's odd that it couldn't delete
				}
			}
		}
	}

	/**
	 * offset is the archive position where the found entry begins, i.e. the number of bytes copied
	 * before re-terminating the archive.
	 */
	static class FileWithOffset
	{
		public final File file;
		public final long offset;

		public FileWithOffset(File file, long offset)
		{
			this.file=file;
			this.offset=offset;
		}
	}

	static final boolean LEAVE_TEMP_FILES_ON_DISK_FOR_TROUBLESHOOTING = false;

	/**
	 * Extract a file from a tar archive file.
	 * @param input file to read
	 * @param targetDir location to extract to
	 * @param filename filename to extract (no directory path)
	 * @return extracted file with the archive offset where its entry begins, or null if not found
	 * @throws IOException if IO error reading file writing out extracted file (including potentially Integrity issues such as checksum mismatch)
	 */
	static FileWithOffset extractFile(File input, File targetDir, String filename) throws Exception
	{
		TarArchiveInputStream myTarFile=new TarArchiveInputStream(Files.newInputStream(input.toPath()));
		logger.info("recordSize="+myTarFile.getRecordSize());
		try
		{
			TarArchiveEntry entry=null;
			int prevAvailable=-1;
			long prevBytesRead=0;
			while((entry = myTarFile.getNextEntry())!=null)
			{
				if(!myTarFile.canReadEntryData(entry))
					continue;

				if (logger.isTraceEnabled())
					logger.trace("Entry: " + entry.getName() + " available: " + myTarFile.available()+" bytesRead: 0x"+Long.toHexString(myTarFile.getBytesRead())+" available+bytesRead: 0x"+Long.toHexString(myTarFile.getBytesRead()+myTarFile.available()));

				if (!entry.isDirectory() && entry.getName().equals(filename))
				{
					String name=fileName(targetDir, entry);
					File f=new File(name);
					File parent=f.getParentFile();
					if(!parent.isDirectory() && !parent.mkdirs())
						throw new IOException("failed to create directory "+parent);

					logger.info("Extracting to: "+f.toPath());
					try(OutputStream o=Files.newOutputStream(f.toPath()))
					{
						IOUtils.copy(myTarFile, o);
					}

					// The offset is taken from the previous entry's bytesRead plus its unread
					// available count, both sampled before its data was skipped.
					return new FileWithOffset(f, prevBytesRead+prevAvailable);
				}

				// These are sampled after the name check, so they describe the entry just passed,
				// before getNextEntry moves on.
				prevAvailable=myTarFile.available();
				prevBytesRead=myTarFile.getBytesRead();
			}
		}
		finally
		{
			try
			{
				// The flag is a constant false, so the stream is always closed.
				if(!LEAVE_TEMP_FILES_ON_DISK_FOR_TROUBLESHOOTING)
					myTarFile.close();
			}
			catch(Exception e)
			{
				logger.warn(e, e);
			}
		}

		return null;
	}

	static String fileName(File targetDir, TarArchiveEntry entry)
	{
		return new File(targetDir, entry.getName()).toPath().toString();
	}
	/**
	 * Validate that the archive only contains allowed filenames.
	 * @param f input file to check filenames on
	 */
	private void validateAllowedFiles(@NonNull File f) throws Exception
	{
		Set<String> allowedFiles = new HashSet<>();

		for(String s: ALLOWED_FILES)
		{
			allowedFiles.add(s);
		}

		// Unlike extractFile, this neither skips directories nor skips unreadable entries. Every
		// entry name must be in the allowed list.
		TarArchiveInputStream myTarFile = new TarArchiveInputStream(new FileInputStream(f));

		try
		{
			TarArchiveEntry entry=null;
			while((entry = myTarFile.getNextEntry())!=null)
			{
				if (!allowedFiles.contains(entry.getName()))
				{
					throw new Exception("Disallowed filename: " + entry.getName());
				}
			}
		}
		finally
		{
			if(myTarFile!=null)
			{
				try {
					myTarFile.close();
				}
				catch(Exception e)
				{
					logger.warn(e, e);
				}
			}
		}
	}

	/**
	 * The two zero records make 2*512 = 1024 bytes.
	 */
	static final int MIN_TRAILING_ZERO_RCDS=2;// a tar archive ends with 2 zero records (2*512=0x400 bytes)
	/**
	 * 512 bytes is the most commonly used record size - the smallest unit of data in the system.
	 */
	static final byte ZERO_RCD[] = new byte[512];// all zeros

}
