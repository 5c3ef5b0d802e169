package z9.drivers.access.dataformat;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormatField;

/**
 * The result of a {@link DataFormatter#decode(BitBuffer)} operation. It is a
 * structured list of {@link BigInteger} values with a {@link DataFormatField}
 * marking their interpreted values.
 * <p>
 * <b>NOTE:</b> this is not actually a {@link List}, but instead <em>has a</em>
 * {@link List} property.
 * 
 * @see DataFormatter
 */
@Obfuscate
public class DecodedRead {
    /**
     * Keeps element order, and a field may appear more than once.
     */
    private List<DecodedReadElement> elements = new ArrayList<DecodedReadElement>();

    public DecodedRead() {
    }

    public DecodedRead(DecodedReadElement... elements) {
        for (DecodedReadElement e : elements) {
            this.elements.add(e);
        }
    }

    public List<DecodedReadElement> getElements() {
        // Hands out the live list, so changes made by a caller alter this read.
        return this.elements;
    }

    public void setElements(List<DecodedReadElement> elements) {
        // Keeps the given list itself instead of a copy; passing null makes the getters fail
        // later.
        this.elements = elements;
    }

    /**
     * Always returns a new list, which is empty when nothing matches, in the same order as the
     * elements.
     */
    public List<DecodedReadElement> getElementsMatchingField(DataFormatField f) {
        final List<DecodedReadElement> result = new ArrayList<DecodedReadElement>();
        for (DecodedReadElement e : elements) {
            // The identity check suits enum constants.
            if (e.getField() == f) {
                result.add(e);
            }
        }
        return result;
    }
}
