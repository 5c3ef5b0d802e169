package z9.presentation.csv;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A CSV row that could not be imported: its 1-based row number in the file and the reason.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CSVImportRowError {

    private final int rowNumber;
    private final String message;

    /**
     * Neither argument is checked, and both values stay fixed once the object is built.
     */
    public CSVImportRowError(int rowNumber, String message) {
        this.rowNumber = rowNumber;
        this.message = message;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public String getMessage() {
        return message;
    }

}
