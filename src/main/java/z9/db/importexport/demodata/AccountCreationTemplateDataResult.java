/*
 * Carries what a template produced: objects to insert, update and delete, temporary passwords per
 * Cred, and the constraint violations found along the way. All fields are public and mutable, and
 * every list starts empty.
 */
package z9.db.importexport.demodata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolation;

import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;

@Obfuscate
  public class AccountCreationTemplateDataResult
  {
      public List<Object> toInsert = new ArrayList<>();
      public List<Object> toUpdate = new ArrayList<>();
      public List<Object> toDelete = new ArrayList<>();
      
      public Map< Cred, String > generatedTemporaryPasswords = new HashMap<>();
      
      public List< ConstraintViolation > constraintViolations = new ArrayList<>();
      
      public AccountCreationTemplateDataResult() { }
      
      /**
       * Stores the given list itself as toInsert, not a copy; the other lists stay empty.
       */
      public AccountCreationTemplateDataResult( List<Object> list )
      {
          toInsert = list;
      }
  }
