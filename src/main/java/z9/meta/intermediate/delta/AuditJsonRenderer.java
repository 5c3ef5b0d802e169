package z9.meta.intermediate.delta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.persistence.Column;
import javax.persistence.Lob;

import org.json.JSONArray;
import org.json.JSONObject;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.util.Logging;

/**
 * Renders z9 entity changes (Delta, ObjContent, ObjRef, plain values) into a
 * hierarchical JSON format for the audit trail.
 *
 * Special features:
 * - Deep structure relative to change (nested object IDs and names).
 * - Masks sensitive properties (e.g. password) using {@link Logging#censorProperty(String)}.
 * - Excludes large values (like TEXT fields / CLOBs) behind a size threshold placeholder.
 * - Relies on {@link ObjectModel} for property definitions to resolve JPA types.
 */
public final class AuditJsonRenderer {
    private AuditJsonRenderer() {
    }

    /**
     * Formats timestamps in UTC with second precision.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> {
        // SimpleDateFormat is not thread-safe, so each thread gets its own instance; UTC keeps
        // audit times independent of the server zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    });

    /**
     * Written in place of any property value that Logging.censorProperty marks, in both deltas and
     * full contents.
     */
    static final String CENSOR_PLACEHOLDER = "********";

    /**
     * Declared column length above which a property is treated as large text and its
     * values are reported only by length.
     *
     * Decision is based on the <b>declared</b> column metadata on the entity property
     * (see {@link #isLargeTextProperty(ObjectModel, Class, String)}), not on the size
     * of the runtime value: the audit record has the same shape regardless of the
     * current text length.
     */
    static final int LARGE_TEXT_DECLARED_LENGTH_THRESHOLD = 4096;

    /**
     * Hard safety cap on runtime string length, also applied to {@code toString()}
     * fallbacks for unknown types. Values exceeding this cap are reported by length
     * regardless of declared metadata.
     */
    static final int RUNTIME_VALUE_HARD_CAP = 8 * 1024;

    /**
     * Renders {@link Delta} (for an update). Heavy values (large text fields) are replaced
     * with length placeholders.
     */
    @NonNull
    public static Object renderDelta(@NonNull ObjectModel om, @NonNull Delta delta) {
        return renderDelta(om, delta, false);
    }

    @NonNull
    static Object renderDelta(@NonNull ObjectModel om, @NonNull Delta delta, boolean elideValues) {
        // Order of checks does not matter here because the delta subclasses are unrelated
        // siblings.
        if (delta instanceof BasicDelta)
            return renderBasicDelta(om, (BasicDelta) delta, elideValues);
        if (delta instanceof SetDelta)
            return renderSetDelta(om, (SetDelta) delta, elideValues);
        if (delta instanceof MapDelta)
            return renderMapDelta(om, (MapDelta) delta, elideValues);
        if (delta instanceof ListDelta)
            return renderListDelta(om, (ListDelta) delta, elideValues);
        // Object content deltas decide elision per property, so the inherited flag is not passed
        // on.
        if (delta instanceof ObjContentDelta)
            return renderObjContentDelta(om, (ObjContentDelta) delta);
        // Unknown subclasses are recorded by name instead of failing the whole audit record.
        return new JSONObject().put("unknownDeltaType", delta.getClass().getSimpleName());
    }

    @NonNull
    static JSONObject renderBasicDelta(@NonNull ObjectModel om, @NonNull BasicDelta d) {
        return renderBasicDelta(om, d, false);
    }

    @NonNull
    static JSONObject renderSetDelta(@NonNull ObjectModel om, @NonNull SetDelta d) {
        return renderSetDelta(om, d, false);
    }

    @NonNull
    static JSONObject renderMapDelta(@NonNull ObjectModel om, @NonNull MapDelta d) {
        return renderMapDelta(om, d, false);
    }

    @NonNull
    static JSONObject renderListDelta(@NonNull ObjectModel om, @NonNull ListDelta d) {
        return renderListDelta(om, d, false);
    }

    @NonNull
    static Object renderValue(@NonNull ObjectModel om, @CheckForNull Object value) {
        return renderValue(om, value, false);
    }

    @NonNull
    static JSONObject renderBasicDelta(@NonNull ObjectModel om, @NonNull BasicDelta d, boolean elideValues) {
        JSONObject out = new JSONObject();
        // With anyBefore set, the old value is irrelevant, so only "to" is written.
        if (!d.anyBefore)
            out.put("from", renderValue(om, d.before, elideValues));
        out.put("to", renderValue(om, d.after, elideValues));
        return out;
    }

