package z9.om.custom;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.validation.SafeHtml;
import z9.xml.CustomType0RefAdapter;
import z9.xml.CustomType1RefAdapter;
import z9.xml.CustomType2RefAdapter;
import z9.xml.CustomType3RefAdapter;
import z9.xml.CustomType4RefAdapter;
import z9.xml.CustomType5RefAdapter;
import z9.xml.CustomType6RefAdapter;
import z9.xml.CustomType7RefAdapter;
import z9.xml.DateAdapter;

/**
 * Embeddable custom data.
 */
@ApiDocumentation("Embeddable custom (user-defined) data.")
@Community
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name="CustomData", namespace="minotro.com",
        propOrder = { "customText0", "customText1", "customText2", "customText3", "customText4", "customText5",
                "customText6", "customText7", "customDate0", "customDate1", "customDate2", "customDate3",
                "customDateTime0", "customDateTime1", "customDateTime2", "customDateTime3", "customBoolean0",
                "customBoolean1", "customBoolean2", "customBoolean3", "customInteger0", "customInteger1",
                "customInteger2", "customInteger3", "customType0", "customType1", "customType2", "customType3",
                "customType4", "customType5", "customType6", "customType7" })
public class CustomData
{

    //
    // Bean property getters and setters.
    //

    /**
     * Custom text 0.
     *
     * @return Custom text 0.
     */
    @ApiDocumentation("Custom text 0.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText0()
    {
        return this.customText0;
    }

    /**
     * Custom text 0.
     *
     * @param customText0 Custom text 0.
     */
    public void setCustomText0(String customText0)
    {
        this.customText0 = customText0;
    }

    /**
     * Custom text 1.
     *
     * @return Custom text 1.
     */
    @ApiDocumentation("Custom text 1.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText1()
    {
        return this.customText1;
    }

    /**
     * Custom text 1.
     *
     * @param customText1 Custom text 1.
     */
    public void setCustomText1(String customText1)
    {
        this.customText1 = customText1;
    }

    /**
     * Custom text 2.
     *
     * @return Custom text 2.
     */
    @ApiDocumentation("Custom text 2.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText2()
    {
        return this.customText2;
    }

    /**
     * Custom text 2.
     *
     * @param customText2 Custom text 2.
     */
    public void setCustomText2(String customText2)
    {
        this.customText2 = customText2;
    }

    /**
     * Custom text 3.
     *
     * @return Custom text 3.
     */
    @ApiDocumentation("Custom text 3.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText3()
    {
        return this.customText3;
    }

    /**
     * Custom text 3.
     *
     * @param customText3 Custom text 3.
     */
    public void setCustomText3(String customText3)
    {
        this.customText3 = customText3;
    }

    /**
     * Custom text 4.
     *
     * @return Custom text 4.
     */
    @ApiDocumentation("Custom text 4.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText4()
    {
        return this.customText4;
    }

    /**
     * Custom text 4.
     *
     * @param customText4 Custom text 4.
     */
    public void setCustomText4(String customText4)
    {
        this.customText4 = customText4;
    }

    /**
     * Custom text 5.
     *
     * @return Custom text 5.
     */
    @ApiDocumentation("Custom text 5.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText5()
    {
        return this.customText5;
    }

    /**
     * Custom text 5.
     *
     * @param customText5 Custom text 5.
     */
    public void setCustomText5(String customText5)
    {
        this.customText5 = customText5;
    }

    /**
     * Custom text 6.
     *
     * @return Custom text 6.
     */
    @ApiDocumentation("Custom text 6.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText6()
    {
        return this.customText6;
    }

    /**
     * Custom text 6.
     *
     * @param customText6 Custom text 6.
     */
    public void setCustomText6(String customText6)
    {
        this.customText6 = customText6;
    }

    /**
     * Custom text 7.
     *
     * @return Custom text 7.
     */
    @ApiDocumentation("Custom text 7.")
    @Community
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getCustomText7()
    {
        return this.customText7;
    }

    /**
     * Custom text 7.
     *
     * @param customText7 Custom text 7.
     */
    public void setCustomText7(String customText7)
    {
        this.customText7 = customText7;
    }

    /**
     * Custom date 0.
     *
     * @return Custom date 0.
     */
    @ApiDocumentation("Custom date 0.")
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getCustomDate0()
    {
        return this.customDate0;
    }

    /**
     * Custom date 0.
     *
     * @param customDate0 Custom date 0.
     */
    public void setCustomDate0(Date customDate0)
    {
        this.customDate0 = customDate0;
    }

    /**
     * Custom date 1.
     *
     * @return Custom date 1.
     */
    @ApiDocumentation("Custom date 1.")
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getCustomDate1()
    {
        return this.customDate1;
    }

    /**
     * Custom date 1.
     *
     * @param customDate1 Custom date 1.
     */
    public void setCustomDate1(Date customDate1)
    {
        this.customDate1 = customDate1;
    }

    /**
     * Custom date 2.
     *
     * @return Custom date 2.
     */
    @ApiDocumentation("Custom date 2.")
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getCustomDate2()
    {
        return this.customDate2;
    }

    /**
     * Custom date 2.
     *
     * @param customDate2 Custom date 2.
     */
    public void setCustomDate2(Date customDate2)
    {
        this.customDate2 = customDate2;
    }

    /**
     * Custom date 3.
     *
     * @return Custom date 3.
     */
    @ApiDocumentation("Custom date 3.")
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getCustomDate3()
    {
        return this.customDate3;
    }

    /**
     * Custom date 3.
     *
     * @param customDate3 Custom date 3.
     */
    public void setCustomDate3(Date customDate3)
    {
        this.customDate3 = customDate3;
    }

    /**
     * Custom date/time 0.
     *
     * @return Custom date/time 0.
     */
    @ApiDocumentation("Custom date/time 0.")
    @XmlAttribute
    public java.util.Date getCustomDateTime0()
    {
        return this.customDateTime0;
    }

    /**
     * Custom date/time 0.
     *
     * @param customDateTime0 Custom date/time 0.
     */
    public void setCustomDateTime0(java.util.Date customDateTime0)
    {
        this.customDateTime0 = customDateTime0;
    }

    /**
     * Custom date/time 1.
     *
     * @return Custom date/time 1.
     */
    @ApiDocumentation("Custom date/time 1.")
    @XmlAttribute
    public java.util.Date getCustomDateTime1()
    {
        return this.customDateTime1;
    }

    /**
     * Custom date/time 1.
     *
     * @param customDateTime1 Custom date/time 1.
     */
    public void setCustomDateTime1(java.util.Date customDateTime1)
    {
        this.customDateTime1 = customDateTime1;
    }

    /**
     * Custom date/time 2.
     *
     * @return Custom date/time 2.
     */
    @ApiDocumentation("Custom date/time 2.")
    @XmlAttribute
    public java.util.Date getCustomDateTime2()
    {
        return this.customDateTime2;
    }

    /**
     * Custom date/time 2.
     *
     * @param customDateTime2 Custom date/time 2.
     */
    public void setCustomDateTime2(java.util.Date customDateTime2)
    {
        this.customDateTime2 = customDateTime2;
    }

    /**
     * Custom date/time 3.
     *
     * @return Custom date/time 3.
     */
    @ApiDocumentation("Custom date/time 3.")
    @XmlAttribute
    public java.util.Date getCustomDateTime3()
    {
        return this.customDateTime3;
    }

    /**
     * Custom date/time 3.
     *
     * @param customDateTime3 Custom date/time 3.
     */
    public void setCustomDateTime3(java.util.Date customDateTime3)
    {
        this.customDateTime3 = customDateTime3;
    }

    /**
     * Custom boolean 0.
     *
     * @return Custom boolean 0.
     */
    @ApiDocumentation("Custom boolean 0.")
    @XmlAttribute
    public Boolean getCustomBoolean0()
    {
        return this.customBoolean0;
    }

    /**
     * Custom boolean 0.
     *
     * @param customBoolean0 Custom boolean 0.
     */
    public void setCustomBoolean0(Boolean customBoolean0)
    {
        this.customBoolean0 = customBoolean0;
    }

    /**
     * Custom boolean 1.
     *
     * @return Custom boolean 1.
     */
    @ApiDocumentation("Custom boolean 1.")
    @XmlAttribute
    public Boolean getCustomBoolean1()
    {
        return this.customBoolean1;
    }

    /**
     * Custom boolean 1.
     *
     * @param customBoolean1 Custom boolean 1.
     */
    public void setCustomBoolean1(Boolean customBoolean1)
    {
        this.customBoolean1 = customBoolean1;
    }

    /**
     * Custom boolean 2.
     *
     * @return Custom boolean 2.
     */
    @ApiDocumentation("Custom boolean 2.")
    @XmlAttribute
    public Boolean getCustomBoolean2()
    {
        return this.customBoolean2;
    }

    /**
     * Custom boolean 2.
     *
     * @param customBoolean2 Custom boolean 2.
     */
    public void setCustomBoolean2(Boolean customBoolean2)
    {
        this.customBoolean2 = customBoolean2;
    }

    /**
     * Custom boolean 3.
     *
     * @return Custom boolean 3.
     */
    @ApiDocumentation("Custom boolean 3.")
    @XmlAttribute
    public Boolean getCustomBoolean3()
    {
        return this.customBoolean3;
    }

    /**
     * Custom boolean 3.
     *
     * @param customBoolean3 Custom boolean 3.
     */
    public void setCustomBoolean3(Boolean customBoolean3)
    {
        this.customBoolean3 = customBoolean3;
    }

    /**
     * Custom integer 0.
     *
     * @return Custom integer 0.
     */
    @ApiDocumentation("Custom integer 0.")
    @XmlAttribute
    public Integer getCustomInteger0()
    {
        return this.customInteger0;
    }

    /**
     * Custom integer 0.
     *
     * @param customInteger0 Custom integer 0.
     */
    public void setCustomInteger0(Integer customInteger0)
    {
        this.customInteger0 = customInteger0;
    }

    /**
     * Custom integer 1.
     *
     * @return Custom integer 1.
     */
    @ApiDocumentation("Custom integer 1.")
    @XmlAttribute
    public Integer getCustomInteger1()
    {
        return this.customInteger1;
    }

    /**
     * Custom integer 1.
     *
     * @param customInteger1 Custom integer 1.
     */
    public void setCustomInteger1(Integer customInteger1)
    {
        this.customInteger1 = customInteger1;
    }

    /**
     * Custom integer 2.
     *
     * @return Custom integer 2.
     */
    @ApiDocumentation("Custom integer 2.")
    @XmlAttribute
    public Integer getCustomInteger2()
    {
        return this.customInteger2;
    }

    /**
     * Custom integer 2.
     *
     * @param customInteger2 Custom integer 2.
     */
    public void setCustomInteger2(Integer customInteger2)
    {
        this.customInteger2 = customInteger2;
    }

    /**
     * Custom integer 3.
     *
     * @return Custom integer 3.
     */
    @ApiDocumentation("Custom integer 3.")
    @XmlAttribute
    public Integer getCustomInteger3()
    {
        return this.customInteger3;
    }

    /**
     * Custom integer 3.
     *
     * @param customInteger3 Custom integer 3.
     */
    public void setCustomInteger3(Integer customInteger3)
    {
        this.customInteger3 = customInteger3;
    }

    /**
     * Custom type 0.
     *
     * @return Custom type 0.
     */
    @ApiDocumentation("Custom type 0.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType0RefAdapter.class)
    public CustomType0 getCustomType0()
    {
        return this.customType0;
    }

    /**
     * Custom type 0.
     *
     * @param customType0 Custom type 0.
     */
    public void setCustomType0(CustomType0 customType0)
    {
        this.customType0 = customType0;
    }

    /**
     * Custom type 1.
     *
     * @return Custom type 1.
     */
    @ApiDocumentation("Custom type 1.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType1RefAdapter.class)
    public CustomType1 getCustomType1()
    {
        return this.customType1;
    }

    /**
     * Custom type 1.
     *
     * @param customType1 Custom type 1.
     */
    public void setCustomType1(CustomType1 customType1)
    {
        this.customType1 = customType1;
    }

    /**
     * Custom type 2.
     *
     * @return Custom type 2.
     */
    @ApiDocumentation("Custom type 2.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType2RefAdapter.class)
    public CustomType2 getCustomType2()
    {
        return this.customType2;
    }

    /**
     * Custom type 2.
     *
     * @param customType2 Custom type 2.
     */
    public void setCustomType2(CustomType2 customType2)
    {
        this.customType2 = customType2;
    }

    /**
     * Custom type 3.
     *
     * @return Custom type 3.
     */
    @ApiDocumentation("Custom type 3.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType3RefAdapter.class)
    public CustomType3 getCustomType3()
    {
        return this.customType3;
    }

    /**
     * Custom type 3.
     *
     * @param customType3 Custom type 3.
     */
    public void setCustomType3(CustomType3 customType3)
    {
        this.customType3 = customType3;
    }

    /**
     * Custom type 4.
     *
     * @return Custom type 4.
     */
    @ApiDocumentation("Custom type 4.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType4RefAdapter.class)
    public CustomType4 getCustomType4()
    {
        return this.customType4;
    }

    /**
     * Custom type 4.
     *
     * @param customType4 Custom type 4.
     */
    public void setCustomType4(CustomType4 customType4)
    {
        this.customType4 = customType4;
    }

    /**
     * Custom type 5.
     *
     * @return Custom type 5.
     */
    @ApiDocumentation("Custom type 5.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType5RefAdapter.class)
    public CustomType5 getCustomType5()
    {
        return this.customType5;
    }

    /**
     * Custom type 5.
     *
     * @param customType5 Custom type 5.
     */
    public void setCustomType5(CustomType5 customType5)
    {
        this.customType5 = customType5;
    }

    /**
     * Custom type 6.
     *
     * @return Custom type 6.
     */
    @ApiDocumentation("Custom type 6.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType6RefAdapter.class)
    public CustomType6 getCustomType6()
    {
        return this.customType6;
    }

    /**
     * Custom type 6.
     *
     * @param customType6 Custom type 6.
     */
    public void setCustomType6(CustomType6 customType6)
    {
        this.customType6 = customType6;
    }

    /**
     * Custom type 7.
     *
     * @return Custom type 7.
     */
    @ApiDocumentation("Custom type 7.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CustomType7RefAdapter.class)
    public CustomType7 getCustomType7()
    {
        return this.customType7;
    }

    /**
     * Custom type 7.
     *
     * @param customType7 Custom type 7.
     */
    public void setCustomType7(CustomType7 customType7)
    {
        this.customType7 = customType7;
    }

    //
    // Ease-of-use accessors.
    //

    /**
     * Get the value of a custom entry for a current custom element type.
     *
     * @param elementType Type of element you are getting a value for.
     * @param indexWithinType Index of data within the set available for that type.
     * @return Associated value, may be null.
     */
    @Transient
    @SerializationTransient
    public Object getCustomValue(@NonNull CustomDataConfigElementType elementType, int indexWithinType)
    {
        // Passing a null elementType makes the switch itself throw a NullPointerException before
        // any case is reached.
        switch (elementType)
        {
            case TEXT:
                // Text indexes run 0 to 7. Date, date/time, boolean and integer indexes run 0 to
                // 3, and custom type indexes run 0 to 7. Any other index, negative ones included,
                // throws ArrayIndexOutOfBoundsException from the per-type getter.
                return getCustomText(indexWithinType);
            case DATE:
                return getCustomDate(indexWithinType);
            case DATE_TIME:
                return getCustomDateTime(indexWithinType);
            case BOOLEAN:
                return getCustomBoolean(indexWithinType);
            case INTEGER:
                return getCustomInteger(indexWithinType);
            case CUSTOM_TYPE:
                return getCustomType(indexWithinType);
            default:
                // This is reached only for an enum constant with no case above. Adding a constant
                // to CustomDataConfigElementType without a matching case here makes it fail at run
                // time.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Set the value of a custom entry for a current custom element type.
     *
     * @param elementType Type of element you are setting a value for.
     * @param indexWithinType Index of data within the set available for that type.
     * @param value Associated value, may be null.
     * @throws IllegalArgumentException if value has a different data type than expected.
     */
    public void setCustomValue(@NonNull CustomDataConfigElementType elementType, int indexWithinType,
            @CheckForNull Object value)
    {
        // The type is checked before the switch, so a mismatch fails with IllegalArgumentException
        // that names the expected and actual classes, instead of a bare ClassCastException from
        // the casts below. A null value skips the check and clears the slot.
        if (value != null && !elementType.clazz.isAssignableFrom(value.getClass()))
        {
            throw new IllegalArgumentException("Expected value of type " + elementType.clazz + " for " + elementType +
                    " instead of " + value.getClass());
        }

        switch (elementType)
        {
            case TEXT:
                // Text is not checked against the 255 limit here. That @Size rule is enforced only
                // when bean validation runs.
                setCustomText(indexWithinType, (String)value);
                break;
            case DATE:
                // This slot holds java.sql.Date, the type imported in this file. Date/time slots
                // hold java.util.Date instead.
                setCustomDate(indexWithinType, (Date)value);
                break;
            case DATE_TIME:
                setCustomDateTime(indexWithinType, (java.util.Date)value);
                break;
            case BOOLEAN:
                setCustomBoolean(indexWithinType, (Boolean)value);
                break;
            case INTEGER:
                setCustomInteger(indexWithinType, (Integer)value);
                break;
            case CUSTOM_TYPE:
                // The cast only proves the value is a CustomType. setCustomType then checks the
                // specific subclass the index needs.
                setCustomType(indexWithinType, (CustomType)value);
                break;
            default:
                // As in getCustomValue, an enum constant without a case here is rejected at run
                // time.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Get a custom text value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public String getCustomText(int index)
    {
        // Index 0 maps to customText0, and so on up to 7. The ArrayIndexOutOfBoundsException
        // carries the bad index, for example 8 or -1.
        switch (index)
        {
            case 0:
                return getCustomText0();
            case 1:
                return getCustomText1();
            case 2:
                return getCustomText2();
            case 3:
                return getCustomText3();
            case 4:
                return getCustomText4();
            case 5:
                return getCustomText5();
            case 6:
                return getCustomText6();
            case 7:
                return getCustomText7();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom text value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    public void setCustomText(int index, @CheckForNull String value)
    {
        // The setters below store null as given, which clears that slot.
        switch (index)
        {
            case 0:
                setCustomText0(value);
                break;
            case 1:
                setCustomText1(value);
                break;
            case 2:
                setCustomText2(value);
                break;
            case 3:
                setCustomText3(value);
                break;
            case 4:
                setCustomText4(value);
                break;
            case 5:
                setCustomText5(value);
                break;
            case 6:
                setCustomText6(value);
                break;
            case 7:
                setCustomText7(value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Get a custom date value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public Date getCustomDate(int index)
    {
        // Only four date slots exist, so index 4 already throws, unlike text, where it is valid.
        switch (index)
        {
            case 0:
                return getCustomDate0();
            case 1:
                return getCustomDate1();
            case 2:
                return getCustomDate2();
            case 3:
                return getCustomDate3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom date value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    public void setCustomDate(int index, @CheckForNull Date value)
    {
        switch (index)
        {
            case 0:
                setCustomDate0(value);
                break;
            case 1:
                setCustomDate1(value);
                break;
            case 2:
                setCustomDate2(value);
                break;
            case 3:
                setCustomDate3(value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Get a custom date/time value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public java.util.Date getCustomDateTime(int index)
    {
        // There are four date/time slots. These hold java.util.Date, not the java.sql.Date used by
        // the date slots.
        switch (index)
        {
            case 0:
                return getCustomDateTime0();
            case 1:
                return getCustomDateTime1();
            case 2:
                return getCustomDateTime2();
            case 3:
                return getCustomDateTime3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom date/time value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    public void setCustomDateTime(int index, @CheckForNull java.util.Date value)
    {
        switch (index)
        {
            case 0:
                setCustomDateTime0(value);
                break;
            case 1:
                setCustomDateTime1(value);
                break;
            case 2:
                setCustomDateTime2(value);
                break;
            case 3:
                setCustomDateTime3(value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Get a custom boolean value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public Boolean getCustomBoolean(int index)
    {
        // There are four boolean slots. A slot that was never set returns null, not false.
        switch (index)
        {
            case 0:
                return getCustomBoolean0();
            case 1:
                return getCustomBoolean1();
            case 2:
                return getCustomBoolean2();
            case 3:
                return getCustomBoolean3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom boolean value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    public void setCustomBoolean(int index, @CheckForNull Boolean value)
    {
        switch (index)
        {
            case 0:
                setCustomBoolean0(value);
                break;
            case 1:
                setCustomBoolean1(value);
                break;
            case 2:
                setCustomBoolean2(value);
                break;
            case 3:
                setCustomBoolean3(value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Get a custom integer value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public Integer getCustomInteger(int index)
    {
        // There are four integer slots. A slot that was never set returns null, not 0.
        switch (index)
        {
            case 0:
                return getCustomInteger0();
            case 1:
                return getCustomInteger1();
            case 2:
                return getCustomInteger2();
            case 3:
                return getCustomInteger3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom integer value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    public void setCustomInteger(int index, @CheckForNull Integer value)
    {
        switch (index)
        {
            case 0:
                setCustomInteger0(value);
                break;
            case 1:
                setCustomInteger1(value);
                break;
            case 2:
                setCustomInteger2(value);
                break;
            case 3:
                setCustomInteger3(value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Get a custom type value.
     *
     * @param index Index.
     * @return Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     */
    @Transient
    @SerializationTransient
    public CustomType getCustomType(int index)
    {
        // Each slot is a lazy ManyToOne, so the object returned may be an uninitialised Hibernate
        // proxy until it is first accessed.
        switch (index)
        {
            case 0:
                return getCustomType0();
            case 1:
                return getCustomType1();
            case 2:
                return getCustomType2();
            case 3:
                return getCustomType3();
            case 4:
                return getCustomType4();
            case 5:
                return getCustomType5();
            case 6:
                return getCustomType6();
            case 7:
                return getCustomType7();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Set a custom type value.
     *
     * @param index Index.
     * @param value Associated value.
     * @throws ArrayIndexOutOfBoundsException - if invalid.
     * @throws IllegalArgumentException if value is not of the custom type for that index.
     */
    public void setCustomType(int index, @CheckForNull CustomType value)
    {
        // Each index accepts only its own subclass, CustomType0 through CustomType7. Putting, for
        // example, a CustomType2 at index 5 throws IllegalArgumentException instead of failing in
        // the cast.
        switch (index)
        {
            case 0:
                // Null passes this check and clears the reference.
                if (value != null && !(value instanceof CustomType0))
                {
                    throw new IllegalArgumentException("Expected CustomType0: " + value.getClass());
                }
                setCustomType0((CustomType0)value);
                break;
            case 1:
                if (value != null && !(value instanceof CustomType1))
                {
                    throw new IllegalArgumentException("Expected CustomType1: " + value.getClass());
                }
                setCustomType1((CustomType1)value);
                break;
            case 2:
                if (value != null && !(value instanceof CustomType2))
                {
                    throw new IllegalArgumentException("Expected CustomType2: " + value.getClass());
                }
                setCustomType2((CustomType2)value);
                break;
            case 3:
                if (value != null && !(value instanceof CustomType3))
                {
                    throw new IllegalArgumentException("Expected CustomType3: " + value.getClass());
                }
                setCustomType3((CustomType3)value);
                break;
            case 4:
                if (value != null && !(value instanceof CustomType4))
                {
                    throw new IllegalArgumentException("Expected CustomType4: " + value.getClass());
                }
                setCustomType4((CustomType4)value);
                break;
            case 5:
                if (value != null && !(value instanceof CustomType5))
                {
                    throw new IllegalArgumentException("Expected CustomType5: " + value.getClass());
                }
                setCustomType5((CustomType5)value);
                break;
            case 6:
                if (value != null && !(value instanceof CustomType6))
                {
                    throw new IllegalArgumentException("Expected CustomType6: " + value.getClass());
                }
                setCustomType6((CustomType6)value);
                break;
            case 7:
                if (value != null && !(value instanceof CustomType7))
                {
                    throw new IllegalArgumentException("Expected CustomType7: " + value.getClass());
                }
                setCustomType7((CustomType7)value);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    //
    // Hidden members.
    //

    private String customText0;
    // Every property here must also appear in the class's XmlType propOrder. JAXB rejects the
    // mapping if a bound property is left out of that list.
    private String customText1;
    private String customText2;
    private String customText3;
    private String customText4;
    private String customText5;
    private String customText6;
    private String customText7;
    // The date fields are java.sql.Date because of the import above. The date/time fields spell
    // out java.util.Date to get the other type.
    private Date customDate0;
    private Date customDate1;
    private Date customDate2;
    private Date customDate3;
    private java.util.Date customDateTime0;
    private java.util.Date customDateTime1;
    private java.util.Date customDateTime2;
    private java.util.Date customDateTime3;
    // Boolean and Integer are wrapper types so that a slot can be unset, which is null, as
    // distinct from false or 0.
    private Boolean customBoolean0;
    private Boolean customBoolean1;
    private Boolean customBoolean2;
    private Boolean customBoolean3;
    private Integer customInteger0;
    private Integer customInteger1;
    private Integer customInteger2;
    private Integer customInteger3;
    // These are mapped as lazy ManyToOne references. Reading them outside an open session may fail
    // when a proxy is initialised.
    private CustomType0 customType0;
    private CustomType1 customType1;
    private CustomType2 customType2;
    private CustomType3 customType3;
    private CustomType4 customType4;
    private CustomType5 customType5;
    private CustomType6 customType6;
    private CustomType7 customType7;
}
