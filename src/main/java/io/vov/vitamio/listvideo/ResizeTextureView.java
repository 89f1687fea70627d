/*
 * A TextureView subclass that only forwards the three standard view constructors to TextureView
 * and adds no behaviour of its own.
 */
package io.vov.vitamio.listvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView base of the app's texture players.
 */
public class ResizeTextureView extends TextureView {

    public ResizeTextureView(Context context) {
        super(context);
    }

    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
