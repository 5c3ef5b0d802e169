/*
 * Holds three nullable on/off switches for embedded-script engines, bound to XML as attributes in
 * the order given by propOrder. The getters return the stored value unchanged, so null stays null
 * and any defaulting must happen in the code that reads these values. The copy constructor passes
 * each value from the source through the matching setter.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Embedded-script engine configuration for the policy driver.
 *
 * <p>Lua, JavaScript and Python engines can each be enabled or disabled independently.
 * Unset values mean Lua and JS enabled, Python disabled.</p>
 */
@ApiDocumentation("Embedded-script engine configuration for the policy driver.")
@SuppressWarnings("serial")
@XmlType(
        name = "EmbeddedScriptConfig",
        namespace = "minotro.com",
        propOrder = {
                "luaEnabled",
                "jsEnabled",
                "pythonEnabled"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class EmbeddedScriptConfig {

    // Boxed Boolean rather than boolean, so "not set" (null) stays distinct from an explicit
    // false.
    private Boolean luaEnabled;
    private Boolean jsEnabled;
    private Boolean pythonEnabled;

    public EmbeddedScriptConfig() {
    }

    // Copies each flag as is, nulls included, so a copy of an unset config stays unset rather than
    // taking on the defaults.
    public EmbeddedScriptConfig(@NonNull final EmbeddedScriptConfig o) {
        setLuaEnabled(o.getLuaEnabled());
        setJsEnabled(o.getJsEnabled());
        setPythonEnabled(o.getPythonEnabled());
    }

    @ApiDocumentation("Whether the Lua embedded-script engine is enabled. Unset defaults to true.")
    @XmlAttribute
    public Boolean getLuaEnabled() {
        return luaEnabled;
    }

    public void setLuaEnabled(final Boolean luaEnabled) {
        this.luaEnabled = luaEnabled;
    }

    @ApiDocumentation("Whether the JavaScript embedded-script engine is enabled. Unset defaults to true.")
    @XmlAttribute
    public Boolean getJsEnabled() {
        return jsEnabled;
    }

    public void setJsEnabled(final Boolean jsEnabled) {
        this.jsEnabled = jsEnabled;
    }

    @ApiDocumentation("Whether the Python (GraalPy) embedded-script engine is enabled. "
            + "Unset defaults to false (GraalPy is heavyweight and optional).")
    @XmlAttribute
    public Boolean getPythonEnabled() {
        return pythonEnabled;
    }

    public void setPythonEnabled(final Boolean pythonEnabled) {
        this.pythonEnabled = pythonEnabled;
    }
}
