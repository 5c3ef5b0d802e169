/*
 * Lists the site background modes a setting may take; the settings entity stores the value by
 * ordinal, so reordering or inserting constants changes the meaning of stored rows.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@XmlType( name = "DormakabaSwitchApiSiteBackgroundMode", namespace = "minotro.com" )
public enum DormakabaSwitchApiSiteBackgroundMode
{
    UNSPECIFIED,
    ENABLED,
    EXTERIOR_DISABLED,
    BACKGROUND_MODE_DISABLED
}
