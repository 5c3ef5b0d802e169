/*
 * Records one executed device action as an Audit subclass. It holds the action type, the device it
 * ran on and the hardware timestamp, plus optional credential, holder, API client, account and
 * partition references and a trimmed copy of the action parameters. Both constructors stamp the
 * audit type DEV_ACTION, which is also the only type validateDiscriminator accepts, so any new
 * constructor must keep that call. The full constructor converts the supplied DevActionParams into
 * DevActionAuditParams, so only audit-relevant values are kept.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.api.ApiClientType;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPartitionRef;

@ApiDocumentation("An audit of a device action.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@DiscriminatorValue("DevActionAudit")
@ExplicitDiscriminatorValue("DEV_ACTION")
@XmlRootElement(name="DevActionAudit", namespace="minotro.com")
@XmlType(name="DevActionAudit", namespace="minotro.com", propOrder={"devActionType", "evtDevRef", "params"})
public class DevActionAudit extends Audit {

	// ========================================================
	// Constructors
	// ========================================================

	public DevActionAudit(){
		this.setType(AuditType.DEV_ACTION);
	}

	// Optional references reach the inherited setters only when non-null, so a null argument
	// leaves the inherited property as it already was instead of overwriting it.
	public DevActionAudit(DevActionType devActionType,
							EvtDevRef evtDevRef,
							DateTime hwDateTime,
							@CheckForNull EvtCredRef evtCredRef,
							@CheckForNull EvtCredHolderRef evtCredHolderRef,
							@CheckForNull ApiClientType apiClientType,
							@CheckForNull EvtAccountRef evtAccountRef,
							@CheckForNull EvtPartitionRef evtPartitionRef,
							@CheckForNull DevActionParams params){
		this.setType(AuditType.DEV_ACTION);
		this.devActionType = devActionType;
		this.evtDevRef = evtDevRef;
		this.setHwDateTime(hwDateTime);
		if (evtCredRef != null){
			this.setEvtCredRef(evtCredRef);
		}
		if (evtCredHolderRef != null){
			this.setEvtCredHolderRef(evtCredHolderRef);
		}
		if (apiClientType != null){
			this.setApiClientType(apiClientType);
		}
		if (evtAccountRef != null){
			this.setEvtAccountRef(evtAccountRef);
		}
		if (evtPartitionRef != null){
			this.setEvtPartitionRef(evtPartitionRef);
		}
		// Any non-null params yield an embedded DevActionAuditParams, even for a non-door-mode
		// action; its doorModeType then stays null, so getParams() returns an object whose
		// isEmpty() is true rather than returning null.
		if (params != null){
			this.params = new DevActionAuditParams(params);
		}
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("What type of device action.")
	@XmlAttribute
	public DevActionType getDevActionType(){
		return devActionType;
	}
	public void setDevActionType(DevActionType devActionType){
		this.devActionType = devActionType;
	}
	private DevActionType devActionType;

	@ApiDocumentation("Reference to the device for which the action was executed.")
	@Embedded
	public EvtDevRef getEvtDevRef(){
		return evtDevRef;
	}
	public void setEvtDevRef(EvtDevRef evtDevRef){
		this.evtDevRef = evtDevRef;
	}
	private EvtDevRef evtDevRef;

	@ApiDocumentation("Device action parameters.")
	@Embedded
	public DevActionAuditParams getParams(){
		return params;
	}
	public void setParams(DevActionAuditParams params){
		this.params = params;
	}
	private DevActionAuditParams params;

	// ========================================================
	// Common methods
	// ========================================================

	@Override
	protected boolean validateDiscriminator(AuditType type) {
		// True only for DEV_ACTION, which is the type both constructors set, so an audit built
		// here passes the check unless setType later changes it.
		return (type == AuditType.DEV_ACTION);
	}

}
