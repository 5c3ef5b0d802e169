package z9.om.custom;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.CustomDataConfigElementLabelsDistinct;

/**
 * One configuration of custom fields for a single CustomizableType. The validator requires element
 * labels to be distinct. The XML property order lists only the fields declared here, while
 * SerializationOrder also places the inherited fields.
 */
@ApiDocumentation("Custom (user-defined) data configuration for a given CustomizableType, e.g. credential, credential holder. Determines which custom fields are to be used, and the labels and types.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Entity
@org.hibernate.annotations.Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@CustomDataConfigElementLabelsDistinct
@XmlRootElement(name = "CustomDataConfig", namespace = "minotro.com")
@XmlType(name = "CustomDataConfig", namespace = "minotro.com", propOrder = {
    "unid",
    "customizableType", 
    "elements"
})
@SerializationOrder(propOrder = {
    "version",
    "created",
    "createdBy",
    "lastModified",
    "lastModifiedBy",
    "tag",
    "uuid",
    "unid",
    "customizableType", 
    "elements", 
    "partition",
    "account", 
    "node"
})
public class CustomDataConfig extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique {
    private Integer unid;
    private CustomizableType customizableType;
    // Starts as an empty list, so findElement on a new instance returns null instead of throwing.
    private List<CustomDataConfigElement> elements = new ArrayList<>();

    /**
     * Constructor.
     */
    public CustomDataConfig() {
    }
    
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    /**
     * Gets the object type to which this configuration applies.
     * 
     * @return the object type to which this configuration applies
     */
    @NotNull
    @Column(nullable =false)
    @XmlAttribute
    public CustomizableType getCustomizableType() {
        return customizableType;
    }

    /**
     * Sets the object type to which this applies.
     * @param className the object type to which this configuration applies
     */
    public void setCustomizableType(final CustomizableType className) {
        this.customizableType = className;
    }
    
    /**
     * Gets the configuration elements.
     * 
     * @return the configuration elements.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customDataConfig", orphanRemoval = true)
    @org.hibernate.annotations.OptimisticLock(excluded = false)
    @OrderBy("num")
    public List<CustomDataConfigElement> getElements() {
        // Returns the live list, ordered by num when loaded. Because of cascade ALL and
        // orphanRemoval, adding an element persists it and removing one deletes its row.
        return elements;
    }

    /**
     * Sets the configuration elements.
     * @param elements the configuration elements
     */
    public void setElements(final List<CustomDataConfigElement> elements) {
        // Stores the given list itself, not a copy. Passing null makes findElement throw
        // NullPointerException.
        this.elements = elements;
    }
    
    /**
     * Finds a CustomDataConfigElement by element type and index within element type, or returns null if none.
     * 
     * @param elementType the seek element type
     * @param indexWithinType zero-based
     * @return the CustomDataConfigElement or null
     */
    @CheckForNull
    public CustomDataConfigElement findElement(final CustomDataConfigElementType elementType, final int indexWithinType) {
        // Linear scan in list order. If two elements share a type and index, only the first is
        // ever found.
        for (CustomDataConfigElement e : this.elements) {
            if (e.getElementType() == elementType && e.getIndexWithinType() == indexWithinType) {
                return e;
            }
        }
        // Also returned for an empty list, or when indexWithinType is outside the type's range.
        return null;
    }
}
