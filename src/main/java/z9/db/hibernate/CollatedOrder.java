/*
 * Extends Hibernate's Criteria Order so that an ORDER BY element can carry a collation name along
 * with the direction, case folding and null precedence. The fluent setters record their options on
 * the instance and return it. When Hibernate renders the query, toSqlString reads those options
 * and passes each column to the dialect's renderOrderByElement.
 */
package z9.db.hibernate;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.Types;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Order;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.Type;

import z9.obfuscation.Obfuscate;

/**
 * A Criteria {@link Order} that can sort by a named collation, rendered through the dialect, e.g.
 * {@code lower(name) collate Latin1_General_CI_AS asc}.
 */
@Obfuscate
public class CollatedOrder extends Order {

    private static final long serialVersionUID = 1L;

    /**
     * Passed unchanged to the dialect for every column of the property; null means no collation is
     * passed.
     */
    @CheckForNull
    private String collation;

    /**
     * Kept here because toSqlString reads it; when null, the session factory's default null
     * precedence is used.
     */
    @CheckForNull
    private NullPrecedence nullPrecedence;

    /**
     * Protected, so callers build instances through asc or desc while subclasses can still extend
     * it.
     */
    protected CollatedOrder(@NonNull String propertyName, boolean ascending) {
        super(propertyName, ascending);
    }

    @NonNull
    public static CollatedOrder asc(@NonNull String propertyName) {
        return new CollatedOrder(propertyName, true);
    }

    @NonNull
    public static CollatedOrder desc(@NonNull String propertyName) {
        return new CollatedOrder(propertyName, false);
    }

    @Override
    @NonNull
    public CollatedOrder ignoreCase() {
        // Overridden so that the chain keeps the CollatedOrder type and collate can follow
        // ignoreCase.
        super.ignoreCase();
        return this;
    }

    @Override
    @NonNull
    public CollatedOrder nulls(NullPrecedence nullPrecedence) {
        super.nulls(nullPrecedence);
        // Also stored locally, because toSqlString below reads this copy.
        this.nullPrecedence = nullPrecedence;
        return this;
    }

    /**
     * @param collation collation name as the database knows it; null for none
     */
    @NonNull
    public CollatedOrder collate(@CheckForNull String collation) {
        this.collation = collation;
        return this;
    }

    /**
     * Same as {@link Order#toSqlString}, with the collation passed to the dialect.
     */
    @Override
    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // A property can map to several columns; columns and sqlTypes are read as pairs by index,
        // with one SQL type for each column.
        final String[] columns = criteriaQuery.getColumnsUsingProjection(criteria, getPropertyName());
        final Type type = criteriaQuery.getTypeUsingProjection(criteria, getPropertyName());
        final SessionFactoryImplementor factory = criteriaQuery.getFactory();
        final int[] sqlTypes = type.sqlTypes(factory);

        final StringBuilder fragment = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            final int sqlType = sqlTypes[i];
            // Only CHAR, VARCHAR and LONGVARCHAR columns are lower-cased; with ignoreCase on a
            // numeric column, that column is rendered unchanged.
            final boolean lower = isIgnoreCase()
                    && (sqlType == Types.VARCHAR || sqlType == Types.CHAR || sqlType == Types.LONGVARCHAR);
            final String expression = lower
                    ? factory.getDialect().getLowercaseFunction() + '(' + columns[i] + ')'
                    : columns[i];
            fragment.append(factory.getDialect().renderOrderByElement(
                    expression,
                    collation,
                    isAscending() ? "asc" : "desc",
                    nullPrecedence != null
                            ? nullPrecedence
                            : factory.getSessionFactoryOptions().getDefaultNullPrecedence()));
            // A property of two columns yields two rendered elements separated by a single ", ",
            // with no trailing separator.
            if (i < columns.length - 1) {
                fragment.append(", ");
            }
        }
        return fragment.toString();
    }
}
