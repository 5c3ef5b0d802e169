/*
 * Persists the state of one controlled area as its own entity, linking exactly one ControlledArea
 * to an embedded ControlledAreaState whose columns live in this entity's table. The id and version
 * are managed by JPA, and Hibernate's second-level cache may hold copies of the entity without
 * strict locking. The mapping annotations sit on getters, so the provider reads and writes through
 * these accessors.
 */
package z9.om.cred.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.om.dev.types.ControlledArea;
import z9.xml.ControlledAreaRefAdapter;

/**
 * An association of a ControlledArea with its ControlledAreaState.
 */
@ApiDocumentation(
	"An association of a ControlledArea with its ControlledAreaState."
)
@SerializationConditional(exclude = "NO_OCCUPANCY")
@Entity @Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ControlledAreaStateRecord", namespace="minotro.com")
@XmlType(name = "ControlledAreaStateRecord", namespace="minotro.com",
		   propOrder = {
	"unid", "version", "controlledArea", "controlledAreaState"
})
public class ControlledAreaStateRecord implements IntUnique, Versioned
{
	private Integer unid;
	private Integer version;
	private ControlledArea controlledArea;
	// Starts as an empty state, so a new record returns a non-null state until the setter replaces
	// it, possibly with null.
	private ControlledAreaState controlledAreaState = new ControlledAreaState();

	// Null until JPA assigns a value on persist, under the provider-chosen AUTO strategy.
	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@ApiDocumentation("Unique ID.")
	public Integer getUnid()
	{
		return unid;
	}
	@Override
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}

	// Not optional and not null, so the record cannot be saved without its area; in XML the area
	// is converted by ControlledAreaRefAdapter.
	@OneToOne(optional = false)
	@NotNull
	@XmlJavaTypeAdapter(ControlledAreaRefAdapter.class)
    @ApiDocumentation("Controlled Area.")
	public ControlledArea getControlledArea()
	{
		return controlledArea;
	}
	public void setControlledArea(ControlledArea controlledArea)
	{
		this.controlledArea = controlledArea;
	}

	// JPA increments this on each update and rejects an update carrying a stale version, so
	// concurrent writers to the same area state do not silently overwrite each other.
	@Override
    @Version
    @XmlAttribute
	@ApiDocumentation("Version (for optimistic locking)")
    public Integer getVersion()
    {
	    return version;
    }
	@Override
    public void setVersion(Integer version)
    {
	    this.version = version;
    }
	
	@Embedded
	@ApiDocumentation("Controlled Area State.")
	public ControlledAreaState getControlledAreaState()
	{
		return controlledAreaState;
	}
	public void setControlledAreaState(ControlledAreaState controlledAreaState)
	{
		this.controlledAreaState = controlledAreaState;
	}
}
