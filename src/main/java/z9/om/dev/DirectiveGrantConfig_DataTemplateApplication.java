/*
 * Stores three nullable Boolean flags that pair one-to-one with DirectiveGrantConfig's enabled,
 * maxMillis and fallbackMode fields. Each flag has its own column and is serialized as an XML
 * attribute. Nothing here reads the flags or touches a DirectiveGrantConfig, so the code that
 * applies a template decides what they mean.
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

/*
 * Template apply mask for DirectiveGrantConfig: each field is an "apply" flag
 * for the corresponding DirectiveGrantConfig leaf.
 */
@SerializationConditional(exclude={"NO_DATA_UNUSED"})
@Embeddable
@XmlType(name="DirectiveGrantConfig_DataTemplateApplication",
	namespace="minotro.com",
	propOrder={"applyEnabled","applyMaxMillis","applyFallbackMode"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@SkunkWorks
public class DirectiveGrantConfig_DataTemplateApplication {
	
	// Boxed like the other two flags, so an unset flag (null) stays distinct from an explicit
	// false.
	private Boolean applyEnabled;
	private Boolean applyMaxMillis;
	private Boolean applyFallbackMode;

	@XmlAttribute
	@Column(name="applyDirectiveGrantEnabled")
	public Boolean getApplyEnabled() { return applyEnabled; }
	public void setApplyEnabled(Boolean b) { this.applyEnabled = b; }

	@XmlAttribute
	@Column(name="applyDirectiveGrantMaxMillis")
	public Boolean getApplyMaxMillis() { return applyMaxMillis; }
	public void setApplyMaxMillis(Boolean b) { this.applyMaxMillis = b; }

	@XmlAttribute
	@Column(name="applyDirectiveGrantFallbackMode")
	public Boolean getApplyFallbackMode() { return applyFallbackMode; }
	public void setApplyFallbackMode(Boolean b) { this.applyFallbackMode = b; }

}
