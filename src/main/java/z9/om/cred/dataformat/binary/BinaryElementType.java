/*
 * Lists the three kinds of BinaryElement; the value held in BinaryElement.type selects the
 * subclass, STATIC, PARITY or FIELD, matching the classes each constant names.
 */
package z9.om.cred.dataformat.binary;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

/**
 * BinaryFormat element types.
 */

@ApiDocumentation(
    "Type (subclass) of BinaryElement."
)

@Community

@XmlType(
    name = "BinaryElementType",
    namespace = "accessctl.example"
)
public enum BinaryElementType {

    @ApiDocumentation(
        "Static (fixed) element - StaticBinaryElement."
    )
    @Community
    STATIC,

    @ApiDocumentation(
        "Parity - ParityBinaryElement."
    )
    @Community
    PARITY,

    @ApiDocumentation(
        "Data field - FieldBinaryElement."
    )
    @Community
    FIELD;
}
