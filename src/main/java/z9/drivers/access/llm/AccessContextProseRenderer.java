package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.joda.time.DateTime;

import z9.drivers.access.AccessDeniedReason;
import z9.meta.annotations.ApiDocumentation;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtSubCode;
import z9.util.NullSafe;

/**
 * Renders the context of one access transaction as prose for an LLM: one fact per line.
 *
 * Each access-denied reason becomes an "Access restriction" line that carries, in parentheses,
 * the documentation of the event sub-code that records that reason, so the whole line can serve as
 * the reason for a verdict.
 */
public final class AccessContextProseRenderer {

    private AccessContextProseRenderer() {}

    @NonNull
    public static String render(@NonNull DateTime now,
                                @NonNull Door door,
                                @CheckForNull DoorMode doorMode,
                                @CheckForNull Cred cred,
                                @CheckForNull List<AccessDeniedReason> accessDeniedReasons) {
        StringBuilder sb = new StringBuilder("Access transaction facts:\n");
        // Day names come from Joda's getAsText, which uses the default locale.
        sb.append("- Time: ").append(now.toString("yyyy-MM-dd HH:mm")).append(" (").append(now.dayOfWeek().getAsText()).append(")\n");
        // Names pass through oneLine so that one fact stays on one line.
        sb.append("- Door: ").append(oneLine(door.getName())).append("\n");
        if (doorMode != null) {
            sb.append("- Door mode: ").append(doorMode.getStaticState());
            if (NullSafe.equals(doorMode.getBlocked(), true)) {
                sb.append(", blocked");
            }
            if (NullSafe.equals(doorMode.getEmergency(), true)) {
                sb.append(", emergency");
            }
            sb.append("\n");
        }
        // The line is written even with no credential, so the absence is stated as a fact.
        if (cred == null) {
            sb.append("- Credential: none identified\n");
        } else {
            sb.append("- Credential: ").append(oneLine(cred.getName())).append("\n");
            CredHolder credHolder = cred.getCredHolder();
            if (credHolder != null) {
                sb.append("- Credential holder: ").append(oneLine(credHolder.getName())).append("\n");
            }
        }
        if (accessDeniedReasons != null) {
            // One line per reason, in list order; a null list and an empty list both add nothing.
            for (AccessDeniedReason r : accessDeniedReasons) {
                sb.append("- Access restriction: ").append(r).append(" (").append(explain(r)).append(")\n");
            }
        }
        return sb.toString();
    }

    /**
     * A name on one line, so text in it cannot open a section of its own, such as an
     * "Operator directive" section, below the facts.
     */
    @CheckForNull
    static String oneLine(@CheckForNull String name) {
        // \R matches any line break sequence; a run of them becomes one space, e.g. "A\r\n\nB"
        // becomes "A B".
        return name == null ? null : name.replaceAll("\\R+", " ");
    }

    /**
     * The documentation of the sub-code that records the reason, e.g. "Access denied - expired"
     * for EXPIRED; the reason's own name where there is no such documentation.
     */
    @NonNull
    static String explain(@NonNull AccessDeniedReason r) {
        try {
            // IllegalArgumentException from this conversion is caught below and handled like a
            // missing sub-code.
            EvtSubCode subCode = AccessDeniedReason.toEvtSubCode(r);
            if (subCode != null) {
                // Enum constants are public static fields, so the constant's name finds its field
                // and its annotation.
                ApiDocumentation doc = EvtSubCode.class.getField(subCode.name()).getAnnotation(ApiDocumentation.class);
                if (doc != null) {
                    return doc.value();
                }
            }
        } catch (IllegalArgumentException | NoSuchFieldException e) {
            // no sub-code for this reason
        }
        // Fallback built from the enum name, e.g. a reason A_B gives "access denied - a b".
        return "access denied - " + r.name().toLowerCase().replace('_', ' ');
    }
}
