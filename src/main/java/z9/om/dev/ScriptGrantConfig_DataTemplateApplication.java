/*
 * Carries five nullable Boolean flags that are stored inline in the table of whichever entity
 * embeds this class and are written as XML attributes. Each flag has a plain getter and setter
 * pair with no logic or defaults, so the class only shapes how the values are persisted and
 * serialized.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "ScriptGrantConfig_DataTemplateApplication",
        namespace = "minotro.com",
        propOrder = { "applyEnabled", "applyScript", "applyMaxInstructions", "applyMaxMillis", "applyFallbackMode" }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@SkunkWorks
public class ScriptGrantConfig_DataTemplateApplication {
    // Boxed Booleans start out null, not false, so a fresh instance has all five flags unset and
    // readers must allow for null.
    private Boolean applyEnabled;
    private Boolean applyScript;
    private Boolean applyMaxInstructions;
    private Boolean applyMaxMillis;
    private Boolean applyFallbackMode;

    // Column and XML mappings sit on the getters only, and the setters carry none. The property
    // names here must keep matching the propOrder list for JAXB to accept the type.
    @XmlAttribute
    @Column(name = "applyScriptGrantEnabled")
    public Boolean getApplyEnabled() {
        return applyEnabled;
    }

    public void setApplyEnabled(Boolean applyEnabled) {
        this.applyEnabled = applyEnabled;
    }

    @XmlAttribute
    @Column(name = "applyScriptGrantScript")
    public Boolean getApplyScript() {
        return applyScript;
    }

    public void setApplyScript(Boolean applyScript) {
        this.applyScript = applyScript;
    }

    @XmlAttribute
    @Column(name = "applyScriptGrantMaxInstructions")
    public Boolean getApplyMaxInstructions() {
        return applyMaxInstructions;
    }

    public void setApplyMaxInstructions(Boolean applyMaxInstructions) {
        this.applyMaxInstructions = applyMaxInstructions;
    }

    @XmlAttribute
    @Column(name = "applyScriptGrantMaxMillis")
    public Boolean getApplyMaxMillis() {
        return applyMaxMillis;
    }

    public void setApplyMaxMillis(Boolean applyMaxMillis) {
        this.applyMaxMillis = applyMaxMillis;
    }

    @XmlAttribute
    @Column(name = "applyScriptGrantFallbackMode")
    public Boolean getApplyFallbackMode() {
        return applyFallbackMode;
    }

    public void setApplyFallbackMode(Boolean applyFallbackMode) {
        this.applyFallbackMode = applyFallbackMode;
    }

}
