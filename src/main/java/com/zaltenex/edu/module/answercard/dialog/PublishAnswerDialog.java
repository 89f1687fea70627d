/*
 * Shows a published answer, as the type and the correct answer, in a dialog that does not block
 * input and closes itself. Each call to showPublish sets the text and restarts a 5 second timer,
 * using message 100 on a handler bound to this dialog. When the timer fires, the handler calls
 * dismiss, and any dismiss removes a pending message.
 */
package com.zaltenex.edu.module.answercard.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.handler.WeakEventHandler;

public class PublishAnswerDialog extends FineDialog {
    private TextView publishText;

    /**
     * The handler is bound when the dialog is constructed; message 100 is the only one this class
     * sends or removes.
     */
    private Handler handler = new DismissCallback().bind(this);

    public PublishAnswerDialog(Context context, GroupManager group) {
        super(context);
        setModal(false);
        setDimEnabled(false);
        setFocusable(false);
        initWindow();
        initOrientation();
        setGroup(group);
        setGroupPriority(200);
        setOnOrientationListener(new OnOrientationListener() {
            @Override
            public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                if (orientation == ScreenOrientation.Portrait) {
                    dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    dialog.setOffsetY(LayoutMetrics.thirdTop);
                } else {
                    dialog.setGravity(Gravity.CENTER);
                    dialog.setOffsetY(0);
                }
            }
        });
        setContentView(R.layout.lc_dlg_answercard_publish_answer);
        publishText = (TextView) findViewById(R.id.lc_popup_publish);
    }

    public void showPublish(String type, String correctAnswer) {
        publishText.setText(type + "：" + correctAnswer);
        // dismiss after 5s
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 5 * 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears a pending message after a manual dismiss, so a later timer does not dismiss the
        // dialog again.
        handler.removeMessages(100);
    }

    /**
     * Static, so it holds no implicit reference to an outer instance; it reaches the dialog only
     * through the onEvent argument.
     */
    private static class DismissCallback extends WeakEventHandler<PublishAnswerDialog> {
        @Override
        public void onEvent(PublishAnswerDialog obj, int eventId) {
            obj.dismiss();
        }
    }
}
