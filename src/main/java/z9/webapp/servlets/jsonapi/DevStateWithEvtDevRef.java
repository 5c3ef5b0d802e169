/*
 * Immutable pairing of a device reference with a device state. It can be built from a ready
 * EvtDevRef, from a device wrapped in a new EvtDevRef, or from a DevStateRecord's device and
 * state.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.EvtDevRef;

/** pairs a device state with a reference to its device */
@Obfuscate
public class DevStateWithEvtDevRef {
	@NonNull
	public final EvtDevRef evtDevRef;
	@NonNull
	public final DevState devState;
	
	public DevStateWithEvtDevRef( @NonNull EvtDevRef evtDevRef, @NonNull DevState devState) {
		this.evtDevRef = evtDevRef;
		this.devState = devState;
	}
	public DevStateWithEvtDevRef( @NonNull Dev dev, @NonNull DevState devState) {
		this.evtDevRef = new EvtDevRef( dev);
		this.devState = devState;
	}
	public DevStateWithEvtDevRef( @NonNull DevStateRecord r) {
		this.evtDevRef = new EvtDevRef( r.getDev());
		this.devState = r.getDevState();
	}
}
