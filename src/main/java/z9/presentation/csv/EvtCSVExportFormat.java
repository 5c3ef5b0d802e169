/*
 * Turns an event into a map of display strings keyed by fixed column ids, for CSV export and for
 * adding to an event's JSON. Each instance holds a formatter, a temperature default, a date format
 * and an event-code format, all fixed at construction. It passes them to the static
 * getPresentationProperties, which does all the formatting. getColumnIds gives the column order,
 * getColumnHeaders the label for each id, and getColumnValues or getColumnValue the cell text;
 * setColumnValues rejects every call, so the format is export only.
 */
package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.evt.Evt;
import z9.om.evt.EvtDevRef;
import z9.presentation.DateStringFormat;
import z9.presentation.DevAspectStringFormat;
import z9.presentation.DevStringFormat;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)  // Output format for exporting events to .CSV.
public class EvtCSVExportFormat implements CSVImportExportFormat<Evt> {

	/**
	 * Zero-based position of PRESENTATION_HW_DATE_TIME in the list from getColumnIds (event code
	 * 0, device 1, credential 2, date/time 3); reordering that list means keeping this in step.
	 */
	public static final int DATE_TIME_COLUMN = 3;

	/**
	 * Only read after construction, and forwarded unchanged to getPresentationProperties on each
	 * getColumnValues call.
	 */
	final StringFormatter stringFormatter;
	final boolean defaultFahrenheit;
	final DateStringFormat dateStringFormat;
	final EvtCodeStringFormat evtCodeStringFormat;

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
	public EvtCSVExportFormat() {
		// Delegates to the full constructor with the shared StringFormatter.INSTANCE, Fahrenheit
		// set to true, the CSV date/time format and standard event codes.
		this(StringFormatter.INSTANCE, true, DateStringFormat.DATE_TIME_CSV, EvtCodeStringFormat.STANDARD);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 */
	public EvtCSVExportFormat(@NonNull StringFormatter stringFormatter) {
		this(stringFormatter, true, DateStringFormat.DATE_TIME_CSV, EvtCodeStringFormat.STANDARD);
	}

	/**
	 * Constructor.
	 * @param stringFormatter  Formatter for CSV generation.
	 * @param defaultFahrenheit  Default temperature unit used when formatting data or value.  If set to true, Fahrenheit.
	 * @param dateStringFormat  Date format.
	 * @param evtCodeStringFormat  Format of EvtCode at start of event description.
	 */
	public EvtCSVExportFormat(@NonNull StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat, EvtCodeStringFormat evtCodeStringFormat) {
		this.stringFormatter = stringFormatter;
		this.defaultFahrenheit = defaultFahrenheit;
		this.dateStringFormat = dateStringFormat;
		this.evtCodeStringFormat = evtCodeStringFormat;
	}

	@Override
	public List<String> getColumnIds() {
		// A new list on each call, so a caller may change it without affecting later calls; its
		// order is the CSV column order, because the value and header maps keep none.
		List<String> result = new ArrayList<String>();

		result.add(EvtCSVExportFormat.PRESENTATION_EVT_CODE_AND_SUBCODE);
		result.add(EvtCSVExportFormat.PRESENTATION_DEV_NAME_AND_ASPECT);
		result.add(EvtCSVExportFormat.PRESENTATION_CRED_HOLDER_AND_CRED);
		result.add(EvtCSVExportFormat.PRESENTATION_HW_DATE_TIME);
		result.add(EvtCSVExportFormat.PRESENTATION_DATA);

		return result;
	}

	@Override
	public Map<String, String> getColumnHeaders() {
		// A HashMap keeps no column order; callers pair it with getColumnIds to lay out the header
		// row.
		Map<String, String> result = new HashMap<String, String>();
		for (String id: this.getColumnIds()) {
			// The label is looked up by class and id together, so the same id string can be
			// labelled differently for other entity types.
			result.put(id, stringFormatter.getCSVHeaderColumn(Evt.class, id));
		}
		return result;
	}

	@Override
	public Map<String, String> getColumnValues(Evt evt) {
		return getPresentationProperties(evt, stringFormatter, defaultFahrenheit, dateStringFormat, evtCodeStringFormat);
	}

	/**
	 * Copies every presentation value into jsonEvt under its id, replacing any value already at
	 * that key; this includes PRESENTATION_DEV_ADDR, which is not among the CSV column ids.
	 */
	public static void addPresentationProperties(Evt evt, JSONObject jsonEvt, StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat, EvtCodeStringFormat evtCodeStringFormat) throws JSONException {
		for (Map.Entry<String, String> e: getPresentationProperties(evt, stringFormatter, defaultFahrenheit, dateStringFormat, evtCodeStringFormat).entrySet()) {
			jsonEvt.put(e.getKey(), e.getValue());
		}
	}

	public static Map<String, String> getPresentationProperties(Evt evt, StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat, EvtCodeStringFormat evtCodeStringFormat) {
		Map<String, String> result = new HashMap<String, String>();
		EvtDevRef evtDevRef = evt.getEvtDevRef();
		// With no device reference, the device name and address become empty strings instead of
		// going to the formatter; the other four values are formatted whether or not a device
		// reference exists.
		result.put(EvtCSVExportFormat.PRESENTATION_DEV_NAME_AND_ASPECT, evtDevRef == null ? "" : stringFormatter.devNameAndAspectToStr(evt, DevStringFormat.NAME, DevAspectStringFormat.NONREDUNDANT_ONLY));
		// getColumnIds does not list this id, so CSV rows built from the ids leave it out, though
		// getColumnValue and the JSON path still return it.
		result.put(EvtCSVExportFormat.PRESENTATION_DEV_ADDR, evtDevRef == null ? "" : stringFormatter.getDevAddrStr(evtDevRef));
		result.put(EvtCSVExportFormat.PRESENTATION_EVT_CODE_AND_SUBCODE, stringFormatter.evtCodeAndSubCodeToStr(evt, evtCodeStringFormat));
		result.put(EvtCSVExportFormat.PRESENTATION_CRED_HOLDER_AND_CRED, stringFormatter.credHolderAndCredToStr(evt));
		result.put(EvtCSVExportFormat.PRESENTATION_HW_DATE_TIME, stringFormatter.formatDateTime(evt.getHwDateTime(), dateStringFormat));
		result.put(EvtCSVExportFormat.PRESENTATION_DATA, stringFormatter.formatDataOrValue(evt, defaultFahrenheit));
		return result;
	}

	@Override
	public @CheckForNull String getColumnValue(Evt o, String id) {
		// Builds the whole six-entry map and picks one entry, so each call formats every field; an
		// id not in the map gives null.
		return getColumnValues(o).get(id);
	}

	@Override
	public void setColumnValues(Evt o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) {
		// Events cannot be imported through this format; any call throws.
		throw new UnsupportedOperationException();
	}
}
