/*
 * Compound view that pairs an icon with a count label; it inflates its layout and is set up
 * through three setters.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltenex.newclass.R;

public class ImageCountFuncView extends ConstraintLayout {
    private Context context;

    private ImageView imageView;
    private TextView countText;

    public ImageCountFuncView(Context context) {
        this(context, null);
    }

    public ImageCountFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before initView, which inflates with it.
        this.context = context;
        initView();
    }



    private void initView() {
        // Inflating with this as the root attaches the layout's views directly inside this
        // ConstraintLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.image_count_func_layout, this);
        imageView = contentView.findViewById(R.id.imgcnt_func_img_view);
        countText = contentView.findViewById(R.id.imgcnt_cnt_view);
    }

    public void setImageSource(int resId){
        this.imageView.setImageResource(resId);
    }

    public void setTextViewText(String s){
        this.countText.setText(s);
    }

    public void setTextViewVisible(boolean visible){
        // Hiding uses GONE, so the label gives up its space in the layout.
        this.countText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}
