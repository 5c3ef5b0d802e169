package z9.om.api;

/**
 * Modification indexes used on the CredReader resource, each with its wire value.
 */

public enum CredReaderModifyIndex {
	SPARE_0(0),
	SPARE_1(1),
	SPARE_2(2),
	SPARE_3(3),
	/**
	 * The wire value 100 is not the ordinal, so code must never use ordinal() or values()[n] to
	 * map to or from the wire.
	 */
	PRIMARY_0(100);

    private final int wireValue;

    CredReaderModifyIndex(int wireValue) { this.wireValue = wireValue; }

	public int getWireValue() { return wireValue; }

    /**
     * Linear scan over five constants; an unknown wire value throws rather than returning null, so
     * callers handle bad input by catching the exception.
     */
    public static CredReaderModifyIndex fromWireValue(int value) {
        for (CredReaderModifyIndex idx : values()) {
            if (idx.wireValue == value) return idx;
        }
        throw new IllegalArgumentException("Unknown CredReaderModifyIndex wire value: " + value);
    }
}
