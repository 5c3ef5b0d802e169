/*
 * Converts between the object model's intermediate form (ObjRef references, ObjContent property
 * maps, built-ins and collections) and org.json values, in both directions. To serialize,
 * toJSONString calls toJSON, which calls om.toIntermediate and then intermediateToJSON; that
 * method dispatches recursively to the ObjRef, ObjContent, collection, map and array helpers, and
 * jsonToString renders the result. To deserialize, jsonToObjContent walks the class's property
 * metadata and calls jsonMemberToIntermediate for each property, which recurses into jsonToObjRef
 * or jsonToObjContent for nested objects. The only shared state is the ObjectModel set by
 * configure, so configure must run before any instance method is called. Both directions use the
 * same encodings: enums as ordinals, maps as arrays of key/value objects, and passwords as a
 * placeholder that is read back as "no change".
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationPassword;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.CustomSerialized;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.Obfuscate;
import z9.om.ExternallyIdentified;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class JsonObjectModelProjection
{
	
	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(JsonObjectModelProjection.class, "z9.meta", "JsonObjectModelProjection");
	
	/**
	 * Lookup for class and property metadata used by every instance method; it stays null until
	 * configure runs, and any conversion before that fails on the first om call.
	 */
	private ObjectModel om;
	
	/**
	 * Whether enums are represented in JSON as their ordinal. Default = true.
	 */
	public static final boolean JSON_ENUM_AS_ORDINAL = true;

	/**
	 * Whether byte[] values are included in serialized JSON. Default = false.
	 */
	public static final boolean INCLUDE_BYTE_ARRAY_IN_JSON = false;

	//-----------
	// Config
	//-----------
	
	public void configure(ObjectModel om, List<Class> allClasses)
	{
		// Only the model is kept; the class list is not stored here.
		this.om = om;
	}
	
	//-----------
	// Serialization
	//-----------
	
	/**
	 * Convert ObjectModel intermediate form to JSON, for built-ins and Collections. Throw for arbitrary POJOs.
	 * 
	 * Handles built-ins, ObjRef, ObjContent, Collections, or null. Throws for arbitrary POJOs.
	 * 
	 * @param o
	 * @return
	 * @throws ObjectModelException
	 */
	public Object intermediateToJSON(Object o) throws ObjectModelException
	{
		if (o == null)
		{
			return null;
		}
		
		if (o instanceof CustomSerialized)
		{
			// Unwraps the custom-serialized holder first, so the wrapped value goes through the
			// same enum, built-in and structural dispatch below.
			o = ((CustomSerialized) o).get();
		}
		
		// For JSON, save repeating the same value on both ordinal + name
		if (o.getClass().isEnum())
		{
			// Emits the ordinal only, e.g. the second constant becomes 1; jsonMemberToIntermediate
			// reads it back with getEnumConstants()[1], so reordering an enum's constants changes
			// what stored JSON means.
			return ((Enum) o).ordinal();
		}

		// Not built-in nor a Collections: arbitrary POJO
		if (!o.getClass().isPrimitive() && (ObjectModel.isBuiltIn(o.getClass(), true) == false) && o.getClass().isEnum() == false)
		{
			if (o instanceof ObjRef)
			{
				return objRefToJSON((ObjRef) o);
			}
			else if (o instanceof ObjContent)
			{
				return objContentToJSON((ObjContent) o);
			}
			else if (o instanceof Collection)
			{
				return collectionToJSON((Collection) o);
			}
			else if (o instanceof Map)
			{
				return mapToJSON((Map) o);
			}
			else if (o.getClass().isArray())
			{
				// byte[] is left out of the JSON
				// Other arrays → JSONArray of intermediate values
				if (o.getClass() == byte[].class)
				{
					// Returning null makes JSONObject.put remove the key, so byte[] properties are
					// omitted from serialized objects; jsonMemberToIntermediate still accepts them
					// on input.
					return null;
				}
				return arrayToJSON(o);
			}
			else
			{
				throw new ObjectModelException("Object of type " + o.getClass().getName() + ": " + o);
			}
		}
		else
		{
			// Exact classes only: subclasses such as java.sql.Date are cloned as-is
			if (o.getClass() == Date.class
					|| o.getClass() == Timestamp.class
					|| o.getClass() == BigInteger.class)
			{
				// Only these exact classes are turned into their JSON attribute string; every
				// other built-in, including subclasses such as java.sql.Date, is cloned by the
				// model and handed to org.json unchanged.
				return ObjectModel.builtInToAttributeString(o, SerializedFormat.JSON);
			}
			else
			{
				return om.cloneIntermediate(o);
			}
		}
	}
	
	public JSONObject objRefToJSON(ObjRef ref) throws ObjectModelException
	{
		if (ref == null)
		{
			return null;
		}
		
		// A reference is written as its class's id plus identifying fields, so the referenced
		// class must declare an id property; the check below enforces that.
		ClassMeta cm = om.getByPojoClass(ref.clazz);
		PropertyMeta idProperty = cm.getIdProperty();

		if (idProperty == null)
		{
			throw new ObjectModelException(String.format("Cannot process ObjRef for class %s with no Id property", ref.clazz.getName()));
		}
		
		JSONObject result = new JSONObject();
		
		try
		{
			// The simple class name is written as "type"; jsonToObjRef does not read it back and
			// takes the class from the caller.
			result.put("type", ref.clazz.getSimpleName());
			
			if (ref.id instanceof Integer)
			{
				// Integer and Long ids stay JSON numbers; any other id type is written through
				// string concatenation, which jsonToObjRef accepts back only for String id
				// properties.
				result.put(idProperty.getName(), ((Integer) ref.id).intValue());
			}
			else if (ref.id instanceof Long)
			{
				result.put(idProperty.getName(), ((Long) ref.id).longValue());
			}
			else
			{
				result.put(idProperty.getName(), "" + ref.id);
			}
			
			// Each optional field is written only when the referenced class implements the
			// matching interface and the value is non-null; jsonToObjRef reads the same four keys
			// under the same interface checks.
			if (Taggable.class.isAssignableFrom(ref.clazz) && ref.tag != null)
			{
				result.put("tag", ref.tag);
			}
			
			if (Uuidable.class.isAssignableFrom(ref.clazz) && ref.uuid != null)
			{
				result.put("uuid", ref.uuid);
			}
			
			if (Named.class.isAssignableFrom(ref.clazz) && ref.name != null)
			{
				result.put("name", ref.name);
			}
			
			if (ExternallyIdentified.class.isAssignableFrom(ref.clazz) && ref.externalId != null)
			{
				result.put("externalId", ref.externalId);
			}
			
			
			return result;
		}
		catch (JSONException e)
		{
			// Wraps org.json's exception so callers of the serialization methods only have to
			// catch the model's unchecked exception type.
			throw new ObjectModelException(e);
		}
	}
	
	public JSONObject objContentToJSON(ObjContent content) throws ObjectModelException
	{
		if (content == null)
		{
			return null;
		}
		
		ClassMeta cm = om.getByPojoClass(content.clazz);
		
		JSONObject result = new JSONObject();
		
		try
		{
			// Properties are written in the order getAllPropertyMeta returns them; transient and
			// path-annotated properties are skipped entirely and never reach the JSON.
			for (Object pmObj : cm.getAllPropertyMeta())
			{
				PropertyMeta pm = (PropertyMeta) pmObj;
				
				if (pm.getSerializationTransientAnnotation() != null)
				{
					continue;
				}
				if (pm.getSerializationPathAnnotation() != null)
				{
					continue;
				}
				
				Object val = content.properties.get(pm.getName());
				if (pm.getSerializationPasswordAnnotation() != null)
				{
					if (val != null)
					{
						// Non-null passwords are replaced by the placeholder, while null ones stay
						// null and are dropped by put; on input the placeholder is turned back
						// into "leave unchanged".
						val = SerializationPassword.CENSORED_PASSWORD;
					}
				}
				Object jsonVal = intermediateToJSON(val);
				
				// A null jsonVal removes the key, so null properties and byte[] properties are
				// both absent from the output instead of being written as JSON null.
				result.put(pm.getName(), jsonVal);
			}
			
			return result;
		}
		catch (JSONException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	/**
	 * Collection to JSONArray of ObjRef or ObjContent, or null.
	 * 
	 * @param collection
	 * @return
	 * @throws ObjectModelException
	 */
	@SuppressWarnings("unchecked")
	public JSONArray collectionToJSON(Collection collection) throws ObjectModelException
	{
		if (collection == null)
		{
			return null;
		}
		
		JSONArray result = new JSONArray();
		
		// Only Set and List are accepted; other Collection types, such as a plain Queue, are
		// rejected before any element is converted.
		if ((collection instanceof Set) || (collection instanceof List))
		{
			// OK
		}
		else
		{
			throw new ObjectModelException("Unsupported collection type: " + collection.getClass().getName());
		}
		
		if (collection instanceof Set)
		{
			// Sets are reordered by the model before being emitted, while lists keep their own
			// order; the element order of a Set therefore does not depend on its hash iteration.
			collection = om.sortIntermediateSet((Set) collection);
		}
		
		for (Object element : collection)
		{
			result.put(intermediateToJSON(element));
		}
		
		return result;
	}

	/**
	 * Array to JSONArray of intermediate values. byte[] is NOT handled here —
	 * intermediateToJSON() leaves it out of the JSON.
	 * Other primitive arrays (int[], long[], boolean[], etc.) become JSONArrays
	 * of their boxed elements.
	 */
	public JSONArray arrayToJSON(Object array) throws ObjectModelException
	{
		if (array == null)
		{
			return null;
		}

		JSONArray result = new JSONArray();
		// Reflective access works for both object and primitive arrays: elements of an int[] {1,
		// 2} come back boxed as Integers and are emitted as [1, 2].
		int len = Array.getLength(array);

		for (int i = 0; i < len; i++)
		{
			Object element = Array.get(array, i);
			result.put(intermediateToJSON(element));
		}

		return result;
	}

	/**
	 * Map to JSONArray of Map.Entry {key, value} pairs.
	 */
	@SuppressWarnings("rawtypes")
	public JSONArray mapToJSON(Map map) throws ObjectModelException
	{
		if (map == null)
		{
			return null;
		}

		JSONArray result = new JSONArray();

		// Entries become {"key": k, "value": v} objects instead of JSON object members because
		// JSON member names must be strings; keys pass through intermediateToJSON, so enum keys
		// become ordinals.
		for (Object entryObj : map.entrySet())
		{
			Map.Entry entry = (Map.Entry) entryObj;
			Object key = entry.getKey();
			Object value = entry.getValue();

			Object jsonKey = intermediateToJSON(key);
			Object jsonValue = intermediateToJSON(value);

			JSONObject jsonEntry = new JSONObject();
			try
			{
				jsonEntry.put("key", jsonKey);
				// A null value removes the "value" key, so the entry is written as just {"key":
				// k}.
				jsonEntry.put("value", jsonValue);
			}
			catch (JSONException e)
			{
				throw new ObjectModelException(e);
			}

			result.put(jsonEntry);
		}

		return result;
	}
	
	public void toJSON_PrintWriter(Object o, PrintWriter pw, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @CheckForNull PropertyFilter propertyFilter) throws ObjectModelException
	{
		// The whole document is built as a String before anything is written to the writer.
		pw.print(toJSONString(o, pretty, restrictionEnforcer, propertyFilter));
	}
	
	public String toJSONString(Object o, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException
	{
		// Defaults to PropertyFilter.NONE when no filter is given.
		return toJSONString(o, pretty, restrictionEnforcer, PropertyFilter.NONE);
	}
	
	public String toJSONString(Object o, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @CheckForNull PropertyFilter propertyFilter) throws ObjectModelException
	{		
		Object jsonObject = toJSON(o, restrictionEnforcer, propertyFilter);
		
		try
		{
			return jsonToString(jsonObject, pretty);
		}
		catch (JSONException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	public Object toJSON(Object o, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @CheckForNull PropertyFilter propertyFilter) throws ObjectModelException
	{
		// The restriction enforcer and property filter are applied only while building the
		// intermediate form; intermediateToJSON itself does not filter.
		Object intermediate = om.toIntermediate(o, restrictionEnforcer, propertyFilter);
		Object jsonObject = intermediateToJSON(intermediate);
		return jsonObject;
	}
	
	//---------------
	// Deserialization
	//---------------
	
	// TODO: jsonToCollection for embedded Collection
	
	private static final int JSON_INDENT = 1;

	/**
	 * Compact output works for any value through toString; pretty output needs a JSONObject or
	 * JSONArray root, and any other root, e.g. the Integer ordinal of an enum, raises
	 * IllegalArgumentException, which toJSONString does not catch.
	 */
	public static String jsonToString(@NonNull Object o, boolean pretty) throws JSONException
	{
		if (pretty == false)
		{
			return o.toString();
		}
		
		if (o instanceof JSONObject)
		{
			// One space of indentation per nesting level.
			return ((JSONObject) o).toString(JSON_INDENT);
		}
		else if (o instanceof JSONArray)
		{
			return ((JSONArray) o).toString(JSON_INDENT);
		}
		else
		{
			throw new IllegalArgumentException("" + o);
		}
	}
	
	/**
	 * Builds an ObjContent holding only the properties present in the JSON: absent members are
	 * left out of the map so the caller leaves them unchanged, and explicit nulls are stored only
	 * when isExplicitNull allows it.
	 */
	public ObjContent jsonToObjContent(@NonNull JSONObject o, @NonNull Class pojoClass) throws ObjectModelException
	{
		ClassMeta cm = om.getByPojoClass(pojoClass);
		
		// Handle explicitDiscriminatorProperty
		PropertyMeta explicitDiscrimintorProperty = cm.getExplicitDiscriminatorProperty();
		ObjContent result = new ObjContent();
		
		if (explicitDiscrimintorProperty != null)
		{
			// The discriminator is read before anything else, because its value selects the
			// subclass whose property list drives the loop below.
			Object parsedValue = jsonMemberToIntermediate(o, explicitDiscrimintorProperty);
			if (parsedValue != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("jsonToObjContent: explicitDiscrimintorProperty has value: " + parsedValue);
				}
				
				// The subclass is defined by this explicitDiscrimintorProperty
				Class subclass = om.getSubclassForDiscriminatorValue(cm, parsedValue);
				
				if (logger.isDebugEnabled())
				{
					logger.debug("jsonToObjContent: subclass: " + subclass);
				}
				
				result.clazz = subclass;
				// Replacing cm makes the loop read the subclass's properties, including those the
				// base class lacks.
				cm = om.getByPojoClass(subclass);
			}
			else
			{
				logger.warn("jsonToObjContent: explicitDiscrimintorProperty " + explicitDiscrimintorProperty + " has no value");
				// Without a discriminator value the declared base class is used.
				result.clazz = cm.getPojoClass();
			}
		}
		else
		{
			result.clazz = cm.getPojoClass();
		}
		
		for (PropertyMeta pm : (List<PropertyMeta>) cm.getAllPropertyMeta())
		{
			String propertyName = pm.getName();
			
			Object parsedValue = jsonMemberToIntermediate(o, pm); 

			if (parsedValue != null)
			{
				result.properties.put(propertyName, parsedValue);
			}
			else
			{
				// Null from jsonMemberToIntermediate means either absent or JSON null; only a JSON
				// null that isExplicitNull accepts is stored, as a null map value.
				if (isExplicitNull(o, pm))
				{
					result.properties.put(propertyName, null);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds a reference from the id and the optional tag, uuid, name and externalId members; a
	 * missing id member leaves result.id unset instead of failing.
	 */
	public ObjRef jsonToObjRef(@NonNull JSONObject o, @NonNull Class pojoClass) throws ObjectModelException
	{
		ClassMeta cm = om.getByPojoClass(pojoClass);
		
		ObjRef result = new ObjRef();
		result.clazz = cm.getPojoClass();
		PropertyMeta idProperty = cm.getIdProperty();
		
		if (idProperty == null)
		{
			throw new ObjectModelException(String.format("Missing Id property on ClassMeta %s", pojoClass));
		}
		
		if (o.has(idProperty.getName()))
		{
			Serializable id;
			// The id is read according to the declared type of the id property, not the JSON type;
			// only Integer, String and Long ids are accepted here, and any other declared type
			// fails even if the member is present.
			if (idProperty.getReturnType() == Integer.class)
			{
				id = ((Integer) o.getInt(idProperty.getName())).intValue();
			}
			else if (idProperty.getReturnType() == String.class)
			{
				id = o.getString(idProperty.getName());
			}
			else if (idProperty.getReturnType() == Long.class)
			{
				id = o.getLong(idProperty.getName());
			}
			else
			{
				throw new ObjectModelException("Unsupported type for id property: " + idProperty.getReturnType());
			}
			
			result.id = id;
		}
		
		if (Taggable.class.isAssignableFrom(cm.getPojoClass()))
		{
			if (o.has("tag"))
			{
				result.tag = o.getString("tag");
			}
		}
		
		if (Uuidable.class.isAssignableFrom(cm.getPojoClass()))
		{
			if (o.has("uuid"))
			{
				result.uuid = o.getString("uuid");
			}
		}
		
		if (Named.class.isAssignableFrom(cm.getPojoClass()))
		{
			if (o.has("name"))
			{
				result.name = o.getString("name");
			}
		}
		
		if (ExternallyIdentified.class.isAssignableFrom(cm.getPojoClass()))
		{
			if (o.has("externalId"))
			{
				result.externalId = o.getString("externalId");
			}
		}
		
		return result;
	}
	
	//-----------
	// Serialization helpers
	//-----------
	
	static boolean isNullableScalar(@NonNull Class returnType)
	{
		// True only for non-primitive built-ins, e.g. Integer but never int, so a primitive
		// property can never be cleared with JSON null.
		return (ObjectModel.isBuiltIn(returnType, true) && !returnType.isPrimitive()) ? true : false;
	}
	
	/**
	 * Normally absent properties are not interpreted as null (unchanged), and therefore it is legal for the property definition to be omitted from the parsed JSON. 
	 * However, for built-ins or ObjRef, it is also possible to explicitly specify nullification of the property. 
	 * In this case, the property is explicitly declared with a null value, and this method returns true as a hint. Else false.
	 * 
	 * @param o
	 * @param pm
	 * @return
	 */
	boolean isExplicitNull(@NonNull JSONObject o, @NonNull PropertyMeta pm)
	{
		// The key must be present and hold JSON null; a missing key is "unchanged", not null.
		if (o.has(pm.getName()))
		{
			if (o.isNull(pm.getName()))
			{
				// Password attribute cannot be specified as null -> no impact
				if (pm.getSerializationPasswordAnnotation() != null)
				{
					// A null password is ignored, so a password can never be cleared through JSON.
					return false;
				}
				
				Class returnType = pm.getReturnType();
				// Besides nullable scalars, only object-model properties that are carried as
				// references may be nulled; embedded object properties cannot be.
				return (isNullableScalar(returnType) || (om.isObjectModelClass(returnType) && (om.useObjRef(pm))));
			}
		}
		
		return false;
	}

	/**
	 * Takes Java type from PropertyMeta and parse built-in types from JSON, including Timestamp. Returns null if property is absent. 
	 * Will attempt to parse POJO (or List, Set or primitive array of POJOs) into ObjRef or ObjContent.
	 * 
	 * @param o
	 * @param pm
	 * @return
	 */
	private Object jsonMemberToIntermediate(@NonNull JSONObject o, @NonNull PropertyMeta pm)
	{
		String propertyName = pm.getName();
		
		// Absent members return null, which jsonToObjContent treats as "leave unchanged".
		if (!o.has(propertyName))
		{
			return null;
		}
		
		Class returnType = pm.getReturnType();

		// Explicit null for nullable scalars
		if (o.isNull(propertyName) && isNullableScalar(returnType))
		{
			return null;
		}
		
		if (returnType == String.class)
		{
			String value = o.getString(propertyName);
			
			if (pm.getSerializationPasswordAnnotation() != null)
			{
				// Client-sent placeholder: treat like NULL (leave unchanged)
				if (NullSafe.equals(value, SerializationPassword.CENSORED_PASSWORD))
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("jsonMemberToIntermediate: SerializationPassword property submitted with CENSORED_PASSWORD value, treating as no change");
					}
					return null;
				}
			}
			
			return value;
		}
		else if (returnType == Integer.class || returnType == int.class)
		{
			return o.getInt(propertyName);
		}
		else if (returnType == Boolean.class || returnType == boolean.class)
		{
			return o.getBoolean(propertyName);
		}
		else if (returnType == Long.class || returnType == long.class)
		{
			return o.getLong(propertyName);
		}
		else if (returnType == Float.class || returnType == float.class)
		{
			return o.getFloat(propertyName);
		}
		else if (returnType == Double.class || returnType == double.class)
		{
			return o.getDouble(propertyName);
		}
		else if (returnType == BigInteger.class)
		{
			try
			{
				return o.getBigInteger(propertyName);
			}
			catch (JSONException e)
			{
				logger.warn("jsonMemberToIntermediate: Not able to convert to BigInteger for property: " + propertyName + " in " + o + ": " + o.get(propertyName));
				throw e;
			}
		}
		else if (returnType.isEnum())
		{
			// Enums arrive as ordinals; an ordinal outside the constants, e.g. 5 for an enum with
			// 3 constants, becomes an ObjectModelParseException.
			int intValue = o.getInt(propertyName);
			try
			{
				return returnType.getEnumConstants()[intValue];
			}
			catch (Exception e)
			{
				throw new ObjectModelParseException("Not able to convert to " + returnType + " as ordinal: " + intValue);
			}
		}
		else if (returnType == Date.class || returnType == java.sql.Date.class || returnType == Time.class || returnType == Timestamp.class)
		{
			String stringValue = o.getString(propertyName);
			if (stringValue == null)
			{
				return null;
			}

			// Parse the string value into an intermediate form
			Object parsedValue = ObjectModel.parseStringValue(pm.getReturnType(), stringValue);
			if (parsedValue != null && ObjectModel.requiresCustomSerialization(parsedValue.getClass()))
			{
				// The intermediate form might require custom serialization, so we convert it again
				parsedValue = ObjectModel.customSerializableToIntermediate(parsedValue);
			}

			return parsedValue;
		}
		else if (this.om.isObjectModelClass(returnType))
		{
			// The property's useObjRef setting decides whether the nested JSON is read as a
			// reference or as embedded content, matching what objRefToJSON or objContentToJSON
			// wrote.
			if (this.om.useObjRef(pm))
			{
				if (o.isNull(propertyName))
				{
					return null;
				}
				else
				{
					JSONObject jsonObject = o.getJSONObject(propertyName);
					return jsonToObjRef(jsonObject, returnType);
				}
			}
			else
			{
				JSONObject jsonObject = o.getJSONObject(propertyName);
				return jsonToObjContent(jsonObject, returnType);
			}
		}
		else if (Collection.class.isAssignableFrom(returnType))
		{
			// Get the Collection as a JSONArray
			JSONArray jsonArray = o.getJSONArray(propertyName);
			
			// Get the element type
			Class collectionElementType = pm.getCollectionElementType();
			
			// Assemble the Collection from the JSONArray
			Collection result;
			
			// Sets are rebuilt as HashSet, so the sorted order written by collectionToJSON is not
			// kept on input; lists keep the JSON array order in an ArrayList.
			if (Set.class.isAssignableFrom(returnType))
			{
				result = new HashSet<>();
			}
			else if (List.class.isAssignableFrom(returnType))
			{
				result = new ArrayList<>();
			}
			else
			{
				throw new ObjectModelException("Unknown/unsupported collection type: " + returnType);
			}
			
			if (collectionElementType.isEnum())
			{
				// This Collection is an Enum Collection
				for (int i = 0; i < jsonArray.length(); i++)
				{
					int intValue = jsonArray.getInt(i);
					Enum enumValue;
					try
					{
						enumValue = (Enum) collectionElementType.getEnumConstants()[intValue];
					}
					catch (Exception e)
					{
						throw new ObjectModelParseException("Not able to convert to " + returnType + " as ordinal: " + intValue);
					}
					result.add(enumValue);
				}
				
				return result;
			}
			else if (this.om.isObjectModelClass(collectionElementType))
			{
				// This Collection is a POJO Collection
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// useObjRef is decided per property, so every element of one collection is
					// read the same way, either as a reference or as embedded content.
					if (this.om.useObjRef(pm))
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						result.add(jsonToObjRef(jsonObject, collectionElementType));
					}
					else
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						result.add(jsonToObjContent(jsonObject, collectionElementType));
					}
				}
				
				return result;
			}
			else if (collectionElementType == String.class)
			{
				// This Collection is a String Collection
				for (int i = 0; i < jsonArray.length(); i++)
				{
					result.add(jsonArray.getString(i));
				}
				
				return result;
			}
			else if ((collectionElementType == Boolean.class) || (collectionElementType == boolean.class))
			{
				// This Collection is a Boolean Collection
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// JSON null elements are kept as null entries instead of failing in
					// getBoolean.
					result.add(jsonArray.isNull(i) ? null : jsonArray.getBoolean(i));
				}
				
				return result;
			}
			else if ((collectionElementType == Integer.class) || (collectionElementType == int.class))
			{
				// This Collection is an Integer Collection
				for (int i = 0; i < jsonArray.length(); i++)
				{
					result.add(jsonArray.isNull(i) ? null : jsonArray.getInt(i));
				}
				
				return result;
			}
			else
			{
				logger.warn("jsonMemberToIntermediate: TODO: " + returnType + " of " + collectionElementType);
				logger.warn("jsonMemberToIntermediate: TODO: " + returnType);
				return null;
			}
		}
		else if (returnType == byte[].class)
		{
			// byte[] from JSON: client can send base64 string or a raw JSONArray of numbers.
			Object raw = o.get(propertyName);
			if (raw instanceof String)
			{
				String b64 = (String) raw;
				try
				{
					return Base64.getDecoder().decode(b64);
				}
				catch (IllegalArgumentException e)
				{
					throw new ObjectModelParseException("Not able to base64-decode byte[] property " + propertyName + ": " + e.getMessage());
				}
			}
			else if (raw instanceof JSONArray)
			{
				JSONArray arr = (JSONArray) raw;
				byte[] bytes = new byte[arr.length()];
				for (int i = 0; i < arr.length(); i++)
				{
					// Masking keeps the low eight bits before the narrowing cast: 255 becomes
					// (byte) -1 and 256 becomes 0.
					bytes[i] = (byte) (arr.getInt(i) & 0xFF);
				}
				return bytes;
			}
			else
			{
				logger.warn("jsonMemberToIntermediate: byte[] property " + propertyName + " has unexpected JSON type: " + (raw == null ? "null" : raw.getClass().getName()));
				return null;
			}
		}
		else if (Map.class.isAssignableFrom(returnType))
		{
			// Get the Map as a JSONArray of {key, value} pairs
			JSONArray jsonArray = o.getJSONArray(propertyName);

			// Get the key and value types
			Class mapKeyType = pm.getMapKeyType();
			Class mapValueType = pm.getMapValueType();

			// Rebuilt from the [{key, value}] array written by mapToJSON; when a key appears
			// twice, the later entry overwrites the earlier one.
			Map result = new HashMap();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject entry = jsonArray.getJSONObject(i);

				// Parse key
				Object key;
				if (mapKeyType.isEnum())
				{
					int intValue = entry.getInt("key");
					// Enum keys are looked up by the ordinal that mapToJSON wrote.
					key = mapKeyType.getEnumConstants()[intValue];
				}
				else if (mapKeyType == Integer.class || mapKeyType == int.class)
				{
					key = entry.getInt("key");
				}
				else if (mapKeyType == String.class)
				{
					key = entry.getString("key");
				}
				else if (mapKeyType == Long.class || mapKeyType == long.class)
				{
					key = entry.getLong("key");
				}
				else
				{
					logger.warn("jsonMemberToIntermediate: TODO: Map key type " + mapKeyType);
					return null;
				}

				// Parse value
				Object value;
				if (mapValueType == Integer.class || mapValueType == int.class)
				{
					value = entry.getInt("value");
				}
				else if (mapValueType == String.class)
				{
					value = entry.getString("value");
				}
				else if (mapValueType == Long.class || mapValueType == long.class)
				{
					value = entry.getLong("value");
				}
				else if (mapValueType == Boolean.class || mapValueType == boolean.class)
				{
					value = entry.getBoolean("value");
				}
				else if (mapValueType.isEnum())
				{
					int intValue = entry.getInt("value");
					value = mapValueType.getEnumConstants()[intValue];
				}
				else if (this.om.isObjectModelClass(mapValueType))
				{
					JSONObject jsonObject = entry.getJSONObject("value");
					// Object-model map values are always read as embedded content, never as
					// references, unlike single properties and collections.
					value = jsonToObjContent(jsonObject, mapValueType);
				}
				else
				{
					logger.warn("jsonMemberToIntermediate: TODO: Map value type " + mapValueType);
					return null;
				}

				result.put(key, value);
			}

			return result;
		}
		else
		{
			logger.warn("jsonMemberToIntermediate: TODO: " + returnType);
			return null;
		}
	}
	
}
