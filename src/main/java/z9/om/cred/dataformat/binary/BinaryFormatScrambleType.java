/*
 * Names the scrambling algorithms that BinaryFormat.scrambleType can select for non-parity bits.
 * NONE is documented as equivalent to a null scrambleType, so both states mean no scrambling. The
 * SerializationConditional annotation excludes this type under the NO_QR_CODE condition.
 */
package z9.om.cred.dataformat.binary;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * BinaryFormatScrambleType defines different algorithms used to scramble
 * the non-parity data.
 */

@ApiDocumentation(
    "Scrambling type (algorithm) for BinaryFormat."
)

@SerializationConditional(exclude = "NO_QR_CODE")

@XmlType(
    name = "BinaryFormatScrambleType",
    namespace = "accessctl.example"
)


public enum BinaryFormatScrambleType {

    @ApiDocumentation(
        "None, equivalent to null."
    )
    NONE,

    @ApiDocumentation(
        "QR-Code."
    )
    QR_CODE;
}
