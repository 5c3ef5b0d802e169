/*
 * Reports what one save-from-template operation did: the main Dev it produced, plus three lists of
 * references to other objects it inserted, updated and deleted. The class does no work itself; the
 * caller fills it through setters. The lists start empty, so unless a setter replaced them, a save
 * that touched no other objects returns empty lists rather than nulls. Callers can also add
 * references straight through the getters. The property order is declared in both XmlType and
 * SerializationOrder, and both must name the same four properties in the same order.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.dev.Dev;

/**
 * The result of saving a Dev from a template: the Dev created, plus ObjRefs to the other objects inserted, updated and deleted.
 */

@ApiDocumentation(value = "Result of from /dev/saveFromTemplate call, including the primary Dev created, and references to other objects inserted, deleted, and/or updated.")
@Community
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevSaveFromTemplateResult", namespace = "minotro.com")
@XmlType(name = "DevSaveFromTemplateResult", namespace = "minotro.com",
		propOrder = {"instance", "instanceList_Insert", "instanceList_Update", "instanceList_Delete"})
@SerializationOrder(propOrder = {"instance", "instanceList_Insert", "instanceList_Update", "instanceList_Delete"})

public class DevSaveFromTemplateResult {

	// Holds the full Dev rather than a reference, unlike the three lists that follow, which carry
	// only ObjRef entries.
	private Dev instance;
	private List<ObjRef> instanceList_Insert = new ArrayList<>();
	private List<ObjRef> instanceList_Update = new ArrayList<>();
	private List<ObjRef> instanceList_Delete = new ArrayList<>();

	@ApiDocumentation(value = "Device instance created.")
	@Community
	public Dev getInstance() { return instance; }

	public void setInstance(final Dev instance) { this.instance = instance; }


	@ApiDocumentation(value = "References to inserted objects.")
	@Community
	public List<ObjRef> getInstanceList_Insert() { return instanceList_Insert; }

	// Like the other two list setters, this stores the given list itself and accepts null, which
	// replaces the empty default.
	public void setInstanceList_Insert(final List<ObjRef> instanceList_Insert) { this.instanceList_Insert = instanceList_Insert; }


	@ApiDocumentation(value = "References to updated objects.")
	@Community
	public List<ObjRef> getInstanceList_Update() { return instanceList_Update; }

	public void setInstanceList_Update(final List<ObjRef> instanceList_Update) { this.instanceList_Update = instanceList_Update; }


	@ApiDocumentation(value = "References to deleted objects.")
	@Community
	public List<ObjRef> getInstanceList_Delete() { return instanceList_Delete; }

	public void setInstanceList_Delete(final List<ObjRef> instanceList_Delete) { this.instanceList_Delete = instanceList_Delete; }
}
