/*
 * Typed XML reference to a NotificationQueue, bound as the XML type NotificationQueueRef in the
 * minotro.com namespace. The class token given to BaseTypedRef fixes the target type for both
 * constructors. toString reports the inherited identity fields that are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.notification.NotificationQueue;

/**
 * The Class NotificationQueueRef.
 */
@NoObfuscate
@XmlType(name = "NotificationQueueRef", namespace = "minotro.com")
public class NotificationQueueRef extends BaseTypedRef<NotificationQueue> {

   /**
    * Instantiates a new notification queue ref.
    *
    * @param val
    *           the val
    */
   public NotificationQueueRef(@NonNull NotificationQueue val) {
      // Wraps an existing queue. The argument is annotated non-null.
      super(NotificationQueue.class, val);
   }

   /**
    * Instantiates a new notification queue ref.
    */
   public NotificationQueueRef() {
      // No-argument form required by JAXB for creating the object from XML.
      super(NotificationQueue.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Every field but name carries a trailing ", ". So unid 3 plus name "q" prints
      // "NotificationQueueRef [unid=3, name=q]", while unid 3 alone prints "NotificationQueueRef
      // [unid=3, ]".
      StringBuilder builder = new StringBuilder();
      builder.append("NotificationQueueRef [");
      if (getUnid() != null) {
         builder.append("unid=");
         builder.append(getUnid());
         builder.append(", ");
      }
      if (getTag() != null) {
         builder.append("tag=");
         builder.append(getTag());
         builder.append(", ");
      }
      if (getUuid() != null) {
         builder.append("uuid=");
         builder.append(getUuid());
         builder.append(", ");
      }
      if (getExternalId() != null) {
         builder.append("externalId=");
         builder.append(getExternalId());
         builder.append(", ");
      }
      if (getName() != null) {
         builder.append("name=");
         builder.append(getName());
      }
      builder.append("]");
      return builder.toString();
   }
}
