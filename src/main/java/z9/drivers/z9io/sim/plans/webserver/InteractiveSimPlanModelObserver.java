/*
 * Callback fired, with no details, after each simulator model change.
 */
package z9.drivers.z9io.sim.plans.webserver;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface InteractiveSimPlanModelObserver {
    void onInteractiveSimPlanModelChange();
}
