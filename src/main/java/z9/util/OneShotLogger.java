package z9.util;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

/**
 * Suppresses repeat log lines per level: each level keeps its own weak map of already-logged
 * messages plus a bounded list of strong references, guarded by its own lock.
 */
@Obfuscate
public class OneShotLogger {
  private final Logger log;

  public OneShotLogger(Logger log) {
    this.log = log;
  }

  /**
   * Keys are held weakly, so an entry vanishes once its message becomes unreachable and that
   * message can then be logged again. Equality follows the message's equals and hashCode.
   */
  @GuardedBy("warned")
  private final WeakHashMap<Object, Boolean> warned = new WeakHashMap<>();
  /**
   * Keeps recent messages strongly reachable so their weak-map entries survive collection. Capped
   * at MAX_STRONG_REFERENCES plus one, oldest removed first.
   */
  @GuardedBy("warned")
  private final List<Object> warnedMostRecentlyAdded = new ArrayList<>();

  /**
   * Logs a warning The {@code message} object is saved in a weak map in order to ensure that the
   * same warning is logged only once. The {@code message} object's {@code toString} method is
   * called, so it is recommend that a {@code String} object be passed into this method. Objects
   * wishing to be logged only once must be long lived enough to last until the next call to {@code
   * warn}, or they may get logged again if they are midway through being garbage collected.
   *
   * @param message the object to log
   */
  public void warn(Object message) {
    // Try to avoid the deadlock
    // T1: holds {@code warned}, issues WARN logging for msg 1
    //     blocks on issuing WARN logging for msg 1
    // T2: holds WARN logging lock for msg 1, issues WARN logging for msg 2
    synchronized (warned) {
      // Check and insert happen under the same lock, so when two threads race with an equal
      // message only one of them logs it.
      if (warned.containsKey(message)) {
        return;
      } else {
        warned.put(message, true);
      }
      // Trims to MAX_STRONG_REFERENCES before adding, so the list peaks at 1001 entries. remove(0)
      // shifts the whole ArrayList, costing linear time per eviction.
      while (warnedMostRecentlyAdded.size() > MAX_STRONG_REFERENCES) {
        warnedMostRecentlyAdded.remove(0);
      }
      warnedMostRecentlyAdded.add(message);
    }
    // Logs outside the lock, so a slow or blocking appender never holds up other callers waiting
    // on the map.
    log.warn(message);
  }

  @GuardedBy("informed")
  private final WeakHashMap<Object, Boolean> informed = new WeakHashMap<>();
  @GuardedBy("informed")
  private final List<Object> informedMostRecentlyAdded = new ArrayList<>();

  /**
   * Logs an info message The {@code message} object is saved in a weak map in order to ensure that
   * the same info is logged only once. The {@code message} object's {@code toString} method is
   * called, so it is recommend that a {@code String} object be passed into this method. Objects
   * wishing to be logged only once must be long lived enough to last until the next call to {@code
   * info}, or they may get logged again if they are midway through being garbage collected.
   *
   * @param message the object to log
   */
  public void info(Object message) {
    // Try to avoid the deadlock
    // T1: holds {@code informed}, issues INFO logging for msg 1
    //     blocks on issuing INFO logging for msg 1
    // T2: holds INFO logging lock for msg 1, issues INFO logging for msg 2
    synchronized (informed) {
      // Same check-then-record rule as warn, with its own map and lock, so an info message never
      // hides an equal warn or debug message.
      if (informed.containsKey(message)) {
        return;
      } else {
        informed.put(message, true);
      }
      while (informedMostRecentlyAdded.size() > MAX_STRONG_REFERENCES) {
        informedMostRecentlyAdded.remove(0);
      }
      informedMostRecentlyAdded.add(message);
    }
    // Kept outside the synchronized block for the reason given in the comment above.
    log.info(message);
  }

  @GuardedBy("debugged")
  private final WeakHashMap<Object, Boolean> debugged = new WeakHashMap<>();
  @GuardedBy("debugged")
  private final List<Object> debuggedMostRecentlyAdded = new ArrayList<>();

  /**
   * Logs a debug message The {@code message} object is saved in a weak map in order to ensure that
   * the same debug is logged only once. The {@code message} object's {@code toString} method is
   * called, so it is recommend that a {@code String} object be passed into this method. Objects
   * wishing to be logged only once must be long lived enough to last until the next call to {@code
   * debug}, or they may get logged again if they are midway through being garbage collected.
   *
   * @param message the object to log
   */
  public void debug(Object message) {
    // Try to avoid the deadlock
    // T1: holds {@code debugged}, issues DEBUG logging for msg 1
    //     blocks on issuing DEBUG logging for msg 1
    // T2: holds DEBUG logging lock for msg 1, issues DEBUG logging for msg 2
    synchronized (debugged) {
      // The message is recorded even when debug output is disabled, so enabling debug later will
      // not replay a message already passed here.
      if (debugged.containsKey(message)) {
        return;
      } else {
        debugged.put(message, true);
      }

      while (debuggedMostRecentlyAdded.size() > MAX_STRONG_REFERENCES) {
        debuggedMostRecentlyAdded.remove(0);
      }
      debuggedMostRecentlyAdded.add(message);
    }
    log.debug(message);
  }

  // Upper bound on the recently added messages kept strongly reachable per level.
  static final int MAX_STRONG_REFERENCES = 1000;

  /**
   * Lets callers skip building an expensive message. debug() itself records the message whether or
   * not debug is enabled.
   */
  public boolean isDebugEnabled() {
    return log.isDebugEnabled();
  }
}
