/*
 * Resolves an ObjRef by running a Hibernate Criteria query on the entity's "uuid" property. A
 * non-null uuid is required. Only exactly one match succeeds; no match or several matches raise
 * UnresolvableObjRefException.
 */
package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Session_ObjRefResolver_ByUuid implements ObjRefResolver {
    private final Session session;

    public Session_ObjRefResolver_ByUuid(@NonNull Session session) {
        this.session = session;
    }

    @Override
    public Object resolve(ObjectModel om, ObjRef ref) throws UnresolvableObjRefException {
        // check parameters
        if (ref.uuid == null)
            throw new UnresolvableObjRefException("No uuid", ref);

        // load stub and return
        String uuid = ref.uuid;
        // The query restricts on a property named "uuid", so the mapped class of ref.clazz must
        // have one.
        List list = session.createCriteria(ref.clazz).add(Restrictions.eq("uuid", uuid)).list();
        if (list.isEmpty())
            throw new UnresolvableObjRefException("Not found in session", ref);
        // Several matches throw with the count in the message instead of returning an arbitrary
        // row.
        if (list.size() > 1)
            throw new UnresolvableObjRefException("Duplicate values found in session: " + list.size(), ref);
        return list.get(0);
    }
}
