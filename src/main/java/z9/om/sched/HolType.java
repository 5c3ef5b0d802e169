/*
 * Defines a persistable, XML-serializable record that adds a generated integer key, a
 * length-bounded comment and an embedded color to what its base class carries. Mapping annotations
 * sit on the getters, so persistence reads and writes state through these accessors, and the XML
 * output orders unid, comments, then color.
 */
package z9.om.sched;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.Color;
import z9.om.Colored;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

@ApiDocumentation("Holiday type for holidays (Hol).  Schedules (Sched) refer to holidays indirectly via these types.")
@Community
@SerializationConditional(exclude = "NO_DATA_HOL")
@Entity
@UniqueName
@UniqueUuid
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "HolType", namespace = "minotro.com")
@XmlType(name = "HolType", namespace = "minotro.com", propOrder = { "unid", "comments", "color" })
public class HolType
		extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified
		implements IntUnique, Commented, Colored {
	// Both constructors leave this null; with the AUTO strategy on the getter, the persistence
	// provider chooses how the key is generated.
	private Integer unid;
	private String comments;
	private Color color;

	private Boolean neutral;

	public HolType() {
	}

	// Sets only the name; unid, comments and color stay null until set or loaded.
	public HolType(String name) {
		setName(name);
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Community
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	// Validation caps comments at 500 characters and the column length matches, so keep both
	// limits in step when changing either.
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute

	@Size(min = 0, max = 500)

	@Column(length = 500)

	public String getComments() {
		return comments;
	}

	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}

	// Embedded, so the color's values are stored as columns of this entity's own table rather than
	// as a separate row.
	@Override
	@ApiDocumentation("The color used when displaying this holiday type in a user interface.")
	@Embedded
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color c) {
		this.color = c;
	}
}
