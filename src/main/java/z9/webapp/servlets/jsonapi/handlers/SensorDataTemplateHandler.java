/*
 * Exposes eight JSON endpoints under the /sensorDataTemplate/ path prefix: list, search, show,
 * create, save, edit, update and delete. No method does work of its own. Each one passes
 * SensorDataTemplate.class, the request and its four other arguments to the matching
 * JsonApiCrudOps method, unchanged and in the same order, and returns that call's result. Any
 * exception from the call propagates, because every method declares throws Exception.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.SensorDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class SensorDataTemplateHandler extends BaseHandler
{
	/**
	 * Set once in the constructor and never reassigned, so all eight endpoints share this one crud
	 * instance.
	 */
	private final JsonApiCrudOps crud;

	public SensorDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
	{
		super(core);
		this.crud = crud;
	}

	/**
	 * The route string and the crud method are the only things that differ between these eight
	 * methods. The class literal passed first is what selects the entity type.
	 */
	@JsonMethod("/sensorDataTemplate/list")
	Object listSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.getAllOfType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/search")
	Object searchSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		return this.crud.searchAllOfType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/show")
	Object showSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.getByType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/create")
	Object createSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.createByType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/save")
	Object saveSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.saveByType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/edit")
	Object editSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.editByType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/update")
	Object updateSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		return this.crud.updateByType(SensorDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/sensorDataTemplate/delete")
	Object deleteSensorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		return this.crud.deleteByType(SensorDataTemplate.class, request, u, e, s, c);
	}
}
