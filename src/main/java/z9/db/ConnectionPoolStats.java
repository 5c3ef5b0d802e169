/*
 * Holds one snapshot of a connection pool's total, busy and idle connection counts in public boxed
 * fields. Any count may be null, and toString then prints "null" for it.
 */
package z9.db;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class ConnectionPoolStats {

    public Integer totalConnections;
    public Integer busyConnections;
    public Integer idleConnections;

    public ConnectionPoolStats(Integer totalConnections, Integer busyConnections, Integer idleConnections) {
        this.totalConnections = totalConnections;
        this.busyConnections  = busyConnections;
        this.idleConnections  = idleConnections;
    }

    @Override
    public String toString() {
        return "ConnectionPoolStats[" +
                "totalConnections=" + totalConnections +
                ", busyConnections=" + busyConnections +
                ", idleConnections=" + idleConnections +
                ']';
    }
}
