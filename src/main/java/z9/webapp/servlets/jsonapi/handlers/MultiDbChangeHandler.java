/*
 * Applies a batch of inserts, updates and deletes across every type in MultiDbChange.CLASSES
 * inside one Hibernate transaction. executeMultiDbChange first reads the request as JSON or as
 * form parameters and groups it into one MultiDbChangeClassState per type. It then builds
 * identifier-only objects, loads the update targets and runs any [type]DeleteAll selection and
 * deletion. Next it applies each element through a resolver that lets inserts reference one
 * another by negative unid or supplied uuid, and validates everything. Validation errors from all
 * types collect in one JSONArray, and the save phase runs only while that array is empty. The Pre,
 * PreDb and Db helpers hand their results to each other through the state record, so their call
 * order matters.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.SessionInterceptor;
import z9.drivers.DevActionBadRequestException;
import z9.meta.BadRequestCannotApplyDeltaException;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.ObjectModelParseException;
import z9.meta.PropertyMeta;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.ChangeTracked;
import z9.om.IntUnique;
import z9.om.Partitioned;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.om.api.MultiDbChange;
import z9.om.api.MultiDbChangeResult;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtAccountRef;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Strings;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

// Implements the executeMultiDbChange HTTP endpoint.
public final class MultiDbChangeHandler extends BaseHandler {

    /**
     * Shared with the static nested classes: SameRequestInsert_ObjRefResolver logs its lookups
     * through this logger.
     */
    private static final Logger logger = LogManager.getLogger(MultiDbChangeHandler.class);

    /**
     * core supplies the object models, validation, the per-object allow checks and configuration
     * that every helper below relies on.
     */
    public MultiDbChangeHandler(@NonNull JsonServletCore core) {
        super(core);
    }


// --- Static identifier keys ---

    private static final String FIELD  = "field";
    private static final String ERRORS = "errors";

    // Property names that identify an existing object. JSON elements carry them directly (as numbers /
    // strings); form-encoded elements carry them as string parameters.
    private static final String[] IDENTIFIER_KEYS = {"unid", "tag", "uuid"};

    static final boolean IGNORE_MULTI_DELETE_NOT_FOUND = false;

