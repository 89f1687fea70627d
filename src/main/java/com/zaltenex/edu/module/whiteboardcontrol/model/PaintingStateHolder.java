/*
 * Wraps a ToolState in a package-visible field, set in the constructor and returned as is by
 * getPaintingState.
 */
package com.zaltenex.edu.module.whiteboardcontrol.model;

import com.zaltenex.edu.component.whiteboard.tool.ToolState;

public class PaintingStateHolder {

    ToolState paintingState;

    public PaintingStateHolder(ToolState paintingState) {
        this.paintingState = paintingState;
    }

    public ToolState getPaintingState() {
        return paintingState;
    }

}
