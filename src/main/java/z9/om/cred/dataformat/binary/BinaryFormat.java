/*
 * Defines the stored and XML-bound entity for a binary card format: a minimum and maximum bit
 * count, an ordered list of BinaryElement entries, and options for reverse reading, byte reversal
 * and scrambling. Both constructors pass DataFormatType.BINARY to DataFormat, and the
 * validateDiscriminator override accepts only that type. The elements are owned by the format
 * through cascade ALL with orphanRemoval. They are loaded sorted by num.
 */
package z9.om.cred.dataformat.binary;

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
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.validation.BinaryFormatValid;
import z9.validation.NonConflictingBinaryFormat;

/**
 * BinaryFormat is a DataFormat used to represent simple binary symbologies
 * such as Wiegand, Prox card, etc..  These may be thought of as a set of fields
 * and parity bits. They may also be scrambled (see scrambleType).
 */

@ApiDocumentation(
    "Binary DataFormat, used for Prox/Wiegand card formats.  It " +
    "contains an element for each field, parity bit, etc."
)

@Community
@NonConflictingBinaryFormat

@Entity
@ExplicitDiscriminatorValue("BINARY")
@BinaryFormatValid
@XmlRootElement(name = "BinaryFormat", namespace = "accessctl.example")
@XmlType(
    name = "BinaryFormat",
    namespace = "accessctl.example",
    propOrder = {
        "minBits",
        "maxBits",
        "elements",
        "supportReverseRead",
        "reverseBytes",
        "scrambleType"

    }
)
public class BinaryFormat
extends DataFormat {

    public BinaryFormat() {
        super(DataFormatType.BINARY);
    }
    // Unlike AnsiIsoBcdFormat, the bit counts go through their setters. Elements are appended in
    // argument order, and none is given a num here.
    public BinaryFormat(String name, int minBits, int maxBits, BinaryElement... binaryElements) {
        super(DataFormatType.BINARY, name);
        setMinBits(minBits);
        setMaxBits(maxBits);
        for (BinaryElement e : binaryElements) {
            elements.add(e);
        }
    }

    @ApiDocumentation("Minimum number of bits.")
    @Community
    @NotNull
    @Column(nullable=false)
    @Min(1)
    @XmlAttribute
    public int getMinBits() {
        return minBits;
    }
    // No check against maxBits here; the @Min(1) limit applies only when bean validation runs.
    public void setMinBits(int minBits) {
        this.minBits = minBits;
    }

    @ApiDocumentation(
        "Maximum number of bits. Generally the same as minBits."
    )
    @Community
    @NotNull
    @Column(nullable=false)
    @Min(1)
    @XmlAttribute
    public int getMaxBits() {
        return maxBits;
    }
    public void setMaxBits(int maxBits) {
        this.maxBits = maxBits;
    }

    @ApiDocumentation("Elements.")
    @Community
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    public List<BinaryElement> getElements() {
        return elements;
    }
    // Stores the caller's list reference itself rather than copying it.
    public void setElements(List<BinaryElement> elements) {
        this.elements = elements;
    }

    @ApiDocumentation(
        "Whether reverse read is supported.  If true, a normal read is checked " +
        "to see if it matches the format, and then the reversed bits are tried."
    )
    @Community
    @XmlAttribute
    public boolean isSupportReverseRead() {
        return supportReverseRead;
    }
    public void setSupportReverseRead(boolean supportReverseRead) {
        this.supportReverseRead = supportReverseRead;
    }

    @ApiDocumentation(
        "Whether to reverse the bytes read.  Only meaningful for formats with " +
        "number of bits divisible by 8.  Typically used for MIFARE, for some readers."
    )
    @XmlAttribute
    public Boolean getReverseBytes() {
        return reverseBytes;
    }
    public void setReverseBytes(Boolean reverseBytes) {
        this.reverseBytes = reverseBytes;
    }

    @ApiDocumentation("If scrambling of non-parity bits is enabled, which type of scrambling.")
    @XmlAttribute
    public BinaryFormatScrambleType getScrambleType() {
        // May be null; the NONE constant is documented as equivalent to null.
        return scrambleType;
    }
    public void setScrambleType(BinaryFormatScrambleType scrambleType) {
        this.scrambleType = scrambleType;
    }
    //----- Variables -----//
        private int minBits;
        private int maxBits;
        private List<BinaryElement> elements = new ArrayList<BinaryElement>();

        private boolean supportReverseRead;
        private Boolean reverseBytes;
        private BinaryFormatScrambleType scrambleType;

    @Override
    protected boolean validateDiscriminator(DataFormatType dataFormatType) {
        // True only for BINARY.
        return dataFormatType == DataFormatType.BINARY;
    }
}
