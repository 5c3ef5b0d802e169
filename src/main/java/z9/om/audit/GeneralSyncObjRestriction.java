/*
 * Groups two SyncObj filters into a single embeddable restriction, one by object type and one by
 * specific object unids. Both parts start as fresh, empty instances, so a new restriction is empty
 * and holds no null until a setter passes one. isEmpty() combines the parts' own isEmpty()
 * results, and so inherits their differing treatment of the invert flag.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("Restriction by specific SyncObj(s) or attributes thereof")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name="GeneralSyncObjRestriction", namespace="minotro.com", propOrder={"syncObjTypeRestriction", "specificSyncObjRestriction"})
public class GeneralSyncObjRestriction {

	// ========================================================
	// Constructors
	// ========================================================

	public GeneralSyncObjRestriction(){}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Object type restriction")
	@Embedded
	public SyncObjTypeRestriction getSyncObjTypeRestriction() {
		return syncObjTypeRestriction;
	}
	public void setSyncObjTypeRestriction(SyncObjTypeRestriction syncObjTypeRestriction) {
		this.syncObjTypeRestriction = syncObjTypeRestriction;
	}
	private SyncObjTypeRestriction syncObjTypeRestriction = new SyncObjTypeRestriction();

	@ApiDocumentation("Specific object restriction")
	@Embedded
	public SpecificSyncObjRestriction getSpecificSyncObjRestriction() {
		return specificSyncObjRestriction;
	}
	public void setSpecificSyncObjRestriction(SpecificSyncObjRestriction specificSyncObjRestriction) {
		this.specificSyncObjRestriction = specificSyncObjRestriction;
	}
	private SpecificSyncObjRestriction specificSyncObjRestriction = new SpecificSyncObjRestriction();

	// ========================================================
	// Common methods
	// ========================================================

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty(){
		// Empty only when each part is null or empty itself. Example: a type restriction with no
		// types and a specific restriction with no unids but invert true gives false, because
		// SpecificSyncObjRestriction counts its invert flag while SyncObjTypeRestriction does not.
		return (((this.syncObjTypeRestriction == null) || this.syncObjTypeRestriction.isEmpty())
				&&
				((this.specificSyncObjRestriction == null) || this.specificSyncObjRestriction.isEmpty()));
	}

}
