/*
 * Checks that a credential holder with exactly MAX_COUNT door bindings passes the validator, using
 * a limit of 1 and one binding. MAX_COUNT is a shared static, so the test saves it, lowers it, and
 * restores it in finally. That way later tests see the configured value even if an assertion
 * fails.
 */
package z9.validation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.dev.types.Door;

/**
 * The per-holder limit on door bindings (MAX_COUNT, set from a system property).
 */
class MaxDoorPrivBindings_CredHolderValidatorTest {

    @Test
    void holderWithAsManyDoorBindingsAsTheLimitIsValid() {
        Integer max = MaxDoorPrivBindings_CredHolderValidator.MAX_COUNT;
        MaxDoorPrivBindings_CredHolderValidator.MAX_COUNT = 1;
        try {
            CredHolder holder = new CredHolder();
            CredHolderPrivBinding binding = new CredHolderPrivBinding();
            binding.setDevAsDoorAccessPriv(new Door());
            holder.getPrivBindings().add(binding);
            // One door binding at a limit of 1 must be valid, which shows that reaching the limit
            // is allowed. The second argument is null.
            assertTrue(new MaxDoorPrivBindings_CredHolderValidator().isValidInSession(holder, null));
        } finally {
            MaxDoorPrivBindings_CredHolderValidator.MAX_COUNT = max;
        }
    }
}
