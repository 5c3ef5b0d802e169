/*
 * Declares the operations a JSON API servlet dispatches to: per-type CRUD, search, image, byte,
 * password, import and export handlers, report and device-template handlers, and accessors for
 * server configuration, the maintenance driver, the node id and request ids. Every handler
 * receives the same request context: the HTTP request, the authenticated user, the restriction
 * enforcer, an open Hibernate session and a caller-owned list of cleanup runnables. Every handler
 * may throw any exception, so callers must handle failures. All but one handler return a plain
 * Object whose concrete form is left to the implementation.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

import z9.config.DbMaintenanceDriverConfig;
import z9.config.WebServerConfig;
import z9.drivers.DriverContainer;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;

public interface JsonApiCrudOps {
	/**
	 * Handlers that take a Class act on the entity type it names. The session and cleanup list are
	 * supplied by the caller rather than opened by the handler.
	 */
	Object getAllOfType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object searchAllOfType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object getByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	/**
	 * Unlike every other handler, this one returns an InputStreamResult, which carries a content
	 * type, stream, disposition and length, as doFileDownload builds it. Like reportRunShare and
	 * reportByType, it takes no Class.
	 */
	InputStreamResult reportRunContent(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object reportRunShare(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object createByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object saveByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object editByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object updateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object deleteByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object getImageByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object getBytesByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object getPasswordByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object crossAuthenticateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object reportByType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object importByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object exportCsvTemplateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object createDevFromTemplateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object saveDevFromTemplateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	Object updateDevFromTemplateByType(Class objClazz, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception;

	WebServerConfig getWebServerConfig();

	/**
	 * The session is annotated non-null, so this configuration can only be fetched by a caller
	 * that already holds an open session.
	 */
	DbMaintenanceDriverConfig getDbMaintenanceDriverConfig(@NonNull Session session);

	/**
	 * Unlike the other accessors, this one declares a checked exception, so obtaining the
	 * maintenance driver container can fail and callers must handle that.
	 */
	DriverContainer<DbMaintenanceDriver, DbMaintenanceDriverConfig> getDbMaintenanceDriverContainer() throws Exception;

	/**
	 * The delay is in milliseconds and nothing is returned, so the caller gets no signal of when
	 * or whether the restart happened.
	 */
	void restartDaemon(long delayMs);

	Long getNodeId(@CheckForNull WebAppAuthenticatedUser webAppAuthenticatedUser);

	/**
	 * Returns the id as a Serializable so that one method can serve entity types with different id
	 * classes. The file operations instead call JsonServletCore.getIdObjOfType with String.class
	 * to get a typed id.
	 */
	Serializable getIdObj(Class objClazz, HttpServletRequest request) throws Exception;
}
