/*
 * Operators that a CompoundPolicyCondition stores in its op property to join its child conditions.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Operator for CompoundPolicyCondition
 */
@ApiDocumentation("Operator for CompoundPolicyCondition")
@XmlType(name = "CompoundPolicyConditionOperator", namespace = "minotro.com")
public enum CompoundPolicyConditionOperator {
    @ApiDocumentation("And")
    AND,
    @ApiDocumentation("Or")
    OR,
    ;

}
