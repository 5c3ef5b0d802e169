/*
 * Builds an actuator whose config sets a default pulse of 300 and runs its state machine on a
 * one-thread scheduler with a listener that ignores changes. It then checks that a pulse with no
 * width gets that default.
 */
package z9.drivers.access;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;

/**
 * An actuator's state machine as the access driver runs it for a relay.
 */
class ActuatorStateMachineTest {

    @Test
    void pulseWithoutAWidthLastsTheConfiguredDefaultPulse() {
        Actuator actuator = new Actuator();
        actuator.setName("relay");
        actuator.setUnid(1);
        ActuatorConfig config = new ActuatorConfig();
        config.setDefaultPulse(300);
        actuator.setActuatorConfig(config);
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            ActuatorStateMachine m = new ActuatorStateMachine(executor, (machine, state, reason) -> { }, actuator, true);
            m.start(new ActivityStateAndRepeatingPulsePattern());
            // A null width stands for no width given, so the span from pulsedAt to unpulseAt must
            // equal the configured 300.
            ActuatorState pulse = m.onActuatorPulse(new DateTime(), null);
            assertEquals(300, pulse.unpulseAt - pulse.pulsedAt);
        } finally {
            // shutdownNow cancels any unpulse task the pulse scheduled, so the scheduler thread
            // does not outlive the test.
            executor.shutdownNow();
        }
    }
}
