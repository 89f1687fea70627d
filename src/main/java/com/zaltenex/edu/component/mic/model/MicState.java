package com.zaltenex.edu.component.mic.model;

/**
 * The student's microphone: open, closed, or not allowed by the teacher.
 */
public enum MicState {
    Open,
    Close,
    Disable
}
