/*
 * Three quality levels, each constructed with an int value from 1 to 3.
 */
package com.zaltenex.edu.component.quality.model;

public enum QualityLevel {
    Origin(1),
    Stand(2),
    High(3);

    private final int value;

    QualityLevel(int value) {
        this.value = value;
    }
}
