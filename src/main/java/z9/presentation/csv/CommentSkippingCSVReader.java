package z9.presentation.csv;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.Reader;

import z9.obfuscation.Obfuscate;

/**
 * A CSVReader that skips comment rows, i.e. rows whose first cell starts with '#'. readAll() reads
 * through readNext(), so it skips them too.
 */
@Obfuscate
public class CommentSkippingCSVReader extends CSVReader {

	private static final String COMMENT_PREFIX = "#";

	public CommentSkippingCSVReader(Reader reader) {
		super(reader);
	}

	@Override
	public String[] readNext() throws IOException {
		String[] line;
		// Consecutive comment rows are skipped. The loop stops at the end of input (null), at an
		// empty row, or at a row whose first cell is null or does not start with '#'. Only the
		// first cell is tested, so a '#' in a later cell is data, and a leading space before '#'
		// keeps the row.
		do {
			line = super.readNext();
		} while (line != null && line.length > 0 && line[0] != null && line[0].startsWith(COMMENT_PREFIX));
		return line;
	}
}
