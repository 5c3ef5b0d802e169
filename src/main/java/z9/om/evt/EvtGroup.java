/*
 * Persistent, cached, user-defined grouping of Evt that a Policy can refer to, with a generated
 * integer id and a free-text comment; the name, version, change tracking and partition come from
 * the superclass. It is written to XML as the root element EvtGroup.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;

@ApiDocumentation("A type or group of Evt, user-defined.  This allows a Policy to be triggered based on a group of Evt, for example.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@UniqueUuid
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="EvtGroup",namespace="minotro.com")
@XmlType(name="EvtGroup",namespace="minotro.com",
propOrder={"unid", "comments"})
public class EvtGroup extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented {

	private Integer unid;

	private String comments;
	
	
	public EvtGroup() {
	}

	// Only the name is set here; unid is still null and every inherited field keeps its default.
	public EvtGroup(String name) {
		setName(name);
	}


	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}


	// Comments are checked by @SafeHtml and capped at 500 characters, and the column length
	// matches the @Size limit, so text that passes validation fits the column.
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0,max=500)
	@Column(length=500)
	public String getComments() {
		return comments;
	}

	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}


}
