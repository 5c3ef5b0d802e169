/*
 * Embeddable switch for excluding credential lifecycles from door access; only TEMPORARY is
 * covered. toCredLifecycleRestriction turns the flag into a restriction object, or null when
 * nothing is excluded.
 */
package z9.om.cred;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("An indication of which CredLifecycle should be excluded (for door access).")
@Embeddable
@XmlType(name = "CredLifecycleExclusions", namespace = "minotro.com", propOrder = {
	"temporary",
})
public class CredLifecycleExclusions
{
	private Boolean temporary;

	@ApiDocumentation("Exclude for access: CredLifecycle.TEMPORARY.")
	@Column(name = "excludeCredLifecycleTemporary")
	@XmlAttribute
	public Boolean getTemporary()
	{
		return temporary;
	}

	public void setTemporary(Boolean temporary)
	{
		this.temporary = temporary;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty()
	{
		// Null and false both count as empty, so only an explicit true excludes anything.
		return temporary == null || !temporary;
	}

	// Callers must null-check: null means no exclusion, and temporary=true gives a restriction
	// built for TEMPORARY alone.
	@CheckForNull
	public CredLifecycleRestriction toCredLifecycleRestriction()
	{
		if (isEmpty())
			return null;
		if (temporary != null && temporary)
			return new CredLifecycleRestriction(true, CredLifecycle.TEMPORARY);
		return null;
	}
}
