/*
 * Describes a policy action that sends email, gathering recipients from four properties: the
 * default recipients flag, an explicit address list, a shared MailDistributionList and the policy
 * owner flag. Further properties control whether video is attached, its format and size, and the
 * language used. The constructor fixes the type to MAIL, the only type validateDiscriminator
 * accepts.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.StandardVideoSize;
import z9.om.VideoFormat;
import z9.validation.ValidLanguage;
import z9.xml.MailDistributionListRefAdapter;

@ApiDocumentation("PolicyAction to send an email")
@SerializationConditional(exclude="NO_MAIL")
@Entity
@ExplicitDiscriminatorValue("MAIL")
@XmlType(namespace = "minotro.com", name = "MailPolicyAction", propOrder = { "mailToDefaultRecipients", "mailTo", "mailDistributionList", "attachVideo", "videoFormat", "videoSize", "language", "mailToPolicyOwner" })
public class MailPolicyAction extends PolicyAction
{
  // The only primitive flag, so it reads false when unset, while the other flags are Boolean and
  // may be null, which callers must handle apart from false.
  private boolean mailToDefaultRecipients=false;
  // Starts empty rather than null and is persisted in its own collection table; setMailTo stores
  // the given list as is.
  private List<String> mailTo=new ArrayList<>();
  private MailDistributionList mailDistributionList;
  private Boolean attachVideo;
  private VideoFormat videoFormat;
  private StandardVideoSize videoSize;
  private String language;
  private Boolean mailToPolicyOwner;

  public MailPolicyAction()
  {
    super();
    super.setType(PolicyActionType.MAIL);
  }

  @ApiDocumentation("Whether to send email to the default recipients")
  @XmlAttribute
  public boolean isMailToDefaultRecipients()
  {
    return mailToDefaultRecipients;
  }
  public void setMailToDefaultRecipients(boolean mailToDefaultRecipients)
  {
    this.mailToDefaultRecipients = mailToDefaultRecipients;
  }

  @ApiDocumentation("The email addresses to send mail to")
  @ElementCollection
  public List<String> getMailTo()
  {
    return mailTo;
  }
  public void setMailTo(List<String> mailTo)
  {
    this.mailTo = mailTo;
  }

  // Default fetch for a many-to-one is eager, so the distribution list loads with the action,
  // unlike the lazy references in the incident and keypad types; in XML it passes through
  // MailDistributionListRefAdapter.
  @ApiDocumentation("The mail distribution list to send mail to")
  @ManyToOne
  @XmlJavaTypeAdapter(MailDistributionListRefAdapter.class)
  public MailDistributionList getMailDistributionList()
  {
    return mailDistributionList;
  }
  public void setMailDistributionList(MailDistributionList mailDistributionList)
  {
    this.mailDistributionList = mailDistributionList;
  }

  @ApiDocumentation("Whether to attach video or not")
  @XmlAttribute
  public Boolean getAttachVideo()
  {
    return attachVideo;
  }
  public void setAttachVideo(Boolean attachVideo)
  {
    this.attachVideo = attachVideo;
  }

  // Only meaningful when attachVideo is true; nothing here ties them together, so format and size
  // can be set while attachVideo is null or false.
  @ApiDocumentation("If attachVideo, the format to use.  If null, it will simply not convert the file and use whatever native format it was recorded in.")
  @XmlAttribute
  public VideoFormat getVideoFormat()
  {
    return videoFormat;
  }
  public void setVideoFormat(VideoFormat videoFormat)
  {
    this.videoFormat = videoFormat;
  }

  @ApiDocumentation("If attachVideo, the size to use.  If null, it will simply not convert the file and use whatever native size it was recorded in.")
  @XmlAttribute
  public StandardVideoSize getVideoSize()
  {
    return videoSize;
  }
  public void setVideoSize(StandardVideoSize videoSize)
  {
    this.videoSize = videoSize;
  }

  // The value is checked by the ValidLanguage constraint whenever the bean is validated.
  @ApiDocumentation("Language, e.g. \"en\", \"es\"")
  @XmlAttribute
  @ValidLanguage
  public String getLanguage()
  {
    return language;
  }
  public void setLanguage(String language)
  {
    this.language = language;
  }

  @ApiDocumentation("Whether to send mail to the policy owner")
  @XmlAttribute
  public Boolean getMailToPolicyOwner()
  {
    return mailToPolicyOwner;
  }
  public void setMailToPolicyOwner(Boolean mailToPolicyOwner)
  {
    this.mailToPolicyOwner = mailToPolicyOwner;
  }

  @Override
  protected boolean validateDiscriminator(PolicyActionType type)
  {
    return type==PolicyActionType.MAIL;
  }

}