// --- deleteAll helpers — objects of the generating type that the caller may delete ---

    /**
     * Returns true if the type is bound to an account: a directly {@link AccountLinked}, or
     * {@link Partitioned} and so covered through its partition. A type with neither {@code Partitioned}
     * nor {@code AccountLinked} is global (objects belonging to no account).
     */
    static boolean hasAccount(@NonNull Class clazz) {
        // multiDbChange_DeleteAll_PreDb relies on this to refuse DeleteAll of a type with no
        // account binding to a caller that is itself bound to an account.
        return AccountLinked.class.isAssignableFrom(clazz) || Partitioned.class.isAssignableFrom(clazz);
    }

    /**
     * Returns the unid of the account an object belongs to — via {@link AccountLinked#getAccount()} if it
     * is directly account linked, else via its {@link Partitioned} partition — or null if it
     * belongs to no account.
     */
    @CheckForNull
    static Integer accountUnidOf(@NonNull Object o) {
        // AccountLinked is tested first, so an object that is both AccountLinked and Partitioned
        // takes its direct account. A Partitioned object with no partition, or with a partition
        // that has no account, gives null, just as a global object does.
        Account account;
        if (o instanceof AccountLinked) {
            account = ((AccountLinked) o).getAccount();
        } else if (o instanceof Partitioned) {
            account = (((Partitioned) o).getPartition() == null) ? null : ((Partitioned) o).getPartition().getAccount();
        } else {
            account = null;    // global — not account bound
        }
        // The unid is read from the Account itself, so an account whose unid is still null also
        // yields null.
        return (account == null) ? null : account.getUnid();
    }

    // ---- Insert ----

    /**
     * Creates a fresh instance, with the caller's default properties, for each insert, keeping a negative
     * unid used for same-request references.
     */
    List multiDbChange_PreInsert(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List insert, String logPrefix) throws Exception {
        // Null in gives null out, and empty in gives a fresh empty list. Both return before the
        // class-meta lookup and the allowCreateClass check, so an empty insert list passes even
        // for a type the caller may not create.
        if (insert == null) {
            return null;
        }
        if (insert.isEmpty()) {
            return new ArrayList();
        }

        // A type unknown to the object model raises IllegalArgumentException, not a bad-request
        // error; the insert, update and delete helpers share this check.
        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }

        // This is the class-level create check, made before any instance is built. The per-object
        // allowCreate check runs later in multiDbChange_Insert_PreDb, after the element's values
        // are applied.
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreInsert(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")"); }
            throw new ForbiddenException();
        }

        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreInsert: size: " + insert.size()); }

        List result = new ArrayList();
        for(int i=0; i<insert.size(); i++) {
            // The fresh object takes the runtime class of the incoming object, not domainClass. A
            // subclass chosen from a discriminator value in executeMultiDbChange is therefore
            // kept, and that class needs a no-argument constructor.
            Object o = insert.get(i).getClass().getDeclaredConstructor().newInstance();
            // Defaults go on before the element is applied, so any value the element supplies
            // later overrides them.
            webAppRestrictionEnforcer.defaultNewInstanceProperties(o, core.daemonGlobals.daemonConfig, session);
            // Only a negative unid carries over from the identifier-only object. For example,
            // credHolderInsert[0].unid = -1 stays -1 so that same-request references can find it.
            // A zero or positive unid, a tag or a uuid is dropped here and comes back only if the
            // element sets it when applied.
            if (insert.get(i) instanceof IntUnique) {
                IntUnique intUnique = (IntUnique) insert.get(i);
                if (intUnique.getUnid() != null) {
                    if (intUnique.getUnid().intValue() < 0) {
                        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreInsert: setting unid to " + intUnique.getUnid() + " on " + Logging.toRefString(o) + " from " + Logging.toRefString(intUnique)); }
                        ((IntUnique) o).setUnid(intUnique.getUnid());
                    }
                }
            } else {
                // An object that is not IntUnique cannot take part in negative-unid references; it
                // is still added to the result.
                if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreInsert: not IntUnique: " + Logging.toRefString(o)); }
            }
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreInsert: adding " + Logging.toRefString(o)); }
            result.add(o);
        }
        return result;
    }

    /**
     * Checks create access and validates the inserts, collecting validation errors into jsonErrorsResult.
     */
    List multiDbChange_Insert_PreDb(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @NonNull String propertyPrefix, @CheckForNull List insert, @NonNull JSONArray jsonErrorsResult, String logPrefix) throws Exception {
        // Null and empty lists are handled as in multiDbChange_PreInsert. executeMultiDbChange
        // stores the returned list as insertResult_PreDb for multiDbChange_Insert_Db.
        if (insert == null) {
            return null;
        }
        if (insert.isEmpty()) {
            return new ArrayList();
        }

        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }

        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert_PreDb: size: " + insert.size()); }

        List result = new ArrayList();
        // index is the object's position in the insert list, which is also its element index in
        // the request. It labels the error fields below.
        int index = 0;
        // One timestamp covers every insert in this call, so created and lastModified get the same
        // value on each object.
        Date now = new Date();

        for (Object o : insert) {

            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert_PreDb: " + Logging.toRefString(o)); }

            // ---- Begin insert Post Policy check ----

            if (!webAppRestrictionEnforcer.allowCreate(o)) {
                // A refused object throws and aborts the whole batch instead of adding a
                // validation error.
                if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert(" + domainClass.getSimpleName() + "): !allowCreate()"); }
                throw new ForbiddenException();
            }

            // ---- Sets any auto properties such as uuid ----

            DbFacade.setAutoProperties(o);

            // ---- Validation ----

            JSONArray jsonErrors = core.validate(o, null, request, webAppAuthenticatedUser);    // may be null

            // A null result from core.validate means the object has no errors, so its
            // change-tracking fields are set and it joins the result.
            if (jsonErrors == null) {
                if (o instanceof ChangeTracked changeTracked) {
                    // The username comes from the credential of the enforcer's authenticated user,
                    // not from the webAppAuthenticatedUser parameter.
                    DbFacade.setCreated(changeTracked, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                    DbFacade.setLastModified(changeTracked, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                }
                result.add(o);

            } else {
                // Adjust the field names to include the index of the object in the request
                for (int i = 0; i < jsonErrors.length(); i++) {
                    // Field names are rewritten to point into the request. With propertyPrefix
                    // "cred" and index 2, an error on field "credHolder" becomes
                    // "credInsert[2].credHolder", and an error with no field becomes
                    // "credInsert[2]".
                    JSONObject jsonError = jsonErrors.getJSONObject(i);
                    if (jsonError.has(FIELD)) {
                        jsonError.put(FIELD, propertyPrefix + "Insert[" + index + "]." + jsonError.getString(FIELD));
                    } else {
                        jsonError.put(FIELD, propertyPrefix + "Insert[" + index + "]");
                    }
                    jsonErrorsResult.put(jsonError);
                }
                // An object that fails validation is replaced by a blank domainClass instance, so
                // the result keeps exactly one entry per insert, in request order.
                result.add(domainClass.getDeclaredConstructor().newInstance());
            }
            index++;

        }
        return result;
    }

    /**
     * Saves the inserts.
     */
    List multiDbChange_Insert_Db(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List insert, String logPrefix) throws Exception {
        // Null returns null and empty returns an empty list, which executeMultiDbChange stores
        // directly as the type's Insert result.
        if (insert == null) {
            return null;
        }

        if (insert.isEmpty()) {
            return new ArrayList();
        }

        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }

        List result = new ArrayList();

        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert_Db: size: " + insert.size()); }

        // This first pass only logs. It warns about any negative unid still on an insert, or on
        // the CredHolder a Cred points to, before any save starts.
        for (Object o : insert) {
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert_Db: will be saving: " + Logging.toRefString(o)); }
            if (o instanceof IntUnique) {
                IntUnique intUnique = (IntUnique) o;
                if (intUnique.getUnid() != null) {
                    if (intUnique.getUnid() < 0) {
                        logger.warn(logPrefix + "multiDbChange_Insert_Db: unid < 0: " + Logging.toRefString(o));
                    }
                }
            }
            if (o instanceof Cred) {
                Cred cred = (Cred) o;
                CredHolder credHolder = cred.getCredHolder();
                if (credHolder != null) {
                    if (credHolder.getUnid() != null) {
                        if (credHolder.getUnid() < 0) {
                            logger.warn(logPrefix + "multiDbChange_Insert_Db: unid < 0: " + Logging.toRefString(credHolder) + " referenced by " + Logging.toRefString(cred));
                        }
                    }
                }
            }
        }

        // The second pass saves in list order. The saved objects form the returned list, which
        // executeMultiDbChange places in the MultiDbChangeResult.
        for (Object o : insert) {

            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Insert_Db: saving: " + Logging.toRefString(o)); }
            session.save(o);

            result.add(o);
        }
        return result;
    }

    // ---- Update ----

    /**
     * Loads the objects to update by unid, uuid or tag and checks update access.
     */
    List multiDbChange_PreUpdate(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List update, String logPrefix) throws Exception {
        // Null and empty lists are handled as in multiDbChange_PreInsert and skip the
        // allowUpdateClass check.
        if (update == null) {
            return null;
        }
        if (update.isEmpty()) {
            return new ArrayList();
        }

        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }

        // Class-level update permission is checked once, before any object is loaded.
        if (!webAppRestrictionEnforcer.allowUpdateClass(domainClass)) {
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreUpdate(" + domainClass.getSimpleName() + "): !allowUpdateClass(" + domainClass.getSimpleName() + ")"); }
            throw new ForbiddenException();
        }

        List result = new ArrayList();

        // Each object o is an identifier-only object from executeMultiDbChange; it is replaced in
        // the result by the stored object it identifies.
        for (Object o : update) {

            Object val = null;

            // ---- If unid take precedence ----

            if (((IntUnique)o).getUnid() != null) {
                // unid takes precedence. A unid that matches nothing throws NotFoundException at
                // once, without trying the uuid or tag. For example, unid 5 plus a valid tag still
                // fails if no row has unid 5.
                int unid = ((IntUnique)o).getUnid().intValue();
                val = session.get(domainClass, Integer.valueOf(unid));
                if (val == null) {
                    throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by unid: " + unid);
                }
            }

            // ---- Otherwise query by uuid ----

            if (val == null && (!Uuidable.class.isAssignableFrom(domainClass))) {
                // Not querying by uuid
            } else {
                // The uuid is tried only for Uuidable types, and only when the unid did not
                // already find the object.
                if (val == null) {
                    // The uuid is read from the identifier-only object, where executeMultiDbChange
                    // applied the element's identifierParams.
                    String uuid = (String)cm.getPropertyMeta("uuid").get(o);
                    if (uuid != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal uuid: " + uuid); }
                        val = DbFacade.findByUuid(session, cm.getPojoClass(), uuid);
                        if (val == null) {
                            throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by uuid: " + uuid);
                        }
                    }
                }
            }

            // ---- Otherwise query by tag ----

            if (val == null) {
                if (!Taggable.class.isAssignableFrom(domainClass)) {
                    // Not querying by tag
                } else {
                    // The tag is the last lookup and is used only for Taggable types. A tag that
                    // matches nothing throws, as a unid or uuid does.
                    String tag = (String)cm.getPropertyMeta("tag").get(o);
                    if (tag != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal tag: " + tag); }
                        val = DbFacade.findByTag(session, cm.getPojoClass(), tag);
                        if (val == null) {
                            throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by tag: " + tag);
                        }
                    }
                }
            }

            // Reached when the element supplied none of unid, uuid or tag that applies to the
            // type.
            if (val == null) {
                throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found");
            }

            // The de-proxied object is what goes into the result. The update elements are later
            // applied to it, and it is later validated and saved.
            val = ObjectModel.deProxy(val);

            // ---- Check update access ----

            if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, val)) {
                // allowUpdate here judges the stored state before any change.
                // multiDbChange_Update_PreDb checks again after the element is applied, so both
                // states must pass.
                if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_PreUpdate(" + domainClass.getSimpleName() + "): !core.allowUpdate()"); }
                throw new ForbiddenException();
            }

            // The result list replaces the identifier-only list in the MultiDbChange held by
            // executeMultiDbChange, in the same order.
            result.add(val);
        }
        return result;
    }

    /**
     * Checks update access and validates the updated objects, collecting validation errors into jsonErrorsResult.
     */
    void multiDbChange_Update_PreDb(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @NonNull String propertyPrefix, @CheckForNull List update, Map<Object, Integer> versionBefore, @NonNull JSONArray jsonErrorsResult, String logPrefix) throws Exception {
        // There is no empty check because an empty list simply skips the loop. Errors go into
        // jsonErrorsResult and do not stop the loop.
        if (update == null) {
            return;
        }

        int index = 0;
        Date now = new Date();

        for (Object o : update) {

            // ---- Begin update Post Policy check ----

            if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, o)) {
                // This is the post-change check. An element that moves an object outside what the
                // caller may update aborts the whole batch.
                logger.info(logPrefix + "updateByType(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
                throw new ForbiddenException();
            }

            // ---- End update Post Policy check ----
            // ---- Sets any auto properties such as uuid ----

            DbFacade.setAutoProperties(o);

            // ---- Validation ----

            JSONArray jsonErrors = core.validate(o, versionBefore.get(o), request, webAppAuthenticatedUser);    // may be null
            // versionBefore holds each object's version from before its element was applied, and
            // it is passed to core.validate with the object.
            if (jsonErrors == null) {

                if (o instanceof ChangeTracked) {
                    // Updates touch only lastModified; the created fields keep their stored
                    // values.
                    DbFacade.setLastModified((ChangeTracked) o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                }

            } else {
                // Adjust the field names to include the index of the object in the request
                for (int i = 0; i < jsonErrors.length(); i++) {
                    JSONObject jsonError = jsonErrors.getJSONObject(i);
                    if (jsonError.has(FIELD)) {
                        // For example, propertyPrefix "cred", index 0 and field "name" give
                        // "credUpdate[0].name".
                        jsonError.put(FIELD, propertyPrefix + "Update[" + index + "]." + jsonError.getString(FIELD));
                    } else {
                        jsonError.put(FIELD, propertyPrefix + "Update[" + index + "]");
                    }
                    jsonErrorsResult.put(jsonError);
                }
            }
            index++;
        }
    }

    /**
     * Saves the updates.
     */
    void multiDbChange_Update_Db(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List update) throws Exception {
        // Every object here was loaded in multiDbChange_PreUpdate and changed in place. Each one
        // is passed to session.update in list order.
        if (update == null) {
            return;
        }

        for (Object o : update) {

            session.update(o);

        }
    }

    // ---- DeleteAll ----

    /**
     * For a type with {@code [type]DeleteAll} set, selects every object of that type that the caller may
     * view and delete. The account scope is applied in memory through the object's own
     * {@code getAccount()} / {@code getPartition()}: for an account-bound caller, only objects in its
     * account take part.
     *
     * An account-scoped caller ({@code evtAccountRef} present) may {@code DeleteAll} only a type bound to
     * an account ({@code Partitioned} / {@code AccountLinked}). A global caller ({@code evtAccountRef}
     * absent) may act on any type, but only over objects that all belong to one account; otherwise the
     * request is rejected and the account has to be impersonated first.
     *
     * Returns null if {@code deleteAll} is not set, else the selected objects, which
     * {@code multiDbChange_DeleteAll_Db} then deletes.
     */
    @CheckForNull
    List multiDbChange_DeleteAll_PreDb(WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @NonNull String propertyPrefix, boolean deleteAll, String logPrefix) throws Exception {
        // Null means DeleteAll was not requested. executeMultiDbChange treats any non-null list,
        // even an empty one, as a DeleteAll that must be run and flushed.
        if (!deleteAll) {
            return null;
        }

        if (domainClass == Account.class) {
            // An account is the scope for AccountLinked / Partitioned objects and cannot be deleted in bulk.
            throw new BadRequestException("MultiDbChange property " + propertyPrefix + "DeleteAll is not supported");
        }

        // Class-level delete permission is checked before the query runs.
        if (!webAppRestrictionEnforcer.allowDeleteClass(domainClass)) {
            logger.info(logPrefix + "multiDbChange_DeleteAll_PreDb(" + domainClass.getSimpleName() + "): !allowDeleteClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        EvtAccountRef callerEvtAccountRef = webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef();   // null for a global caller
        // callerAccountUnid stays null for a global caller and is compared with each object's
        // account below.
        Integer callerAccountUnid = (callerEvtAccountRef == null) ? null : callerEvtAccountRef.getUnid();

        // The check is made before any query, so an account-bound caller asking for a global type
        // loads no objects.
        if (callerEvtAccountRef != null && !hasAccount(domainClass)) {
            throw new BadRequestException("MultiDbChange property " + propertyPrefix + "DeleteAll is not supported for a caller bound to an account: " + domainClass.getSimpleName() + " objects belong to no account");
        }

        // Select the class's objects the caller may view; the account scope is applied in memory below.
        CriteriaBuilder criteriaBuilder = DbFacade.createCriteriaBuilder(session, domainClass);
        // The query is narrowed to viewable objects, and viewableSublist filters the loaded list
        // again in memory before the account scope is applied.
        criteriaBuilder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder, domainClass);

        Set result = new LinkedHashSet();    // de-duplicated, in selection order
        Integer scopeAccountUnid = null;     // the single account the global caller spans; null when account-scoped or not yet set
        int notDeletable = 0;                // viewable in-scope objects the caller may not delete
        for (Object o : webAppRestrictionEnforcer.viewableSublist(criteriaBuilder.list())) {
            Integer accountUnid = accountUnidOf(o);

            // Scope in memory: an account-scoped caller acts on its own account only.
            if (callerEvtAccountRef != null && !NullSafe.equals(callerAccountUnid, accountUnid)) {
                continue;
            }

            // Deletable only: objects the caller may not delete are skipped and counted, not failed on.
            if (!core.allowDelete(domainClass, webAppRestrictionEnforcer, o)) {
                notDeletable++;
                continue;
            }

            // For example, if the first deletable object belongs to account 3, the scope becomes
            // 3. A later deletable object in account 5 then throws, before anything has been
            // deleted.
            if (callerEvtAccountRef == null) {
                // A global caller's DeleteAll must lie entirely within one account. Objects of any other
                // account stop it.
                if (result.isEmpty()) {
                    scopeAccountUnid = accountUnid;
                } else if (!NullSafe.equals(scopeAccountUnid, accountUnid)) {
                    throw new BadRequestException("MultiDbChange property " + propertyPrefix + "DeleteAll would delete objects of more than one account; impersonate the account first");
                }
            }
            result.add(o);
        }

        // The account logged is the caller's own, or, for a global caller, the single account its
        // selection spans.
        logger.info(logPrefix + "multiDbChange_DeleteAll_PreDb(" + domainClass.getSimpleName() + "): deleting " + result.size() + " in account " + ((callerEvtAccountRef != null) ? callerAccountUnid : scopeAccountUnid) + ", leaving " + notDeletable + " the caller may not delete");
        // The list is copied from the LinkedHashSet, so it keeps the selection order and holds
        // each object once.
        return new ArrayList(result);
    }

    /**
     * Deletes the objects selected by {@code multiDbChange_DeleteAll_PreDb}.
     */
    void multiDbChange_DeleteAll_Db(WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull List objects) {

        // One deletion timestamp covers every object in the call.
        Date now = new Date();

        for (Object o : objects) {

            // For the Audit feature

            if (o instanceof ChangeTracked) {
                // The deleted fields are set before session.delete, so the change record carries
                // who deleted the object and when.
                DbFacade.setDeleted((ChangeTracked)o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
            }

            // Deletes are queued in the session. executeMultiDbChange flushes them before any
            // other change is applied.
            session.delete(o);
        }
    }

    // ---- Delete ----

    /**
     * Loads the objects to delete by unid, uuid or tag, checks delete access and marks them deleted.
     */
    List multiDbChange_Delete_PreDb(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List objects, String logPrefix) throws Exception {

        // Unlike the insert and update helpers, null or empty input returns an empty list, never
        // null. The save loop in executeMultiDbChange calls isEmpty on this result, and
        // addDeleteInUseErrors reads it as well.
        List result = new ArrayList();

        if (objects == null) {
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Delete_PreDb: domainClass=" + domainClass.getSimpleName() + " objects=null"); }
            return result;
        }
        if (objects.isEmpty()) {
            if (logger.isTraceEnabled()) { logger.trace(logPrefix + "multiDbChange_Delete_PreDb: domainClass=" + domainClass.getSimpleName() + " objects=empty"); }
            return result;
        }
        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Delete_PreDb: domainClass=" + domainClass.getSimpleName() + " objects.size=" + objects.size()); }

        // The class meta comes from the database manager's object model. It is used to read the
        // uuid and tag properties and to build the not-found messages.
        ObjectModel om = core.dbMgr.getObjectModel();
        ClassMeta cm = om.getByPojoClass(domainClass);

        Date now = new Date();

        for (Object o : objects) {

            // ---- Fetch current object ----

            Object val = null;
            // Lookup precedence and not-found handling match multiDbChange_PreUpdate: unid, then
            // uuid for Uuidable types, then tag for Taggable types. Each identifier given but not
            // found throws.
            if (((IntUnique)o).getUnid() != null) {
                int unid = ((IntUnique)o).getUnid().intValue();
                val = session.get(domainClass, unid);
                if (val == null) {
                    throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by unid: " + unid);
                }
            }

            // ---- Optionally query for uuid instead ----

            if (val == null && (!Uuidable.class.isAssignableFrom(domainClass))) {
                // Not querying by uuid
            } else {
                if (val == null) {
                    String uuid = (String)cm.getPropertyMeta("uuid").get(o);
                    if (uuid != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal uuid: " + uuid); }
                        val = DbFacade.findByUuid(session, cm.getPojoClass(), uuid);
                        if (val == null) {
                            throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by uuid: " + uuid);
                        }
                    }
                }
            }

            // ---- Optionally query for tag instead ----

            if (val == null) {
                if (!Taggable.class.isAssignableFrom(domainClass)) {
                    // Not querying by tag
                } else {
                    String tag = (String)cm.getPropertyMeta("tag").get(o);
                    if (tag != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal tag: " + tag); }
                        val = DbFacade.findByTag(session, cm.getPojoClass(), tag);
                        if (val == null) {
                            throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found by tag: " + tag);
                        }
                    }
                }
            }

            if (val == null) {
                throw new NotFoundException("Object of type " + cm.getPojoClass() + " not found");
            }

            val = ObjectModel.deProxy(val);

            // ---- Begin Delete access check ----

            if (!core.allowDelete(domainClass, webAppRestrictionEnforcer, val)) {
                logger.info(logPrefix + "multiDbChange_Delete_PreDb(" + domainClass.getSimpleName() + "): !core.allowDelete()");
                throw new ForbiddenException();
            }

            // ---- End Delete access check ----
            // For the Audit feature

            if (val instanceof ChangeTracked) {
                // The object is marked deleted during PreDb, before validation. The actual delete
                // happens later in multiDbChange_Delete_Db, and only if no validation errors were
                // collected.
                DbFacade.setDeleted((ChangeTracked)val, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
            }

            // The result keeps element order, so position i here matches [type]Delete[i] in the
            // request. addDeleteInUseErrors relies on this for its field labels.
            result.add(val);

        }
        return result;
    }

    /**
     * Deletes the objects collected by {@code multiDbChange_Delete_PreDb}; objects no longer found are skipped.
     */
    void multiDbChange_Delete_Db(WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @NonNull Session session, @NonNull Class domainClass, @CheckForNull List objects, String logPrefix) throws Exception {

        // Each object collected by PreDb is looked up again by its identifiers at save time rather
        // than deleted directly.
        if (objects == null) {
            if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Delete_Db: domainClass=" + domainClass.getSimpleName() + " objects=null"); }
            return;
        }
        if (objects.isEmpty()) {
            if (logger.isTraceEnabled()) { logger.trace(logPrefix + "multiDbChange_Delete_Db: domainClass=" + domainClass.getSimpleName() + " objects=empty"); }
            return;
        }
        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "multiDbChange_Delete_Db: domainClass=" + domainClass.getSimpleName() + " objects.size=" + objects.size()); }

        ObjectModel om = core.dbMgr.getObjectModel();
        ClassMeta cm = om.getByPojoClass(domainClass);

        boolean IGNORE_MULTI_DELETE_NOT_FOUND_THIS_METHOD = true;

        for (Object o : objects) {

            // ---- Fetch current object ----

            Object val = null;
            // Here a missing unid match does not throw; the lookup falls through to the uuid and
            // tag queries.
            if (((IntUnique)o).getUnid() != null) {
                int unid = ((IntUnique)o).getUnid().intValue();
                val = session.get(domainClass, unid);
            }

            // ---- Optionally query for uuid instead ----

            if (val == null && (!Uuidable.class.isAssignableFrom(domainClass))) {
                // Not querying by uuid
            } else {
                if (val == null) {
                    String uuid = (String)cm.getPropertyMeta("uuid").get(o);
                    if (uuid != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal uuid: " + uuid); }
                        val = DbFacade.findByUuid(session, cm.getPojoClass(), uuid);
                    }
                }
            }

            // ---- Optionally query for tag instead ----

            if (val == null) {
                if (!Taggable.class.isAssignableFrom(domainClass)) {
                    // Not querying by tag
                } else {
                    String tag = (String)cm.getPropertyMeta("tag").get(o);
                    if (tag != null) {
                        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "propertyVal tag: " + tag); }
                        val = DbFacade.findByTag(session, cm.getPojoClass(), tag);
                    }
                }
            }

            // When no identifier finds the object, it is skipped without an error, unlike in
            // multiDbChange_Delete_PreDb.
            if (val == null) {
                continue;
            }

            val = ObjectModel.deProxy(val);

            // ---- Begin Delete access check ----

            if (!core.allowDelete(domainClass, webAppRestrictionEnforcer, val)) {
                logger.info(logPrefix + "multiDbChange_Delete_Db(" + domainClass.getSimpleName() + "): !core.allowDelete()");
                throw new ForbiddenException();
            }

            // ---- End Delete access check ----

            session.delete(val);

        }
    }

    // ---- Helper classes ----

    static class MultiDbChangeClassState {
        // Build
        public String logPrefix;
        /**
         * cm is the type's own meta. pmInsert, pmUpdate and pmDelete are the matching list
         * properties of MultiDbChange in the API-only model, and pmInsertResult is the Insert list
         * property of MultiDbChangeResult.
         */
        public ClassMeta cm;
        public String propertyPrefix;
        public PropertyMeta pmInsert;
        public PropertyMeta pmUpdate;
        public PropertyMeta pmDelete;
        public boolean deleteAll;                   // [type]DeleteAll flag, read alongside Insert/Update/Delete
        public PropertyMeta pmInsertResult;
        /**
         * Elements are keyed by their request index. A null max index means the type has no
         * elements of that kind. Form indexes may leave gaps, for example 0 and 2 give max index 2
         * with nothing at 1.
         */
        public final Map<Integer, MultiDbChangeElement> insertElementsByIndex = new HashMap<>();
        public Integer insertMaxIndex = null;
        public final Map<Integer, MultiDbChangeElement> updateElementsByIndex = new HashMap<>();
        public Integer updateMaxIndex = null;
        public final Map<Integer, MultiDbChangeElement> deleteElementsByIndex = new HashMap<>();
        public Integer deleteMaxIndex = null;
        // Temporaries between pre and post
        public List deleteResult_PreDb;     // PreDb result of multiDbChange_Delete_PreDb, consumed by multiDbChange_Delete_Db
        public List deleteAllResult_PreDb;  // selected set of multiDbChange_DeleteAll_PreDb, consumed by multiDbChange_DeleteAll_Db
        public List insertResult_PreDb;  // PreDb result of multiDbChange_Insert_PreDb, consumed by multiDbChange_Insert_Db
        // Same-request cross-reference resolution: the inserts of this request by their negative unid, and
        // by the uuid they supply.
        public Map<Integer, Object> insertLookupByNegativeUnid = new HashMap<>();
        /**
         * This map is filled only from uuids that elements supply for Uuidable inserts. If several
         * inserts share a uuid, the last one is stored and the uuid is also recorded in
         * insertDuplicateUuids.
         */
        public Map<String, Object> insertLookupByUuid = new HashMap<>();
        public Set<String> insertDuplicateUuids = new HashSet<>();   // uuids supplied by two or more inserts
        // Versions of the updated objects before their update elements are applied.
        public Map<Object, Integer> versionBefore = new HashMap<>();
    }

    // Lets a reference to an insert of the same request resolve: a negative unid, or a uuid supplied by an
    // insert, is looked up among the inserts; anything else falls through to the chained resolver.
    static class SameRequestInsert_ObjRefResolver implements ObjRefResolver {
        /**
         * om is stored but not used by resolve, which uses the model passed to it.
         */
        final ObjectModel om;
        final Map<Class, MultiDbChangeClassState> multiDbChangeClassState_ByClass;
        private final ObjRefResolver chain;
        private final String logPrefix;
        /**
         * chain receives every reference this resolver does not settle itself;
         * executeMultiDbChange passes a session-backed resolver.
         */
        public SameRequestInsert_ObjRefResolver(ObjectModel om, Map<Class, MultiDbChangeClassState> multiDbChangeClassState_ByClass, ObjRefResolver chain, String logPrefix) {
            this.om = om;
            this.multiDbChangeClassState_ByClass = multiDbChangeClassState_ByClass;
            this.chain = chain;
            this.logPrefix = logPrefix;
        }
        // Resolves refClass's same-request insert state, walking up the superclass chain so that a ref
        // declared with a subclass finds the MultiDbChange state of its superclass.
        @CheckForNull
        private MultiDbChangeClassState stateFor(Class refClass) {
            // The walk stops at Object or when a state is found. A ref whose class and
            // superclasses are all outside MultiDbChange.CLASSES gets null.
            Class clazz = refClass;
            MultiDbChangeClassState state = null;
            while (state == null && clazz != null && clazz != Object.class) {
                state = multiDbChangeClassState_ByClass.get(clazz);
                if (state == null) clazz = clazz.getSuperclass();
            }
            return state;
        }
        @Override
        public <T> T resolve(ObjectModel om, ObjRef<T> ref) throws UnresolvableObjRefException {
            // Only negative Integer ids are looked up among the inserts; zero and positive unids
            // go to the chained resolver. For example, a ref to CredHolder with id -1 finds the
            // state for CredHolder and returns the insert stored under -1.
            if (ref.id instanceof Integer) {
                int unid = (Integer)ref.id;
                if (unid < 0) {
                    if (logger.isDebugEnabled()) { logger.debug(logPrefix + "Looking up " + ref.clazz.getName() + " by negative unid: " + unid); }
                    MultiDbChangeClassState state = stateFor(ref.clazz);
                    if (state == null) throw new UnresolvableObjRefException("Unable to find MultiDbChangeClassState for class: " + ref.clazz.getName(), ref);
                    Object result = state.insertLookupByNegativeUnid.get(unid);
                    // A negative unid that no insert of the request declared cannot reach the
                    // database, so it fails here instead of falling through.
                    if (result == null) throw new UnresolvableObjRefException("Nothing in insertLookupByNegativeUnid for class: " + ref.clazz.getName() + " unid: " + unid, ref);
                    // The insert found must be an instance of the ref's class. An insert of a
                    // sibling subclass under the same negative unid is rejected.
                    if (!ref.clazz.isInstance(result)) throw new UnresolvableObjRefException("Insert with unid " + unid + " is a " + result.getClass().getName() + ", not a " + ref.clazz.getName(), ref);
                    if (logger.isDebugEnabled()) { logger.debug(logPrefix + "Looked up and found " + ref.clazz.getName() + " by negative unid: " + unid + ": " + Logging.toRefString(result)); }
                    return (T)result;
                }
            } else if (ref.id == null && ref.uuid != null) {
                // uuid possibly supplied by an insert of this request
                MultiDbChangeClassState state = stateFor(ref.clazz);
                // A ref by uuid whose class has no state, or whose uuid no insert supplied, falls
                // through to the chained resolver.
                if (state != null) {
                    // A uuid given by more than one insert is rejected rather than resolved to
                    // either one.
                    if (state.insertDuplicateUuids.contains(ref.uuid)) {
                        throw new UnresolvableObjRefException("More than one insert in the request has uuid " + ref.uuid, ref);
                    }
                    Object result = state.insertLookupByUuid.get(ref.uuid);
                    // An insert with this uuid but of a class the ref does not accept is passed
                    // over, and the chained resolver is asked instead.
                    if (result != null && ref.clazz.isInstance(result)) {
                        if (logger.isDebugEnabled()) { logger.debug(logPrefix + "Looked up and found " + ref.clazz.getName() + " among the inserts by uuid: " + ref.uuid); }
                        return (T)result;
                    }
                }
            }
            // In executeMultiDbChange the chained resolver is a Session_ObjRefResolver on the same
            // session.
            return chain.resolve(om, ref);
        }
    }

    private static boolean isBadRequestException(Exception e) {
        // This only chooses the log level, warn for these request-side failures and error for the
        // rest. The caught exception is always rethrown unchanged.
        return e instanceof ObjectModelParseException
                || e instanceof DevActionBadRequestException
                || e instanceof UnresolvableObjRefException
                || e instanceof JSONException
                || e instanceof BadRequestCannotApplyDeltaException;
    }

    // A single MultiDbChange element (insert, update or delete), from a JSON body or from form
    // parameters.
    interface MultiDbChangeElement {
        // The identifying properties (unid, tag, uuid) the element supplies.
        @NonNull Map<String, Object> identifierParams();
        // Value of the class's explicit discriminator property; may be null. Required for insert.
        @CheckForNull Object discriminatorValue(@NonNull ClassMeta cm) throws Exception;
        // Apply this element to the object o, as an insert, update or delete element.
        void applyTo(@NonNull Object o, @NonNull ElementKind kind, @NonNull ObjRefResolver objRefResolver) throws Exception;
        // The keys this element submitted; used for the insert audit delta.
        @NonNull Set<String> submittedKeys();
    }

    /**
     * The kind tells applyTo whether the target is a new instance, a loaded object to change, or
     * an object only being identified.
     */
    enum ElementKind { INSERT, UPDATE, DELETE }

    // A form-parameter element; its parameters are applied through the uri-form delta machinery.
    static final class FormElement implements MultiDbChangeElement {
        private final ObjectModel om;
        private final Map<String, Object> params;
        /**
         * params are the element's properties with the "[type]Insert[N]." prefix already stripped,
         * for example "name" or "credHolder.unid".
         */
        FormElement(@NonNull ObjectModel om, @NonNull Map<String, Object> params) {
            this.om = om;
            this.params = params;
        }
        /**
         * Values are returned as given, so identifiers from form input stay strings.
         */
        @Override public Map<String, Object> identifierParams() { return onlyIdentifiers(params); }
        /**
         * Called only for types whose explicit discriminator property is non-null; the value is
         * the raw parameter under that property's name.
         */
        @Override public Object discriminatorValue(ClassMeta cm) { return params.get(cm.getExplicitDiscriminatorProperty().getName()); }
        /**
         * kind is not consulted: insert, update and delete form elements all apply every
         * parameter, identifiers included, as a delta resolved through objRefResolver.
         */
        @Override public void applyTo(Object o, ElementKind kind, ObjRefResolver objRefResolver) throws Exception { om.uriForm().applyParamsAsDelta(o, params, objRefResolver); }
        @Override public Set<String> submittedKeys() { return JsonApiCrudOpsImpl.formSubmittedKeys(params.keySet()); }
        @Override public String toString() { return params.toString(); }
    }

    // A JSON-wire element. Converts to an ObjContent; an update is applied as a delta filtered the same
    // way as the single-object JSON update (filterJsonUpdateDelta).
    final class JsonElement implements MultiDbChangeElement {
        /**
         * This is an inner class rather than a static one so that it can reach core for the object
         * model, daemon configuration and logging prefix.
         */
        private final Class domainClass;
        private final JSONObject json;
        private final WebAppAuthenticatedUser webAppAuthenticatedUser;
        private final WebAppRestrictionEnforcer webAppRestrictionEnforcer;
        private final Session session;
        JsonElement(@NonNull Class domainClass, @NonNull JSONObject json, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session) {
            this.domainClass = domainClass;
            this.json = json;
            this.webAppAuthenticatedUser = webAppAuthenticatedUser;
            this.webAppRestrictionEnforcer = webAppRestrictionEnforcer;
            this.session = session;
        }
        @Override public Map<String, Object> identifierParams() { return jsonIdentifierParams(json); }
        /**
         * The whole element is parsed against the base domainClass, since the subclass is not
         * known until this value is read.
         */
        @Override public Object discriminatorValue(ClassMeta cm) throws Exception {
            return core.objectModel.json().jsonToObjContent(json, domainClass).properties.get(cm.getExplicitDiscriminatorProperty().getName());
        }
        @Override public void applyTo(Object o, ElementKind kind, ObjRefResolver objRefResolver) throws Exception {
            // A delete element only identifies its object; its identifiers were already applied in
            // executeMultiDbChange.
            if (kind == ElementKind.DELETE) return;        // a delete element only identifies the object
            ObjectModel om = core.objectModel;
            // The JSON is parsed against the object's runtime class, so properties declared only
            // on a discriminator subclass are read.
            Class instanceClass = om.getForObj(o).getPojoClass();
            ObjContent objContentAfter = om.json().jsonToObjContent(json, instanceClass);
            if (kind == ElementKind.INSERT) {
                // An insert applies the full content as a delta for save. Defaults are then
                // applied again with the extra true argument, after the element's values are set.
                JsonServletCore.applyJsonObjectAsDeltaForSave_WithResolver(om, domainClass, instanceClass, o, objContentAfter, objRefResolver, webAppAuthenticatedUser);
                webAppRestrictionEnforcer.defaultNewInstanceProperties(o, core.daemonGlobals.daemonConfig, session, true);
            } else {
                // An update compares the object's current content with the JSON. A null delta
                // means no difference, so nothing is applied, but relink still runs.
                ObjContent objContentBefore = om.toObjContent(o, instanceClass, new HashMap(), null, null);
                Delta delta = om.compareIntermediates(objContentBefore, objContentAfter);
                if (delta != null) {
                    // The delta is filtered as in a single-object JSON update before it is applied
                    // through objRefResolver.
                    JsonApiCrudOpsImpl.filterJsonUpdateDelta(om, (ObjContentDelta)delta, objContentAfter, false, webAppAuthenticatedUser, JsonServletCore.logPrefix(webAppAuthenticatedUser) + "executeMultiDbChange(" + domainClass.getSimpleName() + "): ");
                    om.applyDeltaToObject(delta, o, null, new ArrayList<>(), new ArrayList<>(), objRefResolver);
                }
                om.relink(o);
            }
        }
        /**
         * All top-level keys count as submitted, including identifiers and keys whose value is
         * JSON null.
         */
        @Override public Set<String> submittedKeys() { return new HashSet<String>(json.keySet()); }
        @Override public String toString() { return json.toString(); }
    }

    // The non-null identifying properties of a JSON element, as strings.
    @NonNull
    static Map<String, Object> jsonIdentifierParams(@NonNull JSONObject json) {
        // Null and JSON-null identifiers are skipped, and the rest are stringified so that JSON
        // and form elements feed the same uriForm path. For example, {"unid": 12, "tag": null}
        // gives {"unid": "12"}.
        Map<String, Object> result = new HashMap<>();
        for (String key : IDENTIFIER_KEYS) {
            if (json.has(key) && !json.isNull(key)) {
                result.put(key, String.valueOf(json.get(key)));
            }
        }
        return result;
    }

