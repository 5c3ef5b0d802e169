/*
 * Holds one nullable Boolean flag for each custom-data slot: eight text, four date, four
 * date-time, four boolean, four integer and eight custom-type slots, 32 in all. Each flag has a
 * plain getter and setter, with the getter mapped to an XML attribute, and the whole class is
 * embedded in an owning JPA entity. Indexed accessors pick a slot by its number within one kind.
 * getApplyCustomValue and setApplyCustomValue first pick the kind from a
 * CustomDataConfigElementType and then call those indexed accessors, so every route reads or
 * writes the same 32 fields. The only state is the fields themselves, and the calls can be made in
 * any order.
 */
package z9.om.custom;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;

/**
 * A way to control which fields are templated.
 */
@ApiDocumentation("Apply Booleans for each property of a CustomData, for when CustomData is a part of a data template.")
@SerializationConditional(exclude = "NO_PSIA")
@Embeddable
@XmlType(name = "CustomDataTemplateApplication", namespace = "minotro.com", propOrder = {
        "applyCustomText0",
        "applyCustomText1",
        "applyCustomText2",
        "applyCustomText3",
        "applyCustomText4",
        "applyCustomText5",
        "applyCustomText6",
        "applyCustomText7",
        "applyCustomDate0",
        "applyCustomDate1",
        "applyCustomDate2",
        "applyCustomDate3",
        "applyCustomDateTime0",
        "applyCustomDateTime1",
        "applyCustomDateTime2",
        "applyCustomDateTime3",
        "applyCustomBoolean0",
        "applyCustomBoolean1",
        "applyCustomBoolean2",
        "applyCustomBoolean3",
        "applyCustomInteger0",
        "applyCustomInteger1",
        "applyCustomInteger2",
        "applyCustomInteger3",
        "applyCustomType0",
        "applyCustomType1",
        "applyCustomType2",
        "applyCustomType3",
        "applyCustomType4",
        "applyCustomType5",
        "applyCustomType6",
        "applyCustomType7",
})
public class CustomDataTemplateApplication {

    // Text slots 0 to 7. Each flag stays null until a setter or unmarshalling assigns it, so
    // callers must be ready for null as well as true and false.
    private Boolean applyCustomText0;
    private Boolean applyCustomText1;
    private Boolean applyCustomText2;
    private Boolean applyCustomText3;
    private Boolean applyCustomText4;
    private Boolean applyCustomText5;
    private Boolean applyCustomText6;
    private Boolean applyCustomText7;
    // Date slots 0 to 3; the date kind has only four slots, half as many as text.
    private Boolean applyCustomDate0;
    private Boolean applyCustomDate1;
    private Boolean applyCustomDate2;
    private Boolean applyCustomDate3;
    // Date-time slots 0 to 3.
    private Boolean applyCustomDateTime0;
    private Boolean applyCustomDateTime1;
    private Boolean applyCustomDateTime2;
    private Boolean applyCustomDateTime3;
    // Boolean slots 0 to 3. Each flag is itself a Boolean that says whether a boolean slot
    // applies, not the slot's value.
    private Boolean applyCustomBoolean0;
    private Boolean applyCustomBoolean1;
    private Boolean applyCustomBoolean2;
    private Boolean applyCustomBoolean3;
    // Integer slots 0 to 3.
    private Boolean applyCustomInteger0;
    private Boolean applyCustomInteger1;
    private Boolean applyCustomInteger2;
    private Boolean applyCustomInteger3;
    // Custom-type slots 0 to 7, the same count as text.
    private Boolean applyCustomType0;
    private Boolean applyCustomType1;
    private Boolean applyCustomType2;
    private Boolean applyCustomType3;
    private Boolean applyCustomType4;
    private Boolean applyCustomType5;
    private Boolean applyCustomType6;
    private Boolean applyCustomType7;

