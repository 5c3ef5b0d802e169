/*
 * Converts ObjectModel objects to XML and back, and generates an XSD schema that describes that
 * XML. Objects first pass through an intermediate form made of ObjContent, ObjRef, sets, lists,
 * maps, arrays and built-in values, and Delta trees can be written in the same way. configure must
 * run first, because it stores the ObjectModel whose class, enum and built-in lookups every other
 * step uses; it also builds a JAXB context for a separate JAXB marshalling path. On writing,
 * intermediateToElement dispatches on the value's type and recurses through a Parent that appends
 * either the document root or a child element. On reading, element names pick the type at top
 * level and inside collections, while inside objects the property metadata picks it, optionally
 * after schema validation. createXsdDocument emits complex types whose generated names, such as
 * FooRefList or String_FooRefMap, are the same names toTypeStr returns for properties.
 */
package z9.meta;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.logging.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXParseException;

import z9.meta.annotations.SerializationNotNull;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.CustomSerialized;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.delta.BasicDelta;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ListDelta;
import z9.meta.intermediate.delta.MapDelta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.meta.intermediate.delta.SetDelta;
import z9.obfuscation.Obfuscate;
import z9.om.ExternallyIdentified;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Projects the ObjectModel to and from XML.
 * 
 */
@Obfuscate
public class XmlObjectModelProjection
{
	/**
	 * Binds the xsi prefix to the standard schema-instance URI. objContentToElement writes
	 * xsi:type with it on subclass content, and elementToObjContent reads the same qualified name
	 * to pick the actual class meta, so a validator honors the type switch.
	 */
	private static final Namespace XSI_NAMESPACE = new Namespace("xsi" , XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);

	/**
	 * Used for warnings about array element names and failed schema validation, and for trace
	 * output when back-pointer properties are left out of a schema.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(XmlObjectModelProjection.class , "z9.meta" , "XmlObjectModelProjection");

	//--------------------------------------------------------------------------------
	//  Constants
	//--------------------------------------------------------------------------------
	
	private ObjectModel om;
	
	/**
	 * The JAXBContext for this entire subsystem.
	 */
	private JAXBContext jaxbContext;
	
	/**
	 * Attribute holding the property name on serialized Delta elements.
	 */
	private static final String PROPERTY_NAME_ATTRIBUTE = "property";
	
	private static final boolean USE_PROPERTY_NAME_FOR_ELEMENT_NAME = true;
	
	/**
	 * These names are the defaults the writer uses for unnamed structural values, and
	 * rootElementToIntermediate dispatches on exactly these names, so writer and reader have to
	 * keep using the same constants.
	 */
	private static final String REF_ELEMENT = "Ref";
	public static final String SET_ELEMENT = "Set";
	public static final String LIST_ELEMENT = "List";
	public static final String ARRAY_ELEMENT = "Array";
	public static final String MAP_ELEMENT = "Map";
	public static final String MAP_ENTRY_ELEMENT = "Entry";

	//--------------------------------------------------------------------------------
	//  Public Methods
	//--------------------------------------------------------------------------------

	public void configure(ObjectModel om , List<Class> allClasses) throws JAXBException
	{
		// Must be called before any other method, because every conversion, validation and schema
		// step reads the ObjectModel stored here and fails on a null one.
		this.om = om;
		
		// toXmlString_JAXB can marshal only objects whose classes this context knows, so the list
		// passed in decides what the JAXB path supports.
		jaxbContext = JAXBContext.newInstance(allClasses.toArray(new Class[allClasses.size()]));
	}
	
	/**
	 * Validates the configuration. Throws an exception if any problems are found.
	 */
	public void validateConfiguration() throws ObjectModelConfigurationException
	{
		// Each class is checked for two clashes with the XML format: a property whose name is
		// taken by the delta property attribute, and a simple class name that equals a built-in
		// type's simple name.
		for (ClassMeta cm : om.getAllClassMeta())
		{
			for (PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta())
			{
				// The name is reserved because delta elements store the name of the property they
				// change in an attribute with this name.
				if (pm.getName().equals(PROPERTY_NAME_ATTRIBUTE))
				{
					throw new ObjectModelConfigurationException(String.format("%s uses reserved property name %s" , cm , PROPERTY_NAME_ATTRIBUTE)); 
				}
			}
			
			// rootElementToIntermediate resolves element names against built-in classes before
			// class metas, so a class sharing a built-in simple name would be read back as that
			// built-in type rather than as content.
			if (om.builtInClassesBySimpleClassName.containsKey(cm.getPojoClass().getSimpleName()))
			{
				throw new ObjectModelConfigurationException(String.format("%s uses reserved class name %s" , cm , cm.getPojoClass().getSimpleName())); 
			}
		}
	}
	
