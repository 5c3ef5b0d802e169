/*
 * Base JAXB adapter that converts between a full object and its reference type by reflection.
 * marshal creates a reference through its no-argument constructor and copies the identifying
 * fields into it. unmarshal creates an otherwise empty object the same way and copies the fields
 * back. Which optional fields move depends on the interfaces clazz implements. Subclasses supply
 * both classes and may override the two copy hooks.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public abstract class BaseTypedRefAdapter<T extends IntUnique, TREF extends BaseTypedRef<T>> extends XmlAdapter<TREF, T> {

    private final Class<T> clazz;
    private final Class<TREF> refClass;

    protected BaseTypedRefAdapter(Class<T> clazz, Class<TREF> refClass) {
        this.clazz = clazz;
        this.refClass = refClass;
    }

    /**
     * A null reference gives null. Otherwise T needs a no-argument constructor that newInstance
     * can call, and any reflective failure propagates as the declared Exception.
     */
    @Override
    public T unmarshal(TREF val) throws Exception {
        if (val == null) {
            return null;
        }
        T result = clazz.getDeclaredConstructor().newInstance();
        unmarshalProperties(val, result);
        return result;
    }

    /**
     * The result carries only the identifying values; every other field keeps whatever the
     * constructor set.
     */
    protected void unmarshalProperties(@NonNull TREF val, @NonNull T result) throws Exception {
        result.setUnid(val.getUnid());
        if (Taggable.class.isAssignableFrom(clazz)) {
            ((Taggable) result).setTag(val.getTag());
        }
        if (Uuidable.class.isAssignableFrom(clazz)) {
            ((Uuidable) result).setUuid(val.getUuid());
        }
        if (ExternallyIdentified.class.isAssignableFrom(clazz)) {
            ((ExternallyIdentified) result).setExternalId(val.getExternalId());
        }
        if (Named.class.isAssignableFrom(clazz)) {
            ((Named) result).setName(val.getName());
        }
    }

    @Override
    public TREF marshal(T val) throws Exception {
        if (val == null) {
            return null;
        }
        TREF result = refClass.getDeclaredConstructor().newInstance();
        marshalProperties(val, result);
        return result;
    }

    /**
     * Mirrors unmarshalProperties field by field, reading from the object's getters and writing
     * through the reference's setters.
     */
    protected void marshalProperties(@NonNull T val, @NonNull TREF result) throws Exception {
        result.setUnid(val.getUnid());
        if (Taggable.class.isAssignableFrom(clazz)) {
            result.setTag(((Taggable) val).getTag());
        }
        if (Uuidable.class.isAssignableFrom(clazz)) {
            result.setUuid(((Uuidable) val).getUuid());
        }
        if (ExternallyIdentified.class.isAssignableFrom(clazz)) {
            result.setExternalId(((ExternallyIdentified) val).getExternalId());
        }
        if (Named.class.isAssignableFrom(clazz)) {
            result.setName(((Named) val).getName());
        }
    }
}
