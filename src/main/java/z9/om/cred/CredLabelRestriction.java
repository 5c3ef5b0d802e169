/*
 * Embeddable restriction on credentials by label: a set of label strings plus an invert flag,
 * stored as a collection table and one column of the owning entity. The constructors either wrap a
 * given set or build a new HashSet, and isEmpty reports whether any labels are present.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by credential labels.")
@Embeddable
@XmlType(name = "CredLabelRestriction", namespace = "minotro.com", propOrder = {
	"labels",
	"invert",
})
public class CredLabelRestriction
{
	private Set<String> labels = new HashSet<>();
	private boolean invert = false;

	public CredLabelRestriction()
	{
	}

	public CredLabelRestriction(Set<String> labels, boolean invert)
	{
		// The given set is stored as is, so later changes through the caller's reference show up
		// here.
		this.labels = labels;
		this.invert = invert;
	}

	// Labels go into the field's new HashSet, so duplicates collapse: (false, "a", "a") yields one
	// label. Passing no labels leaves the set empty.
	public CredLabelRestriction(boolean invert, String... labels)
	{
		this.invert = invert;
		for (String label : labels)
			this.labels.add(label);
	}

	public CredLabelRestriction(String... labels)
	{
		for (String label : labels)
			this.labels.add(label);
	}

	// Copies into a new set, so the copy doesn't share labels with src; src and its labels must be
	// non-null or the loop throws.
	public CredLabelRestriction(CredLabelRestriction src)
	{
		this.invert = src.invert;
		for (String label : src.labels)
			this.labels.add(label);
	}

	// Each label is stored in a 36-character column. SUBSELECT fetching loads the label sets of
	// all owners from the previous query in one extra query.
	@ApiDocumentation("Restrict to credentials with the given labels.")
	@ElementCollection
	@Column(name = "label", length = 36)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	public Set<String> getLabels()
	{
		return this.labels;
	}

	public void setLabels(Set<String> labels)
	{
		this.labels = labels;
	}

	@ApiDocumentation("If true, invert the restriction.")
	@Column(name = "invertCredLabels")
	@Convert(converter = NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert()
	{
		return this.invert;
	}

	public void setInvert(boolean invert)
	{
		this.invert = invert;
	}

	// Ignores invert, so an inverted restriction with no labels still counts as empty. The
	// transient annotations keep it out of the database and XML.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty()
	{
		return labels == null || labels.isEmpty();
	}
}
