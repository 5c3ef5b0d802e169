/*
 * Converts Supervision to and from SupervisionRef, extending the shared base adapter so the
 * supervision type survives the round trip. Reading picks the concrete class from the ref's type
 * and then fills the common properties. Writing copies the common properties first and then the
 * type.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Supervision;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SupervisionRefAdapter extends BaseTypedRefAdapter<Supervision, SupervisionRef> {
    private static final Logger logger = LogManager.getLogger(SupervisionRefAdapter.class);

    public SupervisionRefAdapter() {
        super(Supervision.class, SupervisionRef.class);
    }

    @Override
    public Supervision unmarshal(SupervisionRef val) throws Exception {
        if (val == null) {
            return null;
        }

        try {
            Supervision result;

            // Without a type, the base Supervision class is used and a warning is logged.
            if (val.getType() == null) {
                logger.warn("getType is null, creating Supervision");
                result = new Supervision();
            } else {
                // Needs a public no-argument constructor on the mapped class and a result
                // assignable to Supervision; otherwise reflection or the cast throws.
                result = (Supervision) val.getType().getSupervisionClass().getDeclaredConstructor().newInstance();
            }

            unmarshalProperties(val, result);
            return result;
        } catch (Exception e) {
            // Logs the failure and rethrows it so JAXB still sees the error.
            logger.warn(e, e);
            throw e;
        }
    }

    @Override
    protected void marshalProperties(Supervision val, SupervisionRef result) throws Exception {
        try {
            super.marshalProperties(val, result);
            result.setType(val.getType());
        } catch (Exception e) {
            logger.warn(e, e);
            throw e;
        }
    }
}
