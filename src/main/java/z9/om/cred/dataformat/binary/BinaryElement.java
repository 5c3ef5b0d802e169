/*
 * Base entity for one element of a BinaryFormat: a type, a processing order num, a zero-based
 * starting bit and a length in bits. Subclasses live in joined tables and are picked by type,
 * FIELD, PARITY or STATIC. setType asks validateDiscriminator before storing a non-null type. The
 * base accepts any type, and each subclass's override makes a switch to another type throw
 * DiscriminatorMismatchException. Unlike BcdElement, len has no end-of-content sentinel; @Min(1)
 * requires at least one bit.
 */
package z9.om.cred.dataformat.binary;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;

/**
 * BinaryFormat contains BinaryElements, each of which describes an element
 * of the binary data.  This class is mainly the base class of several elements,
 * which may be static, parity or fields.
 */

@ApiDocumentation(
    "Element of a BinaryFormat."
)

@Community

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(
    name = "BinaryElement",
    namespace = "accessctl.example",
    propOrder = {
        "unid",
        "num",
        "type",
        "start",
        "len"

    }
)
@XmlSeeAlso({FieldBinaryElement.class, ParityBinaryElement.class, StaticBinaryElement.class})
@SerializationOrder(subclassOrder = {FieldBinaryElement.class, ParityBinaryElement.class, StaticBinaryElement.class})
public class BinaryElement
implements IntUnique, Numbered {
    
    // Leaves type null and start and len at zero.
    public BinaryElement() {}
    protected BinaryElement(BinaryElementType type) {
        this.type = type;
    }
    // Sets the type field directly, skipping the check that setType performs.
    protected BinaryElement(BinaryElementType type, int start, int len) {
        this.type = type;
        this.start = start;
        this.len = len;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // BinaryFormat sorts its element list by this value through @OrderBy("num").
    @Override
    @ApiDocumentation(
        "Ordering for the purposes of processing. Not necessarily the same as " +
        "the physical order on the card/credential."
    )
    @Community
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public int getNum() {
        return num;
    }
    @Override
    public void setNum(int num) {
        this.num = num;
    }

    @ApiDocumentation("Type, determines subclass.")
    @Community
    @NotNull
    @Column(nullable=false)
    @ExplicitDiscriminator
    @XmlAttribute
    public BinaryElementType getType() {
        return type;
    }
    public void setType(BinaryElementType type) {
        // A null type always passes. A non-null one must satisfy validateDiscriminator, otherwise
        // the exception message names the current type as the required one.
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException(
                "Cannot change type of "+this.getClass().getSimpleName()+
                " to "+type+". "+this.getClass().getSimpleName()+
                " type must be "+this.type+"."
            );
        }
        this.type = type;
    }
    // The base accepts every type; subclasses narrow it to their own.
    protected boolean validateDiscriminator(BinaryElementType type) {
        return true;
    }

    @ApiDocumentation("Starting bit, 0-based.")
    @Community
    @NotNull
    @Column(nullable=false)
    @Min(0)
    @XmlAttribute
    public int getStart() {
        return start;
    }
    public void setStart(int start) {
        this.start = start;
    }

    // A length of 0 fails @Min(1), so an element always covers at least one bit; for example,
    // start 1 with len 8 spans bits 1 to 8.
    @ApiDocumentation("Length in bits.")
    @Community
    @NotNull
    @Column(nullable=false)
    @Min(1)
    @XmlAttribute
    public int getLen() {
        return len;
    }
    public void setLen(int len) {
        this.len = len;
    }
    //----- Variables -----//
        private Integer unid;
        private int num;
        private BinaryElementType type;
        private int start;
        private int len;
}
