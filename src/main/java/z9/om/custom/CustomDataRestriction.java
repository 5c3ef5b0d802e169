/*
 * Holds eight optional text restriction values embedded in another entity's table under the
 * columns restrictCustomText0 to restrictCustomText7. They can be read and written by name, by
 * zero-based index through getCustomText and setCustomText, or by element type and index through
 * getCustomValue and setCustomValue, which pass TEXT on to the index methods. isEmpty reports
 * whether every field is null, and the copy constructor duplicates all eight.
 */
package z9.om.custom;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;

/**
 * Restriction on embeddable custom (user-defined) data.
 */
@ApiDocumentation("Restriction on embeddable custom (user-defined) data.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name = "CustomDataRestriction", namespace = "minotro.com", propOrder = {
    "customText0", 
    "customText1",
    "customText2", 
    "customText3", 
    "customText4",
    "customText5", 
    "customText6", 
    "customText7"
})
public class CustomDataRestriction {
    // A null field counts as unset: isEmpty is true only while all eight are null.
    private String customText0;
    private String customText1;
    private String customText2;
    private String customText3;
    private String customText4;
    private String customText5;
    private String customText6;
    private String customText7;

    /**
     * Constructor.
     */
    public CustomDataRestriction() {
    }

    /**
     * Copy constructor.
     * @param src the restriction to copy
     */
    public CustomDataRestriction(@NonNull final CustomDataRestriction src) {
        // Copies the references; String is immutable, so later setter calls on either object leave
        // the other unchanged. A null src throws NullPointerException on this first field access.
        this.customText0 = src.customText0;
        this.customText1 = src.customText1;
        this.customText2 = src.customText2;
        this.customText3 = src.customText3;
        this.customText4 = src.customText4;
        this.customText5 = src.customText5;
        this.customText6 = src.customText6;
        this.customText7 = src.customText7;
    }

    // The restrict prefix gives the embedding table the column restrictCustomText0 rather than
    // customText0.
    @ApiDocumentation("Restrict to custom text 0.")
    @Column(name = "restrictCustomText0")
    @XmlAttribute
    public String getCustomText0() {
        return customText0;
    }

    public void setCustomText0(final String customText0) {
        this.customText0 = customText0;
    }

    @ApiDocumentation("Restrict to custom text 1.")
    @Column(name = "restrictCustomText1")
    @XmlAttribute
    public String getCustomText1() {
        return customText1;
    }

    public void setCustomText1(final String customText1) {
        this.customText1 = customText1;
    }

    @ApiDocumentation("Restrict to custom text 2.")
    @Column(name = "restrictCustomText2")
    @XmlAttribute
    public String getCustomText2() {
        return customText2;
    }

    public void setCustomText2(final String customText2) {
        this.customText2 = customText2;
    }

    @ApiDocumentation("Restrict to custom text 3.")
    @Column(name = "restrictCustomText3")
    @XmlAttribute
    public String getCustomText3() {
        return customText3;
    }

    public void setCustomText3(final String customText3) {
        this.customText3 = customText3;
    }

    @ApiDocumentation("Restrict to custom text 4.")
    @Column(name = "restrictCustomText4")
    @XmlAttribute
    public String getCustomText4() {
        return customText4;
    }

    public void setCustomText4(final String customText4) {
        this.customText4 = customText4;
    }

    @ApiDocumentation("Restrict to custom text 5.")
    @Column(name = "restrictCustomText5")
    @XmlAttribute
    public String getCustomText5() {
        return customText5;
    }

    public void setCustomText5(final String customText5) {
        this.customText5 = customText5;
    }

    @ApiDocumentation("Restrict to custom text 6.")
    @Column(name = "restrictCustomText6")
    @XmlAttribute
    public String getCustomText6() {
        return customText6;
    }

    public void setCustomText6(final String customText6) {
        this.customText6 = customText6;
    }
    
    @ApiDocumentation("Restrict to custom text 7.")
    @Column(name = "restrictCustomText7")
    @XmlAttribute
    public String getCustomText7() {
        return customText7;
    }

    public void setCustomText7(final String customText7) {
        this.customText7 = customText7;
    }
    
    /**
     * Gets the custom field value.
     * 
     * @param elementType the element type
     * @param indexWithinType the index within element type
     * @return the custom field value, or null
     */
    @Transient
    @SerializationTransient
    public Object getCustomValue(@NonNull final CustomDataConfigElementType elementType, final int indexWithinType) {
        // Only TEXT is handled; every other element type, such as DATE or INTEGER, throws
        // IllegalArgumentException without a message. A null elementType throws
        // NullPointerException at the switch, and an out-of-range index fails in getCustomText.
        switch (elementType) {        
            case TEXT:
                return getCustomText(indexWithinType);
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * Sets the custom field value.
     * 
     * @param elementType the element type
     * @param indexWithinType the index within element type
     * @param value the value 
     */
    public void setCustomValue(@NonNull final CustomDataConfigElementType elementType, final int indexWithinType, @CheckForNull final Object value) {
        // The type check runs before the switch, so a mismatched value gets the descriptive
        // message even for types the switch rejects. For example, TEXT with Integer 5 fails
        // because String is not assignable from Integer. A null value skips the check and, for
        // TEXT, clears the slot.
        if (value != null && !elementType.clazz.isAssignableFrom(value.getClass())) {
            throw new IllegalArgumentException("Expected value of type " + elementType.clazz + " for " + elementType + " instead of " + value.getClass());
        }
        switch (elementType) {
            case TEXT:
                // This cast cannot fail, since the check above lets through only a String or null
                // for TEXT.
                setCustomText(indexWithinType, (String)value);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * Gets a particular custom text field.
     * @param index 0-based index
     * @return the custom text field value (may be null)
     */
    @Transient
    @SerializationTransient
    public String getCustomText(final int index) {
        // Index 0 to 7 maps to customText0 to customText7; any other value, such as 8 or -1,
        // throws ArrayIndexOutOfBoundsException carrying that index.
        switch (index) {
            case 0: return getCustomText0();
            case 1: return getCustomText1();
            case 2: return getCustomText2();
            case 3: return getCustomText3();
            case 4: return getCustomText4();
            case 5: return getCustomText5();
            case 6: return getCustomText6();
            case 7: return getCustomText7();
            default: throw new ArrayIndexOutOfBoundsException(index);
        }
    }
    
    /**
     * Sets a particular custom text field.
     * 
     * @param index 0-based index
     * @param value the new custom text field value
     */
    public void setCustomText(final int index, @CheckForNull final String value) {
        // Uses the same 0 to 7 mapping and exception as getCustomText; passing null clears that
        // field.
        switch (index) {
            case 0: setCustomText0(value); break;
            case 1: setCustomText1(value); break;
            case 2: setCustomText2(value); break;
            case 3: setCustomText3(value); break;
            case 4: setCustomText4(value); break;
            case 5: setCustomText5(value); break;
            case 6: setCustomText6(value); break;
            case 7: setCustomText7(value); break;
            default: throw new ArrayIndexOutOfBoundsException(index);
        }
    }
    
    /**
     * Gets whether the this restriction is empty, ie, whether all of its child fields are null.
     * 
     * @return whether this restriction is empty
     */
    @XmlTransient
    @SerializationTransient
    @Transient
    public boolean isEmpty() {
        // Reads the fields directly rather than through the getters. A new instance is empty, and
        // setting any field to a non-null value makes it non-empty until that field is set back to
        // null.
        return (customText0 == null
                && customText1 == null
                && customText2 == null
                && customText3 == null
                && customText4 == null
                && customText5 == null
                && customText6 == null
                && customText7 == null
        );
    }
}
