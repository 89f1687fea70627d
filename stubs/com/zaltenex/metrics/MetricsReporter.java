// Stand-in for the class platform's metrics SDK (outside module, not served here). One metrics
// record: put(key, value) adds a value; report...() sends it now and commit...() queues it with
// the next batch. Either way it goes to MetricsService, which has no server to reach.
package com.zaltenex.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricsReporter {
    private final String event;
    private final Map<String, Object> values = new LinkedHashMap<>();

    MetricsReporter(String event) {
        this.event = event;
    }

    public static MetricsReporter create() {
        return new MetricsReporter("");
    }

    public MetricsReporter put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void report() {
        MetricsService.getInstance().record(event, "report", values, true);
    }

    public void reportStatus() {
        MetricsService.getInstance().record(event, "status", values, true);
    }

    public void reportStatistics() {
        MetricsService.getInstance().record(event, "statistics", values, true);
    }

    public void reportTrace() {
        MetricsService.getInstance().record(event, "trace", values, true);
    }

    public void reportRpc() {
        MetricsService.getInstance().record(event, "rpc", values, true);
    }

    public void commitStatus() {
        MetricsService.getInstance().record(event, "status", values, false);
    }

    public void commitStatistics() {
        MetricsService.getInstance().record(event, "statistics", values, false);
    }

    public void commitTrace() {
        MetricsService.getInstance().record(event, "trace", values, false);
    }
}
