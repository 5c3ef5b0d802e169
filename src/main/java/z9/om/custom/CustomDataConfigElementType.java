/*
 * Lists the kinds of custom field, each pairing the class a value must be an instance of with the
 * number of slots of that kind; CustomDataRestriction.setCustomValue checks values against clazz.
 */
package z9.om.custom;

import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Data types used within a CustomData.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@XmlType(name = "CustomDataConfigElementType", namespace = "minotro.com")
public enum CustomDataConfigElementType {
    @ApiDocumentation("Text.")
    TEXT(String.class, 8),
    
    @ApiDocumentation("Date only.")
    DATE(Date.class, 4),
    
    @ApiDocumentation("Date and time.")
    DATE_TIME(java.sql.Date.class, 4),
    
    @ApiDocumentation("Boolean.")
    BOOLEAN(Boolean.class, 4),
    
    @ApiDocumentation("Integer.")
    INTEGER(Integer.class, 4),
    
    @ApiDocumentation("CustomType subclass: CustomType0, CustomType1, etc.")
    CUSTOM_TYPE(CustomType.class, 8);

    public final Class clazz;
    /**
     * Slot count per kind, so a valid indexWithinType runs from 0 to numIndices minus 1, e.g. 0 to
     * 7 for TEXT.
     */
    public final int numIndices;
    
    private CustomDataConfigElementType(Class clazz, int numIndices) {
        this.clazz = clazz;
        this.numIndices = numIndices;
    }

}
