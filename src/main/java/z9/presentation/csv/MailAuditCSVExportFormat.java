/*
 * Turns a mail audit record into display strings keyed by column ids for CSV export. A formatter
 * and a date format are fixed at construction and passed to the static getPresentationProperties,
 * which builds the full value map. getColumnIds decides which ids become columns and in what
 * order, and getColumnHeaders looks up each label for the MailAudit class. Import is refused.
 */
package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.audit.MailAudit;
import z9.presentation.DateStringFormat;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)  // Output format for exporting MailAudit records to .CSV.
public class MailAuditCSVExportFormat implements CSVImportExportFormat<MailAudit> {

	static final boolean INCLUDE_FAILURE_MESSAGE = false;

	/**
	 * Read-only after construction, and forwarded on every getColumnValues call.
	 */
	final StringFormatter stringFormatter;
	final DateStringFormat dateStringFormat;

	public static final String PRESENTATION_DESCRIPTION = "prDescription";
	public static final String PRESENTATION_SUBJECT = "prSubject";
	public static final String PRESENTATION_MAIL_TO = "prMailTo";
	public static final String PRESENTATION_HW_DATE_TIME = "prHwDateTime";
	public static final String PRESENTATION_FAILURE_MESSAGE = "prFailureMessage";

	/**
	 * Constructor.
	 * Uses the default StringFormatter and CSV date/time format.
	 * The other constructors, which take these parameters, are a better choice for most users.
	 */
	@Deprecated
	public MailAuditCSVExportFormat() {
		// Uses the shared StringFormatter.INSTANCE with the CSV date/time format.
		this(StringFormatter.INSTANCE, DateStringFormat.DATE_TIME_CSV);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 */
	public MailAuditCSVExportFormat(@NonNull StringFormatter stringFormatter) {
		this(stringFormatter, DateStringFormat.DATE_TIME_CSV);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 * @param dateStringFormat  Date format.
	 */
	public MailAuditCSVExportFormat(@NonNull StringFormatter stringFormatter, DateStringFormat dateStringFormat) {
		this.stringFormatter = stringFormatter;
		this.dateStringFormat = dateStringFormat;
	}

	@Override
	public List<String> getColumnIds() {
		// The column order is description, subject, date/time, recipients, so date/time is third
		// here, not fourth as in the event export. PRESENTATION_FAILURE_MESSAGE is not listed, so
		// it never becomes a column.
		List<String> result = new ArrayList<String>();

		result.add(MailAuditCSVExportFormat.PRESENTATION_DESCRIPTION);
		result.add(MailAuditCSVExportFormat.PRESENTATION_SUBJECT);
		result.add(MailAuditCSVExportFormat.PRESENTATION_HW_DATE_TIME);
		result.add(MailAuditCSVExportFormat.PRESENTATION_MAIL_TO);

		return result;
	}

	@Override
	public Map<String, String> getColumnHeaders() {
		Map<String, String> result = new HashMap<String, String>();
		for (String id: this.getColumnIds()) {
			// Keyed on MailAudit.class, so ids shared with other exports, such as
			// PRESENTATION_HW_DATE_TIME, get their labels looked up for this class.
			result.put(id, stringFormatter.getCSVHeaderColumn(MailAudit.class, id));
		}
		return result;
	}

	@Override
	public Map<String, String> getColumnValues(MailAudit audit) {
		return getPresentationProperties(audit, stringFormatter, dateStringFormat);
	}

	public static Map<String, String> getPresentationProperties(MailAudit audit, StringFormatter stringFormatter, DateStringFormat dateStringFormat) {
		Map<String, String> result = new HashMap<String, String>();
		result.put(MailAuditCSVExportFormat.PRESENTATION_DESCRIPTION, stringFormatter.auditToDescriptionStr(audit));
		// A null subject becomes an empty string so the cell is blank rather than null; the
		// failure message below is handled the same way.
		result.put(MailAuditCSVExportFormat.PRESENTATION_SUBJECT, audit.getSubject() == null ? "" : audit.getSubject());
		result.put(MailAuditCSVExportFormat.PRESENTATION_MAIL_TO, stringFormatter.mailToToStr(audit));
		result.put(MailAuditCSVExportFormat.PRESENTATION_HW_DATE_TIME, stringFormatter.formatDateTime(audit.getHwDateTime(), dateStringFormat));
		// Kept in the map, so getColumnValue returns it, but it is left out of the CSV columns.
		result.put(MailAuditCSVExportFormat.PRESENTATION_FAILURE_MESSAGE, audit.getFailureMessage() == null ? "" : audit.getFailureMessage());
		return result;
	}

	@Override
	public @CheckForNull String getColumnValue(MailAudit o, String id) {
		// Formats every value to return one; an id outside the five keys gives null.
		return getColumnValues(o).get(id);
	}

	@Override
	public void setColumnValues(MailAudit o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) {
		// Mail audit rows cannot be imported through this format; any call throws.
		throw new UnsupportedOperationException();
	}
}
