/*
 * Renders Audit records as four text columns for CSV export. getColumnIds fixes the column order,
 * getColumnHeaders asks the StringFormatter for each header, and getColumnValues delegates to the
 * static getPresentationProperties, which formats every column from one audit. Import is not
 * supported: setColumnValues always throws UnsupportedOperationException.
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
import z9.om.audit.Audit;
import z9.presentation.DateStringFormat;
import z9.presentation.StringFormatter;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AuditCSVExportFormat implements CSVImportExportFormat<Audit> {
    final StringFormatter stringFormatter;
    final DateStringFormat dateStringFormat;

    /**
     * Index of the {@code prHwDateTime} column in {@link #getColumnIds()}.
     */
    public static final int DATE_TIME_COLUMN = 3;

    public static final String PRESENTATION_DESCRIPTION = "prDescription";
    public static final String PRESENTATION_CRED_HOLDER_AND_CRED = "prCredHolderAndCred";
    public static final String PRESENTATION_HW_DATE_TIME = "prHwDateTime";
    public static final String PRESENTATION_DATA = "prData";

    /**
     * @deprecated use a constructor that takes a {@link StringFormatter}.
     */
    @Deprecated
	public AuditCSVExportFormat() {
    	// Falls back to the shared StringFormatter instance and the CSV date-time format.
    	this(StringFormatter.INSTANCE, DateStringFormat.DATE_TIME_CSV);
    }

    public AuditCSVExportFormat(@NonNull StringFormatter stringFormatter) {
    	this(stringFormatter, DateStringFormat.DATE_TIME_CSV);
    }

    /**
     * @param stringFormatter
     * @param dateStringFormat only applied to the hardware date/time column.
     */
    public AuditCSVExportFormat(@NonNull StringFormatter stringFormatter, DateStringFormat dateStringFormat) {
        this.stringFormatter = stringFormatter;
        this.dateStringFormat = dateStringFormat;
    }

	@Override
	public List<String> getColumnIds() {
		// Order matters: DATE_TIME_COLUMN (3) must equal the index of PRESENTATION_HW_DATE_TIME in
		// this list, so inserting a column before it breaks that constant. A fresh list is
		// returned on each call.
		List<String> result = new ArrayList<>();
		result.add(PRESENTATION_DESCRIPTION); // prDescription
		result.add(PRESENTATION_DATA);        // prData
		result.add(PRESENTATION_CRED_HOLDER_AND_CRED);// prCredHolderAndCred
		result.add(PRESENTATION_HW_DATE_TIME);// prHwDateTime
		return result;
	}

	@Override
	public Map<String, String> getColumnHeaders() {
		// A HashMap keeps no order, so callers take column order from getColumnIds and look
		// headers up by id.
		Map<String, String> result = new HashMap<>();
		for (String id : getColumnIds()) {
			result.put(id, stringFormatter.getCSVHeaderColumn(Audit.class, id));
		}
		return result;
	}

	@Override
	public Map<String, String> getColumnValues(Audit audit) {
		return getPresentationProperties(audit, stringFormatter, dateStringFormat);
	}

	/**
	 * Produces exactly the four ids of getColumnIds, so getColumnValue returns null only for an id
	 * outside that set.
	 */
	public static Map<String, String> getPresentationProperties(Audit audit, StringFormatter stringFormatter, DateStringFormat dateStringFormat) {
		Map<String, String> result = new HashMap<>();
		result.put(PRESENTATION_DESCRIPTION, stringFormatter.auditToDescriptionStr(audit));
		result.put(PRESENTATION_CRED_HOLDER_AND_CRED, stringFormatter.credHolderAndCredToStr(audit));
		result.put(PRESENTATION_HW_DATE_TIME, stringFormatter.formatDateTime(audit.getHwDateTime(), dateStringFormat));
		result.put(PRESENTATION_DATA, stringFormatter.formatDataOrValue(audit));
		return result;
	}

	@Override
	@CheckForNull
	public String getColumnValue(Audit o, String columnId) {
		// Formats all four columns and keeps one, so looping over the columns costs four formatter
		// calls per column.
		return getColumnValues(o).get(columnId);
	}

	@Override
	public void setColumnValues(Audit o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) {
		throw new UnsupportedOperationException();
	}

}
