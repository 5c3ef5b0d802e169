/*
 * Base persisted entity for a policy's actions, using JOINED inheritance so each subclass's
 * columns live in its own table joined to this one on the id. The type property acts as an
 * explicit discriminator: setType passes each non-null value through validateDiscriminator and
 * throws DiscriminatorMismatchException before assigning if it is refused, so a rejected call
 * leaves the old type in place. num holds the execution order that Policy uses to sort its action
 * list.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;

/**
 * XmlSeeAlso registers each listed subclass with JAXB so a list typed as PolicyAction can bind any
 * of them.
 */
@ApiDocumentation(value = "An action which may be taken as a part of a Policy.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "PolicyAction", namespace = "minotro.com", propOrder = {
	"unid",
	"num",
	"type"
})
@XmlSeeAlso({
	CameraSnapshotPolicyAction.class,
	DevActionPolicyAction.class,
	EmbeddedScriptPolicyAction.class,
	IncidentPolicyAction.class,
	MailPolicyAction.class,
	ScriptPolicyAction.class,
	SendToExternalSystemPolicyAction.class,
	SmsPolicyAction.class,
	SyslogPolicyAction.class,
	TcpPolicyAction.class,
	UrlPolicyAction.class,
	DelayPolicyAction.class,
	NotificationPolicyAction.class,
	ReportPolicyAction.class,
	EvtPolicyAction.class})
@SerializationOrder(subclassOrder = {
	CameraSnapshotPolicyAction.class,
	DevActionPolicyAction.class,
	EmbeddedScriptPolicyAction.class,
	IncidentPolicyAction.class,
	MailPolicyAction.class,
	ScriptPolicyAction.class,
	SendToExternalSystemPolicyAction.class,
	SmsPolicyAction.class,
	SyslogPolicyAction.class,
	TcpPolicyAction.class,
	UrlPolicyAction.class,
	DelayPolicyAction.class,
	NotificationPolicyAction.class,
	ReportPolicyAction.class,
	EvtPolicyAction.class})
public class PolicyAction implements IntUnique, Numbered {
	private Integer unid;
	private int num;
	private PolicyActionType type;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@ApiDocumentation(value = "Unique ID.")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@ApiDocumentation(value = "The type of this action.")
	@NotNull
	@Column(nullable = false)
	@ExplicitDiscriminator
	@XmlAttribute
	public PolicyActionType getType() {
		return type;
	}

	// Null skips the check and is stored, though @NotNull makes bean validation reject it before
	// persisting. The error message quotes this.type, the current value, which is null on a fresh
	// instance.
	public void setType(PolicyActionType type) {
		if (type != null) {
			if (!validateDiscriminator(type)) {
				throw new DiscriminatorMismatchException("Cannot change type of " + this.getClass().getSimpleName() + " to " + type + ". "
						+ this.getClass().getSimpleName() + " type must be " + this.type + ".");
			}
		}
		this.type = type;
	}

	// The base version accepts every type, so a plain PolicyAction can take any value; overriding
	// it is the hook for a class to restrict its own type.
	protected boolean validateDiscriminator(PolicyActionType type) {
		return true;
	}

	@Override
	@ApiDocumentation(value = "Number, determines order of execution.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public int getNum() {
		return num;
	}

	@Override
	public void setNum(int value) {
		num = value;
	}
}
