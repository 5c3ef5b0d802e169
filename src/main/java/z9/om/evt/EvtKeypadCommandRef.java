/*
 * Embeddable snapshot of a KeypadCommand's unid, name, tag and uuid, kept on an Evt for reporting
 * and display without a lookup. It can be filled from another ref or from a KeypadCommand, and
 * both constructors copy the four fields through the setters. Unlike the other Evt refs it does
 * not implement Named, so its name accessors are plain bean methods. The columns carry a
 * keypadCommand prefix.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.command.KeypadCommand;

@ApiDocumentation("A reference (really a summary) from an Evt to a KeypadCommand, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@Embeddable
@XmlType(name="EvtKeypadCommandRef",namespace="minotro.com",
propOrder={"unid", "name", "tag", "uuid"})
public class EvtKeypadCommandRef implements IntUnique, Taggable, Uuidable, Serializable {

	// Serialization version for this Serializable embeddable, to be changed together with its
	// field layout.
	private static final long serialVersionUID = 1L;

	private Integer unid;

	
	private String name;

	private String tag;
	private String uuid;
	
	
	public EvtKeypadCommandRef() {
	}

	// Copy constructor; when the source is null, every field is left null.
	public EvtKeypadCommandRef(@CheckForNull EvtKeypadCommandRef src) {
		if (src == null) {
			return;
		}
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	// The command's getters are called directly, so a null command throws NullPointerException.
	public EvtKeypadCommandRef(@NonNull KeypadCommand src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	@Override
	@ApiDocumentation("From referenced KeypadCommand: unid")
	@Column(name="keypadCommandUnid")
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	
	// No @Override here, because the class does not implement Named; JPA still maps the property
	// through this getter to keypadCommandName.
	@ApiDocumentation("From referenced KeypadCommand: name")
	@Column(name="keypadCommandName")
	@XmlAttribute
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	// Tag is capped at 36 characters in both the column definition and bean validation.
	@Override
	@ApiDocumentation("From referenced KeypadCommand: tag")
	@Column(name="keypadCommandTag",length=36)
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
	@ApiDocumentation("From referenced KeypadCommand: uuid")
	@Column(name="keypadCommandUuid",length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	
	// Appends only the fields that are non-null and ends with "]"; with only unid=7 set, the
	// result is "EvtKeypadCommandRef [unid=7, ]".
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtKeypadCommandRef [");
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
