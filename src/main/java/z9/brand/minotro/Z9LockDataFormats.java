/*
 * Produces the lock's binary data format: a 64-bit raw format from the shared factory, renamed
 * with a localized label and tagged.
 */
package z9.brand.minotro;

import z9.db.commondata.CommonDataFormats;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.presentation.Messages;

@Obfuscate
public class Z9LockDataFormats {

	public static final String Z9_LOCK_TAG = "Z9_LOCK";	
	
	public static BinaryFormat Z9_LOCK() {
		BinaryFormat f = CommonDataFormats._64_BIT_RAW();
		f.setName(Messages.getString("Z9LockDataFormats.Z9_LOCK"));
		f.setTag(Z9_LOCK_TAG);
		return f;
	}

}
