/*
 * Pairs an enabled flag with a Tool and compares instances by both fields. updateFrom copies
 * another state into this one and returns whether anything changed, so callers can skip work on
 * no-op updates. equals and hashCode use the same two fields, so equal states hash alike.
 */
package com.zaltenex.edu.component.whiteboard.tool;

public class ToolState {
    private boolean enabled;
    private Tool tool;
    public ToolState(boolean enabled, Tool tool) {
        this.enabled = enabled;
        this.tool = tool;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Tool getTool() {
        return tool;
    }

    /**
     * A null argument makes equals return false, and the next field read then throws
     * NullPointerException.
     */
    public boolean updateFrom(ToolState toolState) {
        if (equals(toolState)) {
            return false;
        } else {
            enabled = toolState.enabled;
            tool = toolState.tool;
            return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ToolState toolState = (ToolState) o;
        if (enabled != toolState.enabled) return false;
        return tool == toolState.tool;
    }

    @Override
    public int hashCode() {
        int result = enabled ? 1 : 0;
        result = 31 * result + (tool != null ? tool.hashCode() : 0);
        return result;
    }
}
