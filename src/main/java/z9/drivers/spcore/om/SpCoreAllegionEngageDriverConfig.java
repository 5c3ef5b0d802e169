/*
 * Holds the Allegion ENGAGE settings for an SpCore driver as an embedded component. The
 * serialization layer leaves it out when the NO_ALLEGION_ENGAGE condition applies. Only siteKey is
 * exposed, as an XML attribute.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCoreAllegionEngageDriverConfig", namespace="minotro.com", propOrder={ "siteKey" })
public class SpCoreAllegionEngageDriverConfig
{
    private String siteKey;
    private Integer numDataLayoutsToApplyWhenUnspecified;

    @XmlAttribute
    public String getSiteKey()
    { return siteKey; }

    public void setSiteKey(String siteKey)
    { this.siteKey = siteKey; }
}
