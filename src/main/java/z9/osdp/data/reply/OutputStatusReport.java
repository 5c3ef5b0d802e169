/*
 * Holds the state of each output as a list and encodes it as one byte per output, in list order.
 * decode rebuilds the list from every remaining buffer byte through OutputStatus.forValue. The
 * field starts as an empty list, so a default instance encodes to zero bytes, while a list set to
 * null makes encode throw OSDPMessageException.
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

@Obfuscate
public class OutputStatusReport extends OSDPData {

    public List<OutputStatus> statusList = new ArrayList<OutputStatus>();

    public OutputStatusReport() {
        super();
    }

    public OutputStatusReport(List<OutputStatus> statusList) {
        super();
        this.statusList = statusList;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (statusList == null) {
            throw new OSDPMessageException("Missing statusList");
        }

        for (OutputStatus status : statusList) {
            os.write(status.getByteValue());
        }
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        // A fresh list is made on each call, so nothing from an earlier decode or from the
        // constructor's list survives.
        statusList = new ArrayList<OutputStatus>();
        // Runs until buf.length is zero, depending on consume to shrink it, and yields an empty
        // list for an empty buffer. Example: bytes 01 00 give ACTIVE then INACTIVE, and a byte 02
        // stops decode with an IllegalArgumentException from forValue.
        while (buf.length > 0) {
            statusList.add(OutputStatus.forValue(buf.consume()));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OutputStatusReport [");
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
        result = prime * result + ((statusList == null) ? 0 : statusList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OutputStatusReport other = (OutputStatusReport) obj;
        if (statusList == null) {
            if (other.statusList != null)
                return false;
        } else if (!statusList.equals(other.statusList))
            return false;
        return true;
    }

}
