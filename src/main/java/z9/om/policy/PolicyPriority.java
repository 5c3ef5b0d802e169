/*
 * Lists policy priority levels as plain constants with no fields. ordinal() and compareTo follow
 * declaration order, DEFAULT first and EMERGENCY last, so reordering or inserting constants
 * changes any comparison built on them.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("The priority level for (the assertions of a) policy.  Policies for more important levels take precedence over less important levels.")
@XmlType(namespace = "minotro.com", name = "PolicyPriority")
public enum PolicyPriority {

    @ApiDocumentation("e.g. the default configured for a device.")
    DEFAULT,
    @ApiDocumentation("e.g. a scheduled door mode.")
    SCHEDULE,
    @ApiDocumentation("e.g. a policy which links inputs to outputs.")
    POLICY_OVERRIDE,
    @ApiDocumentation("a manually executed command.")
    MANUAL_OVERRIDE,
    @ApiDocumentation("emergency.")
    EMERGENCY,

    ;
}
