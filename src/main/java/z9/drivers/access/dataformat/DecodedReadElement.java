package z9.drivers.access.dataformat;

import java.math.BigInteger;

import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormatField;

/**
 * Discrete element of a {@link DecodedRead} result from a
 * {@link DataFormatter#decode(BitBuffer)} operation, consisting of a typed
 * {@link DecodedReadElement#getValue()} tied specifically to a particular
 * {@link DecodedReadElement#getField()}.
 * <p>
 * For example, consider a decode of a credential that resulted in the following
 * {@link DecodedReadElement}s:
 * 
 * <pre>
 * FACILITY_CODE=123456
 * CREDENTIAL_NUMBER=234566
 * </pre>
 */
@Obfuscate
public class DecodedReadElement {
    /**
     * Both fields are null after the no-argument constructor until set.
     */
    private DataFormatField field;
    private BigInteger value;

    public DecodedReadElement() {
    }

    /**
     * The value is a BigInteger, so fields wider than a long still fit.
     */
    public DecodedReadElement(DataFormatField field, BigInteger value) {
        this.field = field;
        this.value = value;
    }

    public DataFormatField getField() {
        return this.field;
    }

    public void setField(DataFormatField field) {
        this.field = field;
    }

    public BigInteger getValue() {
        return this.value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }
}
