/*
 * Identifies each on-screen guide; the names also form the stored preference keys.
 */
package com.zaltenex.edu.module.guide.entity;

public enum GuideItem {
    None,

    MoreAction,
    HandUp,

    Microphone,
    Camera,

    Switch
}
