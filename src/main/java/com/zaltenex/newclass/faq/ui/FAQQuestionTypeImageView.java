package com.zaltenex.newclass.faq.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaltenex.newclass.R;

/**
 * 问答类型图标
 */
public class FAQQuestionTypeImageView extends AppCompatImageView {

    public FAQQuestionTypeImageView(Context context) {
        super(context);
    }

    public FAQQuestionTypeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * source must not be null, or equals throws. Any value not listed here, including an empty
     * string, gets the tech icon. The two "yss" sources share one icon.
     */
    public void setSource(String source) {
        if (source.equals("live")) {
            setBackgroundResource(R.mipmap.icon_faq_type_live);
        } else if (source.equals("record")) {
            setBackgroundResource(R.mipmap.icon_faq_type_record);
        } else if (source.equals("question")) {
            setBackgroundResource(R.mipmap.icon_faq_type_question);
        } else if (source.equals("app_yss") || source.equals("uc_yss")) {
            setBackgroundResource(R.mipmap.icon_faq_type_cs);
        } else {
            setBackgroundResource(R.mipmap.icon_faq_type_tech);
        }
    }
}
