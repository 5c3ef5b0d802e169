package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.xml.CredDesignStaticImageRefAdapter;

/**
 * A reference to a CredDesignStaticImage, used to be able to ensure a foreign key link between the CredDesignPanel and any static images it uses, as well as assign an identifier ("name") for use within SVG.
 */
@ApiDocumentation("A reference to a CredDesignStaticImage, used to be able to ensure a foreign key link between the CredDesignPanel and any static images it uses, as well as assign an identifier (\"name\") for use within SVG.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredDesignStaticImageReference",namespace="minotro.com",propOrder={"unid","svgId","staticImage"})
public class CredDesignStaticImageReference implements IntUnique {
		
	// Generated on persist; null until saved.
	private Integer unid;
	// Must be non-blank when validated and is non-null in the schema; the constructor does not
	// check it.
	private String svgId;
	// Required by both bean validation and the join column. Many references may point at one
	// static image, and deleting the reference never deletes the image because no cascade is set.
	private CredDesignStaticImage staticImage;
	
	/** Default constructor. */
	public CredDesignStaticImageReference() { }
	
	/**
	 * Constructor with relevant values.
	 * @param svgId The SVG id.  This identifies the element within the SVG that the static image should be placed into.
	 * @param staticImage The actual static image.
	 */
	public CredDesignStaticImageReference(String svgId, CredDesignStaticImage staticImage) {
		// No validation at construction; blank or null values surface only when the entity is
		// validated or flushed.
		this.svgId = svgId;
		this.staticImage = staticImage;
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
	 * Get the SVG ID.  This identifies the element within the SVG that the static image should be placed into.
	 * @return The SVG ID.  This identifies the element within the SVG that the static image should be placed into.
	 */
	@ApiDocumentation("A string which identifies the element within the vector-based image.  If the image is an SVG, this is the SVG ID.  If some other vector-based format, this would be the equivalent.")
	@NotBlank
	@Column(nullable=false)
	@XmlAttribute
	public String getSvgId() {
		return svgId;
	}
	
	/**
	 * Set the SVG ID.  This identifies the element within the SVG that the static image should be placed into.
	 * @param svgId The SVG ID.  This identifies the element within the SVG that the static image should be placed into.
	 */
	public void setSvgId(String svgId) {
		this.svgId = svgId;
	}
	
	/**
	 * Get the actual static image.
	 * @return The actual static image.
	 */
	@ApiDocumentation("The static image.")
	@NotNull
	@ManyToOne
	@JoinColumn(nullable=false)
	@XmlJavaTypeAdapter(CredDesignStaticImageRefAdapter.class)
	public CredDesignStaticImage getStaticImage() {
		return staticImage;
	}
	
	/**
	 * Set the actual static image.
	 * @param staticImage The actual static image.
	 */
	public void setStaticImage(CredDesignStaticImage staticImage) {
		this.staticImage = staticImage;
	}

}
