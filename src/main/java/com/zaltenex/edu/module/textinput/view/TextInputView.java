/*
 * Shows a full-screen dialog with an edit field and a send button. The dialog is created on the
 * first showView and reused after that. It reports its outcome by posting a TextInputResult on the
 * default EventBus: Confirm when send is tapped with non-empty text, and Cancel when the top area
 * is tapped or Back is pressed in the field. bindPresenter must run before destroy, because
 * destroy calls detachView on the presenter.
 */
package com.zaltenex.edu.module.textinput.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.textinput.event.TextInputResult;
import com.zaltenex.ghost.widget.BackKeyEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class TextInputView implements TextInputContract.View {
    private Context context;

    private TextInputDialog dialog;

    private TextInputContract.Presenter presenter;

    @Override
    public void setPresenter(TextInputContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public TextInputView(Context context) {
        this.context = context;
    }

    public void bindPresenter(TextInputContract.Presenter presenter) {
        this.presenter = presenter;
        // Attaching here gives the presenter its back-reference, so setPresenter or bindPresenter
        // alone completes the wiring.
        this.presenter.attachView(this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void destroy() {
        presenter.detachView();
        // If the dialog is still showing it is dismissed, and its root-view layout listener is
        // removed before the reference is dropped.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.removeLayoutListener();
            dialog = null;
        }
        context = null;
    }

    @Override
    public void showView(TabType type, String text) {
        if (dialog == null) {
            dialog = new TextInputDialog(context);
        }
        // show runs before the tab type and text are set. Because the same dialog is reused, the
        // text replaces whatever the field held from an earlier session.
        dialog.show();
        dialog.setComponent(type);
        dialog.setInputText(text);
    }

    /**
     * A static nested class, so it holds no reference to the outer view. It stores the tab type
     * for each show and attaches it to the result.
     */
    private static class TextInputDialog extends Dialog implements View.OnClickListener,
            View.OnLayoutChangeListener {

        private BackKeyEditText editText;
        private TabType component;
        private View sendButton;
        private View rootView;

        public TextInputDialog(Context context) {
            super(context, R.style.lc_portrait_text_input_dialog);
            setContentView(R.layout.lc_p_fragment_text_input);

            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Keeps the soft keyboard visible when the dialog opens and resizes the window around
            // it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Top
            View top = findViewById(R.id.lc_p_text_input_top);
            top.setClickable(true);
            top.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap on the area above the input counts as cancel, and the current text is
                    // still sent with the result.
                    postResult(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // SendButton
            sendButton = findViewById(R.id.lc_p_text_input_send);
            sendButton.setClickable(true);
            sendButton.setOnClickListener(this);

            // EditText
            editText = findViewById(R.id.lc_p_text_input_edit);
            editText.setCallback(new BackKeyEditText.Callback() {
                @Override
                public void onBackPressed() {
                    postResult(true);
                }
            });

            rootView = findViewById(R.id.lc_p_text_input_root);
            rootView.addOnLayoutChangeListener(this);
        }

        public void removeLayoutListener() {
            rootView.removeOnLayoutChangeListener(this);
        }

        public void setComponent(TabType component) {
            this.component = component;
        }

        public void setInputText(String text) {
            editText.setText(text);
        }

        /**
         * Dismisses first, then posts. Both branches send the field's current text, so a cancel
         * still carries what was typed. The component is the one setComponent last stored.
         */
        private void postResult(boolean cancel) {
            dismiss();
            if (cancel) {
                EventBus.getDefault().post(new TextInputResult(component, TextInputResult.ResultAction.Cancel, editText.getText().toString()));
            } else {
                EventBus.getDefault().post(new TextInputResult(component, TextInputResult.ResultAction.Confirm, editText.getText().toString()));
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Empty input does nothing and leaves the dialog open. Text made only of spaces still
            // counts as non-empty under TextUtils.isEmpty.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                postResult(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
        }

    }
}
