// Stand-in for the class platform's metrics SDK (outside module, not served here). The app hands it
// the device status text and is told when the metrics see a warning.
package com.zaltenex.metrics;

public interface MetricsListener {
    String getSystemStatus();

    void onWarnning();
}
