/*
 * Enumerates the tool choices a ToolState can hold; None means no tool.
 */
package com.zaltenex.edu.component.whiteboard.tool;

public enum Tool {
    None,
    Erase,
    Ellipse,
    Rectangle,
    Text,
    Brush
}