    // Custom Text
    @ApiDocumentation("Whether to apply templated property: customText0")
    @XmlAttribute
    public Boolean getApplyCustomText0() {
        // Returns the stored object as is, which is null if nothing was ever set; unboxing it
        // straight into a boolean would throw NullPointerException.
        return applyCustomText0;
    }

    // Takes null as well, which puts the flag back into its unset state. The other per-slot
    // setters behave the same way.
    public void setApplyCustomText0(Boolean applyCustomText0) {
        this.applyCustomText0 = applyCustomText0;
    }

    @ApiDocumentation("Whether to apply templated property: customText1")
    @XmlAttribute
    public Boolean getApplyCustomText1() {
        return applyCustomText1;
    }

    public void setApplyCustomText1(Boolean applyCustomText1) {
        this.applyCustomText1 = applyCustomText1;
    }

    @ApiDocumentation("Whether to apply templated property: customText2")
    @XmlAttribute
    public Boolean getApplyCustomText2() {
        return applyCustomText2;
    }

    public void setApplyCustomText2(Boolean applyCustomText2) {
        this.applyCustomText2 = applyCustomText2;
    }

    @ApiDocumentation("Whether to apply templated property: customText3")
    @XmlAttribute
    public Boolean getApplyCustomText3() {
        return applyCustomText3;
    }

    public void setApplyCustomText3(Boolean applyCustomText3) {
        this.applyCustomText3 = applyCustomText3;
    }

    @ApiDocumentation("Whether to apply templated property: customText4")
    @XmlAttribute
    public Boolean getApplyCustomText4() {
        return applyCustomText4;
    }

    public void setApplyCustomText4(Boolean applyCustomText4) {
        this.applyCustomText4 = applyCustomText4;
    }

    @ApiDocumentation("Whether to apply templated property: customText5")
    @XmlAttribute
    public Boolean getApplyCustomText5() {
        return applyCustomText5;
    }

    public void setApplyCustomText5(Boolean applyCustomText5) {
        this.applyCustomText5 = applyCustomText5;
    }

    @ApiDocumentation("Whether to apply templated property: customText6")
    @XmlAttribute
    public Boolean getApplyCustomText6() {
        return applyCustomText6;
    }

    public void setApplyCustomText6(Boolean applyCustomText6) {
        this.applyCustomText6 = applyCustomText6;
    }

    @ApiDocumentation("Whether to apply templated property: customText7")
    @XmlAttribute
    public Boolean getApplyCustomText7() {
        return applyCustomText7;
    }

    public void setApplyCustomText7(Boolean applyCustomText7) {
        this.applyCustomText7 = applyCustomText7;
    }

    // Custom Date
    @ApiDocumentation("Whether to apply templated property: customDate0")
    @XmlAttribute
    public Boolean getApplyCustomDate0() {
        // Read by getApplyCustomDate(0), and so by getApplyCustomValue(DATE, 0).
        return applyCustomDate0;
    }

    public void setApplyCustomDate0(Boolean applyCustomDate0) {
        this.applyCustomDate0 = applyCustomDate0;
    }

    @ApiDocumentation("Whether to apply templated property: customDate1")
    @XmlAttribute
    public Boolean getApplyCustomDate1() {
        return applyCustomDate1;
    }

    public void setApplyCustomDate1(Boolean applyCustomDate1) {
        this.applyCustomDate1 = applyCustomDate1;
    }

    @ApiDocumentation("Whether to apply templated property: customDate2")
    @XmlAttribute
    public Boolean getApplyCustomDate2() {
        return applyCustomDate2;
    }

    public void setApplyCustomDate2(Boolean applyCustomDate2) {
        this.applyCustomDate2 = applyCustomDate2;
    }

    @ApiDocumentation("Whether to apply templated property: customDate3")
    @XmlAttribute
    public Boolean getApplyCustomDate3() {
        return applyCustomDate3;
    }

    public void setApplyCustomDate3(Boolean applyCustomDate3) {
        this.applyCustomDate3 = applyCustomDate3;
    }

