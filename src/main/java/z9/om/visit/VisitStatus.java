package z9.om.visit;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Lifecycle status of a {@link Visit}.
 *
 * <p>Forward path of the visitor-management workflow. {@code APPROVED} is skipped when
 * the site does not require approval, and a walk-in enters the flow at
 * {@code PRE_REGISTERED}. {@code DECLINED}, {@code CANCELLED}, {@code NO_SHOW},
 * and {@code EXPIRED} are terminal off-ramps.</p>
 */

@ApiDocumentation("The lifecycle status of a Visit. Forward path: INVITED -> PRE_REGISTERED -> APPROVED -> CHECKED_IN -> CHECKED_OUT (APPROVED skipped when the site does not require approval; a walk-in enters at PRE_REGISTERED). DECLINED, CANCELLED, NO_SHOW, and EXPIRED are terminal off-ramps.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "VisitStatus", namespace = "minotro.com")
public enum VisitStatus {
	/**
	 * Constant names are part of the XML and API contract, so renaming one breaks stored and
	 * exchanged values. Whether ordinal() is persisted depends on the mapping in Visit, which
	 * names no enum type, so adding constants anywhere but the end may shift stored values.
	 */
	@ApiDocumentation("Invitation created; the visitor has not yet pre-registered.")
	INVITED,
	@ApiDocumentation("The visitor has completed pre-registration (or a walk-in was entered at the kiosk).")
	PRE_REGISTERED,
	@ApiDocumentation("The visit has been approved and is eligible for check-in.")
	APPROVED,
	@ApiDocumentation("The visitor has checked in; access has been issued and activated.")
	CHECKED_IN,
	@ApiDocumentation("The visitor has checked out; access has been revoked.")
	CHECKED_OUT,
	/**
	 * DECLINED through EXPIRED are end states; nothing in this enum enforces which transitions are
	 * allowed, so that rule lives in the code that sets the status.
	 */
	@ApiDocumentation("The visit was declined by an approver.")
	DECLINED,
	@ApiDocumentation("The visit was cancelled before check-in.")
	CANCELLED,
	@ApiDocumentation("The scheduled time passed and the visitor never checked in.")
	NO_SHOW,
	@ApiDocumentation("The invitation lapsed before the visit could proceed.")
	EXPIRED
}
