// Stand-in for the class platform's metrics SDK (outside module, not served here). Entry for named
// events: event(name) starts a new record of that event.
package com.zaltenex.metrics;

public final class MetricsManager {
    private static final MetricsManager instance = new MetricsManager();

    private MetricsManager() {
    }

    public static MetricsManager getInstance() {
        return instance;
    }

    public MetricsReporter event(String name) {
        return new MetricsReporter(name);
    }
}
