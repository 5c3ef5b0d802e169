/*
 * Carries per-run state for one Policy execution. It holds the optional triggering source read by
 * ExpressionEvaluator, the schedule level, the unids of changed devices, assertion ordering data,
 * documents gathered from the triggering event, and progress fields for action execution. Fields
 * are public and mutable, so code sharing an instance sees each other's changes.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.sched.SchedLevel;
import z9.util.Logging;

/**
 * Context information for the execution of a Policy.
 */
@Obfuscate
public class PolicyActionContext {

	// Source that triggered the Policy; not all Policies have one.
	@CheckForNull
	public PolicyTriggeringSource triggeringSource;

	public boolean temporary;

	@CheckForNull
	public SchedLevel schedLevel;

	// Unids of the Devs that changed.
	@CheckForNull
	public Set<Integer> changedDevUnids;

	// PolicyAssertion information

	public long assertOrder;
	@CheckForNull
	public String assertionKey;

	// Holds documents aggregated from triggering event

	public static class Document {
		public String name;
		public EvtDevRef evtDevRef;
		public EvtLocRef evtLocRef;
		public String contentType;
		public byte[] content;

		public Document() {
		}
		
		public Document(String name, EvtDevRef evtDevRef, EvtLocRef evtLocRef, String contentType, byte[] content) {
			super();
			this.name = name;
			this.evtDevRef = evtDevRef;
			this.evtLocRef = evtLocRef;
			this.contentType = contentType;
			this.content = content;
		}
		
		/**
		 * Null fields are skipped, and each present field is followed by ", ". So name "a" alone
		 * prints "Document [name=a, ]", and content shows only its byte count, for example
		 * "content=[12 bytes]".
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Document [");
			if (this.name != null) {
				builder.append("name=");
				builder.append(this.name);
				builder.append(", ");
			}
			if (this.evtDevRef != null) {
				builder.append("evtDevRef=");
				builder.append(Logging.evtDevRefToString(evtDevRef));
				builder.append(", ");
			}
			if (this.evtLocRef != null) {
				builder.append("evtLocRef=");
				builder.append(Logging.evtLocRefToString(evtLocRef));
				builder.append(", ");
			}
			if (this.contentType != null) {
				builder.append("contentType=");
				builder.append(this.contentType);
				builder.append(", ");
			}
			if (this.content != null) {
				// Only the content length is shown
				builder.append("content=[");
				builder.append(this.content.length);
				builder.append(" bytes]");
			}
			builder.append("]");
			return builder.toString();
		}
	}
	/**
	 * Starts as an empty list rather than null, so documents can be appended without a check.
	 */
	public List<Document> documents = new ArrayList<Document>();

	public boolean actionsExecuted;
	public Long delayUntil;
	public Integer nextActionIndex;

	/**
	 * Only the triggering source and the schedule level are shown. With only schedLevel set, the
	 * text begins with a space; with neither set, the fixed placeholder is returned.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (this.triggeringSource != null) b.append(this.triggeringSource.toString());
		if (this.schedLevel != null) b.append(" " + this.schedLevel);
		if (b.length() > 0)
			return b.toString();
		else
			return "[empty PolicyActionContext]";
	}

}
