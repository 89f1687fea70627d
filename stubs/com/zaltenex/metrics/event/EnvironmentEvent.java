// Stand-in for the class platform's metrics SDK (outside module, not served here): the names of
// the environment metrics; getKey() is the dotted path.
package com.zaltenex.metrics.event;

public final class EnvironmentEvent {
    private EnvironmentEvent() {
    }

    public enum Status {
        APP_STATE;

        public String getKey() {
            return "environment.Status." + name();
        }

        public enum ui {
            ORIENTATION;

            public String getKey() {
                return "environment.Status.ui." + name();
            }
        }
    }
}
