/*
 * Defines a persisted, XML-bound policy action that carries a script either inline as text or as a
 * lazy reference to a Script entity, together with its language. scriptType defaults to LUA, while
 * script and scriptRef start null; both constructors stamp EMBEDDED_SCRIPT and
 * validateDiscriminator accepts only that type.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.script.Script;
import z9.xml.ScriptRefAdapter;

@ApiDocumentation("Embedded script PolicyAction. Invokes the defined embedded script.")
@SerializationConditional(exclude = "NO_LUA")
@Entity
@ExplicitDiscriminatorValue("EMBEDDED_SCRIPT")
@XmlType(name = "EmbeddedScriptPolicyAction", namespace = "minotro.com", propOrder = {
  "script",
  "scriptType",
  "scriptRef"
})
public class EmbeddedScriptPolicyAction extends PolicyAction {

  private EmbeddedScriptType scriptType = EmbeddedScriptType.LUA;
  // Inline text in a column sized up to 1000000 characters and mapped with Hibernate's TextType;
  // the column is nullable, so it may be absent when only scriptRef is used.
  private String script;
  private Script scriptRef;

  public EmbeddedScriptPolicyAction() {
    setType(PolicyActionType.EMBEDDED_SCRIPT);
  }

  // Sets the type and inline text only; scriptRef stays null.
  public EmbeddedScriptPolicyAction(EmbeddedScriptType scriptType, String script) {
    setType(PolicyActionType.EMBEDDED_SCRIPT);
    this.scriptType = scriptType;
    this.script = script;
  }

  @ApiDocumentation("Script type.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public EmbeddedScriptType getScriptType() {
    return scriptType;
  }

  // No null check; @NotNull and the non-null column reject a null type at validation or insert.
  public void setScriptType(EmbeddedScriptType scriptType) {
    this.scriptType = scriptType;
  }

  @ApiDocumentation("Inline script. Deprecated in favor of scriptRef; retained for backward compatibility.")
  @Column(length = 1000000, nullable = true)
  @Type(type = "org.hibernate.type.TextType")
  @XmlElement
  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }

  @ApiDocumentation("Reference to a Script with usage POLICY_ACTION. When set, takes precedence over the inline script.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(ScriptRefAdapter.class)
  public Script getScriptRef() {
    return scriptRef;
  }

  public void setScriptRef(Script scriptRef) {
    this.scriptRef = scriptRef;
  }

  @Override
  protected boolean validateDiscriminator(PolicyActionType type) {
    return type == PolicyActionType.EMBEDDED_SCRIPT;
  }
}
