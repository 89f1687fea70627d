/*
 * Stand-in for the player core's render.RenderTextureView: a TextureView that reports its surface
 * to the render callback; its holder binds a player to that surface.
 */
package render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import base.IVideoPlayer;

public class RenderTextureView extends TextureView implements IRender {
    private IRenderCallback callback;
    private Surface surface;

    private final IRenderHolder holder = new IRenderHolder() {
        @Override
        public void bindPlayer(IVideoPlayer player) {
            if (player != null && surface != null) {
                player.setSurface(surface);
            }
        }
    };

    public RenderTextureView(Context context) {
        this(context, null);
    }

    public RenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (callback != null) {
                    callback.onSurfaceCreated(holder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                if (callback != null) {
                    callback.onSurfaceChanged(holder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (callback != null) {
                    callback.onSurfaceDestroy(holder);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        this.callback = callback;
    }

    public Surface getSurface() {
        return surface;
    }
}
