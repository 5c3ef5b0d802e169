/*
 * Serializes a fingerprint into the format SystemFingerprintReader reads. write stacks an
 * ObjectOutputStream over a DeflaterOutputStream, writeSystemFingerprint emits eight strings and
 * then the checksum table, and writeToFile, writeToByteArray and writeToHexString choose the
 * destination. Table entries are written in enum declaration order, keyed by each executable's
 * index.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public final class SystemFingerprintWriter
{
	public static final String DEFAULT_FINGERPRINT_FILE_NAME = "system.fingerprint";
	public void writeToFile(final @NonNull SystemFingerprint systemFingerprint, final @NonNull File f) throws IOException
	{
		// The file stream is closed in finally even when writing throws.
		final FileOutputStream fos = new FileOutputStream(f);
		try {
			write(systemFingerprint, fos);
		} finally {
			fos.close();
		}
	}

	public void write(final @NonNull SystemFingerprint systemFingerprint, final @NonNull OutputStream os) throws IOException
	{
		final DeflaterOutputStream dos = new DeflaterOutputStream(os);
		final ObjectOutputStream oos = new ObjectOutputStream(dos);
		writeSystemFingerprint(systemFingerprint, oos);
		oos.flush();
		// Closing the object stream closes the deflater and the stream passed in, so callers get
		// back a closed stream.
		oos.close();
		dos.flush();
		dos.close();
	}
	
	public void writeSystemFingerprint(final @NonNull SystemFingerprint f, final @NonNull ObjectOutputStream oos) throws IOException
	{
		// writeUTF throws NullPointerException on a null string, so every one of these fields must
		// be set. The reader accepts only version "1.1".
		oos.writeUTF(f.version);
		oos.writeUTF(f.macAddress);
		oos.writeUTF(f.hdSerialNum);
		
		oos.writeUTF(f.systemSerialNumber);
		oos.writeUTF(f.systemUuid);
		oos.writeUTF(f.systemManufacturer);
		oos.writeUTF(f.systemProductName);
		
		oos.writeUTF(f.networkDeviceSerialNumber);
		
		// The count goes out before the entries. A map key that matches no executable index is
		// skipped, and the later check catches the resulting shortfall.
		oos.writeInt(f.executableMd5Sums.size());
		int written = 0;
		// Iterating the enum fixes the output order by declaration, whatever the map's own order.
		for (final SystemFingerprintExecutable executable : SystemFingerprintExecutable.values()) {
			final byte[] sum = f.executableMd5Sums.get(executable.getIndex());
			if (sum == null) {
				continue;
			}
			
			oos.writeInt(executable.getIndex());
			writeByteArray(sum, oos);
			
			++written;
		}
		
		// With a stray key such as 99, the count and the valid entries are already in the stream
		// when this throws.
		if (written != f.executableMd5Sums.size())  {
			throw new IOException(String.format("written != expected size %d %d", written, f.executableMd5Sums.size()));
		}
	}
	
	/**
	 * A length prefix, then one byte per call, matching readByteArray.
	 */
	void writeByteArray(final @NonNull byte[] ba, final @NonNull ObjectOutputStream oos) throws IOException
	{
		oos.writeInt(ba.length);
		for (int i = 0; i < ba.length; ++i) {
			oos.writeByte(ba[i]);
		}
	}
	
	/**
	 * The whole compressed output is held in memory.
	 */
	public @NonNull byte[] writeToByteArray(final @NonNull SystemFingerprint systemFingerprint) throws IOException
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		write(systemFingerprint, baos);
		final byte[] bytes = baos.toByteArray();
		return bytes;
	}
	
	public @NonNull
	String writeToHexString(final @NonNull SystemFingerprint systemFingerprint) throws IOException
	{
		return Bytes.toHexString(writeToByteArray(systemFingerprint));
	}
}
