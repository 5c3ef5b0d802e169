package z9.drivers.access.dataformat.binary;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.drivers.access.dataformat.BitBuffer;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;

/**
 * Scrambles 66-bit codes: bits 1 to 64 are shuffled and XORed, and bits 0 and 65 are never moved
 * by the shuffle.
 */
@Obfuscate
public class QrCodeBinaryFormatterScrambler implements BinaryFormatterScrambler
{
	private final BinaryFormat format;
	final BitBuffer xorBits;

	public QrCodeBinaryFormatterScrambler(final BinaryFormat format)
	{
		this.format=format;
		// Only fixed-length 66-bit formats work, because the XOR mask and the shuffle positions
		// are sized for exactly that.
		if(format.getMinBits()!=format.getMaxBits())
			throw new IllegalArgumentException();
		if(format.getMaxBits()!=66)
			throw new IllegalArgumentException("bits="+format.getMaxBits());

		// The shuffle table and XOR bits must match the ones used when the codes are generated
		xorBits=new BitBuffer(new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00},format.getMaxBits());
	}

	@Override
	public void scramble(final BitBuffer bb)
	{
		// Shuffle comes before XOR here, and XOR comes before unshuffle in unscramble. The two
		// steps don't commute, so the orders must stay mirrored.
		shuffle(bb,false);
		BitBuffer bbXored=bb.bitwiseXor(xorBits);
		bb.copyFrom(bbXored,1,1,64);
	}

	@Override
	public BitBuffer unscramble(final BitBuffer bb)
	{
		BitBuffer bbXored=bb.bitwiseXor(xorBits);
		BitBuffer bbResult=new BitBuffer(bb);
		bbResult.copyFrom(bbXored,1,1,64);
		shuffle(bbResult,true);					// true => unscramble
		return bbResult;
	}

	/**
	 * Swaps bits in bb pairwise at the positions listed in shuffleTable.
	 *
	 * When unswap is true, the swaps are applied in reverse order, undoing
	 * a previous shuffle.
	 */
	void shuffle(final @NonNull BitBuffer bb,final boolean unswap)
	{
		for(int i=0;i<shuffleTable.length;i+=2)
		{
			// Positions recur across pairs, so undoing means replaying the pairs last to first.
			// Each swap is its own inverse.
			int tableIndex=unswap?(shuffleTable.length-i-2):i;		// swap in reverse order if asked
			final int indexA=shuffleTable[tableIndex++];
			final int indexB=shuffleTable[tableIndex];

			if(indexA==indexB)
				throw new RuntimeException(indexA+", "+indexB);
			final boolean bit1=bb.get(indexA);
			final boolean bit2=bb.get(indexB);
			bb.set(indexA,bit2);
			bb.set(indexB,bit1);
		}
	}

	// Pairs of bit positions swapped by shuffle
	static final int[] shuffleTable=
	{
			55,22,38,37,64,5,19,30,3,44,39,22,18,14,2,60,24,12,14,59,28,5,47,61,8,20,46,57,7,50,19,43,63,47,30,55,
			8,25,45,7,64,55,19,9,39,24,3,26,12,32,45,50,29,21,9,57,19,9,23,47,21,28,38,49,37,25,11,41,28,41,57,
			38,15,64,2,55,54,53,19,15,52,28,12,42,27,16,15,20,47,29,15,57,39,56,44,23,42,59,34,45,13,34,42,43,61,
			26,57,33,48,10,44,39,42,35,11,8,11,35,10,51,1,14,43,46,49,33,23,33,9,37,41,8,53,49,24,61,7,13,7,31,51,
			33,1,17,33,41,11,59,39,58,21,2,38,10,1,57,49,39,23,27,45,32,59,16,55,35,51,17,11,21,34,3,63,41,20,56,
			27,37,39,10,38,33,55,12,9,31,60,35,29,57,30,6,22,32,23,63,14,46,62,43
	};
}
