/*
 * Plain holder for the results of parsing restriction parameters from a request: one public,
 * mutable field per restriction kind, lifecycle, template type or unid, with no logic of its own.
 * Every field is a reference type, so any field the parser does not set stays null, and readers
 * must check for null before using it.
 */
package z9.webapp.servlets.jsonapi;

import z9.om.AccountRestriction;
import z9.om.LocRestriction;
import z9.om.PartitionRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.cred.CredLifecycle;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.EvtRestriction;
import z9.om.incident.IncidentRestriction;
import z9.om.policy.PolicyTemplateType;
import z9.om.report.ReportTemplateType;
import z9.om.video.VideoClipRestriction;

/**
 * Holds the results of parsing restriction parameters.
 */
public class ParsedRestrictionParams {
	public GeneralCredRestriction generalCredRestriction;
	public GeneralCredHolderRestriction generalCredHolderRestriction;
	public EvtRestriction evtRestriction;
	public IncidentRestriction incidentRestriction;
	public AuditRestriction auditRestriction;
	public VideoClipRestriction videoClipRestriction;
	public GeneralDevRestriction generalDevRestriction;
	/**
	 * The unids are boxed Integers, so an absent value is null rather than 0.
	 */
	public Integer mapViewUnid;
	public Integer screenUnid;
	public Integer cameraUnid;
	public Integer cameraSubjectDevUnid;
	public CredLifecycle credLifecycle;
	public GeneralPrivRestriction generalPrivRestriction;
	public LocRestriction locRestriction;
	public AccountRestriction accountRestriction;
	public PartitionRestriction partitionRestriction;
	public PolicyTemplateType policyTemplateType;
	public ReportTemplateType reportTemplateType;
	public Integer accountUnid;
}
