/*
 * Persists the state of one credential holder as its own entity, linking exactly one CredHolder to
 * an embedded CredState stored in this entity's table. It follows the same pattern as
 * ControlledAreaStateRecord: generated id, a version for optimistic locking, Hibernate
 * second-level caching, and mapping annotations on getters so the provider goes through these
 * accessors.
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
import z9.om.credholder.CredHolder;
import z9.xml.CredHolderRefAdapter;

/**
 * An association of a CredHolder with its CredState.
 */
@ApiDocumentation(
	"An association of a CredHolder with its CredState."
)
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER_STATE_RECORD")
@Entity @Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredHolderStateRecord", namespace="minotro.com")
@XmlType(name = "CredHolderStateRecord", namespace="minotro.com",
		   propOrder = {
	"unid", "version", "credHolder", "credHolderState"
})
public class CredHolderStateRecord implements IntUnique, Versioned
{
	private Integer unid;
	private Integer version;
	private CredHolder credHolder;
	// A new record starts with an empty CredState, so the getter returns non-null until the setter
	// is passed null.
	private CredState credHolderState = new CredState();

	// Null before the first persist; JPA fills it in then.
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

	// Required one-to-one link, so the record cannot be saved without its holder; in XML the
	// holder is converted by CredHolderRefAdapter.
	@OneToOne(optional = false)
	@NotNull
	@XmlJavaTypeAdapter(CredHolderRefAdapter.class)
	@ApiDocumentation("The credential holder.")
	public CredHolder getCredHolder()
	{
		return credHolder;
	}
	public void setCredHolder(CredHolder credHolder)
	{
		this.credHolder = credHolder;
	}

	// Incremented by JPA on every update; an update carrying an older version fails, so two
	// writers to one holder's state cannot silently overwrite each other.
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
	
	// The property is named credHolderState although its type is CredState, and the XML element
	// takes the property name, credHolderState.
	@Embedded
	@ApiDocumentation("Credential holder state.")
	public CredState getCredHolderState()
	{
		return credHolderState;
	}
	public void setCredHolderState(CredState credState)
	{
		this.credHolderState = credState;
	}
}
