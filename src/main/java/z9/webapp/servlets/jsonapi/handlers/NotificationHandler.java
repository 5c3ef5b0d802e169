/*
 * Serves the JSON API for the calling user's notifications. list and count find the user's
 * notification queue by username, keep only unconsumed notifications that the enforcer lets the
 * user view, and return a page or a total. show and consume delegate to the shared CRUD helper,
 * and consume uses its delete operation. markRead loads one notification by its id bundle and sets
 * it read, checking update permission before and after the change, then validates, saves and
 * returns it as JSON.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ClassMeta;
import z9.meta.annotations.PropertyFilter;
import z9.om.ChangeTracked;
import z9.om.notification.Notification;
import z9.om.notification.NotificationQueue;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * JSON API handler for Notification.
 */
public final class NotificationHandler extends BaseHandler
{
  private static final Logger logger = LogManager.getLogger(NotificationHandler.class);
  /**
   * Default maximum page size handed to JsonApiPagination.fromRequest by list.
   */
  private static final int DEFAULT_MAX_NOTIFICATION = 100;
  private static final boolean NOTIFICATION_CONSUME_DELETES = true;
  private final JsonApiCrudOps crud;

  public NotificationHandler(@NonNull JsonServletCore core,
                             @NonNull JsonApiCrudOps crud)
  {
    super(core);

    this.crud = crud;
  }

  /**
   * Returns one page of the caller's unconsumed notifications, sorted by unid descending unless
   * order=asc, together with the pagination fields and the total count of matching rows.
   */
  @JsonMethod("/notification/list")
  Object listNotification(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          org.hibernate.Session s,
                          List<Runnable> c)
      throws Exception
  {
    // first check privs/enforcers on who is allowed to view which data
    if (!e.allowViewClass(Notification.class)) {
      logger.info(JsonServletCore.logPrefix(u) + "listNotification: !allowViewClass("
                  + Notification.class.getSimpleName() + ")");
      throw new ForbiddenException();
    }

    // now build request criteria using Hibernate syntax
    JsonApiPagination page = JsonApiPagination.fromRequest(request, DEFAULT_MAX_NOTIFICATION);
    // Only the exact value asc sorts ascending; a missing order defaults to desc, and any other
    // value, such as ASC, also sorts by highest unid first.
    boolean ascending = NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", "desc"),
                                        "asc");

    List listResult;
    // request-dependent code
    {
      String username = u.getUsername();
      // Queues are matched on the owner's username and sorted by unid ascending. When several
      // exist, the one with the lowest unid is used and a warning is logged.
      List<NotificationQueue> notificationQueues = DbFacade.orderByUnidAsc(s.createCriteria(NotificationQueue.class)
          .add(Restrictions.eq("ownerCred.username", username)))
          .list();
      // A user with no queue gets an empty list and a count of 0 rather than an error.
      if (notificationQueues.isEmpty()) {
        listResult = new ArrayList();
        page.setCount(0L);
      } else {
        if (notificationQueues.size() > 1) {
          logger.warn(JsonServletCore.logPrefix(u) + "multiple NotificationQueue for username=" + username);
        }
        NotificationQueue notificationQueue = notificationQueues.get(0);
        // Starting from the enforcer's viewable criteria restricts the query to rows the user may
        // view before the queue and consumed filters are added.
        CriteriaBuilder criteria = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Notification.class), Notification.class);
        criteria.add(Restrictions.eq("queue.unid", notificationQueue.getUnid()));
        criteria.add(Restrictions.ne("consumed", true));
        page.apply(criteria);
        if (ascending) {
          criteria.addOrder(Property.forName("unid").asc());
        } else {
          criteria.addOrder(Property.forName("unid").desc());
        }

        // The fetched page rows are passed through the enforcer's viewableSublist before being
        // serialised.
        listResult = e.viewableSublist(criteria.list());

