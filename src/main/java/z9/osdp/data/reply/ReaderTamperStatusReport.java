/*
 * Converts a list of per-reader tamper statuses to and from a payload of one byte per reader.
 * `encode` writes each status's byte in list order. `decode` throws away any earlier list and
 * treats every remaining byte of the buffer as one more status. `equals`, `hashCode` and
 * `toString` depend only on that list.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * <b>Reader Tamper Status Report</b>
 * <p>
 * The PD response to the reader tamper status command. The payload holds one
 * byte per reader, each encoding that reader's {@link ReaderTamperStatus}.
 */
@Obfuscate
public class ReaderTamperStatusReport extends OSDPData {

    /**
     * The reader tamper status, see {@link ReaderTamperStatus}
     */
    public List<ReaderTamperStatus> statusList = new ArrayList<>();

    public ReaderTamperStatusReport() {}

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here. A null
     * list is accepted here but makes `encode` fail.
     */
    public ReaderTamperStatusReport(List<ReaderTamperStatus> statusList) {
        this.statusList = statusList;
    }

    @Override
    public void encode(@NonNull OutputStream os)
            throws OSDPMessageException, IOException {
        // Only a null list is rejected; an empty list is valid and writes zero bytes.
        if (statusList == null) {
            throw new OSDPMessageException("Missing statusList");
        }
        for (ReaderTamperStatus status : statusList) {
            os.write(status.getByteValue());
        }
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf)
            throws OSDPMessageException {
        // Starts a fresh list so that decoding twice into the same object does not append to the
        // earlier result.
        statusList = new ArrayList<>();
        // Reads until the buffer reports no remaining length, so an empty payload gives an empty
        // list and no trailing bytes are left for other data.
        while (buf.length > 0) {
            statusList.add(ReaderTamperStatus.forValue(buf.consume()));
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ReaderTamperStatusReport [");
        if (statusList != null) {
            builder.append("statusList=");
            builder.append(statusList);
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list contributes 0, so a null list and an empty list usually hash differently and
        // are also unequal in `equals`.
        result = prime * result + ((statusList == null) ? 0 : statusList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ReaderTamperStatusReport other = (ReaderTamperStatusReport) obj;
        if (statusList == null) {
            if (other.statusList != null) {
                return false;
            }
        } else if (!statusList.equals(other.statusList)) {
            return false;
        }
        return true;
    }

}
