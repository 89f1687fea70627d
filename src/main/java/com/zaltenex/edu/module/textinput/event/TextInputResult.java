/*
 * Event that reports how a text input session ended: the tab type it was opened for, whether it
 * was confirmed or cancelled, and the text in the field at that moment.
 */
package com.zaltenex.edu.module.textinput.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.tabs.type.TabType;

public class TextInputResult extends BaseMarker {
    /**
     * The dialog posts Confirm from the send button when there is text, and Cancel from a tap
     * above the input or Back.
     */
    public enum ResultAction {
        Confirm,
        Cancel
    }
    private TabType component;
    private ResultAction type;
    private String text;

    public TextInputResult(TabType component, ResultAction type, String text) {
        this.component = component;
        this.type = type;
        this.text = text;
    }

    public TabType getComponent() {
        return component;
    }

    public ResultAction getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
