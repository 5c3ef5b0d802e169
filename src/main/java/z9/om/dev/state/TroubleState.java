/*
 * Two-value trouble state for a Dev, which TroubleStateRestriction filters by. It is serialized
 * under the same NO_INTRUSION condition as that restriction.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Trouble state of a Dev - whether anything at all is wrong.")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name="TroubleState", namespace="accesscontrol.example")
public enum TroubleState {
    @ApiDocumentation("No trouble.")
    NO_TROUBLE,
    @ApiDocumentation("Trouble.")
    TROUBLE;
}
