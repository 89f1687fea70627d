/*
 * Input row that combines an EditText with a clear button and an eye checkbox that toggles
 * password masking. The clear button empties the text. A checkbox change swaps the transformation
 * method and its icon, moves the cursor to the end, then notifies the optional
 * OnEditViewClickListener. The layout itself only ever hides the clear button and the checkbox, so
 * callers use the getters to show them.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewEditTextLayout extends RelativeLayout {
    private Context context;
    private EditText editText;
    private ImageView clearImageView;
    private CheckBox showPasswordCheckBox;
    public NewEditTextLayout(Context context) {
        this(context, null);
    }

    public NewEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private boolean visibleEnabled = true;//默认有隐藏显示密码checkbox

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.weiget_edit_text_layout, this, true);
        editText = (EditText) findViewById(R.id.edit_text);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_state_image);
        clearImageView = (ImageView) findViewById(R.id.clear_img_view);

        clearImageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the text is cleared; the clear button keeps whatever visibility the caller
                // gave it.
                editText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //点击切换显示或隐藏
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text with the eye_show icon, and unchecked masks the text
                // with the eye_hide icon. Until the box first changes, the EditText keeps the
                // masking from its layout.
                if (isChecked) {
                    showPasswordCheckBox.setBackgroundResource(R.drawable.eye_show);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordCheckBox.setBackgroundResource(R.drawable.eye_hide);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标处理
                editText.setSelection(editText.getText().length());
                // Called after the masking has already changed, with the new checked state.
                if (clickListener != null) {
                    clickListener.onVisibleCheckBox(isChecked);
                }
                // Analytics tracking runs last, after the view's own handling.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * 设置右侧（eye）checkbox 是否可用，两种情况下清除按钮与 checkbox 初始都不可见。
     * @param visibleEnabled false 时移除 checkbox，清除按钮靠右对齐
     */
    public void setIsShowVisible(boolean visibleEnabled) {
        if (!visibleEnabled) {
            showPasswordCheckBox.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) clearImageView.getLayoutParams();
            // -1 equals RelativeLayout.TRUE, which turns the align-right rule on; the zero right
            // margin removes the gap that was left for the now-gone checkbox.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            layoutParams.rightMargin = 0;
            clearImageView.setLayoutParams(layoutParams);
            clearImageView.setVisibility(INVISIBLE);
        } else {
            // Both start hidden here, and nothing in this class makes them visible again.
            clearImageView.setVisibility(INVISIBLE);
            showPasswordCheckBox.setVisibility(INVISIBLE);
        }
    }

    public CheckBox getVisibleCheckBox() {
        return showPasswordCheckBox;
    }

    public ImageView getClearImageView() {
        return clearImageView;
    }

    public EditText getEditText() {
        return editText;
    }
    public interface OnEditViewClickListener {
        void onVisibleCheckBox(boolean isVisible);
    }
    /**
     * Public and may be null; the checkbox listener checks it before each call.
     */
    public NewEditTextLayout.OnEditViewClickListener clickListener;

    public void setOnEditViewClickListener(NewEditTextLayout.OnEditViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
