/*
 * Maps an object-model entity to and from CSV cells, one cell per dotted property path given at
 * construction. Export reads each path with commons-beanutils and formats the value through the
 * StringFormatter. Import walks the path through the model's class metadata, creates missing
 * nested objects and resolves references by name through an ObjRefResolver, then parses and sets
 * the value. The ClassMeta for the entity class is found once in the constructor and is the root
 * of every import walk.
 */
package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)  // Format of import/export of object model entities in .CSV.
public class ObjectModelCSVImportExportFormat<T> implements CSVImportExportFormat<T> {

	final static private Logger logger = LogManager.getLogger(ObjectModelCSVImportExportFormat.class);

	protected final StringFormatter stringFormatter;
	protected final String language;
	protected final ObjectModel om;
	protected final Class<T> clazz;
	protected final ClassMeta cm;
	/**
	 * Property paths in column order, with segments separated by '.'; each serves as both column
	 * id and bean path.
	 */
	protected final String[] properties;

	public ObjectModelCSVImportExportFormat(@NonNull StringFormatter stringFormatter, @CheckForNull String language, @NonNull ObjectModel om, @NonNull Class<T> clazz, String... properties) {
		this.stringFormatter = stringFormatter;
		this.language = language;
		this.om = om;
		this.clazz = clazz;
		this.properties = properties;
		// Fails at once when the model has no metadata for the class, since setColumnValue depends
		// on it; the exception message is the class's string form.
		this.cm = om.findByPojoClass(clazz);
		if (this.cm == null) throw new IllegalArgumentException("" + clazz);
	}

	@Override
	@NonNull
	public List<String> getColumnIds() {
		// Copies the paths into a new list, so callers cannot change the stored array through it.
		List<String> result = new ArrayList<String>();
		for (String id: properties) {
			result.add(id);
		}
		return result;
	}

	@Override
	@NonNull
	public Map<String, String> getColumnHeaders() {
		Map<String, String> result = new HashMap<String, String>();
		for (String id: this.getColumnIds()) {
			result.put(id, stringFormatter.getCSVHeaderColumn(clazz, id));
		}
		return result;
	}

	@Override
	@NonNull
	public Map<String, String> getColumnValues(T o) {
		Map<String, String> result = new HashMap<String, String>();
		for (String id: this.getColumnIds()) {
			String value = getColumnValue(o, id);
			// A path with a null link in the middle yields null and is left out, so the map can
			// hold fewer entries than there are columns.
			if (value != null) result.put(id, value);
		}
		return result;
	}

	@Override
	@CheckForNull
	public String getColumnValue(@NonNull T o, @NonNull String id) {
		try {
			// Reads dotted paths, so "address.city" calls getAddress() and then getCity(); a null
			// step in the middle throws NestedNullException.
			Object propertyValue = PropertyUtils.getNestedProperty(o, id);
			return toString(propertyValue, id);
		}
		catch (NestedNullException e) {
			return null;
		}
		catch (Exception e) {
			// Any other reflection failure is wrapped, with the id and the object in the message.
			throw (RuntimeException) new RuntimeException("Error getting property " + id + " of " + o + ": " + e, e);
		}
	}

	/**
	 * Per-column hook for subclasses; this version formats by value alone.
	 */
	@NonNull String toString(@CheckForNull Object o, @NonNull String id) {
		return stringFormatter.toCSVColumnValue(o);
	}

	@Override
	public void setColumnValues(T o, Map<String, String> columnValues, @NonNull ObjRefResolver objRefResolver) throws ParseException {
		for (String id: this.getColumnIds()) {
			String stringValue = columnValues.get(id);
			// An id missing from the map is skipped, so that property keeps its current value; an
			// empty string is still applied.
			if (stringValue == null) continue;
			setColumnValue(o, id, stringValue, objRefResolver);
		}
	}

