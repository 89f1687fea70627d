/*
 * Shows one of two states over its area: a progress spinner, or an image with a line of text such
 * as an empty, error or custom message. Each show method sets visibility, image, text and the
 * panel's click target, then calls showMessage, which swaps the spinner for the image and text.
 * The loading and keepOnLoadingDismiss flags are shared by showLoading, showMessage and
 * setVisibility. Together they let a message that replaces the spinner survive one GONE request
 * made in the same main-thread message. A click listener given to this view is only stored, and
 * the retry variants attach it to the panel.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 页面加载状态
 */
public class LoadingDataStatusView extends FrameLayout {
    /**
     * Root of the inflated panel. It carries the background colour and, in retry states, the click
     * listener.
     */
    private View noDataView;
    private ImageView errorImage;
    private TextView errorDesc;
    private ProgressBar progressBar;
    /**
     * Filled by setOnClickListener and read only when a retry state is shown, so a listener set
     * later does not reach a panel already showing a retry state.
     */
    private View.OnClickListener retryClickListener = null;
    /**
     * showLoading 之后显示的空/错误状态：同一轮主线程消息里随后关闭加载的那次隐藏不隐藏它，
     * 之后的隐藏（数据到来）照常隐藏。
     */
    private boolean loading;
    /**
     * Set by showMessage after a loading phase. While true, the next setVisibility(GONE) is
     * swallowed. The swallowed call or endLoadingDismiss clears it.
     */
    private boolean keepOnLoadingDismiss;
    /**
     * Posted to the main looper, so it runs after the current message: a hide that arrives in the
     * same message is ignored, and a later one works.
     */
    private final Runnable endLoadingDismiss = new Runnable() {
        @Override
        public void run() {
            keepOnLoadingDismiss = false;
        }
    };

    public LoadingDataStatusView(Context context) {
        super(context);
        initView();
    }

