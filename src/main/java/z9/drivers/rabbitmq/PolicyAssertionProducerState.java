package z9.drivers.rabbitmq;

import edu.umd.cs.findbugs.annotations.NonNull;

import net.jcip.annotations.GuardedBy;

import z9.obfuscation.Obfuscate;

/**
 * Producer-side state for the policy-assertion publisher. Owns the per-epoch sequence and
 * the producer id. All calls must be made while holding the caller's lock; this class
 * creates no monitor of its own.
 * <p>
 * The producer id is {@link #baseId} followed by the current {@link #epoch}. The epoch is
 * bumped whenever the sequence is reset, so a sequence reset shows up as a new producer id.
 */
@Obfuscate
final class PolicyAssertionProducerState {
  private final String baseId;
  @GuardedBy("caller")
  private long epoch;
  @GuardedBy("caller")
  private long seq;

  PolicyAssertionProducerState(@NonNull String baseId) {
    this.baseId = baseId;
  }

  /** Caller must hold its lock. */
  @NonNull String producerId() {
    // For example, base "p" at epoch 2 gives "p:2".
    return baseId + ":" + epoch;
  }

  /** Allocates the next sequence within the current epoch. Caller must hold its lock. */
  long nextSeq() {
    // The first call after construction or a reset returns 1.
    return ++seq;
  }

  /** Current (last allocated) sequence. Caller must hold its lock. */
  long currentSeq() {
    return seq;
  }

  /** Resets the sequence and bumps the epoch. Caller must hold its lock. */
  void reset() {
    seq = 0;
    // The epoch changes with every reset, so consumers comparing by producer id never compare
    // sequences across a reset.
    epoch++;
  }
}
