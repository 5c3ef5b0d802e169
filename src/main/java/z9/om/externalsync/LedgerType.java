/*
 * Lists the ledger kinds a LedgerExternalSync can target, with each constant serialized by name in
 * the minotro.com XML namespace.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

@ApiDocumentation("The type of ledger for LedgerExternalSync.")
@SkunkWorks
@SerializationConditional(exclude = "NO_DATA_EXTERNAL_SYNC")
@XmlType(name="LedgerType", namespace="minotro.com")
public enum LedgerType {
    @ApiDocumentation("Generic webhook.")
    @SkunkWorks
    GENERIC_WEBHOOK,

    @ApiDocumentation("Quantal.")
    @SkunkWorks
    QUANTAL
}
