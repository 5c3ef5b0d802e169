package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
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
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;

/**
 * A static image reusable in multiple CredDesign and CredDesignPanel.  A typical example is a corporate logo.
 */
@ApiDocumentation("A static image reusable in multiple CredDesign and CredDesignPanel.  A typical example is a corporate logo.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@UniqueUuid
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="CredDesignStaticImage",namespace="minotro.com")
@XmlType(name="CredDesignStaticImage",namespace="minotro.com",propOrder={"unid","comments","image"})
public class CredDesignStaticImage extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, ImageContainer {
		
	// Generated on persist; null until the entity is saved.
	private Integer unid;
	private String comments;
	// Defaults to an empty embedded image so a new static image never returns a null image.
	private Image image = new Image();
	
	/** Default constructor. */
	public CredDesignStaticImage() { }
	
	/**
	 * Constructor with name.
	 * @param name The name.
	 */
	public CredDesignStaticImage(String name) {
		// Name goes through the inherited setter. Unlike CredDesign, no unique-name validation is
		// declared here, only a unique UUID.
		setName(name);
	}
	
	/**
	 * Unique ID.
	 * @return The unique ID.
	 */
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	/**
	 * Set the unique ID.
	 * @param unid The unique ID.
	 */
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	/**
	 * Get the user-defined description for this static image.
	 * @return The user-defined description.
	 */
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
    @XmlAttribute
	@Size(min=0,max=500)
	@Column(length=500)
	public String getComments() {
		return comments;
	}

	/**
	 * Set the user-defined description for this static image.
	 * @param comments The user-defined description.
	 */
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Get the image.
	 * @return The image.
	 */
	@Override
	@ApiDocumentation("Image.")
	@Embedded
	public Image getImage() {
		return image;
	}

	/**
	 * Set the image.
	 * @param image The image.
	 */
	@Override
	public void setImage(Image image) {
		this.image = image;
	}
}
