/*
 * A mapped superclass that adds a required name to the versioned, change-tracked, partitioned
 * base. It applies the same non-blank, 255-character, SafeHtml and non-null column rules as the
 * account-linked variant, and its getter also carries the Community marker.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.validation.SafeHtml;

@MappedSuperclass
@XmlType(name="Named_Versioned_ChangeTracked_Partitioned", propOrder={"name"})
public abstract class Named_Versioned_ChangeTracked_Partitioned extends Versioned_ChangeTracked_Partitioned implements Named
{
	public Named_Versioned_ChangeTracked_Partitioned(){}

	private String name;

	@Override
	@ApiDocumentation("Name.")
	@Community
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
