/*
 * Holds the metadata for a set of persistent object classes and uses it to turn object graphs into
 * an intermediate form and back: nested ObjContent trees, ObjRef references, plain values and
 * collections. configure can run once; it registers a ClassMeta per class, records reference and
 * back-pointer maps from the persistence annotations, and configures the XML, JSON, CSV and
 * URI-form projections. toIntermediate walks live objects and uses useObjRef to choose, per
 * property, between an ObjRef and nested content. fromIntermediate rebuilds objects through
 * Bindables whose deferred BindTasks resolve ObjRefs with an ObjRefResolver. The compare methods
 * diff two intermediates into a Delta tree, and the apply methods replay a Delta onto
 * intermediates or onto live objects; relink and the deletion-order sort read the maps built by
 * configure.
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.CascadeType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.proxy.HibernateProxy;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationTransient;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.auth.RestrictedException;
import z9.meta.intermediate.BindTask;
import z9.meta.intermediate.Bindable;
import z9.meta.intermediate.CustomSerialized;
import z9.meta.intermediate.CustomSerializedSqlDate;
import z9.meta.intermediate.CustomSerializedSqlTime;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.meta.intermediate.delta.BasicDelta;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ListDelta;
import z9.meta.intermediate.delta.MapDelta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.meta.intermediate.delta.SetDelta;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ExternallyIdentified;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.BaseTypedList;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class ObjectModel {
  private static final Logger logger=LogManager.getLogger(ObjectModel.class);
  
  public static final String NO_NAMESPACE_URI=null;
  /**
   * When true, IntermediateComparator checks each result against the negated comparison of the two
   * operands' toString values and throws RuntimeException on disagreement. It is false, so that
   * check never runs.
   */
  private static final boolean VERIFY_COMPARATOR_RESULT=false;
  /**
   * Set only after configure has finished both passes and validation; a second configure call
   * throws IllegalStateException while it is true. If configure throws partway, it stays false,
   * but the maps filled up to that point keep their entries.
   */
  private boolean configured=false;
  /**
   * Main registry, filled by add. findByPojoClass, isObjectModelClass, getAllClassMeta and
   * getForObj all read it, so a class given to configure only as an XML-only class has no
   * ClassMeta and is not an object model class.
   */
  private final Map<Class,ClassMeta> classMetaByPojoClass=new HashMap<Class,ClassMeta>();

  /**
   * Properties by the object model class they refer to. Used to check that
   * each class is consistently serialized either by ObjRef or by ObjContent.
   */
  final Map<Class,List<PropertyMeta>> propertyMetaByOmReferencedPojoClass=
    new HashMap<Class,List<PropertyMeta>>();
  
  /**
   * Referring classes by the class they refer to in the DB. Used to order
   * entity classes for insertion and deletion.
   */
  final Map<Class,Set<Class>> pojoClassesByDbReferencedPojoClass=
      new HashMap<Class,Set<Class>>();
  /**
   * Keyed by getSimpleName. add refuses a second class with the same simple name even when the
   * packages differ, so simple names must be unique across the whole model.
   */
  final Map<String,ClassMeta> classMetaBySimpleClassName=new HashMap<String,ClassMeta>();
  /**
   * Enum types found by add as property return types or as type arguments of Set, List and Map
   * properties. A later enum with the same simple name replaces an earlier one without warning.
   */
  final Map<String,Class> enumClassesBySimpleClassName=new HashMap<String,Class>();
  /**
   * Filled once in the constructor from builtInClasses; configure does not change it.
   */
  final Map<String,Class> builtInClassesBySimpleClassName=new HashMap<String,Class>();
  /**
   * Forward property to its paired back-pointer property; fromBackPointer holds the same pairs
   * inverted. configure rejects a duplicate key in either map, so each pairing is one to one.
   * isBackPointer reads fromBackPointer, and relink reads toBackPointer.
   */
  final Map<PropertyMeta,PropertyMeta> toBackPointer=new HashMap<PropertyMeta,PropertyMeta>();
  final Map<PropertyMeta,PropertyMeta> fromBackPointer=new HashMap<PropertyMeta,PropertyMeta>();
  // Serialized OneToMany collections whose elements point back to the owner;
  // used by relink to restore those back pointers.
  final Map<PropertyMeta,PropertyMeta> toSerializedCollectionBackPointer=new HashMap<PropertyMeta,PropertyMeta>();
  /**
   * One projection of each kind per model; configure passes each of them the same combined list of
   * classes, XML-only classes included.
   */
  private final XmlObjectModelProjection xmlProjection=new XmlObjectModelProjection();
  private final JsonObjectModelProjection jsonProjection=new JsonObjectModelProjection();
  private final CsvObjectModelProjection csvProjection=new CsvObjectModelProjection();
  final UriFormObjectModelProjection uriFormProjection=new UriFormObjectModelProjection();

  /**
   * Indexes the built-in value classes by simple name at construction, so this index exists before
   * configure runs.
   */
  public ObjectModel() {
    for(Class clazz : builtInClasses) {
      this.builtInClassesBySimpleClassName.put(clazz.getSimpleName(),clazz);
    }
  }

  /**
   * The projection accessors return the instances created with this model; configure calls
   * configure on each of them, so before that call they have not been configured.
   */
  @NonNull
  public XmlObjectModelProjection xml() {
    return this.xmlProjection;
  }

  @NonNull
  public JsonObjectModelProjection json() {
    return this.jsonProjection;
  }

  @NonNull
  public CsvObjectModelProjection csv() {
    return this.csvProjection;
  }
  
  @NonNull
  public UriFormObjectModelProjection uriForm() {
    return this.uriFormProjection;
  }
  
  /**
   * Returns a new list with the class's properties, followed depth first by the properties of each
   * class reached through an Embedded property. An Embedded property whose type is not a model
   * class adds nothing. Properties coming from an embedded class keep that class's ClassMeta,
   * which lets configure tell them apart from cm's own properties.
   */
  public List<PropertyMeta> getAllPropertyMeta_IncludingEmbedded_Recursive(ClassMeta cm) {
    List<PropertyMeta> result=new ArrayList<PropertyMeta>();
    this.getAllPropertyMeta_IncludingEmbedded_Recursive(cm,result);
    return result;
  }
  
  /**
   * The list is the accumulator: all of cm's properties are added before any embedded class is
   * visited. Example: class A with properties x and e, where e is Embedded of model class B
   * holding y, yields [x, e, y].
   */
  private void getAllPropertyMeta_IncludingEmbedded_Recursive(ClassMeta cm,List<PropertyMeta> list) {
    list.addAll(cm.getAllPropertyMeta());
    for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta()) {
      boolean embedded=(pm.getEmbeddedAnnotation()!=null);
      if(embedded) {
        ClassMeta cmEmbedded=this.findByPojoClass(pm.getReturnType());
        if(cmEmbedded!=null) {
          if(logger.isTraceEnabled())
            logger.trace(String.format("%s embeds %s via property %s",cm,cmEmbedded,pm));
          this.getAllPropertyMeta_IncludingEmbedded_Recursive(cmEmbedded,list);
        }
      }
    }
  }
  
  /**
   * Same walk, but the starting class contributes only getAllDeclaredPropertyMeta; each class it
   * embeds is expanded through getAllPropertyMeta_IncludingEmbedded_Recursive.
   */
  public List<PropertyMeta> getAllDeclaredPropertyMeta_IncludingEmbedded_Recursive(ClassMeta cm) {
    List<PropertyMeta> result=new ArrayList<PropertyMeta>();
    this.getAllDeclaredPropertyMeta_IncludingEmbedded_Recursive(cm,result);
    return result;
  }

  private void getAllDeclaredPropertyMeta_IncludingEmbedded_Recursive(ClassMeta cm,List<PropertyMeta> list) {
    list.addAll(cm.getAllDeclaredPropertyMeta());
    for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllDeclaredPropertyMeta()) {
      boolean embedded=(pm.getEmbeddedAnnotation()!=null);
      if(embedded) {
        ClassMeta cmEmbedded=this.findByPojoClass(pm.getReturnType());
        if(cmEmbedded!=null) {
          if(logger.isTraceEnabled())
            logger.trace(String.format("%s embeds %s via property %s",cm,cmEmbedded,pm));
          this.getAllPropertyMeta_IncludingEmbedded_Recursive(cmEmbedded,list);
        }
      }
    }
  }
  
  /**
   * Decides the direction of the database link for a property. Any return type other than Set,
   * List or Map gives true at once. For collections and maps, ElementCollection gives false,
   * ManyToMany gives false, OneToMany without mappedBy gives false, and everything else gives
   * true, including a collection with no relation annotation at all. configure reads true as the
   * element class referring to the owner, and false as the owner referring to the elements.
   */
  public boolean elementsReferToCollectionOwner(PropertyMeta pm) {
    Class returnType=pm.getReturnType();
    if(Set.class.isAssignableFrom(returnType)||
        List.class.isAssignableFrom(returnType)||
        Map.class.isAssignableFrom(returnType)) {
      // ignore
    } else {
      return true;
    }
    if(pm.getElementCollectionAnnotation()!=null) {
      return false;
    }
    ManyToMany manyToManyAnnotation=pm.getManyToManyAnnotation();
    OneToMany oneToManyAnnotation=pm.getOneToManyAnnotation();
    boolean elementsReferToCollectionOwner=true;
    if(manyToManyAnnotation!=null) {
      elementsReferToCollectionOwner=false;
      if(logger.isTraceEnabled())
        logger.trace(String.format(
          "manyToManyAnnotation != null: elementsReferToCollectionOwner=%b: %s",
          elementsReferToCollectionOwner,pm
        ));
    } else if(oneToManyAnnotation!=null) {
      // An unset mappedBy is the empty string, so this branch picks out a OneToMany that declares
      // no mappedBy; configure then makes the owner the referring class.
      if(oneToManyAnnotation.mappedBy()==null||oneToManyAnnotation.mappedBy().equals("")) {
        elementsReferToCollectionOwner=false;
        if(logger.isTraceEnabled())
          logger.trace(String.format(
            "oneToManyAnnotation != null && oneToManyAnnotation.mappedBy() == null: elementsReferToCollectionOwner=%b: %s",
            elementsReferToCollectionOwner,pm
          ));
      }
    }
    return elementsReferToCollectionOwner;
  }
  
  /**
   * True only for a OneToOne with a non-blank mappedBy. That is the inverse side, whose link is
   * held by the other class, so configure records no database dependency for it. Any other
   * property, including a OneToOne without mappedBy, gives false.
   */
  public boolean oneToOneIsReferenceFromPropertyToPropertyHolder(PropertyMeta pm) {
    OneToOne oneToOneAnnotation=pm.getOneToOneAnnotation();
    boolean oneToOneIsReferenceFromPropertyToPropertyHolder=false;
    if(oneToOneAnnotation!=null&&!NullSafe.isNullOrBlank(oneToOneAnnotation.mappedBy())) {
      oneToOneIsReferenceFromPropertyToPropertyHolder=true;
      if(logger.isTraceEnabled())
        logger.trace(String.format(
          "oneToOneAnnotation != null && oneToOneAnnotation.mappedBy() != null && "
          +"!oneToOneAnnotation.mappedBy().isEmpty())): oneToOneIsReferenceFromPropertyToPropertyHolder=%b: %s",
          oneToOneIsReferenceFromPropertyToPropertyHolder,pm
        ));
    }
    return oneToOneIsReferenceFromPropertyToPropertyHolder;
  }
  
  /**
   * Element class to the BaseTypedList subclass that wraps lists of that element, filled by
   * configure from the XML-only classes.
   */
  private Map<Class,Class<? extends BaseTypedList>> typedListClasses=
      new HashMap<Class,Class<? extends BaseTypedList>>();
  /**
   * Default for the validateObjRefs flag passed down through toIntermediate, toObjContent and
   * toObjRef. With true, toObjRef throws for an object whose id is null; toString and fullyLoad
   * pass false instead.
   */
  private static final boolean DEFAULT_VALIDATE_OBJ_REFS=true;
  
  /**
   * Climbs to the topmost superclass that is still a model class before the lookup, so every class
   * in a hierarchy shares its root's typed list class. Example: with model classes Base and Sub
   * extends Base, getTypedListClass(Sub) looks up Base. Object's superclass is null, which
   * findByPojoClass treats as unknown, so the climb stops there. The result is null when no typed
   * list was registered for the root.
   */
  @CheckForNull
  public Class<? extends BaseTypedList> getTypedListClass(@NonNull Class clazz) {
    while(this.isObjectModelClass(clazz.getSuperclass())) {
      clazz=clazz.getSuperclass();
    }
    return this.typedListClasses.get(clazz);
  }
  
  /**
   * Configures with no XML-only classes, so no typed list classes are registered.
   */
  public void configure(@NonNull Class[] classes)
      throws ObjectModelConfigurationException {
    this.configure(classes,null);
  }

  /**
   * Two passes over the registered classes follow the projection setup: the first records what
   * each property refers to, and the second pairs forward properties with their back pointers.
   * Validation runs last.
   */
  public void configure(@NonNull Class[] classes,@CheckForNull Class[] xmlOnlyClasses)
      throws ObjectModelConfigurationException {
    // Guard against reconfiguration: the maps are only ever added to, so a second run would find
    // its own earlier entries as duplicates.
    if(configured)
      throw new IllegalStateException("Already configured");
    try {
      // XML-only classes join the list handed to the projections but are never passed to add, so
      // they get no ClassMeta.
      List<Class> allClasses=new ArrayList<Class>(classes.length+(xmlOnlyClasses==null?0:xmlOnlyClasses.length));
      for(Class clazz : classes) 
        allClasses.add(clazz);
      if(xmlOnlyClasses!=null) {
        for(Class clazz : xmlOnlyClasses) {
          allClasses.add(clazz);
        }
        for(Class clazz : xmlOnlyClasses) {
          // Each concrete BaseTypedList subclass is instantiated through its no-argument
          // constructor only to ask for its element class. A class without one, or a failing
          // constructor, aborts configure through the catch below as
          // ObjectModelConfigurationException.
          if(BaseTypedList.class.isAssignableFrom(clazz)&&clazz!=BaseTypedList.class) {
            Class elementClass=((BaseTypedList)clazz.getDeclaredConstructor().newInstance()).getElementClass();
            if(logger.isTraceEnabled())
              logger.trace("configure: typedListClass for "+elementClass.getSimpleName()+": "+clazz.getSimpleName());
            this.typedListClasses.put(elementClass,clazz);
          }
        }
      }
      // No ClassMeta has been registered yet at this point; the registry is filled only after all
      // four projections are configured.
      this.xmlProjection.configure(this,allClasses);
      this.jsonProjection.configure(this,allClasses);
      this.csvProjection.configure(this,allClasses);
      this.uriFormProjection.configure(this,allClasses);
    } catch(Exception e) {
      throw new ObjectModelConfigurationException(e);
    }
    // A repeated POJO class is skipped with a warning; a new class whose simple name is already
    // taken aborts configure.
    for(Class clazz : classes) 
      this.add(new ClassMeta(clazz));
    // First pass. For every property reachable through embedding, omRefersToType records an
    // object-model reference, later read by the by-ref consistency check and neverByRef.
    // dbReferringType and dbRefersToType record a database dependency between two classes, used to
    // order classes for insertion and deletion.
    for(ClassMeta cm : this.classMetaByPojoClass.values()) {
      boolean embeddable=(cm.getEmbeddableAnnotation()!=null);
      List<PropertyMeta> allPropertyMeta_IncludingEmbedded_Recursive=
          this.getAllPropertyMeta_IncludingEmbedded_Recursive(cm);
      for(PropertyMeta pm : allPropertyMeta_IncludingEmbedded_Recursive) {
        // A getter may not carry both Transient and SerializationTransient; that combination
        // aborts configure with an exception that has no message.
        if(pm.getGetter().getAnnotation(Transient.class)!=null) {
          if(pm.getGetter().getAnnotation(SerializationTransient.class)!=null) {
            throw new ObjectModelConfigurationException();
          }
        }
        Class returnType=pm.getReturnType();
        boolean embedded=(pm.getEmbeddedAnnotation()!=null);
        // True when the property comes from a class that cm embeds. Such a property does not count
        // as a reference from cm, because the embedded class is itself in the registry and records
        // it when its own turn in this loop comes.
        boolean propertyIsFromEmbeddedClass=(pm.getClassMeta()!=cm);
        Class omRefersToType;
        Class dbReferringType;
        Class dbRefersToType;
        // Single-valued reference to a model class. It records no database link when the holder is
        // Embeddable, when the property is Embedded, when it is the mappedBy side of a OneToOne,
        // or when the getter is Transient; otherwise the holding class depends on the referenced
        // class.
        if(this.isObjectModelClass(returnType)) {
          boolean oneToOneIsReferenceFromPropertyToPropertyHolder=
              oneToOneIsReferenceFromPropertyToPropertyHolder(pm);
          omRefersToType=(propertyIsFromEmbeddedClass)?null:returnType;
          // Transient, embedded and mappedBy OneToOne properties are not DB links.
          if(embeddable||
              embedded||
              oneToOneIsReferenceFromPropertyToPropertyHolder||
              (pm.getGetter().getAnnotation(Transient.class)!=null)) {
            dbRefersToType=null;
            dbReferringType=null;
          } else {
            dbRefersToType=returnType;
            dbReferringType=cm.getPojoClass();
          }
        } else if(Set.class.isAssignableFrom(returnType)||
            List.class.isAssignableFrom(returnType)) {
          // Collection of model objects. elementsReferToCollectionOwner picks the direction: for
          // Order with a OneToMany(mappedBy) List of Line, Line refers to Order; for Order with a
          // ManyToMany Set of Tag, Order refers to Tag. Collections of non-model elements record
          // nothing.
          Class typeArgument=pm.getCollectionElementType();
          if(isObjectModelClass(typeArgument)) {
            omRefersToType=(propertyIsFromEmbeddedClass)?null:typeArgument;
            boolean elementsReferToCollectionOwner=elementsReferToCollectionOwner(pm);
            if(embeddable||(pm.getGetter().getAnnotation(Transient.class)!=null)) {
              dbRefersToType=null;
              dbReferringType=null;
            } else if(pm.getGetter().getAnnotation(ElementCollection.class)!=null) {
              dbRefersToType=null;
              dbReferringType=null;
            } else {
              if(!(elementsReferToCollectionOwner)) {
                // The elements do not refer back to the owner, so the owner
                // is the referring side.
                dbReferringType=cm.getPojoClass();
                dbRefersToType=typeArgument;
                if(logger.isTraceEnabled())
                  logger.trace(String.format(
                      "configure: elementsReferToCollectionOwner=%b: %s",
                      elementsReferToCollectionOwner,pm
                    ));
              } else {
                dbReferringType=typeArgument;
                dbRefersToType=cm.getPojoClass();
              }
            }
          } else {
            omRefersToType=null;
            dbReferringType=null;
            dbRefersToType=null;
          }
        } else if(Map.class.isAssignableFrom(returnType)) {
          // Maps are classified by their value type only. An ElementCollection map of model values
          // reaches the else branch below with elementsReferToCollectionOwner false, so the owner
          // is recorded as referring to the value class.
          Class typeArgument=pm.getMapValueType();
          if(isObjectModelClass(typeArgument)) {
            omRefersToType=(propertyIsFromEmbeddedClass)?null:typeArgument;
            boolean elementsReferToCollectionOwner=elementsReferToCollectionOwner(pm);
            if(embeddable||(pm.getGetter().getAnnotation(Transient.class)!=null)) {
              dbRefersToType=null;
              dbReferringType=null;
            } else {
              if(!(elementsReferToCollectionOwner)) {
                // The elements do not refer back to the owner, so the owner
                // is the referring side.
                dbReferringType=cm.getPojoClass();
                dbRefersToType=typeArgument;
                if(logger.isTraceEnabled())
                  logger.trace(String.format(
                      "configure: elementsReferToCollectionOwner=%b: %s",
                      elementsReferToCollectionOwner,pm
                    ));
              } else {
                dbReferringType=typeArgument;
                dbRefersToType=cm.getPojoClass();
              }
            }
          } else {
            omRefersToType=null;
            dbReferringType=null;
            dbRefersToType=null;
          }
        } else if(returnType.isArray()) {
          // Arrays are allowed only when the component type is built in, mutable dates included,
          // and they record no reference.
          if(!(this.isBuiltIn(returnType.getComponentType(),true))) {
            throw new ObjectModelConfigurationException(String.format(
              "Array of type: %s: only built in types for arrays supported. property %s",
              returnType.getComponentType().getName(),pm
            ));
          }
          omRefersToType=null;
          dbRefersToType=null;
          dbReferringType=null;
        } else {
          // Every remaining return type must be built in: a primitive, an enum, a boxed number,
          // Character, String, BigDecimal, BigInteger or one of the four date classes. Anything
          // else aborts configure, naming the class and the property.
          if(!(this.isBuiltIn(returnType,true))) {
            throw new ObjectModelConfigurationException(String.format(
                "Unknown or unmapped class: %s referred to by property %s",returnType.getSimpleName(),pm
              ));
          }
          omRefersToType=null;
          dbReferringType=null;
          dbRefersToType=null;
        }
        // Each referring property is filed under the class it refers to.
        // getOmReferringPropertyMeta returns this list to the by-ref consistency check and to
        // neverByRef.
        if(omRefersToType!=null) {
          List<PropertyMeta> list=this.propertyMetaByOmReferencedPojoClass.get(omRefersToType);
          if(list==null) {
            list=new ArrayList<PropertyMeta>();
            this.propertyMetaByOmReferencedPojoClass.put(omRefersToType,list);
          }
          if(logger.isTraceEnabled())
            logger.trace(String.format(
              "configure: propertyMetaByOmReferencedPojoClass: %s refers to %s",
              pm,omRefersToType.getSimpleName()
            ));
          list.add(pm);
        }
        // The HashSet keeps each referring class once, even when several properties create the
        // same dependency. getDbReferringClasses reads this map when classes are ordered for
        // deletion.
        if(dbReferringType!=null&&dbRefersToType!=null) {
          Set<Class> set=this.pojoClassesByDbReferencedPojoClass.get(dbRefersToType);
          if(set==null) {
            set=new HashSet<Class>();
            this.pojoClassesByDbReferencedPojoClass.put(dbRefersToType,set);
          }
          if(logger.isTraceEnabled())
            logger.trace(String.format(
                "configure: pojoClassesByDbReferencedPojoClass: %s refers to %s",
                dbReferringType.getSimpleName(),dbRefersToType.getSimpleName()
              ));
          set.add(dbReferringType);
        }
      }
    }
    // Second pass, over each class's own properties without embedding. XmlTransient properties are
    // skipped unless also LazyOneToOneBackingCollection, since determineBackPointer and
    // determineCollectionBackPointer only accept an XmlTransient property as the back side of a
    // pair.
    for(ClassMeta cm : this.getAllClassMeta()) {
      for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta()) {
        if(pm.getGetter().getAnnotation(XmlTransient.class)!=null) {
          if(pm.getGetter().getAnnotation(LazyOneToOneBackingCollection.class)==null) {
            if(logger.isTraceEnabled())
              logger.trace("configure: skipping XmlTransient property: "+pm);
            continue;
          } else {
            if(logger.isTraceEnabled())
              logger.trace("configure: including XmlTransient+LazyOneToOneBackingCollection property: "+pm);
          }
        }
        // Pairs a mappedBy OneToOne with an XmlTransient OneToOne on the other class. A forward
        // property or a back pointer that would appear in a second pairing aborts configure.
        PropertyMeta pmBack=this.determineBackPointer(pm);
        if(pmBack!=null) {
          if(logger.isTraceEnabled())
            logger.trace("configure: getBackPointer for: "+pm+": "+pmBack);
          if(this.toBackPointer.containsKey(pm)) {
            throw new ObjectModelConfigurationException("duplicate toBackPointer key: "+pm);
          }
          this.toBackPointer.put(pm,pmBack);
          if(this.fromBackPointer.containsKey(pmBack)) {
            throw new ObjectModelConfigurationException("duplicate fromBackPointer key: "+pmBack);
          }
          this.fromBackPointer.put(pmBack,pm);
        }
        // Pairs a mappedBy OneToMany collection with the element class's XmlTransient ManyToOne,
        // or its OneToOne fallback. A property that matched both kinds of pairing is rejected.
        PropertyMeta pmBackCollection=this.determineCollectionBackPointer(pm);
        if(pmBackCollection!=null) {
          if(pmBack!=null) {
            throw new ObjectModelConfigurationException("Expected only one type of back pointer for "+pm);
          }
          if(logger.isTraceEnabled())
            logger.trace("configure: getCollectionBackPointer for: "+pm+": "+pmBackCollection);
          if(this.toBackPointer.containsKey(pm)) {
            throw new ObjectModelConfigurationException("duplicate toBackPointer key: "+pm);
          }
          this.toBackPointer.put(pm,pmBackCollection);
          if(this.fromBackPointer.containsKey(pmBackCollection)) {
            logger.warn("Existing fromBackPointerKey: "+
                this.fromBackPointer.get(pmBackCollection));
            throw new ObjectModelConfigurationException("duplicate fromBackPointer key: "+pmBackCollection);
          }
          this.fromBackPointer.put(pmBackCollection,pm);
        }
        // Only properties with no paired back pointer are checked for a serialized one. These
        // pairs are stored one way only: there is no reverse map and no duplicate check, so a
        // later put for the same key replaces the earlier one.
        if(pmBack==null&&pmBackCollection==null) {
          PropertyMeta pmSerializedBack=this.determineSerializedCollectionBackPointer(pm);
          if(pmSerializedBack!=null) {
            if(logger.isTraceEnabled())
              logger.trace("configure: serialized collection back pointer for: "+pm+": "+pmSerializedBack);
            this.toSerializedCollectionBackPointer.put(pm,pmSerializedBack);
          }
        }
      }
    }
    // Validation runs before the flag is set, so a failed validation leaves the model marked
    // unconfigured.
    this.validateConfiguration();
    configured=true;
  }
  
  private void validateConfiguration() throws ObjectModelConfigurationException {
    this.validateConfiguration_ByRefConsistency();
    this.xmlProjection.validateConfiguration();
  }
  
  /**
   * For each Entity class, looks at every property referring to it that is not a back pointer and
   * checks whether useObjRef answers the same for all of them. A class with no such referrers
   * passes. When the answers agree the loop moves on; when they differ, each referring property is
   * traced together with its Transient and SerializationTransient annotations.
   */
  private void validateConfiguration_ByRefConsistency() throws ObjectModelConfigurationException {
    // All POJO classes should be referred to either always by ref or never.
    for(ClassMeta cm : this.getAllClassMeta()) {
      Entity entityAnnotation=cm.getEntityAnnotation();
      if(entityAnnotation==null)
        continue;
      Collection<PropertyMeta> referringPropertyMeta=this.getOmReferringPropertyMeta(cm.getPojoClass());
      // skip back pointers
      Collection<PropertyMeta> referringPropertyMeta_noBackPointers=new ArrayList<PropertyMeta>();
      for(PropertyMeta pm : referringPropertyMeta) {
        if(this.isBackPointer(pm)) {
          continue;
        }
        referringPropertyMeta_noBackPointers.add(pm);
      }
      referringPropertyMeta=referringPropertyMeta_noBackPointers;
      if(referringPropertyMeta.size()>0) {
        boolean alwaysByRef=true;
        boolean neverByRef=true;
        for(PropertyMeta pm : referringPropertyMeta) {
          // Same Transient plus SerializationTransient rule as the first pass of configure;
          // useObjRef would also throw IllegalArgumentException for such a property.
          if(pm.getGetter().getAnnotation(Transient.class)!=null) {
            if(pm.getGetter().getAnnotation(SerializationTransient.class)!=null) {
              throw new ObjectModelConfigurationException();
            }
          }
          boolean useObjRef=useObjRef(pm);
          if(logger.isTraceEnabled())
            logger.trace(String.format("useObjRef(%s)=%b",pm,useObjRef));
          if(!useObjRef) {
            alwaysByRef=false;
          } else {
            neverByRef=false;
          }
        }
        // The list is not empty, so exactly one flag survives when the answers agree: all true
        // leaves alwaysByRef, all false leaves neverByRef. Example: answers true and false clear
        // both flags, and the class is reported as inconsistent.
        if((alwaysByRef&&!neverByRef)||(!alwaysByRef&&neverByRef)) {
          continue;
        }
        for(PropertyMeta pm : referringPropertyMeta) {
          if(logger.isTraceEnabled()) {
            logger.trace(String.format(
              "useObjRef(%s)=%b: %s %s",
              pm,useObjRef(pm),
              pm.getGetter().getAnnotation(Transient.class),
              pm.getGetter().getAnnotation(SerializationTransient.class)
            ));
          }
        }
        // The inconsistency is only logged at trace level, not raised.
        try {
          throw new ObjectModelConfigurationException(String.format(
              "Inconsistently referenced class: %s",
              cm
            ) 
          );
        } catch(ObjectModelConfigurationException e) {
          if(logger.isTraceEnabled()) {
            logger.trace(e);
          }
        }
      }
    }
  }
  
  /**
   * Registers one ClassMeta. A POJO class already present returns before any other map is touched.
   * A new class whose simple name is taken throws only after it was put into classMetaByPojoClass,
   * so the registry then holds it without a simple-name entry.
   */
  private void add(@NonNull ClassMeta cm) throws ObjectModelConfigurationException {
    if(logger.isTraceEnabled())
      logger.trace("Adding: "+cm);
    if(this.classMetaByPojoClass.get(cm.getPojoClass())!=null) {
      logger.warn(String.format("Duplicate class in object model, skipping: %s",
        cm.getPojoClass().getName()));
      return;
    }
    this.classMetaByPojoClass.put(cm.getPojoClass(),cm);
    String simpleClassName=cm.getPojoClass().getSimpleName();
    if(this.classMetaBySimpleClassName.get(simpleClassName)!=null) {
      throw new ObjectModelConfigurationException(String.format(
        "Duplicate simple class name in object model: %s",
        cm.getPojoClass().getName()));
    }
    this.classMetaBySimpleClassName.put(simpleClassName,cm);
    // Enum types are gathered from property return types and from the type arguments of Set, List
    // and Map properties, for lookup by simple name.
    for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta()) {
      Class returnType=pm.getReturnType();
      if(returnType.isEnum()) {
        this.enumClassesBySimpleClassName.put(returnType.getSimpleName(),returnType);
      } else if(Set.class.isAssignableFrom(returnType)||List.class.isAssignableFrom(returnType)||Map.class.isAssignableFrom(returnType)) {
        // A collection or map getter must declare a generic return type whose arguments are plain
        // classes. A raw type fails the ParameterizedType cast, and a wildcard or nested generic
        // fails the Class cast, each as ClassCastException out of configure, which does not wrap
        // it.
        Type type=pm.getGetter().getGenericReturnType();
        ParameterizedType pt=(ParameterizedType) type;
        for(Type t : pt.getActualTypeArguments()) {
          Class typeArgument=(Class)t;
          if(typeArgument.isEnum()) {
            this.enumClassesBySimpleClassName.put(typeArgument.getSimpleName(),typeArgument);
          }
        }
      }
    }
  }
  
  /**
   * Looks up the exact class only, with no superclass or interface fallback; null when the class
   * is not registered.
   */
  @CheckForNull
  public ClassMeta findByPojoClass(@NonNull Class pojoClass) {
    ClassMeta result=this.classMetaByPojoClass.get(pojoClass);
    return result;
  }
  
  /**
   * Looks up by the simple name recorded by add; null when none matches.
   */
  @CheckForNull
  public ClassMeta findByPojoClassSimpleName(@NonNull String pojoClassSimpleName) {
    ClassMeta result=this.classMetaBySimpleClassName.get(pojoClassSimpleName);
    return result;
  }
  
  /**
   * Unlike findByPojoClass, an unknown class raises IllegalArgumentException naming it instead of
   * returning null.
   */
  @NonNull
  public ClassMeta getByPojoClass(@NonNull Class pojoClass) {
    if(pojoClass==null) {
      throw new NullPointerException("pojoClass");
    }
    ClassMeta result=this.classMetaByPojoClass.get(pojoClass);
    if(result==null) 
      throw new IllegalArgumentException("Unknown POJO class: "+pojoClass);
    return result;
  }
  
  /**
   * The registry's live key set, not a copy, so removing from it removes classes from the model.
   */
  public Set<Class> getAllPojoClasses() {
    return this.classMetaByPojoClass.keySet();
  }
  
  /**
   * Resolves an instance to its metadata through the proxy-aware runtime class. Collections and
   * maps are rejected first, Hibernate persistent collections included, since getClass_HandleProxy
   * reports those as their interface. If the exact class is not registered, only the interfaces
   * the class itself declares are tried, in declaration order; superclasses and inherited
   * interfaces are not.
   */
  public ClassMeta getForObj(@NonNull Object o) {
    if(o==null)
      throw new NullPointerException();
    Class clazz=getClass_HandleProxy(o);
    if(Collection.class.isAssignableFrom(clazz)||Map.class.isAssignableFrom(clazz))
      throw new IllegalArgumentException("Collections cannot be processed as entities: "+clazz);
    ClassMeta result=this.findByPojoClass(clazz);
    if(result!=null)
      return result;
    for(Class interfaceClass : clazz.getInterfaces()) {
      result=this.findByPojoClass(interfaceClass);
      if(result!=null)
        return result;
    }
    throw new IllegalArgumentException("Unknown class: "+clazz);
  }

  /**
   * A HibernateProxy reports the entity class behind it through Hibernate.getClass; any other
   * object reports its own getClass.
   */
  @NonNull
  public static Class getClass_HandleProxy(@NonNull Object o) {
    if(o instanceof HibernateProxy) {
      Class clazz=Hibernate.getClass(o);
      // Null should not be possible here.
      if(clazz==null)
        throw new NullPointerException();
      return clazz;
    } else if(o instanceof PersistentCollection) {
      // Hibernate wrapped collections are reported by their collection interface.
      if(o instanceof Map) {
        return Map.class;
      }
      if(o instanceof Set) {
        return Set.class;
      }
      if(o instanceof List) {
        return List.class;
      }
      if(o instanceof Collection) {
        return Collection.class;
      }
      // A persistent collection implementing none of the four collection interfaces keeps its own
      // class.
      return o.getClass();
    } else {
      return o.getClass();
    }
  }

  /**
   * Initializes the entity if it is a lazy proxy and returns the underlying
   * implementation.
   */
  public static <T> T deProxy(@CheckForNull T entity) {
    // Non-proxy values, including entities that are already loaded, are returned as given.
    if(entity==null)
      return null;
    if(entity instanceof HibernateProxy) {
      org.hibernate.Hibernate.initialize(entity);
      entity=(T)((HibernateProxy) entity).getHibernateLazyInitializer()
          .getImplementation();
    }
    return entity;
  }
  
  /**
   * Unwraps a proxy before the unchecked cast, because a Hibernate proxy created for a superclass
   * is not an instance of the subclass even when the loaded entity is. clazz is only a type
   * witness; nothing is checked at run time, so a wrong type shows up as ClassCastException where
   * the caller uses the result.
   */
  public static <TSUPER,TSUB> TSUB proxySafeCast(@CheckForNull TSUPER entity,Class<TSUB> clazz) {
    if(entity==null)
      return null;
    entity=ObjectModel.deProxy(entity);
    return (TSUB)entity;
  }

  /**
   * Any non-proxy argument, including a loaded entity or null, gives null, so callers must read
   * the id another way in that case.
   */
  @CheckForNull
  public static Object getIdentifierWithoutLoading(@CheckForNull Object entity) {
    if(entity instanceof HibernateProxy) {
      // Reading the id through ClassMeta would force a load.
      return ((HibernateProxy)entity).getHibernateLazyInitializer().getIdentifier();
    }
    return null;
  }
  
  /**
   * The registry's live value view, in HashMap order.
   */
  @NonNull
  public Collection<ClassMeta> getAllClassMeta() {
    return this.classMetaByPojoClass.values();
  }
  
  /**
   * A new list ordered by ClassMetaComparator, which callers may change without affecting the
   * model.
   */
  @NonNull
  public List<ClassMeta> getAllClassMeta_Sorted() {
    List<ClassMeta> result=new ArrayList<ClassMeta>();
    result.addAll(this.getAllClassMeta());
    Collections.sort(result,new ClassMetaComparator());
    return result;
  }
  
  /**
   * Never null. An unreferenced class gets a fresh empty list, but a referenced class gets the
   * stored list itself, so adding to that result changes what the consistency check and neverByRef
   * see.
   */
  @NonNull
  public Collection<PropertyMeta> getOmReferringPropertyMeta(Class pojoClass) {
    List<PropertyMeta> result=this.propertyMetaByOmReferencedPojoClass.get(pojoClass);
    if(result==null)
      return new ArrayList<PropertyMeta>();
    return result;
  }

  /**
   * Never null. An unreferenced class gets a fresh empty set; a referenced one gets the stored set
   * itself.
   */
  @NonNull
  public Set<Class> getDbReferringClasses(Class pojoClass) {
    Set<Class> result=this.pojoClassesByDbReferencedPojoClass.get(pojoClass);
    if(result==null)
      return new HashSet<Class>();
    return result;
  }
  
  /**
   * True only for a class registered exactly, as in findByPojoClass.
   */
  public boolean isObjectModelClass(Class clazz) {
    return this.findByPojoClass(clazz)!=null;
  }

  /**
   * True only when at least one serialized referring property exists and none of them uses ObjRef.
   * SerializationTransient properties and serialized collection back pointers are left out of the
   * count. Example: one Embedded referring property gives true; one ManyToOne gives false; a class
   * whose only referrers are SerializationTransient gives false, because anySerialized stays
   * false.
   */
  public boolean neverByRef(ClassMeta cm) {
    Collection<PropertyMeta> referringPropertyMeta=this.getOmReferringPropertyMeta(cm.getPojoClass());
    if(!referringPropertyMeta.isEmpty()) {
      boolean neverByRef=true;
      boolean anySerialized=false;
      for(PropertyMeta pm : referringPropertyMeta) {
        // A property that is never serialized refers to nothing in serialized form, and a
        // serialized back pointer only points at the owner that holds the object as content.
        if(pm.getSerializationTransientAnnotation()!=null
            ||this.toSerializedCollectionBackPointer.containsValue(pm))
          continue;
        anySerialized=true;
        boolean useObjRef=this.useObjRef(pm);
        if(useObjRef)
          neverByRef=false;
      }
      if(neverByRef&&anySerialized) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Searches the element class of a OneToMany for a property whose declared type is exactly the
   * owner's class. A ManyToOne match wins in the first loop; only when none exists does the second
   * loop accept a OneToOne. A property typed as a superclass of the owner does not match.
   * getByPojoClass throws when the element type is not a model class.
   */
  @CheckForNull
  public PropertyMeta findCorrespondingManyToOneProperty(PropertyMeta oneToManyPm) {
    if(oneToManyPm.getCollectionElementType()==null)
      return null;
    if(oneToManyPm.getOneToManyAnnotation()==null) 
      return null;
    ClassMeta cm=oneToManyPm.getClassMeta();
    ClassMeta cmCollectionElementType=
        this.getByPojoClass(oneToManyPm.getCollectionElementType());
    for(PropertyMeta pmCollectionElementType : (List<PropertyMeta>)cmCollectionElementType.getAllPropertyMeta()) {
      if(pmCollectionElementType.getReturnType()==cm.getPojoClass()) {
        if(pmCollectionElementType.getManyToOneAnnotation()!=null) {
          return pmCollectionElementType;
        }
      }
    }
    for(PropertyMeta pmCollectionElementType : (List<PropertyMeta>)cmCollectionElementType.getAllPropertyMeta()) {
      if(pmCollectionElementType.getReturnType()==cm.getPojoClass()) {
        if(pmCollectionElementType.getOneToOneAnnotation()!=null) {
          // No ManyToOne found: fall back to a OneToOne pointing at the owner.
          if(logger.isTraceEnabled())
            logger.trace(String.format(
              "Lazy one to one workaround: linking up OneToOne %s with OneToMany %s",
              pmCollectionElementType,oneToManyPm
            ));
          return pmCollectionElementType;
        }
      }
    }
    return null;
  }

  // *********************** START: COMPARISON METHODS ***********************
  
  public Delta compare(
      Object o1,Object o2)
          throws ObjectModelException {
    // Compares with ObjectModelRestrictionEnforcer.NULL as the enforcer.
    return this.compare(o1,o2,ObjectModelRestrictionEnforcer.NULL);
  }

  /**
   * Both objects must map to the same ClassMeta, so two subclasses of a common model class are
   * rejected even when their properties overlap. Each object is converted in full with no property
   * filter, then the two intermediates are diffed. Restricted elements that toIntermediate drops
   * from collections never appear in the delta, while a restricted top-level object throws
   * RestrictedException.
   */
  public Delta compare(
      Object o1,Object o2,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
          throws ObjectModelException {
    ClassMeta cm1=this.getForObj(o1);
    ClassMeta cm2=this.getForObj(o2);
    if(cm1!=cm2) {
      throw new IllegalArgumentException("Incompatible types: "+o1+" "+o2);
    }
    Object intermediate1=this.toIntermediate(o1,restrictionEnforcer,PropertyFilter.NONE);
    Object intermediate2=this.toIntermediate(o2,restrictionEnforcer,PropertyFilter.NONE);
    return this.compareIntermediates(intermediate1,intermediate2);
  }
  
  /**
   * Null means equal. Contents of different classes give one BasicDelta for the whole value.
   * Otherwise each serialized property is diffed recursively and only changed properties are kept,
   * so a result with an empty property map becomes null. A property missing from one side reads as
   * null, so an absent entry and a null entry compare equal.
   */
  public Delta compareObjContents(ObjContent o1,ObjContent o2)
      throws ObjectModelException {
    if(o1==null&&o2==null) {
      return null;
    }
    if(o1==null||o2==null) {
      return new BasicDelta(o1,o2);
    }
    if(o1.clazz!=o2.clazz)
      return new BasicDelta(o1,o2);
    ClassMeta cm1=this.getByPojoClass(o1.clazz);
    ObjContentDelta result=new ObjContentDelta();
    result.clazz=cm1.getPojoClass();
    // The delta carries the id only when both sides hold the same id. A null id in the delta
    // therefore means the class has no id property, the id is null, or the id changed, in which
    // case the id property has its own BasicDelta.
    PropertyMeta idProperty=cm1.getIdProperty();
    if(idProperty!=null) {
      Object id1=o1.properties.get(idProperty.getName());
      Object id2=o2.properties.get(idProperty.getName());
      if(NullSafe.equals(id1,id2)) {
        result.id=(Serializable)id1;
      }
    }
    for(PropertyMeta pm : (List<PropertyMeta>)cm1.getAllPropertyMeta()) {
      // toObjContent never writes SerializationTransient properties, so they are left out here as
      // well.
      if(pm.getSerializationTransientAnnotation()!=null) {
        continue;
      }
      Object value1=o1.properties.get(pm.getName());
      Object value2=o2.properties.get(pm.getName());
      Delta delta=this.compareIntermediates(value1,value2);
      if(delta!=null) {
        result.properties.put(pm.getName(),delta);
      }
    }
    if(result.properties.isEmpty())
      return null;
    return result;
  }

  /**
   * After the null and class checks, equality is left to ObjRef.equals; any difference replaces
   * the whole reference with one BasicDelta.
   */
  public Delta compareObjRefs(ObjRef o1,ObjRef o2) {
    if(o1==null&&o2==null) {
      return null;
    }
    if(o1==null||o2==null) {
      return new BasicDelta(o1,o2);
    }
    if(o1.clazz!=o2.clazz)
      return new BasicDelta(o1,o2);
    if(!o1.equals(o2)) {
      return new BasicDelta(o1,o2);
    }
    return null;
  }
  
  /**
   * Dispatches on the kinds of the two values. ObjContent and ObjRef are matched by exact class.
   * Values of mismatched kinds, such as an ObjRef against an ObjContent, reach the last branch and
   * throw instead of producing a delta.
   */
  @CheckForNull
  public Delta compareIntermediates(Object value1,Object value2)
      throws ObjectModelException {
    if(value1==null&&value2==null) {
      return null;
    }
    if(value1==null||value2==null) {
      return new BasicDelta(value1,value2);
    }
    if(value1.getClass()==ObjContent.class&&value2.getClass()==ObjContent.class) {
      return this.compareObjContents((ObjContent)value1,(ObjContent)value2);
    } else if(value1.getClass()==ObjRef.class&&value2.getClass()==ObjRef.class) {
      return this.compareObjRefs((ObjRef)value1,(ObjRef)value2);
    } else if((value1 instanceof Collection)&&(value2 instanceof Collection)) {
      return this.compareCollections((Collection)value1,(Collection)value2);
    } else if((value1 instanceof Map)&&(value2 instanceof Map)) {
      return this.compareMaps((Map)value1,(Map)value2);
    } else if(value1.getClass().isArray()&&value2.getClass().isArray()) {
      return this.compareArrays(value1,value2);
    } else if((value1 instanceof CustomSerialized)&&(value2 instanceof CustomSerialized)) {
      if(!nullSafeEquivalentBuiltIn(value1,value2)) {
        return new BasicDelta(value1,value2);
      }
    } else if(isBuiltIn(value1.getClass(),true)&&isBuiltIn(value2.getClass(),true)) {
      // Two built-ins of different types still compare: Integer 1 against Long 1 fails equals and
      // gives a BasicDelta. Dates are compared by time through nullSafeEquivalentBuiltIn.
      if(!nullSafeEquivalentBuiltIn(value1,value2)) {
        return new BasicDelta(value1,value2);
      }
    } else {
      throw new ObjectModelException("Unknown or incompatible types: "+value1.getClass().getName()+", "+value2.getClass().getName());
    }
    return null;
  }

  /**
   * Null means equal. Lists are diffed position by position and not aligned by content; sets are
   * matched by id and by content. A List against a Set throws ObjectModelException.
   */
  public Delta compareCollections(Collection o1,Collection o2)
      throws ObjectModelException {
    if(o1==null&&o2==null) {
      return null;
    }
    if(o1==null||o2==null) {
      return new BasicDelta(o1,o2);
    }
    if(o1 instanceof List&&o2 instanceof List) {
      List list1=(List)o1;
      List list2=(List)o2;
      ListDelta result=new ListDelta();
      // Example with plain values: [a,b,c] against [a,c] gives remove {1:b, 2:c} and add {1:c}.
      // Index 1 differs and is replaced in place, and index 2 is past the end of the second list.
      for(int i=0;i<list1.size();i++) {
        Object e1=list1.get(i);
        if(i>=list2.size()) {
          result.remove.put(i,e1);
        } else {
          Object e2=list2.get(i);
          Delta delta=this.compareIntermediates(e1,e2);
          if(delta!=null) {
            boolean modify=false;
            if(delta instanceof ObjContentDelta) {
              ObjContentDelta objContentDelta=(ObjContentDelta)delta;
              // If the class has an id and the id has not changed, record
              // an in-place modify.
              ClassMeta cm=this.getByPojoClass(objContentDelta.clazz);
              PropertyMeta idProperty=cm.getIdProperty();
              // A class without an id property, or an element whose id changed, falls through to
              // remove plus add at the same index.
              if(idProperty!=null) {
                Object id1=objContentDelta.properties.get(idProperty.getName());
                if(id1==null) {
                  modify=true;
                }
              }
            }
            if(modify) {
              result.modify.put(i,delta);
            } else {
              // otherwise do a full replacement
              result.remove.put(i,e1);
              result.add.put(i,e2);
            }
          }
        }
      }
      // check for overflow
      for(int i=list1.size();i<list2.size();i++) {
        // Example: [a] against [a,b,c] gives add {1:b, 2:c}.
        Object e2=list2.get(i);
        result.add.put(i,e2);
      }
      if(result.add.isEmpty()&&result.remove.isEmpty()&&result.modify.isEmpty())
        return null;
      return result;
    } else if(o1 instanceof Set&&o2 instanceof Set) {
      // Three passes. First, ObjContent elements with an id are paired with the element of the
      // other set that has the same id, and a changed pair is recorded as one modify. Then the
      // remaining elements of each side go to remove or add unless the other side has an exact
      // counterpart.
      Set set1=(Set)o1;
      Set set2=(Set)o2;
      SetDelta result=new SetDelta();
      // Identity keys make the skip in the later passes apply to these exact instances, whatever
      // ObjContent.equals does.
      IdentityHashMap modified=new IdentityHashMap();
      for(Object element1 : set1) {
        if(element1 instanceof ObjContent) {
          ObjContent objContent1=(ObjContent)element1;
          ObjContent objContent2=this.findMatchingObjContentInSet(set2,objContent1);
          if(objContent2!=null) {
            Delta delta=this.compareObjContents(objContent1,objContent2);
            if(delta!=null) {
              modified.put(objContent1,objContent1);
              modified.put(objContent2,objContent2);
              result.modify.add(delta);
            }
          }
        }
      }
      // Elements already covered by a modify are skipped, so a changed element with an unchanged
      // id is not also reported as removed and added.
      for(Object element1 : set1) {
        if(modified.containsKey(element1))
          continue;
        boolean contains;
        if(element1 instanceof ObjContent) {
          // ObjContent membership needs a deep comparison through compareObjContents; other values
          // use the set's own contains.
          contains=this.setContainsExactObjContent(set2,(ObjContent)element1);
        } else {
          contains=set2.contains(element1);
        }
        if(!contains) {
          result.remove.add(element1);
        }
      }
      // Mirror pass: elements of set2 without an exact match in set1 become adds.
      for(Object element2 : set2) {
        if(modified.containsKey(element2))
          continue;
        boolean contains;
        if(element2 instanceof ObjContent) {
          contains=this.setContainsExactObjContent(set1,(ObjContent)element2);
        } else {
          contains=set1.contains(element2);
        }
        if(!contains) {
          result.add.add(element2);
        }
      }
      if(result.add.isEmpty()&&result.remove.isEmpty()&&result.modify.isEmpty())
        return null;
      return result;
    } else {
      throw new ObjectModelException(
        String.format("Unknown, unsupported, or incompatible collection types %s %s",
          o1.getClass().getName(),
          o2.getClass().getName())
      );
    }
  }
    
  /**
   * Linear scan with a full compareObjContents for each element. Every element is cast to
   * ObjContent, so a set holding other kinds throws ClassCastException. Contents without an id
   * still match when all their properties are equal.
   */
  public boolean setContainsExactObjContent(Set set,ObjContent objContent)
      throws ObjectModelException {
    for(Object o : set) {
      if(this.compareObjContents(objContent,(ObjContent)o)==null)
        return true;
    }
    return false;
  }
  
  /**
   * Id-based lookup: null when the class has no id property or the content's id is null, so
   * objects not yet saved never match by id.
   */
  @CheckForNull
  private ObjContent findMatchingObjContentInSet(Set set,ObjContent objContent) {
    if(objContent==null)
      return null;
    ClassMeta cm=this.getByPojoClass(objContent.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    // If we have no ID, we cannot match anything by ID outright.
    if(idProperty==null)
      return null;
    Object id=objContent.properties.get(idProperty.getName());
    if(id==null) {
      return null;
    }
    return this.findMatchingObjContentInSet(set,objContent.clazz,id,idProperty.getName());
  }
  
  /**
   * Same lookup keyed by the delta's id, which compareObjContents fills only when both sides
   * agreed on it.
   */
  @CheckForNull
  public ObjContent findMatchingObjContentInSet(Set set,ObjContentDelta objContentDelta) {
    if(objContentDelta==null)
      return null;
    ClassMeta cm=this.getByPojoClass(objContentDelta.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    // If we have no ID, we cannot match anything by ID outright.
    if(idProperty==null)
      return null;
    Object id=objContentDelta.id;
    if(id==null) {
      return null;
    }
    return this.findMatchingObjContentInSet(set,objContentDelta.clazz,id,idProperty.getName());
  }
  
  /**
   * Elements of another class are skipped with a warning instead of being matched, even when their
   * ids are equal.
   */
  @CheckForNull
  private ObjContent findMatchingObjContentInSet(Set set,Class clazz,Object id,String idPropertyName) {
    if(id==null)
      return null;
    for(Object o : set) {
      ObjContent objContentInSet=(ObjContent)o;
      Object idInSet=objContentInSet.properties
          .get(idPropertyName);
      if(objContentInSet.clazz!=clazz) {
        logger.warn(String.format("findMatchingObjContentInSet: objContentInSet.clazz != clazz: %s %s",
            objContentInSet.clazz,clazz));
        continue;
      }
      if(NullSafe.equals(id,idInSet)) {
        return objContentInSet;
      }
    }
    return null;
  }
  
  /**
   * Best-effort id for error messages: null for missing content, a missing class or a class
   * without an id property; an unregistered class still throws from getByPojoClass.
   */
  @CheckForNull
  private Object getIdFromObjContent(ObjContent objContent) {
    if(objContent==null||objContent.clazz==null) return null;
    
    ClassMeta cm = this.getByPojoClass(objContent.clazz);
    PropertyMeta idProperty = cm.getIdProperty();
    if(idProperty==null) return null;
    
    return objContent.properties.get(idProperty.getName());
  }
  
  /**
   * Same id rule as findMatchingObjContentInSet, but searches a set of live objects and reads each
   * element's id through the id property's getter.
   */
  @CheckForNull
  private Object findMatchingObjContentInObjectSet(Set set,ObjContent objContent) {
    if(objContent==null)
      return null;
    ClassMeta cm=this.getByPojoClass(objContent.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    // If we have no ID, we cannot match anything by ID outright.
    if(idProperty==null)
      return null;
    Object id=objContent.properties.get(idProperty.getName());
    if(id==null) {
      return null;
    }
    return this.findMatchingObjInObjectSet(set,objContent.clazz,id,idProperty);
    
  }
  
  @CheckForNull
  private Object findMatchingObjContentInObjectSet(Set set,ObjContentDelta objContentDelta) {
    if(objContentDelta==null)
      return null;
    ClassMeta cm=this.getByPojoClass(objContentDelta.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    // If we have no ID, we cannot match anything by ID outright.
    if(idProperty==null)
      return null;
    Object id=objContentDelta.id;
    if(id==null) {
      return null;
    }
    return this.findMatchingObjInObjectSet(set,objContentDelta.clazz,id,idProperty);
  }
  
  /**
   * Matches by assignability, so a subclass instance matches content or a delta naming its
   * superclass. Elements of unrelated classes are skipped with a warning.
   */
  @CheckForNull
  private Object findMatchingObjInObjectSet(Set set,Class clazz,Object id,PropertyMeta idProperty) {
    if(id==null)
      return null;
    for(Object o : set) {
      Object idInSet=idProperty.get(o);
      if(!clazz.isAssignableFrom(o.getClass())) {
        logger.warn(Logging.logPrefix(o)+String.format(
            "findMatchingObjInObjectSet: !(clazz.isAssignableFrom(o.getClass())): clazz=%s o=%s idInSet=%s",
            clazz,o.getClass(),idInSet));
        continue;
      }
      if(NullSafe.equals(id,idInSet)) {
        return o;
      }
    }
    return null;
  }
  
  /**
   * Message for adding an ObjRef that is already in the set. objRefToString throws when the
   * referenced class has no id property.
   */
  private String listedMoreThanOnceMessage(ObjRef ref) throws ObjectModelException {
    return "Set already contains the object referenced by "+
      this.objRefToString(ref) + " (the same object is listed more than once)";
  }
  
  // Matches by id, or by uuid when the id is not set.
  @CheckForNull
  private Object findMatchingObjRefInObjectSet(Set set,ObjRef objContent) {
    // Null when the reference is null or its class has no id property.
    if (objContent==null) {
      return null;
    }
    ClassMeta cm=this.getByPojoClass(objContent.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    // If we have no ID, we cannot match anything by ID outright.
    if(idProperty==null) {
      return null;
    }
    Object id=objContent.id;
    if(id==null) {
      // The uuid fallback considers only Uuidable elements of the referenced class or a subclass.
      // A reference with neither id nor uuid matches nothing.
      if(objContent.uuid!=null) {
        for(Object o : set) {
          if(objContent.clazz.isAssignableFrom(o.getClass())
              &&o instanceof Uuidable) {
            if(objContent.uuid.equals(((Uuidable)o).getUuid())) {
              return o;
            }
          }
        }
      } 
      return null;
    }
    return this.findMatchingObjInObjectSet(set,objContent.clazz,id,idProperty);
  }
  
  /**
   * Null means equal. Entries are matched by key with map2.get, so a null value in map2 counts as
   * a removal and a null value in map1 counts as an addition; a null value cannot be told apart
   * from an absent key. Example: {k:1} against {k:2} gives remove {k:1} and add {k:2}.
   */
  public Delta compareMaps(Map o1,Map o2)
      throws ObjectModelException {
    if(o1==null&&o2==null) {
      return null;
    }
    if(o1==null||o2==null) {
      return new BasicDelta(o1,o2);
    }
    MapDelta result=new MapDelta();
    Map map1=(Map)o1;
    Map map2=(Map)o2;
    for(Object entry1Raw : map1.entrySet()) {
      Map.Entry entry1=(Entry)entry1Raw;
      Object value1=entry1.getValue();
      Object value2=map2.get(entry1.getKey());
      if(value2==null) {
        result.remove.put(entry1.getKey(),value1);
      } else {
        Delta delta=this.compareIntermediates(value1,value2);
        if(delta!=null) {
          boolean modify=false;
          if(delta instanceof ObjContentDelta) {
            ObjContentDelta objContentDelta=(ObjContentDelta)delta;
            // If the class has an id and the id has not changed, record
            // an in-place modify.
            ClassMeta cm=this.getByPojoClass(objContentDelta.clazz);
            PropertyMeta idProperty=cm.getIdProperty();
            if(idProperty!=null) {
              Object id1=objContentDelta.properties.get(idProperty.getName());
              if(id1==null) {
                modify=true;
              }
            }
          }
          if(modify) {
            result.modify.put(entry1.getKey(),delta);
          } else {
            // otherwise do a full replacement
            result.remove.put(entry1.getKey(),value1);
            result.add.put(entry1.getKey(),value2);
          }
        }
      }
    }
    // Only keys missing from map1 matter here; keys present in both were diffed in the first loop.
    for(Object entry2Raw : map2.entrySet()) {
      Map.Entry entry2=(Entry)entry2Raw;
      Object value2=entry2.getValue();
      Object value1=map1.get(entry2.getKey());
      // Delta calculation was done above.
      if(value1==null) {
        result.add.put(entry2.getKey(),value2);
      }
    }
    if(result.add.isEmpty()&&result.remove.isEmpty()&&result.modify.isEmpty())
      return null;
    return result;
  }

  /**
   * Arrays are compared as one value: a length difference or any differing element gives a single
   * BasicDelta for the whole array, with no detail per index.
   */
  public Delta compareArrays(Object o1,Object o2)
      throws ObjectModelException {
    if(o1==null&&o2==null) {
      return null;
    }
    if(o1==null||o2==null) {
      return new BasicDelta(o1,o2);
    }
    int len1=Array.getLength(o1);
    int len2=Array.getLength(o2);
    if(len1!=len2) {
      return new BasicDelta(o1,o2);
    }
    for(int i=0;i<len1;i++) {
      Object e1=Array.get(o1,i);
      Object e2=Array.get(o2,i);
      Delta delta=this.compareIntermediates(e1,e2);
      if(delta!=null) {
        return new BasicDelta(o1,o2);
      }
    }
    return null;
  }

  // ************************** END: COMPARISON METHODS ***********************

  private static final boolean nullSafeEquivalentBuiltIn(Object o1,Object o2) {
    // Two nulls are equivalent, one null is not, and the same instance always is.
    if(o1==null&&o2==null)
      return true;
    if(o1==null||o2==null)
      return false;
    if(o1==o2)
      return true;
    // Dates compare by time through compareTo, so instances of different Date classes holding the
    // same time can count as equal where equals would say no.
    if((o1 instanceof Date)&&(o2 instanceof Date)) {
      Date d1=(Date)o1;
      Date d2=(Date)o2;
      return d1.compareTo(d2)==0;
    } else {
      return o1.equals(o2);
    }
  }

  // *********************** START: APPLY DELTA METHODS ***********************
  
  public void applyDeltaToIntermediate(Delta delta,Object o)
      throws CannotApplyDeltaException,ObjectModelException {
    // Applies a delta in place to an intermediate. Only container deltas are accepted; a bare
    // BasicDelta has no target to change, so the ObjContent applier handles it by replacing the
    // property.
    if(delta==null){
      throw new NullPointerException("Cannot apply null delta");
    }
    if(o==null) {
      throw new CannotApplyDeltaException(delta,String.format(
        "Cannot apply %s to null object",
        delta.getClass().getSimpleName()));
    }
    if((delta instanceof ObjContentDelta)&&(o instanceof ObjContent)) {
      this.applyObjContentDeltaToIntermediate((ObjContentDelta)delta,(ObjContent)o);
    } else if((delta instanceof ListDelta)&&(o instanceof List)) {
      this.applyListDeltaToIntermediate((ListDelta)delta,(List)o);
    } else if((delta instanceof SetDelta)&&(o instanceof Set)) {
      this.applySetDeltaToIntermediate((SetDelta)delta,(Set)o);
    } else if((delta instanceof MapDelta)&&(o instanceof Map)) {
      this.applyMapDeltaToIntermediate((MapDelta)delta,(Map)o);
    } else {
      throw new CannotApplyDeltaException(delta,String.format(
        "Unknown or incompatible delta=%s and Object=%s",
        delta.getClass().getName(),o.getClass().getName()));
    }
  }
  
  /**
   * The delta's class must equal the content's class exactly. With an id property, the delta's id
   * must equal the content's id, two nulls counting as equal.
   */
  public void applyObjContentDeltaToIntermediate(ObjContentDelta delta,ObjContent objContent)
      throws CannotApplyDeltaException,ObjectModelException {
    if(delta.clazz!=objContent.clazz) {
      throw new CannotApplyDeltaException(delta,String.format(
        "Incompatible delta.clazz=%s and objContent.clazz=%s",
        delta.clazz.getName(),objContent.clazz.getName()));
    }
    // Do this to ensure we have a valid class here.
    ClassMeta cm=this.getByPojoClass(delta.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    if(idProperty!=null) {
      Object id=objContent.properties.get(idProperty.getName());
      if(!NullSafe.equals(delta.id,id)) {
        throw new CannotApplyDeltaException(delta,String.format(
          "Incompatible delta.id=%s and objContent id=%s",
          delta.id,id));
      }
    }
    for(Entry<String,Delta> e : delta.properties.entrySet()) {
      String prop=e.getKey();
      Object before=objContent.properties.get(prop);
      try {
        // A BasicDelta replaces the property with a deep clone of after, so later changes to the
        // result do not reach the delta. Unless anyBefore is set, the current value must equal
        // before first. Example: before 3 while the content holds 4 throws a
        // CannotApplyDeltaException showing the difference.
        if(e.getValue() instanceof BasicDelta) {
          BasicDelta basicDelta=(BasicDelta)e.getValue();
          if(!basicDelta.anyBefore) {
            Delta compareResult=this.compareIntermediates(before,basicDelta.before);
            if(compareResult!=null) {
              throw new CannotApplyDeltaException(basicDelta,
                "Before does not match: "+compareResult.toString(this));
            }
          }
          objContent.properties.put(prop,this.cloneIntermediate(basicDelta.after));
        } else {
          if(before==null&&(e.getValue() instanceof Delta)) {
            // No value yet: start from an empty container of the matching kind.
            if(e.getValue() instanceof SetDelta) {
              before=new HashSet();
              objContent.properties.put(prop,before);
            } else if(e.getValue() instanceof ListDelta) {
              before=new ArrayList();
              objContent.properties.put(prop,before);
            } else if(e.getValue() instanceof ObjContentDelta) {
              before=new ObjContent();
              ((ObjContent)before).clazz=((ObjContentDelta)e.getValue()).clazz;
              objContent.properties.put(prop,before);
            } else {
              // A MapDelta or any other delta kind cannot start from a missing value and fails
              // here.
              throw new CannotApplyDeltaException(e.getValue(),String.format(
                "Cannot apply %s to intermediate",
                e.getValue().getClass().getSimpleName()));
            }
          }
          this.applyDeltaToIntermediate(e.getValue(),before);
        }
      } catch(CannotApplyDeltaException ex) {
        // The failure is wrapped with the property name, so a nested failure reads as a chain of
        // property, index and key steps.
        throw new CannotApplyDeltaException(delta,String.format(
            "Property: %s",
            prop),ex);
      }
    }
  }
  
  /**
   * Steps run in a fixed order: truncate by removeAbove, remove from the highest index down, add
   * in ascending index order, then apply modifies at the indices given in the delta against the
   * list as it stands after the earlier steps.
   */
  public void applyListDeltaToIntermediate(ListDelta delta,List list)
      throws CannotApplyDeltaException,ObjectModelException {
    // removeAbove keeps indices 0 through removeAbove. Example: removeAbove 1 on [a,b,c,d] leaves
    // [a,b]; a negative value empties the list.
    if(delta.removeAbove!=null) {
      if(delta.removeAbove<0) {
        list.clear();
      }
      while(list.size()>delta.removeAbove+1) {
        list.remove(list.size()-1);
      }
    }
    // We always iterate in reverse order on removes by index,
    // so that the indices within the delta are consistent. 
    List<Integer> removeIndices=new ArrayList<Integer>(delta.remove.keySet());
    Collections.sort(removeIndices);
    Collections.reverse(removeIndices);
    // Example: removing indices 1 and 3 from [a,b,c,d] takes out d, then b, leaving [a,c]. In
    // ascending order, taking out b first would shift d to index 2, and index 3 would be out of
    // range.
    for(Integer removeIndex : removeIndices) {
      Object value=delta.remove.get(removeIndex);
      if(removeIndex>=list.size())
        throw new CannotApplyDeltaException(delta,
          String.format("Unable to find matching index in list to remove (index=%d >= size=%d)",
            removeIndex,list.size()));
      // list.remove also returns null when the stored element was null, which is reported the same
      // way as a missing index.
      Object removed=list.remove(removeIndex.intValue());
      if(removed==null)
        throw new CannotApplyDeltaException(delta,
          String.format("Unable to find matching index=%d in list to remove",removeIndex));
      // double check
      Delta compareResult=
          this.compareIntermediates(removed,value);
      if(compareResult!=null) {
        throw new CannotApplyDeltaException(delta,
          String.format("Value removed from list at index %d does not match delta",removeIndex));
      }
    }
    // Adds go in ascending order, so each index is a position in the final list. Example: add
    // {0:x, 2:y} on [a,b] gives [x,a,b], then [x,a,y,b].
    List<Integer> addIndices=new ArrayList<Integer>(delta.add.keySet());
    Collections.sort(addIndices);
    for(Integer addIndex : addIndices) {
      try {
        list.add(addIndex,delta.add.get(addIndex));
      } catch(IndexOutOfBoundsException e) {
        throw new CannotApplyDeltaException(delta,
          String.format("Index %d out of bounds",addIndex));
      }
    }
    // Modified elements are changed in place, so the target at each index must be an ObjContent or
    // a container that a nested delta can change.
    for(Entry<Integer,Delta> modify : delta.modify.entrySet()) {
      Delta modifyDelta=modify.getValue();
      int index=modify.getKey();
      try {
        if(index>=list.size()) {
          throw new CannotApplyDeltaException(
            modifyDelta,
            String.format("Unable to find matching index in list to modify (index=%d >= size=%d)",
              index,list.size()));
        }
        Object o=list.get(index);
        this.applyDeltaToIntermediate(modifyDelta,o);
      } catch(CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,
            String.format("Index: %d",index),e);
      }
    }
  }
  
  /**
   * removeAll clears the set and skips individual removes. ObjContent removes are found by id and,
   * unless removeById is set, must match exactly; content without an id cannot be found and fails.
   * Other elements are removed by equals. Adds refuse elements already present, by id for
   * ObjContent and by contains otherwise, and modifies find their target by the delta's id.
   */
  public void applySetDeltaToIntermediate(SetDelta delta,Set set)
      throws CannotApplyDeltaException,ObjectModelException {
    if(delta.removeAll) {
      set.clear();
    } else {
      for(Object o : delta.remove) {
        Object toRemove;
        if(o instanceof ObjContent) {
          toRemove=this.findMatchingObjContentInSet(set,(ObjContent)o);
          if(toRemove==null) {
            throw new CannotApplyDeltaException(delta,String.format(
              "Unable to find matching ObjContent in set to remove"));
          }
          if(!delta.removeById) {
            Delta compareResult=
                this.compareIntermediates(toRemove,o);
            if(compareResult!=null) {
              throw new CannotApplyDeltaException(delta,String.format(
                "ObjContent in set does not match delta exactly"));
            }
          }
        } else {
          // Not an object, then it should just match in equality terms.
          // Therefore try remove directly.
          toRemove=o;
        }
        boolean removed=set.remove(toRemove);
        if(!removed) {
          throw new CannotApplyDeltaException(delta,String.format(
            "Unable to find matching element in set to remove"));
        }
      }
    }
    for(Object o : delta.add) {
      if(o instanceof ObjContent) {
        ObjContent existing=this.findMatchingObjContentInSet(set,(ObjContent)o);
        if(existing!=null) {
          throw new CannotApplyDeltaException(delta,String.format(
            "ObjContent is already present in set prior to attempted add"));
        }
      } else {
        if(set.contains(o)) {
          throw new CannotApplyDeltaException(delta,String.format(
            "Value is already present in set prior to attempted add"));
        }
      }
      set.add(o);
    }
    // Modifies run after adds and removes, so a modify may target an element added by the same
    // delta.
    for(Delta modify : delta.modify) {
      try {
        if(modify instanceof ObjContentDelta) {
          ObjContentDelta objContentDelta=(ObjContentDelta)modify;
          Object o=this.findMatchingObjContentInSet(set,objContentDelta);
          if(o==null) {
            throw new CannotApplyDeltaException(modify,String.format(
                "Cannot find matching object in set to modify"));
          }
          this.applyDeltaToIntermediate(objContentDelta,o);
        } else {
          throw new UnsupportedOperationException("TODO: modify using delta: "+
            modify.getClass().getName());
        }
      }catch (CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,e);
      }
    }
  }

  /**
   * Strict application: each remove needs its key present with an equal value, each add needs its
   * key absent, and each modify needs a non-null value at its key. removeAll clears the map and
   * skips the individual removes.
   */
  public void applyMapDeltaToIntermediate(MapDelta delta,Map map)
      throws CannotApplyDeltaException,ObjectModelException {
    if(delta.removeAll) {
      map.clear();
    } else {
      for(Entry<Object,Object> remove : delta.remove.entrySet()) {
        Object key=remove.getKey();
        Object removed=map.remove(key);
        if(removed==null)
          throw new CannotApplyDeltaException(delta,
            String.format("Unable to find matching key=%s in map to remove",key));
        // double check
        Delta compareResult=
            this.compareIntermediates(removed,remove.getValue());
        if(compareResult!=null) {
          throw new CannotApplyDeltaException(delta,
            String.format("Value removed from map for key=%s does not match delta",key));
        }
      }
    }
    // Adds store the delta's value itself, not a clone.
    for(Entry<Object,Object> add : delta.add.entrySet()) {
      Object key=add.getKey();
      if(map.containsKey(key)) {
        throw new CannotApplyDeltaException(delta,
          String.format("Key=%s already present in map prior to attempted add",key));
      }
      map.put(key,add.getValue());
    }
    for(Entry<Object,Delta> modify : delta.modify.entrySet()) {
      Delta modifyDelta=modify.getValue();
      Object key=modify.getKey();
      try {
        Object o=map.get(key);
        if(o==null) {
          throw new CannotApplyDeltaException(modifyDelta,
            String.format("Unable to find matching key=%s in map to modify",key));
        }
        this.applyDeltaToIntermediate(modifyDelta,o);
      } catch(CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,
            String.format("Key: %s",key),e);
      }
    }
  }
  
  /**
   * Live-object counterpart of applyDeltaToIntermediate. An ObjContentDelta is accepted for any
   * target object, its class being checked inside. pm is the property that holds the container; it
   * decides whether removed elements are compared as ObjRefs or as content, and whether they go to
   * removedObjects. createdObjects receives instances built from ObjContent, and resolver binds
   * ObjRefs.
   */
  public void applyDeltaToObject(Delta delta,Object o,
      @CheckForNull PropertyMeta pm,
      @NonNull List<Object> createdObjects,
      List<Object> removedObjects,
      ObjRefResolver resolver)
          throws CannotApplyDeltaException,ObjectModelException {
    if(delta==null){
      throw new NullPointerException("Cannot apply null delta");
    }
    if(o==null) {
      throw new CannotApplyDeltaException(delta,String.format(
        "Cannot apply %s to null object",
        delta.getClass().getSimpleName()));
    }
    if((delta instanceof ObjContentDelta)) {
      this.applyObjContentDeltaToObject((ObjContentDelta)delta,o,createdObjects,removedObjects,resolver);
    } else if((delta instanceof ListDelta)&&(o instanceof List)) {
      this.applyListDeltaToObject((ListDelta)delta,(List)o,pm,createdObjects,removedObjects,resolver);
    } else if((delta instanceof SetDelta)&&(o instanceof Set)) {
      this.applySetDeltaToObject((SetDelta)delta,(Set)o,pm,createdObjects,removedObjects,resolver);
    } else if((delta instanceof MapDelta)&&(o instanceof Map)) {
      this.applyMapDeltaToObject((MapDelta)delta,(Map)o,pm,createdObjects,removedObjects,resolver);
    } else {
      throw new CannotApplyDeltaException(delta,String.format(
        "Unknown or incompatible delta=%s and Object=%s",
        delta.getClass().getName(),o.getClass().getName()));
    }
  }

  
  /**
   * The target may be an instance of the delta's class or of a subclass. A null delta id skips the
   * id check, so such a delta can be applied to an object whatever its id.
   */
  public void applyObjContentDeltaToObject(@NonNull ObjContentDelta delta,Object o,
      @NonNull List<Object> createdObjects,List<Object> removedObjects,ObjRefResolver resolver)
      throws CannotApplyDeltaException,ObjectModelException {
    if(o==null) {
      throw new CannotApplyDeltaException(delta,String.format(
        "Cannot apply %s to null object",
        delta.getClass().getSimpleName()));
    }
    if(!(delta.clazz.isAssignableFrom(o.getClass()))) {
      throw new CannotApplyDeltaException(delta,String.format(
        "Incompatible delta.clazz=%s and o.getClass()=%s",
        delta.clazz.getName(),o.getClass().getName()));
    }
    ClassMeta cm=this.getByPojoClass(delta.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    if(idProperty!=null) {
      Object id=idProperty.get(o);
      if(delta.id!=null&&!NullSafe.equals(delta.id,id)) {
        throw new CannotApplyDeltaException(delta,String.format(
          "Incompatible delta.id=%s and objContent id=%s",
          delta.id,id));
      }
    }
    for(Entry<String,Delta> e : delta.properties.entrySet()) {
      String prop=e.getKey();
      // Property names are looked up on the delta's class, so a property that exists only on the
      // runtime subclass is rejected as unknown.
      PropertyMeta pm=cm.getPropertyMeta(prop);
      if(pm==null) {
        throw new CannotApplyDeltaException(delta,"Unknown property: "+prop);
      }
      Object before=pm.get(o);
      // The id may only be set to the value it already has. On an object that has an id, a
      // BasicDelta whose after is null or different is rejected as a bad request; an object whose
      // id is still null accepts one.
      if(idProperty!=null&&(pm==idProperty)) {
        Object id=idProperty.get(o);
        Delta idDelta=e.getValue();
        if(id!=null
            &&(idDelta instanceof BasicDelta)) {
          BasicDelta basicDelta=(BasicDelta)idDelta;
          if(basicDelta.after==null
              ||!NullSafe.equals(basicDelta.after,id)) {
            throw new BadRequestCannotApplyDeltaException(delta,
              "Cannot modify id property: "+idProperty.getName());
          }
        }
      }
      try {
        if(e.getValue() instanceof BasicDelta) {
          BasicDelta basicDelta=(BasicDelta)e.getValue();
          if(!basicDelta.anyBefore) {
            // Resolve based on which type of data we actually have.
            Object intermediateBefore;
            // The current value is converted the same way the delta's before was produced: an
            // ObjRef for a single by-reference property, full content otherwise, so like is
            // compared with like.
            if(this.useObjRef(pm)
                // Collections and maps are compared by content.
                &&!Collection.class.isAssignableFrom(pm.getReturnType())
                &&!Map.class.isAssignableFrom(pm.getReturnType())
                ) {
              intermediateBefore=this.toObjRef(before,pm.getReturnType());
            } else {
              intermediateBefore=this.toIntermediate(before,pm.getReturnType(),pm,
                  null,null,null);
            }
            Delta compareResult=
                this.compareIntermediates(intermediateBefore,basicDelta.before);
            if(compareResult!=null) {
              throw new CannotApplyDeltaException(basicDelta,
                "Before does not match: "+compareResult.toString(this));
            }
          }
          if(logger.isTraceEnabled())
            logger.trace("applyObjContentDeltaToObject: setting "+o.getClass().getSimpleName()
                +" property "+pm+" using result of fromIntermediate using "+
                ((basicDelta.after==null)?"null Delta":basicDelta.after.getClass().getName()));
          // after is rebuilt through fromIntermediate: new instances go into createdObjects, and
          // ObjRefs are bound with resolver before the setter runs.
          pm.set(o,this.fromIntermediate(basicDelta.after,createdObjects,resolver));
        } else {
          if(before==null) {
            // Create the missing value and attach it to the object.
            try {
              // A declared List, Set or Map gets an ArrayList, HashSet or HashMap. Any other type
              // must be a model class, since getByPojoClass throws otherwise and the catch below
              // wraps it, and it is built through its no-argument constructor.
              Class instantiateClass=pm.getReturnType();
              if(instantiateClass==List.class) {
                before=new ArrayList();
              } else if(instantiateClass==Set.class) {
                before=new HashSet();
              } else if(instantiateClass==Map.class) {
                before=new HashMap();
              } else {
                // Use the discriminator in the delta to pick the subclass.
                ClassMeta cmReturnType=this.getByPojoClass(pm.getReturnType());
                if(cmReturnType.getExplicitDiscriminatorProperty()!=null) {
                  if(!(e.getValue() instanceof ObjContentDelta)) {
                    logger.warn("applyObjContentDeltaToObject: Expected ObjContentDelta for: "+prop+": "+e.getValue().getClass().getSimpleName());
                  } else {
                    ObjContentDelta objContentDelta=(ObjContentDelta)e.getValue();
                    Delta discriminatorDelta=objContentDelta.properties
                        .get(cmReturnType.getExplicitDiscriminatorProperty().getName());
                    if(discriminatorDelta==null) {
                      logger.debug("applyObjContentDeltaToObject: Expected delta for: "+cmReturnType.getPojoClass().getSimpleName()+"."+cmReturnType.getExplicitDiscriminatorProperty().getName());
                    } else if(!(discriminatorDelta instanceof BasicDelta)) {
                      logger.warn("applyObjContentDeltaToObject: Expected BasicDelta for: "+cmReturnType.getPojoClass().getSimpleName()+"."+cmReturnType.getExplicitDiscriminatorProperty().getName()+": "+discriminatorDelta.getClass().getSimpleName());
                    } else {
                      BasicDelta basicDiscriminatorDelta=(BasicDelta)discriminatorDelta;
                      instantiateClass=this.getSubclassForDiscriminatorValue(
                          cmReturnType,
                          basicDiscriminatorDelta.after
                          );
                      if(logger.isTraceEnabled())
                        logger.trace("applyObjContentDeltaToObject: discriminator: "+basicDiscriminatorDelta.after
                            +" instantiateClass: "+instantiateClass);
                    }
                  }
                }
                // When the delta carries no usable discriminator, the declared class itself is
                // instantiated after the log line above.
                before=instantiateClass.getDeclaredConstructor().newInstance();
              }
            } catch(Exception ex) {
              throw new CannotApplyDeltaException(delta,
                String.format("Unable to construct instance of type %s for property: %s"
                    ,pm.getReturnType(),pm),ex);
            }
            // The new value is attached before it is filled, so the nested apply changes the
            // instance the object already holds.
            pm.set(o,before);
          }
          this.applyDeltaToObject(e.getValue(),before,pm,createdObjects,removedObjects,resolver);
        }
      } catch(BadRequestCannotApplyDeltaException ex) {
        // Bad-request failures are rewrapped as bad requests with the property name and the inner
        // message, before the plain CannotApplyDeltaException catch can see them.
        String detail=(ex.getMessage()==null)?"":" - "+ex.getMessage();
        throw new BadRequestCannotApplyDeltaException(delta,
            String.format("Property: %s%s",prop,detail),ex); 
      } catch(CannotApplyDeltaException ex) {
        throw new CannotApplyDeltaException(delta,
          String.format("Property: %s",prop),ex);
      } catch(Exception ex) {
        // Other exceptions are searched for a DiscriminatorMismatchException anywhere in the cause
        // chain; one found becomes ObjectModelParseException, and anything else is rethrown
        // unchanged after a warning.
        DiscriminatorMismatchException discriminatorMismatchException=findDiscriminatorMismatchExceptionInChain(ex);
        if(discriminatorMismatchException!=null) {
          logger.warn(
            "applyObjContentDeltaToObject: DiscriminatorMismatchException applying delta to "
              +o.getClass().getSimpleName()+" property "+pm+": "+ex);
          throw new ObjectModelParseException(String.format("DiscriminatorMismatchException applying delta to property: %s", prop),ex);
        }
        logger.warn("applyObjContentDeltaToObject: exception applying delta to "
            +o.getClass().getSimpleName()+" property "+pm+": "+ex);
        throw ex;
      }
    }
  }
  
  @CheckForNull
  public static DiscriminatorMismatchException findDiscriminatorMismatchExceptionInChain(Exception ex) {
    // Walk the cause chain, guarding against cycles.
    IdentityHashMap<Throwable,Boolean> visited=new IdentityHashMap<Throwable,Boolean>();
    // Starts with ex itself. Example: a RuntimeException caused by a
    // DiscriminatorMismatchException returns that cause; a chain without one returns null.
    Exception it=ex;
    while(it != null && !visited.containsKey(it)) {
      visited.put(it, Boolean.TRUE);
      if(it instanceof DiscriminatorMismatchException) {
        return (DiscriminatorMismatchException)it;
      }
      Throwable cause=it.getCause();
      // Stop at the first cause that is not an Exception.
      if(cause != null && cause instanceof Exception) {
        it = (Exception)cause;
      } else {
        break;
      }
    }
    return null;
  }
  
  /**
   * Same step order as the intermediate version, with three differences: a remove can be checked
   * against an id-only deletion stub, owned elements taken out are recorded in removedObjects, and
   * modify indices are shifted to account for the removes and adds already applied. Index errors
   * are reported as bad requests.
   */
  public void applyListDeltaToObject(ListDelta delta,List list,
      @CheckForNull PropertyMeta pm,
      @NonNull List<Object> createdObjects,List<Object> removedObjects,ObjRefResolver resolver)
      throws CannotApplyDeltaException,ObjectModelException {
    if(logger.isTraceEnabled())
      logger.trace("applyListDeltaToObject: delta.removeAbove="+delta.removeAbove+" for "+pm);
    // Same truncation rule as for intermediates: removeAbove 1 on [a,b,c,d] leaves [a,b], and a
    // negative value empties the list.
    if(delta.removeAbove!=null) {
      if(delta.removeAbove<0) {
        list.clear();
      } else {
        while(list.size()>delta.removeAbove+1) {
          list.remove(list.size()-1);
        }
      }
    }
    // We always iterate in reverse order on removes by index,
    // so that the indices within the delta are consistent. 
    List<Integer> removeIndices=new ArrayList<Integer>(delta.remove.keySet());
    Collections.sort(removeIndices);
    Collections.reverse(removeIndices);
    for(Integer removeIndex : removeIndices) {
      if(logger.isTraceEnabled())
        logger.trace("applyListDeltaToObject: removing at removeIndex="+removeIndex+" for "+pm);
      Object value=delta.remove.get(removeIndex);
      if(removeIndex>=list.size())
        throw new BadRequestCannotApplyDeltaException(delta,
          String.format("Unable to find matching index in list to remove (index=%d >= size=%d)",
            removeIndex,list.size()));
      Object removed=list.remove(removeIndex.intValue());
      if(removed==null)
        throw new BadRequestCannotApplyDeltaException(delta,
          String.format("Unable to find matching index=%d in list to remove",removeIndex));
      // A deletion stub carries only the id, so compare ids instead of
      // the full content.
      boolean isDeletionStub=false;
      if(value instanceof ObjContent) {
        ObjContent stub=(ObjContent)value;
        ClassMeta stubClassMeta=(stub.clazz!=null)
            ?this.getByPojoClass(stub.clazz)
                :null;
        PropertyMeta stubIdProperty=(stubClassMeta!=null)
            ?stubClassMeta.getIdProperty()
                :null;
        // A stub is an ObjContent whose only property is the id, for example {id=7} for a class
        // whose id property is id. Content with any further property gets the full comparison
        // below.
        isDeletionStub=(stubIdProperty!=null&&stub.properties.size()==1
            &&stub.properties.containsKey(stubIdProperty.getName())); 
      }
      if(isDeletionStub) {
        ObjContent stub=(ObjContent)value;
        ClassMeta cm=this.getByPojoClass(stub.clazz);
        PropertyMeta idProperty=cm.getIdProperty();
        Object stubId=stub.properties.get(idProperty.getName());
        Object removedId;
        try {
          // The id getter is invoked directly on the removed element; a reflection failure becomes
          // ObjectModelException instead of a delta error.
          removedId=idProperty.getGetter().invoke(removed);
        } catch(Exception e) {
          throw new ObjectModelException("Cannot read id of removed entity",e);
        }
        if(!NullSafe.equals(stubId,removedId)) {
          throw new BadRequestCannotApplyDeltaException(delta,
            String.format(
              "Value removed from list at index %d does not match delta (stubId=%s vs removedId=%s)",
              removeIndex,stubId,removedId));
        }
      } else {
        // double check
        Delta compareResult=
            this.compareIntermediates(
              (pm!=null&&this.useObjRef(pm))
                ?this.toObjRef(removed,pm.getReturnType())
                    :this.toIntermediate(removed),
              value
              );
        if(compareResult!=null) {
          throw new BadRequestCannotApplyDeltaException(delta,
            String.format("Value removed from list at index %d does not match delta",removeIndex));
        }
      }
      // Only elements of owned, by-content properties go to removedObjects, because by-reference
      // elements still exist elsewhere and are only unlinked. With pm null nothing is recorded.
      if(pm!=null&&!(this.useObjRef(pm))) {
        removedObjects.add(removed);
      }
    }
    List<Integer> addIndices=new ArrayList<Integer>(delta.add.keySet());
    Collections.sort(addIndices);
    for(Integer addIndex : addIndices) {
      try {
        // ObjContent additions become new instances recorded in createdObjects, and ObjRef
        // additions are bound through resolver.
        list.add(addIndex,this.fromIntermediate(delta.add.get(addIndex),createdObjects,resolver));
      } catch(IndexOutOfBoundsException e) {
        throw new CannotApplyDeltaException(delta,
          String.format("Index %d out of bounds",addIndex));
      }
    }
    for(Entry<Integer,Delta> modify : delta.modify.entrySet()) {
      Delta modifyDelta=modify.getValue();
      int originalIndex=modify.getKey();
      int adjustedIndex=originalIndex;
      // Shift the index by the removes and adds already applied before it.
      for(Integer removedIndex : delta.remove.keySet()) {
        // Example: with remove {1} and add {0}, modify index 3 becomes 3 − 1 + 1 = 3; with add {0}
        // alone, modify index 0 becomes 1. Modify indices are thus treated as positions in the
        // list before this delta.
        if(removedIndex<originalIndex) {
          adjustedIndex--;
        }
      }
      for(Integer addedIndex : delta.add.keySet()) {
        if(addedIndex<=originalIndex) {
          adjustedIndex++;
        }
      }
      try {
        // The adjusted index must fall inside the list as it stands after truncation, removes and
        // adds.
        if(adjustedIndex>=list.size()) {
          throw new BadRequestCannotApplyDeltaException(
            modifyDelta,
            String.format("Unable to find matching index in list to modify (originalIndex=%d adjustedIndex=%d >= size=%d)",
              originalIndex,adjustedIndex,list.size()));
        }
        Object o=list.get(adjustedIndex);
        this.applyDeltaToObject(modifyDelta,o,pm,createdObjects,removedObjects,resolver);
      } catch(BadRequestCannotApplyDeltaException e) {
        String detail=(e.getMessage()==null)?"":" - "+e.getMessage();
        throw new BadRequestCannotApplyDeltaException(
            delta,
            String.format("Index: %d (adjusted from %d)%s",adjustedIndex,originalIndex,detail),e);
      } catch(CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,
            String.format("Index: %d (adjusted from %d)",adjustedIndex,originalIndex),e);
      }
    }
  }

  /**
   * Live-set application. Removes find ObjContent by id, ObjRef by id or uuid, and other values by
   * equals, and owned elements taken out are recorded. Adds refuse anything already present by the
   * same tests, convert the intermediate and add the result. Modifies find their target by the
   * delta's id and recurse.
   */
  public void applySetDeltaToObject(SetDelta delta,Set set,
      @CheckForNull PropertyMeta pm,
      @NonNull List<Object> createdObjects,List<Object> removedObjects,ObjRefResolver resolver) 
      throws CannotApplyDeltaException,ObjectModelException {
    if(delta.removeAll) {
      set.clear();
    } else {
      for(Object o : delta.remove) {
        Object toRemove;
        if(o instanceof ObjContent) {
          ObjContent objContent=(ObjContent)o;
          toRemove=this.findMatchingObjContentInObjectSet(set,objContent);
          if(toRemove==null) {
            throw new BadRequestCannotApplyDeltaException(delta,String.format(
              "Unable to find matching ObjContent in set to remove: %s id=%s",
              objContent.clazz!=null?objContent.clazz.getSimpleName():"null",
              getIdFromObjContent(objContent)));
          }
          // With removeById the id match is enough; otherwise the live element, turned into an
          // ObjRef or content according to pm, must equal the delta's element exactly.
          if(!delta.removeById) {
            // double check
            Delta compareResult=
                this.compareIntermediates(
                    (pm!=null&&this.useObjRef(pm))
                    ?this.toObjRef(toRemove,pm.getReturnType())
                        :this.toIntermediate(toRemove),
                    o
                  );
            if(compareResult!=null) {
              throw new BadRequestCannotApplyDeltaException(delta,String.format(
                "ObjContent in set does not match delta exactly"));
            }
          }
        }else if(o instanceof ObjRef) {
          // The reference is matched against the live elements by id, or by uuid when it has no
          // id.
          toRemove=this.findMatchingObjRefInObjectSet(set,(ObjRef)o);
          if(toRemove==null) {
            throw new BadRequestCannotApplyDeltaException(delta,String.format(
              "Unable to find matching ObjRef in set to remove"));
          }
        } else {
          // Not an object, then it should just match in equality terms.
          // Therefore try remove directly.
          toRemove=o;
        }
        // The matched live element is then removed through the set's own equals and hashCode
        // lookup.
        boolean removed=set.remove(toRemove);
        if(!removed) {
          throw new BadRequestCannotApplyDeltaException(delta,String.format(
            "Unable to find matching element in set to remove: %s",toRemove));
        }
        if(pm!=null&&!(this.useObjRef(pm))) {
          removedObjects.add(toRemove);
        }
      }
    }
    for(Object o : delta.add) {
      if(o instanceof ObjContent) {
        ObjContent objContent = (ObjContent)o;
        Object existing = this.findMatchingObjContentInObjectSet(set,objContent);
        if(existing!=null) {
          throw new BadRequestCannotApplyDeltaException(delta,String.format(
            "ObjContent is already present in set prior to attempted add: %s id=%s",
            objContent.clazz!=null?objContent.clazz.getSimpleName():"null",
            getIdFromObjContent(objContent)));
        }
      } else if(o instanceof ObjRef) {
        ObjRef objRef = (ObjRef)o;        
        Object existing = this.findMatchingObjRefInObjectSet(set,objRef);
        if(existing!=null) {
          throw new BadRequestCannotApplyDeltaException(
              delta,
              listedMoreThanOnceMessage(objRef)
          );
        }
      } else {
        if(set.contains(o)) {
          throw new BadRequestCannotApplyDeltaException(delta,
            "Value is already present in set prior to attempted add: "+o);
        }
      }
      // A conversion that yields null is refused instead of putting null into the set.
      Object added=this.fromIntermediate(o,createdObjects,resolver);
      if(added==null) {
        throw new CannotApplyDeltaException(delta, "Resolved to null, cannot add to set: "+o);
      }
      if(o instanceof ObjRef && set.contains(added)) {
        // The resolved object may already be in the set without a matching id.
        throw new BadRequestCannotApplyDeltaException(
            delta,
            this.listedMoreThanOnceMessage((ObjRef)o)
        );
      }
      set.add(added);
      // After the add, a resolved ObjRef or a plain value must be found in the set; elements built
      // from ObjContent are not checked.
      if(o instanceof ObjRef) {
        if(!set.contains(added)) {
          throw new CannotApplyDeltaException(delta,
            "ObjContent is not present in set after attempted add: "+o);
        }
      } else if(!(o instanceof ObjContent)) {
        if(!set.contains(o)) {
          throw new CannotApplyDeltaException(delta,
            "Value is not present in set after attempted add: "+o);
        }
      }
    }
    // Modify targets are found among the live elements by the delta's id; a non-ObjContent modify
    // throws UnsupportedOperationException.
    for(Delta modify : delta.modify) {
      try {
        if(modify instanceof ObjContentDelta) {
          ObjContentDelta objContentDelta=(ObjContentDelta)modify;
          Object o=this.findMatchingObjContentInObjectSet(set,objContentDelta);
          if(o==null) {
            throw new BadRequestCannotApplyDeltaException(modify,String.format(
              "Cannot find matching object in set to modify: %s id=%s",
              objContentDelta.clazz!=null?objContentDelta.clazz.getSimpleName():"null",
              objContentDelta.id));
          }
          this.applyDeltaToObject(objContentDelta,o,pm,createdObjects,removedObjects,resolver);
        } else {
          throw new UnsupportedOperationException("TODO: modify using delta: "+
            modify.getClass().getName());
        }
      } catch(BadRequestCannotApplyDeltaException e) {
        throw new BadRequestCannotApplyDeltaException(
            delta,e);
      } catch(CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,e);
      }
    }
  }
  
  @SuppressWarnings({"unchecked","rawtypes"})
  public void applyMapDeltaToObject(MapDelta delta,Map map,
      @CheckForNull PropertyMeta pm,
      @NonNull List<Object> createdObjects,List<Object> removedObjects,ObjRefResolver resolver)
          throws CannotApplyDeltaException,ObjectModelException {
    // Unlike the other appliers, this one allows an add at an existing key, which overwrites the
    // value, and treats a modify at a missing key as an add.
    if(delta.removeAll) {
      map.clear();
    }
    for(Entry<Object,Object> remove : delta.remove.entrySet()) {
      Object key=remove.getKey();
      Object removed=map.remove(key);
      if(removed==null)
        throw new CannotApplyDeltaException(delta,
          String.format("Unable to find matching key=%s in map to remove",key));
      // double check
      Delta compareResult=
          this.compareIntermediates(
              (pm!=null&&this.useObjRef(pm))
                ?this.toObjRef(removed,pm.getReturnType())
                    :this.toIntermediate(removed),
              remove.getValue()
          );
      if(compareResult!=null) {
        throw new CannotApplyDeltaException(delta,
          String.format("Value removed from map for key=%s does not match delta",key));
      }
      if(pm!=null&&!(this.useObjRef(pm))) {
        removedObjects.add(removed);
      }
    }
    // Added values are converted through fromIntermediate, so ObjContent becomes new instances and
    // ObjRefs are bound with resolver.
    for(Entry<Object,Object> add : delta.add.entrySet()) {
      Object key=add.getKey();
      if(map.containsKey(key)) {
        // An add at an existing key overwrites the old value.
        logger.info(String.format("Key=%s already present in map prior to attempted add",key));
      }
      map.put(key,this.fromIntermediate(add.getValue(),createdObjects,resolver));
    }
    for(Entry<Object,Delta> modify : delta.modify.entrySet()) {
      Delta modifyDelta=modify.getValue();
      Object key=modify.getKey();
      try {
        Object o=map.get(key);
        if(o==null) {
          // A modify of a missing key is treated as an add.
          logger.info(String.format("Unable to find matching key=%s in map to modify, will treat as add",key));
          // The new value is built from pm's map value type through its no-argument constructor
          // and filled by the modify delta before it is put into the map.
          Class instantiateClass=pm.getMapValueType();
          try {
            o=instantiateClass.getDeclaredConstructor().newInstance();
          } catch (ReflectiveOperationException e) {
            throw new ObjectModelException("Unable to instantiate "+instantiateClass,e);
          }
          this.applyDeltaToObject(modifyDelta,o,pm,createdObjects,removedObjects,resolver);
          map.put(key, o);
        } else {
          this.applyDeltaToObject(modifyDelta,o,pm,createdObjects,removedObjects,resolver);
        }
      } catch(CannotApplyDeltaException e) {
        throw new CannotApplyDeltaException(
            delta,
            String.format("Key: %s",key),e);
      }
    }
  }

  /**
   * Deep copy through the intermediate form. With no property filter and pm null, the top object
   * always becomes full content. Every ObjRef produced on the way is put into createdObjRefMap
   * together with its source object, and fromIntermediate resolves those references again through
   * resolver while building the copy.
   */
  public Object clone(
      @CheckForNull Object o,
      @NonNull Map<ObjRef,Object> createdObjRefMap,
      ObjRefResolver resolver,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
      throws ObjectModelException {
    if(o==null)
      return null;
    Object intermediate=this.toIntermediate(o,this.getClass_HandleProxy(o),null,createdObjRefMap,restrictionEnforcer,PropertyFilter.NONE);
    List<Object> createdObjects=new ArrayList<Object>();
    return this.fromIntermediate(intermediate,createdObjects,resolver);
  }

  public Object toIntermediate(Object o)
      throws ObjectModelException {
    return this.toIntermediate(o,PropertyFilter.NONE);
  }

  /**
   * Uses the proxy-aware runtime class as declared type and no property, so a model object always
   * becomes ObjContent and never an ObjRef.
   */
  public Object toIntermediate(Object o,@CheckForNull PropertyFilter propertyFilter)
      throws ObjectModelException {
    if(o==null)
      return null;
    return this.toIntermediate(o,this.getClass_HandleProxy(o),null,null,ObjectModelRestrictionEnforcer.NULL,propertyFilter);
  }

  public Object toIntermediate(
    Object o,
    @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
        throws ObjectModelException {
    return this.toIntermediate(o,restrictionEnforcer,PropertyFilter.NONE);
  }

  public Object toIntermediate(
    Object o,
    @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
    @CheckForNull PropertyFilter propertyFilter)
        throws ObjectModelException {
    return toIntermediate(
      o,
      restrictionEnforcer,
      propertyFilter,
      DEFAULT_VALIDATE_OBJ_REFS
    );
  }
  
  /**
   * With validateObjRefs false, by-reference properties pointing to objects with a null id are
   * allowed.
   */
  public Object toIntermediate(
      Object o,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
      @CheckForNull PropertyFilter propertyFilter,
      boolean validateObjRefs)
          throws ObjectModelException {
    if(o==null)
      return null;
    return this.toIntermediate(
        o,this.getClass_HandleProxy(o),null,null,
        restrictionEnforcer,propertyFilter,
        validateObjRefs
    );
  }
  
  /**
   * Exact class test, so subclasses of java.sql.Date and java.sql.Time are not matched. Values
   * that match are wrapped before any other rule in toIntermediate, so they never pass through as
   * plain built-ins.
   */
  static boolean requiresCustomSerialization(Class clazz) {
    if(clazz==java.sql.Date.class) return true;
    if(clazz==java.sql.Time.class) return true;
    return false;
  }

  /**
   * Only the two types accepted by requiresCustomSerialization are handled; anything else is an
   * IllegalArgumentException.
   */
  static CustomSerialized customSerializableToIntermediate(Object o) {
    if(o==null)
      return null;
    if(o instanceof java.sql.Date) {
      return new CustomSerializedSqlDate((java.sql.Date)o);
    } else if(o instanceof java.sql.Time) {
      return new CustomSerializedSqlTime((java.sql.Time)o);
    } else {
      throw new IllegalArgumentException(String.format("Unknown or unsupported class: %s",o.getClass()));
    }
  }
  
  /**
   * Throws a RestrictedException if the object is restricted:
   * <p>
   * (a) There is a restriction enforcer available.
   * (b) It restricts the object.
   */
  public static void verifyNotRestricted(
      Object o,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
          throws RestrictedException {
    if(o==null)
      return;
    // No enforcer means nothing is restricted.
    if(restrictionEnforcer==null)
      return;
    // The exception carries only the object's string form. The collection, array and map branches
    // of toIntermediate catch it and drop the element.
    if(!(restrictionEnforcer.viewable(o))) {
      throw new RestrictedException(""+o);
    }
  }
  
  /**
   * Trace-only record of a value dropped because it is restricted.
   */
  private static void logRestrictedException(
      Object o,Class clazz,PropertyMeta pm,RestrictedException e) {
    if(logger.isTraceEnabled())
      logger.trace(String.format("Restricted: %s %s %s",pm,o,e),e);
  }
  
  /**
   * Same conversion with the default ObjRef validation.
   */
  public Object toIntermediate(
    @CheckForNull Object o,
    Class clazz,
    PropertyMeta pm,
    @CheckForNull Map<ObjRef,Object> createdObjRefMap,
    @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
    @CheckForNull PropertyFilter propertyFilter)
        throws ObjectModelException {
    return this.toIntermediate(
        o,
        clazz,
        pm,
        createdObjRefMap,
        restrictionEnforcer,
        propertyFilter,
        DEFAULT_VALIDATE_OBJ_REFS
    );
  }

  /**
   * Core conversion, choosing on the runtime value and the declared clazz. Checks run in order:
   * unwrap a proxy, custom-serialized SQL dates, immutable built-ins and enums returned as they
   * are, mutable dates copied, model objects as ObjRef or content, then arrays, sets, lists and
   * maps. Restricted elements of arrays, collections and maps are dropped, but a restricted
   * top-level object or property value throws RestrictedException to the caller.
   */
  public Object toIntermediate(
      @CheckForNull Object o,
      Class clazz,
      PropertyMeta pm,
      @CheckForNull Map<ObjRef,Object> createdObjRefMap,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
      @CheckForNull PropertyFilter propertyFilter,
      boolean validateObjRefs)
          throws ObjectModelException {
    if(o==null)
      return null;
    o=deProxy(o);
    // Tested on the runtime class first, so a java.sql.Date held in a property declared as
    // java.util.Date still becomes CustomSerializedSqlDate.
    if(requiresCustomSerialization(o.getClass())) {
      return customSerializableToIntermediate(o);
    }
    if(o.getClass().isPrimitive()
        ||isBuiltIn(o.getClass(),false)
        ||o.getClass().isEnum()) {
      return o;
    } else if(isBuiltIn(clazz,true)) {
      // The declared type is a mutable date, so the value is copied; cloneBuiltIn keeps the
      // runtime subclass through clone.
      return cloneBuiltIn(o,clazz);
    } else if(this.isObjectModelClass(clazz)) {
      ClassMeta cm2=this.getForObj(o);
      // With no property (the top level) the result is always content. A by-reference property
      // yields an ObjRef and skips the restriction check, so a reference to a restricted object is
      // kept.
      if(pm!=null&&this.useObjRef(pm)) {
        try {
          ObjRef objRef = this.toObjRef(o,cm2.getPojoClass(),validateObjRefs);
          // Lets clone map each reference back to the object it came from.
          if(createdObjRefMap!=null)
            createdObjRefMap.put(objRef,o);
          return objRef;
        } catch(ObjectModelException e) {
          throw new ObjectModelException(String.format("toObjRef failed for %s",pm.toString()),e);
        }
      } else {
        verifyNotRestricted(o,restrictionEnforcer);
        // The runtime class found by getForObj is used, so properties of a subclass are included
        // even when clazz names its superclass.
        return this.toObjContent(
            o,cm2.getPojoClass(),createdObjRefMap,
            restrictionEnforcer,propertyFilter,
            validateObjRefs);
      }
    } else if(clazz.isArray()) {
      if(isBuiltIn(clazz.getComponentType(),true)) {
        return cloneBuiltInArray(o,clazz);
      } else if(isObjectModelClass(clazz.getComponentType())) {
        int len=Array.getLength(o);
        // Collected as a list, then copied into an array.
        List<ObjContent> resultAsList=new ArrayList<ObjContent>(len);
        for(int i=0;i<len;i++) {
          Object element=Array.get(o,i);
          try {
            Object elementClone=this.toIntermediate(
                element,
                clazz.getComponentType(),
                pm,
                createdObjRefMap,
                restrictionEnforcer,
                propertyFilter,
                validateObjRefs);
            // Elements are cast to ObjContent, so an array of model objects is expected to hold
            // content rather than references. A restricted element is dropped, which makes the
            // result shorter than the source.
            resultAsList.add((ObjContent)elementClone);
          } catch(RestrictedException e) {
            ObjectModel.logRestrictedException(element,clazz.getComponentType(),pm,e);
          }
        }
        return resultAsList.toArray(
            new ObjContent[resultAsList.size()]);
      } else {
        throw new ObjectModelException(
          "Unsupported array component type: "+clazz.getComponentType().getName());
      }
    } else if(Collection.class.isAssignableFrom(clazz)) {
      // The declared type chooses between Set and List, and the result is always a new HashSet or
      // ArrayList.
      if(Set.class.isAssignableFrom(clazz)) {
        Set set=(Set)o;
        Set resultSet=new HashSet();
        for(Object element : set) {
          // Elements are converted according to their runtime class.
          Class elementClass=getClass_HandleProxy(element);
          try {
            resultSet.add(this.toIntermediate(element,elementClass,pm,createdObjRefMap,restrictionEnforcer,propertyFilter,validateObjRefs));
          } catch(RestrictedException e) {
            ObjectModel.logRestrictedException(element,elementClass,pm,e);
          }
        }
        return resultSet;
      } else if(List.class.isAssignableFrom(clazz)) {
        List list=(List)o;
        List resultList=new ArrayList();
        for(Object element : list) {
          Class elementClass=getClass_HandleProxy(element);
          try {
            resultList.add(
                this.toIntermediate(element,elementClass,pm,createdObjRefMap,restrictionEnforcer,propertyFilter,validateObjRefs));
          } catch(RestrictedException e) {
            ObjectModel.logRestrictedException(element,elementClass,pm,e);
          }
        }
        return resultList;
      } else {
        throw new ObjectModelException(
          "Unsupported collection type: Object of declared type "+clazz+", of actual type "+o.getClass().getName()+": "+o);
      }
    } else if(Map.class.isAssignableFrom(clazz)) {
      // Keys and values are converted separately; a restricted key or value drops the whole entry,
      // and a null value stays null. Two keys whose intermediates are equal collapse into one
      // entry of the HashMap.
      Map map=(Map)o;
      Map resultMap=new HashMap();
      for(Object entryObj : map.entrySet()) {
        Map.Entry entry=(Map.Entry)entryObj;
        Object key=entry.getKey();
        Class keyClass=getClass_HandleProxy(key);
        Object value=entry.getValue();
        Class valueClass=(value==null)?null:getClass_HandleProxy(value);
        Object intermediateKey;
        Object intermediateValue;
        try {
          intermediateKey=
              this.toIntermediate(key,keyClass,pm,createdObjRefMap,restrictionEnforcer,propertyFilter,validateObjRefs);
        } catch(RestrictedException e) {
          ObjectModel.logRestrictedException(key,keyClass,pm,e);
          continue;
        }
        if(value==null) {
          intermediateValue=null;
        } else {
          try {
            intermediateValue=
                this.toIntermediate(value,valueClass,pm,createdObjRefMap,restrictionEnforcer,propertyFilter,validateObjRefs);
          } catch(RestrictedException e) {
            ObjectModel.logRestrictedException(value,valueClass,pm,e);
            continue;
          }
        }
        resultMap.put(intermediateKey,intermediateValue);
      }
      return resultMap;
    } else {
      // Before failing, the declared class and its superclasses up to Object are logged at error
      // level.
      for(Class c=clazz;c!=Object.class; c=c.getSuperclass()) {
        logger.error(""+c);
      }
      throw new ObjectModelException(
          "Unknown or unsupported class: Object of declared type "+clazz+", of actual type "+o.getClass().getName()+": "+o);
    }
  }
  
  public <T> ObjRef toObjRef(T o,Class<T> pojoClass)
      throws ObjectModelException {
    return this.toObjRef(o,pojoClass,DEFAULT_VALIDATE_OBJ_REFS);
  }
  
  /**
   * Built from the runtime class's metadata. An object whose class has no id property always
   * throws, and a null id throws unless validate is false. tag, uuid, name and externalId are
   * copied when the class implements Taggable, Uuidable, Named or ExternallyIdentified. pojoClass
   * only appears in error messages.
   */
  public <T> ObjRef toObjRef(T o,Class<T> pojoClass,boolean validate)
      throws ObjectModelException {
    if(o==null)
      return null;
    ClassMeta<T> cm=this.getForObj(o);
    ObjRef result=new ObjRef();
    PropertyMeta<T> idProperty=cm.getIdProperty();
    if(idProperty==null) {
      throw new ObjectModelException(
          "Cannot create ObjRef for object of declared type "+pojoClass+", of actual type "+o.getClass().getName()+" with no @"+Id.class.getSimpleName()+" property: "+o);
    }
    // The recorded class comes from getObjRefClass, which returns the class unchanged while
    // OBJREF_USE_TOP_LEVEL_CLASS is false.
    result.clazz=this.getObjRefClass(cm.getPojoClass());
    result.id=(Serializable)idProperty.get(o);
    if(validate&&result.id==null)
      throw new ObjectModelException(
          "Cannot create ObjRef for object of declared type "+pojoClass+", of actual type "+o.getClass().getName()+" with null @"+Id.class.getSimpleName()+" property "+idProperty.getName()+": "+o);
    if(Taggable.class.isAssignableFrom(cm.getPojoClass())) {
      result.tag=((Taggable)o).getTag();
    }
    if(Uuidable.class.isAssignableFrom(cm.getPojoClass())) {
      result.uuid=((Uuidable) o).getUuid();
    }
    if(Named.class.isAssignableFrom(cm.getPojoClass())) {
      result.name=((Named)o).getName();
    }
    if(ExternallyIdentified.class.isAssignableFrom(cm.getPojoClass())){
     result.externalId=((ExternallyIdentified)o).getExternalId(); 
    }
    return result;
  }
  
  /**
   * Decides between reference and nested content for a property; the first rule that applies wins.
   * Transient plus SerializationTransient is illegal; SerializeByReference means reference;
   * Embedded means content; ManyToOne and ManyToMany mean reference; OneToOne and OneToMany mean
   * content only with CascadeType.ALL and reference otherwise; no relation annotation means
   * content. Example: a OneToMany with cascade ALL is serialized as nested content, while one with
   * cascade PERSIST becomes a list of ObjRefs.
   */
  public boolean useObjRef(PropertyMeta pm) {
    if(pm.getGetter().getAnnotation(Transient.class)!=null) {
      if(pm.getGetter().getAnnotation(SerializationTransient.class)!=null) {
        throw new IllegalArgumentException();
      }
    }
    if(pm.getSerializeByReferenceAnnotation()!=null) {
      return true;
    }
    if(pm.getEmbeddedAnnotation()!=null) {
      return false;
    }
    if(pm.getManyToOneAnnotation()!=null) {
      return true;
    } else if(pm.getManyToManyAnnotation()!=null) {
      return true;
    } else {
      OneToOne oneToOne=pm.getOneToOneAnnotation();
      if(oneToOne!=null) {
        for(CascadeType cascadeType : oneToOne.cascade()) {
          if(cascadeType==CascadeType.ALL) {
            return false;
          }
        }
        return true;
      } else {
        OneToMany oneToMany=pm.getOneToManyAnnotation();
        if(oneToMany!=null) {
          for(CascadeType cascadeType : oneToMany.cascade()) {
            if(cascadeType==CascadeType.ALL) {
              return false;
            }
          }
          return true;
        } else {
          return false;
        }
      }
    }
    
  }
  
  /**
   * Back pointers are skipped when serializing to ObjContent.
   */
  final boolean isBackPointer(@NonNull PropertyMeta pm) {
    // Normalizing maps a property inherited from a model superclass to that superclass's own
    // PropertyMeta before the lookup.
    pm=this.normalize(pm);
    PropertyMeta pmForward=this.fromBackPointer(pm);
    return pmForward!=null;
  }
  
  public <T> ObjContent toObjContent(T o,Class<T> pojoClass,
    Map<ObjRef,Object> createdObjRefMap,
    @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
    @CheckForNull PropertyFilter propertyFilter)
        throws ObjectModelException {
    return toObjContent(o,pojoClass,createdObjRefMap,restrictionEnforcer,
        propertyFilter,DEFAULT_VALIDATE_OBJ_REFS);
  }
        
  /**
   * Writes one entry per property, keyed by its name, and skips SerializationTransient properties,
   * properties the filter excludes, and back pointers. Null values are still written as entries.
   * Only getByPojoClass(pojoClass) properties are read, so pojoClass should be the object's
   * runtime class.
   */
  public <T> ObjContent toObjContent(
      T o,
      Class<T> pojoClass,
      Map<ObjRef,Object> createdObjRefMap,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
      @CheckForNull PropertyFilter propertyFilter,
      boolean validateObjRefs)
          throws ObjectModelException {
    if(o==null)
      return null;
    ClassMeta<T> cm=this.getByPojoClass(pojoClass);
    ObjContent result=new ObjContent();
    result.clazz=pojoClass;
    for(PropertyMeta<T> pm : cm.getAllPropertyMeta()) {
      if(pm.getSerializationTransientAnnotation()!=null) {
        continue;
      }
      if(pm.excludedByPropertyFilter(propertyFilter)) {
        continue;
      }
      // skip back pointers
      if(this.isBackPointer(pm)) {
        if(logger.isTraceEnabled())
          logger.trace("toObjContent: Skipping backPointer: "+pm);
        continue;
      }
      // Skipping back pointers above keeps an element's pointer to its owner from serializing the
      // owner again inside the element.
      String name=pm.getName();
      Object val=pm.get(o);
      Object toPut=
          this.toIntermediate(val,pm.getReturnType(),pm,createdObjRefMap,
              restrictionEnforcer,propertyFilter,validateObjRefs);
      result.properties.put(name,toPut);
    }
    return result;
  }

  /**
   * Two steps: build a Bindable tree from the intermediate, creating instances and recording them
   * in createdObjects with each parent before its children, then bind it with resolver. An ObjRef
   * bind task throws UnresolvableObjRefException when resolver is null.
   */
  public Object fromIntermediate(@CheckForNull Object intermediate,
      @NonNull List<Object> createdObjects,
      ObjRefResolver resolver)
      throws ObjectModelException {
    if(intermediate==null)
      return null;
    Bindable bindable=this.bindableFromIntermediate(intermediate,createdObjects);
    return bindable.bindAndGetResult(resolver);
  }

  /**
   * Exact-class dispatch: java.util.Date and Timestamp are printed with the format's date pattern,
   * byte arrays as Base64, and everything else through String.valueOf. null gives the text "null".
   * A java.sql.Date is not matched by the first test and prints through its own toString.
   */
  public static String builtInToAttributeString(Object o,SerializedFormat format) {
    if(o==null) {
      return "null";
    }
    Class clazz=o.getClass();
    if(clazz==java.util.Date.class) {
      return getDateTimeFormatter(format).print(new DateTime((java.util.Date)o));
    } else if(clazz==java.sql.Timestamp.class) {
      return getDateTimeFormatter(format).print(new DateTime((java.sql.Timestamp)o));
    } else if(clazz==byte[].class) {
      return new Base64().encodeToString((byte[])o);
    } else {
      return String.valueOf(o);
    }
  }

  /**
   * Only ISO_DATE_FORMAT, ISO_DATE_FORMAT_NO_MILLIS and CSV_DATE_FORMAT are used in this class:
   * the ISO pair for parsing and general output, the CSV pattern for CSV output.
   */
  public static final DateTimeFormatter ISO_DATE_FORMAT=Dates.ISO_DATE_FORMAT;
  public static final DateTimeFormatter ISO_DATE_FORMAT_NO_MILLIS=Dates.ISO_DATE_FORMAT_NO_MILLIS;
  public static final DateTimeFormatter CSV_DATE_FORMAT=
      DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
  public static final DateTimeFormatter CSV_DATE_FORMAT_TO_MIN=
      DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
  public static final DateTimeFormatter CSV_DATE_FORMAT_DATE_ONLY=
      DateTimeFormat.forPattern("yyyy-MM-dd");

  // Alternative CSV date formats.
  public static final DateTimeFormatter ALT0_CSV_DATE_FORMAT=
      DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss");
  public static final DateTimeFormatter ALT0_CSV_DATE_FORMAT_TO_MIN=
      DateTimeFormat.forPattern("MM/dd/yyyy HH:mm");
  public static final DateTimeFormatter ALT0_CSV_DATE_FORMAT_DATE_ONLY=
      DateTimeFormat.forPattern("MM/dd/yyyy");

  public static final DateTimeFormatter ALT1_CSV_DATE_FORMAT=
      DateTimeFormat.forPattern("MM-dd-yyyy HH:mm:ss");
  public static final DateTimeFormatter ALT1_CSV_DATE_FORMAT_TO_MIN=
      DateTimeFormat.forPattern("MM-dd-yyyy HH:mm");
  public static final DateTimeFormatter ALT1_CSV_DATE_FORMAT_DATE_ONLY=
      DateTimeFormat.forPattern("MM-dd-yyyy");

  /**
   * Default for entityClassesSortedInDeletionOrder: the classes freed in each iteration are sorted
   * by ascending fully qualified name, which makes the result repeatable.
   */
  private static final boolean ALPHA_ASCENDING_DEFAULT=true;

  /**
   * When true, ObjRefs use the top level class of an inheritance hierarchy
   * instead of the specific class.
   */
  public static final boolean OBJREF_USE_TOP_LEVEL_CLASS=false;
  
  static final String TYPE_ATTRIBUTE="type";
  static final String TAG_ATTRIBUTE="tag";
  static final String UUID_ATTRIBUTE="uuid";
  static final String NAME_ATTRIBUTE="name";
  static final String EXTERNAL_ID_ATTRIBUTE="externalId";
  /**
   * Names for the two parts of a map entry.
   */
  public static final String MAP_KEY_PROPERTY="key";
  public static final String MAP_VALUE_PROPERTY="value";
  
  public static final boolean NATIVE_UUID_SUPPORT=true;
  
  /**
   * CSV gets the pattern with seconds precision; every other format gets the ISO pattern.
   */
  private static final DateTimeFormatter getDateTimeFormatter(@NonNull SerializedFormat format) {
    switch(format) {
    case CSV:
      return CSV_DATE_FORMAT;
    default:
      break;
    }
    return ISO_DATE_FORMAT;
  }

  /**
   * Parses one text value into the boxed form of type. String passes through untouched, even
   * "undefined"; for every other type "undefined" means null. Parse failures become
   * ObjectModelParseException, and an unsupported type throws ObjectModelException.
   */
  public static Serializable parseStringValue(@NonNull Class type,@NonNull String value)
      throws ObjectModelException {
    try {
      if(type==String.class) {
        return value;
      }
      // "undefined" is treated as null for non-String types.
      if(value.equals("undefined")) {
        return null;
      } else if(type==Integer.class||type==int.class) {
        return Integer.parseInt(value);
      } else if(type==Byte.class||type==byte.class) {
        return Byte.parseByte(value);
      } else if(type==Short.class||type==short.class) {
        return Short.parseShort(value);
      } else if(type==Long.class||type==long.class) {
        return Long.parseLong(value);
      } else if(type==Boolean.class||type==boolean.class) {
        return Boolean.parseBoolean(value);
      } else if(type==Double.class||type==double.class) {
        return Double.valueOf(value);
      } else if(type==Float.class||type==float.class) {
        return Float.valueOf(value);
      } else if(type==Date.class) {
        // Text without a dot is taken to lack milliseconds and uses the ISO pattern without them;
        // text with a dot uses the full ISO pattern.
        if(!value.contains(".")) {
          return ISO_DATE_FORMAT_NO_MILLIS.parseDateTime(value).toDate();
        } else {
          return ISO_DATE_FORMAT.parseDateTime(value).toDate();
        }
      } else if(type==java.sql.Timestamp.class) {
        // Timestamps always use the full ISO pattern, without the dot test used for Date.
        return new java.sql.Timestamp(ISO_DATE_FORMAT.parseDateTime(value).getMillis());
      } else if(type==java.sql.Date.class) {
        // The SQL types use their own valueOf formats rather than the ISO patterns.
        return java.sql.Date.valueOf(value);
      } else if(type==java.sql.Time.class) {
        return java.sql.Time.valueOf(value);
      } else if(type==BigDecimal.class) {
        return new BigDecimal(value);
      } else if(type==BigInteger.class) {
        return new BigInteger(value);
      } else if(type.isEnum()) {
        // Numeric text is taken as an ordinal, anything else as a constant name: for an enum with
        // LOW and HIGH, "1" gives HIGH and "LOW" gives LOW. An ordinal out of range ends up as
        // ObjectModelParseException through the generic catch.
        try {
          int ordinal=Integer.parseInt(value);
          return (Serializable)type.getEnumConstants()[ordinal];
        } catch (NumberFormatException e) {
          return Enum.valueOf(type,value);
        }
      } else if(type==Character.class||type==char.class) {
        // Character needs exactly one char, so "ab" and the empty string both throw.
        if(value.length()!=1)
          throw new ObjectModelException(String.format(
            "Expected Character to have length of 1: %d",value.length()));
        return Character.valueOf(value.charAt(0));
      } else if(type==byte[].class) {
        // byte[] is read as Base64, the same encoding builtInToAttributeString writes.
        Base64 base64=new Base64();
        return base64.decode(value);
      } else {
        throw new ObjectModelException(String.format("Unknown or unsupported type %s",type.getName()));
      }
    } catch(ObjectModelException e) {
      // ObjectModelException is rethrown unchanged so its message is not wrapped; every other
      // failure gets the parse wrapper with the type and the value.
      throw e;
    } catch(NumberFormatException e) {
      throw new ObjectModelParseException(
          String.format("Unable to parse type %s: %s",type.getName(),value),
          e);
    } catch(Exception e) {
      throw new ObjectModelParseException(
          String.format("Unable to parse type %s: %s",type.getName(),value),
          e);
    }
  }
  
  /**
   * Deep copy of an intermediate. Immutable values are shared; mutable dates and CustomSerialized
   * values are cloned; arrays, ObjRefs, ObjContent and containers are rebuilt, sets as HashSet,
   * lists as ArrayList and maps as HashMap.
   */
  public Object cloneIntermediate(Object o)
      throws ObjectModelException {
    if(o==null)
      return null;
    // Tested first, because CustomSerialized wrappers are not built-in classes.
    if(o instanceof CustomSerialized) {
      return ((CustomSerialized)o).clone();
    } else if(o.getClass().isPrimitive()||isBuiltIn(o.getClass(),false)
        ||o.getClass().isEnum()) {
      return o;
    } else if(isBuiltIn(o.getClass(),true)) {
      return cloneBuiltIn(o,o.getClass());
    } else if(o.getClass().isArray()) {
      return this.cloneArray(o);
    } else if(o instanceof ObjRef) {
      return cloneObjRef((ObjRef)o);
    } else if(o instanceof ObjContent) {
      return this.cloneObjContent((ObjContent)o);
    } else if(o instanceof Collection) {
      return this.cloneCollection((Collection)o);
    } else if(o instanceof Map) {
      // Keys are cloned too, so ObjRef or ObjContent keys become new instances.
      Map result=new HashMap();
      for(Object entryObj : ((Map)o).entrySet()) {
        Map.Entry entry=(Map.Entry)entryObj;
        result.put(this.cloneIntermediate(entry.getKey()),this.cloneIntermediate(entry.getValue()));
      }
      return result;
    } else {
      throw new ObjectModelException(
          "Unknown or unsupported object of type "+o.getClass().getName()+": "+o);
    }
  }
  
  /**
   * Keeps the source array's component type and clones each element through cloneIntermediate.
   */
  public Object cloneArray(Object o)
      throws ObjectModelException {
    if(o==null) return null;
    int len=Array.getLength(o);
    Class clazz=o.getClass();
    Object result=Array.newInstance(clazz.getComponentType(),len);
    for(int i=0;i<len;i++) {
      Object element=Array.get(o,i);
      Object elementClone=this.cloneIntermediate(element);
      Array.set(result,i,elementClone);
    }
    return result;
  }
  
  /**
   * Copies through ObjRef's copy constructor.
   */
  public static ObjRef cloneObjRef(ObjRef ref) {
    if(ref==null) return null;
    return new ObjRef(ref);
  }
  
  public ObjContent cloneObjContent(ObjContent content)
      throws ObjectModelException {
    if(content==null) return null;
    ObjContent result=new ObjContent();
    result.clazz=content.clazz;
    ClassMeta cm=this.getByPojoClass(content.clazz);
    // Driven by the class's metadata: every property gets an entry, null where the source had
    // none, and keys the class does not know are dropped.
    for(Object pmObj : cm.getAllPropertyMeta()) {
      PropertyMeta pm=(PropertyMeta)pmObj;
      Object val=content.properties.get(pm.getName());
      Object valClone=this.cloneIntermediate(val);
      result.properties.put(pm.getName(),valClone);
    }
    return result;
  }
  
  /**
   * Sets become HashSet and lists ArrayList; any other collection throws.
   */
  public Collection cloneCollection(Collection collection)
      throws ObjectModelException {
    if(collection==null) return null;
    if(collection instanceof Set) {
      Set result=new HashSet();
      for(Object element : collection) {
        Object elementClone=this.cloneIntermediate(element);
        result.add(elementClone);
      }
      return result;
    } else if(collection instanceof List) {
      List result=new ArrayList(collection.size());
      for(Object element : collection) {
        Object elementClone=this.cloneIntermediate(element);
        result.add(elementClone);
      }
      return result;
    } else {
      throw new ObjectModelException(
          "Unsupported collection type: "+collection.getClass().getName());
    }
  }
  
  private final static Object cloneBuiltIn(Object o,Class clazz)
      throws ObjectModelException {
    if(o==null) return null;
    // Dispatches on clazz, not on the value's runtime class. Immutable values are returned as they
    // are, and the four date classes are copied with clone, which keeps the runtime subclass.
    if(isBuiltIn(clazz,false)) {
      return o;
    } else if(clazz==CustomSerialized.class) {
      return ((CustomSerialized)o).clone();
    } else if(clazz==java.util.Date.class) {
      return ((java.util.Date)o).clone();
    } else if(clazz==java.sql.Date.class) {
      return ((java.sql.Date)o).clone();
    } else if(clazz==java.sql.Time.class) {
      return ((java.sql.Time)o).clone();
    } else if(clazz==java.sql.Timestamp.class) {
      return ((java.sql.Timestamp)o).clone();
    } else {
      throw new ObjectModelException(
          "Unknown or unsupported class: "+clazz);
    }
  }

  /**
   * Each element is copied according to the component type, so a Date[] gets copies and an int[]
   * gets its values.
   */
  private final static Object cloneBuiltInArray(Object o,Class clazz)
      throws ObjectModelException {
    if(o==null) return null;
    int len=Array.getLength(o);
    Object result=Array.newInstance(clazz.getComponentType(),len);
    for(int i=0;i<len;i++) {
      Object element=Array.get(o,i);
      Object elementClone=cloneBuiltIn(element,clazz.getComponentType());
      Array.set(result,i,elementClone);
    }
    return result;
  }
  
  /**
   * Indexed by simple name in the constructor. Primitives and enums count as built in for
   * isBuiltIn but are not listed here.
   */
  static final Class[] builtInClasses=
    { 
    Integer.class,Long.class,
    Boolean.class,
    Short.class,Byte.class,
    Double.class,Float.class,
    Character.class,
    BigDecimal.class,BigInteger.class,
    String.class,
    java.util.Date.class,
    java.sql.Date.class,java.sql.Time.class,java.sql.Timestamp.class,
    };
  /**
   * includeMutable separates immutable values, which can be shared, from the four date classes,
   * which are copied. Example: isBuiltIn(Date.class,false) is false, isBuiltIn(Date.class,true) is
   * true, and int.class or any enum is true either way. Arrays are never built in.
   */
  public static boolean isBuiltIn(Class clazz,boolean includeMutable) {
    if(clazz.isPrimitive()) return true;
    if(clazz.isEnum()) return true;
    if(clazz==Integer.class
        ||clazz==Long.class
        ||clazz==Boolean.class
        ||clazz==Short.class
        ||clazz==Byte.class
        ||clazz==Double.class
        ||clazz==Float.class
        ||clazz==Character.class
        ||clazz==BigDecimal.class
        ||clazz==BigInteger.class
        ) {
      return true;
    } else if(clazz==String.class) {
      return true;
    } else if(includeMutable) {
      if(clazz==java.util.Date.class) {
        return true;
      } else if(clazz==java.sql.Date.class) {
        return true;
      } else if(clazz==java.sql.Time.class) {
        return true;
      } else if(clazz==java.sql.Timestamp.class) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
 }

  @NonNull
  public Bindable bindableFromIntermediate(Object o,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(o==null) {
      return Bindable.NULL;
    }
    // CustomSerialized values unwrap to the stored SQL date or time; a null inside gives
    // Bindable.NULL.
    if(o instanceof CustomSerialized) {
      CustomSerialized customSerialized=(CustomSerialized)o;
      Object result=customSerialized.get();
      if(result==null) {
        return Bindable.NULL;
      }
      return new Bindable(result);
    }
    if(o.getClass().isPrimitive()||isBuiltIn(o.getClass(),false)||o.getClass().isEnum()) {
      return new Bindable(o);
    } else if(isBuiltIn(o.getClass(),true)) {
      // Mutable dates are copied, so the rebuilt object does not share them with the intermediate.
      return new Bindable(cloneBuiltIn(o,o.getClass()));
    } else if(o instanceof ObjRef) {
      return this.bindableFromObjRef((ObjRef)o);
    } else if(o instanceof ObjContent) {
      return this.bindableFromObjContent((ObjContent)o,createdObjects);
    } else if(o instanceof Collection) {
      return this.bindableFromIntermediateCollection((Collection)o,createdObjects);
    } else if(o.getClass().isArray()) {
      return this.bindableFromIntermediateArray(o,createdObjects);
    } else if(o instanceof Map) {
      return this.bindableFromIntermediateMap((Map)o,createdObjects);
    } else {
      throw new ObjectModelException(
          "Unknown or unsupported object of type "+o.getClass().getName()+": "+o);
    }
  }
  
  /**
   * Returns a Bindable whose bind task resolves the ObjRef through the
   * given resolver.
   */
  @NonNull
  public Bindable bindableFromObjRef(final ObjRef ref)
      throws UnresolvableObjRefException {
    if(ref==null) {
      return Bindable.NULL;
    }
    BindTask bindTask=new BindTask() {
      @Override
      public Object bind(ObjRefResolver resolver)
          throws UnresolvableObjRefException {
        if(logger.isTraceEnabled())
          logger.trace(String.format("Binding BindTask for ObjRef %s",ref));
        // The resolver is needed only when the task runs, so building Bindables needs none;
        // binding without one fails with UnresolvableObjRefException naming the reference.
        if(resolver==null) {
          throw new UnresolvableObjRefException(
              "No ObjRefResolver",ref);
        }
        return resolver.resolve(ObjectModel.this,ref);
      }
    };
    if(logger.isTraceEnabled())
      logger.trace(String.format("Created BindTask for ObjRef %s",ref));
    return new Bindable(bindTask);
  }
  
  /**
   * Maps a discriminator value to the class to instantiate. The value becomes a string: a String[]
   * uses its first element, numeric text is an ordinal into the discriminator property's enum
   * constants, and other values use String.valueOf. The string is checked first against cm's own
   * ExplicitDiscriminatorValue, then against model subclasses at any depth. No match, no value, or
   * no discriminator property gives cm's own class. Example: with enum Kind {A, B} and a subclass
   * annotated B, both "1" and "B" select that subclass.
   */
  @SuppressWarnings("deprecation")
  @NonNull
  public Class getSubclassForDiscriminatorValue(@NonNull ClassMeta cm,@CheckForNull Object discriminatorValue)
      throws ObjectModelException {
    Class result=cm.getPojoClass();
    if(cm.getExplicitDiscriminatorProperty()!=null) {
      Class discriminatorType=cm.getExplicitDiscriminatorProperty().getReturnType();
      if(logger.isTraceEnabled())
        logger.trace("getSubclassForDiscriminatorValue: "+cm.getPojoClass()
            +" explicitDiscriminatorProperty="+cm.getExplicitDiscriminatorProperty()
              +" discriminatorType="+discriminatorType);
      if(discriminatorValue!=null) {
        // Parameter values may arrive as a String array.
        if(discriminatorValue instanceof String[]) {
          // Parameter values may arrive as an array of strings; only the first element is used.
          discriminatorValue=((String[])discriminatorValue)[0];
        }
        String discriminatorValueStr;
        if(discriminatorValue instanceof String) {
          Integer discriminatorValueInteger=null;
          try {
            discriminatorValueInteger=Integer.parseInt((String)discriminatorValue);
          }catch (NumberFormatException e) {
            discriminatorValueInteger=null;
          }
          if(discriminatorValueInteger!=null) {
            // Numeric values are enum ordinals.
            try {
              discriminatorValueStr=String.valueOf(discriminatorType.getEnumConstants()[discriminatorValueInteger.intValue()]);
            }catch (ArrayIndexOutOfBoundsException e) {
              throw new ObjectModelException(e);
            }
          } else {
            discriminatorValueStr=(String)discriminatorValue;
          }

        } else {
          discriminatorValueStr=String.valueOf(discriminatorValue);
        }
        
        if(logger.isTraceEnabled())
          logger.trace("getSubclassForDiscriminatorValue: "
              +"explicitDiscriminatorProperty: "+
              String.valueOf(discriminatorValue.getClass())+" "+discriminatorValue);
        ExplicitDiscriminatorValue explicitDiscriminatorValueAnnotation=
            cm.getExplicitDiscriminatorValueAnnotation();
        if(explicitDiscriminatorValueAnnotation!=null
            &&NullSafe.equals(
                explicitDiscriminatorValueAnnotation.value(),discriminatorValueStr)) {
          return cm.getPojoClass();
        }
        boolean found=false;
        // Subclasses are tried in registry order and the first whose annotation value matches is
        // taken.
        for(ClassMeta cm2 : this.getAllClassMeta()) {
          if(cm2==cm) {
            continue;
          }
          if(!(cm.getPojoClass().isAssignableFrom(cm2.getPojoClass()))) {
            continue;
          }
          ExplicitDiscriminatorValue subclassDiscriminatorAnnotation=cm2.getExplicitDiscriminatorValueAnnotation();
          if(subclassDiscriminatorAnnotation!=null
              &&NullSafe.equals(subclassDiscriminatorAnnotation.value(),discriminatorValueStr)) {
            logger.debug("getSubclassForDiscriminatorValue: Found matching subclass: "
                +cm2.getPojoClass().getSimpleName()+" with explicitDiscriminatorValue="+subclassDiscriminatorAnnotation.value());
            result=cm2.getPojoClass();
            found=true;
            break;
          }
        }
        if(!found) {
          if(logger.isDebugEnabled())
            logger.debug("getSubclassForDiscriminatorValue: no matching subclass for discriminator property "+
                cm.getExplicitDiscriminatorProperty()+" val="+String.valueOf(discriminatorValue.getClass())+" "+
                discriminatorValue+" str="+discriminatorValueStr);
        }
      } else {
        if(logger.isDebugEnabled())
          logger.debug("getSubclassForDiscriminatorValue: no value for discriminator property "+
            cm.getExplicitDiscriminatorProperty());
        
      }
    }
    return result;
  }
  
  @NonNull
  public Bindable bindableFromObjContent(ObjContent content,@NonNull List<Object> createdObjects)
      throws ObjectModelException {
    if(content==null) {
      return Bindable.NULL;
    }
    List<BindTask> bindTasks=new ArrayList<BindTask>();
    ClassMeta cm=this.getByPojoClass(content.clazz);
    final Class instantiateClass;
    // With no discriminator property, content.clazz itself is instantiated.
    if(cm.getExplicitDiscriminatorProperty()==null) {
      instantiateClass=content.clazz;
    } else {
      instantiateClass=this.getSubclassForDiscriminatorValue(
          cm,
          content.properties.get(cm.getExplicitDiscriminatorProperty().getName())
          );
    }
    Object result;
    try {
      // The chosen class must have a no-argument constructor.
      result=instantiateClass.getDeclaredConstructor().newInstance();
    } catch(ReflectiveOperationException e) {
      throw new ObjectModelException("Unable to instantiate "+instantiateClass,e);
    }
    // Registered before any property is converted, so each parent comes before its children in
    // createdObjects.
    createdObjects.add(result);
    for(Object pmObj : cm.getAllPropertyMeta()) {
      final PropertyMeta pm=(PropertyMeta)pmObj;
      // Properties absent from the content keep the values set by the constructor; a property
      // present with null is set to null.
      if(!(content.properties.containsKey(pm.getName())))
        continue;
      final Object val=content.properties.get(pm.getName());
      final Bindable bindable=this.bindableFromIntermediate(
          val,createdObjects);
      // No result task means the value needed no resolution and can be set now; otherwise a task
      // sets it once bound.
      if(bindable.bindTaskForResult==null) {
        pm.set(result,bindable.preBoundResult);
      } else {
        BindTask bindTask=new BindTask() {
          @Override
          public Object bind(ObjRefResolver resolver)
              throws UnresolvableObjRefException {
            if(logger.isTraceEnabled())
              logger.trace(String.format("Binding BindTask for property %s",pm));
            Object boundResult;
            try {
              // The failure is logged with the property before it is rethrown.
              boundResult=bindable.bindAndGetResult(resolver);
            } catch(UnresolvableObjRefException e) {
              logger.warn(String.format(
                "Binding BindTask for property %s failed: %s",pm,e));
              throw e;
            }
            pm.set(result,boundResult);
            return boundResult;
          }
        };
        if(logger.isTraceEnabled())
          logger.trace(String.format("Created BindTask for property %s",pm));
        bindTasks.add(bindTask);
      }
      // Tasks from inside the value, such as references within nested content, are appended after
      // this property's own task.
      bindTasks.addAll(bindable.bindTasks);
    }
    return new Bindable(result,bindTasks);
  }
  
  /**
   * Sets and lists are handled separately; any other collection throws.
   */
  @NonNull
  public Bindable bindableFromIntermediateCollection(Collection collection,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(collection==null) {
      return Bindable.NULL;
    }
    if(collection instanceof Set) {
      return this.bindableFromIntermediateSet((Set)collection,createdObjects);
    } else if(collection instanceof List) {
      return this.bindableFromIntermediateList((List)collection,createdObjects);
    } else {
      throw new ObjectModelException(
          "Unsupported collection type: "+collection.getClass().getName());
    }
  }

  @NonNull
  public Bindable bindableFromIntermediateSet(final Set collection,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(collection==null) {
      return Bindable.NULL;
    }
    final Set result=new HashSet();
    List<BindTask> bindTasks=new ArrayList<BindTask>();
    for(final Object element : collection) {
      final Bindable bindableElement=this.bindableFromIntermediate(
          element,createdObjects);
      // Elements needing no resolution are added at once; deferred ones join the set when their
      // task runs.
      if(bindableElement.bindTaskForResult==null) {
        result.add(bindableElement.preBoundResult);
      } else {
        BindTask bindTask=new BindTask() {
          @Override
          public Object bind(ObjRefResolver resolver)
              throws UnresolvableObjRefException {
            if(logger.isTraceEnabled())
              logger.trace(String.format("Binding BindTask for element %s in Set",element));
            Object boundResult=bindableElement.bindAndGetResult(resolver);
            result.add(boundResult);
            return boundResult;
          }
        };
        if(logger.isTraceEnabled())
          logger.trace(String.format("Created BindTask for element %s in Set",element));
        bindTasks.add(bindTask);
      }
      bindTasks.addAll(bindableElement.bindTasks);
    }
    return new Bindable(result,bindTasks);
  }

  @NonNull
  public Bindable bindableFromIntermediateList(final List collection,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(collection==null) {
      return Bindable.NULL;
    }
    final int size=collection.size();
    final List result=new ArrayList(size);
    List<BindTask> bindTasks=new ArrayList<BindTask>();
    // Index traversal, so bound elements can be set at their position later.
    for(int i=0;i<size;i++) {
      final Object element=collection.get(i);
      final Bindable bindableElement=bindableFromIntermediate(
          element,createdObjects);
      if(bindableElement.bindTaskForResult==null) {
        result.add(bindableElement.preBoundResult);
      } else {
        // A null placeholder keeps later elements at their original index until the task fills the
        // slot. Example: [ref, 5] starts as [null, 5].
        result.add(null);
        final int setIndex=i;
        BindTask bindTask=new BindTask() {
          @Override
          public Object bind(ObjRefResolver resolver)
              throws UnresolvableObjRefException {
            if(logger.isTraceEnabled())
              logger.trace(String.format("Binding BindTask for element %s in List",setIndex));
            Object boundResult=bindableElement.bindAndGetResult(resolver);
            result.set(setIndex,boundResult);
            return boundResult;
          }
        };
        if(logger.isTraceEnabled())
          logger.trace(String.format("Created BindTask for element %s in List",setIndex));
        bindTasks.add(bindTask);
      }
      bindTasks.addAll(bindableElement.bindTasks);
    }
    return new Bindable(result,bindTasks);
  }

  @NonNull
  public Bindable bindableFromIntermediateArray(Object array,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(array==null) {
      return Bindable.NULL;
    }
    int len=Array.getLength(array);
    Class clazz=array.getClass();
    // The result has the same component type as the intermediate array; deferred slots stay null
    // until their task sets them.
    final Object result=Array.newInstance(clazz.getComponentType(),len);
    List<BindTask> bindTasks=new ArrayList<BindTask>();
    for(int i=0;i<len;i++) {
      final Object element=Array.get(array,i);
      final Bindable bindableElement=this.bindableFromIntermediate(
          element,createdObjects);
      if(bindableElement.bindTaskForResult==null) {
        Array.set(result,i,bindableElement.preBoundResult);
      } else {
        final int setIndex=i;
        BindTask bindTask=new BindTask() {
          @Override
          public Object bind(ObjRefResolver resolver)
              throws UnresolvableObjRefException {
            if(logger.isTraceEnabled())
              logger.trace(String.format(
                "Binding BindTask for element %s in Array",setIndex));
            Object boundResult=bindableElement.bindAndGetResult(resolver);
            Array.set(result,setIndex,boundResult);
            return boundResult;
          }
        };
        if(logger.isTraceEnabled())
          logger.trace(String.format(
            "Created BindTask for element %s in Array",setIndex));
        bindTasks.add(bindTask);
      }
      bindTasks.addAll(bindableElement.bindTasks);
    }
    return new Bindable(result,bindTasks);
  }

  @NonNull
  public Bindable bindableFromIntermediateMap(Map map,
      @NonNull List<Object> createdObjects)
          throws ObjectModelException {
    if(map==null) {
      return Bindable.NULL;
    }
    final Map result=new HashMap();
    List<BindTask> bindTasks=new ArrayList<BindTask>();
    for(Object entryObj : map.entrySet()) {
      Map.Entry entry=(Map.Entry)entryObj;
      final Object key=entry.getKey();
      final Object value=entry.getValue();
      final Bindable bindableKey=this.bindableFromIntermediate(
          key,createdObjects);
      final Bindable bindableValue=this.bindableFromIntermediate(
          value,createdObjects);
      // An entry is deferred when its key or its value needs resolving. Its task returns null,
      // since the result is an entry rather than one value.
      if(bindableKey.bindTaskForResult==null&&bindableValue.bindTaskForResult==null) {
        result.put(bindableKey.preBoundResult,bindableValue.preBoundResult);
      } else {
        // The entry is added once both key and value are bound.
        BindTask bindTask=new BindTask() {
          @Override
          public Object bind(ObjRefResolver resolver)
              throws UnresolvableObjRefException {
              if(logger.isTraceEnabled())
                logger.trace(String.format("Binding BindTask for key %s, value %s in Map",
                    key,value));
              Object boundKey=bindableKey.bindAndGetResult(resolver);
              Object boundValue=bindableValue.bindAndGetResult(resolver);
              result.put(boundKey,boundValue);
              return null;
          }
        };
        if(logger.isTraceEnabled())
          logger.trace(String.format("Created BindTask for key %s, value %s in Map",
              key,value));
        bindTasks.add(bindTask);
      }
      bindTasks.addAll(bindableKey.bindTasks);
      bindTasks.addAll(bindableValue.bindTasks);
    }
    return new Bindable(result,bindTasks);
  }
  
  /**
   * Adds every model class reachable through Embedded properties, depth first. The contains checks
   * stop repeated visits, so embedding cycles end. The starting class is only added when a cycle
   * leads back to it.
   */
  void getEmbeddedClassesRecursive(Class clazz,Set<Class> result) {
    if(!(this.isObjectModelClass(clazz))) {
      return;
    }
    if(result.contains(clazz)) {
      return;
    }
    ClassMeta cm=this.getByPojoClass(clazz);
    for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta()) {
      if(pm.getEmbeddedAnnotation()!=null) {
        if(!(this.isObjectModelClass(pm.getReturnType()))) continue;
        if(result.contains(pm.getReturnType())) continue;
        if(logger.isTraceEnabled())
          logger.trace(String.format(
            "%s embeds %s",clazz.getSimpleName(),pm.getReturnType().getSimpleName()
          ));
        result.add(pm.getReturnType());
        this.getEmbeddedClassesRecursive(pm.getReturnType(),result);
      }
    }
  }

  /**
   * Adds the chain of model superclasses, stopping at the first superclass that is not a model
   * class, so a gap in the chain hides the classes above it.
   */
  @SuppressWarnings("deprecation")
  void getSuperclassesRecursive(Class clazz,Set<Class> result) {
    if(!(this.isObjectModelClass(clazz))) {
      return;
    }
    Class superClass=clazz.getSuperclass();
    if(superClass==null||!isObjectModelClass(superClass)) return;
    if(result.contains(superClass)) return;
    if(logger.isTraceEnabled())
      logger.trace(String.format(
          "%s has superclass %s",clazz.getSimpleName(),
          superClass.getSimpleName()));
    result.add(superClass);
    this.getSuperclassesRecursive(superClass,result);
  }

  /**
   * Finds direct subclasses by scanning the superclass of every registered class, then recurses,
   * collecting all model descendants.
   */
  void getSubclassesRecursive(Class clazz,Set<Class> result) {
    if(!(this.isObjectModelClass(clazz))) {
      return;
    }
    for(Class subClass : this.getAllPojoClasses()) {
      if(subClass.getSuperclass()!=clazz) continue;
      if(!isObjectModelClass(subClass)) continue;
      if(result.contains(subClass)) continue;
      if(logger.isTraceEnabled())
        logger.trace(String.format(
            "%s has subclass %s",clazz.getSimpleName(),
            subClass.getSimpleName()));
      result.add(subClass);
      this.getSubclassesRecursive(subClass,result);
    }
  }

  /**
   * The first level of getDbReferringClasses_Recursive: the referrers of the class, its
   * superclasses and subclasses, with JOINED subclasses and SINGLE_TABLE roots as there.
   */
  Set<Class> getDbReferringClasses_Direct(Class clazz) {
    Set<Class> relatedClasses=new HashSet<Class>();
    this.getSuperclassesRecursive(clazz,relatedClasses);
    Set<Class> subclasses=new HashSet<Class>();
    this.getSubclassesRecursive(clazz,subclasses);
    relatedClasses.addAll(subclasses);
    relatedClasses.add(clazz);
    Set<Class> result=new HashSet<Class>();
    Inheritance inheritanceAnnotation=(Inheritance)clazz.getAnnotation(Inheritance.class);
    // Under JOINED inheritance each subclass table is keyed on this class's table, so subclasses
    // count as referrers.
    if(inheritanceAnnotation!=null&&inheritanceAnnotation.strategy()==InheritanceType.JOINED)
      result.addAll(subclasses);
    for(Class relatedClass : relatedClasses) {
      for(Class referringClass : this.getDbReferringClasses(relatedClass)) {
        // A referrer stored in a SINGLE_TABLE hierarchy is replaced by the class that carries the
        // Inheritance annotation, because they share that table.
        Inheritance referringInheritanceAnnotation=getInheritanceAnnotationOnSuperclassOrAbove(referringClass);
        result.add(referringInheritanceAnnotation!=null
            &&referringInheritanceAnnotation.strategy()==InheritanceType.SINGLE_TABLE
            ?getSuperclassOrAboveWithInheritanceAnnotation(referringClass):referringClass);
      }
    }
    return result;
  }

  /**
   * Every class that refers to referencedPojoClass in the database, directly or through other
   * referrers, taking superclasses, subclasses and inheritance strategies into account. The
   * deletion-order sort places all of these before the class itself.
   */
  public Set<Class> getDbReferringClasses_Recursive(Class referencedPojoClass)
      throws ObjectModelException {
    Set<Class> referringClasses=new HashSet<Class>();
    this.getDbReferringClasses_Recursive(referencedPojoClass,referringClasses,
      referencedPojoClass.getSimpleName()+": "
    );
    return referringClasses;
  }
  
  /**
   * Recursion happens only for referrers not yet in result, which ends reference cycles. logPrefix
   * grows with the path and only feeds trace output.
   */
  void getDbReferringClasses_Recursive(Class referencedPojoClass,
      Set<Class> result,String logPrefix)
          throws ObjectModelException {
    if(!(this.isObjectModelClass(referencedPojoClass))) {
      return;
    }
    // References to superclasses and subclasses count as references to
    // this class too; with JOINED inheritance subclasses also refer to it.
    Set<Class> clazzAndEmbeddedClassesAndSuperClasses=new HashSet<Class>();
    this.getSuperclassesRecursive(referencedPojoClass,clazzAndEmbeddedClassesAndSuperClasses);
    Set<Class> subclassesRecursive=new HashSet<Class>();
    this.getSubclassesRecursive(referencedPojoClass,subclassesRecursive);
    Inheritance inheritanceAnnotation=
        (Inheritance)referencedPojoClass.getAnnotation(Inheritance.class);
    // JOINED subclasses are added to result as referrers of the class.
    if(inheritanceAnnotation!=null&&inheritanceAnnotation.strategy()==InheritanceType.JOINED) {
      if(logger.isTraceEnabled())
        logger.trace(String.format(
            "getDbReferringClasses_Recursive: InheritanceType.JOINED: %s",
            referencedPojoClass.getSimpleName()));
      for(Class subclass : subclassesRecursive) {
        if(logger.isTraceEnabled())
          logger.trace(logPrefix+String.format(
            "%s has Db referring subclass %s",
            referencedPojoClass.getSimpleName(),subclass.getSimpleName())
          );
        result.add(subclass);
      }
    }
    clazzAndEmbeddedClassesAndSuperClasses.addAll(subclassesRecursive);
    clazzAndEmbeddedClassesAndSuperClasses.add(referencedPojoClass);
    for(Class clazz : clazzAndEmbeddedClassesAndSuperClasses) {
      for(Class referringClass : this.getDbReferringClasses(clazz)) {
        if(logger.isTraceEnabled()) {
          logger.trace(logPrefix+String.format(
            "%s has Db referring class %s",clazz.getSimpleName(),referringClass.getSimpleName())
          );
        }
        // Every referrer must be a model class; the exception message is only the class name.
        if(!(this.isObjectModelClass(referringClass))) {
          throw new ObjectModelException(
              referringClass.getName());
        }
        // With SINGLE_TABLE inheritance the table's root class is the referrer.
        Class referringClassForResult=referringClass;
        Inheritance referringInheritanceAnnotation=
            getInheritanceAnnotationOnSuperclassOrAbove(referringClass);
        if(referringInheritanceAnnotation!=null
            ) {
          if(referringInheritanceAnnotation.strategy()==InheritanceType.SINGLE_TABLE) {
            Class superclassOrAboveWithInheritanceAnnotation=getSuperclassOrAboveWithInheritanceAnnotation(referringClass);
            if(logger.isTraceEnabled())
              logger.trace(logPrefix+String.format(
                  "Using %s as referring class instead of %s, because inheritance strategy is InheritanceType.SINGLE_TABLE",
                  superclassOrAboveWithInheritanceAnnotation.getSimpleName(),
                  referringClass.getSimpleName()));
            referringClassForResult=
                superclassOrAboveWithInheritanceAnnotation;
          }
        }
        if(!(this.isObjectModelClass(referringClassForResult))) {
          throw new ObjectModelException(
              referringClassForResult.getName());
        }
        // A referrer already in result is neither added again nor searched again.
        if(!result.contains(referringClassForResult)) {
          if(logger.isTraceEnabled())
            logger.trace(logPrefix+String.format(
                "%s has Db referring class %s, adding",
                clazz.getSimpleName(),referringClass.getSimpleName()));
          result.add(referringClassForResult);
          this.getDbReferringClasses_Recursive(referringClassForResult,result,
              logPrefix+referringClass.getSimpleName()+": ");
        }
      }
    }
  }
  
  /**
   * Reverse of deletion order: referenced classes come before the classes that refer to them.
   */
  public List<Class> entityClassesSortedInInsertionOrder(
      List<Class> classes) throws ObjectModelException {
    List<Class> result=
        this.entityClassesSortedInDeletionOrder(classes);
    Collections.reverse(result);
    return result;
  }
  
  public List<Class> entityClassesSortedInInsertionOrder(
      Class[] classes) throws ObjectModelException {
    List<Class> result=
        this.entityClassesSortedInDeletionOrder(classes);
    Collections.reverse(result);
    return result;
  }

  /**
   * Delegates with ascending alphabetical order inside each iteration.
   */
  public List<Class> entityClassesSortedInDeletionOrder(List<Class> classes)
      throws ObjectModelException {
    return this.entityClassesSortedInDeletionOrder(classes,ALPHA_ASCENDING_DEFAULT);
  }  
  
  public List<Class> entityClassesSortedInDeletionOrder(
      List<Class> classes,@CheckForNull Boolean alphaAscending)
      throws ObjectModelException {
    return this.entityClassesSortedInDeletionOrder(
        classes.toArray(new Class[classes.size()]),alphaAscending);
  }
  
  /**
   * Delegates with ascending alphabetical order inside each iteration.
   */
  public List<Class> entityClassesSortedInDeletionOrder(Class[] classes)
      throws ObjectModelException {
    return this.entityClassesSortedInDeletionOrder(classes, ALPHA_ASCENDING_DEFAULT);

  }
  
  /**
   * @param alphaAscending null == do not sort alphabetically within an iteration.
   */
  public List<Class> entityClassesSortedInDeletionOrder(
      Class[] classes,@CheckForNull Boolean alphaAscending)
      throws ObjectModelException {
    // First - find the classes by classes that refer to them.
    Map<Class,Set<Class>> referringClassesMap=new HashMap<Class,Set<Class>>();
    // Only classes annotated with Entity take part; the others are left out of the result.
    List<Class> entityClasses=new ArrayList<Class>(classes.length);
    for(Class clazz : classes) {
      Entity entityAnnotation=(Entity)clazz.getAnnotation(Entity.class);
      if(entityAnnotation!=null) {
        entityClasses.add(clazz);
      }
    }
    // Referrers are computed transitively, so a class waits for indirect referrers too. Example: B
    // refers to A and C refers to B. Iteration 0 sorts C, iteration 1 sorts B and iteration 2
    // sorts A, giving deletion order C, B, A and insertion order A, B, C.
    for(Class clazz : entityClasses) {
      Set<Class> referringClasses=this.getDbReferringClasses_Recursive(clazz);
      referringClassesMap.put(clazz,referringClasses);
      if(logger.isTraceEnabled()) {
        for(Class referringClass : referringClasses) {
          logger.trace(String.format("Class %s referred to by %s",
            clazz.getSimpleName(),referringClass.getSimpleName()
            ));
        }
        if(referringClasses.isEmpty()) {
          logger.trace(String.format("Class %s referred to by no classes",
              clazz.getSimpleName()
              ));
        }
      }
    }
    List<Class> sortedClasses=new ArrayList<Class>();
    // The key set of referringClassesMap is the set of classes being sorted; referrers outside it
    // never block a class.
    Set<Class> unsortedClasses=referringClassesMap.keySet();
    List<List<Class>> sortedPerIteration=new ArrayList<List<Class>>();
    // With alphaAscending null the comparator returns 0, but sorting is skipped in that case
    // anyway.
    Comparator<Class> alphaComparator=new Comparator<Class>() {
      @Override
      public int compare(Class class1,Class class2) {
        if(alphaAscending==null)
          return 0;
        if(alphaAscending){
          return class1.getName().compareTo(class2.getName());
        }else{
          return class2.getName().compareTo(class1.getName());
        }          
      }
    };
    // Cache of direct referrers, filled only when a reference cycle has to be broken.
    Map<Class,Set<Class>> directReferringClassesMap=new HashMap<Class,Set<Class>>();
    // Each iteration sorts the classes whose referring classes are all sorted.
    for(int iteration=0;;iteration++) {
      if(logger.isTraceEnabled()) {
        logger.trace(String.format("Iteration %d...",iteration));
      }
      List<Class> sortedThisIteration=new ArrayList<Class>();
      sortedPerIteration.add(sortedThisIteration);
      boolean allSortedThisIteration=true;
      boolean anySortedThisIteration=false;
      Set<Class> unsortedThisIteration=new HashSet<Class>();
      // Classes sorted in earlier iterations are skipped; a class is sorted now only when every
      // blocking referrer is already sorted.
      for(Class clazz : entityClasses) {
        Set<Class> referringClasses=referringClassesMap.get(clazz);
        // Skip (no re-sort) existing sorted classes
        if(sortedClasses.contains(clazz)) {
          continue;
        }
        boolean allReferringClassesAlreadySorted=true;
        for(Class referringClass : referringClasses) {
          // skip self
          if(referringClass==clazz) {
            // A class referring to itself is not blocked by that reference.
            continue;
          }
          if(!(unsortedClasses.contains(referringClass))) {
            continue;
          }
          // check if already sorted:
          if(sortedClasses.contains(referringClass)) {
            continue;
          }
          allReferringClassesAlreadySorted=false;
          unsortedThisIteration.add(clazz);
        }
        if(allReferringClassesAlreadySorted) {
          if(logger.isTraceEnabled()) {
            logger.trace(String.format("Sorted in iteration %d: %s",iteration,
              clazz.getSimpleName()));
            for(Class referringClass : referringClassesMap.get(clazz)) {
              logger.trace(String.format(" referred to by: %s",
                referringClass.getSimpleName()));
            }
          }
          sortedThisIteration.add(clazz);
          anySortedThisIteration=true;
        } else {
          allSortedThisIteration=false;
        }
      }
      // Sorting happens per iteration, so alphabetical order never moves a class ahead of its
      // referrers.
      if(alphaAscending!=null)    
        Collections.sort(sortedThisIteration,alphaComparator);
      sortedClasses.addAll(sortedThisIteration);
      // The loop ends once an iteration leaves no class blocked.
      if(allSortedThisIteration) {
        if(logger.isTraceEnabled())
          for(Class clazz : sortedClasses) {
            logger.trace(String.format("Sorted class: %s",
              clazz.getSimpleName()));
          }
        return sortedClasses;
      }
      // No progress means a reference cycle: the class with the fewest unsorted direct referrers
      // is sorted next, which breaks it.
      if(!(anySortedThisIteration)) {
        Class leastReferredClass=null;
        long leastReferrers=Long.MAX_VALUE;
        for(Class clazz : entityClasses) {
          if(unsortedThisIteration.contains(clazz)) {
            // Only direct referrers that are still blocked are counted. Inside a cycle every
            // member refers to every other member transitively, so transitive counts would all be
            // equal. On a tie the earliest class in entityClasses order wins, because the
            // comparison is strict.
            long referrers=directReferringClassesMap
                .computeIfAbsent(clazz,this::getDbReferringClasses_Direct).stream()
                .filter(c->c!=clazz&&unsortedThisIteration.contains(c)).count();
            if(referrers<leastReferrers) {
              leastReferredClass=clazz;
              leastReferrers=referrers;
            }
          }
        }
        if(logger.isDebugEnabled())
          logger.debug(String.format("Reference cycle: sorting %s before its %d unsorted referrers",
            leastReferredClass.getSimpleName(),leastReferrers));
        // The chosen class is appended directly; in the next iteration it counts as sorted, which
        // unblocks the other members of its cycle.
        sortedClasses.add(leastReferredClass);
      }
    }
  }
  
  /**
   * Null for classes without Entity and for classes whose direct superclass declares SINGLE_TABLE
   * inheritance; otherwise the simple class name. Only the direct superclass is checked, not
   * ancestors further up.
   */
  @CheckForNull
  @SuppressWarnings("deprecation")
  public String getPrimaryTableName(Class clazz) {
    if(clazz.getAnnotation(Entity.class)==null) {
      return null;
    }
    Inheritance inheritanceAnnotation=
        (Inheritance)clazz.getSuperclass().getAnnotation(Inheritance.class);
    if(inheritanceAnnotation!=null
        &&inheritanceAnnotation.strategy()==InheritanceType.SINGLE_TABLE) {
      if(logger.isTraceEnabled())
        logger.trace(String.format(
          "InheritanceType.SINGLE_TABLE: %s",clazz.getSimpleName()));
      return null;
    }
    return clazz.getSimpleName();
  }
  
  /**
   * Walks up from the direct superclass and returns the first Inheritance annotation found,
   * stopping before Object. The class's own annotation is never considered. Example: for C extends
   * B extends A with the annotation on A, C gets A's annotation while A gets null.
   */
  @SuppressWarnings("deprecation")
  static Inheritance getInheritanceAnnotationOnSuperclassOrAbove(
      Class clazz) {
    for(;clazz.getSuperclass()!=null&&clazz.getSuperclass()!=Object.class;clazz=clazz.getSuperclass()) {
      Inheritance inheritanceAnnotation=
          (Inheritance)clazz.getSuperclass().getAnnotation(Inheritance.class);
      if(inheritanceAnnotation!=null) {
        return inheritanceAnnotation;
      }
    }
    return null;
  }
  
  /**
   * Same walk, returning the annotated ancestor itself; a class that is itself the annotated root
   * gets null, which getTopLevelClass turns back into that class.
   */
  @SuppressWarnings("deprecation")
  static Class getSuperclassOrAboveWithInheritanceAnnotation(
      Class clazz) {
    for(;clazz.getSuperclass()!=null&&clazz.getSuperclass()!=Object.class;clazz=clazz.getSuperclass()) {
      Inheritance inheritanceAnnotation=
          (Inheritance)clazz.getSuperclass().getAnnotation(Inheritance.class);
      if(inheritanceAnnotation!=null) {
        return clazz.getSuperclass();
      }
    }
    return null;
  }

  /**
   * The class recorded in ObjRefs for the given class.
   */
  @NonNull
  public Class getObjRefClass(@NonNull Class clazz) {
    // The flag is false, so the class is returned unchanged.
    if(OBJREF_USE_TOP_LEVEL_CLASS) {
      return this.getTopLevelClass(clazz);
    }
    return clazz;
  }

  /**
   * The nearest ancestor carrying an Inheritance annotation, or clazz itself when no ancestor has
   * one.
   */
  @NonNull
  public Class getTopLevelClass(@NonNull Class clazz) {
    Class result=getSuperclassOrAboveWithInheritanceAnnotation(clazz);
    if(result!=null)
      return result;
    return clazz;
  }
  
  /**
   * Returns the set itself when it is null or empty, otherwise a sorted list; collectionToString
   * uses it so equal sets print alike whatever their hash order.
   */
  Collection sortIntermediateSet(Set unsorted) {
    if(unsorted==null||unsorted.isEmpty()) return unsorted;
    List result=new ArrayList(unsorted);
    Collections.sort(result,new IntermediateComparator());
    return result;
  }
  
  /**
   * Orders nulls first, then Comparable values by natural order, ObjRefs by class name and then
   * id, and ObjContent by class name and then id value. Two values of other kinds throw
   * RuntimeException.
   */
  private class IntermediateComparator
      implements Comparator {
    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object a,Object b) {
      
      int result;
      
      if(a==null&&b==null) {
        result = 0;
      } else if(a==null) {
        result = -1;
      } else if(b==null) {
        result = 1;
      } else if((a instanceof Comparable)&&(b instanceof Comparable)) {   
        Comparable comparableA=(Comparable) a;
        Comparable comparableB=(Comparable) b;
        result = comparableA.compareTo(comparableB);
      } else if((a instanceof ObjRef)&&(b instanceof ObjRef)) {   
        // sort by class, then id
        ObjRef objRefA=(ObjRef)a;
        ObjRef objRefB=(ObjRef)b;
        result = objRefA.clazz.getName().compareTo(objRefB.clazz.getName());
        if(result==0) {
          result = ObjectModel.compareIds(objRefA.id,objRefB.id);
        }
      } else if((a instanceof ObjContent)&&(b instanceof ObjContent)) {
        ObjContent objContentA=(ObjContent)a;
        ObjContent objContentB=(ObjContent)b;
        result = objContentA.clazz.getName().compareTo(objContentB.clazz.getName());
        if(result==0) {
          ClassMeta cm = ObjectModel.this.getByPojoClass(objContentA.clazz);
          if (cm.getIdProperty()!=null) {
            Object idA = objContentA.properties.get(cm.getIdProperty().getName());
            Object idB = objContentB.properties.get(cm.getIdProperty().getName());
            result = ObjectModel.compareIds(idA,idB);
          } else {
            result = 0;
          }
        }
      } else {
        throw new RuntimeException(
          "Unknown types: "+a.getClass().getName()+", "+b.getClass().getName());
      }
      
      // Off, since VERIFY_COMPARATOR_RESULT is false.
      if(ObjectModel.VERIFY_COMPARATOR_RESULT) {
        if(result!=b.toString().compareTo(a.toString())*-1) {
          throw new RuntimeException("Comparison test problem: "+a+" "+b);
        }
      }
      return result;
      
    }
  }

  /**
   * Nulls first, then Comparable ids through compareTo, and other ids by their string forms.
   */
  @SuppressWarnings("unchecked")
  private static int compareIds(Object idA,Object idB) {
    if(idA==null&&idB==null) {
      return 0;
    } else if(idA==null) {
      return -1;
    } else if(idB==null) {
      return 1;
    } else if((idA instanceof Comparable)&&(idB instanceof Comparable)) {      
      return ((Comparable)idA).compareTo(idB);
    } else {
      return String.valueOf(idA).compareTo(String.valueOf(idB));
    }
  }
  
  /**
   * Renders an intermediate as text. CustomSerialized values are unwrapped first. java.util.Date,
   * Timestamp and BigInteger go through builtInToAttributeString with the JSON format, so the two
   * dates print in the ISO pattern; other built-ins use String.valueOf, and containers recurse.
   */
  public String intermediateToString(Object o)
      throws ObjectModelException {
    if(o==null)
      return null;
    if(o instanceof CustomSerialized) {
      o=((CustomSerialized)o).get();
    }
    if(o.getClass().isPrimitive()||isBuiltIn(o.getClass(),true)||o.getClass().isEnum()) {
      if(o.getClass()==java.util.Date.class ||
          o.getClass()==java.sql.Timestamp.class ||
          o.getClass() == BigInteger.class 
          ) {
        return builtInToAttributeString(o,SerializedFormat.JSON);
      } else {
        return String.valueOf(o);
      }
    } else if(o instanceof ObjRef) {
      return this.objRefToString((ObjRef)o);
    } else if(o instanceof ObjContent) {
      return this.objContentToString((ObjContent)o);
    } else if(o instanceof Collection) {
      return this.collectionToString((Collection)o);
    } else if(o instanceof Map) {
      return this.mapToString((Map) o);
    } else if(o.getClass().isArray()) {
      return this.arrayToString(o);
    } else {
      throw new ObjectModelException(
        "Object of type "+o.getClass().getName()+": "+o);
    }
  }
  
  /**
   * The referenced class must have an id property. Optional parts appear only when set, for
   * example ObjRef[type=Door id=12 name=Front].
   */
  public String objRefToString(ObjRef ref)
      throws ObjectModelException {
    if(ref==null)
      return null;
    ClassMeta cm=this.getByPojoClass(ref.clazz);
    PropertyMeta idProperty=cm.getIdProperty();
    if(idProperty==null) {
      throw new ObjectModelException(
          String.format(
            "Cannot process ObjRef for class %s with no Id property",
            ref.clazz.getName()
            ));
    }
    StringBuilder b=new StringBuilder();
    b.append("ObjRef[");
    b.append("type=");
    b.append((ref.clazz==null)?"":ref.clazz.getSimpleName());
    b.append(" "+idProperty.getName()+"=");
    b.append(ref.id);
    if(ref.tag!=null) {
      b.append(" tag=");
      b.append(ref.tag);
    }
    if(ref.uuid!=null) {
      b.append(" uuid=");
      b.append(ref.uuid);
    }
    if(ref.name!=null) {
      b.append(" name=");
      b.append(ref.name);
    }
    if(ref.externalId!=null){
      b.append(" externalId=");
      b.append(ref.externalId);
    }
    b.append("]");    
    return b.toString();
  }
  
  /**
   * Lists every property of the class that is not SerializationTransient, in metadata order and
   * including null values, as name=value pairs separated by spaces, for example Door[id=12
   * name=Front].
   */
  public String objContentToString(ObjContent content)
      throws ObjectModelException {
    if(content==null) return null;
    ClassMeta cm=this.getByPojoClass(content.clazz);
    StringBuilder b=new StringBuilder();
    b.append(content.clazz.getSimpleName());
    b.append("[");
    boolean first=true;
    for(Object pmObj : cm.getAllPropertyMeta()) {
      PropertyMeta pm=(PropertyMeta)pmObj;
      if(pm.getSerializationTransientAnnotation()!=null) {
        continue;
      }
      Object val=content.properties.get(pm.getName());
      String stringVal=this.intermediateToString(val);
      if(first) {
        first=false;
      } else {
        b.append(" ");
      }
      b.append(pm.getName());
      b.append("=");
      b.append(stringVal);
    }
    b.append("]");
    return b.toString();
  }
  
  public String collectionToString(Collection collection)
      throws ObjectModelException {
    if(collection==null) 
      return null;
    StringBuilder b=new StringBuilder();
    if(collection instanceof Set||collection instanceof List) {
      // supported
    } else {
      throw new ObjectModelException(
          "Unsupported collection type: "+collection.getClass().getName());
    }
    // Sets are sorted before printing, so equal sets give the same text.
    if(collection instanceof Set) {
      collection=this.sortIntermediateSet((Set)collection);
    }
    b.append("[");
    boolean first=true;
    for(Object element : collection) {
      if(first) {
        first=false;
      } else {
        b.append(", ");
      }
      b.append(this.intermediateToString(element));
    }
    b.append("]");
    return b.toString();
  }
  
  /**
   * Elements are joined with a comma and a space inside square brackets, each rendered through
   * intermediateToString.
   */
  public String arrayToString(Object array)
      throws ObjectModelException {
    if(array==null) return null;
    StringBuilder b=new StringBuilder();
    b.append("[");
    int len=Array.getLength(array);
    for(int i=0;i<len;i++) {
      Object element=Array.get(array,i);
      if(i>0) {
        b.append(", ");
      }
      b.append(this.intermediateToString(element));
    }
    b.append("]");
    return b.toString();
  }
  
  public String mapToString(Map map)
      throws ObjectModelException {
    if(map==null) return null;
    StringBuilder b=new StringBuilder();
    b.append("[");
    // Entries are written in map iteration order.
    boolean first=true;
    for(Object entryObj : map.entrySet()) {
      Entry entry=(Entry)entryObj;
      Object key=entry.getKey();
      Object value=entry.getValue();
      String stringKey=this.intermediateToString(key);
      String stringValue=this.intermediateToString(value);
      if(first) {
        first=false;
      } else {
        b.append(", ");
      }
      b.append(stringKey);
      b.append("=");
      b.append(stringValue);
    }
    b.append("]");
    return b.toString();
  }
  
  /**
   * Prints the same text that toString returns; nothing is written when the conversion throws.
   */
  public void toString(
      Object o,PrintWriter pw,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
          throws ObjectModelException {
    pw.print(this.toString(o,restrictionEnforcer));
  }
  
  /**
   * With a null enforcer nothing is restricted.
   */
  public String toString(Object o)
      throws ObjectModelException {
    return this.toString(o,null);
  }
  
  /**
   * Converts with ObjRef validation off, so objects whose references have no id can still be
   * printed.
   */
  public String toString(
      Object o,
      @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)
          throws ObjectModelException {
    Object intermediate=this.toIntermediate(o,
        restrictionEnforcer,PropertyFilter.NONE,false);
    return this.intermediateToString(intermediate);
  }

  /**
   * Loads the whole object graph by converting it to its intermediate form.
   */
  public <T> T fullyLoad(@CheckForNull T o)
      throws ObjectModelException {
    if(o==null) return o;
    try {
      // Runs the whole conversion only to touch every property and collection reached through
      // content; the result is discarded and o returned. By-reference properties are only read for
      // their id and tags. ObjRef validation is off, so references to unsaved objects do not stop
      // the loading.
      toIntermediate(
          o,
          this.getClass_HandleProxy(o),
          null,
          null,
          ObjectModelRestrictionEnforcer.NULL,
          PropertyFilter.NONE,
          false);
      return o;
    } catch(ObjectModelException e) {
      logger.warn("fullyLoad: ObjectModelException while loading " +
          o.getClass().getSimpleName()+": "+e);
      throw e;
    } catch(RuntimeException e) {
      logger.warn("fullyLoad: RuntimeException while loading " + 
          o.getClass().getSimpleName()+": "+e);
      throw e;
    }
  }

  /**
   * Returns the PropertyMeta of the declaring class when the getter is
   * declared on a superclass of the class meta's class.
   */
  @NonNull
  PropertyMeta normalize(@NonNull PropertyMeta pm) {
    Class declaringClass=
        pm.getGetter().getDeclaringClass();
    // Already declared on its own class, or no metadata exists for the declaring class or
    // property: pm is returned unchanged.
    if(pm.getClassMeta().getPojoClass()==declaringClass) return pm;
    ClassMeta declaringClassMeta=this.findByPojoClass(declaringClass);
    if(declaringClassMeta==null) {
      if(logger.isTraceEnabled())
        logger.trace("No declaringClassMeta for "+declaringClass);
      return pm;
    }
    PropertyMeta declaringPm=declaringClassMeta.getPropertyMeta(pm.getName());
    if(declaringPm==null) {
      if(logger.isTraceEnabled())
        logger.trace("No PropertyMeta for property "+pm.getName()+" of "+declaringClass);
      return pm;
    }
    return declaringPm;
  }
  
  /**
   * The back pointer paired with a forward property by configure, or null.
   */
  @CheckForNull
  public PropertyMeta toBackPointer(@NonNull PropertyMeta pm) {
    return this.toBackPointer.get(pm);
  }
  
  /**
   * The forward property paired with a back pointer by configure, or null; isBackPointer relies on
   * this.
   */
  @CheckForNull
  public PropertyMeta fromBackPointer(@NonNull PropertyMeta pm) {
    return this.fromBackPointer.get(pm);
  }

  /**
   * For a mappedBy OneToOne, scans the target class for a OneToOne whose declared type is exactly
   * pm's class and whose getter is XmlTransient, returning the first one in metadata order.
   * getByPojoClass throws when the target is not a model class.
   */
  @CheckForNull
  private PropertyMeta determineBackPointer(@NonNull PropertyMeta pm) {
    if(pm.getGetter()!= null && pm.getGetter().getAnnotation(XmlTransient.class)!=null) {
      return null;
    }
    if(pm.getOneToOneAnnotation()!=null) {
      String mappedBy=pm.getOneToOneAnnotation().mappedBy();
      if(!(NullSafe.isNullOrBlank(mappedBy))) {
        ClassMeta cmReturnType=this.getByPojoClass(pm.getReturnType());
        for(PropertyMeta pmReturnType : (List<PropertyMeta>)cmReturnType.getAllPropertyMeta()) {
          ClassMeta cm=pm.getClassMeta();
          if(pmReturnType.getReturnType()==cm.getPojoClass()) {
            if(pmReturnType.getOneToOneAnnotation()!=null) {
              // Only match when the other side is XmlTransient.
              if(pmReturnType.getGetter().getAnnotation(XmlTransient.class)!=null) {
                return pmReturnType;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * For a mappedBy OneToMany collection, finds the element property through
   * findCorrespondingManyToOneProperty and accepts it only when that property is XmlTransient. A
   * LazyOneToOneBackingCollection property is examined even when it is XmlTransient itself.
   */
  @CheckForNull
  private PropertyMeta determineCollectionBackPointer(@NonNull PropertyMeta pm) {
    if(pm.getGetter()!= null && pm.getGetter().getAnnotation(XmlTransient.class)!=null) {
      if(pm.getGetter().getAnnotation(LazyOneToOneBackingCollection.class)==null) {
        if(logger.isTraceEnabled())
          logger.trace("determineCollectionBackPointer: skipping XmlTransient property: "+pm);
        return null;
      } else {
        if(logger.isTraceEnabled())
          logger.trace("determineCollectionBackPointer: including XmlTransient+LazyOneToOneBackingCollection property: "+pm);
      }
    }
    if(pm.getOneToManyAnnotation()!=null) {
      String mappedBy=pm.getOneToManyAnnotation().mappedBy();
      if(!(NullSafe.isNullOrBlank(mappedBy))) {
        if(!(Collection.class.isAssignableFrom(pm.getReturnType())))
          return null;
        PropertyMeta pmCollectionElementType=this.findCorrespondingManyToOneProperty(pm);
        if(pmCollectionElementType!=null&&
            pmCollectionElementType.getGetter().getAnnotation(XmlTransient.class)!=null) {
          // Only match when the element side is XmlTransient.
          return pmCollectionElementType;
        }
      }
    }
    return null;
  }
  
  @CheckForNull
  private PropertyMeta determineSerializedCollectionBackPointer(@NonNull PropertyMeta pm) {
    // Only mappedBy OneToMany collections qualify.
    if(!(pm.getOneToManyAnnotation()!=null
        &&!(NullSafe.isNullOrBlank(pm.getOneToManyAnnotation().mappedBy()))
        &&Collection.class.isAssignableFrom(pm.getReturnType()))) {
      return null;
    }
    if(pm.getXmlTransientAnnotation()!=null||
        pm.getSerializationTransientAnnotation()!=null) {
      return null;
    }
    if(pm.getCollectionElementType()==null)
      return null;
    // Unlike the two methods above, this resolves the mappedBy name directly on the element class,
    // and the back pointer must be serialized, not XmlTransient. Example: Order.lines with
    // OneToMany(mappedBy="order") and Line.order typed Order yields Line.order.
    ClassMeta cmElement=this.findByPojoClass(pm.getCollectionElementType());
    if(cmElement==null) return null;
    PropertyMeta pmBack=
        cmElement.getPropertyMeta(pm.getOneToManyAnnotation().mappedBy());
    if(pmBack==null) return null;
    if(pmBack.getXmlTransientAnnotation()!=null) return null;
    // The back pointer must be able to hold the owner.
    if(!(pmBack.getReturnType().isAssignableFrom(pm.getClassMeta().getPojoClass()))) return null;
    return pmBack;
  }
  
  /**
   * The serialized back pointer recorded for a collection property, or null.
   */
  @CheckForNull
  public PropertyMeta toSerializedCollectionBackPointer(@NonNull PropertyMeta pm) {
    return this.toSerializedCollectionBackPointer.get(pm);
  }
  
  /**
   * Sets back pointers on the objects referred to by val, recursing into
   * collections and embedded objects.
   */
  public void relink(@NonNull Object val) {
    if(logger.isTraceEnabled())
      logger.trace("relink: "+val.getClass().getSimpleName());
    ClassMeta cm=this.getForObj(val);
    for(PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta()) {
      PropertyMeta pmBackPointer=this.toBackPointer(pm); 
      PropertyMeta pmSerializedBackPointer=this.toSerializedCollectionBackPointer.get(pm);
      // Serialized collection back pointers: elements of a loaded collection are pointed at val.
      // Lazy collections that are not yet loaded are skipped, so relink does not load them, and
      // the elements are not relinked further.
      if(pmSerializedBackPointer!=null) {
        Collection collection=(Collection)pm.get(val);
        // Example: a new element, with a null id, that points at another parent is pointed at val.
        // A saved element pointing at a different saved row is left alone, and one pointing at
        // another instance of val's row is pointed at val.
        if(collection!=null&&Hibernate.isInitialized(collection)) {
          for(Object element : collection) {
            if(element==null) {
              continue;
            }
            Object backPointer=pmSerializedBackPointer.get(element);
            // Leave elements already linked here, or persisted elements
            // linked to a different row.
            if(backPointer==val||(backPointer!=null&&!this.isNew(element)&&!this.isSameRow(backPointer,val))) {
              continue;
            }
            if(logger.isTraceEnabled())
              logger.trace(String.format(
                "relink: setting %s on an element of %s.%s",
                pmSerializedBackPointer,cm,pm));
            pmSerializedBackPointer.set(element,val);
          }
        }
        continue;
      }
      // Paired back pointers: each element of a collection is pointed at val and then relinked
      // itself, so the walk continues down the graph. A single value only gets its back pointer
      // set, with no further walk.
      if(pmBackPointer!=null) {
        Object propertyVal=pm.get(val);
        if(propertyVal==null) {
          continue;
        }
        if(Collection.class.isAssignableFrom(pm.getReturnType())) {
          if(logger.isTraceEnabled()) {
            logger.trace(String.format(
              "Linking up %s %s to match %s %s",
              pmBackPointer.getClassMeta(),pmBackPointer,cm,pm));
          }
          for(Object element : (Collection)propertyVal) {
            if(logger.isTraceEnabled())
              logger.trace(String.format(
                "Calling %s setter on %s with %s",pmBackPointer,element,val));
            pmBackPointer.set(element,val);
          }
          for(Object element : (Collection)propertyVal) {
            this.relink(element);
          }
        } else {
          ClassMeta cmReturnType=pmBackPointer.getClassMeta();
          if(logger.isTraceEnabled())
            logger.trace(String.format(
                "Linking up %s %s to match %s %s",
                cmReturnType,pmBackPointer,cm,pm));
          if(logger.isTraceEnabled())
            logger.trace(String.format(
                "Calling %s setter on %s with %s",pmBackPointer,propertyVal,val));
          pmBackPointer.set(propertyVal,val);
        }
      } else {
        // Embedded values are relinked as part of the same object; other properties need nothing.
        if(pm.getEmbeddedAnnotation()!=null) {
          Object propertyVal=pm.get(val);
          if(propertyVal==null) {
            continue;
          }
          this.relink(propertyVal);
        } else {
          if(logger.isTraceEnabled())
            logger.trace("relink: skipping "+val.getClass().getSimpleName()+" "+pm);
        }
      }
    }
  }
  
  /**
   * New means the class has an id property and the id is still null; objects of classes without
   * one are never new.
   */
  private boolean isNew(@NonNull Object o) {
    PropertyMeta pmId=this.getForObj(o).getIdProperty();
    return (pmId!=null&&pmId.get(o)==null);
  }
  
  /**
   * Same row when both classes have id properties and a's id is non-null and equals b's; the
   * classes themselves are not compared.
   */
  private boolean isSameRow(@NonNull Object a,@NonNull Object b) {
    PropertyMeta pmIdA=this.getForObj(a).getIdProperty();
    PropertyMeta pmIdB=this.getForObj(b).getIdProperty();
    if(pmIdA==null||pmIdB==null)
      return false;
    Object idA=pmIdA.get(a);
    return (idA!=null&&idA.equals(pmIdB.get(b)));
  }
  
  /**
   * Eight, four, four, four and twelve hex digits joined by hyphens, in either case.
   */
  public static final Pattern UUID_PATTERN=
      Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
  
  /**
   * null gives false; matches requires the whole string to fit, so surrounding spaces or braces
   * fail.
   */
  public static boolean isUUID(String uuid) {
    if(uuid==null){
      return false;
    }
    Matcher m=UUID_PATTERN.matcher(uuid);
    return m.matches();
 }
}
