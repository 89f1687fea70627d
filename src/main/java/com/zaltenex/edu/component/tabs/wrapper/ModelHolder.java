/*
 * A BaseMarker that carries one ScreenOrientation. The field is package-private, so classes in
 * this package can replace it.
 */
package com.zaltenex.edu.component.tabs.wrapper;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.ghost.display.ScreenOrientation;

public class ModelHolder extends BaseMarker {

    ScreenOrientation model;

    public ModelHolder(ScreenOrientation model) {
        this.model = model;
    }

    public ScreenOrientation getModel() {
        return model;
    }
}
