/*
 * Publishes connection-pool and JVM memory figures to CloudWatch as custom metrics, sending one
 * PutMetricData request per logStats call. The dimension list is built once at construction and
 * attached to every datum, so all metrics from one reporter share the same Service dimension or
 * have none. Each non-null stats argument adds two data points, and a call with both arguments
 * null sends nothing.
 */
package z9.drivers.diagnostics

import software.amazon.awssdk.services.cloudwatch.CloudWatchClient
import software.amazon.awssdk.services.cloudwatch.model.Dimension
import software.amazon.awssdk.services.cloudwatch.model.MetricDatum
import software.amazon.awssdk.services.cloudwatch.model.PutMetricDataRequest
import software.amazon.awssdk.services.cloudwatch.model.StandardUnit
import z9.db.ConnectionPoolStats

class CloudWatchReporter(private val namespace: String, private val serviceName: String?) : StatsLogger {
    /**
     * The client is created once per reporter with the SDK's default region and credential
     * resolution, and is reused for every request.
     */
    private val cloudWatch: CloudWatchClient = CloudWatchClient.create()
    private val dimensions: List<Dimension>

    init {
        // A null or blank serviceName yields an empty dimension list, so the metrics land in an
        // undimensioned stream within the namespace.
        dimensions = if (serviceName.isNullOrBlank())
            listOf()
        else
            listOf(Dimension.builder().name("Service").value(serviceName).build())
    }

    override fun logStats(connectionPoolStats: ConnectionPoolStats?, memoryStats: MemoryStats?) {
        val metricData = mutableListOf<MetricDatum>()
        if (null != connectionPoolStats) {
            metricData.add(MetricDatum.builder()
                    .metricName("IdleDbConnections")
                    .dimensions(dimensions)
                    .unit(StandardUnit.COUNT)
                    .value(connectionPoolStats.idleConnections.toDouble())
                    .build())
            metricData.add(MetricDatum.builder()
                    .metricName("TotalDbConnections")
                    .dimensions(dimensions)
                    .unit(StandardUnit.COUNT)
                    .value(connectionPoolStats.totalConnections.toDouble())
                    .build())
        }
        if (null != memoryStats) {
            metricData.add(MetricDatum.builder()
                    .metricName("FreeJavaMemory")
                    .dimensions(dimensions)
                    .unit(StandardUnit.MEGABYTES)
                    .value(bytesToMegabytes(memoryStats.freeMemory))
                    .build())
            metricData.add(MetricDatum.builder()
                    .metricName("TotalJavaMemory")
                    .dimensions(dimensions)
                    .unit(StandardUnit.MEGABYTES)
                    .value(bytesToMegabytes(memoryStats.totalMemory))
                    .build())
        }
        // Returning here when both inputs were null avoids sending a request with no metric data.
        if (metricData.isEmpty()) {
            return
        }
        val request = PutMetricDataRequest.builder()
                .namespace(namespace)
                .metricData(metricData)
                .build()
        cloudWatch.putMetricData(request)

    }
}

/**
 * Converts using binary units: 1048576 bytes gives 1.0 and 536870912 bytes gives 512.0.
 */
fun bytesToMegabytes(bytes: Long) : Double = bytes.toDouble().div(1024.0).div(1024.0)
