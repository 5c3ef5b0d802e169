package z9.presentation.csv;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.Writer;
import java.util.Arrays;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Subclass of CSVWriter that prevents spreadsheet applications from interpreting cell contents
 * starting with '=', '+', '-' or '@' as formulas.
 *
 * Such cell contents can trigger a security hazard (CSV injection).
 *
 * This class prevents these issues by prefixing such cell content with a single quote, which causes Excel to not interpret them as formulas.
 */
@Obfuscate
public class SafeCSVWriter extends CSVWriter {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(SafeCSVWriter.class, "z9.presentation.csv", "SafeCSVWriter");

	/**
	 * A single quote is prefixed to a risky cell, for example "=1+2" is written as "'=1+2".
	 */
	private static final String SAFE_ESCAPE = "'";

	/**
	 * Constructs a csv writer using the given writer object using standard comma and quote characters.
	 * @param writer  The writer to write to.
	 */
	public SafeCSVWriter(Writer writer) {
		super(writer);
	}

	/**
	 * Constructs a CSV writer using the given writer with the given separator character.
	 * @param writer  The writer stream to use.
	 * @param separator  The character to separate entries.
	 */
	public SafeCSVWriter(Writer writer, char separator) {
		super(writer, separator);
	}

	/**
	 * Constructs a CSV writer using the given writer with the given separator and quote character.
	 * @param writer  The writer stream to use.
	 * @param separator  The character to separate entries.
	 * @param quotechar  The character to use for quoted elements.
	 */
	public SafeCSVWriter(Writer writer, char separator, char quotechar) {
		super(writer, separator, quotechar);
	}

	/**
	 * Constructs a CSV writer using the given writer with the given separator, quote, and escape characters.
	 * @param writer  The writer stream to use with this object.
	 * @param separator  The character to separate entries.
	 * @param quotechar  The character to use for quoted elements.
	 * @param escapechar  The character to escape other characters.
	 */
	public SafeCSVWriter(Writer writer, char separator, char quotechar, char escapechar) {
		super(writer, separator, quotechar, escapechar);
	}

	/**
	 * Constructs a CSV writer using the given writer with the given separator, quote character, and line end string.
	 * @param writer  The writer stream to use with this object.
	 * @param separator  The character to separate entries.
	 * @param quotechar  The character to use for quoted elements.
	 * @param lineEnd  The line end string for a row.
	 */
	public SafeCSVWriter(Writer writer, char separator, char quotechar, String lineEnd) {
		super(writer, separator, quotechar, lineEnd);
	}

	/**
	 * Constructs a CSV writer using the given writer with the given separator, quote, and escape characters.
	 * @param writer  The writer stream to use with this object.
	 * @param separator  The character to separate entries.
	 * @param quotechar  The character to use for quoted elements.
	 * @param escapechar  The character used to escape certain characters from within a element.
	 * @param lineEnd  The line end string for a row.
	 */
	public SafeCSVWriter(Writer writer, char separator, char quotechar, char escapechar, String lineEnd) {
		super(writer, separator, quotechar, escapechar, lineEnd);
	}

	@Override
	public void writeNext(String[] nextLine) {
		// Cells are changed in place, so the caller's array holds the quoted values after this
		// call.
		if (!isSafe(nextLine)) {
			logger.warn("Not safe:  " + Arrays.toString(nextLine));
			makeSafe(nextLine);
			logger.warn("Made safe: " + Arrays.toString(nextLine));
		}
		super.writeNext(nextLine);
	}

	private static boolean isSafe(@CheckForNull String[] nextLine) {
		if (nextLine == null) return true;
		for (String s: nextLine) {
			if (!isSafe(s)) return false;
		}
		return true;
	}

	private static boolean isSafe(@CheckForNull String s) {
		if (s == null) return true;
		if (s.isEmpty()) return true;
		char c = s.charAt(0);
		// Only the first character is checked, so a negative number such as "-5" is also prefixed.
		return (c != '=') && (c != '+') && (c != '-') && (c != '@');
	}

	private static void makeSafe(@CheckForNull String[] nextLine) {
		if (nextLine == null) return;
		for (int i=0; i<nextLine.length; i++) {
			nextLine[i] = makeSafe(nextLine[i]);
		}
	}

	private static String makeSafe(@CheckForNull String s) {
		// Safe cells, including null and empty ones, are returned unchanged.
		if (isSafe(s)) return s;
		return SAFE_ESCAPE + s;
	}
}
