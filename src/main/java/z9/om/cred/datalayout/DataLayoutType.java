/*
 * Enumerates the layout kinds and ties each constant to the DataLayout subclass that must carry
 * it; each subclass's validateDiscriminator override accepts only its matching constant. The smart
 * constant has the same serialization exclusion as the smart-card classes.
 */
package z9.om.cred.datalayout;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayout;

@ApiDocumentation("The type of a DataLayout.")
@Community
@XmlType(name="DataLayoutType",namespace="vendor.example")
public enum DataLayoutType {
    @ApiDocumentation("Basic - only has one data format (DataFormat).")
    @Community
    BASIC(BasicDataLayout.class),
    
    @ApiDocumentation("Smart card - can have multiple data formats (DataFormat) in multiple locations protected by" +
                      " different keys.")
    @SerializationConditional(exclude="NO_SMART_CARD")
    SMART(SmartDataLayout.class);
    
    private final Class<? extends DataLayout> dataLayoutClass;
    
    private DataLayoutType(Class<? extends DataLayout> dataLayoutClass) {
        this.dataLayoutClass=dataLayoutClass;
    }
    
    /**
     * Gives the concrete class for a type; for example, BASIC yields BasicDataLayout.class.
     */
    public Class<? extends DataLayout> getDataLayoutClass() {
        return dataLayoutClass;
    }

}
