/*
 * Shows course ads in a single full-screen dialog that hosts an AdWebView. Setting the presenter
 * attaches this view, which at once receives the current ad list; showAds then opens, keeps,
 * switches or hides the dialog, which is created on first use and reused after that. Close
 * requests from the dialog's buttons or web page are posted as an AdCloseEvent naming the ad on
 * screen rather than closing the dialog directly.
 */
package com.zaltenex.edu.module.ad.view;

import android.content.Context;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.ad.message.AdCloseEvent;
import com.zaltenex.edu.module.ad.widget.AdWebView;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.ImageUtils;
import com.zaltenex.liveclass.CourseAd;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdView implements AdContract.View {
    private Context context;
    private GroupManager group;
    private AdDialog dialog;

    private AdContract.Presenter presenter;
    public AdView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public void setPresenter(AdContract.Presenter presenter) {
        // The field must be set before attachView, because attaching calls showAds, and showAd
        // reads presenter.getEduToken when it creates the dialog.
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detaching first means ad lists arriving later no longer reach this view once the dialog
        // has been released.
        presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void showAds(final List<CourseAd> ads) {
        if (ads != null && ads.size() > 0) {
            CourseAd dialogAd = null;
            if (dialog != null && dialog.isShowing()) {
                dialogAd = dialog.getAd();
            }

            if (dialogAd == null) {
                showAd(ads.get(0));
            } else { // 已经在显示广告，需要判断是否显示的是同一个广告
                // Ads are matched by id: if the showing ad has id 7 and the list holds ids 3 and
                // 7, the dialog is left alone and its page is not reloaded; with ids 3 and 5 it
                // switches to ad 3.
                boolean adExists = false;
                for (CourseAd ad : ads) {
                    if (ad.id == dialogAd.id) {
                        adExists = true;
                        break;
                    }
                }

                if (!adExists) { // 需要显示的广告不存在的话，替换成广告列表中第一个广告(切换)
                    showAd(ads.get(0));
                }
            }
        } else {
            // Only hides the dialog; the instance and its web view stay for the next non-empty
            // list, and only destroy releases them.
            dismissDialog();
        }
    }

    private void showAd(CourseAd ad) {
        if (dialog == null) {
            dialog = new AdDialog(context, group);
            // The token is handed to the web view once, when the dialog is created, before any ad
            // page is loaded.
            dialog.setToken(presenter.getEduToken());
        }

        dialog.show();
        dialog.showAd(ad);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Full-screen, transparent dialog that touching outside does not cancel; it sizes itself and
     * the web view for the current orientation and remembers which ad it is showing.
     */
    private class AdDialog extends FineDialog {
        private AdWebView webView;
        private CourseAd ad;

        private View closePortraitButton;
        private View closeLandscapeButton;

        public AdDialog(Context context, GroupManager group) {
            super(context);
            setFullScreen(true);
            setTransparent(true);
            initWindow();
            initLayout();
            initStyle();
            setCanceledOnTouchOutside(false);
            setGroup(group);
            setGroupPriority(400);
            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation o) {
                    if (o == ScreenOrientation.Portrait) {
                        setSize(LayoutMetrics.shortSide, LayoutMetrics.longSide);
                        // findViews runs here as well, so the view fields are resolved whenever
                        // this listener runs, even if that is before the lookup at the end of the
                        // constructor.
                        findViews();

                        closePortraitButton.setVisibility(View.VISIBLE);
                        closeLandscapeButton.setVisibility(View.GONE);

                        // The web view keeps a 480:630 proportion: with shortSide 1080 this gives
                        // 864, and 864*630/480 = 1134.
                        int adLongSize = (int) (LayoutMetrics.shortSide * 0.8f);
                        int adShortSize = (int) (adLongSize * 630f / 480f);
                        ImageUtils.setViewSize(webView, adLongSize, adShortSize);
                    } else {
                        setSize(LayoutMetrics.landscapeWidth, LayoutMetrics.landscapeHeight);
                        findViews();

                        closePortraitButton.setVisibility(View.GONE);
                        closeLandscapeButton.setVisibility(View.VISIBLE);

                        // Landscape derives the sizes from the height instead: with
                        // landscapeHeight 1000, adShortSize is 900 and adLongSize is 900*480/630,
                        // truncated to 685, keeping the same proportion.
                        int adShortSize = (int) (LayoutMetrics.landscapeHeight * 0.9f);
                        int adLongSize = (int) (adShortSize * 480f / 630f);
                        ImageUtils.setViewSize(webView, adLongSize, adShortSize);
                    }
                }
            });

            setContentView(R.layout.lc_dlg_ad);

            int[] closeButtonIds = new int[] {R.id.lc_ad_close_p, R.id.lc_ad_close_l};
            for (int id : closeButtonIds) {
                View closeButton = findViewById(id);
                closeButton.setClickable(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                       // Reads the ad field at click time, so the event names the ad now shown,
                       // which is null if none has been loaded yet; the dialog itself is not
                       // dismissed here.
                       EventBus.getDefault().post(new AdCloseEvent(ad));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
            }

            // Resolves webView before the constructor ends, so setToken and showAd can use it
            // right away.
            findViews();

            webView.setTouchable(true);
            webView.setCallback(new AdWebView.Callback() {
                @Override
                public void onClose() {
                    EventBus.getDefault().post(new AdCloseEvent(ad));
                }
            });
        }

        public void setToken(String eduToken) {
            webView.setEduToken(eduToken);
        }

        public void showAd(CourseAd ad) {
            // The ad is stored before loading so that close events and the id check in showAds see
            // the ad now on screen.
            this.ad = ad;
            webView.loadCoupon(this.ad.url, this.ad.openMode);
        }

        public CourseAd getAd() {
            return ad;
        }

        /**
         * Each field is looked up only while null, so repeated calls from the constructor and the
         * orientation listener keep the first references.
         */
        private void findViews(){
            if (closePortraitButton == null) {
                closePortraitButton = findViewById(R.id.lc_ad_close_p);
            }
            if (closeLandscapeButton == null) {
                closeLandscapeButton = findViewById(R.id.lc_ad_close_l);
            }
            if (webView == null) {
                webView = (AdWebView) findViewById(R.id.lc_ad_webview);
            }
        }
    }
}
