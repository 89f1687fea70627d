/*
 * Collects text plus one of three size choices in a full-screen dialog and reports them through
 * Listener. A caller sets the listener and opens the dialog with showInput, which shows it, marks
 * the matching size view and fills the edit box; every edit then reaches onTextChanged. The cancel
 * button and back key report onInputCancel with the text given to showInput, while send reports
 * onInputConfirm with what is typed now; both dismiss first, which hides the keyboard.
 */
package com.zaltenex.edu.module.whiteboardcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：文本输入的弹出窗
 */
public class TextInputDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private static final String TAG = "LC:TID";
    private EditText editText;
    /**
     * Text handed in by showInput; the cancel paths report this value rather than the edited
     * contents.
     */
    private String text;
    /**
     * Size sent with every callback; selectFontSize keeps it equal to one of the size views' tags.
     */
    private int selectedSize;
    private Listener listener;

    /**
     * Filled in onCreate with one view per size option, each tagged with its Integer size value.
     */
    private List<View> sizeViews = new ArrayList<View>();
    private ImageButton cancelButton;
    private ImageButton sendButton;

    public TextInputDialog(Context context) {
        super(context, R.style.lc_ChatInputDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EduLog.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // 加载整个对话框的布局
        setContentView(R.layout.lc_dialog_text_input);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Resizes the window around the soft keyboard and asks for the keyboard to show when the
        // dialog gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        editText = findViewById(R.id.chat_edit_text);
        editText.setHint("请输入");
        // Watch input
        editText.addTextChangedListener(this);

        int[] viewIds = {
                R.id.lc_wbc_font_size_1,
                R.id.lc_wbc_font_size_2,
                R.id.lc_wbc_font_size_3};
        // Paired by index with viewIds; each tag is what selectFontSize matches and what the
        // callbacks report as the size.
        int[] listenerTags = {
                10,
                14,
                18
        };
        for (int i = 0; i < viewIds.length; i++) {
            View view = findViewById(viewIds[i]);
            view.setClickable(true);
            view.setOnClickListener(this);
            view.setTag(listenerTags[i]);
            sizeViews.add(view);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Reset on each show; showInput overwrites it right after.
        this.text = "";
    }

    /**
     * show comes first because a dialog's first show runs onCreate, which finds the views used
     * below. The size is resolved before setText, so the onTextChanged callback fired by setText
     * already carries the final size.
     */
    public void showInput(int size, String hiddenText) {
        show();
        this.selectedSize = size;
        selectFontSize(size);
        this.text = hiddenText;
        editText.setText(hiddenText);
    }

    @Override
    public void dismiss() {
        // close keyboard
        hideKeyboard();
        // The keyboard is hidden before super.dismiss, while the focused view still has its window
        // token.
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_cancel) {
            cancelInput();
        } else if (id == R.id.btn_send) {
            confirmInput();
        } else if (id == R.id.lc_wbc_font_size_1
                || id == R.id.lc_wbc_font_size_2
                || id == R.id.lc_wbc_font_size_3) {
            // selected view
            selectFontSize((int)v.getTag());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog, since a Dialog is cancelable by default; the
        // listener then hears it as a cancel with the original text.
        super.onBackPressed();
        if (listener != null) {
            listener.onInputCancel(selectedSize, text);
        }
    }

    private void cancelInput() {
        dismiss();
        if (listener != null) {
            listener.onInputCancel(selectedSize, text);
        }
    }

    private void confirmInput() {
        dismiss();
        if (listener != null) {
            // Confirm reports the current contents, not the text field.
            String text = editText.getText().toString();
            listener.onInputConfirm(selectedSize, text);
        }
    }

    // 选择字体大小
    private void selectFontSize(int size) {
        // Marks only the view whose tag equals size. Example: 14 selects the second view; 12
        // matches none, so the first view is selected and selectedSize becomes 10.
        boolean existSize = false;
        for (View view : sizeViews) {
            if ((int) view.getTag() == size) {
                view.setSelected(true);
                existSize = true;
            } else {
                view.setSelected(false);
            }
        }

        if (existSize) {
            selectedSize = size;
        } else {
            // Depends on onCreate having filled sizeViews; before the first show the list is
            // empty.
            View firstView = sizeViews.get(0);
            firstView.setSelected(true);
            selectedSize = (int) firstView.getTag();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires for every edit, including the setText in showInput.
        if (listener != null) {
            listener.onTextChanged(selectedSize, editable.toString());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focusView = getCurrentFocus();
            // Nothing is hidden when no view has focus or the focused view is not attached to a
            // window.
            if (focusView != null && focusView.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    public interface Listener {
        void onInputCancel(int selectedSize, String text);

        void onInputConfirm(int selectedSize, String text);

        void onTextChanged(int selectedSize, String text);
    }
}