// --- Per-source representation ---

    // The MultiDbChange property name prefix of a type, e.g. "cred" for Cred.
    @NonNull
    static String propertyPrefix(@NonNull Class clazz) {
        // The prefix is the simple class name with a lowered first letter; executeMultiDbChange
        // builds the same prefix for each type.
        return z9.util.Strings.initLowerCase(clazz.getSimpleName());
    }

    // The fields of a JSON-wire body: [type]Insert, [type]Update and [type]Delete lists plus the
    // [type]DeleteAll flags that are true, keyed by the property name as sent on the wire.
    static final class JsonBody {
        /**
         * lists is keyed by wire name, for example "credInsert", and holds the element objects in
         * array order. deleteAll holds only the DeleteAll keys whose value is true.
         */
        final Map<String, List<JSONObject>> lists = new HashMap<>();
        final Set<String> deleteAll = new HashSet<>();
    }

    /**
     * Every key of the body must be one of the Insert, Update, Delete or DeleteAll names built
     * from classes. For example, {"credInsert": [{}], "credDeleteAll": false} yields one
     * credInsert element and no DeleteAll. {"foo": 1}, {"credInsert": {}} or {"credInsert": [1]}
     * each throw BadRequestException.
     */
    @NonNull
    static JsonBody splitJsonBody(@NonNull JSONObject body, @NonNull Class[] classes) throws BadRequestException {
        Set<String> listKeys = new HashSet<>();
        Set<String> deleteAllKeys = new HashSet<>();
        for (Class clazz : classes) {
            String prefix = propertyPrefix(clazz);
            listKeys.add(prefix + "Insert");
            listKeys.add(prefix + "Update");
            listKeys.add(prefix + "Delete");
            deleteAllKeys.add(prefix + "DeleteAll");
        }
        JsonBody result = new JsonBody();
        for (String key : body.keySet()) {
            Object value = body.get(key);
            if (value == JSONObject.NULL) continue;         // explicit null is treated as absent
            if (listKeys.contains(key)) {
                if (!(value instanceof JSONArray)) throw new BadRequestException("MultiDbChange property " + key + " must be an array");
                JSONArray array = (JSONArray)value;
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object element = array.get(i);
                    if (!(element instanceof JSONObject)) throw new BadRequestException("MultiDbChange property " + key + "[" + i + "] must be an object");
                    list.add((JSONObject)element);
                }
                result.lists.put(key, list);
            } else if (deleteAllKeys.contains(key)) {
                if (!(value instanceof Boolean)) throw new BadRequestException("MultiDbChange property " + key + " must be a boolean");
                if ((Boolean)value) result.deleteAll.add(key);
            } else {
                throw new BadRequestException("Unknown MultiDbChange property: " + key);
            }
        }
        return result;
    }

    // Groups the form parameters keyPrefix + "N]." + property into one FormElement per index N, removing
    // them from params. Returns the highest index found, or null if there is none.
    @CheckForNull
    Integer collectFormElements(@NonNull Map<String, Object> params, @NonNull String keyPrefix, @NonNull Map<Integer, MultiDbChangeElement> elementsByIndex, @NonNull String logPrefix) throws BadRequestException {
        // For example, with keyPrefix "credInsert[" the key "credInsert[1].credHolder.unid" gives
        // index 1 and relative key "credHolder.unid". Because the prefix ends in "Insert[",
        // "credHolderInsert[0].x" is not taken for Cred.
        Map<Integer, Map<String, Object>> paramsByIndex = new HashMap<>();
        Integer maxIndex = null;
        Set<String> keysToRemove = new HashSet<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (logger.isTraceEnabled()) { logger.trace(logPrefix + "executeMultiDbChange: key=" + key); }
            if (key.startsWith(keyPrefix)) {
                // A matching key with no "]." after the index is rejected. A non-numeric index
                // such as "credInsert[x].name" makes Integer.parseInt throw NumberFormatException.
                int closeSquareBracketIndex = key.indexOf("].");
                if (closeSquareBracketIndex < 0) {
                    throw new BadRequestException("Missing ]");
                }
                String indexStr = key.substring(keyPrefix.length(), closeSquareBracketIndex);
                if (logger.isTraceEnabled()) { logger.trace(logPrefix + " indexStr=" + indexStr); }
                int index = Integer.parseInt(indexStr);
                if (index < 0 || index >= params.size()) {
                    // Element indexes number the elements sent, so none can exceed the number of parameters.
                    throw new BadRequestException("Index out of range: " + key);
                }
                String relativeKey = key.substring(closeSquareBracketIndex + 2);
                if (logger.isTraceEnabled()) { logger.trace(logPrefix + " relativeKey=" + relativeKey); }
                paramsByIndex.computeIfAbsent(index, k -> new HashMap<>()).put(relativeKey, entry.getValue());
                // Keys are removed after the loop because params is being iterated. Removal also
                // keeps later calls with other prefixes from seeing them again.
                keysToRemove.add(key);
                if (maxIndex == null || index > maxIndex.intValue()) {
                    maxIndex = index;
                }
            }
        }
        for (String key : keysToRemove) {
            params.remove(key);
        }
        for (Map.Entry<Integer, Map<String, Object>> e : paramsByIndex.entrySet()) {
            // Each index group becomes one FormElement that shares the core object model.
            elementsByIndex.put(e.getKey(), new FormElement(core.objectModel, e.getValue()));
        }
        if (logger.isTraceEnabled()) { logger.trace(logPrefix + "executeMultiDbChange: " + keyPrefix + " maxIndex=" + maxIndex); }
        return maxIndex;
    }

    // Removes the form parameter key and returns whether it is "true"; absent, empty or "false" is false.
    static boolean collectFormDeleteAll(@NonNull Map<String, Object> params, @NonNull String key) throws BadRequestException {
        // The key is removed in every case. Absent, "" and "false" in any case give false, "true"
        // in any case gives true, and any other value such as "yes" throws.
        Object value = params.remove(key);
        if (value != null && !"".equals(value) && !"false".equalsIgnoreCase(String.valueOf(value))) {
            if ("true".equalsIgnoreCase(String.valueOf(value))) {
                return true;
            }
            throw new BadRequestException("MultiDbChange property " + key + " must be true or false");
        }
        return false;
    }

    // Wraps each JSON object of list as a JsonElement by its index. Returns the highest index, or null if
    // the list is null or empty.
    @CheckForNull
    Integer collectJsonElements(@CheckForNull List<JSONObject> list, @NonNull Class clazz, @NonNull Map<Integer, MultiDbChangeElement> elementsByIndex, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session) {
        // JSON indexes are dense. A three-element list fills indexes 0 to 2 and returns 2.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                elementsByIndex.put(i, new JsonElement(clazz, list.get(i), webAppAuthenticatedUser, webAppRestrictionEnforcer, session));
            }
            return list.size() - 1;
        }
        return null;
    }

    // Applies the batch in one transaction.
    @JsonMethod("/executeMultiDbChange")
    @Operation(summary = "Execute MultiDbChange: insert, update and delete objects of several types in one transaction. Send the body as application/json (a MultiDbChange). Within one request, an insert may reference another insert by giving it a negative unid (e.g. credInsert[0].credHolder.unid = -1 with credHolderInsert[0].unid = -1), or by the uuid that insert supplies. [type]DeleteAll deletes the objects of that type in the caller's account (the impersonated account, if any) that the caller may delete; a caller with no account must impersonate one if the objects span several accounts. It cannot be combined with [type]Update or [type]Delete; [type]Insert is applied after it.", method = "POST", tags = "MultiDbChange")
    @RequestBody(required = true, content = @Content(mediaType = "application/json", schema = @Schema(implementation = MultiDbChange.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "multiDbChangeResult", value = MultiDbChangeResult.class))))
    public JSONObject executeMultiDbChange(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {

        // This is registered before any other work so the session's audit deltas are cleared by
        // whatever runs the cleanup list.
        if (cleanupRunnables != null) cleanupRunnables.add(() -> SessionInterceptor.clearAuditEntityDeltas(session));

        // Read the body either as a JSON MultiDbChange or as form parameters.
        JsonBody jsonBody;
        Map<String, Object> params;
        // A JSON body is split and checked up front. Otherwise the form data is parsed into a
        // mutable map from which collectFormElements removes the keys it consumes.
        if (JsonServletCore.hasJsonFormData(request)) {
            jsonBody = splitJsonBody(JsonServletCore.parseJsonFormData(request), MultiDbChange.CLASSES);
            params = null;
        } else {
            jsonBody = null;
            // The request parameters are put after the form data, so a parameter that exists in
            // both takes the request parameter's value.
            params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
            // Treat request.getParameterMap() as additional parameters.
            params.putAll(HTTP.convertSingletonsToStrings(request.getParameterMap()));
        }

        // Hibernate session
        // Have to start transaction before doing queries!
        DbFacade.beginTransactionIfNotActive(session);

        // Will accumulate eventual list of all validation errors
        JSONArray jsonErrorsResult = new JSONArray();

        // Save all temporaries
        Map<Class, MultiDbChangeClassState> multiDbChangeClassState_ByClass = new HashMap<>();

        // Setup class meta cache etc for each type of object
        MultiDbChange c = new MultiDbChange();    // Holds the per-type lists the generic code below works on
        // The first pass only builds the metadata in each state. Every type is registered before
        // any element is read, so the resolver and addDeleteInUseErrors can find any type's state.
        for (Class clazz: MultiDbChange.CLASSES) {

            MultiDbChangeClassState state = new MultiDbChangeClassState();
            state.logPrefix = JsonServletCore.logPrefix(webAppAuthenticatedUser) + "[" + clazz.getSimpleName() + "] ";
            state.cm = core.objectModel.findByPojoClass(clazz); // Meta data about the type
            state.propertyPrefix = z9.util.Strings.initLowerCase(clazz.getSimpleName());    // For the Cred class the properties are credInsert, credUpdate and credDelete
            // The MultiDbChange and MultiDbChangeResult metas come from the API-only object model,
            // which holds the wire classes' list properties.
            ClassMeta cmMultiDbChange = core.objectModel_ApiOnly.findByPojoClass(MultiDbChange.class);
            state.pmInsert = cmMultiDbChange.getPropertyMeta(state.propertyPrefix + "Insert");
            state.pmUpdate = cmMultiDbChange.getPropertyMeta(state.propertyPrefix + "Update");
            state.pmDelete = cmMultiDbChange.getPropertyMeta(state.propertyPrefix + "Delete");
            ClassMeta cmMultiDbChangeResult = core.objectModel_ApiOnly.findByPojoClass(MultiDbChangeResult.class);
            state.pmInsertResult = cmMultiDbChangeResult.getPropertyMeta(state.propertyPrefix + "Insert");
            // Save all temporaries
            multiDbChangeClassState_ByClass.put(clazz, state);
        }

        // The second pass, run type by type in CLASSES order, reads the elements and turns them
        // into the lists held in c.
        for (Class clazz: MultiDbChange.CLASSES) {
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);

            // Initialize the object holding the preliminary lists
            MultiDbChange cPreliminary = new MultiDbChange();
            // cPreliminary holds the identifier-only objects. c receives what the Pre helpers make
            // of them: fresh instances for inserts, loaded objects for updates, and the
            // identifier-only objects unchanged for deletes.
            state.pmInsert.set(cPreliminary, new ArrayList());
            state.pmUpdate.set(cPreliminary, new ArrayList());
            state.pmDelete.set(cPreliminary, new ArrayList());

            // Fill in the elements found in the parameters or the JSON body
            if (jsonBody != null) {
                state.insertMaxIndex = collectJsonElements(jsonBody.lists.get(state.propertyPrefix + "Insert"), clazz, state.insertElementsByIndex, webAppAuthenticatedUser, webAppRestrictionEnforcer, session);
                state.updateMaxIndex = collectJsonElements(jsonBody.lists.get(state.propertyPrefix + "Update"), clazz, state.updateElementsByIndex, webAppAuthenticatedUser, webAppRestrictionEnforcer, session);
                state.deleteMaxIndex = collectJsonElements(jsonBody.lists.get(state.propertyPrefix + "Delete"), clazz, state.deleteElementsByIndex, webAppAuthenticatedUser, webAppRestrictionEnforcer, session);
                state.deleteAll = jsonBody.deleteAll.contains(state.propertyPrefix + "DeleteAll");
            } else {
                state.insertMaxIndex = collectFormElements(params, state.propertyPrefix + "Insert[", state.insertElementsByIndex, state.logPrefix);
                state.updateMaxIndex = collectFormElements(params, state.propertyPrefix + "Update[", state.updateElementsByIndex, state.logPrefix);
                state.deleteMaxIndex = collectFormElements(params, state.propertyPrefix + "Delete[", state.deleteElementsByIndex, state.logPrefix);
                state.deleteAll = collectFormDeleteAll(params, state.propertyPrefix + "DeleteAll");
            }
            // For example, credDeleteAll=true with credUpdate[0] is rejected, while
            // credDeleteAll=true with credInsert is allowed and its inserts are applied after the
            // delete.
            if (state.deleteAll && (state.updateMaxIndex != null || state.deleteMaxIndex != null)) {
                // The rest of the batch would target objects the DeleteAll is about to delete.
                throw new BadRequestException("MultiDbChange property " + state.propertyPrefix + "DeleteAll cannot be combined with " + state.propertyPrefix + "Update or " + state.propertyPrefix + "Delete");
            }

            // Create the actual objects the elements are applied to later
            if (state.insertMaxIndex != null) {
                // The loop covers every index up to the maximum, so a form gap still produces an
                // object at that position, built with no element applied.
                for (int i=0; i <= state.insertMaxIndex.intValue(); i++) {
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Insert"); }
                    // For a type with an explicit discriminator, instantiate the subclass the element's
                    // discriminator value names.
                    Object obj;
                    MultiDbChangeElement insertElement = state.insertElementsByIndex.get(i);
                    if (state.cm.getExplicitDiscriminatorProperty() != null) {
                        // A type with an explicit discriminator needs an element at every index,
                        // since the subclass to build is read from it.
                        if (insertElement == null) throw new BadRequestException("Missing insertParams for " + i);
                        Object discriminatorValue = insertElement.discriminatorValue(state.cm);
                        if (discriminatorValue == null) throw new BadRequestException("Missing discriminator value for insertParams " + i);
                        try {
                            obj = core.objectModel.getSubclassForDiscriminatorValue(state.cm, discriminatorValue).getDeclaredConstructor().newInstance();
                        } catch (ObjectModelException e) {
                            // An unknown discriminator value surfaces as a bad request rather than
                            // a model error.
                            throw new BadRequestException(e);
                        }
                    } else {
                        // With no explicit discriminator, every insert of the type is built as the
                        // type itself.
                        obj = clazz.getDeclaredConstructor().newInstance();
                    }
                    if (insertElement != null) {
                        // Only unid, tag and uuid are applied now. The remaining properties wait
                        // until every insert is indexed, so cross-references can resolve.
                        core.objectModel.uriForm().applyParamsAsDelta(obj, insertElement.identifierParams(), session);
                    }
                    ((List)state.pmInsert.get(cPreliminary)).add(obj);
                }
            }
            if (state.updateMaxIndex != null) {
                for (int i=0; i <= state.updateMaxIndex.intValue(); i++) {
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Update"); }
                    // Create the element
                    Object obj = clazz.getDeclaredConstructor().newInstance();
                    MultiDbChangeElement updateElement = state.updateElementsByIndex.get(i);
                    if (updateElement != null) {
                        // Update objects are always built as the base type, since they serve only
                        // to find the stored object in multiDbChange_PreUpdate.
                        core.objectModel.uriForm().applyParamsAsDelta(obj, updateElement.identifierParams(), session);
                    }
                    ((List)state.pmUpdate.get(cPreliminary)).add(obj);
                }
            }
            if (state.deleteMaxIndex != null) {
                for (int i=0; i <= state.deleteMaxIndex.intValue(); i++) {
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Delete"); }
                    // Create the element
                    Object obj = clazz.getDeclaredConstructor().newInstance();
                    MultiDbChangeElement deleteElement = state.deleteElementsByIndex.get(i);
                    if (deleteElement != null) {
                        core.objectModel.uriForm().applyParamsAsDelta(obj, deleteElement.identifierParams(), session);
                    }
                    ((List)state.pmDelete.get(cPreliminary)).add(obj);
                }
            }

            // These calls run per type within this loop. A forbidden type or a missing update
            // target therefore throws before any DeleteAll or delete is carried out.
            state.pmInsert.set(c, multiDbChange_PreInsert(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, (List)state.pmInsert.get(cPreliminary), state.logPrefix));
            state.pmUpdate.set(c, multiDbChange_PreUpdate(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, (List)state.pmUpdate.get(cPreliminary), state.logPrefix));
            // Delete targets are loaded only after the DeleteAll step below has run.
            state.pmDelete.set(c, ((List)state.pmDelete.get(cPreliminary)));    // No Pre method for delete
        }

        // ================= DELETE ALL ===========================================
        // Every type flagged [type]DeleteAll=true is deleted before the other changes are applied.

        boolean deletedAll = false;
        // Every type's DeleteAll selection is made before any object is deleted, so a rejection
        // for one type, such as objects spanning two accounts, leaves the database untouched.
        for (Class clazz: MultiDbChange.CLASSES) {
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);
            state.deleteAllResult_PreDb = multiDbChange_DeleteAll_PreDb(webAppRestrictionEnforcer, session, clazz, state.propertyPrefix, state.deleteAll, state.logPrefix);
        }

        for (Class clazz: MultiDbChange.CLASSES) {
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);
            // A non-null selection counts even when empty, so the flush below still runs.
            if (state.deleteAllResult_PreDb != null) {
                multiDbChange_DeleteAll_Db(webAppRestrictionEnforcer, session, state.deleteAllResult_PreDb);
                deletedAll = true;
            }
        }

        // Flush the delete-all now, so that database constraints are checked before the other changes.
        if (deletedAll) {
            // Roll back the transaction at cleanup if it is still active
            if (cleanupRunnables != null) cleanupRunnables.add(() -> {
                // The rollback hook is registered only when a DeleteAll ran, and it acts only if
                // the transaction is still active when cleanup runs.
                if (DbFacade.transactionActive(session)) session.getTransaction().rollback();
            });
            // The flush sends the DeleteAll deletes now, so any constraint error they raise
            // surfaces here, before inserts and updates are applied.
            session.flush();
        }

        // ================= INSERT ==========================================

        // Index the inserts by negative unid and by supplied uuid, for same-request references
        for (Class clazz: MultiDbChange.CLASSES) {
            // Every type's inserts are indexed before any element is applied, so a reference to an
            // insert of a type later in CLASSES still resolves.
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);

            if (state.insertMaxIndex != null) {
                if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: insertMaxIndex=" + state.insertMaxIndex); }
                for (int i=0; i <= state.insertMaxIndex.intValue(); i++) {
                    // These are the fresh instances from multiDbChange_PreInsert, which carry over
                    // only a negative unid.
                    Object obj = ((List)state.pmInsert.get(c)).get(i);
                    if (obj instanceof IntUnique) {
                        IntUnique intUnique = (IntUnique)obj;
                        if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + " insert: " + i + ": " + Logging.toRefString(intUnique)); }
                        // For example, credHolderInsert[0].unid = -1 stores the new CredHolder
                        // under -1 and clears its unid. credInsert[0].credHolder.unid = -1 can
                        // then resolve to it, and the CredHolder is saved with a generated id.
                        if (intUnique.getUnid() != null && intUnique.getUnid() < 0) {
                            int unid = intUnique.getUnid();
                            if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "Storing in insertLookupByNegativeUnid for class: " + clazz.getName() + " unid=" + unid + ": " + Logging.toRefString(intUnique)); }
                            state.insertLookupByNegativeUnid.put(intUnique.getUnid(), obj);
                            intUnique.setUnid(null);
                            if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "Stored in insertLookupByNegativeUnid for class: " + clazz.getName() + " unid=" + unid + ": " + Logging.toRefString(intUnique)); }
                        }
                    } else {
                        logger.warn(state.logPrefix + " insert: " + i + " not IntUnique: " + obj.getClass().getName());
                    }
                    // Also index the supplied uuid, for a later reference by uuid instead of a negative unid.
                    MultiDbChangeElement insertElement = state.insertElementsByIndex.get(i);
                    // The uuid comes from the element's identifiers and only for Uuidable objects;
                    // an empty string is not indexed. A put that returns a previous object shows
                    // that two inserts gave the same uuid.
                    Object uuid = (insertElement != null && obj instanceof Uuidable) ? insertElement.identifierParams().get("uuid") : null;
                    if (uuid != null && !"".equals(uuid) && state.insertLookupByUuid.put(String.valueOf(uuid), obj) != null) {
                        state.insertDuplicateUuids.add(String.valueOf(uuid));
                    }
                }
            }
        }
        // Resolves an insert of this request by its negative unid or by a supplied uuid, else defers to the database
        ObjRefResolver objRefResolver = new SameRequestInsert_ObjRefResolver(core.objectModel, multiDbChangeClassState_ByClass, new Session_ObjRefResolver(session), JsonServletCore.logPrefix(webAppAuthenticatedUser));

        // Run the Delete pre
        for (Class clazz: MultiDbChange.CLASSES) {
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);
            // Delete targets load only after the DeleteAll flush. The loaded list, in element
            // order, is what addDeleteInUseErrors then checks and the save phase deletes.
            state.deleteResult_PreDb = multiDbChange_Delete_PreDb(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, (List)state.pmDelete.get(c), state.logPrefix);
        }
        // Report deleted templates and layouts that are still in use
        addDeleteInUseErrors(session, multiDbChangeClassState_ByClass, new Locale(core.getLanguage(request, webAppAuthenticatedUser)), jsonErrorsResult);

        // ================= APPLY THE ELEMENTS ==========================================

        for (Class clazz: MultiDbChange.CLASSES) {
            // Inserts, then updates, then deletes are applied for each type in CLASSES order, all
            // through the same same-request resolver.
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);

            if (state.insertMaxIndex != null) {
                for (int i=0; i <= state.insertMaxIndex.intValue(); i++) {
                    Object obj = ((List)state.pmInsert.get(c)).get(i);
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Insert: " + Logging.toRefString(obj)); }
                    MultiDbChangeElement insertElement = state.insertElementsByIndex.get(i);
                    if (insertElement != null) {
                        try {
                            // The full element is applied now, so properties that reference other
                            // inserts resolve through objRefResolver.
                            insertElement.applyTo(obj, ElementKind.INSERT, objRefResolver);
                        } catch (Exception e) {
                            // The failing element's content is logged with its type and index, and
                            // the original exception is rethrown.
                            String msg = state.logPrefix + "executeMultiDbChange insert " + clazz.getSimpleName() + "[" + i + "]: offending params: " + insertElement;
                            if (isBadRequestException(e)) { logger.warn(msg); } else { logger.error(msg); }
                            throw e;
                        }
                        if (obj instanceof IntUnique) {
                            IntUnique intUnique = (IntUnique)obj;
                            // Applying the full element can set the negative unid again, for
                            // example unid -1, so it is cleared once more before validation and
                            // save.
                            if (intUnique.getUnid() != null && intUnique.getUnid() < 0) {
                                if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: after applyParamsAsDelta, will clear negative unid: " + Logging.toRefString(obj)); }
                                intUnique.setUnid(null);
                            }
                        }
                        // Audit the insert with the keys the element submitted.
                        JsonApiCrudOpsImpl.registerInsertAuditDelta(core.objectModel, session, obj, insertElement.submittedKeys(), state.logPrefix + "executeMultiDbChange: ");
                        // The insert audit delta was registered just above with the keys the
                        // element submitted.
                        if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: after applyParamsAsDelta: " + Logging.toRefString(obj)); }
                    }
                }
            }
            if (state.updateMaxIndex != null) {
                for (int i=0; i <= state.updateMaxIndex.intValue(); i++) {
                    // obj is the stored object loaded by multiDbChange_PreUpdate, so the element
                    // changes it in place within the session.
                    Object obj = ((List)state.pmUpdate.get(c)).get(i);
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Update: " + Logging.toRefString(obj)); }
                    // Remember version before apply
                    state.versionBefore.put(obj, getVersion(obj));
                    MultiDbChangeElement updateElement = state.updateElementsByIndex.get(i);
                    if (updateElement != null) {
                        // Snapshot the object before the element is applied, for the update audit delta.
                        ObjContent auditBefore = JsonApiCrudOpsImpl.auditSnapshot(core.objectModel, obj, state.logPrefix + "executeMultiDbChange: ");
                        // The audit snapshot was taken before this call, so
                        // registerUpdateAuditDelta can compare it with the changed object.
                        try {
                            updateElement.applyTo(obj, ElementKind.UPDATE, objRefResolver);
                        } catch (Exception e) {
                            String msg = state.logPrefix + "executeMultiDbChange update " + clazz.getSimpleName() + "[" + i + "]: offending params: " + updateElement;
                            if (isBadRequestException(e)) { logger.warn(msg); } else { logger.error(msg); }
                            throw e;
                        }
                        JsonApiCrudOpsImpl.registerUpdateAuditDelta(core.objectModel, session, obj, auditBefore, state.logPrefix + "executeMultiDbChange: ");
                        if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: after applyParamsAsDelta: " + Logging.toRefString(obj)); }
                    }
                }
            }
            if (state.deleteMaxIndex != null) {
                for (int i=0; i <= state.deleteMaxIndex.intValue(); i++) {
                    // obj is the identifier-only object from c, not the loaded object in
                    // deleteResult_PreDb, which the save phase deletes.
                    Object obj = ((List)state.pmDelete.get(c)).get(i);
                    if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: Adding " + clazz.getSimpleName() + " to " + state.propertyPrefix + "Delete: " + Logging.toRefString(obj)); }
                    MultiDbChangeElement deleteElement = state.deleteElementsByIndex.get(i);
                    if (deleteElement != null) {
                        try {
                            deleteElement.applyTo(obj, ElementKind.DELETE, objRefResolver);
                        } catch (Exception e) {
                            String msg = state.logPrefix + "executeMultiDbChange delete " + clazz.getSimpleName() + "[" + i + "]: offending params: " + deleteElement;
                            if (isBadRequestException(e)) { logger.warn(msg); } else { logger.error(msg); }
                            throw e;
                        }
                        if (logger.isDebugEnabled()) { logger.debug(state.logPrefix + "executeMultiDbChange: after applyParamsAsDelta: " + Logging.toRefString(obj)); }
                    }
                }
            }
        }

        // ================= VALIDATE ==========================================

        for (Class clazz: MultiDbChange.CLASSES) {
            // Every type's inserts and updates are validated, and all errors collect, before any
            // save.
            MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);

            List insertResult_PreDb = multiDbChange_Insert_PreDb(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, state.propertyPrefix, (List)state.pmInsert.get(c), jsonErrorsResult, state.logPrefix);
            // The stored list keeps one entry per insert, with failed objects replaced by blank
            // ones, and is what multiDbChange_Insert_Db later saves.
            state.insertResult_PreDb = insertResult_PreDb;

            multiDbChange_Update_PreDb(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, state.propertyPrefix, (List)state.pmUpdate.get(c), state.versionBefore, jsonErrorsResult, state.logPrefix);
        }

        // ================= SAVE, ONLY WITHOUT VALIDATION ERRORS ==========================================

        MultiDbChangeResult multiDbChangeResult = new MultiDbChangeResult();
        for (Class clazz: MultiDbChange.CLASSES) {
            // No errors are added inside this loop, so either every type saves or none does.
            // Errors can come from validation or from addDeleteInUseErrors.
            if (jsonErrorsResult.isEmpty()) {
                MultiDbChangeClassState state = multiDbChangeClassState_ByClass.get(clazz);
                // Within a type, deletes run first, then inserts, then updates.
                multiDbChange_Delete_Db(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, state.deleteResult_PreDb, state.logPrefix);
                // A flush sends this type's deletes to the database before its inserts are saved.
                if (!state.deleteResult_PreDb.isEmpty() && state.insertResult_PreDb != null) {
                    // Flushed so the deletes reach the database before this type's inserts are written.
                    session.flush();
                }
                // The saved inserts become the type's Insert list in the result, so their
                // generated unids are returned to the caller.
                state.pmInsertResult.set(multiDbChangeResult, multiDbChange_Insert_Db(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, state.insertResult_PreDb, state.logPrefix));
                multiDbChange_Update_Db(webAppAuthenticatedUser, webAppRestrictionEnforcer, session, clazz, (List)state.pmUpdate.get(c));
            }
        }

        // jsonResult carries the errors only when validation failed.
        JSONObject jsonResult = new JSONObject();
        if (!jsonErrorsResult.isEmpty()) {
            jsonResult.put("errors", jsonErrorsResult);
        }

        // The result goes through the API-only serializer filtered by the enforcer. When the save
        // was skipped, it holds no saved inserts.
        jsonResult.put("multiDbChangeResult", core.toJsonApiOnly(multiDbChangeResult, webAppRestrictionEnforcer));
        if (!jsonErrorsResult.isEmpty()) {
            // When errors exist, the whole result JSON becomes the body of a BadRequestException
            // instead of being returned.
            throw new BadRequestException("Validation errors", jsonResult.toString());
        }
        return jsonResult;
    }

    // Adds an error for each deleted CredTemplate or DataLayout that is still in use by objects not deleted
    // in this request.
    void addDeleteInUseErrors(@NonNull Session session, @NonNull Map<Class, MultiDbChangeClassState> stateByClass, @NonNull Locale locale, @NonNull JSONArray jsonErrorsResult) throws JSONException {
        // Only CredTemplate and DataLayout deletes are checked here; any other type's delete adds
        // no in-use error.
        List<Object> credTemplateDeletes = deleteResult(stateByClass, CredTemplate.class);
        List<Object> dataLayoutDeletes = deleteResult(stateByClass, DataLayout.class);
        if (credTemplateDeletes.isEmpty() && dataLayoutDeletes.isEmpty()) {
            return;
        }
        // The unids of Creds deleted in this request are passed along, so a template used only by
        // Creds deleted in the same request is not reported.
        List<Integer> credDeleteUnids = unids(deleteResult(stateByClass, Cred.class));
        // Likewise, the CredTemplates deleted here are passed to the layout check, so a layout
        // used only by those templates is not reported.
        List<Integer> credTemplateDeleteUnids = unids(credTemplateDeletes);
        for (int i = 0; i < credTemplateDeletes.size(); i++) {
            // Field labels use the position in deleteResult_PreDb, which matches the element index
            // because multiDbChange_Delete_PreDb keeps order and throws on any missing object.
            JSONObject error = DeleteInUseCheck.credTemplateInUse(session, (CredTemplate)credTemplateDeletes.get(i), credDeleteUnids, locale, "credTemplateDelete[" + i + "]");
            if (error != null) {
                jsonErrorsResult.put(error);
            }
        }
        for (int i = 0; i < dataLayoutDeletes.size(); i++) {
            JSONObject error = DeleteInUseCheck.dataLayoutInUse(session, (DataLayout)dataLayoutDeletes.get(i), credTemplateDeleteUnids, locale, "dataLayoutDelete[" + i + "]");
            if (error != null) {
                jsonErrorsResult.put(error);
            }
        }
    }

    private static List<Object> deleteResult(@NonNull Map<Class, MultiDbChangeClassState> stateByClass, @NonNull Class clazz) {
        // A type with no state, or with no delete result, gives an empty list, so callers never
        // need to check for null.
        MultiDbChangeClassState state = stateByClass.get(clazz);
        return (state != null && state.deleteResult_PreDb != null) ? state.deleteResult_PreDb : new ArrayList<>();
    }

    private static List<Integer> unids(@NonNull List<Object> objects) {
        // Unids are taken in list order and may include null for an object without one.
        List<Integer> result = new ArrayList<>();
        for (Object o : objects) {
            result.add(((IntUnique)o).getUnid());
        }
        return result;
    }

    // The non-null identifying entries of src.
    static Map onlyIdentifiers(Map src) {
        // Unlike jsonIdentifierParams, values are copied as given rather than stringified. Only
        // null is dropped, so an empty string is kept.
        Map result = new HashMap<>();
        for (String key : IDENTIFIER_KEYS) {
            Object value = src.get(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Gives null for null or non-Versioned objects. executeMultiDbChange stores the result in
     * versionBefore before an update element is applied, and multiDbChange_Update_PreDb passes it
     * to core.validate.
     */
    @CheckForNull
    private static Integer getVersion(@CheckForNull Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Versioned) {
            return ((Versioned)o).getVersion();
        }
        return null;
    }
}
