// Stand-in for the class platform's metrics SDK (outside module, not served here). Entry for media
// metrics: each put(...) on the instance starts a new record.
package com.zaltenex.metrics;

public final class Metrics {
    private static final Metrics instance = new Metrics();

    private Metrics() {
    }

    public static Metrics getInstance() {
        return instance;
    }

    public MetricsReporter put(String key, Object value) {
        return new MetricsReporter("Media").put(key, value);
    }
}
