/*
 * Defines the report-running permission as a persisted, XML-bound subtype of Permission whose
 * value is one node of a fixed tree of report categories and report types. Each constructor hands
 * the superclass PermissionType.REPORT_TEMPLATE and the Value enum class, so the permission type
 * is fixed by the class and not by the caller. Callers holding a ReportTemplateType can use the
 * third constructor, which maps it to its Value through Value.forReportTemplateType before the
 * superclass sees it. validateDiscriminator accepts only the REPORT_TEMPLATE type, the same one
 * the constructors pass.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.report.ReportTemplateType;

/**
 * JPA stores "4" in the inheritance discriminator column for rows of this entity, so it has to
 * stay distinct from the other Permission subtypes, such as VideoPermission's "3".
 */
@ApiDocumentation(
	"A Permission for running a report of type ReportTemplateType."
)
@SerializationConditional(exclude = "NO_REPORT")
@Entity
@DiscriminatorValue("4")
@ExplicitDiscriminatorValue("REPORT_TEMPLATE")
@XmlType(name = "ReportTemplatePermission", namespace="minotro.com")
public class ReportTemplatePermission extends Permission<ReportTemplatePermission.Value> implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * No-argument form that JPA and JAXB need in order to create the object before filling its
	 * fields; value and allow flag are left to the superclass.
	 */
	public ReportTemplatePermission()
	{
		super(PermissionType.REPORT_TEMPLATE, Value.class);
	}

	public ReportTemplatePermission(Value value, Boolean allow)
	{
		super(PermissionType.REPORT_TEMPLATE, Value.class, value, allow);
	}

	/**
	 * The type is resolved before super runs: a null type yields a null value, and a type that no
	 * constant maps throws IllegalArgumentException out of this constructor.
	 */
	public ReportTemplatePermission(ReportTemplateType t, Boolean allow)
	{
		super(PermissionType.REPORT_TEMPLATE, Value.class, Value.forReportTemplateType(t), allow);
	}

	/**
	 * Values for ReportTemplatePermission - A Permission for running a report of type ReportTemplateType.
	 */
	@ApiDocumentation(
		"Values for ReportTemplatePermission - A Permission for running a report of type ReportTemplateType."
	)
	@SerializationConditional(exclude = "NO_REPORT")
	public enum Value implements PermissionEnum {
		/**
		 * The constants form a tree through their parent: REPORT is the root with no parent and no
		 * report type, and constants with a null report type are categories. A parent must be
		 * declared above its children, because the compiler rejects a reference to a constant
		 * declared further down.
		 */
		@ApiDocumentation("Root category.")				REPORT(null, null),
		@ApiDocumentation("ReportTemplateType.EVT.")	EVT(REPORT, ReportTemplateType.EVT),
		@ApiDocumentation("ReportTemplateType.DEV.")	DEV(REPORT, ReportTemplateType.DEV),
		@ApiDocumentation("ReportTemplateType.CRED.")	CRED(REPORT, ReportTemplateType.CRED),
		@ApiDocumentation("ReportTemplateType.CRED_HOLDER.")					CRED_HOLDER(REPORT, ReportTemplateType.CRED_HOLDER),

		@ApiDocumentation("Category: Door Access.")								DOOR_ACCESS(REPORT, null),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED.")		DOOR_ACCESSIBLE_BY_CRED(DOOR_ACCESS, ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED),
		@ApiDocumentation("ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR.")		CRED_WITH_ACCESS_TO_DOOR(DOOR_ACCESS, ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED_HOLDER.")	DOOR_ACCESSIBLE_BY_CRED_HOLDER(DOOR_ACCESS, ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED_HOLDER),
		@ApiDocumentation("ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR.")CRED_HOLDER_WITH_ACCESS_TO_DOOR(DOOR_ACCESS, ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESS_MATRIX.")				DOOR_ACCESS_MATRIX(DOOR_ACCESS, ReportTemplateType.DOOR_ACCESS_MATRIX),

		@ApiDocumentation("Category: Audit.")									AUDIT(REPORT, null),
		@ApiDocumentation("ReportTemplateType.APP_AUDIT.")						APP_AUDIT(AUDIT, ReportTemplateType.APP_AUDIT),
		@ApiDocumentation("ReportTemplateType.MAIL_AUDIT.")						MAIL_AUDIT(AUDIT, ReportTemplateType.MAIL_AUDIT),

		@ApiDocumentation("Category: Muster.")									MUSTER(REPORT, null),
		@ApiDocumentation("ReportTemplateType.CRED_MUSTER.")					CRED_MUSTER(MUSTER, ReportTemplateType.CRED_MUSTER),
		@ApiDocumentation("ReportTemplateType.CRED_HOLDER_MUSTER.")				CRED_HOLDER_MUSTER(MUSTER, ReportTemplateType.CRED_HOLDER_MUSTER),

		/**
		 * Like its neighbours this constant has REPORT as its parent, so it sits under the root
		 * category.
		 */
		@ApiDocumentation("ReportTemplateType.SYSTEM_STATUS.")		SYSTEM_STATUS(REPORT, ReportTemplateType.SYSTEM_STATUS),
		@ApiDocumentation("ReportTemplateType.INCIDENT.")			INCIDENT(REPORT, ReportTemplateType.INCIDENT),

		/**
		 * This category has a null report type, so forReportTemplateType never returns it; it is a
		 * different constant from DOOR_ACCESS_PRIV below, which maps
		 * ReportTemplateType.DOOR_ACCESS_PRIV and hangs directly under REPORT.
		 */
		@ApiDocumentation("Category: Access Level Access.")					DOOR_ACCESS_PRIV_ACCESS(REPORT, null),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED.")
																			DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED(DOOR_ACCESS_PRIV_ACCESS, ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED),
		@ApiDocumentation("ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV.")
																			CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(DOOR_ACCESS_PRIV_ACCESS, ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER.")
																			DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(DOOR_ACCESS_PRIV_ACCESS, ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER),
		@ApiDocumentation("ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV.")
																			CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(DOOR_ACCESS_PRIV_ACCESS, ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV),
		@ApiDocumentation("ReportTemplateType.STORAGE_LOCKER_OCCUPANCY.")	STORAGE_LOCKER_OCCUPANCY(REPORT, ReportTemplateType.STORAGE_LOCKER_OCCUPANCY),
		@ApiDocumentation("ReportTemplateType.DOOR.")						DOOR(REPORT, ReportTemplateType.DOOR),
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESS_PRIV.")			DOOR_ACCESS_PRIV(REPORT, ReportTemplateType.DOOR_ACCESS_PRIV),
		@ApiDocumentation("ReportTemplateType.SCHED.")						SCHED(REPORT, ReportTemplateType.SCHED),

		@ApiDocumentation("ReportTemplateType.STORAGE_LOCKER_USAGE.")						STORAGE_LOCKER_USAGE(REPORT, ReportTemplateType.STORAGE_LOCKER_USAGE),
		@ApiDocumentation("ReportTemplateType.DEV_STATE.")									DEV_STATE(REPORT, ReportTemplateType.DEV_STATE),
		@ApiDocumentation("ReportTemplateType.DOOR_ERRORS.")								DOOR_ERRORS(REPORT, ReportTemplateType.DOOR_ERRORS),
		@ApiDocumentation("ReportTemplateType.DOOR_BATTERY_ISSUES.")						DOOR_BATTERY_ISSUES(REPORT, ReportTemplateType.DOOR_BATTERY_ISSUES),
		@ApiDocumentation("ReportTemplateType.CONTROLLER_NON_SUB_ERRORS.")					CONTROLLER_NON_SUB_ERRORS(REPORT, ReportTemplateType.CONTROLLER_NON_SUB_ERRORS),
		@ApiDocumentation("ReportTemplateType.CONTROLLER_SUB_ERRORS.")						CONTROLLER_SUB_ERRORS(REPORT, ReportTemplateType.CONTROLLER_SUB_ERRORS),
		@ApiDocumentation("ReportTemplateType.ACCOUNT_STATUS.")								ACCOUNT_STATUS(REPORT, ReportTemplateType.ACCOUNT_STATUS),
		/**
		 * Although it belongs under DOOR_ACCESS_PRIV_ACCESS, this constant sits at the end of the
		 * list; inserting constants anywhere else shifts the ordinal, and so the getIntValue
		 * result, of every constant after the insertion point.
		 */
		@ApiDocumentation("ReportTemplateType.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR.")		DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(DOOR_ACCESS_PRIV_ACCESS, ReportTemplateType.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR);

		/**
		 * Parent in the category tree; null only for REPORT.
		 */
		public final Value parent;
		/**
		 * Report type this constant grants; null for REPORT and for the categories DOOR_ACCESS,
		 * AUDIT, MUSTER and DOOR_ACCESS_PRIV_ACCESS.
		 */
		public final ReportTemplateType reportTemplateType;

		private Value(Value parent, ReportTemplateType reportTemplateType)
		{
			this.parent = parent;
			this.reportTemplateType = reportTemplateType;
		}

		/**
		 * Scans every constant in declaration order, comparing by identity, and returns the first
		 * match; for example APP_AUDIT maps to APP_AUDIT, whose parent is AUDIT. Because null
		 * input returns early, the category constants with a null report type can never match.
		 */
		public static ReportTemplatePermission.Value forReportTemplateType(ReportTemplateType t)
		{
			if(t == null) return null;

			for(ReportTemplatePermission.Value v : ReportTemplatePermission.Value.values())
				if(v.reportTemplateType == t) return v;

			// Reached for a non-null type that no constant maps, such as a ReportTemplateType
			// value with no matching constant here; the message is just the type's string form.
			throw new IllegalArgumentException("" + t);
		}

		/**
		 * The int value is the declaration index, e.g. REPORT is 0, EVT 1 and APP_AUDIT 12, so it
		 * depends entirely on constant order.
		 */
		@Override
		public int getIntValue() {
			return ordinal();
		}
	}

	/**
	 * Accepts only REPORT_TEMPLATE, the same type every constructor passes to the superclass.
	 */
	@Override
	protected boolean validateDiscriminator(PermissionType permissionType)
	{
		return permissionType == PermissionType.REPORT_TEMPLATE;
	}
}
