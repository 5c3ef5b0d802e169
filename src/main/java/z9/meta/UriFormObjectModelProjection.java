/*
 * Converts a flat map of form-style request parameters into a tree of change deltas for an
 * object-model object, and can apply that tree to a live object. Keys encode structure: dotted
 * paths for nested properties, bracketed indices for collection and map elements, component
 * suffixes for date and time parts, and a leading underscore that marks a field as present even
 * when no value was sent. applyParamsAsDelta calls toObjContentDelta. That method asks toDelta for
 * each property, and toDelta chooses a branch by the property's return type, recursing into
 * toObjContentDelta with a longer key prefix for embedded objects and collection elements. The
 * only shared state is the ObjectModel stored by configure, which every instance method reads, so
 * configure must run first. A null result at any level means the parameters hold no change for
 * that object or property.
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.meta.annotations.SerializationPassword;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.meta.intermediate.delta.BasicDelta;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ListDelta;
import z9.meta.intermediate.delta.MapDelta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.meta.intermediate.delta.SetDelta;
import z9.obfuscation.Obfuscate;
import z9.util.Dates;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Key grammar in short: a property is read at prefix.name, an element at name[i], a map entry at
 * name[i].key plus name[i].value, and a date part at name_year and similar. The instance holds no
 * per-request state, so one instance can convert many parameter maps in turn.
 */
@Obfuscate
public class UriFormObjectModelProjection {
    /**
     * Trace output below is wrapped in isTraceEnabled checks, so the message strings are only
     * built when tracing is on.
     */
    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(UriFormObjectModelProjection.class, "z9.meta", "UriFormObjectModelProjection");

    /**
     * Null until configure is called; every non-static conversion method dereferences it.
     */
    private ObjectModel om;

    /**
     * Only the object model is kept; the class list is accepted but not read here.
     */
    public void configure(ObjectModel om, List<Class> allClasses) {
        this.om = om;
    }

    /**
     * Sub-keys for single ObjRef properties: toDelta tries name.<idProperty> first, then
     * name.uuid, then name.id.
     */
    public static final String OBJREF_UNID_KEY = "id";
    public static final String OBJREF_UUID_KEY = "uuid";

    /**
     * Appended directly to the property key with no dot, so a java.sql.Time property start is read
     * from start_hour, start_minute and start_second.
     */
    public static final String SQLTIME_HOUR_SUFFIX = "_hour";
    public static final String SQLTIME_MINUTE_SUFFIX = "_minute";
    public static final String SQLTIME_SECOND_SUFFIX = "_second";
    /**
     * Iteration order of the component loops in toDelta; order only affects which component gets
     * parsed first, since the values are gathered into a map.
     */
    static final String[] SQLTIME_SUFFIXES = {SQLTIME_HOUR_SUFFIX, SQLTIME_MINUTE_SUFFIX, SQLTIME_SECOND_SUFFIX};

    /**
     * Date parts for java.sql.Date properties, read the same way as the time suffixes, for example
     * due_year, due_month and due_day.
     */
    public static final String SQLDATE_YEAR_SUFFIX = "_year";
    public static final String SQLDATE_MONTH_SUFFIX = "_month";
    public static final String SQLDATE_DAY_SUFFIX = "_day";
    static final String[] SQLDATE_SUFFIXES = {SQLDATE_YEAR_SUFFIX, SQLDATE_MONTH_SUFFIX, SQLDATE_DAY_SUFFIX};

    /**
     * java.util.Date properties read all six parts and combine the date and time built from them.
     */
    static final String[] DATE_SUFFIXES = {SQLDATE_YEAR_SUFFIX, SQLDATE_MONTH_SUFFIX, SQLDATE_DAY_SUFFIX, SQLTIME_HOUR_SUFFIX, SQLTIME_MINUTE_SUFFIX, SQLTIME_SECOND_SUFFIX};

    /**
     * A component equal to NaN, or one that is blank, turns the whole date or time value into null
     * instead of a parse error.
     */
    static public final String NAN = "NaN";

    /**
     * Value a checked checkbox may submit; parseParamStringValue maps it to true for Boolean and
     * boolean targets.
     */
    public final static String TRUE_ALT = "on";
    /**
     * Element sub-key: name[i].deleted equal to "true" marks an element with an id for removal;
     * any other value, or no value, keeps it.
     */
    public static final String DELETED_KEY = "deleted";
    /**
     * Literal meaning null: it clears non-primitive built-in and enum values, and it counts as "no
     * id" for element ids and ObjRefs.
     */
    public static final String NULL = "null";

    /**
     * Prefix for presence markers: a key such as _tags tells the converter the field was on the
     * form, so a missing value means empty or false rather than unchanged.
     */
    public static final String PRESENT_PREFIX = "_";

    static final boolean IGNORE_UNKNOWN_PROPERTIES = true;

    /**
     * Wraps the Hibernate session in a resolver, which the object model uses when it applies
     * ObjRefs in the delta.
     */
    public void applyParamsAsDelta(@NonNull Object o, @NonNull Map<String, Object> params, Session session) throws ObjectModelException, BadRequestCannotApplyDeltaException {
        applyParamsAsDelta(o, params, new Session_ObjRefResolver(session));
    }

