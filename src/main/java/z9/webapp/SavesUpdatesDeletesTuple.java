/*
 * Groups entity changes into three maps keyed by unid (saves, updates and deletes), so a later
 * change with the same unid replaces the earlier one within a map.
 */
package z9.webapp;

import java.util.HashMap;
import java.util.Map;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class SavesUpdatesDeletesTuple<UNID_T, T> {
    public final Map<UNID_T, T> saves = new HashMap<>();
    public final Map<UNID_T, T> updates = new HashMap<>();
    public final Map<UNID_T, T> deletes = new HashMap<>();

    public void clear() {
        saves.clear();
        updates.clear();
        deletes.clear();
    }

    public boolean isEmpty() {
        return saves.isEmpty() && updates.isEmpty() && deletes.isEmpty();
    }

    /**
     * Counts map entries, so a unid present in two maps counts twice.
     */
    public int size() {
        return saves.size() + updates.size() + deletes.size();
    }
}
