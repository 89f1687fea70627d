/*
 * Keeps a soft keyboard and an emoji panel from being open together, and resizes the list above
 * them as they switch. A keyboard listener, attached in the constructor, does three things. It
 * records heights once, sets keyboardVisible, and closes the panel when the keyboard opens. Clicks
 * on the edit text and the emoji button switch between keyboard and panel. Before each switch, the
 * list is pinned to the height it had when the keyboard first appeared. After a 200 ms delay it
 * gets weight 1 again. Every callback uses the list, panel, edit text, button and icon without
 * null checks, so all setters must run before the first keyboard change or click.
 */
package com.zaltenex.newclass.discover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.SoftKeyBoardListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 键盘表情切换实现
 *
 */
public class KeyboardEmojiSwitcher {
    private Activity activity;

    private InputMethodManager inputMethodManager;
    private EditText editText;
    private ImageView emojiButton;
    private ImageView emojiIcon;
    /**
     * 面板View
     */
    private View   panelView;
    private int   panelHeight;
    /**
     * 列表View
     */
    private View   listView;
    private int    listOriginalHeight;
    /**
     * 输入法高度
     */
    private int    keyboardHeight;
    private boolean keyboardVisible = false;

    /**
     * The listener is attached before create assigns activity and inputMethodManager, and before
     * any setter has run.
     */
    private KeyboardEmojiSwitcher(Activity activity) {
        SoftKeyBoardListener.attach(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Only the first keyboard show records keyboardHeight and the list's current
                // height. listOriginalHeight is the value restoreListHeight later pins the list
                // to.
                if (keyboardHeight == 0) {
                    keyboardHeight = height;
                    listOriginalHeight = listView.getHeight();
                }
                keyboardVisible = true;
                // The keyboard is already up, so the panel is only closed; the keyboard is not
                // requested again.
                hidePanel(false);
                updateEmojiButton();
                emojiIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (keyboardHeight == 0) {
                    keyboardHeight = height;
                }
                keyboardVisible = false;
                updateEmojiButton();
                emojiIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Instances come only from this factory. It fills activity and the InputMethodManager after
     * the constructor has attached the listener.
     */
    public static KeyboardEmojiSwitcher create(Activity activity) {
        KeyboardEmojiSwitcher keyboardEmojiSwitcher = new KeyboardEmojiSwitcher(activity);
        keyboardEmojiSwitcher.activity = activity;
        keyboardEmojiSwitcher.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return keyboardEmojiSwitcher;
    }

    /**
     * Returns the same instance without further setup.
     */
    public KeyboardEmojiSwitcher build() {
        return this;
    }

    public KeyboardEmojiSwitcher setListView(View listView) {
        this.listView = listView;
        return this;
    }

    public KeyboardEmojiSwitcher setEditText(EditText editText) {
        this.editText = editText;
        // Focus is requested as soon as the edit text is set.
        this.editText.requestFocus();

        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the text while the panel is open does three things. It pins the list,
                // closes the panel, and asks for the keyboard. The list is released about 400 ms
                // after the tap, because this post waits 200 ms and expandListView waits another
                // 200 ms.
                if (panelView.isShown()) {
                    restoreListHeight();
                    hidePanel(true);
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expandListView();
                        }
                    }, 200);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return this;
    }

    /**
     * isShown is true only if the panel and all its ancestors are visible. While the panel is open
     * the button shows the keyboard icon, otherwise the emotion icon.
     */
    public void updateEmojiButton() {
        if (panelView.isShown()) {
            emojiButton.setImageResource(R.mipmap.discover_dynamic_keyboard);
        } else {
            emojiButton.setImageResource(R.mipmap.discover_publish_emotion_icon);
        }
    }

    public KeyboardEmojiSwitcher setEmojiButton(ImageView imageView) {
        this.emojiButton = imageView;
        this.emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // There are three cases. If the panel is open, close it and bring back the
                // keyboard. If the keyboard is up, pin the list, open the panel (which hides the
                // keyboard), then expand later. If neither is open, just open the panel.
                if (panelView.isShown()) {
                    restoreListHeight();
                    hidePanel(true);
                    expandListView();
                } else {
                    if (isKeyboardVisible()) {
                        restoreListHeight();
                        showPanel();
                        expandListView();
                    } else {
                        showPanel();
                    }
                }
                updateEmojiButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * panelHeight is applied to the panel's layout height every time showPanel runs.
     */
    public KeyboardEmojiSwitcher setPanel(View panelView, int panelHeight) {
        this.panelView = panelView;
        this.panelHeight = panelHeight;
        return this;
    }

    public KeyboardEmojiSwitcher setEmojiIcon(ImageView emojiIcon) {
        this.emojiIcon = emojiIcon;
        return this;
    }

    /**
     * 如果Panel面板显示，则隐藏
     *
     * @return true:Panel被隐藏，false：Panel没有显示
     */
    public boolean hidePanelIfShown() {
        // Closes the panel without asking for the keyboard. It returns false, and changes nothing,
        // when the panel is not shown.
        if (panelView.isShown()) {
            hidePanel(false);
            updateEmojiButton();
            return true;
        }
        return false;
    }

    /**
     * 显示Panel面板，同时隐藏软件盘
     *
     */
    private void showPanel() {
        hideSoftInput();
        panelView.getLayoutParams().height = panelHeight;
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Panel面板，同时显示软件盘
     *
     * @param needShowSoftInput true：显示软件盘，false：不显示
     */
    private void hidePanel(boolean needShowSoftInput) {
        // Does nothing when the panel is hidden, so no keyboard request is made either.
        if (panelView.isShown()) {
            panelView.setVisibility(View.GONE);
            if (needShowSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 恢复列表高度
     */
    private void restoreListHeight() {
        // Assumes the list sits in a LinearLayout. Weight 0 lets the fixed height take effect. The
        // params are changed in place without setLayoutParams, so the new height applies at the
        // next layout pass.
        LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        listLayoutParams.height = listOriginalHeight;
        listLayoutParams.weight = 0;
    }

    private void expandListView() {
        // After 200 ms, WRAP_CONTENT with weight 1 lets the list fill the leftover space again.
        // setLayoutParams triggers the relayout.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                listLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                listLayoutParams.weight = 1;
                listView.setLayoutParams(listLayoutParams);
            }
        }, 200);
    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        editText.requestFocus();
        // Focus is taken right away. The show request is posted, so it runs after the current
        // message on the UI thread.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Reflects the last listener event; the InputMethodManager is not queried.
     */
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }
}
