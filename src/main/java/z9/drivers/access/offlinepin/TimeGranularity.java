package z9.drivers.access.offlinepin;

/**
 * Per-lock setting describing how long the time component of an offline PIN
 * stays the same before rotating. The numeric {@link #getWireCode()} is mixed
 * into the HMAC message, so generation and validation must agree on the
 * mapping &mdash; do not reorder or change codes after deployment.
 *
 * @see OfflinePinScheme
 */
public enum TimeGranularity {

    /** 1 hour. */
    HOUR((byte) 1, 3600L),

    /** 1 day. */
    DAY((byte) 2, 86400L),

    /** 15 minutes. */
    MINUTES_15((byte) 3, 15 * 60L),

    /** 30 minutes. */
    MINUTES_30((byte) 4, 30 * 60L),

    /** 2 hours. */
    HOURS_2((byte) 5, 2 * 3600L),

    /** 4 hours. */
    HOURS_4((byte) 6, 4 * 3600L),

    /** 8 hours. */
    HOURS_8((byte) 7, 8 * 3600L),

    /** 12 hours. */
    HOURS_12((byte) 8, 12 * 3600L),

    /** 2 days. */
    DAYS_2((byte) 9, 2 * 24 * 3600L),

    /** 3 days. */
    DAYS_3((byte) 10, 3 * 24 * 3600L),

    /** 1 week. */
    WEEK((byte) 11, 7 * 24 * 3600L);

    /**
     * This byte is the first byte of the HMAC message; changing it changes every PIN for this
     * granularity.
     */
    private final byte wireCode;
    /**
     * Used as the floorDiv divisor and the window length; it must be positive.
     */
    private final long seconds;

    /**
     * Wire codes 1..11 must stay unique; enum order matters only for which granularity
     * matchesAnyGranularity checks first.
     */
    TimeGranularity(byte wireCode, long seconds) {
        this.wireCode = wireCode;
        this.seconds = seconds;
    }

    /** Numeric granularity code mixed into the HMAC message. */
    public byte getWireCode() {
        return wireCode;
    }

    /** Window length in seconds (= bucket size). */
    public long getSeconds() {
        return seconds;
    }

}
