package com.zaltenex.edu.app;

/**
 * Where an app pane sits: the main area, the two side places, or nowhere. FixedMain is the main
 * area held by the course page, which never moves.
 */
public enum AppSlot {
    None,
    Main,
    Second,
    Third,
    FixedMain
}
