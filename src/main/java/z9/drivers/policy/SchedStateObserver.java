/*
 * Callback receiving each SchedStateChange passed to onSchedStateChange.
 */
package z9.drivers.policy;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface SchedStateObserver {
    public void onSchedStateChange(SchedStateChange change);
}
