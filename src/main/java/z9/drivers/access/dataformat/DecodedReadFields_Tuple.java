/*
 * Carries a handful of values taken from a decoded credential in public fields, which callers fill
 * and read directly. Fields that are not set stay null, and toString prints only the ones that are
 * set.
 */
package z9.drivers.access.dataformat;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;

import z9.obfuscation.Obfuscate;

/**
 * Utility class for pulling out a tuple of <em>commonly queried</em>
 * {@link DecodedRead} elements.
 */
@Obfuscate
public class DecodedReadFields_Tuple {
	public BigInteger credNum;
	public Integer facilityCode;
	public BigInteger issueCode;
	public Integer monotonicCounter;
	public Integer deviceIdHash;
	public Integer allFieldsPlusAuthHash;

	public DecodedReadFields_Tuple() {
	}

	/**
	 * Sets the three most common values; the counter and hash fields stay null.
	 */
	public DecodedReadFields_Tuple(BigInteger credNum, Integer facilityCode, BigInteger issueCode) {
		this.credNum = credNum;
		this.facilityCode = facilityCode;
		this.issueCode = issueCode;
	}
	
	/**
	 * Creates a new {@link DecodedReadFields_Tuple} object by COPYING all
	 * properties over from {@code src}.
	 */
	public DecodedReadFields_Tuple(@NonNull DecodedReadFields_Tuple src) {
		// All six fields hold immutable BigInteger or Integer objects, so this copy shares no
		// changeable state with src.
		this.credNum = src.credNum;
		this.facilityCode = src.facilityCode;
		this.issueCode = src.issueCode;
		this.monotonicCounter = src.monotonicCounter;
		this.deviceIdHash = src.deviceIdHash;
		this.allFieldsPlusAuthHash = src.allFieldsPlusAuthHash;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("DecodedReadFields_Tuple [");
		// Example: with only credNum 5 and facilityCode 10 set, the result is
		// "DecodedReadFields_Tuple [credNum=5, facilityCode=10, ]".
		if (credNum != null) {
			builder.append("credNum=");
			builder.append(credNum);
			builder.append(", ");
		}
		if (facilityCode != null) {
			builder.append("facilityCode=");
			builder.append(facilityCode);
			builder.append(", ");
		}
		if (issueCode != null) {
			builder.append("issueCode=");
			builder.append(issueCode);
			builder.append(", ");
		}
		if (monotonicCounter != null) {
			builder.append("monotonicCounter=");
			builder.append(monotonicCounter);
			builder.append(", ");
		}
		if (deviceIdHash != null) {
			builder.append("deviceIdHash=");
			builder.append(deviceIdHash);
			builder.append(", ");
		}
		if (allFieldsPlusAuthHash != null) {
			builder.append("allFieldsPlusAuthHash=");
			builder.append(allFieldsPlusAuthHash);
		}
		builder.append("]");
		return builder.toString();
	}
}
