/*
 * Turns three integers into a 16-hex-digit registration code, using only static helpers that pass
 * bits around as int arrays of 0s and 1s, so instances hold no state. encodeRegCode keeps the low
 * 16 bits of each integer and adds the first 16 bits of an MD5 hash of those six bytes, giving 64
 * bits. scrambleRegCode then pads those bits to 66, swaps bit pairs, XORs the result with
 * regXorBits and keeps bits 1 to 64. The 66-bit layout, the pair list and the kept window are the
 * same as in QrCodeBinaryFormatterScrambler.
 */
package z9.drivers.access.dataformat.binary;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encodes and scrambles registration codes.
 */
public class QrCodeRegistrationCodeGenerator
{
	private static final Logger logger=LogManager.getLogger(QrCodeRegistrationCodeGenerator.class);

	private static final String regXorBitsHex="000000000000000000";
	/**
	 * Nine bytes give 72 bits, and copyOf trims them to the first 66 so the length matches the
	 * padded array in bitwiseXor.
	 */
	private static final int[] regXorBits=Arrays.copyOf(byteArrayToBinary(hexStringToByteArray(regXorBitsHex)),66);
	/**
	 * 200 entries form 100 position pairs, and every entry lies between 1 and 64, so the padding
	 * bits at positions 0 and 65 are never moved.
	 */
	private static final int[] shuffleTable=
		{
				55,22,38,37,64,5,19,30,3,44,39,22,18,14,2,60,24,12,14,59,28,5,47,61,8,20,46,57,7,50,19,43,63,47,30,55,
				8,25,45,7,64,55,19,9,39,24,3,26,12,32,45,50,29,21,9,57,19,9,23,47,21,28,38,49,37,25,11,41,28,41,57,
				38,15,64,2,55,54,53,19,15,52,28,12,42,27,16,15,20,47,29,15,57,39,56,44,23,42,59,34,45,13,34,42,43,61,
				26,57,33,48,10,44,39,42,35,11,8,11,35,10,51,1,14,43,46,49,33,23,33,9,37,41,8,53,49,24,61,7,13,7,31,51,
				33,1,17,33,41,11,59,39,58,21,2,38,10,1,57,49,39,23,27,45,32,59,16,55,35,51,17,11,21,34,3,63,41,20,56,
				27,37,39,10,38,33,55,12,9,31,60,35,29,57,30,6,22,32,23,63,14,46,62,43
		};

