/*
 * Represents a capabilities reply as an array of fixed three-byte entries and converts it to and
 * from wire form. encode writes each Element in array order. decode keeps creating and decoding
 * Elements while the buffer still reports bytes left, so the element count is whatever the payload
 * length yields, and an empty payload gives an empty array. Element does its own field encoding,
 * so the outer class only loops. equals and hashCode compare the arrays element by element through
 * Element's own equals and hashCode.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPSerializable;

/**
 * Device capabilities report. The body is a run of three-byte elements with no count prefix; the
 * element count comes from the buffer length.
 */
@Obfuscate
public class DeviceCapabilitiesReport extends OSDPData {

    /**
     * Each element is function code, compliance level and number of, one byte each.
     */
    public static class Element extends OSDPSerializable {
        /** required */
        public FunctionCode functionCode;
        /**
         * compliance and numberOf are raw Java bytes, which are signed, so wire values from 0x80
         * up read back as negative numbers.
         */
        public byte compliance;
        public byte numberOf;

        public Element() {
        }

        public Element(FunctionCode functionCode, byte compliance, byte numberOf) {
            this.functionCode = functionCode;
            this.compliance = compliance;
            this.numberOf = numberOf;
        }

        @Override
        public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
            // Checked before any byte of this element is written; elements earlier in the outer
            // loop have already gone to the stream by then.
            if (functionCode == null) {
                throw new OSDPMessageException("DeviceCapabilitiesReport.Element: Missing functionCode");
            }
            os.write(functionCode.getByteValue());
            os.write(compliance);
            os.write(numberOf);
        }

        @Override
        public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
            // Field order here must match encode: function code, then compliance, then numberOf.
            functionCode = FunctionCode.forValue(buf.consume());
            compliance = buf.consume();
            numberOf = buf.consume();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Element [");
            if (functionCode != null) {
                builder.append("functionCode=");
                builder.append(functionCode);
                builder.append(", ");
            }
            builder.append("compliance=");
            builder.append(compliance);
            builder.append(", numberOf=");
            builder.append(numberOf);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((functionCode == null) ? 0 : functionCode.hashCode());
            result = prime * result + compliance;
            result = prime * result + numberOf;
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
            Element other = (Element) obj;
            // functionCode is compared by reference with !=, so two codes match only when they are
            // the same instance.
            if (functionCode != other.functionCode)
                return false;
            if (compliance != other.compliance)
                return false;
            if (numberOf != other.numberOf)
                return false;
            return true;
        }
    }

    public Element[] elements;

    public DeviceCapabilitiesReport() {
    }

    public DeviceCapabilitiesReport(Element[] elements) {
        this.elements = elements;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // A null array is rejected, but an empty one encodes to zero bytes.
        if (elements == null) {
            throw new OSDPMessageException("DeviceCapabilitiesReport: missing elements");
        }
        // Elements are written in array order with no separator or count, which is why decode
        // relies on the buffer length to find the end.
        for (Element element : elements) {
            element.encode(os);
        }
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        List<Element> elements = new ArrayList<>();
        // The loop relies on buf.length shrinking as Element.decode consumes bytes; a 9-byte
        // payload gives three elements.
        while (buf.length > 0) {
            Element element = new Element();
            element.decode(buf);
            elements.add(element);
        }
        // The local list shadows the field, so the field is replaced only after the whole payload
        // has decoded.
        this.elements = elements.toArray(new Element[elements.size()]);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceCapabilitiesReport [");
        if (elements != null) {
            builder.append("elements=");
            builder.append(Arrays.toString(elements));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(elements);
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
        DeviceCapabilitiesReport other = (DeviceCapabilitiesReport) obj;
        if (!Arrays.equals(elements, other.elements))
            return false;
        return true;
    }

}
