package z9.drivers.node.io.protocol;

import java.io.Serializable;
import java.math.BigInteger;

import z9.drivers.access.SerializableDoorAccessTransactionSequence;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.evt.EvtDevRef;

/**
 * Java-serialized, so field names and types are part of the wire format; no serialVersionUID is
 * declared, which means any structural change alters the computed one.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class HostGrantReq implements Serializable {
    /** An ID for this request. The same ID is supplied in the response. */
    public long requestId;
    /** The request Type indicates how to interpret the payload. */
    public Type  type;

    /* CRED_READ members */
    public BigInteger credNum;
    /**
     * The fields are grouped by type; only the group matching type is meant to hold data, and the
     * rest stay null.
     */
    public Integer    facilityCode;
    public BigInteger issueCode;
    public CredPresentation credPresentation;
    public String     idNum;
    public Integer    credUnid;
    public Boolean    bioVerified;

    /* KEY members */
    public Character key;

    /* RAW_BITS members */
    public byte[]     rawBits;
    /**
     * Gives the bit count, since rawBits is padded to whole bytes.
     */
    public Integer    numRawBits;

    /* BIO_VERIFIED/BIO_READ members */
    public BioTechnology bioTechnology;
    public BioFormat     bioFormat;
    public byte[]        bioBytes;

    /* Additional context */
    public EvtDevRef credReaderRef;

    /**
     * Context carried with the request.
     */
    public SerializableDoorAccessTransactionSequence transactionSequence;

    /** The available types of request. */
    public static enum Type {
        /**
         * Biometric constants are excluded under NO_BIOMETRICS; the order of constants must not
         * change when the enum is serialized.
         */
        CRED_READ,  KEY,  RAW_BITS,  @SerializationConditional(exclude = "NO_BIOMETRICS") BIO_VERIFIED,
        USER_ID_READ,  @SerializationConditional(exclude = "NO_BIOMETRICS") BIO_READ;
    }

}
