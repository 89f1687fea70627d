package com.zaltenex.edu.module.goods.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppDimens;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.activity.message.ChatMessageEvent;
import com.zaltenex.edu.module.goods.widget.GoodsWebView;
import com.zaltenex.ghost.display.ScreenOrientation;

import de.greenrobot.event.EventBus;

public class GoodsView implements GoodsContract.View {

    private Context context;
    private GoodsContract.Presenter presenter;

    private GoodsDialog dialog;

    /**
     * The dialog and its web view are built here, before any presenter is attached or any data
     * arrives.
     */
    public GoodsView(Context context, GroupManager groupManager) {
        this.context = context;
        this.dialog = new GoodsDialog(context, groupManager);
    }

    @Override
    public void setPresenter(GoodsContract.Presenter presenter) {
        this.presenter = presenter;
        // Attaching here is what lets the presenter push data into this view, so the presenter
        // argument must not be null.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The view detaches first so the presenter stops calling in before the dialog is nulled.
        // The forwarding methods below do not check the dialog for null.
        this.presenter.detachView();

        // The null check means a second destroy only detaches again.
        if (dialog != null) {
            this.dialog.dismiss();
            this.dialog.release();
            this.dialog = null;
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

    @Override
    public void initData(String appId, String appVersion, String token, String lessonId, long roomId) {
        dialog.initData(appId, appVersion, token, lessonId, roomId);

    }

    @Override
    public void setNumber(boolean show, String number, int baseCount) {
        dialog.setNumber(show, number, baseCount);
    }

    @Override
    public void setTeams(long[] teamIds) {
        dialog.setTeams(teamIds);
    }

    @Override
    public void setProducts(long[] productIds) {
        dialog.setProducts(productIds);
    }


    /**
     * An inner class rather than a static nested one, so the close handlers can call
     * GoodsView.this.hideView.
     */
    private class GoodsDialog extends FineDialog {
        private GoodsWebView webView;

        public GoodsDialog(Context context, GroupManager groupManager) {
            super(context);

            initWindowStyle();
            initWindowFlags();
            initWindowLayout();

            setGroupManager(groupManager);
            setGroupPriority(400);

            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                    // In portrait the dialog is anchored at the bottom and not fullscreen.
                    // Otherwise it is centred and fullscreen, and its height is the width minus
                    // 50; for example, a width of 600 gives 600 by 550.
                    if (orientation == ScreenOrientation.Portrait) {
                        dialog.setCancelOnTouchOutside(true);
                        dialog.setFullscreen(false);
                        dialog.setDimEnabled(true);
                        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        dialog.setSize(AppDimens.dialogWidth, AppDimens.dialogHeight);

                    } else {
                        dialog.setCancelOnTouchOutside(true);
                        dialog.setFullscreen(true);
                        dialog.setDimEnabled(true);
                        dialog.setGravity(Gravity.CENTER);
                        dialog.setSize(AppDimens.dialogWidth, AppDimens.dialogWidth - 50);
                    }
                }
            });

            setContentView(R.layout.lc_dialog_goods);

            View closeBtn = findViewById(R.id.lc_dialog_goods_close);
            closeBtn.setClickable(true);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only dismisses the dialog. The web view and the loaded page stay
                    // alive, so showing it again does not reload the page.
                    GoodsView.this.hideView();
                }
            });

            // The cast requires that this id in the layout is a GoodsWebView.
            webView = (GoodsWebView) findViewById(R.id.lc_dialog_goods_webview);
            webView.setCallback(new GoodsWebView.Callback() {
                @Override
                public void onClose() {
                    GoodsView.this.hideView();
                }

                @Override
                public void processOpenApp(String url) {
                    EventBus.getDefault().post(new ChatMessageEvent(url));
                }
            });
        }

        private void initData(String appId, String appVersion, String token, String lessonId, long roomId) {
            webView.loadGoodsUrl(appId, appVersion, token, lessonId, roomId);

        }

        private void setNumber(boolean show, String number, int baseCount) {
            webView.updateBuyCount(show, number, baseCount);
        }

        private void setTeams(long[] teamIds) {
            webView.setTeams(teamIds);
        }

        private void setProducts(long[] productIds) {
            webView.setProducts(productIds);
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        public void release() {
            // After release the web view is destroyed and nulled, so initData, setNumber, setTeams
            // and setProducts must not be called on this dialog afterwards.
            super.release();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        }
    }

}
