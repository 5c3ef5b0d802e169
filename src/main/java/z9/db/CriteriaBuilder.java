/*
 * Wraps a Hibernate Criteria so that callers can add restrictions and obtain at most one
 * sub-criteria per association path, reusing it on later requests. Sub-criteria are themselves
 * builders with their own caches, so nested paths are resolved step by step from the builder that
 * owns them. list reports the offending criteria when a QueryException occurs.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.QueryException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CriteriaBuilder {

    private final static Logger logger = LogManager.getLogger(CriteriaBuilder.class);

    private final Criteria criteria;

    /**
     * Keyed by the exact association path string passed in, and local to this builder, so the same
     * path requested from a sub-builder is a separate entry.
     */
    private final Map<String,CriteriaBuilder> subCriteria = new HashMap<>();

    public CriteriaBuilder(@NonNull Criteria criteria) {
        // Null is rejected at construction even though the parameter is annotated non-null.
        if (criteria == null)
        	throw new NullPointerException();
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public CriteriaBuilder add(Criterion criterion) {
        criteria.add(criterion);
        return this;
    }

    /**
     * Repeated calls with the same path return the same builder; for example, two calls with
     * "owner" call createCriteria once, and both callers' restrictions land on that one
     * sub-criteria.
     */
    public CriteriaBuilder findOrCreateCriteria(String associationPath) throws HibernateException {
    	CriteriaBuilder criteriaPoint = subCriteria.get(associationPath);
        if (criteriaPoint != null) {
            if (logger.isTraceEnabled())
                logger.trace("findOrCreateCriteria: returning existing sub-criteria for association path: " + associationPath);
        }
        else { // only if not already there
            if (logger.isTraceEnabled())
                logger.trace("findOrCreateCriteria: creating new sub-criteria for association path: " + associationPath);
            criteriaPoint = new CriteriaBuilder(criteria.createCriteria(associationPath));
            subCriteria.put(associationPath, criteriaPoint);
        }
        return criteriaPoint;
    }

    @SuppressWarnings("rawtypes")
    public List list() throws HibernateException {
        try {
            return criteria.list();
        }
        catch (QueryException e) {
            // Only QueryException is logged before it is rethrown; other Hibernate exceptions
            // propagate without this log line.
            logger.warn("Offending Criteria: " + criteria);
            throw e;
        }
    }

    /**
     * These pass-throughs return the underlying Criteria, not this builder, so calls chained after
     * them no longer go through the wrapper.
     */
    public Criteria addOrder(Order order) {
        return criteria.addOrder(order);
    }

    public Criteria setMaxResults(int maxResults) {
        return criteria.setMaxResults(maxResults);
    }

    public Criteria setFirstResult(int firstResult) {
        return criteria.setFirstResult(firstResult);
    }

}
