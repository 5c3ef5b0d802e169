/*
 * Reads a fingerprint stored as a deflate-compressed Java object stream. readFromFile and
 * readFromByteArray open the source, read inflates it and wraps it in an ObjectInputStream, and
 * readSystemFingerprint pulls fields in the order SystemFingerprintWriter writes them. Only
 * version "1.1" is accepted. The checksum table is a count followed by records of index, length
 * and bytes, and each index is checked against SystemFingerprintExecutable.
 */
package z9.license;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.InflaterInputStream;

import z9.license.exceptions.LicenseFormatException;
import z9.license.exceptions.SystemFingerprintVersionException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class SystemFingerprintReader
{
	public SystemFingerprint readFromFile(final String filename) throws LicenseException, IOException
	{
		return readFromFile(new File(filename));
	}
	
	public SystemFingerprint readFromFile(final File f) throws LicenseException, IOException
	{
		final FileInputStream fis = new FileInputStream(f);
		try {
			return read(fis);
		} finally {
			// The file stream is closed in finally even when parsing throws.
			fis.close();
		}
	}
	
	public SystemFingerprint read(final InputStream is) throws LicenseException, IOException
	{
		// Closing these wrappers also closes the stream they wrap, so the caller's stream is
		// closed when read returns.
		final InputStream iis = new InflaterInputStream(is);
		try {
			final ObjectInputStream ois = new ObjectInputStream(iis);
			try {
				return readSystemFingerprint(ois);
			} finally {
				ois.close();
			}
		} finally {
			iis.close();
		}
	}
	
	SystemFingerprint readSystemFingerprint(final ObjectInputStream ois) throws LicenseException, IOException
	{
		final SystemFingerprint f = new SystemFingerprint();

		// The version is checked before anything else is read. Any other value, for example "1.0",
		// throws SystemFingerprintVersionException carrying that text.
		f.version = ois.readUTF();
		if (!NullSafe.equals(f.version, "1.1")) {
			throw new SystemFingerprintVersionException("" + f.version);
		}
		
		// readUTF reads length-prefixed strings. If this order drifts from the writer's, values
		// land in the wrong fields without any error.
		f.macAddress = ois.readUTF();
		f.hdSerialNum = ois.readUTF();
		f.systemSerialNumber = ois.readUTF();
		f.systemUuid = ois.readUTF();
		f.systemManufacturer = ois.readUTF();
		f.systemProductName = ois.readUTF();
		f.networkDeviceSerialNumber = ois.readUTF();
		
		// A count of zero or a negative count skips the loop and leaves the table as constructed.
		int numSums = ois.readInt();
		for (int i = 0; i < numSums; i++) {
			final int index = ois.readInt();
			try {
				// The result is discarded; the call only rejects indices that have no executable,
				// rethrowing the failure as LicenseException.
				SystemFingerprintExecutable.forIndex(index);
			} catch (final Exception e) {
				throw new LicenseException(e);
			}
			final byte[] sum = readByteArray(ois);
			f.executableMd5Sums.put(index, sum);
		}
		
		return f;
	}

	byte[] readByteArray(final ObjectInputStream ois) throws LicenseException, IOException
	{
		// A negative length is rejected. Zero yields an empty array. Bytes are read one at a time
		// to mirror writeByteArray.
		int len = ois.readInt();
		if (len < 0) {
			throw new LicenseFormatException("Invalid byte array length: " + len);
		}
		
		final byte[] result = new byte[len];
		for (int i = 0; i < len; ++i) {
			result[i] = ois.readByte();
		}
		return result;
	}
	
	public SystemFingerprint readFromByteArray(final byte[] bytes) throws LicenseException, IOException
	{
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		return read(bais);
	}
}
