/*
 * Builds and parses an output control command made of one or more Element records, each holding an
 * output number, an OutputControlCode and a timer. The outer encode checks that the array is
 * present and not empty, then lets each Element write itself in array order. decode does the
 * reverse and keeps creating Elements until the buffer is empty. Element writes its timer with
 * encodeShort and reads it with decodeShort from OSDPSerializable, so both directions share that
 * helper's byte layout.
 */
package z9.osdp.data.command;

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

@Obfuscate
public class OutputControlCommand extends OSDPData {

    public static class Element extends OSDPSerializable {
        public byte outputNumber;
        /** required */
        public OutputControlCode controlCode;
        public short timer;

        public Element() {
        }

        public Element(byte outputNumber, OutputControlCode controlCode, short timer) {
            this.outputNumber = outputNumber;
            this.controlCode = controlCode;
            this.timer = timer;
        }

        @Override
        public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
            os.write(outputNumber);
            // outputNumber is already written when a missing controlCode is found, so a failed
            // encode leaves that one byte in the stream.
            if (controlCode == null) {
                throw new OSDPMessageException("OutputControlCommand.Element: Missing controlCode");
            }
            os.write(controlCode.getByteValue());
            encodeShort(timer, os);
        }

        @Override
        public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
            outputNumber = buf.consume();
            // An unknown code byte makes OutputControlCode.forValue throw IllegalArgumentException
            // rather than OSDPMessageException, so a caller that catches only the latter will not
            // catch it.
            controlCode = OutputControlCode.forValue(buf.consume());
            timer = decodeShort(buf);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Element [outputNumber=");
            builder.append(outputNumber);
            builder.append(", ");
            if (controlCode != null) {
                builder.append("controlCode=");
                builder.append(controlCode);
                builder.append(", ");
            }
            builder.append("timer=");
            builder.append(timer);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Enum hashCode is identity-based, so this value can differ between JVM runs even for
            // equal elements. It still agrees with equals, which compares controlCode by
            // reference.
            result = prime * result + ((controlCode == null) ? 0 : controlCode.hashCode());
            result = prime * result + outputNumber;
            result = prime * result + timer;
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
            if (controlCode != other.controlCode)
                return false;
            if (outputNumber != other.outputNumber)
                return false;
            if (timer != other.timer)
                return false;
            return true;
        }
    }

    public Element[] elements;

    public OutputControlCommand() {
    }

    public OutputControlCommand(Element[] elements) {
        this.elements = elements;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (elements == null) {
            throw new OSDPMessageException("OutputControlCommand: missing elements");
        }
        // An empty array is refused, which matches decode, since decode always produces at least
        // one element.
        if (elements.length < 1) {
            throw new OSDPMessageException("OutputControlCommand: elements.length < 1");
        }
        for (Element element : elements) {
            element.encode(os);
        }
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        List<Element> elements = new ArrayList<>();
        // The do-while decodes one element before it tests the buffer, so decode is attempted even
        // on an empty buffer. The loop ends only when buf.length reaches zero, so element decoding
        // has to reduce it.
        do {
            Element element = new Element();
            element.decode(buf);
            elements.add(element);
        } while (buf.length > 0);
        // The field is assigned only after every element has decoded, so if an element throws
        // partway through, the previous elements stay in place.
        this.elements = elements.toArray(new Element[elements.size()]);
    }

    @Override
    @SuppressWarnings("null")
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OutputControlCommand [");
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
        OutputControlCommand other = (OutputControlCommand) obj;
        // Arrays.equals compares entries with Element.equals, so two commands match when they hold
        // equal elements in the same order.
        if (!Arrays.equals(elements, other.elements))
            return false;
        return true;
    }

}
