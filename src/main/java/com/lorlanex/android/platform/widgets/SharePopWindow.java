/*
 * Share popup sized MATCH_PARENT both ways, with a header container for caller content, the
 * wechat, friends and cancel views, and a top spacer. initView runs from the constructor and
 * routes all four clicks to onClick. onClick dismisses first, then calls the matching
 * CommonSharePopListener method. The share methods use none of the popup's views and forward
 * straight to ShareUtils.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹窗
 */
public class SharePopWindow extends HqPopupWindow implements View.OnClickListener {

    /**
     * The inflated root passed to setContentView; getContentView does not return it.
     */
    protected View rootView;
    /**
     * Set in the constructor before initView, which needs it for inflation.
     */
    private Context context;
    private View wechatView;
    private ViewGroup headerContainer;
    private CommonSharePopListener shareListener;
    private View friendsView;
    private View topMarginView;

    /**
     * Returns the header container, not the root given to setContentView, so callers get the area
     * that holds added content.
     */
    @Override
    public View getContentView() {
        return getHeaderContainer();
    }

    /**
     * Each of these methods is called after the popup has already been dismissed.
     */
    public interface CommonSharePopListener {

        void onWechatShareClick();

        void onFriendShareClick();

        void onCancelClick();

        void onContentHeaderViewClick();
    }

    public void setShareListener(CommonSharePopListener shareListener) {
        this.shareListener = shareListener;
    }

    public SharePopWindow(Context context) {
        super(context);
        this.context = context;
        // initView is protected and runs inside this constructor, so a subclass override runs
        // before that subclass's own field initializers.
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_pop_window_layout, null);
        headerContainer = (ViewGroup) view.findViewById(R.id.share_header_content_layout);
        topMarginView = view.findViewById(R.id.common_share_content_margin_top_view);
        wechatView = view.findViewById(R.id.common_share_pop_wechat_view);
        friendsView = view.findViewById(R.id.common_share_pop_friends_view);
        View cancelView = view.findViewById(R.id.common_share_pop_cancel_view);

        wechatView.setOnClickListener(this);
        friendsView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The header is a click target too, so a tap on caller content also closes the popup.
        headerContainer.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rootView = view;
        setContentView(view);
        // 返回键关闭弹窗
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key; other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setContentTopMargin(int topMargin) {

        // The cast needs the spacer's parent to be a LinearLayout. topMargin is in pixels.
        if (topMarginView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topMarginView.getLayoutParams();
            params.topMargin = topMargin;
            topMarginView.setLayoutParams(params);
        }
    }

    public void hideWechatOption() {
        if (wechatView != null) {
            wechatView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without clearing, unlike showImage.
     */
    public void addContentView(View view) {
        headerContainer.addView(view);
    }

    public ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    /**
     * 显示一张图片
     */
    public void showImage(Bitmap bitmap) {
        // If any of these is missing, returns and leaves the header unchanged.
        if (context == null || bitmap == null || null == headerContainer) {
            return;
        }
        // Clears earlier content so that only the new image remains.
        headerContainer.removeAllViews();
        ImageView mImageView = new ImageView(context);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = DensityUtils.dip2px(50);
        lp.bottomMargin = DensityUtils.dip2px(30);
        lp.leftMargin = DensityUtils.dip2px(30);
        lp.rightMargin = DensityUtils.dip2px(15);
        mImageView.setImageBitmap(bitmap);
        headerContainer.addView(mImageView, lp);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_share_pop_wechat_view) {
            dismiss();
            if (shareListener != null) {
                shareListener.onWechatShareClick();
            }
        } else if (id == R.id.common_share_pop_friends_view) {
            dismiss();
            if (shareListener != null) {
                shareListener.onFriendShareClick();
            }
        } else if (id == R.id.common_share_pop_cancel_view) {
            dismiss();
            if (shareListener != null) {
                shareListener.onCancelClick();
            }
        } else if (id == R.id.share_header_content_layout) {
            dismiss();
            if (shareListener != null) {
                shareListener.onContentHeaderViewClick();
            }
        }
        // Tracking runs for every click, including ids that match none of the branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void shareWebPage(Activity activity, String title, String textContent, String webPageUrl, Bitmap bitmap) {
        // Always passes true as the last argument; shareWebPageWithFlag lets the caller choose it.
        ShareUtils.shareMiniProgram(activity, title, textContent, webPageUrl, bitmap, true);
    }

    public void shareWebPageWithFlag(Activity activity, String title, String textContent, String webPageUrl, Bitmap bitmap, boolean flag) {
        ShareUtils.shareMiniProgram(activity, title, textContent, webPageUrl, bitmap, flag);
    }

    public void shareToMedia(Activity activity, SHARE_MEDIA shareMedia, String webPageUrl, String imageUrl) {
        // Forwards to ShareUtils.shareWebPage with the chosen SHARE_MEDIA target.
        ShareUtils.shareWebPage(activity, shareMedia, webPageUrl, imageUrl);
    }

    public void shareImageToMedia(Activity activity, Bitmap bitmap, SHARE_MEDIA shareMedia) {
        ShareUtils.shareImage(activity, bitmap, shareMedia);
    }
}
