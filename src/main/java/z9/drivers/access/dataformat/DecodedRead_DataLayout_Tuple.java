package z9.drivers.access.dataformat;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.om.cred.datalayout.DataLayout;

/**
 * Used to name/bind {@link DecodedRead} and {@link DataLayout} objects, and
 * optionally list <em>additional</em> matches for later disambiguation.
 */
@Obfuscate
public class DecodedRead_DataLayout_Tuple {
    /**
     * The best match; any other matches that were found go in additionalMatches.
     */
    public DecodedRead decodedRead;

    public DataLayout dataLayout;

    /**
     * Stays null until the first additional match, so readers must check for null.
     */
    public List<DecodedRead_DataLayout_Tuple> additionalMatches;

    public void addAdditionalMatch(DecodedRead decodedRead, DataLayout dataLayout) {
        if (additionalMatches == null) {
            additionalMatches = new ArrayList<DecodedRead_DataLayout_Tuple>();
        }
        // The nested tuples never carry matches of their own.
        DecodedRead_DataLayout_Tuple tuple = new DecodedRead_DataLayout_Tuple();
        tuple.decodedRead = decodedRead;
        tuple.dataLayout = dataLayout;
        additionalMatches.add(tuple);
    }
}
