package z9.db.importexport.demodata;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintViolation;

import z9.obfuscation.Obfuscate;

/**
 * Data objects that are meant to be updated, inserted, or deleted by the caller.     
 */
@Obfuscate
public class DevCreationTemplateDataResult {
    /**
     * objects to insert
     */
    public List<Object> toInsert = new ArrayList<Object>(); // empty list ensures that inserted entities are not null
    /**
     * objects to update
     */
    public List<Object> toUpdate = new ArrayList<Object>(); // empty list ensures that updated entities are not null
    /**
     * objects to delete
     */
    public List<Object> toDelete = new ArrayList<Object>(); // empty list ensures that deleted entities are not null
    /**
     * List of any {@link ConstraintViolation} errors
     */
    public List<ConstraintViolation> constraintViolations = new ArrayList<ConstraintViolation>();
    
    /** Default ctor defaults lists to empty ArrayLists */
    public DevCreationTemplateDataResult() { }
    
    /** Convenience ctor, sets toInsert but defaults
     * @param toInsert  sets the toInsert list
     */
    public DevCreationTemplateDataResult( List<Object> toInsert) {        
        // Passing null replaces the empty default, and importData would then fail iterating
        // toInsert.
        this.toInsert = toInsert;
    }
    
    /** Convenience ctor, sets toInsert and toUpdate, but defaults
     * @param toInsert  sets the toInsert list
     * @param toUpdate  sets the toUpdate list
     */
    public DevCreationTemplateDataResult( List<Object> toInsert, List<Object> toUpdate) {        
        // Either argument may be null and would replace the empty default, which importData does
        // not guard against.
        this.toInsert = toInsert;
        this.toUpdate = toUpdate;
    }
    
}
