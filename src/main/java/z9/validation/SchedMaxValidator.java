/*
 * Rejects a schedule once the database already holds as many other schedules as the current device
 * platforms allow. isValidInSession counts rows through countRows, which uses the temporary
 * session and session factory from the session-aware base class, then compares that count with
 * DevPlatformMgr's limit. A null limit means no cap. The schedule's own row is left out of the
 * count, so editing an existing schedule does not count against itself.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Sched;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SchedMaxValidator extends SessionAwareConstraintValidator<SchedMax, Sched> {

    private static final Logger logger= LogManager.getLogger(SchedMaxValidator.class);

    private static final boolean DISABLE=
        NullSafe.equals(System.getProperty("SchedMaxValidator.DISABLE"), "true");


    @Override
    public void initialize(SchedMax constraintAnnotation) {
        // no code
    }

    @Override
    public boolean isValidInSession(Sched value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) +
                    "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        if (value == null) return true;

        int rows= countRows(value);

        if (logger.isDebugEnabled()) logger.debug("countRows: " + rows);

        Integer rowLimit= DevPlatformMgr.schedMaxForPlatforms(DevPlatformMgr.getDevPlatforms());

        // rows holds only other schedules, so with a limit of 10, 9 existing rows pass (this one
        // becomes the 10th) and 10 rows fail.
        return ((rowLimit == null) || (rows < rowLimit));
    }

    @SuppressWarnings({"unchecked", "RedundantCast"})
    private int countRows(@NonNull Sched value) {
        if (value == null) throw new NullPointerException();

        // This class is used both for the metadata lookup and as the root of the count query.
        Class clazz= ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta= getSessionFactory().getClassMetadata(clazz);
        // Missing mapping metadata raises an exception instead of being counted as zero rows.
        if (meta == null)
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);

        String idName= meta.getIdentifierPropertyName();

        SessionImplementor sessionImplementor= (SessionImplementor)getTmpSession();
        if (sessionImplementor == null) throw new NullPointerException();

        // Reading the identifier through the metadata needs the session cast to SessionImplementor
        // above.
        Serializable id= meta.getIdentifier(value, sessionImplementor);

        // count all other rows of this class
        DetachedCriteria criteria= DetachedCriteria.forClass(clazz);
        // When the unid is null, no row is excluded and every stored schedule is counted.
        if (value.getUnid() != null)
            criteria.add(Restrictions.ne(idName, id));
        criteria.setProjection(Projections.rowCount());

        List results= DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();

        // The rowCount projection yields a single Number row, which is narrowed to an int.
        Number count= (Number)results.iterator().next();
        return count.intValue();
    }
}
