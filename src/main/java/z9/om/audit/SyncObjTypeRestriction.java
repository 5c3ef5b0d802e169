/*
 * Embeddable filter that selects SyncObjs by SyncObjType, with an invert flag. The type set is an
 * element collection fetched by subselect in batches of 64, and the flag sits in the
 * invertObjTypes column through a null-safe boolean converter. Three constructors cover an
 * existing set, varargs with an explicit flag, and varargs with the default false flag. isEmpty()
 * looks only at the set.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.sync.SyncObjType;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by SyncObjType.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name="SyncObjTypeRestriction", namespace="minotro.com", propOrder={"objTypes", "invert"})
public class SyncObjTypeRestriction {

	// ========================================================
	// Constructors
	// ========================================================

	public SyncObjTypeRestriction(){}

	// Keeps the caller's set itself, not a copy; null is accepted, and isEmpty() then reports
	// true.
	public SyncObjTypeRestriction(Set<SyncObjType> objTypes, boolean invert){
		this.objTypes = objTypes;
		this.invert = invert;
	}

	// The flag comes first because Java requires the varargs parameter to be last. Types are added
	// to the default empty HashSet, so repeated values are stored once.
	public SyncObjTypeRestriction(boolean invert, SyncObjType... objTypes){
		this.invert = invert;
		for (SyncObjType c : objTypes){
			this.objTypes.add(c);
		}
	}

	public SyncObjTypeRestriction(SyncObjType... objTypes){
		for (SyncObjType c : objTypes){
			this.objTypes.add(c);
		}
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Set of object types to restrict by.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
    public Set<SyncObjType> getObjTypes() {
        return objTypes;
    }
    public void setObjTypes(Set<SyncObjType> objTypes) {
        this.objTypes = objTypes;
    }
    private Set<SyncObjType> objTypes = new HashSet<>();

    @ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertObjTypes")
    @Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
    public boolean getInvert(){
    	return invert;
    }
    public void setInvert(boolean invert){
    	this.invert = invert;
    }
    private boolean invert = false;

	// ========================================================
	// Common methods
	// ========================================================

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty(){
		// Ignores invert, so a restriction with no types and invert true still counts as empty,
		// unlike SpecificSyncObjRestriction.
		return ((this.objTypes == null) || this.objTypes.isEmpty());
	}

}
