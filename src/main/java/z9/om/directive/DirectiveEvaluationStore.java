/*
 * Keeps a process-wide, in-memory list of DirectiveEvaluation records in insertion order. Every
 * method is static synchronized, so the class monitor guards the list. Nothing here persists the
 * records.
 */
package z9.om.directive;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectiveEvaluationStore {
    private DirectiveEvaluationStore() {
    }

    private static final List<DirectiveEvaluation> ENTRIES = new ArrayList<DirectiveEvaluation>();

    public static synchronized void add(@NonNull DirectiveEvaluation j) {
        ENTRIES.add(j);
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }

    public static synchronized int size() {
        return ENTRIES.size();
    }

    @CheckForNull
    public static synchronized DirectiveEvaluation getLatest() {
        if (ENTRIES.isEmpty()) {
            return null;
        }
        // Returns the most recently added entry, since add appends to the end.
        return ENTRIES.get(ENTRIES.size() - 1);
    }

    @NonNull
    public static synchronized List<DirectiveEvaluation> getAll() {
        // Copies the list before wrapping it, so the returned view does not change on later adds
        // or clears.
        return Collections.unmodifiableList(new ArrayList<DirectiveEvaluation>(ENTRIES));
    }
}
