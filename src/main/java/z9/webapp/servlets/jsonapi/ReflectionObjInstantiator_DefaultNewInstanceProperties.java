/*
 * Creates objects of a fixed class by reflection for callers of ObjInstantiator, then has the
 * restriction enforcer set the default properties for new instances. The same daemon config and
 * Hibernate session are used for every instance.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.config.Z9DaemonConfig;
import z9.presentation.csv.ObjInstantiator;
import z9.webapp.auth.WebAppRestrictionEnforcer;

/**
 * Creates instances through the class's no-argument constructor and applies the restriction
 * enforcer's default new-instance properties.
 */
public class ReflectionObjInstantiator_DefaultNewInstanceProperties<T> implements ObjInstantiator<T> {
	@NonNull
	protected final Class<T> clazz;
	protected final Z9DaemonConfig daemonConfig;
	protected final WebAppRestrictionEnforcer webAppRestrictionEnforcer;
	protected final Session session;
	
	public ReflectionObjInstantiator_DefaultNewInstanceProperties(@NonNull Class<T> clazz, Z9DaemonConfig daemonConfig, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session) {
		this.clazz = clazz;
		this.daemonConfig = daemonConfig;
		this.webAppRestrictionEnforcer = webAppRestrictionEnforcer;
		this.session = session;
	}
	
	@Override
	@NonNull
	public T newInstance() throws Exception {
		// This needs a no-argument constructor. If there is none, NoSuchMethodException is thrown.
		// If the constructor throws, the error comes out wrapped in InvocationTargetException.
		T o = clazz.getDeclaredConstructor().newInstance();
		webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonConfig, session);
		return o;
	}
}
