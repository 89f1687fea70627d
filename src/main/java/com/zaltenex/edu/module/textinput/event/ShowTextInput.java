/*
 * Event that asks for the text input to open for a given tab type, carrying the text to put in the
 * input field.
 */
package com.zaltenex.edu.module.textinput.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.tabs.type.TabType;

public class ShowTextInput extends BaseMarker {
    private TabType component;
    private String text;
    public ShowTextInput(TabType component, String text) {
        this.component = component;
        this.text = text;
    }

    public TabType getComponent() {
        return component;
    }

    public String getText() {
        return text;
    }
}
