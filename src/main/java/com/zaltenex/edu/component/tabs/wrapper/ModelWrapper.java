/*
 * Same shape as ModelHolder: a BaseMarker wrapping one ScreenOrientation in a package-visible
 * field, read through getModel.
 */
package com.zaltenex.edu.component.tabs.wrapper;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.ghost.display.ScreenOrientation;

public class ModelWrapper extends BaseMarker {

    ScreenOrientation model;

    public ModelWrapper(ScreenOrientation model) {
        this.model = model;
    }

    public ScreenOrientation getModel() {
        return model;
    }
}
