/*
 * Lists the keyboard output formats a door config can hold in its keyboardOutputFormat setting.
 * DISABLED comes first, and then twelve numbered formats follow in order.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Allegion ENGAGE keyboard output format.  See Allegion documentation for semantics. 
 *
 */
@ApiDocumentation("Allegion ENGAGE keyboard output format.  See Allegion documentation for semantics.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@XmlType(name = "AllegionEngageKeyboardOutputFormat", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public enum AllegionEngageKeyboardOutputFormat
{
    /** Disabled. */
    @ApiDocumentation("Disabled")
    DISABLED,

    /**
     * Because DISABLED has ordinal 0, the ordinal of each FORMAT_n equals n; for example,
     * FORMAT_3.ordinal() is 3. Reordering or inserting constants changes every ordinal that
     * follows.
     */
    @ApiDocumentation("Format 1")
    FORMAT_1,

    @ApiDocumentation("Format 2")
    FORMAT_2,

    @ApiDocumentation("Format 3")
    FORMAT_3,

    @ApiDocumentation("Format 4")
    FORMAT_4,

    @ApiDocumentation("Format 5")
    FORMAT_5,

    @ApiDocumentation("Format 6")
    FORMAT_6,

    @ApiDocumentation("Format 7")
    FORMAT_7,

    @ApiDocumentation("Format 8")
    FORMAT_8,

    @ApiDocumentation("Format 9")
    FORMAT_9,

    @ApiDocumentation("Format 10")
    FORMAT_10,

    @ApiDocumentation("Format 11")
    FORMAT_11,

    /**
     * The last constant. A new format added after it leaves all existing ordinals and names
     * unchanged.
     */
    @ApiDocumentation("Format 12")
    FORMAT_12
}
