/*
 * Holds an embeddable snapshot of a Cred's identifying fields. The values are copied when the
 * object is built, so later changes to the Cred do not show here. AppCredPrefs and AppCredFavorite
 * embed it, and its properties map to columns prefixed with "cred", except username. The
 * constructors fill it from a bare username, a Cred, an EvtCredRef or another instance; the
 * null-tolerant constructors leave every field null. getNameOrDetails picks a display label, and
 * toString prints only the fields that are set.
 */
package z9.om.ui.prefs;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.Cred;
import z9.om.evt.EvtCredRef;

@ApiDocumentation("A reference (really a summary) from an AppCredPrefs to a Cred, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name = "AppCredPrefsCredRef", namespace = "minotro.com", propOrder = {
	"unid", "idNum", "name", "username", "tag", "uuid"})
public class AppCredPrefsCredRef implements IntUnique, Taggable, Uuidable, Serializable {

	// Needed because the class implements Serializable; changing it makes previously serialized
	// instances unreadable.
	private static final long serialVersionUID = 1L;

	// Mapped to credUnid rather than unid, so that it does not clash with the embedding entity's
	// own unid column.
	private Integer unid;
	private String name;
	private String idNum;
	private String username;
	private String tag;
	private String uuid;
	
	/** Jaxb */
	public AppCredPrefsCredRef() {
		
	}
	
	// Leaves all other fields null; getNameOrDetails then returns this username.
	public AppCredPrefsCredRef(String username) {
		setUsername(username);
	}
	
	// Must not be null, because the first call dereferences src. The username is copied only when
	// the Cred has a user attached, and otherwise stays null.
	public AppCredPrefsCredRef(@NonNull Cred src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setIdNum(src.getIdNum());
		if (src.getUserWithEncryptedPass() != null) {
			setUsername(src.getUserWithEncryptedPass().getUsername());
		}
	}
	
	public AppCredPrefsCredRef(@CheckForNull EvtCredRef src) {
		// A null source yields an empty reference with all fields null, rather than an exception.
		if (src == null) {
			return;
		}
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setIdNum(src.getIdNum());
		setUsername(src.getUsername());
	}
	
	// Copies each field, so the new reference can be changed without affecting src.
	public AppCredPrefsCredRef(@CheckForNull AppCredPrefsCredRef src) {
		if (src == null) {
			return;
		}
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setIdNum(src.getIdNum());
		setUsername(src.getUsername());
	}
	
	@Override
	@ApiDocumentation("Property from the referenced Cred: unid.")
	@Column(name = "credUnid")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid(Integer credUnid) {
		this.unid = credUnid;
	}

	@ApiDocumentation("Property from the referenced Cred: idNum.")
	@Column(name = "credIdNum")
	@XmlAttribute
	public String getIdNum() {
		return idNum;
	}
	public void setIdNum(String credIdNum) {
		this.idNum = credIdNum;
	}

	@ApiDocumentation("Property from the referenced Cred: name.")
	@Column(name = "credName")
	@XmlAttribute
	public String getName() {
		return name;
	}
	public void setName(String credName) {
		this.name = credName;
	}

	// Has no @Column, so it maps to the default column named after the property, without the cred
	// prefix the others use.
	@ApiDocumentation("Property from the referenced Cred: username.")
	@XmlAttribute
	public String getUsername() {
		return username;
	}
	public void setUsername(String credUsername) {
		this.username = credUsername;
	}
	
	@ApiDocumentation("Property from the referenced Cred: tag.")
	@Column(name = "credTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getTag() {
		return tag;
	}
	@Override
	public void setTag(String credTag) {
		this.tag = credTag;
	}

	@ApiDocumentation("Property from the referenced Cred: uuid.")
	@Column(name = "credUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getUuid() {
		return uuid;
	}
	@Override
	public void setUuid(String credUuid) {
		this.uuid = credUuid;
	}

	/** @return name, else idNum, else username, else null */
	@Transient 
	@XmlTransient
	@SerializationTransient
	@CheckForNull
	public String getNameOrDetails() {
		// Returns the first non-null field in the order name, idNum, username. For example, with
		// name null, idNum "A7" and username "bob", it returns "A7"; with all three null it
		// returns null.
		if (name != null) {
			return name;
		}
		if (idNum != null) {
			return idNum;
		}
		if (username != null) {
			return username;
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Each field is appended only when non-null, each followed by ", " except uuid. For
		// example, unid 5 and name "Ann" with the rest null give "AppCredPrefsCredRef [unid=5,
		// name=Ann, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("AppCredPrefsCredRef [");
		if (unid != null)
			builder.append("unid=").append(unid).append(", ");
		if (name != null)
			builder.append("name=").append(name).append(", ");
		if (idNum != null)
			builder.append("idNum=").append(idNum).append(", ");
		if (username != null)
			builder.append("username=").append(username).append(", ");
		if (tag != null)
			builder.append("tag=").append(tag).append(", ");
		if (uuid != null)
			builder.append("uuid=").append(uuid);
		builder.append("]");
		return builder.toString();
	}
}
