/*
 * A persistent capabilities record for one CredReader. Its only state is a generated id and a
 * required back-link, and the back-link is the owning side of the reader's capabilities set.
 * Output carries only unid. getDev and setDev satisfy the generic DevCapabilities contract by
 * delegating to credReader.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation ("DevCapabilities for a CredReader.")
@Entity
@Cache (usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement (name="CredReaderCapabilities", namespace="schema.example")
@XmlType (name="CredReaderCapabilities", namespace="schema.example",
  propOrder={"unid"})
public class CredReaderCapabilities extends DevCapabilities< CredReader > {
  private Integer unid;
  private CredReader credReader;

  public CredReaderCapabilities () {
    super();
  }

  // Package-private. CredReader's constructor passes itself here, so a new reader's capabilities
  // are linked to it from the start.
  CredReaderCapabilities (final CredReader credReader) {
    super();
    this.credReader = credReader;
  }

  @Override
  @ApiDocumentation ("Unique ID.")
  @Id
  @GeneratedValue (strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid () { return unid; }
  @Override
  public void setUnid (Integer unid) { this.unid = unid; }

  // The owning side: CredReader maps its capabilities set with mappedBy="credReader". Both
  // optional=false and @NotNull require an owner before persisting.
  @OneToOne (optional=false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public CredReader getCredReader () { return credReader; }
  public void setCredReader (CredReader value) { credReader = value; }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public CredReader getDev () { return getCredReader(); }
  // Updates only this side of the link, not the reader's capabilities set.
  @Override
  public void setDev (CredReader value) { setCredReader(value); }
}
