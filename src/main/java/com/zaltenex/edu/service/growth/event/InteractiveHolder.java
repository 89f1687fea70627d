/*
 * Wraps one Interactive reference and exposes it read-only through a getter.
 */
package com.zaltenex.edu.service.growth.event;

import com.zaltenex.interactive.Interactive;

public class InteractiveHolder {
    private Interactive interactive;

    public Interactive getInteractive() {
        return interactive;
    }
}
