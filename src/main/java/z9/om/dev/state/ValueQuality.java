/*
 * Four quality marks for an aspect's current value. The declaration order runs GOOD, UNCERTAIN,
 * BAD, STALE, so ordinal() and compareTo follow that order. Reordering the constants changes both.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Normalized quality/status of an aspect's current value: whether a consumer should trust the reported value.")
@XmlType(name="ValueQuality", namespace="accesscontrol.example")
public enum ValueQuality {
    @ApiDocumentation("The value is trustworthy and current.")
    GOOD,
    @ApiDocumentation("The value is reported but its accuracy is questionable (e.g. last-known-good, out of calibration).")
    UNCERTAIN,
    @ApiDocumentation("The value is not trustworthy (e.g. sensor fault, communication failure, out of range).")
    BAD,
    @ApiDocumentation("No fresh value has been received within the expected interval; the last value may be outdated.")
    STALE;
}
