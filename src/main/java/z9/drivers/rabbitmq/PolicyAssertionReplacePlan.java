package z9.drivers.rabbitmq;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z9.obfuscation.Obfuscate;

/**
 * Pure plan for applying a {@code PolicyAssertionSnapshot}: which keys to un-assert, and
 * whether the active set actually needs restructuring.
 */
@Obfuscate
final class PolicyAssertionReplacePlan {
  /** A desired assertion, reduced to its key and content. */
  static final class Item {
    final @NonNull String key;
    final @NonNull String content;

    Item(@NonNull String key, @NonNull String content) {
      this.key = key;
      this.content = content;
    }
  }

  /** True when the active set must be rewritten to match the snapshot ordering/content. */
  final boolean changed;
  /** Keys currently asserted that are NOT in the desired set, to un-assert. */
  final @NonNull Set<String> unassertKeys;

  private PolicyAssertionReplacePlan(boolean changed, @NonNull Set<String> unassertKeys) {
    this.changed = changed;
    this.unassertKeys = unassertKeys;
  }

  /**
   * Plans a replace. {@code active} is the currently-asserted items (in order), {@code
   * snapshot} is the desired items (in order). Later duplicate keys in {@code snapshot} win
   * (and re-order to the end).
   */
  static @NonNull PolicyAssertionReplacePlan plan(@NonNull List<Item> active, @NonNull List<Item> snapshot) {
    // Desired set, last occurrence wins and moves to the end (re-insert).
    LinkedHashMap<String, String> wanted = new LinkedHashMap<>();
    for (Item i : snapshot) {
      // The key is removed before it is put back, because put alone keeps the original insertion
      // position. For example, snapshot [a,b,a] gives the order [b,a] with the last content of a.
      wanted.remove(i.key);
      wanted.put(i.key, i.content);
    }
    // Active keys not in the desired set must be un-asserted.
    Set<String> unassert = new LinkedHashSet<>();
    for (Item i : active) {
      if (!wanted.containsKey(i.key)) {
        unassert.add(i.key);
      }
    }
    // A rewrite is needed unless the active set is already exactly the desired set in
    // desired order (no stale entries, same keys, same order, same content).
    List<Map.Entry<String, String>> wantedList = new ArrayList<>(wanted.entrySet());
    // If unassert is empty, every active key is wanted. Equal sizes then leave only order and
    // content to compare. Duplicate active keys make the sizes differ and force a rewrite.
    boolean same = unassert.isEmpty() && active.size() == wantedList.size();
    for (int n = 0; same && n < active.size(); n++) {
      same = active.get(n).key.equals(wantedList.get(n).getKey()) && active.get(n).content.equals(wantedList.get(n).getValue());
    }
    return new PolicyAssertionReplacePlan(!same, unassert);
  }
}
