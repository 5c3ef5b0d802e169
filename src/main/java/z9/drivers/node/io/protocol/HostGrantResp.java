package z9.drivers.node.io.protocol;

import java.io.Serializable;

import z9.drivers.access.SerializableDoorAccessTransactionSequence;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Java-serialized, like HostGrantReq; the exception field must therefore carry a serializable
 * Throwable.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class HostGrantResp implements Serializable {
    /** This must match the ID of the preceding request. */
    public long requestId;
    /** An exception details the reason for a failure. */
    public Throwable exception;
    /** The response Type indicates how to interpret the payload. */
    public Type type;
    /* FULL_TRANSACTION_SEQUENCE members */
    public SerializableDoorAccessTransactionSequence transactionSequence;
    /**
     * Part of the FULL_TRANSACTION_SEQUENCE payload.
     */
    public Integer credUnid;
    /* BIO_VERIFIED members */
    public Boolean bioVerified;

    /** The available types of response. */
    public static enum Type {
        /**
         * A response pairs with its request by requestId, not by the order of arrival.
         */
        FULL_TRANSACTION_SEQUENCE, BIO_VERIFIED
    }
}
