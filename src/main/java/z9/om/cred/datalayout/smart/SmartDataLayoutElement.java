/*
 * Persistent entry in a SmartDataLayout's element list, pairing one required SmartFormat with an
 * embedded SmartDataAccessSpec that gives the block, length and keys. Its num value is the sort
 * key used by the owning layout's @OrderBy. Its generated unid gives it its own identity, so
 * elements are separate rows rather than embedded values.
 */
package z9.om.cred.datalayout.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.xml.SmartFormatRefAdapter;

@ApiDocumentation("An individual element of a SmartDataLayout.  Specifies the SmartFormat of a" +
                  " chunk of data, as well as how to access it (SmartDataAccessSpec).")
@SerializationConditional(exclude="NO_SMART_CARD")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy=InheritanceType.JOINED)
@XmlType(name="SmartDataLayoutElement",
         namespace="vendor.example",
         propOrder={"unid","num","dataFormat","accessSpec"})
public class SmartDataLayoutElement implements IntUnique,Numbered {
    private Integer unid;
    // Sets the order of elements when they are loaded through SmartDataLayout.getElements; for
    // example, elements with num 2, 0 and 1 come back as 0, 1, 2.
    private int num;
    private SmartFormat dataFormat;
    // Pre-created so a new element already has a spec; its columns are stored in this element's
    // row.
    private SmartDataAccessSpec accessSpec = new SmartDataAccessSpec();
    
    public @Override @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute Integer getUnid() {
        return unid;
    }
    
    public @Override void setUnid(Integer unid) {
        this.unid=unid;
    }
    
    public @Override @ApiDocumentation("Number.")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute int getNum() {
        return num;
    }

    public @Override
    void setNum(int num) {
        this.num=num;
    }
    
    // Required both by validation and by the non-null join column, but fetched lazily, so it is
    // loaded on first access.
    public @ApiDocumentation("The format of the data.")
    @NotNull
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(nullable=false)
    @XmlJavaTypeAdapter(SmartFormatRefAdapter.class)
    SmartFormat getDataFormat() {
        return dataFormat;
    }
    
    public void setDataFormat(SmartFormat dataFormat) {
        this.dataFormat=dataFormat;
    }
    
    public @ApiDocumentation("The location of the data and how to access it.")
    @Embedded
    SmartDataAccessSpec getAccessSpec() {
        return accessSpec;
    }
    
    public void setAccessSpec(SmartDataAccessSpec accessSpec) {
        this.accessSpec=accessSpec;
    }
}
