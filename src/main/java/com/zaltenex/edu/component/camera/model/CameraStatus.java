/*
 * Camera state; None precedes any refresh, and Disable means opening is not currently permitted.
 */
package com.zaltenex.edu.component.camera.model;

public enum CameraStatus {
    None,
    Open,
    Close,
    Disable
}
