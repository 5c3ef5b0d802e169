/*
 * Lists the three directions in which an external sync can move data, serialized to XML by
 * constant name.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/** The direction of ExternalSync. */
@ApiDocumentation("The direction of ExternalSync.")
@SerializationConditional(exclude="NO_DATA_EXTERNAL_SYNC")
@XmlType(name = "ExternalSyncDirection", namespace = "minotro.com")
public enum ExternalSyncDirection {

@ApiDocumentation("To the external system.")
TO_EXTERNAL_SYSTEM,

@ApiDocumentation("From the external system.")
FROM_EXTERNAL_SYSTEM,

/**
 * Covers both directions at once, rather than combining the other two constants.
 */
@ApiDocumentation("To and from the external system.")
BIDIRECTIONAL;

}
