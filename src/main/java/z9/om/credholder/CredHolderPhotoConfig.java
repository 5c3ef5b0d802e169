/*
 * Holds system-wide settings for credential holder photos as an embeddable value. Its aspectRatio
 * becomes a column in whichever entity embeds it, and in XML it is written as an attribute.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.om.StandardPhotoAspectRatio;

/** System-level configuration for credential holder photos - CredHolderPhoto.  This is important for credential designs to render photos consistently.*/
@ApiDocumentation("System-level configuration for credential holder photos - CredHolderPhoto.  This is important for credential designs to render photos consistently.")
@Embeddable
@XmlType(name="CredHolderPhotoConfig",namespace="vendor.example",propOrder={"aspectRatio"})
public class CredHolderPhotoConfig
{
    //********************************************
	private StandardPhotoAspectRatio aspectRatio;
	// No default is assigned, so this returns null until set. Rendering code that relies on the
	// ratio must handle that case.
	@XmlAttribute
	public StandardPhotoAspectRatio getAspectRatio() {return(aspectRatio);}
	// Stored as given. Nothing in this class derives or checks a ratio.
	public void setAspectRatio(StandardPhotoAspectRatio val) {aspectRatio=val;}
    //********************************************
}//class
