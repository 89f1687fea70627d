/*
 * Shows the address form in a dialog that is created lazily and holds a web page. showView builds
 * the dialog the first time and shows it. hideView dismisses and releases it, then tells the
 * presenter, which posts GoodsBaseState. If the dialog stops for any other reason, its onStop
 * calls destroy instead, which releases it without notifying the presenter. The closedByUser flag
 * keeps these two shutdown paths from running each other, and the dialog field is set to null
 * after either one so the next showView builds a new dialog.
 */
package com.zaltenex.edu.module.address.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddressView implements AddressContract.View {

    private Context context;
    private GroupManager group;
    private AddressDialog dialog;
    private AddressContract.Presenter presenter;

    @Override
    public void setPresenter(AddressContract.Presenter presenter) {
        attachPresenter((AddressContract.Presenter) presenter);
    }

    /**
     * The dialog is not built here; it is created on the first showView using this context and
     * group.
     */
    public AddressView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    /**
     * The presenter field is set before attachView so the presenter gets a view whose presenter is
     * already linked.
     */
    public void attachPresenter(AddressContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // This shutdown path does not call presenter.closeView, so no GoodsBaseState is posted
        // when the dialog is torn down this way.
        if (dialog != null) {
            dialog.dismiss();
            if (dialog != null) {
                dialog.release();
            }
            dialog = null;
        }
    }

    @Override
    public void showView() {
        // The dialog is reused while it exists; after hideView or destroy nulls it, the next call
        // builds a new dialog and web view.
        if (dialog == null) {
            dialog = new AddressDialog(context, group);
        }
        dialog.show();
    }

    @Override
    public void hideView() {
        if (dialog != null) {
            // The flag is set before dismiss so that the onStop triggered by dismiss sees a user
            // close and does not start destroy as well.
            dialog.closedByUser = true;
            dialog.dismiss();
            // release destroys the embedded web view before the dialog reference is dropped.
            dialog.release();
            if (null != presenter) {
                presenter.closeView();
            }
            // The field is cleared last, after the presenter call, so a later showView builds a
            // new dialog.
            dialog = null;
        }
    }

    //收货地址对话框
    private class AddressDialog extends FineDialog {

        private AddressWebView webView;
        /**
         * Set to true when a close was started by this view, or when onStop has already handled
         * teardown; onStop calls destroy only while it is false.
         */
        private boolean closedByUser = false;

        public AddressDialog(Context context, GroupManager group) {
            super(context);
            initWindow();
            initOverlay();
            initOrientation();
            setGroup(group);
            // This value is far above the 200 used by the answer-card dialogs, and it is passed to
            // the shared GroupManager.
            setGroupPriority(10000);
            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                    // In portrait the dialog sits at the bottom with no dimming, using width
                    // landscapeHeight and height portraitBottomHeight.
                    if (orientation == ScreenOrientation.Portrait) {
                        dialog.setModal(true);
                        dialog.setDimEnabled(false);
                        dialog.setFocusable(true);
                        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        dialog.setSize(LayoutMetrics.landscapeHeight, LayoutMetrics.portraitBottomHeight);
                    } else {
                        dialog.setModal(true);
                        dialog.setDimEnabled(true);
                        dialog.setFocusable(true);
                        dialog.setGravity(Gravity.CENTER);
                        dialog.setSize(LayoutMetrics.landscapeHeight, LayoutMetrics.landscapeHeight - 50);
                    }
                }
            });
            setContentView(R.layout.lc_dialog_address);
            View closeView = findViewById(R.id.lc_dialog_address_close);
            closeView.setClickable(true);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The close button goes through hideView, the same as a close request from the
                    // page, so the presenter is notified.
                    AddressView.this.hideView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // webview
            webView = (AddressWebView) findViewById(R.id.lc_dialog_address_webview);
            webView.setCallback(new AddressWebView.Callback() {
                @Override
                public void onClose() {
                    // The flag is set here as well, although hideView sets it again before
                    // dismissing.
                    AddressDialog.this.closedByUser = true;
                    AddressView.this.hideView();
                }
            });
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Reached when the dialog is dismissed by something other than hideView. The flag is
            // set before destroy because destroy calls dismiss again, and that must not repeat
            // this teardown.
            if (!closedByUser) {
                // destroy when dismissed by other
                closedByUser = true;
                AddressView.this.destroy();
            }
        }

        @Override
        public void release() {
            // The web view is destroyed and nulled once, so a second release skips it and only
            // calls super.release.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            super.release();
        }
    }
}
