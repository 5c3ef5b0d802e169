/*
 * A narrower counterpart of EvtOrIncidentEvtRef. It has the same time accessors and the device,
 * credential, holder, node, external system, partition, account and controller references, but no
 * codes, category, priority, severity, modifiers, location or schedule. Code that needs only these
 * members can accept either an event or a notification's reference to an event.
 */
package z9.om.evt;

import java.util.Date;

import org.joda.time.DateTime;

import z9.om.ExternallyIdentified;
import z9.om.LongUnique;

public interface EvtOrNotificationEvtRef extends LongUnique, ExternallyIdentified
{
	Date getHwTime();
	void setHwTime(Date hwTime);
	
	Date getDbTime();
	void setDbTime(Date dbTime);

	Short getHwTimeMillis();
	void setHwTimeMillis(Short hwTimeMillis );
	
	Short getDbTimeMillis();
	void setDbTimeMillis(Short dbTimeMillis );

	String getHwTimeZone();
	void setHwTimeZone(String hwTimeSerial);
	
	void setHwDateTime(DateTime hwDateTime);

	void setDbDateTime(DateTime dbDateTime);

	DateTime getHwDateTime();

	DateTime getDbDateTime();

	EvtDevRef getEvtDevRef();

	void setEvtDevRef(EvtDevRef evtDevRef);

	EvtCredRef getEvtCredRef();

	void setEvtCredRef(EvtCredRef evtCredRef);

	EvtCredHolderRef getEvtCredHolderRef();

	void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef);

	EvtNodeRef getEvtNodeRef();

	void setEvtNodeRef(EvtNodeRef evtNodeRef);

	EvtExternalSystemRef getEvtExternalSystemRef();

	void setEvtExternalSystemRef(EvtExternalSystemRef evtExternalSystemRef);

	EvtPartitionRef getEvtPartitionRef();

	void setEvtPartitionRef(EvtPartitionRef evtPartitionRef);

	EvtAccountRef getEvtAccountRef();

	void setEvtAccountRef(EvtAccountRef evtAccountRef);
	
	/**
	 * The controller shares the EvtDevRef type with getEvtDevRef, so callers must pick the
	 * accessor that matches the device they mean.
	 */
	EvtDevRef getEvtControllerRef();

	void setEvtControllerRef(EvtDevRef auditControllerRef);

}
