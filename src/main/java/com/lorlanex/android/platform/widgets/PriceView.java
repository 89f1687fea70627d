/*
 * Shows a price as a unit TextView and a number TextView side by side, coloured and sized from XML
 * attributes. The constructor reads the attributes before calling initViews, because initViews
 * applies the colour and sizes immediately. After that, setPrice and setFreePrice switch the
 * number text and the unit's visibility.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.utils.DensityUtils;

public class PriceView extends LinearLayout {

    private int priceColor = 0;
    /**
     * Sizes are stored in pixels; the 13 here is a pixel fallback used when the attribute is
     * missing.
     */
    private int numberSize = 13;
    private int unitSize = 13;
    private TextView unitView;
    private TextView numberView;

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.priceViewStyle);
        // The fallback colour comes from the price_view_text_color resource.
        priceColor = ta.getColor(R.styleable.priceViewStyle_priceViewColor, getResources().getColor(R.color.price_view_text_color));
        unitSize = ta.getDimensionPixelSize(R.styleable.priceViewStyle_priceViewUnitSize, unitSize);
        numberSize = ta.getDimensionPixelSize(R.styleable.priceViewStyle_priceViewNumberSize, numberSize);
        ta.recycle();

        setOrientation(HORIZONTAL);

        initViews();
    }

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initViews() {
        // Inflating with this as root attaches the views to this layout, so each call of this
        // public method adds another unit and number pair.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.price_view_layout, this);
        unitView = (TextView) root.findViewById(R.id.price_unit);
        numberView = (TextView) root.findViewById(R.id.price_number);

        setPriceColor(priceColor);

        // setTextSize(float) reads sp, so the stored pixel sizes are converted from px to sp
        // first.
        unitView.setTextSize(DensityUtils.px2sp(getContext(), unitSize));
        numberView.setTextSize(DensityUtils.px2sp(getContext(), numberSize));
    }

    public void setPriceColor(int color) {
        unitView.setTextColor(color);
        numberView.setTextColor(color);
    }

    public void setPrice(int price) {
        // Shows the unit again, undoing setFreePrice.
        unitView.setVisibility(VISIBLE);
        numberView.setText(String.valueOf(price));
    }

    public void setPrice(CharSequence price) {
        unitView.setVisibility(VISIBLE);
        numberView.setText(price);
    }

    public void setFreePrice() {
        // Hides the unit, so the number view alone shows the free label.
        unitView.setVisibility(GONE);
        numberView.setText("免费");
    }

    public void setStrikeThrough() {
        // Adds strike-through to each view's existing paint flags. Nothing here clears it again.
        unitView.setPaintFlags(unitView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        numberView.setPaintFlags(numberView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
