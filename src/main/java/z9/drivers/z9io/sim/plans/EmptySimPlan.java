/*
 * Simulation plan that does nothing. It has no poll address and no board info, schedules no work
 * at start or end, and ignores every incoming packet.
 */
package z9.drivers.z9io.sim.plans;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.sim.IOSimControl;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class EmptySimPlan implements IOSimPlan {
    public EmptySimPlan() {}

    @Override
    public Integer getPollAddress() {
        return null;
    }

    @Override
    public BoardInfo getBoardInfo() {
        return null;
    }

    @Override
    public void onBeginSimulation(IOSimControl control) {}

    @Override
    public void onEndSimulation(IOSimControl control) {}

    @Override
    public void onPacket(IOSimControl control, Packet packet) {
    }
}
