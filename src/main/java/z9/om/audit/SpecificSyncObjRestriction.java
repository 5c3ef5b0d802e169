/*
 * Embeddable filter that selects SyncObjs by their integer unids, with an invert flag. The unid
 * set is an element collection fetched by subselect in batches of 64. The flag is stored in the
 * invertUnids column through a null-safe boolean converter. Unlike the type and device-action
 * restrictions, isEmpty() here also consults the invert flag.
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
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by specific SyncObj(s).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name="SpecificSyncObjRestriction", namespace="minotro.com", propOrder={"unids", "invert"})
public class SpecificSyncObjRestriction {

	// ========================================================
	// Constructors
	// ========================================================

	public SpecificSyncObjRestriction(){}

	// Stores the given set itself, so later changes by the caller are visible here; a null set is
	// accepted.
	public SpecificSyncObjRestriction(Set<Integer> unids, boolean invert){
		this.unids = unids;
		this.invert = invert;
	}

	// Adds each unid to the default empty HashSet, with invert false. Duplicates collapse, so (5,
	// 5, 7) leaves two entries, and passing a null array throws NullPointerException in the loop.
	public SpecificSyncObjRestriction(Integer... unids){
		this.invert = false;
		for (Integer unid : unids){
			this.unids.add(unid);
		}
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Set of object unique IDs to restrict by.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
    public Set<Integer> getUnids() {
        return unids;
    }
    public void setUnids(Set<Integer> unids) {
        this.unids = unids;
    }
    private Set<Integer> unids = new HashSet<>();

    @ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertUnids")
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
		// An inverted restriction with no unids is not empty. The empty set gives true with invert
		// false and false with invert true, and any non-empty set gives false.
		return ((this.unids == null || this.unids.isEmpty()) && !this.invert);
	}

}