    @NonNull
    static JSONObject renderSetDelta(@NonNull ObjectModel om, @NonNull SetDelta d, boolean elideValues) {
        JSONObject out = new JSONObject();
        // removedAll replaces the removed list; when both are set, only the flag is written.
        if (d.removeAll) {
            out.put("removedAll", true);
        } else if (!d.remove.isEmpty()) {
            JSONArray removed = new JSONArray();
            for (Object e : d.remove)
                removed.put(renderValue(om, e, elideValues));
            out.put("removed", removed);
        }
        if (!d.add.isEmpty()) {
            JSONArray added = new JSONArray();
            for (Object e : d.add)
                added.put(renderValue(om, e, elideValues));
            out.put("added", added);
        }
        if (!d.modify.isEmpty()) {
            JSONArray modified = new JSONArray();
            for (Delta e : d.modify)
                modified.put(renderDelta(om, e, elideValues));
            out.put("modified", modified);
        }
        return out;
    }

    @NonNull
    static JSONObject renderMapDelta(@NonNull ObjectModel om, @NonNull MapDelta d, boolean elideValues) {
        JSONObject out = new JSONObject();
        if (d.removeAll) {
            out.put("removedAll", true);
        } else if (!d.remove.isEmpty()) {
            JSONObject removed = new JSONObject();
            for (Map.Entry<Object, Object> e : d.remove.entrySet())
                removed.put(stringifyKey(om, e.getKey()), renderValue(om, e.getValue(), elideValues));
            out.put("removed", removed);
        }
        if (!d.add.isEmpty()) {
            JSONObject added = new JSONObject();
            for (Map.Entry<Object, Object> e : d.add.entrySet())
                added.put(stringifyKey(om, e.getKey()), renderValue(om, e.getValue(), elideValues));
            out.put("added", added);
        }
        if (!d.modify.isEmpty()) {
            JSONObject modified = new JSONObject();
            for (Map.Entry<Object, Delta> e : d.modify.entrySet())
                modified.put(stringifyKey(om, e.getKey()), renderDelta(om, e.getValue(), elideValues));
            out.put("modified", modified);
        }
        return out;
    }

    @NonNull
    static JSONObject renderListDelta(@NonNull ObjectModel om, @NonNull ListDelta d, boolean elideValues) {
        JSONObject out = new JSONObject();
        // Written as a plain int so the JSON holds a number, for example "removedAbove": 3.
        if (d.removeAbove != null)
            out.put("removedAbove", d.removeAbove.intValue());
        if (!d.remove.isEmpty()) {
            JSONObject removed = new JSONObject();
            for (Map.Entry<Integer, Object> e : d.remove.entrySet())
                removed.put(String.valueOf(e.getKey()), renderValue(om, e.getValue(), elideValues));
            out.put("removed", removed);
        }
        if (!d.add.isEmpty()) {
            JSONObject added = new JSONObject();
            for (Map.Entry<Integer, Object> e : d.add.entrySet())
                added.put(String.valueOf(e.getKey()), renderValue(om, e.getValue(), elideValues));
            out.put("added", added);
        }
        if (!d.modify.isEmpty()) {
            JSONObject modified = new JSONObject();
            for (Map.Entry<Integer, Delta> e : d.modify.entrySet())
                modified.put(String.valueOf(e.getKey()), renderDelta(om, e.getValue(), elideValues));
            out.put("modified", modified);
        }
        return out;
    }

    @NonNull
    static JSONObject renderObjContentDelta(@NonNull ObjectModel om, @NonNull ObjContentDelta d) {
        JSONObject out = new JSONObject();
        if (d.properties != null) {
            for (Map.Entry<String, Delta> e : d.properties.entrySet()) {
                String propName = e.getKey();
                // Masking comes before the large-text check, so a masked property never reveals
                // even its length.
                if (Logging.censorProperty(propName)) {
                    out.put(propName, CENSOR_PLACEHOLDER);
                    continue;
                }
                // Elision is decided from the property's declared metadata and then applies to
                // every string inside its delta.
                boolean elide = isLargeTextProperty(om, d.clazz, propName);
                out.put(propName, renderDelta(om, e.getValue(), elide));
            }
        }
        return out;
    }

