/*
 * Which camera is selected; CameraComponent pauses video for Front and resumes it for Back.
 */
package com.zaltenex.edu.component.camera.model;

public enum CameraFacing {
    Front, Back
}
