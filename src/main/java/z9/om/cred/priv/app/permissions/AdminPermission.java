/*
 * Defines the administrative kind of Permission: a persisted, XML-typed entity whose values come
 * from a tree of administrative functions held in the nested Value enum. Each Value names its
 * parent, and ADMIN is the only root, with a null parent. Categories such as NETWORK, BACKUP or
 * MAIL_CONFIG group finer view and modify actions beneath them. Both constructors fix the
 * permission type to ADMIN and the value class to Value, and validateDiscriminator accepts only
 * that type. Together these keep the Java class, the stored discriminator and the value enum in
 * agreement.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Permission to control traditionally administrative functions.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity @DiscriminatorValue("6") @ExplicitDiscriminatorValue("ADMIN") @XmlType(name="AdminPermission", namespace="minotro.com")
public class AdminPermission
	extends Permission<AdminPermission.Value>
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * No-argument form, which JPA requires for entities and JAXB uses to create instances; it
	 * passes the fixed type and value class but no value or allow flag.
	 */
	public AdminPermission()
	{
		super(PermissionType.ADMIN, Value.class);
	}

	/**
	 * Pairs one Value with the allow flag and hands both to the superclass, together with the
	 * fixed ADMIN type and Value.class.
	 */
	public AdminPermission(Value value, Boolean allow)
	{
		super(PermissionType.ADMIN, Value.class, value, allow);
	}
	
	@ApiDocumentation("Values for AdminPermission - Permission to control traditionally administrative functions.")
	@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
	public enum Value
			implements PermissionEnum
	{
		/**
		 * Root of the tree: following parent links from any other constant ends here, for example
		 * NETWORK_VIEW to NETWORK to ADMIN, then null.
		 */
		@ApiDocumentation("General category: administrative functions.") ADMIN(null),
		@ApiDocumentation("General category: network.") NETWORK(ADMIN),
			@ApiDocumentation("View network configuration.") NETWORK_VIEW(NETWORK),
			@ApiDocumentation("Modify network configuration.") NETWORK_MODIFY(NETWORK),
		@ApiDocumentation("Set date/time.") DATE_TIME_MODIFY(ADMIN),
		@ApiDocumentation("General category: backup/restore.") BACKUP(ADMIN),
			@ApiDocumentation("View list/info about backup.") BACKUP_VIEW_INFO(BACKUP),
			@ApiDocumentation("Create backup.") BACKUP_CREATE(BACKUP),
			@ApiDocumentation("Upload backup.") BACKUP_UPLOAD(BACKUP),
			@ApiDocumentation("Download contents of backup.") BACKUP_DOWNLOAD(BACKUP),
			@ApiDocumentation("Delete backup.") BACKUP_DELETE(BACKUP),
			@ApiDocumentation("Restore backup.") BACKUP_RESTORE(BACKUP),
		@ApiDocumentation("General category: archive.") ARCHIVE(ADMIN),
            @ApiDocumentation("View list/info about archive.") ARCHIVE_VIEW_INFO(ARCHIVE),
            @ApiDocumentation("Download contents of archive.") ARCHIVE_DOWNLOAD(ARCHIVE),
            @ApiDocumentation("Delete archive.") ARCHIVE_DELETE(ARCHIVE),
		@ApiDocumentation("download diagnostics (includes logs).") DIAGNOSTICS_DOWNLOAD(ADMIN),
		@ApiDocumentation("mail server configuration.") MAIL_CONFIG(ADMIN),
			@ApiDocumentation("View mail server configuration.") MAIL_CONFIG_VIEW(MAIL_CONFIG),
			@ApiDocumentation("Modify mail server configuration.") MAIL_CONFIG_MODIFY(MAIL_CONFIG),
		@ApiDocumentation("software update.") SOFTWARE_UPDATE(ADMIN),
		@ApiDocumentation("Factory reset.") FACTORY_RESET(ADMIN),
		@ApiDocumentation("General category: system configuration.") CONFIG(ADMIN),
			@ApiDocumentation("View system configuration.") CONFIG_VIEW(CONFIG),
			@ApiDocumentation("Modify system configuration.") CONFIG_MODIFY(CONFIG),
			@ApiDocumentation("System configuration: backup configuration.") BACKUP_CONFIG(BACKUP),
				@ApiDocumentation("View backup configuration.") BACKUP_CONFIG_VIEW(BACKUP_CONFIG),
				@ApiDocumentation("Modify backup configuration.") BACKUP_CONFIG_MODIFY(BACKUP_CONFIG),
			@ApiDocumentation("System configuration: archive configuration.") ARCHIVE_CONFIG(ARCHIVE),
                @ApiDocumentation("View archive configuration.") ARCHIVE_CONFIG_VIEW(ARCHIVE_CONFIG),
                @ApiDocumentation("Modify archive configuration.") ARCHIVE_CONFIG_MODIFY(ARCHIVE_CONFIG),
			@ApiDocumentation("System configuration: web server configuration.") WEB_SERVER_CONFIG(ADMIN),
				@ApiDocumentation("View web server configuration.") WEB_SERVER_CONFIG_VIEW(WEB_SERVER_CONFIG),
				@ApiDocumentation("Modify web server configuration.") WEB_SERVER_CONFIG_MODIFY(WEB_SERVER_CONFIG),
			@ApiDocumentation("Run the setup wizard.") SETUP_WIZARD(ADMIN),
			@ApiDocumentation("Register the software.") REGISTRATION(ADMIN),
			@ApiDocumentation("SP-Core commuinications configuration.") SPCORE_COMM_CONFIG(ADMIN),
				@ApiDocumentation("View SP-Core commuinications configuration.") SPCORE_COMM_CONFIG_VIEW(SPCORE_COMM_CONFIG),
				@ApiDocumentation("Modify SP-Core commuinications configuration.") SPCORE_COMM_CONFIG_MODIFY(SPCORE_COMM_CONFIG),
		@ApiDocumentation("License management.") LICENSE(ADMIN),
		@ApiDocumentation("Terminate API sessions.") API_SESSION_TERMINATE(ADMIN),
		@ApiDocumentation("General category: cloud configuration.") CLOUD_CONFIG(ADMIN),
            @ApiDocumentation("View cloud configuration.") CLOUD_CONFIG_VIEW(CLOUD_CONFIG),
            @ApiDocumentation("Modify cloud configuration.") CLOUD_CONFIG_MODIFY(CLOUD_CONFIG),
	  	@ApiDocumentation("General category: host communications configuration.") HOST_COMM_CONFIG(ADMIN),
	  		@ApiDocumentation("View host communications configuration.") HOST_COMM_CONFIG_VIEW(HOST_COMM_CONFIG),
	  		@ApiDocumentation("Modify host communications configuration.") HOST_COMM_CONFIG_MODIFY(HOST_COMM_CONFIG),
	  	@ApiDocumentation("General category: device file transfer (managing files transferred to devices).") DEVICE_FILE(ADMIN)
		;

		/**
		 * Null only for ADMIN. Constants are created in declaration order, so a parent has to be
		 * declared above its children; naming a later constant here is an illegal forward
		 * reference and will not compile.
		 */
		public final Value parent;

		private Value(Value parent)
		{
			this.parent = parent;
		}

		/**
		 * The int form is the declaration position, so ADMIN is 0, NETWORK is 1 and NETWORK_VIEW
		 * is 2. Inserting, removing or reordering constants shifts the number of every later one,
		 * so any int obtained earlier would then name a different constant.
		 */
		@Override
		public int getIntValue()
		{
			return ordinal();
		}

	}

	/**
	 * Accepts only PermissionType.ADMIN, the same type both constructors pass; any other type
	 * returns false.
	 */
	@Override
	protected boolean validateDiscriminator(PermissionType permissionType)
	{
		return (permissionType==PermissionType.ADMIN);
	}


}
