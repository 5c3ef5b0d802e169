/*
 * Kinds of database change that a DbChange records, marshalled by JAXB under the type name
 * DbChangeOp.
 */
package z9.db;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@XmlType(name = "DbChangeOp")
public enum DbChangeOp {
    INSERT,
    UPDATE,
    DELETE;
}
