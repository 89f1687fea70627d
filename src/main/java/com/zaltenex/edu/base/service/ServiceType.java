/*
 * Keys for the eight services reachable through IServiceGetter.getService.
 */
package com.zaltenex.edu.base.service;

public enum ServiceType {
    ClassRoom,
    Media,
    IM,
    Suite,
    Interactive,
    Course,
    Whiteboard,
    Launcher
}
