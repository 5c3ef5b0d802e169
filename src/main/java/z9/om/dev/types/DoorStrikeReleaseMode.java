/*
 * Chooses what ends a strike release: strike timeout, door open, door close, or close-or-timeout,
 * whichever comes first; ON_OPEN still falls back to the timeout if the door never opens.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Door strike release mode.")
@XmlType(name = "DoorStrikeReleaseMode", namespace = "minotro.com")
public enum DoorStrikeReleaseMode {
	@ApiDocumentation("release at the end of the strike time.")
	END_OF_STRIKE_TIME,
	@ApiDocumentation("On door open (or at end of strike time, if door is never opened).")
	ON_OPEN,
	@ApiDocumentation("on door close.")
	ON_CLOSE,
	@ApiDocumentation("On close or end of strike time, whichever comes first.")
	ON_CLOSE_OR_END_OF_STRIKE_TIME
}
