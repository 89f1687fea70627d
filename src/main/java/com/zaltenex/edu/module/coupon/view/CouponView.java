/*
 * Shows coupon web content in a dialog that is a bottom panel in portrait and a centred popup in
 * landscape. The presenter drives it through setCouponData, showView and hideView. Taps inside the
 * page flow back to the presenter as claimed coupon ids, or close the dialog. setPresenter
 * attaches this view to the presenter, and destroy detaches it before dismissing and releasing the
 * dialog; after that, setCouponData does nothing.
 */
package com.zaltenex.edu.module.coupon.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.coupon.widget.CouponWebView;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CouponView implements CouponContract.View {
    private CouponDialog dialog;
    private CouponContract.Presenter presenter;

    public CouponView(Context context, GroupManager groupManager) {
        dialog = new CouponDialog(context, groupManager);
    }

    /**
     * Attaching here is what lets the presenter start pushing coupon data into this view.
     */
    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    /**
     * Detach first so the presenter stops calling into the view while the dialog is torn down;
     * release also destroys the embedded web view.
     */
    @Override
    public void destroy() {
        presenter.detachView();
        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void setCouponData(List<Integer> couponDatas, String bizId, String appVersion,
                              String token) {
        if (dialog != null) {
            dialog.setCouponData(bizId, appVersion, token, couponDatas);
        }
    }

    @Override
    public void showView() {
        dialog.show();
    }

    @Override
    public void hideView() {
        dialog.dismiss();
    }

    /**
     * Dialog that owns the coupon web view; the constructor builds all of it, including the
     * layout, the close buttons and the page callback.
     */
    private class CouponDialog extends FineDialog {
        private CouponWebView webView;

        public CouponDialog(Context context, GroupManager groupManager) {
            super(context);

            initWindowStyle();
            initWindowFlags();
            initWindowLayout();
            setGroupManager(groupManager);
            setGroupPriority(400);

            // Portrait makes the dialog a non-dimmed panel at the bottom that ignores outside
            // touches and shows the portrait close button instead of the header. Any other
            // orientation centres a dimmed, floating dialog that closes on an outside tap and
            // shows the header.
            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                    if (orientation == ScreenOrientation.Portrait) {
                        dialog.setFloating(false);
                        dialog.setDimBehind(false);
                        dialog.setTouchOutsideCancel(false);
                        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                        // Width is landscapeHeight, and height is 192/375 of it plus 40dp; with
                        // landscapeHeight 750 the height is 384 pixels plus 40dp converted to
                        // pixels.
                        dialog.setSize(LayoutMetrics.landscapeHeight,
                                (int) (LayoutMetrics.landscapeHeight * 192 / 375f) + DensityUtils.dp2px(getContext(), 40));

                        View header = dialog.findViewById(R.id.lc_dialog_coupon_header);
                        View closeP = dialog.findViewById(R.id.lc_dialog_coupon_close_p);
                        header.setVisibility(View.INVISIBLE);
                        closeP.setVisibility(View.VISIBLE);
                    } else {
                        dialog.setFloating(true);
                        dialog.setDimBehind(true);
                        dialog.setTouchOutsideCancel(true);
                        dialog.setGravity(Gravity.CENTER);

                        dialog.setSize(LayoutMetrics.landscapeHeight,
                                (int) (LayoutMetrics.landscapeHeight * 192 / 375f) + DensityUtils.dp2px(getContext(), 40));

                        View header = dialog.findViewById(R.id.lc_dialog_coupon_header);
                        View closeP = dialog.findViewById(R.id.lc_dialog_coupon_close_p);
                        header.setVisibility(View.VISIBLE);
                        closeP.setVisibility(View.INVISIBLE);
                    }
                }
            });

            setContentView(R.layout.lc_dialog_coupon);

            // Both the landscape and the portrait close button just dismiss the dialog, so each
            // orientation has a working close control.
            final int[] closeButtonIds = {R.id.lc_dialog_coupon_close, R.id.lc_dialog_coupon_close_p};
            for (int id : closeButtonIds) {
                View close = findViewById(id);
                close.setClickable(true);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            webView = findViewById(R.id.lc_dialog_coupon_webview);
            // ARGB colour with partial alpha, so the web view gets a translucent white background.
            webView.setBackgroundColor(0x50FFFFFF);
            // Links handled by CouponWebView land here: claimed ids go to the presenter, which
            // forwards them to the suite service, and a close request dismisses the dialog.
            webView.setCallback(new CouponWebView.Callback() {
                @Override
                public void onCouponReceived(List<Integer> couponIds) {
                    presenter.reportCouponReceived(couponIds);
                }

                @Override
                public void onClose() {
                    dismiss();
                }
            });
        }

        public void setCouponData(String bizId, String appVersion, String token, List<Integer> couponDatas) {
            webView.loadCouponUrl(bizId, appVersion, token, couponDatas);
        }

        @Override
        public void release() {
            super.release();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        }
    }
}
