/*
 * Encodes and decodes one prompt-string setting in a fixed order: the dictionary index byte, the
 * string index byte, then the text through inherited Latin-1 helpers, with decode reading the
 * fields back in that same order. toString, hashCode and equals cover all three fields.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * Sets one prompt string that the reader shows on its own, such as during secure PIN entry or a
 * fingerprint scan.
 */
@Obfuscate
public class SetAutomaticReaderPromptStrings extends OSDPData {

    /**
     * Layout is dictionary index and string index, one byte each, followed by the text with a
     * one-byte length prefix.
     */
    public DictionaryIndex dictionaryIndex;
    /**
     * A value of SecurePinEntryDictionaryStringIndex or FingerprintScanDictionaryStringIndex,
     * depending on dictionaryIndex.
     */
    public byte stringIndex;
    /**
     * Defaults to the empty string, not null; the null checks in toString, hashCode and equals
     * only matter if a caller assigns null.
     */
    public String string = "";

    public SetAutomaticReaderPromptStrings() {
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // Only dictionaryIndex is checked, because it is the one reference dereferenced in this
        // method; stringIndex is a primitive and always has a value.
        if (dictionaryIndex == null) {
            throw new OSDPMessageException("Missing dictionaryIndex");
        }
        os.write(dictionaryIndex.getByteValue());
        os.write(stringIndex);
        encodeLatin1StringWith1ByteLength(string, os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        // The three reads must stay in the same order as the writes in encode;
        // DictionaryIndex.forValue turns the raw byte back into the enum.
        dictionaryIndex = DictionaryIndex.forValue(buf.consume());
        stringIndex = buf.consume();
        string = decodeLatin1StringWith1ByteLength(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SetAutomaticReaderPromptStrings [");
        if (dictionaryIndex != null) {
            builder.append("dictionaryIndex=");
            builder.append(dictionaryIndex);
            builder.append(", ");
        }
        builder.append("stringIndex=");
        builder.append(stringIndex);
        if (string != null) {
            builder.append(", string=");
            builder.append(string);
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dictionaryIndex == null) ? 0 : dictionaryIndex.hashCode());
        result = prime * result + stringIndex;
        result = prime * result + ((string == null) ? 0 : string.hashCode());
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
        SetAutomaticReaderPromptStrings other = (SetAutomaticReaderPromptStrings) obj;
        // Enum constants are singletons, so comparing with != is enough and also treats two null
        // indexes as equal.
        if (dictionaryIndex != other.dictionaryIndex)
            return false;
        if (stringIndex != other.stringIndex)
            return false;
        if (string == null) {
            if (other.string != null)
                return false;
        }
        else if (!string.equals(other.string))
            return false;
        return true;
    }

}
