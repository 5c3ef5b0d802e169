/*
 * Represents application privilege roles as a persisted, XML-typed Permission whose values form a
 * small tree in the nested Value enum. Each constant links to its parent and to exactly one
 * AppPrivRole. The constructors fix the type to APP_PRIV_ROLE, and one of them first converts an
 * AppPrivRole to its Value through forAppPrivRole. validateDiscriminator accepts only that type.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.priv.AppPrivRole;

@ApiDocumentation("A Permission corresponding to an AppPrivRole.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity @DiscriminatorValue("1") @ExplicitDiscriminatorValue("APP_PRIV_ROLE") @XmlType(name="AppPrivRolePermission", namespace="minotro.com")
public class AppPrivRolePermission
	extends Permission<AppPrivRolePermission.Value>
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	@ApiDocumentation("Values for AppPrivRolePermission - A Permission corresponding to an AppPrivRole.")
	@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
	public enum Value
			implements PermissionEnum
	{
		@ApiDocumentation("AppPrivRole.ADMIN: System Administration.") ADMIN(null, AppPrivRole.ADMIN),
		@ApiDocumentation("AppPrivRole.MANAGEMENT: Access Control Management.") MANAGEMENT(ADMIN, AppPrivRole.MANAGEMENT),
			@ApiDocumentation("AppPrivRole.MONITOR: Monitoring.") MONITOR(MANAGEMENT, AppPrivRole.MONITOR),
				@ApiDocumentation("AppPrivRole.MINIMAL: Minimal.") MINIMAL(MONITOR, AppPrivRole.MINIMAL),
			@ApiDocumentation("AppPrivRole.CRED_MANAGEMENT: User and Credential Management.") CRED_MANAGEMENT(MANAGEMENT, AppPrivRole.CRED_MANAGEMENT),
			@ApiDocumentation("AppPrivRole.INCIDENT_MONITOR: Alarm Monitoring.") INCIDENT_MONITOR(MANAGEMENT, AppPrivRole.INCIDENT_MONITOR),
		@ApiDocumentation("AppPrivRole.CUSTOM: Custom.") CUSTOM(ADMIN, AppPrivRole.CUSTOM),
		;
		
		/**
		 * Null only for ADMIN; for example, MINIMAL leads to MONITOR, then MANAGEMENT, then ADMIN.
		 */
		public final Value parent;
		public final AppPrivRole appPrivRole;

		private Value(Value parent, AppPrivRole appPrivRole)
		{
			this.parent = parent;
			this.appPrivRole = appPrivRole;
		}
		
		/**
		 * Scans the constants in declaration order and returns the first whose appPrivRole is the
		 * same reference. A null role returns null, and a role with no matching constant throws
		 * IllegalArgumentException carrying the role's string form.
		 */
		public static Value forAppPrivRole(AppPrivRole appPrivRole)
		{
			if (appPrivRole==null) return null;
			for (Value v:values()) if (v.appPrivRole==appPrivRole) return v;
			throw new IllegalArgumentException(""+appPrivRole);
		}

		@Override
		public int getIntValue()
		{
			// Declaration position: ADMIN is 0, MANAGEMENT 1 and MONITOR 2, so reordering
			// constants changes these numbers.
			return ordinal();
		}

	}

	public AppPrivRolePermission()
	{
		super(PermissionType.APP_PRIV_ROLE, Value.class);
	}

	public AppPrivRolePermission(Value value, Boolean allow)
	{
		super(PermissionType.APP_PRIV_ROLE, Value.class, value, allow);
	}
	
	/**
	 * The role is converted before the superclass constructor runs, so an unmapped role throws
	 * from here, and a null role passes a null value on.
	 */
	public AppPrivRolePermission(AppPrivRole appPrivRole, Boolean allow)
	{
		super(PermissionType.APP_PRIV_ROLE, Value.class, Value.forAppPrivRole(appPrivRole), allow);
	}
	
	/**
	 * Accepts only PermissionType.APP_PRIV_ROLE, the type every constructor passes.
	 */
	@Override
	protected boolean validateDiscriminator(PermissionType permissionType)
	{
		return (permissionType==PermissionType.APP_PRIV_ROLE);
	}


}
