/*
 * Lists the kinds of Permission and ties each one to the subclass that implements it. The kind
 * held by an instance is checked against its class by validateDiscriminator overrides such as the
 * one in DoorModePermission.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * {@link Permission} type
 */
@ApiDocumentation("Identifies a specific subclass of Permission.")
@SerializationConditional( exclude = "NO_WEB_APP_PUBLISHER" )
@XmlType(  name="PermissionType",
        namespace="minotro.com"
)
public enum PermissionType {

    /**
     * Declaration order sets the ordinals. DATA is 0 and DOOR_MODE is 5, which equals the
     * discriminator value DoorModePermission declares, so reordering these constants would break
     * that match.
     */
    @ApiDocumentation("DataPermission")                 DATA                ( DataPermission.class ),
    @ApiDocumentation("AppPrivRolePermission")          APP_PRIV_ROLE       ( AppPrivRolePermission.class ),
    @ApiDocumentation("DevActionPermission")            DEV_ACTION          ( DevActionPermission.class ),
    @ApiDocumentation("VideoPermission")                VIDEO               ( VideoPermission.class ),
    @ApiDocumentation("ReportTemplatePermission")       REPORT_TEMPLATE     ( ReportTemplatePermission.class ),
    @ApiDocumentation("DoorModePermission")             DOOR_MODE           ( DoorModePermission.class ),
    @ApiDocumentation("AdminPermission")                ADMIN               ( AdminPermission.class ),
    @ApiDocumentation("ModulePermission")               MODULE              ( ModulePermission.class ),
    @ApiDocumentation("PolicyTemplatePermission")       POLICY_TEMPLATE     ( PolicyTemplatePermission.class ),
    ;
    /**
     * Class representing {@link PermissionType}
     */
    public final Class< ? extends Permission > permissionClass;
    
    /**
     * Records this kind's subclass in a public final field, fixed when the enum is loaded.
     */
    private PermissionType( Class< ? extends Permission > permissionClass ) {
        this.permissionClass = permissionClass;
    }
}
