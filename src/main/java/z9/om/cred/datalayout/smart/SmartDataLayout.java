/*
 * Smart-card layout variant made of a tag type plus an owned, ordered list of elements, each
 * naming a format and an access spec. The constructors fix layoutType to SMART, and the
 * validateDiscriminator override keeps it there. Through cascading and orphan removal, the
 * elements follow this layout's lifecycle.
 */
package z9.om.cred.datalayout.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;

@ApiDocumentation("Smart card DataLayout.  Consists of a number of SmartDataLayoutElement, allowing the" +
                  " specification of data on multiple areas of the card, each protected by different keys.")
@SerializationConditional(exclude="NO_SMART_CARD")
@Entity
@ExplicitDiscriminatorValue("SMART")
@XmlRootElement(name="SmartDataLayout",namespace="vendor.example")
@XmlType(name="SmartDataLayout",
         namespace="vendor.example",
         propOrder={"tagType","elements"})
public class SmartDataLayout extends DataLayout {
    private SmartTagType tagType;
    // Starts empty rather than null, so the varargs constructor can append to it and the getter
    // never returns null unless setElements is given null.
    private List<SmartDataLayoutElement> elements = new ArrayList<SmartDataLayoutElement>();
    
    public SmartDataLayout() {
        super(DataLayoutType.SMART);
    }
    
    // Copies the varargs into the list in the order given. Calling it with no elements leaves the
    // list empty, while an explicit null array throws NullPointerException in the loop.
    public SmartDataLayout(SmartTagType tagType,SmartDataLayoutElement...elements) {
        super(DataLayoutType.SMART);
        this.tagType=tagType;
        
        for (SmartDataLayoutElement e:elements) {
            this.elements.add(e);
        }
    }
    
    public @ApiDocumentation("The SmartTagType for this SmartDataLayout.")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute SmartTagType getTagType() {
        return tagType;
    }
    
    public void setTagType(SmartTagType tagType) {
        this.tagType=tagType;
    }
    
    // Loaded sorted by each element's num. Any change to the collection counts toward this
    // layout's optimistic version, and elements removed from the list are deleted.
    public @ApiDocumentation("Elements of this SmartDataLayout.")
    @OneToMany(cascade=CascadeType.ALL,orphanRemoval=true)
    @OptimisticLock(excluded=false)
    @OrderBy("num")
    List<SmartDataLayoutElement> getElements() {
        return elements;
    }
    
    public void setElements(List<SmartDataLayoutElement> elements) {
        this.elements=elements;
    }
    
    // Accepts only SMART, so setLayoutType throws for BASIC.
    protected @Override boolean validateDiscriminator(DataLayoutType layoutType) {
        return layoutType==DataLayoutType.SMART;
    }
}
