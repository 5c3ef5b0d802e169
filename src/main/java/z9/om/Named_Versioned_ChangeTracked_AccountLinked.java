/*
 * A mapped superclass that adds a required name to the versioned, change-tracked, account-linked
 * base, so each subclass entity gets a non-null name column. Validation requires the name to be
 * non-blank, at most 255 characters long and acceptable to SafeHtml, and the name is written as an
 * XML attribute.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.validation.SafeHtml;

/**
 * Combination of {@link Named}, {@link Versioned}, {@link ChangeTracked}, {@link AccountLinked}
 */
@MappedSuperclass
@XmlType(name="Named_Versioned_ChangeTracked_AccountLinked", propOrder={"name"})
public abstract class Named_Versioned_ChangeTracked_AccountLinked extends Versioned_ChangeTracked_AccountLinked implements Named
{
	public Named_Versioned_ChangeTracked_AccountLinked() {}

	private String name;

	@Override
	@ApiDocumentation("Name.")
	@SafeHtml
	@NotBlank
	@Column(nullable=false) @XmlAttribute
	@Size(min=0,max=255)
	public String getName() {
		return name;
	}
	@Override
	public void setName(String val) {
		name=val;
	}
}