    // Custom DateTime
    @ApiDocumentation("Whether to apply templated property: customDateTime0")
    @XmlAttribute
    public Boolean getApplyCustomDateTime0() {
        // Read by getApplyCustomDateTime(0), and so by getApplyCustomValue(DATE_TIME, 0).
        return applyCustomDateTime0;
    }

    public void setApplyCustomDateTime0(Boolean applyCustomDateTime0) {
        this.applyCustomDateTime0 = applyCustomDateTime0;
    }

    @ApiDocumentation("Whether to apply templated property: customDateTime1")
    @XmlAttribute
    public Boolean getApplyCustomDateTime1() {
        return applyCustomDateTime1;
    }

    public void setApplyCustomDateTime1(Boolean applyCustomDateTime1) {
        this.applyCustomDateTime1 = applyCustomDateTime1;
    }

    @ApiDocumentation("Whether to apply templated property: customDateTime2")
    @XmlAttribute
    public Boolean getApplyCustomDateTime2() {
        return applyCustomDateTime2;
    }

    public void setApplyCustomDateTime2(Boolean applyCustomDateTime2) {
        this.applyCustomDateTime2 = applyCustomDateTime2;
    }

    @ApiDocumentation("Whether to apply templated property: customDateTime3")
    @XmlAttribute
    public Boolean getApplyCustomDateTime3() {
        return applyCustomDateTime3;
    }

    public void setApplyCustomDateTime3(Boolean applyCustomDateTime3) {
        this.applyCustomDateTime3 = applyCustomDateTime3;
    }

    // Custom Boolean
    @ApiDocumentation("Whether to apply templated property: customBoolean0")
    @XmlAttribute
    public Boolean getApplyCustomBoolean0() {
        // Read by getApplyCustomBoolean(0), and so by getApplyCustomValue(BOOLEAN, 0).
        return applyCustomBoolean0;
    }

    public void setApplyCustomBoolean0(Boolean applyCustomBoolean0) {
        this.applyCustomBoolean0 = applyCustomBoolean0;
    }

    @ApiDocumentation("Whether to apply templated property: customBoolean1")
    @XmlAttribute
    public Boolean getApplyCustomBoolean1() {
        return applyCustomBoolean1;
    }

    public void setApplyCustomBoolean1(Boolean applyCustomBoolean1) {
        this.applyCustomBoolean1 = applyCustomBoolean1;
    }

    @ApiDocumentation("Whether to apply templated property: customBoolean2")
    @XmlAttribute
    public Boolean getApplyCustomBoolean2() {
        return applyCustomBoolean2;
    }

    public void setApplyCustomBoolean2(Boolean applyCustomBoolean2) {
        this.applyCustomBoolean2 = applyCustomBoolean2;
    }

    @ApiDocumentation("Whether to apply templated property: customBoolean3")
    @XmlAttribute
    public Boolean getApplyCustomBoolean3() {
        return applyCustomBoolean3;
    }

    public void setApplyCustomBoolean3(Boolean applyCustomBoolean3) {
        this.applyCustomBoolean3 = applyCustomBoolean3;
    }

    // Custom Integer
    @ApiDocumentation("Whether to apply templated property: customInteger0")
    @XmlAttribute
    public Boolean getApplyCustomInteger0() {
        // Read by getApplyCustomInteger(0), and so by getApplyCustomValue(INTEGER, 0).
        return applyCustomInteger0;
    }

    public void setApplyCustomInteger0(Boolean applyCustomInteger0) {
        this.applyCustomInteger0 = applyCustomInteger0;
    }

    @ApiDocumentation("Whether to apply templated property: customInteger1")
    @XmlAttribute
    public Boolean getApplyCustomInteger1() {
        return applyCustomInteger1;
    }

    public void setApplyCustomInteger1(Boolean applyCustomInteger1) {
        this.applyCustomInteger1 = applyCustomInteger1;
    }

