/*
 * Declares the accessors shared by an event and by a reference to an incident's event, so code can
 * read times, summaries of the referenced device, credential, holder, node, system, partition and
 * account, and codes from either one. Each time is offered both as a Date with a separate Short
 * millisecond part and as a Joda DateTime. The interface does not say how implementations keep the
 * two forms in step, so a caller should use one form consistently.
 */
package z9.om.evt;

import java.util.Date;

import org.joda.time.DateTime;

import z9.om.ExternallyIdentified;
import z9.om.LongUnique;

public interface EvtOrIncidentEvtRef extends LongUnique, ExternallyIdentified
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
	/**
	 * The parameter is named hwTimeSerial, but it sets the value that getHwTimeZone returns.
	 */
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
	
	EvtCodeAndSubCode getEvtCodeAndSubCode();

	void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode);

	EvtCategory getEvtCategory();

	void setEvtCategory(EvtCategory evtCategory);

	/**
	 * Priority is a primitive int, so unlike the object-typed properties here it has no null or
	 * unset state.
	 */
	int getPriority();

	void setPriority(int priorityOrder);
	
	EvtEvtGroupRef getEvtGroupRef();

	void setEvtGroupRef(EvtEvtGroupRef eventGroup);
	
	EvtCode getEvtCode();

	void setEvtCode(EvtCode evtCode);

	EvtSubCode getEvtSubCode();

	void setEvtSubCode(EvtSubCode evtSubCode);

	String getExternalEvtCodeText();

	void setExternalEvtCodeText(String externalEvtCodeText);

	String getExternalEvtCodeId();

	void setExternalEvtCodeId(String externalEvtCodeId);

	String getExternalSubCodeText();

	void setExternalSubCodeText(String externalSubCodeText);

	String getExternalSubCodeId();

	void setExternalSubCodeId(String externalSubCodeId);
	
	EvtModifiers getEvtModifiers();

	void setEvtModifiers(EvtModifiers eventModifiers);

	EvtSeverity getSeverity();

	void setSeverity(EvtSeverity evtSeverity);	
	
	/**
	 * The controlled area and the controller use the same EvtDevRef type as getEvtDevRef, so the
	 * device slot is chosen by which accessor is called, not by type.
	 */
	EvtDevRef getEvtControlledAreaRef();

	void setEvtControlledAreaRef(EvtDevRef auditControlledAreaRef);
	
	EvtDevRef getEvtControllerRef();

	void setEvtControllerRef(EvtDevRef auditControllerRef);
	
	EvtLocRef getEvtLocRef();

	void setEvtLocRef(EvtLocRef locRef);

	EvtSchedRef getEvtSchedRef();

	void setEvtSchedRef(EvtSchedRef schedRef);

}
