/*
 * Hibernate integrator that adds this package's update and delete event listeners to the session
 * factory's listener registry when the factory is built.
 */
package z9.db;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.boot.Metadata;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

public class EventListenerIntegrator implements Integrator {
    private static final Logger logger = LogManager.getLogger(EventListenerIntegrator.class);
    
    @Override
    public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        final EventListenerRegistry eventListenerRegistry = serviceRegistry.getService(EventListenerRegistry.class);
        eventListenerRegistry.getEventListenerGroup(EventType.UPDATE).appendListener(new UpdateEventListener());
        // Delete listeners are prepended so they run before the listeners already in the group;
        // the update listener is appended instead.
        eventListenerRegistry.getEventListenerGroup(EventType.DELETE).prependListener(new DeleteEventListener());
        // Because it is prepended after the line above, this listener ends up ahead of
        // DeleteEventListener.
        eventListenerRegistry.getEventListenerGroup(EventType.DELETE).prependListener(new KeepOtherAccountChildrenDeleteEventListener());
    }

    @Override
    public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        
    }
}
