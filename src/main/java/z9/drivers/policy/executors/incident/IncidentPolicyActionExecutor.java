/*
 * Creates or updates an Incident for a policy action, and records opposite events on incidents
 * already stored. executePolicyAction looks for an incident matching the triggering Evt. If there
 * is none, it builds a new one from the action and lets the triggering source's deltas override
 * priority, name, state and workflow, or suppress it. The triggering Evt becomes an event element
 * and context documents become attachments, then the incident is saved or updated in the holder's
 * session. onEvt marks a matching incident when an Evt with an opposite code arrives. Both paths
 * stop early when the DB config disables incidents.
 */
package z9.drivers.policy.executors.incident;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.incident.AttachmentIncidentElement;
import z9.om.incident.ChangeIncidentElement;
import z9.om.incident.EvtIncidentElement;
import z9.om.incident.Incident;
import z9.om.incident.IncidentAttachment;
import z9.om.incident.IncidentAttachmentChangeType;
import z9.om.incident.IncidentAttachmentRef;
import z9.om.incident.IncidentDelta;
import z9.om.incident.IncidentElement;
import z9.om.incident.IncidentElementType;
import z9.om.incident.IncidentEvtRef;
import z9.om.incident.IncidentInitiationSourceType;
import z9.om.incident.IncidentState;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.Policy;
import z9.presentation.EvtStringFormat;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class IncidentPolicyActionExecutor implements PolicyActionExecutor<IncidentPolicyAction> {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(IncidentPolicyActionExecutor.class,
        "z9.drivers.policy.executors.incident", "IncidentPolicyActionExecutor");

    public static final boolean SAVE_INCIDENT_EVTS = false;
    private static final boolean USE_ACKNOWLEDGED_ONGOING = false;
    /**
     * Used only when neither the action, a delta nor the triggering Evt supplies a name.
     */
    static final String DEFAULT_INCIDENT_NAME = "Incident";
    /**
     * While true, each new triggering Evt removes earlier EVT elements from the incident, so only
     * the latest occurrence is kept; attachment and change elements stay.
     */
    private static final boolean STORE_LAST_OCCURRENCE_ONLY = true;

    private Z9DaemonGlobals daemonGlobals;
    private DbFacade dbFacade;

    @Override
    public void init(
        @NonNull Z9DaemonGlobals daemonGlobals,
        @NonNull DbFacade dbFacade,
        @NonNull PolicyDriverConfig policyDriverConfig,
        @NonNull ThreadGroup threadGroup) throws Exception
    {
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = dbFacade;
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

    @Override
    public void executePolicyAction(
        Policy policy, PolicyActionContext context, IncidentPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception
    {
        // NullSafe.equals tolerates a null flag, so only an explicit true disables incidents.
        if (NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoIncidents(), true)) {
            return;
        }

        DateTime now = new DateTime();
        Session session = sessionHolder.getOrOpenSession();

        DbFacade.beginTransactionIfNotActive(session);

        Incident existingIncident;
        // Without a triggering Evt there is nothing to match, so every such run creates a new
        // incident.
        if (context.triggeringSource != null && context.triggeringSource.evt != null) {
            existingIncident = DbFacade.findExistingIncident(session, context.triggeringSource.evt, null);
        } else {
            existingIncident = null;
        }

        Incident newIncident;
        Incident incident;
        // From here exactly one of newIncident and existingIncident is non-null, and incident
        // always points to that one, so later steps branch on which was chosen.
        if (existingIncident == null) {
            newIncident = new Incident();
            incident = newIncident;
        } else {
            newIncident = null;
            incident = existingIncident;
        }

        if (newIncident != null) {
            newIncident.setDbDateTime(now);
            // The action's priority is applied first so the deltas below can override it.
            if (action.getIncidentPriority() != null) {
                newIncident.setPriority(action.getIncidentPriority());
            }
            newIncident.setName(action.getIncidentName());
            // The node reference comes from the policy's node, then falls back to a copy of the
            // daemon's own node reference, and stays null if neither exists.
            if (policy.getNode() != null) {
                newIncident.setEvtNodeRef(new EvtNodeRef(policy.getNode()));
            } else {
                newIncident.setEvtNodeRef(daemonGlobals.getEvtNodeRef() == null ? null : new EvtNodeRef(daemonGlobals.getEvtNodeRef()));
            }
            if (policy.getAccount() != null) {
                newIncident.setEvtAccountRef(new EvtAccountRef(policy.getAccount()));
            }
            if (NullSafe.equals(action.getAutoAck(), true)) {
                newIncident.setState(IncidentState.ACKNOWLEDGED);
            } else {
                newIncident.setState(IncidentState.NEW);
            }

            // Deltas apply in order, so for each field the last delta that sets it wins; for
            // example deltas with priorities 2 then 5 leave priority 5.
            Boolean suppress = null;
            // Deltas come only from the triggering source, which may be null.
            if (context.triggeringSource != null && context.triggeringSource.incidentDeltas != null) {
                for (IncidentDelta d : context.triggeringSource.incidentDeltas) {
                    if (d.getIncidentPriority() != null) {
                        newIncident.setPriority(d.getIncidentPriority());
                    }
                    if (d.getIncidentName() != null) {
                        newIncident.setName(d.getIncidentName());
                    }
                    if (d.getIncidentState() != null) {
                        newIncident.setState(d.getIncidentState());
                    }
                    if (d.getSuppress() != null) {
                        suppress = d.getSuppress();
                    }
                }
            }
            // A suppressing delta stops here, before anything is saved; it can only affect new
            // incidents, since matched ones skip this block.
            if (NullSafe.equals(suppress, true)) {
                return;
            }
        }

        if (context.triggeringSource != null && context.triggeringSource.evt != null) {
            Evt evt = context.triggeringSource.evt;

            if (newIncident != null) {
                newIncident.setInitiationSourceType(IncidentInitiationSourceType.EVT);
                newIncident.setEvtRef(new IncidentEvtRef(evt, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));

                // These replace the account ref taken from the policy, setting it to null when the
                // Evt has none.
                newIncident.setEvtAccountRef(evt.getEvtAccountRef() == null ? null : new EvtAccountRef(evt.getEvtAccountRef()));
                newIncident.setEvtLocRef(evt.getEvtLocRef() == null ? null : new EvtLocRef(evt.getEvtLocRef()));
                newIncident.setTimeZone(evt.getHwTimeZone());
                // The Evt's priority is used only when neither the action nor a delta sets one.
                if (action.getIncidentPriority() == null && (context.triggeringSource.incidentDeltas == null
                        || context.triggeringSource.incidentDeltas.stream().noneMatch(d -> d.getIncidentPriority() != null))) {
                    newIncident.setPriority(evt.getPriority());
                }
                // A name from the action or a delta takes precedence over one formatted from the
                // Evt.
                if (newIncident.getName() == null) {
                    newIncident.setName(
                        StringFormatter.INSTANCE.evtToStr(evt, EvtStringFormat.INCIDENT_NAME, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit())
                    );
                }
                // Flags incidents whose Evt code has an opposite, the kind onEvt can later record
                // against.
                newIncident.setRequiresOpposite(DbFacade.evtCodeToOpposite(evt.getEvtCode()) != null);
            }

            EvtIncidentElement evtIncidentElement = new EvtIncidentElement(new IncidentEvtRef(evt, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
            evtIncidentElement.setIncident(incident);
            evtIncidentElement.setDbDateTime(now);
            evtIncidentElement.setEvtLocRef(evt.getEvtLocRef() == null ? null : new EvtLocRef(evt.getEvtLocRef()));
            evtIncidentElement.setTimeZone(evt.getHwTimeZone());
            // A matched incident counts this Evt as a repeat: its stored trigger count, with null
            // read as 0, goes up by one, so 3 becomes 4, while a new incident starts at 1.
            final boolean duplicate = (existingIncident != null);
            evtIncidentElement.setDuplicate(duplicate);
            if (duplicate) {
                incident.setTriggerCount((incident.getTriggerCount() == null ? 0 : incident.getTriggerCount()) + 1);
            } else {
                incident.setTriggerCount(1);
            }

            evtIncidentElement.setOpposite(false);

            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering the live element list.
            if (STORE_LAST_OCCURRENCE_ONLY) {
                Iterator<IncidentElement> itr = incident.getElements().iterator();
                while (itr.hasNext()) {
                    IncidentElement element = itr.next();
                    if (element.getType() == IncidentElementType.EVT) {
                        itr.remove();
                    }
                }
            }

            incident.getElements().add(evtIncidentElement);

            // Clears the flag onEvt sets, because the incident has been triggered again after its
            // opposite.
            if (existingIncident != null && NullSafe.equals(existingIncident.getOppositeOccurred(), true)) {
                existingIncident.setOppositeOccurred(false);
            }
        }

        // Also reached for incidents with no triggering Evt, which get the default name when the
        // action and deltas gave none.
        if (newIncident != null && newIncident.getName() == null) {
            newIncident.setName(DEFAULT_INCIDENT_NAME);
        }

        // Documents attach to both new and matched incidents; each document's content must be
        // non-null, since its length is read.
        if (!context.documents.isEmpty()) {
            for (PolicyActionContext.Document document : context.documents) {
                logger.info("Attaching document to incident: [" + incident.getName() + "]: " + document);

                IncidentAttachment incidentAttachment = new IncidentAttachment();
                incidentAttachment.setName(document.name);
                incidentAttachment.setContentType(document.contentType);
                incidentAttachment.setBytesLen(document.content.length);
                incidentAttachment.setBytes(document.content);

                incidentAttachment.setDbDateTime(now);
                incidentAttachment.setEvtDevRef(document.evtDevRef);
                incidentAttachment.setEvtLocRef(document.evtLocRef);
                incidentAttachment.setIncident(incident);

                // Each attachment is kept both in the attachments list and as an INSERT attachment
                // element, which carries its own copies of the location and device refs.
                incident.getAttachments().add(incidentAttachment);

                IncidentAttachmentRef incidentAttachmentRef = new IncidentAttachmentRef(incidentAttachment);
                AttachmentIncidentElement attachmentIncidentElement = new AttachmentIncidentElement(IncidentAttachmentChangeType.INSERT, incidentAttachmentRef);
                attachmentIncidentElement.setIncident(incident);

                attachmentIncidentElement.setDbDateTime(now);
                attachmentIncidentElement.setEvtLocRef(
                    incidentAttachment.getEvtLocRef() == null ? null : new EvtLocRef(incidentAttachment.getEvtLocRef())
                );
                attachmentIncidentElement.setEvtDevRef(
                    incidentAttachment.getEvtDevRef() == null ? null : new EvtDevRef(incidentAttachment.getEvtDevRef())
                );

                incident.getElements().add(attachmentIncidentElement);
            }
        }

        // A workflow is set only on new incidents, and the last delta that names one overrides the
        // action's.
        if (newIncident != null) {
            IncidentWorkflow incidentWorkflow = action.getIncidentWorkflow();

            if (context.triggeringSource != null && context.triggeringSource.incidentDeltas != null) {
                for (IncidentDelta d : context.triggeringSource.incidentDeltas) {
                    if (d.getIncidentWorkflow() != null) {
                        incidentWorkflow = d.getIncidentWorkflow();
                    }
                }
            }

            if (incidentWorkflow != null) {
                // An existing versioned workflow is reused; otherwise one is created and saved
                // first so the incident can reference it.
                VersionedIncidentWorkflow versionedIncidentWorkflow = DbFacade.findVersionedIncidentWorkflow(session, incidentWorkflow);
                if (versionedIncidentWorkflow == null) {
                    versionedIncidentWorkflow = DbFacade.createVersionedIncidentWorkflow(incidentWorkflow);
                    logger.info(
                        "Saving VersionedIncidentWorkflow name=" + versionedIncidentWorkflow.getName() +
                            " incidentWorkflowUnid=" + versionedIncidentWorkflow.getIncidentWorkflowUnid() +
                            " incidentWorkflowVersion=" + versionedIncidentWorkflow.getIncidentWorkflowVersion()
                    );
                    session.save(versionedIncidentWorkflow);
                }

                newIncident.setWorkflow(versionedIncidentWorkflow);
            }
        }

        // New incidents are saved and matched ones updated; this method never commits the
        // transaction it may have begun.
        if (newIncident != null) {
            session.save(newIncident);
            logger.info("Saved incident: [" + newIncident.getName() + "]");
        }

        if (existingIncident != null) {
            session.update(existingIncident);
            logger.info("Updated incident: [" + existingIncident.getName() + "]");
        }
    }

    /**
     * Records an opposite evt on the matching existing incident, if there is one.
     */
    public void onEvt(Evt evt, SessionHolder sessionHolder) {
        if (NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoIncidents(), true)) {
            return;
        }

        // Evts whose code has no opposite are ignored.
        EvtCode oppositeEvtCode = DbFacade.evtCodeToOpposite(evt.getEvtCode());
        if (oppositeEvtCode == null) {
            return;
        }

        DateTime now = new DateTime();
        Session session = sessionHolder.getOrOpenSession();


        // The lookup uses the opposite code; with no match nothing is written and no transaction
        // is begun.
        Incident existingIncident = DbFacade.findExistingIncident(session, evt, oppositeEvtCode);
        if (existingIncident == null) {
            return;
        }

        DbFacade.beginTransactionIfNotActive(session);

        // The element is marked as an opposite and never a duplicate, and the trigger count is
        // left unchanged.
        EvtIncidentElement evtIncidentElement = new EvtIncidentElement(new IncidentEvtRef(evt, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
        evtIncidentElement.setIncident(existingIncident);
        evtIncidentElement.setDbDateTime(now);
        evtIncidentElement.setEvtLocRef(evt.getEvtLocRef() == null ? null : new EvtLocRef(evt.getEvtLocRef()));
        evtIncidentElement.setTimeZone(evt.getHwTimeZone());
        evtIncidentElement.setDuplicate(false);
        evtIncidentElement.setOpposite(true);

        existingIncident.getElements().add(evtIncidentElement);
        // executePolicyAction clears this flag when the incident is triggered again.
        existingIncident.setOppositeOccurred(true);

        session.update(existingIncident);
        logger.info("Updated incident: [" + existingIncident.getName() + "]");
    }

    /**
     * Records a state change as a ChangeIncidentElement holding the previous and new states; when
     * the state already equals the target, the element is discarded and the incident is left
     * untouched.
     */
    void changeState(Incident existingIncident, IncidentState state, DateTime now, Session session) {
        ChangeIncidentElement e = new ChangeIncidentElement();
        e.setDbDateTime(now);
        if (state != existingIncident.getState()) {
            e.setChangeState(true);
            e.setPrevState(existingIncident.getState());
            e.setNewState(state);
            existingIncident.setState(state);

            logger.info("applying change of state from " + e.getPrevState() + " to " + e.getNewState());
            e.setIncident(existingIncident);

            existingIncident.getElements().add(e);
        }
    }
}
