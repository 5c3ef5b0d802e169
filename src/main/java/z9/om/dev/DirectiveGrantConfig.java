/*
 * Holds three per-controller directive-grant settings, each a nullable object so that null can
 * mean "not set" rather than a default value. applyDefaults copies this object's values into only
 * the unset fields of another config, which lets a more specific config override a default one
 * field at a time. equivalent compares two configs field by field, and the copy constructor
 * duplicates all three fields. A new field must be added to the copy constructor, applyDefaults
 * and equivalent together.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

@ApiDocumentation("Per-controller directive-grant configuration: when enabled and at least one in-scope Directive exists, the directive evaluator's verdict overlays the classical access decision on this controller; when disabled or no in-scope Directive exists, the classical decision is final.")
@SerializationConditional(exclude={"NO_LLM"})
@XmlType(name="DirectiveGrantConfig", namespace="minotro.com",
	propOrder={"enabled","maxMillis","fallbackMode"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@SkunkWorks
public class DirectiveGrantConfig {
	
	// Boxed Boolean, so an unset value (null) stays distinct from an explicit false and
	// applyDefaults can tell them apart.
	private Boolean enabled;
	private Integer maxMillis;
	private HostGrantFallbackMode fallbackMode;

	public DirectiveGrantConfig() {
	}

	// Copies the three field values across. Each is a boxed value or an enum constant, so the copy
	// shares no mutable state with src.
	public DirectiveGrantConfig(@NonNull DirectiveGrantConfig src) {
		this.enabled=src.getEnabled();
		this.maxMillis=src.getMaxMillis();
		this.fallbackMode=src.getFallbackMode();
	}

	@ApiDocumentation("Whether directive grant is enabled on this controller.")
	@XmlAttribute
	@Column(name="directiveGrantEnabled")
	public Boolean getEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }

	@ApiDocumentation("Hard wall-clock cap per consult, in milliseconds; null uses the holder default.")
	@XmlAttribute
	@Column(name="directiveGrantMaxMillis")
	public Integer getMaxMillis() { return maxMillis; }
	public void setMaxMillis(Integer maxMillis) { this.maxMillis = maxMillis; }

	@ApiDocumentation("Fail-safe when the consult yields no verdict: DENY fails closed; LOCAL_DECISION leaves the classical verdict.")
	@XmlAttribute
	@Column(name="directiveGrantFallbackMode")
	public HostGrantFallbackMode getFallbackMode() { return fallbackMode; }
	public void setFallbackMode(HostGrantFallbackMode fallbackMode) { this.fallbackMode = fallbackMode; }

	// Fills each null leaf on dst from this config; a non-null leaf on dst wins.
	public void applyDefaults(@CheckForNull DirectiveGrantConfig dst) {
		// A null target is ignored. Worked example: this = {true, 500, m} and dst = {null, 200,
		// null} leaves dst as {true, 200, m}. A field that is also null on this stays null on dst.
		if (dst == null) {
			return;
		}
		if (dst.getEnabled() == null) {
			dst.setEnabled(this.enabled);
		}
		if (dst.getMaxMillis() == null) {
			dst.setMaxMillis(this.maxMillis);
		}
		if (dst.getFallbackMode() == null) {
			dst.setFallbackMode(this.fallbackMode);
		}
	}

	// Two nulls count as equivalent, and exactly one null does not. Otherwise the three fields are
	// compared in turn with NullSafe.equals, returning false at the first difference.
	public static boolean equivalent(@CheckForNull DirectiveGrantConfig a, @CheckForNull DirectiveGrantConfig b) {
		if (a == null || b == null) {
			return a == null && b == null;
		}
		if (!NullSafe.equals(a.getEnabled(), b.getEnabled())) return false;
		if (!NullSafe.equals(a.getMaxMillis(), b.getMaxMillis())) return false;
		if (!NullSafe.equals(a.getFallbackMode(), b.getFallbackMode())) return false;
		return true;
	}

}
