/*
 * Describes a policy action that sends a notification to application credentials and to usernames
 * given directly. It has options for video attachment, format and size, language, and a
 * notification priority. It mirrors the mail action's video and language properties but replaces
 * email addresses with credential references. The constructor fixes the type to NOTIFICATION, the
 * only type validateDiscriminator accepts.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.StandardVideoSize;
import z9.om.VideoFormat;
import z9.om.cred.Cred;
import z9.validation.ValidLanguage;
import z9.xml.CredRefAdapter;

@ApiDocumentation("PolicyAction to send a Notification")
@SerializationConditional(exclude="NO_NOTIFICATION_Q")
@Entity
@ExplicitDiscriminatorValue("NOTIFICATION")
@XmlType(namespace = "minotro.com", name = "NotificationPolicyAction", propOrder = { "notifyTo", "attachVideo", "videoFormat", "videoSize", "language", "notificationPriority", "notifyToUsernames" })
public class NotificationPolicyAction extends PolicyAction
{
  // Many-to-many link to Cred entities, kept in a join table so one credential can be named by
  // many actions. Each element passes through CredRefAdapter in XML, and the setter keeps the
  // given list as is.
  private List<Cred> notifyTo=new ArrayList<>();
  // Null and false are distinct states for this flag, and the format and size below matter only
  // when it is true.
  private Boolean attachVideo;
  private VideoFormat videoFormat;
  private StandardVideoSize videoSize;
  private String language;
  // Wrapper type, so null leaves the priority unset; no range is enforced here.
  private Integer notificationPriority;
  // Plain strings in a separate collection table, letting a user be notified without a Cred. The
  // same user may also be reached through notifyTo, and nothing here removes such duplicates.
  private List<String> notifyToUsernames=new ArrayList<>();

  public NotificationPolicyAction()
  {
    super();
    super.setType(PolicyActionType.NOTIFICATION);
  }

  @ApiDocumentation("(Application) credentials to notify")
  @ManyToMany
  @XmlJavaTypeAdapter(CredRefAdapter.class)
  public List<Cred> getNotifyTo()
  {
    return notifyTo;
  }
  public void setNotifyTo(List<Cred> notifyTo)
  {
    this.notifyTo = notifyTo;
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

  @ApiDocumentation("Priority to set on the notification")
  @XmlAttribute
  public Integer getNotificationPriority()
  {
    return notificationPriority;
  }
  public void setNotificationPriority(Integer notificationPriority)
  {
    this.notificationPriority = notificationPriority;
  }

  @ApiDocumentation("Usernames to notify directly to, without going via a Cred")
  @ElementCollection
  public List<String> getNotifyToUsernames()
  {
    return notifyToUsernames;
  }
  public void setNotifyToUsernames(List<String> notifyToUsernames)
  {
    this.notifyToUsernames = notifyToUsernames;
  }

  @Override
  protected boolean validateDiscriminator(PolicyActionType type)
  {
    return type==PolicyActionType.NOTIFICATION;
  }

}
