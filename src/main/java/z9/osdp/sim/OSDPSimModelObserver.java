/*
 * Callback that OSDPSimModel invokes, passing itself, whenever it notifies observers.
 */
package z9.osdp.sim;

public interface OSDPSimModelObserver {
    void onModelChanged(OSDPSimModel model);
}