        // The count uses a second criteria with the same viewable, queue and consumed filters but
        // without paging or ordering, so the total covers every matching row, not just this page.
        CriteriaBuilder criteria1 = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Notification.class), Notification.class);
        criteria1.add(Restrictions.eq("queue.unid", notificationQueue.getUnid()));
        criteria1.add(Restrictions.ne("consumed", true));

        page.setCount(((Number) criteria1.getCriteria()
            .setProjection(Projections.rowCount())
            .uniqueResult())
            .longValue());
      }
    }

    // translate to result object to json representation
    String format = HTTP.getOptionalStringParameter(request, "format", null);
    // Only JSON output is supported: a missing, blank or json format gives the JSON body, and any
    // other value is a bad request.
    if (NullSafe.isNullOrBlank(format) || format.equals("json")) {
      JSONObject jsonResult = new JSONObject();
      page.putJson(jsonResult);
      // The optional propertyFilter parameter is converted to the PropertyFilter enum and passed
      // to toJson along with the list.
      PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
      jsonResult.put("instanceList", core.toJson(listResult, e, propertyFilter));
      return jsonResult;
    } else {
      throw new BadRequestException("format not supported: " + format);
    }
  }

  /**
   * Counts the caller's unconsumed, viewable notifications using the same queue lookup and filters
   * as list, and returns the count as instanceCount.
   */
  @JsonMethod("/notification/count")
  Object countNotification(HttpServletRequest request,
                           WebAppAuthenticatedUser u,
                           WebAppRestrictionEnforcer e,
                           org.hibernate.Session s,
                           List<Runnable> c)
      throws Exception
  {
    // first check privs/enforcers on who is allowed to view which data
    if (!e.allowViewClass(Notification.class)) {
      logger.info(JsonServletCore.logPrefix(u) + "countNotification: !allowViewClass("
                  + Notification.class.getSimpleName() + ")");
      throw new ForbiddenException();
    }

    Long objCount;
    // request-dependent code
    {
      String username = u.getUsername();
      // As in list, the queue with the lowest unid is chosen when a username owns several, and
      // having no queue yields a count of 0.
      List<NotificationQueue> notificationQueues = DbFacade.orderByUnidAsc(s.createCriteria(NotificationQueue.class)
          .add(Restrictions.eq("ownerCred.username", username)))
          .list();
      if (notificationQueues.isEmpty()) {
        objCount = 0L;
      } else {
        if (notificationQueues.size() > 1) {
          logger.warn(JsonServletCore.logPrefix(u) + "multiple NotificationQueue for username=" + username);
        }
        NotificationQueue notificationQueue = notificationQueues.get(0);
        CriteriaBuilder criteria = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Notification.class), Notification.class);
        criteria.add(Restrictions.eq("queue.unid", notificationQueue.getUnid()));
        criteria.add(Restrictions.ne("consumed", true));
        objCount = ((Number) criteria.getCriteria()
            .setProjection(Projections.rowCount())
            .uniqueResult())
            .longValue();
      }
    }

    String format = HTTP.getOptionalStringParameter(request, "format", null);
    if (NullSafe.isNullOrBlank(format) || format.equals("json")) {
      JSONObject jsonResult = new JSONObject();
      // The row count is narrowed from long to int for the response body.
      jsonResult.put("instanceCount", (int) objCount.longValue());
      return jsonResult;
    } else {
      throw new BadRequestException("format not supported: " + format);
    }
  }

  @JsonMethod("/notification/show")
  Object showNotification(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          org.hibernate.Session s,
                          List<Runnable> c)
      throws Exception
  {
    return crud.getByType(Notification.class, request, u, e, s, c);
  }

  /**
   * Sets one notification's read flag and saves it. The notification is found by an IdBundle from
   * the request rather than by the CRUD id helper, and the same class, instance and validation
   * checks apply as for other updates.
   */
  @JsonMethod("/notification/markRead")
  Object markReadNotification(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              org.hibernate.Session s,
                              List<Runnable> c)
      throws Exception
  {
    @SuppressWarnings("rawtypes")
    Class domainClass = Notification.class;
    // find metadata for domain class
    ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
    if (cm == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    }
    // check authorization for class
    if (!e.allowUpdateClass(domainClass)) {
      logger.info(JsonServletCore.logPrefix(u) + "markReadNotification: !allowUpdateClass("
                  + domainClass.getSimpleName() + ")");
      throw new ForbiddenException();
    }
    IdBundle idBundle = core.getIdBundle(domainClass, request);
    DbFacade.beginTransactionIfNotActive(s);
    Notification o = (Notification) JsonServletCore.getByIdBundle(Notification.class, idBundle, s);
    if (o == null) {
      throw new NotFoundException();
    }
    // Update permission is checked on the notification as loaded and again after the read flag is
    // set, so the change cannot take it outside what the user may update.
    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u) + "markReadNotification(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }

    // Start of unique custom logic
    o.setNotificationRead(true);
    // End of unique custom logic

    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u) + "markReadNotification(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }
    DbFacade.setAutoProperties(o);
    // No version was captured beforehand, so validate receives null in its place.
    JSONArray jsonErrors = core.validate(o, null, request, u);
    if (jsonErrors == null) {
      if (o instanceof ChangeTracked) {
        DbFacade.setLastModified((ChangeTracked) o, new Date(), e.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
      }
      // The notification is updated only when validation succeeds. If it fails, the errors and
      // instance are thrown below as a bad request.
      s.update(o);
    }
    JSONObject jsonResult = new JSONObject();
    if (jsonErrors != null) {
      jsonResult.put("errors", jsonErrors);
    }
    jsonResult.put("instance", core.toJson(o, e));

    if (jsonErrors != null) {
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }
    return jsonResult;
  }

  /**
   * Consuming a notification deletes it through the shared CRUD delete, with that helper's
   * permission rules.
   */
  @JsonMethod("/notification/consume")
  Object consumeNotification(HttpServletRequest request,
                             WebAppAuthenticatedUser u,
                             WebAppRestrictionEnforcer e,
                             org.hibernate.Session s,
                             List<Runnable> c)
      throws Exception
  {
    return crud.deleteByType(Notification.class, request, u, e, s, c);
  }
}
