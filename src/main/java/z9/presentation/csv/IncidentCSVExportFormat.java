/*
 * Turns an incident into display strings keyed by column ids for CSV export, reading them from the
 * event reference the incident carries. Its settings are fixed at construction, and the static
 * getPresentationProperties does the work. getColumnIds gives the column order and
 * getColumnHeaders the labels, looked up for the Incident class. Several cells take text stored on
 * the event reference as is, rather than formatting it from an event. Import is refused.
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
import z9.om.evt.EvtDevRef;
import z9.om.incident.Incident;
import z9.om.incident.IncidentEvtRef;
import z9.presentation.DateStringFormat;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)  // Output format for exporting incidents to .CSV.
public class IncidentCSVExportFormat implements CSVImportExportFormat<Incident> {

	/**
	 * Zero-based index of PRESENTATION_HW_DATE_TIME in getColumnIds (event code 0, device 1,
	 * credential 2, date/time 3).
	 */
	public static final int DATE_TIME_COLUMN = 3;

	final StringFormatter stringFormatter;
	final boolean defaultFahrenheit;
	final DateStringFormat dateStringFormat;
	final EvtCodeStringFormat evtCodeStringFormat;

	/**
	 * These are the same id strings as the event export's constants, so both exports share ids
	 * while header text is looked up per class.
	 */
	public static final String PRESENTATION_DEV_NAME_AND_ASPECT = "prDevNameAndAspect";
	public static final String PRESENTATION_DEV_ADDR = "prDevAddr";
	public static final String PRESENTATION_EVT_CODE_AND_SUBCODE = "prEvtCodeAndSubCode";
	public static final String PRESENTATION_CRED_HOLDER_AND_CRED = "prCredHolderAndCred";
	public static final String PRESENTATION_HW_DATE_TIME = "prHwDateTime";
	public static final String PRESENTATION_DATA = "prData";

	/**
	 * Constructor.
	 * Uses the default StringFormatter, Fahrenheit, CSV date/time format, and
	 * standard evtcode format.
	 * The other constructors, which take these parameters, are a better choice for most users.
	 */
	@Deprecated
	public IncidentCSVExportFormat() {
		this(StringFormatter.INSTANCE, true, DateStringFormat.DATE_TIME_CSV, EvtCodeStringFormat.STANDARD);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 */
	public IncidentCSVExportFormat(@NonNull StringFormatter stringFormatter) {
		// Fills in Fahrenheit set to true, the CSV date/time format and the standard event-code
		// format.
		this(stringFormatter, true, DateStringFormat.DATE_TIME_CSV, EvtCodeStringFormat.STANDARD);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 * @param defaultFahrenheit  Default temperature unit.  If set to true, Fahrenheit.
	 * @param dateStringFormat  Date format.
	 * @param evtCodeStringFormat  Format of EvtCode.
	 */
	public IncidentCSVExportFormat(@NonNull StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat, EvtCodeStringFormat evtCodeStringFormat) {
		this.stringFormatter = stringFormatter;
		this.defaultFahrenheit = defaultFahrenheit;
		this.dateStringFormat = dateStringFormat;
		this.evtCodeStringFormat = evtCodeStringFormat;
	}

	@Override
	public List<String> getColumnIds() {
		// A fresh list on each call; its order fixes the column order, since the value and header
		// maps are HashMaps.
		List<String> result = new ArrayList<String>();

		result.add(IncidentCSVExportFormat.PRESENTATION_EVT_CODE_AND_SUBCODE);
		result.add(IncidentCSVExportFormat.PRESENTATION_DEV_NAME_AND_ASPECT);
		result.add(IncidentCSVExportFormat.PRESENTATION_CRED_HOLDER_AND_CRED);
		result.add(IncidentCSVExportFormat.PRESENTATION_HW_DATE_TIME);
		result.add(IncidentCSVExportFormat.PRESENTATION_DATA);

		return result;
	}

	@Override
	public Map<String, String> getColumnHeaders() {
		Map<String, String> result = new HashMap<String, String>();
		for (String id: this.getColumnIds()) {
			// Labels are keyed on Incident.class, so incident headers can differ from event
			// headers for the same id.
			result.put(id, stringFormatter.getCSVHeaderColumn(Incident.class, id));
		}
		return result;
	}

	@Override
	public Map<String, String> getColumnValues(Incident incident) {
		return getPresentationProperties(incident, stringFormatter, defaultFahrenheit, dateStringFormat, evtCodeStringFormat);
	}


	public static Map<String, String> getPresentationProperties(Incident incident, StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat, EvtCodeStringFormat evtCodeStringFormat) {
		Map<String, String> result = new HashMap<String, String>();
		// The incident must hold an event reference; a null one throws NullPointerException on the
		// next line.
		IncidentEvtRef evt = incident.getEvtRef();
		EvtDevRef evtDevRef = evt.getEvtDevRef();
		// Uses the stored device name as it stands, with no aspect added; a missing device
		// reference gives an empty name and an empty address.
		result.put(IncidentCSVExportFormat.PRESENTATION_DEV_NAME_AND_ASPECT, evtDevRef == null ? "" : evtDevRef.getName());
		// Not listed in getColumnIds, so it can be read through getColumnValue or the map but is
		// never written as a CSV column.
		result.put(IncidentCSVExportFormat.PRESENTATION_DEV_ADDR, evtDevRef == null ? "" : stringFormatter.getDevAddrStr(evtDevRef));
		// The description stored on the reference fills the event-code column as is, just as the
		// stored data-or-value fills the data column below.
		result.put(IncidentCSVExportFormat.PRESENTATION_EVT_CODE_AND_SUBCODE, evt.getDescription());
		result.put(IncidentCSVExportFormat.PRESENTATION_CRED_HOLDER_AND_CRED, stringFormatter.credHolderAndCredToStr(evt));
		// The hardware date/time is the one value here shaped by the configured dateStringFormat.
		result.put(IncidentCSVExportFormat.PRESENTATION_HW_DATE_TIME, stringFormatter.formatDateTime(evt.getHwDateTime(), dateStringFormat));
		result.put(IncidentCSVExportFormat.PRESENTATION_DATA, evt.getDataOrValue());
		return result;
	}

	@Override
	public @CheckForNull String getColumnValue(Incident o, String id) {
		// Formats all six values to return one; an unknown id gives null.
		return getColumnValues(o).get(id);
	}

	@Override
	public void setColumnValues(Incident o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) {
		// Incidents cannot be imported through this format; any call throws.
		throw new UnsupportedOperationException();
	}
}
