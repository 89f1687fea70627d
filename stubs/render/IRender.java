/*
 * Stand-in for the player core's render.IRender: a surface the player draws into, with its
 * holder (binds a player to the surface) and the surface callbacks.
 */
package render;

import base.IVideoPlayer;

public interface IRender {
    void setRenderCallback(IRenderCallback callback);

    interface IRenderHolder {
        void bindPlayer(IVideoPlayer player);
    }

    interface IRenderCallback {
        void onSurfaceCreated(IRenderHolder holder, int width, int height);

        void onSurfaceChanged(IRenderHolder holder, int format, int width, int height);

        void onSurfaceDestroy(IRenderHolder holder);
    }
}