    @ApiDocumentation("Whether to apply templated property: customInteger2")
    @XmlAttribute
    public Boolean getApplyCustomInteger2() {
        return applyCustomInteger2;
    }

    public void setApplyCustomInteger2(Boolean applyCustomInteger2) {
        this.applyCustomInteger2 = applyCustomInteger2;
    }

    @ApiDocumentation("Whether to apply templated property: customInteger3")
    @XmlAttribute
    public Boolean getApplyCustomInteger3() {
        return applyCustomInteger3;
    }

    public void setApplyCustomInteger3(Boolean applyCustomInteger3) {
        this.applyCustomInteger3 = applyCustomInteger3;
    }

    // Custom Type
    @ApiDocumentation("Whether to apply templated property: customType0")
    @XmlAttribute
    public Boolean getApplyCustomType0() {
        // Read by getApplyCustomType(0), and so by getApplyCustomValue(CUSTOM_TYPE, 0).
        return applyCustomType0;
    }

    public void setApplyCustomType0(Boolean applyCustomType0) {
        this.applyCustomType0 = applyCustomType0;
    }

    @ApiDocumentation("Whether to apply templated property: customType1")
    @XmlAttribute
    public Boolean getApplyCustomType1() {
        return applyCustomType1;
    }

    public void setApplyCustomType1(Boolean applyCustomType1) {
        this.applyCustomType1 = applyCustomType1;
    }

    @ApiDocumentation("Whether to apply templated property: customType2")
    @XmlAttribute
    public Boolean getApplyCustomType2() {
        return applyCustomType2;
    }

    public void setApplyCustomType2(Boolean applyCustomType2) {
        this.applyCustomType2 = applyCustomType2;
    }

    @ApiDocumentation("Whether to apply templated property: customType3")
    @XmlAttribute
    public Boolean getApplyCustomType3() {
        return applyCustomType3;
    }

    public void setApplyCustomType3(Boolean applyCustomType3) {
        this.applyCustomType3 = applyCustomType3;
    }

    @ApiDocumentation("Whether to apply templated property: customType4")
    @XmlAttribute
    public Boolean getApplyCustomType4() {
        return applyCustomType4;
    }

    public void setApplyCustomType4(Boolean applyCustomType4) {
        this.applyCustomType4 = applyCustomType4;
    }

    @ApiDocumentation("Whether to apply templated property: customType5")
    @XmlAttribute
    public Boolean getApplyCustomType5() {
        return applyCustomType5;
    }

    public void setApplyCustomType5(Boolean applyCustomType5) {
        this.applyCustomType5 = applyCustomType5;
    }

    @ApiDocumentation("Whether to apply templated property: customType6")
    @XmlAttribute
    public Boolean getApplyCustomType6() {
        return applyCustomType6;
    }

    public void setApplyCustomType6(Boolean applyCustomType6) {
        this.applyCustomType6 = applyCustomType6;
    }

    @ApiDocumentation("Whether to apply templated property: customType7")
    @XmlAttribute
    public Boolean getApplyCustomType7() {
        return applyCustomType7;
    }

    public void setApplyCustomType7(Boolean applyCustomType7) {
        // Last of the 32 per-slot setters. Any slot added later also needs a case in the matching
        // indexed getter and setter below, or the generic accessors will throw for its index.
        this.applyCustomType7 = applyCustomType7;
    }

    // Custom * general

    @Transient
    @SerializationTransient
    public Boolean getApplyCustomValue(@NonNull CustomDataConfigElementType elementType, int indexWithinType) {
        // Maps the kind to the matching indexed getter, which then maps the index to a field. For
        // example, (DATE_TIME, 3) goes to getApplyCustomDateTime(3), which returns
        // applyCustomDateTime3. A null elementType makes the switch itself throw
        // NullPointerException before any case runs.
        switch (elementType) {
            case TEXT:
                return getApplyCustomText(indexWithinType);
            case DATE:
                return getApplyCustomDate(indexWithinType);
            case DATE_TIME:
                return getApplyCustomDateTime(indexWithinType);
            case BOOLEAN:
                return getApplyCustomBoolean(indexWithinType);
            case INTEGER:
                return getApplyCustomInteger(indexWithinType);
            case CUSTOM_TYPE:
                return getApplyCustomType(indexWithinType);
        }
        // Reached only when elementType is a constant that none of the six cases names. Each case
        // returns, so a matched kind never gets here. A valid kind with a bad index fails earlier,
        // with ArrayIndexOutOfBoundsException from the indexed getter.
        throw new IllegalArgumentException();
    }

