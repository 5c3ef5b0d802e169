/*
 * A device entity for credential readers, with discriminator CRED_READER. It owns one
 * configuration and one capabilities record, each kept in a set mapped by the child's credReader
 * property. Both are exposed as single-valued properties and also through the generic getDevConfig
 * and getDevCapabilities. The constructor seeds both sets with children linked back to this
 * reader. The class-level CredReaderPortValid and CredReaderPortUnique constraints apply at bean
 * validation.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.CredReaderPortUnique;
import z9.validation.CredReaderPortValid;

@ApiDocumentation ("Credential (card) reader.")
@Community
@CredReaderPortValid
@CredReaderPortUnique
@Entity
@DiscriminatorValue ("CredReader")
@ExplicitDiscriminatorValue ("CRED_READER")
@XmlRootElement (name="CredReader", namespace="schema.example")
@XmlType (name="CredReader", namespace="schema.example",
  propOrder={"credReaderConfig","credReaderCapabilities"})
public class CredReader extends Dev {
  // These two sets each back one single-valued property and are treated as holding at most one
  // element.
  private Set< CredReaderConfig > configSet = new HashSet<>();
  private Set< CredReaderCapabilities > capabilitiesSet = new HashSet<>();

  // Each new reader starts with one config and one capabilities child, both already pointing back
  // to this instance.
  public CredReader () {
    super (DevType.CRED_READER);
    configSet.add (new CredReaderConfig (this));
    capabilitiesSet.add (new CredReaderCapabilities (this));
  }

  @Override
  protected boolean validateDiscriminator (DevType value) {
    // Rejects any type other than CRED_READER for this subclass.
    return value == DevType.CRED_READER;
  }

  // cascade=ALL and orphanRemoval tie the config's lifetime to this reader. SUBSELECT fetching
  // with batch size 64 loads the sets of many readers together.
  @XmlTransient
  @SerializationTransient
  @OneToMany (cascade=CascadeType.ALL,mappedBy="credReader",orphanRemoval=true)
  @OptimisticLock (excluded=false)
  @Fetch (FetchMode.SUBSELECT)
  @BatchSize (size=64)
  @LazyOneToOneBackingCollection
  public Set< CredReaderConfig > getCredReaderConfigSet () { return configSet; }
  public void setCredReaderConfigSet (Set< CredReaderConfig > value) { configSet = value; }

  @ApiDocumentation ("Credential reader configuration.")
  @Community
  @Transient
  @ExcludedByPropertyFilter (filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL})
  public CredReaderConfig getCredReaderConfig () { return configSet.isEmpty() ? null : configSet.iterator().next(); }
  // Clears before adding, so a second call replaces the first config rather than adding beside it.
  // The replaced one is removed as an orphan on flush. The new config's credReader is not set
  // here.
  public void setCredReaderConfig (CredReaderConfig value) {
    if (!configSet.isEmpty()) configSet.clear();
    if (value != null) configSet.add (value);
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfig getDevConfig () { return getCredReaderConfig(); }
  @Override
  public void setDevConfig (DevConfig value) { setCredReaderConfig (ObjectModel.proxySafeCast (value, CredReaderConfig.class)); }

  @XmlTransient
  @SerializationTransient
  @OneToMany (cascade=CascadeType.ALL,mappedBy="credReader",orphanRemoval=true)
  @OptimisticLock (excluded=false)
  @Fetch (FetchMode.SUBSELECT)
  @BatchSize (size=64)
  @LazyOneToOneBackingCollection
  public Set< CredReaderCapabilities > getCredReaderCapabilitiesSet () { return capabilitiesSet; }
  public void setCredReaderCapabilitiesSet (Set< CredReaderCapabilities > value) { capabilitiesSet = value; }

  @ApiDocumentation ("Credential reader capabilities.")
  @Transient
  @ExcludedByPropertyFilter (filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
  public CredReaderCapabilities getCredReaderCapabilities () { return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next(); }
  // Same replace rule as setCredReaderConfig: clear, then add if the value is non-null.
  public void setCredReaderCapabilities (CredReaderCapabilities value) {
    if (!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
    if (value != null) capabilitiesSet.add (value);
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevCapabilities getDevCapabilities () { return getCredReaderCapabilities(); }
}