	void setColumnValue(@NonNull T o, @NonNull String id, @CheckForNull String stringValue, @NonNull ObjRefResolver objRefResolver) throws ParseException {
		if (logger.isDebugEnabled()) logger.debug("setColumnValue: id=" + id + " stringValue=" + stringValue);
		try {
			// Splits on literal dots; the regex needs the escape, because a bare "." would match
			// every character.
			String[] split = id.split("\\.");
			if (logger.isDebugEnabled()) logger.debug("setColumnValue: split.length=" + split.length);
			for (String idComponent: split) {
				if (logger.isDebugEnabled()) logger.debug("setColumnValue: split: " + idComponent);
			}

			// Walks the metadata and the objects side by side, so cm and current always describe
			// the same level of the path.
			ClassMeta cm = this.cm;
			Object current = o;
			for (String idComponent: split) {
				PropertyMeta pm = cm.getPropertyMeta(idComponent);
				// Thrown here and then wrapped in a RuntimeException by the catch below, with the
				// id in the message.
				if (pm == null) throw new NullPointerException("No PropertyMeta for: " + idComponent);

				if (logger.isDebugEnabled()) logger.debug("setColumnValue: " + idComponent + ": " + pm);

				// A blank cell becomes null as soon as any segment reached so far carries the
				// blank-is-null annotation.
				if ((pm.getBlankIsNullAnnotation() != null) && (stringValue != null) && (stringValue.isEmpty())) {
					stringValue = null;
				}

				// A reference property takes the cell as a name. For example, "Main" resolves to
				// the object called Main of the property's return type and is set on the current
				// object. The method then returns at once, so later segments and the final bean
				// set are skipped.
				if (om.useObjRef(pm)) {
					if (logger.isDebugEnabled()) logger.debug("setColumnValue: " + idComponent + ": " + pm + ": useObjRef=true");

					// Referenced objects are resolved by name.
					Object value;
					// A blank or null cell clears the reference instead of resolving it.
					if ((stringValue == null) || (stringValue.isEmpty())) {
						value = null;
					}
					else {
						@SuppressWarnings("unchecked")
						ObjRef objRef = new ObjRef();
						objRef.clazz = pm.getReturnType();
						objRef.name = stringValue;
						if (logger.isDebugEnabled()) logger.debug("setColumnValue: " + idComponent + ": " + pm + ": resolving: " + objRef);
						value = objRefResolver.resolve(om, objRef);
					}

					pm.getSetter().invoke(current, value);
					return;
				}
				else if (om.isObjectModelClass(pm.getReturnType())) {
					if (logger.isDebugEnabled()) logger.debug("setColumnValue: " + idComponent + ": " + pm + ": useObjRef=false, isObjectModelClass=true");
					// Creates a missing nested object with its no-argument constructor, so the
					// final nested set has a full path to write into.
					if (pm.getGetter().invoke(current) == null) {
						if (logger.isDebugEnabled()) logger.debug("setColumnValue: " + idComponent + ": " + pm + ": component is null, setting to new instance of " + pm.getReturnType().getSimpleName());
						pm.getSetter().invoke(current, pm.getReturnType().getDeclaredConstructor().newInstance());
					}
				}

				// Descends into model-class properties, and the first plain property ends the
				// walk: "address.city" creates address if needed and stops at city.
				if (om.isObjectModelClass(pm.getReturnType())) { cm = om.findByPojoClass(pm.getReturnType()); current = pm.getGetter().invoke(current); }
				else break;
			}

			// Both the type lookup and the set use the full path from the root object, relying on
			// the intermediate objects created above.
			Class type = PropertyUtils.getPropertyType(o, id);
			Object value = fromString(stringValue, type, id);
			PropertyUtils.setNestedProperty(o, id, value);
		}
		catch (ParseException e) {
			logger.warn("Error setting property " + id + " of " + o + ": " + e);
			// Parse errors are logged and passed on unchanged, so the caller can tell bad cell
			// text from other failures.
			throw e;
		}
		catch (Exception e) {
			throw (RuntimeException) new RuntimeException("Error setting property " + id + " of " + o + ": " + e, e);
		}
	}

	@CheckForNull Object fromString(String stringValue, @NonNull Class type, @NonNull String id) throws ParseException {
		// Per-column hook for subclasses; this version converts by target type alone.
		return stringFormatter.fromCSVColumnValue(stringValue, type);
	}
}
