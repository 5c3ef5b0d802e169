/*
 * Persists one CredState per Cred as a JPA entity. The Cred is a required one-to-one reference,
 * and the state is embedded, so its values are columns of this entity's table. Putting the Id on a
 * getter gives property access here and in the embedded state, and the Version property provides
 * optimistic locking.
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
import z9.om.cred.Cred;
import z9.xml.CredRefAdapter;

/**
 * Hibernate's nonstrict read-write second-level cache does not lock entries, so a reader can
 * briefly see an older state than the database holds.
 */
@ApiDocumentation( "An association of a Cred with its CredState." )
@SerializationConditional(exclude = "NO_DATA_CRED_STATE_RECORD")
@Entity
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlRootElement( name = "CredStateRecord", namespace= "vendor.example" )
@XmlType( name = "CredStateRecord", namespace= "vendor.example", propOrder = {
   "unid",
   "version",
   "cred",
   "credState"
} )

public class CredStateRecord
implements IntUnique, Versioned
{
  private Integer unid;
  private Integer version;
  private Cred cred;
  // Starts as an empty state, so a new record's getCredState is non-null. setCredState accepts
  // null, and Hibernate may load an all-null embedded value as null.
  private CredState credState = new CredState();

  @ApiDocumentation("Unique ID.")
  @Override
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid()
  {
    return this.unid;
  }

  @Override
  public void setUnid( Integer unid )
  {
    this.unid = unid;
  }

  @ApiDocumentation( "Credential." )
  @OneToOne( optional = false )
  @NotNull
  @XmlJavaTypeAdapter(CredRefAdapter.class)
  public Cred getCred()
  {
    return cred;
  }

  public void setCred(Cred cred)
  {
    this.cred = cred;
  }


  // The provider increments this on each update and fails any update made with a stale value.
  @ApiDocumentation( "Version (for optimistic locking)" )
  @Override
  @Version
  @XmlAttribute
  public Integer getVersion()
  {
    return this.version;
  }

  @Override
  public void setVersion( Integer version )
  {
    this.version = version;
  }


  @ApiDocumentation( "Credential state." )
  @Embedded
  public CredState getCredState()
  {
    return credState;
  }

  public void setCredState( CredState credState )
  {
    this.credState = credState;
  }


}



// EOF
