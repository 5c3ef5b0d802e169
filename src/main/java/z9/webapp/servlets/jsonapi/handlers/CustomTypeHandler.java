/*
 * Exposes eight entity classes, CustomType0 through CustomType7, through eight operations each, by
 * binding 64 @JsonMethod path strings of the form /customTypeN/op to methods that each make one
 * call into the shared JsonApiCrudOps instance. Each method passes the CustomTypeN class literal
 * and its five arguments straight through: request, user, restriction enforcer, Hibernate session
 * and Runnable list. It returns whatever that call returns. The only state is the crud reference
 * fixed at construction, and the methods do no checks, conversion or exception handling of their
 * own.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

@SuppressWarnings("unused")
public final class CustomTypeHandler extends BaseHandler {

    /**
     * The single collaborator for every handler method. It is final and set once in the
     * constructor, so all 64 endpoints share the same JsonApiCrudOps instance for as long as this
     * handler lives.
     */
    private final JsonApiCrudOps crud;

    public CustomTypeHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        // This class never touches core itself; it is handed to BaseHandler and not stored here.
        super(core);
        // Assigned exactly once; every handler below reads this field and nothing writes it again.
        this.crud = crud;
    }

    /**
     * Every handler has the same five-parameter signature and the same shape: one crud call with a
     * class literal. For example, /customType0/list yields getAllOfType(CustomType0.class,
     * request, u, e, s, c), and the returned Object goes back unaltered, null included.
     */
    @JsonMethod("/customType0/list")
    Object listCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Arguments keep their order. c is passed as the same List reference, so any Runnable the
        // crud layer adds to it stays visible to whoever supplied the list.
        return crud.getAllOfType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * search maps to searchAllOfType, a different crud method from list's getAllOfType, so
     * changing the behaviour of one path does not alter the other.
     */
    @JsonMethod("/customType0/search")
    Object searchCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * show maps to getByType, not to a method named after show. The path suffix and the crud
     * method name differ here and for list, so follow the call, not the path, when tracing
     * behaviour.
     */
    @JsonMethod("/customType0/show")
    Object showCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * create and save are separate paths bound to createByType and saveByType respectively;
     * neither one delegates to the other in this class.
     */
    @JsonMethod("/customType0/create")
    Object createCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * save passes the identical argument list that create does; the two differ only in which crud
     * method receives it.
     */
    @JsonMethod("/customType0/save")
    Object saveCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * edit and update likewise call two distinct crud methods, editByType and updateByType, so a
     * change to one path's behaviour belongs in the matching crud method.
     */
    @JsonMethod("/customType0/edit")
    Object editCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * update forwards the same session s it was given; this class opens, flushes or closes nothing
     * on it.
     */
    @JsonMethod("/customType0/update")
    Object updateCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * delete passes the same arguments as the rest. Any exception thrown by deleteByType
     * propagates unchanged, because the method declares throws Exception and has no catch.
     */
    @JsonMethod("/customType0/delete")
    Object deleteCustomType0(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType0.class, request, u, e, s, c);
    }

    /**
     * The CustomType1 block repeats the CustomType0 block with only the class literal changed. A
     * new operation has to be added to every block by hand to keep all eight types offering the
     * same eight paths.
     */
    @JsonMethod("/customType1/list")
    Object listCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/search")
    Object searchCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/show")
    Object showCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/create")
    Object createCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/save")
    Object saveCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/edit")
    Object editCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType1.class, request, u, e, s, c);
    }

    @JsonMethod("/customType1/update")
    Object updateCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType1.class, request, u, e, s, c);
    }

    /**
     * Path text and class literal have to agree: /customType1/delete pairs with CustomType1.class.
     * That literal is the only argument in this call that names the type.
     */
    @JsonMethod("/customType1/delete")
    Object deleteCustomType1(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType1.class, request, u, e, s, c);
    }

    /**
     * Trace for the CustomType2 block: a call bound to /customType2/search runs
     * searchAllOfType(CustomType2.class, request, u, e, s, c), and the same pattern holds for the
     * other seven suffixes.
     */
    @JsonMethod("/customType2/list")
    Object listCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/search")
    Object searchCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/show")
    Object showCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/create")
    Object createCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/save")
    Object saveCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/edit")
    Object editCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType2.class, request, u, e, s, c);
    }

    @JsonMethod("/customType2/update")
    Object updateCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType2.class, request, u, e, s, c);
    }

    /**
     * As in every block, delete is the last of the eight suffixes and mirrors the CustomType0
     * version with CustomType2.class.
     */
    @JsonMethod("/customType2/delete")
    Object deleteCustomType2(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType2.class, request, u, e, s, c);
    }

    /**
     * For CustomType3 the mapping uses the same eight suffixes: list, search, show, create, save,
     * edit, update and delete. Each is tied to its own crud method with CustomType3.class.
     */
    @JsonMethod("/customType3/list")
    Object listCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/search")
    Object searchCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/show")
    Object showCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/create")
    Object createCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/save")
    Object saveCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/edit")
    Object editCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/update")
    Object updateCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType3.class, request, u, e, s, c);
    }

    @JsonMethod("/customType3/delete")
    Object deleteCustomType3(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType3.class, request, u, e, s, c);
    }

    /**
     * No handler reads the request, user, enforcer or session itself. For CustomType4, as for the
     * others, any use of them happens inside the called crud method.
     */
    @JsonMethod("/customType4/list")
    Object listCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/search")
    Object searchCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/show")
    Object showCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/create")
    Object createCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/save")
    Object saveCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/edit")
    Object editCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType4.class, request, u, e, s, c);
    }

    @JsonMethod("/customType4/update")
    Object updateCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType4.class, request, u, e, s, c);
    }

    /**
     * Deleting a CustomType4 goes through deleteByType exactly as the other types do; no type gets
     * special handling in this class.
     */
    @JsonMethod("/customType4/delete")
    Object deleteCustomType4(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType4.class, request, u, e, s, c);
    }

    /**
     * CustomType5 handlers return Object, so each crud method's result passes back as is. This
     * class adds no wrapping, so the result's shape is decided by JsonApiCrudOps.
     */
    @JsonMethod("/customType5/list")
    Object listCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/search")
    Object searchCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/show")
    Object showCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/create")
    Object createCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/save")
    Object saveCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/edit")
    Object editCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType5.class, request, u, e, s, c);
    }

    @JsonMethod("/customType5/update")
    Object updateCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType5.class, request, u, e, s, c);
    }

    /**
     * Same forwarding as all other delete handlers, differing only in CustomType5.class.
     */
    @JsonMethod("/customType5/delete")
    Object deleteCustomType5(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType5.class, request, u, e, s, c);
    }

    /**
     * Adding a ninth type means a new import plus eight more methods in this same shape; the
     * CustomType6 block is a complete template for that.
     */
    @JsonMethod("/customType6/list")
    Object listCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/search")
    Object searchCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/show")
    Object showCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/create")
    Object createCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/save")
    Object saveCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/edit")
    Object editCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/update")
    Object updateCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType6.class, request, u, e, s, c);
    }

    @JsonMethod("/customType6/delete")
    Object deleteCustomType6(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(CustomType6.class, request, u, e, s, c);
    }

    /**
     * Each imported CustomType class is used in exactly eight calls, one per operation;
     * CustomType7 is the last such block.
     */
    @JsonMethod("/customType7/list")
    Object listCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/search")
    Object searchCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/show")
    Object showCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/create")
    Object createCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/save")
    Object saveCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/edit")
    Object editCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/update")
    Object updateCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(CustomType7.class, request, u, e, s, c);
    }

    @JsonMethod("/customType7/delete")
    Object deleteCustomType7(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Ends the final block; like every other handler, it returns the crud result directly with
        // no post-processing.
        return crud.deleteByType(CustomType7.class, request, u, e, s, c);
    }

}
