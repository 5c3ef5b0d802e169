/*
 * Lists the two kinds of BcdElement; the value held in BcdElement.type selects the subclass,
 * STATIC for StaticBcdElement and FIELD for FieldBcdElement.
 */
package z9.om.cred.dataformat.bcd;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * BCD types.
 */

@ApiDocumentation(
    "Type (subclass) of BcdElement."
)

@SerializationConditional(exclude = "NO_MAGSTRIPE")

@XmlType(
    name = "BcdElementType",
    namespace = "accessctl.example"
)
public enum BcdElementType {

    @ApiDocumentation(
        "Static (fixed) element."
    )
    STATIC,

    @ApiDocumentation(
        "Data field."
    )
    FIELD;
}