	private static String byteArrayToHex(byte[] byteArray) {
		StringBuilder sb = new StringBuilder();
		for (byte b : byteArray) {
			// With %02X, a negative byte prints as its unsigned value, so (byte)-1 becomes "FF"
			// and never "-1".
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/**
	 * Splits the int big-endian, so 0x12345678 becomes {0x12,0x34,0x56,0x78}.
	 */
	private static byte[] intToByteArray(int value) {
		return new byte[]{
				(byte)(value >> 24),
				(byte)(value >> 16),
				(byte)(value >> 8),
				(byte)value
		};
	}

	/**
	 * Keeps bytes 2 and 3, the low 16 bits, so 0x12345678 becomes 0x5678 and -1 becomes 0xFFFF.
	 */
	private static byte[] byteArrayTo16bit(byte[] byteArray) {
		byte[] result= new byte[2];
		result[0]=byteArray[2];
		result[1]=byteArray[3];
		return result;
	}

	private static String md5(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] hash = md.digest(data);
		// Only the first 2 digest bytes are kept, giving 4 hex digits.
		return byteArrayToHex(Arrays.copyOfRange(hash, 0, 2)).toUpperCase();
	}

	private static String bin2hex(int[] bb) {
		StringBuilder sb = new StringBuilder();
		// Reads 4 bits per digit and expects a length that is a multiple of 4; each nibble gives
		// exactly one digit, even 0, so 64 bits give 16 digits.
		for(int i=0;i<bb.length;i+=4) {
			int value=0;
			for(int j=0;j<4;j++) {
				value=(value << 1) | bb[i+j];
			}
			sb.append(Integer.toHexString(value).toUpperCase());
		}
		return sb.toString();
	}

	private static int[] hex2bin(String hex) {
		int[] bin=new int[hex.length()*4];
		int index=0;
		for(char c: hex.toCharArray()) {
			int value=Character.digit(c,16);
			for(int i=3; i>=0; i--) {
				bin[index++] =(value>>i) & 0x01;
			}
		}
		return bin;
	}

	private static int[] byteArrayToBinary(byte[] byteArray) {
		int[] result= new int[byteArray.length*8];
		int index=0;
		for(byte b: byteArray) {
			for(int i=7; i>=0; i--) {
				result[index++] =(b>>i) & 0x01;
			}
		}
		return result;
	}

	/**
	 * Expects an even number of characters, since each step reads two of them.
	 */
	private static byte[] hexStringToByteArray(String hex) {
		int len=hex.length();
		byte[] data=new byte[len/2];

		for(int i=0; i<len; i+=2) {
			data[i/2]=(byte)((Character.digit(hex.charAt(i),16)<<4) + Character.digit(hex.charAt(i+1),16));
		}

		return data;
	}

	private static int[] bitwiseXor(int[] src,int[] input)
	{
		if(src.length!=input.length)
			throw new IllegalArgumentException("input.length="+input.length+" src.length="+src.length);

		int[] result=new int[src.length];

		for(int i=0;i<src.length;i++)
			result[i] =src[i]^input[i];

		return result;
	}

	/**
	 * Works on bb in place and returns the same array. With unswap the pairs run from the last one
	 * (entries 198 and 199) back to the first, which undoes a forward pass.
	 */
	private static int[] shuffle(int[] bb, boolean unswap)
	{
		for(int i=0;i<shuffleTable.length;i+=2)
		{
			int tableIndex=unswap?(shuffleTable.length-i-2):i;		// swap in reverse order if asked
			final int indexA=shuffleTable[tableIndex++];
			final int indexB=shuffleTable[tableIndex];

			final int bit1=bb[indexA];
			final int bit2=bb[indexB];
			bb[indexA]=bit2;
			bb[indexB]=bit1;
		}

		return bb;
	}

	private static int[] scrambleRegCode(int[] bb)
	{
		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: bb: "+toBinaryString(bb));

		// Add parity bits
		int[] bbWithParity=new int[bb.length+2];
		// The outer bits start as 0 and are dropped after the XOR.
		bbWithParity[0]=0;
		System.arraycopy(bb,0,bbWithParity,1,bb.length);
		bbWithParity[bbWithParity.length-1]=0;

		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: bbWithParity: "+toBinaryString(bbWithParity));

		// Shuffle
		int[] shuffled=shuffle(bbWithParity,false);

		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: shuffled: "+toBinaryString(shuffled));

		// XOR with reg code
		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: regXorBits: "+toBinaryString(regXorBits));
		int[] bbXored=bitwiseXor(regXorBits,shuffled);

		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: bbXored: "+toBinaryString(bbXored));

		// Copy only the 64 data bits, not the parity bits
		int[] result=Arrays.copyOfRange(bbXored,1,65);

		if(logger.isTraceEnabled())
			logger.trace("scrambleRegCode: result: "+toBinaryString(result));

		return result;
	}

	private static String toBinaryString(int[] bb) {
		StringBuilder sb=new StringBuilder();
		for(int i: bb) {
			sb.append(i);
		}
		return sb.toString();
	}

	private static String scrambleRegistrationCode(String registrationCode) {
		int[] regBitArray=hex2bin(registrationCode);
		// padStart adds zeros only below 16 digits; 64 input bits already give exactly 16.
		return padStart(bin2hex(scrambleRegCode(regBitArray)),16,'0');
	}

	private static String padStart(String str,int length,char padChar) {
		if(str.length()>=length)
			return str;

		StringBuilder sb=new StringBuilder(length);

		for(int i=str.length();i<length;i++)
			sb.append(padChar);

		sb.append(str);

		return sb.toString();
	}

	public String encodeRegCode(int magicNumber, int credNum, int authCode) {
		byte[] magicNumberByteArray=byteArrayTo16bit(intToByteArray(magicNumber));
		byte[] credNumByteArray=byteArrayTo16bit(intToByteArray(credNum));
		byte[] authCodeByteArray=byteArrayTo16bit(intToByteArray(authCode));
		String magicNumHex=byteArrayToHex(magicNumberByteArray);
		String credNumHex=byteArrayToHex(credNumByteArray);
		String authCodeHex=byteArrayToHex(authCodeByteArray);
		String hashHex;

		try {
			// The hash covers the same 6 bytes as the three hex fields, so the code carries its
			// own check value.
			hashHex=md5(concatArrays(magicNumberByteArray,credNumByteArray,authCodeByteArray));
		} catch(NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		// For 0x12345678, 1 and 2 the input is "5678" "0001" "0002" plus the 4 hash digits.
		return scrambleRegistrationCode(magicNumHex+credNumHex+authCodeHex+hashHex);
	}

	private static byte[] concatArrays(byte[]... arrays) {
		int totalLength=0;
		for(byte[] array: arrays) {
			totalLength+=array.length;
		}

		byte[] result=new byte[totalLength];
		int offset=0;
		for(byte[] array: arrays) {
			System.arraycopy(array,0,result,offset,array.length);
			offset+=array.length;
		}

		return result;
	}
}
