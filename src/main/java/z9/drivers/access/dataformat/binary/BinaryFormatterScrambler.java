package z9.drivers.access.dataformat.binary;

import z9.drivers.access.dataformat.BitBuffer;
import z9.obfuscation.Obfuscate;

/**
 * Scrambles the non-parity bits of a {@link BinaryFormatter} encoding, per the format's
 * {@link z9.om.cred.dataformat.binary.BinaryFormatScrambleType}.
 */
@Obfuscate
public interface BinaryFormatterScrambler
{
	/**
	 * Scrambles bb in place.
	 */
	void scramble(BitBuffer bb);

	/**
	 * Undoes {@link #scramble}; bb is left as it is and the result is a new buffer.
	 */
	BitBuffer unscramble(BitBuffer bb);
}
