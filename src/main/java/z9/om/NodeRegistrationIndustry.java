/*
 * Lists the industry choices for a node registration; each constant carries a display label
 * through @ApiDocumentation. NodeRegistrationCustomer holds one of these values as an embedded JPA
 * field with no @Enumerated annotation. JPA's default for that case stores the ordinal position,
 * not the name. Serialization is suppressed under the NO_DATA_UNUSED condition.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation ("Industry values for node registrations.")
@SerializationConditional (exclude = "NO_DATA_UNUSED")
@XmlType (namespace = "vendor.example", name = "NodeRegistrationIndustry")
public enum NodeRegistrationIndustry
{
    // Constant order matters. Because the customer's industry column uses JPA's default ordinal
    // mapping, inserting a constant in the middle or reordering the list shifts the stored
    // numbers. For example, adding a constant before RETAIL would make existing rows stored as 1
    // read back as the new constant. New values are therefore appended after UTILITIES.
    @ApiDocumentation ("Any")
    ANY,

    @ApiDocumentation ("Retail")
    RETAIL,

    @ApiDocumentation ("Hospital")
    HOSPITAL,

    @ApiDocumentation ("Logistics")
    LOGISTICS,

    @ApiDocumentation ("Residential")
    RESIDENTIAL,

    @ApiDocumentation ("Agriculture")
    AGRICULTURE,

    @ApiDocumentation ("Apparel")
    APPAREL,

    @ApiDocumentation ("Banking")
    BANKING,

    @ApiDocumentation ("Biotechnology")
    BIOTECHNOLOGY,

    @ApiDocumentation ("Chemicals")
    CHEMICALS,

    @ApiDocumentation ("Communications")
    COMMUNICATIONS,

    @ApiDocumentation ("Construction")
    CONSTRUCTION,

    @ApiDocumentation ("Consulting")
    CONSULTING,

    @ApiDocumentation ("Education")
    EDUCATION,

    @ApiDocumentation ("Electronics")
    ELECTRONICS,

    @ApiDocumentation ("Energy")
    ENERGY,

    @ApiDocumentation ("Engineering")
    ENGINEERING,

    @ApiDocumentation ("Entertainment")
    ENTERTAINMENT,

    @ApiDocumentation ("Environmental")
    ENVIRONMENTAL,

    @ApiDocumentation ("Finance")
    FINANCE,

    @ApiDocumentation ("Food & Beverage")
    FOOD_AND_BEVERAGE,

    @ApiDocumentation ("Government")
    GOVERNMENT,

    @ApiDocumentation ("Hostpitaility")
    HOSPITALITY,

    @ApiDocumentation ("Hotel & Restaurant")
    HOTEL_AND_RESTAURANT,

    @ApiDocumentation ("Insurance")
    INSURANCE,

    @ApiDocumentation ("Machinery")
    MACHINERY,

    @ApiDocumentation ("Manufacturing")
    MANUFACTURING,

    @ApiDocumentation ("Media")
    MEDIA,

    @ApiDocumentation ("Not For Profit")
    NOT_FOR_PROFIT,

    @ApiDocumentation ("Other")
    OTHER,

    @ApiDocumentation ("Real Estate")
    REAL_ESTATE,

    @ApiDocumentation ("Recreation")
    RECREATION,

    @ApiDocumentation ("Technology")
    TECHNOLOGY,

    @ApiDocumentation ("Telecommunications")
    TELECOMMUNICATIONS,

    @ApiDocumentation ("Utilities")
    UTILITIES
}