    /**
     * Renders a value. Strings (and {@code toString()} fallbacks) whose length does not
     * exceed {@link #RUNTIME_VALUE_HARD_CAP} are kept verbatim; longer ones are replaced
     * with a {@code "[N chars]"} placeholder.
     *
     * @param elideValues when {@code true}, all string values are reported by length
     *                    regardless of their size (used for recursion within
     *                    a Delta that touches a large-text property).
     */
    @NonNull
    static Object renderValue(@NonNull ObjectModel om, @CheckForNull Object value, boolean elideValues) {
        if (value == null)
            return JSONObject.NULL;
        if (value instanceof String) {
            String s = (String) value;
            // Either condition reports only the length, for example a 9000-character string
            // becomes "[9000 chars]".
            if (elideValues || s.length() > RUNTIME_VALUE_HARD_CAP)
                return "[" + s.length() + " chars]";
            return s;
        }
        // Numbers and booleans are placed as they are, so they stay JSON numbers and booleans.
        if (value instanceof Number ||
                value instanceof Boolean)
            return value;
        if (value instanceof Enum)
            return ((Enum<?>) value).name();
        if (value instanceof Date)
            return DATE_FORMAT.get().format((Date) value);
        // References render as a short label and never as their full contents.
        if (value instanceof ObjRef)
            return renderObjRef((ObjRef<?>) value);
        if (value instanceof ObjContent)
            return renderObjContent(om, (ObjContent) value);
        if (value instanceof Collection) {
            JSONArray arr = new JSONArray();
            for (Object e : ((Collection<?>) value))
                arr.put(renderValue(om, e, elideValues));
            return arr;
        }
        if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            @SuppressWarnings("unchecked")
            Set<Map.Entry<?, ?>> entries = (Set<Map.Entry<?, ?>>) ((Map) value).entrySet();
            for (Map.Entry<?, ?> e : entries)
                obj.put(stringifyKey(om, e.getKey()), renderValue(om, e.getValue(), elideValues));
            return obj;
        }
        // Byte arrays are never written out; only their length appears, for example "[bytes: 16]".
        if (value instanceof byte[]) {
            return "[bytes: " + ((byte[]) value).length + "]";
        }
        String fallback = value.toString();
        // Values of unknown types follow the same length rules as strings, so a large toString()
        // output cannot bloat the record.
        if (elideValues || fallback.length() > RUNTIME_VALUE_HARD_CAP)
            return "[" + fallback.length() + " chars]";
        return fallback;
    }

    /**
     * Returns {@code true} if the property declared on {@code ownerClass} is annotated
     * with {@link Lob} or {@link Column#length()} {@code > LARGE_TEXT_DECLARED_LENGTH_THRESHOLD}.
     * The decision is purely metadata-driven so it does not depend on the current
     * runtime size of the value.
     */
    static boolean isLargeTextProperty(@CheckForNull ObjectModel om, @CheckForNull Class<?> ownerClass, @CheckForNull String propName) {
        // Null inputs count as not large, so the value is rendered normally under the runtime cap.
        if (om == null || ownerClass == null || propName == null)
            return false;
        try {
            ClassMeta<?> cm = om.findByPojoClass(ownerClass);
            if (cm == null)
                return false;
            PropertyMeta<?> pm = cm.getPropertyMeta(propName);
            if (pm == null)
                return false;
            Method getter = pm.getGetter();
            if (getter == null)
                return false;
            // Only annotations on the getter are read; annotations placed on fields are not seen.
            if (getter.getAnnotation(Lob.class) != null)
                return true;
            Column col = getter.getAnnotation(Column.class);
            // Strictly greater: a column declared with length 4096 still counts as normal text.
            if (col != null && col.length() > LARGE_TEXT_DECLARED_LENGTH_THRESHOLD)
                return true;
            return false;
        } catch (Exception e) {
            // Defensive: any metadata lookup failure should not break audit rendering.
            return false;
        }
    }

    /**
     * Renders an {@link ObjRef} as a value-like string: its name, else its tag, else the
     * simple class name, followed by the id if present.
     */
    @NonNull
    static String renderObjRef(@NonNull ObjRef<?> ref) {
        StringBuilder sb = new StringBuilder();
        // Empty names and tags are skipped the same way as null ones.
        if (ref.name != null && !ref.name.isEmpty()) {
            sb.append(ref.name);
        } else if (ref.tag != null && !ref.tag.isEmpty()) {
            sb.append(ref.tag);
        } else {
            sb.append(ref.clazz != null ? ref.clazz.getSimpleName() : "Ref");
        }
        // For example, a reference with tag "main" and id 7 renders as "main #7".
        if (ref.id != null)
            sb.append(" #").append(ref.id);
        return sb.toString();
    }

    /**
     * Renders the properties of an {@link ObjContent}, reporting values of large-text
     * properties by length only and masking sensitive properties.
     */
    @NonNull
    static JSONObject renderObjContent(@NonNull ObjectModel om, @NonNull ObjContent content) {
        JSONObject out = new JSONObject();
        if (content.properties != null) {
            for (Map.Entry<String, Object> e : content.properties.entrySet()) {
                String propName = e.getKey();
                // Same order as for deltas: masking is checked before large-text elision.
                if (Logging.censorProperty(propName)) {
                    out.put(propName, CENSOR_PLACEHOLDER);
                    continue;
                }
                boolean elide = isLargeTextProperty(om, content.clazz, propName);
                out.put(propName, renderValue(om, e.getValue(), elide));
            }
        }
        return out;
    }

    @NonNull
    static String stringifyKey(@NonNull ObjectModel om, @CheckForNull Object key) {
        // A null key becomes the literal string "null" and can collide with a real "null" key.
        if (key == null)
            return "null";
        if (key instanceof String)
            return (String) key;
        if (key instanceof Number ||
                key instanceof Boolean)
            return key.toString();
        if (key instanceof Enum)
            return ((Enum<?>) key).name();
        if (key instanceof ObjRef)
            return renderObjRef((ObjRef<?>) key);
        // Other key types use toString() with no length cap, unlike values.
        return key.toString();
    }
}
