/*
 * Describes one bean property of the class held by a ClassMeta by wrapping its reflected getter
 * and optional setter. The constructor reads every supported annotation from the getter once and
 * caches it in a final field. It rejects @Embedded on an enum-typed property, and it derives the
 * element, key and value types of Set, List and Map return types from the getter's generic
 * signature. get and set invoke the accessors reflectively and rethrow checked reflection failures
 * unchecked. excludedByPropertyFilter and getColumnName make their decisions from the cached
 * annotations alone.
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.persistence.Embedded;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.BlankIsNull;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PII;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationPath;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;

/**
 * Class representing all the metadata about the property of an object.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class PropertyMeta<T>
{
    /**
     * Shared by all instances; it is used only to report a synthetic getter during construction.
     */
    private final static Logger logger = LogManager.getLogger(PropertyMeta.class);

    @NonNull
    private final ClassMeta<T> classMeta;

    @NonNull
    private final String name;

    /**
     * The return type as indicated by the getter.
     */
    @NonNull
    private final Class returnType;

    /**
     * Every cached annotation and the generic collection and map types come from this method,
     * never from the setter or a field.
     */
    @NonNull
    private final Method getter;

    /**
     * May be null.
     */
    @CheckForNull
    private final Method setter;

    /**
     * Each annotation field holds the annotation found on the getter, or null when the getter
     * lacks it; callers test these for null instead of re-reading the getter.
     */
    private final Embedded embeddedAnnotation;
    private final javax.persistence.ElementCollection elementCollectionAnnotation;
    private final javax.persistence.ManyToOne manyToOneAnnotation;
    private final javax.persistence.OneToOne oneToOneAnnotation;
    private final javax.persistence.OneToMany oneToManyAnnotation;
    private final javax.persistence.ManyToMany manyToManyAnnotation;
    private final javax.persistence.Id idAnnotation;
    private final javax.persistence.GeneratedValue generatedValueAnnotation;
    private final javax.persistence.Column columnAnnotation;
    private final SerializeByReference serializeByReferenceAnnotation;
    private final SerializationTransient serializationTransientAnnotation;
    private final SerializationConditional serializationConditionalAnnotation;
    private final ApiDocumentation apiDocumentationAnnotation;
    private final ExcludedByPropertyFilter excludedByPropertyFilterAnnotation;
    private final javax.persistence.Transient transientAnnotation;
    private final jakarta.xml.bind.annotation.XmlTransient xmlTransientAnnotation;
    private final BlankIsNull blankIsNullAnnotation;
    private final SerializationPassword serializationPasswordAnnotation;
    private final SerializationPath serializationPathAnnotation;
    private final LazyOneToOneBackingCollection lazyOneToOneBackingCollectionAnnotation;
    private final PII piiAnnotation;

    /**
     * Collection element type.  Applies only to Set and List return types.  (null for other return types)
     */
    private final Class collectionElementType;
    /**
     * Non-null only when returnType is a Map or a Map subtype, mirroring how collectionElementType
     * is set for Set and List.
     */
    private final Class mapKeyType;
    private final Class mapValueType;

    /**
     * All derived state is computed here, so an instance never changes after construction; a bad
     * annotation combination or an unparameterized collection type fails now rather than on first
     * use.
     */
    public PropertyMeta(@NonNull ClassMeta<T> classMeta, @NonNull String name, @NonNull Class returnType, @NonNull Method getter, @CheckForNull Method setter)
    {
        this.classMeta = classMeta;
        this.name = name;
        this.returnType = returnType;
        this.getter = getter;
        this.setter = setter;

        this.embeddedAnnotation = getter.getAnnotation(javax.persistence.Embedded.class);
        // Only the enum case is rejected; @Embedded on any other return type is accepted and
        // simply cached.
        if (embeddedAnnotation != null && returnType.isEnum())
        {
            throw new IllegalArgumentException(String.format("@%s should not be on property %s of %s with return type %s",
                Embedded.class, name, classMeta, returnType));
        }

        this.elementCollectionAnnotation = getter.getAnnotation(javax.persistence.ElementCollection.class);
        this.manyToOneAnnotation = getter.getAnnotation(javax.persistence.ManyToOne.class);
        this.oneToOneAnnotation = getter.getAnnotation(javax.persistence.OneToOne.class);
        this.oneToManyAnnotation = getter.getAnnotation(javax.persistence.OneToMany.class);
        this.manyToManyAnnotation = getter.getAnnotation(javax.persistence.ManyToMany.class);
        this.idAnnotation = getter.getAnnotation(javax.persistence.Id.class);
        this.generatedValueAnnotation = getter.getAnnotation(javax.persistence.GeneratedValue.class);
        this.columnAnnotation = getter.getAnnotation(javax.persistence.Column.class);
        this.serializeByReferenceAnnotation = getter.getAnnotation(SerializeByReference.class);
        this.serializationTransientAnnotation = getter.getAnnotation(SerializationTransient.class);
        this.serializationConditionalAnnotation = getter.getAnnotation(SerializationConditional.class);
        this.apiDocumentationAnnotation = getter.getAnnotation(ApiDocumentation.class);
        this.excludedByPropertyFilterAnnotation = getter.getAnnotation(ExcludedByPropertyFilter.class);
        this.transientAnnotation = getter.getAnnotation(javax.persistence.Transient.class);
        this.xmlTransientAnnotation = getter.getAnnotation(jakarta.xml.bind.annotation.XmlTransient.class);
        this.blankIsNullAnnotation = getter.getAnnotation(BlankIsNull.class);
        this.serializationPasswordAnnotation = getter.getAnnotation(SerializationPassword.class);
        this.serializationPathAnnotation = getter.getAnnotation(SerializationPath.class);
        this.lazyOneToOneBackingCollectionAnnotation = getter.getAnnotation(LazyOneToOneBackingCollection.class);
        this.piiAnnotation = getter.getAnnotation(PII.class);

        // A synthetic getter is only logged; construction continues and the instance is usable as
        // normal.
        if (getter.isSynthetic())
        {
            logger.error("Synthetic: " + this);
        }

        // isAssignableFrom also matches implementations, so a getter returning HashSet<Foo> or
        // ArrayList<Foo> takes this branch too.
        if (java.util.Set.class.isAssignableFrom(returnType) || java.util.List.class.isAssignableFrom(returnType))
        {
            Type type = getter.getGenericReturnType();
            // The getter must declare a parameterized type whose first argument is a plain class:
            // Set<String> yields String, while a raw Set throws ClassCastException here and
            // List<List<String>> throws it on the next line.
            java.lang.reflect.ParameterizedType pt = (java.lang.reflect.ParameterizedType)type;
            Class typeArgument = (Class)pt.getActualTypeArguments()[0];
            this.collectionElementType = typeArgument;
        }
        else
        {
            this.collectionElementType = null;
        }

        // This check is independent of the Set/List check above, so a type that is both a Map and
        // a collection would set all three derived types.
        if (java.util.Map.class.isAssignableFrom(returnType))
        {
            Type type = getter.getGenericReturnType();
            java.lang.reflect.ParameterizedType pt = (java.lang.reflect.ParameterizedType)type;
            // Index 0 is the key and index 1 the value, so Map<String, Integer> gives String and
            // Integer; both arguments must be plain classes for the casts to succeed.
            this.mapKeyType = (Class)pt.getActualTypeArguments()[0];
            this.mapValueType = (Class)pt.getActualTypeArguments()[1];
        }
        else
        {
            this.mapKeyType = null;
            this.mapValueType = null;
        }
    }

    /**
     * @return the classMeta
     */
    @NonNull
    public ClassMeta<T> getClassMeta()
    {
        return classMeta;
    }

    /**
     * @return the name
     */
    @NonNull
    public String getName()
    {
        return name;
    }

    /**
     * The actual return type as determined by reflection.
     * @return the returnType
     */
    public Class getReturnType()
    {
        return returnType;
    }

    /**
     * @return the getter
     */
    @NonNull
    public Method getGetter()
    {
        return getter;
    }

    /**
     * May be null.
     * @return the setter
     */
    @CheckForNull
    public Method getSetter()
    {
        return setter;
    }

    /**
     * Reads the property from obj through the getter; primitive results come back boxed, as
     * Method.invoke returns them.
     */
    public Object get(@NonNull T obj)
    {
        // Fails fast with a message naming the parameter before any reflection happens.
        if (obj == null) throw new NullPointerException("obj");
        try
        {
            return getter.invoke(obj);
        }
        catch(IllegalArgumentException e)
        {
            // Every reflective failure becomes an unchecked RuntimeException naming this property
            // and the runtime class, keeping the original exception as the cause;
            // InvocationTargetException means the getter itself threw.
            throw new RuntimeException("Error invoking getter " + this + " on " + obj.getClass().getSimpleName() + ": " + e, e);
        }
        catch(IllegalAccessException e)
        {
            throw new RuntimeException("Error invoking getter " + this + " on " + obj.getClass().getSimpleName() + ": " + e, e);
        }
        catch(InvocationTargetException e)
        {
            throw new RuntimeException("Error invoking getter " + this + " on " + obj.getClass().getSimpleName() + ": " + e, e);
        }
    }

    /**
     * Writes value into obj through the setter; the value must be assignable to the setter's
     * parameter, otherwise the IllegalArgumentException branch reports it.
     */
    public void set(@NonNull T obj, Object value)
    {
        // The setter check comes before the obj check, so a read-only property reports
        // UnsupportedOperationException even when obj is null.
        if (setter == null)
        {
            throw new UnsupportedOperationException("No setter for " + this);
        }
        if (obj == null) throw new NullPointerException("obj");
        // Rejecting null for a primitive property here gives an ObjectModelParseException that
        // names the target object, instead of a generic reflection error from invoke.
        if (value == null && returnType.isPrimitive())
        {
            throw new ObjectModelParseException("Cannot set null using setter on primitive property: " + this + " of object " + Logging.toRefString(obj));
        }
        try
        {
            // The setter's own return value, if it has one, is discarded.
            setter.invoke(obj, value);
        }
        catch(IllegalArgumentException e)
        {
            throw new RuntimeException("Error invoking setter: " + setter.getName() + " on " + obj.getClass().getSimpleName() + " with value " + value + ": " + e, e);
        }
        catch(IllegalAccessException e)
        {
            throw new RuntimeException("Error invoking setter: " + setter.getName() + " on " + obj.getClass().getSimpleName() + " with value " + value + ": " + e, e);
        }
        catch(InvocationTargetException e)
        {
            throw new RuntimeException("Error invoking setter: " + setter.getName() + " on " + obj.getClass().getSimpleName() + " with value " + value + ": " + e, e);
        }
    }

    /**
     * @return the embeddedAnnotation
     */
    public javax.persistence.Embedded getEmbeddedAnnotation()
    {
        return embeddedAnnotation;
    }

    /**
     * @return the elementCollectionAnnotation
     */
    public javax.persistence.ElementCollection getElementCollectionAnnotation()
    {
        return elementCollectionAnnotation;
    }

    /**
     * @return the manyToOneAnnotation
     */
    public javax.persistence.ManyToOne getManyToOneAnnotation()
    {
        return manyToOneAnnotation;
    }

    /**
     * @return the oneToOneAnnotation
     */
    public javax.persistence.OneToOne getOneToOneAnnotation()
    {
        return oneToOneAnnotation;
    }

    /**
     * @return the oneToManyAnnotation
     */
    public javax.persistence.OneToMany getOneToManyAnnotation()
    {
        return oneToManyAnnotation;
    }

    /**
     * @return the manyToManyAnnotation
     */
    public javax.persistence.ManyToMany getManyToManyAnnotation()
    {
        return manyToManyAnnotation;
    }

    /**
     * @return the idAnnotation
     */
    public javax.persistence.Id getIdAnnotation()
    {
        return idAnnotation;
    }

    /**
     * @return the generatedValueAnnotation
     */
    public javax.persistence.GeneratedValue getGeneratedValueAnnotation()
    {
        return generatedValueAnnotation;
    }

    /**
     * @return the serializeByReferenceAnnotation
     */
    public SerializeByReference getSerializeByReferenceAnnotation()
    {
        return serializeByReferenceAnnotation;
    }

    /**
     * @return the serializationTransientAnnotation
     */
    public SerializationTransient getSerializationTransientAnnotation()
    {
        return serializationTransientAnnotation;
    }

    /**
     * @return the serializationConditionalAnnotation
     */
    public SerializationConditional getSerializationConditionalAnnotation()
    {
        return serializationConditionalAnnotation;
    }

    /**
     * @return the apiDocumentationAnnotation
     */
    public ApiDocumentation getApiDocumentationAnnotation()
    {
        return apiDocumentationAnnotation;
    }


    /**
     * @return the excludedByPropertyFilterAnnotation
     */
    public ExcludedByPropertyFilter getExcludedByPropertyFilterAnnotation()
    {
        return excludedByPropertyFilterAnnotation;
    }

    /**
     * @return true or false whether this property is excluded by a property filter.
     */
    public boolean excludedByPropertyFilter(PropertyFilter f)
    {
        // A null filter or NONE never excludes anything, whatever annotation is present.
        if (f == null || f == PropertyFilter.NONE) return false;

        // A property without @ExcludedByPropertyFilter is never excluded by any filter.
        if (excludedByPropertyFilterAnnotation == null) return false;

        if (excludedByPropertyFilterAnnotation.filters() == null) return false;

        // A match needs the requested filter to be listed explicitly: filters={SUMMARY} excludes
        // under SUMMARY but not under MINIMAL, and the default empty array excludes under no
        // filter at all.
        for (PropertyFilter target : excludedByPropertyFilterAnnotation.filters())
        {
            if (target == f) return true;
        }

        return false;
    }

    /**
     * @return the javax.persistence.Transient annotation
     */
    public javax.persistence.Transient getTransientAnnotation()
    {
        return transientAnnotation;
    }

    /**
     * @return the xml Transient annotation, if exists.
     */
    public jakarta.xml.bind.annotation.XmlTransient getXmlTransientAnnotation()
    {
        return xmlTransientAnnotation;
    }

    /**
     * @return the blankIsNullAnnotation
     */
    public BlankIsNull getBlankIsNullAnnotation()
    {
        return blankIsNullAnnotation;
    }

    /**
     * @return the serializationPasswordAnnotation
     */
    public SerializationPassword getSerializationPasswordAnnotation()
    {
        return serializationPasswordAnnotation;
    }

    /**
     * @return the serializationPathAnnotation
     */
    public SerializationPath getSerializationPathAnnotation()
    {
        return serializationPathAnnotation;
    }

    /**
     * @return the lazyOneToOneBackingCollectionAnnotation
     */
    public LazyOneToOneBackingCollection getLazyOneToOneBackingCollectionAnnotation()
    {
        return lazyOneToOneBackingCollectionAnnotation;
    }

    /**
     * @return the piiAnnotation
     */
    public PII getPiiAnnotation()
    {
        return piiAnnotation;
    }

    /**
     * @return The collection element type or null if not applicable.
     * This is always null when {@linkplain #getReturnType() } is not a Set or List.
     * When the {@linkplain #getReturnType() } is a Set or List then this is its element type.
     */
    public Class getCollectionElementType()
    {
        return collectionElementType;
    }

    /**
     * When {@linkplain #getReturnType() } is a map, returns the key type, otherwise null.
     */
    public Class getMapKeyType()
    {
        return mapKeyType;
    }

    /**
     * When {@linkplain #getReturnType() } is a map, returns the value type, otherwise null.
     */
    public Class getMapValueType()
    {
        return mapValueType;
    }

    /**
     * Returns the column name that should be used for this property based on the @Column annotation if it exists, otherwise the name of the property.
     */
    public String getColumnName()
    {
        // A non-empty @Column name wins: @Column(name="first_nm") on property firstName gives
        // "first_nm", while a bare @Column, whose name is empty, falls back to "firstName".
        if (columnAnnotation != null && columnAnnotation.name() != null && !columnAnnotation.name().isEmpty())
        {
            return columnAnnotation.name();
        }

        return getName();
    }

    @Override
    public String toString()
    {
        // Renders as the simple class name and property name, such as
        // PropertyMeta[Person.firstName], with "null" standing in when classMeta or its class is
        // absent; this string appears in the error messages of get and set.
        return String.format("PropertyMeta[%s.%s]", classMeta != null && classMeta.getPojoClass() != null ? classMeta.getPojoClass().getSimpleName() : "null", name);
    }

}