	/**
	 * Marshals through JAXB and not through the intermediate form, so the layout follows the JAXB
	 * annotations of the classes and not the ObjectModel rules that toXmlString applies.
	 */
	public String toXmlString_JAXB(Object o , boolean pretty , boolean declaration , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI , @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws JAXBException
	{
		Marshaller marshaller = jaxbContext.createMarshaller();
		if (pretty)
		{
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		}
		// JAXB_FRAGMENT makes the marshaller leave out the XML declaration, which is how the
		// declaration flag is honored here.
		if (!declaration)
		{
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		marshaller.marshal(o, baos);
		
		try
		{
			// The bytes are decoded as UTF-8, which is the marshaller's default output encoding
			// since no JAXB_ENCODING property is set.
			String xml = new String(baos.toByteArray(),"UTF-8");
			return xml;
		}
		catch (UnsupportedEncodingException e)
		{
			// This ISN'T going to happen.
			throw new RuntimeException(e);
		}
	}
	
	public JAXBContext getJaxbContext()
	{
		return jaxbContext;
	}
	
	/**
	 * Maps the two flags to a dom4j format: pretty gives indented output with line breaks, compact
	 * gives none, and declaration decides whether the XML header is written.
	 */
	public String toXmlString(Object o , boolean pretty , boolean declaration , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI , @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException
	{
		OutputFormat format = pretty ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
		format.setSuppressDeclaration(!declaration);;
		
		return toXmlString(o , format , additionalRootElementAttributes , namespaceURI , restrictionEnforcer);
	}

	public String toXmlString(Object o , OutputFormat format , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI , @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		toXml(o , baos , format , additionalRootElementAttributes , namespaceURI , restrictionEnforcer);
		
		try
		{
			// Decodes with the same encoding the format gave the XMLWriter, so the returned string
			// matches the characters written into the buffer.
			return new String(baos.toByteArray(),format.getEncoding());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	/**
	 * 
	 * @param additionalRootElementAttributes If not null, adds the attributes to the Root Element.
	 * @throws ObjectModelException
	 */
	public void toXml(Object o , OutputStream os , OutputFormat format , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI , @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException
	{
		// om.toIntermediate applies the restriction enforcer, when one is given, while building
		// the intermediate tree; every step after that is the same as writing a value that is
		// already intermediate.
		intermediateToXml(om.toIntermediate(o,restrictionEnforcer) , os , format , additionalRootElementAttributes , namespaceURI);
	}

	/**
	 * Convenience overload that adds no extra attributes to the root element.
	 */
	public String intermediateToXmlString(Object o , boolean pretty , boolean declaration , String namespaceURI) throws ObjectModelException
	{
		return intermediateToXmlString(o , pretty , declaration , null /* additionalRootElementAttributes */ , namespaceURI);
	}

	/**
	 * 
	 * @param additionalRootElementAttributes If not null, adds the attributes to the Root Element.
	 * @throws ObjectModelException
	 */
	public String intermediateToXmlString(Object o , boolean pretty , boolean declaration , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI) throws ObjectModelException
	{
		OutputFormat format = pretty ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
		format.setSuppressDeclaration(!declaration);
		
		return intermediateToXmlString(o , format , additionalRootElementAttributes , namespaceURI);
	}

	/**
	 * 
	 * @param additionalRootElementAttributes If not null, adds the attributes to the Root Element.
	 * @throws ObjectModelException
	 */
	public String intermediateToXmlString(Object o , OutputFormat format , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI) throws ObjectModelException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		intermediateToXml(o , baos , format , additionalRootElementAttributes , namespaceURI);
		
		try
		{
			return new String(baos.toByteArray(),format.getEncoding());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	/**
	 * 
	 * @param additionalRootElementAttributes If not null, adds the attributes to the Root Element.
	 * @throws ObjectModelException
	 */
	public void intermediateToXml(Object o , OutputStream os , OutputFormat format , @CheckForNull Properties additionalRootElementAttributes , String namespaceURI) throws ObjectModelException
	{
		try
		{
			// The writer wraps the caller's stream and is flushed but never closed here, so the
			// caller keeps ownership of the stream and must close it.
			XMLWriter writer = new XMLWriter(os,format);
			Document document = intermediateToDocument(o , namespaceURI);
			
			// The extra attributes are added only after the whole tree is built, and only onto
			// whichever element became the root; both keys and values are cast to String, so
			// non-String entries throw ClassCastException.
			if (additionalRootElementAttributes != null)
			{
				for (Map.Entry entry : additionalRootElementAttributes.entrySet())
				{
					document.getRootElement().addAttribute((String)entry.getKey(),(String)entry.getValue());
				}
			}
			
			writer.write(document);
			// println adds a line break after the document, and flush pushes the writer's buffered
			// output into the stream before the method returns.
			writer.println();
			writer.flush();
		}
		catch (IOException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	public Document intermediateToDocument(Object o , String namespaceURI) throws ObjectModelException
	{
		Document document = DocumentHelper.createDocument();
		
		// The root goes through a DocumentParent so that, when a namespace URI is given, the root
		// element is created in it; attribute mode is off because there is no enclosing element to
		// hold attributes.
		intermediateToElement(o , new DocumentParent(document,namespaceURI) , null /* name */ , false /* primitivesAsAttributes */);
		return document;
	}

	//--------------------------------------------------------------------------------
	//  Intermediate -> XML
	//--------------------------------------------------------------------------------
	
	private interface Parent
	{
		/**
		 * Hides where a new element goes, so the same conversion code can create either the
		 * document's root element or a child of an existing element.
		 */
		Element addElement(String name);
	}
	
	/**
	 * Parent for the document level, where addElement creates the document's root element, placed
	 * in the namespace when one was given.
	 */
	private static class DocumentParent implements Parent
	{
		private final Document document;
		private final String namespaceURI;
		public DocumentParent(Document document , String namespaceURI)
		{
			this.document = document;
			this.namespaceURI = namespaceURI;
		}
		
		public Element addElement(String name)
		{
			if (namespaceURI != null)
			{
				return document.addElement(name,namespaceURI);
			}
			return document.addElement(name);
		}
	}

	/**
	 * Parent for nested content; getElement exposes the element itself so that
	 * intermediateToElement can add a built-in property as an attribute instead of as a child.
	 */
	private static class ElementParent implements Parent
	{
		private final Element element;
		public ElementParent(Element element)
		{
			this.element = element;
		}
		
		public Element addElement(String name)
		{
			return element.addElement(name);
		}
		
		public Element getElement()
		{
			return element;
		}
	}

	/**
	 * Gives the element name for an unnamed value from its class's simple name. byte[] gets a
	 * fixed name because its simple name contains brackets, which XML names don't allow; any other
	 * array class is logged at warn level and still named by its simple name.
	 */
	static String classToElementName(Class clazz)
	{
		if (clazz == byte[].class)
		{
			return "byteArray";
		}
		if (clazz.isArray())
		{
			logger.warn("classToElementName: "+clazz);
		}
		return clazz.getSimpleName();
	}
	
	/**
	 * Returns the created element for objects, refs, collections, maps and arrays, but null for
	 * null input and for built-in values, so callers can't expect an element for those. A given
	 * name replaces the default element name. Only objContentToElement passes attribute mode, and
	 * it also supplies the property name the attribute needs.
	 */
	public Element intermediateToElement(Object object , Parent parent , String name , boolean primitivesAsAttributes) throws ObjectModelException
	{
		// Null values produce no element at all, so in the output an absent property and a null
		// property look the same.
		if (object == null)
		{
			// Do nothing.
			return null;
		}
		
		if (object instanceof CustomSerialized)
		{
			// Custom serialized values are unwrapped to the value they hold first, so the built-in
			// branch below writes them as text.
			object = ((CustomSerialized)object).get();
		}

		// Built-in types, enums and byte arrays are all rendered as text by
		// om.builtInToAttributeString, either as an attribute or as the text of an element.
		if (object.getClass().isPrimitive() || om.isBuiltIn(object.getClass(),true /* customSerializable */) || object.getClass().isEnum() || object.getClass() == byte[].class)
		{
			// Built In Type
			if (primitivesAsAttributes)
			{
				// The cast requires that attribute mode is used only under an ElementParent and
				// never at document level.
				ElementParent elementParent = (ElementParent)parent;
				Element element = elementParent.getElement();
				
				element.addAttribute(name,om.builtInToAttributeString(object,SerializedFormat.XML));
			}
			else
			{
				// Without a name, the element is named after the value's class. An Integer inside
				// a list, for example, becomes an Integer element, which rootElementToIntermediate
				// maps back through the built-in class table.
				Element textElement = parent.addElement(name != null ? name : classToElementName(object.getClass()));
				textElement.addText(om.builtInToAttributeString(object,SerializedFormat.XML));
			}
			return null;
		}
		
		Element result;
		
		// Refs and content are tested before the generic Collection, Map and array cases; each
		// branch returns the element it added under the parent.
		if (object instanceof ObjRef)
		{
			result = objRefToElement((ObjRef)object , parent , name);
		}
		else if (object instanceof ObjContent)
		{
			result = objContentToElement((ObjContent)object , parent , name);
		}
		else if (object instanceof Collection)
		{
			result = collectionToElement((Collection)object , parent , name);
		}
		else if (object instanceof Map)
		{
			result = mapToElement((Map)object , parent , name);
		}
		else if (object.getClass().isArray())
		{
			result = arrayToElement(object , parent , name);
		}
		else
		{
			// Any other object type is rejected, and the message names both the class and the
			// value.
			throw new ObjectModelException("Object of type " + object.getClass().getName() + ": " + object);
		}

		return result;
	}

	/**
	 * Writes a reference as an empty element with these attributes: the simple class name under
	 * type, the id under an attribute named after the class's Id property, and the tag for
	 * Taggable classes. elementToObjRef reads the same attributes back.
	 */
	public Element objRefToElement(ObjRef ref , Parent parent , String name) throws ObjectModelException
	{
		if (ref == null)
		{
			// Do nothing
			return null;
		}

		// A ref without a class can't be resolved to a class meta, so it fails here before any
		// element is added to the parent.
		if (ref.clazz == null)
		{
			throw new NullPointerException("ref.clazz");
		}
		
		Element element = parent.addElement(name != null ? name : REF_ELEMENT);
		
		// The class must have an Id property, because the id is stored under that property's name.
		// For example, an Id property named key with id 42 gives key="42".
		ClassMeta cm = om.getByPojoClass(ref.clazz);
		PropertyMeta idProperty = cm.getIdProperty();
		if (idProperty == null)
		{
			throw new ObjectModelException(String.format("Cannot process ObjRef for class %s with no Id property" , ref.clazz.getName()));
		}

		element.addAttribute("type",ref.clazz.getSimpleName());
		element.addAttribute(idProperty.getName(),""+ref.id);

		// Tags are written only for classes that implement Taggable, and only when the ref carries
		// one.
		if (Taggable.class.isAssignableFrom(ref.clazz))
		{
			if (ref.tag != null)
			{
				element.addAttribute("tag" , ref.tag);
			}
		}

		return element;
	}
	
	/**
	 * Writes an object as one element, named after the class unless a property name is given.
	 * Built-in and enum properties become attributes, and all other properties become child
	 * elements named after the property.
	 */
	public Element objContentToElement(ObjContent content , Parent parent , String name) throws ObjectModelException
	{
		if (content == null)
		{
			// Do nothing.
			return null;
		}

		Element element = parent.addElement(name != null ? name : classToElementName(content.clazz));
		
		ClassMeta cm = om.getByPojoClass(content.clazz);
		
		// Properties are visited in the class meta's hierarchy order, which fixes the order of
		// attributes and child elements. Properties missing from the map, or set to null, are
		// skipped because intermediateToElement writes nothing for null.
		for (Object pmObject : cm.getAllPropertyMeta_SortedByHierarchy())
		{
			PropertyMeta pm = (PropertyMeta)pmObject;
			Object val = content.properties.get(pm.getName());
			Element child = intermediateToElement(val , new ElementParent(element) , pm.getName() , true /* primitivesAsAttributes */);
			// Content of a subclass of the property's type names its type, so it validates and reads back as that class.
			if (val instanceof ObjContent && ((ObjContent)val).clazz != pm.getReturnType())
			{
				child.addAttribute(new QName("type" , XSI_NAMESPACE) , ((ObjContent)val).clazz.getSimpleName());
			}
		}

		return element;
	}

	/**
	 * Only Set and List are accepted. Each member is written unnamed, so its element name comes
	 * from its type (class name, Ref, Set, List, Map or Array), which is what elementToSet and
	 * elementToList rely on when reading.
	 */
	public Element collectionToElement(Collection collection , Parent parent , String name) throws ObjectModelException
	{
		if (collection == null)
		{
			// Do nothing
			return null;
		}

		Element collectionElement;
		
		if (!(collection instanceof Set) && !(collection instanceof List))
		{
			throw new ObjectModelException("Unsupported collection type: " + collection.getClass().getName());
		}
		
		if (collection instanceof Set)
		{
			collectionElement = parent.addElement(name != null ? name : SET_ELEMENT);
			// The set is replaced by om.sortIntermediateSet's result before writing, so member
			// order comes from that sort rather than from the set's own iteration order.
			collection = om.sortIntermediateSet((Set)collection);
		}
		else if (collection instanceof List)
		{
			collectionElement = parent.addElement(name != null ? name : LIST_ELEMENT);
		}
		else
		{
			throw new RuntimeException("Can't get here");
		}
		
		for (Object element : collection)
		{
			intermediateToElement(element , new ElementParent(collectionElement) , null /* name */ , false /* primitivesAsAttributes */);
		}

		return collectionElement;
	}
	
	/**
	 * Works for any array type through reflection; members of primitive arrays come back boxed
	 * from Array.get and are then written as built-in text elements. byte[] never gets here,
	 * because the built-in branch takes it first.
	 */
	public Element arrayToElement(Object array , Parent parent , String name) throws ObjectModelException
	{
		if (array == null)
		{
			// Do nothing
			return null;
		}

		int len = Array.getLength(array);

		Element arrayElement = parent.addElement(name != null ? name : ARRAY_ELEMENT);

		for (int i = 0 ; i < len ; i++)
		{
			Object element = Array.get(array,i);
			intermediateToElement(element , new ElementParent(arrayElement) , null /* name */ , false /* primitivesAsAttributes */);
		}

		return arrayElement;
	}
	
	/**
	 * Each entry becomes an Entry element with a key child and a value child, in the map's own
	 * iteration order. A null key or value writes no child, leaving that entry without the part,
	 * which elementToMap reports as missing when read back.
	 */
	public Element mapToElement(Map map , Parent parent , String name) throws ObjectModelException
	{
		if (map == null)
		{
			// Do nothing
			return null;
		}
		
		Element mapElement = parent.addElement(name != null ? name : MAP_ELEMENT);
		
		for (Object entryObject : map.entrySet())
		{
			Map.Entry entry = (Map.Entry)entryObject;
			
			Element entryElement = mapElement.addElement(MAP_ENTRY_ELEMENT);
			
			Object key = entry.getKey();
			Object value = entry.getValue();
			
			// Key and value are always elements and never attributes, so nested objects, refs and
			// collections can appear on either side.
			intermediateToElement(key , new ElementParent(entryElement) , "key" , false /* primitivesAsAttributes */);
			intermediateToElement(value , new ElementParent(entryElement) , "value" , false /* primitivesAsAttributes */);
		}
		
		return mapElement;
	}

	//--------------------------------------------------------------------------------
	// XML -> Intermediate
	//--------------------------------------------------------------------------------
	
	public static final Document NO_SCHEMA_DOCUMENT = null;
	
	/**
	 * Name of the schema simple type that lists every class that may be referenced; the Ref type's
	 * type attribute is restricted to it.
	 */
	private static final String REF_ENUM_NAME = "RefType";
	/**
	 * Prefix used in schema references to types defined in the same schema; createXsdDocument
	 * binds tns to the target namespace so that these references resolve.
	 */
	private static final String TNS_QUALIFIER = "tns:";
	
	/**
	 * Optional attribute that the generic List schema type allows on a List element.
	 */
	public static final String EXPORT_ID_ATTRIBUTE = "id";
	
	/**
	 * 
	 * @param s
	 * @param schemaDocument
	 * @return	Typically an ObjContent or ObjRef , but possibly a Set , List , or Map.
	 * @throws ObjectModelException
	 */
	public Object xmlStringToIntermediate(@NonNull String s , @CheckForNull Document schemaDocument) throws ObjectModelException
	{
		// Uses a new SAXReader on each call, and wraps any parse or setup failure in
		// ObjectModelException before it reaches the caller.
		SAXReader reader = new SAXReader();
		Document document;
		try
        {
			// External entities are never resolved.
			reader.setFeature("http://xml.org/sax/features/external-general-entities" , false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities" , false);
			document = reader.read(xmlStringToInputStream(s));
        }
        catch (Exception e)
        {
        	throw new ObjectModelException(e);
        }
		
		return documentToIntermediate(document , schemaDocument);
	}

	public static InputStream xmlStringToInputStream(@NonNull String s)
    {
	    // The bytes are encoded as UTF-8 and the parser reads them back from that stream.
	    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }
	
	/**
	 * Reads from a stream the caller supplies, with the same parser features and the same error
	 * wrapping as xmlStringToIntermediate.
	 */
	public Object xmlToIntermediate(@NonNull InputStream is , @CheckForNull Document schemaDocument) throws ObjectModelException
	{
		SAXReader reader = new SAXReader();
		Document document;
		try
        {
			// External entities are never resolved.
			reader.setFeature("http://xml.org/sax/features/external-general-entities" , false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities" , false);
			document = reader.read(is);
        }
        catch (Exception e)
        {
        	throw new ObjectModelException(e);
        }
		
		return documentToIntermediate(document , schemaDocument);
	}

	/**
	 * 
	 * @param document
	 * @param schemaDocument If not null, the document is validated against it.
	 * @throws ObjectModelException
	 */
	public Object documentToIntermediate(@NonNull Document document , @CheckForNull Document schemaDocument) throws ObjectModelException
	{
		// Validate the document against the Schema.
		
		if (schemaDocument != null)
		{
			// A new SchemaFactory, Schema and Validator are built on each call, and DocumentSource
			// lets the JAXP validator read the dom4j schema and document directly.
			try
			{
				SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				Schema schema = factory.newSchema(new DocumentSource(schemaDocument));
				Validator validator = schema.newValidator();
				Source source = new DocumentSource(document);
				validator.validate(source);
			}
			catch (Exception e)
			{
				// On any validation failure the schema is written to a temp file for inspection
				// before the error is rethrown; for parse errors the line and column are also
				// logged.
				dumpSchemaDocumentToTempFile(schemaDocument);
				if (e instanceof SAXParseException)
				{
					SAXParseException saxParseException = (SAXParseException)e;
					logger.warn(String.format("line %d column %d: %s" , saxParseException.getLineNumber() , saxParseException.getColumnNumber() , e.getMessage()));
				}
				throw new ObjectModelException(e);
			}
		}
		
		// Validation only checks the document, so the conversion itself runs the same whether or
		// not a schema was given.
		return rootElementToIntermediate(document.getRootElement());
	}

	/**
	 * Dumps the Schema document to a temp file, which a is helpful in troubleshooting.
	 * 
	 * @param schemaDocument
	 * @return NULL if an exception was thrown and logged, rather than rebubbling the exception.
	 */
	@CheckForNull
	public static final File dumpSchemaDocumentToTempFile(Document schemaDocument)
	{
		// Writes the schema pretty-printed into a new temp file whose name starts with schema and
		// ends with .xsd, in the default temp directory, and logs its absolute path.
		try
		{
			OutputFormat format = OutputFormat.createPrettyPrint();
			File tempFile = File.createTempFile("schema",".xsd");
			OutputStream os = new FileOutputStream(tempFile);
			XMLWriter writer = new XMLWriter(os,format);
			writer.write(schemaDocument);
			writer.println();
			writer.flush();
			writer.close();
			os.close();
			logger.warn("Exported XSD Schema to: " + tempFile.getAbsolutePath());
			return tempFile;
		}
		catch (Exception ex)
		{
			// Don't let this interfere with the logging of the root exception.
			logger.warn(ex,ex);
			return null;
		}
	}
	
	/**
	 * @param element
	 * @return	Typically an ObjContent or ObjRef , but possibly a Set , List , or Map.
	 * @throws ObjectModelException
	 */
	public Object rootElementToIntermediate(Element element) throws ObjectModelException
	{
		// Chooses the type from the element name alone, which makes it right for the document root
		// and for members of sets, lists and arrays, since these are written unnamed. Structural
		// names are checked first, then built-in simple class names, then class metas, then enums.
		String name = element.getName();
		
		if (name.equals(REF_ELEMENT))
		{
			return elementToObjRef(element);
		}
		else if (name.equals(SET_ELEMENT))
		{
			return elementToSet(element);
		}
		else if (name.equals(LIST_ELEMENT))
		{
			return elementToList(element);
		}
		else if (name.equals(MAP_ELEMENT))
		{
			// A top-level Map has no property to supply key and value types, so its keys and values
			// are read as strings, as the generic Map schema type declares them.
			return elementToMap(element , String.class /* mapKeyElementType */ , false /* mapKeyUseObjRef */ , String.class /* mapValueElementType */ , false /* mapValueUseObjRef */);
		}
		else if (name.equals(ARRAY_ELEMENT))
		{
			return elementToArray(element);
		}
		
		// NOTE: These lookups might be better to put in their own Map.
		
		// See if this element matches a BuiltInClass
		Class builtInClass = om.builtInClassesBySimpleClassName.get(name);
		if (builtInClass != null)
		{
			// The element's text is parsed as that built-in type, and values whose class needs
			// custom serialization are wrapped again, mirroring how CustomSerialized values are
			// unwrapped on write.
			Object result = om.parseStringValue(builtInClass , element.getText());
			if (result != null && om.requiresCustomSerialization(result.getClass()))
			{
				return om.customSerializableToIntermediate(result);
			}
			else
			{
				return result;
			}
		}
		
		// See if this element matches a ClassMeta
		ClassMeta cm = om.classMetaBySimpleClassName.get(name);
		if (cm != null)
		{
			// An element named after a class is always read as full content, never as a ref; refs
			// at this level always use the Ref element name.
			return elementToObjContent(element , cm);
		}

		// See if this element matches an Enum
		Class enumClass = om.enumClassesBySimpleClassName.get(name);
		if (enumClass != null)
		{
			return elementToEnum(element , enumClass);
		}

		// Any other name is an error, including a property name that appears where a type-named
		// element is expected.
		throw new ObjectModelException(String.format("Unknown element %s" , name));
	}
	
	/**
	 * @param pm
	 * @param element
	 * @return	A raw value of some kind, an ObjContent, or an ObjRef.
	 * @throws ObjectModelException
	 */
	public Object propertyElementToIntermediate(Element element , PropertyMeta pm) throws ObjectModelException
	{
		// Expands the property meta into a declared type and ref flags. Map keys are never read as
		// refs because useObjRefForMapKey always returns false, map values follow the property's
		// own ref setting, and both flags stay false when the property has no key or value type.
		return propertyElementToIntermediate(element , pm.getReturnType() , om.useObjRef(pm) , pm.getMapKeyType() , pm.getMapKeyType() == null ? false : useObjRefForMapKey(pm) , pm.getMapValueType() , pm.getMapValueType() == null ? false : useObjRefForMapValue(pm));
	}
	
	/**
	 * @param element
	 * @return	A raw value of some kind, an ObjContent, or an ObjRef.
	 * @throws ObjectModelException
	 */
	public Object propertyElementToIntermediate(Element element , Class returnType , boolean useObjRef) throws ObjectModelException
	{
		// Rejects Map types because this overload has no key and value types to read entries with.
		// It serves map keys and values, so a map used directly as a key or a value can't be read.
		if (Map.class.isAssignableFrom(returnType))
		{
			throw new IllegalArgumentException();
		}
		return propertyElementToIntermediate(element , returnType , useObjRef , null /* mapKeyElementType */ , false /* mapKeyUseObjRef */ , null /* mapValueElementType */ , false /* mapValueUseObjRef */);
	}
	
	/**
	 * @param element
	 * @return	A raw value of some kind, an ObjContent, or an ObjRef.
	 * @throws ObjectModelException
	 */
	public Object propertyElementToIntermediate(Element element , Class returnType , boolean useObjRef , Class mapKeyElementType , boolean mapKeyUseObjRef , Class mapValueElementType , boolean mapValueUseObjRef) throws ObjectModelException
	{
		// Unlike rootElementToIntermediate, this picks how to read from the declared type and not
		// from the element name, because property elements are named after the property.
		if (om.isObjectModelClass(returnType))
		{
			// For ObjectModel types the ref flag decides: an ObjRef built from attributes, or full
			// content of the declared class, which an xsi:type on the element can narrow to a
			// subclass.
			if (useObjRef)
			{
				return elementToObjRef(element);
			}
			else
			{
				ClassMeta cm = om.getByPojoClass(returnType);
				return elementToObjContent(element , cm);
			}
		}
		else if (Enum.class.isAssignableFrom(returnType))
		{
			return elementToEnum(element , returnType);
		}
		else if (Set.class.isAssignableFrom(returnType))
		{
			// Sets, lists and arrays ignore the declared element type; their members are read by
			// element name through rootElementToIntermediate.
			return elementToSet(element);
		}
		else if (List.class.isAssignableFrom(returnType))
		{
			return elementToList(element);
		}
		else if (Map.class.isAssignableFrom(returnType))
		{
			return elementToMap(element , mapKeyElementType , mapKeyUseObjRef , mapValueElementType , mapValueUseObjRef);
		}
		else if (returnType.isArray())
		{
			return elementToArray(element);
		}
		else
		{
			// All remaining types are looked up by simple name in the built-in table and parsed
			// from the element text. A Long property, for example, is read by parsing the text as
			// the built-in Long class.
			Class builtInClass = om.builtInClassesBySimpleClassName.get(returnType.getSimpleName());
			if (builtInClass != null)
			{
				Object result = om.parseStringValue(builtInClass , element.getText());
				if (result != null && om.requiresCustomSerialization(result.getClass()))
				{
					return om.customSerializableToIntermediate(result);
				}
				else
				{
					return result;
				}
			}
			else
			{
				throw new ObjectModelException(String.format("Unknown element %s" , returnType));
			}
		}
	}
	
	/**
	 * 
	 * @param element
	 * @param enumClass
	 * @return An Enum instance.
	 */
	public Object elementToEnum(Element element , Class enumClass) throws ObjectModelException
	{
		// The element text must match a constant name exactly. For anything else, including
		// surrounding whitespace, Enum.valueOf throws IllegalArgumentException rather than
		// ObjectModelException.
		return Enum.valueOf(enumClass, element.getText());
	}
	
	/**
	 * 
	 * @param element
	 * @param cm
	 * @return A fully populated ObjContent.
	 * @throws ObjectModelException
	 */
	public ObjContent elementToObjContent(Element element , ClassMeta cm) throws ObjectModelException
	{
		// An xsi:type attribute replaces the class meta with the named subclass's;
		// objContentToElement writes it when the content's class differs from the property's
		// declared type.
		Attribute xsiType = element.attribute(new QName("type" , XSI_NAMESPACE));
		if (xsiType != null)
		{
			cm = om.classMetaBySimpleClassName.get(xsiType.getValue());
		}
		ObjContent result = new ObjContent();
		result.clazz = cm.getPojoClass();
		
		// Attributes hold built-in and enum properties. Each is parsed with its own property's
		// return type, so the same text can give different values for different properties.
		for (Iterator attributes = element.attributeIterator(); attributes.hasNext() ;)
		{
			Attribute attribute = (Attribute)attributes.next();
			
			// The xsi:type attribute is not a property, so it is skipped by identity with the
			// attribute found above.
			if (attribute == xsiType)
			{
				continue;
			}
			String propertyName = attribute.getName();
			PropertyMeta pm = cm.getPropertyMeta(propertyName);
			if (pm == null)
			{
				throw new ObjectModelException(String.format("%s: Unknown attribute %s" , cm , propertyName));
			}
			
			String stringValue = attribute.getValue();

			Object parsedValue = om.parseStringValue(pm.getReturnType(),stringValue);
			if (parsedValue != null && om.requiresCustomSerialization(parsedValue.getClass()))
			{
				parsedValue = om.customSerializableToIntermediate(parsedValue);
			}
			result.properties.put(propertyName,parsedValue);
		}
		
		// Child elements carry the non-attribute properties and are named after the property; each
		// is read through the property-meta overload, which uses the declared type.
		for (Iterator children = element.elementIterator(); children.hasNext() ;)
		{
			Element child = (Element)children.next();
			
			String propertyName = child.getName();
			PropertyMeta pm = cm.getPropertyMeta(propertyName);
			if (pm == null)
			{
				throw new ObjectModelException(String.format("%s: Unknown attribute %s on element %s" , cm , propertyName , child.getName()));
			}
			
			Object childIntermediate = propertyElementToIntermediate(child,pm);
			
			result.properties.put(propertyName,childIntermediate);
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param element
	 * @return An ObjRef read from the element's attributes.
	 * @throws ObjectModelException
	 */
	public ObjRef elementToObjRef(Element element) throws ObjectModelException
	{
		// Reads the attributes that objRefToElement writes. It also reads optional uuid, name and
		// externalId attributes for classes that implement Uuidable, Named and
		// ExternallyIdentified; such attributes are ignored on classes without the interface.
		Attribute typeAttribute = element.attribute("type");
		if (typeAttribute == null)
		{
			throw new ObjectModelException(String.format("Missing attribute %s on element %s" , "type" , element.getName()));
		}
		String typeName = typeAttribute.getValue();
		// The type attribute holds a simple class name, so it is resolved through the
		// by-simple-name class table.
		ClassMeta cm = om.classMetaBySimpleClassName.get(typeName);
		if (cm == null)
		{
			throw new ObjectModelException(String.format("Unknown %s %s on element %s" , "type" , typeName , element.getName()));
		}
		PropertyMeta idProperty = cm.getIdProperty();
		if (idProperty == null)
		{
			throw new ObjectModelException(String.format("Missing Id property on ClassMeta %s, %s %s on element %s" , cm , "type" , typeName , element.getName()));
		}
		Attribute idAttribute = element.attribute(idProperty.getName());
		if (idAttribute == null)
		{
			throw new ObjectModelException(String.format("Missing attribute %s on element %s" , idProperty.getName() , element.getName()));
		}
		String idString = idAttribute.getValue();
		// The id text is parsed with the Id property's return type; a Long Id property, for
		// example, turns "42" into a Long. Id types that need custom serialization are rejected,
		// because the ref stores the raw id.
		Object parsedId = om.parseStringValue(idProperty.getReturnType(),idString);
		if (parsedId != null && om.requiresCustomSerialization(parsedId.getClass()))
		{
			throw new ObjectModelException(String.format("Custom serialization not supported for Id properties: Id property %s on element %s" , idProperty.getName() , element.getName()));
		}
		
		String tag = null;
		if (Taggable.class.isAssignableFrom(cm.getPojoClass()))
		{
			Attribute tagAttribute = element.attribute("tag");
			if (tagAttribute != null)
			{
				tag = tagAttribute.getValue();
			}
		}
		
		String uuid = null;
		if (Uuidable.class.isAssignableFrom(cm.getPojoClass()))
		{
			Attribute uuidAttribute = element.attribute("uuid");
			if (uuidAttribute != null)
			{
				uuid = uuidAttribute.getValue();
			}
		}
		
		String name = null;
		if (Named.class.isAssignableFrom(cm.getPojoClass()))
		{
			Attribute nameAttribute = element.attribute("name");
			if (nameAttribute != null)
			{
				name = nameAttribute.getValue();
			}
		}
		
		String externalId = null;
		if (ExternallyIdentified.class.isAssignableFrom(cm.getPojoClass()))
		{
			Attribute externalIdAttribute = element.attribute("externalId");
			if (externalIdAttribute != null)
			{
				externalId = externalIdAttribute.getValue();
			}
		}
		
		// The ref's class comes from om.getObjRefClass for the resolved class, and the parsed id
		// is cast to Serializable.
		ObjRef result = new ObjRef(om.getObjRefClass(cm.getPojoClass()),(Serializable)parsedId,tag,uuid,name,externalId);
		
		return result;
	}
	
	/**
	 * 
	 * @param element
	 * @return
	 * @throws ObjectModelException
	 */
	public Set elementToSet(Element element) throws ObjectModelException
	{
		// Members are read by element name into a HashSet, so equal members collapse into one and
		// document order is not kept.
		Set result = new HashSet();

		for (Iterator iterator = element.elementIterator(); iterator.hasNext() ;)
		{
			Element child = (Element)iterator.next();
			
			// Now we actually have to de-serialize the property value.
			Object childIntermediate = rootElementToIntermediate(child);
			
			result.add(childIntermediate);
		}
		return result;
	}

	/**
	 * 
	 * @param element
	 * @return
	 * @throws ObjectModelException
	 */
	public List elementToList(Element element) throws ObjectModelException
	{
		// Keeps document order, which is the order collectionToElement wrote the members in.
		List result = new ArrayList();

		for (Iterator iterator = element.elementIterator(); iterator.hasNext() ;)
		{
			Element child = (Element)iterator.next();
			
			// Now we actually have to de-serialize the property value.
			Object childIntermediate = rootElementToIntermediate(child);
			
			result.add(childIntermediate);
		}
		return result;
	}
	
	/**
	 * Each child must be an Entry holding exactly one key and one value child, in either order.
	 * Both are read with the declared key or value type through the overload that disallows nested
	 * maps.
	 */
	public Map elementToMap(Element element , Class mapKeyElementType , boolean mapKeyUseObjRef , Class mapValueElementType , boolean mapValueUseObjRef) throws ObjectModelException
	{
		Map result = new HashMap();

		for (Iterator iterator = element.elementIterator(); iterator.hasNext() ;)
		{
			Element child = (Element)iterator.next();
			
			if (!child.getName().equals(MAP_ENTRY_ELEMENT))
			{
				throw new ObjectModelException(String.format("Expected %s as a child of a %s element" , MAP_ENTRY_ELEMENT , MAP_ELEMENT));
			}
			
			boolean keyFound = false;
			boolean valueFound = false;
			
			Object key = null;
			Object value = null;
			
			for (Iterator grandChildren = child.elementIterator(); grandChildren.hasNext() ;)
			{
				Element grandChild = (Element)grandChildren.next();
				
				String grandChildPropertyString = grandChild.getName();
				if (grandChildPropertyString.equals("key"))
				{
					if (keyFound)
					{
						throw new ObjectModelException(String.format("Duplicate attribute %s on %s element" , "key" , grandChild.getName()));
					}
					
					// Now we actually have to de-serialize the property value.
					key = propertyElementToIntermediate(grandChild , mapKeyElementType , mapKeyUseObjRef);
					
					keyFound = true;
				}
				else if (grandChildPropertyString.equals("value"))
				{
					if (valueFound)
					{
						throw new ObjectModelException(String.format("Duplicate attribute %s on %s element" , "value" , grandChild.getName()));
					}
					
					// Now we actually have to de-serialize the property value.
					value = propertyElementToIntermediate(grandChild , mapValueElementType , mapValueUseObjRef);
					
					valueFound = true;
				}
				else
				{
					throw new ObjectModelException(String.format("Unknown attribute %s on %s element" , grandChildPropertyString , grandChild.getName()));
				}
			}
			
			if (!keyFound)
			{
				throw new ObjectModelException(String.format("Expected attribute %s on %s element" , "key" , MAP_ENTRY_ELEMENT));
			}
			if (!valueFound)
			{
				throw new ObjectModelException(String.format("Expected attribute %s on %s element" , "value" , MAP_ENTRY_ELEMENT));
			}

			// A key already seen in an earlier entry is rejected rather than silently replaced;
			// keys count as equal by the intermediate objects' own equality.
			if (result.containsKey(key))
			{
				throw new ObjectModelException(String.format("Duplicate key %s in %s element" , key , MAP_ENTRY_ELEMENT));
			}
			result.put(key,value);
		}
		return result;
	}
	
	/**
	 * 
	 * @param element
	 * @return An Array of Objects.
	 * @throws ObjectModelException
	 */
	public Object elementToArray(Element element) throws ObjectModelException
	{
		// Members are gathered the same way as for lists and returned as an Object[], so the
		// original component type, such as int or String, is not restored.
		List result = new ArrayList();

		for (Iterator iterator = element.elementIterator(); iterator.hasNext() ;)
		{
			Element child = (Element)iterator.next();
			
			// Now we actually have to de-serialize the property value.
			Object childIntermediate = rootElementToIntermediate(child);
			
			result.add(childIntermediate);
		}
		return result.toArray();
	}
	
	//--------------------------------------------------------------------------------
	//  Schema
	//--------------------------------------------------------------------------------

	public Document createXsdDocument(String targetNamespace)
	{
		// Builds the schema in a fixed order. First come generic String and Integer collection
		// types, then the generic List, Set, Map and Entry types, the RefType enum and Ref type,
		// enum types, typed maps, and finally one element and complex type per class. Every typed
		// name created here must match a name toTypeStr produces for some property.
		Document document = DocumentHelper.createDocument();
		
		// The root is in the XML Schema namespace, and the xs prefix is declared for it, because
		// every child is added under an xs: qualified name.
		Element schemaElement = document.addElement("xs:schema" , XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Namespace xsNamespace = new Namespace("xs",XMLConstants.W3C_XML_SCHEMA_NS_URI);
		schemaElement.add(xsNamespace);
		schemaElement.addAttribute("version" , "1.0");
		schemaElement.addAttribute("targetNamespace" , targetNamespace);
		// The target namespace is also declared as the default namespace of the schema document.
		schemaElement.addAttribute("xmlns" , targetNamespace);
		// Qualified form means that local elements in instance documents must also be in the
		// target namespace.
		schemaElement.addAttribute("elementFormDefault" , "qualified");
		// While the tns: qualifier is in use, tns is bound to the target namespace so that type
		// references such as tns:List resolve.
		if (!TNS_QUALIFIER.isEmpty())
		{
			Namespace tnsNamespace = new Namespace("tns",targetNamespace);
			schemaElement.add(tnsNamespace);
		}
		
		//--------------------------------------------------------------------------------
		//  <List> and <Set> by property is not supported in XML, so we have to have special XML 
		//  conversions (and therefore some special Schema pieces). We need a special
		//  xs:complexType to handle <List> and <Set> of each ClassMeta type.
		//  EXAMPLE:
		//  
	    //      <xs:element name="List" type="tns:List"/>
	    //      <xs:complexType name="List">
	    //        <xs:sequence>
	    //          <xs:any minOccurs="0" maxOccurs="unbounded"/>
	    //        </xs:sequence>
	    //        <xs:attribute name="id"/>
	    //      </xs:complexType>
		//--------------------------------------------------------------------------------

		//--------------------------------------------------------------------------------
	    //  First, we need to create a special element that represents a List containing
	    //  raw Strings.
		//--------------------------------------------------------------------------------
		
		buildTypedListElement(schemaElement , String.class , false /* useObjRef */);

		//--------------------------------------------------------------------------------
	    //  First, we need to create a special element that represents a Set containing
	    //  raw Strings.
		//--------------------------------------------------------------------------------
		
		buildTypedSetElement(schemaElement , String.class , false /* useObjRef */);

		//--------------------------------------------------------------------------------
	    //  And also a go-between Set containing raw Integers.
		//--------------------------------------------------------------------------------
		
		buildTypedSetElement(schemaElement , Integer.class , false /* useObjRef */);

		//--------------------------------------------------------------------------------
		//  Now the generic List type, matching the form for a head-of-list type. They should
		//  be indistinguishable at the moment.
		//--------------------------------------------------------------------------------
		
		Element listElement = schemaElement.addElement("xs:element");
		// The global List element uses a type that accepts any child elements in any number, plus
		// an optional id attribute; this covers a List written as the document root.
		listElement.addAttribute("name" , LIST_ELEMENT);
		listElement.addAttribute("type" , TNS_QUALIFIER+LIST_ELEMENT);
		
		Element listComplexType = schemaElement.addElement("xs:complexType");
		listComplexType.addAttribute("name" , LIST_ELEMENT);
		Element listSequence = listComplexType.addElement("xs:sequence");
		Element listAny = listSequence.addElement("xs:any");
		listAny.addAttribute("minOccurs" , "0");
		listAny.addAttribute("maxOccurs" , "unbounded");
		Element listAttribute = listComplexType.addElement("xs:attribute");
		listAttribute.addAttribute("name" , EXPORT_ID_ATTRIBUTE);
		listAttribute.addAttribute("type" , "xs:string");
		listAttribute.addAttribute("use" , "optional");
		
		//--------------------------------------------------------------------------------
		//  Now the generic Set type, matching the form for a head-of-list type. They should
		//  be indistinguishable at the moment.
		//--------------------------------------------------------------------------------
		
		Element setElement = schemaElement.addElement("xs:element");
		// The generic Set also accepts any child elements, but unlike List it declares no
		// attributes.
		setElement.addAttribute("name" , SET_ELEMENT);
		setElement.addAttribute("type" , TNS_QUALIFIER+SET_ELEMENT);
		
		Element setComplexType = schemaElement.addElement("xs:complexType");
		setComplexType.addAttribute("name" , SET_ELEMENT);
		Element setSequence = setComplexType.addElement("xs:sequence");
		Element setAny = setSequence.addElement("xs:any");
		setAny.addAttribute("minOccurs" , "0");
		setAny.addAttribute("maxOccurs" , "unbounded");
		
		//--------------------------------------------------------------------------------
		//  Now the Generic Map type, matching the form for a head-of-list type. They should
		//  be indistinguishable at the moment.
		//--------------------------------------------------------------------------------
		
		Element mapXsElement = schemaElement.addElement("xs:element");
		// The generic Map holds any number of Entry elements, each with the Entry type defined
		// just below.
		mapXsElement.addAttribute("name" , MAP_ELEMENT);
		mapXsElement.addAttribute("type" , TNS_QUALIFIER+MAP_ELEMENT);
		
		Element mapComplexType = schemaElement.addElement("xs:complexType");
		mapComplexType.addAttribute("name" , MAP_ELEMENT);
		Element mapSequence = mapComplexType.addElement("xs:sequence");
		
		Element mapEntryRef = mapSequence.addElement("xs:element");
		mapEntryRef.addAttribute("type" , TNS_QUALIFIER + MAP_ENTRY_ELEMENT);
		mapEntryRef.addAttribute("name" , MAP_ENTRY_ELEMENT);
		mapEntryRef.addAttribute("minOccurs" , "0");
		mapEntryRef.addAttribute("maxOccurs" , "unbounded");

		Element entryElement = schemaElement.addElement("xs:element");
		entryElement.addAttribute("name" , MAP_ENTRY_ELEMENT);
		entryElement.addAttribute("type" , TNS_QUALIFIER+MAP_ENTRY_ELEMENT);
		
		Element entryComplexType = schemaElement.addElement("xs:complexType");
		entryComplexType.addAttribute("name" , MAP_ENTRY_ELEMENT);
		Element entrySequence = entryComplexType.addElement("xs:sequence");
		
		// In the generic Entry type, key and value are each required exactly once and are typed as
		// plain strings, which matches how rootElementToIntermediate reads a top-level Map.
		Element keyElement = entrySequence.addElement("xs:element");
		keyElement.addAttribute("name" , "key");
		keyElement.addAttribute("type" , "xs:string");
		keyElement.addAttribute("minOccurs" , "1");
		keyElement.addAttribute("maxOccurs" , "1");

		Element valueElement = entrySequence.addElement("xs:element");
		valueElement.addAttribute("name" , "value");
		valueElement.addAttribute("type" , "xs:string");
		valueElement.addAttribute("minOccurs" , "1");
		valueElement.addAttribute("maxOccurs" , "1");

		//--------------------------------------------------------------------------------
		//  Find all the ObjectModel classes that are used by reference (or labeled
		//  explicitly requiring an XML reference). We'll output two separate lists in the Schema -- one for Refs, and another for actual object content.
		//--------------------------------------------------------------------------------
		
		Set<Class> availableByRef = new HashSet<Class>();
		{
			// Collects every ObjectModel class that some non-transient property holds by
			// reference, whether directly, as a collection element, or as a map key or value. A
			// by-ref property of any other type stops schema generation with a RuntimeException.
			for (ClassMeta cm : om.getAllClassMeta())
			{
				for (PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta())
				{
					if (pm.getSerializationTransientAnnotation() != null)
					{
						continue;
					}
					
					Class returnType = pm.getReturnType();

					if (om.useObjRef(pm))
					{
						if (om.isObjectModelClass(returnType))
						{
							availableByRef.add(returnType);
						}
						else if (Collection.class.isAssignableFrom(returnType))
						{
							if (om.isObjectModelClass(pm.getCollectionElementType()))
							{
								availableByRef.add(pm.getCollectionElementType());
							}
						}
						else if (Map.class.isAssignableFrom(returnType))
						{
							if (om.isObjectModelClass(pm.getMapKeyType()))
							{
								availableByRef.add(pm.getMapKeyType());
							}
							if (om.isObjectModelClass(pm.getMapValueType()))
							{
								availableByRef.add(pm.getMapValueType());
							}
						}
						else
						{
							throw new RuntimeException("Unsupported return type for by ref: " + returnType);
						}
					}
				}
			}
		}
		
		//--------------------------------------------------------------------------------
		//  If we're including any classes from below in the hierarchy, we need to
		//  explicitly add those as available-by-reference, so we can actually create the
		//  subclass reference. For our purposes here, we only need to do the non-transient subclasses if they are ObjectModel classes.
		//--------------------------------------------------------------------------------
		
		Set<Class> subclasses = new HashSet<Class>();
		// getSubclassesRecursive fills a separate set with the subclasses of each referenced
		// class, so that a ref to a subclass also passes the RefType restriction.
		for (Class clazz : availableByRef)
		{
			om.getSubclassesRecursive(clazz,subclasses);
		}
		// The subclasses are added only after the loop above has finished, because adding to
		// availableByRef while iterating it would throw ConcurrentModificationException. Only
		// ObjectModel subclasses are added.
		for (Class clazz : subclasses)
		{
			if (om.isObjectModelClass(clazz))
			{
				availableByRef.add(clazz);
			}
		}
		
		//--------------------------------------------------------------------------------
		//  Export an Enum to refer to the by-reference classes when the Type is not known.
		//--------------------------------------------------------------------------------
		
        {
	        // RefType lists the simple names of all by-ref classes, in the HashSet's iteration
	        // order.
	        Element simpleTypeElement = schemaElement.addElement("xs:simpleType");
	        simpleTypeElement.addAttribute("name" , REF_ENUM_NAME);
	        Element restrictionElement = simpleTypeElement.addElement("xs:restriction");
	        restrictionElement.addAttribute("base" , "xs:string");

	        for (Class clazz : availableByRef)
	        {
				Element enumerationElement = restrictionElement.addElement("xs:enumeration");
				enumerationElement.addAttribute("value" , clazz.getSimpleName());
	        }
        }
		
		//--------------------------------------------------------------------------------
	    //  For each of the available-by-reference classes, add elements for List and Set.
	    //  These are really the Ref version of these elements.
		//--------------------------------------------------------------------------------
		
		for (Class clazz : availableByRef)
		{
			// For each by-ref class Foo, this adds FooRefList and FooRefSet types whose members
			// are Ref elements.
			buildTypedListElement(schemaElement , clazz , true /* useObjRef */);
			buildTypedSetElement(schemaElement , clazz , true /* useObjRef */);
		}
		
        {
			//--------------------------------------------------------------------------------
			//  Create a Ref Element to represent references at the top level.
			//--------------------------------------------------------------------------------
			
			Element refElement = schemaElement.addElement("xs:element");
			// A global Ref element lets typed ref collections point at it with ref="tns:Ref", and
			// lets a Ref appear as a document root.
			refElement.addAttribute("name" , REF_ELEMENT);
			refElement.addAttribute("type" , TNS_QUALIFIER+REF_ELEMENT);
			
			Element refComplexType = schemaElement.addElement("xs:complexType");
			refComplexType.addAttribute("name" , REF_ELEMENT);
	        
	        //--------------------------------------------------------------------------------
	        //  The "type" attribute is restricted to the global by-reference enum.
	        //--------------------------------------------------------------------------------
			
			Element typeElement = refComplexType.addElement("xs:attribute");
			// Restricting type to RefType means a reference can name only a class that some
			// property actually holds by reference, or one of its subclasses.
			typeElement.addAttribute("name" , "type");
			typeElement.addAttribute("type" , TNS_QUALIFIER+REF_ENUM_NAME);
			
			Element tagElement = refComplexType.addElement("xs:attribute");
			tagElement.addAttribute("name" , "tag");
			tagElement.addAttribute("type" , "xs:string");

			Element unidElement = refComplexType.addElement("xs:attribute");
			unidElement.addAttribute("name" , "unid");
			unidElement.addAttribute("type" , "xs:integer");
        }
		
		//--------------------------------------------------------------------------------
		//  Find all Enums we haven't built yet, and create the enumerations.
		//--------------------------------------------------------------------------------
		
		Set<Class> enumsToBuild = getEnumsToBuild(om);
		
		// For each enum used by a non-transient property, adds a global element, List and Set
		// types, and the simple type listing its constants. The global element is what typed
		// collections refer to with ref.
		for (Class clazz : enumsToBuild)
		{
			Element enumElement = schemaElement.addElement("xs:element");
			enumElement.addAttribute("name" , clazz.getSimpleName());
			enumElement.addAttribute("type" , TNS_QUALIFIER+clazz.getSimpleName());
			
			buildTypedListElement(schemaElement , clazz , false /* useObjRef */);
			buildTypedSetElement(schemaElement , clazz , false /* useObjRef */);
			buildSimpleTypeElement(schemaElement , clazz);
		}
		
		//--------------------------------------------------------------------------------
		//  Create Map elements for each of the types we'll need for Maps directly embedded in ObjectModel classes, building for Key and Value at the same time
		//  so we don't attempt to create the same thing more than once.
		//--------------------------------------------------------------------------------

		{
			// Typed maps are de-duplicated by generated name, since two properties with the same
			// key and value types would otherwise emit two global types with one name, which a
			// schema rejects.
			Set<String> builtTypedMaps = new HashSet<String>();
			
			for (ClassMeta cm : om.getAllClassMeta())
			{
				for (PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta())
				{
					if (pm.getSerializationTransientAnnotation() != null)
					{
						continue;
					}
					
					if (Map.class.isAssignableFrom(pm.getReturnType()))
					{
						// A Map property from String to Foo held by ref gives String_FooRefMap,
						// which is the same name toTypeStr returns for that property's type.
						String name = typedMapElementName(pm.getMapKeyType() , useObjRefForMapKey(pm) , pm.getMapValueType() , useObjRefForMapValue(pm));
						if (!builtTypedMaps.contains(name))
						{
							buildTypedMapElement(schemaElement , pm.getMapKeyType() , useObjRefForMapKey(pm) , pm.getMapValueType() , useObjRefForMapValue(pm));
							builtTypedMaps.add(name);
						}
					}
				}
			}
		}

		//--------------------------------------------------------------------------------
		// For each ObjectModel class and superclass, create a well-formed XML Element,
		// along with its Set and List types.
		//--------------------------------------------------------------------------------
		
		Set<Class> builtTypes = new HashSet<Class>();
		
		// For each class this adds a global element, typed List and Set types, and complex types
		// for the non-ObjectModel superclasses between the class and its nearest ObjectModel
		// ancestor, then the class's own complex type. builtTypes keeps any type from being
		// emitted twice.
		for (ClassMeta cm : om.getAllClassMeta())
		{
			Class pojoClass = cm.getPojoClass();
			
			if (builtTypes.contains(pojoClass))
			{
				continue;
			}
			
	        {
				Element classElement = schemaElement.addElement("xs:element");
				classElement.addAttribute("name" , pojoClass.getSimpleName());
				classElement.addAttribute("type" , TNS_QUALIFIER+pojoClass.getSimpleName());
				// The substitution group lets the subclass element appear wherever its ObjectModel
				// superclass's element is referenced; this works because the subclass type extends
				// the superclass type.
				if (om.isObjectModelClass(pojoClass.getSuperclass()))
				{
					classElement.addAttribute("substitutionGroup" , TNS_QUALIFIER+pojoClass.getSuperclass().getSimpleName());
				}
	        }
			
			buildTypedListElement(schemaElement , pojoClass , false /* useObjRef */);
			buildTypedSetElement(schemaElement , pojoClass , false /* useObjRef */);
			
			//--------------------------------------------------------------------------------
			//  For each not yet built superclass of this class which is not an ObjectModel class.
			//--------------------------------------------------------------------------------
			
			for (Class superclass = pojoClass.getSuperclass() ; superclass != null && superclass != Object.class ; superclass=superclass.getSuperclass())
			{
				// The walk stops at an already built superclass, since the rest of that chain was
				// built with it, and at an ObjectModel superclass, which gets its own complex type
				// when its own class meta comes up.
				if (builtTypes.contains(superclass))
				{
					break;
				}
				
				if (om.isObjectModelClass(superclass))
				{
					break;
				}
				
				List<PropertyMeta> pmList = new ArrayList<PropertyMeta>();
				// Only properties whose getter is declared on this superclass go into its type.
				// For Foo extends AbstractBase, a getter declared in AbstractBase puts that
				// property into the AbstractBase type, which Foo's type then extends.
				for (PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta())
				{
					if (pm.getSerializationTransientAnnotation() != null)
					{
						continue;
					}
					if (pm.getGetter().getDeclaringClass() == superclass)
					{
						pmList.add(pm);
					}
				}
				
				//--------------------------------------------------------------------------------
				//  Generate a complex type with the properties declared at this superclass.
				//--------------------------------------------------------------------------------
				
				buildComplexTypeElement(schemaElement , superclass , pmList);
				
				builtTypes.add(superclass);
			}

			buildComplexTypeElement(schemaElement , cm);
			builtTypes.add(pojoClass);
		}
		
		return document;
	}

	/**
	 * This elementType may be a:
	 * 
	 * <ul>
	 * <li>Enum
	 * <li>ObjectModel class
	 * <li>A Built-In type.
	 * </ul>
	 * 
	 * @param operationSchema
	 * @param elementType
	 * @param useObjRef	Only true for Collection types (base type).
	 */
	private void buildTypedListElement(Element operationSchema , Class elementType , boolean useObjRef)
	{
		buildTypedCollectionElement(operationSchema , elementType , useObjRef , LIST_ELEMENT);
	}
	
	/**
	 * This elementType may be a:
	 * 
	 * <ul>
	 * <li>Enum
	 * <li>ObjectModel class
	 * <li>A Built-In type.
	 * </ul>
	 * 
	 * @param operationSchema
	 * @param elementType
	 * @param useObjRef	Only true for Collection types (base type).
	 */
	private void buildTypedSetElement(Element operationSchema , Class elementType , boolean useObjRef)
	{
		buildTypedCollectionElement(operationSchema , elementType , useObjRef , SET_ELEMENT);
	}
	
	/**
	 * Creates a complex type named by typedCollectionElementName that holds any number of one kind
	 * of member. Built-in members are declared as local elements named after the class, such as
	 * Integer with type xs:int, to match how intermediateToElement names unnamed built-ins. Other
	 * members refer to a global element such as tns:Foo, tns:Ref or an enum element.
	 */
	private void buildTypedCollectionElement(Element operationSchema , Class elementType , boolean useObjRef , String elementNameSuffix)
	{
		Element complexTypeElement = operationSchema.addElement("xs:complexType");
		complexTypeElement.addAttribute("name" , typedCollectionElementName(elementType,useObjRef,elementNameSuffix));
		
		Element sequenceElement = complexTypeElement.addElement("xs:sequence");

        Element elementElement = sequenceElement.addElement("xs:element");
        if (isBuiltInXmlType(elementType))
        {
        	elementElement.addAttribute("type" , toTypeStr(elementType,null /* collectionElementType */,useObjRef));
        	if (useObjRef)
        	{
        		elementElement.addAttribute("name" , "Ref");
        	}
        	else
        	{
        		elementElement.addAttribute("name" , elementType.getSimpleName());
        	}
        }
        else
        {
        	elementElement.addAttribute("ref" , toTypeStr(elementType,null /* collectionElementType */,useObjRef));
        }
        elementElement.addAttribute("minOccurs" , "0");
        elementElement.addAttribute("maxOccurs" , "unbounded");
	}

	private static String typedCollectionElementName(Class collectionElementType , boolean useObjRef , String elementNameSuffix)
	{
		// For example, Foo with ref and the List suffix gives FooRefList, and String without ref
		// and the Set suffix gives StringSet.
		return collectionElementType.getSimpleName() + (useObjRef ? "Ref" : "") + elementNameSuffix;
	}

	private static String typedMapElementName(Class keyType , boolean keyUseObjRef , Class valueType , boolean valueUseObjRef)
	{
		// For example, a String key without ref and a Foo value with ref give String_FooRefMap;
		// the underscore keeps the key part and the value part apart.
		return String.format("%s%s_%s%s%s",keyType.getSimpleName(),keyUseObjRef ? "Ref" : "",valueType.getSimpleName(),valueUseObjRef ? "Ref" : "","Map");
	}

	/**
	 * Defines the map's Entry element inline, with key and value each required once and typed from
	 * their declared classes. Unlike typed collections, non-built-in keys and values use a type
	 * such as tns:Foo or tns:Ref and not a ref to a global element.
	 */
	private void buildTypedMapElement(Element operationSchema , Class keyType , boolean keyUseObjRef , Class valueType , boolean valueUseObjRef)
	{
		String name = typedMapElementName(keyType , keyUseObjRef , valueType , valueUseObjRef);
		
		Element complexTypeElement = operationSchema.addElement("xs:complexType");
		complexTypeElement.addAttribute("name" , name);
		
		Element sequenceElement = complexTypeElement.addElement("xs:sequence");

        {
	        Element elementElement = sequenceElement.addElement("xs:element");
			elementElement.addAttribute("minOccurs" , "0");
			elementElement.addAttribute("maxOccurs" , "unbounded");
			elementElement.addAttribute("name" , "Entry");
			
			{
				Element complexTypeSubElement = elementElement.addElement("xs:complexType");
				Element sequenceSubElement = complexTypeSubElement.addElement("xs:sequence");

				{
			        Element keyElement = sequenceSubElement.addElement("xs:element");
			        keyElement.addAttribute("name" , "key");
			        if (isBuiltInXmlType(keyType))
			        {
			        	keyElement.addAttribute("type" , toTypeStr(keyType,null /* collectionElementType */,keyUseObjRef));
			        	if (keyUseObjRef)
			        	{
			        		keyElement.addAttribute("name" , "Ref");
			        	}
			        	else
			        	{
			        		keyElement.addAttribute("name" , keyType.getSimpleName());
			        	}
			        }
			        else
			        {
			        	keyElement.addAttribute("type" , toTypeStr(keyType,null /* collectionElementType */,keyUseObjRef));
			        }
			        keyElement.addAttribute("minOccurs" , "1");
			        keyElement.addAttribute("maxOccurs" , "1");
		        }

				{
			        Element valueElement = sequenceSubElement.addElement("xs:element");
			        valueElement.addAttribute("name" , "value");
			        if (isBuiltInXmlType(valueType))
			        {
			        	valueElement.addAttribute("type" , toTypeStr(valueType,null /* collectionElementType */,valueUseObjRef));
			        	if (valueUseObjRef)
			        	{
			        		valueElement.addAttribute("name" , "Ref");
			        	}
			        	else
			        	{
			        		valueElement.addAttribute("name" , valueType.getSimpleName());
			        	}
			        }
			        else
			        {
			        	valueElement.addAttribute("type" , toTypeStr(valueType,null /* collectionElementType */,valueUseObjRef));
			        }
			        valueElement.addAttribute("minOccurs" , "1");
			        valueElement.addAttribute("maxOccurs" , "1");
		        }
	        }
        }
	}

	/**
	 * Builds an xs:simpleType restricting xs:string to the constants of the given Enum.
	 * 
	 * @param operationSchema
	 * @param enumClass
	 * @return
	 */
	private Element buildSimpleTypeElement(Element operationSchema , Class<? extends Enum> enumClass)
	{
		// Enumeration values come from each constant's toString(), whereas reading uses
		// Enum.valueOf, which matches constant names.
		Element simpleTypeElement = operationSchema.addElement("xs:simpleType");
		simpleTypeElement.addAttribute("name" , enumClass.getSimpleName());
		
		Element restrictionElement = simpleTypeElement.addElement("xs:restriction");
		restrictionElement.addAttribute("base" , "xs:string");
		
        for (Enum constant : enumClass.getEnumConstants())
        {
			Element enumerationElement = restrictionElement.addElement("xs:enumeration");
			enumerationElement.addAttribute("value" , constant.toString());
        }

		return simpleTypeElement;
	}

	/**
	 * Builds the class's own complex type from the class meta's declared property list.
	 */
	private Element buildComplexTypeElement(Element operationSchema , ClassMeta cm)
	{
		return buildComplexTypeElement(operationSchema,cm.getPojoClass(),cm.getAllDeclaredPropertyMeta());
	}
	
	/**
	 * Builds one complex type for the class from the given properties; each property is declared
	 * either as an attribute or as a child element, matching the layout objContentToElement
	 * writes.
	 */
	private Element buildComplexTypeElement(Element operationSchema , Class clazz , List<PropertyMeta> pmList)
	{
		Element complexTypeElement = operationSchema.addElement("xs:complexType");
		complexTypeElement.addAttribute("name" , clazz.getSimpleName());
		
		Element sequenceParentElement;
		// A class directly under Object gets a plain complex type. Any other class extends its
		// superclass's type through complexContent, so that the inherited properties come from the
		// base type.
		if (clazz.getSuperclass() == null || clazz.getSuperclass() == Object.class)
		{
			sequenceParentElement = complexTypeElement;
		}
		else
		{
			Element complexContentElement = complexTypeElement.addElement("xs:complexContent");
			Element extensionElement = complexContentElement.addElement("xs:extension");
			extensionElement.addAttribute("base" , "tns:"+clazz.getSuperclass().getSimpleName());
			
			sequenceParentElement = extensionElement;
		}
		
		// The sequence is added before any attribute because XSD requires a complex type's content
		// model to come before its attribute declarations. It is removed at the end if no element
		// went into it.
		Element sequenceElement = sequenceParentElement.addElement("xs:sequence");

		boolean anyAdded = false;
		
		for (PropertyMeta pm : pmList)
		{
			if (pm.getSerializationTransientAnnotation() != null)
			{
				continue;
			}

			// The return type chooses the form: built-ins and enums become attributes, collections
			// and maps become typed elements, back-pointers are left out, and by-ref and nested
			// ObjectModel properties become elements typed tns:Ref or tns:Class.
			Class returnType = pm.getReturnType();
			
			if (isBuiltInXmlType(returnType) || returnType.isEnum())
			{
				// Add an attribute
		        Element propertyElement = sequenceParentElement.addElement("xs:attribute");
		        propertyElement.addAttribute("name" , pm.getName());
		        propertyElement.addAttribute("type" , toTypeStr(pm,returnType));
			}
			else if (Collection.class.isAssignableFrom(returnType) || Map.class.isAssignableFrom(returnType))
			{
				// Add a <xs:element> as either Set or List
		        Element propertyElement = sequenceElement.addElement("xs:element");
		        anyAdded = true;
		        propertyElement.addAttribute("name" , pm.getName());
	        	propertyElement.addAttribute("type" , toTypeStr(pm,returnType));
				// NotNull or SerializationNotNull on the getter makes the element required;
				// otherwise it may be absent, which matches the writer skipping null values.
				if (pm.getGetter().getAnnotation(NotNull.class) != null || pm.getGetter().getAnnotation(SerializationNotNull.class) != null)
				{
					propertyElement.addAttribute("minOccurs" , "1");
				}
				else
				{
					propertyElement.addAttribute("minOccurs" , "0");
				}
			}
			else if (om.isBackPointer(pm))
			{
				// Skip it
				if (logger.isTraceEnabled())
				{
					logger.trace("buildComplexTypeElement: Skipping backPointer: " + pm);
				}
			}
			else if (om.useObjRef(pm))
			{
				Element propertyElement = sequenceElement.addElement("xs:element");
		        anyAdded = true;
		        propertyElement.addAttribute("name" , toNameStr(pm,returnType));
	        	propertyElement.addAttribute("type" , toTypeStr(pm , returnType));
				if (pm.getGetter().getAnnotation(NotNull.class) != null || pm.getGetter().getAnnotation(SerializationNotNull.class) != null)
				{
					propertyElement.addAttribute("minOccurs" , "1");
				}
				else
				{
					propertyElement.addAttribute("minOccurs" , "0");
				}
			}
			else
			{
				Element propertyElement = sequenceElement.addElement("xs:element");
		        anyAdded = true;
		        propertyElement.addAttribute("name" , toNameStr(pm,returnType));
	        	propertyElement.addAttribute("type" , toTypeStr(pm , returnType));
				if (pm.getGetter().getAnnotation(NotNull.class) != null || pm.getGetter().getAnnotation(SerializationNotNull.class) != null)
				{
					propertyElement.addAttribute("minOccurs" , "1");
				}
				else
				{
					propertyElement.addAttribute("minOccurs" , "0");
				}
			}
		}

		if (!anyAdded)
		{
			// An empty xs:sequence is dropped so that a type holding only attributes has just its
			// attribute declarations.
			sequenceParentElement.remove(sequenceElement);
		}
		
		return complexTypeElement;
	}

	/**
	 * Wraps an IllegalArgumentException from the general overload with the property, so the error
	 * names the property whose type couldn't be mapped.
	 */
	private String toTypeStr(PropertyMeta pm , Class returnType)
	{
		try
		{
			return toTypeStr(returnType , pm.getCollectionElementType() , om.useObjRef(pm) , pm.getMapKeyType() , useObjRefForMapKey(pm) , pm.getMapValueType() , useObjRefForMapValue(pm));
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException(pm + ": " + e,e);
		}
	}

	/**
	 * Map values are held by ref exactly when the property itself is.
	 */
	private boolean useObjRefForMapValue(PropertyMeta pm)
	{
		return om.useObjRef(pm);
	}

	/**
	 * Map keys are never held by ref, which is why schema names never have Ref in the key part and
	 * keys are read as content.
	 */
	private boolean useObjRefForMapKey(PropertyMeta pm)
	{
		return false;
	}
	
	private String toTypeStr(Class returnType , Class collectionElementType , boolean useObjRef)
	{
		// Rejects Map types because this overload has no key and value types for building a typed
		// map name.
		if (Map.class.isAssignableFrom(returnType))
		{
			throw new IllegalArgumentException();
		}
		return toTypeStr(returnType , collectionElementType , useObjRef , null /* mapKeyElementType */ , false /* mapKeyUseObjRef */ , null /* mapValueElementType */ , false /* mapValueUseObjRef */);
	}
	
	/**
	 * Checks in order: built-in, enum, Set, List, Map, then plain objects. For example, a Set of
	 * Foo held by ref gives tns:FooRefSet, a by-ref Foo gives tns:Ref, and an embedded Foo gives
	 * tns:Foo.
	 */
	private String toTypeStr(Class returnType , Class collectionElementType , boolean useObjRef , Class mapKeyElementType , boolean mapKeyUseObjRef , Class mapValueElementType , boolean mapValueUseObjRef)
	{
		if (isBuiltInXmlType(returnType))
		{
			return toXsdTypeStr(returnType);
		}
		else if (returnType.isEnum())
		{
			return "tns:" + returnType.getSimpleName();
		}
		
		if (Set.class.isAssignableFrom(returnType))
		{
			return "tns:"+typedCollectionElementName(collectionElementType,useObjRef,SET_ELEMENT);
		}
		else if (List.class.isAssignableFrom(returnType))
		{
			return "tns:"+typedCollectionElementName(collectionElementType,useObjRef,LIST_ELEMENT);
		}
		else if (Map.class.isAssignableFrom(returnType))
		{
			return "tns:"+typedMapElementName(mapKeyElementType , mapKeyUseObjRef , mapValueElementType , mapValueUseObjRef);
		}
		else
		{
			if (useObjRef)
			{
				return "tns:"+REF_ELEMENT;
			}
			else if (om.isObjectModelClass(returnType))
			{
				return "tns:"+returnType.getSimpleName();
			}
			else
			{
				throw new IllegalArgumentException(returnType.getName());
			}
		}

	}
	
	private String toNameStr(PropertyMeta pm , Class returnType)
	{
		return pm.getName();
	}
	
	/**
	 * Must accept exactly the types toXsdTypeStr maps; a type added to one but not the other makes
	 * schema generation throw.
	 */
	private static boolean isBuiltInXmlType(Class type)
	{
		if (type == int.class || type == Integer.class)							return true;
		else if (type == short.class || type == Short.class)					return true;
		else if (type == long.class || type == Long.class)						return true;
		else if (type == double.class || type == Double.class)					return true;
		else if (type == boolean.class || type == Boolean.class)				return true;
		else if (type == String.class || type == Time.class || type == Date.class)	return true;
		else if (type == java.util.Date.class)									return true;
		else if (type == byte[].class)											return true;
		else if (type == BigInteger.class)										return true;
		else if (type == BigDecimal.class)										return true;
		else if (type == char.class || type == Character.class)					return true;
		else																	return false;
	}

	/**
	 * java.sql Time and Date values, as well as chars, are typed as plain xs:string, while
	 * java.util.Date maps to xs:dateTime and byte[] to xs:base64Binary.
	 */
	private static String toXsdTypeStr(Class type)
	{
		if (type == int.class || type == Integer.class)							return "xs:int";
		else if (type == short.class || type == Short.class)					return "xs:short";
		else if (type == long.class || type == Long.class)						return "xs:long";
		else if (type == double.class || type == Double.class)					return "xs:double";
		else if (type == boolean.class || type == Boolean.class)				return "xs:boolean";
		else if (type == String.class || type == Time.class || type == Date.class)	return "xs:string";
		else if (type == java.util.Date.class)									return "xs:dateTime";
		else if (type == byte[].class)											return "xs:base64Binary";
		else if (type == BigInteger.class)										return "xs:integer";
		else if (type == BigDecimal.class)										return "xs:decimal";
		else if (type == char.class || type == Character.class)					return "xs:string";
		else
		{
			throw new RuntimeException("Unsupported return type: " + type);
		}
	}
	
	//--------------------------------------------------------------------------------
	//  Delta
	//--------------------------------------------------------------------------------
	
	public String deltaToXmlString(Delta delta , boolean pretty , boolean declaration , String namespaceUri) throws ObjectModelException
	{
		OutputFormat format = pretty ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
		format.setSuppressDeclaration(!declaration);
		
		return deltaToXmlString(delta , format , namespaceUri);
	}

	public String deltaToXmlString(Delta delta , OutputFormat format , String namespaceUri) throws ObjectModelException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		deltaToXml(delta , baos , format , namespaceUri);
		
		try
		{
			return new String(baos.toByteArray(),format.getEncoding());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	public void deltaToXml(Delta delta , OutputStream os , OutputFormat format , String namespaceUri) throws ObjectModelException
	{
		try
		{
			XMLWriter writer = new XMLWriter(os,format);
			Document document = deltaToDocument(delta,namespaceUri);
			writer.write(document);
			writer.println();
			writer.flush();
		}
		catch (IOException e)
		{
			throw new ObjectModelException(e);
		}
	}
	
	/**
	 * The root element is the top delta's element, placed in the namespace when one is given.
	 */
	public Document deltaToDocument(Delta delta , String namespaceUri) throws ObjectModelException
	{
		Document document = DocumentHelper.createDocument();
		
		deltaToElement(delta,new DocumentParent(document,namespaceUri),null /* name */);
		return document;
	}
	
	/**
	 * Dispatches on the delta's class. Each kind is written as an element named after the delta
	 * class's simple name, such as SetDelta, and carries the changed property's name in the
	 * property attribute when nested.
	 */
	public Element deltaToElement(Delta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			return null;
		}
		
		Element element;
		
		if (delta instanceof ObjContentDelta)
		{
			element = objContentDeltaToElement((ObjContentDelta)delta,parent,name);
		}
		else if (delta instanceof BasicDelta)
		{
			element = basicDeltaToElement((BasicDelta)delta , parent , name);
		}
		else if (delta instanceof SetDelta)
		{
			element = setDeltaToElement((SetDelta)delta , parent , name);
		}
		else if (delta instanceof ListDelta)
		{
			element = listDeltaToElement((ListDelta)delta , parent , name);
		}
		else if (delta instanceof MapDelta)
		{
			element = mapDeltaToElement((MapDelta)delta , parent , name);
		}
		else
		{
			throw new ObjectModelException("Unknown or unsupported Delta of type " + delta.getClass().getName() + ": " + delta);
		}
		
		return element;
	}

	public Element objContentDeltaToElement(ObjContentDelta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			// Do nothing.
			return null;
		}

		// The class attribute holds the fully qualified class name, unlike refs and content, which
		// use simple names. Nested property deltas become children carrying the property name in
		// their property attribute.
		Element element = parent.addElement(classToElementName(delta.getClass()));
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE,name);
		}
		
		element.addAttribute("class" , delta.clazz.getName());
		
		// The id attribute is written only when the delta has an id.
		if (delta.id != null)
		{
			element.addAttribute("id" , String.valueOf(delta.id));
		}
		
		for (Map.Entry<String,Delta> entry : delta.properties.entrySet())
		{
			deltaToElement(entry.getValue(),new ElementParent(element),entry.getKey());
		}
		
		return element;
	}
	
	public Element basicDeltaToElement(BasicDelta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			return null;
		}
		
		Element element = parent.addElement(classToElementName(delta.getClass()));
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE,name);
		}
		
		// anyBefore marks that the old value is not recorded, so no before child is written.
		// Otherwise before and after are written as elements named before and after, and a null on
		// either side gives no child.
		if (delta.anyBefore)
		{
			element.addAttribute("anyBefore" , "true");
		}
		else
		{
			intermediateToElement(delta.before,new ElementParent(element),"before",false);
		}
		intermediateToElement(delta.after,new ElementParent(element),"after",false);
		
		return element;
	}
	
	public Element setDeltaToElement(SetDelta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			return null;
		}
		
		Element element = parent.addElement(classToElementName(delta.getClass()));
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE,name);
		}
		
		// removeAll replaces the explicit remove content. Only when it is false are remove and the
		// removeById flag written.
		if (delta.removeAll)
		{
			element.addAttribute("removeAll" , "true");						
		}
		else
		{
			intermediateToElement(delta.remove,new ElementParent(element),"remove",false);
			if (delta.removeById)
			{
				element.addAttribute("removeById" , "true");
			}
		}
		// Added members are written as content under add, and changes to existing members go into
		// a Set element whose property is modify.
		intermediateToElement(delta.add,new ElementParent(element),"add",false);
		deltaSetToElement(delta.modify,new ElementParent(element),"modify");
		
		return element;
	}
	
	/**
	 * Writes a Set element holding one delta element for each member of the set.
	 */
	public Element deltaSetToElement(Set<Delta> set , Parent parent , String name) throws ObjectModelException
	{
		if (set == null)
		{
			return null;
		}

		Element element = parent.addElement(SET_ELEMENT);
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE , name);
		}
		
		for (Delta delta : set)
		{
			// We always pass in null for the name for elements in the Set, which are unnamed.
			deltaToElement(delta,new ElementParent(element),null /* name */);
		}
		
		return element;
	}
	
	public Element listDeltaToElement(ListDelta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			return null;
		}
		
		Element element = parent.addElement(classToElementName(delta.getClass()));
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE,name);
		}
		
		// When removeAbove is set, it is written as a numeric attribute in place of the explicit
		// remove content. The modify entries map keys to member deltas.
		if (delta.removeAbove != null)
		{
			element.addAttribute("removeAbove" , ""+delta.removeAbove);						
		}
		else
		{
			intermediateToElement(delta.remove,new ElementParent(element),"remove",false);
		}
		intermediateToElement(delta.add,new ElementParent(element),"add",false);
		deltaMapToElement(delta.modify,new ElementParent(element),"modify");
		
		return element;
	}

