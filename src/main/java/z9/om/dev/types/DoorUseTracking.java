/*
 * Sets when a granted, REX or momentary-unlock event is reported: NONE reports at once,
 * USED_NOT_USED waits until use is known, and USED_NOT_USED_WITH_PENDING also sends an immediate
 * pending report.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Door use tracking options.
 */

@ApiDocumentation("Types of door use reporting.")
@XmlType(name = "DoorUseTracking", namespace = "minotro.com")
public enum DoorUseTracking {
	@ApiDocumentation("Do not track door use, simply report (granted/rex/momentary unlock) right away.")
	NONE,
	@ApiDocumentation("Track door use, report (granted/rex/momentary unlock) only once used/not used is known.")
	USED_NOT_USED,
	@ApiDocumentation("Same as USED_NOT_USED, but also report door use pending right away.")
	USED_NOT_USED_WITH_PENDING;
}
