/*
 * Layout variant holding exactly one data format that stands for all the data on the card. Its
 * constructors fix layoutType to BASIC, and its validateDiscriminator override keeps it there.
 */
package z9.om.cred.datalayout.basic;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.validation.BasicDataLayoutDataFormatRequired;
import z9.validation.NonConflictingBasicDataLayout;
import z9.xml.DataFormatRefAdapter;

@ApiDocumentation("The simplest form of a DataLayout which has only a single DataFormat.  There is" +
                  " no need to specify the location of this data, as there is only one.  So for ABA" +
                  " Track II magnetic strip cards, or non-smart proximity/RFID cards, this simply" +
                  " corresponds to all the encoded data on the card in one chunk.")
@Community
@BasicDataLayoutDataFormatRequired
@NonConflictingBasicDataLayout
@Entity
@ExplicitDiscriminatorValue("BASIC")
@XmlRootElement(name="BasicDataLayout",namespace="vendor.example")
@XmlType(name="BasicDataLayout",
         namespace="vendor.example",
         propOrder="dataFormat")
public class BasicDataLayout extends DataLayout {
    private DataFormat dataFormat;
    
    /**
     * Leaves dataFormat and enabled null; dataFormat must be set before persisting, because its
     * join column is non-nullable.
     */
    public BasicDataLayout() {
        super(DataLayoutType.BASIC);
    }
    
    /**
     * Unlike the no-arg form, this marks the layout as enabled explicitly.
     */
    public BasicDataLayout(DataFormat dataFormat,String name) {
        super(DataLayoutType.BASIC,name);
        this.dataFormat=dataFormat;
        setEnabled(true);
    }
    
    /**
     * Many layouts may point at the same DataFormat; in XML the reference is converted by
     * DataFormatRefAdapter.
     */
    public @ApiDocumentation("The DataFormat for this BasicDataLayout.")
    @Community
    @JoinColumn(nullable=false)
    @ManyToOne
    @XmlJavaTypeAdapter(DataFormatRefAdapter.class)
    DataFormat getDataFormat() {
        return dataFormat;
    }
    
    public void setDataFormat(DataFormat dataFormat) {
        this.dataFormat=dataFormat;
    }
    
    /**
     * Rejects SMART, so setLayoutType on this class throws for any value other than BASIC or null.
     */
    protected @Override boolean validateDiscriminator(DataLayoutType layoutType) {
        return layoutType==DataLayoutType.BASIC;
    }
}