	public Element mapDeltaToElement(MapDelta delta , Parent parent , String name) throws ObjectModelException
	{
		if (delta == null)
		{
			return null;
		}
		
		Element element = parent.addElement(classToElementName(delta.getClass()));
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE,name);
		}
		
		// removeAll replaces the explicit remove content. Added entries go under add, and per-key
		// changes go under modify.
		if (delta.removeAll)
		{
			element.addAttribute("removeAll" , "true");						
		}
		else
		{
			intermediateToElement(delta.remove,new ElementParent(element),"remove",false);
		}
		intermediateToElement(delta.add,new ElementParent(element),"add",false);
		deltaMapToElement(delta.modify,new ElementParent(element),"modify");
		
		return element;
	}

	/**
	 * Writes each pair as two adjacent siblings directly under the Map element, with no Entry
	 * wrapper: the key as an element named key, then the value delta as its class-named element
	 * with property="value". The pairing relies only on their order.
	 */
	public Element deltaMapToElement(Map<?,Delta> map , Parent parent , String name) throws ObjectModelException
	{
		if (map == null)
		{
			return null;
		}

		Element element = parent.addElement(MAP_ELEMENT);
		if (name != null)
		{
			element.addAttribute(PROPERTY_NAME_ATTRIBUTE , name);
		}
		
		for (Map.Entry<?,Delta> entry : map.entrySet())
		{
			Object key = entry.getKey();
			Delta value = entry.getValue();
			
			intermediateToElement(key,new ElementParent(element),"key",false);
			deltaToElement(value,new ElementParent(element),"value");
		}
		
		return element;
	}
	
	/**
	 * Collects the enums that non-transient properties use directly, as collection elements, or as
	 * map keys or values; enums nested any deeper than that are not collected.
	 */
	Set<Class> getEnumsToBuild(ObjectModel om)
	{
		Set<Class> enumsToBuild = new HashSet<Class>();
		
		for (ClassMeta cm : om.getAllClassMeta())
		{
			for (PropertyMeta pm : (List<PropertyMeta>)cm.getAllPropertyMeta())
			{
				if (pm.getSerializationTransientAnnotation() != null)
				{
					continue;
				}
				
				Class returnType = pm.getReturnType();
				if (returnType.isEnum())
				{
					enumsToBuild.add(returnType);
				}
				else if (Collection.class.isAssignableFrom(returnType))
				{
					Class collectionElementType = pm.getCollectionElementType();
					if (collectionElementType.isEnum())
					{
						enumsToBuild.add(collectionElementType);
					}
				}
				else if (Map.class.isAssignableFrom(returnType))
				{
					Class mapKeyType = pm.getMapKeyType();
					if (mapKeyType.isEnum())
					{
						enumsToBuild.add(mapKeyType);
					}
					Class mapValueType = pm.getMapValueType();
					if (mapValueType.isEnum())
					{
						enumsToBuild.add(mapValueType);
					}
				}
			}
		}
		
		return enumsToBuild;
	}
}
