/*
 * Builds the property metadata of a class annotated @Entity or @Embeddable by reflection. Each
 * public no-argument get or is method, other than those from Object, becomes a PropertyMeta paired
 * with a matching setter when one exists, and the @Id and @ExplicitDiscriminator properties are
 * recorded. The constructor then reorders the property lists so that classes run from the root
 * superclass down to the class itself. Within each class, properties follow its @XmlType
 * propOrder, then name order for unlisted ones. Name lookups use two maps: one for all properties,
 * one for those whose getter the class itself declares. Nested comparators order properties and
 * subclasses by a @SerializationOrder annotation.
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Metadata for a pojo Class.
 *
 * @param <T> the pojo type
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ClassMeta<T> {

    private static final Logger logger = LogManager.getLogger(ClassMeta.class);

    @NonNull
    private final Class<T> pojoClass;

    /**
     * Every property, in the order set at the end of the constructor; holds the same PropertyMeta
     * objects as propertyMetaMap.
     */
    private final List<PropertyMeta<T>> propertyMetaList = new ArrayList<>();

    private final Map<String, PropertyMeta<T>> propertyMetaMap = new HashMap<>();

    /**
     * Only properties whose getter is declared on pojoClass itself, not inherited; a subset of
     * propertyMetaList in the same relative order.
     */
    private final List<PropertyMeta<T>> declaredPropertyMetaList = new ArrayList<>();

    private final Map<String, PropertyMeta<T>> declaredPropertyMetaMap = new HashMap<>();

    private PropertyMeta<T> idProperty;

    private PropertyMeta<T> explicitDiscriminatorProperty;

    private final Embeddable embeddableAnnotation;

    private final Entity entityAnnotation;


    private final ExplicitDiscriminatorValue explicitDiscriminatorValueAnnotation;

    private final SerializationConditional serializationConditionalAnnotation;

    public ClassMeta(@NonNull Class<T> pojoClass) throws ObjectModelConfigurationException {
        try {
            if (pojoClass.isInterface()) {
                throw new ObjectModelConfigurationException(String.format("Class is interface: %s", pojoClass.getName()));
            }

            // Either annotation suffices, and both may be present.
            Entity omClassAnnotation = pojoClass.getAnnotation(Entity.class);
            Embeddable embeddedAnnotation = pojoClass.getAnnotation(Embeddable.class);
            if (omClassAnnotation == null && embeddedAnnotation == null) {
                throw new ObjectModelConfigurationException("Expected annotation: @" + Entity.class.getSimpleName()
                        + " or @" + Embeddable.class.getSimpleName() + " for class " + pojoClass.getName());
            }

            this.pojoClass = pojoClass;


            // getMethods yields public methods, inherited ones included, in an order the JDK does
            // not specify.
            for (Method m : pojoClass.getMethods()) {
                if (m.getDeclaringClass() == Object.class) {   // exclude getClass()
                    continue;
                }
                // Only the prefix "get" or "is" is tested here; the return type is never checked.
                if (!isGetterName(m.getName())) {   // Not getter/setter
                    continue;
                }
                if (m.getParameterTypes().length > 0) { // Not a getter/setter method.
                    continue;
                }

                // A synthetic method is replaced by the public method of the same
                // name; it is an error if that one is synthetic too.
                if (m.isSynthetic()) {
                    // getMethod returns a single public method for this name with no parameters;
                    // if even that one is synthetic, the class cannot be mapped.
                    try {
                        m = pojoClass.getMethod(m.getName());
                        if (logger.isTraceEnabled()) {
                            logger.trace(String.format("%s: Using Method %s instead of synthetic one", pojoClass.getSimpleName(), m));
                        }
                        if (m.isSynthetic()) {
                            throw new ObjectModelConfigurationException("synthetic");
                        }
                    } catch (NoSuchMethodException e) {
                        throw new ObjectModelConfigurationException(e);
                    }
                }

                // Methods marked with both @Transient and @SerializationTransient
                // should not produce PropertyMeta.
                if ((m.getAnnotation(Transient.class) != null)
                        && (m.getAnnotation(SerializationTransient.class) != null)) {
                    continue;
                }

                if (logger.isTraceEnabled()) {
                    logger.trace(pojoClass.getName() + ": " + m.getName() + " returns " + m.getReturnType());
                }

                // For example, getName gives name and isActive gives active.
                String propertyName = extractPropertyName(m.getName());

                // Account for other getters with the same name as another getter
                // on this class or one of its superclasses.
                if (propertyMetaMap.get(propertyName) != null) {
                    // getX and isX both map to x, so whichever getMethods yields first becomes the
                    // property and the other is dropped; a synthetic method already replaced by
                    // its public one is dropped here too.
                    continue;
                }

                String setterName = createSetterName(propertyName);
                Method setter = null;
                // The setter must take exactly the getter's return type, since getMethod matches
                // parameter types exactly; a getName returning String needs setName(String), and
                // an isActive returning boolean needs setActive(boolean).
                Class returnType = m.getReturnType();

                // Get setter by searching up through all parent classes, checking
                // for a setter.
                for (Class currentClass = pojoClass; currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
                    try {
                        setter = currentClass.getMethod(setterName, returnType);
                    } catch (SecurityException e) {
                        throw new ObjectModelConfigurationException(String.format("Unable to get setter %s.%s of type %s",
                                currentClass.getName(), setterName, returnType.getName()), e);
                    } catch (NoSuchMethodException e) {
                        // No setter on this class; keep searching.
                    }
                }
                if ((setter == null) && logger.isTraceEnabled()) {
                    logger.trace("No setter: " + setterName + " type: " + returnType);
                }

                // Setter may be null.

                if (logger.isTraceEnabled()) {
                    logger.trace("Property: " + propertyName + "; getter: " + m + "; setter: " + setter);
                }
                // A missing setter reaches PropertyMeta as null.
                PropertyMeta<T> propertyMeta = new PropertyMeta<T>(this, propertyName, returnType, m, setter);
                propertyMetaList.add(propertyMeta);
                propertyMetaMap.put(propertyName, propertyMeta);

                // Set up declaredProperty structures.
                if (m.getDeclaringClass() == pojoClass) {
                    declaredPropertyMetaList.add(propertyMeta);
                    declaredPropertyMetaMap.put(propertyName, propertyMeta);
                }

                // At most one @Id getter is allowed across the whole class, inherited ones
                // included; the same holds for @ExplicitDiscriminator below.
                if (m.getAnnotation(Id.class) != null) {
                    if (idProperty != null) {
                        throw new ObjectModelConfigurationException("Multiple properties with @" + Id.class.getSimpleName() + " annotation for class " + pojoClass.getName());
                    }
                    idProperty = propertyMeta;
                }
                if (m.getAnnotation(ExplicitDiscriminator.class) != null) {
                    if (explicitDiscriminatorProperty != null) {
                        throw new ObjectModelConfigurationException("Multiple properties with @" + ExplicitDiscriminator.class.getSimpleName() + " annotation for class " + pojoClass.getName());
                    }
                    explicitDiscriminatorProperty = propertyMeta;
                }
            }

            // Stored for getTableName and the annotation getters; the earlier local copies only
            // served the presence check.
            embeddableAnnotation = pojoClass.getAnnotation(Embeddable.class);
            entityAnnotation = pojoClass.getAnnotation(Entity.class);

            explicitDiscriminatorValueAnnotation = pojoClass.getAnnotation(ExplicitDiscriminatorValue.class);
            serializationConditionalAnnotation = pojoClass.getAnnotation(SerializationConditional.class);

            // Change the order in which PropertyMeta is stored so that it is the same
            // order as in XmlType annotation.
            {
                // Tracks every property placed from some propOrder list, so the per-class fallback
                // below does not add it again; it is shared across all classes in the chain.
                Set<PropertyMeta<T>> propertyMetaWithOrderAnnotation = new HashSet<>();
                List<PropertyMeta<T>> sortedPropertyMetaList = new ArrayList<>(propertyMetaList.size());
                List<PropertyMeta<T>> sortedDeclaredPropertyMetaList = new ArrayList<>(declaredPropertyMetaList.size());

                PropertyMetaComparatorByName propertyMetaComparatorByName = new PropertyMetaComparatorByName();

                // Walks the chain from the root superclass down, so inherited properties come
                // before the subclass's own: for C extends B extends A the result holds A's
                // properties, then B's, then C's.
                for (Class clazz : getInheritanceChain()) {
                    XmlType xmlTypeAnnotation = (XmlType) clazz.getAnnotation(XmlType.class);
                    if (xmlTypeAnnotation != null) {
                        for (String propertyName : xmlTypeAnnotation.propOrder()) {
                            // Blank or whitespace-only entries add nothing and are only traced.
                            if (propertyName.trim().isEmpty()) {
                                if (logger.isTraceEnabled()) {
                                    logger.trace(String.format("Empty property in @%s propOrder list for %s",
                                            XmlType.class.getSimpleName(),
                                            clazz.getName()));
                                }
                                continue;
                            }

                            PropertyMeta pm = propertyMetaMap.get(propertyName);
                            // A propOrder name with no property is only logged, never fatal: at
                            // debug level when a public getter for it carries @Transient without
                            // @XmlTransient, otherwise at warn level.
                            if (pm == null) {
                                Method getter = findGetter(pojoClass, propertyName);
                                if (getter != null && getter.getAnnotation(Transient.class) != null
                                        && getter.getAnnotation(XmlTransient.class) == null) {
                                    logger.debug(String.format("Unknown property in @%s propOrder list for %s: [%s]",
                                            XmlType.class.getSimpleName(),
                                            clazz.getName(),
                                            propertyName));
                                } else {
                                    logger.warn(String.format("Unknown property in @%s propOrder list for %s: [%s]",
                                            XmlType.class.getSimpleName(),
                                            clazz.getName(),
                                            propertyName));
                                }
                            } else {
                                // A class's propOrder may list only properties whose getter that
                                // class declares, because ordering is grouped by declaring class;
                                // naming a property declared elsewhere throws.
                                if (pm.getGetter().getDeclaringClass() != clazz) {
                                    throw new ObjectModelConfigurationException(String.format("Property in @%s propOrder list %s for %s is declared on %s",
                                            XmlType.class.getSimpleName(),
                                            propertyName,
                                            clazz.getName(),
                                            pm.getGetter().getDeclaringClass().getName()
                                    ));
                                }
                                sortedPropertyMetaList.add(pm);
                                if (pm.getGetter().getDeclaringClass() == pojoClass) {
                                    sortedDeclaredPropertyMetaList.add(pm);
                                }
                                propertyMetaWithOrderAnnotation.add(pm);
                            }
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Missing @%s annotation on class %s.  Will be sorted alphabetically",
                                    XmlType.class.getSimpleName(),
                                    clazz.getSimpleName()));
                        }
                    }

                    // Add remaining fields for this class that are either missing
                    // a place in the propOrder list or missing the entire
                    // @XmlType annotation.
                    List<PropertyMeta<T>> propertyMetaWithoutOrderAnnotation = new ArrayList<>();
                    // Properties declared by this class but absent from its propOrder (or all of
                    // them when @XmlType is missing) follow the listed ones, sorted by name; a
                    // warning is logged unless the getter has @XmlTransient.
                    for (PropertyMeta pm : propertyMetaList) {
                        if (pm.getGetter().getDeclaringClass() == clazz) {
                            if (!propertyMetaWithOrderAnnotation.contains(pm)) {
                                if (pm.getXmlTransientAnnotation() == null) {
                                    logger.warn(String.format("@%s annotation on class %s is missing property in propOrderList: %s.  Will be sorted alphabetically",
                                            XmlType.class.getSimpleName(),
                                            clazz.getSimpleName(),
                                            pm));
                                }
                                propertyMetaWithoutOrderAnnotation.add(pm);
                            }
                        }
                    }
                    // For example, unlisted properties zeta and alpha are appended as alpha, zeta.
                    Collections.sort(propertyMetaWithoutOrderAnnotation, propertyMetaComparatorByName);
                    sortedPropertyMetaList.addAll(propertyMetaWithoutOrderAnnotation);

                    for (PropertyMeta pm : propertyMetaWithoutOrderAnnotation) {
                        if (pm.getGetter().getDeclaringClass() == pojoClass) {
                            sortedDeclaredPropertyMetaList.add(pm);
                        }
                    }
                }

                // Each property must be placed exactly once. A name repeated in a propOrder list,
                // or a getter declared outside the superclass chain (such as on an interface),
                // makes the counts differ and fails with RuntimeException.
                if (sortedPropertyMetaList.size() != propertyMetaList.size()) {
                    throw new RuntimeException(String.format("sortedPropertyMetaList.size() != propertyMetaList.size(): %d, %d",
                            sortedPropertyMetaList.size(), propertyMetaList.size()));
                }
                if (sortedDeclaredPropertyMetaList.size() != declaredPropertyMetaList.size()) {
                    throw new RuntimeException(String.format("sortedDeclaredPropertyMetaList.size()() != declaredPropertyMetaList(): %d, %d",
                            sortedDeclaredPropertyMetaList.size(), declaredPropertyMetaList.size()));
                }

                // Replace property meta with the sorted lists.
                propertyMetaList.clear();
                // The lists are cleared and refilled rather than reassigned because they are final
                // fields.
                propertyMetaList.addAll(sortedPropertyMetaList);
                declaredPropertyMetaList.clear();
                declaredPropertyMetaList.addAll(sortedDeclaredPropertyMetaList);
            }
        } catch (NoSuchFieldError e) {
            // pojoClass here is the constructor parameter, so the message works even if the field
            // was never assigned.
            throw new ObjectModelConfigurationException("NoSuchFieldError for " + pojoClass, e);
        }
    }
    
    /*
     * Gets the name of the table which maps to this pojo class.
     */

    public String getTableName() {
        // Returns null for a class without @Entity; otherwise it returns the non-empty @Entity
        // name, or else the simple class name, so an unnamed @Entity on class Person gives Person.
        if (entityAnnotation == null) {
            return null;
        }
        if (entityAnnotation != null && entityAnnotation.name() != null
                && !entityAnnotation.name().isEmpty()) {
            return entityAnnotation.name();
        }
        return pojoClass.getSimpleName();
    }

    public ExplicitDiscriminatorValue getExplicitDiscriminatorValueAnnotation() {
        return explicitDiscriminatorValueAnnotation;
    }

    public SerializationConditional getSerializationConditionalAnnotation() {
        return serializationConditionalAnnotation;
    }

    /*
     * Return the first public method named "get" + propertyName, ignoring case.
     */
    private static Method findGetter(Class clazz, String propertyName) {
        // Only "get" is tried, not "is", and the first match in getMethods order is returned;
        // within this class the result only picks the log level for unknown propOrder names.
        for (Method m : clazz.getMethods()) {
            if (m.getName().equalsIgnoreCase("get" + propertyName)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Sort PropertyMeta's by name.
     */
    private static class PropertyMetaComparatorByName implements Comparator<PropertyMeta> {

        @Override
        public int compare(PropertyMeta o1, PropertyMeta o2) {
            // Plain String order, so upper-case names sort before lower-case ones: URL comes
            // before id.
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Sort PropertyMeta's by SerializationOrder.propOrder.
     * <p/>
     * Throws when a property is missing from the sort-order; ties are sorted by name.
     */
    public static class PropertyMetaComparatorBySerializationOrder implements Comparator<PropertyMeta> {

        private final SerializationOrder serializationOrder;

        /**
         * Maps each non-empty propOrder name to its position, counting only non-empty entries:
         * {"a", "", "b"} gives a=0, b=1; a repeated name keeps its last position.
         */
        private final Map<String, Integer> propOrderMap = new HashMap<>();

        public PropertyMetaComparatorBySerializationOrder(SerializationOrder serializationOrder) {
            this.serializationOrder = serializationOrder;

            // A null annotation leaves the map empty, so every compare call then throws.
            if (serializationOrder != null) {
                int i = 0;
                for (String s : serializationOrder.propOrder()) {
                    if (!s.isEmpty()) {
                        propOrderMap.put(s, i++);
                    }
                }
            }
        }

        @Override
        public int compare(PropertyMeta o1, PropertyMeta o2) {
            Integer order1 = propOrderMap.get(o1.getName());
            Integer order2 = propOrderMap.get(o2.getName());

            // We expected to always find the name here.
            if (order1 == null) {
                throw new ObjectModelConfigurationException("Property missing from @SerializationOrder.propOrder: " + o1);
            }
            if (order2 == null) {
                throw new ObjectModelConfigurationException("Property missing from @SerializationOrder.propOrder: " + o2);
            }

            // Distinct names always get distinct positions, so the name comparison below is
            // reached only for equal names and returns 0.
            if (order1 < order2) {
                return -1;
            }
            if (order1 > order2) {
                return 1;
            }

            logger.warn("Sorting by name: " + o1 + " " + o2);
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Sort classes by SerializationOrder.subclassOrder
     * <p/>
     * Classes missing from the sort-order come first; ties are sorted by simple name.
     */
    public static class ClassComparatorBySerializationOrder implements Comparator<Class> {

        private final SerializationOrder serializationOrder;

        /**
         * Maps each subclassOrder class to its index; a repeated class keeps its last index.
         */
        private final Map<Class, Integer> subclassOrderMap = new HashMap<>();

        // When the order is the same, use alphabetical ordering to consistently
        // break the tie, and warn about it.

        public ClassComparatorBySerializationOrder(SerializationOrder serializationOrder) {
            this.serializationOrder = serializationOrder;

            if (serializationOrder != null) {
                int i = 0;
                for (Class clazz : serializationOrder.subclassOrder()) {
                    subclassOrderMap.put(clazz, i++);
                }
            }
        }

        @Override
        public int compare(Class o1, Class o2) {
            Integer order1 = subclassOrderMap.get(o1);
            Integer order2 = subclassOrderMap.get(o2);

            if (order1 == null) {
                logger.warn("No subclassOrder for: " + o1);
            }
            if (order2 == null) {
                logger.warn("No subclassOrder for: " + o2);
            }

            // Unlisted classes sort before listed ones: subclassOrder {B, A} with an unlisted C
            // orders C, B, A.
            if ((order1 == null) && (order2 != null)) {
                return -1;
            }
            if ((order2 == null) && (order1 != null)) {
                return 1;
            }
            if ((order1 != null) && (order2 != null)) {
                if (order1 < order2) {
                    return -1;
                }
                if (order1 > order2) {
                    return 1;
                }
            }

            // Reached when both classes are unlisted or are the same class; classes in different
            // packages can share a simple name and then compare as 0.
            logger.warn("Sorting by name: " + o1 + " " + o2);
            return o1.getSimpleName().compareTo(o2.getSimpleName());
        }
    }

    @NonNull
    private static final String createSetterName(@NonNull String prop) {
        // An empty name throws IllegalArgumentException; otherwise name gives setName, x gives
        // setX, and REF gives setREF.
        if (prop.length() == 0) {
            throw new IllegalArgumentException();
        }
        char c0 = prop.charAt(0);

        // A property starting with an upper-case letter (e.g. "REF") is kept as-is.
        if (Character.isUpperCase(c0)) {
            return "set" + prop;
        } else {
            return "set" + Character.toUpperCase(c0) + prop.substring(1);
        }
    }

    private static final boolean isGetterName(@NonNull String getterName) {
        // Only the prefix is checked; the no-parameter test and the non-empty check in
        // extractPropertyName happen elsewhere.
        if (getterName.startsWith("get")) {
            return true;
        }
        if (getterName.startsWith("is")) {
            return true;
        }
        return false;
    }

    @NonNull
    private static final String extractPropertyName(@NonNull String getterName) {
        // Removes "get" (3 chars) or "is" (2 chars) and lowercases the first letter unless it is
        // already lower-case: getName gives name, isActive gives active, getX gives x, getname
        // gives name.
        int charsToRemove;
        if (getterName.startsWith("get")) {
            charsToRemove = 3;
        } else if (getterName.startsWith("is")) {
            charsToRemove = 2;
        } else {
            throw new IllegalArgumentException("Expected getter name to begin with 'get' or 'is': " + getterName);
        }

        // A name whose first two letters are upper-case (e.g. "REF") is kept as-is.
        String base = getterName.substring(charsToRemove);

        // A bare get or is leaves nothing and throws IllegalArgumentException, which the
        // constructor does not catch.
        if (base.length() == 0) {
            throw new IllegalArgumentException();
        }
        char c0 = base.charAt(0);
        if (!Character.isUpperCase(c0)) {
            return base;
        }
        if (base.length() > 1 && Character.isUpperCase(base.charAt(1))) {
            return base;
        }
        return Character.toLowerCase(c0) + base.substring(1);
    }

    @NonNull
    public Class<? extends T> getPojoClass() {
        return pojoClass;
    }

    @NonNull
    public List<PropertyMeta<T>> getAllPropertyMeta() {
        return propertyMetaList;
    }

    @NonNull
    public List<PropertyMeta<T>> getAllPropertyMeta_SortedByHierarchy() {
        List<PropertyMeta<T>> result = new ArrayList<>(propertyMetaList.size());
        List<Class> inheritanceChain = getInheritanceChain();
        for (Class clazz : inheritanceChain) {
            for (PropertyMeta<T> pm : propertyMetaList) {
                if (pm.getGetter().getDeclaringClass() == clazz) {
                    result.add(pm);
                }
            }
        }
        return result;
    }

    /**
     * Root superclass first, pojoClass last, Object excluded: for C extends B extends A it returns
     * [A, B, C].
     */
    public List<Class> getInheritanceChain() {
        List<Class> result = new ArrayList<>();
        for (Class clazz = getPojoClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            result.add(0, clazz);
        }
        return result;
    }

    @CheckForNull
    public PropertyMeta<T> getPropertyMeta(@NonNull String prop) {
        return propertyMetaMap.get(prop);
    }

    @NonNull
    public List<PropertyMeta<T>> getAllDeclaredPropertyMeta() {
        return declaredPropertyMetaList;
    }

    @CheckForNull
    public PropertyMeta<T> getDeclaredPropertyMeta(@NonNull String prop) {
        return declaredPropertyMetaMap.get(prop);
    }

    @Override
    public String toString() {
        return String.format("%s[%s]", ClassMeta.class.getSimpleName(),
                pojoClass == null ? "null" : pojoClass.getSimpleName());
    }

    public PropertyMeta<T> getIdProperty() {
        return idProperty;
    }

    public PropertyMeta<T> getExplicitDiscriminatorProperty() {
        return explicitDiscriminatorProperty;
    }

    public Embeddable getEmbeddableAnnotation() {
        return embeddableAnnotation;
    }

    public Entity getEntityAnnotation() {
        return entityAnnotation;
    }
}
