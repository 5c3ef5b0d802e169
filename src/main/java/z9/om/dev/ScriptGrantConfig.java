/*
 * Holds a controller's settings for letting an embedded Script make the access decision: an enable
 * flag, the script reference, instruction and time caps, and a fallback mode. The class is
 * embedded, so its fields become columns of the owning entity under scriptGrant-prefixed names.
 * applyDefaults fills the gaps in another config from this one. equivalent compares two configs
 * field by field and matches scripts by unid.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.script.Script;
import z9.util.NullSafe;
import z9.xml.ScriptRefAdapter;

@ApiDocumentation("Per-controller script-grant configuration: a deterministic embedded "
    + "Script makes the access decision.")
@SerializationConditional(exclude = { "NO_LUA" })
@XmlType(name = "ScriptGrantConfig", namespace = "minotro.com", propOrder = {
    "enabled",
    "script",
    "maxInstructions",
    "maxMillis",
    "fallbackMode"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@SkunkWorks
public class ScriptGrantConfig
{
    // Every field is boxed or a reference, so null can mark a setting as not given, which
    // applyDefaults relies on.
    private Boolean enabled;
    private Script script;
    private Integer maxInstructions;
    private Integer maxMillis;
    private HostGrantFallbackMode fallbackMode;

    public ScriptGrantConfig()
    {
    }

    // A shallow copy: the Script reference is shared with src, while the flag, numbers and enum
    // are immutable values. A null src throws NullPointerException.
    public ScriptGrantConfig(@NonNull ScriptGrantConfig src)
    {
        this.enabled = src.getEnabled();
        this.script = src.getScript();
        this.maxInstructions = src.getMaxInstructions();
        this.maxMillis = src.getMaxMillis();
        this.fallbackMode = src.getFallbackMode();
    }

    @ApiDocumentation("Whether script grant is enabled.")
    @XmlAttribute
    @Column(name = "scriptGrantEnabled")
    public Boolean getEnabled() { return enabled; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }

    // No join column name is given, so the join column takes the default name for this property in
    // the owning table.
    @ApiDocumentation("The Script (usage DOOR_ACCESS_TRANSACTION) run as the access decider.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(ScriptRefAdapter.class)
    public Script getScript() { return script; }
    public void setScript(Script script) { this.script = script; }

    @ApiDocumentation("Hard cap on script VM instructions per decision; null uses the sandbox default.")
    @XmlAttribute
    @Column(name = "scriptGrantMaxInstructions")
    public Integer getMaxInstructions() { return maxInstructions; }
    public void setMaxInstructions(Integer maxInstructions) { this.maxInstructions = maxInstructions; }

    @ApiDocumentation("Hard wall-clock cap per decision, in milliseconds; null uses the sandbox default.")
    @XmlAttribute
    @Column(name = "scriptGrantMaxMillis")
    public Integer getMaxMillis() { return maxMillis; }
    public void setMaxMillis(Integer maxMillis) { this.maxMillis = maxMillis; }

    @ApiDocumentation("Fail-safe when the script yields no verdict: DENY fails closed; "
        + "LOCAL_DECISION leaves the classical verdict.")
    @XmlAttribute
    @Column(name = "scriptGrantFallbackMode")
    public HostGrantFallbackMode getFallbackMode() { return fallbackMode; }
    public void setFallbackMode(HostGrantFallbackMode fallbackMode) { this.fallbackMode = fallbackMode; }

    // The receiver supplies the defaults and dst is the object changed: each null field of dst
    // takes this config's value, and non-null fields stay as they are. For example, this
    // {enabled=true, maxMillis=50} applied to dst {enabled=false, maxMillis=null} leaves dst with
    // enabled=false and maxMillis=50. A null field here leaves the matching dst field null, and a
    // null dst does nothing.
    public void applyDefaults(@CheckForNull ScriptGrantConfig dst)
    {
        if (dst == null) return;
        if (dst.getEnabled() == null) dst.setEnabled(this.enabled);
        if (dst.getScript() == null) dst.setScript(this.script);
        if (dst.getMaxInstructions() == null) dst.setMaxInstructions(this.maxInstructions);
        if (dst.getMaxMillis() == null) dst.setMaxMillis(this.maxMillis);
        if (dst.getFallbackMode() == null) dst.setFallbackMode(this.fallbackMode);
    }

    public static boolean equivalent(@CheckForNull ScriptGrantConfig a, @CheckForNull ScriptGrantConfig b)
    {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        if (!NullSafe.equals(a.getEnabled(), b.getEnabled())) return false;
        // Scripts are compared by unid rather than by reference. Two distinct objects for the same
        // stored script therefore match, and so do two scripts that both have a null unid.
        if (!NullSafe.equals(a.getScript() == null ? null : a.getScript().getUnid(),
            b.getScript() == null ? null : b.getScript().getUnid())) return false;
        if (!NullSafe.equals(a.getMaxInstructions(), b.getMaxInstructions())) return false;
        if (!NullSafe.equals(a.getMaxMillis(), b.getMaxMillis())) return false;
        if (!NullSafe.equals(a.getFallbackMode(), b.getFallbackMode())) return false;
        return true;
    }
}
