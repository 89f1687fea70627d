/*
 * Runs a Runnable about one 60 fps frame (16 ms) later on a shared static Handler. Because the
 * handler is built with the no-argument Handler constructor, it uses the Looper of the thread that
 * first loads this class.
 */
package com.zaltenex.newclass.widget.slideswitch;

import android.os.Handler;
import android.os.Message;

public class FrameDispatcher {
    private final static Handler handler = new FrameDispatcher.DispatchHandler();

    public static void postFrame(Runnable runnable) {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16L);
    }

    private static class DispatchHandler extends Handler {
        private DispatchHandler() {
        }

        public void handleMessage(Message msg) {
            // Only messages tagged 1000 that carry a Runnable are run; any other message is
            // ignored.
            if (msg.what == 1000 && msg.obj != null) {
                Runnable runnable = (Runnable)msg.obj;
                runnable.run();
            }

        }
    }
}
