/*
 * Ties BaseTypedRefAdapter to NotificationQueue and NotificationQueueRef. The inherited code does
 * the conversion from the two class tokens given here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.notification.NotificationQueue;

/**
 * The Class NotificationQueueRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class NotificationQueueRefAdapter extends BaseTypedRefAdapter<NotificationQueue, NotificationQueueRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(NotificationQueueRefAdapter.class);
   /**
    * Constructor.
    */
   public NotificationQueueRefAdapter() {
      // Domain class first, reference class second, matching the generic parameters.
      super(NotificationQueue.class, NotificationQueueRef.class);
   }
}
