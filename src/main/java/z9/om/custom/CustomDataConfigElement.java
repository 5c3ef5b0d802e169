/*
 * Describes one custom field slot of a CustomDataConfig. The element type and the index within
 * that type select the slot, num gives its position, enabled controls whether it shows in the user
 * interface, and the two label texts name it. Instances are persisted as entities and written as
 * XML. Each one points back to its owning config through a many-to-one link, which the config's
 * elements list maps by customDataConfig. The config loads its elements sorted by num and finds
 * one by matching elementType and indexWithinType.
 */
package z9.om.custom;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.EnableDisable;
import z9.om.Numbered;
import z9.validation.SafeHtml;

/**
 * XML attributes are written in the propOrder listed here; customDataConfig is left out because it
 * is marked XmlTransient.
 */
@ApiDocumentation("Element of CustomDataConfig.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Entity
@org.hibernate.annotations.Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "CustomDataConfigElement", namespace = "minotro.com", propOrder = {
    "unid",
    "elementType",
    "indexWithinType",
    "num",
    "enabled",
    "labelText",
    "pluralLabelText"
})
public class CustomDataConfigElement implements EnableDisable, Numbered {
    // Assigned by the persistence provider on insert, so it stays null for an element that has not
    // yet been saved.
    private Integer unid;
    private CustomDataConfigElementType elementType;
    // Picks the slot together with elementType; for TEXT, index 2 addresses customText2 in
    // CustomDataRestriction, and TEXT allows 0 to 7 because its numIndices is 8.
    private int indexWithinType;
    // The config's elements list is loaded in ascending num order, so this value, not the list
    // position at save time, decides the sequence.
    private int num;
    private boolean enabled;
    private String labelText;
    private String pluralLabelText;
    // This is the owning side of the link: because the config's list uses mappedBy, the stored
    // foreign key comes from this field, so an element added to the list without it set is not
    // tied to that config in the database.
    private CustomDataConfig customDataConfig;

    /**
     * Constructor.
     */
    public CustomDataConfigElement() {
    }

    /**
     * Constructor.
     * 
     * @param elementType the element type as represented within CustomData
     * @param indexWithinType index within element type
     * @param num order between other elements in CustomDataConfig.elements
     * @param enabled whether visible in user interface
     * @param labelText label text
     * @param pluralLabelText plurallized labelText
     * @param customDataConfig parent CustomDataConfig
     */
    public CustomDataConfigElement(final CustomDataConfigElementType elementType, final int indexWithinType, final int num, final boolean enabled, final String labelText, final String pluralLabelText, final CustomDataConfig customDataConfig) {
        // The element is not added to customDataConfig's elements list here; that is a separate
        // step, and findElement and the cascading save see the element only after it.
        this.elementType = elementType;
        this.indexWithinType = indexWithinType;
        this.num = num;
        this.enabled = enabled;
        this.labelText = labelText;
        this.pluralLabelText = pluralLabelText;
        this.customDataConfig = customDataConfig;
    }
    
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Which type of element.")
    @XmlAttribute
    @NonNull
    public CustomDataConfigElementType getElementType() {
        return elementType;
    }

    public void setElementType(final CustomDataConfigElementType elementType) {
        this.elementType = elementType;
    }
    
    @ApiDocumentation("Whether the element is enabled or not (whether it should appear in the user interface).")
    @Override
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("The custom label text.")
    @SafeHtml
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(final String labelText) {
        this.labelText = labelText;
    }

    // Unlike labelText, it has no blank or column constraint, so it may be null.
    @ApiDocumentation("The custom label text, if plural.")
    @SafeHtml
    @XmlAttribute
    public String getPluralLabelText() {
        return pluralLabelText;
    }

    public void setPluralLabelText(final String pluralLabelText) {
        this.pluralLabelText = pluralLabelText;
    }
    
    @ApiDocumentation("Index within type, for example if CustomDataConfigElementType is CustomDataConfigElementType.TEXT, and elementIndex is 0, this corresponds to CustomData.customText0.")
    @XmlAttribute
    @NonNull
    public int getIndexWithinType() {
        return indexWithinType;
    }

    public void setIndexWithinType(final int indexWithinType) {
        this.indexWithinType = indexWithinType;
    }
    
    @Override
    @ApiDocumentation("The order within the CustomDataConfig's elements array.")
    @NotNull
    @Column(nullable =false)
    @XmlAttribute
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(final int num) {
        this.num = num;
    }

    @ApiDocumentation("The owning CustomDataConfig.")
    @ManyToOne
    @SerializationTransient
    @XmlTransient
    public CustomDataConfig getCustomDataConfig() {
        return customDataConfig;
    }

    public void setCustomDataConfig(final CustomDataConfig customDataConfig) {
        this.customDataConfig = customDataConfig;
    }    
}
