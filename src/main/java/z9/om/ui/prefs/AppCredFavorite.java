/*
 * Records that one owner Cred has marked one persisted object as a favorite. The entity is cached
 * and also mapped to XML. The target is named only by objType, objSubType and objUnid, so a lookup
 * must choose the target table from objType. The owner is an embedded AppCredPrefsCredRef, so the
 * owner's columns, such as credUnid, sit in the same row; that is what lets the first index lead
 * with credUnid. FAVORITABLE_TYPES is an unmodifiable set holding REPORT and DEV.
 */
package z9.om.ui.prefs;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;
import z9.validation.AppCredFavoriteObjTypeValid;

/**
 * A favorite (star / bookmark) pointer from an operator's Cred to an
 * arbitrary persisted object.
 *
 * Kept generic so the same table can hold different favoritable object
 * types. No foreign key on {@code objUnid} — target table is selected at
 * runtime by {@code objType}.
 */
@ApiDocumentation("Per-operator favorite pointer at an arbitrary persisted object; drives per-row star toggles and 'show only my favorites' list filters.")
@SerializationConditional(exclude = "NO_DATA_APP_CRED_FAVORITE")
@AppCredFavoriteObjTypeValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(indexes = {
	// Owner-scoped lookups (favorites of a given Cred).
	@Index(name = "appCredFavorite_ownerObj", columnList = "credUnid, objType, objSubType, objUnid"),
	// Given objType/objSubType/objUnid, find who favorited it.
	@Index(name = "appCredFavorite_objLookup", columnList = "objType, objSubType, objUnid")
})
@XmlRootElement(name = "AppCredFavorite", namespace = "minotro.com")
@XmlType(name = "AppCredFavorite", namespace = "minotro.com", propOrder = {
	"unid", "version", "ownerCred", "objType", "objSubType", "objUnid", "created"})
public class AppCredFavorite implements IntUnique, Versioned {
	
	/** Favoritable object types. */
	public static final Set<SyncObjType> FAVORITABLE_TYPES = Collections.unmodifiableSet(
		EnumSet.of(SyncObjType.REPORT, SyncObjType.DEV));

	// Null until first persist; because @Id sits on the getter, JPA uses property access, so it
	// reads and writes state through these getters and setters rather than the fields.
	private Integer unid;
	// Managed by JPA through @Version and raised on each update; an update that carries a stale
	// value fails with an optimistic-lock error instead of overwriting a newer row.
	private Integer version;
	// Embedded snapshot of the owner, not a relation; its mapped columns (credUnid, credName, and
	// so on) are stored in this row.
	private AppCredPrefsCredRef ownerCred;
	// Together with objSubType and objUnid this forms the key of the target, in the same column
	// order as both indexes, so queries filtering on the leading columns can use them.
	private SyncObjType objType;
	private SyncObjSubType objSubType;
	// Has no foreign key, so deleting the target leaves this row in place; callers must tolerate
	// favorites that point at missing objects.
	private Integer objUnid;
	// Nothing in this class fills this in, so it stays null unless the creator sets it.
	private Date created;
	
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	@Override
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@XmlAttribute
	public Integer getVersion() {
		return version;
	}
	@Override
	public void setVersion(Integer version) {
		this.version = version;
	}

	// Written to XML as an element, since unlike the scalar properties it has no @XmlAttribute.
	@ApiDocumentation("Reference to the (App) Cred whose favorite this is.")
	@Embedded
	public AppCredPrefsCredRef getOwnerCred() {
		return ownerCred;
	}
	public void setOwnerCred(AppCredPrefsCredRef ownerCred) {
		this.ownerCred = ownerCred;
	}

	@ApiDocumentation("Top-level type of the favorited object.")
	@XmlAttribute
	public SyncObjType getObjType() {
		return objType;
	}
	public void setObjType(SyncObjType objType) {
		this.objType = objType;
	}

	@ApiDocumentation("Sub-type of the favorited object (distinguishes Dev sub-kinds, etc.).")
	@XmlAttribute
	public SyncObjSubType getObjSubType() {
		return objSubType;
	}
	public void setObjSubType(SyncObjSubType objSubType) {
		this.objSubType = objSubType;
	}

	@ApiDocumentation("Unid of the favorited object. No DB-level foreign key; target table is selected by objType.")
	@XmlAttribute
	public Integer getObjUnid() {
		return objUnid;
	}
	public void setObjUnid(Integer objUnid) {
		this.objUnid = objUnid;
	}

	@ApiDocumentation("When the favorite was created.")
	@XmlAttribute
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
}
