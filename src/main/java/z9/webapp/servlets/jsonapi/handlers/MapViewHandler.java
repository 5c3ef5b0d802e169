/*
 * Serves JSON API methods for MapView records, plus one image method for MapViewLayer. Every
 * method first checks the WebAppAuthenticatedUser's account license against Quantifiable.MAP_VIEW
 * through LicenseFacade.verify. Only after that check does it delegate to JsonApiCrudOps, passing
 * the entity class along with the request, enforcer, Session and Runnable list unchanged. Because
 * the check comes first, a verification that throws stops the request before any CRUD operation
 * runs.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.map.MapView;
import z9.om.map.MapViewLayer;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class MapViewHandler extends BaseHandler {
	/**
	 * Generic CRUD operations, set once in the constructor and shared by every method below.
	 */
	private final JsonApiCrudOps crud;

	public MapViewHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The license check is repeated in each method rather than applied once for the class, so any
	 * method added here must call LicenseFacade.verify itself before delegating.
	 */
	@JsonMethod("/mapView/list")
	Object listMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.getAllOfType(MapView.class, request, u, e, s, c);
	}

	@JsonMethod("/mapView/search")
	Object searchMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.searchAllOfType(MapView.class, request, u, e, s, c);
	}

	@JsonMethod("/mapView/show")
	Object showMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.getByType(MapView.class, request, u, e, s, c);
	}

	/**
	 * This path works on MapViewLayer rather than MapView and calls getImageByType instead of a
	 * record operation. It is still gated by the MAP_VIEW license, so layer images are reachable
	 * only where map views are licensed.
	 */
	@JsonMethod("/mapViewLayer/image")
	Object imageMapViewLayer(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.getImageByType(MapViewLayer.class, request, u, e, s, c);
	}

	/**
	 * Create, save, edit and update each map to their own JsonApiCrudOps method, and each repeats
	 * the same MAP_VIEW check before delegating.
	 */
	@JsonMethod("/mapView/create")
	Object createMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.createByType(MapView.class, request, u, e, s, c);
	}

	@JsonMethod("/mapView/save")
	Object saveMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.saveByType(MapView.class, request, u, e, s, c);
	}

	@JsonMethod("/mapView/edit")
	Object editMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.editByType(MapView.class, request, u, e, s, c);
	}

	@JsonMethod("/mapView/update")
	Object updateMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.updateByType(MapView.class, request, u, e, s, c);
	}

	/**
	 * Delete is gated by the same license check as the read methods, so an account without the map
	 * view license can neither read nor remove map views.
	 */
	@JsonMethod("/mapView/delete")
	Object deleteMapView(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verify(Quantifiable.MAP_VIEW, u.getAccountLicense());
		return this.crud.deleteByType(MapView.class, request, u, e, s, c);
	}

}