    /**
     * Builds the delta from the top-level parameters, applies it to o, then relinks o. Exceptions
     * thrown by the conversion step propagate before o is touched.
     */
    public void applyParamsAsDelta(@NonNull Object o, @NonNull Map<String, Object> params, ObjRefResolver resolver) throws ObjectModelException, BadRequestCannotApplyDeltaException {
        ClassMeta cm = om.getForObj(o);
        // Trace-only dump of the incoming parameters. A value that is neither String nor String[]
        // is reported at warn level and skipped only here; conversion below still sees it.
        if (logger.isTraceEnabled()) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                String[] value;
                if (e.getValue() instanceof String) {
                    value = new String[]{(String)e.getValue()};
                } else {
                    if (e.getValue() instanceof String[]) {
                        value = (String[]) e.getValue();
                    } else {
                        logger.warn("Unknown class in list: " + e.getValue());
                        continue;
                    }
                }
                logger.trace("applyParamsAsDelta: " + e.getKey() + ": " + Arrays.toString(value));
            }
        }
        // A null prefix means property names are matched at the top level, for example name
        // instead of x.name.
        ObjContentDelta d = toObjContentDelta(cm, null, params);
        // No property produced a delta, so the object is left as is and relink is not called.
        if (d == null) {
            return;
        }
        try {
            om.applyDeltaToObject(d, o, null, new ArrayList<>(), new ArrayList<>(), resolver);
        } catch (BadRequestCannotApplyDeltaException e) {
            throw e;
        } catch (CannotApplyDeltaException e) {
            throw new ObjectModelException(e);
        }
        // Runs only after the delta was applied without an exception.
        om.relink(o);
    }

    /**
     * Same as the prefixed form with no prefix, so the keys are plain property names.
     */
    @CheckForNull
    public ObjContentDelta toObjContentDelta(@NonNull Class clazz, @NonNull Map<String, Object> params) throws ObjectModelException {
        return toObjContentDelta(clazz, null, params);
    }

    /**
     * Resolves the class's metadata; that lookup decides which properties are read from the map.
     */
    @CheckForNull
    public ObjContentDelta toObjContentDelta(@NonNull Class clazz, @CheckForNull String keyPrefix, @NonNull Map<String, Object> params) throws ObjectModelException {
        ClassMeta cm = om.getByPojoClass(clazz);
        return toObjContentDelta(cm, keyPrefix, params);
    }

    /**
     * Collects one delta per readable property under keyPrefix. Returns null when params is empty
     * or when no property yields a delta. Collection loops in toDelta rely on that null to detect
     * the end of the submitted elements.
     */
    @CheckForNull
    public ObjContentDelta toObjContentDelta(@NonNull ClassMeta cm, @CheckForNull String keyPrefix, @NonNull Map<String, Object> params) throws ObjectModelException {
        if (params.isEmpty()) {
            return null;
        }
        // Narrows the map to keys under this prefix, including presence markers, so the emptiness
        // check in toDelta fails fast for elements that were never submitted.
        Map<String, Object> paramsStartingWithPrefix = paramsStartingWithPrefix(params, keyPrefix);
        ObjContentDelta result = new ObjContentDelta();
        result.clazz = cm.getPojoClass();

        // Polymorphic case: the class declares a discriminator property but carries no
        // discriminator value annotation of its own, so the submitted discriminator value picks
        // the concrete subclass to build.
        if ((cm.getExplicitDiscriminatorProperty() != null) && (cm.getExplicitDiscriminatorValueAnnotation() == null)) {
            // handle instanceof
            Delta discriminatorDelta = toDelta(cm.getExplicitDiscriminatorProperty(), keyPrefix, paramsStartingWithPrefix);
            // With no discriminator parameter the delta keeps the class it was given, and only
            // that class's properties are read.
            if (discriminatorDelta == null) {
                logger.debug("toObjContentDelta: Expected delta for: " + cm.getPojoClass().getSimpleName() + "." + cm.getExplicitDiscriminatorProperty().getName());
                discriminatorDelta = toDelta(cm.getExplicitDiscriminatorProperty(), keyPrefix, paramsStartingWithPrefix);
            } else if (!(discriminatorDelta instanceof BasicDelta)) {
                logger.warn("toObjContentDelta: Expected BasicDelta for: " + cm.getPojoClass().getSimpleName() + "." + cm.getExplicitDiscriminatorProperty().getName() + ": " + discriminatorDelta.getClass().getSimpleName());
            } else {
                BasicDelta basicDiscriminatorDelta = (BasicDelta)discriminatorDelta;
                // Maps the submitted value to a subclass through the object model, and
                // result.clazz records that subclass for the apply step.
                result.clazz = om.getSubclassForDiscriminatorValue(cm, basicDiscriminatorDelta.after);
                if (logger.isTraceEnabled()) {
                    logger.trace("discriminator: " + basicDiscriminatorDelta.after + " result.clazz: " + result.clazz);
                }
                // Swaps in the subclass metadata so the loop below also reads the properties that
                // exist only on the subclass.
                cm = om.getByPojoClass(result.clazz);
            }
        }

        for (PropertyMeta pm : (List<PropertyMeta>) cm.getAllPropertyMeta()) {
            // Back-pointer properties are not read from parameters, so a submitted value for them
            // has no effect.
            if (om.isBackPointer(pm)) {
                continue;
            }
            // Properties marked serialization-transient are skipped in the same way, even when a
            // matching key is present.
            if (pm.getSerializationTransientAnnotation() != null) {
                continue;
            }
            Delta delta;
            delta = toDelta(pm, keyPrefix, paramsStartingWithPrefix);
            // A property with no key in the map is left out entirely, so it stays unchanged when
            // the delta is applied.
            if (delta == null) {
                continue;
            }
            result.properties.put(pm.getName(), delta);
        }
        // An object whose submitted keys all matched nothing counts as absent, not as an empty
        // change.
        if (result.properties.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Filters by a plain startsWith, so prefix a[1] also keeps keys for a[10] and a[12]; toDelta
     * later matches full keys, so the extra entries only cost time. With a null prefix the map
     * passed in is returned as is.
     */
    @NonNull
    static Map<String, Object> paramsStartingWithPrefix(@NonNull Map<String, Object> params, @CheckForNull String keyPrefix) {
        if (keyPrefix == null) {
            return params;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String key = e.getKey();
            // The second test keeps presence markers such as _a[1].flag, which boolean and
            // collection properties look up under PRESENT_PREFIX plus their full key.
            if (key.startsWith(keyPrefix) || key.startsWith(PRESENT_PREFIX + keyPrefix)) {
                result.put(key, e.getValue());
            } else {
                if (logger.isTraceEnabled()) {
                    logger.trace("paramsStartingWithPrefix: keyPrefix=" + keyPrefix + " key=" + key + ": excluding");
                }
            }
        }
        return result;
    }

    /**
     * Converts one property's submitted value(s) into a delta, or null for no change. The branch
     * is chosen by return type: date and time types read suffixed parts; built-in scalars read one
     * string; collections and maps read indexed sub-keys; object references read id keys; embedded
     * objects recurse.
     */
    @CheckForNull
    public Delta toDelta(@NonNull PropertyMeta pm, @CheckForNull String keyPrefix, @NonNull Map<String, Object> params) throws ObjectModelException {
        // Fast exit that lets empty prefix-filtered maps skip all key building.
        if (params.isEmpty()) {
            return null;
        }
        // Full key of the property, for example prefix items[0] and property name give
        // items[0].name; with no prefix it is just name.
        String key = ((keyPrefix == null) ? "" : (keyPrefix + ".")) + pm.getName();
        String logPrefix = "Processing key: " + key + ": ";
        {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix);
            }
        }
        // Date and time types are checked before the built-in test because they are read as
        // separate parts rather than from one key.
        Class returnType = pm.getReturnType();
        // Example: start_hour=9 with no minute or second keys gives the time 09:00:00, because
        // missing parts default to zero.
        if (returnType == java.sql.Time.class) {
            Map<String, Integer> components = new HashMap<>();
            boolean nan = false;
            for (String suffix : SQLTIME_SUFFIXES) {
                String value = (String)params.get(key + suffix);
                if (value != null) {
                    // Each part is checked in turn, and a blank or NaN part sets the flag without
                    // being parsed.
                    if (value.equals(NAN) || value.trim().isEmpty()) {
                        nan = true;
                    } else {
                        components.put(suffix, parseIntParam(key + suffix, value));
                    }
                }
            }
            // The null flag wins over any parts that did parse, so start_hour=9 together with
            // start_minute blank clears the value.
            if (nan) {
                return new BasicDelta(null);
            }
            // No suffixed key at all means the property was not on the form, so null is returned
            // below.
            if (!components.isEmpty()) {
                Integer hours = components.get(SQLTIME_HOUR_SUFFIX);
                if (hours == null) {
                    hours = 0;
                }
                Integer minutes = components.get(SQLTIME_MINUTE_SUFFIX);
                if (minutes == null) {
                    minutes = 0;
                }
                Integer seconds = components.get(SQLTIME_SECOND_SUFFIX);
                if (seconds == null) {
                    seconds = 0;
                }
                // Values that Dates rejects become a parse exception naming the property key, so
                // the caller sees which field was bad.
                try {
                    return new BasicDelta(Dates.buildSqlTime(hours, minutes, seconds));
                } catch (IllegalArgumentException e) {
                    throw new ObjectModelParseException("Invalid time property: " + key + ": " + e.getMessage(), e);
                }
            }
            return null;
        } else if (returnType == java.sql.Date.class) {
            Map<String, Integer> components = new HashMap<>();
            boolean nan = false;
            for (String suffix : SQLDATE_SUFFIXES) {
                String value = (String)params.get(key + suffix);
                if (value != null) {
                    if (value.equals(NAN) || value.trim().isEmpty()) {
                        nan = true;
                    } else {
                        components.put(suffix, parseIntParam(key + suffix, value));
                    }
                }
            }
            if (nan) {
                return new BasicDelta(null);
            }
            // Same null rule as for time: any blank or NaN part clears the whole date.
            if (!components.isEmpty()) {
                Integer year = components.get(SQLDATE_YEAR_SUFFIX);
                if (year == null) {
                    year = 0;
                }
                Integer month = components.get(SQLDATE_MONTH_SUFFIX);
                if (month == null) {
                    month = 1;
                }
                Integer day = components.get(SQLDATE_DAY_SUFFIX);
                if (day == null) {
                    day = 1;
                }
                try {
                    return new BasicDelta(Dates.buildSqlDate(year, month, day));
                } catch (IllegalArgumentException e) {
                    throw new ObjectModelParseException("Invalid date property: " + key + ": " + e.getMessage(), e);
                }
            }
            return null;
        } else if (returnType == java.util.Date.class) {
            Map<String, Integer> components = new HashMap<>();
            boolean nan = false;
            for (String suffix : DATE_SUFFIXES) {
                String value = (String)params.get(key + suffix);
                if (value != null) {
                    if (value.equals(NAN) || value.trim().isEmpty()) {
                        nan = true;
                    } else {
                        components.put(suffix, parseIntParam(key + suffix, value));
                    }
                }
            }
            if (nan) {
                return new BasicDelta(null);
            }
            if (!components.isEmpty()) {
                Integer year = components.get(SQLDATE_YEAR_SUFFIX);
                if (year == null) {
                    year = 0;
                }
                Integer month = components.get(SQLDATE_MONTH_SUFFIX);
                if (month == null) {
                    month = 1;
                }
                Integer day = components.get(SQLDATE_DAY_SUFFIX);
                if (day == null) {
                    day = 1;
                }
                Integer hours = components.get(SQLTIME_HOUR_SUFFIX);
                if (hours == null) {
                    hours = 0;
                }
                Integer minutes = components.get(SQLTIME_MINUTE_SUFFIX);
                if (minutes == null) {
                    minutes = 0;
                }
                Integer seconds = components.get(SQLTIME_SECOND_SUFFIX);
                if (seconds == null) {
                    seconds = 0;
                }
                // Either builder or the join may reject the parts; all three cases are reported
                // under one date/time message naming the key.
                try {
                    return new BasicDelta(Dates.atSqlTime(Dates.buildSqlDate(year, month, day), Dates.buildSqlTime(hours, minutes, seconds)));
                } catch (IllegalArgumentException e) {
                    throw new ObjectModelParseException("Invalid date/time property: " + key + ": " + e.getMessage(), e);
                }
            }
            return null;
        } else if (ObjectModel.isBuiltIn(returnType, true) || (returnType == byte[].class)) {
            String value = ((String)params.get(key));
            // With BlankIsNull, a blank submission is turned into null here, which the key-present
            // check below then turns into an explicit clear.
            if ((pm.getBlankIsNullAnnotation() != null) && (NullSafe.isNullOrBlank(value))) {
                value = null;
            }

            // A password field that comes back with the censored placeholder is read as untouched,
            // so the stored password is kept.
            if ((returnType == String.class) && (pm.getSerializationPasswordAnnotation() != null) && NullSafe.equals(value, SerializationPassword.CENSORED_PASSWORD)) {
                // not edited, submitted back unchanged
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "SerializationPassword property submitted with CENSORED_PASSWORD value, treating as no change");
                }
                return null;
            }
            // A SerializationPath string property gives no delta whatever its submitted value, so
            // the key never changes the property.
            if ((returnType == String.class) && (pm.getSerializationPathAnnotation() != null)) {
                // not edited, submitted back unchanged
                logger.warn(logPrefix + "SerializationPath property submitted, treating as no change");
                return null;
            }
            // Example: no active key but _active is present, so value becomes false and
            // toBasicDelta yields false.
            if ((value == null) && ((returnType == boolean.class) || (returnType == Boolean.class))) {
                // An unchecked checkbox is not submitted at all; a hidden field with key PRESENT_PREFIX + key
                // marks the property as present, so a missing value is treated as false.
                String presentKey = PRESENT_PREFIX + key;
                if (params.containsKey(presentKey)) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "presentKey found: " + presentKey);
                    }
                    value = "false";
                }
            }

            // Tells apart a key sent with a null value, which clears the property, from a key that
            // was not sent at all, which means no change.
            if (value == null) {
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "[no value]");
                }
                if (params.containsKey(key)) {
                    // A key present with a null value clears the property.
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "key with null value, returning BasicDelta(null)");
                    }
                    return new BasicDelta(null);
                }
                return null;
            }
            // value != null
            return toBasicDelta(pm, value);
        } else {
            // byte[] was handled above, so any other array type reaching this point is rejected.
            if (returnType.isArray()) {
                throw new ObjectModelException(logPrefix + "Unknown/unsupported type: " + returnType);
            } else if (Collection.class.isAssignableFrom(returnType)) {
                // The element type read from the property metadata decides how Set and List
                // elements are parsed.
                Class collectionElementType = pm.getCollectionElementType();
                if (Set.class.isAssignableFrom(returnType)) {
                    // Sets of scalars: a presence marker with no values becomes an empty array,
                    // which toSetDelta turns into a replace-all delta with no additions, clearing
                    // the set.
                    if (ObjectModel.isBuiltIn(collectionElementType, true) || (collectionElementType == byte[].class)) {
                        Object value = params.get(key);
                        if (value == null) {
                            String presentKey = PRESENT_PREFIX + key;
                            if (params.containsKey(presentKey)) {
                                value = new String[0];
                            }
                        }
                        if (value == null) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "[no value]");
                            }
                            return null;
                        }
                        // value != null
                        if (value instanceof String) {
                            value = new String[]{(String)value};
                        }
                        if (!(value instanceof String[])) {
                            logger.warn("Expected String[]: " + value.getClass());
                            return null;
                        }
                        // toSetDelta parses each string by element type and replaces the whole
                        // set.
                        return toSetDelta(pm, value);
                    } else if (om.useObjRef(pm)) {
                        Object value = params.get(key);
                        if (value == null) {
                            String presentKey = PRESENT_PREFIX + key;
                            if (params.containsKey(presentKey)) {
                                value = new String[0];
                            }
                        }
                        if (value == null) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "[no value]");
                            }
                            return null;
                        }
                        // value != null
                        if (value instanceof String) {
                            value = new String[]{(String)value};
                        }
                        if (!(value instanceof String[])) {
                            logger.warn("Expected String[]: " + value.getClass());
                            return null;
                        }

                        ClassMeta cmElement = om.getByPojoClass(collectionElementType);
                        PropertyMeta idProperty = cmElement.getIdProperty();
                        SetDelta setDelta = new SetDelta();
                        setDelta.removeAll = true;
                        // Null and empty entries are skipped, so ["3", "", "7"] adds references 3
                        // and 7, and a marker-only submission clears the set.
                        for (String s : (String[])value) {
                            if (s == null) {
                                continue;
                            }
                            if (s.isEmpty()) {
                                continue;
                            }
                            // TODO: What about UUIDs (non-id field keyed ObjRefs) with Set<ObjRef> or List<ObjRef>?
                            ObjRef objRef = new ObjRef(om.getObjRefClass(collectionElementType), parseId(idProperty, s));
                            setDelta.add.add((ObjRef)objRef);
                        }
                        return setDelta;
                    } else if (om.isObjectModelClass(collectionElementType)) {
                        ClassMeta cmElement = om.getByPojoClass(collectionElementType);
                        PropertyMeta idProperty = cmElement.getIdProperty();
                        SetDelta setDelta = new SetDelta();
                        if (idProperty != null) {
                            setDelta.removeById = true;
                        } else {
                            // Set elements without id cannot be identified, so the whole set is replaced
                            if (logger.isDebugEnabled()) {
                                logger.debug(logPrefix + "Sets of object model classes only supported for incremental insert/update/remove with id: " + pm + ", setting removeAll=true");
                            }
                            setDelta.removeAll = true;
                        }
                        boolean anyFound = false;

                        // Walks indices from 0 and stops at the first index with no fields, so a
                        // gap ends the scan: with key[0] and key[2] submitted, key[2] is never
                        // read.
                        for(int i=0; ;i++) {
                            String key2 = key + "[" + i + "]";
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "Checking element: " + key2);
                            }
                            Class collectionElementTypeThisIteration = collectionElementType;
                            // Each element may name its own subclass through its discriminator
                            // sub-key; without that key, the subclass is whatever the object model
                            // returns for a null value.
                            if (cmElement.getExplicitDiscriminatorProperty() != null) {
                                // handle instanceof
                                String discriminatorKey = key2 + "." + cmElement.getExplicitDiscriminatorProperty().getName();
                                Object discriminatorValue = params.get(discriminatorKey);
                                if (discriminatorValue == null) {
                                    logger.debug("No discriminator value for key: " + discriminatorKey);
                                }
                                collectionElementTypeThisIteration = om.getSubclassForDiscriminatorValue(cmElement, discriminatorValue);
                            }
                            // Recursive call with key2 as the prefix, so fields are read as
                            // key[i].field.
                            ObjContentDelta delta = toObjContentDelta(collectionElementTypeThisIteration, key2, params);
                            if (delta == null) {
                                // End of a non-empty run; removeAll is set again when there is no
                                // id property, so the submitted elements replace the set.
                                if (anyFound) {
                                    if (idProperty == null) {
                                        setDelta.removeAll = true;
                                    }
                                    break;
                                } else {
                                    // Index 0 was empty: a presence marker means the set was
                                    // submitted empty and must be cleared, otherwise the property
                                    // is unchanged.
                                    String presentKey = PRESENT_PREFIX + key;
                                    if (params.containsKey(presentKey)) {
                                        setDelta.removeAll = true;
                                        return setDelta;
                                    } else {
                                        return null;
                                    }
                                }
                            }
                            // Blank or "null" id values mean a new element with no id yet.
                            Serializable id = null;
                            if (idProperty != null) {
                                String idKey = key2 + "." + idProperty.getName();
                                String idStr = (String)params.get(idKey);
                                if (logger.isTraceEnabled()) {
                                    logger.trace(logPrefix + "idStr for " + idKey + ": " + idStr);
                                }
                                if ((idStr != null) && !isNullId(idStr)) {
                                    id = parseId(idProperty, idStr);
                                }
                            }
                            // A deleted element with no id refers to nothing stored, so it is
                            // dropped; anyFound is not set for it.
                            boolean deleted = NullSafe.equals(params.get(key2 + "." + DELETED_KEY), "true");
                            if (deleted && (id == null)) {
                                continue;
                            }
                            if (id != null) {
                                delta.id = id;
                            }
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "elementDelta.id: " + delta.id);
                            }
                            // Elements to delete, new elements and elements of a replaced set are
                            // sent as full content; only existing elements in an id-matched set
                            // are sent as modify deltas.
                            if ((deleted) || (id == null) || (setDelta.removeAll)) {
                                ObjContent element = new ObjContent();
                                {
                                    element.clazz = collectionElementTypeThisIteration;
                                }
                                if (id != null) {
                                    // The id is copied into the content so a removal can match the
                                    // stored element by id.
                                    element.properties.put(idProperty.getName(), id);
                                }
                                if (deleted) {
                                    setDelta.remove.add(element);
                                } else {
                                    setDelta.add.add(element);
                                }
                                try {
                                    // Fills the element's properties from the delta; the element
                                    // is already in add or remove, so the filled values are the
                                    // ones sent.
                                    om.applyObjContentDeltaToIntermediate(delta, element);
                                } catch (CannotApplyDeltaException e) {
                                    throw new ObjectModelException(e);
                                }
                            } else {
                                // Existing element with an id and not deleted: only the submitted
                                // fields change.
                                setDelta.modify.add(delta);
                            }
                            anyFound = true;
                        }
                        return setDelta;
                    } else {
                        logger.error(logPrefix + "Unknown/unsupported Set collection element type: " + collectionElementType);
                        return null;
                    }
                } else if (List.class.isAssignableFrom(returnType)) {
                    // toListDelta accepts either a String or a String[], so no wrapping is needed
                    // here; a presence marker alone gives an empty array and so an empty list.
                    if (ObjectModel.isBuiltIn(collectionElementType, true) || (collectionElementType == byte[].class)) {
                        Object value = params.get(key);
                        if (value == null) {
                            String presentKey = PRESENT_PREFIX + key;
                            if (params.containsKey(presentKey)) {
                                value = new String[0];
                            }
                        }
                        if (value == null) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "[no value]");
                            }
                            return null;
                        }
                        // value != null
                        return toListDelta(pm, value);
                    } else if (om.useObjRef(pm)) {
                        Object value = params.get(key);
                        if (value == null) {
                            String presentKey = PRESENT_PREFIX + key;
                            if (params.containsKey(presentKey)) {
                                value = new String[0];
                            }
                        }
                        if (value == null) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "[no value]");
                            }
                            return null;
                        }
                        // value != null
                        if (value instanceof String) {
                            value = new String[]{(String)value};
                        }
                        if (!(value instanceof String[])) {
                            logger.warn("Expected String[]: " + value.getClass());
                            return null;
                        }

                        ClassMeta cmElement = om.getByPojoClass(collectionElementType);
                        PropertyMeta idProperty = cmElement.getIdProperty();
                        ListDelta listDelta = new ListDelta();
                        listDelta.removeAbove = -1;
                        int index = 0;
                        for (String s : (String[])value) {
                            if (s == null) {
                                continue;
                            }
                            if (s.isEmpty()) {
                                continue;
                            }
                            // TODO: support UUIDs (non-id field keyed ObjRefs) with Set<ObjRef> or List<ObjRef>
                            ObjRef objRef = new ObjRef(om.getObjRefClass(collectionElementType), parseId(idProperty, s));
                            listDelta.add.put(index++, (ObjRef)objRef);
                        }
                        return listDelta;
                    } else if(om.isObjectModelClass(collectionElementType)) {
                        ClassMeta cmElement = om.getByPojoClass(collectionElementType);
                        PropertyMeta idProperty = cmElement.getIdProperty();
                        ListDelta listDelta = new ListDelta();
                        boolean anyFound = false;

                        for(int i=0; ;i++) {
                            String key2 = key + "[" + i + "]";
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "Checking element: " + key2);
                            }
                            Class collectionElementTypeThisIteration = collectionElementType;
                            if (cmElement.getExplicitDiscriminatorProperty() != null) {
                                // handle instanceof
                                String discriminatorKey = key2 + "." + cmElement.getExplicitDiscriminatorProperty().getName();
                                Object discriminatorValue = params.get(discriminatorKey);
                                if (discriminatorValue == null) {
                                    logger.debug("No discriminator value for key: " + discriminatorKey);
                                }
                                collectionElementTypeThisIteration = om.getSubclassForDiscriminatorValue(cmElement, discriminatorValue);
                            }
                            ObjContentDelta delta = toObjContentDelta(collectionElementTypeThisIteration, key2, params);
                            // At the first empty index i, removeAbove starts at i - 1. Example:
                            // key[0] and key[1] are existing ids, so modify has {0, 1} and i = 2
                            // gives removeAbove = 1. If modify is empty, removeAbove is set to -1,
                            // and that value also clears the remove map.
                            if (delta == null) {
                                listDelta.removeAbove = i - 1;
                                if (anyFound) {
                                    if (listDelta.modify.isEmpty()) {
                                        listDelta.removeAbove = -1;
                                    }
                                    if ((listDelta.removeAbove != null) && (listDelta.removeAbove == -1)) {
                                        listDelta.remove.clear();
                                    }
                                    break;
                                } else {
                                    // If index 0 is already empty, the presence marker decides
                                    // between an empty list and no change.
                                    String presentKey = PRESENT_PREFIX + key;
                                    if (params.containsKey(presentKey)) {
                                        // It is an empty List
                                        listDelta.removeAbove = -1;
                                        listDelta.remove.clear();
                                        return listDelta;
                                    } else {
                                        return null;
                                    }
                                }
                            }
                            Serializable id = null;
                            if (idProperty != null) {
                                String idKey = key2 + "." + idProperty.getName();
                                String idStr = (String)params.get(idKey);
                                if (logger.isTraceEnabled()) {
                                    logger.trace(logPrefix + "idStr for " + idKey + ": " + idStr);
                                }
                                if ((idStr != null) && !isNullId(idStr)) {
                                    id = parseId(idProperty, idStr);
                                }
                            }
                            boolean deleted = NullSafe.equals(params.get(key2 + "." + DELETED_KEY), "true");
                            // Dropped deleted entries still advance i, so later entries keep their
                            // form index in add, remove and modify.
                            if (deleted && (id == null)) {
                                continue;
                            }
                            if (id != null) {
                                delta.id = id;
                            }
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "elementDelta.id: " + delta.id);
                            }
                            // New elements go to add[i] and deleted ones to remove[i], both as
                            // full content; existing elements go to modify[i] below.
                            if ((deleted) || (id == null)) {
                                ObjContent element = new ObjContent();
                                {
                                    element.clazz = collectionElementTypeThisIteration;
                                }
                                if (id != null) {
                                    element.properties.put(idProperty.getName(), id);
                                }
                                if (deleted) {
                                    listDelta.remove.put(i, element);
                                } else {
                                    listDelta.add.put(i, element);
                                }
                                try {
                                    om.applyObjContentDeltaToIntermediate(delta, element);
                                } catch (CannotApplyDeltaException e) {
                                    throw new ObjectModelException(e);
                                }
                            } else {
                                listDelta.modify.put(i, delta);
                            }
                            anyFound = true;
                        }
                        return listDelta;
                    } else {
                        // Unsupported List element types throw, which fails the whole conversion.
                        throw new ObjectModelException("Unknown/unsupported List collection element type: " + collectionElementType);
                    }
                } else {
                    // Collections that are neither Set nor List are rejected.
                    throw new ObjectModelException(logPrefix + "Unknown/unsupported Collection type: " + returnType + ", collectionElementType=" + collectionElementType);
                }
            } else if (Map.class.isAssignableFrom(returnType)) {
                // Three map shapes are supported: Integer keys with object-model values, and
                // String or enum keys with built-in values; any other shape is logged and gives no
                // change.
                Class mapKeyType = pm.getMapKeyType();
                Class mapValueType = pm.getMapValueType();
                if ((mapKeyType == Integer.class) && om.isObjectModelClass(mapValueType)) {
                    ClassMeta cmElement = om.getByPojoClass(mapValueType);
                    PropertyMeta idProperty = cmElement.getIdProperty();
                    MapDelta mapDelta = new MapDelta();
                    boolean anyFound = false;

                    // Indices come from the bracket contents of every key starting with name[. The
                    // TreeSet sorts them and drops repeats, so gaps are allowed, unlike for lists;
                    // m[3].key and m[7].x give indices {3, 7}.
                    Set<Integer> indices = new TreeSet<>();
                    {
                        String prefix = key + "[";
                        Set<String> matchingKeys = keysWithPrefix(prefix, params);
                        for (String matchingKey : matchingKeys) {
                            // Skips the property key and the opening bracket, so the tail of
                            // m[12].x is 12].x, giving 12.
                            String tail = matchingKey.substring(key.length() + 1);
                            int closingSquareBracketIndex = tail.indexOf("]");
                            if (closingSquareBracketIndex < 0) {
                                logger.warn("Expected closing square bracket: " + matchingKey);
                                continue;
                            }
                            String mapKeyStr = tail.substring(0, closingSquareBracketIndex);
                            try {
                                int index = Integer.parseInt(mapKeyStr);
                                indices.add(index);
                            } catch (NumberFormatException e) {
                                logger.warn("Expected numeric map key: " + matchingKey);
                            }
                        }
                    }
                    // This isn't a great loop because you could be re-doing work that is the same as your previous iteration
                    for(int i : indices) {
                        String key2 = key + "[" + i + "]";
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Checking element: " + key2);
                        }
                        // With m[3].key=10 the map key is 10 and fields are read under m[3].value;
                        // without a .key entry the index itself is the map key and fields sit
                        // directly under m[3].
                        String keyKey = key2 + ".key";
                        String keyValue = (String)params.get(keyKey);
                        int mapKey;
                        String key3;
                        if (keyValue != null) {
                            try {
                                mapKey = Integer.parseInt(keyValue);
                            } catch (NumberFormatException e) {
                                logger.warn("Expected numeric map key value for " + keyKey + ": " + keyValue);
                                continue;
                            }
                            key3 = key2 + ".value";
                        } else {
                            mapKey = i;
                            key3 = key2;
                        }
                        Class collectionElementTypeThisIteration = mapValueType;
                        if (cmElement.getExplicitDiscriminatorProperty() != null) {
                            // handle instanceof
                            String discriminatorKey = key3 + "." + cmElement.getExplicitDiscriminatorProperty().getName();
                            Object discriminatorValue = params.get(discriminatorKey);
                            if (discriminatorValue == null) {
                                logger.debug("No discriminator value for key: " + discriminatorKey);
                            }
                            collectionElementTypeThisIteration = om.getSubclassForDiscriminatorValue(cmElement, discriminatorValue);
                        }
                        // An index whose entry has no fields is skipped, not treated as the end of
                        // the map.
                        ObjContentDelta delta = toObjContentDelta(collectionElementTypeThisIteration, key3, params);
                        if (delta == null) {
                            // TODO: This is a bit different than List and Set because you can have duplicate indices and just miss them, however, if we saw any of the i's from 0 through current
                            // then that means we should be able to set removeAbove to be currentIndex - 1, do make it consistent:
                            continue;
                        }
                        Serializable id = null;
                        if (idProperty != null) {
                            String idKey = key3 + "." + idProperty.getName();
                            String idStr = (String)params.get(idKey);
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "idStr for " + idKey + ": " + idStr);
                            }
                            if ((idStr != null) && !isNullId(idStr)) {
                                id = parseId(idProperty, idStr);
                            }
                        }
                        // Deleted entries with no id are dropped, as in the list and set branches.
                        boolean deleted = NullSafe.equals(params.get(key3 + "." + DELETED_KEY), "true");
                        if (deleted && (id == null)) {
                            continue;
                        }
                        if (id != null) {
                            delta.id = id;
                        }
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "elementDelta.id: " + delta.id);
                        }
                        // A deleted entry with an id goes to remove under its map key as
                        // id-bearing content; every other entry goes to modify under its map key.
                        if ((deleted) || (id == null)) {
                            ObjContent element = new ObjContent();
                            {
                                element.clazz = collectionElementTypeThisIteration;
                            }
                            if (id != null) {
                                element.properties.put(idProperty.getName(), id);
                            }
                            if (deleted) {
                                mapDelta.remove.put(mapKey, element);
                            } else {
                                mapDelta.modify.put(mapKey, delta);
                            }
                            try {
                                om.applyObjContentDeltaToIntermediate(delta, element);
                            } catch (CannotApplyDeltaException e) {
                                throw new ObjectModelException(e);
                            }
                        } else {
                            mapDelta.modify.put(mapKey, delta);
                        }
                        anyFound = true;
                    }
                    // Returns null when no entry produced a change, so the map stays as it is.
                    if (!anyFound) {
                        return null;
                    }
                    return mapDelta;
                } else if ((mapKeyType == String.class) && ObjectModel.isBuiltIn(mapValueType, true)) {
                    MapDelta mapDelta = new MapDelta();
                    boolean anyFound = false;

                    Set<Integer> indices = new TreeSet<>();
                    {
                        String prefix = key + "[";
                        Set<String> matchingKeys = keysWithPrefix(prefix, params);
                        for (String matchingKey : matchingKeys) {
                            String tail = matchingKey.substring(key.length() + 1);
                            int closingSquareBracketIndex = tail.indexOf("]");
                            if (closingSquareBracketIndex < 0) {
                                logger.warn("Expected closing square bracket: " + matchingKey);
                                continue;
                            }
                            String mapKeyStr = tail.substring(0, closingSquareBracketIndex);
                            try {
                                int index = Integer.parseInt(mapKeyStr);
                                indices.add(index);
                            } catch (NumberFormatException e) {
                                logger.warn("Expected numeric map key: " + matchingKey);
                            }
                        }
                    }
                    // This isn't a great loop because you could be re-doing work that is the same as your previous iteration
                    for(int i : indices) {
                        int keyIndex = i;
                        String key2 = key + "[" + keyIndex + "]";
                        String keyKey = key2 + ".key";
                        String keyValue = (String)params.get(keyKey);
                        String valueKey = key2 + ".value";
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Checking element: " + key2);
                        }
                        if (keyValue != null) {
                            String valueValue = (String) params.get(valueKey);
                            if (valueValue != null) {
                                // Both sides are parsed with the declared key and value types, so
                                // a malformed value throws rather than being skipped.
                                Object keyCast = parseParamStringValue(mapKeyType, keyValue);
                                Object valueCast = parseParamStringValue(mapValueType, valueValue);
                                boolean deleted = NullSafe.equals(params.get(key2 + "." + DELETED_KEY), "true");
                                // A pair marked deleted is not added, and because of removeAll
                                // below it disappears from the map.
                                if (deleted) {
                                    // TODO: Handle all-removes.
                                } else {
                                    mapDelta.add.put(keyCast, valueCast);
                                    anyFound = true;
                                }
                            }
                        }
                    }
                    // TODO: using removeAll for the moment
                    mapDelta.removeAll = true;
                    if (!anyFound) {
                        return null;
                    }
                    return mapDelta;
                } else if (mapKeyType.isEnum() && ObjectModel.isBuiltIn(mapValueType, true)) {
                    MapDelta mapDelta = new MapDelta();
                    boolean anyFound = false;

                    Set<Integer> indices = new TreeSet<>();
                    {
                        String prefix = key + "[";
                        Set<String> matchingKeys = keysWithPrefix(prefix, params);
                        for (String matchingKey : matchingKeys) {
                            String tail = matchingKey.substring(key.length() + 1);
                            int closingSquareBracketIndex = tail.indexOf("]");
                            if (closingSquareBracketIndex < 0) {
                                logger.warn("Expected closing square bracket: " + matchingKey);
                                continue;
                            }
                            String mapKeyStr = tail.substring(0, closingSquareBracketIndex);
                            try {
                                int index = Integer.parseInt(mapKeyStr);
                                indices.add(index);
                            } catch (NumberFormatException e) {
                                logger.warn("Expected numeric map key: " + matchingKey);
                            }
                        }
                    }
                    // This isn't a great loop because you could be re-doing work that is the same as your previous iteration
                    for(int i : indices) {
                        int keyIndex = i;
                        String key2 = key + "[" + keyIndex + "]";
                        String keyKey = key2 + ".key";
                        String keyValue = (String)params.get(keyKey);
                        String valueKey = key2 + ".value";
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Checking element: " + key2);
                        }
                        if (keyValue != null) {
                            String valueValue = (String) params.get(valueKey);
                            if (valueValue != null) {
                                Object keyCast = parseParamStringValue(mapKeyType, keyValue);
                                Object valueCast = parseParamStringValue(mapValueType, valueValue);
                                boolean deleted = NullSafe.equals(params.get(key2 + "." + DELETED_KEY), "true");
                                if (deleted) {
                                    // TODO: Handle all-removes.
                                } else {
                                    mapDelta.add.put(keyCast, valueCast);
                                    anyFound = true;
                                }
                            }
                        }
                    }
                    // TODO: using removeAll for the moment
                    mapDelta.removeAll = true;
                    if (!anyFound) {
                        return null;
                    }
                    return mapDelta;
                } else {
                    // Other map shapes are logged and left unchanged rather than failing the
                    // request.
                    logger.warn(logPrefix + "TODO: Map not supported: " + pm + " with mapKeyType=" + mapKeyType + " mapValueType=" + mapValueType);
                    return null;
                }
            } else if (om.useObjRef(pm)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "as ObjRef");
                }
                ClassMeta cmReturnType = om.getByPojoClass(returnType);
                PropertyMeta idProperty = cmReturnType.getIdProperty();
                String idKey = key + "." + idProperty.getName();
                String value = (String)params.get(idKey);
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "idStr for " + idKey + ": " + value);
                }
                if (value == null) {
                    idKey = key + "." + OBJREF_UUID_KEY;
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "as ObjRef: trying key: " + idKey);
                    }
                    value = (String)params.get(idKey);
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "idStr for " + idKey + ": " + value);
                    }
                    // A uuid of "null" is dropped so the .id key is tried next: owner.uuid=null
                    // alone gives no change, while owner.id=null clears the reference.
                    if (NullSafe.equals(value, NULL)) {
                        value = null;
                    }
                    // A non-null uuid value that ObjectModel.isUUID rejects is a parse error
                    // naming the key, not an ignored value.
                    if ((value != null) && !ObjectModel.isUUID(value)) {
                        throw new ObjectModelParseException("Unable to parse uuid property: " + idKey + " value: " + value);
                    }
                }
                if (value == null) {
                    idKey = key + "." + OBJREF_UNID_KEY;
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "as ObjRef: trying key: " + idKey);
                    }
                    value = (String)params.get(idKey);
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "idStr for " + idKey + ": " + value);
                    }
                }
                // No id key at all means the reference was not on the form.
                if (value == null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "[no value]");
                    }
                    return null;
                }
                // An empty or "null" id clears the reference.
                if (isNullId(value)) {
                    return new BasicDelta(null);
                }
                // value != null
                {
                    ObjRef objRef;
                    // A UUID-shaped value from any of the three keys builds a uuid-based
                    // reference; anything else is parsed as the id property's type.
                    if (ObjectModel.isUUID(value)) {
                        objRef = new ObjRef(om.getObjRefClass(returnType), null, null, value);
                    } else {
                        objRef = new ObjRef(om.getObjRefClass(returnType), parseId(idProperty, value));
                    }
                    return new BasicDelta(objRef);
                }
            } else {
                // Embedded objects recurse with the property key as prefix, so their fields are
                // read as address.street and similar.
                if (om.isObjectModelClass(returnType)) {
                    // (self-)contained object, like @Embeddable:
                    return toObjContentDelta(returnType, key, params);
                } else {
                    // TODO: need support for UUID-tracked ObjRefs, PROPERTY-keyed ObjRefs, polymorphic classes etc.
                    throw new ObjectModelException(logPrefix + "Unknown/unsupported type: " + returnType);
                }
            }
        }
    }

    /**
     * Scans every key once and returns a new set; the map is not changed.
     */
    @NonNull
    static Set<String> keysWithPrefix(@NonNull String prefix, @NonNull Map<String, Object> params) {
        Set<String> result = new HashSet<>();
        for (String key : params.keySet()) {
            if (key.startsWith(prefix)) {
                result.add(key);
            }
        }
        return result;
    }
    /**
     * Empty and "null" both mean "no id"; the argument must be non-null.
     */
    static boolean isNullId(@NonNull String id) {
        return id.equals(NULL) || id.isEmpty();
    }
    /**
     * Parses one scalar string with the property's own type, following the rules of
     * parseParamStringValue.
     */
    BasicDelta toBasicDelta(@NonNull PropertyMeta pm, String value) throws ObjectModelException {
        Class returnType = pm.getReturnType();
        Object valueCast = parseParamStringValue(returnType, value);
        BasicDelta result = new BasicDelta(valueCast);
        if (logger.isTraceEnabled()) {
            logger.trace("toBasicDelta: " + result.toString(om));
        }
        return result;
    }
    /**
     * Converts scalar set values into a replace-all SetDelta. Only String, Integer and enum
     * elements are handled; any other element type throws.
     */
    SetDelta toSetDelta(@NonNull PropertyMeta pm, Object value) throws ObjectModelException {
        Class returnType = pm.getReturnType();
        if (Set.class.isAssignableFrom(returnType)) {
            Class collectionElementType = pm.getCollectionElementType();
            if ((collectionElementType == String.class) || (collectionElementType == Integer.class) || collectionElementType.isEnum()) {
                String[] split;
                if (value instanceof String) {
                    split = new String[]{(String)value};
                } else if (value instanceof String[]) {
                    split = (String[])value;
                } else {
                    throw new ObjectModelException("Expected String or String[]: " + value.getClass());
                }
                SetDelta result = new SetDelta();
                // With removeAll, the submitted strings become the whole set, so an empty array
                // clears it.
                result.removeAll = true;
                for (String s : split) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("Split: [%s]", s));
                    }
                    if (collectionElementType == String.class) {
                        // String elements are added as is, including empty strings, unlike the
                        // reference-set branch.
                        result.add.add(s);
                    } else if (collectionElementType == Integer.class) {
                        result.add.add(parseIntParam(pm.getName(), s));
                    } else {
                        Enum enumValue;
                        try {
                            // Enum values are matched by constant name first, then by ordinal: for
                            // enum {LOW, HIGH}, both "HIGH" and "1" give HIGH, while "x" or "5"
                            // throw a parse exception.
                            enumValue = Enum.valueOf(collectionElementType, s);
                        } catch (IllegalArgumentException e) {
                            try {
                                enumValue = (Enum) collectionElementType.getEnumConstants()[Integer.parseInt(s)];
                            } catch (Exception e2) {
                                throw new ObjectModelParseException("Not able to convert to " + collectionElementType + " as string or ordinal: " + s);
                            }
                        }
                        result.add.add(enumValue);
                    }
                }
                return result;
            } else {
                throw new ObjectModelException("Unknown/unsupported collectionElementType: " + collectionElementType);
            }
        } else {
            throw new ObjectModelException("Unknown/unsupported type: " + returnType);
        }
    }
    /**
     * Converts scalar list values into a positional ListDelta. It handles String, enum and Boolean
     * elements; other element types, Integer among them, throw.
     */
    ListDelta toListDelta(@NonNull PropertyMeta pm, Object value) throws ObjectModelException {
        Class returnType = pm.getReturnType();
        if (List.class.isAssignableFrom(returnType)) {
            Class collectionElementType = pm.getCollectionElementType();
            if ((collectionElementType == String.class) || collectionElementType.isEnum()) {
                String[] split;
                if (value instanceof String) {
                    split = new String[]{(String)value};
                } else if (value instanceof String[]) {
                    split = (String[])value;
                } else {
                    throw new ObjectModelException("Expected String or String[]: " + value.getClass());
                }
                ListDelta result = new ListDelta();
                // removeAbove -1 together with adds at 0 to n-1 makes the submitted values the
                // whole list, in their submitted order.
                result.removeAbove = -1;
                int index = 0;
                for (String s : split) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("Split: [%s]", s));
                    }
                    if (collectionElementType == String.class) {
                        result.add.put(index, s);
                    } else {
                        Enum enumValue;
                        try {
                            enumValue = Enum.valueOf(collectionElementType, s);
                        } catch (IllegalArgumentException e) {
                            try {
                                enumValue = (Enum) collectionElementType.getEnumConstants()[Integer.parseInt(s)];
                            } catch (Exception e2) {
                                throw new ObjectModelParseException("Not able to convert to " + collectionElementType + " as string or ordinal: " + s);
                            }
                        }
                        result.add.put(index, enumValue);
                    }
                    index++;
                }
                return result;
            } else if ((collectionElementType == Boolean.class) || (collectionElementType == boolean.class)) {
                String[] split;
                if (value instanceof String) {
                    split = new String[]{(String)value};
                } else if (value instanceof String[]) {
                    split = (String[])value;
                } else {
                    throw new ObjectModelException("Expected String or String[]: " + value.getClass());
                }
                // Primitive boolean elements are parsed as Boolean, so the wrapper rules of
                // parseParamStringValue apply to each value.
                Class elementType = (collectionElementType == boolean.class) ? Boolean.class : collectionElementType;
                ListDelta result = new ListDelta();
                result.removeAbove = -1;
                int index = 0;
                for (String s : split) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("Split: [%s]", s));
                    }
                    result.add.put(index, parseParamStringValue(elementType, s));
                    index++;
                }
                return result;
            } else {
                throw new ObjectModelException("Unknown/unsupported collectionElementType: " + collectionElementType);
            }
        } else {
            throw new ObjectModelException("Unknown/unsupported type: " + returnType);
        }
    }

    /**
     * Adds the parameter key to the error, so a part such as start_hour=9a is reported by name.
     */
    static int parseIntParam(@NonNull String key, @NonNull String value) throws ObjectModelParseException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ObjectModelParseException("Unable to parse integer: " + key + " value: " + value, e);
        }
    }

    /**
     * Any failure while parsing an id, not only number format errors, becomes a parse exception
     * that names the id property and the value.
     */
    @NonNull
    Serializable parseId(@NonNull PropertyMeta idProperty, @NonNull String idStr) throws ObjectModelException {
        try {
            return ObjectModel.parseStringValue(idProperty.getReturnType(), idStr);
        } catch (Exception e) {
            throw new ObjectModelParseException("Unable to parse Id property: " + idProperty + " value: " + idStr + ": " + e, e);
        }
    }
    /**
     * Rules, in order: "null" gives null for non-primitive built-ins and enums; "on" gives true
     * for booleans; an empty string gives null for any type except String and byte[]; everything
     * else goes to ObjectModel.parseStringValue. Unsupported types throw.
     */
    @CheckForNull
    static Object parseParamStringValue(@NonNull Class returnType, String value) throws ObjectModelException {
        if (((ObjectModel.isBuiltIn(returnType, true) && !returnType.isPrimitive()) || returnType.isEnum()) && NullSafe.equals(value, NULL)) {
            return null;
        } else if (ObjectModel.isBuiltIn(returnType, true) || (returnType == byte[].class)) {
            // Checked before the empty-string rule, so a checkbox that submits on becomes true.
            if (((returnType == Boolean.class) || (returnType == boolean.class)) && NullSafe.equals(value, TRUE_ALT)) {
                return true;
            }
            // TODO: All empty values of String, null all around
            if ((returnType != String.class) && (returnType != byte[].class) && value.isEmpty()) {
                return null;
            }
            return ObjectModel.parseStringValue(returnType, value);
        } else {
            throw new ObjectModelException("Unknown/unsupported type: " + returnType);
        }
    }
}
