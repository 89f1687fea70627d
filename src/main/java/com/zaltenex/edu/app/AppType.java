package com.zaltenex.edu.app;

/**
 * The kinds of app pane: the teacher's camera, a student's camera or own preview, the course
 * page, and the shared content (whiteboard or desktop share).
 */
public enum AppType {
    None,
    Teacher,
    Student,
    Course,
    Other
}
