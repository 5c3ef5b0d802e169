package z9.db;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.Status;
import org.hibernate.event.spi.DeleteEvent;
import org.hibernate.event.spi.DeleteEventListener;
import org.hibernate.event.spi.EventSource;
import org.hibernate.query.Query;

import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Node;
import z9.om.dev.Dev;
import z9.om.dev.types.NodeDev;
import z9.util.Logging;
import z9.xml.DevRef;
import z9.xml.NodeRef;

/**
 * Children belonging to a different account than that of their parent should survive the delete of their parent.
 */
public class KeepOtherAccountChildrenDeleteEventListener implements DeleteEventListener {

  private static final long serialVersionUID = 1L;

  /** Log. */
  private static final Logger logger = LogManager.getLogger(KeepOtherAccountChildrenDeleteEventListener.class);

  /** {@inheritDoc} */
  @Override
  public void onDelete(DeleteEvent event) throws HibernateException {
    keepOtherAccountChildren(event);
  } // onDelete

  /** {@inheritDoc} */
  @Override
  public void onDelete(DeleteEvent event, Set transientEntities) throws HibernateException {
    keepOtherAccountChildren(event);
  } // onDelete

  /**
   * Children of an object being deleted should survive when they belong to a different account than that of their
   * parent.
   *
   * @param event Hibernate delete event
   */
  private void keepOtherAccountChildren(DeleteEvent event) {
    // Every step here reads the session's persistence context, so entities already marked for
    // deletion in this flush are seen as deleted even though no SQL has run yet.
    EventSource session = event.getSession();

    // The delete event may carry a proxy; unproxying first makes the instanceof checks below see
    // the real Node or Dev subclass.
    Object entity = Hibernate.unproxy(event.getObject());
    // If the parent was already deleted earlier in this cascade, its children were handled then,
    // so nothing is moved twice.
    if (isDeleted(session, entity)) {
      return;
    }

    if (entity instanceof Node) {
      Node node = (Node) entity;
      // Iterate over a copy because the loop removes children from the live collection, which
      // would otherwise throw ConcurrentModificationException.
      for (Node child : new ArrayList<>(node.getChildren())) {
        if (!survivesDeleteOf(session, child, node)) {
          continue;
        }

        Node newParent = node.getParent();
        // Walk up past ancestors that are also being deleted, so the child is never attached to a
        // doomed parent; reaching the root yields null.
        while (newParent != null && isDeleted(session, newParent)) {
          newParent = newParent.getParent();
        }

        logger.info(Logging.logPrefix(entity) + "onDelete: delete of " + new NodeRef(node) + " moves child "
            + new NodeRef(child) + " of " + Logging.toRefString(child.getAccount()) + " to parent "
            + (newParent == null ? "null" : new NodeRef(newParent).toString()));

        // Raise the child of other account
        child.setParent(newParent);
        // Removing the child from the parent's collection keeps a cascading delete on that
        // collection from deleting the rescued child.
        node.getChildren().remove(child);
      }
    } else if (entity instanceof Dev) {
      Dev dev = (Dev) entity;
      for (Dev child : new ArrayList<>(dev.getPhysicalChildren())) {
        if (!survivesDeleteOf(session, child, dev)) {
          continue;
        }

        // Unlike nodes, a dev prefers a NodeDev of its own account over the deleted dev's physical
        // parent.
        Dev newParent = findSurvivingPhysicalParent(session, child, dev);

        logger.info(Logging.logPrefix(entity) + "onDelete: delete of " + new DevRef(dev) + " moves physical child "
            + new DevRef(child) + " of " + Logging.toRefString(child.getAccount()) + " to physical parent "
            + (newParent == null ? "null" : new DevRef(newParent).toString()));

        // Raise the child of other account
        child.setPhysicalParent(newParent);
        // Detach from the deleted dev so its delete does not cascade to this child.
        dev.getPhysicalChildren().remove(child);
      }
    }
  } // keepOtherAccountChildren

  /**
   * Gets the appropriate surviving physical parent for a physical child that is of a different account than that of its
   * parent.
   *
   * <p>
   *
   * <ol>
   * <li>If the child is not a NodeDev, find a surviving NodeDev of the child's account other than the deleted dev.
   * These are parents of choice.
   * <li>If there are no suitable NodeDevs, use the physical parent of the deleted dev (choosing further up the chain as
   * necessary)
   * </ol>
   *
   * @param session the Hibernate session
   * @param child child dev
   * @param deletedDev deleted parent dev
   * @return surviving dev, or null
   */
  private static Dev findSurvivingPhysicalParent(EventSource session, Dev child, Dev deletedDev) {
    // A NodeDev child skips the account search and only climbs the physical parent chain.
    if (!(child instanceof NodeDev)) {
      // Manual flush mode stops the query from flushing the session in the middle of a delete
      // event, which would write half-finished state.
      Query<NodeDev> query =
          session
              .createQuery("FROM " + NodeDev.class.getName() + " d WHERE d.account = :account AND d <> :deletedDev",
                  NodeDev.class)
              .setHibernateFlushMode(FlushMode.MANUAL)
              .setParameter("account", child.getAccount())
              .setParameter("deletedDev", deletedDev);
      for (NodeDev nodeDev : query.list()) {
        // The query can still return NodeDevs already scheduled for deletion in this session, so
        // those are skipped; the first survivor in result order wins.
        if (!isDeleted(session, nodeDev)) {
          return nodeDev;
        }
      }
    }

    Dev newParent = deletedDev.getPhysicalParent();
    while (newParent != null && isDeleted(session, newParent)) {
      newParent = newParent.getPhysicalParent();
    }

    return newParent;
  } // findSurvivingPhysicalParent

  /**
   * A child of different account than its parent should survive the delete of its parent.
   *
   * @param session the Hibernate session
   * @param child Hibernate child
   * @param parent Hibernate parent
   * @return whether the child should survive the delete of its parent
   */
  private static boolean survivesDeleteOf(EventSource session, AccountLinked child, AccountLinked parent) {
    Account childAccount = child.getAccount();
    // A child with no account, or one already being deleted, follows its parent's delete.
    if (childAccount == null || isDeleted(session, child)) {
      return false;
    }

    Account parentAccount = parent.getAccount();
    // Accounts are compared by unid, not identity, so a proxy and a loaded instance of the same
    // account still count as equal. A null parent account with a non-null child account counts as
    // different.
    if (parentAccount != null && Objects.equals(parentAccount.getUnid(), childAccount.getUnid())) {
      return false;
    }

    // If the child's own account is being deleted too, the child is not rescued.
    return !isDeleted(session, childAccount);
  } // survivesDeleteOf

  /**
   * Whether the given object has been deleted
   *
   * @param session the Hibernate session
   * @param o the object
   * @return whether the object has been deleted
   */
  static boolean isDeleted(EventSource session, Object o) {
    EntityEntry entry = session.getPersistenceContext().getEntry(Hibernate.unproxy(o));
    // GONE is counted as well as DELETED, so entities already removed in this flush also count as
    // deleted. An entity unknown to the context counts as not deleted.
    return entry != null && (entry.getStatus() == Status.DELETED || entry.getStatus() == Status.GONE);
  } // isDeleted

} // KeepOtherAccountChildrenDeleteEventListener
