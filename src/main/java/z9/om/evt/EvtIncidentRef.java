/*
 * Holds a copy of an Incident's unid, name, tag and uuid inside an Evt, so reporting, filtering
 * and display need no lookup of the incident. It is embeddable in persistence, with
 * incident-prefixed column names. It is written as XML attributes in the order unid, name, tag,
 * uuid, and is left out of serialization under the NO_INCIDENT condition. The copy constructor
 * fills it from an Incident, and the setters can also fill it one field at a time.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.LongUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.incident.Incident;

/**
 * Unlike most Evt refs the unid is a Long, as Incident's is. Owners embedding more than one of
 * these override all four columns.
 */
@ApiDocumentation("A reference (really a summary) from an Evt to an Incident, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_INCIDENT")
@Embeddable
@XmlType(name="EvtIncidentRef",namespace="minotro.com",
propOrder={"unid", "name", "tag", "uuid"})
public class EvtIncidentRef implements LongUnique, Named, Taggable, Uuidable, Serializable {

	// Fixed at 1, so Java serialization treats stored forms as compatible only while the fields
	// keep their names and types.
	private static final long serialVersionUID = 1L;

	private Long unid;
	private String name;
	private String tag;
	private String uuid;

	public EvtIncidentRef() {
	}

	// Snapshot of the Incident's identity and name; later edits to the incident do not propagate.
	public EvtIncidentRef(@NonNull Incident src) {
		// Each field goes through its setter, so any setter override also applies on copy. A null
		// src throws NullPointerException at this first call.
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	@Override
	@ApiDocumentation("From referenced Incident: unid")
	@Column(name="incidentUnid")
	@XmlAttribute
	public Long getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("From referenced Incident: name")
	@Column(name="incidentName")
	@XmlAttribute
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	// The 36-character limit on tag, as on uuid, is set both as the column length and as a Bean
	// Validation @Size bound.
	@Override
	@ApiDocumentation("From referenced Incident: tag")
	@Column(name="incidentTag",length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getTag() {
		return this.tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	@ApiDocumentation("From referenced Incident: uuid")
	@Column(name="incidentUuid",length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// Null fields are omitted.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtIncidentRef [");
		// For example, unid 5 and uuid "u" with name and tag null print as "EvtIncidentRef
		// [unid=5, uuid=u]".
		if (unid != null) {
			builder.append("unid=").append(unid).append(", ");
		}
		if (name != null) {
			builder.append("name=").append(name).append(", ");
		}
		if (tag != null) {
			builder.append("tag=").append(tag).append(", ");
		}
		if (uuid != null) {
			builder.append("uuid=").append(uuid);
		}
		builder.append("]");
		return builder.toString();
	}

}
