/*
 * Describes a login account in another system as a cached persistent entity: a device platform, a
 * required name, an optional external ID and comments, an owning Account, and the username and
 * password used to connect. Username and password are dropped under the IDENTITY, MINIMAL, SUMMARY
 * and HIERARCHY property filters, and the password is also marked with @SerializationPassword. The
 * Site records that point at this account are reachable only through an inverse, non-serialized
 * collection whose removal cascades.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevPlatform;
import z9.validation.ExternalAccountExternalIdUnique;
import z9.validation.SafeHtml;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("An external account (including username/password) in a cloud-based or other system.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@ExternalAccountExternalIdUnique
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ExternalAccount", namespace="minotro.com")
@XmlType(name="ExternalAccount", namespace="minotro.com", propOrder={
		"unid",
		"devPlatform",
		"name",
		"externalId",
		"comments",
		"account",
		"username",
		"password"
})
public class ExternalAccount extends Versioned_ChangeTracked implements IntUnique, Named, Commented, ExternallyIdentified, AccountLinked {
	
	private Integer unid;
	private DevPlatform devPlatform;
	private String name;
	private String externalId;
	private String comments;
	private Account account;
	private String username;
	private String password;
	
	// Inverse side of the externalAccount property on Site; it starts empty and is never written
	// to XML or by the other serializers.
	private Set<Site> sites = new HashSet<>();
	
	@ApiDocumentation("Unique ID")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	@ApiDocumentation("Device hardware platform")
	@XmlAttribute
	public DevPlatform getDevPlatform() {
		return devPlatform;
	}
	
	public void setDevPlatform(DevPlatform devPlatform) {
		this.devPlatform = devPlatform;
	}
	
	// @NotBlank rejects empty or whitespace-only names even though @Size allows length 0, and the
	// non-null column enforces presence in the database as well.
	@ApiDocumentation("Name of the ExternalAccount")
	@SafeHtml
	@NotBlank
	@Column(nullable=false)
	@XmlAttribute
	@Size(min=0, max=255)
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String val) {
		name = val;
	}
	
	// The 36-character column matches the @Size limit, so an over-long ID fails validation before
	// it reaches the database.
	@ApiDocumentation("External ID of the ExternalAccount")
	@SafeHtml
	@Column(length=36)
	@XmlAttribute
	@Size(min=0, max=36)
	@Override
	public String getExternalId() {
		return externalId;
	}
	
	@Override
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	// Capped at 500 characters by both validation and the column definition, with @SafeHtml
	// checking the content.
	@ApiDocumentation("Comments")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=500)
	@Column(length=500)
	@Override
	public String getComments() {
		return comments;
	}
	
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	// Fetched lazily on first access rather than with this row, serialized through
	// AccountRefAdapter, and left out under the IDENTITY filter.
	@ApiDocumentation("Account.")
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	@ExcludedByPropertyFilter(filters=PropertyFilter.IDENTITY)
	@Override
	public Account getAccount() {
		return account;
	}
	
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}
	
	@ApiDocumentation("username to connect to the device")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	@ExcludedByPropertyFilter(filters={
			PropertyFilter.IDENTITY,
			PropertyFilter.MINIMAL,
			PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY
	})
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	// Unlike username, no @SafeHtml check applies here, so any characters up to the 255 limit are
	// accepted.
	@ApiDocumentation("password to connect to the device")
	@XmlAttribute
	@Size(min=0, max=255)
	@ExcludedByPropertyFilter(filters={
			PropertyFilter.IDENTITY,
			PropertyFilter.MINIMAL,
			PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY
	})
	@SerializationPassword
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	// With cascade REMOVE, deleting this ExternalAccount through JPA also deletes every Site
	// mapped to it; no cascade applies on save or update.
	@OneToMany(
			mappedBy="externalAccount",
			fetch=FetchType.LAZY,
			cascade=CascadeType.REMOVE
	)
	@XmlTransient
	@SerializationTransient
	public Set<Site> getSites() {
		return sites;
	}
	
	public void setSites(Set<Site> sites) {
		this.sites = sites;
	}
	
	
}
