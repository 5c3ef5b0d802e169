/*
 * Per-thread registry of entities about to be deleted, so validation code can ask whether an
 * entity is pending deletion. register records a class and UNID, isPendingDelete matches an entity
 * by its runtime class and UNID, and clear empties the current thread's set. Entries stay until
 * clear is called on the same thread.
 */
package z9.validation;

import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;

@Obfuscate
public class DeleteValidationSuppressor
{
   // Stores entities marked for deletion, keyed by their class and UNID
   private static final ThreadLocal<Set<EntityRef>> pendingDeletes =
         ThreadLocal.withInitial(HashSet::new);
   
   public static void register(Class<?> entityClass, Integer unid)
   {
      if (entityClass == null || unid == null)
         return;
      
      // Null arguments are ignored, which keeps EntityRef's fields non-null for equals and
      // hashCode.
      pendingDeletes.get().add(new EntityRef(entityClass, unid));
   }
   
   public static boolean isPendingDelete(Object entity)
   {
      if (entity == null)
         return false;
      
      if (!(entity instanceof IntUnique))
         return false;
      Integer unid = ((IntUnique) entity).getUnid();
      
      if (unid == null)
         return false;
      
      // The lookup uses getClass(), so it matches only when register was given exactly the
      // entity's runtime class; a subclass does not match.
      return pendingDeletes.get().contains(new EntityRef(entity.getClass(), unid));
   }
   
   public static void clear()
   {
      pendingDeletes.get().clear();
   }
   
   /**
    * Simple immutable reference to an entity by class and UNID
    */
   private static final class EntityRef
   {
      private final Class<?> entityClass;
      private final Integer unid;
      
      EntityRef(Class<?> entityClass, Integer unid)
      {
         this.entityClass = entityClass;
         this.unid = unid;
      }
      
      @Override
      public boolean equals(Object o)
      {
         if (this == o)
            return true;
         
         if (!(o instanceof EntityRef))
            return false;
         
         EntityRef that = (EntityRef) o;
         return entityClass.equals(that.entityClass) && unid.equals(that.unid);
      }
      
      @Override
      public int hashCode()
      {
         // Combines both fields, matching equals, so HashSet lookups find a registered reference.
         return 31 * entityClass.hashCode() + unid.hashCode();
      }
   }
}
