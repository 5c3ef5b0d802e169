/*
 * Defines a persisted, cached, named set of keypad commands with optional comments and a number,
 * for use in keypad command privileges. Membership is a plain unidirectional one-to-many with no
 * mappedBy, so JPA keeps it in a join table and the commands hold no link back to the group. No
 * cascade is set, so saving or deleting a group neither saves nor deletes the commands it lists;
 * members must be persisted on their own.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.xml.KeypadCommandRefAdapter;

/**
 * A group of keypad commands (KeypadCommand).  These groups 
 * can be used within keypad command privileges (KeypadCommandPriv).
 *
 */
@ApiDocumentation(
    "A group of keypad commands (KeypadCommand).  These groups can be used within keypad command " +
    "privileges (KeypadCommandPriv)."
)
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="KeypadCommandGroup", namespace="minotro.com")
@XmlType(
        name = "KeypadCommandGroup", 
        namespace = "minotro.com",
        propOrder = { "unid", "name", "comments", "members", "num" }
)
public class KeypadCommandGroup extends Versioned_ChangeTracked_Partitioned_NodeLinked 
implements IntUnique, Commented, Named {
	
	// Generated on first persist; null until then.
	private Integer unid;
	private String name;
	private String comments;
    // Nullable Integer with no constraint or uniqueness here; it is written last in the XML
    // property order.
    private Integer num;
	
	// A HashSet, so adding a command already present is ignored according to KeypadCommand's
	// equals and hashCode; starts empty.
	private Set<KeypadCommand> members = new HashSet<KeypadCommand>();

	public KeypadCommandGroup() {
	}

	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute(required=false)
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid( Integer unid ) {
		this.unid = unid;
	}
	
	// Required name: NotBlank plus a NOT NULL column, at most 255 characters.
	@Override
    @SafeHtml
    @NotBlank
    @Column(nullable=false)
	@Size(min=0,max=255)
	@ApiDocumentation("Name.")
    @XmlAttribute(required=false)
	public String getName() {
		return name;
	}
	@Override
	public void setName( String name ) {
		this.name = name;
	}

	@Override
	@SafeHtml
    @Size(min=0,max=500)
    @Column(length = 500)
	@ApiDocumentation("Comments.")
	@XmlAttribute(required=false)
	public String getComments() {
		return comments;
	}
	@Override
	public void setComments( String comments ) {
		this.comments = comments;
	}
	
    @ApiDocumentation("Number.")
    @XmlAttribute(required=false)
    public Integer getNum() {
        return num;
    }
    public void setNum( Integer num ) {
        this.num = num;
    }

    // In XML each member passes through KeypadCommandRefAdapter rather than KeypadCommand's own
    // mapping, while JPA loads a one-to-many lazily by default.
    @OneToMany
	@ApiDocumentation("Members.")
    @XmlJavaTypeAdapter(value=KeypadCommandRefAdapter.class)
	public Set<KeypadCommand> getMembers() {
		return members;
	}
	public void setMembers( Set<KeypadCommand> members ) {
		this.members = members;
	}

}
