/*
 * Base entity for one element of an AnsiIsoBcdFormat: a type, a processing order num, a zero-based
 * start and a length. Subclasses are stored in joined tables and picked by type, FIELD for
 * FieldBcdElement and STATIC for StaticBcdElement. setType asks validateDiscriminator before
 * storing a non-null type. The base version accepts any type, while each subclass overrides it so
 * that switching to another type throws DiscriminatorMismatchException. The unid is generated by
 * the persistence layer.
 */
package z9.om.cred.dataformat.bcd;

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
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;

/**
 * AnsiIsoBcdFormat contains BcdElements, each of which describes an element
 * of the BCD data.  This class is mainly the base class of several elements,
 * which may be static or fields.
 */

@ApiDocumentation(
    "Element of AnsiIsoBcdFormat."
)

@SerializationConditional(exclude = "NO_MAGSTRIPE")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy=InheritanceType.JOINED)
@XmlType(
    name = "BcdElement",
    namespace = "accessctl.example",
    propOrder = {
        "unid",
        "num",
        "type",
        "start",
        "len"

    }
)
@XmlSeeAlso({FieldBcdElement.class, StaticBcdElement.class})
@SerializationOrder(subclassOrder = {FieldBcdElement.class, StaticBcdElement.class})
public class BcdElement
implements IntUnique, Numbered {
    
    // Sentinel for len meaning the element runs to the end of the content; @Min(LEN_UNTIL_END) on
    // getLen is what lets this one negative value pass, so -1 validates and -2 does not.
    public static final int LEN_UNTIL_END = -1;

    // Leaves type null and start and len at zero until setters fill them.
    public BcdElement() {}
    protected BcdElement(BcdElementType type) {
        this.type = type;
    }
    // Assigns the type field directly, so this path skips the validateDiscriminator check that
    // setType performs.
    protected BcdElement(BcdElementType type, int start, int len) {
        this.type = type;
        this.start = start;
        this.len = len;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // AnsiIsoBcdFormat sorts its element list by this value through @OrderBy("num").
    @Override
    @ApiDocumentation("Ordering for the purposes of processing. Not " +
        "necessarily the same as the physical order on the " +
        "card/credential."
    )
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
    @NotNull
    @Column(nullable=false)
    @ExplicitDiscriminator
    @XmlAttribute
    public BcdElementType getType() {
        return type;
    }
    public void setType(BcdElementType type) {
        // A null type always passes, so the type can be cleared. A non-null one must satisfy the
        // subclass check. Example: on a FieldBcdElement, setType(STATIC) gets false from
        // validateDiscriminator(STATIC) and throws with a message ending "type must be FIELD."
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException(
                "Cannot change type of "+this.getClass().getSimpleName() +
                " to "+type+". "+this.getClass().getSimpleName() +
                " type must be "+this.type+"."
            );
        }
        this.type = type;
    }
    // The base accepts every type; subclasses return true only for their own.
    protected boolean validateDiscriminator(BcdElementType type) {
        return true;
    }

    @ApiDocumentation("Start position, zero-based.")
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

    @ApiDocumentation("Length.")
    @NotNull
    @Column(nullable=false)
    @Min(LEN_UNTIL_END)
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
        private BcdElementType type;
        private int start;
        private int len;
}
