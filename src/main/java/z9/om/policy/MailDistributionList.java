/*
 * Stores a named, versioned email distribution list that mail actions can reference, with a
 * generated id, a comment and a list of addresses. It is a standalone entity and XML root element,
 * held in Hibernate's second-level cache with non-strict read-write use, so a read can briefly see
 * stale data after an update.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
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
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned;
import z9.validation.SafeHtml;

@ApiDocumentation("An email distribution list.  May be referenced within a Policy action which sends email.")
@SerializationConditional(exclude="NO_MAIL_DISTRIBUTION_LIST")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(namespace = "minotro.com", name = "MailDistributionList")
@XmlType(namespace = "minotro.com", name = "MailDistributionList", propOrder = { "unid", "comments", "mailTo" })
public class MailDistributionList extends Named_Versioned_ChangeTracked_Partitioned implements IntUnique, Commented
{
  // Null until the entity is persisted; the provider picks the id strategy (AUTO) and fills it in.
  private Integer unid;
  private String comments;
  private List<String> mailTo=new ArrayList<>();

  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid()
  {
    return unid;
  }
  @Override
  public void setUnid(Integer unid)
  {
    this.unid = unid;
  }

  // Size and column length agree at 500 characters, so validation rejects a longer comment before
  // the database would.
  @Override
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(min=0,max=500)
  @Column(length=500)
  public String getComments()
  {
    return comments;
  }
  @Override
  public void setComments(String comments)
  {
    this.comments = comments;
  }

  // Addresses live in a separate collection table; the setter keeps the caller's list object
  // itself, so later changes to that list affect this entity.
  @ApiDocumentation("Email addresses to send to.")
  @ElementCollection
  public List<String> getMailTo()
  {
    return mailTo;
  }
  public void setMailTo(List<String> mailTo)
  {
    this.mailTo = mailTo;
  }


}
