/*
 * Defines the stored and XML-bound entity for an ANSI/ISO BCD magstripe data format: a minimum and
 * maximum content length in nybbles plus an ordered list of BcdElement entries that describe the
 * content. Both constructors pass DataFormatType.ANSI_ISO_BCD to the DataFormat superclass, and
 * the validateDiscriminator override accepts only that type. The entity owns its elements: cascade
 * ALL with orphanRemoval means elements are saved and deleted along with the format. A BcdElement
 * dropped from the list is deleted too. @OrderBy("num") loads them sorted by each element's num.
 */
package z9.om.cred.dataformat.bcd;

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
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.validation.AnsiIsoBcdFormatValid;

/**
 * AnsiIsoBcdFormat is one implementation of a DataFormat.  It is used to parse
 * ANSI or ISO BCD formatted data, used by magstripes (AKA ABA Track II).
 */

@ApiDocumentation(
    "ANSI/ISO BCD Data Format, AKA ABA Track II Magstripe."
)

@SerializationConditional(exclude = "NO_MAGSTRIPE")

@Entity
@ExplicitDiscriminatorValue("ANSI_ISO_BCD")
@AnsiIsoBcdFormatValid
@XmlRootElement(name = "AnsiIsoBcdFormat", namespace = "accessctl.example")
@XmlType(
    name = "AnsiIsoBcdFormat",
    namespace = "accessctl.example",
    propOrder = {
        "minContentNybbles",
        "maxContentNybbles",
        "elements"

    }
)
public class AnsiIsoBcdFormat
extends DataFormat {
    
    public AnsiIsoBcdFormat() {
        super(DataFormatType.ANSI_ISO_BCD);
    }
    // Appends the varargs elements in argument order; no num is assigned here, so the order after
    // a reload follows each element's num, not this order. Passing no elements leaves the list
    // empty.
    public AnsiIsoBcdFormat(String name, int minContentNybbles, int maxContentNybbles, BcdElement... elements) {
        super(DataFormatType.ANSI_ISO_BCD, name);
        // Values are stored as given, with no check here that min is at most max; the @Min(1)
        // limits on the getters apply only when bean validation runs.
        this.minContentNybbles = minContentNybbles;
        this.maxContentNybbles = maxContentNybbles;
        for (BcdElement element : elements) {
            this.elements.add(element);
        }
    }

    @ApiDocumentation(
        "The minimum number of nybbles of content in this format."
    )
    @NotNull
    @Column(nullable=false)
    @Min(1)
    @XmlAttribute
    public int getMinContentNybbles() {
        return minContentNybbles;
    }
    public void setMinContentNybbles(int minContentNybbles) {
        this.minContentNybbles = minContentNybbles;
    }

    @ApiDocumentation(
        "The maximum number of nybbles of content in this format."
    )
    @NotNull
    @Column(nullable=false)
    @Min(1)
    @XmlAttribute
    public int getMaxContentNybbles() {
        return maxContentNybbles;
    }
    public void setMaxContentNybbles(int maxContentNybbles) {
        this.maxContentNybbles = maxContentNybbles;
    }

    @ApiDocumentation(
        "Elements of this format."
    )
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    public List<BcdElement> getElements() {
        return elements;
    }
    // Stores the caller's list reference itself, so later changes to that list change this
    // format's elements.
    public void setElements(List<BcdElement> elements) {
        this.elements = elements;
    }
    //----- Variables -----//
        private int minContentNybbles;
        private int maxContentNybbles;
        // Starts empty so a newly built format never returns null from getElements unless
        // setElements(null) is called.
        private List<BcdElement> elements = new ArrayList<BcdElement>();
    
    // True only for ANSI_ISO_BCD, so this class accepts no other DataFormatType as its
    // discriminator.
    @Override
    protected boolean validateDiscriminator(DataFormatType dataFormatType) {
        return dataFormatType == DataFormatType.ANSI_ISO_BCD;
    }
}
