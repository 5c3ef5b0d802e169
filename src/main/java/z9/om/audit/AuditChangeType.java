/*
 * Lists the three kinds of change an audit can record and maps the database layer's change
 * operations onto them one to one.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.db.DbChangeOp;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type of change (insert, update, delete).")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "AuditChangeType", namespace = "minotro.com")
public enum AuditChangeType {
    @ApiDocumentation("Insert.")
    INSERT, 
    
    @ApiDocumentation("Update.")
    UPDATE, 
    
    @ApiDocumentation("Delete.")
    DELETE, 
    ;
    
    
    @NonNull
    public static AuditChangeType forDbChangeOp(@NonNull DbChangeOp op) {
        // Switching on a null op throws NullPointerException, and any DbChangeOp constant other
        // than these three reaches the default and throws IllegalArgumentException.
        switch (op) {
            case INSERT:
                return INSERT;
            case UPDATE:
                return UPDATE;
            case DELETE:
                return DELETE;
            default:
                throw new IllegalArgumentException();
        }
    }
}
