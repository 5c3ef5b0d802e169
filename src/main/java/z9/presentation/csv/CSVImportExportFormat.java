package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Maps objects to and from CSV column ids, headers and values for import and export.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface CSVImportExportFormat<T> {

	/**
	 * The column ids for export, in order.
	 */
	@NonNull public List<String> getColumnIds();

	/**
	 * The column headers for export, keyed by column id.
	 */
	@NonNull public Map<String, String> getColumnHeaders();

	/**
	 * The column values for export, keyed by column id.
	 */
	@NonNull public Map<String, String> getColumnValues(@NonNull T o);

	/**
	 * Returns null when the column id is unknown.
	 */
	@CheckForNull public String getColumnValue(@NonNull T o, @NonNull String columnId);

	/**
	 * Values are applied to an existing object; names in them are resolved to objects through
	 * objRefResolver.
	 */
	public void setColumnValues(@NonNull T o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) throws ParseException;

}
