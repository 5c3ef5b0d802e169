/*
 * Lists the machine-readable kinds of login-time notification, with one constant, serialized as an
 * XML type so clients can match on it.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Machine-readable classification of a login-time notification.")
@XmlType(name = "LoginNotificationCategory", namespace = "minotro.com")
public enum LoginNotificationCategory {

    @ApiDocumentation("Developer API-authorization grace-period warning: the integration authenticated without a valid Z9 developer token.")
    DEVELOPER_API_AUTHORIZATION,

}
