/*
 * Flattens object-model values into CSV rows. toCSV converts each list element to an ObjContent
 * through the ObjectModel. objContentToCSVColumns walks the class's properties in hierarchy order
 * and passes each value to intermediateToCSVColumns, which yields one column for a built-in value,
 * the identifying columns of an ObjRef, nested columns for an embedded object, or none for a
 * collection. With header true and null content, the same traversal produces the column names, so
 * names and cells line up. configure must set the ObjectModel before any conversion, because every
 * path after it reads that model.
 */
package z9.meta;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import z9.meta.annotations.PropertyFilter;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.CustomSerialized;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.Obfuscate;
import z9.om.ExternallyIdentified;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.presentation.csv.SafeCSVWriter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class CsvObjectModelProjection{

	@SuppressWarnings("unused")
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(CsvObjectModelProjection.class, "z9.meta", "CsvObjectModelProjection");

	private ObjectModel om;



	public void configure(final ObjectModel om, final List<Class> allClasses){
		this.om = om;
	}

	/**
	 * Cells for absent values are null rather than empty strings.
	 */
	private static final String NULL_CSV_COLUMN = null;

	private static final char CSV_SEPARATOR = ',';

	public static CSVWriter createCSVWriter(final Writer w){
		return new SafeCSVWriter(w, CSV_SEPARATOR);
	}

	/**
	 * Branches on the declared return type in a fixed order. Primitive, built-in and enum types
	 * yield exactly one column, and in header mode that column is the prefix itself, so o is
	 * ignored.
	 */
	@NonNull
	public List<String> intermediateToCSVColumns(final PropertyMeta pm, final Object o, final boolean header, final String headerPrefix) throws ObjectModelException{
		final Class clazz = pm.getReturnType();
		if(clazz.isPrimitive() || ObjectModel.isBuiltIn(clazz, true) || clazz.isEnum()){
			if(header){
				return toList(headerPrefix);
			}else{
				if(o == null){
					return toList(NULL_CSV_COLUMN);
				}else{
					// A CustomSerialized wrapper is unwrapped so that the built-in formatter sees
					// the wrapped value.
					final Object object = (o instanceof CustomSerialized)? ((CustomSerialized)o).get(): o;
					final String s = ObjectModel.builtInToAttributeString(object, SerializedFormat.CSV);
					return toList(s);
				}
			}
		}else if(this.om.useObjRef(pm)){
			// The ObjRef check comes before the model-class check, so a referenced model class
			// contributes its identifying columns rather than all of its properties.
			return objRefToCSVColumns(clazz, (ObjRef)o, header, headerPrefix);
		}else if(this.om.isObjectModelClass(clazz)){
			return objContentToCSVColumns(clazz, (ObjContent)o, header, headerPrefix);
		}else if(Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz) || clazz.isArray()){
			// collections, maps and arrays produce no columns
			return toList();
		}else{
			// Any other type aborts the export.
			throw new ObjectModelException("Object of type " + clazz.getName() + ": " + o);
		}

	}



	/**
	 * Copies the arguments into a mutable list so that callers can append to it.
	 * toList(NULL_CSV_COLUMN) yields one null cell, because the argument is typed String, not
	 * String[].
	 */
	static final List<String> toList(final String... strings){
		final ArrayList<String> result = new ArrayList<String>(strings.length);
		for(final String s: strings){
			result.add(s);
		}
		return result;
	}

	/**
	 * The optional columns are chosen from the declared clazz, not from ref.clazz, so header and
	 * data rows stay the same width. For a Taggable and Named clazz with prefix "owner", the
	 * header is owner.type, owner.<id name>, owner.tag, owner.name.
	 */
	@NonNull
	public List<String> objRefToCSVColumns(final Class clazz, @CheckForNull final ObjRef ref, final boolean header, final String headerPrefix) throws ObjectModelException{
		final ClassMeta cm = this.om.getByPojoClass(ref == null ? clazz : ref.clazz);
		final PropertyMeta idProperty = cm.getIdProperty();
		// A null ref still needs an id property, because the lookup then falls back to clazz.
		if(idProperty == null){
			throw new ObjectModelException(String.format("Cannot process ObjRef for class %s with no Id property", (ref == null ? clazz : ref.clazz).getName()));
		}
		final List<String> result = new ArrayList<String>();
		if(header){
			result.add(concatHeaderPrefix(headerPrefix, "type"));
			result.add(concatHeaderPrefix(headerPrefix, idProperty.getName()));
			if(Taggable.class.isAssignableFrom(clazz)){
				result.add(concatHeaderPrefix(headerPrefix, "tag"));
			}
			if(Uuidable.class.isAssignableFrom(clazz)){
				result.add(concatHeaderPrefix(headerPrefix, "uuid"));
			}
			if(Named.class.isAssignableFrom(clazz)){
				result.add(concatHeaderPrefix(headerPrefix, "name"));
			}
			if(ExternallyIdentified.class.isAssignableFrom(clazz)){
				result.add(concatHeaderPrefix(headerPrefix, "externalId"));
			}
		}else{
			result.add(ref == null ? NULL_CSV_COLUMN : ref.clazz.getSimpleName());
			// String concatenation turns a null id into the text "null".
			result.add(ref == null ? NULL_CSV_COLUMN : ("" + ref.id));
			if(Taggable.class.isAssignableFrom(clazz)){
				result.add(ref == null ? NULL_CSV_COLUMN : ref.tag);
			}
			if(Uuidable.class.isAssignableFrom(clazz)){
				result.add(ref == null ? NULL_CSV_COLUMN : ref.uuid);
			}
			if(Named.class.isAssignableFrom(clazz)){
				result.add(ref == null ? NULL_CSV_COLUMN : ref.name);
			}
			if(ExternallyIdentified.class.isAssignableFrom(clazz)){
				result.add(ref == null ? NULL_CSV_COLUMN : ref.externalId);
			}
		}
		return result;
	}

	@NonNull
	public List<String> objContentToCSVColumns(final Class clazz, @CheckForNull final ObjContent content, final boolean header, final String headerPrefix) throws ObjectModelException{
		final ClassMeta cm = this.om.getByPojoClass(clazz);
		final List<String> result = new ArrayList<String>();
		// Header and data calls must iterate the same class's properties, since this order fixes
		// the column positions.
		for(final Object pmObject: cm.getAllPropertyMeta_SortedByHierarchy()){
			final PropertyMeta pm = (PropertyMeta)pmObject;
			final Object val = content == null ? null : content.properties.get(pm.getName());
			result.addAll(intermediateToCSVColumns(pm, val, header, concatHeaderPrefix(headerPrefix, pm.getName())));
		}
		return result;
	}

	/**
	 * A blank prefix gives bare names at the top level; otherwise "owner" plus "name" gives
	 * "owner.name".
	 */
	private static final String concatHeaderPrefix(final String headerPrefix, final String additional){
		return NullSafe.isNullOrBlank(headerPrefix) ? additional : headerPrefix + "." + additional;
	}



	/**
	 * Writes the header row by default.
	 */
	public void toCSV(final Class elementClass, final List list, final CSVWriter writer, @CheckForNull final ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException{
		toCSV(elementClass, list, writer, restrictionEnforcer, true);
	}



	/**
	 * The header is built from the declared element class with no content, so a row for a subclass
	 * with more properties can be wider than the header. Nested objects always use their declared
	 * class, so their columns keep the header's width.
	 */
	public void toCSV(final Class elementClass, final List list, final CSVWriter writer, @CheckForNull final ObjectModelRestrictionEnforcer restrictionEnforcer, final boolean withHeaderRow) throws ObjectModelException{
		if(withHeaderRow){
			final List<String> entries = objContentToCSVColumns(elementClass, null, true, "");
			writer.writeNext(entries.toArray(new String[entries.size()]));
		}
		for(final Object o: list){
			// Elements that the enforcer rejects produce no row at all. With a null enforcer,
			// every element is written.
			if(restrictionEnforcer == null || restrictionEnforcer.viewable(o)){
				// The cast assumes that toIntermediate returns object content for each list
				// element.
				final ObjContent intermediate = (ObjContent)this.om.toIntermediate(o, restrictionEnforcer, PropertyFilter.NONE);
				final List<String> entries = objContentToCSVColumns(intermediate.clazz, intermediate, false, "");
				writer.writeNext(entries.toArray(new String[entries.size()]));
			}
		}
	}

}
