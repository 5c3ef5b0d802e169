package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.xml.AccountRefAdapter;

/**
 * Single panel of a credential design, e.g. FRONT, BACK.
 */
@ApiDocumentation("Single panel of a credential design, e.g. FRONT, BACK.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredDesignPanel",namespace="minotro.com",propOrder={"unid","panelType","image","staticImageReferences","account"})
public class CredDesignPanel implements IntUnique, ImageContainer, AccountLinked {

	private Integer unid;
	private CredDesignPanelType panelType;
	// Defaults to an empty embedded image so callers can fill it without a null check.
	private Image image = new Image();
	private CredDesign credDesign;
	// Owned references: cascade ALL with orphan removal deletes a reference when it leaves this
	// set. The mapping is unidirectional, with no mappedBy, so the link is kept by the panel side
	// alone.
	private Set<CredDesignStaticImageReference> staticImageReferences = new HashSet<>();
	private Account account;
	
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
	 * Type of this panel.
	 * @return The type (front/back).
	 */
	@ApiDocumentation("Which type of panel (front, back).")
	@XmlAttribute
	public CredDesignPanelType getPanelType() {
		return panelType;
	}
	
	/**
	 * Set the type.
	 * @param panelType The type.
	 */
	public void setPanelType(CredDesignPanelType panelType) {
		this.panelType = panelType;
	}
	
	/**
	 * The actual image contents.
	 * @return The image contents.
	 */
	@ApiDocumentation("The actual vector-based image containing the design itself for the panel.")
	@Override
	@Embedded
	public Image getImage() {
		return image;
	}
	
	/**
	 * Set the image contents.
	 * @param image The image contents.
	 */
	@Override
	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Get the static image references used within the design.
	 * @return The references.
	 */
	@ApiDocumentation("Explicit references to the static images used within the design.  This allows the server to know explicitly via foreign keys which static images are used in the design (because otherwise the references are embedded as URLs in the design itself).")
	@OneToMany(cascade=CascadeType.ALL,orphanRemoval=true)
	@OptimisticLock(excluded=false)
	public Set<CredDesignStaticImageReference> getStaticImageReferences() {
		return staticImageReferences;
	}
	
	/**
	 * Set the static image references used within the design.
	 * @param staticImageReferences The references.
	 */
	public void setStaticImageReferences(Set<CredDesignStaticImageReference> staticImageReferences) {
		// Replacing the set instance on an orphan-removal collection can fail on flush; mutate the
		// existing set instead.
		this.staticImageReferences = staticImageReferences;
	}
	
	/**
	 * Get the account linked with this object.
	 * @return The account linked with this object.
	 */
	@ApiDocumentation("Account.")
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	@Override
	public Account getAccount() {
		return account;
	}
	
	/**
	 * Set the account linked with this object.
	 * @param account The account linked with this object.
	 */
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}
	
	// Owning side of CredDesign.panels; this must be set for the panel to be linked to its design
	// in the database, since the design's set is the inverse side.
	@ManyToOne
	@XmlTransient
	@SerializationTransient	
	public CredDesign getCredDesign() {
		return credDesign;
	}
	
	// Set this together with adding the panel to CredDesign.panels so both sides agree within a
	// session.
	public void setCredDesign(CredDesign credDesign) {
		this.credDesign = credDesign;
	}
	
}
