/*
 * Binds the product, coupon, add-one and rank views for one screen orientation and renders the
 * presenter's state. Clicks become EventBus events (goods update, coupon show, rank click) and are
 * also reported to the Sensors Data auto-track helper. updateView shows the product and coupon
 * entries only when the given orientation matches this instance's own. On a mismatch it hides them
 * along with the add-one text and stops that animation. Binding a presenter makes it push the
 * current state straight away.
 */
package com.zaltenex.edu.module.floataction.view;

import android.view.View;
import android.widget.TextView;

import com.zaltenex.edu.module.coupon.event.CouponShowEvent;
import com.zaltenex.edu.module.floataction.animation.TextAnimator;
import com.zaltenex.edu.module.goods.state.GoodsUpdateEvent;
import com.zaltenex.edu.module.rank.event.RankClickEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class FloatActionView implements View.OnClickListener, FloatActionContract.View {

    protected FloatActionContract.Presenter presenter;

    private ScreenOrientation orientation;
    private TextView productView;
    private View couponView;
    private TextView addOneView;
    private View rankView;

    /**
     * One animator is reused, so further showAddOne calls during a running float are ignored.
     */
    private TextAnimator addOneAnimator = new TextAnimator();

    @Override
    public void setPresenter(FloatActionContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public FloatActionView(ScreenOrientation orientation, TextView productView, View couponView, TextView addOneView, View rankView) {
        this.orientation = orientation;

        this.productView = productView;
        // All views passed to the constructor must be non-null, because each one is dereferenced
        // immediately.
        this.productView.setClickable(true);
        this.productView.setOnClickListener(this);
        this.couponView = couponView;
        this.couponView.setClickable(true);
        this.couponView.setOnClickListener(this);
        this.addOneView = addOneView;

        this.rankView = rankView;
        this.rankView.setClickable(true);
        this.rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new RankClickEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindPresenter(FloatActionContract.Presenter presenter) {
        this.presenter = presenter;
        // attachView makes the presenter call updateView and setRankListVisible before this method
        // returns.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Needs a presenter that was bound earlier through bindPresenter or setPresenter.
        presenter.detachView();
    }

    @Override
    public void updateView(ScreenOrientation orientation, boolean productVisible, boolean couponVisible, int count) {
        if (this.orientation == orientation) {
            // INVISIBLE keeps the layout space of the hidden entries, while the rank view uses
            // GONE and gives up its space.
            productView.setVisibility(productVisible ? View.VISIBLE : View.INVISIBLE);
            couponView.setVisibility(couponVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            // 屏幕方向与本布局不一致时隐藏全部浮动控件
            productView.setVisibility(View.INVISIBLE);
            couponView.setVisibility(View.INVISIBLE);
            addOneView.setVisibility(View.INVISIBLE);
            addOneAnimator.cancel();
        }

        // 更新商品提示的数量
        productView.setText("" + count);
    }

    @Override
    public void showAddOne() {
        // Made visible first because updateView may have hidden it after an orientation mismatch.
        addOneView.setVisibility(View.VISIBLE);
        addOneAnimator.show(addOneView, productView);
    }

    @Override
    public void setRankListVisible(boolean show) {
        rankView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Compares by identity against the two views this instance registered itself on.
        if (v == productView) {
            EventBus.getDefault().post(new GoodsUpdateEvent());
        } else if (v == couponView) {
            EventBus.getDefault().post(new CouponShowEvent());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
