package z9.om.cred.design;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

/**
 * Credential visual design, intended to be printable on a card or ID badge.
 */
@ApiDocumentation("Credential visual design, intended to be printable on a card or ID badge.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@Entity
@UniqueName
@UniqueUuid
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="CredDesign",namespace="minotro.com")
@XmlType(name="CredDesign",namespace="minotro.com",propOrder={"unid","comments","standardSize","customSize","panels"})
public class CredDesign extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique,Commented {

	private Integer unid;
	private String comments;
	// Nothing here enforces that only one of standardSize and customSize is set; both may be null
	// or both present.
	private StandardCredDesignSize standardSize;
	private CustomCredDesignSize customSize;
	// Panels are owned here: cascade ALL with orphan removal means removing a panel from this set
	// deletes it on flush. Keep the same set instance when editing rather than replacing it via
	// setPanels.
	private Set<CredDesignPanel> panels = new HashSet<>();
	// Inverse, lazy side of the relation owned by Cred.credDesign; adding here alone does not
	// persist the link.
	private Set<Cred> creds = new HashSet<>();
	// Inverse, lazy side owned by CredHolder.credDesign; changes must be made on the holder to
	// persist.
	private Set<CredHolder> credHolders = new HashSet<>();
	
	/** Default constructor. */
	public CredDesign() { }
	
	/**
	 * Constructor with name.
	 * @param name The name.
	 */
	public CredDesign(String name) {
		// Name goes through the inherited setter so any logic in the superclass applies.
		setName(name);
	}
	
	/**
	 * Unique ID.
	 * @return The unique id.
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
	 * Set the unique id.
	 * @param unid The unique id.
	 */
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	/**
	 * Description of the design belonging to the credential here.
	 * @return The description.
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
	 * Set the description.
	 * @param comments The description.
	 */
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * If the design is a standard size, this represents the size.
	 * @return The standard size of a standard design.
	 */
	@ApiDocumentation("If the design is a standard size, this represents the size.")
    @XmlAttribute
	public StandardCredDesignSize getStandardSize() {
		return standardSize;
	}

	/**
	 * Set the standard size.
	 * @param standardCredDesignSize The standard size.
	 */
	public void setStandardSize(StandardCredDesignSize standardCredDesignSize) {
		this.standardSize = standardCredDesignSize;
	}
	
	/**
	 * If the design is a custom size, this represents the size.
	 * @return The size.
	 */
	@ApiDocumentation("If the design is a custom size, this represents the size.")
	@Embedded
	public CustomCredDesignSize getCustomSize() {
		return customSize;
	}

	/**
	 * Set the custom size.
	 * @param customSize The size.
	 */
	public void setCustomSize(CustomCredDesignSize customSize) {
		this.customSize = customSize;
	}

	/**
	 * Panels representing front, and possibly back.
	 * @return The set of panels.
	 */
	@ApiDocumentation("Panels representing front, and possibly back.")
	@OneToMany(cascade=CascadeType.ALL,mappedBy="credDesign",orphanRemoval=true)
	@OptimisticLock(excluded=false)
	public Set<CredDesignPanel> getPanels() {
		// Counted in optimistic locking, so adding or removing panels bumps this design's version.
		return panels;
	}
	
	/**
	 * Set the panels.
	 * @param panels The panels.
	 */
	public void setPanels(Set<CredDesignPanel> panels) {
		// Replacing the collection instance of an orphan-removal mapping can make Hibernate fail
		// on flush; prefer clearing and adding to the existing set.
		this.panels = panels;
	}

	/**
	 * Get the credentials which this designs is used for.
	 * @return The credentials.
	 */
	@OneToMany(mappedBy="credDesign",fetch=FetchType.LAZY)
	@XmlTransient
	@SerializationTransient
	public Set<Cred> getCreds() {
		return creds;
	}
	
	/**
	 * Set the credentials which this design is used for.
	 * @param creds The credentials.
	 */
	public void setCreds(Set<Cred> creds) {
		this.creds = creds;
	}
	
	/**
	 * Get the credential holders whose templates are this.
	 * @return The credential holders.
	 */
	@OneToMany(mappedBy="credDesign",fetch=FetchType.LAZY)
	@XmlTransient
	@SerializationTransient
	public Set<CredHolder> getCredHolders() {
		return credHolders;
	}

	/**
	 * Set the credential holders whose templates these are.
	 * @param credHolders The credential holders.
	 */
	public void setCredHolders(Set<CredHolder> credHolders) {
		this.credHolders = credHolders;
	}
	
	/**
	 * Get the actual panel object associated with a particular CredDesignPanelType (front/back).
	 * @param type The type (front/back).
	 * @return The appropriate panel, null if not found.
	 */
	public @CheckForNull CredDesignPanel getPanel(CredDesignPanelType type) {
		// Linear scan; with no uniqueness rule on panel type, the first match in HashSet iteration
		// order wins if two panels share a type. Identity comparison is valid because the type is
		// an enum.
		for (CredDesignPanel p : panels) {
			if (p.getPanelType() == type)
				return p;
		}
		// Also returned for a null type when no panel has a null type, and when the set is empty.
		return null;
	}

}
