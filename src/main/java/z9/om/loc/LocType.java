/*
 * Persistent, cached, XML-mapped user-defined location category, like Loc identified by a
 * generated integer id and mapped through its getters. It holds comments limited to 500
 * characters, an enabled flag and an optional hierarchy level number. The level number is stored
 * and returned as given, with no check against the depth of any Loc.
 */
package z9.om.loc;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

@ApiDocumentation("A type of location (Loc).  User-defined, examples might include \"Building\", \"Floor\", \"Campus\", \"Campus\", \"Country\", \"Region\".")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@UniqueName
@UniqueUuid
@XmlRootElement(name = "LocType", namespace = "minotro.com")
@XmlType(name = "LocType", namespace = "minotro.com", propOrder = {
	"unid",
	"comments",
	"enabled",
	"num"
})
public class LocType extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements
IntUnique, Commented, EnableDisable {
	private Integer unid;
	private String comments;
	// Primitive, so it can never be null. New instances start enabled until setEnabled(false) is
	// called.
	private boolean enabled = true;

	private Integer num;

	/** Constructor. */
	public LocType() {
	}

	/** Constructor. */
	public LocType(final String name) {
		setName(name);
		setNum(num);
	}

	/** Unique ID. */
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		// Null until the persistence provider assigns the generated value on persist.
		return this.unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/** Comments. */
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments() {
		return this.comments;
	}
	public void setComments(String s) {
		this.comments = s;
	}

	/** Enabled. */
	@ApiDocumentation("Whether this location type is enabled.")
	@XmlAttribute
	public boolean getEnabled() {
		return this.enabled;
	}
	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	/** Used to indicate the level at which this type appears in the hierarchy, 0 being the top-most or root. */
	@ApiDocumentation("Used to indicate the level at which this type appears in the hierarchy, 0 being the top-most or root.")
	@XmlAttribute
	public Integer getNum() {
		// Nullable Integer, since it is an optional hierarchy level. Values are not range-checked
		// here.
		return num;
	}
	public void setNum(final Integer num) {
		this.num = num;
	}
}