    public LoadingDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout_* attributes are dropped and addView gives
        // it FrameLayout's default MATCH_PARENT params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar_data_failed, null);
        noDataView = view.findViewById(R.id.rl_no_data);
        // Gray is only the starting background. The white and custom-colour show methods overwrite
        // it, and no other show method restores it.
        noDataView.setBackgroundColor(getResources().getColor(R.color.platform_common_act_bg_gray_color));
        errorImage = (ImageView) view.findViewById(R.id.iv_error_page);
        errorDesc = (TextView) view.findViewById(R.id.tv_error_page_desc);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
        addView(view);
    }

    private void setErrorViewMargin(int topMarginDp) {
        // The cast needs the image to sit directly in a RelativeLayout in the inflated layout.
        // Rules already on the params are kept, and only the top margin changes.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorImage.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), topMarginDp);
        errorImage.setLayoutParams(layoutParams);
    }

    /**
     * Takes a resolved colour int, not a resource id as showEmptyWithBackground does.
     */
    public void setLoadingBackgroundColor(int color) {
        if (noDataView != null) {
            noDataView.setBackgroundColor(color);
        }
    }

    public void showLoadError() {
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.platform_icon_warn_error);
        errorDesc.setText("获取失败，点击重试");
        // Attaches whatever retryClickListener holds now. If it is null, the panel gets no click
        // action.
        noDataView.setOnClickListener(retryClickListener);

        showMessage();
    }

    public void showEmpty(String text) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.platform_empty);
        errorDesc.setText(text);
        // Non-retry states clear the panel listener, so a tap cannot fire a retry left over from
        // an earlier error state.
        noDataView.setOnClickListener(null);

        showMessage();
    }

    public void showEmptyWithBackground(String text, @ColorRes int colorId) {
        if (null != noDataView) {
            noDataView.setBackgroundColor(getResources().getColor(colorId));
        }
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.platform_empty);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showImageAndTextHidingProgress(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);

        showMessage();
    }

    public void showImageAndTextWithBackground(@DrawableRes int imageResId,
                                               String text,
                                               @ColorRes int bgColor) {
        setVisibility(VISIBLE);

        if (noDataView != null) {
            noDataView.setBackgroundColor(getResources().getColor(bgColor));
        }

        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showImageAndTextWithTopMargin(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        setErrorViewMargin(50);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    /**
     * Same steps as showImageAndText, with the arguments in the opposite order.
     */
    public void showTextWithImageResource(String text, int imageResId) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showEmptyWithWhiteBackground(String emptyTip) {
        noDataView.setBackgroundColor(getResources().getColor(R.color.platform_common_white));
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.platform_empty);
        errorDesc.setText(emptyTip);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showInvalid(String invalid) {
        noDataView.setBackgroundColor(getResources().getColor(R.color.platform_common_white));
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.img_cs_knowledge_detail_invalid);
        errorDesc.setText(invalid);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showNetError() {
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.platform_pic_pattern_net_error);
        errorDesc.setText("获取失败，点击重试");
        noDataView.setOnClickListener(retryClickListener);
        showMessage();
    }

    public void showImageAndText(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showImageAndTextOnly(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showLoading() {
        // Marks a loading phase for showMessage. Either setVisibility(GONE) or the next
        // showMessage ends it.
        loading = true;
        // INVISIBLE keeps the image and text space reserved in the layout while the spinner shows.
        errorImage.setVisibility(INVISIBLE);
        errorDesc.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Cleared so that taps during loading do not trigger a retry.
        noDataView.setOnClickListener(null);

    }

    public void setImageMarginTop(int marginTop) {
        // Built through the ViewGroup.LayoutParams constructor, which copies only width and
        // height. Any CENTER_IN_PARENT or other rule added earlier is dropped, and only
        // CENTER_HORIZONTAL and the top margin apply.
        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(errorImage.getLayoutParams());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, DensityUtils.dp2px(getContext(), marginTop), 0, 0);
        errorImage.setLayoutParams(lp);
    }

    public void showImageAndTextInline(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showImageAndTextWithMarginNoProgress(@DrawableRes int imageResId, String text) {
        setVisibility(VISIBLE);
        setErrorViewMargin(50);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showWhiteBackgroundImageAndText(int imageResId, String text) {
        noDataView.setBackgroundColor(getResources().getColor(R.color.platform_common_white));
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(null);
        showMessage();
    }

    public void showCenteredWhiteBackgroundWithRetry(int imageResId, String text) {
        noDataView.setBackgroundColor(getResources().getColor(R.color.platform_common_white));
        setVisibility(VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorImage.getLayoutParams();
        // addRule adds to the rules already present. CENTER_IN_PARENT stays until
        // setImageMarginTop replaces the params.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.topMargin = 0;
        errorImage.setLayoutParams(layoutParams);
        errorImage.setImageResource(imageResId);
        errorDesc.setText(text);
        noDataView.setOnClickListener(retryClickListener);
        showMessage();
    }

    public void centerErrorImage() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.topMargin = 0;
        errorImage.setLayoutParams(layoutParams);
    }

    public void setErrorViewSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorImage.getLayoutParams();
        // Raw pixel values, set without dp conversion.
        layoutParams.width = width;
        layoutParams.height = height;
        errorImage.setLayoutParams(layoutParams);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Example: showLoading(), then showEmpty("x") and hide() in the same main-thread message.
     * keepOnLoadingDismiss becomes true, hide() is swallowed and clears it, and the message stays
     * visible. A hide() after endLoadingDismiss has run hides the view normally.
     */
    private void showMessage() {
        progressBar.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);
        errorDesc.setVisibility(VISIBLE);
        keepOnLoadingDismiss = loading;
        if (loading) {
            new Handler(Looper.getMainLooper()).post(endLoadingDismiss);
        }
        loading = false;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE is filtered; VISIBLE and INVISIBLE always pass through.
        if (visibility == GONE && keepOnLoadingDismiss) {
            keepOnLoadingDismiss = false;
            return;
        }
        if (visibility == GONE) {
            // A real hide ends any loading phase, so a later message does not arm the guard.
            loading = false;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Does not call super, so the view itself gets no click handling. The listener is kept for
        // the retry states.
        retryClickListener = l;
    }
}