    // Write-side twin of getApplyCustomValue, following the same path from kind to indexed setter
    // to field. For example, (TEXT, 5, true) ends in setApplyCustomText5(true). A null value is
    // passed through and clears the flag.
    public void setApplyCustomValue(@NonNull CustomDataConfigElementType elementType, int indexWithinType, Boolean value) {
        switch (elementType) {
            case TEXT:
                setApplyCustomText(indexWithinType, value);
                break;
            case DATE:
                setApplyCustomDate(indexWithinType, value);
                break;
            case DATE_TIME:
                setApplyCustomDateTime(indexWithinType, value);
                break;
            case BOOLEAN:
                setApplyCustomBoolean(indexWithinType, value);
                break;
            case INTEGER:
                setApplyCustomInteger(indexWithinType, value);
                break;
            case CUSTOM_TYPE:
                setApplyCustomType(indexWithinType, value);
                break;
            default:
                // Same outcome as the getter's trailing throw: an unlisted kind gives
                // IllegalArgumentException and changes no field.
                throw new IllegalArgumentException();
        }
    }

    // Valid indexes are 0 to 7, matching the eight text fields. Marked @Transient so that JPA does
    // not treat this indexed accessor as a mapped property of the embeddable.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomText(int index) {
        switch (index) {
            case 0:
                return getApplyCustomText0();
            case 1:
                return getApplyCustomText1();
            case 2:
                return getApplyCustomText2();
            case 3:
                return getApplyCustomText3();
            case 4:
                return getApplyCustomText4();
            case 5:
                return getApplyCustomText5();
            case 6:
                return getApplyCustomText6();
            case 7:
                return getApplyCustomText7();
            default:
                // Any index outside 0 to 7, negative ones included, throws with the index in the
                // message. For example, getApplyCustomText(8) fails here rather than returning
                // null.
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 7 only. An index outside that range throws before any field is written,
    // so a failed call leaves every flag unchanged.
    public void setApplyCustomText(int index, Boolean applyCustomText) {
        switch (index) {
            case 0:
                setApplyCustomText0(applyCustomText);
                break;
            case 1:
                setApplyCustomText1(applyCustomText);
                break;
            case 2:
                setApplyCustomText2(applyCustomText);
                break;
            case 3:
                setApplyCustomText3(applyCustomText);
                break;
            case 4:
                setApplyCustomText4(applyCustomText);
                break;
            case 5:
                setApplyCustomText5(applyCustomText);
                break;
            case 6:
                setApplyCustomText6(applyCustomText);
                break;
            case 7:
                setApplyCustomText7(applyCustomText);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Valid indexes are only 0 to 3. Index 4 is accepted for text but throws here, so callers that
    // loop across kinds must use each kind's own slot count.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomDate(int index) {
        switch (index) {
            case 0:
                return getApplyCustomDate0();
            case 1:
                return getApplyCustomDate1();
            case 2:
                return getApplyCustomDate2();
            case 3:
                return getApplyCustomDate3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 3. An index outside that range throws and writes nothing.
    public void setApplyCustomDate(int index, Boolean applyCustomDate) {
        switch (index) {
            case 0:
                setApplyCustomDate0(applyCustomDate);
                break;
            case 1:
                setApplyCustomDate1(applyCustomDate);
                break;
            case 2:
                setApplyCustomDate2(applyCustomDate);
                break;
            case 3:
                setApplyCustomDate3(applyCustomDate);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Valid indexes are 0 to 3, the same range as date.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomDateTime(int index) {
        switch (index) {
            case 0:
                return getApplyCustomDateTime0();
            case 1:
                return getApplyCustomDateTime1();
            case 2:
                return getApplyCustomDateTime2();
            case 3:
                return getApplyCustomDateTime3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 3. An index outside that range throws and writes nothing.
    public void setApplyCustomDateTime(int index, Boolean applyCustomDateTime) {
        switch (index) {
            case 0:
                setApplyCustomDateTime0(applyCustomDateTime);
                break;
            case 1:
                setApplyCustomDateTime1(applyCustomDateTime);
                break;
            case 2:
                setApplyCustomDateTime2(applyCustomDateTime);
                break;
            case 3:
                setApplyCustomDateTime3(applyCustomDateTime);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Valid indexes are 0 to 3. The result is the apply flag for that boolean slot, which may be
    // null.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomBoolean(int index) {
        switch (index) {
            case 0:
                return getApplyCustomBoolean0();
            case 1:
                return getApplyCustomBoolean1();
            case 2:
                return getApplyCustomBoolean2();
            case 3:
                return getApplyCustomBoolean3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 3. An index outside that range throws and writes nothing.
    public void setApplyCustomBoolean(int index, Boolean applyCustomBoolean) {
        switch (index) {
            case 0:
                setApplyCustomBoolean0(applyCustomBoolean);
                break;
            case 1:
                setApplyCustomBoolean1(applyCustomBoolean);
                break;
            case 2:
                setApplyCustomBoolean2(applyCustomBoolean);
                break;
            case 3:
                setApplyCustomBoolean3(applyCustomBoolean);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Valid indexes are 0 to 3.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomInteger(int index) {
        switch (index) {
            case 0:
                return getApplyCustomInteger0();
            case 1:
                return getApplyCustomInteger1();
            case 2:
                return getApplyCustomInteger2();
            case 3:
                return getApplyCustomInteger3();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 3. An index outside that range throws and writes nothing.
    public void setApplyCustomInteger(int index, Boolean applyCustomInteger) {
        switch (index) {
            case 0:
                setApplyCustomInteger0(applyCustomInteger);
                break;
            case 1:
                setApplyCustomInteger1(applyCustomInteger);
                break;
            case 2:
                setApplyCustomInteger2(applyCustomInteger);
                break;
            case 3:
                setApplyCustomInteger3(applyCustomInteger);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Valid indexes are 0 to 7, matching the eight custom-type fields.
    // getApplyCustomValue(CUSTOM_TYPE, 7) lands on case 7 here and returns applyCustomType7.
    @Transient
    @SerializationTransient
    public Boolean getApplyCustomType(int index) {
        switch (index) {
            case 0:
                return getApplyCustomType0();
            case 1:
                return getApplyCustomType1();
            case 2:
                return getApplyCustomType2();
            case 3:
                return getApplyCustomType3();
            case 4:
                return getApplyCustomType4();
            case 5:
                return getApplyCustomType5();
            case 6:
                return getApplyCustomType6();
            case 7:
                return getApplyCustomType7();
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    // Accepts indexes 0 to 7. An index outside that range throws and writes nothing.
    public void setApplyCustomType(int index, Boolean applyCustomType) {
        switch (index) {
            case 0:
                setApplyCustomType0(applyCustomType);
                break;
            case 1:
                setApplyCustomType1(applyCustomType);
                break;
            case 2:
                setApplyCustomType2(applyCustomType);
                break;
            case 3:
                setApplyCustomType3(applyCustomType);
                break;
            case 4:
                setApplyCustomType4(applyCustomType);
                break;
            case 5:
                setApplyCustomType5(applyCustomType);
                break;
            case 6:
                setApplyCustomType6(applyCustomType);
                break;
            case 7:
                setApplyCustomType7(applyCustomType);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(index);
        }
    }

}
